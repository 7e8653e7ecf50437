package at.cyvovio.blm.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.webkit.URLUtil;

import at.cyvovio.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is used to manage cached files on the sd card and resource management inside a 
 * sqlite database. It stores meta file information about resources on sdcard and with the cache 
 * mechanism a download is only executed if a fresh version is available from the server
 *
 */
public class CacheDB {
	
	/**
	 * Returns the singleton. Throws CacheNotCreatedException until createInstance has produced an
	 * instance.
	 */
	public static CacheDB getInstance() throws CacheNotCreatedException
	{
		if(instance == null)
		{
			throw new CacheNotCreatedException();
		}
		
		return instance;
	}
	/**
	 * Only the first call with a non-null ctx and db_name creates the instance. Later calls ignore
	 * their arguments and return the existing one. Without an instance, a null ctx or db_name
	 * yields null.
	 */
	public static CacheDB createInstance(Context ctx, String db_name, int db_version, String cache_dir)
	{
		if(ctx != null && db_name != null && instance == null)
		{
			instance = new CacheDB(ctx, db_name, db_version, cache_dir);
		}
		return instance;
		
	}
	/**
	 * Singleton of cache database
	 */
	public static CacheDB instance = null;
	
	/**
	 * debug flag for this class
	 */
	public static final boolean Debug = false;
	
	/**
	 * sqlite helper object to query the database
	 */
	CacheOpenHelper help = null;
	
	/**
	 * skip-cache flag
	 */
	public final static boolean skipCache = false;
	
	/**
	 * table name of our cache database for storing date information of cached files
	 */
	public final static String table_name = "cache";
	
	/**
	 * name of the SD card directory for storing cached files
	 */
	private String cache_directory = "cache";
	
	/**
	 * private constructor to singleton pattern
	 * @param applicationcontext context
	 * @param db_name database name
	 * @param db_version database version
	 * @param cache_dir SD card directory for cached files, or null for the default
	 */
	private CacheDB(Context applicationcontext, String db_name, int db_version, String cache_dir) {
		// A null cache_dir keeps the default directory name "cache".
		if(cache_dir!=null)
		{
			cache_directory = cache_dir;
		}
		help = new CacheOpenHelper(applicationcontext, db_name, table_name, db_version);
	}
	
	
	/**
	 * tries to find a file by name inside the cache
	 * @param identifier unique identifier of file by which it is identified
	 * @return cache entry of the file, or null if it is not cached
	 */
	private CacheEntry findInCache(String identifier)
	{
		CacheEntry entry = null;
		Cursor c = null;
		
		// The identifier is the md5 string built in fetchFile, which is also the data_id primary
		// key of the table.
		c = help.getWritableDatabase().query(table_name, null, "data_id = '"+identifier+"';",null, null, null, null);
		c.moveToFirst();
		
		// isFirst is false on an empty result, so an unknown identifier returns null.
		if(c != null && c.isFirst())
		{
			Log.v("CACHE", "found cursor");
			// Columns are read by position: 0 is data_id and 1 is modified_date, in the order
			// onCreate in CacheOpenHelper declares them.
			String reshash = c.getString(0);
			String resDate = c.getString(1);
			if(reshash != null && resDate != null)
			{
				entry = new CacheEntry(reshash, resDate);
			}
		}
	    
		if(c != null)
		{
			c.close();
		}
		return entry;
	}
	
	/**
	 * inserts an entry into the cache table and overwrites existing entries with same filename
	 * @param obj CacheEntry Object containing filename and date
	 */
	private void insertIntoCache(CacheEntry obj)
	{
		try {
			// REPLACE depends on data_id being the primary key, so a second insert for the same
			// hash overwrites the date instead of adding a row. SQL errors are only logged, so
			// callers still report the file as cached.
			help.getWritableDatabase().execSQL("REPLACE INTO "+table_name+" (data_id, modified_date) VALUES (? , ?);", new Object[] { obj.identifier, obj.modified });
			Log.v("CACHE", "- DB INSERT");
		} catch (SQLException e) {
			Log.v("CACHE", "- DB Exception");
		}
	    
	}
	
