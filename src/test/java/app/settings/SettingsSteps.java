package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import team.anterra.player.Host;

/**
 * Drives the guided-step settings screens as a user does: starts an activity with the extras its
 * callers pass, clicks rows of the step in front and answers the dialogs they open.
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

    /** Clicks the row with this id in the step in front, as leanback hands a click on. */
    static void click(Activity activity, long id) {
        GuidedStepSupportFragment step = step(activity);
        GuidedAction action = step.findActionById(id);
        if (action == null) throw new AssertionError("no row " + id + " in " + step.getClass().getName());
        step.onGuidedActionClicked(action);
        Host.idle(2000);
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
