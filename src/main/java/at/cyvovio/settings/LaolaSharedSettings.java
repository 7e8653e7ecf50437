package at.cyvovio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import at.cyvovio.util.Log;

/**
 * preferences facade for the laola app. here all shared preferences are found.
 * 
 */
public class LaolaSharedSettings {

    private static final String FIRST_USE_PER_VERSION_PREF = "FIRST_1";
    private static final String LAST_TIME_CONFIG_DATE = "LAST_CFG";
    private static final String APPSTART_COUNT = "AppStartCount";
    private static final String SHOW_APP_RATING_REMINDER = "ShowAppRatingReminder";

    public static final String PREF_NAME = "at.cyvovio.settings.LaolaDataSettings";
    private static final String DOWNLOAD_TEASERPICS_PREF = "TeaserPics";


    /**
     * checks if the app was used for the first time with the given version,
     * i.e. there is no shared preference for the specific version, else false.
     * 
     * @param context
     * @return
     */
    public static boolean checkFirstTimeUsePerAppVersion(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; every accessor in this class opens the same private
        // preferences file.
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        // The key carries the version code, so each new versionCode counts as a first use again.
        // For example, versionCode 6 reads the key "FIRST_16". If the lookup fails, -1 gives
        // "FIRST_1-1".
        String first = settings.getString(FIRST_USE_PER_VERSION_PREF + getVersion(context), null);

        // Only the key's presence matters; the stored "done" value is never compared.
        return (first == null);
    }

