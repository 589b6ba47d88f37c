package com.pelvolin.im.res;

import com.pelvolin.im.R;

/**
 * View ids the module's base activity looks up: each field is the id of the same name in the
 * module's R.
 */
public class Id {
    public static final int title = R.id.title;
}
