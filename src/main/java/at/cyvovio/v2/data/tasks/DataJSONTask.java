/*
 * Turns the text from the string step into parsed JSON and allows only an object or an array at
 * the top level. Parse errors and other top-level values fail the process.
 */
package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Parses the downloaded string into a JSONObject or, for a leading "[", a JSONArray.
 */
public class DataJSONTask extends DataTask {

	public DataJSONTask(Context inContext, DataTaskJSONConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		String body = ((DataHttpStringTask.DataTaskHttpStringResult) inLastResult).value;
		DataTaskJSONResult result = new DataTaskJSONResult(getContext());
		try {
			// nextValue also returns strings, numbers, booleans and JSONObject.NULL. A body of 42,
			// for example, yields an Integer that the next check rejects. An empty body throws
			// JSONException.
			result.value = new JSONTokener(body).nextValue();
		} catch (JSONException e) {
			throw new TaskFailedException("error while parsing " + getDataProcessProvider().getConfigBundle().getString("url") + ", " + e.getMessage());
		}
		if (!(result.value instanceof org.json.JSONObject || result.value instanceof org.json.JSONArray)) {
			throw new TaskFailedException("no JSON object or array: " + body);
		}
		return result;
	}

	public class DataTaskJSONResult extends DataTaskResult {

		/** a JSONObject or a JSONArray */
		public Object value;

		public DataTaskJSONResult(Context inContext) {
			super(inContext);
		}
	}

	public static class DataTaskJSONConfig extends DataTaskConfig {

		@Override
		public Class[] getAcceptedResults() {
			// DataProcess enforces this before process runs, so the cast of inLastResult is safe.
			return new Class[] { DataHttpStringTask.DataTaskHttpStringResult.class };
		}
	}
}
