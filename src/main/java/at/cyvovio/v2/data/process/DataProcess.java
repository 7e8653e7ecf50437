package at.cyvovio.v2.data.process;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import at.cyvovio.data.contentprovider.LaolaConfigProvider;
import at.cyvovio.util.Log;
import at.cyvovio.v2.data.DataService;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.data.tasks.DataTaskResult;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;
import at.cyvovio.v2.settings.LaolaConstantsV2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Runs a chain of data tasks on an executor, each task getting the previous task's result, and
 * reports success, the end or a failure to its listener. It also serves the tasks as their
 * provider of the config bundle.
 */
public class DataProcess implements Runnable {

	public interface ProcessListener {
		void onProcessSuccess(DataProcess process, Bundle extras);

		void onProcessFinished(DataProcess process, Bundle extras);

		void onProcessFailed(DataProcess process, Bundle extras);
	}

	private final Context ctx;
	private final Executor executor;
	private final Bundle extras;
	/** Values that go into the extras only once the process has succeeded. */
	private final Bundle onSuccess = new Bundle();
	private final List<ResultReceiver> receivers = new CopyOnWriteArrayList<ResultReceiver>();
	private List<DataTask> tasks;
	private ProcessListener listener;
	private volatile boolean success = false;
	private volatile boolean finished = false;

	public DataProcess(Context ctx, Executor executor, Bundle extras) {
		this.ctx = ctx;
		this.executor = executor;
		this.extras = extras;
	}

	public void setTasks(List<DataTask> tasks) {
		this.tasks = tasks;
	}

	public List<ResultReceiver> getReceivers() {
		return receivers;
	}

	public void setProcessListener(ProcessListener listener) {
		this.listener = listener;
	}

	public boolean isSuccess() {
		return success;
	}

	public Bundle getConfigBundle() {
		return extras;
	}

	/**
	 * Puts a value into the extras once the process succeeds, so a failed process leaves the
	 * loader row's value as it was.
	 */
	public void putOnSuccess(String key, String value) {
		onSuccess.putString(key, value);
	}

	/**
	 * Marks the process successful and tells the listener once.
	 */
	public synchronized void notifySuccess() {
		if (!success) {
			extras.putAll(onSuccess);
			success = true;
			if (listener != null) {
				listener.onProcessSuccess(this, extras);
			}
		}
	}

	/**
	 * Stops the chain after the running task; the process ends as finished.
	 */
	public void finish() {
		finished = true;
	}

	/**
	 * Marks the loader row as loading, so later requests for it join this process, and starts
	 * the tasks on the executor.
	 */
	public void startDataProcess() {
		ContentValues val = new ContentValues();
		val.put("state", LaolaConstantsV2.LOADING_STATE.STATE_LOADING.ordinal());
		ctx.getContentResolver().update(LaolaConfigProvider.LOADERCONFIG_CONTENT_URI, val, "_id=?",
				new String[] { String.valueOf(extras.getLong(DataService.RESULT_LOADER_ID)) });
		executor.execute(this);
	}

	@Override
	public void run() {
		DataTaskResult last = null;
		try {
			for (DataTask task : tasks) {
				if (finished) {
					break;
				}
				Class[] accepted = task.getConfig() == null ? null : task.getConfig().getAcceptedResults();
				if (accepted != null && !isAccepted(accepted, last)) {
					throw new TaskFailedException(task.getClass().getSimpleName() + " does not accept " + last);
				}
				last = task.process(this, last);
			}
		} catch (RuntimeException e) {
			Log.e("DataProcess.java", "run: " + e.getMessage(), e);
			if (listener != null) {
				listener.onProcessFailed(this, extras);
			}
			return;
		}
		extras.putAll(onSuccess);
		if (listener != null) {
			listener.onProcessFinished(this, extras);
		}
	}

	private static boolean isAccepted(Class[] accepted, DataTaskResult result) {
		for (Class c : accepted) {
			if (c.isInstance(result)) {
				return true;
			}
		}
		return false;
	}
}
