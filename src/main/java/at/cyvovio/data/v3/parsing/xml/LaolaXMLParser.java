/*
 * Parses an XML string on a background thread with a namespace-aware pull parser and turns its
 * events into calls on a LaolaXMLParserEventHandler. The constructor sets up the parser on the
 * calling thread. doInBackground walks the events and feeds the handler. onPostExecute then
 * reports success, or the caught exception, to the listener on the main thread. The handler's
 * callbacks therefore run off the main thread, while the listener's run on it.
 */
package at.cyvovio.data.v3.parsing.xml;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LaolaXMLParser extends AsyncTask<Integer, Void, Exception>{
	
  private XmlPullParser 	  	pullParser;
  StringBuilder               textValue    = null;
  LaolaXMLParserEventHandler  handl        = null;
  private ILaolaXMLParseListener listener = null;
	
	public LaolaXMLParser(String xmlst, LaolaXMLParserEventHandler handl, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException {
		super();
		XmlPullParserFactory parserFactory;
		parserFactory 	= XmlPullParserFactory.newInstance();
    parserFactory.setNamespaceAware(true);
    pullParser      = parserFactory.newPullParser();
    
    this.handl     = handl;
    this.listener  = listener;
	  pullParser.setInput(new StringReader(xmlst));
	}
	
	private Map<String, String> getAttributes() {
	  int acount = pullParser.getAttributeCount();
	  // getAttributeCount gives -1 when the current event isn't a start tag, and null is returned
	  // then; here it is only called on START_TAG.
	  if ( acount != -1 ) {
	    Map<String, String> attrs = new HashMap<String, String>(acount);
	    for ( int x=0; x<acount; x++ ) {
	      attrs.put(pullParser.getAttributeName(x), pullParser.getAttributeValue(x));
	    }
	    return attrs;
	  }
	  return null;
	}

	@Override
	protected Exception doInBackground(Integer... params) {
	  Exception res = null;
	  try {
  		int eventType = pullParser.getEventType();
  		while (eventType != XmlPullParser.END_DOCUMENT) {
  			if (eventType == XmlPullParser.START_DOCUMENT) {
  				handl.startDoc();
  			}
  			else if (eventType == XmlPullParser.START_TAG) {
  				Map<String, String> attr = getAttributes();
  				handl.startElement(pullParser.getName(), attr);
  			}
  			else if (eventType == XmlPullParser.END_TAG) {
  			  String s = (textValue != null ? textValue.toString() : "");
  				handl.endElement(pullParser.getName(), s);
  				textValue   = null;
  			}else if (eventType == XmlPullParser.TEXT) {
  				// Each TEXT event replaces the buffer and each END_TAG clears it. So for
  				// <a>x<b>y</b></a>, b ends with "y" and a ends with an empty string.
  				textValue = new StringBuilder(pullParser.getText());
  			}
  			eventType = pullParser.next();
  		}
  		// Reached only when no exception was thrown, so a failed parse never calls endDoc.
  		handl.endDoc();
		}catch (XmlPullParserException e) {
		  res = e;
		}catch (IOException e) {
		  res = e;
		}
		return res;
	}
	
	@Override
	protected void onPostExecute(Exception result) {
	  // delegate event
	  if ( result == null ) {
	    listener.onXMLParsingFinished(handl);
	  }else{
	    listener.onXMLParsingError(result, handl);
	  }
	}
	
	public static void parse(String xmlst, LaolaXMLParserEventHandler handl, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException {
	  new LaolaXMLParser(xmlst, handl, listener).execute(0);
	}
	
}
