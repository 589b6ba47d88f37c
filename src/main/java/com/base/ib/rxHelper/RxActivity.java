/*
 * Republishes the activity's lifecycle callbacks as ActivityEvent values through a
 * BehaviorSubject, so RxJava streams can be handed to RxLifecycle and ended at a chosen event.
 * CREATE, START and RESUME are emitted after the superclass callback. PAUSE, STOP, DESTROY and
 * RESTART are emitted before it, so subscribers see them before the superclass handles the call.
 */
package com.base.ib.rxHelper;

import android.os.Bundle;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RxActivity extends SwipeBackActivity
{
  /**
   * Keeps only the latest event and replays it to each new subscriber, so a subscriber added after
   * onResume still learns of RESUME.
   */
  private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  public final Observable<ActivityEvent> lifecycle()
  {
    // asObservable hides the subject, so subscribers cannot push events of their own.
    return this.lifecycleSubject.asObservable();
  }

  public final <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event)
  {
    return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
  }

  public final <T> Observable.Transformer<T, T> bindToLifecycle()
  {
    return RxLifecycle.bindActivity(this.lifecycleSubject);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    this.lifecycleSubject.onNext(ActivityEvent.START);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @Override
  protected void onPause()
  {
    this.lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    this.lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    this.lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  protected void onRestart()
  {
    this.lifecycleSubject.onNext(ActivityEvent.RESTART);
    super.onRestart();
  }
}
