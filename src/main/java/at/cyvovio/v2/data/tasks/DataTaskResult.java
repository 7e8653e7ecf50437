package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * What a data task hands on to the next task of its process.
 */
public class DataTaskResult {

	public DataTaskResult(Context inContext) {
	}
}
