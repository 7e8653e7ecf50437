/*
 * A memory cache of bitmaps keyed by url, held through soft references so the runtime may reclaim
 * them under memory pressure. Misses are loaded through LaolaDataWorker.lookupImage and can pass
 * through an after-processor before they are stored and reported. fetch serves general callers.
 * fetchListItem ties one pending download to a recycled list view through the view's tag, so a
 * cancelled download's result is not delivered to the reused row.
 */
package at.cyvovio.util;

import android.graphics.Bitmap;
import android.view.View;

import at.cyvovio.data.dataio.contentretriever.LaolaDataWorker;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LaolaBitmapImageCache {

	public static interface ILaolaImageAfterProcessor {
		public Bitmap doAfterProcessing(Bitmap image);
	}

	private HashMap<String, SoftReference<Bitmap>> imgs;
	private LaolaDataWorker connector = null;
	private ILaolaImageAfterProcessor after_proc = null;

	public LaolaBitmapImageCache(LaolaDataWorker connector) {
		this.imgs = new HashMap<String, SoftReference<Bitmap>>();
		this.connector = connector;
	}

	public LaolaBitmapImageCache(LaolaDataWorker connector, ILaolaImageAfterProcessor after) {
		this.imgs = new HashMap<String, SoftReference<Bitmap>>();
		this.after_proc = after;
		this.connector = connector;
	}

	public void fetchListItem(final View view, String inUrl, int maxdim, OnImageReadyListener readylist) {
		// The view's tag is reserved for an ImageDownloadListener. Any earlier pending download
		// for this view is cancelled before the new url is handled.
		if (view.getTag() != null) {
			ImageDownloadListener list = (ImageDownloadListener) view.getTag();
			list.cancel();
		}
		// A soft reference may have been cleared, so an entry counts as a hit only while its
		// bitmap is still reachable.
		if (imgs.containsKey(inUrl) && imgs.get(inUrl).get() != null) {
			readylist.onImageReady(inUrl, imgs.get(inUrl).get());
		} else {
			ImageDownloadListener list = new ImageDownloadListener(inUrl, readylist);
			view.setTag(list);

			// no cached image yet: report an empty image until the download is done
			readylist.onImageReady(inUrl, null);
			connector.lookupImage(inUrl, list, maxdim);
		}
	}

	public void fetch(String url, int maxdim, final OnImageReadyListener list) {
		if (imgs.containsKey(url) && imgs.get(url).get() != null) {
			if (list != null)
				list.onImageReady(url, imgs.get(url).get());
		} else {
			// Without a connector a miss is dropped and the listener is never called.
			if (connector != null) {
				LaolaDataWorker.ILaolaImageProcessingListener listen = new LaolaDataWorker.ILaolaImageProcessingListener() {
					@Override
					public void imageContentReady(Bitmap inRes, String url, int dimension) {
						// A stale entry whose bitmap was reclaimed is removed so the fresh result
						// gets stored. A live entry already in the map is kept as it is.
						if (imgs.containsKey(url) && (imgs.get(url) == null || imgs.get(url).get() == null)) {
							imgs.remove(url);
						}
						if (!imgs.containsKey(url)) {
							if (after_proc != null) {
								inRes = after_proc.doAfterProcessing(inRes);
							}
							imgs.put(url, new SoftReference<Bitmap>(inRes));
						}
						if (list != null)
							list.onImageReady(url, inRes);
					}
				};
				connector.lookupImage(url, listen, maxdim);
			}
		}
	}

	// ImageDownloadListener, implements the ILaolaImageProcessingListener and
	// contains an additional
	// canceled flag. The canceled flag is only necessary, if a ListViewCell,
	// that is in the progress of
	// image download, is reused by the adapter / recycled (which usually will
	// happen).
	private class ImageDownloadListener implements LaolaDataWorker.ILaolaImageProcessingListener {
		private String url = null;
		private boolean canceled = false;
		private OnImageReadyListener readylist = null;

		public ImageDownloadListener(String inUrl, OnImageReadyListener list) {
			url = inUrl;
			this.readylist = list;
		}

		public void imageContentReady(Bitmap inRes, String url, int dimension) {
			if (LaolaBitmapImageCache.this.after_proc != null)
				inRes = LaolaBitmapImageCache.this.after_proc.doAfterProcessing(inRes);

			SoftReference<Bitmap> w_draw = new SoftReference<Bitmap>(inRes);
			// callback receives newly reference, skipped when canceled
			if (!canceled) {
				readylist.onImageReady(url, inRes);
			}

			// but store soft reference for cache
			LaolaBitmapImageCache.this.imgs.put(url, w_draw);
		}

		public void cancel() {
			canceled = true;
		}
	};

	public static interface OnImageReadyListener {
		public void onImageReady(String url, Bitmap image);
	}

}
