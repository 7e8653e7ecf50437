/*
 * The service's binder exposes an authenticator that is built in onCreate, and AccountManager
 * calls reach it through that binder. addAccount answers with an intent for
 * L1ClubAccountAuthenticatorActivity that carries the response, so that activity answers the
 * request itself. Editing properties and getting tokens throw; feature queries always answer
 * false.
 */
package at.solmebex.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The AccountManager's authenticator of the club account type (res/xml/authenticator.xml):
 * adding an account opens L1ClubAccountAuthenticatorActivity; the library keeps no tokens.
 */
public class L1ClubAuthenticatorService extends Service {

	/**
	 * Static nested class; it keeps the context only to build the activity intent.
	 */
	public static class Authenticator extends AbstractAccountAuthenticator {

		private final Context mCtx;

		public Authenticator(Context ctx) {
			super(ctx);
			mCtx = ctx;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) {
			Intent intent = new Intent(mCtx, L1ClubAccountAuthenticatorActivity.class);
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle result = new Bundle();
			// A bundle with KEY_INTENT makes AccountManager start that activity instead of taking
			// a result here.
			result.putParcelable(AccountManager.KEY_INTENT, intent);
			return result;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
			Bundle result = new Bundle();
			// Every feature query is answered false, whatever features are asked for.
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
			return result;
		}
	}

	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per service instance, so every bind gets the binder of this one
		// authenticator.
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}
}
