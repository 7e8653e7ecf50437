/*
 * ThreadFactory whose threads are named DATA_THREAD_1, DATA_THREAD_2 and so on, and which drop
 * their own priority to background before running the task.
 */
package at.cyvovio.v2.data;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named background-priority threads for the data service's pool.
 */
public class DataThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(final Runnable r) {
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				// This is set inside the new thread because Process.setThreadPriority without a
				// thread id affects only the calling thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				r.run();
			}
		}, "DATA_THREAD_" + count.incrementAndGet());
		return thr;
	}
}
