/*
 * Checks how the library gates actions on a login, against the sign-in server that
 * StandIns.start() runs, and how its broadcasts reach their receivers. The local login check, a
 * click listener and a web view client each look at the stored current account and then ask the
 * server. Every listener is a proxy from one shared Calls, whose next() pumps the main looper
 * until a callback arrives and returns it as "name[args]". The last test registers the four
 * receivers, fires intents through L1ClubIntentBuilder and reads back which listeners were called,
 * in order.
 */
package at.solmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import at.solmebex.accounts.L1ClubAccountProvider.AccountData;
import at.solmebex.accounts.L1ClubAccountSettings;
import at.solmebex.api.L1ClubLoginSettings;
import at.solmebex.api.callbacks.L1ClubOnIsLoggedInListener;
import at.solmebex.fragments.postapicallbacks.L1ClubOnPostIsLoggedInListener;
import at.solmebex.login.view.L1ClubOnClickListener;
import at.solmebex.receivers.L1ClubFinishReceiver;
import at.solmebex.receivers.L1ClubOpenWaitingroomReceiver;
import at.solmebex.receivers.L1ClubPaymentRequestReceiver;
import at.solmebex.receivers.L1ClubRestorePremiumReceiver;
import at.solmebex.utils.L1ClubIntentBuilder;
import at.solmebex.webkit.L1ClubWebViewClient;
import standin.StandIns;

