/*
 * Exposes the loaderconfig SQLite table to other components through content-provider URIs.
 * onCreate builds the static URIs and URI matcher from the subclass's getAuthority and creates the
 * Database helper. Every other method sends the URI through that matcher to either the whole table
 * or one row by id. Writes run inside a transaction on a writable connection, and changes are
 * announced through the ContentResolver. Because the URIs and matcher are static, they hold the
 * values from whichever subclass instance ran onCreate last.
 */
package at.cyvovio.data.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import at.cyvovio.data.database.Database;
import at.cyvovio.data.database.tables.LoaderconfigTable;
import at.cyvovio.util.Log;

/**
 * Content provider for the loader configuration table. Subclasses supply the authority.
 */
public abstract class LaolaConfigProvider extends ContentProvider
{
    private final static String TAG = "at.cyvovio.provider.config";

    /**
     * Null until onCreate runs, after which it holds the string returned by getAuthority.
     */
    public static String AUTHORITY;
    public static Uri AUTHORITY_URI; 
    public static Uri LOADERCONFIG_CONTENT_URI; 

    /**
     * Match codes returned by URI_MATCHER: 0 is the whole table, 1 is a single row addressed by a
     * numeric id.
     */
    private static final int LOADERCONFIG_DIR  = 0;
    private static final int LOADERCONFIG_ID   = 1;

    /** Database */
    private Database db;
    /**
     * Assigned only in onCreate, so getType, insert, update, delete and query all depend on
     * onCreate having run first.
     */
    private static UriMatcher URI_MATCHER;
 
    
    /*
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public final boolean onCreate()
    {
    	// The authority must be available here, because it becomes the host of every URI that is
    	// built or matched below.
    	AUTHORITY = getAuthority();
    	AUTHORITY_URI = Uri.parse("content://"+AUTHORITY); 
    	LOADERCONFIG_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, LoaderconfigContent.CONTENT_PATH);

    	URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, LoaderconfigContent.CONTENT_PATH, LOADERCONFIG_DIR);
        // The "#" wildcard matches only a numeric segment, so loaderconfig/7 gives LOADERCONFIG_ID
        // while loaderconfig/abc gives NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, LoaderconfigContent.CONTENT_PATH+"/#", LOADERCONFIG_ID);
        
        // The helper opens the database lazily, when getWritableDatabase or getReadableDatabase is
        // first called.
        db = new Database(getContext());
        
        return true;
    }
 
    
    
    /**
     * Called once from onCreate; the returned string is used as the host of every provider URI.
     */
    public abstract String getAuthority();
    
    
    
