package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/** The channel tests' steps through guided-step screens, as a user takes them. */
public final class ChannelsUi {
    private ChannelsUi() {
    }

    /**
     * A playlist source as the sources screen stores one (type P), then loaded as the program
     * loads it: PlaylistSource.loadChannels enqueues ChannelWork, which fetches and parses it.
     */
    public static void addPlaylist(Context context, long id, String url) {
        Host.addSource(id, "P", "Playlist " + id, url, "typeapi", "m3u");
        PlaylistSource.load(context, id).loadChannels();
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
        SettingsSteps.click(activity, 2);
        SettingsSteps.answer(url);
        SettingsSteps.decline();
        SettingsSteps.click(activity, 8);
        await(() -> SettingsSteps.step(activity) instanceof BaseChannelSourcesStep);
        return activity;
    }

    /** Runs the main looper until the condition holds (work the screens start on threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!Host.await(condition, 10000)) throw new AssertionError("not reached in time");
        Host.idle(1000);
    }
}
