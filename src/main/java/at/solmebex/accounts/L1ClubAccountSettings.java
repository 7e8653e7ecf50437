/*
 * Stores the logged-in account's data in a private SharedPreferences file, using "acc_name" and
 * "acc_password" plus the USERDATA_EXTRAS keys. setCurrentAccountData writes every field, or
 * blanks them all when given null, and getCurrentAccountData rebuilds an AccountData from the same
 * keys. A stored account counts as present only when both email and password are set. The field
 * setters change a single key, and only while such an account exists.
 */
package at.solmebex.accounts;

import android.content.Context;
import android.content.SharedPreferences;

import at.solmebex.accounts.L1ClubAccountProvider.AccountData;
import at.solmebex.accounts.L1ClubAccountProvider.USERDATA_EXTRAS;

public class L1ClubAccountSettings {

	private static final String PREF_NAME = "at.solmebex.account.LaolaAccountSettings";

	/**
	 * With null data, putString(null) removes each string key, while premium and userid are reset
	 * to false and -1, the same defaults getCurrentAccountData uses, so a cleared file reads back
	 * as no account.
	 */
	public static final void setCurrentAccountData(Context ctx,
			AccountData data) {
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();

		if (data == null) {
			prefs.putString("acc_name", null);
			prefs.putString("acc_password", null);

			prefs.putString(USERDATA_EXTRAS.LANGUAGE_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.SEX_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.BIRTHDATE_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.COUNTRY_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.STATUS_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.USER_NAME_KEY.toString(), null);
			prefs.putBoolean(USERDATA_EXTRAS.PREMIUM_KEY.toString(), false);
			prefs.putInt(USERDATA_EXTRAS.USERID_KEY.toString(), -1);
			prefs.putString(USERDATA_EXTRAS.GIVENNAME_KEY.toString(), null);
			prefs.putString(USERDATA_EXTRAS.SURNAME_KEY.toString(), null);
		} else {
			prefs.putString("acc_name", data.email);
			prefs.putString("acc_password", data.password);

			prefs.putString(USERDATA_EXTRAS.LANGUAGE_KEY.toString(),
					data.language);
			prefs.putString(USERDATA_EXTRAS.SEX_KEY.toString(), data.sex);
			prefs.putString(USERDATA_EXTRAS.BIRTHDATE_KEY.toString(),
					data.birthdate);
			prefs.putString(USERDATA_EXTRAS.COUNTRY_KEY.toString(),
					data.country);
			prefs.putString(USERDATA_EXTRAS.STATUS_KEY.toString(), data.status);
			prefs.putString(USERDATA_EXTRAS.USER_NAME_KEY.toString(),
					data.username);
			prefs.putString(USERDATA_EXTRAS.GIVENNAME_KEY.toString(),
					data.givenname);
			prefs.putString(USERDATA_EXTRAS.SURNAME_KEY.toString(),
					data.surname);

			prefs.putBoolean(USERDATA_EXTRAS.PREMIUM_KEY.toString(),
					data.premium);
			prefs.putInt(USERDATA_EXTRAS.USERID_KEY.toString(), data.userid);
		}

		// commit writes synchronously before returning; its success flag is ignored.
		prefs.commit();
	}

	public static final void clearCurrentAccountData(Context ctx) {
		setCurrentAccountData(ctx, null);
	}

	/**
	 * Does nothing unless a current account is stored. The key must be one that
	 * getCurrentAccountData reads with getString; writing a string under a key read as int or
	 * boolean makes that read throw ClassCastException.
	 */
	public static final void setCurrentAccountDataField(Context ctx,
			String key, String value) {
		if (getCurrentAccountData(ctx) == null)
			return;
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		prefs.commit();
	}

	/**
	 * Boolean counterpart for keys read with getBoolean, such as premium; it has the same
	 * current-account check.
	 */
	public static final void setCurrentAccountDataField(Context ctx,
			String key, boolean value) {
		if (getCurrentAccountData(ctx) == null)
			return;
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putBoolean(key, value);
		prefs.commit();
	}

	/**
	 * Returns null for a null Context as well as when no account is stored.
	 */
	public static final AccountData getCurrentAccountData(Context ctx) {
		if (ctx == null)
			return (null);

		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		AccountData data = new AccountData();

		data.email = prefs.getString("acc_name", null);
		data.password = prefs.getString("acc_password", null);
		data.language = prefs.getString(USERDATA_EXTRAS.LANGUAGE_KEY
				.toString(), null);
		data.sex = prefs.getString(USERDATA_EXTRAS.SEX_KEY.toString(), null);
		data.birthdate = prefs.getString(
				USERDATA_EXTRAS.BIRTHDATE_KEY.toString(), null);
		data.country = prefs.getString(USERDATA_EXTRAS.COUNTRY_KEY.toString(),
				null);
		data.status = prefs.getString(USERDATA_EXTRAS.STATUS_KEY.toString(),
				null);
		data.username = prefs.getString(
				USERDATA_EXTRAS.USER_NAME_KEY.toString(), null);

		data.givenname = prefs.getString(
				USERDATA_EXTRAS.GIVENNAME_KEY.toString(), null);
		data.surname = prefs.getString(USERDATA_EXTRAS.SURNAME_KEY.toString(),
				null);
		// Premium and userid are stored as boolean and int rather than strings, unlike in
		// AccountManager user data.
		data.premium = prefs.getBoolean(
				USERDATA_EXTRAS.PREMIUM_KEY.toString(), false);
		data.userid = prefs.getInt(USERDATA_EXTRAS.USERID_KEY.toString(), -1);

		// Both email and password are required; after clearCurrentAccountData both keys are
		// removed, so the result is null.
		if ((data.email == null) || (data.password == null))
			data = null;
		return (data);
	}

}
