package at.cyvovio.blm.parsers;

import org.xml.sax.SAXException;

/*
 * Thrown by a ContentHandler when it has all the data it needs, so that
 * the rest of the document is not parsed. The parser treats it as a
 * successful finish.
 */
public class DoneParsingException extends SAXException {
	/**
	 * Carries no message or cause; LaolaPullParser checks only the exception type.
	 */
	public DoneParsingException(){
		
	}
}
