/*
 * Keeps a team lineup as four lists of players, one per position code (3 to 6), and counts how
 * many players of each position sit in each slot (formation code 1, 2 or 3). The getAufstellung*
 * checks compare those counts against per-slot capacities. The change* methods move one player
 * between slots: they adjust the counters, then call setFormationSpieler to update the player.
 * setAufstellung has to run first, because every other method indexes or iterates the lists it
 * fills. Each call that changes a player's formation, plus setSpielsystem and setAufstellung, ends
 * in setSpeichernUrl, which rebuilds the save URL and stores it on the FeedProvider singleton.
 */
package at.cyvovio.blm.objects;

import at.cyvovio.util.Log;
import at.cyvovio.blm.persistenz.FeedProvider;

import java.util.ArrayList;
import java.util.List;

public class AufstellungObject {
	
	int 	position_id;
	String 	kickername;
	String 	marktwert;
	String	note;
	/**
	 * These three values are copied from FeedProvider once, when the object is constructed, so
	 * later changes in the provider do not reach this object's URL.
	 */
	int 	user_id = FeedProvider.getInstance().GET_USER_ID();
	int 	team_id = FeedProvider.getInstance().GET_TEAM_ID();
	String 	phone_session = FeedProvider.getInstance().GET_PHONE_SESSION();
	
	String 	speichernurl;

	/**
	 * Public live lists, also returned by the getters; setAufstellung clears and refills these
	 * same instances rather than replacing them.
	 */
	public List<SpielerObject> meinteam_tor 				= new ArrayList<SpielerObject>();
	public List<SpielerObject> meinteam_verteidigung 		= new ArrayList<SpielerObject>();
	public List<SpielerObject> meinteam_mittelfeld 			= new ArrayList<SpielerObject>();
	public List<SpielerObject> meinteam_sturm 				= new ArrayList<SpielerObject>();
	/**
	 * Holds references to the four lists above, in the order sturm, mittelfeld, verteidigung, tor
	 * (added in setAufstellung).
	 */
	public ArrayList<List<SpielerObject>> meinteam_gesamt 	= new ArrayList<List<SpielerObject>>();
	
	int formation;
	
	/**
	 * Slot capacities: *_feld is the field slot, *_b1 and *_b2 the two bench slots. Goalkeeper
	 * capacities and bench capacities stay at 1 in this class; outfield field capacities come from
	 * setSpielsystem or setAufstellung and are 0 before either runs.
	 */
	int tormann_feld 				= 1;
	int tormann_b1 					= 1;
	int tormann_b2 					= 1;
	
	public 	int verteidiger_feld;
	int verteidiger_b1 				= 1;
	int verteidiger_b2 				= 1;
	
	int mittelfeldspieler_feld;
	int mittelfeldspieler_b1 		= 1;
	int mittelfeldspieler_b2 		= 1;
	
	int stuermer_feld;
	int stuermer_b1 				= 1;
	int stuermer_b2 				= 1;

	/**
	 * Current occupancy per position and slot; zeroed by setSpielsystem and setAufstellung,
	 * counted by setAufstellung and adjusted by the change* methods.
	 */
	int a_tormann_feld; 				
	int a_verteidiger_feld;
	int a_mittelfeldspieler_feld;
	int a_stuermer_feld;	
	int a_tormann_b1; 				
	int a_tormann_b2; 				
	int a_verteidiger_b1;
	int a_verteidiger_b2;
	int a_mittelfeldspieler_b1;
	int a_mittelfeldspieler_b2;
	int a_stuermer_b1;	
	int a_stuermer_b2;
	
