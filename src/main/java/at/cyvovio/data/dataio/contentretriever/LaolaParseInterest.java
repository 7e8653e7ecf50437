package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.net.Uri;

/**
 * An interest in the data of one content uri (a feed path such as "laola/data/x") with its
 * arguments; the worker parses it into the handler the feed config names.
 */
public class LaolaParseInterest extends LaolaContentInterest {

	private final Uri contentUri;
	private final String[] args;

	public LaolaParseInterest(Context context, Uri contentUri, LaolaDataWorker.ILaolaDataProcessingListener listener, String[] args) {
		super(context, listener);
		this.contentUri = contentUri;
		this.args = args;
	}

	public LaolaParseInterest(Context context, String url, LaolaDataWorker.ILaolaDataProcessingListener listener, String[] args) {
		this(context, Uri.parse(url), listener, args);
	}

	public Uri getContentUri() {
		return contentUri;
	}

	public String[] getArgs() {
		return args;
	}

	/**
	 * True when the data is to be checked on the server whatever the update interval says; no
	 * caller asks for that.
	 */
	public boolean isDoNotCache() {
		return false;
	}
}
