package at.cyvovio.v2.data.tasks;

import android.content.Context;

/**
 * Data task result for transient data explicit for the current task but useless
 * for further steps
 * 
 */
public class DataTaskTransientResult extends DataTaskResult {

	/**
	 * create a new instance of data task result
	 * @param inContext the context to be used
	 */
	public DataTaskTransientResult(Context inContext) {
		// Only forwards the context; this result type adds no state of its own.
		super(inContext);
	}
}
