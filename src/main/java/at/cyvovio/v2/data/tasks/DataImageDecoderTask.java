/*
 * Reads the whole response stream into a byte array, then decodes it into a bitmap. It can first
 * read only the bounds to pick a smaller sample size. A decode that yields null fails the process.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.IOException;

/**
 * Decodes the downloaded image; with downSample and a desired size it decodes with the largest
 * power-of-two sample size that keeps the image at least that big.
 */
public class DataImageDecoderTask extends DataTask {

	public DataImageDecoderTask(Context inContext, DataTaskImageDecoderConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		DataTaskImageDecoderConfig config = (DataTaskImageDecoderConfig) getConfig();
		byte[] data;
		try {
			// readAll closes the HTTP stream, so nothing downstream needs to.
			data = DataHttpStringTask.readAll(((DataHttpInputStreamTask.DataTaskHttpInputStreamResult) inLastResult).valueStream).toByteArray();
		} catch (IOException e) {
			throw new TaskFailedException("error while loading image, " + e.getMessage());
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With downSample off or any desired dimension at zero or below, the image is decoded at
		// full size.
		if (config.downSample && config.desiredWidth > 0 && config.desiredHeight > 0) {
			opts.inJustDecodeBounds = true;
			// This bounds-only decode returns no bitmap; it only fills outWidth and outHeight.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// For example, 1600x1200 with desired 300x300: 800x600 fits, so sample becomes 2;
			// 400x300 fits, so it becomes 4; 200x150 does not fit, so it stays 4 and the decoded
			// image is 400x300.
			while (opts.outWidth / (sample * 2) >= config.desiredWidth && opts.outHeight / (sample * 2) >= config.desiredHeight) {
				sample *= 2;
			}
			// Fresh options clear inJustDecodeBounds, so the second decode returns pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		DataTaskImageResult result = new DataTaskImageResult(getContext());
		result.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (result.bitmap == null) {
			throw new TaskFailedException("no image at " + getDataProcessProvider().getConfigBundle().getString("url"));
		}
		return result;
	}

	public class DataTaskImageResult extends DataTaskResult {

		public Bitmap bitmap;

		public DataTaskImageResult(Context inContext) {
			super(inContext);
		}
	}

	public static class DataTaskImageDecoderConfig extends DataTaskConfig {

		public int desiredWidth;
		public int desiredHeight;
		public boolean downSample;

		@Override
		public Class[] getAcceptedResults() {
			return new Class[] { DataHttpInputStreamTask.DataTaskHttpInputStreamResult.class };
		}
	}
}
