package at.cyvovio.blm.parsers;

import android.os.Handler;
import android.os.Message;

import at.cyvovio.util.Log;
import at.cyvovio.blm.handler.LaolaParsHandler;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LaolaPullParser {
	// Message codes sent to the UIHandler
	public static final int DOCUMENT_PARSE_FINISHED = 200;
	public static final int DOCUMENT_NOT_FOUND = 404;
	public static final int DOCUMENT_MAL_FORMED = 405;
	public static final int DOCUMENT_OTHER_EXCEPTION = 406;
	public static final int FINISHED_THROUGH_EXCEPTION = 202;

	public static final String APPDIR = "/tmobile";

	/* private fields */
	private SAXParserFactory spf = null;
	private SAXParser sp = null;
	private UIHandler ui_handl = null;

	// number of parse attempts made so far (at most 3)
	private int count = 0;

	// the url of the file you want to parse
	private String feed;
	// encoding of the file you want to parse
	private String encoding;

	/**
	 * feed becomes the InputSource system id, so it must be a URI the parser can open. A null
	 * encoding lets the parser detect it.
	 */
	public LaolaPullParser(String feed, String encoding) {
		this.feed = feed;
		this.encoding = encoding;
		/*
		 * Get an SAXParserFactory
		 */
		spf = SAXParserFactory.newInstance();
		// Android's parser reports local names by default; the JVM's only when namespace-aware.
		spf.setNamespaceAware(true);
	}

	/*
	 * Turns off resolving of external entities where the reader supports it
	 */
	private static void disableExternalEntities(XMLReader xr) {
		// Unsupported features throw SAXException subclasses, which are ignored, so parsing goes
		// on with the reader's defaults.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// feature not supported by this reader
		}
	}
	
	/**
	 * Returns at once and parses on a new thread. UIHandler binds to the calling thread, which
	 * therefore needs a Looper.
	 */
	public void parseXmlFile(final LaolaParsHandler handl,
			ILaolaParserListener message_handl) {
		ui_handl = new UIHandler(message_handl);
		count = 0;

		new Thread() {
			@Override
			public void run() {
				// Only ParserConfigurationException and IOException lead to another try. Every
				// other outcome sets count to 3 to stop.
				while (count < 3) {
					try {
						// Each attempt builds a new SAXParser and XMLReader.
						Log.v("PARSER", "try: " + count);

						/*
						 * Get the XMLReader of the SAXParser we created
						 */
						sp = spf.newSAXParser();
						XMLReader xr = sp.getXMLReader();
						disableExternalEntities(xr);

						/*
						 * Apply the given ContentHandler to the XML-Reader
						 */
						xr.setContentHandler(handl);

						/*
						 * Parse the xml-data from our URL
						 */
						InputSource src = new InputSource(feed);
						if (encoding != null) {
							src.setEncoding(encoding);
						}
						// Blocks the background thread until the document ends or the handler
						// throws.
						xr.parse(src);
						/*
						 * Parsing has finished
						 * and send the "finished document" signal to the UIHandler
						 */
						count=3;
						ui_handl.sendEmptyMessage(DOCUMENT_PARSE_FINISHED);
					} catch (ParserConfigurationException e) {
						// Only the third failure (count 2) reports DOCUMENT_NOT_FOUND; the two
						// before it retry silently.
						if (count == 2) {
							ui_handl.sendEmptyMessage(DOCUMENT_NOT_FOUND);
						}
						count++;
					} catch (SAXException e) {
						// A handler that stops early counts as success. Any other SAX error is
						// reported once and not retried.
						if (e instanceof DoneParsingException) {
							ui_handl.sendEmptyMessage(DOCUMENT_PARSE_FINISHED);
						} else {
							ui_handl.sendEmptyMessage(DOCUMENT_OTHER_EXCEPTION);
						}
						count=3;
						e.printStackTrace();
					} catch (MalformedURLException e) {
						// MalformedURLException is a subclass of IOException, so this catch must
						// stay above the IOException one. A bad URL is not retried.
						ui_handl.sendEmptyMessage(DOCUMENT_NOT_FOUND);
						count=3;
						e.printStackTrace();
					} catch (IOException e) {
						if (count == 2) {
							ui_handl.sendEmptyMessage(DOCUMENT_NOT_FOUND);
						}
						count++;
						e.printStackTrace();
					}
				}

			}
		}.start();
	}

	/**
	 * Runs on the caller's thread with the same retry limit. It sends no callbacks, so failures
	 * show only in the log.
	 */
	public void parseXmlFile(final LaolaParsHandler handl) {
		count = 0;
		while (count < 3) {
			try {
				Log.v("PARSER", "try: " + count);

				/*
				 * Get the XMLReader of the SAXParser we created
				 */
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);

				/*
				 * Apply the given ContentHandler to the XML-Reader
				 */
				xr.setContentHandler(handl);

				/*
				 * Parse the xml-data from our URL
				 */
				InputSource src = new InputSource(feed);
				if (encoding != null) {
					src.setEncoding(encoding);
				}
				xr.parse(src);
				count=3;
			} catch (ParserConfigurationException e) {
				count++;
				e.printStackTrace();
			} catch (SAXException e) {
				count=3;
				e.printStackTrace();
			} catch (MalformedURLException e) {
				count=3;
				e.printStackTrace();
			} catch (IOException e) {
				count++;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delivers the results of the parse thread to the listener on the
	 * thread that created this handler.
	 */
	private class UIHandler extends Handler {
		// the listener that gets notified about the parse result
		private ILaolaParserListener list;

		public UIHandler(ILaolaParserListener list) {
			this.list = list;
		}

		/**
		 * Runs on the thread that created the handler. Codes not listed are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			/* Is called by the parse thread (see "LaolaPullParser.parseXmlFile()"). */
			switch (msg.what) {
			case DOCUMENT_PARSE_FINISHED:
				/*
				 * Document parsing has finished, so notify the listener
				 */
				list.documentParseFinished();
				break;
			case FINISHED_THROUGH_EXCEPTION:
				list.documentParseFinished();
				break;
			case DOCUMENT_NOT_FOUND:
				list.documentNotFound();

				break;
			case DOCUMENT_MAL_FORMED:
				list.documentException();
				break;
			case DOCUMENT_OTHER_EXCEPTION:
				list.documentException();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
