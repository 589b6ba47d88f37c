/*
 * Callback that carries an activity result's request code, result code and Intent.
 */
package com.pelvolin.listener;

import android.content.Intent;

public interface OnActivityResultListener {

    public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
