package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Confirm and input dialogs show and hand what the user chose or typed to their callbacks.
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

    @Test
    public void inputDialogPassesTypedTextAndStaysOpenOnRejectedText() {
        final String[] submitted = {null};
        DialogUtils.showInputDialog(activity, "Name", "Enter a name", "hint", "OK", "Cancel", "",
                new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(String input) {
                        return !input.isEmpty();
                    }

                    @Override
                    public void onSubmit(String input) {
                        submitted[0] = input;
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }
                });
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView();

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(submitted[0]);
        assertTrue(dialog.isShowing());

        field.setText("Living room");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Living room", submitted[0]);
        assertFalse(dialog.isShowing());
    }
}
