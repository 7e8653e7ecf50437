/*
 * Bound audio player driven by Messenger messages: clients register a reply Messenger, then send
 * play, stop or pause requests that AudioClientHandler dispatches. A single MediaPlayer, created
 * lazily with this service as its listener, is reset and prepared asynchronously for each play
 * request, and onPrepared starts it. mPlayerState and url are shared by the commands and the
 * player callbacks. Each reported change is broadcast to all registered clients as a message whose
 * Bundle holds the URL.
 */
package at.cyvovio.media;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import at.cyvovio.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LaolaAudioPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
																																MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener  {

	// the state of the audio player
	private enum PLAYER_STATE {CREATED, PLAYING, PAUSED, INITIALIZED, STOPPED};
	
	// messages sent TO the client (info's coming FROM the audio service) 
	public static final String AUDIO_SERVER_PLAY_STARTED_DATA = "URL_START";
	public static final String AUDIO_SERVER_PLAY_STOPPED_DATA = "URL_STOPPED";
	public static final String AUDIO_SERVER_PLAY_COMPLETED_DATA = "URL_COMPLETE";
	public static final String AUDIO_SERVER_PLAY_ERROR_DATA = "URL_ERROR";

	/**
	 * 'what' codes sent to clients; the URL travels under the matching *_DATA key above, for
	 * example code 20 with URL_START.
	 */
	public static final int AUDIO_CLIENT_PLAY_STARTED = 20;
	public static final int AUDIO_CLIENT_PLAY_STOPPED = 21;
	public static final int AUDIO_CLIENT_PLAY_COMPLETED = 22;
	public static final int AUDIO_CLIENT_PLAY_ERROR = 23;
	
	// messages sent TO the audio service (info's coming FROM the client)
	public static final int AUDIO_SERVER_PLAY 					= 0;
	public static final int AUDIO_SERVER_STOP 					= 1;
	public static final int AUDIO_SERVER_PAUSE					= 2;
	public static final int AUDIO_SERVER_REGISTER				= 10;
	public static final int AUDIO_SERVER_UNREGISTER			= 11;
	/**
	 * Bundle keys of a play request; a request without the URL key is ignored.
	 */
	public static final String AUDIO_CLIENT_PLAY_DATA_URL = "URL";
	public static final String AUDIO_CLIENT_PLAY_DATA_TITLE = "TITLE";

		
		/**
		 * Created in onCreate, which the service lifecycle runs before onBind hands out its
		 * binder.
		 */
		private Messenger mMessenger;

		/** Keeps track of ALL connected clients. */
		ConcurrentLinkedQueue<Messenger> mClients = new ConcurrentLinkedQueue<Messenger>();

    
    // player state var
    private PLAYER_STATE mPlayerState = PLAYER_STATE.CREATED;

    // the media player
    protected MediaPlayer mPlayer = null;
    
    // current url
    private String url = "";
    
		protected NotificationManager mNM = null;
    
		/**
		 * @return {@link MediaPlayer}
		 */
		public MediaPlayer getMediaPlayer(){
			// Lazily creates the single player and registers this service for its prepared, error,
			// completion and info events. Every method here that touches the player goes through
			// this, so a player is recreated after onDestroy nulls it.
			if(mPlayer == null){
				mPlayer = new MediaPlayer();
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnErrorListener(this);				
				mPlayer.setOnCompletionListener(this);				
				mPlayer.setOnInfoListener(this);
			}
			return mPlayer;
		}
		

		/* (non-Javadoc)
		 * @see android.app.Service#onBind(android.content.Intent)
		 */
		@Override
		public IBinder onBind(Intent inArg0) {
			Log.d("LaolaAudioPlayerService.java", "onBind: ");
			return mMessenger.getBinder();
		}

		/* (non-Javadoc)
		 * @see android.app.Service#onCreate()
		 */
		@Override
		public void onCreate() {
			Log.d("LaolaAudioPlayerService.java", "onCreate: ");
			mMessenger = new Messenger(new AudioClientHandler());
			super.onCreate();
		}

		/* (non-Javadoc)
		 * @see android.app.Service#onDestroy()
		 */
		@Override
		public void onDestroy() {
			Log.d("LaolaAudioPlayerService.java", "onDestroy: ");
			// Reset first so playback stops; clients then get an error message for the current URL
			// before the player is released. If no player existed, getMediaPlayer creates one just
			// to release it.
			resetMediaPlayer();
			_notifyClients(obtainPlayErrorMessage(url));			
			getMediaPlayer().release();
			mPlayer = null;
			super.onDestroy();
		}

		/* (non-Javadoc)
		 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
		 */
		@Override
		public int onStartCommand(Intent inIntent, int inFlags, int inStartId) {
			Log.d("LaolaAudioPlayerService.java", "LaolaAudioPlayerService: ");
			// START_STICKY asks the system to recreate the service after it is killed while
			// started.
			return START_STICKY;
		}

		/* (non-Javadoc)
		 * @see android.app.Service#onStart(android.content.Intent, int)
		 */
		@Override
		public void onStart(Intent inIntent, int inStartId) {
			Log.d("LaolaAudioPlayerService.java", "onStart: ");
			super.onStart(inIntent, inStartId);
		}
		
		private void _playAudio(String url){
			this.url = url;
			Log.d("LaolaAudioPlayerService.java", "_playAudio: " + url);
			// Reset returns the player to idle, which setDataSource needs; the state stays CREATED
			// until onPrepared.
			resetMediaPlayer();
			try {
				getMediaPlayer().setDataSource(this.getApplicationContext(),Uri.parse(url));

				// Returns at once; playback starts in onPrepared, or onError reports a failure.
				getMediaPlayer().prepareAsync();
			} catch (Exception e1) {
				e1.printStackTrace();
				// On failure the player goes back to idle and clients receive an error.
				resetMediaPlayer();
				_notifyClients(obtainPlayErrorMessage(url));
			} 
		}
		
		private void _pauseAudio(){
			Log.d("LaolaAudioPlayerService.java", "_pauseAudio: " + url);

			// Pausing happens only while the player is actually playing; otherwise the request is
			// ignored.
			if (getMediaPlayer().isPlaying()) {
				getMediaPlayer().pause();
				mPlayerState = PLAYER_STATE.PAUSED;
			}
		}
		
		private void _stopAudio(){
			Log.d("LaolaAudioPlayerService.java", "_stopAudio: " + url);

			// In CREATED or STOPPED nothing is reset and no stopped message is sent, so a stop
			// after onCompletion has reset the player does nothing.
			if((mPlayerState == PLAYER_STATE.PLAYING) || (mPlayerState == PLAYER_STATE.PAUSED) ||
				 (mPlayerState == PLAYER_STATE.INITIALIZED)){
				  resetMediaPlayer();
					_notifyClients(obtainPlayStoppedMessage(url));
			}
		}

		
		private void resetMediaPlayer(){
			// stop is called only while playing; reset then returns the player to idle from any
			// state, so the next play can set a new data source.
			if(getMediaPlayer().isPlaying()){
				getMediaPlayer().stop();
			}
			getMediaPlayer().reset();
			mPlayerState = PLAYER_STATE.CREATED;			
			Log.d("LaolaAudioPlayerService.java", "resetMediaPlayer: ");
		}


		@Override
		public void onPrepared(MediaPlayer inMp) {
			// Clients are told playback started before start is called; the state stays
			// INITIALIZED.
			mPlayerState = PLAYER_STATE.INITIALIZED;
      _notifyClients(obtainPlayStartedMessage(url));
			getMediaPlayer().start();
			Log.d("LaolaAudioPlayerService.java", "onPrepared: ");
		}


		@Override
		public boolean onInfo(MediaPlayer inArg0, int inArg1, int inArg2) {
			// Returning false leaves info events unhandled.
			return false;
		}


		@Override
		public void onCompletion(MediaPlayer inArg0) {
			// Clients learn of completion first, then the player is reset to CREATED for the next
			// request.
			_notifyClients(obtainPlayCompletedMessage(url));
			Log.d("LaolaAudioPlayerService.java", "onCompletion: ");
		  resetMediaPlayer();
		}


		@Override
		public boolean onError(MediaPlayer inArg0, int inArg1, int inArg2) {
			_notifyClients(obtainPlayErrorMessage(url));
			Log.d("LaolaAudioPlayerService.java", "onError: ");
		  resetMediaPlayer();
			// Returning true marks the error as handled, so the player does not also call
			// onCompletion.
			return true;
		}
		
		/**
		 * sends the message to every registered client, dropping clients that can't be reached.
		 */
		private void _notifyClients(Message msg){
      for (Messenger client : mClients){
        try {
          // Message.obtain(msg) sends a fresh copy to each client, since one Message instance
          // can't be sent twice.
          client.send(Message.obtain(msg));
        } catch (RemoteException e) {
          // Removing during iteration is allowed on ConcurrentLinkedQueue, whose iterator doesn't
          // fail on concurrent changes.
          mClients.remove(client);
          e.printStackTrace();
        }
      }
		}
		
		private Message obtainPlayStartedMessage(String url){
			Message msg = Message.obtain(null, AUDIO_CLIENT_PLAY_STARTED, 0, 0, null);
			Bundle extras = new Bundle();
			extras.putString(AUDIO_SERVER_PLAY_STARTED_DATA, url);
			msg.setData(extras);
			return msg;
		}
		
		private Message obtainPlayErrorMessage(String url){
			Message msg = Message.obtain(null, AUDIO_CLIENT_PLAY_ERROR, 0, 0, null);
			Bundle extras = new Bundle();
			extras.putString(AUDIO_SERVER_PLAY_ERROR_DATA, url);
			msg.setData(extras);
			return msg;
		}

		private Message obtainPlayCompletedMessage(String url){
			Message msg = Message.obtain(null, AUDIO_CLIENT_PLAY_COMPLETED, 0, 0, null);
			Bundle extras = new Bundle();
			extras.putString(AUDIO_SERVER_PLAY_COMPLETED_DATA, url);
			msg.setData(extras);
			return msg;
		}
		
		private Message obtainPlayStoppedMessage(String url){
			Message msg = Message.obtain(null, AUDIO_CLIENT_PLAY_STOPPED, 0, 0, null);
			Bundle extras = new Bundle();
			extras.putString(AUDIO_SERVER_PLAY_STOPPED_DATA, url);
			msg.setData(extras);
			return msg;
		}
		
		public NotificationManager getNotificationManager(){
			if(mNM == null){
				// Fetched once from the application context and cached.
				mNM = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			}
			return mNM;
		}
		
		// **************************************************************************************
		// Inner class to handle incoming messages (from audio client to service)
		// **************************************************************************************
		class AudioClientHandler extends Handler {
			@Override
			public void handleMessage(Message inMsg) {
				switch (inMsg.what) {
				case AUDIO_SERVER_REGISTER :
					// Duplicate registrations are ignored. A newly added client gets a started
					// message at once when a track is prepared or playing, so it can show the
					// current URL.
					if (!mClients.contains(inMsg.replyTo)) {
						mClients.add(inMsg.replyTo);
						// fire back initialized or started message back to client
						if(
								(mPlayerState == PLAYER_STATE.INITIALIZED) || 
								(mPlayerState == PLAYER_STATE.PLAYING)){
							try {
								inMsg.replyTo.send(obtainPlayStartedMessage(url));
							} catch (RemoteException e) {
								mClients.remove(inMsg.replyTo);
							}
						}
						Log.d("AUDIO", "handleMessage: register audioclient: " + inMsg.replyTo.hashCode());
					}
					break;
				case AUDIO_SERVER_UNREGISTER :
					if (mClients.contains(inMsg.replyTo)){
						mClients.remove(inMsg.replyTo);
						Log.d("AUDIO", "handleMessage:  unregister audioclient: " + inMsg.replyTo.hashCode());
					}
					break;
				case AUDIO_SERVER_PLAY :
					// Play requests without data or without a URL are dropped silently.
					if(inMsg.getData() != null && inMsg.getData().getString(AUDIO_CLIENT_PLAY_DATA_URL) != null){
						_playAudio(inMsg.getData().getString(AUDIO_CLIENT_PLAY_DATA_URL));
					}
					break;
				case AUDIO_SERVER_STOP :
					_stopAudio();
					break;
				case AUDIO_SERVER_PAUSE :
					_pauseAudio();
					break;
				
				}
				// Every message, handled or not, is also passed to the base Handler.
				super.handleMessage(inMsg);
			}
		}
}
