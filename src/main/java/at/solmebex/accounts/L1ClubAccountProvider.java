/*
 * Keeps the app's accounts in Android's AccountManager and mirrors the logged-in one into
 * preferences through L1ClubAccountSettings. AccountData carries the profile fields and copies
 * them to and from AccountManager user data, with USERDATA_EXTRAS strings as the keys. One
 * provider instance per Context caches the selected Account, and its constructor restores that
 * selection from the stored current-account data. loginAccount first adds or updates the system
 * account, then stores the data as current and notifies the listener. removeAccount removes the
 * account asynchronously and clears the stored data only if that account was the current one.
 */
package at.solmebex.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import at.solmebex.fragments.postapicallbacks.L1ClubOnPostLoginListener;

public class L1ClubAccountProvider {

	/**
	 * Receives true only when AccountManager reports the removal finished, was not cancelled and
	 * returned true; any other outcome, including an exception while reading the result, gives
	 * false.
	 */
	public static interface OnAccountRemovedListener {
		public void onRemoved(boolean removed);
	}

	public static interface OnReturnToAppClickListener {
		public void onReturnClicked();
	}

	/**
	 * Each constant's toString is the key used both in AccountManager user data and in
	 * L1ClubAccountSettings preferences, so changing a key string leaves values already stored
	 * under the old key unreadable.
	 */
	public static enum USERDATA_EXTRAS {
		USER_NAME_KEY("usr_name"), USERID_KEY("usr_id"), GIVENNAME_KEY(
				"givenname"), SURNAME_KEY("surname"), STATUS_KEY("status"), LANGUAGE_KEY(
				"language"), SEX_KEY("sex"), BIRTHDATE_KEY("birthdate"), COUNTRY_KEY(
				"country"), PREMIUM_KEY("premium");

		private String key = null;

		private USERDATA_EXTRAS(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return this.key;
		}
	};

	public static class AccountData {

		public String email = null;
		/**
		 * -1 marks an unknown id; the AccountManager constructor falls back to it when the stored
		 * id is missing or not a number.
		 */
		public int userid = -1;
		public String givenname = null;
		public String surname = null;
		public String status = null;
		public String language = null;

		public boolean premium = false;

		public String username = null;
		public String password = null;
		public String sex = null;

		public String country = null;
		public String birthdate = null;

		public AccountData() {
		};

		/**
		 * Email and password come from the account itself, not from user data. Integer.parseInt
		 * throws on null or text, so "42" gives 42 while a missing or "abc" id gives -1.
		 * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing premium
		 * entry reads as false.
		 */
		public AccountData(AccountManager am, Account account) {
			this.email = account.name;
			this.password = am.getPassword(account);
			String _userid = am.getUserData(account, USERDATA_EXTRAS.USERID_KEY
					.toString());

			try {
				this.userid = Integer.parseInt(_userid);
			} catch (Exception e) {
				this.userid = -1;
			}

			this.username = am.getUserData(account,
					USERDATA_EXTRAS.USER_NAME_KEY.toString());
			this.givenname = am.getUserData(account,
					USERDATA_EXTRAS.GIVENNAME_KEY.toString());
			this.surname = am.getUserData(account,
					USERDATA_EXTRAS.SURNAME_KEY.toString());
			this.status = am.getUserData(account,
					USERDATA_EXTRAS.STATUS_KEY.toString());
			this.language = am.getUserData(account,
					USERDATA_EXTRAS.LANGUAGE_KEY.toString());
			this.sex = am.getUserData(account,
					USERDATA_EXTRAS.SEX_KEY.toString());
			this.country = am.getUserData(account,
					USERDATA_EXTRAS.COUNTRY_KEY.toString());
			this.birthdate = am.getUserData(account,
					USERDATA_EXTRAS.BIRTHDATE_KEY.toString());

			String _premium = am.getUserData(account,
					USERDATA_EXTRAS.PREMIUM_KEY.toString());
			this.premium = Boolean.parseBoolean(_premium);

		}

		/**
		 * Builds the initial user data for addAccountExplicitly; everything is stored as a string,
		 * so userid -1 becomes "-1" and premium becomes "true" or "false". Email and password are
		 * left out because they are the account name and password.
		 */
		public Bundle generateUserData() {
			Bundle userData = new Bundle();
			userData.putString(USERDATA_EXTRAS.USERID_KEY.toString(),
					this.userid + "");

			userData.putString(USERDATA_EXTRAS.GIVENNAME_KEY.toString(),
					this.givenname);
			userData.putString(USERDATA_EXTRAS.SURNAME_KEY.toString(),
					this.surname);
			userData.putString(USERDATA_EXTRAS.LANGUAGE_KEY.toString(),
					this.language);
			userData.putString(USERDATA_EXTRAS.SEX_KEY.toString(), this.sex);

			userData.putString(USERDATA_EXTRAS.COUNTRY_KEY.toString(),
					this.country);
			userData.putString(USERDATA_EXTRAS.BIRTHDATE_KEY.toString(),
					this.birthdate);

			userData.putString(USERDATA_EXTRAS.STATUS_KEY.toString(),
					this.status);

			userData.putString(USERDATA_EXTRAS.USER_NAME_KEY.toString(),
					this.username);
			userData.putString(USERDATA_EXTRAS.PREMIUM_KEY.toString(),
					Boolean.toString(premium));
			return userData;
		}

