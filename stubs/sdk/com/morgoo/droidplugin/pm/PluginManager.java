// Stand-in for the DroidPlugin plugin loader (not served by any registry): called members only; see README.
package com.morgoo.droidplugin.pm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * The plugin host. Its plugin engine isn't here, so no plugin can be installed or run: the
 * manager is connected, installPackage answers INSTALL_FAILED_NOT_SUPPORTED, getPackageInfo is
 * null (not installed) for every package, and there is nothing to delete or kill.
 */
public class PluginManager {

    /** installPackage result: the plugin could not be installed. */
    public static final int INSTALL_FAILED_NOT_SUPPORTED = -100001;

    private static final PluginManager INSTANCE = new PluginManager();
    private static final ComponentName SERVICE =
            new ComponentName("com.morgoo.droidplugin", "com.morgoo.droidplugin.PluginManagerService");

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return true;
    }

    /** Tells the connection, on the main thread, that the manager is connected. */
    public void addServiceConnection(final ServiceConnection connection) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connection.onServiceConnected(SERVICE, null);
            }
        });
    }

    /** The installed plugin's package info: null, none is installed. */
    public PackageInfo getPackageInfo(String packageName, int flags) {
        return null;
    }

    public int installPackage(String apkPath, int flags) {
        return INSTALL_FAILED_NOT_SUPPORTED;
    }

    /** Deletes an installed plugin: none is installed. */
    public void deletePackage(String packageName, int flags) {
    }

    /** Ends a running plugin's process: none runs. */
    public void killApplicationProcess(String pluginPackageName) {
    }
}
