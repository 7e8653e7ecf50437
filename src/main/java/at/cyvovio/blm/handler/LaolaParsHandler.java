package at.cyvovio.blm.handler;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The Handler for all XML parsing activities. All handlers that parse an XML feed need to be
 * a child class of this class. 
 */
public abstract class LaolaParsHandler extends DefaultHandler {

}
