package at.cyvovio.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * The common data settings.
 */
public abstract class LaolaDataSettings
{


  public interface ACTIONS
  {
    /** Broadcasting of this means that the data loading received by the data service starts. */
    String LOADING_STARTED                          = "at.cyvovio.actions.LOADING_STARTED";

    /** Broadcasting of this means that the data loading received by the data service ends. */
    String LOADING_ENDED                            = "at.cyvovio.actions.LOADING_ENDED";
  }
  
  /**
   * The Interface DATE_PATTERNS.
   * 
   */
  public interface DATE_PATTERNS
  {

    /**
     * date patterns
     */
    String PATTERN_PFUSCHSIDDATUM                   = "dd.MM.yyyy'T'HH.mm";

    String PATTERN_PFUSCHLIVEDATUM                  = "dd.MM.yyyy'T'HH:mm";

    String PATTERN_JUST_DATE_WITH_DOTS              = "dd'.'MM'.'yyyy";

    String PATTERN_NEWS                             = "EEE, d MMM yyyy HH:mm:ss Z";
    
    String PATTERN_NEWS_ALTERNATIVE                 = "EEE, d MMM yyyy HH:mm:ss z";
      
    String PATTERN_NEWS_ALTERNATIVE_NODAY           = "dd MMM yyyy HH:mm:ss z";

    String PATTERN_NEWS_CET                         = "EEE, d MMM yyyy HH:mm:ss 'CET'";
    
    String PATTERN_POSTINGS                         = "yyyy-MM-dd HH:mm:ss";

    String PATTERN_OUT_POSTINGS                     = "dd.MM.yyyy, HH:mm";
    
    String PATTERN_OUT_POSTINGS_TODAY               = "'Heute,' HH:mm";
    
    String PATTERN_OUT_PORTRAITS                    = "dd.MM.yyyy";
    
    String PATTERN_IMPIRE                           = "yyyyMMdd'T'HHmmss";
    
    String PATTERN_IMPIRE_ZONE                      = "yyyyMMdd'T'HHmmssZ";

    String PATTERN_VIDEO                            = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    
    String PATTERN_OUT_SQL                          = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";

    String PATTERN_ATEAM_PORTRAITS                  = "yyyy'-'MM'-'dd";
    
    String PATTERN_OUT_TIME                         = "EE, dd.MM., HH:mm 'Uhr'";
    
    String PATTERN_OUT_TIME_TODAY                   = "'Heute,' HH:mm 'Uhr'";
    
    /** For <at><date></at> for liveticker 'Dieses Spiel beginnt am Mo 01.08., um 15:00 Uhr' **/
    String PATTERN_OUT_TIME_LIVETICKER              = "'Dieses Spiel beginnt am 'EEE dd.MM., 'um 'HH:mm 'Uhr.'";
    
    /** For <at><date></at> for liveticker 'Dieses Spiel beginnt heute um 15:00 Uhr' **/
    String PATTERN_OUT_TIME_LIVETICKER_TODAY        = "'Dieses Spiel beginnt heute um' HH:mm 'Uhr.'";
    
    /** For the liveticker while the game is running. **/
    String PATTERN_OUT_TIME_LIVETICKER_CURRENT      = "'Dieses Spiel l\ufffduft seit 'HH:mm 'Uhr.'";
    
    String PATTERN_OUT                              = "EE, dd.MM.";
    
    String PATTERN_OUT_TODAY                        = "'Heute'";
    
    /** The default (order of matter means priority) input patterns. **/
    Collection<String> DEFAULT_INPUT_PATTERNS       = Arrays.asList(PATTERN_JUST_DATE_WITH_DOTS,
                                                                    PATTERN_POSTINGS,
                                                                    PATTERN_IMPIRE,
                                                                    PATTERN_VIDEO,
                                                                    PATTERN_NEWS,
                                                                    PATTERN_NEWS_ALTERNATIVE,
                                                                    PATTERN_NEWS_ALTERNATIVE_NODAY,
                                                                    PATTERN_NEWS_CET,
                                                                    PATTERN_IMPIRE_ZONE,
                                                                    PATTERN_PFUSCHLIVEDATUM,
                                                                    PATTERN_PFUSCHSIDDATUM, 
                                                                    PATTERN_ATEAM_PORTRAITS);
      
  }

  /** The config broadcast action. */
  public static final String CONFIG_ACTION                                = "at.cyvovio.actions.config";

  /** The database clear interval in milliseconds (one week). */
  public static final long DATABASE_CLEAR_INTERVAL                        = 7 * 24 * 60 * 60 * 1000L;

  /** The image cache clear interval in milliseconds (two days). */
  public static final long IMAGECACHE_CLEAR_INTERVAL                      = 2 * 24 * 60 * 60 * 1000L;
  
  /** When "true" and running as application helpful debug messages are turned on. */
  public static boolean DEVELOPMENT_MODE                                  = false;
  
