/*
 * On any broadcast with a context, clears the launched flag and asks EpgCheckerWork for its
 * delayed work. Only ACTION_BOOT_COMPLETED with autostart enabled also opens the splash screen.
 */
package team.anterra.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.SettingsStore;

import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.ui.activities.ActivitySplash;

public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            SettingsStore.setLaunched(context, false);
            EpgCheckerWork.requestWorkWithDelay();
        }

        if (context != null
                && intent != null
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                && SettingsStore.isAutostartEnabled(context)) {
            Intent i = new Intent(context, ActivitySplash.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
