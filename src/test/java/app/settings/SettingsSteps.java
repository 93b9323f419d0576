package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import team.anterra.player.Host;

/**
 * Drives the guided-step settings screens as a user does: starts an activity with the extras its
 * callers pass, clicks rows of the step in front by keys and answers the dialogs they open.
 */
final class SettingsSteps {
    private SettingsSteps() {
    }

    static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) intent.putExtras(extras);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.idle(2000);
        return activity;
    }

    static <T extends Activity> T start(Class<T> type, int mode) {
        return start(type, new Intent().putExtra("mode", mode));
    }

    static GuidedStepSupportFragment step(Activity activity) {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((FragmentActivity) activity).getSupportFragmentManager());
    }

    /**
     * Clicks the row with this id in the step in front as a user does: DPAD_DOWN/UP move the
     * selection to the row, then DPAD_CENTER, so leanback's own click path runs from the key.
     */
    static void click(Activity activity, long id) {
        GuidedStepSupportFragment step = step(activity);
        int row = step.findActionPositionById(id);
        if (row < 0) throw new AssertionError("no row " + id + " in " + step.getClass().getName());
        while (step.getSelectedActionPosition() != row) {
            int at = step.getSelectedActionPosition();
            press(activity, at < row ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            if (step.getSelectedActionPosition() == at)
                throw new AssertionError("the keys stop at row " + at + ", before row " + id + " in " + step.getClass().getName());
        }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Presses and releases a key on the activity, then lets the screen settle. A DPAD_UP/DOWN that
     * no view takes moves the focus that way, as the window does with it (the focus search that
     * leanback's grid steers).
     */
    static void press(Activity activity, int code) {
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                && (code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_UP)) {
            int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_UP;
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.idle(1000);
    }

    /** The description the step in front shows for the row with this id. */
    static String description(Activity activity, long id) {
        GuidedAction action = step(activity).findActionById(id);
        if (action == null) throw new AssertionError("no row " + id + " in " + step(activity).getClass().getName());
        return String.valueOf(action.getDescription());
    }

    /** Types the text into the input dialog in front and presses its positive button. */
    static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) Host.editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(2000);
    }
}