  /**
   * If true, the InterestCollector is used upon connectivity changes to determine which images are likely to be needed and needs to be loaded in the background.
   * 
   * This an experimental feature and not used unless this flag is set to true. 
   */
  @Deprecated
  public static boolean USE_INTEREST_COLLECTOR = false;
  
  /**
   * *****************************************************************************************
   * DATA handling...
   * ******************************************************************************************
   */

  /**
   * Enable this flag to use the strict mode of Android. Do not use it in
   * production because it affects performance!
   */
  public static boolean STRIKTMODE                                        = false;

  /** For logging is this flag "true", for turning off set "false". */
  public static boolean LOG                                               = true;

  /**
   * Defines the maximum number of threads at once, when doing parallel data
   * processing (Parsers, ...).
   */
  public static int     MAXDATAWORKERS                                    = 4;

  /** The maxdataworkers_image. */
  public static int     MAXDATAWORKERS_IMAGE                              = 10;

  /** The HTT p_ respons e_ timeout. */
  public static int     HTTP_RESPONSE_TIMEOUT                             = 5000;
    
  /** The parser package. */
  public static String  PARSER_PACKAGE                                    = "at.cyvovio.data.dataprocessing.handler.";

  /**
   * If <code>false</code> the data services checks for outdated data that may be reloaded from internet.
   */
  public static boolean SKIPRECHECK_TIMEOUT                               = false;
  
  /**
   * If <code>true</code>, the data caching mechanism check for Etag data and avoids reloading of data in that case, 
   * else it does doReloadAlways on data that was loaded before, which may be redundant
   * when there is a separate data caching mechanism.
   */
  public static boolean IGNORE_CACHED_DATA_DO_PARSE_ALWAYS                = false;
  
  /**
   * If <code>true</code> the database pragma synchronous is switched to off improving performance 
   * but loosing data consistence when app is closed while transactions are working (e.g. very tolerant on power failures).
   */
  public static boolean PRAGMA_SYNCHRONOUS_DATABASE_OFF                   = true;
  
  /**
   * Does a constantly periodic feed
   * fetching with every interval startet. 
   * If this param is true, FETCH_INTERVALS defines how often inside the goal fetch
   * a data fetch happens. One fetching at full goal sync is done regardless!!!
   */
  public static boolean USE_FETCH_TIMER                                   = false;

  /**
   * ******************************************************************************************************
   * Important paths to treat my main data requests centrally. This is the only
   * place to touch when site contend or order changes.
   * *******************************************************************************************************
   */
  public static String  FEED_URI_IDENTIFIER                               = "laola/data/config/uris";
  
  /**
   * The minimum timeout between two feed update requests in milliseconds.
   */
  public static long FEED_URI_MINIMAL_UPDATE                              = 60 * 1000L;

  public static String  FEED_URI_XML_LOCATION                             = "http://appsdata.sportsapp.example/sportfeeds.xml";

  /**
   * The update url location for checking for updates.
   *
   */
  public static String UPDATE_URL_LOCATION                                = "http://appsdata.sportsapp.example/php/appstart/notification.php?";
  
  /**
   * The number of fetch intervals used together with USE_FETCH_TIMER.
   */
  public static int     FETCH_INTERVALS                                   = 100;

  /**
   * If true all data progresses (down/up load) informations are forwarded to the requesting LaolaDataActivities.
   */
  public static boolean PROPAGATE_DATA_PROGRESS                           = false;
  
  /**
   * ************************************************************
   * Image handling ...
   * **************************************************************
   */
  
  /**
   * If set to <code>true</code> the image manager does no longer resize images on loading.
   */
  public static boolean SKIP_IMAGE_RESIZING                               = false;
  
  /**
   * May be set to a value greater zero if the image manager should be not that strict and 
   * accept images with a bit greater size than requested up to this factor.
   */
  public static float SKIP_REZIZING_TOLERANCE                             = 0.1f;
  
  /**
   * Do we use the fast cache organized in memory or the lru cache organized in disk storage.
   */
  public static boolean USE_FAST_IMAGE_CACHE                              = true;
  
  /**
   * Is required loading of an image when the required size doesn't match the cached one skipped.
   * When this flag is <code>true</code> it is not checked for matching image size and the cache is used.
   * Warning: Setting this flag on true may produce output like the layout is not correct because fitting 
   * is not guaranteed anymore. 
   */
  public static boolean IGNORE_CACHED_IMAGE_DO_RELOAD_ALWAYS              = false;
  
  /** The image response timeout. */
  public static int     IMAGE_RESPONSE_TIMEOUT                            = 5000;

  /** The image caching queue size. */
  public static int     IMAGE_CACHING_QUEUE_SIZE                          = 10;

  /** The image cache exceed timeout (15 minutes). */
  public static long    IMAGE_REDOWNLOAD_TIMEOUT                          = 15 * 60 * 1000L;

