package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A confirm dialog hands the button chosen to its callback. (Kept on a bare activity: no screen's
 * test sees the negative button's callback; the input dialogs are tried through the screens that
 * show them, such as the profile PIN.)
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogUtils.CancelableCallback confirmCallback() {
        return new DialogUtils.CancelableCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }
        };
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmDialogCallsBackWithTheChosenButton() {
        AlertDialog dialog = DialogUtils.showConfirmDialog(activity, "Title", "Sure?", "Yes", "No",
                confirmCallback());
        assertTrue(dialog.isShowing());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("confirm", calls.get(0));

        calls.clear();
        dialog = DialogUtils.showConfirmDialog(activity, "Title", "Sure?", "Yes", "No",
                confirmCallback());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", calls.get(0));
    }
}
