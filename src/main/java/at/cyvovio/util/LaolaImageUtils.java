package at.cyvovio.util;

import android.graphics.Bitmap;

import at.cyvovio.settings.LaolaDataSettings;

/**
 * Bitmap helpers of the v1 image pipeline.
 */
public class LaolaImageUtils {

	/**
	 * Scales src down so its longer side is maxdim. src itself comes back when it is null, maxdim
	 * is 0 or less, resizing is switched off (SKIP_IMAGE_RESIZING) or the longer side is at most
	 * maxdim plus the SKIP_REZIZING_TOLERANCE share of it.
	 */
	public static Bitmap scaleBitmapIntoNew(Bitmap src, int maxdim) {
		if (src == null || maxdim <= 0 || LaolaDataSettings.SKIP_IMAGE_RESIZING) {
			return src;
		}
		int longer = Math.max(src.getWidth(), src.getHeight());
		if (longer <= maxdim * (1 + LaolaDataSettings.SKIP_REZIZING_TOLERANCE)) {
			return src;
		}
		float scale = (float) maxdim / longer;
		return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}
}
