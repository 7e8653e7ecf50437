package at.cyvovio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import at.cyvovio.settings.LaolaDataSettings;

/**
 * The Class LaolaLoadingReceiver.
 */
public class LaolaLoadingReceiver extends BroadcastReceiver 
{

  /** The Constant LOAD_STARTED. */
  private static final int LOAD_STARTED = 1;
  
  /** The Constant LOAD_LOADING. */
  private static final int LOAD_LOADING = 2;
  
  /** The Constant LOAD_STOPPED. */
  private static final int LOAD_STOPPED = 3;
  
  /** The Constant LOAD_IDLE. */
  private static final int LOAD_IDLE = 4;
  
  /** The current state. */
  private int currentState = LOAD_IDLE;
  
  /** The instance. */
  private static LaolaLoadingReceiver instance = null;
  
  /** The state change handler. */
  private Handler stateChangeHandler = new Handler()
                                       {
    
    /** The state loading count. */
    private int stateLoadingCount = 0;

    /*
     * (non-Javadoc)
     * 
     *
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) 
    {
      super.handleMessage(msg);
      if (msg.what == 0)
      {
        try
        {
          if (currentState == LOAD_STARTED && list != null)
          {
            currentState = LOAD_LOADING;
          }
          else
          if (currentState == LOAD_STOPPED && list != null)
          {
            // fire on loading ended...
            list.onLoadEnded();
            currentState = LOAD_IDLE;
          }
        }
        catch (Exception e)
        {}
      }
      else
      if (msg.what == 1)
      {
        // loading timed out
        removeMessages(0);
        removeMessages(1);
        try
        {
          // fire on loading ended...
          list.onLoadEnded();
          currentState = LOAD_IDLE;
        }
        catch (final Exception e)
        {}
      }
    }
  };
  
  /** The list. */
  private LoadingListener   list;

  /**
   * Sets the current state.
   * 
   * @param currentState
   *          the new current state
   */
  public void setCurrentState(int currentState) 
  {
    this.currentState = currentState;
  }

  /**
   * Sets the list.
   * 
   * @param list
   *          the new list
   */
  public void setList(LoadingListener list) 
  {
    this.list = list;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive(Context ctx, Intent intent) 
  {
    if (LaolaDataSettings.ACTIONS.LOADING_STARTED.equals(intent.getAction()))
    {
      if (currentState == LOAD_IDLE)
      {
      setCurrentState(LOAD_LOADING);
        // fire on loading started...
        try 
        {
          if (list != null) list.onLoadStarted();
        } 
        catch (Exception e) 
        {}

          stateChangeHandler.sendEmptyMessageDelayed(1, LaolaDataSettings.LOADING_TIMEOUT);
          checkCurrentState();
      }
    }
    else
    if (LaolaDataSettings.ACTIONS.LOADING_ENDED.equals(intent.getAction()))
    {
      if (currentState == LOAD_LOADING)
      {
        setCurrentState(LOAD_STOPPED);
      }

      stateChangeHandler.removeMessages(1);
      checkCurrentState();
    }
  }

  /**
   * Check the current state of the loading...
   */
  private void checkCurrentState() 
  {
    stateChangeHandler.removeMessages(0);
    stateChangeHandler.sendEmptyMessageDelayed(0, 300L);
  }
  
  
  /**
   * The listener interface for receiving loading events.
   * It is registered with {@link LaolaLoadingReceiver#registerReceiver(Context, LoadingListener)}.
   */
  public interface LoadingListener 
  {

    /**
     * On load started.
     */
    void onLoadStarted();
    
    /**
     * On load ended.
     */
    void onLoadEnded();
    
  }

  /**
   * Register receiver.
   * 
   * @param ctx
   *          the ctx
   * @param list
   *          the list
   */
  public static final void registerReceiver(final Context ctx, final LoadingListener list) 
  {
    final IntentFilter fil = new IntentFilter();
    fil.addAction(LaolaDataSettings.ACTIONS.LOADING_STARTED);
    fil.addAction(LaolaDataSettings.ACTIONS.LOADING_ENDED);

    try 
    {
      if (instance == null)
      {
        instance = new LaolaLoadingReceiver();
      }
      ctx.registerReceiver(instance, fil);
      instance.setList(list);
    } 
    catch (final Exception e) 
    {}
  }
  
  /**
   * Unregister receiver.
   * 
   * @param ctx
   *          the ctx
   */
  public static final void unregisterReceiver(final Context ctx) 
  {
    try 
    {
      if (instance != null)
      {
        ctx.unregisterReceiver(instance);
        instance.setList(null);
        instance = null;
      }
    } 
    catch (final Exception e) 
    {}
  }
}
