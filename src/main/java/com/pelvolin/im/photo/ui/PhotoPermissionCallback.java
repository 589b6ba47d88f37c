/*
 * Handles the result of the gallery permission request. A grant starts PhotoListActivity from the
 * held context; a refusal shows the rationale only when there is one.
 */
package com.pelvolin.im.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvolin.im.permissions.PermissionHelper;

import java.util.List;

/**
 * Opens the gallery list once reading the pictures is allowed; a refusal shows the reason.
 */
class PhotoPermissionCallback implements PermissionHelper.PermissionCallback {

    private final Context context;

    PhotoPermissionCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(context, PhotoListActivity.class);
        // Android needs NEW_TASK to start an activity from a non-Activity context such as the
        // Application; an Activity context opens the list in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDenied(List<String> denied, String rationale, boolean never) {
        if (!TextUtils.isEmpty(rationale)) {
            Toast.makeText(context, rationale, Toast.LENGTH_SHORT).show();
        }
    }
}
