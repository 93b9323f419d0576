/*
 * Builds a Leanback guided-settings screen for choosing between a master and a root profile, plus
 * one nested screen per profile for its PIN, color and icon. The chosen profile lives in the
 * static currentProfile and profileChanged fields and in the per-instance unlock flags. PINs,
 * colors, icon keys and the stored root choice are read from and written to SettingsStore. Each
 * screen builds its rows in createActions, which resets the ActionStylist first, and its onResume
 * rebuilds those rows and then patches icons and descriptions, so many handlers end by calling
 * onResume. The static helpers at the end return index-matched lists of colors and icon keys that
 * map stored values to list positions.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Profile chooser with two rows, ids 10215 for master and 10216 for root, both in check set 1, so
 * they behave as a radio pair. A click either switches the active profile, asks for that profile's
 * PIN first, or, when the selected row is already unlocked, opens MasterSettingsFragment or
 * RootSettingsFragment. Icon values are stored either as a drawable resource id written as a
 * decimal string or as an absolute path; for a path, the image is read from a fixed file name
 * rather than from the path itself.
 */
public class ProfileSettingsFragment extends BaseGuidedFragment {
    /**
     * Becomes true when the root PIN was entered on this instance or when createActions finds no
     * active root PIN. Together with the row being selected, it decides whether the root row gets
     * a next step into RootSettingsFragment. Inside this class it is only ever set to true;
     * setRootUnlocked can also set it to false.
     */
    public boolean rootUnlocked = false;
    /**
     * Master counterpart of rootUnlocked. It is set by a successful PIN dialog, by createActions
     * when no master PIN is active, and on entering the master sub-screen. It is read both by the
     * click handler and by createActions.
     */
    public boolean masterUnlocked = false;
    /**
     * Static, so it is shared by every instance and outlives any single fragment. Every successful
     * profile switch in this class sets it to true, and nothing here sets it back to false.
     */
    public static boolean profileChanged = false;
    /**
     * Static name of the active profile, written here only as "root" or "master" and starting as
     * "root". Both rows compare against it to decide which one is selected. The root row
     * additionally requires the value stored in SettingsStore to be "root".
     */
    public static String currentProfile = "root";


    /**
     * Public no-argument constructor, which Android requires so it can re-create the fragment
     * after a configuration change or process death.
     */
    public ProfileSettingsFragment() {
    }

