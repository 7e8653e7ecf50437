/*
 * Feeds an expandable list with a team split into four position groups, each shown as a header row
 * followed by one row per player, and lets the user move a player between field, two benches and
 * tribune. setContent hands the player list to an AufstellungObject. That object then supplies the
 * per-group lists that every count, group and child lookup reads, and the availability flags that
 * the move dialog checks. Tapping a player row first checks that a lineup is chosen, asks for
 * confirmation when the player's state is 1, and then opens setdialog. Each completed move updates
 * the lineup, marks it as changed on the host view's ha object and refreshes the list.
 */
package at.cyvovio.blm.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.util.Log;
import at.cyvovio.blm.MeinTeamView;
import at.cyvovio.blm.R;
import at.cyvovio.blm.image.IImageListener;
import at.cyvovio.blm.image.ImageLoader;
import at.cyvovio.blm.objects.AufstellungObject;
import at.cyvovio.blm.objects.SpielerObject;
import at.cyvovio.blm.persistenz.FeedProvider;

import java.util.ArrayList;
import java.util.List;

public class MeinExpandableTeamAdapter extends BaseExpandableListAdapter {

    private Context c;
    private List<SpielerObject> meinteam = new ArrayList<SpielerObject>();
    private List<SpielerObject> meinteam_tor = new ArrayList<SpielerObject>();
    private List<SpielerObject> meinteam_verteidigung = new ArrayList<SpielerObject>();
    private List<SpielerObject> meinteam_mittelfeld = new ArrayList<SpielerObject>();
    private List<SpielerObject> meinteam_sturm = new ArrayList<SpielerObject>();
    private ArrayList<List<SpielerObject>> meinteam_gesamt = new ArrayList<List<SpielerObject>>();
    /**
     * Holds all group contents and slot flags; every count and lookup reads it again, so a move
     * made through its change methods shows up after notifyDataSetChanged.
     */
    private AufstellungObject meineaufstellung = new AufstellungObject();
    /**
     * Latched by the first bound row whose player state is 1, so setToast on the view runs at most
     * once per adapter and not on every rebind or scroll.
     */
    private boolean toastgesetzt = false;
    private boolean toasttransfergesetzt = false;
    /**
     * Reassigned each time a player row is bound, so these point at the layouts of whichever row
     * was bound last, not at a particular player.
     */
    public LinearLayout standardline;
    public LinearLayout overlayline;
    public MeinTeamView meinteamview;
    public int aufstellung_maxmittel_beginn;
    public int aufstellung_maxsturm_beginn;
    public int aufstellung_maxvert_beginn;
    
    public MeinExpandableTeamAdapter(MeinTeamView mtv){
    	meinteamview=mtv;
    }

