package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
     * A base-channel source added as the user adds one: sources, TV channel, base channel, add,
     * its URL, apply; BaseChannelWork then loads it. Ends back on the base-channel list.
     */
    public static FragmentActivity addBaseChannelSource(String url) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettingsSources.class,
                new Intent(context, ActivitySettingsSources.class)).setup().get();
        Host.idle(1000);
        click(activity, 10290);
        click(activity, 10302);
        click(activity, 2147483646);
        click(activity, 2);
        type(url);
        click(activity, 8);
        await(() -> step(activity) instanceof BaseChannelSourcesStep);
        return activity;
    }

    public static GuidedStepSupportFragment step(FragmentActivity activity) {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    /** Clicks the row (or button) with this id on the screen in front. */
    public static void click(FragmentActivity activity, long id) {
        GuidedStepSupportFragment step = step(activity);
        GuidedAction action = step.findActionById(id);
        if (action == null) action = step.findButtonActionById(id);
        if (action == null) throw new AssertionError("no row " + id + " on " + step.getClass().getName());
        step.onGuidedActionClicked(action);
        Host.idle(1000);
    }

    /** Types the text into the input dialog that is showing and presses its positive button. */
    public static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
    }

    /** Runs the main looper until the condition holds (work the screens start on threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!Host.await(condition, 10000)) throw new AssertionError("not reached in time");
        Host.idle(1000);
    }
}
