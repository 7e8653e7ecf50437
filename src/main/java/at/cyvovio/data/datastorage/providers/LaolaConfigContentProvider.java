/*
 * Keeps feed configuration rows in the SQLite table "URIs" and image-cache metadata in "ImgCache",
 * and holds a small in-memory list of soft-referenced bitmaps. getConfig reads either the base row
 * of a URI path (has_more equals EMPTY_EXTRA) or the row for a given extras array; if an extras
 * row is missing, it copies the base row and stores the copy through insertConfig. For images,
 * checkImageCached picks USE_CACHE, DO_DOWNLOAD or NOT_AVAILABLE from the ImgCache row, the cached
 * file on storage and the server's header date. insertImage records metadata and getImage reads
 * the memory cache and then the file. updateImagePeriod buffers access times and writes them in a
 * background transaction. Every database call goes through one lazily opened writable handle.
 */
package at.cyvovio.data.datastorage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.dataio.contentretriever.LaolaInterestManager;
import at.cyvovio.data.datastorage.helpers.LaolaConfigOpenHelper;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaolaConfigContentProvider {
	
	/**
	 * Stored in has_more for rows without extras, so a base row and its extras rows share uri_str
	 * and differ only in this column.
	 */
	public static final String EMPTY_EXTRA = "empty";
	private SQLiteDatabase dbw;
	Context ctx;
	
	LaolaConfigOpenHelper help = null;
	/**
	 * Bounded oldest-first list, locked on itself. Entries match by id alone, so a probe carrying
	 * only an id finds them.
	 */
	private LinkedList<ImageCacheObject> image_cache = new LinkedList<ImageCacheObject>();
	/**
	 * Pending cached_on times keyed by image id, buffered until updateImagePeriod flushes them.
	 */
	private ConcurrentHashMap<String,Long> image_update = new ConcurrentHashMap<String,Long>();

	/**
	 * Outcome of checkImageCached: keep the stored file, fetch the image, or treat it as absent.
	 */
	public enum IMAGE_STATE {USE_CACHE,DO_DOWNLOAD,NOT_AVAILABLE};
	
	public LaolaConfigContentProvider(Context ctx){
		this.ctx = ctx;
		
		help = new LaolaConfigOpenHelper(ctx, 1);
	}
	
	/**
	 * Synchronized, so concurrent first calls open the helper's database only once; later calls
	 * reuse the same handle.
	 */
	public synchronized SQLiteDatabase getSQLiteDatabase(){
		if(dbw == null){
			dbw = help.getWritableDatabase();
		}
		return dbw;
	}
	
	/**
	 * replace() inserts or overwrites a row on a key conflict. extras are joined with '#', and a
	 * null array is stored as EMPTY_EXTRA so getConfigWithoutArgs can find the row.
	 */
	public synchronized void insertConfig(ArrayList<LaolaConfigItem> items){
		try{
			SQLiteDatabase db = getSQLiteDatabase();
			db.beginTransaction();
			for(LaolaConfigItem item : items){
				ContentValues values = new ContentValues();
				values.put("minimal_update", item.minimalUpdate);
				values.put("encoding", item.encoding);
				values.put("parser_id", item.parser);
				// Only the path is kept, so lookups match on path alone and two URIs that differ
				// only in host share rows.
				values.put("uri_str", item.uri.getPath());
				values.put("modified_on", item.dateModified);
				
				values.put("xml_location", item.xmlLocation);
				values.put("content_in_memory", item.is_in_memory ? 1 : 0);
				
				String extra = EMPTY_EXTRA;
				if(item.extras != null){
					extra = serializeStringArray(item.extras);
				}
				values.put("has_more", extra);
				
				// Stored as text; the readers parse it back with makeSafeLongConversion.
				values.put("cached_on", item.timeCached+"");
				db.replace("URIs", null, values);
				
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins with '#', e.g. {"12","de"} gives "12#de", and a one-element array gives that element
	 * alone. A null array gives "". The result must equal the stored has_more exactly, so element
	 * order matters for lookups.
	 */
	private String serializeStringArray(String[] input) {
		String res = "";
		if(input != null){
			for(int i=0; i<input.length-1; i++){
				res += input[i] + "#";
			}
			res += input[input.length-1];
		}
		Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- serializeStringArray: " + res);
		return res;
	}
	
	/**
	 * Has no where clause, so it clears content_in_memory on every row, base and extras alike.
	 */
	public void setInMemoryFalse(){
		SQLiteDatabase db = getSQLiteDatabase();
		db.beginTransaction();
		
		ContentValues val = new ContentValues();
		val.put("content_in_memory", 0);
		db.update("URIs", val, null, null);
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * With null extras, returns the base row or null. Example: path "/feed" with extras
	 * {"12","de"} looks for has_more "12#de". If that row is missing, the "/feed" base row is
	 * copied, given those extras, inserted and returned. Returns null when neither row exists.
	 */
	public synchronized LaolaConfigItem getConfig(Uri uri, String[] extra){
		SQLiteDatabase db = getSQLiteDatabase();
		LaolaConfigItem ret = null;
		
		LaolaConfigItem to_insert = null;
		
		if(extra==null){
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getConfig: no extras");
			ret = getConfigWithoutArgs(db,uri);
		}else{
			LaolaConfigItem it = getConfigWithArgs(db, uri, extra);
			if(it == null){
				// no entry for these extras yet: copy the base entry and mark it as not cached
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getConfig: check for duplicated entry");
				to_insert = getConfigWithoutArgs(db, uri);
				if(to_insert != null){
					// The copy inherits parser, encoding, location, update interval and memory
					// flag, but none of the base row's date or cache time.
					to_insert.dateModified = "-";
					to_insert.timeCached = 0;
					to_insert.extras = extra;
					Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getConfig: duplicated entry");
				}
			}else{
				ret = it;
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getConfig: found child entry");
			}
			
		}
		
		// The insert runs after the lookups and still under this monitor, because insertConfig
		// takes the same reentrant lock.
		if(to_insert!=null){
			ArrayList<LaolaConfigItem> toIns = new ArrayList<LaolaConfigItem>();
			toIns.add(to_insert);
			insertConfig(toIns);
			ret = to_insert;
		}
		
		return ret;
	}

	/**
	 * Only the first matching row is used, and the row must match both the path and the serialized
	 * extras.
	 */
	private synchronized LaolaConfigItem getConfigWithArgs(SQLiteDatabase db, Uri uri, String[] args){
		String add_extra = "uri_str=? AND has_more=?";
		String[] find_extra = new String[]{uri.getPath(),serializeStringArray(args)};
		
		Cursor c = db.query("URIs", null, add_extra, find_extra, null, null, null);
		
		LaolaConfigItem ret = null;
		if(c.moveToFirst()){
			String xml = c.getString(c.getColumnIndex("xml_location"));
			String encoding = c.getString(c.getColumnIndex("encoding"));
			String date = c.getString(c.getColumnIndex("modified_on"));
			String uristr = c.getString(c.getColumnIndex("uri_str"));
			String pars = c.getString(c.getColumnIndex("parser_id"));
			// The stored value is read but not kept: ret.extras takes the caller's array, which
			// serialized to this same value.
			c.getString(c.getColumnIndex("has_more"));
			String time = c.getString(c.getColumnIndex("cached_on"));
			int update = c.getInt(c.getColumnIndex("minimal_update"));
			int is_in_memory = c.getInt(c.getColumnIndex("content_in_memory"));
			
			ret = new LaolaConfigItem();
			ret.dateModified = date;
			ret.encoding = encoding;
			ret.xmlLocation= xml;
			// Built from the stored path, so the returned Uri carries no scheme or host.
			ret.uri = Uri.parse(uristr);
			ret.parser = pars;
			ret.timeCached = LaolaConversion.makeSafeLongConversion(time);
			ret.minimalUpdate = update;
			ret.extras = args;
			ret.is_in_memory = (is_in_memory == 1);
		}
		
		c.close();
		
		return ret;
	}
	
	/**
	 * Reads the base row for the path; extras stays null, which marks the item as a base entry for
	 * insertConfig.
	 */
	private synchronized LaolaConfigItem getConfigWithoutArgs(SQLiteDatabase db, Uri uri){
	
		Cursor c = db.query("URIs", null, "uri_str=? AND has_more=?", new String[]{uri.getPath(),EMPTY_EXTRA}, null, null, null);
		
		LaolaConfigItem ret = null; 
		if(c.moveToFirst()){
			String xml = c.getString(c.getColumnIndex("xml_location"));
			String encoding = c.getString(c.getColumnIndex("encoding"));
			String date = c.getString(c.getColumnIndex("modified_on"));
			String uristr = c.getString(c.getColumnIndex("uri_str"));
			String pars = c.getString(c.getColumnIndex("parser_id"));
			String time = c.getString(c.getColumnIndex("cached_on"));
			int update = c.getInt(c.getColumnIndex("minimal_update"));
			int is_in_memory = c.getInt(c.getColumnIndex("content_in_memory"));
			
			ret = new LaolaConfigItem();
			ret.dateModified = date;
			ret.encoding = encoding;
			ret.xmlLocation= xml;
			ret.uri = Uri.parse(uristr);
			ret.parser = pars;
			ret.timeCached = LaolaConversion.makeSafeLongConversion(time);
			ret.minimalUpdate = update;
			ret.extras = null;
			ret.is_in_memory = (is_in_memory==1);
		}
		c.close();
		
		return ret;
	}

	/**
	 * The bitmap only enters the memory cache here. The file that getImage decodes is found by id
	 * under IMAGE_CACHE_SD_ROOT and is not written by this method. The row records the server date
	 * and the current time as cached_on.
	 */
	public synchronized void insertImage(final String id,final String date_modified, final Bitmap bmp){
		
			if(LaolaDataSettings.USE_FAST_IMAGE_CACHE){
				fastChacheImage(id,bmp);
			}
			
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- insertImage: file saved");

			SQLiteDatabase db = getSQLiteDatabase();
			db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("modified_on", date_modified);
				values.put("cached_on", System.currentTimeMillis());
				db.replace("ImgCache", null, values);
				
			db.setTransactionSuccessful();
			db.endTransaction();
	}
	
	/**
	 * Keeps the first time seen per id until a flush. Example: with a queue size of 20, the 20th
	 * distinct id sends all 20 times to ImgCache in one background transaction. Ids without a row
	 * get no new row, because only update is used.
	 */
	public synchronized void updateImagePeriod(String id){
		synchronized (image_update) {
			if(!image_update.containsKey(id)){
				image_update.put(id, System.currentTimeMillis());
			}
			
			if(image_update.size() >= LaolaDataSettings.IMAGE_CACHING_QUEUE_SIZE){
				// The buffer is copied before it is cleared, so ids arriving while the task runs
				// go into the emptied map and are not lost.
				final Map<String, Long> batch = new HashMap<String, Long>(image_update);
				image_update.clear();
				AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
				    @Override
				    protected String doInBackground(String... params) {
				    	
				    	// getSQLiteDatabase takes the provider's monitor only briefly; the updates
				    	// then run outside it on the IO executor.
				    	SQLiteDatabase db = getSQLiteDatabase();
				    	db.beginTransaction();
				    	synchronized(image_update){
						    for(Map.Entry<String, Long> entry : batch.entrySet()){
						    	ContentValues values = new ContentValues();
						    	values.put("cached_on", entry.getValue());
						    	db.update("ImgCache", values, "_id=?", new String[]{entry.getKey().toString()});
								
						    	Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- updateImagePeriod: image updated: "+entry.getKey());
						    }
				    	}
					    
				    	db.setTransactionSuccessful();
						db.endTransaction();
				    	
				        return "s";
				    }
				
				    @Override
				    protected void onPostExecute(String result) {
				        if(result != null){
				        	
				        	// doInBackground always returns "s", so the batch is cleared after
				        	// every run.
				        	batch.clear();
				        	
				        }
				        
				        super.onPostExecute(result);
				    }
				};
				LaolaInterestManager.executeAsyncTaskOnExecutor(LaolaInterestManager.getIOExecutor(), task, new String[]{""});
			}
		}
	}

	/**
	 * Deletes only the metadata row; the file and any memory-cache entry remain. With no row,
	 * checkImageCached then checks the server again.
	 */
	public synchronized void removeImage(String id){
		
		SQLiteDatabase db = getSQLiteDatabase();
		db.beginTransaction();
		db.delete("ImgCache", "_id=?", new String[]{id});
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Checks the memory cache first with an id-only probe. A hit whose soft reference was cleared
	 * by the garbage collector falls through to the file. A decoded file is added to the memory
	 * cache. Returns null when the file is missing, cannot be decoded or exhausts memory.
	 */
	public synchronized Bitmap getImage(String id){
		if(LaolaDataSettings.USE_FAST_IMAGE_CACHE){
			synchronized (image_cache) {
				ImageCacheObject obj = new ImageCacheObject();
				obj.id = id;
				if(image_cache.contains(obj)){
					if(image_cache.get(image_cache.indexOf(obj)).image.get() != null){
						Bitmap img = image_cache.get(image_cache.indexOf(obj)).image.get();
						if(img != null){
							Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getImage: return fast cached image");
							return image_cache.get(image_cache.indexOf(obj)).image.get();
						}else{
							image_cache.remove(obj);
						}
					}
				}
			}
		}
		
		Bitmap ret = null;
		
		// Same path scheme as checkImageCached: root, "/", id, extension.
		File cached_file = new File(LaolaDataSettings.IMAGE_CACHE_SD_ROOT.getPath()+"/"+id+LaolaDataSettings.IMAGE_CACHE_FILE_EXTENSION);
		
		try{
			ret = BitmapFactory.decodeFile(cached_file.getPath());
		}catch(OutOfMemoryError ofe){
			ret = null;
		}
		
		if(ret==null){
			ret= null;
		}else{
			
			if(LaolaDataSettings.USE_FAST_IMAGE_CACHE){
				fastChacheImage(id, ret);
			}
		}
		
		return ret;
	}
	
	/**
	 * The id is makeImageHash(url, dim), so one URL at two sizes gives two entries. The outcomes
	 * are: no row or no file means a header request, where "-" gives NOT_AVAILABLE and any other
	 * value gives DO_DOWNLOAD. A file inside the timeout gives USE_CACHE with no request. A file
	 * past the timeout is compared with the header date.
	 */
	public synchronized ImageDataEntry checkImageCached(String url, int dim){
		ImageDataEntry ret = new ImageDataEntry();
		
		// The literal text "null" is treated the same as a missing URL.
		if(url == null || url.equals("null")){
			ret.state = IMAGE_STATE.NOT_AVAILABLE;
			return ret;
		}
		
		SQLiteDatabase db = getSQLiteDatabase();
		String id = LaolaConversion.makeImageHash(url, dim)+"";
		
		Cursor c = db.query("ImgCache", new String[]{"modified_on","cached_on"}, "_id=?", new String[]{id}, null, null, null);
		
		if(c.getCount()==0){
			if(LaolaHttpHelper.getInstance(ctx).getHttpHeaderDate(url, LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT).equals("-")){
				ret.state = IMAGE_STATE.NOT_AVAILABLE;
			}else{
				ret.state = IMAGE_STATE.DO_DOWNLOAD;
			}
		
			c.close();
		}else if(c.moveToFirst()){
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- checkImageCached: cursor not empty");

			ret.id = id;
			ret.timecached = LaolaConversion.makeSafeLongConversion(c.getString(c.getColumnIndex("cached_on")));
			ret.date_modified = c.getString(c.getColumnIndex("modified_on"));

			File cached_file = new File(LaolaDataSettings.IMAGE_CACHE_SD_ROOT.getPath()+"/"+id+LaolaDataSettings.IMAGE_CACHE_FILE_EXTENSION);
			
			boolean file_exists = cached_file.exists();
			// Example: cached at 1,000,000 ms with a timeout of 60,000 ms, the timeout is over
			// once the clock passes 1,060,000.
			boolean timeout_over = ((ret.timecached+LaolaDataSettings.IMAGE_REDOWNLOAD_TIMEOUT)<System.currentTimeMillis());
			
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- -------------- " +
					   "\n" +
					   " checkImageCached: id="+ret.id +
					   "\n" +
					   " timecached="+ret.timecached+" currenttime="+System.currentTimeMillis() +
					   "\n" +
					   " date_modified="+ret.date_modified+
					   "file_exists="+file_exists+
					   " timeout_over="+timeout_over+
					   "\n" +
					   " -------------- \n");
			
			if(!file_exists){
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- checkImageCached: file does not exist");
				
				boolean not_found = (LaolaHttpHelper.getInstance(ctx).getHttpHeaderDate(url, LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT).equals("-"));
				if(not_found){
					ret.state = IMAGE_STATE.NOT_AVAILABLE;
				}else{
					ret.state = IMAGE_STATE.DO_DOWNLOAD;
				}
				
				c.close();
			}else if(timeout_over){
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- checkImageCached: timeout over");
				String h_date = LaolaHttpHelper.getInstance(ctx).getHttpHeaderDate(url, LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT);
				// A "-" header date means the server gave no date, so the existing file is kept
				// instead of being fetched again.
				if(h_date.equals("-")){
					if(file_exists){
						ret.state = IMAGE_STATE.USE_CACHE;
					}else{
						ret.state = IMAGE_STATE.NOT_AVAILABLE;
					}
				}else if(!h_date.equals(ret.date_modified)){
					ret.state = IMAGE_STATE.DO_DOWNLOAD;
				}else{
					ret.state = IMAGE_STATE.USE_CACHE;
				}
				
				c.close();
			}else{
				Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- checkImageCached: timeout not over");
				if(file_exists){
					ret.state = IMAGE_STATE.USE_CACHE;
				}else{
					
					if(LaolaHttpHelper.getInstance(ctx).getHttpHeaderDate(url, LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT).equals("-")){
						ret.state = IMAGE_STATE.NOT_AVAILABLE;
					}else{
						ret.state = IMAGE_STATE.DO_DOWNLOAD;
					}
				}
				c.close();
			}
			
		}else{
			
			// A non-empty cursor that cannot move to its first row is treated like a missing row.
			if(LaolaHttpHelper.getInstance(ctx).getHttpHeaderDate(url, LaolaDataSettings.IMAGE_RESPONSE_TIMEOUT).equals("-")){
				ret.state = IMAGE_STATE.NOT_AVAILABLE;
			}else{
				ret.state = IMAGE_STATE.DO_DOWNLOAD;
			}
			Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- checkImageCached: result: "+ret.state);
			c.close();
		}
		
		return ret;
	}
	
	/**
	 * Caches only a positive answer; after the first true, the table is no longer queried.
	 */
	private boolean urisParsed = false;
	
	/**
	 * Counts as filled only with more than one row in URIs; a single row returns false.
	 */
	public synchronized boolean uriConfigFilled(){
		
		if(!urisParsed){
			SQLiteDatabase db = getSQLiteDatabase();
			Cursor c = db.query("URIs", null, null, null, null, null, null);
			
			boolean ret=false;
			if(c.getCount() > 1){
				ret = true;
				urisParsed = true;
			}
			c.close();
			
			return ret;
		}else{
			return true;
		}
	}
	
	/**
	 * Adds an entry only if its id is absent; an existing entry keeps its old soft reference. When
	 * full, the head is evicted: with a limit of 3 and ids a, b, c, adding d removes a.
	 */
	private synchronized void fastChacheImage(String id, Bitmap bmp){
		
		ImageCacheObject obj = new ImageCacheObject();
		obj.id = id;
		obj.image = new SoftReference<Bitmap>(bmp);
		
		synchronized (image_cache) {
			if(!image_cache.contains(obj)){
				if(image_cache.size() >= LaolaDataSettings.MAX_FAST_CACHED_IMAGES){
					image_cache.removeFirst();
				}
				
				image_cache.add(obj);
			}
		}
	}
	
	/**
	 * Collects xml_location from base and extras rows alike and skips nulls; rows that share a
	 * location give duplicates.
	 */
	public ArrayList<String> getAllXMLFiles(){
		
		ArrayList<String> ret = new ArrayList<String>();
		
		SQLiteDatabase db = getSQLiteDatabase();
		
		Cursor c = db.query("URIs", new String[]{"xml_location"}, null, null, null, null, null);
		
		while(c.moveToNext()){
			String xml = c.getString(c.getColumnIndex("xml_location"));
			if(xml != null){
				ret.add(xml);
			}
		}
		
		c.close();
		
		return ret;
	}
	
	public void closeDb(){
		getSQLiteDatabase().close();
	}
	
	/**
	 * Result of checkImageCached. id, timecached and date_modified are set only when an ImgCache
	 * row was found; otherwise they keep "", -1 and "".
	 */
	public static class ImageDataEntry{
		public String id = "";
		public long timecached = -1;
		public String date_modified = "";
		public IMAGE_STATE state = IMAGE_STATE.DO_DOWNLOAD;
	}
	
	/**
	 * equals and hashCode use only id, which lets contains, indexOf and remove on image_cache work
	 * with a probe object. compareTo also orders by id.
	 */
	private class ImageCacheObject implements Comparable<ImageCacheObject>{
		
		public String id = "";
		public SoftReference<Bitmap> image = null;
		
		@Override
		public int compareTo(ImageCacheObject another) {
			if( another.id.equals(id) ){
				return 0;
			}else{
				return id.compareTo(another.id);
			}
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ImageCacheObject other = (ImageCacheObject) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
		
	}
	
}
