/*
 * Stand-in for the L1Club sign-in service (https://api.club.example/sp/test/api/v2) and the login
 * portal's logout (https://login.portal.example/index.php?o=logout): a sign-in service is not rebuilt.
 * It knows its accounts in memory, checks passwords and keeps the session in a cookie. Premium stays
 * false for every account, as an unpaid billing answer would have it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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

		Account(int id, String email, String password, String username) {
			this.id = id;
			this.email = email;
			this.password = password;
			this.username = username;
		}
	}

	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, Account> sessions = new HashMap<String, Account>();

	SignInServer() {
		addAccount("manager@example.org", "geheim123", "Manager");
	}

	public Account addAccount(String email, String password, String username) {
		Account account = new Account(accounts.size() + 1, email, password, username);
		accounts.put(email, account);
		return account;
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIns.params(exchange);
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		try {
			Object reply;
			if (path.equals("/index.php") && "logout".equals(params.get("o"))) {
				reply = new JSONObject().put("status", "1").put("loggedout", "1");
			} else if (method.equals("POST") && path.equals(API + "/session")) {
				reply = login(exchange, params.get("e"), params.get("p"));
			} else {
				reply = error("not_found");
			}
			StandIns.reply(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.ISO_8859_1));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private JSONObject login(HttpExchange exchange, String email, String password) throws JSONException {
		Account account = accounts.get(email);
		if (account == null || !account.password.equals(password)) {
			return error("wrong_credentials");
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, account);
		exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
		return new JSONObject().put("result", new JSONObject().put("id", account.id).put("username", account.username)
				.put("status", account.status).put("language", account.language).put("premium", false));
	}

	static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONArray().put(message));
	}
}