    /**
     * Passes no arguments Bundle, so the screen takes all of its state from static fields and
     * SettingsStore.
     */
    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Ignores the list the framework hands in and installs the rows from createActions.
        // onResume, reloadProfile and the posted click refreshes use the same builder, so every
        // rebuild produces the same layout.
        setActions(createActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        // Guidance panel with the profile title, its description, a breadcrumb and a fixed
        // settings icon. Unlike the nested screens, none of this depends on which profile is
        // active.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_profile_title),
                getResources().getString(R.string.setting_profile_title_description), getString(R.string.system),
                AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile)
        );
    }

    /**
     * Dispatches on the clicked row's id. Each profile case first changes state: it opens the
     * sub-screen, switches profile directly, or shows a PIN dialog. It then posts a rebuild of the
     * rows and of that row's icon to the current thread's message queue.
     */
    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        final Context context = getActivity();
        // GuidedAction ids are longs; 10215 and 10216 fit in an int, so the cast keeps them
        // intact. Any other id matches no case and the click does nothing.
        switch ((int) action.getId()) {
            case 10215:// Master profile
                // createActions sets hasNext only when this profile is selected and unlocked. A
                // click on the active, unlocked master row therefore opens its settings instead of
                // switching profile.
                if (action.hasNext()) {
                    masterUnlocked = true;
                    // Adds the master settings screen through FragmentNavigator, then calls this
                    // screen's onResume directly so its rows are rebuilt at once.
                    FragmentNavigator.add(getFragmentManager(), MasterSettingsFragment.newInstance());
                    onResume();
                } else {
                    // Switches without asking when master is not already active and is either
                    // unlocked here or has no stored PIN. Example: current "root" with an empty
                    // master PIN switches at once. Current "root" with PIN "1234" and
                    // masterUnlocked false falls through to the dialog branch.
                    if ((!currentProfile.equals("master")) && (masterUnlocked || TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context)))) {
                        profileChanged = true;
                        // Master is held only in the static field. The root branch also writes the
                        // choice through SettingsStore.setProfileCurrent.
                        currentProfile = "master";

                        ToastUtils.showToast(context, getString(R.string.setting_profile_master_enabled));

                        // The ChannelListLiveData singleton is committed only after currentProfile
                        // already reads "master". The root case below commits before it changes
                        // the profile.
                        ChannelListLiveData.getInstance().commit();
                        // Calling onResume by hand also runs super.onResume again, so the base
                        // fragment's resume logic repeats along with the row rebuild.
                        onResume();
                    } else if (!currentProfile.equals("master") || !masterUnlocked) {

                        // Reached when master is not active but locked behind a PIN, or when
                        // master is active but not unlocked on this instance. If master is active
                        // and already unlocked, neither branch runs and only the posted refresh
                        // below happens. The dialog's input type is numeric.
                        DialogUtils.showInputDialog(context, context.getString(R.string.setting_profile_master_title) + " " + getString(R.string.profile).toLowerCase(), context.getString(R.string.enter_pin), "****",
                                context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER,
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String value) {
                                        // Checks the PIN again after validate has run. An empty
                                        // stored PIN can never match, because empty input is
                                        // rejected before the comparison.
                                        if (!TextUtils.isEmpty(value) && value.equals(SettingsStore.getProfileMasterPass(context))) {
                                            currentProfile = "master";
                                            profileChanged = true;
                                            ChannelListLiveData.getInstance().commit();

                                            // Marks this instance unlocked, so the next
                                            // createActions gives the now-selected master row a
                                            // next step into MasterSettingsFragment.
                                            setMasterUnlocked(ProfileSettingsFragment.this, true);
                                            ToastUtils.showToast(context, getString(R.string.setting_profile_master_enabled));
                                            onResume();
                                        }
                                    }

                                    @Override
                                    public boolean validate(String value) {
                                        // Reads the stored PIN on every call. A mismatch shows the
                                        // invalid-PIN toast and returns false, which keeps the
                                        // dialog from accepting the input.
                                        boolean valid = !TextUtils.isEmpty(value) && value.equals(SettingsStore.getProfileMasterPass(context));
                                        if (!valid) {
                                            ToastUtils.showToast(context, R.string.toast_notvalid_pin);
                                        }
                                        return valid;
                                    }

                                    // Cancelling leaves the profile, the unlock flag and
                                    // profileChanged as they were.
                                    @Override
                                    public void onCancel() {
                                    }
                                }
                        );
                    }
                }

                // Posted with a Handler bound to the current thread's looper, so it runs after
                // this click handler has returned. It runs on every master click, whichever branch
                // was taken, including the dialog branch where no state has changed yet.
                new Handler().post(() -> {
                    setActions(createActions());
                    // Refresh icons
                    boolean masterSet = currentProfile.equals("master");
                    // Starts from the empty placeholder, which stays when the stored key is empty
                    // or is a path.
                    Drawable masterIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                    // Only a non-empty value that is not a path is treated as a drawable resource
                    // id in decimal text, the form getMasterIconKeys produces with
                    // String.valueOf(R.drawable...).
                    if (!(TextUtils.isEmpty(SettingsStore.getProfileMasterIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                        try {
                            // Integer.parseInt throws NumberFormatException for any non-numeric
                            // text. The catch then passes the raw stored value to setIconFallback
                            // and keeps the placeholder as the icon.
                            masterIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileMasterIcons(context)));
                        } catch (Exception exception) {
                            setIconFallback(10215L, SettingsStore.getProfileMasterIcons(context));
                        }
                    }
                    if (masterIcon != null) {
                        // Full opacity (255) when master is active, and 51 of 255, about 20
                        // percent, otherwise; createActions uses the same two values.
                        masterIcon.setAlpha(masterSet ? 255 : 51);
                    }
                    // Updates the action object that was clicked. notifyActionChanged is given the
                    // position that findActionPositionById finds for 10215 in the rebuilt list.
                    action.setIcon(masterIcon);
                    notifyActionChanged(findActionPositionById(10215));

                    // Image load fallback if the string is a file path
                    if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                        // A path value is never parsed above, so its image is handed to
                        // setIconFallback after the placeholder has been shown.
                        setIconFallback(10215L, SettingsStore.getProfileMasterIcons(context));
                    }
                });
                break;
            case 10216:// Root profile
                // Same pattern as the master case: a selected, unlocked root row opens
                // RootSettingsFragment and then rebuilds this screen through onResume.
                if (action.hasNext()) {
                    rootUnlocked = true;
                    FragmentNavigator.add(getFragmentManager(), RootSettingsFragment.newInstance());
                    onResume();
                } else {

                    // Switches at once when root is not the current profile and either it is
                    // unlocked here or no root PIN is stored.
                    if ((!currentProfile.equals("root")) && (rootUnlocked || TextUtils.isEmpty(SettingsStore.getProfileRootPass(context)))) {
                        profileChanged = true;

                        // In this branch the channel list commit runs before currentProfile
                        // changes, the reverse of the order used in the master branch.
                        ChannelListLiveData.getInstance().commit();

                        currentProfile = "root";
                        // Stores the choice. The root row counts as selected only when this stored
                        // value is "root" and currentProfile is not "master".
                        SettingsStore.setProfileCurrent(context, "root");

                        ToastUtils.showToast(context, getString(R.string.setting_profile_root_enabled));
                        onResume();
                    } else if (!currentProfile.equals("root") || !rootUnlocked) {

                        // Shown when root is not active but has a PIN, or when root is active but
                        // this instance has not unlocked it. The input must equal the stored root
                        // PIN exactly.
                        DialogUtils.showInputDialog(context, context.getString(R.string.setting_profile_root_title) + " " + getString(R.string.profile).toLowerCase(), context.getString(R.string.enter_pin), "****",
                                context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER,
                                new DialogUtils.InputValidatorCallback() {
                                    @Override
                                    public void onSubmit(String value) {
                                        // Repeats validate's check, so only a non-empty exact
                                        // match switches the profile.
                                        if (!TextUtils.isEmpty(value) && value.equals(SettingsStore.getProfileRootPass(context))) {
                                            profileChanged = true;

                                            ChannelListLiveData.getInstance().commit();

                                            // The unlock flag is set before currentProfile and the
                                            // stored profile change, and all three happen before
                                            // onResume rebuilds the rows.
                                            setRootUnlocked(ProfileSettingsFragment.this, true);
                                            currentProfile = "root";
                                            SettingsStore.setProfileCurrent(context, "root");
                                            ToastUtils.showToast(context, getString(R.string.setting_profile_root_enabled));
                                            onResume();
                                        }
                                    }

                                    @Override
                                    public boolean validate(String value) {
                                        boolean valid = !TextUtils.isEmpty(value) && value.equals(SettingsStore.getProfileRootPass(context));

                                        if (!valid) {
                                            ToastUtils.showToast(context, R.string.toast_notvalid_pin);
                                        }
                                        return valid;
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }
                        );
                    }
                }

                // Deferred refresh, same as in the master case. selected requires both that
                // currentProfile is not "master" and that the stored current profile is "root".
                new Handler().post(() -> {
                    setActions(createActions());
                    // Refresh icons
                    boolean rootSet = !currentProfile.equals("master") && SettingsStore.getProfileCurrent(context).equals("root");
                    Drawable rootIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                    if (!(TextUtils.isEmpty(SettingsStore.getProfileRootIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                        try {
                            // Parses the stored decimal resource id. A non-numeric value lands in
                            // the catch instead.
                            rootIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileRootIcons(context)));
                        } catch (Exception exception) {
                            // Parse failure: the raw stored value goes to setIconFallback for row
                            // 10216, and the placeholder stays as the icon.
                            setIconFallback(10216L, SettingsStore.getProfileRootIcons(context));

                        }
                    }
                    if (rootIcon != null) {
                        // 255 when root is selected and 51 otherwise, matching the root row built
                        // in createActions.
                        rootIcon.setAlpha(rootSet ? 255 : 51);
                    }
                    action.setIcon(rootIcon);
                    notifyActionChanged(findActionPositionById(10216));

                    // Image load fallback if the string is a file path
                    if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                        // Path values are loaded only through setIconFallback, after the row has
                        // been notified with the placeholder.
                        setIconFallback(10216L, SettingsStore.getProfileRootIcons(context));
                    }
                });
                break;
        }
    }

    /**
     * Builds the profile rows again from stored settings.
     */
    public void reloadProfile() {
        // Unlike onResume, it rebuilds the rows without re-applying the icons afterwards.
        setActions(createActions());
    }

    /**
     * Rebuilds the rows, then replaces each profile row's icon with a drawable loaded fresh from
     * settings. No selection alpha is applied at this step, unlike in createActions.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity context = getActivity();

        // The rebuild has to come first, so findActionById below returns the new row objects
        // rather than those from the previous build.
        setActions(createActions());

        // Master
        GuidedAction masterAction = findActionById(10215);
        if (masterAction != null) {
            // Starts from the placeholder, so a failed resource parse still leaves a drawable to
            // show.
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                // For a path value, the image is read from the fixed name ic_profile_master.png
                // rather than from the stored path. The icon chooser in MasterSettingsFragment
                // passes that same name to ImageUtils.saveIcon.
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_master.png");
                if (iconCustom != null) {
                    icon = new BitmapDrawable(getResources(), iconCustom);
                } else {
                    // null marks a failed file load. The empty icon is shown, and the fallback
                    // below then runs.
                    icon = null;
                }

            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileMasterIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                try {
                    // Here a parse failure is ignored and the placeholder stays, with no fallback
                    // call.
                    icon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileMasterIcons(context)));
                } catch (Exception exception) {
                }
            }
            if (icon != null) {
                masterAction.setIcon(icon);
            } else {
                // set an empty icon
                masterAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty));
            }

            notifyActionChanged(findActionPositionById(10215));

            // Image load fallback if the string is a file path
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context)) && icon == null) {
                // Runs only when the custom file could not be read; the stored path is handed to
                // setIconFallback for row 10215.
                setIconFallback(10215L, SettingsStore.getProfileMasterIcons(context));
            }

        }

        // Root
        GuidedAction rootAction = findActionById(10216);
        if (rootAction != null) {
            // The root row is notified twice, once before its icon is replaced and once after.
            notifyActionChanged(findActionPositionById(10216));

            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                // Reads the fixed file ic_profile_root.png for a path value, the name
                // RootSettingsFragment saves custom icons under.
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_root.png");
                if (iconCustom != null) {
                    icon = new BitmapDrawable(getResources(), iconCustom);
                } else {
                    icon = null;
                }

            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileRootIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                try {
                    icon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileRootIcons(context)));
                } catch (Exception exception) {
                }
            }

            if (icon != null) {
                rootAction.setIcon(icon);
            } else {
                // set an empty icon
                rootAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty));
            }

            notifyActionChanged(findActionPositionById(10216));


            // Image load fallback if the string is a file path
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context)) && icon == null) {
                setIconFallback(10216L, SettingsStore.getProfileRootIcons(context));
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sets the screen description on every start, not only on creation, after the base onStart
        // has run.
        setDescription(R.string.setting_account_content_description);
    }

    /**
     * Builds the whole row list from scratch on each call: two header rows, then the master and
     * root rows when AppConfig enables them. It also writes state: a stored icon key that is not
     * in the key list is replaced, and a profile with no active PIN gets its unlock flag set to
     * true. Resetting the ActionStylist first clears row types and groups left over from earlier
     * builds.
     */
    public final ArrayList<GuidedAction> createActions() {
        final FragmentActivity context = getActivity();

        // Actions
        ArrayList<GuidedAction> actions = new ArrayList<>();
        // The cast needs the actions stylist to be an ActionStylist; any other type throws
        // ClassCastException here.
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.reset();

        // Header for Back and Home button
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        // Header for Master profile
        if (AppConfig.isMasterProfileEnabled()) {
            boolean isSelected;

            // Icon
            isSelected = currentProfile.equals("master");

            // An unknown stored key is replaced by index 1, the ic_settings_profile_master_1
            // resource id. get(1) needs at least two entries, which getMasterIconKeys returns only
            // for a non-null context.
            if (getMasterIconKeys(context).indexOf(SettingsStore.getProfileMasterIcons(context)) < 0) {
                // Not found: reset the value to an icon that exists
                SettingsStore.setProfileMasterIcons(context, getMasterIconKeys(context).get(1));
            }
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            // The stored value is read again from here on, so a reset made just above already
            // applies.
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_master.png");
                if (iconCustom != null) {
                    icon = new BitmapDrawable(getResources(), iconCustom);
                }
            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileMasterIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                try {
                    icon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileMasterIcons(context)));
                } catch (Exception exception) {
                }
            }

            if (icon != null) {
                // Dims the master icon to 51 of 255 when master is not the active profile.
                icon.setAlpha(isSelected ? 255 : 51);
            }

            // Without an active PIN the master profile counts as unlocked
            if (!SettingsStore.isMasterPinEnabled(context) || TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) {
                // Treats master as open when its PIN is switched off or empty. This line only ever
                // sets the flag to true; setMasterUnlocked is the only place that can clear it.
                masterUnlocked = true;
            }

            // Example: master selected and unlocked gives hasNext true, so a click opens
            // MasterSettingsFragment. Master not selected gives false even when unlocked, so a
            // click switches profile instead.
            boolean hasNext = isSelected && masterUnlocked && AppConfig.isMasterProfileEnabled();
            // checkSetId 1 pairs this row with the root row, and checked mirrors isSelected.
            GuidedAction masterAction = new GuidedAction.Builder(context)
                    .id(10215)
                    .checkSetId(1)
                    .checked(isSelected)
                    .hasNext(hasNext)
                    .icon(icon)
                    .title(getResources().getString(R.string.setting_profile_master_title))
                    .description(getResources().getString(R.string.setting_profile_master_title_description))
                    .build();
            actions.add(masterAction);

            // Type 12 when a master PIN is stored and this instance has not unlocked it, type 9
            // otherwise. This is applied only to row 10215.
            actionStylist.setActionType(!masterUnlocked && !TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context)) ? 12 : 9, new int[]{10215});
            actionStylist.setGroupId(10215, AppConfig2.getMasterProfileStyle());
        }

        // Header for Root profile
        if (AppConfig.isRootProfileEnabled()) {
            boolean isSelected;

            // Icon
            isSelected = !currentProfile.equals("master") && SettingsStore.getProfileCurrent(context).equals("root");

            // An unknown stored root key is reset to index 1, the ic_settings_profile_root_1
            // resource id, which likewise needs a non-null context.
            if (getRootIconKeys(context).indexOf(SettingsStore.getProfileRootIcons(context)) < 0) {
                // Not found: reset the value to an icon that exists
                SettingsStore.setProfileRootIcons(context, getRootIconKeys(context).get(1));
            }
            Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_root.png");
                if (iconCustom != null) {
                    icon = new BitmapDrawable(getResources(), iconCustom);
                }
            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileRootIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                try {
                    icon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileRootIcons(context)));
                } catch (Exception exception) {
                }
            }

            if (icon != null) {
                icon.setAlpha(isSelected ? 255 : 51);
            }

            // Without an active PIN the root profile counts as unlocked
            if (!SettingsStore.isRootPinEnabled(context) || TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) {
                // Root is treated as open when its PIN is switched off or empty; like the master
                // flag, this line only sets it to true.
                rootUnlocked = true;
            }

            // Example: root selected and unlocked opens RootSettingsFragment on the next click;
            // otherwise the click goes to the switch or PIN path.
            boolean hasNext = isSelected && rootUnlocked && AppConfig.isRootProfileEnabled();
            GuidedAction rootAction = new GuidedAction.Builder(context)
                    .id(10216)
                    .checkSetId(1)
                    .checked(isSelected)
                    .hasNext(hasNext)
                    .icon(icon)
                    .title(getResources().getString(R.string.setting_profile_root_title))
                    .description(getResources().getString(R.string.setting_profile_root_title_description))
                    .build();
            actions.add(rootAction);

            // Type 12 when a root PIN is stored and still locked on this instance, 9 otherwise,
            // applied to row 10216.
            actionStylist.setActionType(!rootUnlocked && !TextUtils.isEmpty(SettingsStore.getProfileRootPass(context)) ? 12 : 9, new int[]{10216});
            actionStylist.setGroupId(10216, AppConfig2.getRootProfileStyle());
        }

        return actions;
    }

    /**
     * Requests focus on the actions grid and selects the first row whose id is not one of the four
     * ids listed in the loop condition. If the list runs out first, it returns after focusing the
     * grid without selecting anything.
     */
    public void focusFirstAction() {
        // Does nothing before the actions list, the stylist and its grid view exist.
        if (getActions() != null && getGuidedActionsStylist() != null
                && getGuidedActionsStylist().getActionsGridView() != null) {
            getGuidedActionsStylist().getActionsGridView().requestFocus();
            Iterator<GuidedAction> iterator = getActions().iterator();
            GuidedAction action;
            // Skip the reserved header actions
            do {
                // End of list reached while still skipping, so no row is selected.
                if (!iterator.hasNext()) {
                    return;
                }
                action = iterator.next();
            } while (action.getId() == -9223372036854775806L || action.getId() == -9223372036854775807L
                    || action.getId() == -9223372036854775805L || action.getId() == -9223372036854775804L);
            // indexOf locates the row in the current list by equality. onGuidedActionFocused is
            // then called by hand, as if the user had moved focus there.
            setSelectedActionPosition(getActions().indexOf(action));
            onGuidedActionFocused(action);
        }
    }

    /**
     * Root profile sub-screen with rows for enabling, changing and removing the PIN and for
     * choosing color and icon; each row appears only when its AppConfig section flag is on. Row
     * ids: 10222 change PIN, 10223 enable PIN, 10224 remove PIN, 10225 color, 10226 icon. Every
     * change is written straight to SettingsStore, and onResume rebuilds the rows and guidance so
     * changes appear whenever it runs.
     */
    public static class RootSettingsFragment extends BaseGuidedFragment {
        /**
         * Ids passed to refreshActions at the end of onResume; only the enable-PIN row is listed.
         */
        public int[] dimmedIds = new int[]{10223};

        public RootSettingsFragment() {
        }

        public static RootSettingsFragment newInstance() {
            return new RootSettingsFragment();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(createActions());
        }

        /**
         * Guidance shows the root title and description, the chooser title as breadcrumb, and the
         * root icon resolved the same way as elsewhere, from a custom file or a parsed resource
         * id.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Icon properties
            FragmentActivity context = getActivity();
            // Placeholder, kept when the value is empty, when the file load fails, or when the
            // parse throws.
            Drawable rootIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_root.png");
                if (iconCustom != null) {
                    rootIcon = new BitmapDrawable(getResources(), iconCustom);
                }

            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileRootIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                try {
                    rootIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileRootIcons(context)));
                } catch (Exception exception) {
                }
            }
            if (rootIcon != null) {
                // Always full opacity here, whether or not root is the active profile.
                rootIcon.setAlpha(255);
            }
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_profile_root_title),
                    getResources().getString(R.string.setting_profile_root_title_description),
                    getResources().getString(R.string.setting_profile_title), rootIcon
            );
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Rows that the base class handles, where handleBaseAction returns true, stop here
            // before any root-specific case.
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();
            switch ((int) action.getId()) {
                case 10223:// Enable PIN
                    // hasNext is set only when a root PIN is stored and AppConfig enables the row.
                    // Without a PIN the click just shows a toast asking for one.
                    if (!action.hasNext()) {
                        ToastUtils.showToast(context, R.string.toast_set_a_pin);
                        return;
                    }
                    // Lock icon when a PIN exists and open lock otherwise, passed to the option
                    // step together with the current enabled state.
                    int pinState = (!TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) ? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                    OptionsStepFragment rootEnablePinFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_profile_root_title),
                            getResources().getString(R.string.setting_profile_root_enablepin_title), getResources().getString(R.string.setting_profile_root_enablepin_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            pinState, null, SettingsStore.isRootPinEnabled(context), null);
                    // Position 0 means enabled, matching onResume, where getPinStates()[0]
                    // describes the enabled state. The toast shows the label at the chosen
                    // position.
                    rootEnablePinFragment.setOptionListener((position, option) -> {

                        ToastUtils.showToast(context, getString(R.string.enable_pin, UiDefaults.getPinStates()[position]));
                        SettingsStore.setRootPinEnabled(context, position == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), rootEnablePinFragment);
                    break;
                case 10224:// Remove PIN

                    // With no stored PIN there is nothing to remove, so an error toast replaces
                    // the confirm dialog.
                    if (TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) {
                        ToastUtils.showError(context, getString(R.string.toast_empty_pin));
                    } else {
                        DialogUtils.showConfirmDialog(context, context.getString(R.string.setting_profile_root_removepin_title),
                                context.getString(R.string.remove_pin_q, context.getString(R.string.setting_profile_root_title).toLowerCase()),
                                context.getString(R.string.ok), context.getString(R.string.cancel),
                                new DialogUtils.CancelableCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Clears the PIN and turns the requirement off together,
                                        // so the chooser's createActions treats root as unlocked
                                        // on its next build.
                                        SettingsStore.setProfileRootPass(context, "");
                                        SettingsStore.setRootPinEnabled(context, false);
                                        ToastUtils.showToast(context, getString(R.string.toast_removed_pin));
                                        onResume(); // Refresh screen
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                }
                        );
                    }
                    break;
                case 10222:// Change Pass
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_profile_root_changepin_title),
                            context.getString(R.string.setting_profile_root_changepin_title_description), "****",
                            context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String value) {
                                    if (value.isEmpty()) {
                                        SettingsStore.setRootPinEnabled(context, false);
                                    }
                                    // Stores the entered digits as the new root PIN. The enabled
                                    // state of the PIN is changed only when the value is empty.
                                    SettingsStore.setProfileRootPass(context, value);
                                    onResume();
                                }

                                @Override
                                public boolean validate(String value) {
                                    // Only emptiness is checked; there is no length or
                                    // confirmation rule.
                                    boolean valid = !TextUtils.isEmpty(value);
                                    if (!valid) {
                                        ToastUtils.showToast(context, R.string.cannot_empty);
                                    }
                                    return valid;
                                }

                                @Override
                                public void onCancel() {
                                }
                            }
                    );
                    break;
                case 10225:// Color
                    // Stored color, used both as the step's current value and to find the
                    // preselected index. indexOf gives -1 when the color is not in the list.
                    final int color = SettingsStore.getRootColor(context);
                    // Index-matched with the names and hex strings passed alongside it below, so
                    // one position refers to the same color in all three.
                    final ArrayList<Integer> colorValues = getColorIntValues(context, "root");
                    // Unboxes the list into an int[] for SettingsActionsFragment.
                    final int[] colorOptionValues = ColorArrayConverter.toPrimitive(colorValues.toArray(new Integer[0]));
                    SettingsActionsFragment rootColorFragment = SettingsActionsFragment.newInstance(getResources().getString(R.string.setting_profile_root_title),
                            getResources().getString(R.string.setting_profile_root_colorsystem_title), getResources().getString(R.string.setting_profile_root_colorsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            color, null,
                            getColorNames(context, "root").toArray(new String[0]),
                            getColorHexValues(context, "root").toArray(new String[0]),
                            colorOptionValues, colorValues.indexOf(color), null);
                    // Example: for the list [accent, #FF0000, custom], picking position 1 with an
                    // empty hex stores the int at index 1. A non-empty hex stores both the raw
                    // string and its parsed int. Color.parseColor throws IllegalArgumentException
                    // for text it cannot parse.
                    rootColorFragment.setListener((position, colorHex, colorValue) -> {

                        // A non-empty hex value means a custom color
                        if (!TextUtils.isEmpty(colorHex)) {
                            SettingsStore.setProfileRootColorU(context, colorHex);
                            SettingsStore.setRootColor(context, Color.parseColor(colorHex));
                        } else {
                            SettingsStore.setRootColor(context, colorValues.get(position));
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), rootColorFragment);
                    break;
                case 10226:// Change Icon
                    // Three keys: two resource ids as decimal strings, then the user's custom icon
                    // value last.
                    final ArrayList<String> iconValues = getRootIconKeys(context);
                    int iconIndex = iconValues.indexOf(SettingsStore.getProfileRootIcons(context));
                    if (iconIndex < 0) {
                        // Not found: fall back to the default icon
                        iconIndex = iconValues.indexOf(SettingsStore.getDefaultRootIcon());
                    }

                    // Labels and keys both come from getRootIconKeys, so their positions line up
                    // with iconIndex.
                    ChoiceStepFragment iconSelectFragment = ChoiceStepFragment.newInstance(getResources().getString(R.string.setting_profile_root_title),
                            getResources().getString(R.string.setting_profile_root_iconsystem_title),
                            getResources().getString(R.string.setting_profile_root_iconsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            null,
                            getIconLabels(context, "root").toArray(new String[getIconLabels(context, "root").size()]),
                            iconValues.toArray(new String[iconValues.size()]),
                            iconIndex, null);

                    // A non-empty iconDrawable becomes both the user icon and the selected value,
                    // and it is passed to ImageUtils.saveIcon under ic_profile_root.png, the name
                    // the root icon loaders here read. An empty one stores the key at the chosen
                    // position instead.
                    iconSelectFragment.setActionListener((position, iconDrawable, iconBitmap) -> {
                        if (!TextUtils.isEmpty(iconDrawable)) {
                            /* User override */
                            SettingsStore.setProfileRootIconUser(context, iconDrawable);
                            SettingsStore.setProfileRootIcons(context, iconDrawable);
                            ImageUtils.saveIcon("ic_profile_root.png", iconDrawable);

                        } else {
                            SettingsStore.setProfileRootIcons(context, iconValues.get(position));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), iconSelectFragment);
                    break;
            }
        }

        /**
         * Rebuilds the rows and guidance, then patches the descriptions and icons that depend on
         * current settings, and finally passes dimmedIds to refreshActions.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            setActions(createActions());
            refreshGuidance();

            // Icon properties
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                // For a path value, the guidance icon view is set straight from the saved file. If
                // the file cannot be read, showIconFallback receives the stored path.
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_root.png");
                if (iconCustom != null) {
                    getGuidanceStylist().getIconView().setImageBitmap(iconCustom);
                } else {
                    showIconFallback(SettingsStore.getProfileRootIcons(context));
                }
            }

            // "Enable PIN"
            GuidedAction enablePinAction = findActionById(10223);
            if (enablePinAction != null) {
                // Index 0 of getPinStates is the enabled label and index 1 the disabled one, the
                // same order the enable-PIN option listener uses.
                enablePinAction.setDescription(UiDefaults.getPinStates()[SettingsStore.isRootPinEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10223));
            }

            // "Remove PIN"
            if (findActionById(10224) != null) {
                // These rows only need redrawing, since createActions already gave them their
                // content.
                notifyActionChanged(findActionPositionById(10224));
            }
            // "Change PIN"
            if (findActionById(10222) != null) {
                notifyActionChanged(findActionPositionById(10222));
            }

            // "Color"
            GuidedAction colorAction = findActionById(10225);
            if (colorAction != null) {
                // This icon is built from the stored color before the check below, so after a
                // reset it still shows the old color until the next rebuild.
                Drawable icon = UiHelper.createCircleShadowDrawable(SettingsStore.getRootColor(context));
                int pos = getColorIntValues(context, "root").indexOf(SettingsStore.getRootColor(context));
                // Example: a stored color not in the list gives -1, so the first entry, the accent
                // color, is stored and its name and hex are shown.
                if (pos < 0) {
                    // Not found: reset the stored color and show the first entry
                    int defaultColor = getColorIntValues(context, "root").get(0);
                    SettingsStore.setRootColor(context, defaultColor);
                    pos = 0;
                }
                colorAction.setIcon(icon);
                colorAction.setDescription(getColorNames(context, "root").get(pos) + " " + getColorHexValues(context, "root").get(pos));
                notifyActionChanged(findActionPositionById(10225));
            }

            // "Change Icon"
            GuidedAction iconAction = findActionById(10226);
            if (iconAction != null) {
                // Same lookup as in createActions. get(iconIndex) below needs the default key to
                // be in the list whenever the stored key is not.
                int iconIndex = getRootIconKeys(context).indexOf(SettingsStore.getProfileRootIcons(context));
                if (iconIndex < 0) {
                    // Not found: fall back to the default icon
                    iconIndex = getRootIconKeys(context).indexOf(SettingsStore.getDefaultRootIcon());

                }

                Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                    Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_root.png");
                    if (iconCustom != null) {
                        actionIcon = new BitmapDrawable(getResources(), iconCustom);
                    } else {
                        actionIcon = null;
                    }

                } else if (!(TextUtils.isEmpty(SettingsStore.getProfileRootIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context))) {
                    try {
                        actionIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileRootIcons(context)));
                    } catch (Exception exception) {
                    }
                }
                // Also sets the guidance icon view to this drawable, which is null when the custom
                // file failed to load.
                getGuidanceStylist().getIconView().setImageDrawable(actionIcon);

                if (actionIcon != null) {
                    iconAction.setIcon(actionIcon);
                } else {
                    // set an empty icon
                    iconAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty));
                }


                // Description is the label at iconIndex, for example "root_icon_0", or the
                // icon-set label for the user's custom entry.
                iconAction.setDescription(getIconLabels(context, "root").get(iconIndex));
                notifyActionChanged(findActionPositionById(10226));

                // Image load fallback if the string is a file path
                if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileRootIcons(context)) && actionIcon == null) {
                    // Only for a path whose file could not be read: the row's icon is loaded
                    // through setIconFallback.
                    setIconFallback(10226L, SettingsStore.getProfileRootIcons(context));
                }
            }

            // Runs last, after every row has been notified.
            refreshActions(dimmedIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Gives the screen its description on every start.
            setDescription(R.string.setting_profile_content_description);
        }

        /**
         * Rebuilds the root rows: two headers, then enable PIN, change PIN, remove PIN, icon and
         * color, each only when its AppConfig section flag is on. Icons and action types depend on
         * whether a root PIN is stored. The only setting written here is the color, which is reset
         * to the first entry when it is not in the list.
         */
        public final ArrayList<GuidedAction> createActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.reset();

            // Set a PIN code
            actionStylist.setActionType(1, new int[]{10222});


            final FragmentActivity context = getActivity();

            ArrayList<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // Header for Root profile

            if (AppConfig.isRootPinSectionEnabled()) {
                // Pass icon generator
                int iconDrawable = !(TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) ? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;
                // Lock icon when a root PIN is stored and open lock otherwise, always at full
                // opacity.
                Drawable enablePinIcon = AppCompatResources.getDrawable(getActivity(), iconDrawable);
                if (enablePinIcon != null) {
                    enablePinIcon.setAlpha(255);
                }

                // Controls both enabled and hasNext. hasNext also needs a stored PIN, and the
                // click handler refuses the toggle without it.
                boolean rootPinEnabled = AppConfig.isRootPinEnabled();

                GuidedAction enablePinAction = new GuidedAction.Builder(context)
                        .icon(enablePinIcon)
                        .enabled(rootPinEnabled)
                        .hasNext(!TextUtils.isEmpty(SettingsStore.getProfileRootPass(getActivity())) && rootPinEnabled)
                        .id(10223)
                        .title(getString(R.string.setting_profile_root_enablepin_title))
                        .description(getString(R.string.setting_profile_root_enablepin_title_description))
                        .build();
                actions.add(enablePinAction);
                // Type 13 for the enable row, with its group style taken from AppConfig2.
                actionStylist.setActionType(13, new int[]{10223});
                actionStylist.setGroupId(10223, AppConfig2.getRootPinStyle());
            }

            if (AppConfig.isRootChangePinSectionEnabled()) {
                int iconChangePass = !(TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) ? R.drawable.ic_settings_profile_pass_add : R.drawable.ic_settings_profile_pass_add_open;
                // Filled icon when a PIN exists and open variant otherwise; the row stays fully
                // opaque either way.
                Drawable changePinIcon = AppCompatResources.getDrawable(getActivity(), iconChangePass);
                if (changePinIcon != null) {
                    changePinIcon.setAlpha(255);
                }

                boolean rootChangePinEnabled = AppConfig.isRootChangePinEnabled();

                // This row has no hasNext; its type 1 was set right after the stylist reset,
                // before the row existed.
                GuidedAction changePinAction = new GuidedAction.Builder(context)
                        .icon(changePinIcon)
                        .id(10222)
                        .enabled(rootChangePinEnabled)
                        .title(getString(R.string.setting_profile_root_changepin_title))
                        .description(getString(R.string.setting_profile_root_changepin_title_description))
                        .build();
                actions.add(changePinAction);
                actionStylist.setGroupId(10222, AppConfig2.getRootChangePinStyle());
            }

            // Remove PIN
            if (AppConfig.isRootRemovePinSectionEnabled()) {
                // Removed pin icon generator
                int iconRemovePass = !(TextUtils.isEmpty(SettingsStore.getProfileRootPass(context))) ? R.drawable.ic_settings_profile_remove : R.drawable.ic_settings_profile_remove_open;
                Drawable removePinIcon = AppCompatResources.getDrawable(getActivity(), iconRemovePass);
                if (removePinIcon != null) {
                    // Dimmed to 51 of 255 when there is no PIN to remove.
                    removePinIcon.setAlpha(TextUtils.isEmpty(SettingsStore.getProfileRootPass(context)) ? 51 : 255);
                }

                GuidedAction removePinAction = new GuidedAction.Builder(context)
                        .icon(removePinIcon)
                        .id(10224)
                        .title(getString(R.string.setting_profile_root_removepin_title))
                        .description(getString(R.string.setting_profile_root_removepin_title_description))
                        .build();

                actions.add(removePinAction);

                // Type 3 when a root PIN exists and 13 when it does not, so the row's style
                // follows whether removal is possible.
                actionStylist.setActionType(!TextUtils.isEmpty(SettingsStore.getProfileRootPass(context)) ? 3 : 13, new int[]{10224});
                actionStylist.setGroupId(10224, AppConfig2.getRootRemovePinStyle());
            }

            // Header for Color and Icon
            if (AppConfig.isRootIconSectionEnabled()) {


                boolean rootIconEnabled = AppConfig.isRootIconEnabled();

                int iconIndex = getRootIconKeys(context).indexOf(SettingsStore.getProfileRootIcons(context));

                // Falls back to the default key's index. That value must be in the key list for
                // the label lookup below.
                if (iconIndex < 0) {
                    // Not found: fall back to the default icon
                    iconIndex = getRootIconKeys(context).indexOf(SettingsStore.getDefaultRootIcon());

                }
                // Created without an icon; onResume adds one after the rows are set.
                GuidedAction iconAction = new GuidedAction.Builder(context)
                        .id(10226)
                        .enabled(rootIconEnabled)
                        .title(getString(R.string.setting_profile_root_iconsystem_title))
                        .description(getIconLabels(context, "root").get(iconIndex))
                        .hasNext(rootIconEnabled)
                        .build();
                actions.add(iconAction);
                actionStylist.setGroupId(10226, AppConfig2.getRootIconStyle());
            }

            if (AppConfig.isRootColorSectionEnabled()) {

                // Circle drawable in the stored color, built before the list check below.
                Drawable icon = UiHelper.createCircleShadowDrawable(SettingsStore.getRootColor(context));

                boolean rootColorEnabled = AppConfig.isRootColorEnabled();

                // Example: a stored color matching the list's third entry gives pos 2, and the
                // description reads that entry's name and hex.
                int pos = getColorIntValues(context, "root").indexOf(SettingsStore.getRootColor(context));
                if (pos < 0) {
                    // Not found: reset the stored color and show the first entry
                    int defaultColor = getColorIntValues(context, "root").get(0);
                    // Writes the first entry back to settings, so the next read finds the color in
                    // the list.
                    SettingsStore.setRootColor(context, defaultColor);
                    pos = 0;
                }
                GuidedAction colorAction = new GuidedAction.Builder(context)
                        .icon(icon)
                        .enabled(rootColorEnabled)
                        .id(10225)
                        .title(getString(R.string.setting_profile_root_colorsystem_title))
                        .description(getColorNames(context, "root").get(pos) + " " + getColorHexValues(context, "root").get(pos))
                        .hasNext(rootColorEnabled)
                        .build();
                actions.add(colorAction);

                actionStylist.setGroupId(10225, AppConfig2.getRootColorStyle());
            }

            return actions;
        }
    }

    /**
     * Master profile sub-screen, built row for row like RootSettingsFragment, with ids 10217 set
     * PIN, 10218 enable PIN, 10219 remove PIN, 10220 color and 10221 icon. It reads and writes the
     * master entries in SettingsStore. The enable row's title can come from AppConfig2.
     */
    public static class MasterSettingsFragment extends BaseGuidedFragment {
        /**
         * Ids passed to refreshActions at the end of onResume; only the enable-PIN row is listed.
         */
        public int[] dimmedIds = new int[]{10218};

        public MasterSettingsFragment() {
        }

        public static MasterSettingsFragment newInstance() {
            return new MasterSettingsFragment();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(createActions());
        }

        /**
         * Guidance uses the master icon, taken from the saved ic_profile_master.png for a path
         * value or from a parsed resource id otherwise, at full opacity.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final FragmentActivity context = getActivity();
            Drawable masterIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_master.png");
                if (iconCustom != null) {
                    masterIcon = new BitmapDrawable(getResources(), iconCustom);

                }

            } else if (!(TextUtils.isEmpty(SettingsStore.getProfileMasterIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                try {
                    masterIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileMasterIcons(context)));
                } catch (Exception exception) {
                }
            }

            if (masterIcon != null) {
                masterIcon.setAlpha(255);
            }

            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_profile_master_title),
                    getResources().getString(R.string.setting_profile_master_title_description),
                    getResources().getString(R.string.setting_profile_title), masterIcon
            );
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();

            switch ((int) action.getId()) {
                // hasNext is true only when a master PIN is stored and AppConfig enables the row,
                // so without a PIN the user gets a toast.
                case 10218:// Enable PIN
                    if (!action.hasNext()) {
                        ToastUtils.showToast(context, R.string.toast_set_a_pin);
                        return;
                    }
                    int pinState = (!TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) ? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                    OptionsStepFragment masterEnablePinFragment = OptionsStepFragment.newInstance(getResources().getString(R.string.setting_profile_master_title),
                            getResources().getString(R.string.setting_profile_master_enablepin_title), getResources().getString(R.string.setting_profile_master_enablepin_title_description)
                            , getResources().getString(R.string.setting_profile_content_description),
                            pinState, null, SettingsStore.isMasterPinEnabled(context), null);
                    // Position 0 enables the PIN. The choice is written through
                    // setProfileMasterPassEnable, while the step's initial state and onResume read
                    // isMasterPinEnabled.
                    masterEnablePinFragment.setOptionListener((position, option) -> {
                        ToastUtils.showToast(context, getString(R.string.enable_pin, UiDefaults.getPinStates()[position]));
                        SettingsStore.setProfileMasterPassEnable(context, position == 0);
                    });
                    FragmentNavigator.add(getFragmentManager(), masterEnablePinFragment);
                    break;
                case 10219:// Remove PIN
                    // No stored master PIN means nothing to remove, so only an error toast
                    // appears.
                    if (TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) {
                        ToastUtils.showError(context, getString(R.string.toast_empty_pin));
                    } else {
                        DialogUtils.showConfirmDialog(context, context.getString(R.string.setting_profile_master_removepin_title),
                                context.getString(R.string.remove_pin_q, context.getString(R.string.setting_profile_master_title)),
                                context.getString(R.string.ok), context.getString(R.string.cancel),
                                new DialogUtils.CancelableCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Empties the PIN and disables its requirement, so the
                                        // chooser's createActions treats master as unlocked on its
                                        // next build.
                                        SettingsStore.setProfileMasterPass(context, "");
                                        SettingsStore.setProfileMasterPassEnable(context, false);
                                        ToastUtils.showToast(context, getString(R.string.toast_removed_pin));
                                        onResume(); // Refresh screen
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                }
                        );
                    }
                    break;
                // Sets or replaces the master PIN through a numeric input dialog.
                case 10217:// Set PIN
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_profile_master_changepin_title),
                            context.getString(R.string.setting_profile_master_changepin_title_description), "****",
                            context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onSubmit(String value) {
                                    // Stores the entered text as the master PIN with no other
                                    // state change; validate has already rejected empty input.
                                    SettingsStore.setProfileMasterPass(context, value);
                                    onResume();
                                }

                                @Override
                                public boolean validate(String value) {
                                    // Only emptiness is checked.
                                    boolean valid = !TextUtils.isEmpty(value);
                                    if (!valid) {
                                        ToastUtils.showToast(context, R.string.cannot_empty);
                                    }
                                    return valid;
                                }

                                @Override
                                public void onCancel() {
                                }
                            }
                    );
                    break;
                case 10220:// Color
                    // Current master color, used as the step's value and to find the preselected
                    // index, which is -1 if the color is missing.
                    final int color = SettingsStore.getMasterColor(context);
                    final ArrayList<Integer> colorValues = getColorIntValues(context, "master");
                    final int[] colorOptionValues = ColorArrayConverter.toPrimitive(colorValues.toArray(new Integer[0]));
                    SettingsActionsFragment masterColorFragment = SettingsActionsFragment.newInstance(getResources().getString(R.string.setting_profile_master_title),
                            getResources().getString(R.string.setting_profile_master_colorsystem_title), getResources().getString(R.string.setting_profile_master_colorsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            color, null,
                            getColorNames(context, "master").toArray(new String[0]),
                            getColorHexValues(context, "master").toArray(new String[0]),
                            colorOptionValues, colorValues.indexOf(color), null);
                    // Example: an empty hex at position 0 stores the background color int, the
                    // first entry of getColorIntValues for "master". A non-empty hex stores both
                    // the string and its parsed int.
                    masterColorFragment.setListener((position, colorHex, colorValue) -> {

                        // A non-empty hex value means a custom color
                        if (!TextUtils.isEmpty(colorHex)) {
                            SettingsStore.setProfileMasterColorU(context, colorHex);
                            SettingsStore.setMasterColor(context, Color.parseColor(colorHex));
                        } else {
                            SettingsStore.setMasterColor(context, colorValues.get(position));
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), masterColorFragment);
                    break;
                case 10221:// Change Icon
                    // Master key list: two resource ids as decimal strings, then the user icon
                    // value last.
                    final ArrayList<String> iconValues = getMasterIconKeys(context);
                    int iconIndex = iconValues.indexOf(SettingsStore.getProfileMasterIcons(context));
                    if (iconIndex < 0) {
                        // Not found: fall back to the default icon
                        iconIndex = iconValues.indexOf(SettingsStore.getDefaultMasterIcon());

                    }
                    ChoiceStepFragment iconSelectFragment = ChoiceStepFragment.newInstance(getResources().getString(R.string.setting_profile_master_title),
                            getResources().getString(R.string.setting_profile_master_iconsystem_title),
                            getResources().getString(R.string.setting_profile_master_iconsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            null,
                            getIconLabels(context, "master").toArray(new String[getIconLabels(context, "master").size()]),
                            iconValues.toArray(new String[iconValues.size()]),
                            iconIndex, null);

                    // A non-empty iconDrawable becomes the user icon and the selected value, and
                    // is passed to ImageUtils.saveIcon under ic_profile_master.png, the name the
                    // master icon loaders read. Otherwise the key at the chosen position is
                    // stored.
                    iconSelectFragment.setActionListener((position, iconDrawable, iconBitmap) -> {
                        if (!TextUtils.isEmpty(iconDrawable)) {
                            /* User override key */
                            SettingsStore.setProfileMasterIconUser(context, iconDrawable);
                            SettingsStore.setProfileMasterIcons(context, iconDrawable);
                            ImageUtils.saveIcon("ic_profile_master.png", iconDrawable);

                        } else {

                            SettingsStore.setProfileMasterIcons(context, iconValues.get(position));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), iconSelectFragment);
                    break;
            }
        }

        /**
         * Rebuilds the rows and guidance, then patches the master rows' icons and descriptions,
         * and finally passes dimmedIds to refreshActions.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            setActions(createActions());
            refreshGuidance();

            // Icon properties
            if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                // Reads the saved master image; if it is missing, showIconFallback receives the
                // stored path.
                Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_master.png");
                if (iconCustom != null) {
                    getGuidanceStylist().getIconView().setImageBitmap(iconCustom);
                } else {
                    //fallback
                    showIconFallback(SettingsStore.getProfileMasterIcons(context));
                }

            }
            // "Enable PIN"
            GuidedAction enablePinAction = findActionById(10218);
            if (enablePinAction != null) {
                // Index 0 is the enabled label and index 1 the disabled one.
                enablePinAction.setDescription(UiDefaults.getPinStates()[SettingsStore.isMasterPinEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10218));
            }
            // "Remove PIN"
            if (findActionById(10219) != null) {
                notifyActionChanged(findActionPositionById(10219));
            }
            // "Change PIN"
            if (findActionById(10217) != null) {
                notifyActionChanged(findActionPositionById(10217));
            }
            // "Color"
            GuidedAction colorAction = findActionById(10220);
            if (colorAction != null) {
                // Built from the stored color before the list check, so a reset below does not
                // change this drawable during this pass.
                Drawable icon = UiHelper.createCircleShadowDrawable(SettingsStore.getMasterColor(context));
                int pos = getColorIntValues(context, "master").indexOf(SettingsStore.getMasterColor(context));

                // A missing color resets to entry 0, the background color, which is both stored
                // and shown.
                if (pos < 0) {
                    // Not found: reset the stored color and show the first entry
                    int defaultColor = getColorIntValues(context, "master").get(0);
                    SettingsStore.setMasterColor(context, defaultColor);
                    pos = 0;
                }
                colorAction.setIcon(icon);
                colorAction.setDescription(getColorNames(context, "master").get(pos) + " " + getColorHexValues(context, "master").get(pos));
                notifyActionChanged(findActionPositionById(10220));
            }
            // "Change Icon"
            GuidedAction iconAction = findActionById(10221);
            if (iconAction != null) {
                // Default-key fallback; the later get(iconIndex) needs a valid index.
                int iconIndex = getMasterIconKeys(context).indexOf(SettingsStore.getProfileMasterIcons(context));
                if (iconIndex < 0) {
                    // Not found: fall back to the default icon
                    iconIndex = getMasterIconKeys(context).indexOf(SettingsStore.getDefaultMasterIcon());

                }
                Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                    Bitmap iconCustom = ImageUtils.loadBitmap("ic_profile_master.png");
                    if (iconCustom != null) {
                        actionIcon = new BitmapDrawable(getResources(), iconCustom);
                    } else {
                        actionIcon = null;
                    }
                } else if (!(TextUtils.isEmpty(SettingsStore.getProfileMasterIcons(context))) && !AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context))) {
                    try {
                        actionIcon = AppCompatResources.getDrawable(context, Integer.parseInt(SettingsStore.getProfileMasterIcons(context)));
                    } catch (Exception exception) {
                    }
                }

                // The guidance icon view gets the same drawable, possibly null after a failed file
                // load.
                getGuidanceStylist().getIconView().setImageDrawable(actionIcon);
                if (actionIcon != null) {
                    iconAction.setIcon(actionIcon);
                } else {
                    // set an empty icon
                    iconAction.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty));
                }

                // Label at iconIndex, for example "master_icon_1", or the icon-set label for the
                // custom entry.
                iconAction.setDescription(getIconLabels(context, "master").get(iconIndex));
                notifyActionChanged(findActionPositionById(10221));


                // Image load fallback if the string is a file path
                if (AndroidUtils.isAbsolutePath(SettingsStore.getProfileMasterIcons(context)) && actionIcon == null) {
                    setIconFallback(10221L, SettingsStore.getProfileMasterIcons(context));
                }
            }

            // Runs once every row has been notified.
            refreshActions(dimmedIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sets the screen's description each time the fragment starts.
            setDescription(R.string.setting_profile_content_description);
        }

        /**
         * Builds the master rows in the same order and under the same AppConfig section flags as
         * the root screen. Resetting the stylist comes before every setActionType and setGroupId
         * call, including type 1 for 10217, which is assigned before that row is built.
         */
        public final ArrayList<GuidedAction> createActions() {
            Context context;

            ArrayList<GuidedAction> actions;
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.reset();
            context = getActivity();
            // Set a PIN code
            actionStylist.setActionType(1, new int[]{10217});

            actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            // Header for Master profile

            if (AppConfig.isMasterPinSectionEnabled()) {
                // Pass icon generator
                String enablePinTitle = TextUtil.firstNonEmpty(AppConfig2.getMasterPinTitle(),
                        getResources().getString(R.string.setting_profile_master_enablepin_title));

                int iconDrawable = !(TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) ? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                Drawable enablePinIcon = AppCompatResources.getDrawable(getActivity(), iconDrawable);
                if (enablePinIcon != null) {
                    enablePinIcon.setAlpha(255);
                }

                // Controls the enable row's enabled state. hasNext also needs a stored master PIN,
                // which the click handler checks. The title is the AppConfig2 text when
                // firstNonEmpty picks it, and the built-in string otherwise.
                boolean masterPinEnabled = AppConfig.isMasterPinEnabled();

                // Lock icon and hasNext both follow whether a master PIN is stored.
                GuidedAction enablePinAction = new GuidedAction.Builder(context)
                        .icon(enablePinIcon)
                        .enabled(masterPinEnabled)
                        .hasNext(!TextUtils.isEmpty(SettingsStore.getProfileMasterPass(getActivity())) && masterPinEnabled)
                        .id(10218)
                        .title(enablePinTitle)
                        .description(getString(R.string.setting_profile_master_enablepin_title_description))
                        .build();
                actions.add(enablePinAction);
                // Type 13 for the enable row, with its group style from AppConfig2.
                actionStylist.setActionType(13, new int[]{10218});
                actionStylist.setGroupId(10218, AppConfig2.getMasterPinStyle());
            }
            if (AppConfig.isMasterChangePinSectionEnabled()) {
                // Pass icon generator
                int iconChangePass = !(TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) ? R.drawable.ic_settings_profile_pass_add : R.drawable.ic_settings_profile_pass_add_open;

                Drawable changePinIcon = AppCompatResources.getDrawable(getActivity(), iconChangePass);
                if (changePinIcon != null) {
                    changePinIcon.setAlpha(255);
                }

                boolean masterChangePinEnabled = AppConfig.isMasterChangePinEnabled();

                // No hasNext on this row; its type was set right after the stylist reset.
                GuidedAction changePinAction = new GuidedAction.Builder(context)
                        .icon(changePinIcon)
                        .enabled(masterChangePinEnabled)
                        .id(10217)
                        .title(getString(R.string.setting_profile_master_changepin_title))
                        .description(getString(R.string.setting_profile_master_changepin_title_description))
                        .build();
                actions.add(changePinAction);
                actionStylist.setGroupId(10217, AppConfig2.getMasterChangePinStyle());
            }
            // Remove PIN
            if (AppConfig.isMasterRemovePinSectionEnabled()) {

                // Removed pin icon generator
                int iconRemovePass = !(TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context))) ? R.drawable.ic_settings_profile_remove : R.drawable.ic_settings_profile_remove_open;
                Drawable removePinIcon = AppCompatResources.getDrawable(getActivity(), iconRemovePass);
                if (removePinIcon != null) {
                    // 51 of 255 when no master PIN exists, 255 otherwise.
                    removePinIcon.setAlpha(TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context)) ? 51 : 255);
                }


                GuidedAction removePinAction = new GuidedAction.Builder(context)
                        .icon(removePinIcon)
                        .id(10219)
                        .title(getString(R.string.setting_profile_master_removepin_title))
                        .description(getString(R.string.setting_profile_master_removepin_title_description))
                        .build();

                actions.add(removePinAction);


                // Type 3 when a master PIN exists, 13 otherwise.
                actionStylist.setActionType(!TextUtils.isEmpty(SettingsStore.getProfileMasterPass(context)) ? 3 : 13, new int[]{10219});
                actionStylist.setGroupId(10219, AppConfig2.getMasterRemovePinStyle());
            }

            // Header for Color and Icon
            if (AppConfig.isMasterIconSectionEnabled()) {
                // Controls both enabled and hasNext of the icon row.
                boolean masterIconEnabled = AppConfig.isMasterIconEnabled();

                int iconIndex = getMasterIconKeys(context).indexOf(SettingsStore.getProfileMasterIcons(context));
                if (iconIndex < 0) {
                    // Not found: fall back to the default icon
                    iconIndex = getMasterIconKeys(context).indexOf(SettingsStore.getDefaultMasterIcon());

                }
                // No icon is set at build time; MasterSettingsFragment.onResume adds it.
                GuidedAction iconAction = new GuidedAction.Builder(context)
                        .enabled(masterIconEnabled)
                        .id(10221)
                        .title(getString(R.string.setting_profile_master_iconsystem_title))
                        .description(getIconLabels(context, "master").get(iconIndex))
                        .hasNext(masterIconEnabled)
                        .build();
                actions.add(iconAction);
                actionStylist.setGroupId(10221, AppConfig2.getMasterIconStyle());
            }

            if (AppConfig.isMasterColorSectionEnabled()) {
                // Circle drawable in the stored color, built before the list check below.
                Drawable icon = UiHelper.createCircleShadowDrawable(SettingsStore.getMasterColor(context));

                boolean masterColorEnabled = AppConfig.isMasterColorEnabled();
                // Example: a stored color not in the list gives -1. The background color at index
                // 0 is then stored, and its name and hex become the description.
                int pos = getColorIntValues(context, "master").indexOf(SettingsStore.getMasterColor(context));
                if (pos < 0) {
                    // Not found: reset the stored color and show the first entry
                    int defaultColor = getColorIntValues(context, "master").get(0);
                    SettingsStore.setMasterColor(context, defaultColor);
                    pos = 0;

                }
                GuidedAction colorAction = new GuidedAction.Builder(context)
                        .icon(icon)
                        .id(10220)
                        .enabled(masterColorEnabled)
                        .title(getString(R.string.setting_profile_master_colorsystem_title))
                        .description(getColorNames(context, "master").get(pos) + " " + getColorHexValues(context, "master").get(pos))
                        .hasNext(masterColorEnabled)
                        .build();
                actions.add(colorAction);
                actionStylist.setGroupId(10220, AppConfig2.getMasterColorStyle());
            }

            return actions;
        }
    }

    /**
     * Static setter that lets an anonymous dialog callback change the outer instance's flag. It
     * returns state unchanged.
     */
    public static boolean setRootUnlocked(ProfileSettingsFragment fragment, boolean state) {
        fragment.rootUnlocked = state;
        return state;
    }

    /**
     * Same as setRootUnlocked for the master flag; the master PIN dialog calls it with true.
     */
    public static boolean setMasterUnlocked(ProfileSettingsFragment fragment, boolean state) {
        fragment.masterUnlocked = state;
        return state;
    }

    /**
     * Returns a profile's color ints in a fixed order: the AppConfig base color (background for
     * "master", accent for any other type), each color from the profile's configured list, then
     * the user's custom color when the config allows one. Example: two listed colors with a custom
     * setting give four entries: index 0 base, 1 and 2 list, 3 custom. A null context gives an
     * empty list.
     */
    public static ArrayList<Integer> getColorIntValues(Context context, String profiletype) {
        ArrayList<Integer> items = new ArrayList<>();

        if (context != null) {
            // Case-insensitive, and any value other than "master" is treated as root.
            if (profiletype.equalsIgnoreCase("master")) {
                // Color.parseColor throws IllegalArgumentException if a configured string is not a
                // valid color.
                items.add(Color.parseColor(AppConfig.getBackgroundColor()));
                for (String colorHex : ImageUtils.splitColors(AppConfig.getMasterColorList())) {
                    items.add(Color.parseColor(colorHex));
                }
                //Custom defined user color
                if (AppConfig.hasMasterColorSetting()) {
                    items.add(SettingsStore.getProfileMasterColorValue(context));
                }
            } else {
                // Root's first entry is the accent color, so after a reset the root color falls
                // back to the accent color.
                items.add(Color.parseColor(AppConfig.getAccentColor()));
                for (String colorHex : ImageUtils.splitColors(AppConfig.getRootColorList())) {
                    items.add(Color.parseColor(colorHex));
                }
                //Custom defined user color
                if (AppConfig.hasRootColorSetting()) {
                    // The custom entry is appended last, matching the custom label and hex that
                    // the other two list builders append last.
                    items.add(SettingsStore.parseProfileRootColorU(context));
                }
            }
        }
        return items;
    }

    /**
     * Labels index-matched with getColorIntValues: the default label, translated names for the
     * configured list, then the custom-color label when a custom setting exists. A null context
     * gives an empty list.
     */
    public static ArrayList<String> getColorNames(Context context, String profiletype) {
        ArrayList<String> items = new ArrayList<>();

        if (context != null) {
            if (profiletype.equalsIgnoreCase("master")) {
                // Both profile types use the same default label for index 0.
                items.add(context.getString(R.string.track_default));
                items.addAll(ImageUtils.translateColors(context, AppConfig.getMasterColorList()));
                //Custom defined user color
                if (AppConfig.hasMasterColorSetting()) {
                    items.add(context.getString(R.string.setting_profile_color_set));
                }
            } else {
                items.add(context.getString(R.string.track_default));

                items.addAll(ImageUtils.translateColors(context, AppConfig.getRootColorList()));
                //Custom defined user color
                if (AppConfig.hasRootColorSetting()) {
                    items.add(context.getString(R.string.setting_profile_color_set));
                }
            }
        }
        return items;
    }

    /**
     * Hex strings index-matched with getColorIntValues and getColorNames. The base entry is the
     * raw AppConfig string and the custom entry is the stored user hex.
     */
    public static ArrayList<String> getColorHexValues(Context context, String profiletype) {
        ArrayList<String> items = new ArrayList<>();

        if (context != null) {
            if (profiletype.equalsIgnoreCase("master")) {
                items.add(AppConfig.getBackgroundColor());
                items.addAll(ImageUtils.splitColors(AppConfig.getMasterColorList()));
                //Custom defined user color
                if (AppConfig.hasMasterColorSetting()) {
                    // The stored custom hex for master, appended last when the config allows a
                    // custom color.
                    items.add(SettingsStore.getProfileMasterColorU(context));
                }
            } else {
                items.add(AppConfig.getAccentColor());

                items.addAll(ImageUtils.splitColors(AppConfig.getRootColorList()));
                //Custom defined user color
                if (AppConfig.hasRootColorSetting()) {
                    items.add(SettingsStore.getProfileRootColorU(context));
                }
            }
        }
        return items;
    }

    /**
     * Root icon keys as stored in settings: two drawable resource ids as decimal strings, then the
     * user's custom icon value. A null context gives an empty list.
     */
    public static ArrayList<String> getRootIconKeys(Context context) {
        ArrayList<String> items = new ArrayList<>();

        if (context != null) {
            items.add(String.valueOf(R.drawable.ic_branding_profile_root));
            items.add(String.valueOf(R.drawable.ic_settings_profile_root_1));
            items.add(SettingsStore.getProfileRootIconUser(context)); //Always last element
        }
        return items;
    }

    /**
     * Master icon keys in the same three-entry layout as getRootIconKeys, and empty for a null
     * context.
     */
    public static ArrayList<String> getMasterIconKeys(Context context) {
        ArrayList<String> items = new ArrayList<>();

        if (context != null) {
            items.add(String.valueOf(R.drawable.ic_branding_profile_master));
            items.add(String.valueOf(R.drawable.ic_settings_profile_master_1));
            items.add(SettingsStore.getProfileMasterIconUser(context)); //Always last element
        }
        return items;
    }

    /**
     * Labels parallel to the chosen profile's key list. An entry equal, ignoring case, to either
     * profile's user icon value gets the icon-set label; every other entry gets a generated text.
     * With a null context the key list is empty, so the loop never runs and the result is empty.
     */
    public static ArrayList<String> getIconLabels(Context context, String profiletype) {
        ArrayList<String> items = new ArrayList<>();

        ArrayList<String> iconKeys;
        if (profiletype.equalsIgnoreCase("master")) {
            iconKeys = getMasterIconKeys(context);
        } else {
            iconKeys = getRootIconKeys(context);
        }
        // One label per key, so a key's index is also its label's index.
        for (int i = 0; i < iconKeys.size(); i++) {
            // Both user icon values are compared for either profile type, so a key equal to the
            // other profile's user value is also labelled as set.
            if (iconKeys.get(i).equalsIgnoreCase(SettingsStore.getProfileRootIconUser(context))
                    || iconKeys.get(i).equalsIgnoreCase(SettingsStore.getProfileMasterIconUser(context))) {
                items.add(context.getString(R.string.setting_profile_icon_set));
            } else {
                // Example: profiletype "master" and i = 1 give "master_icon_1".
                items.add(profiletype + "_icon_" + i);
            }
        }
        return items;
    }

}