	/**
	 * Sets the outfield capacities and zeroes every counter. Only when st is false is every player
	 * moved to formation 4, so the zero counts match a lineup where no one holds a slot.
	 */
	public void setSpielsystem(int v, int m, int s, boolean st) {
		Log.v("formation button", Integer.toString(v) + Integer.toString(m) + Integer.toString(s));
		
		boolean start = st;
		
		verteidiger_feld = v;
		mittelfeldspieler_feld = m;
		stuermer_feld = s;

		a_tormann_feld 				=0; 				
		a_verteidiger_feld 			=0;
		a_mittelfeldspieler_feld 	=0;
		a_stuermer_feld 			=0;	
		
		a_tormann_b1 				=0; 				
		a_tormann_b2 				=0; 				
		a_verteidiger_b1 			=0;
		a_verteidiger_b2 			=0;
		a_mittelfeldspieler_b1 		=0;
		a_mittelfeldspieler_b2 		=0;
		a_stuermer_b1 				=0;	
		a_stuermer_b2 				=0;
		
		SpielerObject so;
		
		if (start != true) {
			
			for (int i=0;i<meinteam_tor.size();i++) {
				so = meinteam_tor.get(i);				
				so.setFormation(4);
			}
			for (int i=0;i<meinteam_verteidigung.size();i++) {
				so = meinteam_verteidigung.get(i);				
				so.setFormation(4);
			}
			for (int i=0;i<meinteam_mittelfeld.size();i++) {
				so = meinteam_mittelfeld.get(i);				
				so.setFormation(4);
			}
			for (int i=0;i<meinteam_sturm.size();i++) {
				so = meinteam_sturm.get(i);				
				so.setFormation(4);
			}
		}
		
		setSpeichernUrl();
	}
	
	/**
	 * Joins the three outfield capacities digit by digit, e.g. 4, 4, 2 gives "442".
	 */
	public String getSpielsystem() {		
		String meinspielsystem = Integer.toString(verteidiger_feld) + Integer.toString(mittelfeldspieler_feld) + Integer.toString(stuermer_feld);		
		return meinspielsystem;
	}

	/**
	 * pid picks the list (3 tor, 4 verteidigung, 5 mittelfeld, 6 sturm), and cpos is the player's
	 * index within that list as built by setAufstellung. An out-of-range cpos makes List.get throw
	 * IndexOutOfBoundsException. Any other pid changes no player, but the URL is still rebuilt.
	 */
	public void setFormationSpieler(int kid, int pid, int fid, int cpos) {
		
		Log.v("setFormationSpieler cpos", Integer.toString(cpos));
		Log.v("setFormationSpieler fid", Integer.toString(fid));
		
		SpielerObject s;
		
		// finde spieler, speichere Formation
		if (pid == 3) {
			s = meinteam_tor.get(cpos);
			s.setFormation(fid);
		} else if (pid == 4) {
			s = meinteam_verteidigung.get(cpos);
			s.setFormation(fid);
		} else if (pid == 5) {
			s = meinteam_mittelfeld.get(cpos);
			s.setFormation(fid);
		} else if (pid == 6) {
			s = meinteam_sturm.get(cpos);
			s.setFormation(fid);
		}
		setSpeichernUrl();
	}
	
