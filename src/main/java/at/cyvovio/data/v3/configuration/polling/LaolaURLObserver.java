package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.LaolaParsingConfiguration;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;

import java.util.ArrayList;

/**
 * LaolaURLObserver: Base runnable class for polling implementation.
 * 
 * For polling the method start() has to be called. Depending on the configured polling interval, the handler posts the
 * run method to the message queue. At the first run the request will be added and the thread will be posted again.
 * 
 * Depending on the configured inform interval, the next runs check if and where the current progress of polling has to
 * be updated.
 * 
 * If the inform interval is 0 the request will be added and the thread will continue to run.
 * 
 * The request will then be executed and depending on the result the configurations will be handled and listeners will be
 * informed.
 */
public abstract class LaolaURLObserver implements Runnable {

	/**
	 * Android application context.
	 */
	private Context ctx = null;

	/**
	 * Boolean variable to check running state.
	 */
	private boolean running = false;

	/**
	 * Handler that posts this thread as a runnable.
	 */
	private Handler handler = null;

	/**
	 * Interval in which requests should be made to an url (in milliseconds).
	 */
	private int interval = 0;

	/**
	 * Helper to process requests.
	 */
	private LaolaConfigurationManager configManager = null;

	/**
	 * List of parsing configurations which will be informed periodically about the progress of parsing.
	 */
	private ArrayList<LaolaParsingConfiguration> infoConfigs = null;

	/**
	 * Interval to inform the listeners assigned to the observer (in milliseconds).
	 */
	private int infoInterval = 0;

	/**
	 * Current progress of parsing. Will be reseted to 0 if a request gets processed.
	 */
	private int currProgress = 0;

	/**
	 * Parsing request wrapped by the URLObserver.
	 */
	private LaolaParsingRequest request = null;

	/**
	 * Creates a new LaolaURLObserver with the Android application context, a request, the Android application handler
	 * which posts the runnable and the configuration manager used by all observers.
	 * 
	 * @param ctx
	 *            Android application context.
	 * @param request
	 *            Parsing request to be observed. Will be reseted in the run method after parsing and an update has been
	 *            sent.
	 * @param handler
	 *            Android application handler posting Runnables in its message queue.
	 * @param configManager
	 *            Parsing helper handling the parsing calls to get data from an url.
	 */
	public LaolaURLObserver(Context ctx, LaolaParsingRequest request, Handler handler,
			LaolaConfigurationManager configManager) {
		this.ctx = ctx;
		this.handler = handler;
		this.request = request;
		// The request interval is in seconds and this field is in milliseconds, so 30 becomes
		// 30000. Values above 2147483 seconds overflow int.
		this.interval = request.getInterval() * 1000;
		// The inform interval is copied unscaled in milliseconds. Like the interval, later setters
		// on the request do not change this observer's timing.
		this.infoInterval = request.getInformInterval();
		// Starting at the full interval makes the first run with an inform interval enqueue the
		// request at once, without waiting a whole interval.
		this.currProgress = this.interval;
		this.configManager = configManager;
		// select polling configurations listening for polling progress updates
		infoConfigs = new ArrayList<LaolaParsingConfiguration>();
		// Only configurations already on the request at construction and having a progress
		// listener get progress updates. Configurations added later are not picked up.
		// getConfigs() must not be null here.
		for (LaolaParsingConfiguration config : request.getConfigs()) {
			if (config.getProgListener() != null) {
				infoConfigs.add(config);
			}
		}
	}

	/**
	 * Allows specific implementations of the URLObserver to access the parsing helper.
	 * 
	 * @return Parsing helper instance used to execute parsing requests.
	 */
	protected LaolaConfigurationManager getParsingHelper() {
		return configManager;
	}

	/**
	 * Run implementation of LaolaURLObserver. If polling is enabled the method will be added to the message queue of the
	 * application handler.<br/>
	 * <br/>
	 * Same method is used to inform progress observers when any progress has to be updated. After the check, the current
	 * progress will be increased and the runnable will gets posted again to the application handler with the given
	 * inform interval.<br/>
	 * <br/>
	 * If the inform callback will not be used, the implementations of this method will just add a request to the
	 * processor and post the runnable again after the polling interval. <br/>
	 * <i>Note</i>: This method is posted via the <b>handler</b> field after calling start().
	 * 
	 */
	@Override
	public void run() {
		// stop() clears the flag and removes posted runs from the handler queue, which ends the
		// chain.
		if (this.isRunning()) {
			// Any inform interval of 0 or below takes the plain polling branch.
			if (this.infoInterval > 0) {
				for (LaolaParsingConfiguration info : infoConfigs) {
					// Listeners are updated before the check, so on a firing tick they see
					// progress equal to interval. On the tick after firing they see 0.
					info.getProgListener().onParsingProgressUpdate(this.interval, this.currProgress);
				}
				// The request fires only on exact equality, which the clamp below guarantees can
				// be reached. With interval 0 this is true on every tick, so the request fires
				// every inform interval.
				if (this.currProgress == this.interval) {
					// The request is marked unparsed before it is enqueued, so the manager treats
					// this tick's result as pending.
					request.setParsed(false);
					configManager.informListenersStart(request.getUrl());
					this.addRequest();
					// The queue is processed right after enqueuing, so the request starts on this
					// tick rather than waiting for another caller.
					configManager.getProcessor().processQueue();
					// Progress restarts at 0 after firing, so the next tick reports 0 and only
					// then begins counting up.
					this.currProgress = 0;
				} else {
					// Progress is counted up one inform interval per tick. For interval 10000 and
					// inform interval 3000 it goes 0, 3000, 6000, 9000, then 12000 clamped to
					// 10000, so requests come every 15000 ms.
					this.currProgress += this.infoInterval;
				}
				// The chain always reposts at the inform interval, never at the polling interval.
				// The effective request period is (ceil(interval / infoInterval) + 1) *
				// infoInterval.
				handler.postDelayed(this, this.infoInterval);
				// Without this clamp, progress would step past interval, the equality check would
				// never hold and polling would stop firing.
				if (this.currProgress > this.interval) {
					this.currProgress = this.interval;
				}
			} else {
				// add request to processing queue
				request.setParsed(false);
				// Start listeners are told before the request is enqueued and processed.
				configManager.informListenersStart(request.getUrl());
				this.addRequest();
				// start processing requests
				configManager.getProcessor().processQueue();
				// This branch fires on every run. With an interval of 0 it reposts itself with no
				// delay.
				handler.postDelayed(this, this.interval);
			}
		}
	}

