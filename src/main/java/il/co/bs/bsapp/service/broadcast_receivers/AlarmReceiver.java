/*
 * Forwards any broadcast it receives to RequestIntentService by starting it with the intent that
 * RequestIntentService.createStartIntent builds.
 */
package il.co.bs.bsapp.service.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import il.co.bs.bsapp.service.RequestIntentService;

/**
 * Woken by AlarmScheduler's alarm; starts the message check.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The received intent's contents are ignored, so every broadcast that reaches this
        // receiver starts one check.
        context.startService(RequestIntentService.createStartIntent(context));
    }
}