	/**
	 * Rebuilds the position lists and slot counts from a full squad. The lists are cleared in
	 * place, so callers holding them see the new contents.
	 */
	public void setAufstellung(List<SpielerObject> meinteam) {
		
		meinteam_gesamt.clear();
		meinteam_mittelfeld.clear();
		meinteam_sturm.clear();
		meinteam_tor.clear();
		meinteam_verteidigung.clear();

		a_tormann_feld 				=0; 				
		a_verteidiger_feld 			=0;
		a_mittelfeldspieler_feld 	=0;
		a_stuermer_feld 			=0;	
		
		a_tormann_b1 				=0; 				
		a_tormann_b2 				=0; 				
		a_verteidiger_b1 			=0;
		a_verteidiger_b2 			=0;
		a_mittelfeldspieler_b1 		=0;
		a_mittelfeldspieler_b2 		=0;
		a_stuermer_b1 				=0;	
		a_stuermer_b2 				=0;
		
		for(SpielerObject curr : meinteam) {

			String name = curr.getKickername();
			int position = curr.getPositionen_id();
			int formation = curr.getFormation();
			
			// Outfield capacities are read from each player in turn, so the last player in the
			// list decides them. If any of the three maxima is 0, all three become 0; e.g. 4/4/2
			// gives 4/4/2, but 4/4/0 gives 0/0/0. An empty squad leaves the previous capacities in
			// place.
			if (curr.getAufstellung_maxvert()==0 || curr.getAufstellung_maxmittel()==0 || curr.getAufstellung_maxsturm()==0) {
				verteidiger_feld 			=0;
				mittelfeldspieler_feld 		=0;
				stuermer_feld 				=0;
			} else {
				verteidiger_feld 			=curr.getAufstellung_maxvert();
				mittelfeldspieler_feld 		=curr.getAufstellung_maxmittel();
				stuermer_feld 				=curr.getAufstellung_maxsturm();
			}
			Log.v("v m s", Integer.toString(verteidiger_feld) + Integer.toString(mittelfeldspieler_feld) + Integer.toString(stuermer_feld));
			Log.v("kicker name", name);
			
			// A player whose position is not 3 to 6 goes into no list. A formation other than 1 to
			// 3 (such as 4) adds the player to the list but to no counter.
			if (position == 3) {				
				meinteam_tor.add(curr);
				if (formation == 1){
					a_tormann_feld++;
				} else if (formation == 2) {
					a_tormann_b1++;
				} else if (formation == 3) {
					a_tormann_b2++;
				}
			} else if (position == 4){				
				meinteam_verteidigung.add(curr);
				if (formation == 1){
					a_verteidiger_feld++;
				} else if (formation == 2) {
					a_verteidiger_b1++;
				} else if (formation == 3) {
					a_verteidiger_b2++;
				}
			} else if (position == 5){				
				meinteam_mittelfeld.add(curr);
				if (formation == 1){
					a_mittelfeldspieler_feld++;
				} else if (formation == 2) {
					a_mittelfeldspieler_b1++;
				} else if (formation == 3) {
					a_mittelfeldspieler_b2++;
				}
			} else if (position == 6){				
				meinteam_sturm.add(curr);
				if (formation == 1){
					a_stuermer_feld++;
				} else if (formation == 2) {
					a_stuermer_b1++;
				} else if (formation == 3) {
					a_stuermer_b2++;
				}
			}
		}
		
		meinteam_gesamt.add(meinteam_sturm);
		meinteam_gesamt.add(meinteam_mittelfeld);
		meinteam_gesamt.add(meinteam_verteidigung);
		meinteam_gesamt.add(meinteam_tor);
		
		Log.v("-------------------", "-----------------");
		Log.v("a_tor_feld", Integer.toString(a_tormann_feld));
		Log.v("a_tor_b1", Integer.toString(a_tormann_b1));
		Log.v("a_tor_b2", Integer.toString(a_tormann_b2));
		Log.v("---", "");
		Log.v("a_ver_feld", Integer.toString(a_verteidiger_feld));
		Log.v("a_ver_b1", Integer.toString(a_verteidiger_b1));
		Log.v("a_ver_b2", Integer.toString(a_verteidiger_b2));
		Log.v("---", "");
		Log.v("a_mit_feld", Integer.toString(a_mittelfeldspieler_feld));
		Log.v("a_mit_b1", Integer.toString(a_mittelfeldspieler_b1));
		Log.v("a_mit_b2", Integer.toString(a_mittelfeldspieler_b2));
		Log.v("---", "");
		Log.v("a_stu_feld", Integer.toString(a_stuermer_feld));
		Log.v("a_stu_b1", Integer.toString(a_stuermer_b1));
		Log.v("a_stu_b2", Integer.toString(a_stuermer_b2));
		Log.v("-------------------", "-----------------");
		
		setSpeichernUrl();

	}
	
