/*
 * Reads team choices from SAX events into TeamauswahlObject records, one per team element.
 * startElement opens a record and a text buffer per known field, characters fills the buffer, and
 * endElement parses it into the record, appends the record when team closes and throws
 * DoneParsingException once maxEntries records are collected. Events then go on to
 * LaolaParsHandler.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.TeamauswahlObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeamauswahlHandler extends LaolaParsHandler {
	
	public static final String ELEMENT_TAG = "team";
	public static final String TEAM_ID = "team_id";
	public static final String TEAM_NAME = "team_name";
	public static final String BUNDESLIGA_RUNDE = "bundesliga_runde";	
	public static final String SESSION_MESSAGE = "session_message";
	
	/**
	 * Records in closing order; the same list is returned by getResult.
	 */
	private ArrayList<TeamauswahlObject> teamauswahl = new ArrayList<TeamauswahlObject>();
	private int teamauswahlCounter = 0;
	private int maxEntries;
	private TeamauswahlObject currentTeamauswahl;
	
	private StringBuilder text_builder;

	/**
	 * With max 1, the first closing team element is appended and parsing stops at once.
	 */
	public TeamauswahlHandler(int max) {
		maxEntries = max;
	}
	
	public TeamauswahlHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Append first, then check, so the last record before the stop is kept.
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			teamauswahlCounter += 1;
			teamauswahl.add(currentTeamauswahl);	
			if(teamauswahlCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		if(localName.equals(TEAM_ID)) {
			if (currentTeamauswahl != null) {
				// team_id and bundesliga_runde need plain digits; empty or padded text makes
				// Integer.parseInt throw NumberFormatException.
				currentTeamauswahl.setTeamId(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		}
		if(localName.equals(TEAM_NAME)) {
			if (currentTeamauswahl != null) {
				currentTeamauswahl.setTeamName(text_builder.toString());
				text_builder = null;
			}
		} 
		if(localName.equals(BUNDESLIGA_RUNDE)) {
			if (currentTeamauswahl != null) {
				currentTeamauswahl.setBundesliga_runde(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		} 
		if(localName.equals(SESSION_MESSAGE)) {
			if (currentTeamauswahl != null) {
				// Any text other than "true", ignoring case, is stored as false.
				currentTeamauswahl.setSession_message(Boolean.parseBoolean(text_builder.toString()));
				text_builder = null;
			}
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(ELEMENT_TAG)) {
			// Each team element gets its own object, so field values never mix between teams.
			currentTeamauswahl = new TeamauswahlObject();
		}
		
		if(localName.equals(TEAM_ID)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(TEAM_NAME)) {
			text_builder = new StringBuilder();
		}
		if(localName.equals(BUNDESLIGA_RUNDE)) {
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
			// Text arriving in several chunks is joined in order.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		super.characters(ch, start, length);
	}
	
	public ArrayList<TeamauswahlObject> getResult() {
		return teamauswahl;
	}
}
