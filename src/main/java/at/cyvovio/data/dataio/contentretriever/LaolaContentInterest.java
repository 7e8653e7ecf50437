/*
 * Base request object: holds the application context, one result listener, a timeout and a flag
 * for using the HTTP client. Each constructor sets only one of the data listener or the image
 * listener, so the other getter returns null. Subclasses add what to fetch.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;

public class LaolaContentInterest {

	private LaolaDataWorker.ILaolaDataProcessingListener datalistener = null;
	private LaolaDataWorker.ILaolaImageProcessingListener imglistener = null;
	/**
	 * Stays false unless setUseHttpClient is called.
	 */
	private boolean useHttpClient = false;// defaults to no
	/**
	 * Only the three-argument constructor changes this; the others leave Integer.MAX_VALUE.
	 */
	private int timeout = Integer.MAX_VALUE;

	/**
	 * Final: every constructor must supply the context.
	 */
	private final Context appContext;

	public LaolaContentInterest(Context context, int timeout, LaolaDataWorker.ILaolaImageProcessingListener listener) {
		super();
		this.appContext = context;
		imglistener = listener;
		this.timeout = timeout;
	}

	/**
	 * Data-only interest: the image listener stays null and the timeout keeps its default.
	 */
	public LaolaContentInterest(Context context, LaolaDataWorker.ILaolaDataProcessingListener listener) {
		super();
		this.appContext = context;
		datalistener = listener;
	}

	public LaolaContentInterest(Context context, LaolaDataWorker.ILaolaImageProcessingListener listener) {
		super();
		this.appContext = context;
		imglistener = listener;
	}

	public void setUseHttpClient(boolean use) {
		this.useHttpClient = use;
	}

	public boolean isUseHttpClient() {
		return useHttpClient;
	}

	public Context getAppContext() {
		return appContext;
	}

	public LaolaDataWorker.ILaolaDataProcessingListener getDataListener() {
		return datalistener;
	}

	public LaolaDataWorker.ILaolaImageProcessingListener getImageListener() {
		return imglistener;
	}

}
