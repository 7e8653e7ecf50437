/*
 * Open helper that builds the schema from three lists the subclass provides: table statements,
 * view statements and table names. On creation it runs the table statements and then the view
 * statements inside one transaction. On any version change it drops every named table and calls
 * onCreate again, so all stored data is lost. It also offers row clearing and a reflection helper
 * that turns a class's public String constants into a column projection.
 */
package at.cyvovio.data.datastorage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

public abstract class LaolaSQLiteOpenHelper extends SQLiteOpenHelper {

	public LaolaSQLiteOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	protected abstract String[] returnCreateTableStatements();

	protected abstract String[] returnCreateViewStatements();

	protected abstract String[] returnTableNames();

	/**
	 * Tables are created before views so that a view can refer to them. A null array from either
	 * provider is simply skipped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();

		String[] allTables = returnCreateTableStatements();

		if (allTables != null) {
			for (String table : allTables) {
				db.execSQL(table);
			}
		}

		String[] allViews = returnCreateViewStatements();

		if (allViews != null) {
			for (String view : allViews) {
				db.execSQL(view);
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * A null table-name list makes this method do nothing, and in that case onCreate is not run
	 * either.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String[] allTableNames = returnTableNames();

		if (allTableNames != null) {
			for (String name : allTableNames) {
				db.execSQL("DROP TABLE IF EXISTS " + name + ";");
			}
			this.onCreate(db);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Deletes every row of each named table but keeps the tables themselves.
	 */
	public void clearAllTables(SQLiteDatabase db) {

		String[] allTableNames = returnTableNames();

		if (allTableNames != null) {
			for (String name : allTableNames) {
				clearTable(db, name);
			}
		}
	}

	public void clearTable(SQLiteDatabase db, String name) {
		if (name != null)
			db.delete(name, null, null);
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	/** Reads the values of all public String constants of cls; null if any public field is not a String. */
	public static String[] getTableColsProjection(Class<?> cls) {
		// getFields also returns public fields inherited from superclasses and interfaces, and
		// every one of them must be a String.
		Field[] tbl_cols = cls.getFields();
		
		String dummy = "";
		String[] projection = new String[tbl_cols.length];
		for (int i=0; i<tbl_cols.length; i++){
			try {
				if (tbl_cols[i].getType().equals(String.class)) {
					// For a static field the argument to get is ignored. For a non-static String
					// field it throws IllegalArgumentException, which is caught, and that array
					// slot stays null.
					projection[i] = (String) tbl_cols[i].get(dummy);
				} else {
					projection = null;
					return projection;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return projection;
	}
}
