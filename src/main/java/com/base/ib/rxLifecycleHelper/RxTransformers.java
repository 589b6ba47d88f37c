/*
 * Builds the RxJava 1 transformers that screens compose onto requests. They run work on the io
 * scheduler, observe on the main thread, end the stream with an RxActivity's or RxFragment's
 * lifecycle, turn errors into empty MapBeans, and hide system-upgrade responses behind the content
 * layout's error layer. Larger transformers are made by chaining smaller ones:
 * applyLayoutTransformer replaces errors, then applies bindUntilDestroy (lifecycle end plus
 * threads), then interceptSystemUpgrade. Each anonymous raw Transformer or Func1 casts the Object
 * it receives and forwards it to a typed method. The public names after interceptSystemUpgrade
 * only delegate.
 */
package com.base.ib.rxLifecycleHelper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.LayoutStateHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.base.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class RxTransformers
{
  /**
   * A single instance is shared by all callers; since it only changes schedulers and never items,
   * returning it as any Transformer<T,T> keeps the items' type.
   */
  static final Observable.Transformer ioToMain = new Observable.Transformer()
  {
    @Override
    public Object call(Object observable) {
      return ((Observable)observable).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
  };

  public static <T> Observable.Transformer<T,T> ioToMainTransformer()
  {
    return ioToMain;
  }

  /**
   * Chooses by the target's runtime type each time it is applied. An RxActivity composes its
   * bindUntilEvent(DESTROY), an RxFragment composes its own DESTROY event, and anything else,
   * including null or a plain Activity, gets only the thread switch; the lifecycle bind always
   * comes before the thread switch.
   */
  public static <T,E> Observable.Transformer<T,T> bindUntilDestroy(final E target)
  {
    return new Observable.Transformer()
    {
      @Override
      public Object call(Object observable) {
        return transform((Observable)observable);
      }

      public Observable<T> transform(Observable<T> tObservable) {
        if ((target instanceof RxActivity))
          return tObservable.compose(((RxActivity)target).bindUntilEvent(ActivityEvent.DESTROY)).compose(RxTransformers.ioToMainTransformer());
        if ((target instanceof RxFragment))
        {
          return tObservable.compose(((RxFragment)target).bindUntilEvent(FragmentEvent.DESTROY)).compose(RxTransformers.ioToMainTransformer());
        }
        return tObservable.compose(RxTransformers.ioToMainTransformer());
      }
    };
  }

  /**
   * Any upstream error is printed and replaced by a new empty MapBean, so subscribers get that
   * bean and then completion instead of onError. The target must be an Activity or a support
   * Fragment: any other non-null object fails the Fragment cast with ClassCastException when the
   * transformer is applied.
   */
  public static <T> Observable.Transformer<MapBean, MapBean> commonTransformer(final T target)
  {
    return new Observable.Transformer()
    {
      @Override
      public Object call(Object observable) {
        return transform((Observable)observable);
      }

      public Observable<MapBean> transform(Observable<MapBean> mapBeanObservable) {
        if ((target instanceof Activity)) {
          return mapBeanObservable.onErrorReturn(new Func1()
          {
            @Override
            public Object call(Object throwable) {
              return call((Throwable) throwable);
            }

            public MapBean call(Throwable throwable) {
              throwable.printStackTrace();
              return new MapBean();
            }
          })
          .compose(RxTransformers.bindUntilDestroy((Activity)target));
        }
        // A null target reaches this branch, passes the Fragment cast, and gets only the thread
        // switch from bindUntilDestroy.
        return mapBeanObservable.onErrorReturn(new Func1()
        {
          @Override
          public Object call(Object throwable) {
            return call((Throwable) throwable);
          }

          public MapBean call(Throwable throwable) {
            throwable.printStackTrace();
            return new MapBean();
          }
        })
        .compose(RxTransformers.bindUntilDestroy((Fragment)target));
      }
    };
  }

  /**
   * Same as commonTransformer, with the system-upgrade check composed after bindUntilDestroy.
   * The type argument, where a caller writes one, names the stream's items (MapBean).
   */
  public static <T> Observable.Transformer<MapBean, MapBean> applyLayoutTransformer(final ContentLayout layoutGroup, final Object target)
  {
    return new Observable.Transformer()
    {
      @Override
      public Object call(Object observable) {
        return transform((Observable)observable);
      }

      // The upgrade filter is composed after bindUntilDestroy's observeOn, so its view changes run
      // on the main thread; a bean that replaced an error also passes through it.
      public Observable<MapBean> transform(Observable<MapBean> mapBeanObservable) {
        if ((target instanceof Activity)) {
          return mapBeanObservable.onErrorReturn(new Func1()
          {
            @Override
            public Object call(Object throwable) {
              return call((Throwable) throwable);
            }

            public MapBean call(Throwable throwable) {
              throwable.printStackTrace();
              return new MapBean();
            }
          })
          .compose(RxTransformers.bindUntilDestroy((Activity)target)).compose(RxTransformers.interceptSystemUpgrade(layoutGroup));
        }
        return mapBeanObservable.onErrorReturn(new Func1()
        {
          @Override
          public Object call(Object throwable) {
            return call((Throwable) throwable);
          }

          public MapBean call(Throwable throwable) {
            throwable.printStackTrace();
            return new MapBean();
          }
        })
        .compose(RxTransformers.bindUntilDestroy((Fragment)target)).compose(RxTransformers.interceptSystemUpgrade(layoutGroup));
      }
    };
  }

  /**
   * Returns a filter only, so items that pass are unchanged; a dropped item produces no onNext,
   * and the subscriber learns of it only through the layout.
   */
  public static <E extends ContentLayout> Observable.Transformer<MapBean, MapBean> interceptSystemUpgrade(final E contentLayout)
  {
    return new Observable.Transformer()
    {
      @Override
      public Object call(Object observable) {
        return transform((Observable)observable);
      }

      public Observable<MapBean> transform(Observable<MapBean> mapBeanObservable) {
        return mapBeanObservable.filter(new Func1()
        {
          @Override
          public Object call(Object mapBean) {
            return call((MapBean) mapBean);
          }

          // On code 3006 the error layer shows the system-upgrade notice and false is returned
          public Boolean call(MapBean mapBean) {
            int upgrade = 0;

            // resolveLayerCode gives 1 only for httpCode 200, whatever the network state. For
            // example, httpCode 200 with code "3006" under one of the two listed package names is
            // swallowed, while httpCode 500 with code "3006" passes through untouched.
            if ((LayoutStateHelper.resolveLayerCode(AppEngine.getApplication(), mapBean.getHttpCode()) == 1) && ("3006".equals(mapBean.getCode())) && ((AppEngine.getApplication().getPackageName().equals("com.pelvolin.ui")) || (AppEngine.getApplication().getPackageName().equals("com.ixrevia.jiukuaiyou.ui"))) && (contentLayout != null))
            {
              // The layer's views are filled before the layout switches to it; a missing TextView
              // or ImageView is skipped, but the layer view itself must exist.
              View emptyView = contentLayout.getLayerView(3);
              TextView errorText = (TextView)emptyView.findViewById(R.id.errorText);
              TextView errorTextdes = (TextView)emptyView.findViewById(R.id.errorTextdes);
              ImageView errorImage = (ImageView)emptyView.findViewById(R.id.errorImage);
              if (errorText != null) {
                errorText.setText(R.string.system_upgrade_notice);
              }
              if (errorTextdes != null) {
                errorTextdes.setText(mapBean.getMsg());
              }
              if (errorImage != null) {
                // The image source is the bean's "KEY_IMG_ICON" value, with the upgrade drawable
                // given for both fallback slots.
                GlideImageManager.getInstance().loadImageSized(errorImage.getContext(), mapBean.getString("KEY_IMG_ICON"), R.drawable.ic_empty_system_upgrade, R.drawable.ic_empty_system_upgrade, errorImage);
              }

              contentLayout.setViewLayer(3);
              upgrade = 1;
            }
            // upgrade stays 0 unless the notice was shown, so every other item passes the filter.
            return Boolean.valueOf(upgrade == 0);
          }
        });
      }
    };
  }

  // The forms below are the names the screens use.

  /**
   * Ends with the target's destruction (RxActivity or RxFragment) and delivers on the main
   * thread; any other target only gets the threads.
   */
  public static <T> Observable.Transformer<T, T> bindToLifecycle(Object target)
  {
    // The explicit type arguments bind E to Object, so any object may be passed and the runtime
    // type checks in bindUntilDestroy decide the result.
    return RxTransformers.<T, Object>bindUntilDestroy(target);
  }

  /**
   * Identical to bindToLifecycle.
   */
  public static <T> Observable.Transformer<T, T> bindLifecycle(Object target)
  {
    return RxTransformers.<T, Object>bindUntilDestroy(target);
  }

  /**
   * Identical to bindToLifecycle; a plain Activity that is not an RxActivity gets only the thread
   * switch.
   */
  public static <T> Observable.Transformer<T, T> bindActivity(Object target)
  {
    return RxTransformers.<T, Object>bindUntilDestroy(target);
  }

  /**
   * Identical to bindToLifecycle; a context that is not an RxActivity gets only the thread switch.
   */
  public static <T> Observable.Transformer<T, T> bindToContext(Object context)
  {
    return RxTransformers.<T, Object>bindUntilDestroy(context);
  }

  /** Ends when the target pauses (RxActivity or RxFragment). */
  public static <T> Observable.Transformer<T, T> bindUntilPause(Object target)
  {
    return bindUntil(target, ActivityEvent.PAUSE, FragmentEvent.PAUSE);
  }

  /** Ends when the target stops (RxActivity or RxFragment). */
  public static <T> Observable.Transformer<T, T> bindUntilStop(Object target)
  {
    return bindUntil(target, ActivityEvent.STOP, FragmentEvent.STOP);
  }

  /**
   * Serves both bindUntilPause and bindUntilStop. It passes the activity event to an RxActivity
   * and the fragment event to an RxFragment, so one call works for either kind of target. Other
   * targets get only the io-to-main thread switch, which is always composed after any lifecycle
   * bind. This anonymous class is typed, so call receives Observable<T> directly and needs no
   * bridge.
   */
  private static <T> Observable.Transformer<T, T> bindUntil(final Object target, final ActivityEvent activityEvent, final FragmentEvent fragmentEvent)
  {
    return new Observable.Transformer<T, T>()
    {
      @Override
      public Observable<T> call(Observable<T> tObservable) {
        if (target instanceof RxActivity)
          return tObservable.compose(((RxActivity)target).<T>bindUntilEvent(activityEvent)).compose(RxTransformers.<T>ioToMainTransformer());
        if (target instanceof RxFragment)
          return tObservable.compose(((RxFragment)target).<T>bindUntilEvent(fragmentEvent)).compose(RxTransformers.<T>ioToMainTransformer());
        return tObservable.compose(RxTransformers.<T>ioToMainTransformer());
      }
    };
  }

  /** The same as applyLayoutTransformer. */
  public static Observable.Transformer<MapBean, MapBean> bindContentLayout(ContentLayout layoutGroup, Object target)
  {
    return applyLayoutTransformer(layoutGroup, target);
  }

  /**
   * Identical to applyLayoutTransformer.
   */
  public static Observable.Transformer<MapBean, MapBean> bindToLayout(ContentLayout layoutGroup, Object target)
  {
    return applyLayoutTransformer(layoutGroup, target);
  }
}
