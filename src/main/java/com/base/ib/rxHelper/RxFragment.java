/*
 * Republishes the fragment's lifecycle callbacks as FragmentEvent values through a
 * BehaviorSubject, for RxLifecycle to end streams at a chosen event. ATTACH, CREATE, CREATE_VIEW,
 * START and RESUME are emitted after the superclass callback. PAUSE, STOP, DESTROY_VIEW, DESTROY
 * and DETACH are emitted before it, so subscribers see each tear-down event before the superclass
 * handles the call.
 */
package com.base.ib.rxHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RxFragment extends BaseFragment
{
  /**
   * Holds only the latest event and replays it to each new subscriber; lifecycle() exposes it
   * read-only.
   */
  private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

  public final Observable<FragmentEvent> lifecycle() {
    return this.lifecycleSubject.asObservable();
  }

  public final <T> Observable.Transformer<T, T> bindUntilEvent(FragmentEvent event) {
    return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
  }

  public final <T> Observable.Transformer<T, T> bindToLifecycle() {
    return RxLifecycle.bindFragment(this.lifecycleSubject);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // CREATE_VIEW is sent from onViewCreated, so it arrives once the view already exists.
    this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    this.lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    this.lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onPause()
  {
    this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop()
  {
    this.lifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView()
  {
    // DESTROY_VIEW is its own event, so streams can end with the view while the fragment itself
    // lives on until DESTROY.
    this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach()
  {
    this.lifecycleSubject.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }
}
