/*
 * Exercises the LaolaHttpHelper instance against a local TestServer that serves fixed replies and
 * records each request and body. The first test posts a form and then does a GET with the same
 * helper. That GET must carry the cookie set by the post, so the helper keeps cookies between
 * calls. The other tests cover a JSON body post and reading Last-Modified through a HEAD request.
 */
package at.cyvovio.data.dataio.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.cyvovio.app.TestServer;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaolaHttpHelperTest {

	private TestServer server;
	private LaolaHttpHelper helper;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		helper = LaolaHttpHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void formPostSetsASessionCookieThatTheNextGetCarries() throws Exception {
		server.put("/login", "welcome", "text/plain").headers.put("Set-Cookie", "SID=abc123; Path=/");
		server.put("/account", "{\"name\":\"Max\"}", "application/json");

		String reply = helper.getStringFromResponse(helper.sendHttpPost(server.url("/login"),
				Arrays.<NameValuePair>asList(new BasicNameValuePair("user", "max mustermann")), null));
		// getStringFromResponse ends the body line with a newline, so the reply welcome comes back
		// with a trailing newline.
		assertEquals("welcome\n", reply);
		// The form body is URL encoded, so the space becomes a plus.
		assertEquals("user=max+mustermann", server.bodies.get(0));

		JSONObject account = helper.getJSONFromResponse(helper.sendHttpGet(server.url("/account"),
				new BasicHeader[] { new BasicHeader("X-Client", "blm") }));
		assertEquals("Max", account.getString("name"));
		// Request index 1 is the GET, which must send the SID cookie from the login reply
		// alongside the caller's extra header.
		assertTrue(server.requests.get(1).getRequestHeaders().getFirst("Cookie").contains("SID=abc123"));
		assertEquals("blm", server.requests.get(1).getRequestHeaders().getFirst("X-Client"));
	}

	@Test
	public void jsonPostSendsTheBody() throws Exception {
		server.put("/rate", "{\"ok\":true}", "application/json");
		JSONObject reply = helper.getJSONFromResponse(helper.sendHttpRequestWithPostJsonBody(server.url("/rate"),
				new JSONObject().put("stars", 5), null));
		assertTrue(reply.getBoolean("ok"));
		assertEquals(5, new JSONObject(server.bodies.get(0)).getInt("stars"));
	}

	@Test
	public void headerDateIsLastModifiedOrADash() throws Exception {
		server.put("/feed.xml", "<x/>", "text/xml").headers.put("Last-Modified", "Sat, 12 Dec 2026 10:00:00 GMT");
		assertEquals("Sat, 12 Dec 2026 10:00:00 GMT", helper.getHttpHeaderDate(server.url("/feed.xml"), 2000));
		// Only headers are fetched for the date, so the server sees a HEAD request.
		assertEquals("HEAD", server.requests.get(0).getRequestMethod());
		// A path the server has no reply for gives a dash instead of a date.
		assertEquals("-", helper.getHttpHeaderDate(server.url("/missing.xml"), 2000));
	}
}
