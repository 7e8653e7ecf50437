package at.cyvovio.data.datastorage.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.cyvovio.settings.LaolaDataSettings;

public class LaolaConfigOpenHelper extends SQLiteOpenHelper {
	public static final String CONTENT_IN_MEMORY = "content_in_memory";
	/**
	 * The URIs and ImgCache tables use the same column name for the modified and cached
	 * timestamps, so MODIFIED_DATE_ON and IMG_MODIFIED_ON, and likewise CACHED_TIME and
	 * IMG_CACHED_TIME, hold identical strings. Both tables store these times as TEXT.
	 */
	public static final String MODIFIED_DATE_ON = "modified_on";
	public static final String CACHED_TIME = "cached_on";
	public static final String DATABASE_NAME = "LaolaConfig.db";
	public static final String DATABASE_TABLE_URIs = "URIs";
	public static final String DATABASE_TABLE_IMGCACHE = "ImgCache";
	public static final String URI = "uri_str";
	public static final String XML_LOCATION = "xml_location";
	public static final String EXTRA_ID = "has_more";
	public static final String PARSER = "parser_id";
	public static final String MINIMAL_UPDATE = "minimal_update";
	public static final String ENCODING = "encoding";

	public static final String IMG_ID = "_id";
	public static final String IMG_MODIFIED_ON = "modified_on";
	public static final String IMG_CACHED_TIME = "cached_on";

	public static final String IMG_O_HEIGHT = "height";
	public static final String IMG_O_WIDTH = "width";

	/**
	 * The composite primary key lets one URI hold several rows that differ only in EXTRA_ID, and
	 * inserting the same pair twice violates the constraint. CONTENT_IN_MEMORY is the only
	 * nullable column.
	 */
	private static final String CREATE_URI = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_URIs + " ("
			+ MINIMAL_UPDATE + " INTEGER NOT NULL, "
			+ ENCODING + " TEXT NOT NULL,"
			+ XML_LOCATION + " TEXT NOT NULL," + URI + " TEXT NOT NULL,"
			+ MODIFIED_DATE_ON + " TEXT NOT NULL,"
			+ CACHED_TIME + " TEXT NOT NULL, "
			+ PARSER + " TEXT NOT NULL, "
			+ EXTRA_ID + " INTEGER NOT NULL, "
			+ CONTENT_IN_MEMORY + " INTEGER, "
			+ "PRIMARY KEY (" + URI + ", " + EXTRA_ID + "));";

	private static final String CREATE_URI_INDEX = "CREATE INDEX IF NOT EXISTS _IDX ON "
			+ DATABASE_TABLE_URIs + " ( " + URI + ", " + XML_LOCATION + ");";

	private static final String CREATE_IMG = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE_IMGCACHE + " ("
			+ IMG_ID + " TEXT PRIMARY KEY, "
			+ IMG_MODIFIED_ON + " TEXT, "
			+ IMG_CACHED_TIME + " TEXT NOT NULL "
			+ ");";

	private static final String CREATE_IMAGE_INDEX = "CREATE INDEX IF NOT EXISTS _IDX ON "
			+ DATABASE_TABLE_IMGCACHE + " ( " + IMG_ID + ");";

	/**
	 * The caller chooses the version, and opening with a higher number than the stored one runs
	 * onUpgrade.
	 */
	public LaolaConfigOpenHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

    @Override
    public void onOpen(SQLiteDatabase db) {
    	LaolaDataSettings.configDataBasePragma(db);
      super.onOpen(db);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_URI);
		db.execSQL(CREATE_URI_INDEX);
		db.execSQL(CREATE_IMG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cached URI and image rows are discarded rather than migrated, so after any upgrade the
		// cache starts empty.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_URIs + ";");
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_IMGCACHE + ";");
		this.onCreate(db);
	}
	/**
	 * Both getters are synchronized on this helper instance, so concurrent callers open the
	 * database one at a time.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
}
