/*
 * Collects content requests as worker tasks in a priority queue and dispatches them in batches: a
 * one-shot timer run, scheduled FETCH_INTERVALS after a request, first folds duplicate requests
 * into an earlier queued task and then submits each task to a parse or image thread pool. Data
 * requests wait behind a config parse of the feed URI, so the timer is started only by image
 * requests or once that parse is done. Workers report back through ContentReady and
 * ContentFailure, which notify every merged request's listener. A loading count of data requests
 * in flight drives broadcasts of loading start and end. The thread pools are static, created on
 * first use and shared by all instances.
 */
package at.cyvovio.data.dataio.contentretriever;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.data.error.LaolaDataError;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Queues content interests, merges duplicates and dispatches them to worker tasks
 */
public class LaolaInterestManager implements ILaolaInterestWorkerListener {

  public static final int IMAGE_TYPE = 0;
  public static final int PARSE_TYPE = 1;
  public static final int CONFIG_TYPE = 2;
  private static Executor parse_executor = null;
  private static Executor image_executor = null;
  private static Executor io_executor = null;
  private Context ctx = null;
  /**
   * True from scheduling a FetchTimer until its run finishes; while true, startFetchTimer
   * schedules nothing, so requests arriving in that window join the same batch.
   */
  private Boolean fetcher_running = false;
  /**
   * Holds tasks not yet dispatched; the element type must be Comparable since no comparator is
   * given, and the queue's iterator does not follow priority order.
   */
  private PriorityBlockingQueue<LaolaInterestWorkerTask> interestQueue = new PriorityBlockingQueue<LaolaInterestWorkerTask>();
  protected Timer notifyTimer = null;
  /**
   * Number of data (non-image) interests dispatched and not yet reported back; image interests are
   * never counted.
   */
  private int loadingCount = 0;
  private FetchTimer fetcher = null;
  /**
   * Gates when data tasks may be dispatched; see PARSER_STATE for the transitions.
   */
  private PARSER_STATE uriParserState = PARSER_STATE.NOT_PARSED;

  public LaolaInterestManager(Context ctx) {
    this.ctx = ctx;
  }

  /**
   * Created on first use; every fetch run of this instance is scheduled on this one Timer thread.
   */
  public Timer getTimer() {
    if (notifyTimer == null) {
      notifyTimer = new Timer();
    }
    return notifyTimer;
  }

