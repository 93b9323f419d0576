package app.settings;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/** The channel tests' steps through guided-step screens, as a user takes them. */
public final class ChannelsUi {
    private ChannelsUi() {
    }

    /**
     * A playlist added as the user adds one, by keys: the playlist editor (ActivitySettingsSources,
     * mode 403, as the main screen opens it), its URL row, the address typed (the offer to save a
     * copy declined), Apply; ChannelWork then loads it. Returns its id.
     */
    public static long addPlaylist(String url) throws InterruptedException {
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, 403);
        addressApplied(activity, url, 9);
        await(activity::isFinishing);
        Host.settle();
        return BaseDbHelper.findSourceIdByUrl(RuntimeEnvironment.getApplication(), url);
    }

    /**
     * A list of playlists added as the user adds one, by keys: sources, TV channel, playlists, the
     * "add list" row, its URL row, the address typed (the offer to save a copy declined), Apply;
     * ListWork then loads the playlists it names. Ends back on the playlists.
     */
    public static FragmentActivity addList(String url) throws InterruptedException {
        FragmentActivity activity = playlists();
        SettingsSteps.click(activity, 2147483644L);
        addressApplied(activity, url, 9);
        await(() -> SettingsSteps.step(activity) instanceof SourceSettingsFragment5);
        return activity;
    }

    /** The playlists screen, by keys from the sources screen as the settings open it. */
    public static FragmentActivity playlists() {
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, (Intent) null);
        SettingsSteps.click(activity, 10290);
        SettingsSteps.click(activity, 10301);
        return activity;
    }

    /**
     * A base-channel source added as the user adds one, by keys: sources, TV channel, base channel,
     * add, its URL (the offer to save a copy declined), apply; BaseChannelWork then loads it. Ends
     * back on the base-channel list.
     */
    public static FragmentActivity addBaseChannelSource(String url) throws InterruptedException {
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, (Intent) null);
        SettingsSteps.click(activity, 10290);
        SettingsSteps.click(activity, 10302);
        SettingsSteps.click(activity, 2147483646);
        addressApplied(activity, url, 8);
        await(() -> SettingsSteps.step(activity) instanceof BaseChannelSourcesStep);
        return activity;
    }

    /** On a source editor: its URL row, the address typed (the offer to save a copy declined), then Apply. */
    static void addressApplied(FragmentActivity activity, String url, long apply) {
        SettingsSteps.click(activity, 2);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        SettingsSteps.click(activity, apply);
    }

    /** Runs the main looper until the condition holds (work the screens start on threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!Host.await(condition, 10000)) throw new AssertionError("not reached in time");
        Host.idle(1000);
    }
}