	/**
	 * True while the slot still has room: with capacity 1, a count of 0 gives true and a count of
	 * 1 gives false.
	 */
	public boolean getAufstellungTorFeld() {
		Log.v("this.a_tormann_feld", Integer.toString(a_tormann_feld));
		return (a_tormann_feld<tormann_feld);
	}
	public boolean getAufstellungTorB1() {
		Log.v("this.a_tormann_b1", Integer.toString(a_tormann_b1));
		return (a_tormann_b1<tormann_b1);
	}
	public boolean getAufstellungTorB2() {
		Log.v("this.a_tormann_b2", Integer.toString(a_tormann_b2));
		return (a_tormann_b2<tormann_b2);
	}

	/**
	 * The outfield capacity is 0 until setSpielsystem or setAufstellung sets it, so this returns
	 * false before then.
	 */
	public boolean getAufstellungVerteidigungFeld() {
		return (a_verteidiger_feld<verteidiger_feld);
	}
	public boolean getAufstellungVerteidigungB1() {
		return (a_verteidiger_b1<verteidiger_b1);
	}
	public boolean getAufstellungVerteidigungB2() {
		return (a_verteidiger_b2<verteidiger_b2);
	}
	
	public boolean getAufstellungMittelfeldFeld() {
		return (a_mittelfeldspieler_feld<mittelfeldspieler_feld);
	}
	public boolean getAufstellungMittelfeldB1() {
		return (a_mittelfeldspieler_b1<mittelfeldspieler_b1);
	}
	public boolean getAufstellungMittelfeldB2() {
		return (a_mittelfeldspieler_b2<mittelfeldspieler_b2);
	}
	
	public boolean getAufstellungSturmFeld() {
		return (a_stuermer_feld<stuermer_feld);
	}
	public boolean getAufstellungSturmB1() {
		return (a_stuermer_b1<stuermer_b1);
	}
	public boolean getAufstellungSturmB2() {
		return (a_stuermer_b2<stuermer_b2);
	}
	
	/**
	 * Returns the live lists themselves, so changes made through them affect this object and the
	 * next URL build.
	 */
	public ArrayList<List<SpielerObject>> getMeinteam() {
		return meinteam_gesamt;
	}
	public List<SpielerObject> getMeinteamSturm() {
		return meinteam_sturm;
	}
	public List<SpielerObject> getMeinteamMittelfeld() {
		return meinteam_mittelfeld;
	}
	public List<SpielerObject> getMeinteamVerteidigung() {
		return meinteam_verteidigung;
	}
	public List<SpielerObject> getMeinteamTor() {
		return meinteam_tor;
	}
	
