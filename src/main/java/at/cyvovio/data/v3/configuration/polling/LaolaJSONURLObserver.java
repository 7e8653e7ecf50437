package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandlerFactory;

/**
 * LaolaJSONURLObserver: Wraps a LaolaJSONParserEventHandler to request JSON data from an url.
 * Refer to LaolaURLObserver for details about the polling parsing mechanics.
 * 
 * @see at.cyvovio.data.v3.configuration.polling.LaolaURLObserver
 */
public class LaolaJSONURLObserver extends LaolaURLObserver {

	/**
	 * Event handler that receives data from an url.
	 * 
	 * @see at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler
	 */
	private LaolaJSONParserEventHandler jsonHandler = null;

	/**
	 * Creates a new LaolaJSONURLObserver configured with the given request. The handler to receive the JSON data from
	 * the url will be queried from a LaolaJSONParserEventHandlerFactory with the given Android application
	 * context and handler name.
	 * 
	 * @param ctx
	 *            Android application context.
	 * @param request
	 *            Parsing request configuring the threaded request. Includes the target url and the parsing event
	 *            handler.
	 * @param handlerName
	 *            String identifying a parser event handler.
	 * @param handler
	 *            Android application handler to post this threaded request as a runnable.
	 * @param configManager
	 *            Parsing helper that will process the request.
	 */
	public LaolaJSONURLObserver(Context ctx, LaolaParsingRequest request, String handlerName, Handler handler,
			LaolaConfigurationManager configManager) {
		// The superclass constructor must run first, because the factory below reads the
		// configuration manager through getParsingHelper().
		super(ctx, request, handler, configManager);
		// The handler is built from handlerName, the request url and the extras. It is not taken
		// from the request object, so any handler carried by a LaolaJSONParsingRequest is not used
		// here.
		jsonHandler = LaolaJSONParserEventHandlerFactory.newInstance(ctx, getParsingHelper(), handlerName, getRequest()
				.getUrl(), getRequest().getExtras());
	}

	/**
	 * Adds the instance of a LaolaJSONParserEventHandler as a request to the processor in ParsingHelper.
	 */
	@Override
	public void addRequest() {
		// The same handler instance is enqueued on every polling tick. The timeout is forwarded as
		// stored on the request, documented there in seconds.
		this.getParsingHelper().getProcessor()
				.addJsonObjectRequest(this.jsonHandler, getRequest().getEncoding(), getRequest().getTimeout());
	}
}
