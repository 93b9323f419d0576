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
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettingsSources.class,
                new Intent(context, ActivitySettingsSources.class)).setup().get();
        Host.idle(1000);
        pick(activity, 10290);
        pick(activity, 10302);
        pick(activity, 2147483646);
        pick(activity, 2);
        type(url);
        decline();
        pick(activity, 8);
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

    /**
     * Picks the row (or button) with this id on the screen in front as a remote does: DPAD_DOWN or
     * DPAD_UP (after DPAD_RIGHT to the buttons) until it is selected, then DPAD_CENTER.
     */
    public static void pick(FragmentActivity activity, long id) {
        GuidedStepSupportFragment step = step(activity);
        boolean button = step.findActionById(id) == null;
        int target = button ? step.findButtonActionPositionById(id) : step.findActionPositionById(id);
        if (target < 0) throw new AssertionError("no row " + id + " on " + step.getClass().getName());
        if (button) press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int moves = 0; selected(step, button) != target; moves++) {
            if (moves == 50) throw new AssertionError("row " + id + " not reached by keys");
            press(activity, selected(step, button) < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        if (button && !step.getGuidedButtonActionsStylist().getActionsGridView().hasFocus())
            throw new AssertionError("the buttons not reached by keys");
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);
    }

    private static int selected(GuidedStepSupportFragment step, boolean button) {
        return button ? step.getSelectedButtonActionPosition() : step.getSelectedActionPosition();
    }

    /** Picks the row with this title on the screen in front, as pick does. */
    public static void pick(FragmentActivity activity, String title) {
        for (GuidedAction action : step(activity).getActions()) {
            if (title.equals(String.valueOf(action.getTitle()))) {
                pick(activity, action.getId());
                return;
            }
        }
        throw new AssertionError("no row titled " + title + " on " + step(activity).getClass().getName());
    }

    /**
     * Presses and releases the key as the device hands it to the activity's window: through its
     * view root, which moves the focus on DPAD keys nothing else takes. That window has the input
     * focus while no dialog shows over it, as the window manager gives it.
     */
    public static void press(FragmentActivity activity, int keyCode) {
        if (dialogShows()) throw new AssertionError("a dialog shows; the key would go to it");
        View decor = activity.getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        if (!decor.hasWindowFocus()) root.windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        Host.idle(0);
        if (dialogShows()) root.windowFocusChanged(false);
        Host.idle(300);
    }

    private static boolean dialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Types the text into the input dialog that is showing and presses its positive button. */
    public static void type(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Host.editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(1000);
    }

    /** Answers the question in front (such as the offer to save a copy) with its negative button. */
    public static void decline() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (!dialog.isShowing()) throw new AssertionError("no dialog showing");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(1000);
    }

    /** Runs the main looper until the condition holds (work the screens start on threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!Host.await(condition, 10000)) throw new AssertionError("not reached in time");
        Host.idle(1000);
    }
}
