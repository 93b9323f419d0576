package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds the app's message, confirm, input and progress dialogs and passes the user's choice to a
 * callback. Every method must run on the UI thread.
 */
public class DialogUtils {

    /**
     * Callback of an input dialog. validate decides whether the typed text is accepted; a rejected
     * text keeps the dialog open. onSubmit gets the accepted text, onCancel the cancel button or
     * the back key.
     */
    public interface InputValidatorCallback {
        boolean validate(String input);

        void onSubmit(String input);

        void onCancel();
    }

    /**
     * Input callback that can also be told when the dialog closes, whichever way it closes.
     */
    public interface InputCallback extends InputValidatorCallback {
        default void onDismiss() {
        }
    }

    /**
     * Gets the typed text when the positive button is pressed. No validation, no cancel report.
     */
    public interface SourcePromptListener {
        void onSourcePrompt(String input);
    }

    /**
     * Callback of a dialog with two input fields; both texts are passed in field order.
     */
    public interface TwoFieldCallback {
        boolean validate(String first, String second);

        void onSave(String first, String second);

        void onCancel();
    }

    /**
     * onConfirm is the positive button and onCancel the negative one. onDismiss follows every
     * close, after a button as well as after the back key.
     */
    public interface CancelableCallback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /**
     * onConfirm is the single button; onDismiss follows every close. onShow runs just before the
     * dialog is shown.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onDismiss();

        default void onShow() {
        }
    }

    /**
     * Shows a dialog with a text field holding value, typed as plain text.
     */
    public static void showInputDialog(Context context, String title, String description, String hint,
                                       String positive, String negative, String value,
                                       InputValidatorCallback callback) {
        showInputDialog(context, title, description, hint, positive, negative, value, null,
                InputType.TYPE_CLASS_TEXT, callback);
    }

    /**
     * inputType is an InputType value; a negative one leaves the field's own default.
     */
    public static void showInputDialog(Context context, String title, String description, String hint,
                                       String positive, String negative, String value, int inputType,
                                       InputValidatorCallback callback) {
        showInputDialog(context, title, description, hint, positive, negative, value, null,
                inputType, callback);
    }

