/*
 * Entry point for loading feed data and images. Each lookup method builds a LaolaParseInterest or
 * LaolaImageInterest and hands it to the one LaolaInterestManager the worker owns. Caller
 * listeners are wrapped in a LaolaUIDataNotificationHandler. The handler's listener methods turn
 * each callback into a Message, and handleMessage later passes it on to the wrapped listener on
 * the handler's thread. Ready notifications are delayed 500 ms while progress and errors are
 * posted at once, so an error sent just after a ready call can reach the listener first.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.Log;

public class LaolaDataWorker {

	public enum CACHE_POLICY {
		NO_CACHE, MODIFIED_DATE_CACHE, TIMER_CACHE
	};

	public interface ILaolaDataProcessingListener {
		// k = fortschrittswert fuer den content, in prozent
		
		@Deprecated
		void dataProgress(float k, Uri content);
		
		// liefert content
		void dataContentReady(Uri content);
		
		// error
		void dataError(LaolaError error);
	}

	public interface ILaolaImageProcessingListener {
		// liefert bild
		void imageContentReady(Bitmap content, String url, int maxdim);
	}

	/**
	 * Passed to every interest, and also checked in handleMessage before any listener is notified.
	 */
	private final Context ctx;
	private LaolaInterestManager manager = null;

	// basic daten konfiguration (aka content uri file)
	public void doUriXMLConfig() {
		// This listener is not wrapped in a handler, so its logging runs on whatever thread the
		// interest calls it from; the null passes no arguments.
		LaolaParseInterest uri_interest = new LaolaParseInterest(ctx.getApplicationContext(),
				Uri.parse(LaolaDataSettings.FEED_URI_IDENTIFIER), new ILaolaDataProcessingListener() {

					@Override
					public void dataError(LaolaError error) {
						Log.d("LaolaDataWorker.java", "dataError: CONFIG");
					}

					@Override
					public void dataContentReady(Uri content) {
						Log.d("LaolaDataWorker.java", "dataContentReady: CONFIG");
					}

					@Override
					public void dataProgress(float k, Uri content) {
						// ignore this notification
						Log.d("LaolaDataWorker.java", "dataProgress: CONFIG");
					}

				}, null);
		
		manager.handleInterest(uri_interest);
	}

	public void startFetchingContent(Uri uri, Bundle extras) {
	}
	
	/**
	 * Same as lookupContent(Uri, ...) except that the interest is marked to use the HTTP client.
	 */
	public void lookupContentHttpClient(Uri contUri,
			ILaolaDataProcessingListener list, String[] Args){
		LaolaParseInterest it = new LaolaParseInterest(ctx, contUri, 
				new LaolaUIDataNotificationHandler(list),Args);
		it.setUseHttpClient(true);
		manager.handleInterest(it);
	}

	public void lookupContent(Uri contUri, ILaolaDataProcessingListener list, String[] Args) {
		LaolaParseInterest it = new LaolaParseInterest(ctx, contUri, 
				new LaolaUIDataNotificationHandler(list),Args);
		manager.handleInterest(it);
	}
	
	/**
	 * Overload for a plain URL string instead of a Uri.
	 */
	public void lookupContent(String url, ILaolaDataProcessingListener list, String[] Args) {
		LaolaParseInterest it = new LaolaParseInterest(ctx, url, 
				new LaolaUIDataNotificationHandler(list),Args);
		manager.handleInterest(it);
	}		
	
	/**
	 * maxdim is passed on to the interest and returned to the listener with the bitmap.
	 */
	public void lookupImage(String url, ILaolaImageProcessingListener list, int maxdim) {
		
		LaolaImageInterest it = new LaolaImageInterest(ctx, url, maxdim,
				new LaolaUIDataNotificationHandler(list));
		manager.handleInterest(it);		
	}
	
	/**
	 * Builds a new interest for the same uri, wrapping the listener in a new handler, and gives it
	 * to the manager's cancelInterest.
	 */
	public void cancelProcessing(Uri contUri, ILaolaDataProcessingListener list) {
		manager.cancelInterest(new LaolaParseInterest(ctx, contUri, new LaolaUIDataNotificationHandler(list),null));
	}

	
	/**
	 * Runs the task on the manager's static executor rather than on the default AsyncTask one.
	 */
	public void executeOnLaolaExecutor(AsyncTask task, Object[] params){
		LaolaInterestManager.executeAsyncTaskOnExecutor(task, params);		
	}

	/**
	 * Each worker creates its own manager from the given context.
	 */
	public LaolaDataWorker(final Context appContext) {
		ctx = appContext;
		manager = new LaolaInterestManager(appContext);
	}

	/**
	 * Carries the three image callback values in the single obj slot of a Message.
	 */
	private class ImageStruct {
		public ImageStruct(Bitmap data, String url, int maxdim) {
			this.data = data;
			this.url = url;
			this.dimension = maxdim;
		}
		public Bitmap data;
		public String url;
		public int dimension;
	}
	
	/**
	 * Moves listener callbacks onto this handler's thread; each instance wraps exactly one
	 * listener kind, and messages for the other kind are silently dropped.
	 */
	protected class LaolaUIDataNotificationHandler extends Handler implements ILaolaDataProcessingListener, 
							ILaolaImageProcessingListener{
		
		/**
		 * Values of Message.what that choose the branch in handleMessage.
		 */
		protected static final int DATA_READY = 0;
		protected static final int IMAGE_READY = 1;
		protected static final int DATA_PROGRESS = 2;
		protected static final int DATA_ERROR = 3;

		private ILaolaDataProcessingListener datalist = null;
		private ILaolaImageProcessingListener imglist = null;
		
		protected LaolaUIDataNotificationHandler(ILaolaDataProcessingListener list) {
			datalist = list;			
		}
		
		protected LaolaUIDataNotificationHandler(ILaolaImageProcessingListener list) {
			imglist = list;			
		}
		
		@Override
		public void handleMessage(final Message message) {			
			super.handleMessage(message);

			switch (message.what) {
			case DATA_READY:				
				// Skips delivery when the listener is null or the context is gone; exceptions
				// thrown by the listener are caught and logged so they do not escape
				// handleMessage.
				if (datalist != null && ctx != null && ctx.getApplicationContext() != null) {
					try {
						datalist.dataContentReady((Uri)message.obj);
						Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" notify: "+datalist.getClass().getName()+": "+datalist.toString());
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("LaolaDataWorker.java", "error: data ready");
					}
				}
				break;				
			case IMAGE_READY:
			{
				if (imglist != null && ctx != null && ctx.getApplicationContext() != null) {
					try {						
						ImageStruct content = (ImageStruct)message.obj;
						imglist.imageContentReady(content.data,content.url,content.dimension);
						Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" notify: "+imglist.getClass().getName()+": "+imglist.toString());
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("LaolaDataWorker.java", "error: image ready");
					}
				}
			}
				break;				
				
			case DATA_PROGRESS:
				if (datalist != null && ctx != null && ctx.getApplicationContext() != null) {
					try {
						// arg1 already holds k times 100, so a k of 0.5 reaches the listener as
						// 50.0, not 0.5.
						datalist.dataProgress(message.arg1, (Uri)message.obj);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("LaolaDataWorker.java", "error: data progress");
					}
				}
				break;

			case DATA_ERROR:
				if (datalist != null && ctx != null && ctx.getApplicationContext() != null) {
					try {
						datalist.dataError((LaolaError)message.obj);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("LaolaDataWorker.java", "error: data error ");
					}
				}
				break;
			}
		}

		@Override
		public void dataContentReady(Uri result) {
			// The 500 ms delay holds for every ready message, data or image.
			Message m = new Message();
			m.obj = result;
			m.what = DATA_READY;
			// delivered with a short delay
			sendMessageDelayed(m,500);	
		}

		@Override
		public void imageContentReady(Bitmap result, String url, int dimension) {
			Message m = new Message();
			m.obj = new ImageStruct(result,url,dimension);
			m.what = IMAGE_READY;
			sendMessageDelayed(m,500);	
		}

		@Override
		public void dataProgress(float k, Uri result) {
			Message m = new Message();
			m.obj = result;
			// Truncates to an int percentage: a k of 0.257 gives 25.
			m.arg1 = (int) (k*100);
			m.what = DATA_PROGRESS;
					
			sendMessage(m);		
		}

		@Override
		public void dataError(LaolaError error) {
			Message m = new Message();
			m.obj = error;
			m.what = DATA_ERROR;
			
			// Errors are sent without delay, unlike ready messages.
			sendMessage(m);
		}
		
		
	}
}
