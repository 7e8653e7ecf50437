/*
 * Collects AufstellungSpeichernObject entries from a SAX feed: a kicker start tag creates a new
 * object, text inside message and session_message is gathered into a builder and stored on it at
 * the closing tag, and the kicker end tag appends it to the result list. Parsing is cut short by
 * DoneParsingException once maxEntries objects are added, and getResult returns the handler's own
 * list.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.AufstellungSpeichernObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AufstellungSpeichernHandler extends LaolaParsHandler {

private ArrayList<AufstellungSpeichernObject> meinteam = new ArrayList<AufstellungSpeichernObject>();
private AufstellungSpeichernObject currentAufstellung;
private int meinteamCounter = 0;
public final static String ELEMENT_TAG = "kicker";
public final static String MESSAGE = "message";public final static String SESSION_MESSAGE = "session_message";private StringBuilder text_builder;private int maxEntries;

/**
 * With maxEntries of 2, the second closing kicker tag adds the second entry and then throws, so
 * the list holds exactly 2.
 */
public AufstellungSpeichernHandler(int maxEntries){
    this.maxEntries = maxEntries;
}public AufstellungSpeichernHandler(){
    this(Integer.MAX_VALUE);
}@Override
public void endElement(String uri, String localName, String qName)
    throws SAXException {

    if (localName.equals(ELEMENT_TAG)) {
    
        meinteamCounter++;
        meinteam.add(currentAufstellung);
        			if(meinteamCounter >= maxEntries) {
				throw new DoneParsingException();
			}
			}
// Boolean.parseBoolean yields true only for the text "true" in any letter case; " true" with a
// space, or "1", gives false.
if (localName.equals(MESSAGE) && currentAufstellung != null) {currentAufstellung.setMessage(text_builder.toString());text_builder = null;}if (localName.equals(SESSION_MESSAGE) && currentAufstellung != null) {currentAufstellung.setSession_message(Boolean.parseBoolean(text_builder.toString()));text_builder = null;}
super.endElement(uri, localName, qName);
}
@Override
public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {


    if (localName.equals(ELEMENT_TAG)) {
        currentAufstellung = new AufstellungSpeichernObject();
    }if (localName.equals(MESSAGE)) {text_builder = new StringBuilder();}if (localName.equals(SESSION_MESSAGE)) {text_builder = new StringBuilder();}super.startElement(uri, localName, qName, attributes);}@Override
public void characters(char[] ch, int start, int length)
        throws SAXException {if(text_builder != null)
{char[] res = new char[length];System.arraycopy(ch, start, res, 0, length);text_builder.append(res);}
super.characters(ch, start, length);}public ArrayList<AufstellungSpeichernObject> getResult(){
return this.meinteam;
}}