    /**
     * defaultValue is what applies when the field is left empty, so it is shown as the hint in
     * place of hint when it is not empty.
     */
    public static void showInputDialog(Context context, String title, String description, String hint,
                                       String positive, String negative, String value,
                                       String defaultValue, int inputType,
                                       InputValidatorCallback callback) {
        EditText input = createField(context, TextUtils.isEmpty(defaultValue) ? hint : defaultValue,
                value, inputType);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(input)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, (d, which) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        if (callback instanceof InputCallback) {
            dialog.setOnDismissListener(d -> ((InputCallback) callback).onDismiss());
        }
        // The positive button is bound after show, so a rejected text leaves the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (callback.validate(text)) {
                dialog.dismiss();
                callback.onSubmit(text);
            }
        }));
        dialog.show();
    }

    /**
     * Input dialog whose text goes to listener as typed, with no validation.
     */
    public static void showInputDialog(Context context, String title, String description, String hint,
                                       String positive, String negative, String value, int inputType,
                                       SourcePromptListener listener) {
        EditText input = createField(context, hint, value, inputType);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(input)
                .setPositiveButton(positive, (d, which) -> listener.onSourcePrompt(input.getText().toString()))
                .setNegativeButton(negative, null)
                .show();
    }

    /**
     * Dialog with two text fields, each with its own hint, value and input type. A rejected pair
     * keeps the dialog open.
     */
    public static void show(Context context, String title, String description, String firstHint,
                            String secondHint, String positive, String negative, String firstValue,
                            String secondValue, int firstInputType, int secondInputType,
                            TwoFieldCallback callback) {
        EditText first = createField(context, firstHint, firstValue, firstInputType);
        EditText second = createField(context, secondHint, secondValue, secondInputType);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(first);
        fields.addView(second);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(fields)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, (d, which) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String firstText = first.getText().toString();
            String secondText = second.getText().toString();
            if (callback.validate(firstText, secondText)) {
                dialog.dismiss();
                callback.onSave(firstText, secondText);
            }
        }));
        dialog.show();
    }

    /**
     * Time picker in 24-hour form, starting at value ("HH:mm"). The chosen time goes to the
     * callback in the same form. set tells whether value is a stored time or only a starting
     * point; the picker starts from value either way.
     */
    public static void showTimeDialog(Context context, String title, String description, String positive,
                                      String negative, String value, boolean set,
                                      InputValidatorCallback callback) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        String[] parts = value.split(":");
        picker.setCurrentHour(Integer.parseInt(parts[0].trim()));
        picker.setCurrentMinute(Integer.parseInt(parts[1].trim()));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(picker)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, (d, which) -> callback.onCancel())
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            if (callback.validate(text)) {
                dialog.dismiss();
                callback.onSubmit(text);
            }
        }));
        dialog.show();
    }

    /**
     * Builds a two-button dialog without showing it.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message,
                                                  String positive, String negative,
                                                  CancelableCallback callback) {
        return buildConfirmDialog(context, title, message, positive, negative, 0, true, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String positive, String negative,
                                                CancelableCallback callback) {
        return showConfirmDialog(context, title, message, positive, negative, true, callback);
    }

    /**
     * A dialog that is not cancelable ignores the back key and outside touches.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String positive, String negative, boolean cancelable,
                                                CancelableCallback callback) {
        AlertDialog dialog = buildConfirmDialog(context, title, message, positive, negative, 0,
                cancelable, callback);
        dialog.show();
        return dialog;
    }

    /**
     * Confirm dialog with an icon, used for the network warnings.
     */
    public static AlertDialog showNetworkDialog(Context context, String title, String message,
                                                String positive, String negative, int iconRes,
                                                boolean cancelable, CancelableCallback callback) {
        AlertDialog dialog = buildConfirmDialog(context, title, message, positive, negative, iconRes,
                cancelable, callback);
        dialog.show();
        return dialog;
    }

    /**
     * Asks after a crash whether the report may go out; the answer goes to callback.
     */
    public static AlertDialog show(Context context, CancelableCallback callback) {
        return showConfirmDialog(context, context.getString(R.string.warning),
                context.getString(R.string.setting_debug_emaillogcat_crashreport_title),
                context.getString(R.string.ok), context.getString(R.string.cancel), callback);
    }

    public static AlertDialog show(Context context, String title, String message, ConfirmCallback callback) {
        return show(context, title, message, context.getString(R.string.ok), callback);
    }

    /**
     * One-button message dialog.
     */
    public static AlertDialog show(Context context, String title, String message, String positive,
                                   ConfirmCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (d, which) -> callback.onConfirm())
                .setOnDismissListener(d -> callback.onDismiss())
                .create();
        callback.onShow();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showInfoDialog(Context context, String title, String message) {
        return showInfoDialog(context, title, message, "", true);
    }

    public static AlertDialog showInfoDialog(Context context, String title, String message, String extra) {
        return showInfoDialog(context, title, message, extra, true);
    }

    /**
     * Message dialog. A non-empty extra gets a copy button that puts it on the clipboard.
     */
    public static AlertDialog showInfoDialog(Context context, String title, String message, String extra,
                                             boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(context.getString(R.string.ok), null);
        if (!TextUtils.isEmpty(extra)) {
            builder.setNeutralButton(context.getString(R.string.copy), (d, which) -> copyText(context, title, extra));
        }
        return builder.show();
    }

    public static AlertDialog showUrlDialog(Context context, String title, String url) {
        return showUrlDialog(context, title, url, url, true);
    }

    /**
     * Shows message with a button that copies url to the clipboard.
     */
    public static AlertDialog showUrlDialog(Context context, String title, String message, String url,
                                            boolean cancelable) {
        return showInfoDialog(context, title, message, url, cancelable);
    }

    public static AlertDialog showReleaseNotes(Activity activity, String title, String releaseNotes) {
        return showInfoDialog(activity, title, releaseNotes);
    }

    /**
     * Told when a report is asked for again too soon after the previous one.
     */
    public static AlertDialog showTooSoonDialog(Activity activity) {
        return showInfoDialog(activity, activity.getString(R.string.warning),
                activity.getString(R.string.please_wait));
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    private static AlertDialog buildConfirmDialog(Context context, String title, String message,
                                                  String positive, String negative, int iconRes,
                                                  boolean cancelable, CancelableCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (d, which) -> callback.onConfirm())
                .setNegativeButton(negative, (d, which) -> callback.onCancel())
                .setOnDismissListener(d -> callback.onDismiss());
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        return builder.create();
    }

    private static EditText createField(Context context, String hint, String value, int inputType) {
        EditText field = new EditText(context);
        if (inputType >= 0) {
            field.setInputType(inputType);
        }
        field.setHint(hint);
        field.setText(value);
        field.setSelection(field.getText().length());
        return field;
    }

    private static void copyText(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static AlertDialog create(Context context, String title, String message,
                                     String positive, String negative,
                                     CancelableCallback callback) {
        return createConfirmDialog(context, title, message, positive, negative, callback);
    }
}