		/**
		 * Writes the same keys as generateUserData into an account that already exists; the key
		 * sets here, in generateUserData and in the constructor must stay in step.
		 */
		public void writeAccountDataInAccount(AccountManager am, Account acc) {
			am.setUserData(acc, USERDATA_EXTRAS.USERID_KEY.toString(),
					this.userid + "");
			am.setUserData(acc, USERDATA_EXTRAS.LANGUAGE_KEY.toString(),
					this.language);
			am.setUserData(acc, USERDATA_EXTRAS.SEX_KEY.toString(), this.sex);
			am.setUserData(acc, USERDATA_EXTRAS.BIRTHDATE_KEY.toString(),
					this.birthdate);
			am.setUserData(acc, USERDATA_EXTRAS.COUNTRY_KEY.toString(),
					this.country);
			am.setUserData(acc, USERDATA_EXTRAS.STATUS_KEY.toString(),
					this.status);
			am.setUserData(acc, USERDATA_EXTRAS.USER_NAME_KEY.toString(),
					this.username);
			am.setUserData(acc, USERDATA_EXTRAS.GIVENNAME_KEY.toString(),
					this.givenname);
			am.setUserData(acc, USERDATA_EXTRAS.SURNAME_KEY.toString(),
					this.surname);
			am.setUserData(acc, USERDATA_EXTRAS.PREMIUM_KEY.toString(),
					Boolean.toString(premium));
		}

		@Override
		public String toString() {
			return "email:" + this.email + "\n" + "password:" + this.password
					+ "\n" + "userid:" + this.userid + "\n" + "username:"
					+ this.username + "\n";
		}

		/**
		 * Compares only email, password, userid and username; the other profile fields are
		 * ignored.
		 */
		public boolean equals(AccountData other) {
			return this.email.equals(other.email)
					&& this.password.equals(other.password)
					&& this.userid == other.userid
					&& this.username.equals(other.username);
		}
	};

	/**
	 * Type given to new accounts; getAccount searches by the same literal, so the two must match.
	 */
	private static final String accountType = "at.cyvovio.CYVOVIO.account";
	private static L1ClubAccountProvider instance = null;
	/**
	 * Account selected through setAccount, or null when none is selected or the email was not
	 * found.
	 */
	private Account currAcc = null;
	private AccountManager accManager = null;
	@SuppressWarnings("unused")
	private Context ctx = null;

	/**
	 * If preferences hold a current account, it is selected here, so a fresh instance starts with
	 * the logged-in account.
	 */
	private L1ClubAccountProvider(Context ctx) {
		this.ctx = ctx;
		this.accManager = AccountManager.get(ctx);

		AccountData _data = L1ClubAccountSettings
				.getCurrentAccountData(this.ctx);
		if (_data != null)
			setAccount(_data.email);
	}

	/**
	 * The cached instance is replaced whenever a different Context object is passed (compared by
	 * reference), which resets the selection to whatever preferences hold.
	 */
	public static L1ClubAccountProvider getInstance(Context ctx) {
		if (instance == null || instance.ctx != ctx)
			instance = new L1ClubAccountProvider(ctx);
		return (instance);
	}

	/**
	 * The cached selection is reused when its name matches; otherwise all accounts of this type
	 * are scanned by name. Returns null when nothing matches.
	 */
	public Account getAccount(String email) {

		Account currAcc = null;

		if ((this.currAcc != null) && (this.currAcc.name.equals(email))) {
			// die Sessiondaten vom aktuellen Account-Objekt passen drüber
			// foam ned mia an Account in der Accountsmanager Datenbank suchen
			currAcc = this.currAcc;
		} else {
			// Account aus der Standardorderauthenticationengine von android
			// holen abfragen
			Account[] accs = this.accManager
					.getAccountsByType("at.cyvovio.CYVOVIO.account");
			for (Account acc : accs) {
				if (acc.name.equals(email)) {
					// der account existiert
					currAcc = acc;
				}
			}
		}

		return (currAcc);
	}

	/**
	 * Selects null when no account with that email exists.
	 */
	public void setAccount(String email) {
		this.currAcc = getAccount(email);
	}