    /**
     * Passes the list to the lineup object, which supplies the contents for every later lookup,
     * then refreshes the list. The result of GET_TEAM_ID is not used here.
     */
    public void setContent(List<SpielerObject> meinteam){
        Log.v("MeinExpandableTeamAdapter","setContent");
        this.meinteam=meinteam;
        FeedProvider.getInstance().GET_TEAM_ID();
        meineaufstellung.setAufstellung(this.meinteam);
        
        notifyDataSetChanged();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Reads the group's list from getMeinteam(), indexed first by group position and then by the
     * raw child position.
     */
    public Object getChild(int groupPosition, int childPosition) {
        meinteam_gesamt = meineaufstellung.getMeinteam();
        return meinteam_gesamt.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }


    /**
     * Builds either the header row (child 0) or a player row, filled from the lineup list that
     * matches the group, with a red background for state 1, an overlay for transfer-locked
     * players, a club logo that is loaded asynchronously, and a formation icon. It also sets the
     * click listener that leads to the move dialog.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View ret;

        Log.v("groupPosition childPosition",Integer.toString(groupPosition)+" "+Integer.toString(childPosition));

        // the first child of every group is the column header row
        if (childPosition == 0) {
            // The header is inflated anew each time and gets no tag, so the "CHILD" check below
            // never takes a header view for reuse as a player row.
            ret = LayoutInflater.from(meinteamview.getContext()).inflate(R.layout.meinteam_header, null);
        } else {
            // Only a view tagged "CHILD" by an earlier player row is reused; anything else,
            // including a header view, means a fresh player layout is inflated.
            if (convertView == null || convertView.getTag() == null || !convertView.getTag().equals("CHILD")) {
                ret = LayoutInflater.from(meinteamview.getContext()).inflate(R.layout.meinteam_player, null);
                ret.setTag("CHILD");
            } else {
                ret = convertView;
            }

            int vereinid=0;
            int kickerid=0;
            int positionid=0;
            int formationid=0;
            String kickername = null;
            String marktwert = null;
            String note = null;
            int kickerzustand = 0;
            boolean overlay = false;
            int cposition = 0;
            // Player index within the group's list, shifted past the header; for example, child 3
            // in group 1 reads element 2 of the midfield list.
            int i = childPosition-1;


            // Group order is 0 strikers, 1 midfield, 2 defence, 3 goal, matching the labels in
            // getGroupView. A group position outside 0 to 3 leaves the zero ids and null texts set
            // above.
            if (groupPosition == 0){
                meinteam_sturm = meineaufstellung.getMeinteamSturm();

                SpielerObject s = meinteam_sturm.get(i);
                vereinid = s.getVerein();
                kickerid = s.getKicker_id();
                positionid = s.getPositionen_id();
                formationid = s.getFormation();
                kickername = s.getKickername();
                marktwert = s.getMarktwert();
                note = s.getNote();
                kickerzustand = s.getKicker_zustand();
                // parseBoolean yields true only for "true" in any letter case; null or any other
                // text gives false.
                overlay = Boolean.parseBoolean(s.getOverlay());
               cposition = i;
            } else if (groupPosition == 1){
                meinteam_mittelfeld = meineaufstellung.getMeinteamMittelfeld();
                SpielerObject m = meinteam_mittelfeld.get(i);
                vereinid = m.getVerein();
                kickerid = m.getKicker_id();
                positionid = m.getPositionen_id();
                formationid = m.getFormation();
                kickername = m.getKickername();
                marktwert = m.getMarktwert();
                note = m.getNote();
                kickerzustand = m.getKicker_zustand();
                overlay = Boolean.parseBoolean(m.getOverlay());
               cposition = i;
            } else if (groupPosition == 2){
                meinteam_verteidigung = meineaufstellung.getMeinteamVerteidigung();
                SpielerObject v = meinteam_verteidigung.get(i);
                vereinid = v.getVerein();
                kickerid = v.getKicker_id();
                positionid = v.getPositionen_id();
                formationid = v.getFormation();
                kickername = v.getKickername();
                marktwert = v.getMarktwert();
                note = v.getNote();
                kickerzustand = v.getKicker_zustand();
                overlay = Boolean.parseBoolean(v.getOverlay());
               cposition = i;
            } else if (groupPosition == 3){
                meinteam_tor = meineaufstellung.getMeinteamTor();
                SpielerObject t = meinteam_tor.get(i);
                vereinid = t.getVerein();
                kickerid = t.getKicker_id();
                positionid = t.getPositionen_id();
                formationid = t.getFormation();
                kickername = t.getKickername();
                marktwert = t.getMarktwert();
                note = t.getNote();
                kickerzustand = t.getKicker_zustand();
                overlay = Boolean.parseBoolean(t.getOverlay());
               cposition = i;
            }


            final ImageView vereinslogoImg = (ImageView) ret.findViewById(R.id.vereinslogoImg);
            final TextView playerTxt= (TextView) ret.findViewById(R.id.playerTxt);
            final TextView wertTxt= (TextView) ret.findViewById(R.id.wertTxt);
            final TextView noteTxt= (TextView) ret.findViewById(R.id.noteTxt);
            ImageView formationImg= (ImageView) ret.findViewById(R.id.formationImg);
            standardline = (LinearLayout) ret.findViewById(R.id.standardLine);
            overlayline = (LinearLayout) ret.findViewById(R.id.overlayLine);
            
        	// State 1 marks the row red; the first such row also asks the view to show its toast.
        	if(kickerzustand == 1){

        		standardline.setBackgroundResource(R.drawable.tabellen_zeile_rot);
        		if (toastgesetzt == false) {
        			meinteamview.setToast();
        			toastgesetzt = true;
        		}
        		
        	} else {
        		standardline.setBackgroundResource(R.drawable.tabellen_zeile);
        	}
        	
        	// INVISIBLE rather than GONE keeps the overlay's space in the row layout.
        	if(overlay == true){
        		overlayline.setVisibility(View.VISIBLE);
        	} else {
        		overlayline.setVisibility(View.INVISIBLE);
        	}
        	
        	// Set again on each bind, so a recycled row never keeps the listener of the player it
        	// showed before.
        	overlayline.setOnClickListener(new OnClickListener() {
        		
                public void onClick(View arg0) {
                	AlertDialog.Builder builder = new AlertDialog.Builder(meinteamview.getContext());
                	// Tapping the overlay only shows this notice, with an OK button that does
                	// nothing beyond closing.
                	builder.setMessage("Der Transfermarkt ist geschlossen!")
                			.setCancelable(false)
                			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                				public void onClick(DialogInterface dialog, int id) {
                				}
                			});
                	AlertDialog alert = builder.create();
                	alert.show();
                }
        	});

            // The logo address ends in the club id, e.g. vereinid 12 gives ".../50x50/12.png". The
            // same string tags the image view so late downloads can be matched against it.
            final String vereinslogoUrl = "http://liveticker.tickerseite.example/img/wappen/fb/imp/50x50/"+vereinid+".png";
            vereinslogoImg.setTag(vereinslogoUrl);

            // Logos already fetched come from the map on the host view's ha object, with no new
            // download.
            if(meinteamview.ha.vereinslogos.containsKey(vereinslogoUrl)) {
                vereinslogoImg.setImageBitmap(meinteamview.ha.vereinslogos.get(vereinslogoUrl));
            } else {
                // Clears a logo left over from a recycled row while the right one downloads.
                vereinslogoImg.setImageBitmap(null);
                final ImageLoader.DownloadImageTask task = new ImageLoader.DownloadImageTask(new IImageListener() {
                    public void imagesLoaded(ArrayList<Bitmap> images) {
                        Log.d("IMAGE", "image loaded meinTeam");
                        if(images != null && images.size() > 0) {
                            // Applies the bitmap only if the view still carries this URL; if the
                            // row was recycled for another club in the meantime, it is skipped.
                            if (vereinslogoUrl.equals(vereinslogoImg.getTag())) {
                                vereinslogoImg.setImageBitmap(images.get(0));
                            }
                            // Cached even when the view has moved on, so the next bind for this
                            // club hits the map.
                            meinteamview.ha.vereinslogos.put(vereinslogoUrl, images.get(0));
                        }
                    }
                }, 50);

                task.execute(vereinslogoUrl);
            }


             playerTxt.setText(kickername);
             wertTxt.setText(marktwert);
             noteTxt.setText(note);
             // Formation 1 is field, 2 bench 1, 3 bench 2, and 4 or 0 tribune. A 0 is rewritten to
             // 4 so the dialog treats the player as on the tribune and disables that button. Other
             // values leave the icon untouched, which may be one from a recycled row.
             if (formationid == 4){
                formationImg.setImageResource(R.drawable.tribuehne_icon);
             } else if (formationid==0) {
                // no formation yet counts as tribune
                formationImg.setImageResource(R.drawable.tribuehne_icon);
                formationid = 4;
             }
              else if (formationid == 1){
                formationImg.setImageResource(R.drawable.spielfeld_icon);
             }
               else if (formationid == 2){
                formationImg.setImageResource(R.drawable.bank1_icon);
             }
                else if (formationid == 3){
                formationImg.setImageResource(R.drawable.bank2_icon);
             }
            
            
            // Final copies so the click listener keeps this row's values rather than the locals of
            // a later bind.
            final int kid = kickerid;
            final int pid = positionid;
            final int fid = formationid;
            final int cpos = cposition;
            final int kzustand = kickerzustand;
            standardline.setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View v) {
                        		// A zero defender count on the field is taken as no playing system
                        		// chosen yet, so the user is asked to pick one before any move.
                        		if (meineaufstellung.verteidiger_feld == 0 ) {
                        			alertbox("Bitte w\u00e4hle eine Aufstellung aus!");
                        		} else {

                        			if (kzustand == 1) {
                            			spielerDisabledAlertbox(kid, pid, fid, cpos);
                            		} else {
                            			setdialog(kid, pid, fid, cpos);
                            		}
                        		}
                        	
                        }
            		}
                );
        }
        return ret;
    }

    /**
     * One extra child for the header row, e.g. 3 strikers give 4 children. With no groups at all
     * the count is 0 and no list is indexed.
     */
    public int getChildrenCount(int groupPosition) {
        meinteam_gesamt = meineaufstellung.getMeinteam();
        if (meinteam_gesamt.size() == 0) {
            return 0;
        } else {
            return meinteam_gesamt.get(groupPosition).size() +1;
        }

    }

    /**
     * Every combined id is 0; with hasStableIds false the list does not rely on these ids.
     */
    public long getCombinedChildId(long groupId, long childId) {
        return 0L;
    }

    public long getCombinedGroupId(long groupId) {
        return 0L;
    }

    public Object getGroup(int groupPosition) {
        meinteam_gesamt = meineaufstellung.getMeinteam();
        return meinteam_gesamt.get(groupPosition);
    }

    /**
     * One group per list returned by getMeinteam; labels exist only for positions 0 to 3.
     */
    public int getGroupCount() {
        meinteam_gesamt = meineaufstellung.getMeinteam();
        return meinteam_gesamt.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        // Reuses only views tagged "GROUP"; otherwise it inflates the group layout and tags it.
        if (convertView != null && convertView.getTag() != null && ((String) convertView.getTag()).equals("GROUP")) {
           v = convertView;
        } else {
            v = LayoutInflater.from(meinteamview.getContext()).inflate(R.layout.live_group, null);        
            v.setTag("GROUP");
        }
        if (v != null) {
        	Log.v("ExTeamAdapter","getGroupView");
        	
        	
            TextView text = (TextView) v.findViewById(R.id.group_text);
            
            if (groupPosition == 0){
                text.setText("ANGRIFF");
             } else if (groupPosition == 1){
                text.setText("MITTELFELD");
             } else if (groupPosition == 2){
                text.setText("ABWEHR");
             } else if (groupPosition == 3){
                text.setText("TOR");
             }

        }
        return v;
    }

    /** The header row at child 0 and the player rows are two kinds, so neither is offered the other. */
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Header at child 0 is type 0 and players are type 1, so recycling never mixes the two
     * layouts.
     */
    public int getChildType(int groupPosition, int childPosition) {
        return childPosition == 0 ? 0 : 1;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows are not selectable; taps are handled by the listener on each row's standard line.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Opens the move dialog for one player with buttons for field, tribune, bench 1, bench 2 and
     * cancel. Each target button is greyed or disabled from the lineup's slot flags for the
     * player's position and from the player's current formation. Each handler moves the player,
     * marks the lineup changed, refreshes and closes the dialog, or only logs if the player is
     * already there.
     */
    protected void setdialog(int kid, int pid, int fid, int cpos) {

        final int kickerid = kid;
        final int positionid = pid;
        final int formationid = fid;
        final int cposition = cpos;

        final Dialog dialog = new Dialog(meinteamview.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.meinteam_formation_dialog);
        dialog.setCancelable(true);

        // Logs the three ids separated by spaces, e.g. "17 5 2".
        String kpfid = Integer.toString(kid)+" "+Integer.toString(pid)+" "+Integer.toString(fid);
        Log.v("setdialog kid pid fid",kpfid);


        LinearLayout spielfeldbtn = (LinearLayout) dialog.findViewById(R.id.spielfeldBtn);
        
            // Position ids 3, 4, 5 and 6 select the goal, defence, midfield and striker flags. The
            // button is greyed when that position has no free field slot or the player is already
            // on the field, but its enabled state follows only the slot flag. For example, a field
            // player (fid 1) whose position still has free slots sees a grey button that stays
            // clickable, and the handler's formation check then only logs.
            if ((pid == 3) && ((meineaufstellung.getAufstellungTorFeld() == false) || (fid == 1))) {
                spielfeldbtn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
                spielfeldbtn.setEnabled(meineaufstellung.getAufstellungTorFeld());
            }
            if ((pid == 4) && ((meineaufstellung.getAufstellungVerteidigungFeld() == false)|| (fid == 1))) {
            	spielfeldbtn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
              	spielfeldbtn.setEnabled(meineaufstellung.getAufstellungVerteidigungFeld());
            }
            if ((pid == 5) && ((meineaufstellung.getAufstellungMittelfeldFeld() == false) || (fid == 1))){
            	spielfeldbtn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
            	spielfeldbtn.setEnabled(meineaufstellung.getAufstellungMittelfeldFeld());
            }
            if ((pid == 6) && ((meineaufstellung.getAufstellungSturmFeld() == false)|| (fid == 1))) {
            	spielfeldbtn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
            	spielfeldbtn.setEnabled(meineaufstellung.getAufstellungSturmFeld());
            }
        
        

        // Moves the player through the lineup object, then refreshes the list and closes the
        // dialog; callSitestat on the view runs before every real move.
        spielfeldbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formationid != 1) {
                    meinteamview.callSitestat();
                    meineaufstellung.changeAufstellungSpielfeld(kickerid,positionid,formationid,cposition);
                    meinteamview.ha.aufstellungIsChanged = true;

                    
                    
                } else {
                    Log.v("message", "bereits ausgew\ufffdhlte formation!");
                }
                notifyDataSetChanged();
                dialog.cancel();
            }
        });

        LinearLayout tribuehnebtn = (LinearLayout) dialog.findViewById(R.id.tribuehneBtn);
        
        // Formation 4, which includes a formation of 0 rewritten by getChildView, means the player
        // already sits on the tribune.
        if (fid == 4) {
        	tribuehnebtn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        	tribuehnebtn.setEnabled(false);
        }
        
        tribuehnebtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formationid != 4) {
                    meinteamview.callSitestat();
                    meineaufstellung.changeAufstellungTribuehne(kickerid,positionid,formationid,cposition);
                    meinteamview.ha.aufstellungIsChanged = true;
                    
                } else {
                    Log.v("message", "bereits ausgew\ufffdhlte formation!");
                }
                dialog.cancel();
                notifyDataSetChanged();
            }
        });

        LinearLayout bank1btn = (LinearLayout) dialog.findViewById(R.id.bank1Btn);
        
        
        	// Bench 1 is disabled when the player's position has no free bench 1 slot; a player
        	// already on bench 1 is caught by the handler's formation check instead.
        	if ((pid == 3) && (meineaufstellung.getAufstellungTorB1() == false)){
        		bank1btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank1btn.setEnabled(meineaufstellung.getAufstellungTorB1());
        	}
        	if ((pid == 4) && (meineaufstellung.getAufstellungVerteidigungB1() == false)) {
        		bank1btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
	        	bank1btn.setEnabled(meineaufstellung.getAufstellungVerteidigungB1());
        	}
        	if ((pid == 5) && (meineaufstellung.getAufstellungMittelfeldB1() == false)){
        		bank1btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank1btn.setEnabled(meineaufstellung.getAufstellungMittelfeldB1());
        	}
        	if ((pid == 6) && (meineaufstellung.getAufstellungSturmB1() == false)){
        		bank1btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank1btn.setEnabled(meineaufstellung.getAufstellungSturmB1());
        	}
        	
        bank1btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formationid != 2) {
                    meinteamview.callSitestat();
                    meineaufstellung.changeAufstellungBank1(kickerid,positionid,formationid,cposition);
                    meinteamview.ha.aufstellungIsChanged = true;
                    
                    
                    
                } else {
                    Log.v("message", "bereits ausgew\ufffdhlte formation!");
                }
                dialog.cancel();
                notifyDataSetChanged();
            }
        });

        LinearLayout bank2btn = (LinearLayout) dialog.findViewById(R.id.bank2Btn);
        
        	
        	// Bench 2 follows the same rule with the bench 2 flags.
        	if ((pid == 3) && (meineaufstellung.getAufstellungTorB2() == false)) {
        		bank2btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank2btn.setEnabled(meineaufstellung.getAufstellungTorB2());
        	}
        	if ((pid == 4) && (meineaufstellung.getAufstellungVerteidigungB2() == false)) {
        		bank2btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank2btn.setEnabled(meineaufstellung.getAufstellungVerteidigungB2());
        	}
        	if ((pid == 5) && (meineaufstellung.getAufstellungMittelfeldB2() == false)){
        		bank2btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank2btn.setEnabled(meineaufstellung.getAufstellungMittelfeldB2());
        	}
        	if ((pid == 6) && (meineaufstellung.getAufstellungSturmB2() == false)){
        		bank2btn.setBackgroundResource(R.drawable.button_weiss_inaktiv);
        		bank2btn.setEnabled(meineaufstellung.getAufstellungSturmB2());
        	}
        	
        bank2btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (formationid != 3) {
                    meinteamview.callSitestat();
                    meineaufstellung.changeAufstellungBank2(kickerid,positionid,formationid,cposition);
                    meinteamview.ha.aufstellungIsChanged = true;
                    
                } else {
                    Log.v("message", "bereits ausgew\ufffdhlte formation!");
                }
                notifyDataSetChanged();
                dialog.cancel();
            }
        });

        // Closes the dialog without touching the lineup or the changed flag.
        LinearLayout abbrechenbtn = (LinearLayout) dialog.findViewById(R.id.abbrechenBtn);
        abbrechenbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
    
    
    /**
     * Warns about a player whose state is 1. "Ja" opens the normal move dialog with the same ids
     * and "Nein" closes the warning. The dialog cannot be dismissed otherwise, so one of the two
     * must be chosen.
     */
    protected void spielerDisabledAlertbox(final int kid, final int pid, final int fid, final int cpos) {
		
    		Log.v("kickerid",Integer.toString(kid));

     	   	
    		AlertDialog.Builder builder = new AlertDialog.Builder(meinteamview.getContext());
    		builder.setMessage("Achtung! Dieser Spieler ist derzeit nicht einsatzbereit oder sein Einsatz ist fraglich, m\u00f6chtest du seine Position trotzdem ver\u00e4ndern?")
    				.setCancelable(false)
    				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						setdialog(kid, pid, fid, cpos);
    					}

    				})
    				.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    						dialog.cancel();
    					}
    	
    				});
    		AlertDialog alert = builder.create();
    		alert.show();
    	
    }
    
    
    /**
     * Shows a message with a single OK button; the dialog cannot be dismissed by back or outside
     * taps.
     */
    protected void alertbox(String mymessage) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(meinteamview.getContext());
    	builder.setMessage(mymessage)
    			.setCancelable(false)
    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    				}
    			});
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
   /**
    * Returns the playing system as the lineup object reports it and logs it.
    */
   public String getSpielsystem(){
	   String meinspielsystem = meineaufstellung.getSpielsystem();
	   Log.v("meinspielsystem",meinspielsystem);
	   return meinspielsystem;
   }

   /**
    * Marks the lineup as changed before handing defender, midfield and striker counts to the
    * lineup object, then redraws. The log joins the counts without separators, e.g. 4, 4, 2 gives
    * "442".
    */
   public void setSpielsystem(int v, int m, int s, boolean start){
	   meinteamview.ha.aufstellungIsChanged = true;
	   Log.v("ExTeamAdapter setSpielsystem",Integer.toString(v)+Integer.toString(m)+Integer.toString(s));
	   meineaufstellung.setSpielsystem(v, m, s, start);
	   notifyDataSetChanged();
   }
   
   /**
    * Logs the tap and does nothing else.
    */
   public void speichern(){
	   Log.v("speichern button", "geklickt");
   }
    
}
