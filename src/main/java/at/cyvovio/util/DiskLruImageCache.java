/*
 * Stores bitmaps compressed in one chosen format and quality in a named subdirectory of the app
 * cache directory, and decodes them again on read. If opening the DiskLruCache fails, cache stays
 * null, so every put does nothing and every getBitmap returns null.
 */
package at.cyvovio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps on disk, in the app's cache directory, kept by DiskLruCache. Errors are logged and
 * read as a miss.
 */
public class DiskLruImageCache {

	private DiskLruCache cache;
	private final Bitmap.CompressFormat format;
	private final int quality;

	public DiskLruImageCache(Context ctx, String uniqueName, int diskCacheSize, Bitmap.CompressFormat format, int quality) {
		this.format = format;
		this.quality = quality;
		try {
			// Version 1 with one value per key. DiskLruCache discards existing entries when the
			// version argument changes.
			cache = DiskLruCache.open(new File(ctx.getCacheDir(), uniqueName), 1, 1, diskCacheSize);
		} catch (IOException e) {
			Log.e("DiskLruImageCache.java", "open: " + e.getMessage());
		}
	}

	public void put(String key, Bitmap data) {
		if (cache == null) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			// edit returns null while another edit of the same key is open, so a concurrent put is
			// skipped instead of waiting.
			editor = cache.edit(key);
			if (editor == null) {
				return;
			}
			OutputStream out = editor.newOutputStream(0);
			boolean written = data.compress(format, quality, out);
			out.close();
			// Only a fully compressed bitmap is committed. Otherwise abort drops the partial file,
			// so no broken entry becomes readable.
			if (written) {
				editor.commit();
				cache.flush();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			Log.e("DiskLruImageCache.java", "put: " + e.getMessage());
			// The editor is aborted so the key is not left locked for later edits.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	public Bitmap getBitmap(String key) {
		if (cache == null) {
			return null;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = cache.get(key);
			if (snapshot == null) {
				return null;
			}
			InputStream in = snapshot.getInputStream(0);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("DiskLruImageCache.java", "getBitmap: " + e.getMessage());
			return null;
		} finally {
			// The bitmap has been fully decoded by now, so closing the snapshot's streams here is
			// safe for the result.
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}
}
