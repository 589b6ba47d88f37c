package com.pelvolin.ui.common.util;

import java.util.List;

/**
 * Values from the configuration that several screens read.
 */
public class JPParams {

    /** The time lines of the setting "time_line", set when the configuration is loaded. */
    public static List mTimeLines;
}
