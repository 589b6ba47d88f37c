/*
 * Collects RxJava 2 disposables so a screen can dispose all of them with one call.
 */
package com.base.ib.rxLifecycleHelper;

public class DisposableManager
{
  private io.reactivex.internal.disposables.ListCompositeDisposable subscriptions;

  public DisposableManager()
  {
    this.subscriptions = new io.reactivex.internal.disposables.ListCompositeDisposable();
  }

  public void addDisposable(io.reactivex.disposables.Disposable disposable) {
    // Null or already disposed items are skipped; after disposeAll, the composite disposes
    // anything added to it straight away.
    if ((disposable != null) && (!disposable.isDisposed()))
      this.subscriptions.add(disposable);
  }

  public void disposeAll()
  {
    if (!this.subscriptions.isDisposed())
      this.subscriptions.dispose();
  }
}
