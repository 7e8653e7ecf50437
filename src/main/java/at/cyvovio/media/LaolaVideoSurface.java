package at.cyvovio.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The Class LaolaVideoSurface.
 */
public class LaolaVideoSurface extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{

  /** The player. */
  private MediaPlayer   player;

  /** The width and height of the video. */
  private int           width, height;

  /** The paused. */
  private boolean       paused         = false;

  /** The created. */
  private boolean       created        = false;

  /** The holder. */
  private SurfaceHolder holder;

  /** The prepared. */
  private PrepareHandler prepared       = new PrepareHandler();

  /** The last action time. */
  private long          lastActionTime = 0;

  /** The Constant CONTROLS_TIMEOUT. */
  public static final int CONTROLS_TIMEOUT = 3000;

  /** The m media listener. */
  private MediaListener mMediaListener   = null;

  /** The m on ready listener. */
  private OnReadyListener mOnReadyListener = null;

  /** The gesture listener. */
  private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
      {

      /*
       * (non-Javadoc)
       * 
       * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android.view.MotionEvent)
       */
      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        lastActionTime = SystemClock.elapsedRealtime();
        if (mMediaListener != null)
        {
          // show the controls on tap
          mMediaListener.onShowControls(true);
        }
        return true;
      }

      };

  /** The on every second. */
  private Runnable      onEverySecond  = new Runnable()
                                       {

                                       /*
                                        * (non-Javadoc)
                                        *
                                        *
                                        * @see java.lang.Runnable#run()
                                        */
                                       @Override
                                       public void run()
                                       {
            if (lastActionTime > 0 && (SystemClock.elapsedRealtime() - lastActionTime > CONTROLS_TIMEOUT))
            {
              if (mMediaListener != null)
              {
                mMediaListener.onHideControls();
              }
              lastActionTime = SystemClock.elapsedRealtime();
            }

            if (!paused && player != null && mMediaListener != null)
            {
              mMediaListener.onProgress(player.getCurrentPosition());
            }

            // reschedule itself while playing...
            if (!paused) postDelayed(onEverySecond, 1000);
        }
  };

  /**
   * The listener interface for receiving tap events.
   */
  public interface TapListener 
  {

    /**
     * On tap.
     * 
     * @param event
     *          the event
     */
    void onTap(MotionEvent event);
  }

  /**
   * The listener interface for receiving media events.
   * It is registered with {@link LaolaVideoSurface#setMediaListener(MediaListener)}.
   */
  public interface MediaListener
  {

    /**
     * On start.
     * 
     * @param duration
     *          the duration
     */
    void onStart(long duration);

    /**
     * On end.
     */
    void onEnd();

    /**
     * On error.
     */
    void onError();

    /**
     * On progress.
     * 
     * @param position
     *          the position
     */
    void onProgress(long position);

    /**
     * On buffer finished.
     * 
     * @param percent
     *          the percent
     */
    void onBufferFinished(int percent);

    /**
     * On show controls.
     * 
     * @param display
     *          the display
     */
    void onShowControls(boolean display);

    /**
     * On hide controls.
     */
    void onHideControls();

  }

  
  /**
   * The listener interface for receiving onReady events.
   * It is registered with {@link LaolaVideoSurface#setOnReadyListener(OnReadyListener)}.
   */
  public interface OnReadyListener 
  {
    
    /**
     * On ready.
     */
    void onReady();
  }
  
  /**
   * Instantiates a new laola video surface.
   * 
   * @param inContext
   *          the in context
   */
  public LaolaVideoSurface(Context inContext)
  {
    super(inContext);

  }

  /**
   * Instantiates a new laola video surface.
   * 
   * @param inContext
   *          the in context
   * @param inAttrs
   *          the in attrs
   */
  public LaolaVideoSurface(Context inContext, AttributeSet inAttrs)
  {
    super(inContext, inAttrs);
  }

  /**
   * Instantiates a new laola video surface.
   * 
   * @param inContext
   *          the in context
   * @param inAttrs
   *          the in attrs
   * @param inDefStyle
   *          the in def style
   */
  public LaolaVideoSurface(Context inContext, AttributeSet inAttrs, int inDefStyle)
  {
    super(inContext, inAttrs, inDefStyle);
  }

  /**
   * Sets the m media listener.
   * 
   * @param list
   *          the new m media listener
   */
  public void setMediaListener(MediaListener list)
  {
    mMediaListener = list;
  }

  /**
   * Sets the m on ready listener.
   * 
   * @param list
   *          the new m on ready listener
   */
  public void setOnReadyListener(OnReadyListener list)
  {
    mOnReadyListener = list;
  }
  
  /**
   * Checks if is paused.
   * 
   * @return true, if is paused
   */
  public boolean isPaused()
  {
    return paused;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.SurfaceView#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      gestureListener.onSingleTapUp(event);
    }

    return true;
  }

  /**
   * Stop.
   */
  public void stop()
  {
    if (player != null)
    {
      paused = true;
      player.stop();
      player.reset();
    }
  }

  /**
   * Pause.
   */
  public void pause()
  {
    if (player != null && player.isPlaying())
    {
      paused = true;
      player.pause();
    }
  }

  /**
   * Inits the.
   */
  public void init()
  {
    holder = getHolder();
    holder.addCallback(this);
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /**
   * Resume.
   */
  public void resume()
  {
    if (player != null && !player.isPlaying())
    {
      requestFocus();
      player.start();
      // after resume show controls...
      if (mMediaListener != null) mMediaListener.onShowControls(false);
      postDelayed(onEverySecond, 1000);
      paused = false;
    }
  }

  /**
   * Seek.
   * 
   * @param position
   *          the position
   */
  public void seek(long position)
  {
    if (player != null)
    {
      player.seekTo((int) position);
    }
  }

  /**
   * Creates the player for the given url in a background thread.
   * 
   * @param url
   *          the video url
   */
  public void playVideo(final String url)
  {
    // the old player is released here, on the UI thread whose progress loop reads it
    if (player != null)
    {
      player.release();
      player = null;
    }
    Thread uiT = new Thread()
                 {

      /*
       * (non-Javadoc)
       * 
       *
       * @see java.lang.Thread#run()
       */
      @Override
      public void run()
      {
        try
        {

          player = MediaPlayer.create(getContext(), Uri.parse(url), holder);
          player.setOnPreparedListener(LaolaVideoSurface.this);
          player.setScreenOnWhilePlaying(true);
          player.setOnCompletionListener(LaolaVideoSurface.this);
          player.setOnErrorListener(LaolaVideoSurface.this);

          if (player != null)
          {
            prepared.sendEmptyMessage(0);
          }
          else if (mMediaListener != null)
          {
            mMediaListener.onError();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();

          if (mMediaListener != null)
          {
            mMediaListener.onError();
          }
        }

        super.run();
      }

      };
      uiT.start();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.media.MediaPlayer.OnBufferingUpdateListener#onBufferingUpdate(android.media.MediaPlayer, int)
   */
  @Override
  public void onBufferingUpdate(MediaPlayer inMp, int inPercent)
  {
    if (mMediaListener != null)
    {
      mMediaListener.onBufferFinished(inPercent);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
   */
  @Override
  public void surfaceChanged(SurfaceHolder inHolder, int inFormat, int inWidth, int inHeight)
  {

  }
  
  /*
   * (non-Javadoc)
   * 
   * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
   */
  @Override
  public void surfaceCreated(SurfaceHolder inHolder)
  {
    if (mOnReadyListener != null) mOnReadyListener.onReady();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder inHolder)
  {
    if (player != null)
    {
      try
      {
        player.stop();
        player.release();
      }
      catch (IllegalStateException e)
      {
      }
      player = null;
    }

    paused = true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  @Override
  public void onCompletion(MediaPlayer mp)
  {
    if (mMediaListener != null)
    {
      mMediaListener.onEnd();
    }
  }

  /**
   * The Class PrepareHandler.
   */
  private class PrepareHandler extends Handler
  {

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg)
    {
      // the surface may have been destroyed, and its player released, since the message was sent
      if (player != null) LaolaVideoSurface.this.onPrepared(player);
      super.handleMessage(msg);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
   */
  @Override
  public void onPrepared(MediaPlayer inMp)
  {
    // get the videos dimensions
    player = inMp;
    width = player.getVideoWidth();
    height = player.getVideoHeight();

    // only proceed if we have real dimensions
    if (width != 0 && height != 0)
    {

      // define our own last touche action time
      lastActionTime = SystemClock.elapsedRealtime();

      if (mMediaListener != null)
      {
        mMediaListener.onStart(player.getDuration());
      }

      holder.setFixedSize(width, height);
      resume();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
   */
  @Override
  public boolean onError(MediaPlayer inMp, int inWhat, int inExtra)
  {
    if (mMediaListener != null)
    {
      mMediaListener.onError();
    }
    
    return true;
  }

}
