/*
 * Client side of the audio service: it binds LaolaAudioPlayerService and then talks to it only
 * through Messengers. Once connected, it registers its own Messenger so the service can send
 * play-state updates. IncomingHandler turns those updates into OnAudioPlayerListener calls.
 * playAudio and stopAudio send commands only while the connector is both bound and connected, and
 * doUnbindService unregisters before unbinding.
 */
package at.cyvovio.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import at.cyvovio.util.Log;

abstract public class LaolaAudioConnector implements ServiceConnection {

	  /**
	   * Set in onServiceConnected; nothing shown here resets it, so isBound is what stops sends
	   * after unbinding.
	   */
	  Messenger mService 														= null;
	  private boolean isBound                       = false;
	  /**
	   * Passed as replyTo on register and unregister, so the service can match and reach this
	   * client. Its Handler is built with no Looper argument, so the connector must be created on
	   * a thread that has a Looper.
	   */
	  final Messenger mMessenger                    = new Messenger(new IncomingHandler());
	  private OnAudioPlayerListener mOnAudioPlayerListener 	= null;
		
		public void setOnAudioPlayerListener(OnAudioPlayerListener mOnAudioPlayerListener) {
			this.mOnAudioPlayerListener = mOnAudioPlayerListener;
		}
		
		

		public LaolaAudioConnector() {
			Log.d("LaolaAudioConnector.java", "LaolaAudioConnector: ");
		}

		/* (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
		 */
		@Override
		public void onServiceConnected(ComponentName inName, IBinder inService) {
		  // Wraps the binder the service returns from its own Messenger, so messages sent here
		  // reach its AudioClientHandler.
		  mService = new Messenger(inService);
	   	Log.d("LaolaAudioConnector.java", "onServiceConnected: ");

		  // service is bound - register client
		  try {
		   // Registering is needed before the service sends any updates; if a track is already
		   // prepared, it answers at once with a started message.
		   Message msg = Message.obtain(null, LaolaAudioPlayerService.AUDIO_SERVER_REGISTER);
       msg.replyTo = mMessenger;
	     mService.send(msg); 
	   	Log.d("LaolaAudioConnector.java", "onServiceConnected: registered");
		  } catch (RemoteException e) {
		   	Log.d("LaolaAudioConnector.java", "onServiceConnected: " + e.getMessage());
		  }

		}

		/* (non-Javadoc)
		 * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
		 */
		@Override
		public void onServiceDisconnected(ComponentName inName) {
	   	Log.d("LaolaAudioConnector.java", "onServiceDisconnected: ");
		}

		@SuppressWarnings("javadoc")
		public void doBindService(Activity ac) {
    	Log.d("LaolaAudioConnector.java", "doBindService: ");
	    ac.bindService(new Intent(ac, LaolaAudioPlayerService.class), this, Context.BIND_AUTO_CREATE);
	    // Set before the connection arrives, so play and stop also check mService for null.
	    isBound = true;
		}
				
		@SuppressWarnings("javadoc")
		public void doUnbindService(Activity ac) {
    	Log.d("LaolaAudioConnector.java", "doUnbindService: ");
		  // A second unbind call is harmless because the flag skips it.
		  if (isBound) {
		    // If we have received the service, and hence registered with
		    // it, then now is the time to unregister.
		    if (mService != null) {
		      try {
		        Message msg = Message.obtain(null, LaolaAudioPlayerService.AUDIO_SERVER_UNREGISTER);
		        msg.replyTo = mMessenger;
		        mService.send(msg);
		      } catch (RemoteException e) {
		      	// the service could have crash - we just ignore this...
		      }
		    }
		    // Detach our existing connection.
		    ac.unbindService(this);
		    isBound = false;
		  }
		}

		/**
		 * asks the bound service to play the given url.
		 * @return true if the request was sent
		 */
		public boolean playAudio(String inURL, String title) {
			boolean ret = false;
			
	    // Returns false without sending when not yet connected or after unbinding; a
	    // RemoteException also yields false.
	    if (mService != null && isBound) {
	      // Create and send a message to the service, using a supported 'what' value
        try {
					mService.send(obtainPlayData(inURL, title));
					ret = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				} 
	    }

	  	return ret;
		}

		/**
		 * asks the bound service to stop playing.
		 * @return true if the request was sent
		 */
		public boolean stopAudio() {
			boolean ret = false;
			
	    if (mService != null && isBound) {
	      // Create and send a message to the service, using a supported 'what' value
        try {
					mService.send(obtainStopData());
					ret = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				} 
	    }
			
			return ret;
		}
		
		protected Message obtainPlayData(String url, String title){
			// arg1 carries this connector's hashCode and arg2 is 0; the URL and title travel in
			// the data Bundle.
			Message msg = Message.obtain(null, LaolaAudioPlayerService.AUDIO_SERVER_PLAY,
					hashCode(), 0 );
			Bundle ret = new Bundle();
			ret.putString(LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_DATA_URL, url);
			ret.putString(LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_DATA_TITLE, title);
			msg.setData(ret);
			return msg;
		}
		
		protected Message obtainStopData(){
			// The stop command carries no URL, so the service stops whatever is current, whichever
			// client started it.
			Message msg = Message.obtain(null, LaolaAudioPlayerService.AUDIO_SERVER_STOP,
					hashCode(), 0 );
			Bundle ret = new Bundle();
			msg.setData(ret);
			return msg;
		}
		
		
		// **************************************************************************************
		// Inner class to handle incoming messages (from service to audio client)
		// **************************************************************************************

		class IncomingHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
	      // Each update's URL is read from the Bundle key that matches its message type; with no
	      // listener set, updates are dropped.
	      switch (msg.what) {
	      case LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_STARTED:
					if(mOnAudioPlayerListener != null){
						mOnAudioPlayerListener.onPlayStarted(msg.getData().getString(LaolaAudioPlayerService.AUDIO_SERVER_PLAY_STARTED_DATA));
					}
	        break;
	      case LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_STOPPED:
					if(mOnAudioPlayerListener != null){
						mOnAudioPlayerListener.onPlayStopped(msg.getData().getString(LaolaAudioPlayerService.AUDIO_SERVER_PLAY_STOPPED_DATA));
					}
	        break;
	      // Completion gets no callback, and the service resets the player after it without a
	      // stopped message, so listeners hear nothing when a track ends normally.
	      case LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_COMPLETED:
	        break;
	      case LaolaAudioPlayerService.AUDIO_CLIENT_PLAY_ERROR:
					if(mOnAudioPlayerListener != null){
						mOnAudioPlayerListener.onPlayError(msg.getData().getString(LaolaAudioPlayerService.AUDIO_SERVER_PLAY_ERROR_DATA));
					}
	        break;
	       default:
	       	Log.d("LaolaAudioConnector.java", "handleMessage: ");
	      }
			}
		}
		
		public void handleStartedNotification(String url){};
		public void handleStoppedNotification(String url){};

		
		public interface OnAudioPlayerListener {
	    public void onPlayStarted(String url);
	    public void onPlayStopped(String url);
	    public void onPlayError(String url);
		} 

}
