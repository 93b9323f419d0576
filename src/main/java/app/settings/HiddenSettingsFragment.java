/*
 * Builds a leanback guided-step settings screen that lists only the entries whose ids
 * SettingsStore.getHiddenActivities returns, with a version entry and a blank entry placed first.
 * onCreate loads the lookup arrays, and the action list is built by buildActions on creation and
 * again on every onResume. Each resume then writes the current stored value into the description
 * of each entry that is present, re-subscribes to connection and EPG live data, and refreshes
 * sections and the ids in settingIds. Clicking an entry opens the fragment GuidedActionStore
 * creates for its id. Focusing an entry copies that store's texts and icon into the guidance
 * panel, and when only the two fixed entries remain the screen closes with a result code.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Uses the actionsCreated flag, the sectionRefreshes map and the find/notify helpers inherited
 * from BaseGuidedFragment. Every method here casts getGuidedActionsStylist() to ActionStylist, so
 * a different stylist type would make those casts throw ClassCastException.
 */
public class HiddenSettingsFragment extends BaseGuidedFragment {

    /**
     * Values compared with SettingsStore.getBlackscreen in onResume. Position i pairs with
     * screenOffTitles[i], so 0.5f is shown with the sec05 title and 0f with the off title at index
     * 6.
     */
    public float[] updateIntervals;
    /**
     * Filled in onCreate with seven titles in the same order as updateIntervals. Adding a value to
     * one array without the other shifts every later label by one position.
     */
    public String[] screenOffTitles;

    /**
     * Parallel resource arrays. A stored language code found at index i of languageValues is
     * displayed as languageNames[i], so both arrays must keep the same length and order.
     */
    public String[] languageNames, languageValues;
    /**
     * Loaded from AgeRating.getNames. The first array is searched for the stored age-limit system,
     * and the second array supplies the name at the same index.
     */
    public Pair<String[], String[]> regions;

    /**
     * Ids handed to refreshActions as the last step of onResume, after all descriptions and
     * observers have been set up.
     */
    public int[] settingIds = new int[]{
            10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034, 10039, 10040,
            10041, 10042, 10043, 10044, 10045, 10046, 10047, 10048, 10049, 10054, 10058, 10059, 10060, 10061
    };

