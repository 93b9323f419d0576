package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/** The aspect chosen in the player settings lays the picture (VirtualAspectView) out as its name says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerAspectTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void aspectChosenInTheSettingsSizesThePicture() throws Exception {
        // A 352x288 stream (11:9) playing on the engine, which reports its size.
        streams.files.put("/one.ts", PlayerTestSupport.transportStream(352, 288, "eng"));
        ArrayList<Channel2> channels = PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n");
        choosePlayer(PlayerEngine.ENGINE_OPENMAX);
        ActivityMain main = Host.startMain();
        PlayerTestSupport.pick(main, channels.get(0));
        Host.idle(500);
        VirtualAspectView view = main.aspectView;
        int width = view.screenWidth, height = view.screenHeight;

        // The player settings (mode 100011), their default aspect row (10007), one option each.
        Activity settings = SettingsSteps.start(ActivitySettings.class, 100011);
        assertSize(settings, main, AspectMode.MODE_ORIGINAL, 352, 288);
        assertRatio(settings, main, AspectMode.MODE_4_3, 4f / 3f);
        assertRatio(settings, main, AspectMode.MODE_BOX, 352f / 288f);
        assertSize(settings, main, AspectMode.MODE_NONE, width, height);
        // Zoom fills the screen and cuts a strip off the top and the bottom of the picture.
        assertSize(settings, main, AspectMode.MODE_ZOOM, width, height);
        assertEquals(-(int) (((int) (0.75f * width) - height) / 4 * view.density), view.getSurfaceView().getTranslationY(), 1f);
    }

    private static RelativeLayout.LayoutParams choose(Activity settings, ActivityMain main, AspectMode mode) {
        SettingsSteps.click(settings, 10007);
        SettingsSteps.click(settings, mode.getAspectName(settings));
        Host.idle(500);
        return (RelativeLayout.LayoutParams) main.aspectView.getLayoutParams();
    }

    private static void assertSize(Activity settings, ActivityMain main, AspectMode mode, int width, int height) {
        RelativeLayout.LayoutParams params = choose(settings, main, mode);
        assertEquals(mode.name(), width, params.width);
        assertEquals(mode.name(), height, params.height);
    }

    private static void assertRatio(Activity settings, ActivityMain main, AspectMode mode, float ratio) {
        RelativeLayout.LayoutParams params = choose(settings, main, mode);
        assertEquals(mode.name(), ratio, (float) params.width / params.height, 0.01f);
        assertEquals(mode.name(), main.aspectView.screenHeight, params.height);
    }

    /**
     * For the player tests (a shared helper): the default player chosen as a user chooses it, in
     * the player settings (ActivitySettings mode 100011), row "default player" (10002), the
     * engine's option.
     */
    public static void choosePlayer(PlayerEngine engine) {
        Activity settings = SettingsSteps.start(ActivitySettings.class, 100011);
        SettingsSteps.click(settings, 10002);
        SettingsSteps.click(settings, engine.getFullNameMediaPlayer(settings));
        settings.finish();
    }
}