	/**
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public final String getType(Uri uri)
	{
        String type;
		// The directory URI maps to the cursor-dir type and the numeric-id URI to the cursor-item
		// type; any other URI throws.
		switch (URI_MATCHER.match(uri))
		{
			case LOADERCONFIG_DIR:
				type = LoaderconfigContent.CONTENT_TYPE;
				break;
			case LOADERCONFIG_ID:
				type = LoaderconfigContent.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}

	
    
    /**
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
    public final Uri insert(Uri uri, ContentValues values)
    {
        long loaderconfigid;

        Uri uriInserted = null;

        SQLiteDatabase dbConnection = db.getWritableDatabase();
        try
        {
        	dbConnection.beginTransaction();
            switch (URI_MATCHER.match(uri))
            {
	            case LOADERCONFIG_DIR:
	            // Both URI forms insert a new row; an id in the URI is ignored. For example,
	            // inserting into loaderconfig/5 may return loaderconfig/12 if SQLite assigns id
	            // 12.
	            case LOADERCONFIG_ID:
	            	loaderconfigid = dbConnection.insertOrThrow(LoaderconfigTable.TABLE_NAME, null, values);
	            	uriInserted = ContentUris.withAppendedId(LOADERCONFIG_CONTENT_URI, loaderconfigid);	                
	            	// Observers are told about the URI of the new row, not the table URI passed
	            	// in.
	            	getContext().getContentResolver().notifyChange(uriInserted, null);
        			dbConnection.setTransactionSuccessful();
	            	break;
	            default:
	                throw new IllegalArgumentException("Unsupported URI:" + uri);
            }
        }
        catch (Exception ex)
        {
        	// Any failure, including an unsupported URI, is logged and turns into a null return.
        	// The transaction was never marked successful, so the finally block rolls it back.
        	Log.e(TAG, "Insert Exception", ex);
        	return null;
        }
        finally
        {
        	// endTransaction commits only when setTransactionSuccessful was reached; otherwise it
        	// rolls back.
        	dbConnection.endTransaction();
        }

        return uriInserted;
    }
    
    
    
    /**
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
	public final int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
      int affectedRows = 0;

      SQLiteDatabase dbConnection = db.getWritableDatabase();
      try
      {
          dbConnection.beginTransaction();
          switch (URI_MATCHER.match(uri))
          {
              case LOADERCONFIG_DIR:
                  affectedRows = dbConnection.update(LoaderconfigTable.TABLE_NAME, values, where, whereArgs);
                  dbConnection.setTransactionSuccessful();
                  break;
              case LOADERCONFIG_ID:
                  // The id is read from the last path segment and is combined with the caller's
                  // filter. For example, loaderconfig/7 with where "state=1" becomes "_id=7 AND
                  // (state=1)".
                  Long loaderconfigid = ContentUris.parseId(uri);
                  
                  affectedRows = dbConnection.update(LoaderconfigTable.TABLE_NAME,
                        values,
                        LoaderconfigTable.ID + "=" + loaderconfigid
                        + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"),
                        whereArgs);
                  
                  dbConnection.setTransactionSuccessful();
                  
                  break;
 
              // Unlike insert, an unsupported URI propagates to the caller after the finally block
              // rolls back.
              default:
                  throw new IllegalArgumentException("Unsupported URI:" + uri);
          }
      }
      finally
      {
          dbConnection.endTransaction();
      }

      // The notification goes out only after the transaction has ended and only if rows changed,
      // using the URI the caller passed.
      if (affectedRows > 0)
      {	  
    	  getContext().getContentResolver().notifyChange(uri, null);
      }

      return affectedRows;
    }
  
    
    
    /*
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public final int delete(Uri uri, String where, String[] whereArgs)
    {
        int deletedCount = 0;
  
        SQLiteDatabase dbConnection = db.getWritableDatabase();
        try
        {
            dbConnection.beginTransaction();
            switch (URI_MATCHER.match(uri))
            {
                case LOADERCONFIG_DIR:
                    deletedCount = dbConnection.delete(LoaderconfigTable.TABLE_NAME, where, whereArgs);
                    dbConnection.setTransactionSuccessful();
                    break;
                case LOADERCONFIG_ID:
                    // Segment 1 is the id after "loaderconfig"; the caller's where and whereArgs
                    // are ignored for single-row deletes.
                    deletedCount = dbConnection.delete(LoaderconfigTable.TABLE_NAME,
                          LoaderconfigTable.WHERE_ID_EQUALS,
                          new String[] { uri.getPathSegments().get(1) });
                      dbConnection.setTransactionSuccessful();
                    break;
            
    
                default:
                    throw new IllegalArgumentException("Unsupported URI:" + uri);
            }
        }
        finally
        {
            dbConnection.endTransaction();
        }
        // A delete that matched no rows sends no notification.
        if (deletedCount > 0)
        {	  
      	    getContext().getContentResolver().notifyChange(uri, null);
        }
  
        return deletedCount;
    }
  
    
  
  /*
   * @see android.content.ContentProvider#query(android.net.Uri,
   * java.lang.String[], java.lang.String, java.lang.String[],
   * java.lang.String)
   */
  @Override
    public final Cursor query(Uri uri,
                              String[] projection, String selection,
                              String[] selectionArgs, String sortOrder)
  {
      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
      SQLiteDatabase dbConnection = db.getReadableDatabase();
  
      int uriType = URI_MATCHER.match(uri);
      switch (uriType)
      {
        case LOADERCONFIG_ID:
            // SQLiteQueryBuilder joins this id clause with the caller's selection using AND. The
            // matcher guarantees that the segment is numeric.
            queryBuilder.appendWhere(LoaderconfigTable.ID + "="
                              + uri.getPathSegments().get(1));
            break;
        case LOADERCONFIG_DIR:
            break;

        default:
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }
        queryBuilder.setTables(LoaderconfigTable.TABLE_NAME);
        // Make sure that potential listeners are getting notified
		Cursor result = queryBuilder.query(dbConnection, projection, selection,
		                                  selectionArgs, null, null, sortOrder);
		
		result.setNotificationUri(getContext().getContentResolver(), uri);

        return result;
    }
  
    
	/**
	 * LoaderconfigContent
	 */
	public static final class LoaderconfigContent implements BaseColumns
	{
	  /** content path */
	  public final static String CONTENT_PATH = "loaderconfig";
	
	  /** content type */
	  public static final String CONTENT_TYPE =
	      ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.mdsdacp." + CONTENT_PATH;
	
	  /** item content type */
	  public static final String CONTENT_ITEM_TYPE =
	      ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.mdsdacp." + CONTENT_PATH;

	  /** all columns */
	  public static final String[] ALL_COLUMNS = LoaderconfigTable.ALL_COLUMNS;
	  
	}
	
}
