package com.base.ib.rxLifecycleHelper;

public class DisposableManager
{
  private io.reactivex.internal.disposables.b subscriptions;

  public DisposableManager()
  {
    this.subscriptions = new io.reactivex.internal.disposables.b();
  }

  /**
   * Null and already-disposed disposables are never added.
   */
  public void addDisposable(io.reactivex.disposables.b disposable) {
    if ((disposable != null) && (!disposable.isDisposed()))
      this.subscriptions.a(disposable);
  }

  /**
   * Does nothing once the container reports itself disposed.
   */
  public void disposeAll()
  {
    if (!this.subscriptions.isDisposed())
      this.subscriptions.a();
  }
}
