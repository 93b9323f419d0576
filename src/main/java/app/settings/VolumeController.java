/*
 * Raises, lowers and mutes the music stream, using one of two strategies chosen by API level. The
 * level before muting is kept in default shared preferences under "system_volume" and restored on
 * unmute. Between register (or resume) and unregister (or pause), a receiver on volume-change
 * broadcasts also saves the last level before the volume hits zero. Volume actions do nothing
 * while isVolumeFixed is true; the callback is told after a toggle and on every broadcast.
 */
package app.settings;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class VolumeController {

    public static int MODE_DEFAULT = 1;
    public static int MODE_LEGACY = 2;

    public Context context;
    public AudioManager audioManager;
    public int mode;
    public VolumeCallback callback;


    public interface VolumeCallback {
        void onVolumeChanged();
    }


    public VolumeController(Context context, VolumeCallback callback) {
        this.context = context;
        this.callback = callback;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // LEGACY applies only to API 21 and 22; API 19 and API 23 or later use DEFAULT.
        this.mode = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) ? MODE_LEGACY : MODE_DEFAULT;
    }

    /**
     * In DEFAULT mode "muted" means a music volume of 0. LEGACY calls isStreamMute through
     * reflection, and any failure there reports not muted.
     */
    public boolean isMuted() {
        if (this.mode == MODE_DEFAULT) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } else {
            boolean result = false;
            try {
                Method method = AudioManager.class.getMethod("isStreamMute", int.class);
                result = (Boolean) method.invoke(audioManager, AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public void toggleMute() {
        try {
            if (isVolumeFixed()) {
                return;
            }
            if (this.mode == MODE_DEFAULT) {
                if (!isMuted()) {
                    // The current level is saved before zeroing so the next toggle can restore it.
                    saveVolume();
                    int curVolume = 0;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
                } else {
                    int curVolume = loadSavedVolume();
                    // A saved level of 0 or 1 is replaced by 70% of the maximum: with a maximum of
                    // 15, (int) 10.5 gives 10.
                    if (curVolume <= 1)
                        curVolume = (int)(((double)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 0.7);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_SHOW_UI);
                }
            } else {
                // LEGACY toggles through the mute key. It saves the level only when going from
                // unmuted to muted, and when unmuting also sets the saved level directly.
                boolean prevMuted = isMuted();
                if (!prevMuted) {
                    saveVolume();
                }
                // The key is injected on a new thread, so this call returns before the key is
                // delivered.
                sendMuteKey();
                if (prevMuted) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, loadSavedVolume(), AudioManager.FLAG_SHOW_UI);
                }
            }

            // Reached only after a toggle was attempted; a fixed volume returns earlier without
            // notifying.
            notifyCallback();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMuteKey() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_VOLUME_MUTE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void unregister() {
        try {
            // unregisterReceiver throws when the receiver isn't registered; the catch turns
            // repeated calls into a printed stack trace.
            context.getApplicationContext().unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVolumeFixed() {
        // Returns true whenever DeviceInfo.isTelevisionMode does, before the API check.
        if (DeviceInfo.isTelevisionMode(context))
            return true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return audioManager.isVolumeFixed();
        } else {
            return false;
        }
    }

    public void saveVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        saveVolume(volume);
    }

    public int loadSavedVolume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int volume = 0;
        try {
            // Gives 0 when nothing is stored. A value stored under another type makes getInt
            // throw, which also leaves 0.
            volume = prefs.getInt("system_volume", volume);
        } catch (Exception e) {

        }
        return volume;
    }

    public void saveVolume(int volume) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the value is stored before this method returns.
        prefs.edit().putInt("system_volume", volume).commit();
    }

    public void volumeUp() {
        try {
            if (isVolumeFixed()) {
                return;
            }
            // In DEFAULT mode, unmuting by volume-up sets exactly 1 with no UI flag; otherwise it
            // raises by one step and shows the volume UI.
            if (this.mode == MODE_DEFAULT) {
                if (isMuted()) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
            } else {
                if (isMuted()) {
                    // LEGACY clears mute with the key, then forces the music volume to 0.
                    sendMuteKey();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    // adjustVolume acts on whichever stream the system considers relevant, not
                    // specifically on music.
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void volumeDown() {
        try {
            if (isVolumeFixed()) {
                return;
            }
            if (this.mode == MODE_DEFAULT) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else {
                // At level 0 lowering can go no further, so LEGACY switches mute on instead,
                // unless the stream is already muted.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    if (!isMuted()) {
                        sendMuteKey();
                    }
                } else {
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops listening for volume changes while the screen is paused.
     */
    public void pause() {
        unregister();
    }

    public void resume() {
        register();
    }

    public void register() {
        // Registers on the application context, matching unregister. Calling this twice without
        // unregister registers the same receiver twice.
        context.getApplicationContext().registerReceiver(this.volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    public BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                int newVol = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                int prevVol = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                // Only a change from a nonzero level to 0 saves anything: 6 to 0 stores 6, so the
                // next unmute restores 6. Changes starting from 0, or that leave the level the
                // same, store nothing.
                if (!(newVol == prevVol) && !(prevVol == 0)) {
                    if (newVol == 0) {

                        saveVolume(prevVol);

                    }
                }
            }
            // The callback runs for every broadcast received, whether or not a level was saved.
            notifyCallback();
        }
    };

    public void notifyCallback() {
        if (callback != null)
            callback.onVolumeChanged();
    }


}
