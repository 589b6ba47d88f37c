/*
 * Hooks page-duration reporting and overridable lifecycle hooks onto an RxActivity's lifecycle
 * stream. The page name is read from getPageName when the object is built. bindLifecycle opens two
 * subscriptions to the activity's lifecycle(): one reports RESUME and PAUSE to PageTrackManager
 * and the statistics facade, and the other routes each event to the matching empty onX hook that
 * subclasses override. Each further call to bindLifecycle adds two more subscriptions, doubling
 * every report.
 */
package com.base.ib.rxHelper;

import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;

import rx.functions.Action1;

public abstract class PageTracker
{
  private RxActivity activity;
  private String pageName = "";
  private boolean tracking = true;

  public PageTracker(RxActivity activity)
  {
    this.pageName = getPageName();
    this.activity = activity;
  }

  public abstract String getPageName();

  public void bindLifecycle()
  {
    if (this.tracking) {
      trackPageDuration(activity);
    }
    dispatchLifecycleEvents(activity);
  }

  public void onCreated()
  {
  }

  public void onStarted()
  {
  }

  public void onResumed()
  {
  }

  public void onRestarted()
  {
  }

  public void onStopped()
  {
  }

  public void onDestroyed()
  {
  }

  /**
   * On PAUSE it reports the page with true, logs the activity's start and end times, then reports
   * it with false, in that order; RESUME sends only the true report.
   */
  private void trackPageDuration(final RxActivity activity)
  {
    activity.lifecycle().subscribe(new Action1() {
      @Override
      public void call(Object event) {
        handleEvent((ActivityEvent) event);
      }

      protected void handleEvent(ActivityEvent event) {
        if (event.equals(ActivityEvent.RESUME)) {
          PageTrackManager.getInstance().track(true, PageTracker.this.pageName, "");
        } else if (event.equals(ActivityEvent.PAUSE)) {
          PageTrackManager.getInstance().track(true, PageTracker.this.pageName, "");
          StatistFacade.logEvent(activity.starttime, activity.endtime);
          PageTrackManager.getInstance().track(false, PageTracker.this.pageName, "");
        }
      }
    });
  }

  /**
   * PAUSE has no hook and is ignored here. Because the stream is backed by a BehaviorSubject, the
   * latest event already emitted, such as CREATE, is delivered on subscription and fires its hook
   * at once.
   */
  private void dispatchLifecycleEvents(RxActivity activity)
  {
    activity.lifecycle().subscribe(new Action1()
    {
      @Override
      public void call(Object event) {
        handleEvent((ActivityEvent) event);
      }

      protected void handleEvent(ActivityEvent event) {
        if (event.equals(ActivityEvent.CREATE))
          PageTracker.this.onCreated();
        else if (event.equals(ActivityEvent.RESUME))
          PageTracker.this.onResumed();
        else if (event.equals(ActivityEvent.START))
          PageTracker.this.onStarted();
        else if (event.equals(ActivityEvent.STOP))
          PageTracker.this.onStopped();
        else if (event.equals(ActivityEvent.RESTART))
          PageTracker.this.onRestarted();
        else if (event.equals(ActivityEvent.DESTROY))
          PageTracker.this.onDestroyed();
      }
    });
  }
}
