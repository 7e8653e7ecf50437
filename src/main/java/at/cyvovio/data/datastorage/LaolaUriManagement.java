package at.cyvovio.data.datastorage;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataprocessing.handler.LaolaFeedHandler;
import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.data.error.LaolaParserNotFoundError;
import at.cyvovio.data.error.LaolaUriFormatError;
import at.cyvovio.error.LaolaError;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese {@link LaolaUriManagement} Klasse dient zum Verarbeiten von Uris und
 * zum generieren von {@link LaolaParseRequest}s.
 *
 */
public class LaolaUriManagement {

	private static final int PARAM_URI = 0, FINAL_URI = 1;
	
	//Der Feed wird seperat behandelt!!
	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static{
		// "#" matches only digits and "*" any single segment. Example: "news/12" gives PARAM_URI,
		// "news" gives FINAL_URI.
		matcher.addURI("", "*/#",PARAM_URI);
		matcher.addURI("", "*",FINAL_URI);
	}
	
	/**
	 * Ermittelt den Typ einer Uri der Form /laola/&lt;typ&gt;/...:
	 * image ergibt 0, data ergibt 1, config ergibt 2.
	 */
	public static final int interpretURI(Context ctx,Uri uri) throws LaolaUriFormatError{
		// Needs at least two path segments, else a format error is thrown. Example:
		// /laola/data/x gives 1.
		List<String> frags = uri.getPathSegments();
		if (frags.size() < 2){
			throw new LaolaUriFormatError(LaolaError.CRITICAL,
					"provided uri: " + uri.toString() + " is not well formatted ","");
		}
		String firstUri = frags.get(1);
		String initial = frags.get(0);
		// Case-insensitive, so /LAOLA/Image also gives 0.
		if (initial.equalsIgnoreCase("laola") && firstUri != null){
			if (firstUri.equalsIgnoreCase("data")){
				return 1;
			}
			else if (firstUri.equalsIgnoreCase("image")){
				return 0;
			}
			else if (firstUri.equalsIgnoreCase("config")){
				return 2;
			}
		}
		// Any other first segment or type ends here.
		throw new LaolaUriFormatError(LaolaError.CRITICAL,
				"provided uri: " + uri.toString() + " is not well formatted ","");	
	}

