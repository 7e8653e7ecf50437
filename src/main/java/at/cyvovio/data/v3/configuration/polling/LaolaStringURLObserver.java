package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;

/**
 * LaolaStringURLObserver: Observer for raw string requests. It currently adds no request to the processor. Refer to
 * LaolaURLObserver for details about the polling parsing mechanics.
 * 
 * @see at.cyvovio.data.v3.configuration.polling.LaolaURLObserver
 */
public class LaolaStringURLObserver extends LaolaURLObserver {

	/**
	 * Creates a new LaolaStringURLObserver configured with the given request.
	 * 
	 * @param ctx
	 *            Android application context.
	 * @param request
	 *            Parsing request configuring the threaded request. Includes the target url and the parsing event
	 *            handler.
	 * @param handler
	 *            Android application handler to post this threaded request as a runnable.
	 * @param configManager
	 *            Parsing helper that will process the request.
	 */
	public LaolaStringURLObserver(Context ctx, LaolaParsingRequest request, Handler handler,
			LaolaConfigurationManager configManager) {
		// addRequest enqueues nothing, but run() still clears the parsed flag, informs start
		// listeners and processes the queue on every tick.
		super(ctx, request, handler, configManager);
	}

	/**
	 * Does nothing; no string request is added to the processor.
	 */
	@Override
	public void addRequest() {
	}

}
