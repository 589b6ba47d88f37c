/*
 * Callback that receives the view in which an element was clicked.
 */
package com.pelvolin.view.customViewPaint;

import android.view.View;

public interface CustomClickListener {
    void onClick(View view);
}
