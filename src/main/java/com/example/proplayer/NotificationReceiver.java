/*
 * Turns notification button broadcasts into start intents for AudioService. action_play,
 * action_next and action_previous become the ActionName extras playPause, next and previous, which
 * onStartCommand dispatches. Any other or missing action starts nothing.
 */
package com.example.proplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String actionName = intent.getAction();
        // Built for every broadcast but sent only for one of the three known actions.
        Intent serviceIntent = new Intent(context, AudioService.class);
        if(actionName != null){
            switch (actionName){
                case "action_play":
                    serviceIntent.putExtra("ActionName", "playPause");
                    context.startService(serviceIntent);
                    break;
                case "action_next":
                    serviceIntent.putExtra("ActionName", "next");
                    context.startService(serviceIntent);
                    break;
                case "action_previous":
                    serviceIntent.putExtra("ActionName", "previous");
                    context.startService(serviceIntent);
                    break;
            }
        }
    }

}
