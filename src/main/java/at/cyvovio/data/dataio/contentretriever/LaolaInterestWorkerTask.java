/*
 * Runs one content interest off the UI thread and reports the outcome to a listener. Image
 * interests go through the image cache: the config provider decides whether the image is missing,
 * must be downloaded, or can be read back, and downloaded images are scaled and stored. Every
 * other interest is taken to be a parse interest, whose XML is reparsed only when the update
 * interval allows a check and the server's header date calls for it. doInBackground returns
 * failures as values instead of throwing, and onPostExecute passes the interest list to
 * ContentReady or ContentFailure. compareTo puts image tasks ahead of other tasks.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.common.R;
import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.dataprocessing.LaolaDoneParsingException;
import at.cyvovio.data.dataprocessing.LaolaSaxParser;
import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.data.datastorage.LaolaUriManagement;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider.IMAGE_STATE;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider.ImageDataEntry;
import at.cyvovio.data.error.LaolaDataError;
import at.cyvovio.data.error.LaolaImageNotFoundError;
import at.cyvovio.data.error.LaolaParserNotFoundError;
import at.cyvovio.data.error.LaolaUriFormatError;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaImageUtils;
import at.cyvovio.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class LaolaInterestWorkerTask extends AsyncTask<String, Float, Exception> implements Comparable<LaolaInterestWorkerTask>
{

	/**
	 * Holds the constructor's interest; the methods here read only element 0, but the whole list
	 * is handed to the listener.
	 */
	private List<LaolaContentInterest> interests = new ArrayList<LaolaContentInterest>();
	private ILaolaInterestWorkerListener list = null;

	public LaolaInterestWorkerTask(LaolaContentInterest interest, ILaolaInterestWorkerListener list)
	{
		super();
		interests.add(interest);
		this.list = list;
	}

	public List<LaolaContentInterest> getInterest()
	{
		return interests;
	}

	/**
	 * An empty list yields false, so such a task counts as a parse task in compareTo.
	 */
	public boolean isImageInterest()
	{
		return (interests.size() > 0 && interests.get(0) instanceof LaolaImageInterest);
	}

	protected void doParseType() throws LaolaUriFormatError, LaolaParserNotFoundError, IllegalAccessException, InstantiationException,
			ClassNotFoundException, LaolaDataError, ClientProtocolException, ParserConfigurationException, SAXException, IOException {
		Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- starting to parse");
		// Any interest that is not an image interest is cast to a parse interest here.
		LaolaParseInterest first_interest = (LaolaParseInterest) interests.get(0);
		LaolaParseRequest req = LaolaUriManagement.formParseRequest(first_interest.getAppContext(),
				first_interest.getContentUri(), first_interest.getArgs());
		if (req == null)
			throw new LaolaUriFormatError(LaolaError.CRITICAL, "LaolaParseRequests search returned null", "");

		boolean doNotCache = first_interest.isDoNotCache();
		boolean isMemory = req.isMemoryData();
		boolean isInMemoryAlready = req.getConfig().is_in_memory;
		if (first_interest.isUseHttpClient()){
			// use HttpClient instead of HttpUrlConnection
			req.getConfig().useHttpClient = true;

		}

		String cached_date = req.getConfig().dateModified;
		long cached_time = req.getConfig().timeCached;

		Log.d("DATA", "Thread: " + Thread.currentThread().getName()
				+ " -- doParseType: checking url: " + req.getConfig().xmlLocation + " cached at: " + req.getConfig().timeCached);
		// The server is asked only when nothing was cached yet (time -1), the interval has run
		// out, rechecks are skipped by setting, memory data is not loaded yet, or caching is off;
		// e.g. minimalUpdate 60000 and timeCached 1000 means a check after time 61000.
		if ((cached_time == -1 || req.getConfig().minimalUpdate + cached_time < System.currentTimeMillis()
				|| LaolaDataSettings.SKIPRECHECK_TIMEOUT || (isMemory && !isInMemoryAlready) || doNotCache)) {
			String header_date = LaolaHttpHelper.getInstance(first_interest.getAppContext()).getHttpHeaderDate(req.getConfig().xmlLocation,LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT);
			// A date of "-" on both sides means nothing usable is cached and the server gave no
			// date, so the only way out is an error.
			if (("-".equals(cached_date) || (isMemory && !isInMemoryAlready)) && "-".equals(header_date)) {
				Log.d("DATA", "Thread: " + Thread.currentThread().getName()
						+ " -- doParseType: no connection - no cache, i cannot help you!");
				throw new LaolaDataError(LaolaError.INFORMAL, "file not found in cache and no connection: " + req.getConfig().xmlLocation,
						first_interest.getAppContext().getString(R.string.error_no_connection));
			} else if (!header_date.equals(cached_date) && !header_date.equals("-")
					|| LaolaDataSettings.IGNORE_CACHED_DATA_DO_PARSE_ALWAYS || (isMemory && !isInMemoryAlready)) {
				processParseRequest(req);
				// Records the server's date and the current time as the new cache time.
				LaolaUriManagement.updateParseRequest(first_interest.getAppContext(), req, header_date, System.currentTimeMillis(), true);
			} else {
				Log.d("DATA", "Thread: " + Thread.currentThread().getName()
						+ " -- doParseType: cache is recent");
				// The cached date is kept but the time is renewed, so the next check waits another
				// full interval.
				LaolaUriManagement.updateParseRequest(first_interest.getAppContext(), req, req.getConfig().dateModified,
						System.currentTimeMillis(), true);
			}
		} else {
			// the update timeout has not expired yet
			Log.d("DATA", "Thread: " + Thread.currentThread().getName()
					+ " -- doParseType: timeup is not over");
		}

	}

	protected void doImageType() throws LaolaDataError, LaolaImageNotFoundError {

		LaolaImageInterest first_interest = (LaolaImageInterest) interests.get(0) ;
		LaolaApplication app = (LaolaApplication) first_interest.getAppContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		// The provider's verdict depends on both the URL and the maximum dimension.
		ImageDataEntry cached = prov.checkImageCached(first_interest.getUrl(),first_interest.getMaxdim());
		if (cached.state == IMAGE_STATE.NOT_AVAILABLE) {
			throw new LaolaImageNotFoundError(LaolaError.INFORMAL, "file not found in cache and no connection: "
					+ first_interest.getUrl(), first_interest.getAppContext().getString(R.string.error_no_connection));
		} else if (cached.state == IMAGE_STATE.DO_DOWNLOAD) {
			// The header date is fetched before the download so it can be stored alongside the
			// image.
			String header_date = LaolaHttpHelper.getInstance(first_interest.getAppContext()).getHttpHeaderDate(first_interest.getUrl(),LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT);
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- doImageType: load Image " + first_interest.getUrl());
			
			
			Bitmap res=null;
			try {
				res = LaolaHttpClient.processImageRequestUrlConnection(first_interest.getUrl());
				
			} catch (OutOfMemoryError e) {
				// A bitmap too large for memory is reported as an informal data error after asking
				// for garbage collection.
				System.gc();
				throw new LaolaDataError(LaolaError.INFORMAL, "out of memory error: " + first_interest.getUrl() , first_interest.getAppContext().getString(R.string.error_no_connection));
			}
			if (res == null){
				throw new LaolaImageNotFoundError(LaolaError.INFORMAL, "could not load image: " + first_interest.getUrl() , first_interest.getAppContext().getString(R.string.error_no_connection));
			}
			// The image is scaled to maxdim before caching; the id from saveImageToCache is what
			// the provider records with the header date.
			first_interest.setData(LaolaImageUtils.scaleBitmapIntoNew(res,first_interest.maxdim) );
			String id = first_interest.saveImageToCache();
			prov.insertImage(id, header_date, first_interest.data);
			
		}  else if (cached.state == IMAGE_STATE.USE_CACHE) {
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- doImageType: cache is recent");
			Bitmap loaded = prov.getImage(cached.id+"");
			first_interest.setData(LaolaImageUtils.scaleBitmapIntoNew(loaded,first_interest.maxdim) );
			prov.updateImagePeriod(cached.id);
		}
	}

	protected void doConfigType() {

	}

	/**
	 * LaolaDoneParsingException is swallowed so post() still runs on whatever the handler has
	 * collected.
	 */
	protected void processParseRequest(LaolaParseRequest req) throws ClientProtocolException,
			ParserConfigurationException, SAXException, IOException {
		Log.d("DATA", "Thread: " + Thread.currentThread().getName()
				+ " -- processParseRequest: " + req.getConfig().xmlLocation);
		try {
			LaolaSaxParser.parseData(req);
		} catch (LaolaDoneParsingException e) {
			// The handler stopped early: what it has parsed counts.
		}
		req.post();
	}

	/**
	 * Image tasks sort before parse tasks; two tasks of the same kind compare as 0, e.g. image vs
	 * parse gives -1 and parse vs image gives 1.
	 */
	@Override
	public int compareTo(LaolaInterestWorkerTask inAnother) {

		if (isImageInterest() == inAnother.isImageInterest()) {
			return 0;
		} else if (isImageInterest() && !inAnother.isImageInterest()) {
			return -1;
		}

		return 1;
	}

	/**
	 * Failures are returned, not thrown, so they reach onPostExecute; null means success.
	 */
	@Override
	protected Exception doInBackground(String... params) {

		Exception e = null;
		try {
			if (interests.get(0) instanceof LaolaImageInterest) {
				doImageType();
			} else {
				doParseType();
			}

		} catch (LaolaUriFormatError e1) {
			return e1;
		} catch (LaolaImageNotFoundError e1) {
			return e1;
		} catch (LaolaParserNotFoundError | LaolaDataError e1) {
			return e1;
		} catch (IllegalAccessException e1) {
			// Reflection failures while creating the parser all become critical parser-not-found
			// errors.
			LaolaParserNotFoundError err = new LaolaParserNotFoundError(LaolaError.CRITICAL, "Parser not found", "");
			return err;
		} catch (InstantiationException e1) {
			LaolaParserNotFoundError err = new LaolaParserNotFoundError(LaolaError.CRITICAL,
					"Parser couldn not be initiated", "");
			return err;
		} catch (ClassNotFoundException e1) {
			LaolaParserNotFoundError err = new LaolaParserNotFoundError(LaolaError.CRITICAL, "Parser not found", "");
			return err;
		} catch (ParserConfigurationException e1) {
			return e1;
		} catch (SAXException e1) {
			e = e1;
			// An early stop by the handler is not a failure: it falls through to the null return.
			if (!(e instanceof LaolaDoneParsingException)) {
				return e;
			}
		} catch (MalformedURLException e1) {
			return e1;
		} catch (IOException e1) {
			// Other IOExceptions, ClientProtocolException included, become an informal data error
			// carrying the localized no-connection text.
			e1.printStackTrace();
			return new LaolaDataError(LaolaError.INFORMAL, e1.getMessage(), interests.get(0)
					.getAppContext().getResources().getString(R.string.error_no_connection));
		}
		return null;

	}

	@Override
	protected void onPostExecute(Exception result) {
		// Without a listener the result is dropped.
		if (list != null) {
			// Matches the success rule of doInBackground: an early parse stop still counts as
			// ready content.
			if (result == null || result instanceof LaolaDoneParsingException) {
				list.ContentReady(interests);
			} else {
				list.ContentFailure(interests, result);
			}
		}

		super.onPostExecute(result);
	}

}
