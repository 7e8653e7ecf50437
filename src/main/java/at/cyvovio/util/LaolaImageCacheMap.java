package at.cyvovio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

public class LaolaImageCacheMap {

    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20 MB
    private static final String DISK_CACHE_SUBDIR = "images";
    private static final long serialVersionUID = -5882024991681227428L;

    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruImageCache mDiskLruCache;

    /**
     * Two-level cache: an in-memory LRU sized in kilobytes, backed by a 20 MB disk cache stored as
     * PNG. With a 64 MB heap the memory level gets 65536 / 16 = 4096 KB.
     */
    public LaolaImageCacheMap(Context ctx) {

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/16th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 16;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        mDiskLruCache = new DiskLruImageCache(ctx, DISK_CACHE_SUBDIR, DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG, 80);
    }

    /**
     * A null bitmap throws TaskFailedException. The disk copy is written before the memory copy.
     */
    public void cacheBitmap(String key, Bitmap data) {

        if (data == null) {
            throw new TaskFailedException("Bitmap is NULL");
        }

        addBitmapToDiskCache(key, data);
        addBitmapToMemoryCache(key, data);
    }

    /**
     * True when either level holds the identifier.
     */
    public boolean isCached(String identifier) {
        return (getBitmapFromMemCache(identifier) == null) && (getBitmapFromDiskCache(identifier) == null) ? false : true;
    }

    /**
     * Checks memory first, then disk. A disk hit is returned without being added back to memory.
     */
    public Bitmap getImage(String identifier) {

        Bitmap bm = getBitmapFromMemCache(identifier);

        if (bm == null) {
            bm = getBitmapFromDiskCache(identifier);

            bm = (bm != null) ? bm : null;
        }

        return bm;
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) != null) {
            mMemoryCache.remove(key);
        }

        mMemoryCache.put(key, bitmap);
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    private void addBitmapToDiskCache(String key, Bitmap bitmap) {
        mDiskLruCache.put(key, bitmap);
    }

    private Bitmap getBitmapFromDiskCache(String key) {
        return mDiskLruCache.getBitmap(key);
    }

}
