/*
 * Runs queued fetch requests for images, XML and JSON on a background worker, keeping one loader
 * row per request in a content provider and tracking one DataProcess per row id. Each intent
 * carries a data Uri and a ResultReceiver stored under RESULT_RECEIVER_KEY; the Uri's path selects
 * the kind of request, and its query holds the source url, an optional size and the caller's
 * identifier. fetchInfo turns the Uri into extras and finds or creates the loader row.
 * onHandleIntent then either attaches the receiver to a process already running for that row, or
 * builds tasks through the application's process builder and starts a new DataProcess. The process
 * reports back through the listener methods, which notify every attached receiver, drop the
 * process from the map and set the row back to idle with timing data.
 */
package at.cyvovio.v2.data;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import at.cyvovio.data.contentprovider.LaolaConfigProvider;
import at.cyvovio.data.model.Loaderconfig;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.LaolaCursor;
import at.cyvovio.v2.app.LaolaApplicationV2;
import at.cyvovio.v2.data.process.DataProcess;
import at.cyvovio.v2.data.process.exceptions.TaskFailedException;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.implement.AbstractProcessBuilder;
import at.cyvovio.v2.settings.LaolaConstantsV2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class DataService extends IntentService implements DataProcess.ProcessListener {
	
	/*
	 * constants for the types of processtypes
	 */
	public static final int IMAGE = 0;
	/**
	 * These codes also serve as the UriMatcher match codes for the paths image, xml and json, and
	 * fetchInfo stores them in the loader row's type column and under the TYPE extra.
	 */
	public static final int XML = 1;
	public static final int JSON = 2;
	
	/**
	 * return values for the receivers
	 */
	public static final String RESULT_LOADER_KEY = "LoaderDBKey";
	public static final String RESULT_LOADER_ID = "LoaderDBId";
	/**
	 * Result codes passed to every ResultReceiver: RESULT_LOADING is sent when a request starts or
	 * joins a running one, RESULT_FINISHED on success, and RESULT_FAILED on failure.
	 */
	public static final int RESULT_FAILED = 300;
	public static final int RESULT_FINISHED = 400;
	public static final int RESULT_LOADING = 200;
	public static final String RESULT_ERROR_KEY = "ResultError";
	public static final String RESULT_RECEIVER_KEY = "ResultReceiver";
	
	/*
	 * allowed actions for laola service
	 */
	public static final String ACTION_FETCH="at.cyvovio.actions.FETCH_DATA"; 
	
	/*
	 * allowed values for laola uri definitions
	 */
	public static final String UPDATED = "updated"; 
	public static final String MODIFIED = "modified";
	public static final String TYPE = "type";
	public static final String CREATED = "created";
	public static final String URL = "url";
	public static final String IDENTIFIER = "identifier";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String HTTP = "http";
	public static final String LOADING_STARTED = "loadingStarted";
	private UriMatcher sURIMatcher;
	/**
	 * Keyed by the loader row's _id, so a second request for the same row can find the process
	 * already handling it; entries are removed in onProcessFinished and onProcessFailed.
	 */
	private HashMap<Long, DataProcess> runningProcesses = new HashMap<Long, DataProcess>();
	private Uri cacheDbRessource;
	private AbstractProcessBuilder processBuilder;
	private Executor executor;
	

	/**
	 * Creates an IntentService. Invoked by your subclass's constructor.
	 *
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public DataService(String name) {
		super(name);
	}
	
	public DataService() {
		super("DataService");
	}
	
	/**
	 * Built on first use, because the authority comes from the application object; only the exact
	 * paths image, xml and json under that authority match, and anything else yields NO_MATCH.
	 */
	private UriMatcher getMatcher(Context ctx) {
		if (sURIMatcher == null) {
			String authority = ((LaolaApplicationV2) ctx.getApplicationContext()).getAppIdentifier();
			sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			sURIMatcher.addURI(authority, "image", IMAGE);
			sURIMatcher.addURI(authority, "xml", XML);
			sURIMatcher.addURI(authority, "json", JSON);
		}

		return sURIMatcher;
	}
	
	private Uri getCacheDbRessource() {
		if (cacheDbRessource == null) {
			cacheDbRessource = LaolaConfigProvider.LOADERCONFIG_CONTENT_URI;
		}
		
		return cacheDbRessource;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			
			// Every later cast to LaolaApplicationV2 relies on this check, which stops the service
			// before any work is done.
			if (!(getApplication() instanceof LaolaApplicationV2)) {
				throw new RuntimeException("you must implement the new LaolaApplicationV2");
			}
			
			Log.d("DataService.java", "onHandleIntent: service started");
			
			if (processBuilder == null) {
				processBuilder = ((LaolaApplicationV2)getApplication()).getProcessBuilder();
			}

			// getThreadExecutor creates a new pool on each call, so caching it here gives this
			// service instance a single pool for all its processes.
			if (executor == null) {
				executor = ((LaolaApplicationV2)getApplication()).getThreadExecutor();
			}
			
			// parse the content depending on the sent information
			if ((intent != null && intent.getExtras() != null)) {
				Bundle extras = intent.getExtras();
				
				Loaderconfig result = fetchInfo(intent.getData(), extras);
				
				ResultReceiver receiver = (ResultReceiver) extras.get(RESULT_RECEIVER_KEY);

				DataProcess proc = null;
				
				try {
					// A request joins an existing process only if the stored row is marked as
					// loading and a process for that row id is still in the map; the new receiver
					// is told at once whether that process has already succeeded, and then gets
					// later results too.
					if (result.getState() == LaolaConstantsV2.LOADING_STATE.STATE_LOADING.ordinal()
							&& runningProcesses.containsKey(result.getId())) {
						proc = runningProcesses.get(result.getId());
						
						if (proc.isSuccess()) {
							receiver.send(RESULT_FINISHED, extras);
						} else {
							receiver.send(RESULT_LOADING, extras);
						}
						
						runningProcesses.get(result.getId()).getReceivers().add(receiver);
						
					} else {
						// These values go into the extras before generateProcess, so the tasks and
						// the later listener callbacks can read the row id, the row's identifier
						// and the start time.
						extras.putString(RESULT_LOADER_KEY, result.getIdentifier());
						extras.putLong(RESULT_LOADER_ID, result.getId());
						extras.putLong(LOADING_STARTED, System.currentTimeMillis());
						
						List<DataTask> tasks = processBuilder.generateProcess(extras);
						proc = new DataProcess(getApplicationContext(), executor, extras);
						proc.setTasks(tasks);
						proc.getReceivers().add(receiver);
						proc.setProcessListener(this);
						
						// Registering before startDataProcess means that a callback fired before
						// start returns still finds the entry to remove.
						runningProcesses.put(result.getId(), proc);
						
						receiver.send(RESULT_LOADING, extras);
						
						proc.startDataProcess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (proc != null) {
						onProcessFailed(proc, extras);
					} else if (receiver != null) {
						receiver.send(RESULT_FAILED, extras);
					}
				}
			}
		}

	}
	
	@Override
	public void onProcessSuccess(DataProcess process, Bundle extras) {
		for (ResultReceiver receiver : process.getReceivers()) {
			receiver.send(RESULT_FINISHED, extras);
		}
	}
	
	@Override
	public void onProcessFinished(DataProcess process, Bundle extras) {
		// The row id comes from the extras filled in onHandleIntent, which are used here to find
		// both the map entry and the database row.
		long key = extras.getLong(RESULT_LOADER_ID);
		
		// Fail-Safe: just if the RESULT_FINISHED was not sent
		if (!process.isSuccess()) {
			onProcessSuccess(process, extras);
		}
		
		runningProcesses.remove(key);
		
		idleStateOfLoader(extras);
	}
	
	@Override
	public void onProcessFailed(DataProcess process, Bundle extras) {
		long key = extras.getLong(RESULT_LOADER_ID);
		
		for (ResultReceiver receiver : process.getReceivers()) {
			receiver.send(RESULT_FAILED, extras);
		}
		
		runningProcesses.remove(key);
		
		idleStateOfLoader(extras);
	}
	
	/**
	 * resets the state field to idle
	 * @param extras
	 */
	private void idleStateOfLoader(Bundle extras) {
		// Only an existing row is updated. duration is the time since LOADING_STARTED; for
		// example, a start at 1000 ms and an update at 4500 ms store 3500.
		ContentResolver res = getApplicationContext().getContentResolver();
		
		Cursor c = null;
		try {
			c = res.query(getCacheDbRessource(), null, "_id=?", new String[] {
					String.valueOf(extras.getLong(RESULT_LOADER_ID))
			}, null);
			
			if (c.moveToFirst()) {
				long started = extras.getLong(LOADING_STARTED);
				long period = System.currentTimeMillis() - started;
				
				ContentValues val = new ContentValues();
				val.put("state", LaolaConstantsV2.LOADING_STATE.STATE_IDLE.ordinal());
				// This writes back whatever MODIFIED holds in the extras at this point; fetchInfo
				// first set it from the row's stored header date.
				val.put("lastheaderdate", extras.getString(DataService.MODIFIED));
				val.put("lastupdated", System.currentTimeMillis());
				val.put("duration", period);
				res.update(getCacheDbRessource(), val, "_id=?", new String[] {
					String.valueOf(extras.getLong(RESULT_LOADER_ID))
				});
				
				Log.d("DataService.java: " + getClass().getName(), "idleStateOfLoader: update loading values");
			} 
		} finally {
			if (c != null)
				c.close();
		}
	}
	
	/**
	 * looks up the loader config for the uri and creates it if missing
	 * @param uri
	 * @param extras - filled with the url, identifier, type and loader dates
	 * @return - the loader config entry
	 */
	private Loaderconfig fetchInfo(Uri uri, Bundle extras) {
		if (uri == null) {
			throw new IllegalArgumentException("uri handed to the service is null");
		}

		int match = getMatcher(getApplicationContext()).match(uri);

		String url = null;
		String identifier = null;
		String loading_identifier = null;

		// For images the same hash serves as both the identifier and the loading_identifier. For
		// XML and JSON the loading_identifier is the hash of the url alone, so requests for one
		// url share a row even when their identifiers differ. For XML and JSON the http parameter
		// must be present, because its hash is taken.
		switch (match) {
		case IMAGE:
			url = uri.getQueryParameter(HTTP);
			int width = LaolaConversion.makeSafeIntegerConversion(uri.getQueryParameter(WIDTH));
			int height = LaolaConversion.makeSafeIntegerConversion(uri.getQueryParameter(HEIGHT));

			extras.putString(URL, url);
			extras.putInt(WIDTH, width);
			extras.putInt(HEIGHT, height);

			loading_identifier = identifier = generateImageIdentifier(url, width, height);

			extras.putString(IDENTIFIER, identifier);
			extras.putInt(TYPE, IMAGE);
			break;
		case XML:
			url = uri.getQueryParameter(HTTP);

			extras.putString(URL, url);
			loading_identifier = String.valueOf(url.hashCode());

			identifier = uri.getQueryParameter(IDENTIFIER);

			extras.putString(IDENTIFIER, identifier);
			extras.putInt(TYPE, XML);
			break;
		case JSON:
			url = uri.getQueryParameter(HTTP);

			extras.putString(URL, url);
			loading_identifier = String.valueOf(url.hashCode());

			identifier = uri.getQueryParameter(IDENTIFIER);

			extras.putString(IDENTIFIER, identifier);
			extras.putInt(TYPE, JSON);
			break;
		case UriMatcher.NO_MATCH:
			throw new IllegalArgumentException("uri handed to the service is not well formed " + uri.toString());
		}

		Cursor c = null;
		LaolaCursor lc = null;
		ContentResolver res = getApplicationContext().getContentResolver();

		// A row is looked up by loading_identifier. If none exists, an idle row is inserted with
		// lastupdated set to -1, and the inserted Uri is queried again so both cases are read by
		// the same code below.
		c = res.query(getCacheDbRessource(), null, "loading_identifier=?", new String[] {
			loading_identifier
		}, null);

		Loaderconfig item;
		try {
			if (c == null || c.getCount() == 0) {
				ContentValues val = new ContentValues();
				val.put("identifier", identifier);
				val.put("loading_identifier", loading_identifier);
				val.put("uri", url);
				val.put("created", System.currentTimeMillis());
				val.put("lastupdated", -1);
				val.put("state", LaolaConstantsV2.LOADING_STATE.STATE_IDLE.ordinal());
				val.put("type", match);

				Uri gen = res.insert(getCacheDbRessource(), val);

				if (c != null) {
					c.close();
				}

				c = res.query(gen, null, null, null, null);
			}

			if (c != null && c.getCount() != 0) {
				item = new Loaderconfig();
				
				lc = LaolaCursor.from(c);
				if (lc.moveToFirst()) {
					item.setId(lc.getLongValue("_id", 0L));
					item.setIdentifier(lc.getStringValue("identifier", null));
					item.setLoading_identifier(lc.getStringValue("loading_identifier", null));
					item.setCreated(lc.getLongValue("created", -1L));
					item.setLastHeaderDate(lc.getStringValue("lastheaderdate", null));
					item.setDuration(lc.getLongValue("duration", 0L));
					item.setState(lc.getIntValue("state", 0));
					item.setUri(lc.getStringValue("uri", null));
					item.setType(lc.getIntValue("type", -1));
					item.setLastUpdated(lc.getLongValue("lastupdated", -1L));

					// The stored header date, last update and creation time are handed on through
					// the extras so the tasks can see the row's previous state.
					extras.putString(DataService.MODIFIED, item.getLastHeaderDate());
					extras.putLong(DataService.UPDATED, lc.getLongValue("lastupdated", -1L));
					extras.putLong(DataService.CREATED, lc.getLongValue("created", -1L));
					lc.close();
				} else {
					throw new TaskFailedException("could not generate identifier in database");
				}
			} else {
				throw new TaskFailedException("could not find identifier in database");
			}

		} finally {
			// The cursor that is still open is closed exactly once, whether the method returns or
			// throws.
			if (lc != null && !lc.isClosed()) {
				lc.close();
			} else if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return item;
	}

	public static String generateImageIdentifier(String url, int width, int height) {
		// Size is appended only when both values are positive and with no separator. For example,
		// url "a" with 10 and 20 hashes "a10_20", while any size of -1 hashes "a" alone, the same
		// input as the XML and JSON loading_identifier.
		if (width > 0 && height > 0) {
			url += width + "_" + height;
		}
		return String.valueOf(url.hashCode());
	}
}
