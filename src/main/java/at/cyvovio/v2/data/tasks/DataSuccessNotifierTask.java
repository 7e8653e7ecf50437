package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * The last step of a process: reports success, so the receivers get RESULT_FINISHED.
 */
public class DataSuccessNotifierTask extends DataTask {

	public DataSuccessNotifierTask(Context inContext, DataTaskSuccessNotifierConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		getDataProcessProvider().notifySuccess();
		return inLastResult;
	}

	public static class DataTaskSuccessNotifierConfig extends DataTaskConfig {
	}
}
