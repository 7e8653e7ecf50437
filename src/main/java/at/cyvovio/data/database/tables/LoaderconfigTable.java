package at.cyvovio.data.database.tables;

import android.provider.BaseColumns;

/**
 * class LoaderconfigTable
 *
 */
public interface LoaderconfigTable
{
  /** table name */
  String TABLE_NAME   = "loaderconfig";

  /** columns */
  String ID           = BaseColumns._ID;

  /** columns */
  String IDENTIFIER          = "identifier";

  /** columns */
  String LOADING_IDENTIFIER          = "loading_identifier";  
  
  /** columns */
  String URI     = "uri";
  
  /** columns */
  String LASTHEADERDATE     = "lastheaderdate";
  
  /** columns */
  String LASTUPDATED     = "lastupdated";
  
  /** columns */
  String CREATED     = "created";

  /** columns */
  String STATE     = "state";

  /** columns */
  String DURATION     = "duration";
  
  
  /** columns */
  String TYPE        = "type";
  

  /** columns */
  String[] ALL_COLUMNS = new String[] { 
      ID, IDENTIFIER, LOADING_IDENTIFIER, URI, LASTHEADERDATE, LASTUPDATED, CREATED, STATE, DURATION, TYPE};

  /** where id equals statement */
  String WHERE_ID_EQUALS = ID + "=?";
  
  /** create stmt */
  String SQL_CREATE = "CREATE TABLE "
      + TABLE_NAME + " ( "
      + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
      + IDENTIFIER + " TEXT,"
      + LOADING_IDENTIFIER + " TEXT,"
      + URI + " TEXT,"
      + LASTHEADERDATE + " TEXT,"
      + LASTUPDATED + " INTEGER,"
      + CREATED + " INTEGER,"
      + STATE + " INTEGER,"
      + DURATION + " INTEGER,"
      + TYPE + " INTEGER"
      + " )";

  /** insert stmt */
  String SQL_INSERT = "INSERT INTO "
      + TABLE_NAME + " (" 
      + IDENTIFIER + ","
      + LOADING_IDENTIFIER + ","  
      + URI + ","
      + LASTHEADERDATE + ","
      + LASTUPDATED + ","
      + CREATED + ","
      + STATE + ","
      + DURATION + ","
      + TYPE
      + ") VALUES (" 
      + " ?," 
      + " ?,"
      + " ?,"
      + " ?,"
      + " ?,"
      + " ?,"
      + " ?,"
      + " ?,"
      + " ?"
      + " )";
  
  /** drop stmt */
  String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;  
}
