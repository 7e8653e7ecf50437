package at.cyvovio.data.dataprocessing;

import at.cyvovio.data.dataio.connection.LaolaByteCounterInputStream;
import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class LaolaSaxParser {

	/**
	 * Streams the request's XML into its content handler. SAX errors (LaolaDoneParsingException
	 * too) come back as they are; any other exception from the parse is rethrown as an
	 * IOException carrying only the message.
	 */
	public static void parseData(LaolaParseRequest req)
			throws ParserConfigurationException, SAXException,
			ClientProtocolException, IOException {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// never resolve external entities
		xr.setEntityResolver(new EntityResolver() {

			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// The empty source replaces every external entity, so DTD or entity references
				// cause no fetch.
				return new InputSource(new StringReader(""));
			}
		});
		// Warnings and recoverable errors are only logged and parsing continues. Only fatal errors
		// stop it.
		xr.setErrorHandler(new ErrorHandler() {

			@Override
			public void warning(SAXParseException inException)
					throws SAXException {
				Log.d("XML",
						"Thread: " + Thread.currentThread().getName()
								+ " warning: " + inException.getMessage());
			}

			@Override
			public void fatalError(SAXParseException inException)
					throws SAXException {
				Log.d("XML",
						"Thread: " + Thread.currentThread().getName()
								+ " fatalError: " + inException.getMessage());
				throw inException;
			}

			@Override
			public void error(SAXParseException inException)
					throws SAXException {
				Log.d("XML",
						"Thread: " + Thread.currentThread().getName()
								+ " error: " + inException.getMessage());
			}
		});

		xr.setContentHandler(req.getHandler());
        
        LaolaHttpHelper.LaolaHttpContainer data_stream=null;
        
		// The flag is set from the interest in doParseType and chooses the transport.
		if (req.getConfig().useHttpClient) {
			data_stream = LaolaHttpHelper.getInstance(req.getAppcontext()).getInputStreamFromUrl(
					req.getConfig().xmlLocation,
					LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
		}else{
			data_stream = LaolaHttpClient.getInputStreamFromUrlUrlConnection(
					req.getConfig().xmlLocation,
					LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
		}

		LaolaByteCounterInputStream counter_stream = null;
		try {
			// Wraps the stream to count bytes against the reported length. Progress callbacks are
			// ignored.
			counter_stream = new LaolaByteCounterInputStream(
					data_stream.getStream(), data_stream.getLength(), 2000,
					new LaolaByteCounterInputStream.ILaolaByteCountListener() {

						@Override
						public void progress(float prog) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}

		InputSource src = new InputSource(counter_stream);
		// With no configured encoding, the parser detects it from the document.
		if(req.getConfig().encoding!=null){
			src.setEncoding(req.getConfig().encoding);
		}
		try {
			xr.parse(src);
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		} finally {
			counter_stream.close();
		}
	}
}
