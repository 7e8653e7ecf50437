package at.cyvovio.blm.image;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Interface for callback after Image Download
 *
 */
public interface IImageListener {
	/**
	 * Called with the bitmaps once an image download has finished.
	 */
	public void imagesLoaded(ArrayList<Bitmap> map);
}
