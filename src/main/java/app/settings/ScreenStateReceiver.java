/*
 * Forwards screen power changes to a ConnectivityListener: screen on calls onConnected and screen
 * off calls onDisconnected.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Passes screen on/off broadcasts to the listener and keeps the last state in static isScreenOn.
 * Other actions are ignored.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Shared by all instances and false until the first screen broadcast arrives.
     */
    public static boolean isScreenOn;
    
    public ConnectivityReceiver.ConnectivityListener listener;

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    public ScreenStateReceiver(ConnectivityReceiver.ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_SCREEN_ON)) {
            isScreenOn = true;
            listener.onConnected();
            Log.d("HdmiConnectionReceiver", "Screen ON");
        } else if (action != null && action.equals(Intent.ACTION_SCREEN_OFF)) {
            isScreenOn = false;
            listener.onDisconnected();
            Log.d("HdmiConnectionReceiver", "Screen OFF");
        }
    }

}
