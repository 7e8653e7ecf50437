package at.cyvovio.data.datastorage;

import android.content.Context;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataprocessing.handler.LaolaFeedHandler;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;
import at.cyvovio.util.Log;

import java.util.ArrayList;

/**
 * Diese abstrakte Klasse bietet Implementierungen für das Verhalten parsen einer
 * Uri. Die Klasse gibt sich in zwei Teilen. Einerseits wird
 * eine Implementierung der Standartverhaltungen mitgebracht, 
 * und andererseits wird eine ILaolaDataConfig Implementierug zum parsen der Uri
 * benötigt.
 * 
 */
public abstract class LaolaParserConfiguration {

	/**
	 * Diese Methode dient als Hilfe um nicht extra für die 1. Stufe jedes Mal eigene
	 * Implementierungen schreiben zu müssen. Ist der Handler ein {@link LaolaFeedHandler},
	 * werden die geparsten Items in die Config eingefügt.
	 * 
	 * @param req 	eine {@link LaolaParseRequest} zum identifizieren für welche Uri
	 * die config ist
	 * @return	eine ILaolaParserConfig Implementierung, oder {@code null} wenn der
	 * Handler kein {@link LaolaFeedHandler} ist.
	 * @see LaolaFeedHandler
	 */
	public final ILaolaParserConfig getConfigParserConfig(final LaolaParseRequest req){
		
		// The application must be a LaolaApplication, or this cast throws even before the handler
		// is checked.
		final LaolaApplication app = (LaolaApplication)req.getAppcontext().getApplicationContext();
		
		// Only feed handlers get a config. Any other handler yields null, leaving the request
		// without a post step.
		if (req.getHandler() instanceof LaolaFeedHandler)
			return new ILaolaParserConfig() {
				
				public void doPost() {
					Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- doPost: Feeds");
					// The handler is read again when doPost runs. If it has been replaced by a
					// handler that is not a LaolaFeedHandler, this cast throws.
					LaolaFeedHandler handl = (LaolaFeedHandler)req.getHandler();
					ArrayList<LaolaConfigItem> items = handl.getItems();
					// An empty or null item list inserts nothing into the config.
					if (items != null && items.size() > 0){
						//Insert Config
						LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
						prov.insertConfig(items);
					}
				}
				
				// The feed needs no preparation before parsing.
				public void configParser() {
					
				}
			};		
		return null;
		
	}
	
	/**
	 * Diese Methode dient als Stufe 2 zur Vorbereitung der Parsings bevor
	 * {@link LaolaParserConfiguration#getParserConfig(LaolaParseRequest)}
	 * gecallt wird.
	 * 
	 * @param req das derzeitige request objekt
	 * @param appcontext der Context der App
	 * @see LaolaParserConfiguration#getParserConfig(LaolaParseRequest)
	 */
	public abstract void configPreParse(LaolaParseRequest req,Context appcontext);
	
	/**
	 * Hier wird dem Parser eine ILaolaDataConfig Implementierung übergeben.
	 * 
	 * @param req die {@link LaolaParseRequest}-Instanz
	 * @return	die für das request entsprechende {@link ILaolaDataConfig} Instanz
	 * @see	ILaolaParserConfig
	 * @see	ILaolaDataConfig
	 */
	public abstract ILaolaDataConfig getParserConfig(LaolaParseRequest req);
	
}