  /**
   * Fixed pool of MAXDATAWORKERS threads from ParseThreadFactory, built on the first call and
   * reused by every instance afterwards.
   */
  public static Executor getExecutor() {
    if (parse_executor == null) {
      try {
		  parse_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS, new ParseThreadFactory());
      } catch(NoSuchFieldError e) {
          parse_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS, new ParseThreadFactory());
      }
    }
    return parse_executor;
  }

  public static Executor getImageExecutor() {
    if (image_executor == null) {
        try {
          image_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS_IMAGE, new ImageThreadFactory());
        } catch(NoSuchFieldError e) {
            image_executor = Executors.newFixedThreadPool(LaolaDataSettings.MAXDATAWORKERS_IMAGE, new ImageThreadFactory());
        }
    }
    return image_executor;
  }
  /**
   * A single thread, so tasks submitted here run one at a time in submission order.
   */
  public static Executor getIOExecutor() {
    if (io_executor == null) {
        try {
          io_executor = Executors.newSingleThreadExecutor(new IOThreadFactory());
        } catch(NoSuchFieldError e) {
            io_executor = Executors.newSingleThreadExecutor(new IOThreadFactory());
        }
    }
    return io_executor;
  }

  /**
   * Falls back to execute() when executeOnExecutor is missing at runtime. Returns false only when
   * the pool rejects the task, so the caller can keep it queued; an IllegalStateException from a
   * task already started is not caught here.
   */
  public static boolean executeAsyncTaskOnExecutor(AsyncTask task, Object[] params) {
    try {
      try {
        task.executeOnExecutor(getExecutor(), params);
      } catch(NoSuchMethodError e) {
        task.execute(params);
      }
    }
    catch (RejectedExecutionException e) {
        return false;
    }
    return true;
  }
  public static boolean executeAsyncTaskOnExecutor(Executor ex, AsyncTask task, Object[] params) {
    try {
      try {
        task.executeOnExecutor(ex, params);
      } catch(NoSuchMethodError e) {
        task.execute(params);
      }
    }
    catch (RejectedExecutionException e) {
        return false;
    }
    return true;
  }
  /**
   * Parse threads get maximum priority, while image and IO threads get minimum priority, so data
   * work is favoured over image loading.
   */
  private static final class ParseThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
      Thread thr = new Thread(r);
      thr.setName("PARSE_THREAD");
      Log.d("LaolaInterestManager.java", "newThread: parse");
      thr.setPriority(Thread.MAX_PRIORITY);
      return thr;
    }
  }
  private static final class IOThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
      Thread thr = new Thread(r);
      thr.setName("IO_THREAD");
      Log.d("LaolaInterestManager.java", "newThread: image");
      thr.setPriority(Thread.MIN_PRIORITY);
      return thr;
    }
  }

  private static final class ImageThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
      Thread thr = new Thread(r);
      thr.setName("IMAGE_THREAD");
      Log.d("LaolaInterestManager.java", "newThread: image");
      thr.setPriority(Thread.MIN_PRIORITY);
      return thr;
    }
  }

  /**
   * On the first request seen while NOT_PARSED, either starts the config parse and records its
   * time when the config URIs are absent, or marks parsing done when they are already present. The
   * request is then queued either way.
   */
  public void handleInterest(LaolaContentInterest interest) {
    LaolaApplication app = (LaolaApplication) interest.getAppContext();
    LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
    synchronized (uriParserState) {
      if (uriParserState == PARSER_STATE.NOT_PARSED && interest instanceof LaolaContentInterest) {

        Log.d("LaolaInterestManager.java", "handleInterest: check for uri parsing");
        if (prov.uriConfigFilled() == false) {
          doConfig(interest, app);
          LaolaSharedSettings.setConfigLastDone(app.getApplicationContext(), System.currentTimeMillis());
        } else {
          if (uriParserState != PARSER_STATE.IS_PARSING) {
            uriParserState = PARSER_STATE.DONE_PARSING;
          }
        }
      }
    }
    LaolaInterestWorkerTask interestTask = new LaolaInterestWorkerTask(interest, this);
    execute(interest, interestTask);
  }

  /**
   * A data request queued while the state is NOT_PARSED or IS_PARSING does not start the timer; it
   * waits for the config parse's dataContentReady, or for any image request, to start it.
   */
  public void execute(LaolaContentInterest interest, LaolaInterestWorkerTask interestTask) {
    synchronized (interestQueue) {
      interestQueue.put(interestTask);
    }
    //start fetchtimer!
    synchronized (uriParserState) {
      if (uriParserState == PARSER_STATE.DONE_PARSING || interest instanceof LaolaImageInterest) {
        startFetchTimer();
      }
    }
  }

  /**
   * Sets IS_PARSING before anything else so later requests skip the config check. The config task
   * goes straight to the parse pool rather than through the queue, so it is never merged and never
   * counted in loadingCount.
   */
  protected void doConfig(final LaolaContentInterest interest, LaolaApplication app) {
    uriParserState = PARSER_STATE.IS_PARSING;
    Log.d("CONFIG", "Thread: " + Thread.currentThread().getName() + " handleInterest: first time parse URIS");
    LaolaParseInterest uri_interest = new LaolaParseInterest(app.getApplicationContext(), Uri.parse(LaolaDataSettings.FEED_URI_IDENTIFIER), new LaolaDataWorker.ILaolaDataProcessingListener() {
      @Override
      public void dataProgress(float progress, Uri result) {
        if (interest != null && interest.getDataListener() != null) {
          interest.getDataListener().dataProgress(progress, result);
        }
      }

      @Override
      public void dataError(final LaolaError err) {
        Log.d("CONFIG", "Thread: " + Thread.currentThread().getName() + " dataError: error uri parsing");
        if (interest != null && interest.getDataListener() != null) {
          interest.getDataListener().dataError(err);
        }
        // Back to NOT_PARSED so the next handleInterest retries the config parse.
        uriParserState = PARSER_STATE.NOT_PARSED;
      }

      @Override
      public void dataContentReady(Uri result) {
        Log.d("CONFIG", "Thread: " + Thread.currentThread().getName() + " dataContentReady: uri interest");
        uriParserState = PARSER_STATE.DONE_PARSING;
        // Drains the data requests that queued up while the config was being parsed.
        startFetchTimer();
      }
    }, null);
    LaolaInterestWorkerTask thread = new LaolaInterestWorkerTask(uri_interest, this);
    try {
      thread.executeOnExecutor(getExecutor(), new String[] {""});
    } catch(NoSuchMethodError e) {
      thread.execute(new String[] {""});
    }
  }

  /**
   * Runs once per scheduling and holds the queue lock throughout, so execute and cancelInterest
   * block until the merge and dispatch passes finish.
   */
  private class FetchTimer extends TimerTask {

    @Override
    public void run() {
      //injection point in task queue
      synchronized (interestQueue) {
        Iterator<LaolaInterestWorkerTask> it = interestQueue.iterator();
        //check for merge
        while (it.hasNext()) {
          LaolaInterestWorkerTask curr = it.next();
          // True means curr's interest was appended to an earlier queued task, so curr itself is
          // dropped.
          if (checkAndMerge(curr)) {
            //merged
            it.remove();
          }
        }
        //start to process the queue
        it = interestQueue.iterator();
        while (it.hasNext()) {
          LaolaInterestWorkerTask curr = it.next();
          try {
            if (!curr.isImageInterest()) {
              // On rejection the task is left in the queue for a later run.
              if (executeAsyncTaskOnExecutor(getExecutor(), curr, new String[]{""})) {
                it.remove();
                if (curr.isImageInterest() == false) {
                  synchronized (LaolaInterestManager.this) {
                    // Evaluated before adding, so LOADING_STARTED is sent only when nothing was
                    // loading. Example: count 0, task with three merged interests: broadcast
                    // started, count becomes 3, then three ContentReady decrements bring it to 0
                    // and send LOADING_ENDED.
                    evaluateLoadingCount(true, ctx);
                    loadingCount += curr.getInterest().size();
                  }
                }
              }
            }
            else {
              if (executeAsyncTaskOnExecutor(getImageExecutor(), curr, new String[]{""})) {
                it.remove();
                if (curr.isImageInterest() == false) {
                  evaluateLoadingCount(true, ctx);
                  loadingCount += curr.getInterest().size();
                }
              }
            }
          }
          catch (IllegalStateException e) {
            // The count is raised first so that ContentFailure's decrement per interest balances
            // it, sending started then ended if nothing else is loading.
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " deleting task because of illegal state");
            if (curr.isImageInterest() == false) {
              synchronized (LaolaInterestManager.this) {
                evaluateLoadingCount(true, ctx);
                loadingCount += curr.getInterest().size();
              }
            }
            it.remove();
            ContentFailure(curr.getInterest(), e);
          }

        }

        synchronized (fetcher_running) {
          // Cleared at the end of the run so the next request schedules a fresh run.
          fetcher_running = false;
        }
      }

    }
  }

  /**
   * Schedules a single run FETCH_INTERVALS milliseconds ahead; while one is pending nothing is
   * scheduled, which batches requests.
   */
  private void startFetchTimer() {
    synchronized (fetcher_running) {
      if (!fetcher_running) {
        if (fetcher != null) {
          fetcher.cancel();
        }
        fetcher = new FetchTimer();
        getTimer().schedule(fetcher, LaolaDataSettings.FETCH_INTERVALS);
        Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " fetchtimer started!");
        fetcher_running = true;
      }
    }
  }

  /**
   * Compares newTask's first interest with the first interest of each queued task in iteration
   * order and stops with false on reaching a task equal to newTask. Only tasks ahead of it can
   * absorb it, so of duplicates A and B the earlier A keeps both. Parse requests match on equal
   * URI and element-wise equal args; image requests match on equal url and maxdim. A
   * NullPointerException, such as from a null URI, means no merge.
   */
  private boolean checkAndMerge(LaolaInterestWorkerTask newTask) {

    LaolaContentInterest merge_interest = newTask.getInterest().get(0);
    Iterator<LaolaInterestWorkerTask> it = interestQueue.iterator();
    LaolaParseInterest oldint, newint;
    LaolaImageInterest old_image_interest, interest_image_interest;
    boolean uriequal, paramsequal;
    while (it.hasNext()) {
      LaolaInterestWorkerTask oldTask = it.next();
      LaolaContentInterest old_interest = oldTask.getInterest().get(0);
      if (oldTask.equals(newTask)) {
        return false;
      }
      else if (merge_interest instanceof LaolaParseInterest && old_interest instanceof LaolaParseInterest) {
        try {
          oldint = (LaolaParseInterest) old_interest;
          newint = (LaolaParseInterest) merge_interest;

          String[] old_params = oldint.getArgs();
          String[] new_params = newint.getArgs();
          Uri old_uri = oldint.getContentUri();
          Uri new_uri = newint.getContentUri();
          uriequal = old_uri.equals(new_uri);
          if (!uriequal) {
            continue;
          }
          paramsequal = Arrays.equals(old_params, new_params);
          if (uriequal && paramsequal) {
            // One fetch then serves both; ContentReady notifies every interest in this list.
            oldTask.getInterest().add(merge_interest);
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " checkAndMerge: MERGED TWO INTERESTS! " + ((LaolaParseInterest) old_interest).getContentUri().toString());
            return true;
          }

        } catch (NullPointerException e) {
          e.printStackTrace();
          return false;
        }
      }
      else if (merge_interest instanceof LaolaImageInterest && old_interest instanceof LaolaImageInterest) {
        try {
          old_image_interest = ((LaolaImageInterest) old_interest);
          interest_image_interest = (LaolaImageInterest) merge_interest;
          if (old_image_interest.getUrl().equals(interest_image_interest.getUrl()) && old_image_interest.getMaxdim() == interest_image_interest.getMaxdim()) {
            oldTask.getInterest().add(merge_interest);
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " checkAndMerge: MERGED TWO INTERESTS! " + ((LaolaImageInterest) old_interest).getUrl());
            return true;
          }
        } catch (NullPointerException e) {
          e.printStackTrace();
          return false;
        }
      }
    }
    return false;
  }

  /**
   * A null interest or null URI empties the whole queue, image tasks included; otherwise it
   * removes queued tasks whose first interest is a parse request for the same URI, along with any
   * interests merged into them. Tasks already dispatched are unaffected.
   */
  public void cancelInterest(LaolaParseInterest interest) {
    Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " cancelInterest: ");
    synchronized (interestQueue) {
      if (interest == null || interest.getContentUri() == null) {
        interestQueue.clear();
      } else {
        Iterator<LaolaInterestWorkerTask> it = interestQueue.iterator();
        while (it.hasNext()) {
          LaolaContentInterest queued = it.next().getInterest().get(0);
          if (queued instanceof LaolaParseInterest && interest.getContentUri().equals(((LaolaParseInterest) queued).getContentUri())) {
            it.remove();
          }
        }
      }
    }
  }

  /**
   * The bitmap is taken from the first interest only and handed to every image interest in the
   * list, so merged duplicates share one load. Each data interest lowers the count by one and
   * re-evaluates it.
   */
  @Override
  public void ContentReady(List<LaolaContentInterest> interest) {
    Bitmap data = null;
    int i = 0;
    for (LaolaContentInterest currint : interest) {
      if (currint instanceof LaolaImageInterest) {
        if (i == 0) {
          data = ((LaolaImageInterest) currint).getData();
        }
        currint.getImageListener().imageContentReady(data, ((LaolaImageInterest) currint).url, ((LaolaImageInterest) currint).maxdim);
      }
      else {
        currint.getDataListener().dataContentReady(((LaolaParseInterest) currint).getContentUri());
        synchronized (this) {
          loadingCount--;
          evaluateLoadingCount(false, ctx);
        }
      }
      i++;
    }
  }

  @Override
  public void ContentFailure(List<LaolaContentInterest> interest, Exception err) {
    for (LaolaContentInterest currint : interest) {
      if (currint.getDataListener() != null) {
        currint.getDataListener().dataError(err instanceof LaolaError ? (LaolaError) err : new LaolaDataError(LaolaError.INFORMAL, String.valueOf(err), ""));
        synchronized (this) {
          loadingCount--;
        }
      } else if (currint instanceof LaolaImageInterest) {
        // Image listeners have no error callback: they get a null bitmap.
        currint.getImageListener().imageContentReady(null, ((LaolaImageInterest) currint).url, ((LaolaImageInterest) currint).maxdim);
      }
    }
    synchronized (this) {
      evaluateLoadingCount(false, ctx);
    }
  }

  //counts the currently running data tasks and broadcasts loading start/end
  private void evaluateLoadingCount(boolean positive, Context ctx) {
    Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " loading count: direction: " + positive + " count:" + loadingCount);
    // positive with count 0 sends LOADING_STARTED; not positive with count at or below 0 sends
    // LOADING_ENDED and clamps the count back to 0. With a null context nothing is sent and
    // nothing is clamped.
    if (ctx != null) {
      if (loadingCount == 0 && positive == true) {
        ctx.sendBroadcast(new Intent("at.cyvovio.actions.LOADING_STARTED"));
      } else if (loadingCount <= 0 && positive == false) {
        ctx.sendBroadcast(new Intent("at.cyvovio.actions.LOADING_ENDED"));
        loadingCount = 0;
      }
    }
  }

  /**
   * NOT_PARSED moves to IS_PARSING in doConfig, then to DONE_PARSING on success or back to
   * NOT_PARSED on error. It moves from NOT_PARSED straight to DONE_PARSING when the config is
   * already filled.
   */
  private enum PARSER_STATE {
    DONE_PARSING, IS_PARSING, NOT_PARSED
  }
}
