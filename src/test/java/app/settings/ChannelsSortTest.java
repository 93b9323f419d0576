package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidedAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.anterra.player.ui.activities.ActivitySort;

/** Job 12, sorting: the playlist sort step reorders the sources, and the sort picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsSortTest {
    private static final String A = "Source: Channels (added by the user) #1", B = "Source: Channels (added by the user) #2";
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void playlistMovedDownComesSecond() throws Exception {
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://a/news\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,Sport\nhttp://b/sport\n");
        long first = ChannelsUi.addPlaylist(served.url("/a.m3u"));
        ChannelsUi.addPlaylist(served.url("/b.m3u"));
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, (Intent) null);
        SettingsSteps.click(activity, 10290);
        SettingsSteps.click(activity, 10301);
        assertEquals(List.of(A, B), playlists(activity));

        // In the sort step: pick up the first playlist, move down one row, drop it, go back.
        SettingsSteps.click(activity, 2147483645);
        SettingsSteps.click(activity, first);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.press(activity, KeyEvent.KEYCODE_BACK);
        Host.idle(1000);

        assertEquals(List.of(B, A), playlists(activity));
    }

    @Test
    public void sortPickerOffersItsOrdersAndClosesOnAChoice() {
        FragmentActivity activity = SettingsSteps.start(ActivitySort.class, (Intent) null);
        assertTrue(Host.screenTexts(activity).containsAll(List.of("Sorting", "By name", "By number", "By use")));

        SettingsSteps.click(activity, 2);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    /** The playlist rows of the playlist sources screen, in order. */
    private static List<String> playlists(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        for (GuidedAction action : SettingsSteps.step(activity).getActions()) {
            if (action.getId() > 0 && action.getId() < 1000) names.add(action.getTitle().toString());
        }
        return names;
    }
}
