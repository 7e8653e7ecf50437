/*
 * Checks that LaolaSecurity.encrypt turns a string with umlauts into a different string that
 * decrypt restores exactly, and that decrypt gives null for plain text it never encrypted.
 */
package at.cyvovio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaolaSecurityTest {

	@Test
	public void encryptsAndDecrypts() {
		String secret = LaolaSecurity.encrypt("passwort äöü");
		assertNotEquals("passwort äöü", secret);
		assertEquals("passwort äöü", LaolaSecurity.decrypt(secret));
		assertNull(LaolaSecurity.decrypt("not encrypted"));
	}
}
