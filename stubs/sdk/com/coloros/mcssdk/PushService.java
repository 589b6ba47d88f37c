// Stand-in for the Oppo push SDK (not served by any registry): called members only; see README.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.a_2;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

/**
 * The app's push service: the push client starts it with an int "type" (4105 = command result,
 * 4098 = app message, 4103 = data message) and the message "content", and this base class hands
 * each to the matching processMessage, which the app overrides.
 */
public class PushService extends Service {

    public static final int TYPE_APP_MESSAGE = 4098;
    public static final int TYPE_SPT_DATA_MESSAGE = 4103;
    public static final int TYPE_COMMAND_MESSAGE = 4105;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra("content");
            switch (intent.getIntExtra("type", 0)) {
                case TYPE_APP_MESSAGE:
                    processMessage(this, new a_2(content));
                    break;
                case TYPE_SPT_DATA_MESSAGE:
                    processMessage(this, new d(content));
                    break;
                case TYPE_COMMAND_MESSAGE:
                    processMessage(this, new b(intent.getIntExtra("command", 0), content));
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /** A command's result (register, set alias ...). */
    public void processMessage(Context context, b message) {
    }

    /** A message the app's server sent. */
    public void processMessage(Context context, a_2 message) {
    }

    /** A pass-through data message. */
    public void processMessage(Context context, d message) {
    }
}
