/*
 * Exposes whether the music stream volume is zero as LiveData, starting from the value read in the
 * constructor. A volume-change broadcast receiver is registered on the application context while
 * the LiveData has active observers and removed when it has none, and each broadcast posts a fresh
 * reading. getInstance keeps one shared instance.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Live data reporting whether the system music stream is muted, updated on volume changes.
 */
public class VolumeLiveData extends MutableLiveData<Boolean> {
  public BroadcastReceiver volumeReceiver;
  public VolumeController controller;
  public Context appContext;

  public VolumeLiveData(Context context) {
    appContext = context.getApplicationContext();
    controller = new VolumeController(context, null);
    // setValue here requires construction on the main thread; later updates from the receiver use
    // postValue.
    setValue(isMuted());
  }

  public static VolumeLiveData create(Context context) {
    return new VolumeLiveData(context);
  }

  public static VolumeLiveData instance;

  /**
   * The shared instance, built on first use from the application context.
   */
  public static VolumeLiveData getInstance(Context context) {
    if (instance == null) {
      instance = create(context.getApplicationContext());
    }
    return instance;
  }

  public static VolumeLiveData getLiveData(Context context) {
    return getInstance(context);
  }

  @Override
  public void onActive() {
    registerVolumeReceiver(appContext);
  }

  @Override
  public void onInactive() {
    // Unregisters the receiver made in onActive; LiveData pairs the two calls, so each
    // registration is removed once.
    appContext.unregisterReceiver(volumeReceiver);
    volumeReceiver = null;
  }

  public final void registerVolumeReceiver(Context context) {
    String volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION";
    IntentFilter filter = new IntentFilter();

    filter.addAction(volumeChangedAction);

    volumeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(volumeChangedAction)) {
          postValue(isMuted());
        }
      }
    };

    context.registerReceiver(volumeReceiver, filter);
  }

  public final boolean isMuted() {
    try {
      return controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // An audio manager failure is printed and reported as not muted.
    return false;
  }
}
