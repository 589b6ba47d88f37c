// Stand-in for the scanner screen of an outside module (not served by any registry); see README.
package com.zxing.ui;

import android.app.Activity;
import android.os.Bundle;

/** The barcode scanner screen. No camera scanner is available here: it closes with RESULT_CANCELED. */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
