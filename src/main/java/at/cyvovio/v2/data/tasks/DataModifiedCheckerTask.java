package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.v2.data.DataService;

/**
 * Ends the process early as a success when the data was loaded less than minimalUpdateTime ms
 * ago, or when the server's date (HEAD) equals the cached "modified" date.
 */
public class DataModifiedCheckerTask extends DataTask {

	public DataModifiedCheckerTask(Context inContext, DataTaskCacheCheckerConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		Bundle extras = getDataProcessProvider().getConfigBundle();
		long updated = extras.getLong(DataService.UPDATED, -1);
		String modified = extras.getString(DataService.MODIFIED);
		if (updated == -1) {
			return inLastResult;
		}
		if (System.currentTimeMillis() - updated < ((DataTaskCacheCheckerConfig) getConfig()).minimalUpdateTime
				|| (modified != null && modified.equals(LaolaHttpHelper.getInstance(getContext()).getHttpHeaderDate(
						extras.getString(DataService.URL), LaolaDataSettings.HTTP_RESPONSE_TIMEOUT)))) {
			getDataProcessProvider().notifySuccess();
			getDataProcessProvider().finish();
		}
		return inLastResult;
	}

	public static class DataTaskCacheCheckerConfig extends DataTaskConfig {

		/** ms after the last load in which no request is made at all */
		public long minimalUpdateTime = 0;
	}
}
