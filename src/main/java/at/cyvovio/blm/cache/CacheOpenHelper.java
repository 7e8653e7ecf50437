/*
 * Keeps the SQLite schema for the cache: one table, named by the caller, mapping a data_id key to
 * a modified_date string. On a version change onUpgrade drops that table, clears files under
 * tmobile on external storage, then rebuilds through onCreate.
 */
package at.cyvovio.blm.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * This class is used by the cache database to manage deleting and creation of the cache table 
 * inside the sqlite db
 *
 */
public class CacheOpenHelper extends SQLiteOpenHelper
{
	
	private String DATABASE_TABLE = "";
	
	public CacheOpenHelper(Context context, String db_name, String table_name, int version) 
	{
		super(context, db_name, null, version);
		DATABASE_TABLE = table_name;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) 
	{
		// With data_id as primary key, the REPLACE INTO in CacheDB overwrites the row for an
		// identifier instead of adding a second one.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " (data_id varchar(50), modified_date varchar(25), PRIMARY KEY (data_id));");
	
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
      db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE +";");
      File root = new File(Environment.getExternalStorageDirectory()+"/tmobile");
	    if(root.exists() && root.canWrite())
	    {
	    	delDir(root);
	    }
	    onCreate(db);
	}
	
	
	/**
	 * Deletes every writable file below root, descending into writable subdirectories; directories
	 * themselves, root included, stay in place, since only non-directory entries reach
	 * file.delete().
	 */
	private void delDir(File root)
	{
		  if(root.exists() && root.canWrite())
	      {
	    	  File[] dir = root.listFiles();
	     	 	for(File file : dir)
	     	 	{
	     	 		if(file.exists() && file.canWrite())
	     	 		{
	     	 			if(file.isDirectory())
	     	 			{
	     	 				delDir(file);
	     	 			}
	     	 			else
	     	 			{
	     	 				file.delete();
	     	 			}
	     	 		}
	     	 	}
	      }
	}
	
}
