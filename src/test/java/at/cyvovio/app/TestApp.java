package at.cyvovio.app;

import android.os.Bundle;

import at.cyvovio.data.contentprovider.LaolaConfigProvider;
import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.data.datastorage.ILaolaDataConfig;
import at.cyvovio.data.datastorage.ILaolaParserConfig;
import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.data.datastorage.LaolaParserConfiguration;
import at.cyvovio.v2.data.DataService;
import at.cyvovio.v2.data.tasks.DataDBWriter;
import at.cyvovio.v2.data.tasks.DataJSONHandler;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.implement.AbstractProcessBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.Robolectric;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** What a host app hands the data layer: its Application, provider, parser configuration and process builder. */
public class TestApp extends LaolaApplication {

	public static final String AUTHORITY = "at.cyvovio.blm.loader";

	/** Handlers stored by the v1 doPost and the v2 DB writer; JSON values the v2 handler got. */
	public final List<Object> stored = new CopyOnWriteArrayList<>();

	public static class Provider extends LaolaConfigProvider {
		@Override
		public String getAuthority() {
			return TestApp.AUTHORITY;
		}
	}

	/** Android's SAX parser reports local names by default; the JVM's does so when namespace aware. */
	public static class AndroidSAXParserFactory extends SAXParserFactory {
		private final SAXParserFactory f = SAXParserFactory.newDefaultInstance();

		public AndroidSAXParserFactory() {
			f.setNamespaceAware(true);
		}

		@Override
		public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
			return f.newSAXParser();
		}

		@Override
		public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
			f.setFeature(name, value);
		}

		@Override
		public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
			return f.getFeature(name);
		}
	}

	@Override
	public void onCreate() {
		System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSAXParserFactory.class.getName());
		Robolectric.setupContentProvider(Provider.class, AUTHORITY);
		super.onCreate();
	}

	@Override
	public LaolaParserConfiguration getParserConfiguration() {
		return new LaolaParserConfiguration() {
			@Override
			public void configPreParse(LaolaParseRequest req, android.content.Context appcontext) {
			}

			@Override
			public ILaolaDataConfig getParserConfig(final LaolaParseRequest req) {
				return new ILaolaParserConfig() {
					public void configParser() {
					}

					public void doPost() {
						stored.add(req.getHandler());
					}
				};
			}
		};
	}

	@Override
	public AbstractProcessBuilder getProcessBuilder() {
		return new AbstractProcessBuilder() {
			@Override
			public LinkedList<DataTask> generateProcess(Bundle in) {
				switch (in.getInt(DataService.TYPE)) {
				case DataService.XML:
					return generateDefaultXMLProcess(TestApp.this, false, TeamHandler.class, new DataDBWriter(TestApp.this) {
						@Override
						protected void write(LaolaParserHandler handler) {
							stored.add(handler);
						}
					});
				case DataService.JSON:
					return generateDefaultJSONProcess(TestApp.this, false, new DataJSONHandler(TestApp.this) {
						@Override
						protected void handleJSON(Object json) {
							stored.add(json);
						}
					});
				default:
					return generateDefaultImageProcess(TestApp.this, false, true, in.getInt(DataService.WIDTH), in.getInt(DataService.HEIGHT));
				}
			}
		};
	}

	@Override
	public String getAppIdentifier() {
		return "blm";
	}
}
