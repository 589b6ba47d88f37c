/*
 * Asks the system for the runtime permissions named in the launching intent, then passes each
 * result to PermissionHelper and closes. The intent's "permissions" string array goes straight to
 * requestPermissions with request code 42. The callback adds a rationale flag for each permission
 * before handing everything on.
 */
package com.pelvolin.im.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

@TargetApi(23)
public class JPPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity skips the request, so the same permissions are not asked for a
        // second time.
        if (savedInstanceState == null) {
            requestPermissionsFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        requestPermissionsFromIntent(intent);
    }

    private void requestPermissionsFromIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted entries get true. Denied ones get shouldShowRequestPermissionRationale, which is
        // false once the user has blocked further prompts.
        boolean[] rationales = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rationales[i] = shouldShowRequestPermissionRationale(permissions[i]);
            } else {
                rationales[i] = true;
            }
        }

        PermissionHelper.getInstance(this).handleResult(requestCode, permissions, grantResults, rationales);
        // Finishing right after delivery ties each launch to a single request.
        finish();
    }

}
