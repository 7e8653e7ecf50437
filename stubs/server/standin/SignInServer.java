/*
 * Stand-in for the L1Club sign-in service (https://api.club.example/sp/test/api/v2) and the login
 * portal's logout (https://login.portal.example/index.php?o=logout): a sign-in service is not rebuilt.
 * It registers its accounts in memory, checks passwords, keeps the session in the cookie "sid", stores
 * and edits the user data and answers existence checks and password resets. Premium stays false for
 * every account, as an unpaid billing answer would have it: subscribing gets result false.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInServer {

	static final String API = "/sp/test/api/v2";

	/** An account of the service. */
	public static class Account {
		public final int id;
		public String email, password, username, status = "classic", language = "de";
		public String givenname = "", surname = "", sex = "", country = "", birthday = "";

		Account(int id, String email, String password, String username) {
			this.id = id;
			this.email = email;
			this.password = password;
			this.username = username;
		}
	}

	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, Account> sessions = new HashMap<String, Account>();
	/** The addresses a password reset was asked for. */
	public final List<String> resets = new ArrayList<String>();

	SignInServer() {
		addAccount("manager@example.org", "geheim123", "Manager");
	}

	public Account addAccount(String email, String password, String username) {
		Account account = new Account(accounts.size() + 1, email, password, username);
		accounts.put(email, account);
		return account;
	}

	public Account account(String email) {
		return accounts.get(email);
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIns.params(exchange);
		String path = exchange.getRequestURI().getPath();
		String call = exchange.getRequestMethod() + " " + (path.startsWith(API) ? path.substring(API.length()) : path);
		String value = call.substring(call.lastIndexOf('/') + 1);
		Account user = session(exchange);
		try {
			Object reply;
			if (path.equals("/index.php") && "logout".equals(params.get("o"))) {
				reply = new JSONObject().put("status", "1").put("loggedout", "1");
			} else if (call.equals("POST /session")) {
				reply = login(exchange, params.get("e"), params.get("p"));
			} else if (call.startsWith("GET /existence/")) {
				reply = result(exists(value));
			} else if (call.startsWith("POST /forgot/")) {
				reply = accounts.containsKey(value) && resets.add(value) ? result(true) : error("unknown_email");
			} else if (call.startsWith("POST /user/subscription/")) {
				reply = register(params, value);
				if (reply == null) {
					Account account = accounts.get(value);
					startSession(exchange, account);
					reply = result(new JSONObject().put("id", account.id).put("username", account.username)
							.put("status", account.status).put("premium", false));
				}
			} else if (call.startsWith("POST /user/")) {
				reply = register(params, value);
				reply = reply == null ? result(true) : reply;
			} else if (user == null) {
				reply = error("not_logged_in");
			} else if (call.equals("GET /session")) {
				reply = result(true);
			} else if (call.equals("POST /session/delete")) {
				sessions.values().remove(user);
				reply = result(true);
			} else if (call.equals("GET /user")) {
				reply = result(new JSONObject().put("id", user.id).put("username", user.username)
						.put("givenname", user.givenname).put("surname", user.surname).put("sex", user.sex)
						.put("country", user.country).put("language", user.language)
						.put("birthday", user.birthday).put("premium", false));
			} else if (call.equals("POST /user")) {
				reply = edit(user, params);
			} else if (call.equals("GET /user/hash")) {
				reply = result(Integer.toHexString((user.id + ":" + user.email).hashCode()));
			} else if (call.equals("GET /subscription/premium")) {
				reply = result(new JSONObject().put("userid", user.id).put("premium", false));
			} else if (call.equals("GET /subscription")) {
				reply = result(new JSONArray());
			} else if (call.equals("POST /subscription/premium/google")) {
				reply = params.containsKey("pd") && params.containsKey("ds") ? result(false) : error("missing_purchase");
			} else if (call.equals("POST /subscription/premium/session")) {
				reply = result(new JSONObject().put("id", user.id)
						.put("message", exchange.getRemoteAddress().getAddress().getHostAddress())
						.put("premium", false).put("premium-session", false));
			} else if (call.equals("POST /subscription/premium/session/delete")) {
				reply = result(true);
			} else {
				reply = error("not_found");
			}
			StandIns.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.ISO_8859_1));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The account of the request's session cookie, or null. */
	private Account session(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String cookie : (cookies == null ? "" : cookies).split(";\\s*")) {
			if (cookie.startsWith("sid=")) {
				return sessions.get(cookie.substring(4));
			}
		}
		return null;
	}

	private void startSession(HttpExchange exchange, Account account) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, account);
		exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
	}

	private JSONObject login(HttpExchange exchange, String email, String password) throws JSONException {
		Account account = accounts.get(email);
		if (account == null || !account.password.equals(password)) {
			return error("wrong_credentials");
		}
		startSession(exchange, account);
		return result(new JSONObject().put("id", account.id).put("username", account.username)
				.put("status", account.status).put("language", account.language).put("premium", false));
	}

	private boolean exists(String value) {
		for (Account account : accounts.values()) {
			if (account.email.equals(value) || account.username.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Registers the account of the form; null when it did, else the error reply. */
	private JSONObject register(Map<String, String> params, String email) throws JSONException {
		String username = params.get("un"), password = params.get("p");
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			return error("missing_fields");
		}
		if (exists(email) || exists(username)) {
			return error("already_registered");
		}
		if (!password.equals(params.get("cp"))) {
			return error("passwords_not_the_same");
		}
		store(addAccount(email, password, username), params);
		return null;
	}

	/** A new password needs the old one and its confirmation. */
	private JSONObject edit(Account account, Map<String, String> params) throws JSONException {
		String password = params.get("p");
		if (password != null && !account.password.equals(params.get("op"))) {
			return error("wrong_password");
		}
		if (password != null && !password.equals(params.get("cp"))) {
			return error("passwords_not_the_same");
		}
		account.password = password != null ? password : account.password;
		store(account, params);
		return result(true);
	}

	/** Takes the personal fields the form holds. */
	private void store(Account account, Map<String, String> params) {
		account.givenname = params.getOrDefault("gn", account.givenname);
		account.surname = params.getOrDefault("sn", account.surname);
		account.sex = params.getOrDefault("se", account.sex);
		account.country = params.getOrDefault("co", account.country);
		account.language = params.getOrDefault("la", account.language);
		account.birthday = params.getOrDefault("bi", account.birthday);
	}

	static JSONObject result(Object value) throws JSONException {
		return new JSONObject().put("result", value);
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONArray().put(message));
	}
}