	/**
	 * fid is the player's current formation; the target is 1 (field). Only if the field slot has
	 * room is the field count raised and the source bench count (fid 2 or 3) lowered. From fid 4
	 * nothing is lowered. If the slot is full, only a log entry is made, and neither the player
	 * nor the URL changes. Example with 4-4-2: three defenders on the field and one coming from
	 * bench 1 gives a_verteidiger_feld 3 to 4, a_verteidiger_b1 1 to 0, formation 2 to 1; a
	 * further defender then fails 4<4.
	 */
	public void changeAufstellungSpielfeld(int kid, int pid, int fid, int cpos) {
		
		int neuefid = 1;
		
		if (pid == 3) {
			Log.v("ausgew\uFFFDhlter spieler", "tormann -> spielfeld");
			Log.v("max tormann_feld", Integer.toString(tormann_feld));
			
			if (a_tormann_feld<tormann_feld){
				a_tormann_feld++;
				Log.v("a_tormann_feld", Integer.toString(a_tormann_feld));

				if (fid==2) {a_tormann_b1--;
				} else if (fid==3) {a_tormann_b2--;}
				
				// Called after the counters are adjusted; it sets the player's formation and
				// rebuilds the save URL.
				setFormationSpieler(kid, pid, neuefid, cpos);
				
			} else {
				Log.v("change tormann", "genug spieler ausgew\uFFFDhlt!");
			}
			
		} else if (pid == 4) {
			Log.v("ausgew\uFFFDhlter spieler", "verteidiger -> spielfeld");
			Log.v("max verteidiger_feld", Integer.toString(verteidiger_feld));
		
			if (a_verteidiger_feld<verteidiger_feld){
				a_verteidiger_feld++;
				Log.v("a_verteidiger_feld", Integer.toString(a_verteidiger_feld));
				
				if (fid==2) {a_verteidiger_b1--;
				} else if (fid==3) {a_verteidiger_b2--;}
				
				setFormationSpieler(kid, pid, neuefid, cpos);
				
			} else {
				Log.v("change verteidiger", "genug spieler ausgew\uFFFDhlt!");
			}
		} else if (pid == 5) {
			Log.v("ausgew\uFFFDhlter spieler", "mittelfeldspieler -> spielfeld");
			Log.v("max mittelfeldspieler_feld", Integer.toString(mittelfeldspieler_feld));
			
			if (a_mittelfeldspieler_feld<mittelfeldspieler_feld){
				a_mittelfeldspieler_feld++;
				Log.v("a_mittelfeldspieler_feld", Integer.toString(a_mittelfeldspieler_feld));

				if (fid==2) {a_mittelfeldspieler_b1--;
				} else if (fid==3) {a_mittelfeldspieler_b2--;}
				
				setFormationSpieler(kid, pid, neuefid, cpos);
				
			} else {
				Log.v("change mittelfeldspieler", "genug spieler ausgew\uFFFDhlt!");			
			}
		} else if (pid == 6) {
			Log.v("ausgew\uFFFDhlter spieler", "st\uFFFDrmer -> spielfeld");
			Log.v("max stuermer_feld", Integer.toString(stuermer_feld));
		
			if (a_stuermer_feld<stuermer_feld){
				a_stuermer_feld++;
				Log.v("a_stuermer_feld", Integer.toString(a_stuermer_feld));
				
				if (fid==2) {a_stuermer_b1--;
				} else if (fid==3) {a_stuermer_b2--;}
				
				setFormationSpieler(kid, pid, neuefid, cpos);
				
			} else {
				Log.v("change stuermer", "genug spieler ausgew\uFFFDhlt!");
			}
		}	
	}
	
