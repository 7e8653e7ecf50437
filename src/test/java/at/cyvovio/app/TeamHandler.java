package at.cyvovio.app;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/** A host app's feed handler: collects the names of <team name=".."/>. */
public class TeamHandler extends LaolaParserHandler {

	public final List<String> teams = new ArrayList<>();

	@Override
	public boolean isUsingTextBuilder() {
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("team")) {
			teams.add(attributes.getValue("name"));
		}
	}
}
