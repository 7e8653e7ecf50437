package at.cyvovio.v2.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import at.cyvovio.util.Log;
import at.cyvovio.v2.app.LaolaApplicationV2;

public class DataServiceHelper {
	public static final String URL_KEY = "URL";
	
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static DataServiceHelper instance = new DataServiceHelper();
	
	private DataServiceHelper() {
		
	} 
	
	public static final DataServiceHelper getInstance() {
		return instance;
	}
	
	/**
	 * fetches a image from an url without resize
	 * @param ctx
	 * @param url
	 * @param res
	 */
	public void fetchImage(Context ctx, String url, ResultReceiver res) {
		fetchImage(ctx, url, -1, -1, res);
	}
	
	/**
	 * fetches a image from an url for the desired dimensions
	 * @param ctx
	 * @param url
	 * @param width
	 * @param height
	 * @param res
	 */
	public void fetchImage(Context ctx, String url, int width, int height, ResultReceiver res) {
		Intent inte = new Intent(ctx, DataService.class);
		
		// The application must be a LaolaApplicationV2, or this cast throws ClassCastException.
		String identifier = ((LaolaApplicationV2)ctx.getApplicationContext()).getAppIdentifier();
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("laolacontent");
		uriBuilder.authority(identifier);
		// The scheme and authority must match what DataService's matcher registered, and the path
		// selects the image branch there.
		uriBuilder.appendPath("image").appendQueryParameter(DataService.HTTP, url);
		// Both sizes must be positive for either to be sent; otherwise the service identifies the
		// image by URL alone.
		if (width > 0 && height > 0) {
			uriBuilder.appendQueryParameter(DataService.WIDTH, String.valueOf(width));
			uriBuilder.appendQueryParameter(DataService.HEIGHT, String.valueOf(height));
		}
		
		Uri uri = uriBuilder.build();
		
		Log.d("DataServiceHelper.java: " + getClass().getName(), "fetchImage: " + uri.toString());
		inte.setData(uri);
		Bundle extras = new Bundle();
		// DataService takes the receiver from this key and reports every state change to it.
		extras.putParcelable(DataService.RESULT_RECEIVER_KEY, res);
		
		inte.putExtras(extras);
		
		ctx.startService(inte);
	}
	
	
	/**
	 * fetches a XML from an specific url with an specific identifier
	 * @param ctx the context
	 * @param url the url of the datasource
	 * @param identifier the identifier of the request
	 * @param res the result receiver to react on the service running state
	 * @param extras additional extras for the resultreceiver
	 */
	public void fetchXML(Context ctx, String url, String identifier, ResultReceiver res, Bundle extras) {
		Intent inte = new Intent(ctx, DataService.class);

		String authority = ((LaolaApplicationV2)ctx.getApplicationContext()).getAppIdentifier();
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("laolacontent");
		uriBuilder.authority(authority);
		// The identifier goes only into the loader row and extras; the row itself is found by the
		// URL alone.
		uriBuilder.appendPath("xml").appendQueryParameter(DataService.HTTP, url).appendQueryParameter(DataService.IDENTIFIER, identifier);
		
		Uri uri = uriBuilder.build();
		
		Log.d("DataServiceHelper.java: " + getClass().getName(), "fetchXML: " + uri.toString());
		inte.setData(uri);
		
		if (extras == null) {
			extras = new Bundle();
		}
		
		// The caller's bundle is changed too. The service later adds keys such as url, identifier,
		// type and the loader keys, which replace any caller entries with those names.
		extras.putParcelable(DataService.RESULT_RECEIVER_KEY, res);
		
		inte.putExtras(extras);
		
		ctx.startService(inte);
	}
	
	/**
	 * fetches a JSON from an specific url with an specific identifier
	 * @param ctx the context
	 * @param url the url of the datasource
	 * @param identifier the identifier of the request
	 * @param res the result receiver to react on the service running state
	 * @param extras additional extras for the resultreceiver
	 */
	public void fetchJSON(Context ctx, String url, String identifier, ResultReceiver res, Bundle extras) {
		Intent inte = new Intent(ctx, DataService.class);

		String authority = ((LaolaApplicationV2)ctx.getApplicationContext()).getAppIdentifier();
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("laolacontent");
		uriBuilder.authority(authority);
		uriBuilder.appendPath("json").appendQueryParameter(DataService.HTTP, url).appendQueryParameter(DataService.IDENTIFIER, identifier);
		
		Uri uri = uriBuilder.build();

		Log.d("DataServiceHelper.java: " + getClass().getName(), "fetchJSON: " + uri.toString());
		inte.setData(uri);
		
		if (extras == null) {
			extras = new Bundle();
		}
		
		extras.putParcelable(DataService.RESULT_RECEIVER_KEY, res);
	
		inte.putExtras(extras);
		
		ctx.startService(inte);
	}

}