	/**
	 * Same pattern as changeAufstellungSpielfeld with target 2, against a bench capacity of 1 per
	 * position. The source decrement covers fid 1 or 3.
	 */
	public void changeAufstellungBank1(int kid, int pid, int fid, int cpos) {
		
		int neuefid = 2;
		
		if (pid == 3) {			
			Log.v("ausgew\uFFFDhlter spieler", "tormann -> bank1");			
			if (a_tormann_b1<tormann_b1){				
				a_tormann_b1++;
				if (fid==1) {a_tormann_feld--;
				} else if (fid==3) {a_tormann_b2--;}
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change tormann", "genug spieler ausgew\uFFFDhlt!");
			}			
		} else if (pid == 4) {
			Log.v("ausgew\uFFFDhlter spieler", "verteidiger -> bank1");			
			if (a_verteidiger_b1<verteidiger_b1){				
				a_verteidiger_b1++;				
				if (fid==1) {a_verteidiger_feld--;
				} else if (fid==3) {a_verteidiger_b2--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change verteidiger", "genug spieler ausgew\uFFFDhlt!");
			}
		} else if (pid == 5) {
			Log.v("ausgew\uFFFDhlter spieler", "mittelfeldspieler -> bank1");			
			if (a_mittelfeldspieler_b1<mittelfeldspieler_b1){				
				a_mittelfeldspieler_b1++;				
				if (fid==1) {a_mittelfeldspieler_feld--;
				} else if (fid==3) {a_mittelfeldspieler_b2--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change mittelfeldspieler", "genug spieler ausgew\uFFFDhlt!");
			}
		} else if (pid == 6) {
			Log.v("ausgew\uFFFDhlter spieler", "st\uFFFDrmer -> bank1");			
			if (a_stuermer_b1<stuermer_b1){				
				a_stuermer_b1++;
				if (fid==1) {a_stuermer_feld--;
				} else if (fid==3) {a_stuermer_b2--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);	
			} else {
				Log.v("change stuermer", "genug spieler ausgew\uFFFDhlt!");
			}
		}		
	}

	/**
	 * Same pattern with target 3; the source decrement covers fid 1 or 2.
	 */
	public void changeAufstellungBank2(int kid, int pid, int fid, int cpos) {
		
		int neuefid = 3;
		
		if (pid == 3) {			
			Log.v("ausgew\uFFFDhlter spieler", "tormann -> bank2");			
			if (a_tormann_b2<tormann_b2){				
				a_tormann_b2++;
				if (fid==1) {a_tormann_feld--;
				} else if (fid==2) {a_tormann_b1--;}
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change tormann", "genug spieler ausgew\uFFFDhlt!");
			}			
		} else if (pid == 4) {
			Log.v("ausgew\uFFFDhlter spieler", "verteidiger -> bank2");			
			if (a_verteidiger_b2<verteidiger_b2){				
				a_verteidiger_b2++;				
				if (fid==1) {a_verteidiger_feld--;
				} else if (fid==2) {a_verteidiger_b1--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change verteidiger", "genug spieler ausgew\uFFFDhlt!");
			}
		} else if (pid == 5) {
			Log.v("ausgew\uFFFDhlter spieler", "mittelfeldspieler -> bank2");			
			if (a_mittelfeldspieler_b2<mittelfeldspieler_b2){				
				a_mittelfeldspieler_b2++;				
				if (fid==1) {a_mittelfeldspieler_feld--;
				} else if (fid==2) {a_mittelfeldspieler_b1--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);
			} else {
				Log.v("change mittelfeldspieler", "genug spieler ausgew\uFFFDhlt!");
			}
		} else if (pid == 6) {
			Log.v("ausgew\uFFFDhlter spieler", "st\uFFFDrmer -> bank2");			
			if (a_stuermer_b2<stuermer_b2){				
				a_stuermer_b2++;				
				if (fid==1) {a_stuermer_feld--;
				} else if (fid==2) {a_stuermer_b1--;}				
				setFormationSpieler(kid, pid, neuefid, cpos);	
			} else {
				Log.v("change stuermer", "genug spieler ausgew\uFFFDhlt!");
			}
		}			
						
	}
	
	/**
	 * Has no capacity check, because formation 4 is not counted anywhere. It lowers the counter
	 * for the source slot (fid 1 to 3) and always sets formation 4 when pid is 3 to 6.
	 */
	public void changeAufstellungTribuehne(int kid, int pid, int fid, int cpos) {
		
		int neuefid = 4;
		
		if (pid == 3) {			
			Log.v("ausgew\uFFFDhlter spieler", "tormann -> trib\uFFFDhne");			
			if (fid==1) {a_tormann_feld--;
			} else if (fid==2) {a_tormann_b1--;
			} else if (fid==3) {a_tormann_b2--;}

			setFormationSpieler(kid, pid, neuefid, cpos);
			
		} else if (pid == 4) {
			Log.v("ausgew\uFFFDhlter spieler", "verteidiger -> trib\uFFFDhne");			
			if (fid==1) {a_verteidiger_feld--;
			} else if (fid==2) {a_verteidiger_b1--;
			} else if (fid==3) {a_verteidiger_b2--;}

			setFormationSpieler(kid, pid, neuefid, cpos);
			
		} else if (pid == 5) {
			Log.v("ausgew\uFFFDhlter spieler", "mittelfeldspieler -> trib\uFFFDhne");			
			if (fid==1) {a_mittelfeldspieler_feld--;
			} else if (fid==2) {a_mittelfeldspieler_b1--;
			} else if (fid==3) {a_mittelfeldspieler_b2--;}

			setFormationSpieler(kid, pid, neuefid, cpos);
			
		} else if (pid == 6) {
			Log.v("ausgew\uFFFDhlter spieler", "st\uFFFDrmer -> trib\uFFFDhne");			
			if (fid==1) {a_stuermer_feld--;
			} else if (fid==2) {a_stuermer_b1--;
			} else if (fid==3) {a_stuermer_b2--;}

			setFormationSpieler(kid, pid, neuefid, cpos);
			
		}			
						
	}	
	
	/**
	 * Builds the save URL as query parameters from the session values copied at construction and
	 * the current lists.
	 */
	public void setSpeichernUrl(){
	
		speichernurl = "https://manager.example/mobil/kader.php?" +
				"myuserid="+user_id +
				"&phone_session="+phone_session +
				"&phone=android" +
				"&action=update_kader_aufstellung_speichern" +
				"&myteamid="+Integer.toString(team_id) + "&kickerid=";
		
		
		// Per-position accumulators; each id and formation ends with a comma, so two goalkeepers 7
		// and 9 with formations 1 and 2 give "7,9," and "1,2,".
		String kickerid_tor = "";
		String formationid_tor = "";
		String kickerid_vert = "";
		String formationid_vert = "";
		String kickerid_mit = "";
		String formationid_mit = "";
		String kickerid_sturm = "";
		String formationid_sturm = "";
		
		for(SpielerObject curr : meinteam_tor) {
			int kickerid = curr.getKicker_id();
			int formation = curr.getFormation();

			kickerid_tor = kickerid_tor + Integer.toString(kickerid) + ",";
			formationid_tor = formationid_tor + Integer.toString(formation) + ",";
		}
		for(SpielerObject curr : meinteam_verteidigung) {
			int kickerid = curr.getKicker_id();
			int formation = curr.getFormation();
			
			kickerid_vert = kickerid_vert + Integer.toString(kickerid) + ",";
			formationid_vert = formationid_vert + Integer.toString(formation) + ",";
		}
		for(SpielerObject curr : meinteam_mittelfeld) {
			int kickerid = curr.getKicker_id();
			int formation = curr.getFormation();
			
			kickerid_mit = kickerid_mit + Integer.toString(kickerid) + ",";
			formationid_mit = formationid_mit + Integer.toString(formation) + ",";
		}
		for(SpielerObject curr : meinteam_sturm) {
			int kickerid = curr.getKicker_id();
			int formation = curr.getFormation();
			
			kickerid_sturm = kickerid_sturm + Integer.toString(kickerid) + ",";
			formationid_sturm = formationid_sturm + Integer.toString(formation) + ",";
		}
		
		// Both parameters join positions in the same order (tor, vert, mit, sturm), so the n-th
		// kicker id lines up with the n-th formation id. Both values end with a trailing comma.
		speichernurl = speichernurl + kickerid_tor + kickerid_vert + kickerid_mit + kickerid_sturm +"&formationid=" + formationid_tor + formationid_vert + formationid_mit + formationid_sturm;
		// anz_tor is tormann_feld, which stays 1 in this class; the other three come from the
		// current capacities.
		speichernurl = speichernurl + "&anz_tor=" + tormann_feld + "&anz_ver=" + verteidiger_feld + "&anz_mit="+ mittelfeldspieler_feld+ "&anz_stu=" + stuermer_feld;
		
		FeedProvider.getInstance().SET_TEAM_SPEICHERN_URL(speichernurl);
		
		// The logged value is read back from the provider, not taken from the local string.
		String tspurl = FeedProvider.getInstance().GET_TEAM_SPEICHERN_URL();
		
		// die Session wird vor dem Loggen maskiert
		Log.v("GET_TEAM_SPEICHERN_URL", (tspurl == null || phone_session == null || phone_session.isEmpty()) ? tspurl : tspurl.replace(phone_session, "***"));
		
	}

}
