/*
 * Reads transfer-market offers from SAX events, one TransfermarktKaufenObject per kicker element.
 * startElement creates the record and a fresh text buffer for each known field, characters appends
 * incoming text, and endElement converts the buffer for the field that just closed and clears it.
 * When kicker closes, the record is appended and DoneParsingException is thrown once maxEntries
 * records are held; events are then passed on to LaolaParsHandler.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.TransfermarktKaufenObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TransfermarktKaufenHandler extends LaolaParsHandler {
	
	/**
	 * Each kicker element becomes one record; the other names choose the element text that is
	 * stored.
	 */
	public static final String ELEMENT_TAG = "kicker";	
	public static final String KICKER_ID = "kicker_id";
	public static final String KICKERNAME = "kickername";
	public static final String POSITIONEN_BEZ = "positionen_bez";
	public static final String MARKTWERT = "marktwert";
	public static final String NOTE = "note";
	public static final String VEREIN = "verein";
	public static final String KICKER_ZUSTAND = "kicker_zustand";
	public static final String OVERLAY = "overlay";
	public static final String ANNAHMESCHLUSS = "annahmeschluss";
	public static final String SESSION_MESSAGE = "session_message";
	
	/**
	 * Null until the first kicker start, so field elements before it are not stored.
	 */
	private TransfermarktKaufenObject currentTransfermarktKaufen;
	private StringBuilder text_builder;

	/**
	 * Records in the order their kicker elements close; getResult returns this list itself.
	 */
	private ArrayList<TransfermarktKaufenObject> transfermarktkaufen = new ArrayList<TransfermarktKaufenObject>();
	private int transfermarktkaufenCounter = 0;
	private int maxEntries;

	/**
	 * With max 3, the third closing kicker is appended and then parsing stops, leaving three
	 * entries.
	 */
	public TransfermarktKaufenHandler(int max) {
		maxEntries = max;
	}
	
	public TransfermarktKaufenHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Counting and appending come before the check, so the record that hits the limit is kept.
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			transfermarktkaufenCounter += 1;
			transfermarktkaufen.add(currentTransfermarktKaufen);	
			if(transfermarktkaufenCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		if(localName.equals(VEREIN)) {
			if (currentTransfermarktKaufen != null) {
				// verein, kicker_id and kicker_zustand go through Integer.parseInt, which throws
				// NumberFormatException on empty text or padding such as " 7".
				currentTransfermarktKaufen.setVerein(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		} 
		if(localName.equals(KICKER_ID)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setKicker_id(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(KICKERNAME)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setKickername(text_builder.toString());
				text_builder = null;
			}
		}
		// marktwert, note and positionen_bez are stored as raw text without conversion.
		if(localName.equals(MARKTWERT)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setMarktwert(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(NOTE)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setNote(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(POSITIONEN_BEZ)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setPositionen_bez(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(KICKER_ZUSTAND)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setKicker_zustand(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(OVERLAY)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setOverlay(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(ANNAHMESCHLUSS)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setAnnahmeschluss(text_builder.toString());
				text_builder = null;
			}
		}
		// Boolean.parseBoolean returns true only for "true" in any case; empty or other text gives
		// false.
		if(localName.equals(SESSION_MESSAGE)) {
			if (currentTransfermarktKaufen != null) {
				currentTransfermarktKaufen.setSession_message(Boolean.parseBoolean(text_builder.toString()));
				text_builder = null;
			}
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A new object for each kicker keeps field values from spilling into the next offer.
		if (localName.equals(ELEMENT_TAG)) {
			currentTransfermarktKaufen = new TransfermarktKaufenObject();
		}
		
		// Starting a buffer here drops any text captured earlier that was never stored.
		if(localName.equals(VEREIN)) {
			text_builder = new StringBuilder();
		} 
		if(localName.equals(KICKER_ID)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(KICKERNAME)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(MARKTWERT)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(NOTE)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(POSITIONEN_BEZ)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(KICKER_ZUSTAND)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(OVERLAY)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(ANNAHMESCHLUSS)) {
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
			// One element's text may arrive in several chunks, so each slice is copied and
			// appended.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		super.characters(ch, start, length);
	}
	
	/**
	 * The same list is handed out, so later parsing would also change what the caller holds.
	 */
	public ArrayList<TransfermarktKaufenObject> getResult() {
		return transfermarktkaufen;
	}
}
