/*
 * Base class for SQLite stores: each subclass supplies its open helper, and this class opens one
 * writable database lazily and keeps it for every later call. The insert, insertOrUpdate and
 * replace helpers all run synchronized on the instance. Each of them returns quietly when no
 * database could be opened. Constraint failures are caught, and they are logged only when the
 * static SHOW_DB_LOGS flag is set.
 */
package at.cyvovio.data.datastorage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import at.cyvovio.util.Log;

public abstract class LaolaSQLiteData {
	public static boolean SHOW_DB_LOGS = false;
	protected LaolaSQLiteOpenHelper openhelper;

	private SQLiteDatabase db;
	private Context ctx;

	/**
	 * getSQLiteOpenHelper is called from this constructor, so an implementation cannot rely on its
	 * own subclass instance fields, because Java has not assigned them yet.
	 */
	public LaolaSQLiteData(Context ctx) {
		this.ctx = ctx;
		openhelper = getSQLiteOpenHelper();
	}

	public abstract LaolaSQLiteOpenHelper getSQLiteOpenHelper();

	/**
	 * Opens the database on first use and caches it in db. If opening throws, the error is logged
	 * and null is returned; db stays null, so the next call tries again.
	 */
	public synchronized SQLiteDatabase getSQLiteDatabase() {

		if (db == null) {
			try {
				db = openhelper.getWritableDatabase();
			} catch (SQLiteException e) {
				Log.e(this.getClass().toString(), e.getMessage());
				e.printStackTrace();
			}
			return db;
		} else {
			return db;
		}
	}

	public Context getContext() {
		return ctx;
	}

	public synchronized void close() {
		openhelper.close();
		if (db != null)
			db.close();
	}

	/**
	 * Tries a plain insert first. When that violates a constraint, such as an existing primary
	 * key, it updates the rows matched by whereClause and whereArgs with the same values instead.
	 */
	protected synchronized void insertOrUpdate(String table,
			ContentValues values, String whereClause, String[] whereArgs) {
		if (getSQLiteDatabase() == null)
			return;
		try {
			getSQLiteDatabase().insertOrThrow(table, null, values);
			if (SHOW_DB_LOGS)
				Log.v("LaolaSQLiteData", values.toString() + " in " + table
						+ ": erfolgreich inserted");
		} catch (SQLiteConstraintException e) {
			// row already exists: update it instead
			getSQLiteDatabase().update(table, values, whereClause, whereArgs);
			if (SHOW_DB_LOGS)
				Log.v("LaolaSQLiteData", values.toString() + " in " + table
						+ ": erfolgreich upgedatet");

		}
	}

	/**
	 * A constraint violation is swallowed here, so the caller cannot tell a duplicate row from a
	 * successful insert.
	 */
	protected synchronized void insert(String table, ContentValues values) {
		if (getSQLiteDatabase() == null)
			return;
		try {
			getSQLiteDatabase().insertOrThrow(table, null, values);
			if (SHOW_DB_LOGS)
				Log.v("LaolaSQLiteData", values.toString() + " in " + table
						+ ": erfolgreich inserted");
		} catch (SQLiteConstraintException e) {
			if (SHOW_DB_LOGS)
				Log.e("LaolaSQLiteData", values.toString() + " in " + table
						+ ": insert fehlgeschlagen");
		}
	}

	/**
	 * replaceOrThrow uses SQLite's REPLACE, which deletes any row that conflicts on a unique key
	 * and then inserts the new values.
	 */
	protected synchronized void replace(String table, ContentValues values) {
		if (getSQLiteDatabase() == null)
			return;
		try {
			getSQLiteDatabase().replaceOrThrow(table, null, values);
			if (SHOW_DB_LOGS)
				Log.v("LaolaSQLiteData", values.toString() + " in " + table
						+ ": erfolgreich replaced");
		} catch (SQLiteConstraintException e) {
			if (SHOW_DB_LOGS)
				Log.e("LaolaSQLiteData", values.toString() + " in " + table
						+ ": replace fehlgeschlagen");
		}
	}

	/**
	 * SHOW_DB_LOGS is static, so this switches logging for every instance, not only this one.
	 */
	public void showDBLogs(boolean b) {
		SHOW_DB_LOGS = b;
	}
}
