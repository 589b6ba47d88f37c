/*
 * Bridges an Rx subscription to the system phone number picker. Subscribing to pickContact stores
 * the emitter as the single pending request and launches PickActivity in a new task. The activity
 * opens the picker, reads the chosen row's name and number, and hands them to deliver, which emits
 * one JSON object and completes. Both the result path and the failure path for a missing picker
 * end in deliver, so the waiting subscriber is ended either way.
 */
package com.base.ib.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.base.http.AppEngine;
import com.base.http.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Lets the user pick one phone number from the address book. pickContact emits one JSON object
 * {"name", "telePhone"} (both empty when the user backs out) and completes. The system picker is
 * started from PickActivity, a screen without a face of its own.
 */
public class ContactManager {

    private static final String TAG = "ContactManager";
    private static ContactManager instance;

    /**
     * Emitter of the pick in progress, or null once delivered; the subscribe callback and
     * PickActivity both touch it, so each does so under this object's lock.
     */
    private ObservableEmitter<JSONObject> pending;

    private ContactManager() {
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public Observable<JSONObject> pickContact() {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) {
                synchronized (ContactManager.this) {
                    if (pending != null && !pending.isDisposed()) {
                        // Only one pick at a time: the earlier one ends without a contact.
                        pending.onComplete();
                    }
                    pending = emitter;
                }
                // Starting an activity from the application context rather than from an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(AppEngine.getApplication(), PickActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppEngine.getApplication().startActivity(intent);
            }
        });
    }

    /**
     * Called by PickActivity; with no pending or a disposed request the result is dropped. A null
     * name or number becomes "", and spaces and dashes are removed from the number, so "12 34-56"
     * becomes "123456".
     */
    synchronized void deliver(String name, String phone) {
        if (pending == null || pending.isDisposed()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            json.put("telePhone", phone == null ? "" : phone.replace(" ", "").replace("-", ""));
        } catch (JSONException e) {
            LogUtils.logError(TAG, "deliver#", e);
        }
        pending.onNext(json);
        // Clearing the emitter after completing makes any later delivery a no-op.
        pending.onComplete();
        pending = null;
    }

    /**
     * Starts the system's phone number picker and reports the chosen row.
     */
    public static class PickActivity extends Activity {
        private static final int REQUEST_PICK = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation: a screen recreated after a configuration change is already
            // waiting for the picker's result and must not open a second picker.
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                try {
                    startActivityForResult(pick, REQUEST_PICK);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "no contact picker", e);
                    // With no picker app the request still ends, with an empty name and number, so
                    // the subscriber is not left waiting.
                    ContactManager.getInstance().deliver("", "");
                    finish();
                }
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            String name = "";
            String phone = "";
            // A cancelled pick or a result without a uri skips the query and delivers the empty
            // strings.
            if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(uri, new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    // Only the first row is read; columns follow the projection order, name at
                    // index 0 and number at index 1.
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(0);
                        phone = cursor.getString(1);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "read contact", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // finish closes this screen, which shows nothing itself, so the caller's screen is
            // visible again.
            ContactManager.getInstance().deliver(name, phone);
            finish();
        }
    }
}
