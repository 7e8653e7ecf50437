/*
 * Last image step. It hands the decoded bitmap to the application's image cache under the bundle's
 * identifier and passes its input on unchanged. The application context must be a
 * LaolaApplicationV2, otherwise the cast throws and the process fails.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.v2.app.LaolaApplicationV2;
import at.cyvovio.v2.data.DataService;

/**
 * Puts the decoded image into the app's DataImageCache under the process's "identifier".
 */
public class DataImageSaverTask extends DataTask {

	public DataImageSaverTask(Context inContext, DataTaskImageSaverConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		((LaolaApplicationV2) getContext().getApplicationContext()).getImageCache().cacheBitmap(
				getDataProcessProvider().getConfigBundle().getString(DataService.IDENTIFIER),
				((DataImageDecoderTask.DataTaskImageResult) inLastResult).bitmap);
		return inLastResult;
	}

	public static class DataTaskImageSaverConfig extends DataTaskConfig {

		@Override
		public Class[] getAcceptedResults() {
			// DataProcess checks this list before process runs, so the cast there only ever sees a
			// DataTaskImageResult.
			return new Class[] { DataImageDecoderTask.DataTaskImageResult.class };
		}
	}
}
