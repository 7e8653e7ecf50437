/*
 * Loads bitmaps off the UI thread and caches them by URL. fetchImage answers a cache hit at once;
 * otherwise it queues an ImageInterest, merging it into a queued one for the same URL, and wakes
 * the Loader thread. The Loader waits on the queue, downloads through ImageLoader, caches the
 * result and passes it to the interest. The interest's Handler then sets the bitmap on each
 * registered ImageView, on the thread whose looper the Handler was bound to when the interest was
 * created.
 */
package at.cyvovio.blm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import at.cyvovio.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads images from Url async
 *
 */
public class ImageDownloader {

	private ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private ConcurrentLinkedQueue<ImageInterest> interests = new ConcurrentLinkedQueue<ImageInterest>();
	private Loader loader = new Loader();
	private Context context;


	public ImageDownloader(Context ctx) {
		// Minimum priority keeps downloads from competing with the UI thread.
		loader.setPriority(Thread.MIN_PRIORITY);
		loader.start();
		this.context = ctx;
	}

	public void fetchImage(ImageInterest interest) {
		Log.d("IMAGE", "request image");
		if (cache.containsKey(interest.url)) {
			Log.d("IMAGE", "return cached image");
			interest.setImagesOnInterest(cache.get(interest.url));
		} else {
			// Starts a fresh loader when the previous thread has ended.
			if (loader == null || loader.isAlive() == false) {
				loader = new Loader();
				loader.setPriority(Thread.MIN_PRIORITY);
				loader.start();
			}
			// check if Interest is already in Queue
			synchronized (interests) {
				if (!merge(interest))
					interests.add(interest);
				Log.d("IMAGE", "notify thread");
				interests.notify();
			}
		}
	}

	/**
	 * Try to merge ImageInterest, with existing request to prevent duplicated object
	 * 
	 * @param img
	 * @return true if ImageInterest exist (request is merged), otherwise false
	 */
	private boolean merge(ImageInterest img) {
		for (ImageInterest in : interests) {
			// The reference check lets two null URLs match. If views A and B request the same URL,
			// B is appended to the queued interest holding A and only one download runs; once the
			// loader has polled that interest, a new request queues again.
			if (img.url == in.url || (img.url != null && img.url.equals(in.url))) {
				in.getImages().addAll(img.getImages());
				return true;

			}
		}
		return false;
	}


	/**
	 * Parameter Object for Callback with Image View, used for
	 * direct image mapping
	 *
	 *
	 */
	public static class ImageInterest {
		public static int MESSAGE = 1;
		public String url;
		public int dimension;
		private ArrayList<ImageView> content = new ArrayList<ImageView>();

		public ImageInterest(String url, int dimension) {
			this.url = url;
			this.dimension = dimension;
		}


		public ArrayList<ImageView> getImages() {
			return content;
		}


		public synchronized void addImage(ImageView v) {
			content.add(v);
		}

		private Handler image_ready = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MESSAGE) {
					Bitmap res = (Bitmap) msg.obj;
					Log.d("IMAGE", "got image");
					for (ImageView v : getImages()) {
						v.setImageBitmap(res);
					}
				}
				super.handleMessage(msg);
			}

		};


		/**
		 * Sending through the Handler moves setImageBitmap off the loader thread onto the
		 * Handler's thread.
		 */
		public void setImagesOnInterest(Bitmap result) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = MESSAGE;
			image_ready.sendMessage(msg);

		}

	}

	private class Loader extends Thread {

		@Override
		public void run() {
			while (true) {
				synchronized (interests) {
					// Waiting in a loop re-checks the queue after every wake-up; an interrupt is
					// swallowed and waiting resumes.
					while (interests.isEmpty()) {
						try {
							interests.wait();
						} catch (InterruptedException e) {
						}
					}
				}

				// get next Interest
				ImageInterest in = interests.poll();
				// fetch from Web
				Bitmap res = ImageLoader.getBitmapFromURL(in.url,in.dimension);
				Log.d("IMAGE", "loaded image from web");
				// add to Cache
				if (!cache.containsKey(in.url)) {
					Log.d("IMAGE", "cached image " + in.url);
					cache.put(in.url, res);
				}
				// notify all Image Interests
				in.setImagesOnInterest(res);
			}
		}
	}

}
