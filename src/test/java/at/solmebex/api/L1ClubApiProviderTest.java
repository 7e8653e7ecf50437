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
import standin.SignInServer;
import standin.StandIns;

/** The API calls against the sign-in stand-in: each with its good reply and one error. */
@RunWith(RobolectricTestRunner.class)
public class L1ClubApiProviderTest {

	static final String NOT_LOGGED_IN = "onError[[not_logged_in]]";
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Calls calls = new Calls();

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	@Test
	public void login() throws Exception {
		L1ClubApiProvider.login(ctx, "manager@example.org", "wrong", calls.of(L1ClubOnLoginListener.class));
		assertEquals("onError[[wrong_credentials]]", calls.next());
		L1ClubApiProvider.login(ctx, "manager@example.org", "geheim123", calls.of(L1ClubOnLoginListener.class));
		assertEquals("onSuccessfulLogin[1, Manager, classic, de, false]", calls.next());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Calls.logIn(ctx);
		L1ClubApiProvider.logout(ctx, calls.of(L1ClubOnLogoutListener.class));
		assertEquals("onSuccessLogout", calls.next());
		L1ClubApiProvider.logout(ctx, calls.of(L1ClubOnLogoutListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
	}

	@Test
	public void isLoggedIn() throws Exception {
		L1ClubApiProvider.isloggedIn(ctx, calls.of(L1ClubOnIsLoggedInListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.isloggedIn(ctx, calls.of(L1ClubOnIsLoggedInListener.class));
		assertEquals("onIsLoggedIn", calls.next());
	}

	@Test
	public void registerAddsAnAccount() throws Exception {
		L1ClubApiProvider.register(ctx, "neu@example.org", "passwort", "passwort", "Neu", "f", "07-03-1990", "en", "CH", "1",
				calls.of(L1ClubOnRegistrationListener.class));
		assertEquals("onSuccessfulRegistration", calls.next());
		SignInServer.Account account = StandIns.signIn().account("neu@example.org");
		assertEquals("Neu passwort f 07-03-1990 en CH", account.username + " " + account.password + " " + account.sex + " "
				+ account.birthday + " " + account.language + " " + account.country);
		L1ClubApiProvider.register(ctx, "neu@example.org", "passwort", "passwort", "Neu2", "f", "07-03-1990", "en", "CH", "1",
				calls.of(L1ClubOnRegistrationListener.class));
		assertEquals("onError[[already_registered]]", calls.next());
	}

	@Test
	public void registerForPaymentStartsAClassicSession() throws Exception {
		L1ClubApiProvider.registerForPayment(ctx, "neu@example.org", "passwort", "passwort", "Neu", "m", "07-03-1990", "de",
				"AT", "0", calls.of(L1ClubOnRegistrationForPaymentListener.class));
		assertEquals("onSuccessfulRegistration[2, Neu, classic, false]", calls.next());
		L1ClubApiProvider.isloggedIn(ctx, calls.of(L1ClubOnIsLoggedInListener.class));
		assertEquals("onIsLoggedIn", calls.next());
		L1ClubApiProvider.registerForPayment(ctx, "neu2@example.org", "passwort", "anders", "Neu2", "m", "07-03-1990", "de",
				"AT", "0", calls.of(L1ClubOnRegistrationForPaymentListener.class));
		assertEquals("onError[[passwords_not_the_same]]", calls.next());
	}

	@Test
	public void resetPassword() throws Exception {
		L1ClubApiProvider.resetPassword(ctx, "manager@example.org", calls.of(L1ClubOnPasswordResetListener.class));
		assertEquals("onSuccessfulReset", calls.next());
		assertEquals("[manager@example.org]", StandIns.signIn().resets.toString());
		L1ClubApiProvider.resetPassword(ctx, "niemand@example.org", calls.of(L1ClubOnPasswordResetListener.class));
		assertEquals("onError[[unknown_email]]", calls.next());
	}

	@Test
	public void getUserdata() throws Exception {
		L1ClubApiProvider.getUserdata(ctx, calls.of(L1ClubOnGetUserdataListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		StandIns.signIn().account("manager@example.org").givenname = "Maria";
		Calls.logIn(ctx);
		L1ClubApiProvider.getUserdata(ctx, calls.of(L1ClubOnGetUserdataListener.class));
		assertEquals("onUserdataReceived[1, Manager, Maria, , , , de, , false]", calls.next());
	}

	@Test
	public void editUserdataAndPassword() throws Exception {
		Calls.logIn(ctx);
		L1ClubApiProvider.editUserdata(ctx, "Maria", "Muster", null, null, null, "f", "01-02-1980", "en", "DE",
				calls.of(L1ClubOnEditUserdataListener.class));
		assertEquals("onSuccessfulEdited", calls.next());
		L1ClubApiProvider.editUserdata(ctx, null, null, "falsch", "neu12345", "neu12345", null, null, null, null,
				calls.of(L1ClubOnEditUserdataListener.class));
		assertEquals("onError[[wrong_password]]", calls.next());
		SignInServer.Account account = StandIns.signIn().account("manager@example.org");
		assertEquals("Maria Muster f 01-02-1980 en DE geheim123", account.givenname + " " + account.surname + " " + account.sex
				+ " " + account.birthday + " " + account.language + " " + account.country + " " + account.password);
	}

	@Test
	public void existenceOfEmailAndUsername() throws Exception {
		L1ClubApiProvider.isMailAvailable(ctx, "manager@example.org", calls.of(L1ClubOnDataExistenceCheckedListener.class));
		assertEquals("isNotAvailable[email]", calls.next());
		L1ClubApiProvider.isUsernameAvailable(ctx, "Manager", calls.of(L1ClubOnDataExistenceCheckedListener.class));
		assertEquals("isNotAvailable[username]", calls.next());
		L1ClubApiProvider.isUsernameAvailable(ctx, "Neu", calls.of(L1ClubOnDataExistenceCheckedListener.class));
		assertEquals("isAvailable", calls.next());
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
		assertEquals("onSubscriptionDetailsReceived[[], [], [], [], [], [], [], []]", calls.next());
	}

	@Test
	public void subscribePremiumStaysUnpaid() throws Exception {
		L1ClubApiProvider.subscribePremium(ctx, "{}", "signature", calls.of(L1ClubOnSubscribePremiumListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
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
		assertEquals("onSessionCreated[1, 127.0.0.1, false, false]", calls.next());
		L1ClubApiProvider.deletePremiumSession(ctx, calls.of(L1ClubOnPremiumSessionDeletedListener.class));
		assertEquals("onSessionDeleted[true]", calls.next());
	}

	@Test
	public void payload() throws Exception {
		L1ClubApiProvider.getPayload(ctx, calls.of(L1ClubOnPayloadReceivedListener.class));
		assertEquals(NOT_LOGGED_IN, calls.next());
		Calls.logIn(ctx);
		L1ClubApiProvider.getPayload(ctx, calls.of(L1ClubOnPayloadReceivedListener.class));
		assertEquals("onPayloadReceived[" + Integer.toHexString("1:manager@example.org".hashCode()) + "]", calls.next());
	}
}
