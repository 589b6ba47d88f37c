package com.pelvolin.ui.manager;

/**
 * Base of the older screens without swipe-back: the common activity of this layer (start and end
 * transitions, page times, title bar, login check, source).
 */
public class BaseActivity extends BaseFragmentActivity {
}
