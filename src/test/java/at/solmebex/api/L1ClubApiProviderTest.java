/*
 * Calls each L1ClubApiProvider method directly against the sign-in server that StandIns.start()
 * runs before every test, with a Calls proxy as the listener. next() waits for the single
 * callback, and the test compares its "name[args]" text. Most tests first call without a session,
 * expecting the not_logged_in error, then log in with Calls.logIn and expect the good reply. A
 * session opened by a login or a registration holds for the later calls in the same test.
 */
package at.solmebex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.solmebex.Calls;
import at.solmebex.api.callbacks.*;
import standin.StandIns;

/** The API calls that no screen makes, against the sign-in stand-in: each with its good reply and one error. */
@RunWith(RobolectricTestRunner.class)
public class L1ClubApiProviderTest {

	/**
	 * An error arrives as a String[], printed by deepToString inside the call's own brackets,
	 * hence the double brackets.
	 */
	static final String NOT_LOGGED_IN = "onError[[not_logged_in]]";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calls calls = new Calls();

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void registerForPaymentStartsAClassicSession() throws Exception {
		L1ClubApiProvider.registerForPayment(ctx, "neu@example.org", "passwort", "passwort", "Neu", "m", "07-03-1990", "de",
				"AT", "0", calls.of(L1ClubOnRegistrationForPaymentListener.class));
		// The reply gives id 2 and the classic membership; the registration also opens a session,
		// since the next isloggedIn answers onIsLoggedIn.
		assertEquals("onSuccessfulRegistration[2, Neu, classic, false]", calls.next());
		L1ClubApiProvider.isloggedIn(ctx, calls.of(L1ClubOnIsLoggedInListener.class));
		assertEquals("onIsLoggedIn", calls.next());
		L1ClubApiProvider.registerForPayment(ctx, "neu2@example.org", "passwort", "anders", "Neu2", "m", "07-03-1990", "de",
				"AT", "0", calls.of(L1ClubOnRegistrationForPaymentListener.class));
		// Password and confirmation differ, so the server refuses with passwords_not_the_same.
		assertEquals("onError[[passwords_not_the_same]]", calls.next());
	}

	@Test
	public void resetPassword() throws Exception {
		L1ClubApiProvider.resetPassword(ctx, "manager@example.org", calls.of(L1ClubOnPasswordResetListener.class));
		assertEquals("onSuccessfulReset", calls.next());
		// The server's resets list holds the email of the one reset made so far.
		assertEquals("[manager@example.org]", StandIns.signIn().resets.toString());
		L1ClubApiProvider.resetPassword(ctx, "niemand@example.org", calls.of(L1ClubOnPasswordResetListener.class));
		// An email the server does not know gives unknown_email.
		assertEquals("onError[[unknown_email]]", calls.next());
	}

	@Test
	public void getUserdataWithoutASession() throws Exception {
		// No login happens in this test, so the user data is refused.
		L1ClubApiProvider.getUserdata(ctx, calls.of(L1ClubOnGetUserdataListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
	}

	@Test
	public void checkForPremiumIsFalse() throws Exception {
		L1ClubApiProvider.checkForPremium(ctx, calls.of(L1ClubOnCheckForPremiumListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.checkForPremium(ctx, calls.of(L1ClubOnCheckForPremiumListener.class));
		assertEquals("onCheckForPremium[false, 1]", calls.next());
	}

	@Test
	public void getSubscriptionsOfAClassicMember() throws Exception {
		L1ClubApiProvider.getSubscriptions(ctx, calls.of(L1ClubOnGetSubscriptionsListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.getSubscriptions(ctx, calls.of(L1ClubOnGetSubscriptionsListener.class));
		// A classic member gets eight empty lists.
		assertEquals("onSubscriptionDetailsReceived[[], [], [], [], [], [], [], []]", calls.next());
	}

	@Test
	public void subscribePremiumStaysUnpaid() throws Exception {
		L1ClubApiProvider.subscribePremium(ctx, "{}", "signature", calls.of(L1ClubOnSubscribePremiumListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		// With a session, the purchase data is accepted but the membership stays unpaid, reported
		// as false.
		L1ClubApiProvider.subscribePremium(ctx, "{}", "signature", calls.of(L1ClubOnSubscribePremiumListener.class));
		assertEquals("onPremiumSubscribed[false]", calls.next());
	}

	@Test
	public void premiumSessionStartAndEnd() throws Exception {
		L1ClubApiProvider.createPremiumSession(ctx, calls.of(L1ClubOnPremiumSessionCreatedListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		L1ClubApiProvider.deletePremiumSession(ctx, calls.of(L1ClubOnPremiumSessionDeletedListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.createPremiumSession(ctx, calls.of(L1ClubOnPremiumSessionCreatedListener.class));
		// The second value differs from session to session, so the regex accepts any non-empty
		// text there.
		assertTrue(calls.next().matches("onSessionCreated\\[1, .+, false, false\\]"));
		L1ClubApiProvider.deletePremiumSession(ctx, calls.of(L1ClubOnPremiumSessionDeletedListener.class));
		assertEquals("onSessionDeleted[true]", calls.next());
	}

	@Test
	public void payload() throws Exception {
		L1ClubApiProvider.getPayload(ctx, calls.of(L1ClubOnPayloadReceivedListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.getPayload(ctx, calls.of(L1ClubOnPayloadReceivedListener.class));
		// The payload is checked only for being one run of word characters.
		assertTrue(calls.next().matches("onPayloadReceived\\[\\w+\\]"));
	}
}
