/*
 * Describes the user database for the shared LaolaSQLiteOpenHelper base. It names the file
 * Laola_User.db and supplies one table name and its create statement through the base class's hook
 * methods. Column names live in the nested USER_ENTRY interface, so other code refers to the same
 * strings the schema uses.
 */
package at.cyvovio.data.datastorage.helpers;

import android.content.Context;

import at.cyvovio.data.datastorage.sqlite.LaolaSQLiteOpenHelper;

public class LaolaUserOpenHelper extends LaolaSQLiteOpenHelper {

	public static final String DATABASE_TABLE_USER = "users";

	private static final String DATABASE_NAME = "Laola_User.db";

	/**
	 * user_id is an integer primary key, so SQLite treats it as the rowid alias. Every other
	 * column is not null, so an insert must supply all seven remaining values.
	 */
	private static final String createUserTable = "create table " + DATABASE_TABLE_USER + "("
			+ USER_ENTRY.USER_ID + " integer primary key," + USER_ENTRY.USER_NAME + " text not null,"
			+ USER_ENTRY.USER_EMAIL + " text not null,"
			+ USER_ENTRY.USER_PASSWORD + " text not null,"
			+ USER_ENTRY.USER_SESSION + " text not null, "
			+ USER_ENTRY.USER_ISLOGGEDIN + " integer not null, "
			+ USER_ENTRY.USER_COMPLETE_REGISTRATION + " integer not null, "
			+ USER_ENTRY.USER_FORCED_LOGOUT + " integer not null"
			+ ");";

	public LaolaUserOpenHelper(Context context, int version) {
		super(context, DATABASE_NAME, version);
	}

	@Override
	protected String[] returnTableNames() {
		return new String[] { DATABASE_TABLE_USER };
	}

	@Override
	protected String[] returnCreateTableStatements() {
		return new String[] { createUserTable };
	}

	/**
	 * No views are defined, and this returns null rather than an empty array.
	 */
	@Override
	protected String[] returnCreateViewStatements() {
		return null;
	}

	public interface USER_ENTRY {
		String USER_ID = "user_id";
		String USER_NAME = "user_name";
		String USER_EMAIL = "user_email";
		String USER_PASSWORD = "user_psw";
		String USER_SESSION = "user_session";
		String USER_ISLOGGEDIN = "user_isloggedin";
		String USER_COMPLETE_REGISTRATION = "user_reg";
		String USER_FORCED_LOGOUT = "user_forced_logout";
	}

}
