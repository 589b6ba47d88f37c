package com.pelvolin.ui.manager;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;

/**
 * Base of the older screens: the common activity of this layer (start and end transitions, page
 * times, title bar, login check, source, share results), closed by a drag from the left edge
 * unless the screen turns that off (setSwipeBackEnable). Input screens watch their fields with
 * EditInputTextListener and get each change in onChildTextChanged.
 */
public class BaseActivity extends BaseSwipeBackActivity {

    /** Called for every text change of a field watched by an EditInputTextListener. */
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** Hands the text changes of a field to the screen's onChildTextChanged. */
    public class EditInputTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onChildTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
