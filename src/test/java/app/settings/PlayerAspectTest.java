package app.settings;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

/** The aspect modes lay the picture (VirtualAspectView) out as their names say. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PlayerAspectTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void aspectModesSizeThePictureAsTheirNamesSay() {
        // A 352x288 stream (11:9) playing on the engine, which reports its size.
        streams.files.put("/one.ts", PlayerTestSupport.transportStream(352, 288, "eng"));
        SettingsStore.setDefaultPlayer(RuntimeEnvironment.getApplication(), PlayerEngine.ENGINE_OPENMAX);
        ActivityMain main = PlayerTestSupport.startMain();
        PlayerTestSupport.pick(main, PlayerTestSupport.loadPlaylist("#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/one.ts") + "\n").get(0));
        Host.idle(500);
        VirtualAspectView view = main.aspectView;
        int width = view.screenWidth, height = view.screenHeight;

        assertSize(main, AspectMode.MODE_NONE, width, height);
        assertSize(main, AspectMode.MODE_ORIGINAL, 352, 288);
        assertRatio(main, AspectMode.MODE_4_3, 4f / 3f);
        assertRatio(main, AspectMode.MODE_16_9, 16f / 9f);
        assertRatio(main, AspectMode.MODE_16_10, 16f / 10f);
        assertRatio(main, AspectMode.MODE_BOX, 352f / 288f);
        // Zoom fills the screen and cuts a strip off the top and the bottom of the picture.
        assertSize(main, AspectMode.MODE_ZOOM, width, height);
        assertEquals(-(int) (((int) (0.75f * width) - height) / 4 * view.density), view.getSurfaceView().getTranslationY(), 1f);
    }

    private static void assertSize(ActivityMain main, AspectMode mode, int width, int height) {
        main.player.applyAspectMode(mode, 0, 0, 0, 0);
        Host.idle(100);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.aspectView.getLayoutParams();
        assertEquals(mode.name(), width, params.width);
        assertEquals(mode.name(), height, params.height);
    }

    private static void assertRatio(ActivityMain main, AspectMode mode, float ratio) {
        main.player.applyAspectMode(mode, 0, 0, 0, 0);
        Host.idle(100);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main.aspectView.getLayoutParams();
        assertEquals(mode.name(), ratio, (float) params.width / params.height, 0.01f);
        assertEquals(mode.name(), main.aspectView.screenHeight, params.height);
    }
}
