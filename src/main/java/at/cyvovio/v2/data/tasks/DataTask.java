package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.v2.data.process.DataProcess;

/**
 * One step of a DataProcess. A task signals failure by throwing a TaskFailedException.
 */
public abstract class DataTask {

	private final Context context;
	private final DataTaskConfig config;
	private DataProcess provider;

	public DataTask(Context inContext, DataTaskConfig inConfig) {
		this.context = inContext;
		this.config = inConfig;
	}

	/**
	 * @param inLastResult the result of the task before, null for the first task
	 * @return the result handed to the next task
	 */
	protected abstract DataTaskResult process(DataTaskResult inLastResult);

	public DataProcess getDataProcessProvider() {
		return provider;
	}

	/**
	 * Runs this task for the given process.
	 */
	public final DataTaskResult process(DataProcess provider, DataTaskResult inLastResult) {
		this.provider = provider;
		return process(inLastResult);
	}

	public DataTaskConfig getConfig() {
		return config;
	}

	public Context getContext() {
		return context;
	}
}