	/**
	 * addAccountExplicitly returns false when it does not add the account, for example because it
	 * already exists, and then the existing account's user data and password are overwritten
	 * instead. On a successful add, the result goes to the authenticator activity, so ctx must be
	 * an L1ClubAccountAuthenticatorActivity on that path or the cast throws.
	 */
	private Account addOrUpdateAccount(AccountData info) {

		Account account = new Account(info.email, accountType);
		Bundle userData = info.generateUserData();
		boolean addedAccountSuccessfully = this.accManager
				.addAccountExplicitly(account, info.password, userData);

		if (addedAccountSuccessfully) {
			// yupi neuer account angelegt und den accountmanger drüber
			// informiert

			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			((L1ClubAccountAuthenticatorActivity) this.ctx)
					.setAccountAuthenticatorResult(result);

		} else {
			// wir haben den account schon existierend..da macma lei den pass
			// und de userdaten neu und gut is..
			account = getAccount(info.email);
			info.writeAccountDataInAccount(this.accManager, account);
			updatePassword(info.email, info.password);
		}

		setAccount(info.email);
		return (account);
	}

	/**
	 * Returns without calling the listener when email is null or no such account exists.
	 */
	public void removeAccount(final String email,
			final OnAccountRemovedListener list) {
		if (email == null)
			return;

		final Account acc = getAccount(email);
		if (acc == null)
			return;

		// The callback runs later; with a null handler AccountManager delivers it on the main
		// thread.
		this.accManager.removeAccount(acc,
				new AccountManagerCallback<Boolean>() {
					@Override
					public void run(AccountManagerFuture<Boolean> future) {
						try {
							if (future.isDone()) {
								if (!future.isCancelled() && future.getResult()) {

									list.onRemoved(true);
									// Preferences are cleared only when the removed account is the
									// stored current one, so removing another account keeps the
									// login.
									AccountData data = L1ClubAccountSettings
											.getCurrentAccountData(L1ClubAccountProvider.this.ctx);
									if ((data != null)
											&& (data.email.equals(email)))
										L1ClubAccountSettings
												.clearCurrentAccountData(L1ClubAccountProvider.this.ctx);

								} else
									list.onRemoved(false);
							} else
								list.onRemoved(false);
						} catch (Exception e) {
							list.onRemoved(false);
						}
					}
				}, null);
	}

	/**
	 * Returns null and changes nothing when no account has this email.
	 */
	public Account updatePassword(String email, String newPsw) {
		Account account = getAccount(email);
		if (account != null)
			this.accManager.setPassword(account, newPsw);
		return (account);
	}

	/**
	 * The email argument is not used: only the stored current-account data is cleared, while the
	 * system account and the cached selection stay.
	 */
	public void logoutCurrentAccount(String email) {
		L1ClubAccountSettings.clearCurrentAccountData(this.ctx);
	}

	/**
	 * Order matters: the system account is added or updated first, then the data is stored as
	 * current, then the listener is told.
	 */
	public void loginAccount(AccountData data, L1ClubOnPostLoginListener postlist) {
		Account account = addOrUpdateAccount(data);
		if ((account == null) || (data == null)) {
			postlist.onLoginDenied();
			return;
		}
		L1ClubAccountSettings.setCurrentAccountData(ctx, data);
		if (postlist != null)
			postlist.onLoggedIn(data);
	}

	public boolean isAccountExisting(String email) {
		Account account = getAccount(email);
		return (account != null);
	}

	/**
	 * The arrays are read in pairs, so the key at index i gets the value at index i; different
	 * lengths or an unknown email return false before anything is written. Each value also goes to
	 * preferences, with premium parsed to a boolean because preferences store it as one; that copy
	 * is skipped when no current account is stored.
	 */
	public boolean setAccountUserData(String email, USERDATA_EXTRAS[] _key,
			String[] _value) {
		Account acc = getAccount(email);

		if ((acc == null) || (_key.length != _value.length))
			return (false);

		for (int i = 0; i < _key.length; i++) {
			USERDATA_EXTRAS key = _key[i];
			String value = _value[i];
			this.accManager.setUserData(acc, key.toString(), value);

			if (key.equals(USERDATA_EXTRAS.PREMIUM_KEY))
				L1ClubAccountSettings.setCurrentAccountDataField(ctx,
						key.toString(), Boolean.parseBoolean(value));
			else
				L1ClubAccountSettings.setCurrentAccountDataField(ctx,
						key.toString(), value);
		}

		return (true);
	}

	/**
	 * Null when the account does not exist or the key has no value.
	 */
	public String getAccountUserData(String email, USERDATA_EXTRAS key) {
		Account acc = getAccount(email);
		if (acc != null)
			return (this.accManager.getUserData(acc, key.toString()));
		return null;
	}

}
