/*
 * Stand-in for the game's server (the /mobil/*.php requests of the app; a game's server is not
 * rebuilt): it answers from a small in-memory state that its answers change.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class GameServer {

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIns.params(exchange);
		String path = exchange.getRequestURI().getPath();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		if (path.equals("/mobil/login.php") && "login".equals(params.get("action"))) {
			xml.append("<item><errormessage>noerror</errormessage><phone_session>")
					.append(UUID.randomUUID()).append("</phone_session></item>");
		} else {
			StandIns.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		xml.append("</result>");
		StandIns.reply(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}
}
