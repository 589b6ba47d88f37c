package com.ixrevia.jiukuaiyou.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
