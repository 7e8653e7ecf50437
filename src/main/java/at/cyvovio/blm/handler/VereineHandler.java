/*
 * Collects club records from a SAX stream. startElement creates a new VereineObject for each
 * verein element and opens a text buffer for its id, name and kurzname children, and characters
 * appends text while a buffer is open. endElement writes the buffered text into the current object
 * and closes the buffer. On each closing verein tag the object is added to the list returned by
 * getResult, and once maxVereine records are collected the parse is cut short by throwing
 * DoneParsingException.
 */
package at.cyvovio.blm.handler;

import at.cyvovio.blm.objects.VereineObject;
import at.cyvovio.blm.parsers.DoneParsingException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class VereineHandler extends LaolaParsHandler {

    public static final String VEREIN_ID = "verein_id";
    public static final String VEREIN_NAME = "verein_name";
    public static final String VEREIN_KURZNAME = "kurzname";
    public static final String ELEMENT_TAG = "verein";

    private VereineObject currentVereine;

    private ArrayList<VereineObject> vereine = new ArrayList<VereineObject>();
    private StringBuilder text_builder;
    private int vereineCounter = 0;
    private int maxVereine;

    public VereineHandler(int max) {
        super();
        maxVereine = max;
    }

    public VereineHandler(){
        // Using Integer.MAX_VALUE as the limit means the count never stops parsing early in
        // practice.
        this(Integer.MAX_VALUE);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName.equals(ELEMENT_TAG)) {
            vereineCounter++;
            vereine.add(currentVereine);
            // The check runs after adding, so with max 3 the third closing tag stores its record,
            // the counter reaches 3 and the exception fires; a max of 0 or less still keeps one
            // record.
            if (vereineCounter >= maxVereine)
                throw new DoneParsingException ();
        }

        if (localName.equals(VEREIN_ID)) {
            // Field tags seen before any verein element are skipped.
            if (currentVereine != null) {
                currentVereine.setVerein_id(text_builder.toString());
                // Clearing the buffer stops characters from collecting text that lies between
                // field elements.
                text_builder = null;
            }
        }

        if (localName.equals(VEREIN_NAME)) {
            if (currentVereine != null) {
                currentVereine.setVerein_name(text_builder.toString());
                text_builder = null;
            }
        }

        if (localName.equals(VEREIN_KURZNAME)) {
            if (currentVereine != null) {
                currentVereine.setVerein_kurzname(text_builder.toString());
                text_builder = null;
            }
        }
        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        if (localName.equals(ELEMENT_TAG)) {
            currentVereine = new VereineObject();
        }

        if (localName.equals(VEREIN_ID)) {
            text_builder = new StringBuilder();
        }

        if (localName.equals(VEREIN_NAME)) {
            text_builder = new StringBuilder();
        }

        if (localName.equals(VEREIN_KURZNAME)) {
            text_builder = new StringBuilder();
        }
        super.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (this.text_builder != null) {
            // The parser may call characters several times for one element, so each call copies
            // only its slice of length chars from start and appends it to the text already
            // gathered.
            char[] res = new char[length];
            System.arraycopy(ch, start, res, 0, length);
            this.text_builder.append(res);
        }
        super.characters(ch, start, length);
    }

    public ArrayList<VereineObject> getResult() {
        return vereine;
    }

}
