/*
 * Shows a full-screen popup over an activity with a supplied bitmap in it. When the popup closes,
 * by any route, it clears the refresh-dialog flag and opens the main activity. The constructor
 * builds the window at once, so showPopupWin can be called right after construction. A tap on the
 * background view dismisses the window, and the dismiss listener then does the follow-up work.
 */
package com.pelvolin.ui.start.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.ib.gui.BaseFragmentActivity;
import com.base.http.utils.UrlUtils;
import com.pelvolin.ui.R;

public class Active919View implements View.OnClickListener {

    private PopupWindow popupWin;
    private Activity mActivity;
    private String x_menu_box;
    private View bgView;
    private Bitmap mBitmap;

    public Active919View(Activity activity, String x_menu_box, Bitmap bitmap) {
        this.mActivity = activity;
        this.x_menu_box = x_menu_box;
        this.mBitmap = bitmap;
        initPopupWindow();
    }

    /**
     * Does nothing when either the window or the anchor is null. The anchor only supplies a
     * window, and the popup is placed at the top of the screen with no offset.
     */
    public void showPopupWin(View view) {
        if (popupWin != null && view != null) {
            popupWin.showAtLocation(view, Gravity.TOP, 0, 0);
            bgView.setVisibility(View.VISIBLE);
        }
    }


    private void initPopupWindow() {
        View popupWindow = LayoutInflater.from(mActivity).inflate(R.layout.active_layout, null);
        popupWin = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);
        popupWin.setBackgroundDrawable(new BitmapDrawable());

        bgView = popupWindow.findViewById(R.id.pop_bg);
        ImageView activeImage = (ImageView) popupWindow.findViewById(R.id.active_imgage);
        // A null bitmap leaves the image view with whatever the layout gives it.
        if (mBitmap != null) {
            activeImage.setImageBitmap(mBitmap);
        }
        bgView.setOnClickListener(this);
        // Fires on every dismissal, whether from a background tap, an outside touch or the back
        // key, so the main activity is opened in each case.
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                BaseFragmentActivity.isShowRefreshDialog = false;
                UrlUtils.openMainActivity(1, false, true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (popupWin != null) {
            popupWin.dismiss();
        }
    }

}
