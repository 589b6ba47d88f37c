/*
 * Decides whether a package file carries the same set of signatures as the running app. A missing
 * file, an unparseable package or absent signatures give false, and exceptions raised while
 * reading package info are logged and also give false.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.util.Arrays;

/**
 * Checks a plugin package before it is installed: it must be a readable package signed with the
 * app's own signature.
 */
public class SecurityChecker {

    private final Context context;

    public SecurityChecker(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public boolean verifyApk(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo plugin = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
            if (plugin == null || plugin.signatures == null || self.signatures == null) {
                JPLog.e("SecurityChecker", "no signature: " + apk);
                return false;
            }
            Signature[] a = plugin.signatures.clone();
            Signature[] b = self.signatures.clone();
            // Both lists are compared as sorted strings, so order does not matter: a plugin signed
            // {B, A} matches the app's {A, B}, while an extra or missing signature makes them
            // differ.
            return Arrays.equals(toStrings(a), toStrings(b));
        } catch (Exception e) {
            JPLog.e("SecurityChecker", "verifyApk " + e);
            return false;
        }
    }

    private static String[] toStrings(Signature[] signatures) {
        String[] s = new String[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            s[i] = signatures[i].toCharsString();
        }
        // Sorting makes the comparison independent of the order in which the signatures are
        // listed.
        Arrays.sort(s);
        return s;
    }
}
