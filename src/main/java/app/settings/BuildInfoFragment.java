/*
 * Builds read-only diagnostic pages about the app's build configuration and shows them as text in
 * a leanback guided step. buildInfoActions supplies one action per page, and a click runs the
 * matching row builder on a single-thread executor. Each builder reads flags and values from
 * AppConfig and AppConfig2 and turns them into Row2 entries through layers of small helpers. Those
 * helpers prefix '#' marks, add a label and wrap values in HTML font colors. The click handler
 * joins the rows into one HTML string, spacing them with <br> tags by row type, and posts it to
 * the UI thread, where showInfo writes it into the description view. Every click replaces the
 * executor, and only the task whose executor is still current may publish, so a late result from
 * an earlier click is dropped.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import team.anterra.player.ApplicationBase;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

/**
 * Relies on BaseGuidedFragment for handleBaseAction, the guidance and actions stylists and the
 * descriptionStylist field whose text view receives the report. The only instance state is the
 * current executor and the HTML of the last report shown; every page is rebuilt from the config
 * classes on each click.
 */
public class BuildInfoFragment
        extends BaseGuidedFragment {

    /**
     * Holds one worker, so one page is built at a time. onGuidedActionClicked replaces this field
     * on every click and onDestroy shuts down whichever pool it holds at that moment. Both the
     * writes and the staleness comparison in the posted UI callback happen on the UI thread, which
     * is what lets the identity check decide reliably whether a finished task is still the latest.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * HTML text of the last rendered row list; set on the UI thread when it is shown.
     */
    public StringBuilder html;

    /**
     * Class way of storing row with type, content.
     */
    public class Row2 {
        /**
         * Selects the spacing the renderer adds after the row: text gets two <br> tags, oldline
         * gets one, and the heading types are also framed and uppercased before their two breaks.
         */
        public RowType type;
        /**
         * Already HTML: builders embed font tags here, and the renderer passes the text through
         * toHtml unchanged, so whatever markup a helper puts in reaches Html.fromHtml as markup.
         */
        public String text;

        /**
         * Both fields are set once here and read later by the renderer on the worker thread.
         */
        public Row2(RowType type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * Takes no arguments and sets no arguments bundle, so every page is derived from the config
     * classes at the moment a page is built, not from state passed in at creation.
     */
    public static BuildInfoFragment newInstance() {
        return new BuildInfoFragment();
    }

    /**
     * Page for action id 10144 and the first block of getAllRows. Both rows go through
     * createTextRow, which colors the value green without checking it, so these literals always
     * show as set.
     */
    public ArrayList getKeystoreSettings() {
        // getActivity() is called on the worker thread when this runs from a click; the builder
        // needs the fragment attached for the string lookups below.
        Context context = getActivity();
        ArrayList<Row2> rowList = new ArrayList<>();
        rowList.add(createTextRow(context.getString(R.string.checkbuild_keystore), "NorthWave"));
        // The value is a fixed literal in the code, not read from the package's signing data at
        // run time.
        rowList.add(createTextRow(context.getString(R.string.checkbuild_keystore_s), "9F53DEA45FE54EFB439224DB33A89365D1CB5200"));
        return rowList;
    }

    /**
     * Page for action id 10135 and one block of getAllRows. Rows are grouped under level-4 and
     * level-5 headings; each group assigns flag first so that its heading and every row below it
     * carry the same disabled mark when that module's switch is off, and an empty string
     * otherwise.
     */
    public ArrayList getBuildSettings() {
        Context context = getActivity();
        ArrayList<Row2> rowList = new ArrayList<>();

        // Rows of a disabled module are marked with a prefix
        String flag = AppConfig2.isExcludeMimeEnabled() ?
                "" : UiDefaults.disabledMark;
        // This four-argument createRow is the String overload, routed to sourceRowWithHint: the
        // label is tinted with flag when flag is non-empty, and the value turns green unless it
        // equals, ignoring case, the not-defined or by-build text, which would show yellow. The
        // exclusion list is read twice, once for its length and once for the join.
        rowList.add(createRow(context,
                R.string.build_param_exclude_internalwebbrowser_mimetypes,
                AppConfig2.getExcludedMimeTypes().length > 0 ?
                        TextUtil.joinWithSeparator(", ", AppConfig2.getExcludedMimeTypes()) :
                        notDefinedText(context.getString(R.string.not_define)),
                flag));

        // The ads group reads its switch from AppConfig while its value below comes from
        // AppConfig2; the two config classes are both consulted throughout this page.
        flag = AppConfig.isAdsEnabled() ?
                "" : UiDefaults.disabledMark;
        // createHeader renders an uppercase heading framed by four '#' on each side, with the mark
        // applied as a font color around the whole line; a module named Ads would become '#### ADS
        // ####'.
        rowList.add(createHeader(context.getString(R.string.module_ads), 4, flag));
        // String.valueOf turns the period into text, so a zero shows as a green '0' rather than as
        // missing; only an empty string reaches the red 'no' branch of sourceRowWithHint.
        rowList.add(createRow(context,
                R.string.build_param_ads_period_sec,
                String.valueOf(AppConfig2.getAdsPeriodSec()),
                flag));

        // The standard decoder group switch comes from AppConfig, while the individual engine
        // flags below come from AppConfig2.
        flag = AppConfig.isStandardDecodersEnabled() ?
                "" : UiDefaults.disabledMark;
        rowList.add(createHeader(context.getString(R.string.module_decoders_standart), 4, flag));
        // createEngineRow yields '# name: ' followed by the yes string in green or the no string
        // in red; the group flag tints only the label, so an engine can read as enabled under a
        // disabled group heading.
        rowList.add(createEngineRow(context,
                PlayerEngine.MEDIAPLAYER.getFullNameMediaPlayer(context),
                AppConfig2.isMediaPlayerEnabled(), flag));
        rowList.add(createEngineRow(context,
                PlayerEngine.EXOPLAYER.getFullNameMediaPlayer(context),
                AppConfig2.isExoPlayerEnabled(), flag));

        // This group takes its switch from AppConfig2, unlike the two groups above; each group's
        // flag must stay tied to the config call that governs that group.
        flag = AppConfig2.isEngineEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(createHeader(context.getString(R.string.module_decoders_engine), 4, flag));
        // Each engine row reports its own AppConfig2 flag; the shared flag from the engine group
        // only colors the label.
        rowList.add(createEngineRow(context, PlayerEngine.ENGINE_OPENMAX.getFullNameMediaPlayer(context),
                AppConfig2.isOpenMaxEnabled(), flag));
        rowList.add(createEngineRow(context, PlayerEngine.ENGINE_FFMPEG.getFullNameMediaPlayer(context),
                AppConfig2.isFfmpegEnabled(), flag));
        rowList.add(createEngineRow(context, PlayerEngine.ENGINE_AMCODEC.getFullNameMediaPlayer(context),
                AppConfig2.isAmcodecEnabled(), flag));
        rowList.add(createEngineRow(context, PlayerEngine.ENGINE_MEDIACODEC.getFullNameMediaPlayer(context),
                AppConfig2.isMediaCodecEnabled(), flag));
        rowList.add(createEngineRow(context, PlayerEngine.ENGINE_MEDIAPLAYERPLUS.getFullNameMediaPlayer(context),
                AppConfig2.isMediaPlayerPlusEnabled(), flag));
        // createSectionRow passes no note, so the crash section heading is framed and uppercased
        // but never tinted, even when both crash groups below are switched off.
        rowList.add(createSectionRow(context.getString(R.string.build_crash), 4));
        // createTextRow colors the value green with no empty check, so a blank brand name renders
        // as an empty green span after the label.
        rowList.add(createTextRow(context.getString(R.string.checkbuild_bugtrackerappname), AppConfig2.getBrandName()));

        // Each crash group recomputes flag, so the rows that follow are tinted by their own
        // group's switch and not by the previous group's.
        flag = AppConfig.isCrashByEmailEnabled() ?
                "" : UiDefaults.disabledMark;
        // Five '#' on each side place this heading one step below the level-4 module headings used
        // elsewhere on this page.
        rowList.add(createHeader(context.getString(R.string.build_crashbyemail_group), 5, flag));
        // These rows go through sourceRowWithHint: an empty value shows the no string in red, a
        // value matching the not-defined or by-build text shows yellow, and anything else shows
        // green.
        rowList.add(createRow(context, R.string.build_crashbyemail_smtp, AppConfig2.getSmtpHost(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_port, AppConfig2.getSmtpPort(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_login, AppConfig2.getLogsEmail(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_password, AppConfig2.getMailPassword(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_targetemail, AppConfig2.getAltLogsEmail(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_replyto, AppConfig2.getLogsSenderEmail(), flag));

        // Second crash-report group; same pattern of one switch tinting its heading and both value
        // rows.
        flag = AppConfig.isCrashBySentryEnabled() ?
                "" : UiDefaults.disabledMark;
        rowList.add(createHeader(context.getString(R.string.build_crashbysentry_group), 5, flag));
        rowList.add(createRow(context, R.string.build_crashbysentry_host, AppConfig2.getSentryHost(), flag));
        rowList.add(createRow(context, R.string.build_crashbysentry_id, AppConfig2.getSentryProjectId(), flag));

        // The connection checker switch comes from AppConfig2 and is rendered under a level-4
        // heading like the module groups above.
        flag = AppConfig2.isConnectionCheckerEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(createHeader(context.getString(R.string.module_connectionchecker_option), 4, flag));
        // createRows wraps the single value in a one-element array, so listRows prints the label
        // on one line and the value on the next; an empty value gives one row with the not-defined
        // text in red, or tinted by flag when flag is set.
        rowList.addAll(createRows(context, R.string.module_connectionchecker_build, AppConfig2.getConnectionCheckerBuild(), flag));
        // The caller renders the list in order, so the row order here is the on-screen order.
        return rowList;
    }

    /**
     * The constructor builds a Handler bound to the constructing thread's Looper. Its callback
     * drops messages once the fragment is no longer added and otherwise renders message.obj as
     * HTML into the description view.
     */
    public BuildInfoFragment() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Returning true marks the message handled even when it is dropped, so the
                // Handler's own handleMessage is not called in either case.
                if (!isAdded()) {
                    return true;
                }
                // A null obj is ignored; any other object is rendered from its toString output, so
                // the sender must put HTML text there.
                if (message.obj != null) {
                    showInfo(Html.fromHtml(message.obj.toString()));
                }
                return true;
            }
        });
    }

    /**
     * Chevron index 3 is handed to the custom ActionStylist first; the page actions are then
     * appended to the list before the superclass callback runs, so the base class sees them
     * together with anything it adds.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        ((ActionStylist) getGuidedActionsStylist()).setDefaultChevronIndex(3);
        // actionsList delegates to buildInfoActions, which defines the ids the click switch
        // recognizes.
        actions.addAll(actionsList());
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Breadcrumb and description come from fixed resources; only the title depends on
     * DeviceInfo.isMaster, which replaces the connection-check title with a fixed package-style
     * string followed by a newline.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String breadcrumbTitle = getResources().getString(R.string.setting_info_buildinfo_title);
        String title = DeviceInfo.isMaster() ?
                "com.northwave.launcher".concat("\n").concat("") : getResources().getString(R.string.checkconnection_title);
        String description = getResources().getString(R.string.setting_apk_title);
        // AppCompatResources resolves the drawable so vector resources load on older platform
        // levels; it needs a non-null activity at this point.
        Drawable badge = AppCompatResources.getDrawable(getActivity(), R.drawable.banner);
        return (new GuidanceStylist.Guidance(breadcrumbTitle, title, description, badge));
    }

    /**
     * shutdownNow interrupts a running page build and discards queued ones; a task that still
     * reaches its post afterwards is filtered by the activity, isAdded and executor checks inside
     * it.
     */
    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread. Base actions are handled by the superclass and return early; any
     * other action shows the loading text, replaces the executor and builds the chosen page off
     * the main thread. The posted result is applied only if this click's executor is still the
     * current one.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Base actions never start a build, so the report already on screen stays visible and the
        // selection is not changed.
        if (super.handleBaseAction(action)) {
            return;
        }

        // The loading text replaces the current report right away, before the build is queued, so
        // the old page is never shown while the new one is being built.
        showStatus(R.string.loading);
        // shutdownNow interrupts the previous task, but the row builders do not check for
        // interruption, so it may still run to the end; the identity check in the UI callback
        // keeps its result off the screen.
        executor.shutdownNow();
        // A fresh pool is needed on every click because a shut-down executor rejects new tasks.
        executor = Executors.newFixedThreadPool(1);
        // Captured before execute so the lambda compares the field against the executor created by
        // this click, not whatever the field holds when the comparison runs.
        final ExecutorService pool = executor;
        executor.execute(() -> {
            // The empty initial list is always overwritten, because the switch's default branch
            // covers every id not listed.
            ArrayList<Row2> rows = new ArrayList<>();
            // Ids come from buildInfoActions as long values; they are small enough that the cast
            // to int keeps them unchanged.
            switch ((int) action.getId()) {
                // Id 10134 shows the device rows via getMainSettings and buildDeviceRows.
                case 10134:
                    rows = getMainSettings();
                    break;
                // Id 10135 shows the build parameter page from getBuildSettings.
                case 10135:
                    rows = getBuildSettings();
                    break;
                // Id 10136 shows the module status rows via getAboutSettings and buildModuleRows.
                case 10136:
                    rows = getAboutSettings();
                    break;
                // Id 10137 shows buildMainRows via getConnectionSettings.
                case 10137:
                    rows = getConnectionSettings();
                    break;
                // Id 10138 shows createSettingsRows via getCrashSettings; this page is the one
                // that getAllRows does not include.
                case 10138:
                    rows = getCrashSettings();
                    break;
                // Id 10139 shows getMenuItems via getEmailSettings.
                case 10139:
                    rows = getEmailSettings();
                    break;
                // Id 10140 shows buildDecoderRows via getSentrySettings.
                case 10140:
                    rows = getSentrySettings();
                    break;
                // Id 10141 shows buildSettingsList via getPlayerSettings.
                case 10141:
                    rows = getPlayerSettings();
                    break;
                // Id 10142 shows buildAppRows via getEngineSettings.
                case 10142:
                    rows = getEngineSettings();
                    break;
                // Id 10143 shows buildSourceRows via getAdsSettings.
                case 10143:
                    rows = getAdsSettings();
                    break;
                // Id 10144 shows the two fixed rows of getKeystoreSettings.
                case 10144:
                    rows = getKeystoreSettings();
                    break;
                // Id 10145 calls buildSettingsList directly, so it produces the same page as id
                // 10141.
                case 10145:
                    rows = buildSettingsList();
                    break;


                // Reached by id 10146, the check-all action, and by any other id the base class
                // did not claim; getAllRows concatenates the other pages into one long report.
                default:
                    rows = getDefaultSettings();
                    break;
            }
            // This local builder shadows the html field; the field is only given this builder on
            // the UI thread, after the staleness check passes.
            final StringBuilder html = new StringBuilder();
            for (Row2 row : rows) {
                // The switch has no default branch, so a row whose type has no case contributes
                // nothing. Every builder in this class emits only text and oldline rows; the title
                // and subtitle cases frame and uppercase their text instead.
                switch (row.type) {
                    // A title row renders as '### TEXT ###' in uppercase, then a blank line unless
                    // it is the last row.
                    case title: {
                        html.append(toHtml("### " + row.text.toUpperCase() + " ###"));
                        // indexOf matches by identity because Row2 does not override equals; the
                        // test withholds the trailing breaks after the final row only, so the HTML
                        // never ends in <br>. Each call scans from the start of the list.
                        if (rows.indexOf(row) != rows.size() - 1) {
                            html.append("<br>");
                            html.append("<br>");
                        }
                        break;
                    }
                    // A subtitle row renders as '# TEXT' in uppercase, without a closing mark.
                    case subtitle: {
                        html.append(toHtml("# " + row.text.toUpperCase()));
                        if (rows.indexOf(row) != rows.size() - 1) {
                            html.append("<br>");
                            html.append("<br>");
                        }
                        break;
                    }
                    // Text rows are the common case: the text is appended as is, followed by two
                    // breaks, which leaves a blank line before the next row.
                    case text: {
                        html.append(toHtml(row.text));
                        if (rows.indexOf(row) != rows.size() - 1) {
                            html.append("<br>");
                            html.append("<br>");
                        }
                        break;
                    }
                    // Oldline rows get a single break, so they sit directly above the next row.
                    // Builders use this for a label whose value follows: a pair like
                    // sourceRowPair's renders as 'label: <br>value<br><br>'.
                    case oldline: {
                        html.append(toHtml(row.text));
                        if (rows.indexOf(row) != rows.size() - 1) {
                            html.append("<br>");
                        }
                        break;
                    }
                }
            }

            // getActivity() is read on the worker thread; if the fragment was detached during the
            // build, nothing is posted and the loading text stays in place.
            FragmentActivity activity = getActivity();
            if (activity != null && isAdded()) {
                activity.runOnUiThread(() -> {
                    // Only the result of the latest click is shown.
                    if (pool != executor) {
                        return;
                    }
                    // Set only for the report actually shown, so the field holds the HTML of the
                    // last report that reached the screen; status text shown later does not clear
                    // it.
                    this.html = html;
                    // Html.fromHtml turns the font tags into colored spans and each <br> into a
                    // line break.
                    showInfo(Html.fromHtml(html.toString()));
                    // Makes the description focusable again so the finished report can be
                    // scrolled.
                    finishLoading();
                });
            }

        });
        ((ActionStylist) getGuidedActionsStylist()).setSelectedAction(action.getId(), this);
    }

    /**
     * Runs on each start, after the views exist, so the description can be reset here.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Every start replaces the visible report with the reference hint text; a report shown
        // before the fragment stopped is not restored, though the html field still holds it.
        showStatus(R.string.setting_reference_content_description);
        // Makes the description focusable so text placed there can be scrolled.
        setLoading(false);
        // Turns off all-caps so mixed-case report text is not forced to capitals by the view's
        // style; status strings are uppercased explicitly in showStatus instead.
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }
    /**
     * Lists settings-screen items in nested '#' levels: 7 for a screen, 6 for a row group, 4 for a
     * module group, 5 for a chapter and 3 for the sources title. No action id selects it on its
     * own; it appears only inside getAllRows. The list is raw so it can collect Row2 values from
     * every helper family.
     */
    public ArrayList buildScreenSettingsList() {
        // Strings are looked up through this activity, so the fragment must stay attached while
        // the list is built.
        Context acontext = getActivity();

        ArrayList rowList = new ArrayList<>();

        // titleRow(String, int) goes through addItem and levelRow, which uppercase the whole line;
        // at level 7 a label 'Settings' would render as '####### SETTINGS #######'.
        rowList.add(titleRow(acontext.getString(R.string.build_param_screen_settings), 7));
        rowList.add(titleRow(acontext.getString(R.string.setting_title_row1), 6));

        rowList.add(titleRow(acontext.getString(R.string.setting_base_title), 4));
        // valueRow resolves to its String or boolean overload from the getter's return type: the
        // String overload shows the value through sourceRowNoHint, the boolean one shows an on or
        // off state through a level-1 row.
        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.webBrowserStopPlayer()));

        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserhomepage_title, AppConfig2.webBrowserHomePage()));
        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.webBrowserHelperPage()));

        rowList.add(valueRow(acontext, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));

        // The region group heading is level 4, the same level as the base and interface group
        // headings around it.
        rowList.add(titleRow(acontext.getString(R.string.setting_region_title), 4));
        rowList.add(valueRow(acontext, R.string.setting_info_ntptime_title, AppConfig2.ntpTime()));
        rowList.add(valueRow(acontext, R.string.checkconnection_gen_title, AppConfig2.checkConnectionGen()));
        rowList.add(valueRow(acontext, R.string.checkconnection_title_url, AppConfig2.checkConnectionUrl()));

        rowList.add(titleRow(acontext.getString(R.string.setting_interface_title), 4));
        // Level 5 nests the screens chapter under the level-4 interface heading.
        rowList.add(titleRow(acontext.getString(R.string.setting_interface_screens_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_interface_epglist_title, AppConfig2.epgList()));
        rowList.add(valueRow(acontext, R.string.setting_interface_epgdetails_title, AppConfig2.epgDetails()));

        // The EPG depth chapter reuses the depth title both as its heading and as the first row
        // label below it.
        rowList.add(titleRow(acontext.getString(R.string.setting_interface_depthepg_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_title, AppConfig2.depthEpg()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepgpast_title, AppConfig2.depthEpgPast()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.depthEpgPriorityPast()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_period_title_past, AppConfig2.depthEpgPeriodPast()));

        rowList.add(valueRow(acontext, R.string.setting_interface_depthepgfuture_title, AppConfig2.depthEpgFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.depthEpgPriorityFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_depthepg_period_title_future, AppConfig2.depthEpgPeriodFuture()));
        rowList.add(valueRow(acontext, R.string.setting_interface_epgslicing_title, AppConfig2.epgSlicing()));
        rowList.add(valueRow(acontext, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.showNextEpgChannel()));
        rowList.add(valueRow(acontext, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.showNextEpgInfo()));

        // Level 6 marks the second row group, after which the sources groups follow.
        rowList.add(titleRow(acontext.getString(R.string.setting_title_row2), 6));

        //sources
        rowList.add(titleRow(acontext.getString(R.string.setting_sources_title).toUpperCase(), 3));
        //base
        String submoduleStatus = AppConfig2.isChannelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        // statusRow(String, int, String) renders through plainLevelRow without uppercasing: the
        // label keeps its case, is framed by four '#' and is tinted by the status mark when one is
        // set.
        rowList.add(statusRow(acontext.getString(R.string.module_channels), 4, submoduleStatus));
        //base build
        String chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_channels_build), 5, chapterStatus));
        // moduleValueRow renders a level-1 '# label: ' row with the show-on text in green or the
        // show-off text in red, the label tinted by the chapter status.
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsBuildChangeActiveSource(), chapterStatus));
        //base cloud
        chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_channels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsCloudChangeActiveSource(), chapterStatus));
        //base user
        chapterStatus = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_channels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.channelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.channelsUserChangeActiveSource(), chapterStatus));
        //epg
        submoduleStatus = AppConfig2.isEpgModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg), 4, submoduleStatus));
        //epg build
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgBuildChangeActiveSource(), chapterStatus));

        //epg cloud
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgCloudChangeActiveSource(), chapterStatus));
        //epg user
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgUserChangeActiveSource(), chapterStatus));
        //epg dvb
        chapterStatus = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgDvbEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_epg_dvb), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.epgDvbChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.epgDvbChangeActiveSource(), chapterStatus));
        //picons
        submoduleStatus = AppConfig2.isPiconsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons), 4, submoduleStatus));
        //picons build
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsBuildChangeActiveSource(), chapterStatus));

        //picons cloud
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsCloudChangeActiveSource(), chapterStatus));
        //picons user
        chapterStatus = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_picons_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.piconsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.piconsUserChangeActiveSource(), chapterStatus));
        //base channels
        submoduleStatus = AppConfig2.isBaseChannelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels), 4, submoduleStatus));
        //basechannels build
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsBuildChangeActiveSource(), chapterStatus));
        //basechannels cloud
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsCloudChangeActiveSource(), chapterStatus));
        //basechannels user
        chapterStatus = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_basechannels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.baseChannelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.baseChannelsUserChangeActiveSource(), chapterStatus));
        //catchup
        submoduleStatus = AppConfig2.isCatchupModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup), 4, submoduleStatus));
        //catchup build
        chapterStatus = AppConfig2.isCatchupBuildEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_build), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupBuildChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupBuildChangeActiveSource(), chapterStatus));
        //catchup cloud
        chapterStatus = AppConfig2.isCatchupCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupCloudChangeActiveSource(), chapterStatus));
        //catchup user
        chapterStatus = AppConfig2.isCatchupUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_catchup_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.catchupUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.catchupUserChangeActiveSource(), chapterStatus));

        //movies
        submoduleStatus = AppConfig2.isMoviesModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies), 4, submoduleStatus));
        //movies cloud
        chapterStatus = AppConfig2.isMoviesCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.moviesCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.moviesCloudChangeActiveSource(), chapterStatus));
        //movies user
        chapterStatus = AppConfig2.isMoviesUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_movies_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.moviesUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.moviesUserChangeActiveSource(), chapterStatus));
        //application
        submoduleStatus = AppConfig2.isAppModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app), 4, submoduleStatus));
        //application cloud
        chapterStatus = AppConfig2.isAppCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appCloudChangeActiveSource(), chapterStatus));
        //application user
        chapterStatus = AppConfig2.isAppUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appUserChangeActiveSource(), chapterStatus));
        //application internal
        chapterStatus = AppConfig2.isAppInternalEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_app_internal), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.appInternalChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.appInternalChangeActiveSource(), chapterStatus));
        //pages
        submoduleStatus = AppConfig2.isPagesModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages), 4, submoduleStatus));

        //pages cloud
        chapterStatus = AppConfig2.isPagesCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.pagesCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.pagesCloudChangeActiveSource(), chapterStatus));

        //pages user
        chapterStatus = AppConfig2.isPagesUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_pages_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.pagesUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.pagesUserChangeActiveSource(), chapterStatus));

        //branding
        submoduleStatus = AppConfig2.isBrandingModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_branding), 4, submoduleStatus));

        //branding user
        chapterStatus = AppConfig2.isBrandingModuleEnabled() && AppConfig2.isBrandingUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_branding_user), 5, chapterStatus));
        // Branding, banners, contacts, account, events and limits chapters list only the
        // active-source option, with no change-sources row.
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.brandingUserChangeActiveSource(), chapterStatus));
        //banners
        submoduleStatus = AppConfig2.isBannersModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_banners), 4, submoduleStatus));
        //banners user
        chapterStatus = AppConfig2.isBannersModuleEnabled() && AppConfig2.isBannersUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_banners_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.bannersUserChangeActiveSource(), chapterStatus));
        //labels
        submoduleStatus = AppConfig2.isLabelsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels), 4, submoduleStatus));

        //labels cloud
        chapterStatus = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels_cloud), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.labelsCloudChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.labelsCloudChangeActiveSource(), chapterStatus));
        //labels user
        chapterStatus = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_labels_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_sources, AppConfig2.labelsUserChangeSources(), chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.labelsUserChangeActiveSource(), chapterStatus));
        //contacts
        submoduleStatus = AppConfig2.isContactsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_contacts), 4, submoduleStatus));
        //contacts user
        chapterStatus = AppConfig2.isContactsModuleEnabled() && AppConfig2.isContactsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_contacts_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.contactsUserChangeActiveSource(), chapterStatus));
        //account
        submoduleStatus = AppConfig2.isAccountModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_account), 4, submoduleStatus));
        //account user
        chapterStatus = AppConfig2.isAccountModuleEnabled() && AppConfig2.isAccountUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_account_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.accountUserChangeActiveSource(), chapterStatus));
        //events
        submoduleStatus = AppConfig2.isEventsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_events), 4, submoduleStatus));
        //events user
        chapterStatus = AppConfig2.isEventsModuleEnabled() && AppConfig2.isEventsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_events_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.eventsUserChangeActiveSource(), chapterStatus));
        //limits
        submoduleStatus = AppConfig2.isLimitsModuleEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_limits), 4, submoduleStatus));
        //limits user
        chapterStatus = AppConfig2.isLimitsModuleEnabled() && AppConfig2.isLimitsUserEnabled() ? "" : UiDefaults.disabledMark;
        rowList.add(statusRow(acontext.getString(R.string.module_limits_user), 5, chapterStatus));
        rowList.add(moduleValueRow(acontext, R.string.build_param_option_change_activesource, AppConfig2.limitsUserChangeActiveSource(), chapterStatus));

        // The data group closes the second row group with the refresh settings.
        rowList.add(titleRow(acontext.getString(R.string.setting_data_title), 4));
        rowList.add(titleRow(acontext.getString(R.string.setting_data_refreshing_title), 5));
        rowList.add(valueRow(acontext, R.string.setting_base_refreshplaylist_title, AppConfig2.refreshPlaylist()));
        rowList.add(valueRow(acontext, R.string.setting_base_refreshepg_title, AppConfig2.refreshEpg()));

        // Level 7 starts the system screen, mirroring the level-7 settings header at the top.
        rowList.add(titleRow(acontext.getString(R.string.build_param_screen_system), 7));
        rowList.add(titleRow(acontext.getString(R.string.service), 6));

        rowList.add(titleRow(acontext.getString(R.string.setting_profile_master_title), 4));
        // profileRow takes a boolean, so each profile row shows only an on or off state through a
        // level-1 row, even for the PIN entry.
        rowList.add(profileRow(acontext, R.string.pin, AppConfig2.masterPin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_enablepin_title, AppConfig2.masterEnablePin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_iconsystem_title, AppConfig2.masterIconSystem()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_colorsystem_title, AppConfig2.masterColorSystem()));

        // The root profile block mirrors the master block; its icon row reuses the master icon
        // label string.
        rowList.add(titleRow(acontext.getString(R.string.setting_profile_root_title), 4));
        rowList.add(profileRow(acontext, R.string.pin, AppConfig2.rootPin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        rowList.add(profileRow(acontext, R.string.setting_profile_master_iconsystem_title, AppConfig2.rootIconSystem()));
        rowList.add(profileRow(acontext, R.string.setting_profile_root_colorsystem_title, AppConfig2.rootColorSystem()));

        // The caller appends these rows to the combined report in this order.
        return rowList;
    }

    /**
     * Walks the menu, main, settings, system, player and unsorted screens and gives each entry its
     * on or off state. Reached by ids 10141 and 10145, and it appears twice inside getAllRows. Row
     * helpers differ only in level: addItem and addSetting produce identical level-1 '# label:
     * state' rows, addToggle and addNested level 2, addGroup level 3, and addItem(String, int)
     * uppercase framed headings.
     */
    public ArrayList buildSettingsList()
    {
        Context context = getActivity();
        final ArrayList buildList = new ArrayList<>();

        // addItem(String, int) frames and uppercases the label with seven '#' on each side,
        // marking the start of a screen.
        buildList.add(addItem(context.getString(R.string.build_param_screen_menu), 7));
        // addItem(Context, int, boolean) gives a level-1 row: '# label: ' followed by the show-on
        // text in green or the show-off text in red.
        buildList.add(addItem(context, R.string.setting_interface_main_partitions_system_title, AppConfig2.mainPartitionsSystem()));

        buildList.add(addItem(context.getString(R.string.build_param_screen_main), 7));
        // Items of a switched-off module are passed the disabled mark, the others an empty string
        String partitionTitle = AppConfig.isBannersEnabled() ? "" : UiDefaults.disabledMark;
        // addGroup renders '### label: state' at level 3; the label keeps its case, and
        // partitionTitle tints it when the banners module is off.
        buildList.add(addGroup(context, R.string.module_banners, AppConfig2.mainBanners(), partitionTitle));
        // Without a note the partitions group is never tinted, whatever the module switches are.
        buildList.add(addGroup(context, R.string.main_partitions, AppConfig2.mainPartitions()));
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        // addToggle renders level 2; each category section then lists its nested menu, parameter,
        // label-settings and sources rows under the same mark.
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_channels_title, AppConfig2.mainPartitionsChannels(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_channel_params, AppConfig2.channelMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.channelParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_channel_params_labelsettings, AppConfig2.channelLabelSettings(), partitionTitle));
        // Sources rows take their flag from AppConfig, while the other rows in the section read
        // AppConfig2.
        buildList.add(addItem(context, R.string.setting_sources_tvchannel_title, AppConfig.isChannelSourcesEnabled(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_movies_title, AppConfig2.mainPartitionsMovies(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_movie_params, AppConfig2.movieMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.movieParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_movie_params_labelsettings, AppConfig2.movieLabelSettings(), partitionTitle));
        partitionTitle = AppConfig.isCollectionsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_collections_title, AppConfig2.mainPartitionsCollections(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_collection_params, AppConfig2.collectionMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.collectionParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_collection_params_labelsettings, AppConfig2.collectionLabelSettings(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_apps_title, AppConfig2.mainPartitionsApps(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_tv, AppConfig2.appsTv(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_nontv, AppConfig2.appsNonTv(), partitionTitle));
        buildList.add(addSetting(context, R.string.applications_games, AppConfig2.appsGames(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_app_params, AppConfig2.appMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.appParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_app_params_labelsettings, AppConfig2.appLabelSettings(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_title, AppConfig.isAppSourcesEnabled(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_pages_title, AppConfig2.mainPartitionsPages(), partitionTitle));
        buildList.add(addNested(context, R.string.show_menu_page_params, AppConfig2.pageMenuParams(), partitionTitle));
        buildList.add(addSetting(context, R.string.params, AppConfig2.pageParams(), partitionTitle));
        buildList.add(addItem(context, R.string.show_menu_page_params_labelsettings, AppConfig2.pageLabelSettings(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_title, AppConfig.isPageSourcesEnabled(), partitionTitle));
        buildList.add(addGroup(context, R.string.main_extra, AppConfig2.mainExtra()));
        // The wizard toggle reuses partitionTitle from the pages check just above, since nothing
        // reassigns it in between.
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_wizard_title, AppConfig2.mainPartitionsWizard(), partitionTitle));
        partitionTitle = AppConfig2.isBrowserEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_browser_title, AppConfig2.mainPartitionsBrowser(), partitionTitle));
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_helper_title, AppConfig2.mainPartitionsHelper(), partitionTitle));
        // The settings toggle carries no mark, so it is never tinted.
        buildList.add(addToggle(context, R.string.setting_interface_main_partitions_settings_title, AppConfig2.mainPartitionsSettings()));
        // Each labels group requires both the labels module and its own chapter switch before it
        // loses the disabled mark.
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsBuildEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_build, AppConfig2.mainLabelsBuild(), partitionTitle));
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_cloud, AppConfig2.mainLabelsCloud(), partitionTitle));
        partitionTitle = AppConfig.isLabelsEnabled() && AppConfig.isLabelsUserEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addGroup(context, R.string.main_labels_user, AppConfig2.mainLabelsUser(), partitionTitle));
        // The params group takes its state from an AppConfig switch, unlike the AppConfig2 getters
        // around it.
        buildList.add(addGroup(context, R.string.params, AppConfig.isMainParamsEnabled()));
        buildList.add(addSetting(context, R.string.show_menu_main_params, AppConfig2.mainMenuParams()));
        buildList.add(addItem(context, R.string.show_menu_main_params_labelsettings, AppConfig2.mainLabelSettings()));

        // Level 7 starts the settings screen; the row groups below mirror the settings screen
        // order.
        buildList.add(addItem(context.getString(R.string.build_param_screen_settings), 7));
        buildList.add(addGroup(context, R.string.setting_title_row1, AppConfig2.settingsRow1()));
        buildList.add(addToggle(context, R.string.setting_base_title, AppConfig2.baseSettings()));
        buildList.add(addNested(context, R.string.setting_base_startscreen_title, AppConfig2.startScreen()));
        buildList.add(addSetting(context, R.string.setting_base_startscreen_main_title, AppConfig2.startScreenMain()));
        // Start-screen rows for each partition are tinted by their own module's switch, recomputed
        // before each one.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_channels_title, AppConfig2.startScreenChannels(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_player_playlastchannel_title, AppConfig.isPlayLastChannelEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_player_playlastarchive_title, AppConfig.isPlayLastArchiveEnabled(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_movies_title, AppConfig2.startScreenMovies(), partitionTitle));
        partitionTitle = AppConfig.isCollectionsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_collections_title, AppConfig2.startScreenCollections(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_apps_title, AppConfig2.startScreenApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.setting_base_startscreen_pages_title, AppConfig2.startScreenPages(), partitionTitle));
        // The settings start screen is listed without a mark because it has no module switch.
        buildList.add(addItem(context, R.string.setting_base_startscreen_settings_title, AppConfig2.startScreenSettings()));
        buildList.add(addSetting(context, R.string.setting_base_startonboot_title, AppConfig2.startOnBoot()));
        buildList.add(addSetting(context, R.string.setting_interface_hidenavigationbar_title, AppConfig2.hideNavigationBar()));
        buildList.add(addSetting(context, R.string.setting_base_voicepreffer_title, AppConfig2.voicePreferred()));
        buildList.add(addSetting(context, R.string.setting_base_webbrowser_title, AppConfig.isWebBrowserEnabled()));
        buildList.add(addItem(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.externalWebBrowser()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.webBrowserStopPlayer()));
        buildList.add(addItem(context, R.string.setting_base_webbrowseruseragent_title, AppConfig2.webBrowserUserAgent()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserhomepage_title, AppConfig2.webBrowserHomePage()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.webBrowserHelperPage()));
        buildList.add(addItem(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));
        buildList.add(addSetting(context, R.string.setting_base_mergechannels_title, AppConfig2.getMergeChannels()));
        buildList.add(addSetting(context, R.string.setting_base_httptimeout_title, AppConfig2.httpTimeout()));

        // Region and interface toggles open their groups at level 2, with level-1 rows beneath.
        buildList.add(addToggle(context, R.string.setting_region_title, AppConfig2.regionSettings()));
        buildList.add(addItem(context, R.string.setting_region_applanguage_title, AppConfig2.appLanguage()));
        buildList.add(addItem(context, R.string.setting_region_timezone_title, AppConfig2.timeZone()));
        buildList.add(addItem(context, R.string.setting_region_agelimit_title, AppConfig2.ageLimit()));
        buildList.add(addItem(context, R.string.setting_region_epglanguage_title, AppConfig2.epgLanguage()));
        buildList.add(addItem(context, R.string.setting_info_ntptime_title, AppConfig.isNtpTimeEnabled()));
        buildList.add(addItem(context, R.string.checkconnection_gen_title, AppConfig2.connectionCheckGeneral()));
        buildList.add(addItem(context, R.string.checkconnection_title_url, AppConfig2.connectionCheckUrl()));

        buildList.add(addToggle(context, R.string.setting_interface_title, AppConfig2.interfaceSettings()));
        buildList.add(addNested(context, R.string.setting_interface_screens_title, AppConfig2.interfaceScreens()));
        buildList.add(addItem(context, R.string.setting_interface_epglist_title, AppConfig.isEpgListEnabled()));
        buildList.add(addItem(context, R.string.setting_interface_epgdetails_title, AppConfig.isEpgDetailsEnabled()));
        buildList.add(addNested(context, R.string.setting_interface_theme_title, AppConfig2.interfaceTheme()));
        buildList.add(addSetting(context, R.string.theme_base, AppConfig2.themeBase()));
        buildList.add(addSetting(context, R.string.theme_custom, AppConfig2.themeCustom()));
        // addItem(String, 1) makes an uppercase heading with a single '#' on each side, used as a
        // subheading for each color family.
        buildList.add(addItem(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain1_title, AppConfig2.colorInterfaceMain1()));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain2_title, AppConfig2.colorInterfaceMain2()));
        buildList.add(addItem(context, R.string.setting_interface_color_interfacemain3_title, AppConfig2.colorInterfaceMain3()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_selectitem_title, AppConfig2.colorSelectItem()));
        buildList.add(addItem(context, R.string.setting_interface_color_selectcard_title, AppConfig2.colorSelectCard()));
        buildList.add(addItem(context, R.string.setting_interface_color_selecttext_title, AppConfig2.colorSelectText()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain1_title, AppConfig2.colorCardMain1()));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain2_title, AppConfig2.colorCardMain2()));
        buildList.add(addItem(context, R.string.setting_interface_color_cardmain3_title, AppConfig2.colorCardMain3()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_pbmain_title, AppConfig2.colorProgressMain()));
        buildList.add(addItem(context, R.string.setting_interface_color_pbactive_title, AppConfig2.colorProgressActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_pbbuffer_title, AppConfig2.colorProgressBuffer()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonsearch_title, AppConfig2.colorButtonSearch()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonsearcha_title, AppConfig2.colorButtonSearchActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonmenu_title, AppConfig2.colorButtonMenu()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonmenua_title, AppConfig2.colorButtonMenuActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonnav_title, AppConfig2.colorButtonNav()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonnava_title, AppConfig2.colorButtonNavActive()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonact_title, AppConfig2.colorButtonAction()));
        buildList.add(addItem(context, R.string.setting_interface_color_buttonacta_title, AppConfig2.colorButtonActionActive()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_warning_title, AppConfig2.colorToastWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_notif_title, AppConfig2.colorToastNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_error_title, AppConfig2.colorToastError()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_debug_title, AppConfig2.colorToastDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_toast_wait_title, AppConfig2.colorToastWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_warning_title, AppConfig2.colorIconWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_notif_title, AppConfig2.colorIconNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_error_title, AppConfig2.colorIconError()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_debug_title, AppConfig2.colorIconDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_nicon_wait_title, AppConfig2.colorIconWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_warning_title, AppConfig2.colorDialogWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_notif_title, AppConfig2.colorDialogNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_error_title, AppConfig2.colorDialogError()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_debug_title, AppConfig2.colorDialogDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_dialog_wait_title, AppConfig2.colorDialogWait()));
        buildList.add(addItem(context.getString(R.string.setting_interface_color_status_colors_title), 1));
        buildList.add(addItem(context, R.string.setting_interface_color_status_warning_title, AppConfig2.colorStatusWarning()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_notif_title, AppConfig2.colorStatusNotification()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_error_title, AppConfig2.colorStatusError()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_debug_title, AppConfig2.colorStatusDebug()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_wait_title, AppConfig2.colorStatusWait()));
        buildList.add(addItem(context, R.string.setting_interface_color_status_enterchannel_title, AppConfig2.colorStatusEnterChannel()));
        buildList.add(addNested(context, R.string.setting_interface_transparent_title, AppConfig2.interfaceTransparency()));
        buildList.add(addItem(context, R.string.setting_interface_transparentmenu_title, AppConfig.hasTransparentMenu()));
        buildList.add(addNested(context, R.string.setting_interface_depthepg_title, AppConfig2.epgDepth()));
        buildList.add(addSetting(context, R.string.setting_interface_depthepgpast_title, AppConfig2.epgDepthPast()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.epgPriorityPast()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_period_title_past, AppConfig2.epgPeriodPast()));
        buildList.add(addSetting(context, R.string.setting_interface_depthepgfuture_title, AppConfig2.epgDepthFuture()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.epgPriorityFuture()));
        buildList.add(addItem(context, R.string.setting_interface_depthepg_period_title_future, AppConfig2.epgPeriodFuture()));
        buildList.add(addItem(context, R.string.setting_interface_epgslicing_title, AppConfig.isEpgSlicingEnabled()));
        buildList.add(addItem(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.nextEpgChannel()));
        buildList.add(addItem(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.nextEpgInfo()));
        buildList.add(addNested(context, R.string.setting_interface_datetime_title, AppConfig2.interfaceDateTime()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_title, AppConfig.hasExtendedTime()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig.hasPlayerClock()));
        buildList.add(addItem(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig.hasPlayerClockAngle()));
        buildList.add(addNested(context, R.string.setting_interface_fonts_title, AppConfig2.interfaceFonts()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig2.fontInterfaceUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.fontInterfaceWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig2.fontTitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.fontTitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig2.fontSubtitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.fontSubtitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.fontDescTitleUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.fontDescTitleWide()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.fontDescriptionUppercase()));
        buildList.add(addItem(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.fontDescriptionWide()));
        buildList.add(addNested(context, R.string.setting_interface_infoicon_title, AppConfig2.infoIcons()));
        buildList.add(addItem(context, R.string.setting_interface_showdecodername_title, AppConfig2.getShowDecoderName()));
        buildList.add(addItem(context, R.string.setting_interface_showaudioicon_title, AppConfig2.showAudioIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showsubtitleicon_title, AppConfig2.showSubtitleIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showteletexticon_title, AppConfig2.showTeletextIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showcatchupicon_title, AppConfig2.showCatchupIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showparentcontrol_title, AppConfig2.showParentControl()));
        buildList.add(addItem(context, R.string.setting_interface_showactionicon_title, AppConfig2.showActionIcon()));
        buildList.add(addItem(context, R.string.setting_interface_showadsicon_title, AppConfig2.showAdsIcon()));
        // Player and navigation groups follow the same toggle-then-items pattern, all without
        // marks.
        buildList.add(addToggle(context, R.string.setting_player_title, AppConfig2.playerSettings()));
        buildList.add(addItem(context, R.string.setting_player_restartchannel_title, AppConfig2.getRestartChannel()));
        buildList.add(addItem(context, R.string.setting_player_default_title, AppConfig2.defaultPlayer()));
        buildList.add(addItem(context, R.string.setting_info_softaudio_title, AppConfig2.appLabelSettings()));
        buildList.add(addItem(context, R.string.setting_player_aspectdefault_title, AppConfig2.defaultAspect()));
        buildList.add(addItem(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.getPlayerScreenshot()));
        buildList.add(addItem(context, R.string.setting_player_blackscreen_title, AppConfig2.blackScreen()));
        buildList.add(addItem(context, R.string.setting_player_useragent_title, AppConfig2.playerUserAgent()));
        buildList.add(addToggle(context, R.string.setting_navigation_title, AppConfig2.navigationSettings()));
        buildList.add(addItem(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.focusGenreList()));
        buildList.add(addSetting(context, R.string.setting_navigation_remote_title, AppConfig2.remoteControl()));
        buildList.add(addItem(context, R.string.setting_navigation_ok_title, AppConfig2.navigationOk()));
        buildList.add(addItem(context, R.string.setting_navigation_back_title, AppConfig2.navigationBack()));
        buildList.add(addItem(context, R.string.setting_navigation_menu_title, AppConfig2.navigationMenu()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadright_title, AppConfig2.navigationRight()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadleft_title, AppConfig2.navigationLeft()));
        buildList.add(addItem(context, R.string.setting_navigation_dpadup_title, AppConfig2.navigationUp()));
        buildList.add(addItem(context, R.string.setting_navigation_dpaddown_title, AppConfig2.navigationDown()));

        // Second row group: sources, data, parser fields, clearing and deleting.
        buildList.add(addGroup(context, R.string.setting_title_row2, AppConfig2.settingsRow2()));
        buildList.add(addToggle(context, R.string.setting_sources_title, AppConfig2.sourceSettings()));
        buildList.add(addNested(context, R.string.setting_sources_tvchannel_title, AppConfig2.tvChannelSources()));
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        // Each sources module is listed with its level-1 switch row, then one level-1 row per
        // chapter, with that chapter's enable, visibility, user-agent and auth rows tinted by the
        // chapter mark.
        buildList.add(addSetting(context, R.string.module_channels, AppConfig2.isChannelsModuleEnabled(), partitionTitle));
        // A chapter mark needs both the module and the chapter switch on.
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_build, AppConfig2.channelsBuild(), partitionTitle));
        // This row is passed no mark, so it stays untinted even when its chapter is off.
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsBuildEnable()));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsBuildUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.channelsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_cloud, AppConfig2.channelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsCloudUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.channelsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isChannelsEnabled() && AppConfig.isChannelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_channels_user, AppConfig2.channelsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.channelsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_useragent_title, AppConfig2.channelsUserUserAgent(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.channelsUserAuth(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg, AppConfig2.isEpgModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_build, AppConfig2.epgBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_cloud, AppConfig2.epgCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_user, AppConfig2.epgUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.epgUserAuth(), partitionTitle));
        // The DVB chapter lists only its enable row.
        partitionTitle = (AppConfig.isEpgEnabled() && AppConfig.isEpgDvbEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_epg_dvb, AppConfig2.epgDvb(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_epg_enable_title, AppConfig2.epgDvbEnable(), partitionTitle));
        partitionTitle = AppConfig.isPiconsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons, AppConfig2.isPiconsModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_build, AppConfig2.piconsBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_cloud, AppConfig2.piconsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPiconsEnabled() && AppConfig.isPiconsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_picons_user, AppConfig2.piconsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_picons_enable_title, AppConfig2.piconsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.piconsUserAuth(), partitionTitle));
        partitionTitle = AppConfig.isBaseChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels, AppConfig2.isBaseChannelsModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_build, AppConfig2.baseChannelsBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsBuildAuth(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_cloud, AppConfig2.baseChannelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_basechannels_user, AppConfig2.isBaseChannelsUserEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_enable_title, AppConfig2.baseChannelsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.userBaseChannelsInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.baseChannelsUserAuth(), partitionTitle));
        partitionTitle = AppConfig.isCatchupEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup, AppConfig2.isCatchupModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupBuildEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_build, AppConfig2.catchupBuild(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupBuildVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupBuildEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupBuildTemplate(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_cloud, AppConfig2.catchupCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupCloudTemplate(), partitionTitle));
        partitionTitle = (AppConfig.isCatchupEnabled() && AppConfig.isCatchupUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_catchup_user, AppConfig2.catchupUser(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_playlist_enable_title, AppConfig2.catchupUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showtemplate, AppConfig2.catchupUserTemplate(), partitionTitle));
        // Movies, apps and pages open with a level-2 nested row for the module itself instead of a
        // level-1 setting row.
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_movies, AppConfig2.isMoviesModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_movies_cloud, AppConfig2.moviesCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_movies_enable_title, AppConfig2.moviesCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.moviesCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isMoviesEnabled() && AppConfig.isMoviesUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_movies_user, AppConfig2.moviesUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_movies_enable_title, AppConfig2.moviesUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.moviesUserAuth(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_app, AppConfig2.appsModule(), partitionTitle));
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_cloud, AppConfig2.appsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.appsCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_user, AppConfig2.appsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.appsUserAuth(), partitionTitle));
        partitionTitle = (AppConfig.isAppsEnabled() && AppConfig.isAppsInternalEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_app_internal, AppConfig2.appsInternal(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.appsInternalEnable(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addNested(context, R.string.module_pages, AppConfig2.isPagesModuleEnabled(), partitionTitle));
        partitionTitle = (AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_pages_cloud, AppConfig2.pagesCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_enable_title, AppConfig2.pagesCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesCloudVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.pagesCloudAuth(), partitionTitle));
        partitionTitle = (AppConfig.isPagesEnabled() && AppConfig.isPagesUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_pages_user, AppConfig2.pagesUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_pages_enable_title, AppConfig2.pagesUserEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.pagesUserAuth(), partitionTitle));
        // Ad sources, operator sources and service sources open untinted level-2 nested rows; each
        // module under them takes its own mark.
        buildList.add(addNested(context, R.string.setting_sources_ad_title, AppConfig2.adSources()));
        partitionTitle = AppConfig.isBannersEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_banners, AppConfig2.isBannersModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.bannersEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.bannersAuth(), partitionTitle));
        partitionTitle = AppConfig.isLabelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels, AppConfig2.isLabelsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.labelsAuth(), partitionTitle));
        partitionTitle = (AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels_cloud, AppConfig2.labelsCloud(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsCloudEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.labelsCloudVisibleInfo(), partitionTitle));
        partitionTitle = (AppConfig.isLabelsEnabled() && AppConfig.isLabelsUserEnabled()) ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_labels_user, AppConfig2.labelsUser(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.labelsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.labelsUserVisibleInfo(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.labelsAuth(), partitionTitle));
        buildList.add(addNested(context, R.string.setting_sources_operator_title, AppConfig2.operatorSources()));
        partitionTitle = AppConfig.isBrandingEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_branding, AppConfig2.isBrandingModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.brandingEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.brandingAuth(), partitionTitle));
        partitionTitle = AppConfig.isContactsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_contacts, AppConfig2.isContactsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.contactsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.contactsAuth(), partitionTitle));
        partitionTitle = AppConfig.isAccountEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_account, AppConfig2.isAccountModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.accountEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.accountAuth(), partitionTitle));
        partitionTitle = AppConfig.isEventsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_events, AppConfig2.isEventsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.eventsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.eventsAuth(), partitionTitle));
        buildList.add(addNested(context, R.string.setting_sources_service_title, AppConfig2.serviceSources()));
        partitionTitle = AppConfig.isLimitsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addSetting(context, R.string.module_limits, AppConfig2.isLimitsModuleEnabled(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_sources_app_enable_title, AppConfig2.limitsEnable(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_auth_group, AppConfig2.limitsAuth(), partitionTitle));
        buildList.add(addToggle(context, R.string.setting_data_title, AppConfig2.dataSettings()));
        buildList.add(addNested(context, R.string.setting_data_refreshing_title, AppConfig2.dataRefreshing()));
        // Refresh rows are tinted by the module whose data each refreshes, recomputed before each
        // row.
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_refreshingplaylist_title, AppConfig2.refreshPlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_refreshingepg_title, AppConfig2.refreshEpg(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingmovies_title, AppConfig2.refreshMovies(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingrecomendedapps_title, AppConfig2.refreshRecommendedApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.seting_refreshingpages_title, AppConfig2.refreshPages(), partitionTitle));
        // The refresh-all row has no single module, so it carries no mark.
        buildList.add(addItem(context, R.string.seting_refreshallsources_title, AppConfig2.refreshAllSources()));
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_base_refreshplaylist_title, AppConfig2.baseRefreshPlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_base_refreshepg_title, AppConfig2.baseRefreshEpg(), partitionTitle));
        // Reparse rows repeat the same per-module tinting as the refresh rows.
        buildList.add(addNested(context, R.string.setting_data_reparse_title, AppConfig2.dataReparse()));
        partitionTitle = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparseplaylist_title, AppConfig2.reparsePlaylist(), partitionTitle));
        partitionTitle = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparseepg_title, AppConfig2.reparseEpg(), partitionTitle));
        partitionTitle = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparsemovies_title, AppConfig2.reparseMovies(), partitionTitle));
        partitionTitle = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparserecomendedapps_title, AppConfig2.reparseRecommendedApps(), partitionTitle));
        partitionTitle = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addItem(context, R.string.setting_reparsepages_title, AppConfig2.reparsePages(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_reparseallsources_title, AppConfig2.reparseAllSources()));
        buildList.add(addNested(context, R.string.setting_data_parser_title, AppConfig2.dataParser()));
        buildList.add(addSetting(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig2.ignoreEpgErrors()));
        buildList.add(addSetting(context, R.string.setting_data_parser_fields_title, AppConfig2.parserFields()));
        // addItem(Context, String, boolean) takes the raw tag name as its label, so these parser
        // field rows are not localized.
        buildList.add(addItem(context, "title", AppConfig2.fieldTitle()));
        buildList.add(addItem(context, "desc", AppConfig2.fieldDesc()));
        buildList.add(addItem(context, "category", AppConfig2.fieldCategory()));
        buildList.add(addItem(context, "parental", AppConfig2.fieldParental()));
        buildList.add(addItem(context, "rating", AppConfig2.fieldRating()));
        buildList.add(addItem(context, "star-rating", AppConfig2.fieldStarRating()));
        buildList.add(addItem(context, "title-orig", AppConfig2.fieldTitleOrig()));
        buildList.add(addItem(context, "subtitle", AppConfig2.fieldSubtitle()));
        buildList.add(addItem(context, "desc-subtitle", AppConfig2.fieldDescSubtitle()));
        buildList.add(addItem(context, "topic", AppConfig2.fieldTopic()));
        buildList.add(addItem(context, "genre", AppConfig2.fieldGenre()));
        buildList.add(addItem(context, "country", AppConfig2.fieldCountry()));
        buildList.add(addItem(context, "production", AppConfig2.fieldProduction()));
        buildList.add(addItem(context, "award", AppConfig2.fieldAward()));
        buildList.add(addItem(context, "poster", AppConfig2.fieldPoster()));
        buildList.add(addItem(context, "frame", AppConfig2.fieldFrame()));
        buildList.add(addItem(context, "date", AppConfig2.fieldDate()));
        buildList.add(addItem(context, "year", AppConfig2.fieldYear()));
        buildList.add(addItem(context, "serial", AppConfig2.fieldSerial()));
        buildList.add(addItem(context, "season", AppConfig2.fieldSeason()));
        buildList.add(addItem(context, "episode-number", AppConfig2.fieldEpisodeNumber()));
        buildList.add(addItem(context, "premier", AppConfig2.fieldPremier()));
        buildList.add(addItem(context, "regular", AppConfig2.fieldRegular()));
        buildList.add(addItem(context, "live", AppConfig2.fieldLive()));
        buildList.add(addItem(context, "budget", AppConfig2.fieldBudget()));
        buildList.add(addItem(context, "timing", AppConfig2.fieldTiming()));
        buildList.add(addItem(context, "fees", AppConfig2.fieldFees()));
        buildList.add(addItem(context, "fees-ros", AppConfig2.fieldFeesRos()));
        buildList.add(addItem(context, "url", AppConfig2.fieldUrl()));
        buildList.add(addItem(context, "kinopoisk", AppConfig2.fieldKinopoisk()));
        buildList.add(addItem(context, "imdb", AppConfig2.fieldImdb()));
        buildList.add(addItem(context, "tmdb", AppConfig2.fieldTmdb()));
        buildList.add(addItem(context, "tvdb", AppConfig2.fieldTvdb()));
        buildList.add(addItem(context, "rotten", AppConfig2.fieldRotten()));
        // The clear and delete groups list their actions untinted.
        buildList.add(addNested(context, R.string.setting_data_clear_title, AppConfig2.dataClear()));
        buildList.add(addItem(context, R.string.setting_clear_decoder_title, AppConfig2.clearDecoder()));
        buildList.add(addItem(context, R.string.setting_clear_aspect_title, AppConfig2.clearAspectAndCrop()));
        buildList.add(addItem(context, R.string.setting_clear_crop_title, AppConfig2.clearAspectAndCrop()));
        buildList.add(addItem(context, R.string.setting_clear_tracks_title, AppConfig2.clearTracks()));
        buildList.add(addItem(context, R.string.setting_clear_useragent_title, AppConfig2.clearUserAgent()));
        buildList.add(addItem(context, R.string.setting_clear_all_title, AppConfig.hasClearAll()));
        buildList.add(addNested(context, R.string.setting_data_delete_title, AppConfig2.dataDelete()));
        buildList.add(addItem(context, R.string.setting_clear_cache_title, AppConfig2.clearCache()));
        buildList.add(addItem(context, R.string.setting_clear_epg_title, AppConfig2.clearEpg()));
        buildList.add(addItem(context, R.string.setting_clear_downloaded_title, AppConfig2.clearDownloaded()));
        buildList.add(addItem(context, R.string.setting_delete_events_title, AppConfig2.deleteEvents()));
        buildList.add(addItem(context, R.string.setting_clear_appdata_title, AppConfig2.clearAppData()));

        // Level 7 starts the system screen.
        buildList.add(addItem(context.getString(R.string.build_param_screen_system), 7));
        buildList.add(addGroup(context, R.string.service, AppConfig2.serviceGroup()));
        buildList.add(addToggle(context, R.string.setting_profile_title, AppConfig2.profileSettings()));
        buildList.add(addSetting(context, R.string.setting_profile_master_title, AppConfig.isMasterProfileEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_master_enablepin_title, AppConfig2.masterEnablePin()));
        buildList.add(addItem(context, R.string.setting_profile_master_changepin_title, AppConfig.isMasterChangePinEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_master_removepin_title, AppConfig2.masterRemovePin()));
        buildList.add(addItem(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.masterIconSystem()));
        buildList.add(addItem(context, R.string.setting_profile_master_colorsystem_title, AppConfig2.masterColorSystem()));
        buildList.add(addItem(context, R.string.setting_profile_master_colorsystem_custom_title, AppConfig2.masterColorSystemCustom()));
        buildList.add(addSetting(context, R.string.setting_profile_root_title, AppConfig.isRootProfileEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        buildList.add(addItem(context, R.string.setting_profile_root_changepin_title, AppConfig.isRootChangePinEnabled()));
        buildList.add(addItem(context, R.string.setting_profile_root_removepin_title, AppConfig2.rootRemovePin()));
        buildList.add(addItem(context, R.string.setting_profile_root_iconsystem_title, AppConfig2.rootIconSystem()));
        buildList.add(addItem(context, R.string.setting_profile_root_colorsystem_title, AppConfig2.rootColorSystem()));
        buildList.add(addItem(context, R.string.setting_profile_root_colorsystem_custom_title, AppConfig2.rootColorSystemCustom()));
        // The contact and account toggles are tinted by their modules' switches.
        partitionTitle = AppConfig.isContactsEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.contact, AppConfig.isContactEnabled(), partitionTitle));
        partitionTitle = AppConfig.isAccountEnabled() ? "" : UiDefaults.disabledMark;
        buildList.add(addToggle(context, R.string.account, AppConfig2.account(), partitionTitle));
        // These two rows follow the account toggle and reuse its partitionTitle.
        buildList.add(addItem(context, R.string.setting_debug_emaillogcat_email_title, AppConfig2.emailLogcat(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_debug_emaillogcat_telega_title, AppConfig2.telegramLogcat(), partitionTitle));
        buildList.add(addGroup(context, R.string.android, AppConfig2.androidGroup()));
        buildList.add(addToggle(context, R.string.setting_system_settings_tv, AppConfig2.systemSettingsTv()));
        buildList.add(addToggle(context, R.string.setting_system_settings, AppConfig2.systemSettings()));
        buildList.add(addToggle(context, R.string.setting_system_home, AppConfig2.systemHome()));
        buildList.add(addToggle(context, R.string.setting_system_reloading, AppConfig2.systemReloading()));
        buildList.add(addToggle(context, R.string.setting_system_power, AppConfig2.systemPower()));
        // The power rows also take partitionTitle from the account check, since it was last
        // assigned there.
        buildList.add(addItem(context, R.string.setting_system_power_stop_stream_title, AppConfig2.powerStopStream(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_reload_app_title, AppConfig2.powerReloadApp(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_exit_app_title, AppConfig2.powerExitApp(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_reload_tv_title, AppConfig2.powerReloadTv(), partitionTitle));
        buildList.add(addItem(context, R.string.setting_system_power_exit_tv_title, AppConfig2.powerExitTv(), partitionTitle));
        buildList.add(addToggle(context, R.string.setting_system_exit, AppConfig2.systemExit()));
        // Information group: device, reference, package info and debug toggles, each with untinted
        // level-1 rows.
        buildList.add(addGroup(context, R.string.information, AppConfig2.informationGroup()));
        buildList.add(addToggle(context, R.string.setting_device_title, AppConfig.isDeviceInfoEnabled()));
        buildList.add(addItem(context, R.string.setting_info_devicememory_title, AppConfig2.deviceMemory()));
        buildList.add(addItem(context, R.string.setting_info_enabledac3_title, AppConfig2.ac3Enabled()));
        buildList.add(addItem(context, R.string.setting_info_enabled_hdmi_title, AppConfig2.hdmiEnabled()));
        buildList.add(addItem(context, R.string.setting_info_enabled_display_title, AppConfig2.displayEnabled()));
        buildList.add(addItem(context, R.string.setting_info_deviceinfo_title, AppConfig2.deviceDetails()));
        buildList.add(addItem(context, R.string.setting_info_buildfull_title, AppConfig2.buildFull()));
        buildList.add(addItem(context, R.string.setting_info_systemfeatures_title, AppConfig.isSystemFeaturesEnabled()));
        buildList.add(addToggle(context, R.string.reference, AppConfig2.referenceInfo()));
        buildList.add(addItem(context, R.string.setting_info_authid_title, AppConfig.isAuthIdEnabled()));
        buildList.add(addItem(context, R.string.setting_info_androidid_title, AppConfig.isAndroidIdEnabled()));
        buildList.add(addItem(context, R.string.setting_info_serial_title, AppConfig2.serialNumber()));
        buildList.add(addItem(context, R.string.setting_info_ip_title, AppConfig2.ipAddress()));
        buildList.add(addItem(context, R.string.setting_info_ipexternal_title, AppConfig.isExternalIpEnabled()));
        buildList.add(addItem(context, R.string.setting_info_networkadapter_title, AppConfig.isNetworkAdapterEnabled()));
        buildList.add(addItem(context, R.string.setting_info_networkstatus_title, AppConfig.isNetworkStatusEnabled()));
        buildList.add(addItem(context, R.string.checkconnection_con_title, AppConfig2.connectionInfo()));
        buildList.add(addItem(context, R.string.setting_info_ntptime_title, AppConfig2.infoNtpTime()));
        buildList.add(addItem(context, R.string.setting_info_systemtime_title, AppConfig.isSystemTimeEnabled()));
        buildList.add(addToggle(context, R.string.setting_apk_title, AppConfig2.apkInfo()));
        buildList.add(addItem(context, R.string.checkconnection_title, AppConfig.isConnectionCheckEnabled()));
        buildList.add(addItem(context, R.string.system_apk_license_title, AppConfig2.licenseInfo()));
        buildList.add(addItem(context, R.string.setting_info_headers_title, AppConfig2.headersInfo()));
        buildList.add(addItem(context, R.string.setting_info_buildinfo_title, AppConfig.isBuildInfoEnabled()));
        buildList.add(addItem(context, R.string.refreshing_app_title, AppConfig2.appRefreshing()));
        buildList.add(addItem(context, R.string.system_apk_installer_title, AppConfig2.installerInfo()));
        buildList.add(addItem(context, R.string.setting_info_version_title, AppConfig2.versionInfo()));
        buildList.add(addItem(context, R.string.system_apk_developer_title, AppConfig2.developerInfo()));
        buildList.add(addItem(context, R.string.setting_branding_title, AppConfig2.brandingInfo()));
        buildList.add(addToggle(context, R.string.setting_debug_title, AppConfig2.debugSettings()));
        buildList.add(addItem(context, R.string.setting_debug_dev_title, AppConfig2.devMode()));
        buildList.add(addItem(context, R.string.setting_debug_testwebbrowser_title, AppConfig2.testWebBrowser()));
        buildList.add(addItem(context, R.string.setting_debug_testcrash_title, AppConfig2.testCrash()));
        buildList.add(addItem(context, R.string.setting_info_testads_title, AppConfig2.testAds()));

        // The player screen lists player-control toggles at level 2.
        buildList.add(addItem(context.getString(R.string.build_param_screen_player), 7));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_streaminfo, AppConfig2.streamInfoControl()));
        buildList.add(addItem(context, R.string.virtualmetadata_url_title, AppConfig2.virtualMetadataUrl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_mute, AppConfig2.muteControl()));
        buildList.add(addToggle(context, R.string.setting_decoder_switch_title, AppConfig2.decoderSwitchControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_aspectscream, AppConfig2.aspectControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_crop, AppConfig2.cropControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_audiotrackstream, AppConfig2.audioTrackControl()));
        buildList.add(addToggle(context, R.string.build_param_playercontrol_playeruseragent, AppConfig2.playerUserAgentControl()));

        // The unsorted screen closes the list with entries not placed elsewhere.
        buildList.add(addItem(context.getString(R.string.build_param_new_unsorted), 7));
        buildList.add(addItem(context, R.string.setting_interface_channels_button_title, AppConfig.hasChannelsButton()));
        buildList.add(addItem(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.channelsGroupSource()));
        buildList.add(addItem(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.channelsGroupGroups()));
        buildList.add(addItem(context, R.string.app_name_title, AppConfig2.appName()));
        buildList.add(addItem(context, R.string.app_version_title, AppConfig2.appVersion()));

        return buildList;
    }

    /**
     * Defines the actions in display order; the page ids here are exactly the ones the click
     * switch tests, plus 10146, which falls to the default page. The first two actions come from
     * ApplicationBase with ids set there; unless handleBaseAction claims them, a click on them
     * also renders the default page.
     */
    public final List<GuidedAction> buildInfoActions() {
        Context acontext = getActivity();

        // One drawable instance is shared by every page action except the check-all one.
        Drawable mainIconAction = AppCompatResources.getDrawable(acontext, R.drawable.ic_guideaction_build_info);

        List<GuidedAction> actions = new ArrayList<>();

        acontext.getString(R.string.notallow_source);

        // The version and blank actions are placed above the page actions.
        actions.add(ApplicationBase.buildVersionAction(acontext));
        actions.add(ApplicationBase.buildBlankAction(acontext));

        //argument base
        actions.add(new GuidedAction.Builder(acontext).id(10144L).icon(mainIconAction).title(R.string.buildinfo_argumentkey).build());
        actions.add(new GuidedAction.Builder(acontext).id(10145L).icon(mainIconAction).title(R.string.buildinfo_argumentbase).build());

        // The order of the list, not the id values, fixes the on-screen order, so ids do not need
        // to be ascending.
        actions.add(new GuidedAction.Builder(acontext).id(10142L).icon(mainIconAction).title(R.string.buildinfo_customerbuild).build());
        actions.add(new GuidedAction.Builder(acontext).id(10143L).icon(mainIconAction).title(R.string.buildinfo_sources).build());

        actions.add(new GuidedAction.Builder(acontext).id(10134L).icon(mainIconAction).title(R.string.buildinfo_basis).build());
        actions.add(new GuidedAction.Builder(acontext).id(10135L).icon(mainIconAction).title(R.string.buildinfo_basisoptions).build());

        actions.add(new GuidedAction.Builder(acontext).id(10136L).icon(mainIconAction).title(R.string.buildinfo_modules).build());
        actions.add(new GuidedAction.Builder(acontext).id(10137L).icon(mainIconAction).title(R.string.buildinfo_options).build());

        actions.add(new GuidedAction.Builder(acontext).id(10139L).icon(mainIconAction).title(R.string.buildinfo_hiding_master).build());
        actions.add(new GuidedAction.Builder(acontext).id(10140L).icon(mainIconAction).title(R.string.buildinfo_hiding_root).build());

        actions.add(new GuidedAction.Builder(acontext).id(10141L).icon(mainIconAction).title(R.string.buildinfo_changing).build());

        actions.add(new GuidedAction.Builder(acontext).id(10138L).icon(mainIconAction).title(R.string.buildinfo_defaultparams).build());

        // The check-all action has its own icon and no case of its own, so its click reaches the
        // default branch and getAllRows.
        actions.add(new GuidedAction.Builder(acontext).id(10146L).icon(AppCompatResources.getDrawable(acontext, R.drawable.ic_guideaction_build_info_all)).title(R.string.checkconnection_check_all).build());

        // A new list is built on each call, so the superclass may add to it.
        return actions;
    }

    /**
     * Renders at level 3 through makeRow, as '### label: ' followed by the show-on or show-off
     * text; the uppercase flag passed here is dropped further down, so the label keeps its case.
     */
    public final Row2 createRow(Context context, int resId, boolean showStatus) {
        return makeRow(context, resId, 3, showStatus, true, "");
    }

    /**
     * Collects the rows of all sections.
     */
    public ArrayList getAllRows() {
        // Concatenates twelve page builders in a fixed order. buildSettingsList is included twice,
        // once directly and once through getPlayerSettings, and createSettingsRows is not
        // included. Each builder creates new Row2 instances, so identity lookups in the renderer
        // stay unambiguous.
        ArrayList  allRows = new ArrayList();
        allRows.addAll(getKeystoreSettings());
        allRows.addAll(buildSettingsList());
        allRows.addAll(getEngineSettings());
        allRows.addAll(getAdsSettings());
        allRows.addAll(getMainSettings());
        allRows.addAll(getBuildSettings());
        allRows.addAll(getAboutSettings());
        allRows.addAll(getConnectionSettings());
        allRows.addAll(getEmailSettings());
        allRows.addAll(getSentrySettings());
        allRows.addAll(buildScreenSettingsList());
        allRows.addAll(getPlayerSettings());
        return allRows;
    }
    public StringBuilder reportBuilder;

    // Формирует данные для вывода строк с информацией о приложении и все нужное для проверки корректности работы
    public ArrayList<Row2> buildDeviceRows() {
        // Page for id 10134 through getMainSettings. Rows mix namedRow, which compares values with
        // the not-defined and by-build texts, and noteRow, which colors any value green.
        Context context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();
        // createLabelledRow sends the device name through namedRow: a value equal to the
        // not-defined or by-build text, ignoring case, shows yellow, any other value green.
        res.add(createLabelledRow(context, context.getString(R.string.checkbuild_launcher), AppUtil.getDeviceName(context)));
        res.add(createLabelledRow(context, context.getString(R.string.checkbuild_engine), AppConfig.getEngineVersion()));
        // The user name and id rows show fixed literals, not values read from an account.
        res.add(createTextRow(context.getString(R.string.checkbuild_username), "ExampleTV User"));
        res.add(createTextRow(context.getString(R.string.checkbuild_userid), "team.exampletv.useraccount"));
        res.add(createTextRow(context.getString(R.string.checkbuild_payername), AppConfig.getTeamName()));
        return res;
    }

    // Преобразует пустые строки в сообщение "не задано"
    public final String orNotDefined(String s) {
        // Needs the activity for the localized fallback; when the fragment is detached it returns
        // an empty string even for a non-empty input. Examples: attached with "" gives the
        // not-defined text, attached with "x" gives "x", detached with "x" gives "".
        if (getActivity() != null) {
            // TextUtils.isEmpty also treats null as empty, so a null input yields the not-defined
            // text rather than failing.
            if (TextUtils.isEmpty(s))
                return getActivity().getString(R.string.not_define);
            else
                return s;
        }
        else
            return "";
    }

    // Преобразует пустые строки в сообщение by_build
    public final String orByBuild(String s) {
        // Same rules as orNotDefined but with the by-build text; attached with null or "" the
        // result is the by-build string, which the row helpers later show in yellow.
        if (getActivity() != null) {
            if (TextUtils.isEmpty(s))
                return getActivity().getString(R.string.by_build);
            else
                return s;
        }
        else
            return "";
    }

    // Формирует строки с информацией о состоянии модулей
    public ArrayList<Row2> buildModuleRows() {
        // Page for id 10136 through getAboutSettings. Each module gets a '### MODULE: ' heading
        // row with the activate or deactivate text, followed by one '# SUBMODULE: ' row per
        // submodule.
        FragmentActivity context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();

        String hint;

        // hint tints both the module row and its submodule rows; each submodule row still shows
        // its own flag, so a submodule can read as active under a deactivated module.
        hint = AppConfig.isBrandingEnabled() ? "" : UiDefaults.disabledMark;
        // createModuleRow goes to headingRow: a fixed three '#' prefix, uppercase label, then the
        // activate text in green or the deactivate text in red.
        res.add(createModuleRow(context, R.string.module_branding, AppConfig.isBrandingEnabled(), hint));
        // createSubmoduleRow goes to tableEntry: a single '#', uppercase label, and the same
        // activate or deactivate wording.
        res.add(createSubmoduleRow(context, R.string.module_branding_build, AppConfig.isBrandingBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_branding_cloud, AppConfig.isBrandingCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_branding_user, AppConfig.isBrandingUserEnabled(), hint));

        hint = AppConfig.isBannersEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_banners, AppConfig.isBannersEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_build, AppConfig.isBannersBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_cloud, AppConfig.isBannersCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_banners_user, AppConfig.isBannersUserEnabled(), hint));

        hint = AppConfig.isLabelsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_labels, AppConfig.isLabelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_build, AppConfig.isLabelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_cloud, AppConfig.isLabelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_labels_user, AppConfig.isLabelsUserEnabled(), hint));

        hint = AppConfig.isChannelsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_channels, AppConfig.isChannelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_build, AppConfig.isChannelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_cloud, AppConfig.isChannelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_channels_user, AppConfig.isChannelsUserEnabled(), hint));

        hint = AppConfig.isEpgEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_epg, AppConfig.isEpgEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_build, AppConfig.isEpgBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_cloud, AppConfig.isEpgCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_epg_user, AppConfig.isEpgUserEnabled(), hint));
        // EPG is the only module here with a DVB submodule row.
        res.add(createSubmoduleRow(context, R.string.module_epg_dvb, AppConfig.isEpgDvbEnabled(), hint));

        hint = AppConfig.isPiconsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_picons, AppConfig.isPiconsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_build, AppConfig.isPiconsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_cloud, AppConfig.isPiconsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_picons_user, AppConfig.isPiconsUserEnabled(), hint));

        hint = AppConfig.isBaseChannelsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_basechannels, AppConfig.isBaseChannelsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_build, AppConfig.isBaseChannelsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_cloud, AppConfig.isBaseChannelsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_basechannels_user, AppConfig.isBaseChannelsUserEnabled(), hint));

        hint = AppConfig.isCatchupEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_catchup, AppConfig.isCatchupEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_build, AppConfig.isCatchupBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_cloud, AppConfig.isCatchupCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_catchup_user, AppConfig.isCatchupUserEnabled(), hint));

        hint = AppConfig.isMoviesEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_movies, AppConfig.isMoviesEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_movies_cloud, AppConfig.isMoviesCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_movies_user, AppConfig.isMoviesUserEnabled(), hint));

        // Collections have no submodules, so only the module row is listed.
        hint = AppConfig.isCollectionsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_collections, AppConfig.isCollectionsEnabled(), hint));

        hint = AppConfig.isAppsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_app, AppConfig.isAppsEnabled(), hint));
        // The app cloud and internal flags are read from AppConfig2, the user flag from AppConfig.
        res.add(createSubmoduleRow(context, R.string.module_app_cloud, AppConfig2.isAppCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_app_user, AppConfig.isAppUserEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_app_internal, AppConfig2.isAppInternalEnabled(), hint));

        hint = AppConfig.isPagesEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_pages, AppConfig.isPagesEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_pages_cloud, AppConfig.isPagesCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_pages_user, AppConfig.isPagesUserEnabled(), hint));

        hint = AppConfig.isContactsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_contacts, AppConfig.isContactsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_build, AppConfig.isContactsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_cloud, AppConfig.isContactsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_contacts_user, AppConfig.isContactsUserEnabled(), hint));

        hint = AppConfig.isAccountEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_account, AppConfig.isAccountEnabled(), hint));
        // The account module has a fourth, request submodule row after the build, cloud and user
        // rows.
        res.add(createSubmoduleRow(context, R.string.module_account_build, AppConfig.isBuildAccountSourceEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_cloud, AppConfig.isAccountsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_user, AppConfig2.isAccountUserEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_account_request, AppConfig.isAccountRequestEnabled(), hint));

        hint = AppConfig.isEventsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_events, AppConfig.isEventsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_build, AppConfig.isEventsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_cloud, AppConfig.isEventsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_events_user, AppConfig.isEventsUserEnabled(), hint));

        hint = AppConfig.isLimitsEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_limits, AppConfig.isLimitsEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_build, AppConfig.isLimitsBuildEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_cloud, AppConfig.isLimitsCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.module_limits_user, AppConfig.isLimitsUserEnabled(), hint));

        // The auto-update module closes the page with its two update channels.
        hint = AppConfig.isAutoUpdateEnabled() ? "" : UiDefaults.disabledMark;
        res.add(createModuleRow(context, R.string.module_autoupdate, AppConfig.isAutoUpdateEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.submodule_autoupdate_cloud, AppConfig.isAutoUpdateCloudEnabled(), hint));
        res.add(createSubmoduleRow(context, R.string.submodule_autoupdate_msappcenter, AppConfig.isAutoUpdateMsAppCenterEnabled(), hint));
        return res;
    }

    // Формирует строки с информацией об источниках данных для модулей
    public ArrayList<Row2> buildSourceRows() {

        // Page for id 10143 through getAdsSettings. Each source renders as two rows, a label line
        // and a value line, through sourceFlagPair; only the root host row skips the enable check.
        FragmentActivity context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();

        // The update errors are joined with <br> because the value is later parsed as HTML, so
        // each error ends up on its own line.
        final String delimiter = "<br>";
        String hint;

        // Root
        res.addAll(createHostRows(context, R.string.buildinfo_roothost, AppConfig.getBaseUrl()));

        // Banner
        hint = AppConfig.isBannersEnabled() && AppConfig.isBannersCloudEnabled() ? "" : UiDefaults.disabledMark;
        // The enable argument repeats the hint's condition, so a tinted label always pairs with a
        // value wrapped in the hint color; only when both switches are on does the value turn
        // green or yellow.
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_banners, AppConfig.getServListBannerSourcesPath(), AppConfig.isBannersEnabled() && AppConfig.isBannersCloudEnabled(), hint));

        // Label
        hint = AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_labels, AppConfig.getServListLabelSourcesPath(), AppConfig.isLabelsEnabled() && AppConfig.isLabelsCloudEnabled(), hint));

        // Branding
        hint = AppConfig.isBrandingEnabled() && AppConfig.isBrandingCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_branding, AppConfig.getServListBrandingSourcesPath(), AppConfig.isBrandingEnabled() && AppConfig.isBrandingCloudEnabled(), hint));

        // Channels
        hint = AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_playlist, AppConfig.getServListChannelUrl(), AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled(), hint));

        // Epgs
        hint = AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_epg, AppConfig.getServListEpgUrl(), AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled(), hint));

        // Picons
        hint = AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_picons, AppConfig.getServListPiconUrl(), AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled(), hint));

        // Basechannels
        hint = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_basechannels, AppConfig.getServListBaseChannelUrl(), AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled(), hint));

        // Movies
        hint = AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_movie, AppConfig.getServListMovieUrl(), AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled(), hint));

        // App
        hint = AppConfig.isAppsEnabled() && AppConfig2.isAppCloudEnabled() ? "" : UiDefaults.disabledMark;
        // The app source requires the AppConfig apps switch together with the AppConfig2 cloud
        // flag.
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_app, AppConfig.getServListAppUrl(), AppConfig.isAppsEnabled() && AppConfig2.isAppCloudEnabled(), hint));

        // Deals
        hint = AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_deals, AppConfig.getServListPageUrl(), AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled(), hint));

        // Contact
        hint = AppConfig.isContactsEnabled() && AppConfig.isContactsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_contact, AppConfig.getServListContactSourcesPath(), AppConfig.isContactsEnabled() && AppConfig.isContactsCloudEnabled(), hint));

        // Account
        hint = AppConfig.isAccountEnabled() && AppConfig.isAccountsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_account, AppConfig.getServListAccountUrl(), AppConfig.isAccountEnabled() && AppConfig.isAccountsCloudEnabled(), hint));

        // Events
        hint = AppConfig.isEventsEnabled() && AppConfig.isEventsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_event, AppConfig.getServListEventUrl(), AppConfig.isEventsEnabled() && AppConfig.isEventsCloudEnabled(), hint));

        // Limits
        hint = AppConfig.isLimitsEnabled() && AppConfig.isLimitsCloudEnabled() ? "" : UiDefaults.disabledMark;
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_limits, AppConfig.getServListLimitUrl(), AppConfig.isLimitsEnabled() && AppConfig.isLimitsCloudEnabled(), hint));

        // Update
        hint = AppConfig.isAutoUpdateEnabled() && AppConfig.isAutoUpdateCloudEnabled() ? "" : UiDefaults.disabledMark;
        // A null error list becomes "", which, when enabled, shows the missing-source text in
        // yellow; a non-null list is joined into one value with line breaks.
        res.addAll(createSourceRows(context, R.string.checkconnection_check_source_update, AppConfig.getAutoUpdateError() != null ? TextUtil.joinWithSeparator(delimiter, AppConfig.getAutoUpdateError()) : "", AppConfig.isAutoUpdateEnabled() && AppConfig.isAutoUpdateCloudEnabled(), hint));

        return res;
    }

    // Формирует данные для вывода строк с информацией о наименовании приложения и его настроек
    public ArrayList<Row2> buildAppRows() {
        // Page for id 10142 through getEngineSettings. Every row goes through createTextRow, so
        // each value is shown green without any empty check.
        Context context = getActivity();
        ArrayList<Row2> res = new ArrayList<>();
        // The app name and APK name are read at run time; the rows after them show fixed literals.
        res.add(createTextRow(context.getString(R.string.checkbuild_appname), ApplicationBase.getAppName()));
        res.add(createTextRow(context.getString(R.string.checkbuild_appfilename), DeviceInfo.getApkName()));
        res.add(createTextRow(context.getString(R.string.checkbuild_packagename),
                "team.exampletv.android.stb.home.atvcenter.daily"));
        res.add(createTextRow(context.getString(R.string.checkbuild_brand), "ExampleTV"));
        res.add(createTextRow(context.getString(R.string.checkbuild_appmode), "STB"));
        res.add(createTextRow(context.getString(R.string.checkbuild_product), "Home.ATVCenter"));
        // Uppercasing the literal yields 'DAILY'.
        res.add(createTextRow(context.getString(R.string.checkbuild_typeversion), "daily".toUpperCase()));
        return res;
    }

    /**
     * Константы строк.
     */
    private static final int TYPE_MARK = 7;
    /**
     * These values are only used as heading levels in createSettingsRows, where each gives the
     * count of '#' on each side: TYPE_MARK frames with seven, TYPE_COLOR with one.
     */
    private static final int TYPE_PASSED = 6;
    private static final int TYPE_TITLE = 4;
    private static final int TYPE_LINE = 3;
    private static final int TYPE_INFO = 2;
    private static final int TYPE_COLOR = 1;

    /**
     * The renderer switches on these constants; a new constant also needs its own case there,
     * because the switch has no default and rows of an unhandled type are left out of the output.
     */
    public enum RowType {title, subtitle, text, oldline}

    /**
     * Goes to statusRow(Context, ...): '# label: ' with the show-on text in green or the forbidden
     * text in red, untinted.
     */
    public final Row2 flagEntry(Context context, int roleId, boolean state) {
        return flagEntryColored(context, roleId, state, "");
    }

    /**
     * Level 6 through formattedEntry; the uppercase argument is dropped further down, so the label
     * keeps its case.
     */
    public final Row2 levelEntry(Context context, int roleId, boolean state) {
        return formattedEntry(context, roleId, 6, state, true, "");
    }

    // Заголовок и список значений; пустой массив выводится как «не задано»
    public final ArrayList<Row2> listRows(Context context, int roleId, String[] values, String detail) {
        ArrayList<Row2> list = new ArrayList<>();
        // The header always ends with ': '; a non-empty detail is a mark color that tints the
        // whole header.
        String header = "# ".concat(context.getString(roleId)) + ": ";
        if (!TextUtils.isEmpty(detail)) {
            header = appendDetail(header, detail);
        }
        // An empty array gives a single text row, e.g. '# Label: ' followed by the not-defined
        // text in red, or tinted by the detail color when one is set.
        if (values.length == 0) {
            String notDefined = context.getString(R.string.not_define);
            String valueText = !TextUtils.isEmpty(detail) ? appendDetail(notDefined, detail) : markRed(notDefined);
            list.add(new Row2(RowType.text, header + valueText));
        } else {
            // With values, every row is an oldline, so the header and the values are
            // single-spaced; values {"a","b"} render as '# Label: <br>a<br>b<br>' before the next
            // row.
            list.add(new Row2(RowType.oldline, header));
            for (String line : values) {
                // Each value is green, or takes the detail color instead when one is set.
                String lineText = !TextUtils.isEmpty(detail) ? appendDetail(line, detail) : green(line);
                list.add(new Row2(RowType.oldline, lineText));
            }
        }
        return list;
    }

    // Зелёное выделение текста
    public final String green(String s) {
        // Same output as markGreen; both end in wrapInColor.
        return colorText(s, "green");
    }

    public final Row2 switchEntry(Context context, int roleId, boolean state) {
        // Untinted variant of tableEntry, used by decoderRow.
        return switchEntryColored(context, roleId, state, "");
    }

    // Строка состояния: «включено» зелёным, «выключено» выделенным
    public final Row2 tableEntry(Context context, int roleId, boolean state, String value) {
        // Despite its name, value here is a mark color that tints the header; it is not shown as
        // text.
        String header = "# " + context.getString(roleId).toUpperCase() + ": ";
        // value.isEmpty needs a non-null argument; callers pass "" or a mark color.
        if (!value.isEmpty()) {
            header = appendDetail(header, value);
        }
        // Uses the activate and deactivate wording, unlike headerRow's show-on and show-off.
        if (state) {
            return new Row2(RowType.text, header + green(context.getString(R.string.activate)));
        }
        return new Row2(RowType.text, header + markRed(context.getString(R.string.deactivate)));
    }

    /**
     * Создание строк со всеми текущими настройками.
     */
    public ArrayList createSettingsRows() {
        // Page for id 10138 through getCrashSettings, and the only page getAllRows leaves out.
        // Headings use the TYPE_* levels; value rows go through sourceRowNoHint, boolean rows
        // through flagRow, and color rows show a swatch after the value.
        Context context = getActivity();
        ArrayList list = new ArrayList();

        // TYPE_MARK frames the screen title with seven '#' in uppercase, the largest level on this
        // page.
        list.add(headerRow(context.getString(R.string.build_param_screen_settings), TYPE_MARK));
        list.add(headerRow(context.getString(R.string.setting_title_row1), TYPE_PASSED));
        list.add(headerRow(context.getString(R.string.setting_base_title), TYPE_TITLE));
        list.add(headerRow(context.getString(R.string.setting_base_startscreen_settings_title), TYPE_LINE));
        list.add(headerRow(context.getString(R.string.setting_base_startscreen_channels_title), TYPE_INFO));
        // boolRow goes to flagRow: '# label: ' with the on text in green or the off text in red.
        list.add(boolRow(context, R.string.setting_player_playlastchannel_title, AppConfig.getDefaultPlayLastChannel()));
        list.add(valueRow(context, R.string.setting_player_playlastarchive_title, AppConfig2.getOffMode()));
        list.add(boolRow(context, R.string.setting_base_startonboot_title, AppConfig.getDefaultStartBoot()));
        list.add(boolRow(context, R.string.setting_interface_hidenavigationbar_title, AppConfig.getDefaultHideNavigationBar()));
        list.add(boolRow(context, R.string.setting_base_voicepreffer_title, AppConfig.getDefaultVoicePrefer(context)));
        list.add(boolRow(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.externalWebBrowser()));
        list.add(boolRow(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.getStopPlayerInBrowser()));
        // agentValue turns an empty user agent into the by-build text, which sourceRowWithHint
        // then shows in yellow rather than as a red 'no'.
        list.add(valueRow(context, R.string.setting_base_webbrowseruseragent_title, agentValue(AppConfig2.getUserAgent())));
        // value turns an empty string into the not-defined text, which shows yellow; a detached
        // fragment makes value return "", which shows as a red 'no'.
        list.add(valueRow(context, R.string.setting_base_webbrowserhomepage_title, value(AppConfig.getConnectivityCheckUrl())));
        list.add(valueRow(context, R.string.setting_base_webbrowserhelperpage_title, value(AppConfig.getDefaultWebBrowserHelperPage())));
        list.add(boolRow(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.webBrowserDialog()));
        list.add(boolRow(context, R.string.setting_base_mergechannels_title, AppConfig2.getMergeChannels()));
        // The timeout number is converted with String.valueOf, so it is never empty and always
        // shows green.
        list.add(valueRow(context, R.string.setting_base_httptimeout_title, String.valueOf(AppConfig.getDefaultHttpTimeout())));

        // Region rows mix AppConfig2 getters with AppConfig defaults.
        list.add(headerRow(context.getString(R.string.setting_region_title), TYPE_TITLE));
        list.add(valueRow(context, R.string.setting_info_language_title, AppConfig2.getInfoLanguage()));
        list.add(valueRow(context, R.string.setting_region_timezone_title, AppConfig.getDefaultTimeZone()));
        list.add(valueRow(context, R.string.setting_region_agelimit_title, AppConfig2.getLanguageCode()));
        list.add(boolRow(context, R.string.setting_region_epglanguage_title, AppConfig2.epgLanguage()));
        list.add(valueRow(context, R.string.setting_info_ntptime_title, value(AppConfig.getNtpServer())));
        list.add(boolRow(context, R.string.checkconnection_gen_title, AppConfig.getDefaultCheckConnectionGen()));
        list.add(valueRow(context, R.string.checkconnection_title_url, value(AppConfig.getDefaultCheckConnectionUrl())));

        list.add(headerRow(context.getString(R.string.setting_interface_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_interface_epglist_title, AppConfig.getDefaultEpgList()));
        list.add(boolRow(context, R.string.setting_interface_epgdetails_title, AppConfig.getDefaultEpgDetails()));

        // TYPE_LINE gives a level-3 heading for the theme.
        list.add(headerRow(context.getString(R.string.setting_interface_theme_title), TYPE_LINE));
        list.add(valueRow(context, R.string.setting_interface_theme_title, value(AppConfig2.getThemeName())));

        // TYPE_COLOR gives a one-'#' uppercase heading before each color family.
        list.add(headerRow(context.getString(R.string.setting_interface_color_interfacecolors_title), TYPE_COLOR));
        // colorRow passes the display text and the raw color: a raw value 'red' renders as '<font
        // color='green'>red</font>' followed by two full-block characters wrapped in '<font
        // color='red'>', a swatch of that color. An empty color becomes the not-defined text,
        // shown yellow with no swatch.
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain1_title, value(AppConfig2.getMainColor1()), AppConfig2.getMainColor1()));
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain2_title, value(AppConfig2.getMainColor2()), AppConfig2.getMainColor2()));
        list.add(colorRow(context, R.string.setting_interface_color_interfacemain3_title, value(AppConfig2.getMainColor3()), AppConfig2.getMainColor3()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_selectcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_selectitem_title, value(AppConfig2.getSelectItemColor()), AppConfig2.getSelectItemColor()));
        list.add(colorRow(context, R.string.setting_interface_color_selectcard_title, value(AppConfig.getDefaultSelectCardColor()), AppConfig.getDefaultSelectCardColor()));
        list.add(colorRow(context, R.string.setting_interface_color_selecttext_title, value(AppConfig.getDefaultSelectTextColor()), AppConfig.getDefaultSelectTextColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_cardcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain1_title, value(AppConfig2.getCardColor1()), AppConfig2.getCardColor1()));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain2_title, value(AppConfig2.getCardColor2()), AppConfig2.getCardColor2()));
        list.add(colorRow(context, R.string.setting_interface_color_cardmain3_title, value(AppConfig2.getCardColor3()), AppConfig2.getCardColor3()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_pbcolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_pbmain_title, value(AppConfig.getDefaultProgressMainColor()), AppConfig.getDefaultProgressMainColor()));
        list.add(colorRow(context, R.string.setting_interface_color_pbactive_title, value(AppConfig.getDefaultProgressActiveColor()), AppConfig.getDefaultProgressActiveColor()));
        list.add(colorRow(context, R.string.setting_interface_color_pbbuffer_title, value(AppConfig.getDefaultProgressBufferColor()), AppConfig.getDefaultProgressBufferColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_buttoncolors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_buttonsearch_title, value(AppConfig2.getDefaultAccentColor()), AppConfig2.getDefaultAccentColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonsearcha_title, value(AppConfig2.getHighlightColor()), AppConfig2.getHighlightColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonmenu_title, value(AppConfig2.getMenuButtonColor()), AppConfig2.getMenuButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonmenua_title, value(AppConfig2.getMenuButtonColorAlt()), AppConfig2.getMenuButtonColorAlt()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonnav_title, value(AppConfig2.getNavButtonColor()), AppConfig2.getNavButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonnava_title, value(AppConfig2.getNavButtonColorAlt()), AppConfig2.getNavButtonColorAlt()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonact_title, value(AppConfig2.getActButtonColor()), AppConfig2.getActButtonColor()));
        list.add(colorRow(context, R.string.setting_interface_color_buttonacta_title, value(AppConfig2.getActButtonColorAlt()), AppConfig2.getActButtonColorAlt()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_toast_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_toast_warning_title, value(AppConfig.getDefaultToastWarningColor()), AppConfig.getDefaultToastWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_notif_title, value(AppConfig2.getToastNotifColor()), AppConfig2.getToastNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_error_title, value(AppConfig.getDefaultToastErrorColor()), AppConfig.getDefaultToastErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_debug_title, value(AppConfig.getDefaultToastDebugColor()), AppConfig.getDefaultToastDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_toast_wait_title, value(AppConfig.getDefaultToastWaitColor()), AppConfig.getDefaultToastWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_nicon_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_warning_title, value(AppConfig.getDefaultNiconWarningColor()), AppConfig.getDefaultNiconWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_notif_title, value(AppConfig2.getNiconNotifColor()), AppConfig2.getNiconNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_error_title, value(AppConfig.getDefaultNiconErrorColor()), AppConfig.getDefaultNiconErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_debug_title, value(AppConfig.getDefaultNiconDebugColor()), AppConfig.getDefaultNiconDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_nicon_wait_title, value(AppConfig.getDefaultNiconWaitColor()), AppConfig.getDefaultNiconWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_dialog_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_warning_title, value(AppConfig.getDefaultDialogWarningColor()), AppConfig.getDefaultDialogWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_notif_title, value(AppConfig2.getDialogNotifColor()), AppConfig2.getDialogNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_error_title, value(AppConfig.getDefaultDialogErrorColor()), AppConfig.getDefaultDialogErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_debug_title, value(AppConfig.getDefaultDialogDebugColor()), AppConfig.getDefaultDialogDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_dialog_wait_title, value(AppConfig.getDefaultDialogWaitColor()), AppConfig.getDefaultDialogWaitColor()));

        list.add(headerRow(context.getString(R.string.setting_interface_color_status_colors_title), TYPE_COLOR));
        list.add(colorRow(context, R.string.setting_interface_color_status_warning_title, value(AppConfig2.getStatusWarningColor()), AppConfig2.getStatusWarningColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_notif_title, value(AppConfig2.getStatusNotifColor()), AppConfig2.getStatusNotifColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_error_title, value(AppConfig.getDefaultStatusErrorColor()), AppConfig.getDefaultStatusErrorColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_debug_title, value(AppConfig.getDefaultStatusDebugColor()), AppConfig.getDefaultStatusDebugColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_wait_title, value(AppConfig.getDefaultStatusWaitColor()), AppConfig.getDefaultStatusWaitColor()));
        list.add(colorRow(context, R.string.setting_interface_color_status_enterchannel_title, value(AppConfig2.getStatusEnterChannelColor()), AppConfig2.getStatusEnterChannelColor()));

        // From here the interface rows are listed without subheadings, as plain value and flag
        // rows.
        list.add(valueRow(context, R.string.setting_interface_transparent_title, AppConfig2.getOffValue()));
        list.add(valueRow(context, R.string.setting_interface_depthepg_period_title_past, String.valueOf(AppConfig2.getEpgPastPeriod())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_priority_title_past, String.valueOf(AppConfig2.getEpgPastPriority())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_period_title_future, String.valueOf(AppConfig2.getEpgFuturePeriod())));
        list.add(valueRow(context, R.string.setting_interface_depthepg_priority_title_future, String.valueOf(AppConfig2.getEpgFuturePriority())));
        // The slicing row shows a timeout number converted to text.
        list.add(valueRow(context, R.string.setting_interface_epgslicing_title, String.valueOf(AppConfig2.getTimeoutSeconds())));

        list.add(boolRow(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig.getDefaultShowChannelNextEpg()));
        list.add(boolRow(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig.getDefaultShowChannelNextEpgInfo()));
        list.add(boolRow(context, R.string.setting_interface_datetime_title, AppConfig2.getDateTimeVisible()));
        list.add(boolRow(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig.hasPlayerClock()));
        list.add(valueRow(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig2.getOverlayPosition()));

        list.add(boolRow(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig.isInterfaceUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.getInterfaceWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig.isTitleUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.getTitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig.isSubtitleUppercaseEnabled()));
        list.add(boolRow(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.getSubtitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.getDescTitleUppercase()));
        list.add(boolRow(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.getDescTitleWideStyle()));
        list.add(boolRow(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.getDescriptionUppercase()));
        list.add(boolRow(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.getDescriptionWideStyle()));

        list.add(boolRow(context, R.string.setting_interface_showdecodername_title, AppConfig2.getShowDecoderName()));
        list.add(boolRow(context, R.string.setting_interface_showcatchupicon_title, AppConfig.getDefaultShowCatchupIcon()));
        list.add(boolRow(context, R.string.setting_interface_showaudioicon_title, AppConfig.getDefaultShowAudioTrackIcon()));
        list.add(boolRow(context, R.string.setting_interface_showparentcontrol_title, AppConfig.getDefaultShowParentControlIcon()));
        list.add(boolRow(context, R.string.setting_interface_showsubtitleicon_title, AppConfig.getDefaultShowSubtitleIcon()));
        list.add(boolRow(context, R.string.setting_interface_showteletexticon_title, AppConfig.getDefaultShowTeletextIcon()));
        list.add(boolRow(context, R.string.setting_interface_showactionicon_title, AppConfig.getDefaultShowActionIcon()));
        list.add(boolRow(context, R.string.setting_interface_showadsicon_title, AppConfig.getDefaultShowAdsIcon()));

        // Player rows mix boolRow for switches and valueRow for text settings.
        list.add(headerRow(context.getString(R.string.setting_player_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_player_restartchannel_title, AppConfig2.getRestartChannel()));
        list.add(valueRow(context, R.string.setting_player_default_title, AppConfig2.getPlayerDefault()));
        list.add(boolRow(context, R.string.setting_info_softaudio_title, AppConfig2.getSoftAudio()));
        list.add(valueRow(context, R.string.setting_player_aspectdefault_title, AppConfig2.getFullModeKey()));
        list.add(boolRow(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.getPlayerScreenshot()));
        list.add(valueRow(context, R.string.setting_player_blackscreen_title, String.valueOf(AppConfig2.getBlackScreen())));
        list.add(valueRow(context, R.string.setting_player_useragent_title, AppConfig.getDefaultPlayerUserAgent()));

        // Navigation rows show the key bound to each remote button as text.
        list.add(headerRow(context.getString(R.string.setting_navigation_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.focusGenreList()));
        list.add(valueRow(context, R.string.setting_navigation_ok_title, AppConfig2.getChannelsListKey()));
        list.add(valueRow(context, R.string.setting_navigation_back_title, AppConfig2.getPlayerControlsKey()));
        list.add(valueRow(context, R.string.setting_navigation_menu_title, AppConfig2.getProgramsListKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadright_title, AppConfig2.getVolumeUpKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadleft_title, AppConfig2.getVolumeDownKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpadup_title, AppConfig2.getChannelNextKey()));
        list.add(valueRow(context, R.string.setting_navigation_dpaddown_title, AppConfig2.getChannelPrevKey()));

        // TYPE_PASSED gives a level-6 heading for the second row group.
        list.add(headerRow(context.getString(R.string.setting_title_row2), TYPE_PASSED));

        // Sources and data headings are level 4; only two source flags are listed here.
        list.add(headerRow(context.getString(R.string.setting_sources_title), TYPE_TITLE));
        list.add(boolRow(context, R.string.epg_dvb, AppConfig.isEpgDvbEnabled()));
        list.add(boolRow(context, R.string.setting_sources_app_internal_title, AppConfig2.getAppInternalSource()));

        list.add(headerRow(context.getString(R.string.setting_data_title), TYPE_TITLE));
        list.add(valueRow(context, R.string.setting_base_refreshplaylist_title, String.valueOf(AppConfig2.getRefreshPlaylist())));
        list.add(valueRow(context, R.string.setting_base_refreshepg_title, String.valueOf(AppConfig2.getRefreshEpg())));
        list.add(boolRow(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig.getDefaultIgnoreEpgError()));
        // tagRow goes to namedRow with the literal tag name as label; the value shows yellow when
        // it equals the not-defined or by-build text, green otherwise.
        list.add(tagRow(context, "title", AppConfig2.getTitleTag()));
        list.add(tagRow(context, "desc", AppConfig2.getDescTag()));
        list.add(tagRow(context, "category", AppConfig2.getCategoryTag()));
        list.add(tagRow(context, "parental", AppConfig2.getParentalTag()));
        list.add(tagRow(context, "rating", AppConfig2.getRatingTag()));
        list.add(tagRow(context, "star-rating", AppConfig2.getStarRatingTag()));
        list.add(tagRow(context, "title-orig", AppConfig2.getOrigTitleTag()));
        list.add(tagRow(context, "subtitle", AppConfig2.getSubtitleTag()));
        list.add(tagRow(context, "desc-subtitle", AppConfig2.getDescSubtitleTag()));
        list.add(tagRow(context, "topic", AppConfig2.getTopicTag()));
        list.add(tagRow(context, "genre", AppConfig2.getGenreTag()));
        list.add(tagRow(context, "country", AppConfig2.getCountryTag()));
        list.add(tagRow(context, "production", AppConfig2.getProductionTag()));
        list.add(tagRow(context, "award", AppConfig2.getAwardTag()));
        list.add(tagRow(context, "poster", AppConfig2.getPosterTag()));
        list.add(tagRow(context, "frame", AppConfig2.getFrameTag()));
        list.add(tagRow(context, "date", AppConfig2.getDateTag()));
        list.add(tagRow(context, "year", AppConfig2.getYearTag()));
        list.add(tagRow(context, "serial", AppConfig2.getSerialTag()));
        list.add(tagRow(context, "season", AppConfig2.getSeasonTag()));
        list.add(tagRow(context, "episode-number", AppConfig2.getEpisodeNumberTag()));
        list.add(tagRow(context, "premier", AppConfig2.getPremierTag()));
        list.add(tagRow(context, "regular", AppConfig2.getRegularTag()));
        list.add(tagRow(context, "live", AppConfig2.getLiveTag()));
        list.add(tagRow(context, "budget", AppConfig2.getBudgetTag()));
        list.add(tagRow(context, "timing", AppConfig2.getTimingTag()));
        list.add(tagRow(context, "fees", AppConfig2.getFeesTag()));
        list.add(tagRow(context, "fees-ros", AppConfig2.getFeesRosTag()));
        list.add(tagRow(context, "url", AppConfig2.getUrlTag()));
        list.add(tagRow(context, "kinopoisk", AppConfig2.getKinopoiskTag()));
        list.add(tagRow(context, "imdb", AppConfig2.getImdbTag()));
        list.add(tagRow(context, "tmdb", AppConfig2.getTmdbTag()));
        list.add(tagRow(context, "tvdb", AppConfig2.getTvdbTag()));
        list.add(tagRow(context, "rotten", AppConfig2.getRottenTag()));

        // The system screen repeats the TYPE_MARK, TYPE_PASSED and TYPE_TITLE nesting used at the
        // top.
        list.add(headerRow(context.getString(R.string.build_param_screen_system), TYPE_MARK));
        list.add(headerRow(context.getString(R.string.service), TYPE_PASSED));
        list.add(headerRow(context.getString(R.string.profile), TYPE_TITLE));
        // TYPE_INFO gives a level-2 heading for each profile block.
        list.add(headerRow(context.getString(R.string.setting_profile_master_title), TYPE_INFO));
        // The PIN value goes through value, so an empty PIN shows the not-defined text in yellow.
        list.add(valueRow(context, R.string.pin, value(AppConfig2.getPin())));
        list.add(boolRow(context, R.string.setting_profile_master_enablepin_title, AppConfig2.getEnablePin()));
        list.add(colorRow(context, R.string.setting_profile_master_colorsystem_title, value(AppConfig2.getDefaultColor()), AppConfig2.getDefaultColor()));
        // The color list is joined with commas; an empty join shows the no text in red.
        list.add(valueRow(context, R.string.setting_profile_master_colorsystem_list_title, TextUtil.joinWithSeparator(", ", AppConfig2.getColorSystemList())));
        list.add(headerRow(context.getString(R.string.setting_profile_root_title), TYPE_INFO));
        list.add(valueRow(context, R.string.pin, value(AppConfig2.getRootPin())));
        list.add(boolRow(context, R.string.setting_profile_root_enablepin_title, AppConfig2.rootEnablePin()));
        list.add(colorRow(context, R.string.setting_profile_root_colorsystem_title, value(AppConfig.getAccentColor()), AppConfig.getAccentColor()));
        list.add(valueRow(context, R.string.setting_profile_root_colorsystem_list_title, TextUtil.joinWithSeparator(", ", AppConfig2.getRootColorSystemList())));

        // These headings are listed with no rows under them.
        list.add(headerRow(context.getString(R.string.contact), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.account), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.information), TYPE_PASSED));

        list.add(headerRow(context.getString(R.string.reference), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_debug_title), TYPE_TITLE));
        // All three debug rows reflect DeviceInfo.isMaster, so they always agree with each other.
        list.add(boolRow(context, R.string.setting_debug_loggingplayer_title, DeviceInfo.isMaster()));
        list.add(boolRow(context, R.string.setting_debug_showmessages_title, DeviceInfo.isMaster()));
        list.add(boolRow(context, R.string.setting_debug_dev_title, DeviceInfo.isMaster()));

        list.add(headerRow(context.getString(R.string.android), TYPE_PASSED));

        list.add(headerRow(context.getString(R.string.setting_system_settings_tv), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_settings), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_home), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_reloading), TYPE_TITLE));

        list.add(headerRow(context.getString(R.string.setting_system_exit), TYPE_TITLE));

        // The unsorted block closes the page with value rows under a seven-'#' heading.
        list.add(headerRow(context.getString(R.string.build_param_new_unsorted), TYPE_MARK));
        list.add(valueRow(context, R.string.setting_interface_channels_button_title, AppConfig2.getChannelsButton()));
        list.add(valueRow(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.getGroupSource()));
        list.add(valueRow(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.getGroupGroups()));
        list.add(valueRow(context, R.string.app_name_title, AppConfig2.getAppName()));
        list.add(valueRow(context, R.string.app_version_title, AppConfig2.getAppVersion()));

        return list;
    }

    /**
     * Page for id 10139 through getEmailSettings. Headings come from addItem(Context, int, int),
     * which keeps the label's case, framed by the given number of '#'; state rows come from
     * addItem, addParam, addSection, addFolder and addHeader. Indentation in the code mirrors
     * nesting only; it does not affect the output.
     */
    public ArrayList getMenuItems() {
        // Label for the current group. It is the empty string when the group's module is enabled,
        // otherwise UiDefaults.disabledMark. Each row passed sbn takes whatever value was
        // assigned most recently above it.
        String sbn;

        ArrayList items = new ArrayList<>();
        Context context = getActivity();

        // addItem(String, int) uppercases, so the screen titles differ in case from the level
        // headings that addItem(Context, int, int) produces below.
        items.add((addItem(context.getString(R.string.build_param_screen_menu), 7)));
        // This overload takes an int level, so the row is a '# label #' heading rather than a
        // state row.
        items.add((addItem(context, R.string.setting_interface_main_partitions_system_title, 1)));
        items.add((addItem(context.getString(R.string.build_param_screen_main), 7)));
        sbn = AppConfig.isBannersEnabled()?"":UiDefaults.disabledMark;
        // A level-6 heading tinted by the banners mark, not a state row.
        items.add((addItem(context, R.string.module_banners, 6, sbn)));
        // addHeader renders '### label: state' at level 3.
        items.add((addHeader(context, R.string.main_partitions, AppConfig2.mainPartitions())));
        // categories
        sbn = AppConfig.isChannelsEnabled()?"":UiDefaults.disabledMark;
        // addSection renders level 2; the rows below share the section's sbn.
        items.add(addSection(context, R.string.setting_interface_main_partitions_channels_title, AppConfig2.mainPartitionsChannels(), sbn));
            // Passing 3 selects the level overload, giving an untinted-case '### label ###'
            // heading tinted by sbn.
            items.add(addItem(context, R.string.show_menu_channel_params, 3, sbn));
            // addParam renders a level-1 state row, the same output as addSetting.
            items.add(addParam(context, R.string.params, AppConfig2.channelParams(), sbn));
            items.add(addItem(context, R.string.show_menu_channel_params_labelsettings, AppConfig2.channelLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_tvchannel_title, AppConfig.isChannelSourcesEnabled(), sbn));
        sbn = AppConfig.isMoviesEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.setting_interface_main_partitions_movies_title, AppConfig2.mainPartitionsMovies(), sbn));
            items.add(addItem(context, R.string.show_menu_movie_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppConfig2.movieParams(), sbn));
            items.add(addItem(context, R.string.show_menu_movie_params_labelsettings, AppConfig2.movieLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_movies_title, AppConfig2.movieSources(), sbn));
        sbn = AppConfig.isCollectionsEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.setting_interface_main_partitions_collections_title, AppConfig2.mainPartitionsCollections(), sbn));
            items.add(addItem(context, R.string.show_menu_collection_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppConfig2.collectionParams(), sbn));
            items.add(addItem(context, R.string.show_menu_collection_params_labelsettings, AppConfig2.collectionLabelSettings(), sbn));
        sbn = AppConfig.isAppsEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.setting_interface_main_partitions_apps_title, AppConfig2.mainPartitionsApps(), sbn));
            items.add(addParam(context, R.string.applications_tv, AppConfig2.appsTv(), sbn));
            items.add(addParam(context, R.string.applications_nontv, AppConfig2.appsNonTv(), sbn));
            items.add(addParam(context, R.string.applications_games, AppConfig2.appsGames(), sbn));
            items.add(addItem(context, R.string.show_menu_app_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppConfig2.appParams(), sbn));
            items.add(addItem(context, R.string.show_menu_app_params_labelsettings, AppConfig2.appLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_app_title, AppConfig.isAppSourcesEnabled(), sbn));
        sbn = AppConfig.isPagesEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.setting_interface_main_partitions_pages_title, AppConfig2.mainPartitionsPages(), sbn));
            items.add(addItem(context, R.string.show_menu_page_params, 3, sbn));
            items.add(addParam(context, R.string.params, AppConfig2.pageParams(), sbn));
            items.add(addItem(context, R.string.show_menu_page_params_labelsettings, AppConfig2.pageLabelSettings(), sbn));
            items.add(addItem(context, R.string.setting_sources_pages_title, AppConfig.isPageSourcesEnabled(), sbn));
        items.add(addHeader(context, R.string.main_extra, AppConfig2.mainExtra()));
        // The wizard section takes sbn from the pages check, the last assignment above it.
        items.add(addSection(context, R.string.setting_interface_main_partitions_wizard_title, AppConfig2.mainPartitionsWizard(), sbn));
        sbn = AppConfig2.isBrowserEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.setting_interface_main_partitions_browser_title, AppConfig2.mainPartitionsBrowser(), sbn));
        items.add(addSection(context, R.string.setting_interface_main_partitions_helper_title, AppConfig2.mainPartitionsHelper(), sbn));
        // The settings section has no mark.
        items.add(addSection(context, R.string.setting_interface_main_partitions_settings_title, AppConfig2.mainPartitionsSettings()));
        sbn = AppConfig.isLabelsEnabled()&&AppConfig.isLabelsBuildEnabled()?"":UiDefaults.disabledMark;
        items.add(addHeader(context, R.string.main_labels_build, AppConfig2.mainLabelsBuild(), sbn));
        sbn = AppConfig.isLabelsEnabled()&&AppConfig.isLabelsCloudEnabled()?"":UiDefaults.disabledMark;
        items.add(addHeader(context, R.string.main_labels_cloud, AppConfig2.mainLabelsCloud(), sbn));
        sbn = AppConfig.isLabelsEnabled()&&AppConfig.isLabelsUserEnabled()?"":UiDefaults.disabledMark;
        items.add(addHeader(context, R.string.main_labels_user, AppConfig2.mainLabelsUser(), sbn));
        items.add(addHeader(context, R.string.params, AppConfig2.mainParams()));
        items.add(addParam(context, R.string.show_menu_main_params, AppConfig2.mainMenuParams()));
        items.add(addItem(context, R.string.show_menu_main_params_labelsettings, AppConfig2.mainLabelSettings()));

        items.add((addItem(context.getString(R.string.build_param_screen_settings), 7)));

        items.add(addHeader(context, R.string.setting_title_row1, AppConfig2.settingsRow1()));

        // A level-4 heading whose label keeps its case, e.g. '#### Label ####', without a state.
        items.add(addItem(context, R.string.setting_base_title, 4));
        // addFolder renders level 2, like addSection and addToggle.
        items.add(addFolder(context, R.string.setting_base_startscreen_title, AppConfig2.startScreen()));
        items.add(addParam(context, R.string.setting_base_startscreen_main_title, AppConfig2.startScreenMain()));
        sbn = AppConfig.isChannelsEnabled()?"":UiDefaults.disabledMark;
        items.add((addParam(context, R.string.setting_base_startscreen_channels_title, AppConfig2.startScreenChannels(), sbn)));
        // The state is a literal true, so this row always shows the show-on text.
        items.add((addItem(context, R.string.setting_player_playlastchannel_title, true, sbn)));
        items.add((addItem(context, R.string.setting_player_playlastarchive_title, AppConfig.isPlayLastArchiveEnabled(), sbn)));
        sbn = AppConfig.isMoviesEnabled()?"":UiDefaults.disabledMark;
        items.add((addParam(context, R.string.setting_base_startscreen_movies_title, AppConfig2.startScreenMovies(), sbn)));
        sbn = AppConfig.isCollectionsEnabled()?"":UiDefaults.disabledMark;
        items.add((addParam(context, R.string.setting_base_startscreen_collections_title, AppConfig2.startScreenCollections(), sbn)));
        sbn = AppConfig.isAppsEnabled()?"":UiDefaults.disabledMark;
        items.add((addParam(context, R.string.setting_base_startscreen_apps_title, AppConfig2.startScreenApps(), sbn)));
        sbn = AppConfig.isPagesEnabled()?"":UiDefaults.disabledMark;
        items.add((addParam(context, R.string.setting_base_startscreen_pages_title, AppConfig2.startScreenPages(), sbn)));
        items.add((addParam(context, R.string.setting_base_startscreen_settings_title, AppConfig2.startScreenSettings())));

        // Region, player and navigation appear only as headings on this page, without rows.
        items.add(addItem(context, R.string.setting_region_title, 4));

        items.add(addItem(context, R.string.setting_interface_title, 4));
        items.add(addFolder(context, R.string.setting_interface_theme_title, AppConfig2.interfaceTheme()));
        items.add(addParam(context, R.string.theme_base, AppConfig2.themeBase()));
        items.add(addParam(context, R.string.theme_custom, AppConfig2.themeCustom()));
        // Color family subheadings use addItem(String, 1), so they are uppercased.
        items.add(addItem(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain1_title, AppConfig2.colorInterfaceMain1()));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain2_title, AppConfig2.colorInterfaceMain2()));
        items.add(addItem(context, R.string.setting_interface_color_interfacemain3_title, AppConfig2.colorInterfaceMain3()));
        items.add(addItem(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_selectitem_title, AppConfig2.colorSelectItem()));
        items.add(addItem(context, R.string.setting_interface_color_selectcard_title, AppConfig2.colorSelectCard()));
        items.add(addItem(context, R.string.setting_interface_color_selecttext_title, AppConfig2.colorSelectText()));
        items.add(addItem(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_cardmain1_title, AppConfig2.colorCardMain1()));
        items.add(addItem(context, R.string.setting_interface_color_cardmain2_title, AppConfig2.colorCardMain2()));
        items.add(addItem(context, R.string.setting_interface_color_cardmain3_title, AppConfig2.colorCardMain3()));
        items.add(addItem(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_pbmain_title, AppConfig2.colorProgressMain()));
        items.add(addItem(context, R.string.setting_interface_color_pbactive_title, AppConfig2.colorProgressActive()));
        items.add(addItem(context, R.string.setting_interface_color_pbbuffer_title, AppConfig2.colorProgressBuffer()));
        items.add(addItem(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_buttonsearch_title, AppConfig2.colorButtonSearch()));
        items.add(addItem(context, R.string.setting_interface_color_buttonsearcha_title, AppConfig2.colorButtonSearchActive()));
        items.add(addItem(context, R.string.setting_interface_color_buttonmenu_title, AppConfig2.colorButtonMenu()));
        items.add(addItem(context, R.string.setting_interface_color_buttonmenua_title, AppConfig2.colorButtonMenuActive()));
        items.add(addItem(context, R.string.setting_interface_color_buttonnav_title, AppConfig2.colorButtonNav()));
        items.add(addItem(context, R.string.setting_interface_color_buttonnava_title, AppConfig2.colorButtonNavActive()));
        items.add(addItem(context, R.string.setting_interface_color_buttonact_title, AppConfig2.colorButtonAction()));
        items.add(addItem(context, R.string.setting_interface_color_buttonacta_title, AppConfig2.colorButtonActionActive()));
        items.add(addItem(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_toast_warning_title, AppConfig2.colorToastWarning()));
        items.add(addItem(context, R.string.setting_interface_color_toast_notif_title, AppConfig2.colorToastNotification()));
        items.add(addItem(context, R.string.setting_interface_color_toast_error_title, AppConfig2.colorToastError()));
        items.add(addItem(context, R.string.setting_interface_color_toast_debug_title, AppConfig2.colorToastDebug()));
        items.add(addItem(context, R.string.setting_interface_color_toast_wait_title, AppConfig2.colorToastWait()));
        items.add(addItem(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_nicon_warning_title, AppConfig2.colorIconWarning()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_notif_title, AppConfig2.colorIconNotification()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_error_title, AppConfig2.colorIconError()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_debug_title, AppConfig2.colorIconDebug()));
        items.add(addItem(context, R.string.setting_interface_color_nicon_wait_title, AppConfig2.colorIconWait()));
        items.add(addItem(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_dialog_warning_title, AppConfig2.colorDialogWarning()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_notif_title, AppConfig2.colorDialogNotification()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_error_title, AppConfig2.colorDialogError()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_debug_title, AppConfig2.colorDialogDebug()));
        items.add(addItem(context, R.string.setting_interface_color_dialog_wait_title, AppConfig2.colorDialogWait()));
        items.add(addItem(context.getString(R.string.setting_interface_color_status_colors_title), 1));
        items.add(addItem(context, R.string.setting_interface_color_status_warning_title, AppConfig2.colorStatusWarning()));
        items.add(addItem(context, R.string.setting_interface_color_status_notif_title, AppConfig2.colorStatusNotification()));
        items.add(addItem(context, R.string.setting_interface_color_status_error_title, AppConfig2.colorStatusError()));
        items.add(addItem(context, R.string.setting_interface_color_status_debug_title, AppConfig2.colorStatusDebug()));
        items.add(addItem(context, R.string.setting_interface_color_status_wait_title, AppConfig2.colorStatusWait()));
        items.add(addItem(context, R.string.setting_interface_color_status_enterchannel_title, AppConfig2.colorStatusEnterChannel()));

        items.add(addItem(context, R.string.setting_player_title, 4));

        items.add(addItem(context, R.string.setting_navigation_title, 4));

        // Second row group: sources headings and module folders.
        items.add(addHeader(context, R.string.setting_title_row2, AppConfig2.settingsRow2()));

        items.add(addItem(context, R.string.setting_sources_title, 4));
        items.add(addFolder(context, R.string.setting_sources_tvchannel_title, AppConfig2.tvChannelSources()));
            // sbn marks each sources module, while sbe, declared below, marks each chapter; both
            // are method-scoped and reused until the end.
            sbn = AppConfig.isChannelsEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_channels, AppConfig2.isChannelsModuleEnabled(), sbn));
                // A chapter needs both its module and chapter switches on to lose the mark.
                String sbe = AppConfig.isChannelsEnabled()&&AppConfig.isChannelsBuildEnabled()?"":UiDefaults.disabledMark;
                // Level 2 with the level overload gives a '## label ##' chapter heading followed
                // by its visibility row.
                items.add(addItem(context, R.string.module_channels_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsBuildVisibleInfo(), sbe));
                sbe = AppConfig.isChannelsEnabled()&&AppConfig.isChannelsCloudEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_channels_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsCloudVisibleInfo(), sbe));
                sbe = AppConfig.isChannelsEnabled()&&AppConfig.isChannelsUserEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_channels_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.channelsUserVisibleInfo(), sbe));
                sbn = AppConfig.isEpgEnabled()?"":UiDefaults.disabledMark;
                items.add(addParam(context, R.string.module_epg, AppConfig2.isEpgModuleEnabled(), sbn));
                // The EPG chapters here are tested with hasBuildEpg, hasCloudEpg and hasUserEpg
                // rather than the isEpg...Enabled calls used on other pages.
                sbe = AppConfig.isEpgEnabled()&&AppConfig.hasBuildEpg()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_epg_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgBuildVisibleInfo(), sbe));
                sbe = AppConfig.isEpgEnabled()&&AppConfig.hasCloudEpg()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_epg_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgCloudVisibleInfo(), sbe));
                sbe = AppConfig.isEpgEnabled()&&AppConfig.hasUserEpg()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_epg_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.epgUserVisibleInfo(), sbe));
                sbn = AppConfig.isPiconsEnabled()?"":UiDefaults.disabledMark;
                items.add(addParam(context, R.string.module_picons, AppConfig2.isPiconsModuleEnabled(), sbn));
                sbe = AppConfig.isPiconsEnabled()&&AppConfig.isPiconsBuildEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_picons_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsBuildVisibleInfo(), sbe));
                sbe = AppConfig.isPiconsEnabled()&&AppConfig.isPiconsCloudEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_picons_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsCloudVisibleInfo(), sbe));
                sbe = AppConfig.isPiconsEnabled()&&AppConfig.isPiconsUserEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_picons_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.piconsUserVisibleInfo(), sbe));
                sbn = AppConfig.isBaseChannelsEnabled()?"":UiDefaults.disabledMark;
                items.add(addParam(context, R.string.module_basechannels, AppConfig2.isBaseChannelsModuleEnabled(), sbn));
                sbe = AppConfig.isBaseChannelsEnabled()&&AppConfig.isBaseChannelsBuildEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_basechannels_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsBuildVisibleInfo(), sbe));
                sbe = AppConfig.isBaseChannelsEnabled()&&AppConfig.isBaseChannelsCloudEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_basechannels_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.baseChannelsCloudVisibleInfo(), sbe));
                sbe = AppConfig.isBaseChannelsEnabled()&&AppConfig.isBaseChannelsUserEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_basechannels_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.userBaseChannelsInfo(), sbe));
                sbn = AppConfig.isCatchupEnabled()?"":UiDefaults.disabledMark;
                items.add(addParam(context, R.string.module_catchup, AppConfig2.isCatchupModuleEnabled(), sbn));
                sbe = AppConfig.isCatchupEnabled()&&AppConfig.isCatchupBuildEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_catchup_build, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupBuildVisibleInfo(), sbe));
                sbe = AppConfig.isCatchupEnabled()&&AppConfig.isCatchupCloudEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_catchup_cloud, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupCloudVisibleInfo(), sbe));
                sbe = AppConfig.isCatchupEnabled()&&AppConfig.isCatchupUserEnabled()?"":UiDefaults.disabledMark;
                items.add(addItem(context, R.string.module_catchup_user, 2, sbe));
                items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.catchupUserVisibleInfo(), sbe));
        sbn = AppConfig.isMoviesEnabled()?"":UiDefaults.disabledMark;
        // Movies, apps and pages open level-2 folders tinted by their module mark, with chapter
        // headings under them.
        items.add(addFolder(context, R.string.module_movies, AppConfig2.isMoviesModuleEnabled(), sbn));
            sbe = AppConfig.isMoviesEnabled()&&AppConfig.isMoviesCloudEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_movies_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesCloudVisibleInfo(), sbe));
            sbe = AppConfig.isMoviesEnabled()&&AppConfig.isMoviesUserEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_movies_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.moviesUserVisibleInfo(), sbe));
        sbn = AppConfig.isAppsEnabled()?"":UiDefaults.disabledMark;
        items.add(addFolder(context, R.string.module_app, AppConfig2.appsModule(), sbn));
            sbe = AppConfig.isAppsEnabled()&&AppConfig.isAppsCloudEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_app_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsCloudVisibleInfo(), sbe));
            sbe = AppConfig.isAppsEnabled()&&AppConfig.isAppsUserEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_app_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.appsUserVisibleInfo(), sbe));
        sbn = AppConfig.isPagesEnabled()?"":UiDefaults.disabledMark;
        items.add(addFolder(context, R.string.module_pages, AppConfig2.isPagesModuleEnabled(), sbn));
            sbe = AppConfig.isPagesEnabled()&&AppConfig.isPagesCloudEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_pages_cloud, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesCloudVisibleInfo(), sbe));
            sbe = AppConfig.isPagesEnabled()&&AppConfig.isPagesUserEnabled()?"":UiDefaults.disabledMark;
            items.add(addItem(context, R.string.module_pages_user, 2, sbe));
            items.add(addItem(context, R.string.build_param_showvisibleinfo, AppConfig2.pagesUserVisibleInfo(), sbe));
        // Ad, operator and service folders are untinted; each module row under them takes its own
        // sbn.
        items.add(addFolder(context, R.string.setting_sources_ad_title, AppConfig2.adSources()));
            sbn = AppConfig.isBannersEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_banners, AppConfig2.isBannersModuleEnabled(), sbn));
            sbn = AppConfig.isLabelsEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_labels, AppConfig2.isLabelsModuleEnabled(), sbn));
        items.add(addFolder(context, R.string.setting_sources_operator_title, AppConfig2.operatorSources()));
            sbn = AppConfig.isBrandingEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_branding, AppConfig2.isBrandingModuleEnabled(), sbn));
            sbn = AppConfig.isContactsEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_contacts, AppConfig2.isContactsModuleEnabled(), sbn));
            sbn = AppConfig.isAccountEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_account, AppConfig2.isAccountModuleEnabled(), sbn));
            sbn = AppConfig.isEventsEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_events, AppConfig2.isEventsModuleEnabled(), sbn));
        items.add(addFolder(context, R.string.setting_sources_service_title, AppConfig2.serviceSources()));
            sbn = AppConfig.isLimitsEnabled()?"":UiDefaults.disabledMark;
            items.add(addParam(context, R.string.module_limits, AppConfig2.isLimitsModuleEnabled(), sbn));

        // The system screen begins; the profile section lists its two profile headings at level 2.
        items.add((addItem(context.getString(R.string.build_param_screen_system), 7)));
        items.add(addHeader(context, R.string.service, AppConfig2.serviceGroup()));
        items.add(addSection(context, R.string.setting_profile_title, AppConfig2.profileSettings()));
            items.add(addItem(context, R.string.setting_profile_master_title, 2));
            items.add(addItem(context, R.string.setting_profile_master_enablepin_title, AppConfig2.masterEnablePin()));
            items.add(addItem(context, R.string.setting_profile_root_title, 2));
        sbn = AppConfig.isContactsEnabled()?"":UiDefaults.disabledMark;
        // Contact and account sections are tinted by their modules' switches.
        items.add(addSection(context, R.string.contact, AppConfig.isContactEnabled(), sbn));
        sbn = AppConfig.isAccountEnabled()?"":UiDefaults.disabledMark;
        items.add(addSection(context, R.string.account, AppConfig2.account(), sbn));
            items.add(addItem(context, R.string.setting_debug_emaillogcat_email_title, AppConfig2.emailLogcat(), sbn));
            items.add(addItem(context, R.string.setting_debug_emaillogcat_telega_title, AppConfig2.telegramLogcat(), sbn));
        items.add(addHeader(context, R.string.android, AppConfig2.androidGroup()));
        items.add(addSection(context, R.string.setting_system_settings_tv, AppConfig2.systemSettingsTv()));
        items.add(addSection(context, R.string.setting_system_settings, AppConfig2.systemSettings()));
        items.add(addSection(context, R.string.setting_system_home, AppConfig2.systemHome()));
        items.add(addSection(context, R.string.setting_system_reloading, AppConfig2.systemReloading()));
        items.add(addSection(context, R.string.setting_system_power, AppConfig2.systemPower()));
        // The power rows reuse sbn from the account check, the last assignment before them.
        items.add(addItem(context, R.string.setting_system_power_stop_stream_title, AppConfig2.powerStopStream(), sbn));
        items.add(addItem(context, R.string.setting_system_power_reload_app_title, AppConfig2.powerReloadApp(), sbn));
        items.add(addItem(context, R.string.setting_system_power_exit_app_title, AppConfig2.powerExitApp(), sbn));
        items.add(addItem(context, R.string.setting_system_power_reload_tv_title, AppConfig2.powerReloadTv(), sbn));
        items.add(addItem(context, R.string.setting_system_power_exit_tv_title, AppConfig2.powerExitTv(), sbn));
        items.add(addSection(context, R.string.setting_system_exit, AppConfig2.systemExit()));
        // The information sections list their rows untinted at level 1.
        items.add(addHeader(context, R.string.information, AppConfig2.informationGroup()));
        items.add(addSection(context, R.string.setting_device_title, AppConfig.isDeviceInfoEnabled()));
            items.add(addItem(context, R.string.setting_info_devicememory_title, AppConfig2.deviceMemory()));
            items.add(addItem(context, R.string.setting_info_enabledac3_title, AppConfig2.ac3Enabled()));
            items.add(addItem(context, R.string.setting_info_enabled_hdmi_title, AppConfig2.hdmiEnabled()));
            items.add(addItem(context, R.string.setting_info_enabled_display_title, AppConfig2.displayEnabled()));
            items.add(addItem(context, R.string.setting_info_deviceinfo_title, AppConfig2.deviceDetails()));
            items.add(addItem(context, R.string.setting_info_buildfull_title, AppConfig2.buildFull()));
            items.add(addItem(context, R.string.setting_info_systemfeatures_title, AppConfig.isSystemFeaturesEnabled()));
        items.add(addSection(context, R.string.reference, AppConfig2.referenceInfo()));
            items.add(addItem(context, R.string.setting_info_authid_title, AppConfig.isAuthIdEnabled()));
            items.add(addItem(context, R.string.setting_info_androidid_title, AppConfig.isAndroidIdEnabled()));
            items.add(addItem(context, R.string.setting_info_serial_title, AppConfig2.serialNumber()));
            items.add(addItem(context, R.string.setting_info_ip_title, AppConfig2.ipAddress()));
            items.add(addItem(context, R.string.setting_info_ipexternal_title, AppConfig.isExternalIpEnabled()));
            items.add(addItem(context, R.string.setting_info_networkadapter_title, AppConfig.isNetworkAdapterEnabled()));
            items.add(addItem(context, R.string.setting_info_networkstatus_title, AppConfig.isNetworkStatusEnabled()));
            items.add(addItem(context, R.string.checkconnection_con_title, AppConfig2.connectionInfo()));
            items.add(addItem(context, R.string.setting_info_ntptime_title, AppConfig2.infoNtpTime()));
            items.add(addItem(context, R.string.setting_info_systemtime_title, AppConfig.isSystemTimeEnabled()));
        items.add(addSection(context, R.string.setting_apk_title, AppConfig2.apkInfo()));
            items.add(addItem(context, R.string.checkconnection_title, AppConfig.isConnectionCheckEnabled()));
            items.add(addItem(context, R.string.system_apk_license_title, AppConfig2.licenseInfo()));
            items.add(addItem(context, R.string.setting_info_headers_title, AppConfig2.headersInfo()));
            items.add(addItem(context, R.string.setting_info_buildinfo_title, AppConfig.isBuildInfoEnabled()));
            items.add(addItem(context, R.string.refreshing_app_title, AppConfig2.appRefreshing()));
            items.add(addItem(context, R.string.system_apk_installer_title, AppConfig2.installerInfo()));
            items.add(addItem(context, R.string.setting_info_version_title, AppConfig2.versionInfo()));
            items.add(addItem(context, R.string.system_apk_developer_title, AppConfig2.developerInfo()));
            items.add(addItem(context, R.string.setting_branding_title, AppConfig2.brandingInfo()));
        items.add(addSection(context, R.string.setting_debug_title, AppConfig2.debugSettings()));

        // The player screen lists only the stream-info heading and one state row.
        items.add((addItem(context.getString(R.string.build_param_screen_player), 7)));
        items.add(addItem(context, R.string.build_param_playercontrol_streaminfo, 4));
        items.add(addItem(context, R.string.virtualmetadata_url_title, AppConfig2.virtualMetadataUrl()));

        // The unsorted screen title closes the page with no rows under it.
        items.add((addItem(context.getString(R.string.build_param_new_unsorted), 7)));

        return items;
    }

    /**
     * Inner, not static, so a Row2 can only be created through an instance of this fragment. Both
     * fields are public and mutable; nothing in this class changes them after construction.
     */

    // Each section's note is empty while its module is enabled, else the disabled note.
    public ArrayList<Row2> buildMainRows() {
        // Page for id 10137 through getConnectionSettings. Each module gets an uppercase level-4
        // heading, a helper URL row and per-chapter level-5 headings with their sort and save
        // switches; each note is computed just before its rows.
        Context context = getActivity();
        ArrayList<Row2> allRows = new ArrayList<>();

        boolean channelsAccess = AppConfig.isChannelsEnabled();
        String channelsNote = channelsAccess ? "" : UiDefaults.disabledMark;
        // levelRowUpper frames and uppercases the module name at level 4 and tints it with the
        // note.
        allRows.add(levelRowUpper(context.getString(R.string.module_channels), 4, channelsNote));
        // helperUrl turns an empty URL into the not-defined text, which namedRow then shows
        // yellow.
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getChannelsHelperUrl()), channelsNote));
        // listRow goes to sourceRowWithHint, so an empty exclusion join shows the no text in red.
        allRows.add(listRow(context, R.string.build_param_exclude_channel, TextUtil.joinWithSeparator(", ", AppConfig.getExcludedChannels()), channelsNote));
        boolean channelsBuildAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsBuildEnabled();
        String channelsBuildNote = channelsBuildAccess ? "" : UiDefaults.disabledMark;
        // plainLevelRow keeps the chapter label's case, framed by five '#'.
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_build), 5, channelsBuildNote));
        // checkRowWithNote renders '# label: ' with the show-on text in green or the show-off text
        // in red, tinted by the chapter note.
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsBuildSortAllowed(), channelsBuildNote));
        boolean channelsCloudAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsCloudEnabled();
        String channelsCloudNote = channelsCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_cloud), 5, channelsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsCloudSortAllowed(), channelsCloudNote));
        boolean channelsUserAccess = AppConfig.isChannelsEnabled() && AppConfig.isChannelsUserEnabled();
        String channelsUserNote = channelsUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_channels_user), 5, channelsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isChannelsUserSortAllowed(), channelsUserNote));
        // User chapters add a save switch after the sort switch.
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isChannelsUserSaveAllowed(), channelsUserNote));
        boolean epgAccess = AppConfig.isEpgEnabled();
        String epgNote = epgAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_epg), 4, epgNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getEpgHelperUrl()), epgNote));
        boolean epgBuildAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgBuildEnabled();
        String epgBuildNote = epgBuildAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_build), 5, epgBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgBuildSortAllowed(), epgBuildNote));
        // EPG has separate channel chapters for build, cloud and user in addition to the plain
        // ones.
        boolean epgChannelsBuildAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsBuildEnabled();
        String epgChannelsBuildNote = epgChannelsBuildAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_build), 5, epgChannelsBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsBuildSortAllowed(), epgChannelsBuildNote));
        boolean epgCloudAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgCloudEnabled();
        String epgCloudNote = epgCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_cloud), 5, epgCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgCloudSortAllowed(), epgCloudNote));
        boolean epgChannelsCloudAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsCloudEnabled();
        String epgChannelsCloudNote = epgChannelsCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_cloud), 5, epgChannelsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsCloudSortAllowed(), epgChannelsCloudNote));
        boolean epgUserAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgUserEnabled();
        String epgUserNote = epgUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_user), 5, epgUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgUserSortAllowed(), epgUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isEpgUserSaveAllowed(), epgUserNote));
        boolean epgChannelsUserAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgChannelsUserEnabled();
        String epgChannelsUserNote = epgChannelsUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_channels_user), 5, epgChannelsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgChannelsUserSortAllowed(), epgChannelsUserNote));
        boolean epgDvbAccess = AppConfig.isEpgEnabled() && AppConfig.isEpgDvbEnabled();
        String epgDvbNote = epgDvbAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_epg_dvb), 5, epgDvbNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isEpgDvbSortAllowed(), epgDvbNote));
        boolean picsAccess = AppConfig.isPiconsEnabled();
        String picsNote = picsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_picons), 4, picsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getPiconsHelperUrl()), picsNote));
        boolean picsBuildAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsBuildEnabled();
        String picsBuildNote = picsBuildAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_build), 5, picsBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsBuildSortAllowed(), picsBuildNote));
        boolean picsCloudAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsCloudEnabled();
        String picsCloudNote = picsCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_cloud), 5, picsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsCloudSortAllowed(), picsCloudNote));
        boolean picsUserAccess = AppConfig.isPiconsEnabled() && AppConfig.isPiconsUserEnabled();
        String picsUserNote = picsUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_picons_user), 5, picsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPiconsUserSortAllowed(), picsUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isPiconsUserSaveAllowed(), picsUserNote));
        boolean baseAccess = AppConfig.isBaseChannelsEnabled();
        String baseNote = baseAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_basechannels), 4, baseNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBaseChannelsHelperUrl()), baseNote));
        boolean baseBuildAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsBuildEnabled();
        String baseBuildNote = baseBuildAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_build), 5, baseBuildNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsBuildSortAllowed(), baseBuildNote));
        boolean baseCloudAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsCloudEnabled();
        String baseCloudNote = baseCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_cloud), 5, baseCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsCloudSortAllowed(), baseCloudNote));
        boolean baseUserAccess = AppConfig.isBaseChannelsEnabled() && AppConfig.isBaseChannelsUserEnabled();
        String baseUserNote = baseUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_basechannels_user), 5, baseUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isBaseChannelsUserSortAllowed(), baseUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isBaseChannelsUserSaveAllowed(), baseUserNote));
        boolean catchupAccess = AppConfig.isCatchupEnabled();
        String catchupNote = catchupAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_catchup), 4, catchupNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getCatchupHelperUrl()), catchupNote));
        // The catchup exclusion list follows the same join-and-show rule as the channels exclusion
        // list.
        allRows.add(listRow(context, R.string.build_param_exclude_catchup, TextUtil.joinWithSeparator(", ", AppConfig.getExcludedCatchupChannels()), catchupNote));
        boolean catchupBuildAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupBuildEnabled();
        String catchupBuildNote = catchupBuildAccess ? "" : UiDefaults.disabledMark;
        // Catchup chapters list only a select switch, without chapter headings.
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channelbuild_allowselect, AppConfig.isCatchupBuildSelectAllowed(), catchupBuildNote));
        boolean catchupCloudAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupCloudEnabled();
        String catchupCloudNote = catchupCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channelcloud_allowselect, AppConfig.isCatchupCloudSelectAllowed(), catchupCloudNote));
        boolean catchupUserAccess = AppConfig.isCatchupEnabled() && AppConfig.isCatchupUserEnabled();
        String catchupUserNote = catchupUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(checkRowWithNote(context, R.string.build_param_catchup_channeluser_allowselect, AppConfig.isCatchupUserSelectAllowed(), catchupUserNote));
        boolean moviesAccess = AppConfig.isMoviesEnabled();
        String moviesNote = moviesAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_movies), 4, moviesNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getMoviesHelperUrl()), moviesNote));
        boolean moviesCloudAccess = AppConfig.isMoviesEnabled() && AppConfig.isMoviesCloudEnabled();
        String moviesCloudNote = moviesCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_movies_cloud), 5, moviesCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isMoviesCloudSortAllowed(), moviesCloudNote));
        // A refresh interval converted with String.valueOf is never empty, so it shows green.
        allRows.add(listRow(context, R.string.option_movies_refresh, String.valueOf(AppConfig.getMoviesRefreshInterval()), moviesCloudNote));
        boolean moviesUserAccess = AppConfig.isMoviesEnabled() && AppConfig.isMoviesUserEnabled();
        String moviesUserNote = moviesUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_movies_user), 5, moviesUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isMoviesUserSortAllowed(), moviesUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isMoviesUserSaveAllowed(), moviesUserNote));
        boolean appsAccess = AppConfig.isAppsEnabled();
        String appsNote = appsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_app), 4, appsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getAppsHelperUrl()), appsNote));
        boolean appsCloudAccess = AppConfig.isAppsEnabled() && AppConfig.isAppsCloudEnabled();
        String appsCloudNote = appsCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_app_cloud), 5, appsCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isAppsCloudSortAllowed(), appsCloudNote));
        allRows.add(listRow(context, R.string.option_app_refresh, String.valueOf(AppConfig.getCacheDurationSeconds()), appsCloudNote));
        boolean appsUserAccess = AppConfig.isAppsEnabled() && AppConfig.isAppsUserEnabled();
        String appsUserNote = appsUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_app_user), 5, appsUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isAppsUserSortAllowed(), appsUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isAppsUserSaveAllowed(), appsUserNote));
        boolean pagesAccess = AppConfig.isPagesEnabled();
        String pagesNote = pagesAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_pages), 4, pagesNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getPagesHelperUrl()), pagesNote));
        boolean pagesCloudAccess = AppConfig.isPagesEnabled() && AppConfig.isPagesCloudEnabled();
        String pagesCloudNote = pagesCloudAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_pages_cloud), 5, pagesCloudNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPagesCloudSortAllowed(), pagesCloudNote));
        allRows.add(listRow(context, R.string.option_pages_refresh, String.valueOf(AppConfig.getPagesRefreshInterval()), pagesCloudNote));
        boolean pagesUserAccess = AppConfig.isPagesEnabled() && AppConfig.isPagesUserEnabled();
        String pagesUserNote = pagesUserAccess ? "" : UiDefaults.disabledMark;
        allRows.add(plainLevelRow(context.getString(R.string.module_pages_user), 5, pagesUserNote));
        allRows.add(checkRowWithNote(context, R.string.build_param_allow_sort, AppConfig.isPagesUserSortAllowed(), pagesUserNote));
        allRows.add(checkRowWithNote(context, R.string.allowsave_souce, AppConfig.isPagesUserSaveAllowed(), pagesUserNote));
        boolean bannersAccess = AppConfig.isBannersEnabled();
        String bannersNote = bannersAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_banners), 4, bannersNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBannersHelperUrl()), bannersNote));
        boolean labelsAccess = AppConfig.isLabelsEnabled();
        String labelsNote = labelsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_labels), 4, labelsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getLabelsHelperUrl()), labelsNote));
        boolean brandingAccess = AppConfig.isBrandingEnabled();
        String brandingNote = brandingAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_branding), 4, brandingNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getBrandingHelperUrl()), brandingNote));
        boolean contactsAccess = AppConfig.isContactsEnabled();
        String contactsNote = contactsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_contacts), 4, contactsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getContactsHelperUrl()), contactsNote));
        // The account note also requires isAccountConfigured, not just the module switch.
        boolean accountAccess = AppConfig.isAccountEnabled() && AppConfig.isAccountConfigured();
        String accountNote = accountAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_account), 4, accountNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getAccountHelperUrl()), accountNote));
        // Contact email and phone go through listRow, so an empty value shows the no text in red.
        allRows.add(listRow(context, R.string.contact_byemail_title, AppConfig.getContactEmail(), accountNote));
        allRows.add(listRow(context, R.string.contact_byphone_title, AppConfig.getContactPhone(), accountNote));
        // Events likewise require isEventsConfigured together with the module switch.
        boolean eventsAccess = AppConfig.isEventsEnabled() && AppConfig.isEventsConfigured();
        String eventsNote = eventsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_events), 4, eventsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getEventsHelperUrl()), eventsNote));
        allRows.add(listRow(context, R.string.option_events_refresh, String.valueOf(AppConfig.getSyncDurationSeconds()), eventsNote));
        boolean limitsAccess = AppConfig.isLimitsEnabled();
        String limitsNote = limitsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_limits), 4, limitsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_helper_url), helperUrl(AppConfig.getLimitsHelperUrl()), limitsNote));
        boolean autoupdateAccess = AppConfig.isAutoUpdateEnabled();
        String autoupdateNote = autoupdateAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.module_autoupdate), 4, autoupdateNote));
        boolean autoupdateCloudAccess = AppConfig.isAutoUpdateEnabled() && AppConfig.isAutoUpdateCloudEnabled();
        String autoupdateCloudNote = autoupdateCloudAccess ? "" : UiDefaults.disabledMark;
        // The update chapters use levelRowUpper at level 5, so unlike other chapter headings here
        // they are uppercased.
        allRows.add(levelRowUpper(context.getString(R.string.submodule_autoupdate_cloud), 5, autoupdateCloudNote));
        allRows.add(listRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig.getAutoUpdateCloudRefreshInterval()), autoupdateCloudNote));
        boolean autoupdateMsAccess = AppConfig.isAutoUpdateEnabled() && AppConfig.isAppcenterUpdateEnabled();
        String autoupdateMsNote = autoupdateMsAccess ? "" : UiDefaults.disabledMark;
        allRows.add(levelRowUpper(context.getString(R.string.option_autoupdate_msappcenter), 5, autoupdateMsNote));
        // The same id label is reused for five rows, told apart by a fixed suffix appended to the
        // localized string.
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEBUG", helperUrl(AppConfig.getAppCenterDebugId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEV", helperUrl(AppConfig.getAppCenterDevId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " STABLE", helperUrl(AppConfig.getAppCenterStableId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DAILY", helperUrl(AppConfig.getAppCenterDailyId()), autoupdateMsNote));
        allRows.add(helperRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " EARLY", helperUrl(AppConfig.getAppCenterEarlyId()), autoupdateMsNote));
        // The last row shows the refresh interval as text under the same note as the ids.
        allRows.add(listRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig.getAppCenterRefreshInterval()), autoupdateMsNote));

        return allRows;
    }

    /**
     * Page for id 10140 through getSentrySettings. Each row goes through decoderRow and tableEntry
     * with no tint: '# LABEL: ' with the activate or deactivate text.
     */
    public ArrayList<Row2> buildDecoderRows() {
        FragmentActivity context = getActivity();
        ArrayList<Row2> allRows = new ArrayList<>();
        allRows.add(decoderRow(context, R.string.module_decoders_standart, AppConfig.isStandardDecodersEnabled()));
        allRows.add(decoderRow(context, R.string.module_decoders_engine, AppConfig.isEngineDecodersEnabled()));
        allRows.add(decoderRow(context, R.string.module_epg_extended, AppConfig.isEpgExtendedEnabled()));
        allRows.add(decoderRow(context, R.string.module_epg_fakedata, AppConfig.isEpgFakeDataEnabled()));
        allRows.add(decoderRow(context, R.string.module_subtitles, AppConfig.isSubtitlesEnabled()));
        allRows.add(decoderRow(context, R.string.module_sendbyemail, AppConfig.isSendByEmailEnabled()));
        allRows.add(decoderRow(context, R.string.module_crashbyemail, AppConfig.isCrashByEmailEnabled()));
        allRows.add(decoderRow(context, R.string.module_crashbysentry, AppConfig.isCrashBySentryEnabled()));
        allRows.add(decoderRow(context, R.string.module_whitelabel, AppConfig.isWhiteLabelEnabled()));
        allRows.add(decoderRow(context, R.string.module_webbrowser, AppConfig.isWebBrowserEnabled()));
        allRows.add(decoderRow(context, R.string.module_webbrowserdownload, AppConfig.isWebBrowserDownloadEnabled()));
        allRows.add(decoderRow(context, R.string.module_ads, AppConfig.isAdsEnabled()));
        allRows.add(decoderRow(context, R.string.module_actiovationkeys, AppConfig.isActivationKeysEnabled()));
        allRows.add(decoderRow(context, R.string.module_connectionchecker_build, AppConfig.isBuildConnectionCheckerEnabled()));
        allRows.add(decoderRow(context, R.string.module_connectionchecker_user, AppConfig.isUserConnectionCheckerEnabled()));
        // The row order is the on-screen order.
        return allRows;
    }

    /**
     * Delegates with an empty note, so the heading is never tinted.
     */
    public final Row2 levelRowBool(String text, int level, boolean uppercase) {
        return levelRowCore(text, level, uppercase, "");
    }

    /**
     * Uppercase and untinted; used for headings that ignore module switches.
     */
    public final Row2 levelRow(String text, int level) {
        return levelRowBool(text, level, true);
    }

    /**
     * Uppercase with a note tint, used for module headings.
     */
    public final Row2 levelRowUpper(String text, int level, String note) {
        return levelRowCore(text, level, true, note);
    }

    /**
     * Keeps the label's case with a note tint, used for chapter headings.
     */
    public final Row2 plainLevelRow(String text, int level, String note) {
        return levelRowCore(text, level, false, note);
    }

    /**
     * A heading at the given level, as buildScreenSettingsList lists them; statusRow adds the
     * module's status mark.
     */
    public final Row2 titleRow(String text, int level) {
        // Same output as headerRow(String, int) and levelRow.
        return addItem(text, level);
    }

    public final Row2 statusRow(String text, int level, String status) {
        // Keeps the label's case, unlike titleRow(String, int).
        return plainLevelRow(text, level, status);
    }

    public final Row2 levelRowById(Context context, int textId, int level) {
        // Looks the label up from a resource id; the heading is uppercased and untinted.
        return levelRowByNote(context, textId, level, "");
    }

    public final Row2 levelRowByNote(Context context, int textId, int level, String note) {
        // Same as levelRowCore with uppercasing, taking the label from a resource id.
        return levelRowCore(context.getString(textId), level, true, note);
    }

    // Text framed by as many '#' as the level, e.g. "## TEXT ##".
    public final Row2 levelRowCore(String text, int level, boolean uppercase, String note) {
        // The level gives the count of '#' on each side: text 'Ads', level 4, uppercase, no note
        // gives '#### ADS ####'.
        String mark = TextUtil.repeat("#", level);
        String result = mark + " " + text + " " + mark;

        // Uppercasing runs before the note is applied, so the font tag and color name added by
        // appendNote keep their case.
        if (uppercase) {
            result = result.toUpperCase();
        }

        // With a note, the whole heading is wrapped in a font tag using the note as its color.
        return new Row2(RowType.text, !note.isEmpty() ? appendNote(result, note) : result);
    }

    // The uppercase flag is not passed on; the label keeps its case.
    public final Row2 headerRowById(Context context, int textId, int level, boolean on, boolean uppercase, String note) {
        return headerRow(context, context.getString(textId), level, on, false, note);
    }

    public final Row2 titleRow(Context context, int textId, boolean on) {
        // Level 2 through headerRowById; the label keeps its case.
        return headerRowById(context, textId, 2, on, true, "");
    }

    public final Row2 titleRowWithNote(Context context, int textId, boolean on, String note) {
        // Level 2 with a note tint.
        return headerRowById(context, textId, 2, on, true, note);
    }

    public final Row2 plainRow(Context context, int textId, boolean on) {
        // Level 1, the same output as checkRow for the same label and state.
        return headerRowById(context, textId, 1, on, false, "");
    }

    public final Row2 plainRowWithNote(Context context, int textId, boolean on, String note) {
        // Level 1 with a note tint.
        return headerRowById(context, textId, 1, on, false, note);
    }

    public final Row2 plainTextRow(Context context, String text, boolean on) {
        // Level 1 from literal text instead of a resource id.
        return headerRow(context, text, 1, on, false, "");
    }

    public final Row2 sectionRow(Context context, int textId, boolean on, String note) {
        // Level 3, used by addGroup and addHeader.
        return headerRowById(context, textId, 3, on, true, note);
    }

    public final Row2 subsectionRow(Context context, int textId, boolean on, String note) {
        // Level 4 with a note tint.
        return headerRowById(context, textId, 4, on, true, note);
    }

    public final Row2 minorSectionRow(Context context, int textId, boolean on, String note) {
        // Level 6 with a note tint.
        return headerRowById(context, textId, 6, on, true, note);
    }

    public final Row2 headingRow(Context context, int textId, boolean on, String note) {
        // Uses a fixed three-'#' prefix and uppercases the label; the note tints the prefix
        // including its trailing ': '.
        String prefix = "### " + context.getString(textId).toUpperCase() + ": ";
        if (!note.isEmpty()) {
            prefix = appendNote(prefix, note);
        }
        // Uses activate and deactivate, so module rows read differently from headerRow's show-on
        // and show-off rows.
        prefix += on ? markGreen(context.getString(R.string.activate)) : markRed(context.getString(R.string.deactivate));
        return new Row2(RowType.text, prefix);
    }

    public final Row2 checkRowByText(Context context, String text, boolean on) {
        // Untinted level-1 row from literal text.
        return checkTextRowWithNote(context, text, on, "");
    }

    public final Row2 checkRow(Context context, int textId, boolean on) {
        // Level 1 through titleTextRow; no note.
        return titleTextRow(context, context.getString(textId), on);
    }

    public final Row2 checkRowWithNote(Context context, int textId, boolean on, String note) {
        // Level 1 with a note tint, from a resource id.
        return checkTextRowWithNote(context, context.getString(textId), on, note);
    }

    public final String markRed(String text) {
        // Wraps in a red font tag; used for missing, off and forbidden states.
        return wrapInColor(text, "red");
    }

    public final String wrapInColor(String text, String color){
        // Inserts both arguments as they are: ('x', 'red') gives "<font color='red'>x</font>".
        // Markup already in the text stays markup, which is what lets helpers nest colored spans.
        return "<font color='"+color+"'>"+text+"</font>";
    }

    public final String wrapBold(String text) {
        // Html.fromHtml renders the <b> tag as a bold span.
        return "<b>" + text + "</b>";
    }

    public final Row2 noteRow(String text, String note) {
        // No empty check: the value is colored green whatever it holds, including an empty string.
        String result = "# " + text + ": ";
        return new Row2(RowType.text, result + markGreen(note));
    }

    public final Row2 statusRow(Context context, int textId, boolean on, String note) {
        // Uses show-on and forbidden wording, unlike headerRow's show-off.
        String result = "# " + context.getString(textId) + ": ";

        // The note tints the label and its ': ' before the state text is appended.
        if (!note.isEmpty()) {
            result = appendNote(result, note);
        }

        if (on) {
            return new Row2(RowType.text, result + markGreen(context.getString(R.string.show_on)));
        } else {
            return new Row2(RowType.text, result + markRed(context.getString(R.string.forbidden)));
        }
    }

    public final Row2 headerRow(Context context, String text, int level, boolean on, boolean uppercase, String note) {
        // The core level-1-to-6 state row: label 'Foo', level 1, state on, no note gives "# Foo:
        // <font color='green'>" followed by the show-on text and "</font>".
        String mark = TextUtil.repeat("#", level);
        String result = mark + " " + text + ": ";

        // Uppercasing comes before the note, so the tag itself is not uppercased; headerRowById
        // always passes false here.
        if (uppercase) {
            result = result.toUpperCase();
        }

        // A non-empty note wraps the label part in a font tag of that color.
        if (!note.isEmpty()) {
            result = appendNote(result, note);
        }

        // The state text comes from show_on or show_off resources.
        if (on) {
            return new Row2(RowType.text, result + markGreen(context.getString(R.string.show_on)));
        } else {
            return new Row2(RowType.text, result + markRed(context.getString(R.string.show_off)));
        }
    }

    // Values that are "not defined" or "by build" are shown in yellow, others in green with a colored marker
    public final Row2 sourceRow(Context context, int titleResourceId, String value, String tag) {
        // Used for color rows: the tag is the raw color, shown as a swatch after the value.
        String title = "# ".concat(context.getString(titleResourceId));
        // TextUtils.isEmpty also treats null as empty, so a null value shows the no text in red.
        if (!TextUtils.isEmpty(value)) {
            // The comparison strings come from this.getActivity() rather than the context
            // argument, so the fragment must be attached.
            if (!value.equalsIgnoreCase(this.getActivity().getString(R.string.not_define)) && !value.equalsIgnoreCase(this.getActivity().getString(R.string.by_build))) {
                // The swatch is two full-block characters wrapped in a font tag of the tag color,
                // placed after the green value.
                return new Row2(RowType.text, title + ": " + markGreen(value) + appendHint(" \u2588\u2588", tag));
            }
            // A not-defined or by-build value is yellow and gets no swatch.
            return new Row2(RowType.text, title + ": " + markYellow(value));
        }

        // An empty value shows the no text in red.
        return new Row2(RowType.text, title + ": " + markRed(context.getString(R.string.no)));
    }

    public final Row2 sourceRowNoHint(Context context, int titleResourceId, String value) {
        return sourceRowWithHint(context, titleResourceId, value, "");
    }

    public final Row2 sourceRowWithHint(Context context, int titleResourceId, String value, String tag) {
        // The tag tints the label part before the colon.
        String separatorText = "# ".concat(context.getString(titleResourceId));
        if (!TextUtils.isEmpty(tag)) {
            separatorText = appendHint(separatorText, tag);
        }

        if (!TextUtils.isEmpty(value)) {
            // Matches ignore case, so a value differing only in case from the not-defined or
            // by-build text still shows yellow.
            if (!value.equalsIgnoreCase(this.getActivity().getString(R.string.not_define)) && !value.equalsIgnoreCase(this.getActivity().getString(R.string.by_build))) {
                return new Row2(RowType.text, separatorText + ": " + markGreen(value));
            }
            return new Row2(RowType.text, separatorText + ": " + markYellow(value));
        }

        return new Row2(RowType.text, separatorText + ": " + markRed(context.getString(R.string.no)));
    }

    public final ArrayList<Row2> sourceRowPair(Context context, int titleResourceId, String value) {
        ArrayList<Row2> rowList = new ArrayList<>();
        // Two rows: the label as an oldline so the value follows on the next line, then the value
        // as text.
        String title = "# ".concat(context.getString(titleResourceId));
        rowList.add(new Row2(RowType.oldline, title + ": "));
        rowList.add(new Row2(RowType.text,
                !TextUtils.isEmpty(value) ? markGreen(value) : markYellow(context.getString(R.string.missing_source))));
        return rowList;
    }

    public final Row2 flagRow(Context context, String flagName, boolean enabled) {
        // Uses on and off wording, unlike the other state helpers.
        String title = "# ".concat(flagName);
        if (enabled) {
            return new Row2(RowType.text, title + ": " + markGreen(context.getString(R.string.on)));
        }
        return new Row2(RowType.text, title + ": " + markRed(context.getString(R.string.off)));
    }

    public final ArrayList<Row2> sourceFlagPair(Context context, int titleResourceId, String value, boolean enabled, String tag) {
        ArrayList<Row2> rowList = new ArrayList<>();
        // The label always ends with ': '; a non-empty tag tints it.
        String title = "# ".concat(context.getString(titleResourceId)).concat(": ");
        String titleText = !tag.isEmpty() ? appendHint(title, tag) : title;

        String valueText;
        // Three cases: disabled wraps the value, or the missing-source text when empty, in
        // UiDefaults.hintColor; enabled with a value gives green; enabled and empty gives the
        // missing-source text in yellow.
        if (!enabled) {
            valueText = appendHint(TextUtils.isEmpty(value) ? context.getString(R.string.missing_source) : value, UiDefaults.hintColor);
        } else if (!TextUtils.isEmpty(value)) {
            valueText = markGreen(value);
        } else {
            valueText = markYellow(context.getString(R.string.missing_source));
        }

        // Label and value are returned as an oldline and text pair so the value sits directly
        // below the label.
        rowList.add(new Row2(RowType.oldline, titleText));
        rowList.add(new Row2(RowType.text, valueText));
        return rowList;
    }

    // Wraps the text in the given color
    public final String appendHint(String title, String tag) {
        // Wraps the title in a font tag whose color is the tag.
        return colorize(title, tag);
    }

    public final Row2 namedRow(Context context, String nameHint, String value, String tag) {
        // The tag, when set, tints the label and its ': '.
        String title = "# ".concat(nameHint) + ": ";
        if (!tag.isEmpty()) {
            title = appendHint(title, tag);
        }
        // equalsIgnoreCase needs a non-null value; helperUrl and value supply the not-defined text
        // for empty input.
        if (!value.equalsIgnoreCase(context.getString(R.string.not_define)) && !value.equalsIgnoreCase(context.getString(R.string.by_build))) {
            return new Row2(RowType.text, title + markGreen(value));
        }
        return new Row2(RowType.text, title + markYellow(value));
    }

    public final Row2 namedFlagRow(Context context, String nameFlag, boolean enabled, String tag) {
        // Uses yes and no wording.
        String title = "# ".concat(nameFlag) + ": ";
        if (!tag.isEmpty()) {
            title = appendHint(title, tag);
        }
        if (enabled) {
            return new Row2(RowType.text, title + markGreen(context.getString(R.string.yes)));
        }
        return new Row2(RowType.text, title + markRed(context.getString(R.string.no)));
    }

    public final String markYellow(String value) {
        // Used for values that are present but only as placeholders: not-defined, by-build or
        // missing source.
        return colorize(value, "yellow");
    }

    // Section lists behind the actions, by action id.

    public ArrayList<Row2> getMainSettings() {
        // Id 10134: device rows.
        return buildDeviceRows();
    }

    public ArrayList<Row2> getAboutSettings() {
        // Id 10136: module status rows.
        return buildModuleRows();
    }

    public ArrayList<Row2> getConnectionSettings() {
        // Id 10137: per-module options.
        return buildMainRows();
    }

    public ArrayList<Row2> getCrashSettings() {
        // Id 10138: current settings rows.
        return createSettingsRows();
    }

    public ArrayList<Row2> getEmailSettings() {
        // Id 10139: menu items.
        return getMenuItems();
    }

    public ArrayList<Row2> getSentrySettings() {
        // Id 10140: decoder and feature switches.
        return buildDecoderRows();
    }

    public ArrayList<Row2> getPlayerSettings() {
        // Id 10141: same builder as id 10145.
        return buildSettingsList();
    }

    public ArrayList<Row2> getEngineSettings() {
        // Id 10142: app identity rows.
        return buildAppRows();
    }

    public ArrayList<Row2> getAdsSettings() {
        // Id 10143: source rows.
        return buildSourceRows();
    }

    public ArrayList<Row2> getDefaultSettings() {
        // Id 10146 and any id without a case: every page concatenated.
        return getAllRows();
    }

    public List<GuidedAction> actionsList() {
        // The click switch only knows the ids this list defines.
        return buildInfoActions();
    }

    /**
     * Shows the rendered rows in the description content of the guidance panel.
     */
    public void showInfo(CharSequence text) {
        // descriptionStylist comes from the base class; when it or its text view is not there yet,
        // the text is dropped without error.
        if (descriptionStylist != null && descriptionStylist.descriptionContent != null) {
            descriptionStylist.descriptionContent.setText(text);
        }
    }

    public void showStatus(int resId) {
        // getString needs the fragment attached; the status text is uppercased plain text, not
        // HTML.
        showInfo(getString(resId).toUpperCase());
    }

    /**
     * While loading, the description content is not focusable, so it cannot be scrolled.
     */
    public void setLoading(boolean loading) {
        // Focusability is the only loading state; nothing else is disabled.
        if (descriptionStylist != null && descriptionStylist.descriptionContent != null) {
            descriptionStylist.descriptionContent.setFocusable(!loading);
        }
    }

    public void finishLoading() {
        // Called from the posted UI callback once the report text is set.
        setLoading(false);
    }

    // Row helpers

    public final String toHtml(String text) {
        // Returns the text unchanged, so row text reaches Html.fromHtml as the helpers built it.
        return text;
    }

    public final String colorize(String text, String color) {
        // Same output as wrapInColor.
        return wrapInColor(text, color);
    }

    public final String colorText(String text, String color) {
        // Same output as wrapInColor and colorize.
        return wrapInColor(text, color);
    }

    public final String markGreen(String text) {
        // Green marks a value that is set or a state that is on.
        return wrapInColor(text, "green");
    }

    public final String notDefinedText(String text) {
        // Yellow, the same color sourceRowWithHint gives to the not-defined text itself.
        return markYellow(text);
    }

    // A note or detail is a mark color; the text before it takes that color.
    public final String appendNote(String text, String note) {
        return colorize(text, note);
    }

    public final String appendDetail(String text, String detail) {
        // Same output as appendNote; used by listRows and tableEntry.
        return colorize(text, detail);
    }

    public final String value(String s) {
        // Empty becomes the not-defined text.
        return orNotDefined(s);
    }

    public final String agentValue(String s) {
        // Empty becomes the by-build text.
        return orByBuild(s);
    }

    public final String helperUrl(String s) {
        // Same as value; used for helper URLs in buildMainRows.
        return orNotDefined(s);
    }

    public final Row2 titleTextRow(Context context, String text, boolean on) {
        // Untinted level-1 state row from literal text.
        return checkTextRowWithNote(context, text, on, "");
    }

    public final Row2 checkTextRowWithNote(Context context, String text, boolean on, String note) {
        // All level-1 check rows end up here.
        return headerRow(context, text, 1, on, false, note);
    }

    public final Row2 headerRow(String text, int level) {
        // Uppercase, untinted heading.
        return levelRow(text, level);
    }

    public final Row2 makeRow(Context context, int resId, int level, boolean on, boolean uppercase, String note) {
        // Passes the level straight through; the uppercase flag is dropped in headerRowById.
        return headerRowById(context, resId, level, on, uppercase, note);
    }

    public final Row2 formattedEntry(Context context, int resId, int level, boolean on, boolean uppercase, String note) {
        // Same as makeRow.
        return headerRowById(context, resId, level, on, uppercase, note);
    }

    public final Row2 flagEntryColored(Context context, int resId, boolean on, String note) {
        // Show-on or forbidden wording.
        return statusRow(context, resId, on, note);
    }

    public final Row2 switchEntryColored(Context context, int resId, boolean on, String note) {
        // Activate or deactivate wording.
        return tableEntry(context, resId, on, note);
    }

    public final Row2 createRow(Context context, int resId, String value, String tag) {
        // Value row with an optional label tint.
        return sourceRowWithHint(context, resId, value, tag);
    }

    public final ArrayList<Row2> createRows(Context context, int resId, String value, String detail) {
        // TextUtils.isEmpty turns null or "" into an empty array, giving the single not-defined
        // row; any other value becomes a one-element array with header and value lines.
        return listRows(context, resId, TextUtils.isEmpty(value) ? new String[0] : new String[]{value}, detail);
    }

    public final ArrayList<Row2> createSourceRows(Context context, int resId, String value, boolean enabled, String tag) {
        // Two-row source entry with an enable flag.
        return sourceFlagPair(context, resId, value, enabled, tag);
    }

    public final ArrayList<Row2> createHostRows(Context context, int resId, String value) {
        // Two-row entry without an enable flag.
        return sourceRowPair(context, resId, value);
    }

    public final Row2 createTextRow(String text, String value) {
        // Always green value.
        return noteRow(text, value);
    }

    public final Row2 createLabelledRow(Context context, String text, String value) {
        // Yellow for placeholder values, green otherwise.
        return namedRow(context, text, value, "");
    }

    public final Row2 helperRow(Context context, String text, String value, String tag) {
        // Same as createLabelledRow with a label tint.
        return namedRow(context, text, value, tag);
    }

    public final Row2 tagRow(Context context, String tag, String value) {
        // Literal tag name as label.
        return namedRow(context, tag, value, "");
    }

    public final Row2 createHeader(String text, int level, String note) {
        // Uppercase level heading with a note tint.
        return levelRowUpper(text, level, note);
    }

    public final Row2 createSectionRow(String text, int level) {
        // Uppercase level heading without a tint.
        return levelRow(text, level);
    }

    public final Row2 createEngineRow(Context context, String name, boolean on, String tag) {
        // Yes or no state with a label tint.
        return namedFlagRow(context, name, on, tag);
    }

    public final Row2 createModuleRow(Context context, int resId, boolean on, String note) {
        // Three-'#' activate or deactivate row.
        return headingRow(context, resId, on, note);
    }

    public final Row2 createSubmoduleRow(Context context, int resId, boolean on, String note) {
        // One-'#' activate or deactivate row.
        return tableEntry(context, resId, on, note);
    }

    public final Row2 decoderRow(Context context, int resId, boolean on) {
        // Untinted activate or deactivate row.
        return switchEntry(context, resId, on);
    }

    public final Row2 boolRow(Context context, int resId, boolean on) {
        // On or off state row.
        return flagRow(context, context.getString(resId), on);
    }

    public final Row2 valueRow(Context context, int resId, String value) {
        // Value row without a tint.
        return sourceRowNoHint(context, resId, value);
    }

    /**
     * A setting row with its flag, as buildScreenSettingsList lists the settings screens.
     */
    public final Row2 valueRow(Context context, int resId, boolean on) {
        return addItem(context, resId, on);
    }

    public final Row2 profileRow(Context context, int resId, boolean on) {
        // Same output as the boolean valueRow.
        return addItem(context, resId, on);
    }

    /**
     * A module option row with its flag, marked with the module's status.
     */
    public final Row2 moduleValueRow(Context context, int resId, boolean on, String status) {
        return addItem(context, resId, on, status);
    }

    public final Row2 listRow(Context context, int resId, String value, String tag) {
        // Same as createRow with a String value.
        return sourceRowWithHint(context, resId, value, tag);
    }

    public final Row2 colorRow(Context context, int resId, String value, String color) {
        // Value row with a color swatch.
        return sourceRow(context, resId, value, color);
    }

    public final Row2 addItem(String text, int level) {
        // Uppercase heading framed by level '#'.
        return levelRow(text, level);
    }

    public final Row2 addItem(Context context, int resId, int level) {
        // Heading from a resource id that keeps its case.
        return addItem(context, resId, level, "");
    }

    public final Row2 addItem(Context context, int resId, int level, String note) {
        // Keeps the label's case, unlike addItem(String, int).
        return levelRowCore(context.getString(resId), level, false, note);
    }

    public final Row2 addItem(Context context, String text, boolean on) {
        // Level-1 state row from literal text.
        return checkRowByText(context, text, on);
    }

    public final Row2 addItem(Context context, int resId, boolean on) {
        // Level-1 state row; identical output to addSetting and addParam for the same arguments.
        return checkRow(context, resId, on);
    }

    public final Row2 addItem(Context context, int resId, boolean on, String note) {
        // Level-1 state row with a note tint.
        return checkRowWithNote(context, resId, on, note);
    }

    public final Row2 addSetting(Context context, int resId, boolean on) {
        // Level 1, the same as addItem(Context, int, boolean).
        return plainRow(context, resId, on);
    }

    public final Row2 addSetting(Context context, int resId, boolean on, String note) {
        // Level 1 with a note tint.
        return plainRowWithNote(context, resId, on, note);
    }

    public final Row2 addParam(Context context, int resId, boolean on) {
        // Level 1, the same as addSetting.
        return plainRow(context, resId, on);
    }

    public final Row2 addParam(Context context, int resId, boolean on, String note) {
        // Level 1 with a note tint.
        return plainRowWithNote(context, resId, on, note);
    }

    public final Row2 addToggle(Context context, int resId, boolean on) {
        // Level 2; addNested, addFolder and addSection render identically.
        return titleRow(context, resId, on);
    }

    public final Row2 addToggle(Context context, int resId, boolean on, String note) {
        // Level 2 with a note tint.
        return titleRowWithNote(context, resId, on, note);
    }

    public final Row2 addNested(Context context, int resId, boolean on) {
        return titleRow(context, resId, on);
    }

    public final Row2 addNested(Context context, int resId, boolean on, String note) {
        return titleRowWithNote(context, resId, on, note);
    }

    public final Row2 addFolder(Context context, int resId, boolean on) {
        return titleRow(context, resId, on);
    }

    public final Row2 addFolder(Context context, int resId, boolean on, String note) {
        return titleRowWithNote(context, resId, on, note);
    }

    public final Row2 addSection(Context context, int resId, boolean on) {
        return titleRow(context, resId, on);
    }

    public final Row2 addSection(Context context, int resId, boolean on, String note) {
        return titleRowWithNote(context, resId, on, note);
    }

    public final Row2 addGroup(Context context, int resId, boolean on) {
        // Level 3; addHeader renders identically.
        return sectionRow(context, resId, on, "");
    }

    public final Row2 addGroup(Context context, int resId, boolean on, String note) {
        // Level 3 with a note tint.
        return sectionRow(context, resId, on, note);
    }

    public final Row2 addHeader(Context context, int resId, boolean on) {
        return sectionRow(context, resId, on, "");
    }

    public final Row2 addHeader(Context context, int resId, boolean on, String note) {
        return sectionRow(context, resId, on, note);
    }

    /**
     * Always true: the pages only report configuration and offer nothing to edit.
     */
    public boolean isReadOnly() {
        return true;
    }

}
