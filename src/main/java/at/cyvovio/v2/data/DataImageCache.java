package at.cyvovio.v2.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import at.cyvovio.util.DiskLruImageCache;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

public class DataImageCache {
	
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB
	private static final String DISK_CACHE_SUBDIR = "images";
	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruImageCache mDiskLruCache;
	
	public DataImageCache(Context ctx) {
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// maxMemory is in bytes, so memClass is in KB and the cache gets an eighth of the heap.
		// For example, a 64 MB heap gives 65536 KB and a cache of 8192 KB.
		final int cacheSize = memClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				int bitmapSize = bitmap.getByteCount() / 1024;
				// Integer division makes bitmaps under 1 KB count as zero against the limit.
				return bitmapSize;
			}
		};
		
    mDiskLruCache = new DiskLruImageCache(ctx, DISK_CACHE_SUBDIR, DISK_CACHE_SIZE, Bitmap.CompressFormat.PNG , 80);
	}
	
	/**
	 * caches the given bitmap for a given identifier
	 * @param identifier
	 * @param data
	 */
	public void cacheBitmap(String identifier, Bitmap data) {
		// Null data throws before either cache is touched.
		if (data == null) {
			throw new TaskFailedException("Bitmap is NULL");
		}
		
		addBitmapToDiskCache(identifier, data);
		addBitmapToMemoryCache(identifier, data);
	}
	
	/**
	 * loads an image with the specific properties, does nothing
	 * if the imageview already shows or loads the same image
	 * @param iv - the imageView to load to
	 * @param url - the url
	 * @param width - the width for the image 
	 * @param height - the height for the image
	 * @param loadingResource - the loadindResource, hat shall be set when image ist loading
	 * @param scale - the scaletype of the scaling, can be null
	 */
	public void loadImage(ImageView iv, String url, int width, int height, int loadingResource, ImageView.ScaleType scale) {
		String identifier = DataService.generateImageIdentifier(url, width, height);
		
		String currentTag = (String) iv.getTag();
		// The tag holds the identifier of the image the view shows or is loading. An equal tag
		// means the same URL and size, so nothing is fetched again.
		if (identifier != null && identifier.equals(currentTag)) {
			return;
		}
		
		// The tag is set before any fetch so ImageResultReceiver can tell whether the view was
		// given another image while this one loaded.
		iv.setTag(identifier);
		
		Bitmap res = getBitmapFromMemCache(identifier);
		if (res != null) {
			iv.setImageBitmap(res);
			
		} else {

			if (res == null) {
				res = getBitmapFromDiskCache(identifier);
			}
			
			// A disk hit is shown at once but, unlike a memory hit, it still requests the image
			// from DataService.
			if (res != null) {
				iv.setImageBitmap(res);
			}

			DataServiceHelper help = DataServiceHelper.getInstance();
			// The Handler binds to the calling thread's Looper, so results arrive on that thread.
			// loadImage must therefore run on a Looper thread, normally the UI thread that owns
			// iv.
			ResultReceiver res_ = new ImageResultReceiver(new Handler(), iv, width, height, loadingResource, scale);
			help.fetchImage(iv.getContext(), url, width, height, res_);
		}
	}
	
	/**
	 * loads an image without resizing
	 * @param iv - the imageView to load to
	 * @param url - the url
	 */
	public void loadImage(ImageView iv, String url) {
		// Sizes of -1 add nothing to the identifier, so unsized requests for one URL share one
		// cache entry.
		loadImage(iv, url, -1, -1, -1, null);
	}
	
	/**
	 * loads an image without resizing
	 * @param iv - the imageView to load to
	 * @param url - the url
	 * @param loadingResource - the loadindResource, hat shall be set when image ist loading
	 */
	public void loadImage(ImageView iv, String url, int loadingResource) {
		loadImage(iv, url, -1, -1, loadingResource, null);
	}
	
	/**
	 * loads an image without resizing
	 * @param iv - the imageView to load to
	 * @param url - the url
	 * @param scale - the scaletype of the scaling, can be null
	 */
	public void loadImage(ImageView iv, String url, ImageView.ScaleType scale) {
		loadImage(iv, url, -1, -1, -1, scale);
	}
	
	private void addBitmapToMemoryCache(String identifier, Bitmap bitmap) {
		if (getBitmapFromMemCache(identifier) != null) {
			mMemoryCache.remove(identifier);
		}
		mMemoryCache.put(identifier, bitmap);
	}

	private Bitmap getBitmapFromMemCache(String identifier) {
		return mMemoryCache.get(identifier);
	}

	private void addBitmapToDiskCache(String identifier, Bitmap bitmap) {
		mDiskLruCache.put(identifier, bitmap);
	}

	private Bitmap getBitmapFromDiskCache(String identifier) {
		return mDiskLruCache.getBitmap(identifier);
	}
	
	private class ImageResultReceiver extends ResultReceiver {
		private ImageView iv = null;
		private ImageView.ScaleType scale = null;
		private int width;
		private int height;
		private int loadingResource;

		public ImageResultReceiver(Handler handler, ImageView iv, int width, int height, int loadingResource, ImageView.ScaleType scale) {
			super(handler);
			this.iv = iv;
			this.scale = scale;
			this.width = width;
			this.height = height;
			this.loadingResource = loadingResource;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (iv != null) {
				String startedIdentifier = (String) iv.getTag();
				switch (resultCode) {
				case DataService.RESULT_LOADING:
					if (loadingResource > 0) {
						iv.setImageResource(loadingResource);
					}
					break;
				case DataService.RESULT_FINISHED:
					resultData.getString(DataService.URL);

					// This is rebuilt from the returned URL and this receiver's size. It equals
					// the tag set by loadImage only when both sides used the same size.
					String identifier = DataService.generateImageIdentifier(resultData.getString(DataService.URL), width,
							height);

					Bitmap res = getBitmapFromMemCache(identifier);
					if (res == null) {
						res = getBitmapFromDiskCache(identifier);
					}

					// This is skipped if the view's tag changed in the meantime, so a reused view
					// never shows an older request's image.
					if (res != null && startedIdentifier != null && startedIdentifier.equals(identifier)) {
						iv.setImageBitmap(res);
					}
					
					break;
				case DataService.RESULT_FAILED:
					// The view is left unchanged, but its tag is cleared while it still names this
					// request, so loading the same image again fetches it anew.
					if (startedIdentifier != null && startedIdentifier.equals(DataService.generateImageIdentifier(
							resultData.getString(DataService.URL), width, height))) {
						iv.setTag(null);
					}
					break;
				}
			}
			
			super.onReceiveResult(resultCode, resultData);
		}
	}
}
