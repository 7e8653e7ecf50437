package at.cyvovio.data.datastorage;

import android.content.Context;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;

/**
 * Diese Klasse dient als Container für das Parsen einer Uri. 
 */
public class LaolaParseRequest {

	/**
	 * Definieren eines ungültigen Datums.
	 * Verwendet für Fehlermeldungen oder default-Werte.
	 */
	public static final String INVALID_DATE = "-";
	
	/**
	 * Definieren eines ungültigen Zeitstempels.
	 * Verwendet für Fehlermeldungen oder default-Werte.
	 */
	public static final long INVALID_TIME = -1;
	
	/**
	 * Das {@link LaolaParserHandler}, der in Verwendung ist.
	 */
	protected LaolaParserHandler handler;
	
	/**
	 * Die {@link ILaolaDataConfig}-Implementierung, die verwendung wird.
	 */
	protected ILaolaDataConfig post;
	
	/**
	 * Die {@link LaolaConfigItem}-Instanz, die verwendet wird zum parsen.
	 */
	protected final LaolaConfigItem config;
	
	/**
	 * Der App-Context.
	 */
	protected final Context appcontext;
	
	/**
	 * Constructor für den Parse-Request.
	 * 
	 * @param config		die {@link LaolaConfigItem}-Instanz, die verwendet wird zum parsen
	 * @param appcontext	der App-Context
	 * 
	 * @see	LaolaConfigItem#LaolaConfigItem()
	 * @see	Context#getApplicationContext()
	 */
	public LaolaParseRequest(LaolaConfigItem config, Context appcontext){
		// The reference is final, but the item's fields are changed later in place by
		// updateParseRequest.
		this.config = config;
		this.appcontext = appcontext;
	}
	
	/**
	 * Gibt das verwendete {@link LaolaConfigItem} zurück.
	 * 
	 * @return	das verwendete {@link LaolaConfigItem}.
	 * @see LaolaConfigItem#LaolaConfigItem()
	 */
	public LaolaConfigItem getConfig() {
		return config;
	}
	
	/**
	 * Gibt den verwendeten LaolaParserHandler zurück.
	 * 
	 * @return	der verwendete {@link LaolaParserHandler}
	 * @see	LaolaParserHandler
	 */
	public LaolaParserHandler getHandler() {
		return handler;
	}

	/**
	 * Diese Methode dient als Setter für das verwendete {@link LaolaParserHandler}.
	 * 
	 * @param handler	der verwendete {@link LaolaParserHandler}
	 * @see LaolaParserHandler
	 */
	public void setHandler(LaolaParserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Null is allowed. post() and config() then do nothing and isMemoryData returns false.
	 */
	public void setPost(ILaolaDataConfig post) {
		this.post = post;
	}

	/**
	 * Diese Methode überprüft, ob die Daten im Arbeitsspeicher verarbeitet werden.
	 * 
	 * @return	{@code true}, wenn eine {@link ILaolaDataConfig} gesetzt ist,
	 * die keine {@link ILaolaParserConfig} ist.
	 */
	public boolean isMemoryData(){
		// A plain ILaolaDataConfig counts as memory data, as does ILaolaMemoryParserConfig. A null
		// post never does.
		return post!=null&&!(post instanceof ILaolaParserConfig);
	}
	
	/**
	 * Führt die Aktionen der verwendeten {@link ILaolaDataConfig} aus.
	 * 
	 * @see	ILaolaDataConfig#doPost() 
	 */
	public void post(){
		// Post may be null, for example when getConfigParserConfig got a handler that is not a
		// LaolaFeedHandler.
		if (post!=null)
			post.doPost();
	}
	
	/**
	 * Runs configParser of the current post; does nothing while post is null.
	 */
	public void config(){
		if (post!=null)
			post.configParser();
	}
	
	/**
	 * This is the context given to the constructor: the caller's ctx for the feed, the application
	 * context otherwise.
	 */
	public Context getAppcontext() {
		return appcontext;
	}
	
	
}
