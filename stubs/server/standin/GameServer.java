/*
 * Stand-in for the game's server (the /mobil/*.php requests of the app and the club logos; a game's
 * server is not rebuilt): it answers from a small in-memory state that its answers change: 10 clubs,
 * 80 players, the teams of the accounts with their squads, line-ups, balances and points per round.
 * A phone session is known from login.php until logout.php; an unknown one is answered as expired.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GameServer {

	static final int ROUND = 12, PAGE = 30;
	static final String[][] CLUBS = { { "FC Donaustadt", "FCD" }, { "SV Bergheim", "SVB" }, { "Union Seewalchen", "USW" },
			{ "SK Almtal", "SKA" }, { "Admira Talheim", "ADT" }, { "Rapid Auberg", "RAU" }, { "Austria Lindenau", "AUL" },
			{ "Sturm Felsbach", "STF" }, { "LASK Mühlhof", "LMH" }, { "Wacker Steinau", "WST" } };
	static final String[] NAMES = { "Auer", "Bauer", "Berger", "Brunner", "Eder", "Fischer", "Gruber", "Haas", "Huber",
			"Koller", "Lang", "Leitner", "Mayer", "Moser", "Pichler", "Reiter", "Schmid", "Steiner", "Wagner", "Wolf" };
	static final String[] POSITIONS = { "", "", "", "Tor", "Abwehr", "Mittelfeld", "Angriff" };

	static class Player {
		int id, position, club, value, state;
		String name;
		float note;
	}

	static class Team {
		int id, user, capital = 20000000, transfers, vert, mittel, sturm;
		String name;
		List<Integer> history = new ArrayList<Integer>();
		Map<Integer, Integer> squad = new LinkedHashMap<Integer, Integer>(); // player id → formation

		int points() {
			int sum = 0;
			for (int p : history) {
				sum += p;
			}
			return sum;
		}
	}

	final List<Player> players = new ArrayList<Player>();
	final List<Team> teams = new ArrayList<Team>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>(); // phone session → user id
	String deadline = "Sa, 15:30 Uhr";

	GameServer() {
		Random random = new Random(1);
		for (int i = 0; i < 80; i++) {
			Player p = new Player();
			p.id = i + 1;
			p.club = i / 8 + 1;
			p.position = new int[] { 3, 4, 4, 5, 5, 5, 6, 6 }[i % 8];
			p.name = "ABCD".charAt(i / 20) + ". " + NAMES[i % 20];
			p.value = 500000 + random.nextInt(40) * 100000;
			p.note = 1 + random.nextInt(40) / 10f;
			p.state = p.id % 9 == 0 ? 1 : 0;
			players.add(p);
		}
		for (int i = 0; i <= 40; i++) {
			Team t = addTeam(i == 0 ? 1 : 100 + i, i == 0 ? "Manager Elf" : "Team " + i);
			for (int r = 0; r < ROUND; r++) {
				t.history.add(random.nextInt(30));
			}
		}
		// the account of the sign-in stand-in (id 1) has a team whose line-up is 4-4-2 and a new one without a line-up
		Team mine = teams.get(0), second = addTeam(1, "Zweite Elf");
		mine.vert = 4;
		mine.mittel = 4;
		mine.sturm = 2;
		int[] field = { 0, 0, 0, 1, 4, 4, 2 };
		int[] bench = { 0, 0, 0, 1, 1, 1, 1 };
		for (Player p : players) {
			if (p.club == 1 || p.club == 3) {
				mine.squad.put(p.id, field[p.position]-- > 0 ? 1 : bench[p.position]-- > 0 ? 2 : 4);
			} else if (p.club == 2) {
				second.squad.put(p.id, 4);
			}
		}
	}

	Team addTeam(int user, String name) {
		Team t = new Team();
		t.id = teams.size() + 1;
		t.user = user;
		t.name = name;
		teams.add(t);
		return t;
	}

	/** Opens a phone session for the user, as login.php does. */
	public synchronized String login(int user) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, user);
		return session;
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIns.params(exchange);
		String path = exchange.getRequestURI().getPath();
		if (path.matches("/img/wappen/fb/imp/50x50/\\d+\\.png")) {
			BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(Integer.parseInt(path.replaceAll(".*/|\\.png", "")) / 10f, 0.8f, 0.9f));
			g.fillRect(0, 0, 50, 50);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			StandIns.reply(exchange, 200, "image/png", png.toByteArray());
			return;
		}
		String action = params.get("action") + "";
		Integer user = sessions.get(params.get("phone_session"));
		Team team = null;
		for (Team t : teams) {
			if ((t.id + "").equals(params.get("myteamid")) && user != null && t.user == user) {
				team = t;
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		switch (path.substring(path.lastIndexOf('/') + 1) + " " + action) {
		case "login.php login":
			xml.append("<item><errormessage>noerror</errormessage>");
			add(xml, "phone_session", login(Integer.parseInt(params.get("user_id"))));
			xml.append("</item>");
			break;
		case "logout.php clean_useridentity":
			sessions.remove(params.get("phone_session"));
			break;
		case "vereine.php select_vereine":
			for (int i = 0; i < CLUBS.length; i++) {
				xml.append("<verein>");
				add(xml, "verein_id", i + 1);
				add(xml, "verein_name", CLUBS[i][0]);
				add(xml, "kurzname", CLUBS[i][1]);
				xml.append("</verein>");
			}
			break;
		case "teamauswahl.php select_myteams":
			if (user == null) {
				xml.append("<team><session_message>true</session_message></team>");
			}
			for (Team t : teams) {
				if (user != null && t.user == user) {
					xml.append("<team>");
					add(xml, "team_id", t.id);
					add(xml, "team_name", t.name);
					add(xml, "bundesliga_runde", ROUND);
					xml.append("<session_message>false</session_message></team>");
				}
			}
			break;
		case "teamauswahl.php insert_newteam":
			String message = user == null ? "Diese Session ist abgelaufen!" : "Das Team wurde erstellt!";
			for (Team t : teams) {
				if (t.name.equalsIgnoreCase(params.get("newteam"))) {
					message = "Dieses Team existiert schon!";
				}
			}
			if (message.startsWith("Das")) {
				addTeam(user, params.get("newteam"));
			}
			xml.append("<team>");
			add(xml, "message", message);
			xml.append("</team>");
			break;
		case "kader.php select_kader":
			if (team == null) {
				xml.append("<kicker><session_message>true</session_message></kicker>");
				break;
			}
			for (Map.Entry<Integer, Integer> e : team.squad.entrySet()) {
				Player p = players.get(e.getKey() - 1);
				xml.append("<kicker>");
				player(xml, p);
				add(xml, "positionen_id", p.position);
				add(xml, "formation", e.getValue());
				add(xml, "aufstellung_maxvert", team.vert);
				add(xml, "aufstellung_maxmittel", team.mittel);
				add(xml, "aufstellung_maxsturm", team.sturm);
				xml.append("</kicker>");
			}
			break;
		case "kader.php update_kader_aufstellung_speichern":
			if (team != null) {
				String[] ids = params.get("kickerid").split(","), formations = params.get("formationid").split(",");
				for (int i = 0; i < ids.length && !ids[i].isEmpty(); i++) {
					team.squad.replace(Integer.valueOf(ids[i]), Integer.valueOf(formations[i]));
				}
				team.vert = Integer.parseInt(params.get("anz_ver"));
				team.mittel = Integer.parseInt(params.get("anz_mit"));
				team.sturm = Integer.parseInt(params.get("anz_stu"));
			}
			reply(xml, team, "Die Aufstellung wurde gespeichert!");
			break;
		case "transfermarkt.php select_teamdetails":
			xml.append("<teamdetails>");
			if (team != null) {
				add(xml, "team_kapital", String.format(Locale.GERMANY, "%,d €", team.capital));
				add(xml, "team_transfer", team.transfers);
				add(xml, "annahmeschluss", deadline);
			}
			xml.append("<overlay>false</overlay><session_message>" + (team == null) + "</session_message></teamdetails>");
			break;
		case "transfermarkt_kaufen_02.php select_liste":
		case "transfermarkt_kaufen_02.php filter_spieler":
		case "transfermarkt_kaufen_02.php suche_spieler":
			market(xml, params, user == null);
			break;
		case "transfermarkt_kaufen_02.php insert_spieler":
			Player bought = players.get(Integer.parseInt(params.get("kickerid")) - 1);
			message = team == null ? null
					: team.squad.containsKey(bought.id) ? bought.name + " spielt schon in deinem Team!"
							: team.capital < bought.value ? "Dein Kontostand reicht nicht aus!"
									: bought.name + " wurde gekauft!";
			if (message != null && message.endsWith("gekauft!")) {
				team.squad.put(bought.id, 4);
				team.capital -= bought.value;
				team.transfers++;
			}
			reply(xml, team, message);
			break;
		case "transfermarkt_verkaufen.php delete_spieler":
			Player sold = players.get(Integer.parseInt(params.get("kickerid")) - 1);
			if (team != null && team.squad.remove(sold.id) != null) {
				team.capital += sold.value;
				team.transfers++;
				reply(xml, team, null);
			} else {
				reply(xml, team, sold.name + " spielt nicht in deinem Team!");
			}
			break;
		case "ranking.php select_myranking":
		case "ranking.php select_ranking":
		case "ranking.php suche_team":
			ranking(xml, params, user, action);
			break;
		default:
			StandIns.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		xml.append("</result>");
		StandIns.reply(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The message reply of a buy, sale or line-up save: response_id 1 and no message when all went well. */
	private void reply(StringBuilder xml, Team team, String message) {
		xml.append("<kicker>");
		add(xml, "message", message);
		add(xml, "response_id", message == null ? 1 : 0);
		xml.append("<session_message>" + (team == null) + "</session_message></kicker>");
	}

	private void player(StringBuilder xml, Player p) {
		add(xml, "kicker_id", p.id);
		add(xml, "kickername", p.name);
		add(xml, "marktwert", String.format(Locale.GERMANY, "%,d", p.value));
		add(xml, "note", String.format(Locale.GERMANY, "%.1f", p.note));
		add(xml, "verein", p.club);
		add(xml, "kicker_zustand", p.state);
		xml.append("<overlay>false</overlay><session_message>false</session_message>");
	}

	private void market(StringBuilder xml, Map<String, String> params, boolean expired) {
		if (expired) {
			xml.append("<kicker><session_message>true</session_message></kicker>");
			return;
		}
		List<Player> list = new ArrayList<Player>();
		String search = params.get("suchwert"), by = params.get("filterbez"), value = params.get("filtervalue");
		for (Player p : players) {
			if (search != null ? p.name.toLowerCase().contains(search.toLowerCase())
					: by == null || (by.equals("verein_id") ? p.club : p.position) == Integer.parseInt(value)) {
				list.add(p);
			}
		}
		Comparator<Player> order = Comparator.comparingInt(p -> p.value);
		switch (params.get("sortname") + "") {
		case "name":
			order = Comparator.comparing(p -> p.name);
			break;
		case "note":
			order = Comparator.comparingDouble(p -> p.note);
			break;
		case "position":
			order = Comparator.comparingInt(p -> p.position);
		}
		list.sort("DESC".equals(params.get("sortorder")) ? order.reversed() : order);
		int from = Math.min(list.size(), Integer.parseInt(params.getOrDefault("paging", "0")));
		for (Player p : list.subList(from, Math.min(list.size(), from + PAGE))) {
			xml.append("<kicker>");
			player(xml, p);
			add(xml, "positionen_bez", POSITIONS[p.position]);
			add(xml, "annahmeschluss", deadline);
			xml.append("</kicker>");
		}
	}

	private void ranking(StringBuilder xml, Map<String, String> params, Integer user, String action) {
		List<Team> ranked = new ArrayList<Team>(teams);
		ranked.sort(Comparator.comparingInt(t -> -t.points()));
		int from = Integer.parseInt(params.getOrDefault("paging", "0")), n = 0;
		for (Team t : ranked) {
			boolean shown = action.equals("select_ranking")
					|| action.equals("suche_team") && t.name.toLowerCase().contains(params.get("suchwert").toLowerCase())
					|| action.equals("select_myranking") && user != null && t.user == user;
			if (!shown || n++ < from || n > from + PAGE) {
				continue;
			}
			int last = lastOf(t), oldRank = 1;
			for (Team o : teams) {
				oldRank += o.points() - lastOf(o) > t.points() - last ? 1 : 0;
			}
			int min = Integer.MAX_VALUE, max = 0;
			for (int p : t.history) {
				min = Math.min(min, p);
				max = Math.max(max, p);
			}
			xml.append("<element>");
			add(xml, "history_ges_rank", ranked.indexOf(t) + 1);
			add(xml, "history_ges_rank_alt", t.history.size() < 2 ? 1000 : oldRank);
			add(xml, "team_name", t.name);
			add(xml, "team_wertung", t.points());
			add(xml, "history_punkte", last);
			add(xml, "punkte_max", max);
			add(xml, "punkte_min", t.history.isEmpty() ? 0 : min);
			add(xml, "punkte_avg", t.history.isEmpty() ? 0 : Math.round(10f * t.points() / t.history.size()) / 10f);
			add(xml, "team_erstellt", ROUND - t.history.size() + 1);
			xml.append("</element>");
		}
	}

	private static int lastOf(Team t) {
		return t.history.isEmpty() ? 0 : t.history.get(t.history.size() - 1);
	}

	/** An element with its text, left out when there is no value. */
	private static void add(StringBuilder xml, String name, Object value) {
		if (value != null) {
			xml.append('<').append(name).append('>')
					.append(value.toString().replace("&", "&amp;").replace("<", "&lt;")).append("</").append(name).append('>');
		}
	}
}
