package team.anterra.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.settings.Channel2;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * Mute and volume on the main screen, on a device whose volume the app sets (not a television,
 * where the TV keeps it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class PlayerVolumeTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void volumeKeysChangeTheLevelAndTheMuteKeyMutesAndRestoresIt() throws Exception {
        String url = streams.url("/one.ts");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 100));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Channel2 channel = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + url + "\n").get(0);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channel);
        Host.idle(1000);

        // Right and left on the picture raise and lower the volume (the default key settings).
        Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, main.muteIcon.getVisibility());

        // The mute key on a screen over the main one (the programme list the guide key opens)
        // mutes, shows the mute icon, and unmutes to the level kept.
        Host.press(main, KeyEvent.KEYCODE_GUIDE);
        ActivityPoster list = PlayerTestSupport.started(ActivityPoster.class);
        Host.press(list, KeyEvent.KEYCODE_VOLUME_MUTE);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, main.muteIcon.getVisibility());
        Host.press(list, KeyEvent.KEYCODE_VOLUME_MUTE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.GONE, main.muteIcon.getVisibility());
    }
}
