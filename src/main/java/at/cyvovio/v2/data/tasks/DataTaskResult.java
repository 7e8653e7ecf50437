package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * What a data task hands on to the next task of its process.
 */
public class DataTaskResult {

	private final Context context;

	public DataTaskResult(Context inContext) {
		this.context = inContext;
	}

	public Context getContext() {
		return context;
	}
}