  /** The max images reserved for fast cache. */
  public static int     MAX_FAST_CACHED_IMAGES                            = 100;

  /**
   * The image cache sd sub directory. By default this will be the
   * subdirectory "laola".
   */
  public static String  IMAGE_CACHE_SUB_DIRECTORY                         = "/laola/";

  /**
   * The file extension each cached image will get.
   */
  public static String  IMAGE_CACHE_FILE_EXTENSION                        = ".lao";
  
  /**
   * The fallback not found image resource id. by default "0".
   */
  public static /* Resources.Drawable */int IMAGE_NOT_FOUND_RESSOURCE_ID = 0;
  
  public static File IMAGE_CACHE_SD_ROOT                                  = new File(Environment.getExternalStorageDirectory()
      + IMAGE_CACHE_SUB_DIRECTORY);

  /**
   * Sets whether using of hockey kit is allowed or not.
   */
  public static boolean USE_HOCKEY_KIT                                    = false;

  /**
   * Is the image cache directory cleared each time the app is started?
   */
  public static boolean DELETE_IMAGE_CACHE_ON_START                       = true;

  /**
   * Are databases deleted on application start?
   */
  public static boolean DELETE_DATABASES_ON_START                         = false;
  
  /**
   * Are all preferences deleted on application start?
   */
  public static boolean CLEAR_PREFERENCES_ON_START                        = false;
  
  /**
   * ALWAYS TRUE FOR TEST. SETS UP THE APP IF THE APP IS USED THE FIRST TIME....
   */
  public static boolean ALWAYS_FIRST_TIME_USE_OF_APP                      = false;

  /**
   * *****************************************************************************************
   * MISC ...
   * ******************************************************************************************
   */

  /**
   * Checks whether the InternetConnection is available.
   */
  private static boolean isNetConnected                                   = true;

  /** The min capture speed for y velocity to snap controllers headers. */
  public static int     SNAP_CAPTURE_VELOCITY                             = 300;

  /** Drawing Cache for a smoother ViewPager sliding on some complex UIs. */
  public static boolean SWIPE_DRAWING_CACHE                               = false;

  /**
   * Whether hardware acceleration is used for web views.
   */
  public static boolean USE_WEBVIEW_HARDWARE_ACCELERATION                 = true;

  /** The loading_timeout before popup error code. */
  public static int         LOADING_TIMEOUT                              = 5000;

  /** The UI show loading indicator delay. */
  public static int         LOADING_UI_DELAY                             = 500;

  /**
   * ************************************************************************************
   * Config service settings. Do run a server side parameter fetching config
   * locally in the DBs.
   * *************************************************************************************
   */
  /** Does the app do a config server fetch. */
  public static boolean     DO_CONFIGSERVICE                             = false;
  
  /** The config service interval. */
  public static long        CONFIG_SERVICE_INTERVAL                      = 60L * 60 * 1000;
  
  /** Whether a method is called when the class's activities get visible... */
  public static boolean     DO_CONFIG_ON_RESUME                          = true;
  
  /** The minimum timeout in milliseconds between two config onResume configs to check for new cloud values. */
  public static long        CONFIG_ON_RESUM_MIN_TIMEOUT                  = 5 * 60 * 1000L;
  

  /**
   * Sets the net connected in it's extreme debug state from outside. <b>Use
   * with care!</b>
   * 
   * @param inIsNetConnected
   *          the new net connected
   */
  public static void setNetConnected(boolean inIsNetConnected)
  {
    isNetConnected = inIsNetConnected;
  }

  /**
   * Configures the database pragmas according to the provided flag
   * {@link #PRAGMA_SYNCHRONOUS_DATABASE_OFF}.
   * <ul>
   * <li>SYNCHRONOUS=OFF ~ turns off syncing to disk improving performance</li>
   * </ul>
   * 
   * @param db
   *          the DB
   */
  public final static void configDataBasePragma(final SQLiteDatabase db)
  {
    if (!db.isReadOnly())
    {
      if (PRAGMA_SYNCHRONOUS_DATABASE_OFF)
      {
        // set the synchronous to off to improve performance
        db.execSQL("PRAGMA synchronous=OFF");
        db.execSQL("PRAGMA count_changes=OFF");
      }
    }
  }

  /**
   * Sets the connection settings once.
   * 
   * @param context
   *          the new connection settings
   */
  public static final void setConnectionSettings(Context context)
  {
    final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
    {
      setConnected(true);
    }
    else
    {
      setConnected(false);
    }

  }

  /**
   * Sets the connected.
   * 
   * @param input
   *          the new connected
   */
  public final static void setConnected(boolean input)
  {
    isNetConnected = input;
  }

  /**
   * Checks if is connected.
   * 
   * @return true, if is connected
   */
  public static boolean isConnected()
  {
    return isNetConnected;
  }

}
