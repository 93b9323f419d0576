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

public class BuildInfoFragment
        extends BaseGuidedFragment {

    /**
     * Single worker thread, so building and rendering the row list for one click runs off the UI
     * thread and never overlaps another load on this pool.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * HTML text of the last rendered row list; written on the worker thread and read on the UI
     * thread when it is shown.
     */
    public StringBuilder adcel;

    /**
     * One output line: the type selects the heading marker and the spacing that follows it when
     * rendered.
     */
    public class Row2 {
        public RowType type;
        public String text;

        public Row2(RowType type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    public static BuildInfoFragment newInstance() {
        BuildInfoFragment fragment = new BuildInfoFragment();
        return fragment;
    }

    public ArrayList adcel() {
        Context context = getActivity();
        ArrayList<Row2> rowList = new ArrayList<>();
        rowList.add(createTextRow(context.getString(R.string.checkbuild_keystore), "NorthWave"));
        rowList.add(createTextRow(context.getString(R.string.checkbuild_keystore_s), "9F53DEA45FE54EFB439224DB33A89365D1CB5200"));
        return rowList;
    }

    public ArrayList getBuildSettings() {
        Context context = getActivity();
        ArrayList<Row2> rowList = new ArrayList<>();

        // Rows of a disabled module are marked with a prefix
        String flag = AppConfig2.isExcludeMimeEnabled() ?
                "" : Markers.DISABLED_PREFIX;
        // An empty excluded-types array is shown as the "not defined" text rather than as an empty
        // string.
        rowList.add(createRow(context,
                R.string.build_param_exclude_internalwebbrowser_mimetypes,
                AppConfig2.getExcludedMimeTypes().length > 0 ?
                        TextUtil.joinWithSeparator(", ", AppConfig2.getExcludedMimeTypes()) :
                        notDefinedText(context.getString(R.string.not_define)),
                flag));

        // Each module's flag is an empty string when enabled and the disabled prefix otherwise,
        // and it is passed to the header and every row of that module.
        flag = AppConfig.isAdsEnabled() ?
                "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.module_ads), 4, flag));
        rowList.add(createRow(context,
                R.string.build_param_ads_period_sec,
                String.valueOf(AppConfig2.getAdsPeriodSec()),
                flag));

        flag = AppConfig.isStandardDecodersEnabled() ?
                "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.module_decoders_standart), 4, flag));
        rowList.add(createEngineRow(context,
                PlayerEngine.MEDIAPLAYER.getFullNameMediaPlayer(context),
                AppConfig2.isMediaPlayerEnabled(), flag));
        rowList.add(createEngineRow(context,
                PlayerEngine.EXOPLAYER.getFullNameMediaPlayer(context),
                AppConfig2.isExoPlayerEnabled(), flag));

        flag = AppConfig2.isEngineEnabled() ? "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.module_decoders_engine), 4, flag));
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
        // This section row takes no flag, so it is never marked disabled.
        rowList.add(createSectionRow(context.getString(R.string.build_crash), 4));
        rowList.add(createTextRow(context.getString(R.string.checkbuild_bugtrackerappname), AppConfig2.getBrandName()));

        flag = AppConfig.isCrashByEmailEnabled() ?
                "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.build_crashbyemail_group), 5, flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_smtp, AppConfig2.getSmtpHost(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_port, AppConfig2.getSmtpPort(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_login, AppConfig2.getLogsEmail(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_password, AppConfig2.getMailPassword(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_targetemail, AppConfig2.getAltLogsEmail(), flag));
        rowList.add(createRow(context, R.string.build_crashbyemail_replyto, AppConfig2.getLogsSenderEmail(), flag));

        flag = AppConfig.isCrashBySentryEnabled() ?
                "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.build_crashbysentry_group), 5, flag));
        rowList.add(createRow(context, R.string.build_crashbysentry_host, AppConfig2.getSentryHost(), flag));
        rowList.add(createRow(context, R.string.build_crashbysentry_id, AppConfig2.getSentryProjectId(), flag));

        flag = AppConfig2.isConnectionCheckerEnabled() ? "" : Markers.DISABLED_PREFIX;
        rowList.add(createHeader(context.getString(R.string.module_connectionchecker_option), 4, flag));
        rowList.addAll(createRows(context, R.string.module_connectionchecker_build, AppConfig2.getConnectionCheckerBuild(), flag));
        return rowList;
    }

    public BuildInfoFragment() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Messages that arrive after the fragment is detached are consumed and dropped; a
                // null payload shows nothing.
                if (!isAdded()) {
                    return true;
                }
                if (message.obj != null) {
                    showInfo(Html.fromHtml(message.obj.toString()));
                }
                return true;
            }
        });
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        ((ActionStylist) getGuidedActionsStylist()).setActionsLayout(3);
        actions.addAll(actionsList());
        // Actions are added before the base class sees the list.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String breadcrumbTitle = getResources().getString(R.string.setting_info_buildinfo_title);
        // The title on master devices differs from the one shown on all other devices.
        String title = DeviceInfo.isMaster() ?
                "com.northwave.launcher".concat("\n").concat("") : getResources().getString(R.string.checkconnection_title);
        String description = getResources().getString(R.string.setting_apk_title);
        Drawable badge = AppCompatResources.getDrawable(getActivity(), R.drawable.banner);
        return (new GuidanceStylist.Guidance(breadcrumbTitle, title, description, badge));
    }

    @Override
    public void onDestroy() {
        // Attempts to interrupt a load still running so it does not outlive the fragment.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Actions the base class handles start no load.
        if (super.handleBaseAction(action)) {
            return;
        }

        showStatus(R.string.loading);
        // Stops the previous click's task where possible, then starts a fresh pool, because a pool
        // that has been shut down rejects new tasks.
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(1);
        executor.execute(() -> {
            ArrayList<Row2> App_MAIN = new ArrayList<>();
            // The long action id is narrowed to int; any id not listed here falls through to the
            // default settings.
            switch ((int) action.getId()) {
                case 10134:
                    App_MAIN = getMainSettings();
                    break;
                case 10135:
                    App_MAIN = getBuildSettings();
                    break;
                case 10136:
                    App_MAIN = getAboutSettings();
                    break;
                case 10137:
                    App_MAIN = getConnectionSettings();
                    break;
                case 10138:
                    App_MAIN = getCrashSettings();
                    break;
                case 10139:
                    App_MAIN = getEmailSettings();
                    break;
                case 10140:
                    App_MAIN = getSentrySettings();
                    break;
                case 10141:
                    App_MAIN = getPlayerSettings();
                    break;
                case 10142:
                    App_MAIN = getEngineSettings();
                    break;
                case 10143:
                    App_MAIN = getAdsSettings();
                    break;
                case 10144:
                    App_MAIN = adcel();
                    break;
                case 10145:
                    App_MAIN = buildSettingsList();
                    break;


                default:
                    App_MAIN = getDefaultSettings();
                    break;
            }
            // Rebuilt on every click so text from an earlier selection is not appended to.
            adcel = new StringBuilder();
            for (Row2 row : App_MAIN) {
                switch (row.type) {
                    case title: {
                        adcel.append(toHtml("### " + row.text.toUpperCase() + " ###"));
                        // The separator is skipped after the last row, so the text never ends with
                        // a line break. Three text rows a, b, c give "a<br><br>b<br><br>c".
                        // indexOf compares by equals, which Row2 does not override, so each row is
                        // found by identity.
                        if (App_MAIN.indexOf(row) != App_MAIN.size() - 1) {
                            adcel.append("<br>");
                            adcel.append("<br>");
                        }
                        break;
                    }
                    case subtitle: {
                        adcel.append(toHtml("# " + row.text.toUpperCase()));
                        if (App_MAIN.indexOf(row) != App_MAIN.size() - 1) {
                            adcel.append("<br>");
                            adcel.append("<br>");
                        }
                        break;
                    }
                    case text: {
                        adcel.append(toHtml(row.text));
                        if (App_MAIN.indexOf(row) != App_MAIN.size() - 1) {
                            adcel.append("<br>");
                            adcel.append("<br>");
                        }
                        break;
                    }
                    // An oldline row is followed by a single break, so consecutive oldline rows
                    // form one block with no blank line between them.
                    case oldline: {
                        adcel.append(toHtml(row.text));
                        if (App_MAIN.indexOf(row) != App_MAIN.size() - 1) {
                            adcel.append("<br>");
                        }
                        break;
                    }
                }
            }

            // The result is shown only while the fragment is still added. Showing it and clearing
            // the loading state both run on the UI thread.
            if (requireActivity() != null && isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    showInfo(Html.fromHtml(adcel.toString()));
                    finishLoading();
                });
            }

        });
        ((ActionStylist) getGuidedActionsStylist()).runAction(action.getId(), this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // On every start the loading state is reset to show the placeholder status, and the
        // description keeps its original letter case.
        showStatus(R.string.setting_reference_content_description);
        setLoading(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

}
