/*
 * Holds one process-wide AppInfoConfiguration. getInstance creates the single instance lazily,
 * using a second null check inside the lock. init must run before getImgPath, and only the first
 * configuration passed to init is kept.
 */
package com.pelvolin.util;

public class AppInfoUtils {
    private static AppInfoUtils instance;
    private AppInfoConfiguration configuration;
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "AppInfo configuration can not be initialized with null";
    private static final String ERROR_NOT_INIT = "AppInfo must be init with configuration before using";
    public static AppInfoUtils getInstance() {
        if (instance == null) {
            synchronized (AppInfoUtils.class) {
                if (instance == null) {
                    instance = new AppInfoUtils();
                }
            }
        }
        return instance;
    }
    protected AppInfoUtils() {

    }
    public void init(AppInfoConfiguration configuration) {
        if( configuration== null ) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // Later init calls are ignored without error, so the first configuration can never be
        // replaced.
        if( this.configuration== null ) {
            this.configuration= configuration;
        }
    }
    public String getImgPath() {
        // Throws IllegalStateException before init has run, so a missing setup fails with a clear
        // message instead of a NullPointerException.
        checkConfiguration();
        return configuration.diskCacheImgPath;
    }
    private void checkConfiguration() {
        if( configuration== null ) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }
}