    /**
     * sets the first time use indicator for the current app version
     * 
     * @param context
     */
    public static final void saveFirstTimeUsePerAppVersion(Context context) {
        Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- saveFirstTimeUse: ");
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FIRST_USE_PER_VERSION_PREF + getVersion(context), "done");
        // commit() writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.commit();
    }

    /**
     * get last time the configuration was completed
     * 
     * @param context
     * @return
     */
    public static final long getConfigLastDone(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        // 0 means no successful configuration has been stored yet.
        long lastDone = settings.getLong(LAST_TIME_CONFIG_DATE, 0);
        return lastDone;
    }

    /**
     * increases the appstarts counter by +1
     * 
     * @param context
     */
    public static final void setAppStart(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // A missing counter reads as 0, so the first call stores 1.
        editor.putInt(APPSTART_COUNT, getAppStarts(context) + 1);
        editor.commit();
    }

    /**
     * returns the number of appstarts since last reset
     * 
     * @param context
     * @return
     */
    public static final int getAppStarts(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        // This is 0 before the first setAppStart and again after deleteAllPreferences.
        int appstarts = settings.getInt(APPSTART_COUNT, 0);
        return appstarts;
    }

    /**
     * set boolean to show/dont show appreview reminder
     * 
     * @param context
     * @param showReminder when true, the reminder is shown.
     */
    public static final void setRatingReminderBool(Context context, boolean showReminder) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SHOW_APP_RATING_REMINDER, showReminder);
        editor.commit();
    }

    /**
     * get boolean to show/dont show appreview reminder
     */
    public static final boolean getRatingReminderBool(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        // Defaults to true, so the reminder shows until it is explicitly switched off.
        boolean showReminder = settings.getBoolean(SHOW_APP_RATING_REMINDER, true);
        return showReminder;
    }

    /**
     * sets last time the configuration was completed successfully
     * 
     * @param context
     * @param dateCurr
     */
    public static final void setConfigLastDone(Context context, long dateCurr) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(LAST_TIME_CONFIG_DATE, dateCurr);
        editor.commit();
    }

    /**
     * deletes all preferences from the shared preferences. use with care!
     * 
     * @param context Context
     */
    public static final void deleteAllPreferences(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in this file, including the per-version first-use markers, the start
        // counter and all config values. checkFirstTimeUsePerAppVersion returns true afterwards.
        editor.clear();
        editor.commit();
    }

    // APP VERSION

    /**
     * returns the apps version code as an integer, e.g. 6
     * 
     * @param context Context
     * 
     * @return versionCode integer
     */
    public static final int getVersion(Context context) {

        // -1 is returned when the own package cannot be looked up.
        int version = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getVersion: ");
        }
        return version;
    }

    /**
     * returns the apps version name as a string, e.g. "1.2.0"
     * 
     * @param context Context
     * 
     * @return versionName String
     */
    public static final String getVersionName(Context context) {

        // "unknown" is returned when the package lookup fails. A manifest without versionName
        // yields null instead.
        String version = "unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getVersion: ");
        }
        return version;
    }

    public static final String getVersionNameWithoutDots(Context context) {
        String versionname = getVersionName(context);
        // The null branch covers a manifest without a versionName. For example, "1.2.0" becomes
        // "120".
        if (versionname != null) {
            return versionname.replace(".", "");
        } else {
            return "";
        }
    }

    // CONFIG SETTINGS

    /**
     * stores the feeds modified date string.
     * 
     * @param ctx Context
     */
    public static final void set_FeedsModifiedDate(Context ctx, String FeedsModifiedDate) {
        SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FeedsModifiedDate", FeedsModifiedDate);
        editor.commit();
    }

    /**
     * returns the feeds modified date, "0" if none is stored.
     * 
     * @param ctx Context
     */
    public static final String get_FeedsModifiedDate(Context ctx) {
        // A null context returns the default "0" without touching preferences.
        String def = "0";
        if (ctx != null) {
            SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
            String ret = settings.getString("FeedsModifiedDate", def);
            return ret;
        }
        return def;
    }

    /**
     * Checks if the Flash Plugin in installed
     * 
     * @param ctx Context
     */
    public static final boolean isFlashInstalled(Context ctx) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, which the catch
            // turns into false.
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0);
            if (ai != null)
                return true;
            else
                return false;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setDownloadTeaserPics(Context c, boolean b) {
        SharedPreferences settings = c.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(DOWNLOAD_TEASERPICS_PREF, b);
        editor.commit();
    }

    public static boolean getDownloadTeaserPics(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        // Defaults to true, so teaser pictures are downloaded until switched off.
        boolean dl = settings.getBoolean(DOWNLOAD_TEASERPICS_PREF, true);
        return dl;
    }

    public static final long getDatabaseLastCleared(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        long lastDone = settings.getLong("db_cleared", 0);
        return lastDone;
    }

    public static final long getImageCacheLastCleared(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        long lastDone = settings.getLong("imagecache_cleared", 0);
        return lastDone;
    }

    public static final void setConfigValue(Context ctx, String key, String value, String parent) {
        SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Parent and key are joined without a separator, so ("ab","c") and ("a","bc") share one
        // entry.
        editor.putString(parent + key, value);
        editor.commit();
    }

    public static final String getConfigValue(Context ctx, String key, String parent) {
        SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
        // Returns an empty string when nothing is stored under parent+key.
        String val = settings.getString(parent + key, "");
        return val;
    }

    public static final void setDatabaseLastCleared(Context context, long dateCurr) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("db_cleared", dateCurr);
        editor.commit();
    }

    public static final void setImageCacheLastCleared(Context context, long dateCurr) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("imagecache_cleared", dateCurr);
        editor.commit();
    }

	public static final void setDialogShown(Context ctx, long dialogId, boolean val) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// One boolean per id, e.g. id 42 is stored as "DialogShown_42".
		editor.putBoolean("DialogShown_" + dialogId, val);
		editor.commit();
	}

	public static final boolean isDialogShown(Context ctx, long dialogId) {
		// A null context reports false, i.e. the dialog counts as not shown.
		boolean def = false;
		if (ctx != null) {
			SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME, 0);
			def = settings.getBoolean("DialogShown_" + dialogId, def);
		}
		return def;
	}

}