	/**
	 * Computes MD5 HASH for given string.
	 * @param s string that needs to be hashed
	 * @return MD5 hash as string
	 */
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset. Returns an empty string if MD5 is
	        // unavailable.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i < messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	
	/**
	 * This functions fetches the last modified date from the server by calling it
	 * with a HTTP HEAD request to keep bandwidth low
	 * @param input URL
	 * @return last modified date
	 */
	private String fetchHeaderDate(String input)
	{

	
		// Returns null when the HEAD request fails or the response has no Last-Modified header.
		// The header lookup then throws ArrayIndexOutOfBoundsException, which is caught. fetchFile
		// treats null as "server unreachable".
		String resdate = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpHead httppost = new HttpHead(input);
		
		try {
			HttpResponse response = httpclient.execute(httppost);
			Header date = response.getHeaders("Last-Modified")[0];
			
			httpclient.getConnectionManager().shutdown();
			
			resdate = date.getValue();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return resdate;
	}

	
	
	/**
	 * Fetches the file at given URL and checks if the file is cached in the cache database. IF the file is found inside the 
	 * cache db, it is taken from the SD card and compared to the version on the server. If the server version is newer
	 * NEW file is downloaded from the server and stored to the local SD card. If there is a problem with network connectivity,
	 * the file from SD card is taken. If the file has not been cached, it is stored to SDCard.If both methods fail, the 
	 * downloaded stream is returned as is (could happen with sdcard corruption). 
	 * 
	 * @param urlAddress address of file
	 * @return InputObject with a stream of the file and its length, e.g. for a progress bar  
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public InputObject fetchFile(String urlAddress) throws ClientProtocolException, IOException {
		
		String guessed = URLUtil.guessUrl(urlAddress);
		// The cache key is the MD5 of the guessed URL, so spellings that guess to the same URL
		// share one file.
		String hash = md5(guessed);
		File root = new File(Environment.getExternalStorageDirectory() + "/" + cache_directory);
		// Cache file path: <external storage>/<cache_directory>/<md5>.dat.
		File cached = new File(root+"/"+hash+".dat");
	    boolean success = false;
		
		
		String furl = URLUtil.guessUrl(guessed);
		InputObject obj;
		String server_date = null;
		
		
		// The HEAD request is always made, even when nothing is cached yet.
		server_date = fetchHeaderDate(furl);
		CacheEntry db_entry = findInCache(hash); // db entry
	    InputStream destination = null;
		
		
	    Log.v("CACHE", "Root is "+root.toString());
	    Log.v("CACHE", "cached is "+cached.toString());
	    
	    // check if the cache directory has already been created
	    if(!root.exists())
	    {
	    	root.mkdirs();
	    	Log.v("CACHE", "created tmobile directory on sd");
	    }
	    
	    
	    // Every branch sets success and leaves this block. The code after it uses success to
	    // choose between serving the cached file and downloading again.
	    writeblock:
	    {
	    	if(db_entry != null && cached.exists()) 
	  	  	{
		      	Log.v("CACHE", "Found entry in database");
		      	
		      	if(root.exists() && root.canWrite()) // check directory creation and write
		      	{
		      		Log.v("CACHE", "directory creation and write successful");
		      	}
		      	else
					{
						Log.v("CACHE", "cannot write to filesystem"); 
						// error in make write  
						success = false;
						break writeblock;
					}
		      	
		      	if(cached.exists() && cached.canRead() && cached.canWrite()) // if file is on database and on SDCard (should be)
		      	{
		      		Log.v("CACHE", "cached file exists in directory: "+cached.toString());
		      		
		      		// isYounger only tests the strings for inequality. Any differing date triggers
		      		// a download, even an older server date.
		      		if((server_date!=null) && isYounger(server_date, db_entry.modified))
		      		{
		      			Log.v("CACHE", "file on server is newer than cached");
		      			// if file on server is younger than file in our DB, download and update db entry
		      			HttpGet httpRequest = new HttpGet(furl);
		  	  		    HttpClient httpclient = new DefaultHttpClient();
		  	  		    // Exceptions from execute are not caught here and propagate out of
		  	  		    // fetchFile.
		  	  		    HttpResponse response = httpclient.execute(httpRequest);
		  	  		    HttpEntity entity = response.getEntity();
		  	  		    
		  	  		    
		  	  		    try {
		  					if(response.getStatusLine().getStatusCode() < 200 || response.getStatusLine().getStatusCode() >= 300)
		  					{
		  						success = false; // SERVER RETURNED AN ERROR STATUS
		  						break writeblock;
		  					}
		  					destination = entity.getContent();
		  					writeToFile(destination, cached);
		  					insertIntoCache(new CacheEntry(hash,server_date));
		  					Log.v("CACHE", "cached newer file from server and updated DB");
		  					success = true;  // CACHED NEW FILE
		  					break writeblock;
		  				} catch (IllegalStateException e) {
		  					success = false; // ERROR WHILE CACHING NEW FILE
		  					e.printStackTrace();
		  					break writeblock;
		  				} catch (IOException e) {
		  					e.printStackTrace();
		  					success = false; // ERROR WHILE CACHING NEW FILE
		  					break writeblock;
		  				} finally {
		  					httpclient.getConnectionManager().shutdown();
		  				}
		      		
		      		}
		      		else
		      		{
		      			// A null server_date means the HEAD request gave no date. The cached file
		      			// is then served without any freshness check.
		      			if(server_date == null)
		      			{
		      				// no connection to server, use the cached file
		      				Log.v("CACHE", "no connection, pick database file");
		      			}
		      			else
		      			{
		      				// cached file is recent - the same as on the server 
		      				Log.v("CACHE", "cached file is recent");
		      			}
		      			
		      			success=true; // CACHED FILE IS GOOD AND RECENT
		      			break writeblock;
		      		}
		      	}
		      	else
		      	{
		      		// The database row is left as it is. The stream is fetched again after the
		      		// block.
		      		success = false;  //ERROR CACHING FILE 
		      		Log.v("CACHE", "file in DB but not on SD");
		      		break writeblock;
		      	}
		  	  }
	    	else
  	  		{
	    		Log.v("CACHE", "file is not cached");

		  		HttpGet httpRequest = new HttpGet(furl);
		  		HttpClient httpclient = new DefaultHttpClient();
		  		// Network errors from execute leave fetchFile without writing any file or database
		  		// row.
		  		HttpResponse response = httpclient.execute(httpRequest);
		  		HttpEntity entity = response.getEntity();
	  		    
	  		    
		  		try {
	  				if(response.getStatusLine().getStatusCode() < 200 || response.getStatusLine().getStatusCode() >= 300)
	  				{
	  					success = false; // SERVER RETURNED AN ERROR STATUS
	  					break writeblock;
	  				}
	  				destination = entity.getContent();
	  				writeToFile(destination, cached);
	  				
	  				// fall back to a placeholder date if the server sent none
	  				if(server_date == null)
	  				{
	  					Log.v("CACHE", "date was null, using default date");
	  					// The placeholder differs from any real Last-Modified value, so the next
	  					// call that gets a server date downloads the file again.
	  					server_date = "testdate";
	  				}
	  				insertIntoCache(new CacheEntry(hash,server_date));
	  				Log.v("CACHE", "file is now cached");
		  	  		success = true;  // CACHED FILE SUCCESSFULLY
	  			} catch (IllegalStateException e) {
	  				Log.v("CACHE", "IllegalStateException");
	  				e.printStackTrace();
	  				success = false; // ERROR WHILE CACHING NEW FILE
	  			} catch (IOException e2) {
	  				Log.v("CACHE", "IOException");
	  				e2.printStackTrace();
	  				success = false; // ERROR WHILE CACHING NEW FILE
	  			} finally {
	  				httpclient.getConnectionManager().shutdown();
	  			}
  	  		}
	    }
	    
	    
	    // on failure the file is downloaded again and the stream returned directly
	    if(success)
	    {
	    	Log.v("CACHE", "returning now cached file");
	    	Log.v("CACHE", "---------------------------------------------------");
    		// The returned length is the size of the file on disk.
    		destination = createInputSourceFromFile(cached);
    		obj = new InputObject(destination, cached.length());
	    }
	    else
	    {
	    	Log.v("CACHE", "error caching file: return downloaded stream as is");
	    	Log.v("CACHE", "---------------------------------------------------");
	    	
	    	// On this path the URL is requested again, so one call can make up to three requests:
	    	// HEAD, a failed GET and this GET.
	    	HttpGet httpRequest = new HttpGet(furl);
	  		HttpClient httpclient = new DefaultHttpClient();
	  		HttpResponse response = httpclient.execute(httpRequest);
	  		HttpEntity entity = response.getEntity();
	    	
	    	// getContentLength is negative when the server does not send a length.
	    	obj = new InputObject(entity.getContent(), entity.getContentLength());
	    }
		
		return obj;
	}
	
	/**
	 * Writes an input stream to a file on the SDCard
	 * 
	 * CAUTION: the input stream will be closed afterwards
	 * @param str source stream
	 * @param f target file
	 * @throws IOException
	 */
	private void writeToFile(InputStream str, File f) throws IOException
	{
		// false truncates any existing file, so a shorter new version leaves no old bytes.
		OutputStream out = null;
		try {
			out = new FileOutputStream(f,false);
			byte buf[]=new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns 0 or -1.
			while((len=str.read(buf))>0)
			{ out.write(buf,0,len); }
		} finally {
			try {
				if(out != null)
				{
					out.close();
				}
			} finally {
				str.close();
			}
		}
	}
	
	/**
	 * Creates an inputsource from a cached file on sd card. This method is mandatory if a connection to server
	 * is not possible or the cached file on sd card is recent
	 * @param f the file to read from and convert to a stream
	 * @return inputstream to cached file
	 * @throws FileNotFoundException
	 */
	private InputStream createInputSourceFromFile(File f) throws FileNotFoundException
	{
		InputStream str = new FileInputStream(f);
		return str;
	}
	
	
	/**
	 * Returns true whenever the two strings differ. The dates are never parsed or ordered.
	 */
	private boolean isYounger(String date1, String date2)
	{
		Log.v("CACHE", "date 1 = "+date1+" date2 = "+date2);
		return !date1.equals(date2);
	}
	/**
	 * closes the database if there is a helper object
	 */
	public void closeDB()
	{
		// Does nothing if no helper exists.
		if(help != null)
		{
			help.close();
		}
	}
	
	/**
	 * This is a helper class that is used to save file dates and file names to the cache database
	 *
	 */
	private static class CacheEntry{
		/**
		 * identifier holds the md5 key. modified holds the Last-Modified text or the placeholder
		 * date.
		 */
		public CacheEntry(String identifier, String modified) {
			this.identifier = identifier;
			this.modified = modified;
		}
		public String identifier = "";
		public String modified = "";
	}
	
	/**
	 * This class is used for returning an inputsource for stream processing of XML and the length of the file,
	 * e.g. for progressbars
	 *
	 */
	public static class InputObject{
		/**
		 * The caller receives an open file or HTTP stream and must close it.
		 */
		private InputStream str;
		private long length;
		public InputObject(InputStream str, long length) {
			this.str = str;
			this.length = length;
		}
		public InputStream getStr() {
			return str;
		}
		public void setStr(InputStream str) {
			this.str = str;
		}
		public long getLength() {
			return length;
		}
		/**
		 * Takes an int although the stored length is a long.
		 */
		public void setLength(int length) {
			this.length = length;
		}
	}
	
}
