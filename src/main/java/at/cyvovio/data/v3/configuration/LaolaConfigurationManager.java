package at.cyvovio.data.v3.configuration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import at.cyvovio.data.v3.LaolaVolleyDataProcessor;
import at.cyvovio.data.v3.configuration.polling.LaolaJSONURLObserver;
import at.cyvovio.data.v3.configuration.polling.LaolaStringURLObserver;
import at.cyvovio.data.v3.configuration.polling.LaolaURLObserver;
import at.cyvovio.data.v3.configuration.polling.LaolaXMLURLObserver;
import at.cyvovio.data.v3.configuration.requests.LaolaJSONParsingRequest;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;
import at.cyvovio.data.v3.configuration.requests.LaolaStringParsingRequest;
import at.cyvovio.data.v3.configuration.requests.LaolaXMLParsingRequest;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandlerFactory;
import at.cyvovio.data.v3.parsing.string.ILaolaStringFetchingListener;
import at.cyvovio.data.v3.parsing.string.LaolaStringContainer;
import at.cyvovio.data.v3.parsing.xml.ILaolaXMLParseListener;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandlerFactory;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one request per url in requestsMap, and each request holds one configuration per
 * registration. Urls with an interval also get an observer in freqentRequestsMap. This manager
 * receives the parse callbacks for everything it queues.
 */
public class LaolaConfigurationManager implements ILaolaJSONParseListener, ILaolaXMLParseListener, ILaolaStringFetchingListener{

	private Context ctx = null;
	private LaolaVolleyDataProcessor processor = null;
	private ConcurrentHashMap<String, LaolaParsingRequest> requestsMap = null;
	private ConcurrentHashMap<String, LaolaURLObserver> freqentRequestsMap = null;
	
	
	/**
	 * The processor shares this Context. Polling Handlers are created later, on the thread that
	 * adds the request.
	 */
	public LaolaConfigurationManager(Context ctx) {
		this.ctx = ctx;
		requestsMap = new ConcurrentHashMap<String, LaolaParsingRequest>();
		freqentRequestsMap = new ConcurrentHashMap<String, LaolaURLObserver>();
		processor = new LaolaVolleyDataProcessor(ctx);
	}
	public LaolaVolleyDataProcessor getProcessor(){
		return processor;
	}
	
	/**
	 * adds all queue items to the volley queue
	 */
	public void parseQueue(){
		
		// Observers start before the one-shot loop. A running observer is left alone, so repeated
		// parseQueue calls never start it twice.
		processProgressFrequentlyQueue();
		
		if(requestsMap != null && !requestsMap.isEmpty()){
			// The cast makes the call resolve to AbstractMap.keySet(), which returns a plain Set
			// rather than ConcurrentHashMap's KeySetView. Iteration is weakly consistent, so
			// adding or removing urls during callbacks does not throw.
			for(String key : ((AbstractMap<String, LaolaParsingRequest>) requestsMap).keySet()){
				LaolaParsingRequest req = requestsMap.get(key);
				
				//jobs was alread processed
				if(req.isParsed()){
					// An already parsed request is not downloaded again. Listeners added since the
					// last finish get parsingFinished from the stored result. Pass forceParsing to
					// fetch again.
					informListenersEnd(req.getUrl());
					continue;
				}
				//adding job to queue if it is not to be run frequently
				else if(req.getInterval() <= 0){
					// Requests with an interval are left to their observer. Listeners hear
					// parsingStarted before the request is queued.
					informListenersStart(key);
					if(req instanceof LaolaStringParsingRequest){
						processor.addStringRequest(key, req.getHeaders(), this, req.getEncoding(), req.getTimeout());
					}else if(req instanceof LaolaXMLParsingRequest){
						processor.addXMLRequest(key, req.getHeaders(), ((LaolaXMLParsingRequest) req).getHandler(), this, req.getEncoding(), req.getTimeout());
					}else if(req instanceof LaolaJSONParsingRequest){
						// No listener is passed here because JSON results reach this manager
						// through the handler, which received it from the factory.
						processor.addJsonObjectRequest(((LaolaJSONParsingRequest) req).getHandler(), req.getHeaders(), req.getEncoding(), req.getTimeout());
					}
				}
			}
		}
		
		//start processing all requests in list
		processor.processQueue();
	}
	
	/**
	 * starts every url observer of a frequently updated data source that is not running yet
	 */
	private void processProgressFrequentlyQueue(){
		for(LaolaURLObserver obs : freqentRequestsMap.values()){
			if(!obs.isRunning()){
				obs.start();
			}
		}
	}
	
