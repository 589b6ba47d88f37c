/*
 * Shows a one-time, full-screen series of guide images laid over a ViewGroup. Each tap shows the
 * next image. The tap after the last image stores true under the preference key and removes the
 * overlay, so later calls with that key do nothing.
 */
package com.pelvolin.ui.start.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.lib.PreferencesUtil;

import java.util.LinkedList;

/**
 * 新功能引导
 *
 */
public class NewFutureGuide {

    /**
     * 展示新功能引导,只有当key对应的value不为true时才显示
     */
    public static void show(final String key, final ViewGroup group, int[] resIds) {
        if ( !PreferencesUtil.getBoolean(key) ) {
            final LinkedList<Integer> list = new LinkedList<Integer>();
            for ( int resId : resIds ) {
                list.add(resId);
            }
            final ImageView view = new ImageView(group.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // resIds needs at least one entry, because remove(0) on an empty LinkedList throws.
            view.setImageResource(list.remove(0));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( !list.isEmpty() ) {
                        view.setImageResource(list.remove(0));
                    } else {
                        // The key is saved only after every image has been tapped through. If the
                        // overlay leaves the screen earlier, the next call starts again from the
                        // first image.
                        PreferencesUtil.putBoolean(key, true);
                        group.removeView(view);
                    }
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            group.addView(view, lp);
        }
    }
}
