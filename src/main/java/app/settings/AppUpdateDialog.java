/*
 * Shows App Center Distribute's update prompt as a custom AlertDialog. When a release is offered,
 * onReleaseAvailable builds the dialog from the release details and returns true, so the SDK shows
 * no dialog of its own, and the buttons report the user's choice back through
 * Distribute.notifyUpdateAction. The optional confirmCallback hears onShow just before the dialog
 * is built and onDismiss when an optional update is postponed.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.work.WorkManager;

import com.microsoft.appcenter.distribute.DistributeListener;
import com.microsoft.appcenter.distribute.ReleaseDetails;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppUpdateDialog implements DistributeListener {

    /**
     * May be null, and every use checks it. Only the postpone path calls onDismiss; the download
     * path does not.
     */
    public DialogUtils.ConfirmCallback confirmCallback;
    public AppUpdateDialog(DialogUtils.ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }


    @Override
    public boolean onReleaseAvailable(Activity activity, ReleaseDetails releaseInfo) {
        String version = releaseInfo.getShortVersion();
        releaseInfo.getVersion();
        String releaseNotes = releaseInfo.getReleaseNotes();
        releaseInfo.getReleaseNotesUrl();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(CapsText.capsIfEnabled(activity, activity.getString(R.string.appcenter_distribute_update_dialog_title)));

        String template = activity.getString(R.string.appcenter_distribute_update_dialog_message_optional);
        // Mandatory releases get their own message template and, below, no postpone button.
        if (releaseInfo.isMandatoryUpdate())
            template = activity.getString(R.string.appcenter_distribute_update_dialog_message_mandatory);
        builder.setMessage(CapsText.capsIfEnabled(activity, buildMessage(template, activity, releaseInfo)));

        builder.setPositiveButton(R.string.appcenter_distribute_update_dialog_download,
                (dialog, which) ->
                {
                    // The three tagged background jobs are cancelled before -1, the SDK's UPDATE
                    // action, is reported.
                    WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
                    WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
                    WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                    com.microsoft.appcenter.distribute.Distribute.notifyUpdateAction(-1);
                }
        );
        if (!releaseInfo.isMandatoryUpdate()) {
            builder.setNegativeButton(R.string.appcenter_distribute_update_dialog_postpone,
                    (dialog, which) -> {
                        // -2 is the SDK's POSTPONE action.
                        com.microsoft.appcenter.distribute.Distribute.notifyUpdateAction(-2);
                        if (confirmCallback != null)
                            confirmCallback.onDismiss();
                    }
            );
        }

        // Handle release notes.
        if (!TextUtils.isEmpty(releaseInfo.getReleaseNotes()) && releaseInfo.getReleaseNotesUrl() != null) {
            // Offered only when the release has both notes text and a notes URL; the same test
            // guards the listener swap after show().
            builder.setNeutralButton(R.string.appcenter_distribute_update_dialog_view_release_notes, (dialog, which) -> {
                // This is overridden later.
            });
        }

        // Back and outside touches do not close the dialog, so it closes through its buttons.
        builder.setCancelable(false);

        AlertDialog dialog = null;
        try {
            // onShow runs before create(), so it has already fired if show() throws
            // BadTokenException; dialog then stays null and the notes listener is not installed.
            if (confirmCallback != null) {
                confirmCallback.onShow();
            }
            dialog = builder.create();
            dialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
            badTokenException.printStackTrace();
        }

        if (dialog != null && !TextUtils.isEmpty(releaseInfo.getReleaseNotes()) && releaseInfo.getReleaseNotesUrl() != null) {
            // BUTTON3 is the neutral button. Replacing its listener after show() bypasses
            // AlertDialog's dismiss-on-click, so viewing the notes leaves the prompt open.
            dialog.getButton(DialogInterface.BUTTON3).setOnClickListener(view ->
                    DialogUtils.showReleaseNotes(activity, activity.getString(R.string.version) + " " + version, releaseNotes)
            );
        }

        return true;
    }


    /**
     * Fills the template with the app label, short version and version as arguments 1 to 3. For
     * example "%1$s %2$s (%3$s)" with label Player, short version 2.1 and version 57 gives "Player
     * 2.1 (57)"; String.format ignores arguments the template does not use.
     */
    public final String buildMessage(String message, Activity activity, ReleaseDetails mReleaseDetails) {
        return String.format(
                message,
                PackageUtils.getAppLabelForPackage(activity, activity.getPackageName()),
                mReleaseDetails.getShortVersion(),
                mReleaseDetails.getVersion());
    }

    @Override
    public void onNoReleaseAvailable(Activity activity) {
    }
}
