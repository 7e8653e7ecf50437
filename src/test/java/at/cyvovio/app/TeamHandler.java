/*
 * A SAX handler that adds the name attribute of each team element to a public list; First stops
 * parsing as soon as the list holds one name, by throwing LaolaDoneParsingException out of the
 * callback.
 */
package at.cyvovio.app;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;

import java.util.ArrayList;
import java.util.List;

import at.cyvovio.data.dataprocessing.LaolaDoneParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** A host app's feed handler: collects the names of <team name=".."/>. */
public class TeamHandler extends LaolaParserHandler {

	public final List<String> teams = new ArrayList<>();

	@Override
	public boolean isUsingTextBuilder() {
		// Only attributes are read, so no element text is collected.
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equals("team")) {
			// A team element without a name attribute adds null.
			teams.add(attributes.getValue("name"));
		}
	}

	/** Stops after the first team. */
	public static class First extends TeamHandler {
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (!teams.isEmpty()) {
				// Thrown right after the first name is added, so later elements are never reached.
				throw new LaolaDoneParsingException();
			}
		}
	}
}
