package at.cyvovio.blm.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads images from the web, scaled so that their longer side is the given dimension.
 */
public class ImageLoader {

	/**
	 * Downloads and scales one image; null when it can't be loaded.
	 */
	public static Bitmap getBitmapFromURL(String url, int dimension) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			if (bitmap == null || dimension <= 0) {
				return bitmap;
			}
			float scale = (float) dimension / Math.max(bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Loads the given urls in the background and hands the images that loaded to the listener.
	 */
	public static class DownloadImageTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {

		private final IImageListener listener;
		private final int dimension;

		public DownloadImageTask(IImageListener listener, int dimension) {
			this.listener = listener;
			this.dimension = dimension;
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(String... urls) {
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();
			for (String url : urls) {
				Bitmap bitmap = getBitmapFromURL(url, dimension);
				if (bitmap != null) {
					images.add(bitmap);
				}
			}
			return images;
		}

		@Override
		protected void onPostExecute(ArrayList<Bitmap> images) {
			listener.imagesLoaded(images);
		}
	}
}
