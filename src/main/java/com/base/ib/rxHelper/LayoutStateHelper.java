/*
 * Turns request outcomes into ContentLayout layers and toasts, all through stateless static
 * methods. The error layer comes from the status code and the network state, emptiness comes from
 * getDataState, and a bean whose code is not "1000" shows layer 3 with its message. Each boolean
 * method returns true when it acted, so a caller can stop there, and false otherwise.
 */
package com.base.ib.rxHelper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.base.R;

import java.util.List;
import java.util.Map;

public class LayoutStateHelper
{
  /**
   * The 200 check runs first, so 200 gives 1 even offline; otherwise offline gives 5, code 0 while
   * online gives 4, and any other code, e.g. 404 while online, gives 3.
   */
  public static int resolveLayerCode(Context context, int httpCode)
  {
    return 200 == httpCode ? 1 : !MiscUtils.isNetworkAvailable() ? 5 : httpCode == 0 ? 4 : 3;
  }

  /**
   * Returns false and leaves the layout alone for 200 or a null layout; otherwise it shows the
   * layer that resolveLayerCode would give for the same code.
   */
  public static <E extends ContentLayout> boolean applyLayerForStatus(E contentLayout, int code)
  {
    return applyLayer(contentLayout, code, -1000);
  }

  /** The same as applyLayerForStatus. */
  public static <E extends ContentLayout> boolean handleHttpError(E contentLayout, int code)
  {
    return applyLayerForStatus(contentLayout, code);
  }

  // forceLayer of -1000 means the layer is derived from the status code
  private static <E extends ContentLayout> boolean applyLayer(E contentLayout, int code, int forceLayer)
  {
    if ((200 != code) && (contentLayout != null)) {
      int layerCode = !MiscUtils.isNetworkAvailable() ? 5 : code == 0 ? 4 : 3;
      if (forceLayer != -1000)
        contentLayout.setViewLayer(forceLayer);
      else {
        contentLayout.setViewLayer(layerCode);
      }

      return true;
    }

    return false;
  }

  /**
   * For any non-200 code it toasts msg when online or the network_error string when offline, then
   * returns true; 200 shows nothing.
   */
  public static boolean toastOnError(String msg, int httpCode)
  {
    if (200 != httpCode) {
      if (MiscUtils.isNetworkAvailable())
        ToastUtil.showShortToast(msg);
      else {
        ToastUtil.showToastRes(R.string.network_error);
      }
      return true;
    }
    return false;
  }

  // 1 when the data is non-null and not an empty List or Map, 2 otherwise
  public static <T> int getDataState(T dataList) {
    boolean notEmpty = false;
    if (dataList != null) {
      // Only List and Map are checked for emptiness; any other non-null value, even an empty Set,
      // gives 1.
      if ((dataList instanceof List))
        notEmpty = !((List)dataList).isEmpty();
      else if ((dataList instanceof Map)) {
        notEmpty = !((Map)dataList).isEmpty();
      } else {
        notEmpty = true;
      }
    }
    return notEmpty ? 1 : 2;
  }

  public static <E, R extends ContentLayout> boolean showEmptyState(R recyclerView, String emptyText, E data)
  {
    // A blank emptyText keeps whatever layer 2 already shows, and a missing tv_main view is
    // skipped.
    if ((getDataState(data) == 2) && (recyclerView != null)) {
      recyclerView.setViewLayer(2);
      if (!TextUtils.isEmpty(emptyText)) {
        TextView emptyView = (TextView)recyclerView.getLayerView(2).findViewById(com.pelvolin.base.R.id.tv_main);
        if (emptyView != null) {
          emptyView.setText(emptyText);
        }
      }
      return true;
    }
    return false;
  }

  public static <T extends ContentLayout> boolean showErrorState(T mContentLayout, MapBean bean)
  {
    // A null code also counts as an error, while bean itself must not be null.
    if (!"1000".equals(bean.getCode()) && (mContentLayout != null)) {
      mContentLayout.setViewLayer(3);
      if (!TextUtils.isEmpty(bean.getMsg())) {
        TextView errorTextView = (TextView)mContentLayout.getLayerView(3).findViewById(R.id.errorText);
        if (errorTextView != null) {
          errorTextView.setText(bean.getMsg());
        }
      }
      return true; }
    return false;
  }
}
