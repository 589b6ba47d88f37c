package com.pelvolin.im.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for runtime permissions: permission(...) names them, rationale(...) gives the
 * reason shown when they are refused, and request(...) asks through JPPermissionActivity unless
 * all are granted already. The answer reaches the callback.
 */
public class PermissionHelper {

    /** The answer of one request. */
    public interface PermissionCallback {
        void onGranted();

        /**
         * @param denied    the permissions refused
         * @param rationale the reason to show the user
         * @param never     true when the user ticked "don't ask again" for one of them
         */
        void onDenied(List<String> denied, String rationale, boolean never);
    }

    public static final int REQUEST_CODE = 42;

    private static PermissionHelper instance;

    private Context context;
    private String[] permissions = new String[0];
    private String rationale;
    private PermissionCallback callback;

    private PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The helper, asking through the given context's application from now on. */
    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The reason shown when the gallery permission is refused. */
    public String getRationale() {
        return "需要访问您的相册才能选择图片，请在设置中允许";
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionHelper rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            callback.onGranted();
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, JPPermissionActivity.class);
        intent.putExtra("permissions", missing.toArray(new String[missing.size()]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The user's answer as JPPermissionActivity received it. rationales[i] is false only for a
     * refused permission the system will not ask for again.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults, boolean[] rationales) {
        PermissionCallback cb = callback;
        callback = null;
        if (requestCode != REQUEST_CODE || cb == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (i < rationales.length && !rationales[i]) {
                    never = true;
                }
            }
        }
        if (denied.isEmpty()) {
            cb.onGranted();
        } else {
            cb.onDenied(denied, rationale, never);
        }
    }
}
