package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;

/**
 * LaolaStringURLObserver: Observer for raw string requests. Refer to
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
		super(ctx, request, handler, configManager);
	}

	/**
	 * Adds the string request of the target url to the processor; the body reaches the manager.
	 */
	@Override
	public void addRequest() {
		LaolaParsingRequest req = this.getRequest();
		this.getParsingHelper().getProcessor()
				.addStringRequest(req.getUrl(), req.getHeaders(), this.getParsingHelper(), req.getEncoding(), req.getTimeout());
	}

}
