package at.cyvovio.v2.data.tasks;

import android.content.Context;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;

/**
 * The app's step after DataXMLTask: it writes what the parser handler collected.
 */
public abstract class DataDBWriter extends DataTask {

	public DataDBWriter(Context inContext) {
		super(inContext, new DataTaskConfig() {
			@Override
			public Class[] getAcceptedResults() {
				return new Class[] { DataXMLTask.DataTaskXMLResult.class };
			}
		});
	}

	@Override
	protected DataTaskResult process(DataTaskResult inLastResult) {
		write(((DataXMLTask.DataTaskXMLResult) inLastResult).handler);
		return inLastResult;
	}

	/**
	 * @param handler the filled handler; the process's extras are in
	 *            getDataProcessProvider().getConfigBundle()
	 */
	protected abstract void write(LaolaParserHandler handler);
}
