/*
 * Base AsyncTask for stream resolution: subclasses build the result list in doInBackground.
 * onPostExecute then moves the PLAY_MID results into a separate list and passes both lists to the
 * registered listener. The blocking HTTP helpers go through LaolaHttpHelper with the stored
 * Context and are meant for doInBackground. obtainInitializedParser returns a pull parser already
 * positioned on the first tag.
 */
package at.cyvovio.video;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.video.config.LaolaVideoConfiguration;
import at.cyvovio.video.result.LaolaStreamProcessResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class LaolaStreamProcess extends AsyncTask<Object, Integer, List<LaolaStreamProcessResult>> {
	
	private Context ctx;
	private OnDownloadListener mOnDownloadListener = null;
	
	
	public interface OnDownloadListener {
		public void onDownloadFinished(List<LaolaStreamProcessResult> results, List<LaolaStreamProcessResult> midResults);
	}
	
	public void setOnDownloadListener(OnDownloadListener list) {
		mOnDownloadListener = list;
	}
	
	public LaolaStreamProcess(Context ctx) {
		this.ctx = ctx;
	}
	
	public Context getContext() {
		return ctx;
	}

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	protected abstract List<LaolaStreamProcessResult> doInBackground(Object... params);
	
	/**
	 * Changes the result list in place: mid results are removed through the iterator, so the
	 * listener's first list holds only the non-mid results.
	 */
	@Override
	protected void onPostExecute(List<LaolaStreamProcessResult> result) {
		/*
		 * if the result has mid configs we want to split the result
		 */
		LinkedList<LaolaStreamProcessResult> mids = new LinkedList<LaolaStreamProcessResult>();
		for(Iterator<LaolaStreamProcessResult> it = result.iterator(); it.hasNext();) {
			LaolaStreamProcessResult res = it.next();
			if(res.getPlayTime() == LaolaVideoConfiguration.PlayTime.PLAY_MID) {
				mids.add(res);
				it.remove();
			}
		}
		
		// Without a listener, the results are discarded.
		if(mOnDownloadListener != null) {
			mOnDownloadListener.onDownloadFinished(result, mids);
		}
		
		
		super.onPostExecute(result);
	}
	
	protected String fetchUrlBlocking(String url) throws IOException {
		HttpResponse response = LaolaHttpHelper.getInstance(this.ctx).sendHttpGet(url, null);
		
		return LaolaHttpHelper.getInstance(this.ctx).getStringFromResponse(response);
	}
	
	/*
	 * A NullPointerException while fetching is swallowed and null is returned.
	 */
	protected InputStream fetchInputStreamBlocking(String url) throws IOException {
		InputStream stream = null;
		try {
			// The 5000 is the timeout passed to getInputStreamFromUrl. A NullPointerException
			// here, such as a missing response object, is turned into a null return, which callers
			// must check.
			stream = LaolaHttpHelper.getInstance(this.ctx).getInputStreamFromUrl(url, 5000).getStream();
		} catch(NullPointerException e) {
		}
		return stream;
	}
	
	/**
	 * Namespace processing is off and the encoding is detected from the input, because a null
	 * encoding is passed. nextTag moves to the root start tag so callers can require it directly.
	 * On any error the method returns null.
	 */
	protected XmlPullParser obtainInitializedParser(InputStream data) {
		XmlPullParser parser = Xml.newPullParser();
		
		try{
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(data, null);
			parser.nextTag();
			return parser;
			
		} catch(XmlPullParserException e){
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
