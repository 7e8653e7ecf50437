/*
 * Reads team details from SAX events into TeamdetailsObject records, one per teamdetails element.
 * startElement opens a record and a text buffer per known field, characters fills it, and
 * endElement writes the text into the record, appends it when teamdetails closes and throws
 * DoneParsingException once maxEntries records exist. Each event is then forwarded to
 * LaolaParsHandler.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.TeamdetailsObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeamdetailsHandler extends LaolaParsHandler {
	
	public static final String ELEMENT_TAG = "teamdetails";
	public static final String TEAM_KAPITAL = "team_kapital";
	public static final String TEAM_TRANSFER = "team_transfer";
	public static final String ANNAHMESCHLUSS = "annahmeschluss";
	public static final String OVERLAY = "overlay";
	public static final String SESSION_MESSAGE = "session_message";
	
	/**
	 * Stays null until the first teamdetails start, so field elements before it are not stored.
	 */
	private TeamdetailsObject currentTeamdetails;
	private StringBuilder text_builder;
	
	/**
	 * Records in closing order, returned as is by getResult.
	 */
	private ArrayList<TeamdetailsObject> teamdetails = new ArrayList<TeamdetailsObject>();
	private int teamdetailsCounter = 0;
	private int maxEntries;

	/**
	 * With max 1, parsing ends right after the first teamdetails record is appended.
	 */
	public TeamdetailsHandler(int max) {
		maxEntries = max;
	}
	
	public TeamdetailsHandler() {
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(ELEMENT_TAG)) {// end of Element, push back
			teamdetailsCounter += 1;
			teamdetails.add(currentTeamdetails);	
			if(teamdetailsCounter >= maxEntries) {
				throw new DoneParsingException();
			}
		}
		
		if(localName.equals(TEAM_KAPITAL)) {
			if (currentTeamdetails != null) {
				// Kapital and annahmeschluss are stored as raw text; only team_transfer is parsed
				// as a number.
				currentTeamdetails.setKapital(text_builder.toString());
				text_builder = null;
			}
		} 
		if(localName.equals(TEAM_TRANSFER)) {
			if (currentTeamdetails != null) {
				// Integer.parseInt throws NumberFormatException on empty or padded text.
				currentTeamdetails.setTransfers(Integer.parseInt(text_builder.toString()));
				text_builder = null;
			}
		} 
		if(localName.equals(ANNAHMESCHLUSS)) {
			if (currentTeamdetails != null) {
				currentTeamdetails.setAnnahmeschluss(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(OVERLAY)) {
			if (currentTeamdetails != null) {
				currentTeamdetails.setOverlay(text_builder.toString());
				text_builder = null;
			}
		}
		if(localName.equals(SESSION_MESSAGE)) {
			if (currentTeamdetails != null) {
				// Only "true", ignoring case, gives true; all other text gives false.
				currentTeamdetails.setSession_message(Boolean.parseBoolean(text_builder.toString()));
				text_builder = null;
			}
		}
		
		super.endElement(uri, localName, qName);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(ELEMENT_TAG)) {
			currentTeamdetails = new TeamdetailsObject();
		}
		
		if(localName.equals(TEAM_KAPITAL)) {
			text_builder = new StringBuilder();
		} 
		if(localName.equals(TEAM_TRANSFER)) {
			text_builder = new StringBuilder();
		} 
		if(localName.equals(ANNAHMESCHLUSS)) {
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
			// SAX may split text across calls, so every slice is appended to the same buffer.
			char[] res = new char[length];
			System.arraycopy(ch, start, res, 0, length);
			text_builder.append(res);
		}
		super.characters(ch, start, length);
	}
	
	/**
	 * Returns the live list, including records read before an early stop.
	 */
	public ArrayList<TeamdetailsObject> getResult() {
		return teamdetails;
	}
	
}
