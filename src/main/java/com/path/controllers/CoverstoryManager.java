/*
 * Batches played-coverstory records and reports them to the server, and also updates a user's
 * new-story flag and logs view analytics. addPlayed appends a record under a lock on pendingPlayed
 * and calls flushPlayed once five or more are pending. flushPlayed drains the buffer on the
 * computation scheduler and sends the drained copy through PathApiClient on the io scheduler. It
 * counts unfinished flushes in activeFlushes so isFlushing can report them. The one singleton
 * instance shares this buffer across all callers.
 */
package com.path.controllers;

import com.path.PathApiClient;
import com.path.base.App;
import com.path.base.events.user.UpdatedUserEvent;
import com.path.base.events.user.UserEvent;
import com.path.common.util.Logger;
import com.path.model.UserModel;
import com.path.retry.ErrorRetry;
import com.path.server.path.model2.Coverstory;
import com.path.server.path.model2.CoverstoryPlayedInfo;
import com.path.server.path.model2.User;
import com.path.util.AttrMap;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CoverstoryManager {
  private static final CoverstoryManager instance = new CoverstoryManager();
  public static CoverstoryManager getInstance() { return instance; }
  /**
   * Buffer of records not yet sent; addPlayed and drainPlayed both guard it with its own monitor.
   */
  final ArrayList<CoverstoryPlayedInfo> pendingPlayed = new ArrayList<CoverstoryPlayedInfo>(10);
  private CoverstoryManager() {
  }

  private Disposable disposable;
  /**
   * Incremented when a flush starts and decremented in doFinally, so it stays positive while any
   * flush has not finished.
   */
  private final AtomicInteger activeFlushes = new AtomicInteger();

  public void setHasNewStory(User user, boolean isNew) {
    user.hasNewStory = isNew;
    UserModel.getInstance().save(user);
    EventBus.getDefault().post((new UpdatedUserEvent(user, UserEvent.Type.CoverstoryStatusChanged, true)));
  }


  public void addPlayed(Coverstory coverstory) {
    // Null, local, own and notice stories are dropped without being buffered.
    if (coverstory==null || coverstory.isLocal() || coverstory.isMine() || coverstory.isNotice) return;
    synchronized (pendingPlayed) {
      pendingPlayed.add(CoverstoryPlayedInfo.from(coverstory));
    }
    // Example: the fifth buffered record makes the size 5 and starts a flush that sends all five.
    if (pendingPlayed.size() >= 5) {
      flushPlayed();
    }
  }

  public void flushPlayed() {
    if (pendingPlayed.size()>0) {
      activeFlushes.incrementAndGet();
      // The copy-and-clear runs on the computation scheduler and the network call on the io
      // scheduler. Errors go to ErrorRetry.logError, and doFinally releases the counter on
      // completion, error or disposal.
      disposable = Observable
          .fromCallable(CoverstoryManager.this::drainPlayed)
          .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
          .observeOn(io.reactivex.schedulers.Schedulers.io())
          .doFinally(CoverstoryManager.this::clearDisposable)
          .subscribe(CoverstoryManager::reportPlayed, ErrorRetry.logError);
    }
  }

  /**
   * Returns a snapshot and empties the buffer in one locked step, so a record added concurrently
   * lands in this batch or stays for the next.
   */
  private ArrayList drainPlayed() {
    synchronized (pendingPlayed) {
      ArrayList list = new ArrayList(pendingPlayed);
      pendingPlayed.clear();
      return list;
    }
  }

  private void clearDisposable() {
    activeFlushes.decrementAndGet();
    disposable = null;
  }

  private static void reportPlayed(ArrayList played) {
    // An empty snapshot sends nothing; this happens when another flush drained the buffer first.
    if (played == null || played.size()<=0) return;
    // API failures are logged and swallowed, so the drained records are not put back in the
    // buffer.
    try {
      Logger.debug("# coverstory played add %s", PathApiClient.getInstance().addCoverstoryPlayed(played).status);
    } catch (Throwable e) {
      Logger.error(e, "# coverstory played add exception");
    }
  }

  /**
   * True from the start of a flush until the completion callbacks of all started flushes have run.
   */
  public boolean isFlushing() {
    return activeFlushes.get() > 0;
  }

  public void trackView(Coverstory story, long duration, String trigger) {
    if (story==null) return;
    AttrMap attrs = new AttrMap(3);
    attrs.setAttribute("location", trigger);
    attrs.setAttribute("owner", story.isMine()?"mine":"others");
    // Divides by 1000 and rounds half up, so 2500 becomes 3 and 1499 becomes 1.
    attrs.setAttribute("duration", Math.round(duration/1000d));
    App.coordinator.trackEvent("coverstory_view", attrs);
  }
}
