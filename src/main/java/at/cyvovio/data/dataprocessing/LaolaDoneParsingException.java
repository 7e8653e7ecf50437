/*
 * Marks a SAX parse that a content handler stopped on purpose.
 */
package at.cyvovio.data.dataprocessing;

import org.xml.sax.SAXException;

public class LaolaDoneParsingException extends SAXException
{
    public LaolaDoneParsingException()
    {
    }
}
