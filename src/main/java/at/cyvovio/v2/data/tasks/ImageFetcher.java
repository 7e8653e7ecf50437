package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.widget.ImageView;

import at.cyvovio.v2.app.LaolaApplicationV2;

/**
 * Loads remote images into views through the app's DataImageCache, at a square size.
 */
public class ImageFetcher {

	private final Context ctx;

	public ImageFetcher(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	/**
	 * @param dimension width and height of the image, 0 or less for the original size
	 */
	public void loadImage(String url, int dimension, ImageView iv, ImageView.ScaleType st) {
		((LaolaApplicationV2) ctx).getImageCache().loadImage(iv, url, dimension, dimension, -1, st);
	}
}
