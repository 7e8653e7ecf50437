package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * parse data from a xml dataset
 * 
 */
public class DataXMLTask extends DataTask {

	/**
	 * create a data task that parses the underlying xml data with the
	 * configured SAX handler
	 * 
	 * @param inContext
	 *            the context to be used
	 * @param inConfig
	 *            the config to be used
	 */
	public DataXMLTask(Context inContext, DataTaskXMLConfig inConfig) {
		super(inContext, inConfig);
	}

	@Override
	protected DataTaskResult process(final DataTaskResult inLastResult) {

		Bundle extras = getDataProcessProvider().getConfigBundle();
		final String url = extras.getString("url");
		DataTaskXMLConfig myConfig = (DataTaskXMLConfig) getConfig();
		// The previous result must be the HTTP input stream result declared in getAcceptedResults.
		// Any other type fails this cast before the try, so the finally block never closes a
		// stream.
		DataHttpInputStreamTask.DataTaskHttpInputStreamResult myIntputResult = (DataHttpInputStreamTask.DataTaskHttpInputStreamResult) inLastResult;

		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Android's parser reports local names by default; the JVM's only when namespace-aware.
		spf.setNamespaceAware(true);

		try {
			// create parsers
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// never resolve external entities
			xr.setEntityResolver(new EntityResolver() {

				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity or DTD reference resolves to empty input, so parsing
					// never opens another source.
					return new InputSource(new StringReader(""));
				}
			});

			// setup error handling
			xr.setErrorHandler(new ErrorHandler() {

				// Warnings and recoverable errors are ignored and parsing goes on. Only fatalError
				// below stops the task.
				@Override
				public void warning(SAXParseException inException)
						throws SAXException {
				}

				@Override
				public void fatalError(SAXParseException inException)
						throws SAXException {
					throw new TaskFailedException("error while parsing " + url
							+ ", " + inException.getMessage());
				}

				@Override
				public void error(SAXParseException inException)
						throws SAXException {
				}
			});
			
			// create handler
			DataTaskXMLResult myResult = new DataTaskXMLResult(this.getContext());
			myResult.handler = myConfig.handler
					.newInstance();
			
			// The handler gets the config bundle before parse starts, so its callbacks can already
			// read it.
			myResult.handler
					.setExtras(getDataProcessProvider().getConfigBundle());
			xr.setContentHandler(myResult.handler);

			// parse
			InputSource inputSource = new InputSource(myIntputResult.valueStream);
			// With no encoding set, the parser detects it from the document itself.
			if(myConfig.encoding!=null){
				inputSource.setEncoding(myConfig.encoding);
			}
			xr.parse(inputSource);

			return myResult;
			
		} catch (InstantiationException e) {
			// Every checked failure becomes a TaskFailedException that names the url. If the
			// bundle has no "url" entry, the message shows "null".
			throw new TaskFailedException("error while parsing " + url + ", "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			throw new TaskFailedException("error while parsing " + url + ", "
					+ e.getMessage());
		} catch (IOException e) {
			throw new TaskFailedException("error while parsing " + url + ", "
					+ e.getMessage());
		} catch (SAXException e) {
			throw new TaskFailedException("error while parsing " + url + ", "
					+ e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new TaskFailedException("error while parsing " + url + ", "
					+ e.getMessage());
		} finally {
			// The input stream is closed whether parsing succeeded or failed. A failing close is
			// ignored, so it cannot hide the real outcome.
			if (myIntputResult != null) {
				try {
					myIntputResult.valueStream.close();
				} catch (IOException e) {
					/*
					 * just ignore errors while closing the stream
					 */
				}
			}
		}
	}

	/**
	 * this is the result of a xml parsing.
	 * 
	 * 
	 */
	public class DataTaskXMLResult extends DataTaskResult {

		/**
		 * the handler to be used in this process
		 */
		public LaolaParserHandler handler;
		
		/**
		 * create a new instance of xml result
		 * @param inContext the context to be used
		 */
		public DataTaskXMLResult(Context inContext) {
			super(inContext);
		}
	}

	/**
	 * this is the config of the xml parsing task.
	 * 
	 *
	 * 
	 */
	public static class DataTaskXMLConfig extends DataTaskConfig {

		/**
		 * the class that will be used for parsing
		 */
		public Class<LaolaParserHandler> handler;

		/**
		 * the expected encoding, may be null
		 */
		public String encoding = null;
		
		@Override
		public Class[] getAcceptedResults() {
			return new Class[] { DataHttpInputStreamTask.DataTaskHttpInputStreamResult.class };
		}
	}
}
