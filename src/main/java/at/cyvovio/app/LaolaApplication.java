package at.cyvovio.app;

import at.cyvovio.data.dataio.contentretriever.LaolaDataWorker;
import at.cyvovio.data.datastorage.LaolaParserConfiguration;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.v2.app.LaolaApplicationV2;

/**
 * The host app's Application for the v1 data layer (and, through LaolaApplicationV2, the v2 one).
 * It owns the feed config store and the data worker; the app supplies the parser configuration.
 */
public abstract class LaolaApplication extends LaolaApplicationV2 {

	private LaolaConfigContentProvider configProvider;
	private LaolaDataWorker dataWorker;

	@Override
	public void onCreate() {
		super.onCreate();
		LaolaDataSettings.setConnectionSettings(this);
		// Data held in memory by the last run is gone, so memory feeds are parsed again.
		getLaolaConfigContentProvider().setInMemoryFalse();
	}

	public synchronized LaolaConfigContentProvider getLaolaConfigContentProvider() {
		if (configProvider == null) {
			configProvider = new LaolaConfigContentProvider(this);
		}
		return configProvider;
	}

	public synchronized LaolaDataWorker getLaolaDataWorker() {
		if (dataWorker == null) {
			dataWorker = new LaolaDataWorker(this);
		}
		return dataWorker;
	}

	/**
	 * @return the app's configuration of its feed parsers
	 */
	public abstract LaolaParserConfiguration getParserConfiguration();
}