	/**
	 * Add the request to the configured processor in the parsing helper. Implemented by the inherited classes to call
	 * the correct method of the processor referring to its request type.
	 */
	public abstract void addRequest();

	/**
	 * Starts the polling runnable with the configured polling interval.
	 */
	public void start() {
		// Each call posts one more runnable. Every run that finds running true reposts itself, so
		// each posted chain lasts until a run sees running false.
		running = true;
		this.handler.post(this);
	}

	/**
	 * Stops the polling runnable.
	 */
	public void stop() {
		// Posted runs are removed from the handler queue, so a later start() begins a single new
		// chain.
		running = false;
		this.handler.removeCallbacks(this);
	}

	/**
	 * Returns whether the URLObserver is running or not.
	 * 
	 * @return Boolean indicating whether the URLObserver is running or not.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Returns the Android application context.
	 * 
	 * @return The Android application context.
	 */
	protected Context getCtx() {
		return ctx;
	}

	/**
	 * Sets the Android application context.
	 * 
	 * @param ctx
	 *            Android application context.
	 */
	protected void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns the reference to the Android application handler used to post this thread.
	 * 
	 * @return Android application handler.
	 */
	protected Handler getHandler() {
		return handler;
	}

	/**
	 * Sets the Android application mainthread handler.
	 * 
	 * @param handler
	 *            Android application handler.
	 */
	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns the polling interval, the time to determine when to query the server again.
	 * 
	 * @return Time interval between server requests.
	 */
	protected int getInterval() {
		return interval;
	}

	/**
	 * Sets the polling interval, the time to determine when to query the server again.
	 * 
	 * @param interval
	 *            Time interval between server requests.
	 */
	protected void setInterval(int interval) {
		// The value is in milliseconds, unlike the seconds stored on the request. It is also the
		// target that progress counts up to.
		this.interval = interval;
	}

	/**
	 * Returns the list of parsing configurations informed about parsing progress.
	 * 
	 * @return List of parsing configurations informed periodically about parsing progress.
	 */
	protected ArrayList<LaolaParsingConfiguration> getInfoConfigs() {
		return infoConfigs;
	}

	/**
	 * Sets the list of parsing configurations informed about parsing progress.
	 * 
	 * @param infoConfigs
	 *            List of parsing configurations informed periodically about parsing progress.
	 */
	protected void setInfoConfigs(ArrayList<LaolaParsingConfiguration> infoConfigs) {
		// The list is iterated on every tick with an inform interval, and each entry's progress
		// listener is called without a null check.
		this.infoConfigs = infoConfigs;
	}

	/**
	 * Returns the interval to inform the listeners assigned to the observer.
	 * 
	 * @return Inform interval to update the listeners assigned to the observer.
	 */
	protected int getInfoInterval() {
		return infoInterval;
	}

	/**
	 * Sets the interval to inform the listeners assigned to the observer.
	 * 
	 * @param infoInterval
	 *            Inform interval to update the listeners assigned to the observer.
	 */
	protected void setInfoInterval(int infoInterval) {
		// A value above 0 switches run() to progress mode on its next call. A value of 0 or below
		// switches it to plain polling.
		this.infoInterval = infoInterval;
	}

	/**
	 * Returns the current progress of the LaolaURLObserver. This progress will be counted up to the polling interval of
	 * its request.
	 * 
	 * @return Current progress of the polling request.
	 */
	protected int getCurrProgress() {
		return currProgress;
	}

	/**
	 * Sets the current progress of the LaolaURLObserver. This progress will be counted up to the polling interval of its
	 * request.
	 * 
	 * @param currProgress
	 *            Current progress of the polling request.
	 */
	protected void setCurrProgress(int currProgress) {
		// The firing check in run() needs equality with the interval. A value above the interval
		// is only clamped after one more step.
		this.currProgress = currProgress;
	}

	/**
	 * Returns the parsing request wrapped by this observer. Modifying the parsing request will influence the
	 * LaolaURLObserver directly while running.
	 * 
	 * @return Reference to the parsing request wrapped by this observer.
	 */
	protected LaolaParsingRequest getRequest() {
		// The same object is returned, not a copy. Interval and inform interval were copied at
		// construction, so changing them here does not alter the timing.
		return this.request;
	}
}