	/**
	 * Erzeugt den {@link LaolaParseRequest} für eine Uri. Für die Feed-Uri wird ein
	 * neues Config-Item mit einem {@link LaolaFeedHandler} angelegt, sonst wird das
	 * Config-Item aus der Datenbank gelesen und der dort angegebene Parser geladen.
	 * 
	 * @param ctx	ein {@link Context}
	 * @param uri	die zu verarbeitende Uri
	 * @param extras	Zusatzparameter für die Abfrage der Config
	 * @return	der erzeugte {@link LaolaParseRequest}
	 * @throws LaolaUriFormatError wenn die Uri nicht in der Datenbank gefunden wird
	 */
	public static final synchronized LaolaParseRequest formParseRequest(Context ctx,Uri uri,String[] extras) throws LaolaUriFormatError, LaolaParserNotFoundError, IllegalAccessException, InstantiationException, ClassNotFoundException{
		
		// Both public methods of this class are static synchronized and share the class lock, so
		// they never overlap. That also guards the PARSER_PACKAGE check-then-write below.
		LaolaApplication app = (LaolaApplication)ctx.getApplicationContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		
		LaolaParseRequest req;
		
		// The feed is matched on the exact path and is never read from the database. Its date
		// comes from the shared settings instead.
		if (uri.getPath().equals(LaolaDataSettings.FEED_URI_IDENTIFIER)){
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- formParseRequest: uri request found");
			//Nicht in der DB, also krieg ein neues init-item
			LaolaConfigItem configItem = new LaolaConfigItem();
			configItem.dateModified = LaolaSharedSettings.get_FeedsModifiedDate(ctx);
			configItem.encoding = "utf-8";
			configItem.minimalUpdate = LaolaDataSettings.FEED_URI_MINIMAL_UPDATE;
			configItem.parser = "LaolaFeedHandler";
			configItem.xmlLocation = LaolaDataSettings.FEED_URI_XML_LOCATION;
			configItem.uri = uri;
			configItem.extras = null;
			
			//Erstelle ein request
			req = new LaolaParseRequest(configItem,ctx);
			// The handler must be set before getConfigParserConfig, which returns null for any
			// handler that is not a LaolaFeedHandler.
			req.setHandler(new LaolaFeedHandler());
			
			//Vorbereitung
			app.getParserConfiguration().configPreParse(req,ctx);
			//Verarbeitung
			req.setPost(app.getParserConfiguration().getConfigParserConfig(req));
		}
		else{
			//Nicht der erste Aufruf
			LaolaConfigItem it = prov.getConfig(uri,extras);
			// A uri missing from the database is reported as a format error.
			if (it ==  null){
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- formParseRequest: error");
				throw new LaolaUriFormatError(LaolaError.CRITICAL,
						"uri " + uri.toString() + " could not be interpreted in database!","");
			}
			else{
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- formParseRequest: parent entry");
				//ReqURi ist schon in DB enthalten, also mache was basierend auf parser
				//Ermittle den namen des Parsers
				LaolaParserHandler handl = null;				
				// Normalizes the shared static once, so package and parser name join into a
				// qualified class name. Example: "a.b" + "X" becomes "a.b.X".
				if (!LaolaDataSettings.PARSER_PACKAGE.endsWith(".")){
					String s = LaolaDataSettings.PARSER_PACKAGE;
					LaolaDataSettings.PARSER_PACKAGE = s + ".";
				}
				req = new LaolaParseRequest(it,ctx.getApplicationContext());
				
				try {
					//Parser-Klasse per Name aus dem Parser-Paket laden
					handl = (LaolaParserHandler)Class.forName(LaolaDataSettings.PARSER_PACKAGE+it.parser).newInstance();  
					req.setHandler(handl);
					
					//Verarbeitung
					req.setPost(app.getParserConfiguration().getParserConfig(req));
					// Runs after setPost, so configParser of the post chosen for this request runs
					// before parsing.
					req.config();
					
				} catch (ClassNotFoundException e) {
					// A missing parser class is printed and rethrown to the caller.
					e.printStackTrace();
					throw e;
				}
			}
		}
		return req;
	}
	
	/**
	 * Diese Methode dient zum Update der Daten, nachdem die Verarbeitung abgeschlossen ist.
	 * 
	 * D.h. Die nötigen Schritte für ein setzen der neuen Zeit und insertieren der Config-Uris
	 * wird hier geregelt. Dies geschieht mit insertConfig des {@link LaolaConfigContentProvider}.
	 * 
	 * @param ctx	ein {@link Context}
	 * @param req	der {@link LaolaParseRequest} auf den das ganze angewand werden soll
	 * @param dateModified	das final gesetzte modifizierte Datum
	 * @param now	Das Datum, das jetzt gelten soll
	 * @param inmemory	{@code true} wenn das ganze im Speicher verabeitet wurde (wird nicht ausgewertet)
	 * 
	 * @see LaolaConfigContentProvider
	 */
	public static final synchronized void updateParseRequest(Context ctx,LaolaParseRequest req,String dateModified,long now, boolean inmemory){
		
		LaolaApplication app = (LaolaApplication)ctx.getApplicationContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		
		// Changes the request's config item in place, then writes it back as a one-element list.
		req.getConfig().dateModified = dateModified;
		req.getConfig().timeCached = now;
		req.getConfig().is_in_memory = true;
		ArrayList<LaolaConfigItem> items = new ArrayList<LaolaConfigItem>();
		items.add(req.getConfig());
		
		prov.insertConfig(items);
		
	}
}
