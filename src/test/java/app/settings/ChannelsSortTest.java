package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void playlistMovedDownComesSecond() throws Exception {
        served.put("/a.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://a/news\n");
        served.put("/b.m3u", "#EXTM3U\n#EXTINF:-1,Sport\nhttp://b/sport\n");
        ChannelsUi.addPlaylist(context, 1, served.url("/a.m3u"));
        ChannelsUi.addPlaylist(context, 2, served.url("/b.m3u"));
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettingsSources.class,
                new Intent(context, ActivitySettingsSources.class)).setup().get();
        Host.idle(1000);
        SettingsSteps.click(activity, 10290);
        SettingsSteps.click(activity, 10301);
        assertEquals(List.of("Playlist 1", "Playlist 2"), playlists(activity));

        // In the sort step: pick up the first playlist, move down one row, drop it, go back.
        SettingsSteps.click(activity, 2147483645);
        GuidedStepSupportFragment sort = SettingsSteps.step(activity);
        sort.setSelectedActionPosition(2);
        sort.onGuidedActionClicked(sort.getActions().get(2));
        sort.setSelectedActionPosition(3);
        sort.onGuidedActionFocused(sort.getActions().get(3));
        sort.onGuidedActionClicked(sort.getActions().get(3));
        Host.idle(500);
        activity.onBackPressed();
        Host.idle(1000);

        assertEquals(List.of("Playlist 2", "Playlist 1"), playlists(activity));
    }

    @Test
    public void sortPickerOffersItsOrdersAndClosesOnAChoice() {
        FragmentActivity activity = Robolectric.buildActivity(ActivitySort.class).setup().get();
        Host.idle(1000);
        assertTrue(Host.screenTexts(activity).containsAll(List.of("Sorting", "By name", "By number", "By use")));

        SettingsSteps.click(activity, 2);
        assertTrue(activity.isFinishing());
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
