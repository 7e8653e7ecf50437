/*
 * Collects transfer replies from SAX events, one TransfermarktMessageObject per kicker element.
 * startElement opens the record and a text buffer for message, response_id or session_message;
 * characters fills the buffer; endElement stores the converted text, appends the record when
 * kicker closes and throws DoneParsingException once maxEntries records are held.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.TransfermarktMessageObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TransfermarktMessageHandler extends LaolaParsHandler {
	
	public static final String ELEMENT_TAG = "kicker";
	public static final String MESSAGE = "message";
	public static final String RESPONSE_ID = "response_id";
	public static final String SESSION_MESSAGE = "session_message";
	
	private TransfermarktMessageObject currentTransfer;
	private StringBuilder text_builder;

	/**
	 * Records in closing order; getResult returns this same list.
	 */
	private ArrayList<TransfermarktMessageObject> meinteam = new ArrayList<TransfermarktMessageObject>();
		
	private int meinteamCounter = 0;
	private int maxEntries;

	/**
	 * With max 1, only the first reply is read before parsing stops.
	 */
	public TransfermarktMessageHandler(int max) {
		maxEntries = max;
	}
	
	public TransfermarktMessageHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The record is appended before the check, so the one reaching the limit is kept.
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			meinteamCounter += 1;
			meinteam.add(currentTransfer);	
			if(meinteamCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		if(localName.equals(MESSAGE)) {
			if (currentTransfer != null) {
				currentTransfer.setMessage(text_builder.toString());
				text_builder = null;
			}
		} 
		
		if(localName.equals(RESPONSE_ID)) {
			if (currentTransfer != null) {
				// response_id must be plain digits; empty or padded text makes Integer.parseInt
				// throw NumberFormatException.
				currentTransfer.setResponse_id(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		} 
		
		if(localName.equals(SESSION_MESSAGE)) {
			if (currentTransfer != null) {
				// Only "true", ignoring case, is stored as true.
				currentTransfer.setSession_message(Boolean.parseBoolean(text_builder.toString()));
				text_builder = null;
			}
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(ELEMENT_TAG)) {
			currentTransfer = new TransfermarktMessageObject();
		}
		
		if(localName.equals(MESSAGE)) {
			text_builder = new StringBuilder();
		} 
		
		if(localName.equals(RESPONSE_ID)) {
			text_builder = new StringBuilder();
		} 
		
		if(localName.equals(SESSION_MESSAGE)) {
			text_builder = new StringBuilder();
		} 
		
		super.startElement(uri, localName, qName, attributes);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// store text character wise
		if (text_builder != null) {
			// Text delivered in several chunks is appended in order into one buffer.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		
		super.characters(ch, start, length);
	}
	
	public ArrayList<TransfermarktMessageObject> getResult() {
		return meinteam;
	}
}
