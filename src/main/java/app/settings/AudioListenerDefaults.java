/*
 * Provides static no-op bodies for three AudioListener callbacks. Each takes the listener plus the
 * callback's argument and ignores both, so implementations can delegate to them for default
 * behavior.
 */
package app.settings;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

/**
 * Default implementations for {@link AudioListener}.
 */
public final class AudioListenerDefaults {

  public static void $default$onVolumeChanged(AudioListener listener, float volume) {}
  public static void $default$onAudioSessionId(AudioListener listener, int audioSessionId) {}
  public static void $default$onAudioAttributesChanged(AudioListener listener, AudioAttributes audioAttributes) {}

}