    /**
     * Sets no arguments, so the fragment's state comes only from onCreate and from SettingsStore
     * reads on resume.
     */
    public static HiddenSettingsFragment newInstance() {
        return new HiddenSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags four ids with action type 1 on the stylist before any list is built, so the tag is
        // already in place when buildActions adds those rows.
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.setActionType(1, new int[]{10015, 10026, 10036, 10035});

        // Worked example: a stored blank-screen value of 2f is found at index 2, and onResume then
        // shows screenOffTitles[2], the sec2 string.
        updateIntervals = new float[]{0.5f, 1f, 2f, 3f, 4f, 5f, 0f};
        screenOffTitles = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)};

        getResources().getString(R.string.blackscreen_sec05_description);
        getResources().getString(R.string.blackscreen_sec1_description);
        getResources().getString(R.string.blackscreen_sec2_description);
        getResources().getString(R.string.blackscreen_sec3_description);
        getResources().getString(R.string.blackscreen_sec4_description);
        getResources().getString(R.string.blackscreen_sec5_description);
        getResources().getString(R.string.blackscreen_secOff_description);

        // Read once per fragment creation. The region rows in onResume index into both halves of
        // this pair, so the two arrays must stay parallel.
        regions = AgeRating.getNames(requireContext());

        // Cached so that each resume can map the stored language code to its display name without
        // reloading resources.
        languageNames = getResources().getStringArray(R.array.set_language);
        languageValues = getResources().getStringArray(R.array.set_language_values);

    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The inherited flag is set before the list is filled. onResume rebuilds the same list
        // with setActions, so this first list only lasts until the fragment resumes.
        actionsCreated = true;
        actions.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.hidden_settings);
        String description = getResources().getString(R.string.hidden_settings);
        String breadcrumb = getResources().getString(R.string.setting_title);
        // Starting guidance only: onGuidedActionFocused overwrites all four views whenever an
        // entry gains focus.
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_visibility_off);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Lets the base class consume the actions it knows first. A true result means that action
        // is done, and no fragment is opened for it.
        if (handleBaseAction(action)) {
            return;
        }
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // Ids that the stylist reports as flagged only show the toast_impossible_hide message and
        // return before any fragment is built.
        if (actionStylist.isFlagged((int) action.getId())) {
            ToastUtils.showToast(getActivity(), getString(R.string.toast_impossible_hide));
            return;
        }

        // A new store is created per click. buildActions has already tagged ids with no fragment
        // as type 15, and for those createFragment returns null, so the click adds nothing.
        GuidedActionStore actionStore = new GuidedActionStore(requireActivity());
        BaseGuidedFragment fragment = actionStore.createFragment((int) action.getId(), requireActivity());
        if (fragment != null) {
            // Pushes the created fragment through FragmentNavigator on this fragment's manager,
            // which leaves this screen under it to be resumed, and so rebuilt, on return.
            FragmentNavigator.add(getFragmentManager(), fragment);
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        // Any exception while creating the store or reading the info is printed and leaves info
        // null, so the fallback branch fills the panel instead of the focus change failing.
        GuidedActionStore.ActionInfo info = null;
        try {
            GuidedActionStore actionStore = new GuidedActionStore(requireActivity());
            info = actionStore.getActionInfo((int) action.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            getGuidanceStylist().getTitleView().setText(info.getTitle());
            getGuidanceStylist().getDescriptionView().setText(info.getDescription());
            getGuidanceStylist().getBreadcrumbView().setText(info.getBreadcrumb());
            getGuidanceStylist().getIconView().setImageDrawable(info.getIcon());
        } else {
            // Fallback texts are the power-setting title, its description and the system
            // breadcrumb, with the visibility-off icon used in onCreateGuidance.
            getGuidanceStylist().getTitleView().setText(getResources().getString(R.string.setting_system_power_title));
            getGuidanceStylist().getDescriptionView().setText(getResources().getString(R.string.setting_system_power_title_description));
            getGuidanceStylist().getBreadcrumbView().setText(getResources().getString(R.string.system));
            getGuidanceStylist().getIconView().setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_visibility_off));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // May be null if the fragment is detached. The SettingsStore reads below receive it as-is.
        FragmentActivity activity = getActivity();

        // Replaces the whole list before any findActionById lookup. Running the lookups first
        // would update rows that setActions then discards. Rebuilding also drops entries whose ids
        // are no longer in the hidden list.
        setActions(buildActions());

        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

        // Only the two fixed entries are left: close the screen
        if (getActions().size() == 2) {
            // Sets the activity result to 1001 before the guided steps finish, so the caller
            // receives that code when the activity closes.
            requireActivity().setResult(1001);
            finishGuidedStepSupportFragments();
        }

        if (findActionById(10018L) != null) {
            // Looks up the stored language code in languageValues and uses that index in
            // languageNames. Example: a code at index 3 shows languageNames[3].
            int valueIndex = AndroidUtils.indexOfString(languageValues, SettingsStore.getLanguage(activity), 0);
            String name = languageNames[valueIndex];
            findActionById(10018L).setDescription(name);
            notifyActionChanged(findActionPositionById(10018L));
        }

        GuidedAction action = findActionById(10003L);
        if (action != null) {
            // The stored flag is inverted and then used as an index, so true gives index 0 and
            // false gives index 1 of the on/off labels. Every "show" row below uses this same
            // mapping.
            boolean show = !SettingsStore.isVoicePrefer(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10003L));
        }

        action = findActionById(10005L);
        if (action != null) {
            // Same inverted index: isLocalEpg returning true selects on/off label 0.
            boolean show = !SettingsStore.isLocalEpg(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10005L));
        }

        action = findActionById(10033L);
        if (action != null) {
            // This row always shows a fixed resource text, not a stored value.
            action.setDescription(getString(R.string.setting_region_epglocal_title_description));
            notifyActionChanged(findActionPositionById(10033L));
        }

        action = findActionById(10013L);
        if (action != null) {
            // Finds the stored delay in updateIntervals and shows the title at the same position.
            // Example: 0f gives index 6, the off title.
            int valueIndex = AndroidUtils.indexOfFloat(updateIntervals, SettingsStore.getBlackscreen(activity), 0);
            String name = screenOffTitles[valueIndex];
            action.setDescription(name);
            notifyActionChanged(findActionPositionById(10013L));
        }

        action = findActionById(10006L);
        if (action != null) {
            // Full-list focus flag, using the same true-to-label-0 mapping as the rows above.
            boolean show = !SettingsStore.isFocusFullList(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10006L));
        }

        action = findActionById(10002L);
        if (action != null) {
            // Shows the full name of the player object that SettingsStore returns as the default.
            action.setDescription(SettingsStore.getDefaultPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(10002L));
        }

        action = findActionById(10007L);
        if (action != null) {

            // The stored aspect mode is an int index. AspectMode turns it into a display name.
            int index = SettingsStore.getAspectMode(activity);
            action.setDescription(AspectMode.getAspectName(activity, index));
            notifyActionChanged(findActionPositionById(10007L));
        }

        action = findActionById(10008L);
        // Updated only when AppConfig.isFeatureEnabled() is true. Otherwise the row keeps the
        // description it was built with.
        if (action != null && AppConfig.isFeatureEnabled()) {
            boolean show = !SettingsStore.isSplitPlaylist(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10008L));
        }

        action = findActionById(10009L);
        if (action != null) {
            // Show-player flag: true selects label 0, false selects label 1.
            boolean show = !SettingsStore.isShowPlayer(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10009L));
        }

        action = findActionById(10034L);
        if (action != null) {
            // Default-player reconnect flag, using the same inverted index.
            boolean show = !SettingsStore.isDefPlayerReconnect(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10034L));
        }

        action = findActionById(10017L);
        if (action != null) {
            // Hide-navigation-bar flag: a stored true selects label 0.
            boolean show = !SettingsStore.isHideNavigationBar(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10017L));
        }

        action = findActionById(10011L);
        if (action != null) {
            // Timezone text is shown exactly as SettingsStore formats it.
            String summary = SettingsStore.getTimezoneDisplay(activity);
            action.setDescription(summary);
            notifyActionChanged(findActionPositionById(10011L));
        }

        action = findActionById(10014L);
        if (action != null) {
            // The stored age-limit system is searched in regions.first, and the name at that index
            // is read from regions.second.
            int valueIndex = AndroidUtils.indexOfString(regions.first, SettingsStore.getAgeLimitSystem(activity), 0);
            String name = regions.second[valueIndex];
            action.setDescription(name);
            notifyActionChanged(findActionPositionById(10014L));
        }

        action = findActionById(10016L);
        if (action != null) {
            // Start-on-boot flag, using the same true-to-label-0 mapping.
            boolean show = !SettingsStore.isStartBoot(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10016L));
        }

        action = findActionById(10024L);
        if (action != null) {
            // AC3 setting flag. The device capability is shown separately by row 10208.
            boolean show = !SettingsStore.isEnableAc3(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10024L));
        }

        action = findActionById(10026L);
        if (action != null) {
            // Shows the user agent value that SettingsStore returns, with no empty-string fallback
            // here.
            action.setDescription(SettingsStore.getUserAgentOrBuild(activity));
            notifyActionChanged(findActionPositionById(10026L));
        }

        action = findActionById(10035L);
        if (action != null) {
            // Uses getActivity() directly instead of the cached local, but reads the same
            // activity.
            action.setDescription(SettingsStore.getNtpServer(getActivity()));
            notifyActionChanged(findActionPositionById(10035L));
        }

        action = findActionById(10037L);
        if (action != null) {
            // Connection-check flag, using the same inverted on/off index.
            boolean show = !SettingsStore.getCheckConnectionGenFlag(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10037L));
        }

        action = findActionById(10036L);
        if (action != null) {
            // Shows the stored connection-check URL as-is.
            action.setDescription(SettingsStore.getCheckConnectionUrl(getActivity()));
            notifyActionChanged(findActionPositionById(10036L));
        }

        action = findActionById(10039L);
        if (action != null) {
            // Each navigation row from here to 10045 shows the name that the stored key-binding
            // object gives for the activity. The getters are okay, back, menu, right, left, up and
            // down, in that order.
            action.setDescription(SettingsStore.getNavigationOk(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10039L));
        }

        action = findActionById(10040L);
        if (action != null) {
            action.setDescription(SettingsStore.getNavigationBack(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10040L));
        }

        action = findActionById(10041L);
        if (action != null) {
            action.setDescription(SettingsStore.getNavigationMenu(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10041L));
        }

        action = findActionById(10042L);
        if (action != null) {
            action.setDescription(SettingsStore.getNavigationRight(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10042L));
        }

        action = findActionById(10043L);
        if (action != null) {
            action.setDescription(SettingsStore.getNavigationLeft(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10043L));
        }

        action = findActionById(10044L);
        if (action != null) {
            // The up-key row uses getNavigationUpButton, while the other directions use the bare
            // direction names.
            action.setDescription(SettingsStore.getNavigationUpButton(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10044L));
        }

        action = findActionById(10045L);
        if (action != null) {
            action.setDescription(SettingsStore.getNavigationDown(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10045L));
        }

        action = findActionById(10046L);
        if (action != null) {
            // From here to 10053, each row shows an icon-visibility flag with the same
            // true-to-label-0 mapping.
            boolean show = !SettingsStore.isShowChannelAction(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10046L));
        }

        action = findActionById(10047L);
        if (action != null) {
            boolean show = !SettingsStore.isShowCatchupIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10047L));
        }

        action = findActionById(10048L);
        if (action != null) {
            boolean show = !SettingsStore.isShowAudioTrackIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10048L));
        }

        action = findActionById(10049L);
        if (action != null) {
            boolean show = !SettingsStore.isShowParentControlIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10049L));
        }

        action = findActionById(10050L);
        if (action != null) {
            // Subtitle icon flag. The teletext, action and ads icon rows follow the same pattern.
            boolean show = !SettingsStore.isShowSubtitleIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10050L));
        }

        action = findActionById(10051L);
        if (action != null) {
            boolean show = !SettingsStore.isShowTeletextIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10051L));
        }

        action = findActionById(10052L);
        if (action != null) {
            boolean show = !SettingsStore.isShowActionIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10052L));
        }

        action = findActionById(10053L);
        if (action != null) {
            boolean show = !SettingsStore.isShowAdsIcon(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10053L));
        }

        action = findActionById(10054L);
        if (action != null) {
            // External-browser flag, mapped to on/off the same way as the flags above.
            boolean show = !SettingsStore.isExternalBrowser(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10054L));
        }

        action = findActionById(10055L);
        if (action != null) {
            String version = SettingsStore.getWebBrowserUserAgent(getActivity());
            // An empty stored browser user agent shows the by_build text instead of a blank
            // description.
            action.setDescription(TextUtils.isEmpty(version) ? getString(R.string.by_build) : version);
            notifyActionChanged(findActionPositionById(10055L));
        }

        action = findActionById(10056L);
        if (action != null) {
            String model = SettingsStore.getWebBrowserHomepage(getActivity());
            // An empty homepage shows the missing text.
            action.setDescription(TextUtils.isEmpty(model) ? getString(R.string.missing) : model);
            notifyActionChanged(findActionPositionById(10056L));
        }

        action = findActionById(10057L);
        if (action != null) {
            String purchase = SettingsStore.getWebBrowserHelperPage(getActivity());
            // An empty helper page also falls back to the missing text.
            action.setDescription(TextUtils.isEmpty(purchase) ? getString(R.string.missing) : purchase);
            notifyActionChanged(findActionPositionById(10057L));
        }

        action = findActionById(10058L);
        if (action != null) {
            // Flag for stopping the player when the external browser opens, using the same index
            // mapping.
            boolean show = !SettingsStore.isExternalBrowserStopPlayer(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10058L));
        }

        action = findActionById(10059L);
        if (action != null) {
            boolean show = !SettingsStore.isExternalBrowserDialog(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            // When no homepage is stored, this row is also tagged with action type 13 on the
            // stylist. The empty check reads the homepage directly, not the description set just
            // above it.
            if (SettingsStore.getWebBrowserHomepage(activity).isEmpty())
                actionStylist.setActionType(13, new int[]{10059});
            notifyActionChanged(findActionPositionById(10059L));
        }

        action = findActionById(10060L);
        if (action != null) {
            // Extended-time flag. The row for the extended clock on the player follows with the
            // same mapping.
            boolean show = !SettingsStore.isShowExtendedTime(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10060L));
        }

        action = findActionById(10061L);
        if (action != null) {
            boolean show = !SettingsStore.isShowExtendedClockOnPlayer(activity);
            action.setDescription(UiDefaults.getOnOffLabels()[show ? 1 : 0]);
            notifyActionChanged(findActionPositionById(10061L));
        }

        action = findActionById(10062L);
        // Finds the stored clock angle in the screen-position list and uses that index in the
        // angle-option list. The index must be at least 0 and smaller than the option count, or
        // the row is left unchanged.
        if (action != null && InterfaceSettingsFragment.getScreenPositions(activity).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(activity)) >= 0 && InterfaceSettingsFragment.getAngleOptions(activity).size() > InterfaceSettingsFragment.getScreenPositions(activity).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(activity))) {
            String blackscreenTitle = InterfaceSettingsFragment.getAngleOptions(activity).get(InterfaceSettingsFragment.getScreenPositions(activity).indexOf(SettingsStore.getAngleExtendedClockOnPlayer(activity)));
            action.setDescription(blackscreenTitle);
            notifyActionChanged(findActionPositionById(10062L));
        }

        action = findActionById(10115L);
        if (action != null) {
            // Email summary falls back to the not_define text when empty. This row is written
            // again further down with the source name.
            action.setDescription(getEmailSummary());
            notifyActionChanged(findActionPositionById(10115L));
        }

        action = findActionById(10118L);
        if (action != null) {
            // Telegram summary, written the same way. Row 10118 is also written again later with
            // the source path.
            action.setDescription(getTelegramSummary());
            notifyActionChanged(findActionPositionById(10118L));
        }

        action = findActionById(10121L);
        if (action != null) {
            // Rows 10121 and 10120 both show the application version from DeviceInfo.
            action.setDescription(DeviceInfo.getAppVersion());
            notifyActionChanged(findActionPositionById(10121L));
        }

        action = findActionById(10120L);
        if (action != null) {
            action.setDescription(DeviceInfo.getAppVersion());
            notifyActionChanged(findActionPositionById(10120L));
        }

        action = findActionById(10170L);
        if (action != null) {
            // Enabled only when a last channel is stored and the last-channel list is not empty.
            // Otherwise the row stays visible but disabled.
            action.setEnabled(SettingsStore.getLastChannel(activity) != null && SettingsStore.hasLastChannels(activity));
            notifyActionChanged(findActionPositionById(10170L));
        }

        action = findActionById(10321L);
        if (action != null) {
            // Enabled only when the favourites list has entries and the favourites group is shown.
            action.setEnabled(!(SettingsStore.getFavChannels(activity).isEmpty()) && SettingsStore.isShowGroupFav(activity));
            notifyActionChanged(findActionPositionById(10321L));
        }

        action = findActionById(10182L);
        if (action != null) {
            // Uses the direct form: isIgnoreEpgError true picks label 0. This matches the inverted
            // form used above.
            action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isIgnoreEpgError(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10182L));
        }

        action = findActionById(10200L);
        if (action != null) {
            // Debug-messages flag, in the same direct form: true gives label 0.
            action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isDebugMessages(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10200L));
        }

        action = findActionById(10199L);
        if (action != null) {
            // Shows the crash report text formatted by SettingsStore.
            action.setDescription(SettingsStore.getCrashReportFormatted(activity));
            notifyActionChanged(findActionPositionById(10199L));
        }

        // Writes the same description again and also enables the row only while getCrashReport
        // returns a value other than 0L.
        action = findActionById(10199L);
        if (action != null) {
            action.setDescription(SettingsStore.getCrashReportFormatted(activity));
            action.setEnabled(SettingsStore.getCrashReport(activity) != 0L);
            notifyActionChanged(findActionPositionById(10199L));
        }

        action = findActionById(10207L);
        if (action != null) {
            String version = SettingsStore.getSentryLastId(activity);
            String description = SettingsStore.getCrashReportTimeFormatted(activity);
            // When the stored id equals the string "0", only the formatted time is shown.
            // Otherwise the id and the time appear on two lines, for example "abc" followed by a
            // newline and the time.
            action.setDescription(version.equals("0") ? description : version + "\n" + description);
            notifyActionChanged(findActionPositionById(10207L));
        }

        action = findActionById(10209L);
        if (action != null) {
            // Yes/no labels follow the same convention: HDMI active selects label 0.
            action.setDescription(UiDefaults.getYesNoLabels()[SettingsStore.isHdmiActive(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10209L));
        }

        action = findActionById(10208L);
        if (action != null) {
            // AC3 support is read from DeviceInfo at resume time, not from a stored setting.
            action.setDescription(UiDefaults.getYesNoLabels()[DeviceInfo.isAc3Supported() ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10208L));
        }

        action = findActionById(10210L);
        if (action != null) {
            // Screen-last-active flag, shown as yes (label 0) when true.
            action.setDescription(UiDefaults.getYesNoLabels()[SettingsStore.isScreenLastActive(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10210L));
        }

        action = findActionById(10239L);
        if (action != null) {
            // Local EPG language display flags. True selects on/off label 0 here and in the next
            // row.
            action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isLocalEpgShowLang(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10239L));
        }

        action = findActionById(10240L);
        if (action != null)  {
            action.setDescription(UiDefaults.getOnOffLabels()[SettingsStore.isLocalEpgShowNoLang(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10240L));
        }

        action = findActionById(10238L);
        if (action != null)  {
            String[] languageTitles = getResources().getStringArray(R.array.set_language);
            List<String> listKeys = new ArrayList<>();
            // Both lists get one extra leading entry. listKeys repeats the first title, and
            // listValues starts with the default language value, so index i+1 of each list matches
            // index i of the resource arrays.
            listKeys.add(languageTitles[0]);
            listKeys.addAll(Arrays.asList(languageTitles));
            String[] languageCode = getResources().getStringArray(R.array.set_language_values);
            List<String> listValues = new ArrayList<>();
            listValues.add(UiDefaults.defaultLanguageValue);
            listValues.addAll(Arrays.asList(languageCode));
            int valueIndex = listValues.indexOf(SettingsStore.getLocalEpgLang(activity));
            // An unknown stored language gives -1, and Math.max clamps it to 0, the first title.
            // Example: a code at resource index 1 sits at list index 2 and shows
            // languageTitles[1].
            String name = listKeys.get(Math.max(valueIndex, 0));
            action.setDescription(name);
            notifyActionChanged(findActionPositionById(10238L));
        }

        // Dim the icon while no source is set
        action = findActionById(10115L);
        if (action != null) {
            // Runs after the earlier email write for this id, so the source name, or
            // missing_source when empty, is the description left on the row.
            if (!SettingsStore.getSourceName(activity).isEmpty()) {
                action.setDescription(SettingsStore.getSourceName(activity));
                Drawable icon = action.getIcon();
                // Icons without a constant state are left as they are, with no alpha change.
                if (icon.getConstantState() != null) {
                    // newDrawable().mutate() gives this row its own drawable state, so the alpha
                    // change does not reach other drawables loaded from the same resource.
                    icon = icon.getConstantState().newDrawable().mutate();
                    // Alpha 255 of 255 draws the icon fully opaque once a source exists.
                    icon.setAlpha(255);
                    action.setIcon(icon);
                }
            } else {
                action.setDescription(getString(R.string.missing_source));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    // Alpha 51 of 255 is about 20 percent opacity, which dims the icon while no
                    // source is set.
                    icon.setAlpha(51);
                    action.setIcon(icon);
                }
            }
            notifyActionChanged(findActionPositionById(10115L));
        }

        action = findActionById(10118L);
        if (action != null) {
            // Same full or dimmed icon handling as row 10115, based on whether the stored source
            // path is empty.
            if (!SettingsStore.getSourcePath(activity).isEmpty()) {
                action.setDescription(SettingsStore.getSourcePath(activity));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(255);
                    action.setIcon(icon);
                }
            } else {
                action.setDescription(getString(R.string.missing_source));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    icon = icon.getConstantState().newDrawable().mutate();
                    icon.setAlpha(51);
                    action.setIcon(icon);
                }
            }
            notifyActionChanged(findActionPositionById(10118L));
        }

        // Removes the previous observers first because onResume runs on every return to this
        // screen. Without this, each resume would add another observer and the callback would run
        // once per earlier resume.
        ConnectionStateHolder.getInstance().removeObservers(this);
        ConnectionStateHolder.getInstance().observe(this, state -> {
            // Fills the refresh-time descriptions first, then marks each update row through
            // setActionState, so the new text is in place before that call.
            updateLastUpdateTimes();
            refreshLastUpdateTimes();
        });

        EpgLiveList.getEpgList().removeObservers(this);
        EpgLiveList.getEpgList().observe(this, item -> {
            // Update rows are enabled only when the live EPG list is null or empty and
            // NetworkChecker reports online. Example: a non-empty list disables every row that is
            // gated below.
            boolean isSectionVisible = (item == null || item.isEmpty()) && NetworkChecker.isOnline(false);
            // Each update row is touched only when its AppConfig switches allow it, so rows that
            // are turned off keep their current enabled state.
            if (AppConfig.isAllUpdateEnabled())
                setActionEnabled(10184L, isSectionVisible);
            if (AppConfig.isPlaylistUpdateEnabled()&& AppConfig.isPlaylistUpdateAllowed())
                setActionEnabled(10187L, isSectionVisible);
            if (AppConfig.isEpgUpdateEnabled() && AppConfig.isEpgUpdateAllowed())
                setActionEnabled(10185L, isSectionVisible);
            if (AppConfig.isMoviesUpdateEnabled() && AppConfig.isMoviesUpdateAllowed())
                setActionEnabled(10186L, isSectionVisible);
            if (AppConfig.isAppUpdateEnabled() && AppConfig.isAppUpdateAllowed())
                setActionEnabled(10188L, isSectionVisible);
            if (AppConfig.isPagesUpdateEnabled() && AppConfig.isPagesUpdateAllowed())
                setActionEnabled(10189L, isSectionVisible);
        });

        // Theme swatches, section refreshes and the settingIds refresh run last, after the list
        // has been rebuilt and all descriptions have been written.
        updateThemeActions();
        refreshSections();
        refreshActions(settingIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the power-setting content description each time the fragment starts, which is
        // before onResume rebuilds the list.
        setDescription(R.string.setting_system_power_content_description);
    }

    public final void updateThemeActions() {
        Context context = requireContext();
        // Only theme index 1050 fills the custom color rows. For any other index the method makes
        // no changes.
        int selectTheme = ThemeColors.getThemeIndex();
        if (selectTheme == 1050) {
            getResources().getString(R.string.theme_custom);
            getResources().getString(R.string.theme_custom);
            new ArrayList<>();

            // Each block follows one pattern: a circle swatch built from the color, a palette
            // pass, and one-element lists. When the getter returns the same value on both reads,
            // selectColor is 0, so the description becomes the profile-color label, a space, then
            // the hex string.
            GuidedAction action = findActionById(10243L);
            if (action != null) {
                // The swatch is built from the int color, while the text uses the separate hex
                // getter on the next lines.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor1(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor1(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor1(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getSelectMainColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10243L));
            }

            action = findActionById(10244L);
            if (action != null) {
                // Second theme color: the swatch uses getThemeColor2 and the text uses
                // getThemeColorHex2.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor2(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor2(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor2(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex2(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10244L));
            }

            action = findActionById(10245L);
            if (action != null) {
                // Third theme color, same pattern with getThemeColor3 and getThemeColorHex3.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor3(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor3(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor3(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex3(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10245L));
            }

            action = findActionById(10246L);
            if (action != null) {
                // Fourth theme color, with the same single-entry lookup.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor4(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor4(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor4(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex4(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10246L));
            }

            action = findActionById(10247L);
            if (action != null) {
                // This row uses the card main color and its own hex getter, not a numbered theme
                // color.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getCardMain2Color(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getCardMain2Color(context));
                int selectColor = colors.indexOf(ThemeColors.getCardMain2Color(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getCardMain2ColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10247L));
            }

            action = findActionById(10248L);
            if (action != null) {
                // Sixth theme color: getThemeColor6 for the swatch and getThemeColorHex6 for the
                // text.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor6(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor6(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor6(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex6(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10248L));
            }

            action = findActionById(10249L);
            if (action != null) {
                // Seventh theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor7(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor7(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor7(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex7(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10249L));
            }

            action = findActionById(10250L);
            if (action != null) {
                // The swatch comes from getThemeColor8, while the text comes from
                // getInterfaceMain2ColorHex.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor8(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor8(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor8(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getInterfaceMain2ColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10250L));
            }

            action = findActionById(10251L);
            if (action != null) {
                // Ninth theme color, same single-entry lookup.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor9(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor9(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor9(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex9(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10251L));
            }

            action = findActionById(10252L);
            if (action != null) {
                // Tenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor10(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor10(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor10(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex10(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10252L));
            }

            action = findActionById(10253L);
            if (action != null) {
                // Eleventh theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor11(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor11(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor11(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex11(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10253L));
            }

            action = findActionById(10254L);
            if (action != null) {
                // The swatch comes from getThemeColor3, while the text comes from
                // getThemeColorHex12.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor3(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor3(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor3(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex12(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10254L));
            }

            action = findActionById(10255L);
            if (action != null) {
                // The search-button color and its hex getter supply this row.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getButtonSearchColor(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getButtonSearchColor(context));
                int selectColor = colors.indexOf(ThemeColors.getButtonSearchColor(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getButtonSearchColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10255L));
            }

            action = findActionById(10256L);
            if (action != null) {
                // Thirteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor13(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor13(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor13(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex13(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10256L));
            }

            action = findActionById(10257L);
            if (action != null) {
                // Fourteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor14(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor14(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor14(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex14(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10257L));
            }

            action = findActionById(10258L);
            if (action != null) {
                // Fifteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor15(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor15(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor15(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex15(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10258L));
            }

            action = findActionById(10259L);
            if (action != null) {
                // Sixteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor16(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor16(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor16(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex16(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10259L));
            }

            action = findActionById(10260L);
            if (action != null) {
                // Seventeenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor17(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor17(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor17(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex17(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10260L));
            }

            action = findActionById(10261L);
            if (action != null) {
                // Eighteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor18(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor18(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor18(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex18(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10261L));
            }

            action = findActionById(10262L);
            if (action != null) {
                // Nineteenth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor19(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor19(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor19(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex19(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10262L));
            }

            action = findActionById(10263L);
            if (action != null) {
                // Twentieth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor20(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor20(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor20(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex20(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10263L));
            }

            action = findActionById(10264L);
            if (action != null) {
                // Twenty-first theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor21(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor21(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor21(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex21(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10264L));
            }

            action = findActionById(10265L);
            if (action != null) {
                // Twenty-second theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor22(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor22(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor22(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex22(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10265L));
            }

            action = findActionById(10266L);
            if (action != null) {
                // The swatch comes from getThemeColor23, while the text comes from
                // getToastDebugColorHex.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor23(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor23(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor23(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getToastDebugColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10266L));
            }

            action = findActionById(10267L);
            if (action != null) {
                // Twenty-fourth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor24(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor24(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor24(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex24(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10267L));
            }

            action = findActionById(10268L);
            if (action != null) {
                // Twenty-fifth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor25(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor25(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor25(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex25(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10268L));
            }

            action = findActionById(10269L);
            if (action != null) {
                // Twenty-sixth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor26(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor26(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor26(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex26(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10269L));
            }

            action = findActionById(10270L);
            if (action != null) {
                // Twenty-seventh theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor27(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor27(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor27(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex27(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10270L));
            }

            action = findActionById(10271L);
            if (action != null) {
                // Twenty-eighth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor28(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor28(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor28(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex28(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10271L));
            }

            action = findActionById(10272L);
            if (action != null) {
                // Twenty-ninth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor29(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor29(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor29(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex29(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10272L));
            }

            action = findActionById(10273L);
            if (action != null) {
                // The swatch comes from getThemeColor30, while the text comes from
                // getDialogWarningColorHex.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor30(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor30(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor30(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getDialogWarningColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10273L));
            }

            action = findActionById(10274L);
            if (action != null) {
                // Thirty-first theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor31(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor31(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor31(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex31(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10274L));
            }

            action = findActionById(10275L);
            if (action != null) {
                // Thirty-second theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor32(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor32(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor32(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex32(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10275L));
            }

            action = findActionById(10276L);
            if (action != null) {
                // Thirty-third theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor33(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor33(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor33(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex33(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10276L));
            }

            action = findActionById(10277L);
            if (action != null) {
                // Thirty-fourth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor34(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor34(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor34(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex34(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10277L));
            }

            action = findActionById(10278L);
            if (action != null) {
                // Thirty-fifth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor35(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor35(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor35(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex35(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10278L));
            }

            action = findActionById(10279L);
            if (action != null) {
                // Thirty-sixth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor36(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor36(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor36(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex36(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10279L));
            }

            action = findActionById(10280L);
            if (action != null) {
                // The swatch comes from getThemeColor1, while the text comes from
                // getThemeColorHex37.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor1(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor1(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor1(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex37(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10280L));
            }

            action = findActionById(10281L);
            if (action != null) {
                // Thirty-eighth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor38(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor38(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor38(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex38(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10281L));
            }

            action = findActionById(10282L);
            if (action != null) {
                // Thirty-ninth theme color, same pattern.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getThemeColor39(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getThemeColor39(context));
                int selectColor = colors.indexOf(ThemeColors.getThemeColor39(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getThemeColorHex39(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10282L));
            }

            action = findActionById(10283L);
            if (action != null) {
                // The last swatch uses the status color getter and its matching hex getter.
                Drawable mIcon =  UiHelper.createCircleShadowDrawable(ThemeColors.getStatusEnterchColor(context));
                ThemeColors.applyPalette();
                List<Integer> colors = new ArrayList<>();
                colors.add(ThemeColors.getStatusEnterchColor(context));
                int selectColor = colors.indexOf(ThemeColors.getStatusEnterchColor(context));
                ImageUtils.preparePalette(context, ThemeColors.palette);
                List<String> colorsName = new ArrayList<>();
                colorsName.add(context.getString(R.string.setting_profile_color_set));
                ImageUtils.preparePaletteValues(ThemeColors.palette);
                List<String> colorsValues = new ArrayList<>();
                colorsValues.add(ThemeColors.getStatusEnterchColorHex(context));
                action.setIcon(mIcon);
                action.setDescription(colorsName.get(selectColor) + " " + colorsValues.get(selectColor));
                notifyActionChanged(findActionPositionById(10283L));
            }
        }
    }

    /**
     * Returns a new list starting with the version and blank entries, followed by one action for
     * each stored hidden id that the store can build. Ids the store cannot build are skipped, and
     * the list keeps the stored order.
     */
    public final List<GuidedAction> buildActions() {
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // The stylist's default chevron index is set to 3 before any action is added.
        actionStylist.setDefaultChevronIndex(3);
        FragmentActivity activity = getActivity();
        List<GuidedAction> priorityActions = new ArrayList<>();

        priorityActions.add(ApplicationBase.buildVersionAction(activity));
        priorityActions.add(ApplicationBase.buildBlankAction(activity));

        // The stored hidden ids decide which rows appear. An empty result leaves only the two
        // fixed entries, which makes onResume close the screen.
        List<Integer> priorityItems = SettingsStore.getHiddenActivities(requireContext());
        for (Integer id : priorityItems) {
            // A new store is created on each pass and is used both to build the row and to test
            // whether a fragment exists for it.
            GuidedActionStore actionStore = new GuidedActionStore(requireContext());
            GuidedAction action = actionStore.buildAction(id);
            if (action != null) {
                BaseGuidedFragment fragment = actionStore.createFragment(id, requireActivity());
                // An id with no fragment still gets a row but is tagged with action type 15.
                // onGuidedActionClicked then opens nothing for it.
                if (fragment == null) actionStylist.setActionType(15, new int[]{id});
                priorityActions.add(action);
            }
        }

        return priorityActions;
    }

    /**
     * Returns an empty string while detached. When attached, it returns the stored email value, or
     * the not_define text if that value is empty.
     */
    public String getEmailSummary() {
        if (getActivity() != null) {
            String summary = SettingsStore.getString(getActivity(), "email", "");
            if (TextUtils.isEmpty(summary)) {
                summary = getActivity().getResources().getString(R.string.not_define);
            }
            return summary;
        }
        return "";
    }

    public String getTelegramSummary() {
        // Reads the stored telegram value through getActivity(), with no attached check here, and
        // substitutes not_define when it is empty.
        String summary = SettingsStore.getString(getActivity(), "telegram", "");
        if (TextUtils.isEmpty(summary)) {
            summary = getActivity().getResources().getString(R.string.not_define);
        }
        return summary;
    }

    public void updateLastUpdateTimes() {
        // Parallel arrays: actions[i] is paired with keys[i] and defaultTexts[i]. Example: 10187
        // reads last_update_playlist and 10186 reads last_update_movies, which is why this order
        // differs from numeric order.
        int[] actions = new int[]{
                10184,
                10185,
                10187,
                10188,
                10189,
                10186
        };

        String[] keys = new String[]{
                "last_update_all",
                "last_update_epg",
                "last_update_playlist",
                "last_update_app",
                "last_update_pages",
                "last_update_movies"
        };

        // All six default texts are the never string, shown for a key that has never been written.
        int[] defaultTexts = new int[]{
                R.string.never,
                R.string.never,
                R.string.never,
                R.string.never,
                R.string.never,
                R.string.never
        };

        // Six explicit calls, one per index. A new update row needs an entry in all three arrays
        // and one more call here.
        setRefreshTime(actions[0], keys[0], defaultTexts[0]);
        setRefreshTime(actions[1], keys[1], defaultTexts[1]);
        setRefreshTime(actions[2], keys[2], defaultTexts[2]);
        setRefreshTime(actions[3], keys[3], defaultTexts[3]);
        setRefreshTime(actions[4], keys[4], defaultTexts[4]);
        setRefreshTime(actions[5], keys[5], defaultTexts[5]);
    }

    /**
     * Writes only the description and does not notify the adapter. The connection callback follows
     * with refreshLastUpdateTimes.
     */
    public final void setRefreshTime(int action, String keyTimestamp, int strTime) {
        Context context = getActivity();
        GuidedAction guidedAction = findActionById(action);
        if (guidedAction != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Reads the timestamp from the default shared preferences, so a missing key comes back
            // as 0.
            Long lastUpdate = preferences.getLong(keyTimestamp, 0);
            // A value of 0 shows the given default text. Any other value is formatted by
            // TimeFormat.
            String timeChange = lastUpdate == 0 ? context.getResources().getString(strTime) : TimeFormat.format(lastUpdate);
            // The description is the refreshing-time label, a newline, then the time or default
            // text from the line above.
            String description = context.getResources().getString(R.string.setting_refreshing_time_event) + "\n" + timeChange;
            guidedAction.setDescription(description);
        }
    }

    /**
     * Applies setActionState to the same six update rows that updateLastUpdateTimes writes, in
     * numeric order.
     */
    public final void refreshLastUpdateTimes() {
        FragmentActivity activity = getActivity();
        // Skipped while the fragment is detached or has no activity, because the connection
        // observer can fire at such times.
        if (isAdded() && activity != null) {
            int[] actions = new int[]{
                    10184,
                    10185,
                    10186,
                    10187,
                    10188,
                    10189
            };
            for (int id : actions) {
                // Every row gets the same arguments, true and false, so this loop does not vary
                // the state by id.
                setActionState(id, true, false);
            }
        }
    }

    /**
     * Calls refreshSection with each key registered in the inherited sectionRefreshes map, as the
     * second-to-last step of onResume.
     */
    @Override
    public void refreshSections() {
        // Does nothing while detached, so no section refresh runs without a host.
        if (isAdded()) {
            for (Map.Entry<String, LinkedHashSet<Long>> entry : sectionRefreshes.entries()) {
                refreshSection(entry.getKey());
            }
        }
    }
}
