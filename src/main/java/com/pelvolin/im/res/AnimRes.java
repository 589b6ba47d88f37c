package com.pelvolin.im.res;

import com.pelvolin.im.R;

/**
 * The module's window animations under the names BaseFragmentActivity uses: each field is the id
 * of the animation of the same name in the module's R.
 */
public class AnimRes {
    public static final int push_left_in = R.anim.push_left_in;
    public static final int push_left_out = R.anim.push_left_out;
    public static final int push_right_in = R.anim.push_right_in;
    public static final int push_right_out = R.anim.push_right_out;
}
