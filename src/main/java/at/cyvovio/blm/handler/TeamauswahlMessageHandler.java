/*
 * Collects message replies from SAX events, one TeamauswahlMessageObject per team element.
 * startElement opens a record and, for message, a text buffer; characters fills it; endElement
 * stores the text, appends the record when team closes and stops with DoneParsingException once
 * maxEntries records are held.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.TeamauswahlMessageObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeamauswahlMessageHandler extends LaolaParsHandler {
	
	public static final String ELEMENT_TAG = "team";
	public static final String MESSAGE = "message";
	
	private TeamauswahlMessageObject currentTransfer;
	private StringBuilder text_builder;

	/**
	 * Records in closing order; getResult returns this list itself.
	 */
	private ArrayList<TeamauswahlMessageObject> meinteam = new ArrayList<TeamauswahlMessageObject>();
	private int meinteamCounter = 0;
	private int maxEntries;

	/**
	 * A limit of 1 keeps the first record and stops right after it.
	 */
	public TeamauswahlMessageHandler(int max) {
		maxEntries = max;
	}
	
	public TeamauswahlMessageHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The append comes before the limit check, so the record reaching the limit is kept.
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			meinteamCounter += 1;
			meinteam.add(currentTransfer);	
			if(meinteamCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		if(localName.equals(MESSAGE)) {
			if (currentTransfer != null) {
				// Message text is stored unchanged, including any surrounding whitespace.
				currentTransfer.setMessage(text_builder.toString());
				text_builder = null;
			}
		} 
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(ELEMENT_TAG)) {
			currentTransfer = new TeamauswahlMessageObject();
		}
		
		if(localName.equals(MESSAGE)) {
			text_builder = new StringBuilder();
		} 
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// store text character wise
		if (text_builder != null) {
			// Chunks of one text node are appended in arrival order.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		super.characters(ch, start, length);
	}
	
	public ArrayList<TeamauswahlMessageObject> getResult() {
		return meinteam;
	}
}
