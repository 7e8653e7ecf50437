package at.cyvovio.v2.data.tasks;

/**
 * The configuration of a data task.
 */
public class DataTaskConfig {

	/**
	 * @return the result types this task accepts from the task before it, or null for any
	 */
	public Class[] getAcceptedResults() {
		return null;
	}
}
