package com.base.http.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Makes a screen that draws under the status bar (where adjustResize does nothing) shrink its
 * content when the soft keyboard opens: the content's height follows the visible part of the
 * window. Call it after setContentView.
 */
public class KeyboardResizeFix {

    private final View content;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void apply(Activity activity) {
        new KeyboardResizeFix(activity);
    }

    private KeyboardResizeFix(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null) {
            params = null;
            return;
        }
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeToVisibleHeight();
            }
        });
    }

    private void resizeToVisibleHeight() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = content.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        if (keyboardHeight > fullHeight / 4) {
            // The keyboard is up: the content ends where the keyboard starts.
            params.height = usableHeight;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
