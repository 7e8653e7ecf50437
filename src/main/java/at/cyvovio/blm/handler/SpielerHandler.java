/*
 * Builds a list of player records from SAX events, one SpielerObject per kicker element.
 * startElement creates the record and gives each recognized field element a fresh text buffer,
 * characters fills that buffer, and endElement turns the text into the matching setter call and
 * drops the buffer. Closing a kicker element appends the record and, once maxEntries records are
 * held, throws DoneParsingException to stop the parse. Each callback forwards the event to
 * LaolaParsHandler after its own work.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.SpielerObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SpielerHandler extends LaolaParsHandler {
	
	/**
	 * A kicker element closes one record; the field tag names below choose which element text is
	 * captured and stored.
	 */
	public static final String ELEMENT_TAG = "kicker";
	public static final String KICKER_ID = "kicker_id";
	public static final String KICKERNAME = "kickername";
	public static final String POSITIONEN_ID = "positionen_id";
	public static final String MARKTWERT = "marktwert";
	public static final String NOTE = "note";
	public static final String VEREIN = "verein";
	public static final String FORMATION = "formation";
	public static final String AUFSTELLUNG_MAXVERT = "aufstellung_maxvert";
	public static final String AUFSTELLUNG_MAXMITTEL = "aufstellung_maxmittel";
	public static final String AUFSTELLUNG_MAXSTURM = "aufstellung_maxsturm";
	public static final String KICKER_ZUSTAND = "kicker_zustand";
	public static final String OVERLAY = "overlay";
	public static final String ANNAHMESCHLUSS = "annahmeschluss";
	public static final String SESSION_MESSAGE = "session_message";
	
	
	/**
	 * Holds records in the order their kicker elements close; getResult returns this same list.
	 */
	private ArrayList<SpielerObject> meinteam = new ArrayList<SpielerObject>();
	private int meinteamCounter = 0;
	private int maxEntries;
	/**
	 * Set on each kicker start and left in place after its end, so field elements before the first
	 * kicker are skipped while this is still null.
	 */
	private SpielerObject currentSpieler;
	
	/**
	 * Holds text only between the start and end of a recognized field element, so whitespace
	 * between elements is not collected.
	 */
	private StringBuilder text_builder;

	/**
	 * With max 2, closing the second kicker appends it and then throws, so the list holds two
	 * entries; a max of 0 or less still yields one, since the check follows the append.
	 */
	public SpielerHandler(int max) {
		maxEntries = max;
	}
	
	public SpielerHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The record is appended before the limit check, so the record that reaches the limit is
		// kept when DoneParsingException ends the parse.
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			meinteamCounter += 1;
			meinteam.add(currentSpieler);	
			if(meinteamCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		// Integer.parseInt throws NumberFormatException on empty text or padding, so a value sent
		// as " 12" fails; the buffer is reset only when a record exists.
		if(localName.equals(KICKER_ID)) {
			if (currentSpieler != null) {
				currentSpieler.setKicker_id(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(KICKERNAME)) {
			if (currentSpieler != null) {
				currentSpieler.setKickername(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(POSITIONEN_ID)) {
			if (currentSpieler != null) {
				currentSpieler.setPositionen_id(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		// Marktwert and note are stored as raw text without numeric parsing.
		if(localName.equals(MARKTWERT)) {
			if (currentSpieler != null) {
				currentSpieler.setMarktwert(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(NOTE)) {
			if (currentSpieler != null) {
				currentSpieler.setNote(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(VEREIN)) {
			if (currentSpieler != null) {
				currentSpieler.setVerein(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}	
		if(localName.equals(FORMATION)) {
			if (currentSpieler != null) {
				currentSpieler.setFormation(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(AUFSTELLUNG_MAXVERT)) {
			if (currentSpieler != null) {
				currentSpieler.setAufstellung_maxvert(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(AUFSTELLUNG_MAXMITTEL)) {
			if (currentSpieler != null) {
				currentSpieler.setAufstellung_maxmittel(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(AUFSTELLUNG_MAXSTURM)) {
			if (currentSpieler != null) {
				currentSpieler.setAufstellung_maxsturm(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(KICKER_ZUSTAND)) {
			if (currentSpieler != null) {
				currentSpieler.setKicker_zustand(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(OVERLAY)) {
			if (currentSpieler != null) {
				currentSpieler.setOverlay(text_builder.toString());
				text_builder = null;
			}
		}
		
		// Boolean.parseBoolean gives true only for "true" in any letter case; empty or other text
		// gives false.
		if(localName.equals(SESSION_MESSAGE)) {
			if (currentSpieler != null) {
				currentSpieler.setSession_message(Boolean.parseBoolean(text_builder.toString()));
				text_builder = null;
			}
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A new object per kicker keeps one player's fields from carrying into the next.
		if (localName.equals(ELEMENT_TAG)) {
			currentSpieler = new SpielerObject();
		}
		
		if(localName.equals(KICKER_ID)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(KICKERNAME)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(POSITIONEN_ID)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(MARKTWERT)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(NOTE)) {
			text_builder = new StringBuilder();
		}
			if(localName.equals(VEREIN)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(FORMATION)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(AUFSTELLUNG_MAXVERT)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(AUFSTELLUNG_MAXMITTEL)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(AUFSTELLUNG_MAXSTURM)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(KICKER_ZUSTAND)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(OVERLAY)) {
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
			// SAX may split one element's text over several calls, so each slice ch[start,
			// start+length) is appended, not assigned.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		super.characters(ch, start, length);
	}
	
	/**
	 * Returns the live list, which also holds the records read before an early stop.
	 */
	public ArrayList<SpielerObject> getResult() {
		return meinteam;
	}
}
