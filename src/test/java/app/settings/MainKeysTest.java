package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.leanback.widget.DividerRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The remote in the TV menu of the main screen: up and down move through its headers and cards,
 * OK on a card plays its channel, the picture's seek key acts, and back, the apps key, I and the
 * menu key showing the player controls over the playing channel open their sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainKeysTest {
    @Rule
    public final Host.ServedFiles streams = new Host.ServedFiles();

    @Test
    public void keysMoveThroughTheMenuOkPlaysTheCardsChannelAndLeftSeeksBack() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/One.ts")
                + "\n#EXTINF:-1,Two\n" + streams.url("/Two.ts") + "\n");
        // Remote settings: left on the picture seeks back.
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 411);
        SettingsSteps.click(settings, 10043);
        SettingsSteps.click(settings, DpadAction.catchupprev.ordinal());
        ActivityMain main = Host.startMain();
        MainFragmentTv menu = main.tvInterfaceFragment;

        // Down from all channels passes the divider to the next header and opens its page; up
        // comes back.
        int all = menu.getSelectedPosition();
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(menu.rowsAdapter.get(all + 1) instanceof DividerRow);
        assertEquals(all + 2, menu.getSelectedPosition());
        assertFalse(menu.getMainFragment() instanceof ChannelGridFragment);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(all, menu.getSelectedPosition());

        // Right to the cards, down to the second, up to the first, and OK plays it.
        ChannelGridFragment grid = PlayerTestSupport.cards(menu);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(grid.getGridView().getChildAt(1).hasFocus());
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(grid.getGridView().getChildAt(0).hasFocus());
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertEquals("One", ChannelListLiveData.getInstance().getCurrentChannel().getName());
        assertTrue(main.player.currentUrl.endsWith("/One.ts"));

        // Left on the picture: the stream of the channel is opened anew.
        AbstractVideoPlayer before = main.player;
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertNotSame(before, main.player);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertTrue(main.player.currentUrl.endsWith("/One.ts"));
    }

    /**
     * The section keys over the playing channel: the apps key opens the menu on the apps section,
     * back (with the menu over the picture) brings it to the channels section once its 500 ms
     * have passed, and I opens the channels section too.
     */
    @Test
    public void backAppsKeyAndIOverThePlayingChannelOpenTheirSections() throws Exception {
        ActivityMain main = playTheSecondOfThreeAndOpenTheApps();
        MainFragmentTv menu = main.tvInterfaceFragment;

        Host.press(main, KeyEvent.KEYCODE_BACK);
        Host.idle(500);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertTrue(menu.isVisible());
        assertTrue(menu.getMainFragment() instanceof ChannelGridFragment);
        assertTrue(Host.screenTexts(main).contains("All channels"));

        PlayerTestSupport.move(main, KeyEvent.KEYCODE_ALL_APPS);
        assertTrue(menu.getMainFragment() instanceof AppRowsFragment);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_I);
        assertTrue(menu.isVisible());
        assertTrue(menu.getMainFragment() instanceof ChannelGridFragment);
        assertTrue(Host.screenTexts(main).contains("All channels"));
    }

    /**
     * The remote's menu key set to show the player controls (remote settings), pressed with the
     * menu on the apps section over the playing channel: the controls open, and 500 ms later the
     * menu behind them is on the channels section.
     */
    @Test
    public void theMenuKeyShowingThePlayerControlsOverTheAppsSectionBringsTheMenuToTheChannels() throws Exception {
        ActivitySettings settings = SettingsSteps.start(ActivitySettings.class, 411);
        SettingsSteps.click(settings, 10041);
        SettingsSteps.click(settings, settings.getString(R.string.setting_action_show_controls));
        settings.finish();
        ActivityMain main = playTheSecondOfThreeAndOpenTheApps();

        // The menu key acts 600 ms after its press (PlayerTestSupport.move waits 800 ms).
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_MENU);
        assertTrue(main.playerControlsFragment.isAdded());
        Host.idle(500);
        assertEquals(ActivityMain.PlayerState.PLAYING, ActivityMain.playerState);
        assertTrue(main.tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment);
        assertTrue(Host.screenTexts(main).contains("All channels"));
    }

    /** Of three channels the second, played by keys from the menu; then the apps key opens the apps section. */
    private ActivityMain playTheSecondOfThreeAndOpenTheApps() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        PlayerTestSupport.loadPlaylist(streams, "#EXTM3U\n#EXTINF:-1,One\n" + streams.url("/One.ts") + "\n#EXTINF:-1,Two\n"
                + streams.url("/Two.ts") + "\n#EXTINF:-1,Three\n" + streams.url("/Three.ts") + "\n");
        ActivityMain main = Host.startMain();
        MainFragmentTv menu = main.tvInterfaceFragment;
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_DOWN);
        PlayerTestSupport.move(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Two", ChannelListLiveData.getInstance().getCurrentChannel().getName());
        assertFalse(menu.isVisible());

        PlayerTestSupport.move(main, KeyEvent.KEYCODE_ALL_APPS);
        assertTrue(menu.isVisible());
        assertTrue(menu.getMainFragment() instanceof AppRowsFragment);
        assertTrue(Host.screenTexts(main).contains("All apps"));
        return main;
    }
}
