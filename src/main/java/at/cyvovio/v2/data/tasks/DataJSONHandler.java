package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * The app's step after DataJSONTask: it stores the parsed JSON (for example into the database).
 */
public abstract class DataJSONHandler extends DataTask {

	public DataJSONHandler(Context inContext) {
		super(inContext, new DataTaskConfig() {
			@Override
			public Class[] getAcceptedResults() {
				return new Class[] { DataJSONTask.DataTaskJSONResult.class };
			}
		});
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		handleJSON(((DataJSONTask.DataTaskJSONResult) inLastResult).value);
		return inLastResult;
	}

	/**
	 * @param json a JSONObject or a JSONArray; the process's extras are in
	 *            getDataProcessProvider().getConfigBundle()
	 */
	protected abstract void handleJSON(Object json);
}
