/*
 * Base for supplying tile views by index and telling registered listeners when the data changes.
 * Subclasses provide the count, items, per-index view types and getView, which receives the tile's
 * relative size and a view to reuse. loadImage shows a placeholder at once and fetches the image
 * over HTTP on an AsyncTask. On success it sets the bitmap and invalidates the view group passed
 * to the constructor.
 */
package at.cyvovio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public abstract class LaolaTiledAdapter {
	
	public static interface OnTileDataSetChangedListener {

		void tileDataSetChanged();

	}
	
	public abstract int getCount();
	public abstract Object getItem(int id);
	public abstract View getView(int index,int relWidth,int relHeight,View convertView,ViewGroup parent);
	public abstract int getViewType(int index);
	
	private Context ctx = null;
	private ArrayList<OnTileDataSetChangedListener> listeners = null;
	private ViewGroup viewGroup = null;
	
	public LaolaTiledAdapter(Context ctx,ViewGroup viewGroup){
		this.ctx = ctx;
	 	listeners = new ArrayList<OnTileDataSetChangedListener>();
	 	this.viewGroup = viewGroup;
	}
	
	public void addOnTileDataSetChangedListener(OnTileDataSetChangedListener listener){
		listeners.add(listener);
	}
	
	/**
	 * Listeners are called in registration order on the calling thread; a listener added twice is
	 * called twice.
	 */
	public void notifyDataSetChanged() {
		for (OnTileDataSetChangedListener listener : listeners) {
			listener.tileDataSetChanged();
		}
	}
	
	public ViewGroup getViewGroup(){
		return viewGroup;
	}
	
	public Context getContext(){
		return ctx;
	}
	
	
	/**
	 * placeHolderDrawable is a resource id. If the download fails the placeholder stays, because
	 * onPostExecute ignores a null bitmap.
	 */
	protected void loadImage(ImageView imgView,String url, int placeHolderDrawable){
		imgView.setImageDrawable(ctx.getResources().getDrawable(placeHolderDrawable));
		DownloadImageTask task = new DownloadImageTask(imgView);
		task.execute(url);
	}
	

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    	ImageView bmImage;
     
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
     
        /**
         * Runs off the UI thread. It returns null when the URL is malformed, the connection fails
         * or the stream cannot be decoded. The finally blocks close the stream and disconnect in
         * every case.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            try 
            {
            	URL pathToImage = new URL(urldisplay);
            	HttpURLConnection httpConnection = (HttpURLConnection) pathToImage.openConnection();
            	try {
            		BufferedInputStream bis = new BufferedInputStream(httpConnection.getInputStream());
            		try {
            			Bitmap graphic = BitmapFactory.decodeStream(bis);
            			return graphic;
            		} finally {
            			bis.close();
            		}
            	} finally {
            		httpConnection.disconnect();
            	}
            } 
            catch (MalformedURLException invalidURL) 
            {
            	Log.i("Invalid URL", "");
            	invalidURL.printStackTrace();
            }
            catch (IOException ioEx) 
            {
            	Log.i("No Connection", "");
            	ioEx.printStackTrace();
            }
            return null;
        }
     
        protected void onPostExecute(Bitmap result) {
        	if(bmImage!=null && result!=null){
	            bmImage.setImageBitmap(result);
	            // Invalidating the group makes the tile paint again with the new image.
	            viewGroup.invalidate();
        	}
        }
    }

}
