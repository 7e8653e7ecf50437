package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;
import at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandlerFactory;

/**
 * LaolaXMLURLObserver: Wraps a LaolaXMLParserEventHandler to request XML data from an url. Refer to LaolaURLObserver
 * for details about the polling parsing mechanics.
 * 
 * @see at.cyvovio.data.v3.configuration.polling.LaolaURLObserver
 */
public class LaolaXMLURLObserver extends LaolaURLObserver {

	/**
	 * Interface to notify when parsing process is over. Will be used to process the handlers results.
	 * 
	 * @see at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener
	 */
	private ILaolaXMLParseListener listener = null;

	/**
	 * Event handler that receives data from an url.
	 * 
	 * @see at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler
	 */
	private LaolaXMLParserEventHandler xmlHandler = null;

	/**
	 * Creates a new LaolaXMLURLObserver configured with the given request. The handler to receive the XML data from the
	 * url will be queried from a LaolaXMLParserEventHandlerFactory with the given Android application context and
	 * handler name.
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
	 * @param listener
	 *            Interface to notify when parsing process is over. Will be used to process the handlers results.
	 * @param configManager
	 *            Parsing helper that will process the request.
	 */
	public LaolaXMLURLObserver(Context ctx, LaolaParsingRequest request, String handlerName, Handler handler,
			ILaolaXMLParseListener listener, LaolaConfigurationManager configManager) {
		super(ctx, request, handler, configManager);
		xmlHandler = LaolaXMLParserEventHandlerFactory.newInstance(ctx, handlerName, request.getUrl(),
				request.getExtras());
		this.listener = listener;
	}

	/**
	 * Adds the instance of a LaolaXMLParserEventHandler, the target url and the listener as a request to the processor
	 * in ParsingHelper.
	 */
	@Override
	public void addRequest() {
		this.getParsingHelper()
				.getProcessor()
				.addXMLRequest(this.getRequest().getUrl(), xmlHandler, listener, this.getRequest().getEncoding());
	}

}
