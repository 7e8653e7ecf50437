/*
 * Hands a decoded JSON value to a handler: parse stores it as the handler's root, then calls
 * readyToParse.
 */
package at.cyvovio.data.v3.parsing.json;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LaolaJSONParser {
	
	public LaolaJSONParser(String url, LaolaJSONParserEventHandler handler, ILaolaJSONParseListener listener) throws XmlPullParserException, IOException  {
		super();
	}
	
	public static void parse(Object jsonObject, LaolaJSONParserEventHandler handler) {
		
		// Must come before readyToParse, which reads this root.
		handler.setJsonRootObject(jsonObject);
		handler.readyToParse();
		
	}

}
