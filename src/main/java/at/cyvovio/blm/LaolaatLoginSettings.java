/*
 * Stores login state and credentials in one private SharedPreferences file named by PREF_NAME,
 * with a static getter and setter per value. Each setter opens its own editor and commits
 * synchronously, so every value is written separately. The getters fall back to false or an empty
 * string when nothing has been stored, and clearAll removes every key at once.
 */
package at.cyvovio.blm;

import android.content.Context;
import android.content.SharedPreferences;

public class LaolaatLoginSettings {
	
	
	/**
	 * Set to true if Cyvovio User is logged in
	 */
	public static final String IS_LOGGED_IN = "isLogged";
	
	/**
	 * Kept as a separate flag from IS_LOGGED_IN, so both can be true or both false at once;
	 * nothing in this class keeps them in step.
	 */
	public static final String IS_LOGGED_OUT = "isLoggedout";
	
	public static final String PREF_NAME = "at.cyvovio.settings.Login";
	
	/**
	 * These keys are private, so the stored username, password and session are reachable only
	 * through the accessors below.
	 */
	private static final String USERNAME_KEY = "usr";
	private static final String PASSWORD_KEY = "pwd";
	private static final String SESSION_KEY = "session";
	
	
	
	public static final boolean isLoggedIn(Context ctx){
		SharedPreferences S = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		boolean loggedIn = S.getBoolean(IS_LOGGED_IN, false);
		return loggedIn;
	}
	
	public static final boolean isLoggedOut(Context ctx){
		SharedPreferences S = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		boolean loggedOut = S.getBoolean(IS_LOGGED_OUT, false);
		return loggedOut;
	}
	
	public static final void setLoggedIn(Context ctx, boolean input){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean(IS_LOGGED_IN, input);
		// commit() writes synchronously on the calling thread and returns whether the write
		// succeeded; that result is not checked here or in the other setters.
		prefs.commit();
	}
	
	public static final void setLoggedOut(Context ctx, boolean input){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean(IS_LOGGED_OUT, input);
		prefs.commit();
	}
	
	public static final void setUsername(Context ctx, String username){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(USERNAME_KEY, username);
		prefs.commit();
	}
	
	public static final void setPassword(Context ctx, String pwd){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(PASSWORD_KEY, pwd);
		prefs.commit();
	}
	
	public static final void setSession(Context ctx, String session){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(SESSION_KEY, session);
		prefs.commit();
	}
	
	public static final String getUsername(Context ctx) {
		SharedPreferences S = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String username = S.getString(USERNAME_KEY, "");
		return username;
	}
	
	public static final String getPassword(Context ctx) {
		SharedPreferences S = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String password = S.getString(PASSWORD_KEY, "");
		return password;
	}
	
	public static final String getSession(Context ctx) {
		SharedPreferences S = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String session = S.getString(SESSION_KEY, "");
		return session;
	}
	/**
	 * Removes every key in this preferences file, including both flags, so afterwards isLoggedIn
	 * and isLoggedOut both return false.
	 */
	public static final void clearAll(Context ctx){
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
}
