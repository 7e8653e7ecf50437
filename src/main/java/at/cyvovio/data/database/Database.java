package at.cyvovio.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.cyvovio.data.database.tables.LoaderconfigTable;

/**
 * class Database
 *
 */
public class Database extends SQLiteOpenHelper
{
	/** current version of the database schema */
	private static final int DATABASE_VERSION = 4;

	/** base database name */
	private static final String DATABASE_NAME = "laolaconfigV2.db";   
	
	
	/**
	 * @param context
	 */
	public Database(Context context)
	{
		// Raising DATABASE_VERSION triggers onUpgrade on existing installs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	

	
	/** 
	 * onCreate
	 * @param db
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL(LoaderconfigTable.SQL_CREATE);
	}
	
	
	/** 
	 * onUpgrade
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// No migration: any version change drops the table, so all stored loader configuration is
		// lost.
		onUpgradeDropTablesAndCreate(db);
	}
	
	
	
	/**
	 * @param db
	 */
	private final void onUpgradeDropTablesAndCreate(SQLiteDatabase db)
	{
		// IF EXISTS keeps this from failing when the table was never created.
		db.execSQL(LoaderconfigTable.SQL_DROP);
		onCreate(db);
	}
	
	
}
