package com.pelvolin.ui.start.manager;

import com.base.http.AppEngine;
import com.base.http.PreferenceUtils;

import java.io.File;

/**
 * The hot patch of the app: its files are kept in the "nuwa" folder of the app's files and its
 * version under "nuwa_patch_version". Requests carry the version (jpPatchVersion); a crash drops
 * the patch, so the next start runs without it.
 */
public class NuwaManager {

    private static final String KEY_VERSION = "nuwa_patch_version";
    private static final NuwaManager instance = new NuwaManager();

    private NuwaManager() {
    }

    public static NuwaManager getInstance() {
        return instance;
    }

    public File getPatchDir() {
        return new File(AppEngine.getApplication().getFilesDir(), "nuwa");
    }

    /** The version of the patch in place, or "" when there is none. */
    public String getCurrPatchVersion() {
        File[] files = getPatchDir().listFiles();
        if (files == null || files.length == 0) {
            return "";
        }
        return PreferenceUtils.getStringWithDefault(KEY_VERSION, "");
    }

    /** Removes the patch's files and its version. */
    public void cleanPatch() {
        File[] files = getPatchDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        PreferenceUtils.saveString(KEY_VERSION, "");
    }
}
