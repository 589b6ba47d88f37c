/*
 * Packs a view's on-screen position, measured size and an image URL into a Bundle stored under
 * "data" on the given Intent, and returns that same Intent.
 */
package com.pelvolin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class JpActivityOptions {
    public static Intent setTransitionInfo(Intent intent, View view, String url) {
        int[] location = new int[2];
        // Fills [x, y] in screen pixels; position and measured size are only meaningful once the
        // view has been laid out.
        view.getLocationOnScreen(location);
        Bundle bundle = new Bundle();
        bundle.putIntArray("location", location);
        bundle.putString("imageUrl", url);
        bundle.putInt("width", view.getMeasuredWidth());
        bundle.putInt("height", view.getMeasuredHeight());
        intent.putExtra("data", bundle);
        return intent;
    }
}