	/**
	 * clears the volley cache so that data from prior downloads is most likely no longer used
	 */
	public void clearVolleyCache(){
		processor.clearVolleyCache();
	}
	/**
	 * clears all parsing requests and also stops updating the frequently used data sources
	 */
	public void stopUpdatingAndClearQueue(){
		// Observers stop before the maps are cleared. Callbacks that arrive later for a removed
		// url are ignored because informListeners returns on unknown urls.
		stopProgressFrequentlyQueue();
		requestsMap.clear();
		processor.clearVolleyCache();
	}
	
	/**
	 * stops all url-observers and removes them
	 */
	private void stopProgressFrequentlyQueue(){
		for(LaolaURLObserver obs : freqentRequestsMap.values()){
			obs.stop();
		}
		freqentRequestsMap.clear();
	}
	
	/**
	 * adds a xml parsing request
	 * @param url the url that should be fetched and parsed
	 * @param encoding the encoding of the data fetched in url
	 * @param timeout the timeout of the request
	 * @param handlerClass the handlerclass with package name
	 * @param interval the interval in which the data from the url should be updated (keep at 0 so that the url is only downloaded once)
	 * @param parsingOrder the parsingorder used when there are multiple parsinglisteners on one url
	 * @param informInterval the interval in which the progress should be sent to the listener
	 * @param listener the listener that is notified when the parsing process begins and finishes
	 * @param updateListener the listener used for status updates when the parsing process is run
	 * @param forceParsing forces the parsing to happen even if the current data set was already processed once
	 * @param headers the headers for the request
	 */
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing, Map<String, String> headers, Bundle extras){

		// One request per url. The first call fixes handler, encoding, timeout, headers,
		// informInterval and extras. Later calls for the same url only add a configuration and may
		// force a new fetch or shorten polling.
		if(!requestsMap.containsKey(url)){
			LaolaXMLParserEventHandler handler = LaolaXMLParserEventHandlerFactory.newInstance(ctx, handlerClass, url, extras);
			// If this fails, nothing is stored and the listener never receives a callback.
			if(handler == null || url == null || listener == null){
				return;
			}
			// Created with interval 0 so that the block below registers an observer only on the
			// first polling registration.
			requestsMap.put(url, new LaolaXMLParsingRequest(handler, url, 0, encoding, informInterval, timeout, headers, extras));
		}
			
		LaolaParsingRequest req = requestsMap.get(url);
		//forcing parsing of the same url again (even if request was already done before)
		if(req.isParsed() && forceParsing){
			// Clearing the flag makes the next parseQueue fetch again instead of replaying the
			// finished callback.
			req.setParsed(false);
		}
		// interval > 0 makes this configuration persistent. It survives each finish or error,
		// while others are dropped after their first callback.
		LaolaParsingConfiguration config = new LaolaParsingConfiguration(updateListener, parsingOrder, listener, interval > 0);
		req.addConfig(config);
		
		requestsMap.put(url, req);
		
		//a frequently used url was added --> register observer
		if(interval > 0){
			// Only the first polling registration for a url creates an observer. It starts on the
			// next parseQueue, not here.
			if(req.getInterval() == 0){
				req.setInterval(interval);
				// new Handler() binds to the current thread's Looper, so this must run on a thread
				// that has one.
				Handler pollHandler = new Handler();
				LaolaXMLURLObserver pollRunnable = new LaolaXMLURLObserver(ctx, req, handlerClass, pollHandler, this, this);
				pollHandler.removeCallbacks(pollRunnable);
				freqentRequestsMap.put(url, pollRunnable);
				
			}
			//replace frequently used interval by lower one
			else if(req.getInterval() > interval){
				// The request keeps the shortest interval asked for. For example, 60 then 30 gives
				// 30, and a later 90 leaves it at 30.
				req.setInterval(interval);
			}
		}
	}
	/**
	 * Overloads without a timeout pass 0, without informInterval pass 0 and no progress listener,
	 * and without headers pass null.
	 */
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing, Bundle extras){
		this.addXMLParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing, null, extras);
	}
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addXMLParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing, null);
	}
	public void addXMLParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addXMLParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing);
	}
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing){
		this.addXMLParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing);
	}
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Bundle extras){
		this.addXMLParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, extras);
	}
	public void addXMLParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Bundle extras){
		this.addXMLParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, extras);
	}
	public void addXMLParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Map<String, String> headers, Bundle extras){
		this.addXMLParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, headers, extras);
	}
	public void addXMLParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Map<String, String> headers, Bundle extras){
		this.addXMLParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, headers, extras);
	}
	public void addXMLParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing) {
		this.addXMLParsingRequest(url, encoding, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing);
	}


	public void addJSONParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing, Map<String, String> headers, Bundle extras){ 	
		if(!requestsMap.containsKey(url)){
			// The JSON handler receives this manager as its parse listener, which is why
			// parseQueue passes no listener for JSON.
			LaolaJSONParserEventHandler handler = LaolaJSONParserEventHandlerFactory.newInstance(ctx, this, handlerClass, url, extras);
			if(handler == null || url == null || listener == null){
				return;
			}
			requestsMap.put(url, new LaolaJSONParsingRequest(handler, url, 0, encoding, informInterval, timeout, headers, extras));
		}
			
		/*
		 *Adding url to list of frequenty to be fetched urls (used to renew the data in intervals
		 *from which the data has to be fetched --> checking if url is already observed
		 */
		LaolaParsingRequest req = requestsMap.get(url);
		//forcing parsing of the same url again (even if request was already done before)
		if(req.isParsed() && forceParsing){
			req.setParsed(false);
		}
		LaolaParsingConfiguration config = new LaolaParsingConfiguration(updateListener, parsingOrder, listener, interval > 0);
		req.addConfig(config);
		
		requestsMap.put(url, req);
		
		//a frequently used url was added --> register observer
		if(interval > 0){
			if(req.getInterval() == 0){
				req.setInterval(interval);
				Handler pollHandler = new Handler();
				LaolaJSONURLObserver pollRunnable = new LaolaJSONURLObserver(ctx, req, handlerClass, pollHandler, this);
				pollHandler.removeCallbacks(pollRunnable);
				freqentRequestsMap.put(url, pollRunnable);
				
			}
			//replace frequently used interval by lower one
			else if(req.getInterval() > interval){
				req.setInterval(interval);
			}
		}
	}
	public void addJSONParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing, Bundle extras){
		this.addJSONParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing, null, extras);
	}
	
	public void addJSONParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Map<String, String> headers, Bundle extras){ 
		this.addJSONParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, headers, extras);
	}
	public void addJSONParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Map<String, String> headers, Bundle extras){
		this.addJSONParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, headers, extras);
	}

	public void addJSONParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addJSONParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing, null);
	}
	public void addJSONParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addJSONParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, informInterval, listener, updateListener, forceParsing);
	}
	public void addJSONParsingRequest(String url, String encoding, int timeout, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing) {
		this.addJSONParsingRequest(url, encoding, timeout, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing);
	}
	public void addJSONParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing, Bundle extras) {
		this.addJSONParsingRequest(url, encoding, 0, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing, extras);
	}
	public void addJSONParsingRequest(String url, String encoding, String handlerClass, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing) {
		this.addJSONParsingRequest(url, encoding, handlerClass, interval, parsingOrder, 0, listener, null, forceParsing);
	}
	
	/**
	 * String requests have no handler. The fetched body is stored in LaolaStringContainer under
	 * the url. Extras are always null.
	 */
	public void addStringParsingRequest(String url, String encoding, int timeout, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, Map<String, String> headers, boolean forceParsing){ 	
		if(!requestsMap.containsKey(url)){
			if(url == null || listener == null){
				return;
			}
			requestsMap.put(url, new LaolaStringParsingRequest(url, 0, encoding, informInterval, timeout, headers, null));
		}
			
		/*
		 *Adding url to list of frequenty to be fetched urls (used to renew the data in intervals
		 *from which the data has to be fetched --> checking if url is already observed
		 */
		LaolaParsingRequest req = requestsMap.get(url);
		//forcing parsing of the same url again (even if request was already done before)
		if(req.isParsed() && forceParsing){
			req.setParsed(false);
		}
		LaolaParsingConfiguration config = new LaolaParsingConfiguration(updateListener, parsingOrder, listener, interval > 0);
		req.addConfig(config);
		
		requestsMap.put(url, req);
		
		//a frequently used url was added --> register observer
		if(interval > 0){
			if(req.getInterval() == 0){
				req.setInterval(interval);
				Handler pollHandler = new Handler();
				LaolaStringURLObserver pollRunnable = new LaolaStringURLObserver(ctx, req, pollHandler, this);
				pollHandler.removeCallbacks(pollRunnable);
				freqentRequestsMap.put(url, pollRunnable);
				
			}
			//replace frequently used interval by lower one
			else if(req.getInterval() > interval){
				req.setInterval(interval);
			}
		}
	}
	public void addStringParsingRequest(String url, String encoding, int timeout, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addStringParsingRequest(url, encoding, timeout, interval, parsingOrder, informInterval, listener, updateListener, null, forceParsing);
	}
	
	public void addStringParsingRequest(String url, String encoding, int interval, int parsingOrder, int informInterval, ILaolaParsingFinishedListener listener, ILaolaParsingProgressUpdateListener updateListener, boolean forceParsing){
		this.addStringParsingRequest(url, encoding, 0, interval, parsingOrder, informInterval, listener, updateListener, forceParsing);
	}
	public void addStringParsingRequest(String url, String encoding, int timeout, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing) {
		this.addStringParsingRequest(url, encoding, timeout, interval, parsingOrder, 0, listener, null, forceParsing);
	}
	public void addStringParsingRequest(String url, String encoding, int interval, int parsingOrder, ILaolaParsingFinishedListener listener, boolean forceParsing) {
		this.addStringParsingRequest(url, encoding, interval, parsingOrder, 0, listener, null, forceParsing);
	}
	

	
	/**
	 * Stops polling and forgets the url. Any callback still arriving for it is ignored.
	 */
	public void removeRequest(String url){
		if(freqentRequestsMap.containsKey(url)){
			freqentRequestsMap.get(url).stop();
			freqentRequestsMap.remove(url);
		}
		if(requestsMap.containsKey(url)){
			requestsMap.remove(url);
		}
	}
	
	/*
	 * Notifier for the different kinds of parsing events running on the request queue
	 */
	@Override
	public void onXMLParsingFinished(LaolaXMLParserEventHandler handler){
		informListenersEnd(handler.getUrl());
	}
	@Override
	public void onParseFinished(String url) {
		informListenersEnd(url);
	}
	@Override
	public void onXMLParsingError(Exception e, LaolaXMLParserEventHandler handler){
		informListenersError(e, handler.getUrl());
	}
	@Override
	public void onJSONParsingError(Exception e, String url){
		informListenersError(e, url);
	}
	@Override
	public void onStringFetchingFinished(String url, String response) {
		// Stored before notifying so listeners can read the response from the container inside
		// parsingFinished.
		LaolaStringContainer.getInstance().writeString(url, response); 
		informListenersEnd(url);	
	}
	@Override
	public void onStringFetchingError(Exception e, String url) {
		informListenersError(e, url);
	}
	
	
	/**
	 * An unknown url is ignored. All configurations are notified, persistent or not.
	 */
	public void informListenersStart(String url){
		if(!requestsMap.containsKey(url)){return;}
		LaolaParsingRequest req = requestsMap.get(url);
		for(LaolaParsingConfiguration config : req.getConfigs()){
			config.getFinishListener().parsingStarted(url, config.getParsingOrder());
		}
	}
	
	
	/**
	 * all listeners of a finished url are informed and the configurations for frequent requests are kept
	 * 
	 * @param url
	 */
	private void informListenersEnd(String url){
		// Callbacks for urls no longer in the map, for example after removeRequest, are dropped.
		if(!requestsMap.containsKey(url)){return;}
		LaolaParsingRequest req = requestsMap.get(url);
		// Also set on the parseQueue replay path, where nothing was downloaded.
		req.setParsed(true);
		
		ArrayList<LaolaParsingConfiguration> configs = req.getConfigs();
		
		// removing non-frequent configurations from list
		ArrayList<LaolaParsingConfiguration> deleteVals = new ArrayList<LaolaParsingConfiguration>();

		for(LaolaParsingConfiguration config : configs){
			if(!config.parseFrequently()){
				deleteVals.add(config);
			}
		}
		// One-shot configurations are removed before any callback, so each is notified exactly
		// once.
		configs.removeAll(deleteVals);
		
		// Persistent listeners are notified first, then one-shot ones, each group in list order.
		for(LaolaParsingConfiguration config : new ArrayList<LaolaParsingConfiguration>(configs)){
			config.getFinishListener().parsingFinished(url, config.getParsingOrder());
		}
		for(LaolaParsingConfiguration config : deleteVals){
			config.getFinishListener().parsingFinished(url, config.getParsingOrder());
		}
		
	}
	private void informListenersError(Exception e, String url){
		if(!requestsMap.containsKey(url)){return;}
		LaolaParsingRequest req = requestsMap.get(url);
		// A failed request stays unparsed, so the next parseQueue fetches it again.
		req.setParsed(false);
		ArrayList<LaolaParsingConfiguration> configs = req.getConfigs();
		
		// removing non-frequent configurations from list
		ArrayList<LaolaParsingConfiguration> deleteVals = new ArrayList<LaolaParsingConfiguration>();

		for(LaolaParsingConfiguration config : configs){
			if(!config.parseFrequently()){
				deleteVals.add(config);
			}
		}
		// Same removal as on success, so a one-shot listener gets either one finish or one error
		// callback.
		configs.removeAll(deleteVals);
		
		for(LaolaParsingConfiguration config : configs){
			config.getFinishListener().parsingError(e, url, config.getParsingOrder());
		}
		for(LaolaParsingConfiguration config : deleteVals){
			config.getFinishListener().parsingError(e, url, config.getParsingOrder());
		}
	}
}
