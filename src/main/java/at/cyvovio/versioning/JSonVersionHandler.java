package at.cyvovio.versioning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import at.cyvovio.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Updater for the Cyvovio will get the latest version information from the update
 * server and notify the listener about it
 */
public class JSonVersionHandler implements Runnable {

	/**
	 * The tag to be used.
	 */
	public final static String TAG = JSonVersionHandler.class.toString();

	/**
	 * The update url.
	 */
	public String UPDATE_URL = returnUpdateUrl();

	/**
	 * Handler for notifying the ui.
	 */
	public Handler versionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A null or non-JSON message takes the else branch and reports noDialog.
			if (msg.obj != null && msg.obj instanceof JSONObject) {
				JSONObject json = (JSONObject) msg.obj;

				// optString returns "" for a missing key, so the equals calls below cannot fail on
				// null. A missing "ignorable" reads as false.
				String title = json.optString("title");
				String text = json.optString("text");
				String target = json.optString("target");
				String type = json.optString("type");
				boolean ignorable = json.optBoolean("ignorable");
				
				if (list != null) {
					if (type.equals("update")) {
						IUpdaterListener.TYPE type2 = IUpdaterListener.TYPE.UDPATE;
						list.update(title, text, target, ignorable);
					}else if(type.equals("info")){
						IUpdaterListener.TYPE type2 = IUpdaterListener.TYPE.INFO;
						list.info(title, text, ignorable);
						
					} else if(type.equals("bomb")){
						IUpdaterListener.TYPE type2 = IUpdaterListener.TYPE.BOMB;
						list.bomb(title, text);
						
					}else{
						// An unrecognised or missing type reports noDialog.
						IUpdaterListener.TYPE type2 = IUpdaterListener.TYPE.OTHER;
						list.noDialog();
						
					}	
					
				}

			} else {
				list.noDialog();
			}
		}
	};

	/**
	 * Context of the updater.
	 */
	protected Context context;

	/**
	 * The information of the current app.
	 */
	protected String packageName;

	/**
	 * The version code.
	 */
	protected int versionCode;
	/**
	 * The version name.
	 */
	protected String versionName;
	/**
	 * The rebuilt useragent with package-name/versionname(versionCode)
	 */
	protected String userAgent;

	/**
	 * Listener to listen for these events
	 */
	protected IUpdaterListener list;

	/**
	 * Create a new updater instance
	 * 
	 * @param inContext
	 *            the context needed
	 * @param inListener
	 *            the listener to be notified
	 */
	public JSonVersionHandler(Context inContext, IUpdaterListener inListener) {
		this.context = inContext;
		this.list = inListener;

		try {
			PackageManager manager = this.context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.context.getPackageName(), 0);
			this.packageName = info.packageName;
			this.versionCode = info.versionCode;
			this.versionName = info.versionName;
		} catch (Exception e) {
			Log.d(TAG, "Couldn't find package information in PackageManager");
			return;
		}
		// Example: package "com.x", version name "1.2" and code 12 give "com.x/1.2 (12)". If the
		// package lookup failed, the return above leaves userAgent null and versionCode 0.
		this.userAgent = String.format("%s/%s (%d)", this.packageName,
				this.versionName, this.versionCode);
	}
	
	/**
	 * This runs from a field initializer during construction. An override therefore runs before
	 * the subclass's own fields are initialised.
	 */
	public String returnUpdateUrl(){
		return "";
	}

	/**
	 * 
	 * @param inContext
	 *            the context needed
	 * @param inListener
	 *            the listener to be notified
	 * @param inUrl
	 *            the url to be used
	 */
	public JSonVersionHandler(Context inContext, IUpdaterListener inListener,
			String inUrl) {
		this(inContext, inListener);
		// The url is assigned after this(...), so it replaces the value from returnUpdateUrl.
		this.UPDATE_URL = inUrl;
	}

	/**
	 * Starts the update
	 * 
	 * @param inTyp
	 *            the type of data to be checked
	 * @param inAppidentifier
	 *            the identifier of the app
	 * @param inShowNewerVersion
	 *            if true, the own version code is appended to the update-URL
	 * @param inOwnerToken
	 *            the owner token, may be null
	 */
	public void check(String inTyp, String inAppidentifier,
			boolean inShowNewerVersion,String inOwnerToken) {

		// platform and appidentifier
		String baseUrl = this.UPDATE_URL;
		this.UPDATE_URL += "d=android&";
		// Parameters are appended raw without URL encoding, and the base url must already end in
		// "?" or "&". The base url is restored once the check has run. Example:
		// "…?d=android&a=ID&t=TYP&s=19&i=TOK&v=12".
		this.UPDATE_URL += "a="+inAppidentifier+"&";

		// typ of data, as also the sdk version
		this.UPDATE_URL += "t=" + inTyp;
		this.UPDATE_URL += "&s=" + android.os.Build.VERSION.SDK_INT;
		
		//owner id
		if(inOwnerToken != null){
			this.UPDATE_URL += "&i=" + inOwnerToken;
		}
		if(inShowNewerVersion){
			this.UPDATE_URL += "&v="+this.versionCode;
		}
		
		Log.d("VERSION", "check: " + this.UPDATE_URL);

		// This runs on the caller's thread, not a new one. versionHandler was created without a
		// Looper argument, so handleMessage runs on the thread that built this instance.
		run();
		this.UPDATE_URL = baseUrl;
	}

	@Override
	public void run() {
		try {
			String result = getUrl(this.UPDATE_URL, this.userAgent);

			JSONObject object = new JSONObject(result);

			// handleMessage ignores the what value of -1 and only inspects obj.
			Message.obtain(this.versionHandler, -1, object).sendToTarget();

		} catch (Exception e) {
			// Any failure here (connection, timeout, invalid JSON) calls noDialog directly on this
			// thread, bypassing versionHandler.
			if (list != null) {
				list.noDialog();
			}
		}
	}

	public static interface IUpdaterListener {

		public enum TYPE {
			UDPATE,
			INFO,
			BOMB,
			OTHER
		};

		void noDialog();

		void info(String title, String text, boolean ignorable);

		void update(String title, String text, String link, boolean ignorable);

		void bomb(String title, String text);
	}

	/**
	 * Returns the content of the given URL as string.
	 * 
	 * @param inUrl
	 *            The url to open as String
	 * @param inUserAgent
	 *            will be set as user-agent to identify http-requests
	 * @return the content of the given url as String.
	 * @throws Exception
	 *             throws an exception if anything is wrong on the connection
	 */
	public static String getUrl(String inUrl, String inUserAgent)
			throws Exception {
		URL url = new URL(inUrl);
		URLConnection ucon = url.openConnection();
		// Connect and read each get 2000 ms, so a slow server ends up as noDialog.
		ucon.setConnectTimeout(2000);
		ucon.setReadTimeout(2000);
		ucon.setRequestProperty("User-Agent", inUserAgent);
		ucon.connect();
		InputStream is = ucon.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] inarray = new byte[1024];
		int length;
		try {
			while (-1 != (length = is.read(inarray))) {
				baos.write(inarray, 0, length);
			}
		} finally {
			is.close();
		}
		baos.flush();
		baos.close();
		// new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
		return new String(baos.toByteArray());
	}
}
