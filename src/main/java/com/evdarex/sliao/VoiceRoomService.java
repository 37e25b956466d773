/*
 * Keeps the app in the foreground while a voice room runs. A caller puts the Bundle from
 * createArguments into an Intent's extras, then binds to or starts the service. Either path reads
 * the notification back and promotes the service to the foreground, and onDestroy removes it.
 */
package com.evdarex.sliao;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

public class VoiceRoomService extends Service {
    /**
     * Returned to every bound client. It has no methods, so it only serves as the handle that
     * keeps the binding alive.
     */
    public final VoiceRoomBinder binder = new VoiceRoomBinder();

    public static Bundle createArguments(Notification notification) {
        var bundle = new Bundle();
        bundle.putParcelable("notification", notification);
        return bundle;
    }

    public final void startForegroundWithNotification(Intent intent) {
        // The extra key must match the one written by createArguments.
        var notification = (Notification) intent.getParcelableExtra("notification");
        // API 34 and later need the three-argument form that names the foreground service types;
        // older versions take the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // camera | microphone
            startForeground(-1, notification, 192);
        } else {
            startForeground(-1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        startForegroundWithNotification(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts a killed sticky service. Without a
        // notification there is nothing to show, so the service stops itself.
        if (intent == null) {
            stopSelf();
        } else {
            startForegroundWithNotification(intent);
        }
        // The base implementation returns a sticky start mode, so the system may restart the
        // service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    public class VoiceRoomBinder extends Binder {
    }
}