/** The local login check, the login-gated click listeners and web view client, and the library's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class L1ClubLoginGateAndReceiversTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * One recorder behind every listener a test creates, so next() returns callbacks from all of
	 * them in the order they arrived.
	 */
	private final Calls calls = new Calls();
	/**
	 * Holds the allowedToContinue or loggedIn flags that the overridden hooks receive; tests
	 * compare its toString form, such as [false, true].
	 */
	private final List<Boolean> allowed = new ArrayList<Boolean>();

	/**
	 * Runs before every test, so each one starts from the server state that StandIns.start() sets
	 * up.
	 */
	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Stores the stand-in's account as the current one. */
	private void storeAccount() {
		// Email and password match the account that Calls.logIn signs in with, so a server check
		// for this stored account can succeed once that login has run.
		AccountData data = new AccountData();
		data.email = "manager@example.org";
		data.password = "geheim123";
		L1ClubAccountSettings.setCurrentAccountData(ctx, data);
	}

	@Test
	public void loginCheckAsksTheServerForAStoredAccount() throws Exception {
		// Both proxies record into the same calls, so the recorded name shows which callback
		// fired.
		L1ClubOnPostIsLoggedInListener post = calls.of(L1ClubOnPostIsLoggedInListener.class);
		// With no account stored, the check returns false and reports onIsLoggedInResult with
		// false.
		assertFalse(L1ClubLoginSettings.checkAccountDataAndIfItIsTimeToCheckLoginAndFireCallback(ctx, post,
				calls.of(L1ClubOnIsLoggedInListener.class)));
		assertEquals("onIsLoggedInResult[false]", calls.next());
		storeAccount();
		Calls.logIn(ctx);
		// With an account stored and a session open, the same check returns true and fires
		// onIsLoggedIn, which has no arguments, so its recorded text has no brackets.
		assertTrue(L1ClubLoginSettings.checkAccountDataAndIfItIsTimeToCheckLoginAndFireCallback(ctx, post,
				calls.of(L1ClubOnIsLoggedInListener.class)));
		assertEquals("onIsLoggedIn", calls.next());
	}

	@Test
	public void clickListenerLetsAStoredAccountOnAndClearsItWhenTheServerSaysNo() throws Exception {
		L1ClubOnClickListener listener = new L1ClubOnClickListener(ctx) {
			public void onClubClick(View v, boolean allowedToContinue) {
				allowed.add(allowedToContinue);
			}

			public void onRedirectedToWaitingroom(String url) {
			}
		};
		// A click with no stored account gives false; after storeAccount the same click gives true
		// at once, even though no login was done.
		listener.onClick(null);
		storeAccount();
		listener.onClick(null);
		assertEquals("[false, true]", allowed.toString());
		// The server's rejection comes back in the background, so waitFor pumps the looper, for at
		// most 800 rounds of 25 ms (20 s), until the listener has cleared the stored account.
		Calls.waitFor(() -> L1ClubAccountSettings.getCurrentAccountData(ctx) == null);
		assertNull(L1ClubAccountSettings.getCurrentAccountData(ctx));
	}

	@Test
	public void webViewClientAllowsWhenSignedInAndClearsWhenTheServerSaysNo() throws Exception {
		L1ClubWebViewClient client = new L1ClubWebViewClient(ctx, calls.of(L1ClubOnPostIsLoggedInListener.class)) {
			public boolean shouldOverrideUrlLoading(WebView view, String url, boolean loggedIn) {
				allowed.add(loggedIn);
				return false;
			}

			public void onRedirectedToWaitingroom(String url) {
			}
		};
		storeAccount();
		// An account is stored and a session is open, so the first URL load is checked as logged
		// in and the server confirms it with true.
		Calls.logIn(ctx);
		client.shouldOverrideUrlLoading(null, "https://club.example/");
		assertEquals("onIsLoggedInResult[true]", calls.next());
		// Calling StandIns.start() again ends that session, so the server's next answer is false.
		StandIns.start();
		client.shouldOverrideUrlLoading(null, "https://club.example/");
		assertEquals("onIsLoggedInResult[false]", calls.next());
		// The hook got true both times, because the stored account was still there when the second
		// URL loaded; only the server's false answer then removes it.
		assertEquals("[true, true]", allowed.toString());
		assertNull(L1ClubAccountSettings.getCurrentAccountData(ctx));
	}

	@Test
	public void receiversGetWhatTheIntentBuilderSends() throws Exception {
		L1ClubFinishReceiver finish = new L1ClubFinishReceiver();
		finish.setL1ClubOnFinishReceivedListener(calls.of(L1ClubFinishReceiver.L1ClubFinishReceivedListener.class));
		L1ClubFinishReceiver.register(ctx, finish);
		L1ClubOpenWaitingroomReceiver waitingroom = new L1ClubOpenWaitingroomReceiver();
		waitingroom.setOpenWaitingRoomReceivedListener(calls.of(L1ClubOpenWaitingroomReceiver.L1ClubOpenWaitingRoomReceivedListener.class));
		L1ClubOpenWaitingroomReceiver.register(ctx, waitingroom);
		L1ClubPaymentRequestReceiver payment = new L1ClubPaymentRequestReceiver();
		payment.setL1ClubOnPaymentRequestListener(calls.of(L1ClubPaymentRequestReceiver.L1ClubPaymentRequestReceivedListener.class));
		L1ClubPaymentRequestReceiver.register(ctx, payment);
		L1ClubRestorePremiumReceiver restore = new L1ClubRestorePremiumReceiver();
		restore.setL1ClubOnPaymentRequestListener(calls.of(L1ClubRestorePremiumReceiver.L1ClubRestoreRequestReceivedListener.class));
		L1ClubRestorePremiumReceiver.register(ctx, restore);

		// A null URL produces no callback; if it did, next() would return it before the one
		// carrying the URL.
		L1ClubIntentBuilder.fireWaitingroomRequested(ctx, null);
		L1ClubIntentBuilder.fireWaitingroomRequested(ctx, "https://club.example/waitingroom");
		L1ClubIntentBuilder.fireFinishClub(ctx);
		// After unregister, the second fireFinishClub reaches no listener, so exactly one
		// onFinishReceived comes before the payment callback.
		L1ClubFinishReceiver.unregister(ctx, finish);
		L1ClubIntentBuilder.fireFinishClub(ctx);
		L1ClubIntentBuilder.firePaymentRequested(ctx);
		L1ClubIntentBuilder.fireRestorePremiumRequest(ctx);
		// Broadcasts are delivered on the main looper; idling it delivers the queued ones before
		// next() reads them in the order they were sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onOpenWaitingroom[https://club.example/waitingroom]", calls.next());
		// These listeners receive an Intent, so the recorded text is the Intent's toString; only
		// its leading action part is compared.
		assertTrue(calls.next().startsWith("onFinishReceived[Intent { act=at.solmebex.actions.ACTION_L1CLUB_FINISH"));
		assertTrue(calls.next().startsWith("onPaymentRequestReceived[Intent { act=at.solmebex.actions.ACTION_L1CLUB_PAYMENTREQUEST"));
		assertTrue(calls.next().startsWith("onRestoreRequestReceived[Intent { act=at.solmebex.actions.ACTION_L1CLUB_RESTOREPREMIUM"));
	}
}
