package at.cyvovio.data.v3.parsing.xml;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.v3.LaolaParserEventHandler;

import java.util.Map;

/**
 * base class for xml event handlers, use it with {@link LaolaXMLParser}.
 *
 */
public abstract class LaolaXMLParserEventHandler extends LaolaParserEventHandler{
	
	/**
	 * creates an {@link LaolaXMLParserEventHandler}.
	 * @param ctx - application context
	 * @param url - identifier
	 * 
	 * @deprecated see {@link #LaolaXMLParserEventHandler(Context, String, Bundle)}
	 */
	@Deprecated
	public LaolaXMLParserEventHandler(Context ctx, String url) {
		// Delegates with null extras, so subclasses must accept a null Bundle.
		this(ctx, url, null);
	}
	
	/**
	 * creates an {@link LaolaXMLParserEventHandler}.
	 * @param ctx - application context
	 * @param url - identifier
	 */
	public LaolaXMLParserEventHandler(Context ctx, String url, Bundle extras) {
		super(ctx, url, extras);
	}

	/**
	 * this method gets called once when the document is opened.
	 */
	abstract public void startDoc();
	
	/**
	 * this method gets called once when the document is closed.
	 */
	abstract public void endDoc();
	
	/**
	 * this method gets called on every opening tag.
	 * @param name - the tag indentifier
	 */
	abstract public void startElement(String name, Map<String, String> attributes);
	
	/**
	 * this method gets called on every closing tag.
	 * @param name - the tag indentifier
	 * @param value - the tag content
	 */
	abstract public void endElement(String name, String value);
}
