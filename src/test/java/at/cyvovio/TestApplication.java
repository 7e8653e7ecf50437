package at.cyvovio;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.datastorage.LaolaParserConfiguration;
import at.cyvovio.v2.implement.AbstractProcessBuilder;

/** Test helper: a host application of the framework, with no feeds of its own. */
public class TestApplication extends LaolaApplication {

	@Override
	public LaolaParserConfiguration getParserConfiguration() {
		return null;
	}

	@Override
	public AbstractProcessBuilder getProcessBuilder() {
		return null;
	}

	@Override
	public String getAppIdentifier() {
		return "at.cyvovio.test";
	}
}
