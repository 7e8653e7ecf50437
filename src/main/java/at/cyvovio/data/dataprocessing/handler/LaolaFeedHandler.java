/*
 * Builds LaolaConfigItems from the main feed with SAX. Each "item" start creates an item from its
 * attributes. The text of a nested "xml" element replaces the xmlLocation taken from the
 * attribute. Each item is appended to the list when its "item" ends, and the list is read through
 * getItems after parsing.
 */
package at.cyvovio.data.dataprocessing.handler;

import android.net.Uri;

import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;
import at.cyvovio.util.LaolaConversion;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Das {@link LaolaFeedHandler} ist der standart Parser für Uris. Hier werden die Daten des
 * Hautptfeeds geparsed und zu {@link LaolaConfigItem}s umgewandelt.
 */
public class LaolaFeedHandler extends LaolaParserHandler {
	public static final String FEED_TAG = "item", NAME_ATTR = "name", XML_ATTR = "xml", ENC_ATTR = "enc",
			MINUP_ATTR = "minup", PARS_ATTR = "pars", HAS_MORE_ATTR = "hm";
	
	/**
	 * Items collect over the whole parse in document order and are never cleared.
	 */
	private ArrayList<LaolaConfigItem> items = new ArrayList<LaolaConfigItem>();
	
	private LaolaConfigItem currentItem;
	
	@Override
	public boolean isUsingTextBuilder() {
		// Returning true lets the base class append character data to the current text builder.
		return true;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The null check skips closing tags that appear before any "item" has started.
		if (localName.equals(FEED_TAG) && currentItem != null) {
			items.add(currentItem);
		}
		if (localName.equals(XML_ATTR) && currentItem != null) {
			currentItem.xmlLocation = obtainTextBuilder().toString();
			// Clearing the builder stops text after this element from being collected until the
			// next "xml" start.
			setTextBuilder(null);
		}
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals(FEED_TAG)) {
			currentItem = new LaolaConfigItem();
			currentItem.uri = Uri.parse(attributes.getValue(NAME_ATTR));
			currentItem.xmlLocation = attributes.getValue(XML_ATTR);
			currentItem.encoding = attributes.getValue(ENC_ATTR);
			currentItem.minimalUpdate = LaolaConversion.makeSafeIntegerConversion(attributes.getValue(MINUP_ATTR));
			currentItem.parser = attributes.getValue(PARS_ATTR);
			currentItem.dateModified = LaolaParseRequest.INVALID_DATE;
		}
		if (localName.equals(XML_ATTR))
			setTextBuilder(new StringBuilder());
		super.startElement(uri, localName, qName, attributes);
	}
	
	public ArrayList<LaolaConfigItem> getItems() {
		return items;
	}
}
