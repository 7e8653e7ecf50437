/*
 * Image request: it keeps the image URL, the maximum dimension and, once set, the decoded bitmap.
 * saveImageToCache derives a cache id from the URL and dimension, ensures the cache directory
 * exists, and writes the bitmap as a PNG on the manager's IO executor. It returns the id at once,
 * before the file is written.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LaolaImageInterest extends LaolaContentInterest {

	public int getMaxdim() {
		return maxdim;
	}

	public Bitmap getData() {
		return data;
	}

	public void setData(Bitmap data) {
		this.data = data;
	}

	protected final String url;
	protected final int maxdim;
	protected Bitmap data=null;	

	/**
	 * One task per interest; an AsyncTask runs only once, so saveImageToCache may be called only
	 * once on each instance.
	 */
	private FileSaverTask fileSaver = new FileSaverTask();
	
	private class FileSaverTask extends AsyncTask<File,Integer,Boolean>{

		@Override
		protected Boolean doInBackground(File... params) {
			Boolean b = false;
			try {
				if (data != null) {
					OutputStream out = new FileOutputStream(params[0], false);
					try {
						data.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					
					Log.d("DATA","Thread: "+Thread.currentThread().getName()+" -- saveImageToCache: done");
				}
				b = true;	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				b = false;
			} catch (IOException e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}
	}
	
	public String getUrl() {
		return url;
	}

	public String saveImageToCache() {
		String id = ""+LaolaConversion.makeImageHash(url, maxdim);
		File cached_file = new File(LaolaDataSettings.IMAGE_CACHE_SD_ROOT.getPath()
								+"/"+id+LaolaDataSettings.IMAGE_CACHE_FILE_EXTENSION);				

		// A failed mkdirs is only logged; the write then fails inside the task, which returns
		// false.
		if (!LaolaDataSettings.IMAGE_CACHE_SD_ROOT.exists()) {
			if (LaolaDataSettings.IMAGE_CACHE_SD_ROOT.mkdirs()) {
				Log.v("DATA","Thread: "+Thread.currentThread().getName()+" -- directory on sd");
			} else {
				Log.d("DATA","Thread: "+Thread.currentThread().getName()+" -- insertImage: cache directory " + LaolaDataSettings.IMAGE_CACHE_SD_ROOT+ " could not be created!");
			}
		}
		// Asynchronous: callers get the id while the file may not exist yet.
		LaolaInterestManager.executeAsyncTaskOnExecutor(LaolaInterestManager.getIOExecutor(), fileSaver , new File[]{cached_file});
		
		return id;
	}


	/**
	 * Uses the image-listener super constructor, so the timeout stays Integer.MAX_VALUE and the
	 * data listener is null.
	 */
	public LaolaImageInterest(final Context appContext, final String contentUri, final int maxdim, LaolaDataWorker.ILaolaImageProcessingListener listener) {
		super(appContext, listener);
		this.maxdim = maxdim;
		this.url = contentUri;
	}

	
}
