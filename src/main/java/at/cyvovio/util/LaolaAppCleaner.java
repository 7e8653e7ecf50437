/*
 * Deletes cached app data in two places. One is every regular file in the app's database directory
 * except those named as exceptions; the other is every regular file in the image cache directory
 * from LaolaDataSettings. Subdirectories are not entered in either place.
 */
package at.cyvovio.util;

import android.content.Context;

import at.cyvovio.settings.LaolaDataSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LaolaAppCleaner {

	public static final void deleteAllDatabases(Context ctx) {
		deleteAllDatabases(ctx, null);
	}
	
	public static final void deleteAllDatabases(Context ctx, String[] except) {
		// Only the parent of this path is used, so the named database need not exist for the
		// directory to be found.
		File f = ctx.getDatabasePath("LaolaConfig.db");
		f = f.getParentFile(); // THIS is the /databases directory
		ArrayList<String> list = null;
		if(except != null) {
			list = new ArrayList<String>(Arrays.asList(except));
		}
		if (f != null && f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() + " -- deleteAllDatabases: " + file.getName());
					boolean ex = false;
					if(list != null && list.size() != 0) {
						// Names must match exactly, so a companion file such as a journal needs
						// its own entry to be kept.
						ex =  list.contains(file.getName());
					}
					if(!ex) {
						Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() + " -- deleteAllDatabases: ... deleting");
						file.delete();
					}
				}
			}
		}
	}
	
	public static final void deleteAllImages() {
		File f = LaolaDataSettings.IMAGE_CACHE_SD_ROOT;
		if (f != null && f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					if (file.delete()) {
						Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- deleteAllImages: " + file.getName());
					}
				}
			}
		}
	}
}
