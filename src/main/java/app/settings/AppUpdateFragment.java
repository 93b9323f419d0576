/*
 * Shows the app update screen as a leanback guided step and drives it from the shared
 * AppStateLiveData update state. onStart queues a check and subscribes stateObserver, which
 * rewrites the guidance labels on every state change and calls updateActions to rebuild the action
 * list when the status changes; onStop unsubscribes it. Pressing install, or letting the
 * forced-update countdown run out, calls downloadUpdate, which enqueues the download work. The
 * static messageText set by create or newInstance is shared by every instance and fills the
 * breadcrumb whenever no download percentage is shown there.
 */
package app.settings;

import android.Manifest;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.microsoft.appcenter.distribute.Distribute;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.update.model.Update;
import team.anterra.player.updatework.ActivityUpdate;
import team.anterra.player.updatework.UpdateCheckWork;
import team.anterra.player.updatework.UpdateDownloadWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppUpdateFragment extends BaseGuidedFragment {

    /**
     * Static, so a later create or newInstance call changes the breadcrumb text of any instance
     * still on screen the next time hideProgress runs.
     */
    public static String messageText = "";
    /**
     * Drives the forced-update countdown; it is cancelled in onPause and replaced each time
     * showForceUpdateCountdown runs.
     */
    public DelayedAction countdownTimer;
    private ProgressDialog forceDialog;
    /**
     * Set only when onPause dismissed a force dialog that was showing, so onResume brings the
     * countdown back instead of leaving a forced update with no prompt.
     */
    private boolean countdownPaused;
    /**
     * Ordinal of the status the action list was last built for; -1 matches no status, so the first
     * updateActions call always builds the list.
     */
    public int lastState = -1;

    public static AppUpdateFragment create() {
        // Clears the shared message, so the breadcrumb starts blank.
        messageText = "";
        return new AppUpdateFragment();
    }

    public static AppUpdateFragment newInstance(boolean forceCheck, String message) {
        // A forced check is skipped while an install runs. Otherwise running check and download
        // work is cancelled and the state refreshed before this screen starts its own check in
        // onStart.
        if (forceCheck && !AppStateLiveData.isInstalling()) {
            UpdateCheckWork.cancelWork();
            UpdateDownloadWork.cancelWork();
            AppStateLiveData.getInstance().refresh();
        }
        messageText = message;
        return new AppUpdateFragment();
    }

    public boolean isBackEnabled() {
        return true;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The message is passed as the breadcrumb, the same slot that setProgress and hideProgress
        // later overwrite.
        return new GuidanceStylist.Guidance(
                "",
                "",
                messageText,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_findnewversion));
    }



    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Context context = getActivity();

        if (context != null) {
            UpdateState state = AppStateLiveData.getInstance().getValue();

            // Fixed actions use the negative ids in Constants; any other id is taken as an index
            // into the update's item list, matching the id(i) that updateActions gives each item
            // action.
            switch ((int) action.getId()) {
                case Constants.UPDATEACTION_CHECK:
                    // Offline, the click does nothing.
                    if (NetworkChecker.isOnline()) {
                        AppStateLiveData.getInstance().refresh();
                        UpdateCheckWork.enqueue(true);
                    }
                    break;
                case Constants.UPDATEACTION_INSTALL:
                    // From Android O the app needs permission to request package installs; without
                    // it the user is sent to that settings screen for the package in the URI and
                    // must press install again afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:team.halvatv.android.stb.home.atvcenter.daily")));
                    } else {
                        // These tagged jobs are cancelled before the download is queued.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
                        WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
                        WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
                        downloadUpdate();
                    }
                    break;
                case Constants.UPDATEACTION_EXIT:
                    getActivity().finish();
                    break;
                default:
                    if (state != null && state.update != null) {
                        Update update = state.update;
                        // The size check keeps the index inside the item list before get is
                        // called.
                        if (update.mUpdateItems != null && update.mUpdateItems.size() > action.getId()) {
                            UpdateItem item = update.mUpdateItems.get((int) action.getId());
                            ApplicationBase.showInfo(context, item.title, item.valueRef, item.value, item.valueQr);
                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the timer alone would leave the dialog up with a frozen count, so a showing
        // dialog is dismissed too and the pause remembered.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (forceDialog != null && forceDialog.isShowing()) {
            forceDialog.dismiss();
            countdownPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (countdownPaused) {
            countdownPaused = false;
            // Restarts from a full count of 10, not from where the countdown stopped.
            showForceUpdateCountdown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with setActive(false) in onStop.
        ActivityUpdate.setActive(true);

        // Avoids queuing a second check while one is already checking or downloading.
        if (!AppStateLiveData.isChecking() && !AppStateLiveData.isDownloading()) {
            UpdateCheckWork.enqueue(true);
        }

        // observeForever ignores the fragment lifecycle, so the observer has to be removed in
        // onStop or it would keep updating the views of a stopped fragment.
        AppStateLiveData.getInstance().observeForever(stateObserver);

        // Runtime permission requests exist only from API 23, the first level above LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

        refreshGuidance();
        // The Distribute SDK check runs alongside the app's own work-based check, and only when
        // online.
        if (NetworkChecker.isOnline(false)) {
            Distribute.checkForUpdate();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityUpdate.setActive(false);
        AppStateLiveData.getInstance().removeObserver(stateObserver);
    }

    /**
     * The branch for the status then overrides these labels, and the final updateActions(false)
     * rebuilds the action list only if the status ordinal changed since the last build.
     */
    public Observer<UpdateState> stateObserver = state -> {
        FragmentActivity context = getActivity();
        setLoading(false);
        // The last check time is the title until a status below sets its own.
        setStatusTitle(UpdateState.getLastCheckText(context));
        switch (state.status) {
            case noupdate:
                hideProgress();
                setStatusText(R.string.update_app_notfound);
                setStatusTitle("");
                setDescription(state.message);
                refreshGuidance();
                break;
            case downloaded:
                // setLoading(true) keeps the description unfocusable while the downloaded update
                // waits.
                if (state.update != null && state.update.getVersion(requireContext()) != null) {
                    setLoading(true);
                    showReadyToInstall();
                    setDescription(state.update.getUpdateDescription(context));
                }
                // Once the install has started, the screen closes.
                if (state.installing) {
                    getActivity().finish();
                } else {
                    setStatusText(R.string.update_app_download);
                    if (state.update != null) {
                        setStatusTitle(state.update.getUpdateTitle(context));
                    } else {
                        clearStatusText();
                    }
                    // A null progress puts the message back in the breadcrumb instead of showing a
                    // percentage.
                    if (state.progress != null) {
                        setProgress(state.progress);
                    } else {
                        hideProgress();
                    }
                }
                break;
            case error:
                hideProgress();
                setStatusText(R.string.update_app_error);
                setStatusTitle(state.message);
                break;
            case idle:
                hideProgress();
                break;
            case finded:
                hideProgress();
                if (state.update != null && state.update.getVersion(requireContext()) != null) {
                    setStatusText(R.string.update_app_found);
                    setStatusTitle(state.update.getUpdateTitle(context));
                    setDescription(state.update.getUpdateDescription(context));
                    // Forces a rebuild even when the status is unchanged, so new update data
                    // appears; the trailing updateActions(false) then sees the same ordinal and
                    // keeps this list.
                    updateActions(true);
                    if (state.update.isForceUpdate()) {
                        showForceUpdateCountdown();
                    }
                    // Runs after the actions exist, so the icon fallbacks apply to the item
                    // actions just added.
                    addUpdateItemActions(state);

                }
                refreshGuidance();
                break;
            case checked:
                hideProgress();
                setStatusText(R.string.update_app_search);
                setStatusTitle(getString(R.string.update_app_search));
                setDescription(state.message);
                break;
            default:
                hideProgress();
                break;
        }
        updateActions(false);
    };


    public final void showForceUpdateCountdown() {
        // No countdown while installing. Any earlier timer and dialog are torn down first, so
        // repeated finded states never stack two countdowns.
        if (!AppStateLiveData.isInstalling()) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (forceDialog != null && forceDialog.isShowing()) {
                forceDialog.dismiss();
            }

            Context context = getActivity();
            ProgressDialog progressDialog;

            // Starts at 10 seconds; the dialog cannot be cancelled by the user, so only the tick
            // handler or onPause closes it.
            progressDialog = createProgressDialog(context,
                    context.getResources().getString(R.string.warning),
                    String.format(context.getString(R.string.update_force_sec), "10"),
                    true);
            progressDialog.show();
            forceDialog = progressDialog;

            countdownTimer = new DelayedAction(1, 1000);

            countdownTimer.setOnTickListener(new DelayedAction.TickListener() {
                @Override
                public void onTick(int times) {
                    // Each tick with times up to 10 shows 10 minus times and restarts the timer;
                    // with times 3 the message reads 7. Past 10, or once the dialog is closed, the
                    // other branch runs.
                    if (times <= 10 && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setMessage(String.format(context.getString(R.string.update_force_sec), String.valueOf(10 - times)));
                        countdownTimer.start();
                    } else {
                        // The download starts only if the dialog is still showing, so a countdown
                        // whose dialog was dismissed in onPause does not download.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            downloadUpdate();
                            progressDialog.cancel();
                        }
                    }
                }
            });
            countdownTimer.start();
        }

    }


    /**
     * A no-op unless the status is finded and the version has a non-empty download url, so pressing install
     * in any other state does nothing.
     */
    public void downloadUpdate() {
        UpdateState state = AppStateLiveData.getInstance().getValue();
        if (state != null && state.status == UpdateState.UpdateStatus.finded && state.update != null && state.update.getVersion(requireContext()) != null && !TextUtils.isEmpty(state.update.getVersion(requireContext()).downloadUrl)) {
            UpdateDownloadWork.enqueue(state.update.getVersion(requireContext()).downloadUrl);
        }
    }

    public void addUpdateItemActions(UpdateState state) {
        if (state != null && state.update != null && state.update.mUpdateItems != null) {
            // Index i matches the action id updateActions gives each item, though only items with
            // content get an action.
            for (int i = 0; i < state.update.mUpdateItems.size(); i++) {
                UpdateItem entry = state.update.mUpdateItems.get(i);
                setIconFallback((long) i, entry.iconUrl);
            }
        }
    }

    public void updateActions(boolean force) {
        FragmentActivity context = getActivity();
        // The diff callback set here is cleared at the end, so only this rebuild goes through it.
        setActionsDiffCallback(actionsDiffCallback);
        UpdateState state = AppStateLiveData.getInstance().getValue();

        // Rebuilds when forced or when the status differs from the one last built; repeated
        // emissions of the same status keep the current list and selection.
        if (force || lastState != state.status.ordinal()) {
            lastState = state.status.ordinal();

            List<GuidedAction> guidedActionList = new ArrayList<>();

            // The version and blank actions always come first, so status actions and item actions
            // follow them.
            guidedActionList.add(ApplicationBase.buildVersionAction(context));
            guidedActionList.add(ApplicationBase.buildBlankAction(context));

            switch (state.status) {
                case finded:
                    if (state.update != null) {

                        guidedActionList.add(new GuidedAction.Builder(context)
                                .id(Constants.UPDATEACTION_INSTALL)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_update_install))
                                .title(R.string.update_app_action_install)
                                .description(R.string.update_app_action_install_description)
                                .build());

                        guidedActionList.add(new GuidedAction.Builder(context)
                                .id(Constants.UPDATEACTION_CHECK)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_update_retry))
                                .title(R.string.update_app_action_repear)
                                .description(R.string.update_app_action_check_description)
                                .build());
                    }
                    break;

                // Error and no-update both offer only a retry check.
                case error:
                case noupdate:
                    guidedActionList.add(new GuidedAction.Builder(context)
                            .id(Constants.UPDATEACTION_CHECK)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_update_retry))
                            .title(R.string.update_app_action_repear)
                            .description(R.string.update_app_action_check_description)
                            .build());
                    break;
                case checked:
                    break;
            }



            // Item actions get ids from 0 upward, the index into mUpdateItems that
            // onGuidedActionClicked reads back.
            if (state != null && state.update != null) {
                ActionStylist style = (ActionStylist) getGuidedActionsStylist();

                Update update = state.update;
                if (update.mUpdateItems != null) {
                    for (int i = 0; i < update.mUpdateItems.size(); i++) {
                        UpdateItem entry = update.mUpdateItems.get(i);

                        if (entry.hasContent()) {
                            guidedActionList.add(new GuidedAction.Builder(context)
                                    .id(i)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_contenturl))
                                    .title(entry.title)
                                    .description(entry.getDisplayValue())
                                    .build());

                            // Style ids: 11 for items with a url, 4 for remote links, 2 otherwise
                            if (!TextUtils.isEmpty(entry.valueQr)) {
                                style.setActionStyle(11, new int[]{i});
                            } else if (AndroidUtils.isUrlFormat(entry.getDisplayValue())) {
                                style.setActionStyle(4, new int[]{i});
                            } else {
                                style.setActionStyle(2, new int[]{i});
                            }
                        }
                    }
                }
            }


            setActions(guidedActionList);

            // Posted so it runs after the current message, once the new list is in place; index 1
            // is the blank action added second. Any exception is only logged.
            new Handler().post(() -> {
                try {
                    setSelectedActionPosition(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }

        setActionsDiffCallback(null);
    }

    /**
     * Reports no two actions as the same, so a rebuild removes every old action and inserts every
     * new one rather than updating matching entries.
     */
    public DiffCallback actionsDiffCallback = new DiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
            return false;
        }


    };

    /**
     * Negative so they never collide with item action ids, which are list indices from 0.
     */
    private static class Constants {
        public final static int UPDATEACTION_CHECK = -12;
        public final static int UPDATEACTION_INSTALL = -13;
        public final static int UPDATEACTION_EXIT = -10;
    }

    /**
     * Neither back nor a touch outside closes the dialog; its window background uses red_soft.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean indeterminate) {
        ProgressDialog dialog = ProgressDialog.show(context, title, message, indeterminate);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.red_soft);
        return dialog;
    }

    /**
     * While loading, the description content is not focusable, so it cannot be scrolled.
     */
    public void setLoading(boolean loading) {
        if (descriptionStylist != null && descriptionStylist.descriptionContent != null) {
            descriptionStylist.descriptionContent.setFocusable(!loading);
        }
    }

    /**
     * The status is shown in the section label of the guidance panel.
     */
    public void setStatusText(int resId) {
        setStepLabel(getString(resId).toUpperCase());
    }

    /**
     * The status title is shown as the guidance title.
     */
    public void setStatusTitle(String title) {
        if (getGuidanceStylist().getTitleView() != null) {
            getGuidanceStylist().getTitleView().setText(title);
        }
    }

    public void clearStatusText() {
        setStatusTitle("");
    }

    /**
     * The download progress is shown in percent in place of the breadcrumb.
     */
    public void setProgress(Integer progress) {
        if (getGuidanceStylist().getBreadcrumbView() != null) {
            getGuidanceStylist().getBreadcrumbView().setText(progress + "%");
        }
    }

    /**
     * Puts the message back in the breadcrumb.
     */
    public void hideProgress() {
        if (getGuidanceStylist().getBreadcrumbView() != null) {
            getGuidanceStylist().getBreadcrumbView().setText(messageText);
        }
    }

    /**
     * The downloaded update waits for the install action.
     */
    public void showReadyToInstall() {
        hideProgress();
        setStatusText(R.string.update_app_action_install);
    }
}
