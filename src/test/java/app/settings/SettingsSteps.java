package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import team.anterra.player.Host;

/**
 * Drives the guided-step settings screens as a user does: starts an activity with the extras its
 * callers pass, picks rows of the step in front by keys and answers the dialogs they open.
 */
public final class SettingsSteps {
    private SettingsSteps() {
    }

    /** The activity, started with these extras as its callers start it, on a TV (not in touch mode). */
    public static <T extends Activity> T start(Class<T> type, Intent extras) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) intent.putExtras(extras);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(2000);
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type, int mode) {
        return start(type, new Intent().putExtra("mode", mode));
    }

    public static GuidedStepSupportFragment step(Activity activity) {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((FragmentActivity) activity).getSupportFragmentManager());
    }

    /** Picks the row (or button) with this id on the step in front, as click(step, id) does. */
    public static void click(Activity activity, long id) {
        click(step(activity), id);
    }

    /**
     * Picks the row (or button) with this id on the step (also one that is not the step in front,
     * as a details or actions step that a screen adds itself) as a remote does: DPAD_DOWN or
     * DPAD_UP (after DPAD_RIGHT to the buttons) until it is selected, then DPAD_CENTER, so
     * leanback's own click path runs from the key.
     */
    public static void click(GuidedStepSupportFragment step, long id) {
        Activity activity = step.requireActivity();
        boolean button = step.findActionById(id) == null;
        int target = button ? step.findButtonActionPositionById(id) : step.findActionPositionById(id);
        if (target < 0) throw new AssertionError("no row " + id + " on " + step.getClass().getName());
        if (button) Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int moves = 0; selected(step, button) != target; moves++) {
            if (moves == 50) throw new AssertionError("row " + id + " not reached by keys on " + step.getClass().getName());
            Host.press(activity, selected(step, button) < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        if (button && !step.getGuidedButtonActionsStylist().getActionsGridView().hasFocus())
            throw new AssertionError("the buttons not reached by keys");
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Host.idle(1000);
    }

    private static int selected(GuidedStepSupportFragment step, boolean button) {
        return button ? step.getSelectedButtonActionPosition() : step.getSelectedActionPosition();
    }

    /** Picks the row with this title on the step in front, as click does. */
    public static void click(Activity activity, String title) {
        for (GuidedAction action : step(activity).getActions()) {
            if (title.equals(String.valueOf(action.getTitle()))) {
                click(activity, action.getId());
                return;
            }
        }
        throw new AssertionError("no row titled " + title + " on " + step(activity).getClass().getName());
    }

    /** The description the step in front shows for the row with this id. */
    public static String description(Activity activity, long id) {
        GuidedAction action = step(activity).findActionById(id);
        if (action == null) throw new AssertionError("no row " + id + " in " + step(activity).getClass().getName());
        return String.valueOf(action.getDescription());
    }

    /** Types the text into the input dialog in front and presses its positive button. */
    public static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) Host.editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(2000);
    }

    /** Answers the question in front (such as the offer to save a copy) with its negative button. */
    public static void decline() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (!dialog.isShowing()) throw new AssertionError("no dialog showing");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(1000);
    }
}
