/*
 * Holds the two custom permission name strings declared for this application package as constants.
 */
package com.ixrevia.jiukuaiyou.ui;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.ixrevia.jiukuaiyou.ui.permission.MIPUSH_RECEIVE";
        public static final String ui="getui.permission.GetuiService.com.ixrevia.jiukuaiyou.ui";
    }
}
