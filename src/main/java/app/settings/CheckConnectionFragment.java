/*
 * Builds a connection and source report for this app's configured content sources and shows it as
 * coloured HTML in the guidance panel of a guided-step settings screen. Each guided action chooses
 * which sections to gather. Some sections are built directly as ReportRow lists. Others run a
 * SourceReportTask, which reads configuration, local files, databases and remote lists in the
 * background and returns rows through a ReportCallback. ReportPrintTask then walks the rows in
 * order, probing URLs and paths, and appends output to reportBuffer through report and
 * flushReport; each append posts a snapshot of the whole buffer to reportHandler.
 */
package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Observer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Holds one sourceTask and one printTask at a time; cancelTasks runs before each new check, so
 * output from an earlier click stops appearing before the new report takes over the shared buffer.
 */
public class CheckConnectionFragment extends BaseGuidedFragment {
    /**
     * Shared HTML text of the report being shown. ReportPrintTask's constructor and loadReport
     * each replace it with a fresh builder, and it is written from the print task's background
     * thread only through the synchronized report and flushReport. It stays null until one of
     * those replacements runs.
     */
    public StringBuilder reportBuffer;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. Background
     * appends therefore reach the description view on that thread, not on the worker.
     */
    public Handler reportHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages can still be queued after the fragment is detached; they are dropped here
            // so the view is not touched once the fragment is gone.
            if (isAdded()) {
                if (message.obj != null) {
                    // Every message carries the whole buffer as a String, so this replaces the
                    // displayed text with the latest snapshot, not an increment. Html.fromHtml
                    // turns the font and bold tags written by color and bold into spans.
                    setReportText(Html.fromHtml(message.obj.toString()));
                }
            }
            // Returning true marks the message as handled. The what, arg1 and arg2 values sent by
            // report are not inspected here.
            return true;
        }
    });

    /**
     * Puts the formatted report into the description content of the guidance panel.
     */
    public void setReportText(CharSequence text) {
        // Either stylist field may be missing before the guidance views exist. In that case the
        // update is skipped, and the next posted snapshot shows the full buffer anyway.
        if (descriptionStylist != null && descriptionStylist.descriptionContent != null) {
            descriptionStylist.descriptionContent.setText(text);
        }
    }

    /**
     * ReportPrintTask renders a newline row only as a flush, which adds a single line break. It is
     * used to separate archive source blocks.
     */
    public static ReportRow newlineRow() {
        return new ReportRow(RowType.newline, "");
    }

    /**
     * Produces a textvalue row, printed as the bold label, a colon and values[0] in green, e.g.
     * "Host: example".
     */
    public static ReportRow valueRow(String text, String value) {
        return new ReportRow(RowType.textvalue, text, new String[]{value});
    }

    /**
     * The text already holds a green font tag; the print task adds a bold wrapper around it and
     * ends the line.
     */
    public final ReportRow onStatusRow(Context context) {
        return new ReportRow(RowType.text, green(" • ".concat(context.getString(R.string.on))));
    }

    /**
     * Marks a group that has nothing to list. It is added whenever a database query or remote list
     * returns no entries, or when no branding configuration loads.
     */
    public final ReportRow notDefinedRow(Context context) {
        return new ReportRow(RowType.text, yellow(" • ".concat(context.getString(R.string.notdefine_group_source))));
    }

    /**
     * valueState is unboxed by the ternary, so a null Boolean throws a NullPointerException;
     * callers must pass a definite value. The chosen string goes in values[0] of a textvalue row.
     */
    public static ReportRow onOffRow(Context context, String text, Boolean valueState) {
        return new ReportRow(RowType.textvalue, text, new String[]{
                context.getString(valueState ? R.string.on : R.string.off)
        });
    }

    /**
     * Returns an empty list unless updates are enabled, an activity is attached and an update
     * server is configured. Otherwise it returns a title row followed by a labelled url row, which
     * the print task probes.
     */
    public ArrayList<ReportRow> buildAppRows() {
        final Context context = getActivity();
        final ArrayList<ReportRow> rows = new ArrayList<>();
        if (AppConfig.isUpdatesEnabled() && context != null) {
            if (AppConfig.getUpdateServer() != null) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_updates)));
                rows.add(new ReportRow(context.getString(R.string.checkconnection_server), AppConfig.getUpdateServer()));
            }
        }
        return rows;
    }

    /**
     * Each enabled feature adds one labelled url row pointing at its source address. The print
     * task later checks each address with a header request or a file-existence test.
     */
    public ArrayList<ReportRow> buildSourceRows() {
        final Context context = getActivity();
        final ArrayList<ReportRow> rows = new ArrayList<>();
        // Both isAdded and the activity are checked because this also runs from loadReport. With
        // no attached context the list comes back empty and nothing is printed for sources.
        if (isAdded() && context != null) {
            rows.add(new ReportRow(context.getString(R.string.checkconnection_check_sources)));

            if (AppConfig.isBannersEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_banners), AppConfig.getBannersSource()));
            }
            if (AppConfig.isBrandingEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_branding), AppConfig.getBrandingSource()));
            }
            if (AppConfig.isPlaylistsCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_playlist), AppConfig.getPlaylistsSource()));
            }
            if (AppConfig.isEpgCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_epg), AppConfig.getEpgSource()));
            }
            if (AppConfig.isPiconsCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_picons), AppConfig.getPiconsSource()));
            }
            if (AppConfig.isMoviesCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_movie), AppConfig.getMoviesSource()));
            }
            if (AppConfig.isAppsCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_app), AppConfig.getAppsSource()));
            }
            if (AppConfig.isPagesCloudEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_deals), AppConfig.getPagesSource()));
            }
            if (AppConfig.isContactsEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_contact), AppConfig.getContactsSource()));
            }
            if (AppConfig.isAccountsEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_account), AppConfig.getAccountsSource()));
            }
            if (AppConfig.isEventsEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_event), AppConfig.getEventsSource()));
            }
            if (AppConfig.isLimitsEnabled()) {
                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_source_limits), AppConfig.getLimitsSource()));
            }
        }
        return rows;
    }

    /**
     * Set by click handling and loadReport; only the most recent instance is kept, so cancelTasks
     * can reach only the latest one of each kind.
     */
    public SourceReportTask sourceTask;
    public ReportPrintTask printTask;
    /**
     * The print task is cancelled first so it stops appending to reportBuffer before any new task
     * replaces it. Both cancellations go through AndroidUtils.cancelTask.
     */
    public final void cancelTasks() {
        AndroidUtils.cancelTask(printTask);
        AndroidUtils.cancelTask(sourceTask);
    }

    /**
     * Convenience form of report that ends the appended text with an HTML line break.
     */
    public final void reportLine(String line) {
        report(line, true);
    }

    /**
     * Synchronized on the fragment, together with flushReport, so appends from the main thread
     * (loadReport) and from the print task's worker never interleave inside the builder.
     */
    public final synchronized void report(String text, boolean newline) {
        // Pending snapshots are dropped because the message posted next holds the entire buffer,
        // including everything they carried. Only the newest snapshot is worth rendering.
        reportHandler.removeCallbacksAndMessages(null);
        reportBuffer.append(text);
        if (newline) {
            reportBuffer.append("<br>");
        }
        // reportBuffer.toString() builds a new String at send time, so later appends do not change
        // a message already queued.
        reportHandler.sendMessage(reportHandler.obtainMessage(1, 0, 0, reportBuffer.toString()));
    }

    /**
     * Adds a blank line break after the current output. Unlike report it keeps queued messages, so
     * an older snapshot may render briefly before this newer one replaces it.
     */
    public final synchronized void flushReport() {
        reportBuffer.append("<br>");
        reportHandler.sendMessage(reportHandler.obtainMessage(1, 0, 0, reportBuffer.toString()));
    }

    /**
     * Outside developer mode (DeviceInfo.isMaster false), the file path is replaced by the
     * by_build string. For example, a cache path such as "/data/.../banners.json" is shown only on
     * master devices.
     */
    public final String buildLabel(Context context, String text) {
        return DeviceInfo.isMaster() ? text:
                context.getString(R.string.by_build);
    }

    /**
     * Replaces printTask before starting it, so cancelTasks can stop this run. SERIAL_EXECUTOR
     * runs tasks one at a time in submission order, so a new print starts only after earlier tasks
     * on that executor finish.
     */
    public final void startPrint(ArrayList<ReportRow> rows) {
        printTask = new ReportPrintTask(rows);
        printTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The description text is set here on each start and later overwritten by setReportText
        // once report output arrives.
        setDescription(R.string.setting_reference_content_description);
        setProgressVisible(false);
        // Turning off all caps keeps the report's mixed-case labels and values as written. Only
        // titles and labelled url names are upper-cased explicitly by the print task.
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The guidance arguments are title, description, breadcrumb and icon. In developer mode
        // the description shows an identifier string with a newline instead of repeating the
        // title.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.checkconnection_title),
                DeviceInfo.isMaster() ? "org.example.tvapp"
                        .concat("\n")
                        .concat("") :
                        getResources().getString(R.string.checkconnection_title),
                getResources().getString(R.string.setting_apk_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_apk));
    }

    /**
     * Requires an attached activity: context is used without a null check. The cast requires the
     * actions stylist to be an ActionStylist, otherwise a ClassCastException is thrown.
     */
    public final List<GuidedAction> buildActions() {
        final Context context = getActivity();
        final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        final List<GuidedAction> res = new ArrayList<>();
        context.getString(R.string.notallow_source);

        // The version action and a blank spacer come first, so every check action appears below
        // them in the list.
        res.add(ApplicationBase.buildVersionAction(context));
        res.add(ApplicationBase.buildBlankAction(context));

        // The sources overview action is always present and is not tied to any feature flag.
        // Clicking it prints buildSourceRows.
        res.add(new GuidedAction.Builder(context).id(10147L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_list_sources))
                .title(R.string.checkconnection_check_sources)
                .build());
        // A check action appears when its feature is enabled, or in developer mode even when it is
        // disabled. In the second case the label gets a "(DEV) " prefix and a different icon, and
        // the stylist gets the type, dim and strike-through settings for that id.
        if (AppConfig.isBannersEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_banners);
            if (!AppConfig.isBannersEnabled()) {
                label = "(DEV) ".concat(label);
                // Each disabled-but-shown id is registered with the stylist under type 13, added
                // to the dimmed ids and given strike-through false. Ids of enabled features
                // receive none of these calls.
                actionStylist.setActionType(13, new int[]{10162});
                actionStylist.addDimmedIds(new int[] {10162});
                actionStylist.setStrikeThrough(10162, false);
            }
            // Id 10162 maps to the banners case in onGuidedActionClicked. That case sets only the
            // banners flag, the sixteenth SourceReportTask argument.
            res.add(new GuidedAction.Builder(context).id(10162L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBannersEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10163 reaches the labels case, which sets only the last boolean before the callback
        // in the SourceReportTask constructor.
        if (AppConfig.isLabelsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_labels);
            if (!AppConfig.isLabelsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10163});
                actionStylist.addDimmedIds(new int[] {10163});
                actionStylist.setStrikeThrough(10163, false);
            }
            res.add(new GuidedAction.Builder(context).id(10163L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isLabelsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10161 reaches the branding case, whose SourceReportTask sets only the fifteenth
        // argument (branding).
        if (AppConfig.isBrandingEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_branding);
            if (!AppConfig.isBrandingEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10161});
                actionStylist.addDimmedIds(new int[] {10161});
                actionStylist.setStrikeThrough(10161, false);
            }
            res.add(new GuidedAction.Builder(context).id(10161L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBrandingEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10150 reaches the playlists case, which sets only the first SourceReportTask
        // argument.
        if (AppConfig.isPlaylistsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_playlists);
            if (!AppConfig.isPlaylistsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10150});
                actionStylist.addDimmedIds(new int[] {10150});
                actionStylist.setStrikeThrough(10150, false);
            }
            res.add(new GuidedAction.Builder(context).id(10150L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPlaylistsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10152 reaches the EPG case, which sets only the third SourceReportTask argument.
        if (AppConfig.isEpgEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_epg);
            if (!AppConfig.isEpgEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10152});
                actionStylist.addDimmedIds(new int[] {10152});
                actionStylist.setStrikeThrough(10152, false);
            }
            res.add(new GuidedAction.Builder(context).id(10152L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isEpgEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10164 reaches the picons case, which sets only the fourth SourceReportTask argument.
        if (AppConfig.isPiconsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_picons);
            if (!AppConfig.isPiconsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10164});
                actionStylist.addDimmedIds(new int[] {10164});
                actionStylist.setStrikeThrough(10164, false);
            }
            res.add(new GuidedAction.Builder(context).id(10164L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPiconsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10151 reaches the base channels case, which sets only the second SourceReportTask
        // argument.
        if (AppConfig.isBaseChannelsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_basechannels);
            if (!AppConfig.isBaseChannelsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10151});
                actionStylist.addDimmedIds(new int[] {10151});
                actionStylist.setStrikeThrough(10151, false);
            }
            res.add(new GuidedAction.Builder(context).id(10151L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBaseChannelsEnabled()  ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10153 reaches the archive case, which sets only the fifth SourceReportTask argument
        // and reports catch-up settings per playlist source.
        if (AppConfig.isCatchupEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_catchup);
            if (!AppConfig.isCatchupEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10153});
                actionStylist.addDimmedIds(new int[] {10153});
                actionStylist.setStrikeThrough(10153, false);
            }
            res.add(new GuidedAction.Builder(context).id(10153L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isCatchupEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10154 reaches the movies case, which sets the thirteenth SourceReportTask argument
        // (movies).
        if (AppConfig.isMoviesEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_movie);
            if (!AppConfig.isMoviesEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10154});
                actionStylist.addDimmedIds(new int[] {10154});
                actionStylist.setStrikeThrough(10154, false);
            }
            res.add(new GuidedAction.Builder(context).id(10154L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isMoviesEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10155 reaches the apps case, which sets the seventh SourceReportTask argument (apps).
        if (AppConfig.isAppsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_app);
            if (!AppConfig.isAppsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10155});
                actionStylist.addDimmedIds(new int[] {10155});
                actionStylist.setStrikeThrough(10155, false);
            }
            res.add(new GuidedAction.Builder(context).id(10155L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isAppsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10156 reaches the pages case, which sets the sixth SourceReportTask argument (pages).
        if (AppConfig.isPagesEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_pages);
            if (!AppConfig.isPagesEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10156});
                actionStylist.addDimmedIds(new int[] {10156});
                actionStylist.setStrikeThrough(10156, false);
            }
            res.add(new GuidedAction.Builder(context).id(10156L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPagesEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10160 reaches the contacts case, which sets the fourteenth SourceReportTask argument
        // (contacts).
        if (AppConfig.isContactsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_contacts);
            if (!AppConfig.isContactsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10160});
                actionStylist.addDimmedIds(new int[] {10160});
                actionStylist.setStrikeThrough(10160, false);
            }
            res.add(new GuidedAction.Builder(context).id(10160L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isContactsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10157 reaches the accounts case, which sets the ninth SourceReportTask argument
        // (accounts).
        if (AppConfig.isAccountsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_accounts);
            if (!AppConfig.isAccountsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10157});
                actionStylist.addDimmedIds(new int[] {10157});
                actionStylist.setStrikeThrough(10157, false);
            }
            res.add(new GuidedAction.Builder(context).id(10157L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isAccountsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10158 reaches the events case, which sets the tenth SourceReportTask argument
        // (events).
        if (AppConfig.isEventsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_events);
            if (!AppConfig.isEventsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10158});
                actionStylist.addDimmedIds(new int[] {10158});
                actionStylist.setStrikeThrough(10158, false);
            }
            res.add(new GuidedAction.Builder(context).id(10158L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isEventsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10159 reaches the limits case, which sets the eighth SourceReportTask argument
        // (limits).
        if (AppConfig.isLimitsEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_limits);
            if (!AppConfig.isLimitsEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10159});
                actionStylist.addDimmedIds(new int[] {10159});
                actionStylist.setStrikeThrough(10159, false);
            }
            res.add(new GuidedAction.Builder(context).id(10159L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isLimitsEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }
        // Id 10165 reaches the updates case, which prints buildAppRows directly without a
        // SourceReportTask.
        if (AppConfig.isUpdatesEnabled() || DeviceInfo.isMaster()) {
            String label = context.getString(R.string.checkconnection_check_updates);
            if (!AppConfig.isUpdatesEnabled()) {
                label = "(DEV) ".concat(label);
                actionStylist.setActionType(13, new int[]{10165});
                actionStylist.addDimmedIds(new int[] {10165});
                actionStylist.setStrikeThrough(10165, false);
            }
            res.add(new GuidedAction.Builder(context).id(10165L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isUpdatesEnabled() ? R.drawable.ic_guideaction_sources_check : R.drawable.ic_guideaction_sources_check_donate))
                    .title(label)
                    .build());
        }

        // The check-all action has no case of its own in the click switch, so it falls to the
        // default branch and runs loadReport for every enabled section.
        res.add(new GuidedAction.Builder(context).id(10166L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_check_all))
                .title(R.string.checkconnection_check_all)
                .build());
        return res;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // The layout mode is set on the stylist before the actions are added.
        actionStylist.setLayoutMode(3);

        // Actions are added to the list before super.onCreateActions, so the base class sees the
        // complete list.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions handled by the base fragment, such as the version and spacer entries, stop here
        // before any task is cancelled.
        if (super.handleBaseAction(action)) {
            return;
        }
        final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // When offline, the click does nothing at all: running tasks keep going and the selection
        // is not updated.
        if (!NetworkChecker.isOnline()) {
            return;
        }

        // Cancelling happens before the flagged check, so a click on a flagged action still stops
        // the current report.
        cancelTasks();

        // A flagged action shows the build-module-disabled toast and returns before the switch, so
        // no report starts and setSelectedAction is skipped.
        if (actionStylist.isFlagged(action.getId())) {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
            return;
        }

        // Action ids are longs, cast to int here. All ids used in this class fit in an int.
        switch ((int)action.getId()) {

            // The sources overview needs no background gathering; its rows come straight from
            // configuration and are handed to the print task.
            case 10147: { // sources
                if (NetworkChecker.isOnline())
                    startPrint(buildSourceRows());
                break;
            }

            // Prints the contacts build file and the branding logo rows assembled by
            // buildBuildRows.
            case 10148: { // build files and logos
                startPrint(buildBuildRows());
                break;
            }

            case 10149: {
                if (NetworkChecker.isOnline()) {
                    // SourceReportTask takes seventeen positional booleans in the order playlists,
                    // baseChannels, epg, picons, archive, pages, apps, limits, accounts, events,
                    // unused1, unused2, movies, contacts, branding, banners, labels, followed by
                    // the callback. Getting a position wrong silently reports a different section.
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, true, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    // The task's onPostExecute passes its rows to reportCallback, which starts a
                    // print task with them.
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            // Position one is playlists; every other flag is false, so doInBackground builds only
            // the playlist section.
            case 10150: { // playlists
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(true, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            // Position two is baseChannels. That section also appends the DVB EPG status when that
            // feature is enabled.
            case 10151: { // base channels
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, true, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            // Position three is epg. That section merges EpgDatabase and BaseDbHelper entries for
            // each of the build, cloud and user groups.
            case 10152: { // epg
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, true,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            // Position five is archive, which lists catch-up settings per playlist source through
            // archiveRows.
            case 10153: { // archive
                sourceTask = new SourceReportTask(false, false, false,
                        false, true, false,
                        false, false, false,
                        false, false, false,
                        false, false, false,
                        false, false,
                        reportCallback);
                sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            }

            // Position thirteen is movies; the positions between events and movies belong to
            // unused1 and unused2.
            case 10154: { // movies
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            true, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10155: { // apps
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            true, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10156: { // pages
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, true,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10157: { // accounts
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, true,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10158: { // events
                if (NetworkChecker.isOnline()) {
                    // Any exception thrown while creating or starting this task is caught and
                    // dropped, so the click ends without a report or a message.
                    try {
                        sourceTask = new SourceReportTask(false, false, false,
                                false, false, false,
                                false, false, false,
                                true, false, false,
                                false, false, false,
                                false, false,
                                reportCallback);
                        sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                break;
            }

            case 10159: { // limits
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, true, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10160: { // contacts
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, true, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10161: { // branding
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, true,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10162: { // banners
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            true, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10163: { // labels
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, true,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            case 10164: { // picons
                if (NetworkChecker.isOnline()) {
                    sourceTask = new SourceReportTask(false, false, false,
                            true, false, false,
                            false, false, false,
                            false, false, false,
                            false, false, false,
                            false, false,
                            reportCallback);
                    sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            }

            // Update rows come from configuration only, so they go straight to the print task.
            case 10165: { // updates
                if (NetworkChecker.isOnline()) {
                    startPrint(buildAppRows());
                }
                break;
            }

           default: // reload source and build report
               // Reached by the check-all action and by any id without its own case. loadReport
               // prints the source rows, every enabled section, and the update rows together.
               loadReport();
               break;
        }
        // Runs only after a switch branch completes, so the clicked action becomes the selected
        // one in the stylist.
        actionStylist.setSelectedAction(action.getId(), this);
    }

    /**
     * Requires an attached fragment with an activity; otherwise it returns without touching any
     * action.
     */
    public final void runChecks() {
        final FragmentActivity context = getActivity();

        if (!isAdded() || context == null) return;

        // Every check id that buildActions can create, plus 10147 and 10166, gets the same state
        // pair (true, false). Ids whose action was not built are still passed to setActionState.
        setActionState(10147L, true, false);
        setActionState(10153L, true, false);
        setActionState(10162L, true, false);
        setActionState(10150L, true, false);
        setActionState(10151L, true, false);
        setActionState(10152L, true, false);
        setActionState(10164L, true, false);
        setActionState(10154L, true, false);
        setActionState(10155L, true, false);
        setActionState(10156L, true, false);
        setActionState(10160L, true, false);
        setActionState(10161L, true, false);
        setActionState(10158L, true, false);
        setActionState(10159L, true, false);
        setActionState(10157L, true, false);
        setActionState(10163L, true, false);
        setActionState(10165L, true, false);
        setActionState(10166L, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Action states are refreshed on each resume before the observer is attached again.
        runChecks();
        // rebuild actions when the state changes
        ConnectionStateHolder.getInstance().removeObserver(connectionObserver);
        // Removing the observer before observing again leaves a single registration of
        // connectionObserver, even after several resumes.
        ConnectionStateHolder.getInstance().observe(this, connectionObserver);
    }

    /**
     * Field initializers run during construction whatever their textual position, so this observer
     * exists before onResume uses it. On each notification it rebuilds the action list first, then
     * reapplies the states to the new actions.
     */
    private final Observer<Object> connectionObserver = source -> {
        setActions(buildActions());
        runChecks();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This second observer is registered once per creation with the fragment as lifecycle
        // owner and only reapplies action states, without rebuilding the actions.
        ConnectionStateHolder.getInstance().observe(this, state -> runChecks());
    }

    @Override
    public boolean hasReportView() {
        return true;
    }

    // Settings report rows
    public enum RowType {
        /**
         * Printed as the upper-cased text between "###" markers in bold, followed by a blank line.
         */
        title,
        /**
         * Printed as "# " plus the upper-cased text in bold, followed by a blank line.
         */
        subtitle,
        /**
         * Printed as the text in bold; the text may already contain colour tags.
         */
        text,
        /**
         * Printed as a bold label, a colon and values[0] in green on one line; values must hold at
         * least one element.
         */
        textvalue,
        /**
         * Printed as a bullet with the upper-cased label on one line and the values joined by ", "
         * on the next line.
         */
        delimetertext,
        /**
         * Each value is checked as a stream URL or a local path and reported as OK or with an
         * error. Header-based rows show old and new size and date side by side.
         */
        url,
        /**
         * Checked like url, but the header details show only the new values and the update status
         * is in yellow.
         */
        urlOne,
        /**
         * Prints nothing but an extra line break.
         */
        newline
    }

    /**
     * One entry of the report. The print task reads type to pick a renderer, text as the label,
     * values as the items to print or check, labelled to choose between a fixed label and numbered
     * labels, and decode to pass values through AppConfig.decodeUrl before checking.
     */
    public static class ReportRow {
        public RowType type;
        public String text;
        /**
         * Null only when a constructor receives null explicitly. Url rows with null values print a
         * "not defined" line instead of checking anything.
         */
        public String[] values;
        /**
         * When true, every value is printed under the same upper-cased text. When false, valid
         * values get numbered labels such as "text 1", "text 2".
         */
        public boolean labelled;
        /**
         * When true, each value is decoded with AppConfig.decodeUrl before the print task decides
         * whether it is a stream URL or a path.
         */
        public boolean decode;
        
        /**
         * Every other constructor delegates here, so labelled and decode start false and are
         * changed only afterwards.
         */
        public ReportRow(RowType type, String text, String[] values) {
            this.type = type;
            this.text = text;
            this.values = values;
            labelled = false;
            decode = false;
        }
        
        /**
         * Title row with no values. The print task renders it as a bold, upper-cased heading.
         */
        public ReportRow(String title) {
            this(RowType.title, title, null);
        }

        /**
         * Used for subtitles and for pre-coloured text rows; values stay null, which those
         * renderers never read.
         */
        public ReportRow(RowType type, String title) {
            this(type, title, null);
        }

        /**
         * Single-value labelled url row. A null value becomes a one-element array holding null,
         * which the print task reports as a missing source rather than as not defined.
         */
        public ReportRow(String text, String value) {
            this(RowType.url, text, new String[]{value});
            labelled = true;
        }

        /**
         * Same as the two-string form, with an explicit decode choice.
         */
        public ReportRow(String text, String value, boolean decode) {
            this(RowType.url, text, new String[]{value});
            labelled = true;
            this.decode = decode;
        }

        /**
         * Selects the urlOne renderer instead of url; decode is true only when the int is exactly
         * 1, so 0 or 2 both leave it false.
         */
        public ReportRow(String text, String value, int decode) {
            this(RowType.urlOne, text, new String[]{value});
            labelled = true;
            this.decode = decode == 1;
        }

        /**
         * Unlabelled url row: each valid value gets a label made from text and a counter starting
         * at 1.
         */
        public ReportRow(String text, String[] values) {
            this(RowType.url, text, values);
        }
    }

    /**
     * Text and colour are inserted as-is without escaping, so any markup in text is interpreted by
     * Html.fromHtml when the buffer is shown.
     */
    public final String color(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public final String green(String text) {
        return color(text, "green");
    }

    public final String red(String text) {
        return color(text, "red");
    }

    public final String yellow(String text) {
        return color(text, "yellow");
    }

    /**
     * Plain bold wrapper. It nests with color, e.g. green(bold("Ok")) gives a font tag around a b
     * tag.
     */
    public final String bold(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * Shared callback for single-section clicks: rows returned by a SourceReportTask are printed
     * as they are, with nothing added before or after.
     */
    public ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void onRowsLoaded(ArrayList<ReportRow> rows) {
            startPrint(rows);
        }
    };

    /**
     * Full report path. The loading line shows first; source rows are built now; the section rows
     * and the update rows are added when the background task finishes; printing then starts with
     * all of them in that order.
     */
    public void loadReport() {

        if (!isAdded()) return;

        // A fresh buffer is needed before reportLine can append. ReportPrintTask's constructor
        // replaces it again, so the loading line disappears once printing begins.
        reportBuffer = new StringBuilder();
        // The application context supplies the string, and the text is upper-cased with the
        // default locale.
        reportLine(ApplicationBase.getAppContext().
                getString(R.string.loading).toUpperCase());

        // Captured by the callback below. It must stay the same list instance so the later
        // additions land after the source rows.
        final ArrayList<ReportRow> rows = new ArrayList<>();
        rows.addAll(buildSourceRows());

        // Each argument follows the constructor's positional order. The two fixed false values sit
        // in the unused1 and unused2 positions, so every real flag mirrors its AppConfig enable
        // setting.
        sourceTask = new SourceReportTask(AppConfig.isPlaylistsEnabled(), AppConfig.isBaseChannelsEnabled(), AppConfig.isEpgEnabled(),
                AppConfig.isPiconsEnabled(), AppConfig.isCatchupEnabled(), AppConfig.isPagesEnabled(),
                AppConfig.isAppsEnabled(), AppConfig.isLimitsEnabled(), AppConfig.isAccountsEnabled(),
                AppConfig.isEventsEnabled(), false, false,
                AppConfig.isMoviesEnabled(), AppConfig.isContactsEnabled(), AppConfig.isBrandingEnabled(),
                AppConfig.isBannersEnabled(), AppConfig.isLabelsEnabled(),

                new ReportCallback() {
                    @Override
                    public void onRowsLoaded(ArrayList<ReportRow> newRows) {
                        // Runs on the thread that delivers onPostExecute. If the task is
                        // cancelled, AsyncTask skips onPostExecute and this callback, so nothing
                        // is printed.
                        rows.addAll(newRows);
                        rows.addAll(buildAppRows());
                        startPrint(rows);
                    }
                });
        // Stored in sourceTask before running, so a later cancelTasks can stop it.
        sourceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns an empty list when the fragment is detached. Otherwise it lists the contacts build
     * file, then each branding logo, either as the configured address to check or as a bundled
     * file name when the address is empty.
     */
    public ArrayList<ReportRow> buildBuildRows() {
        final Context context = getActivity();
        final ArrayList<ReportRow> rows = new ArrayList<>();
        if (isAdded() && context != null) {

            // A backslash prefix placed before bundled logo file names. Through buildLabel it is
            // visible only in developer mode, e.g. "\build_brand_mainscreen_logo.png".
            final String localUrlState = "\\";

            rows.add(new ReportRow(context.getString(R.string.checkconnection_contacts)));
            // FileStore may return null, in which case the contacts build row is omitted. A
            // non-null file must be passed, because fileInfo calls exists on it.
            final File contactsBuild = FileStore.sourceFile("rawcontacts.json");
            if (contactsBuild != null) {
                rows.add(new ReportRow(
                        RowType.delimetertext,
                        context.getString(R.string.checkconnection_contacts_build),
                        new String[]{buildLabel(context, canonicalPath(contactsBuild)) + fileInfo(contactsBuild)}
                ));
            }
            rows.add(new ReportRow(context.getString(R.string.checkconnection_contacts_build_branding_logos)));
            // When no branding configuration loads, the logo section shows only the not-defined
            // row, and brand name logos are skipped as well.
            final BrandingConfig brandingConfig = BrandingConfig.load(context);
            if (brandingConfig != null) {
                // An empty address means a bundled image is used, so the row is a plain
                // delimetertext entry. A configured address becomes a labelled url row that the
                // print task probes.
                if (TextUtils.isEmpty(brandingConfig.loadingLogo)) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_build_brand_loading),
                            new String[]{buildLabel(context, localUrlState + "build_brand_loadingscreen_logo.png")}
                    ));
                } else {
                    rows.add(new ReportRow(context.getString(R.string.checkconnection_build_brand_loading), brandingConfig.loadingLogo));
                }

                // The current live data value may be null, for example before contacts are loaded.
                // In that case both brand and legal name logo rows are left out.
                final BrandNames brandNames = ContactLiveData.getLiveData().getValue();
                if (brandNames != null) {
                    if (TextUtils.isEmpty(brandNames.brandNameLogo)) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_build_brandname_logo),
                                new String[]{buildLabel(context, localUrlState + "build_brandname_contactscreen_logo.png")}
                        ));
                    } else {
                        rows.add(new ReportRow(context.getString(R.string.checkconnection_build_brandname_logo), brandNames.brandNameLogo));
                    }
                    if (TextUtils.isEmpty(brandNames.legalNameLogo)) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_build_legalname_logo),
                                new String[]{buildLabel(context, localUrlState + "build_legalname_contactscreen_logo.png")}
                        ));
                    } else {
                        rows.add(new ReportRow(context.getString(R.string.checkconnection_build_legalname_logo), brandNames.legalNameLogo));
                    }
                }
                if (TextUtils.isEmpty(brandingConfig.mainLogo)) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_build_brand_logo),
                            new String[]{buildLabel(context, localUrlState + "build_brand_mainscreen_logo.png")}
                    ));
                } else {
                    rows.add(new ReportRow(context.getString(R.string.checkconnection_build_brand_logo), brandingConfig.mainLogo));
                }
                if (TextUtils.isEmpty(brandingConfig.mainTextLogo)) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_build_brand_text_logo),
                            new String[]{buildLabel(context, localUrlState + "build_brand_mainscreen_logotext.png")}
                    ));
                } else {
                    rows.add(new ReportRow(context.getString(R.string.checkconnection_build_brand_text_logo), brandingConfig.mainTextLogo));
                }
            } else {
                rows.add(notDefinedRow(context));
            }
        }
        return rows;
    }

    /**
     * Returns an empty string for a null or missing file. If canonical resolution fails with an
     * IOException, the absolute path is returned instead.
     */
    public final String canonicalPath(File file) {
        if (file == null || !file.exists()) {
            return "";
        } else {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                return file.getAbsolutePath();
            }
        }
    }

    /**
     * The file must be non-null. Missing files give ": file not exists" in red; existing ones give
     * their size in bytes and their last-modified time as raw epoch milliseconds, both in green.
     */
    public final String fileInfo(File file) {
        String infoLine = "";
        if (!file.exists()) {
            infoLine = ": " + red("file not exists");
        }
        boolean hasContent = file.exists();
        return hasContent ?
                "<br> Content length: " + green(String.valueOf(file.length())) +
                        "<br>Last modified: " +  green(String.valueOf(file.lastModified()))
                :
                infoLine;
    }

    /**
     * Walks the rows in list order on a background thread and turns each into HTML through report
     * and flushReport. The reportHandler posts every change to the view. The cancellation flag is
     * checked before each row and each value, so cancelTasks stops output quickly.
     */
    public class ReportPrintTask extends AsyncTask<Void, Void, Boolean> {
        public ArrayList<ReportRow> rows;

        public ReportPrintTask(ArrayList<ReportRow> targetRows) {
            rows = targetRows;
            // Runs on the thread that creates the task, before execution. Any earlier report text,
            // including the loading line from loadReport, is discarded.
            reportBuffer = new StringBuilder();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            final Context context = ApplicationBase.getAppContext();
            // Read once per run, so the choice between showing raw URLs and showing labels stays
            // the same for the whole report.
            final boolean developerMode = DeviceInfo.isMaster();
            for (ReportRow row : rows) {
                // Stops at a row boundary. Text already appended stays in the buffer and on
                // screen.
                if (isCancelled()) break;
                switch (row.type) {
                    case title: {
                        // A title ends up with the line break from reportLine plus one from
                        // flushReport, leaving a blank line below it.
                        reportLine(bold("### " + row.text.toUpperCase() + " ###"));
                        flushReport();
                        break;
                    }
                    case subtitle: {
                        reportLine(bold("# " + row.text.toUpperCase()));
                        flushReport();
                        break;
                    }
                    case text: {
                        reportLine(bold(row.text));
                        flushReport();
                        break;
                    }
                    // Built from three appends so the label, colon and value share one line;
                    // flushReport then closes the line.
                    case textvalue: {
                        report(bold(row.text), false);
                        report(": ", false);
                        report(green(row.values[0]), false);
                        flushReport();
                        break;
                    }
                    case delimetertext: {
                        reportLine(" • " + row.text.toUpperCase());
                        // TextUtil joins the values with ", ". Build and cache file rows carry one
                        // value: the path label plus the file details.
                        reportLine(TextUtil.joinWithSeparator(", ", row.values));
                        flushReport();
                        break;
                    }
                    case newline: {
                        flushReport();
                        break;
                    }
                    case url: {
                        if (row.values != null) {
                            // Counts only valid values in unlabelled rows. For values ["a", "",
                            // "b"] outside developer mode the output is "text 1: …", then a bullet
                            // with only ": " and the missing-source note, then "text 2: …".
                            int counter = 1;
                            for (String url : row.values) {
                                // Breaking here leaves the values loop; the flushReport below
                                // still runs, and the outer loop stops at its next check.
                                if (isCancelled()) break;
                                // Null and empty values both count as invalid; they get no label
                                // text and are reported as a missing source.
                                boolean isValid = !TextUtils.isEmpty(url);
                                report(" • ", false);
                                if (row.labelled) {
                                    report(row.text.toUpperCase(), false);
                                    // In developer mode the flush adds a line break after the
                                    // label, so the raw URL appears on its own line before the
                                    // result.
                                    if (isValid && developerMode) {
                                        flushReport();
                                        report(url, false);
                                    }
                                } else if (isValid) { // numbered label unless developer mode shows the url
                                    if (developerMode) {
                                        report(url, false);
                                    } else {
                                        report(row.text.concat(" ").concat(String.valueOf(counter)), false);
                                        counter++;
                                    }
                                }
                                // The colon is written for every value, valid or not, before its
                                // result.
                                report(": ", false);
                                if (isValid) {
                                    if (row.decode) {
                                        // Decoding happens before classification, so the
                                        // stream-URL and path tests below see the decoded value.
                                        url = AppConfig.decodeUrl(url);
                                    }
                                    // A stream URL is checked with a header request, an absolute
                                    // path with a file-existence test, and anything else is
                                    // reported as "unknow".
                                    if (AndroidUtils.isStreamUrl(url)) {
                                        final HttpResponseState responseState = HttpRequests.fetchHeaders(AppConfig.decodeUrl(url));
                                        // The header request can take time, so cancellation is
                                        // checked again before any result is written.
                                        if (isCancelled()) break;
                                        if (responseState.isSuccessful()) {
                                            reportLine(green(bold("Ok")));
                                            if (responseState.headers != null) {
                                                // Cached size and date default to 0 when there is no
                                                // cache entry or either part is null; a value never
                                                // downloaded therefore compares against 0.
                                                final Pair<Long, Long> cacheState = DownloadChecker.getCacheInfo(context, url);
                                                Long cacheSize = 0L;
                                                Long cacheLast = 0L;
                                                if (cacheState != null) {
                                                    if (cacheState.first != null) cacheSize = cacheState.first;
                                                    if (cacheState.second != null) cacheLast = cacheState.second;
                                                }
                                                Long rawSize = 0L;
                                                Long rawLast = 0L;

                                                try {
                                                    // A missing or non-numeric Content-Length leaves
                                                    // rawSize at 0. Parse errors are ignored, so the row
                                                    // still prints.
                                                    rawSize = Long.parseLong(responseState.headers.get("Content-Length"));
                                                } catch (Exception e) {}

                                                try {
                                                    // Parses the header in the usual HTTP date form,
                                                    // with the US locale so day and month names match.
                                                    // Any failure, including a missing header, leaves
                                                    // rawLast at 0.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                                    Date date = formatter.parse(responseState.headers.get("Last-Modified"));
                                                    rawLast = date.getTime();
                                                } catch (Exception e) {}

                                                // New values are green when they equal the cached
                                                // ones and red otherwise. With 2048 cached bytes and
                                                // Content-Length "2048" the new size is green; with
                                                // no header it prints a red 0.
                                                String rawSizeString = cacheSize.equals(rawSize) ? green(rawSize.toString()) : red(rawSize.toString());
                                                String rawDateString = cacheLast.equals(rawLast) ? green(rawLast.toString()) : red(rawLast.toString());
                                                reportLine("Content length " + bold("old: ") + green(cacheSize.toString()) + bold(" new: ") + rawSizeString);
                                                reportLine("Last modified " + bold("old: ") + green(cacheLast.toString()) + bold(" new: ") + rawDateString);

                                            }
                                            // A non-null result from DownloadChecker.checkUpdate
                                            // is reported in red as needing an update; null is
                                            // reported as up to date.
                                            if (DownloadChecker.checkUpdate(context, url) != null) {
                                                reportLine("Status : ".concat(red("need update")));
                                            } else {
                                                reportLine("Status : ".concat(green("no need update")));
                                            }

                                        } else {
                                            // Failed requests print the error text from the
                                            // response state in bold red and skip the cache
                                            // comparison.
                                            reportLine(red(bold(responseState.getErrorText())));
                                        }
                                    } else if (AndroidUtils.isAbsolutePath(url)) {
                                        if (AndroidUtils.fileExists(url)) {
                                            reportLine(green(bold("Ok")));
                                        } else {
                                            reportLine(red(bold("Error")));
                                        }
                                    } else {
                                        reportLine(red(bold("unknow")));
                                    }
                                } else {
                                    // Invalid values print the missing-source string in yellow
                                    // after the colon, and the next value continues on the
                                    // following line.
                                    reportLine(yellow(context.getString(R.string.missing_source)));
                                }
                            }
                            // Closes the row with a blank line after all of its values.
                            flushReport();
                        } else {
                            // The bullet, label and colon are upper-cased together before the
                            // yellow not-defined text is appended, and the line ends with a break.
                            report(" • ".concat(row.text).concat(": ").toUpperCase().concat(yellow(context.getString(R.string.not_define))), true);
                        }
                        break;
                    }
                    // Same flow as the url case; only the output after a successful header request
                    // differs.
                    case urlOne: {
                        if (row.values != null) {
                            int counter = 1;
                            for (String url : row.values) {
                                if (isCancelled()) break;
                                boolean isValid = !TextUtils.isEmpty(url);
                                report(" • ", false);
                                if (row.labelled) {
                                    report(row.text.toUpperCase(), false);
                                    if (isValid && developerMode) {
                                        flushReport();
                                        report(url, false);
                                    }
                                } else if (isValid) { // numbered label unless developer mode shows the url
                                    if (developerMode) {
                                        report(url, false);
                                    } else {
                                        report(row.text.concat(" ").concat(String.valueOf(counter)), false);
                                        counter++;
                                    }
                                }
                                report(": ", false);
                                if (isValid) {
                                    if (row.decode) {
                                        url = AppConfig.decodeUrl(url);
                                    }
                                    if (AndroidUtils.isStreamUrl(url)) {
                                        final HttpResponseState responseState = HttpRequests.fetchHeaders(AppConfig.decodeUrl(url));
                                        if (isCancelled()) break;
                                        if (responseState.isSuccessful()) {
                                            reportLine(green(bold("Ok")));
                                            if (responseState.headers != null) {
                                                final Pair<Long, Long> cacheState = DownloadChecker.getCacheInfo(context, url);
                                                Long cacheSize = 0L;
                                                Long cacheLast = 0L;
                                                if (cacheState != null) {
                                                    if (cacheState.first != null) cacheSize = cacheState.first;
                                                    if (cacheState.second != null) cacheLast = cacheState.second;
                                                }
                                                Long rawSize = 0L;
                                                Long rawLast = 0L;
                                                try {
                                                    rawSize = Long.parseLong(responseState.headers.get("Content-Length"));
                                                } catch (Exception e) { }

                                                try {
                                                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                                    Date date = formatter.parse(responseState.headers.get("Last-Modified"));
                                                    rawLast = date.getTime();
                                                } catch (Exception e) { }

                                                String rawSizeString = cacheSize.equals(rawSize) ? green(rawSize.toString()) : red(rawSize.toString());
                                                String rawDateString = cacheLast.equals(rawLast) ? green(rawLast.toString()) : red(rawLast.toString());

                                                // Only the new values are shown, still green when
                                                // they match the cache and red when they differ.
                                                reportLine("Content length: " + rawSizeString);
                                                reportLine("Last modified: " +  rawDateString);
                                            }
                                            if (DownloadChecker.checkUpdate(context, url) != null) {
                                                // The status is always yellow here, preceded by an
                                                // extra line break, whether or not an update is
                                                // needed.
                                                reportLine("<br>Status : ".concat(yellow("need update")));
                                            } else {
                                                reportLine("<br>Status : ".concat(yellow("no need update")));
                                            }
                                        } else {
                                            reportLine(red(bold(responseState.getErrorText())));
                                        }
                                    } else if (AndroidUtils.isAbsolutePath(url)) {
                                        if (AndroidUtils.fileExists(url)) {
                                            reportLine(green(bold("Ok")));
                                        } else {
                                            reportLine(red(bold("Error")));
                                        }
                                    } else {
                                        reportLine(red(bold("unknow")));
                                    }
                                } else {
                                    reportLine(yellow(context.getString(R.string.missing_source)));
                                }
                            }
                            flushReport();
                        } else {
                            report(" • ".concat(row.text).concat(": ").toUpperCase().concat(yellow(context.getString(R.string.not_define))), true);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // The result is not used; onPostExecute only calls through to AsyncTask.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Receives rows gathered in the background. It is called from SourceReportTask.onPostExecute,
     * so it runs on the thread that delivers AsyncTask results.
     */
    public interface ReportCallback {
        void onRowsLoaded(ArrayList<ReportRow> rows);
    }

    /**
     * Gathers report rows for the sections whose flags are set, in a fixed order: banners, labels,
     * playlists, EPG, picons, base channels, archive, movies, apps, pages, contacts, branding,
     * accounts, events, limits. Remote lists are fetched and files are inspected on the worker
     * thread; the finished list goes to the callback.
     */
    public class SourceReportTask extends AsyncTask<Void, Void, ArrayList<ReportRow>> {
        /**
         * Each flag enables one section of doInBackground. The flags are read only there and never
         * change after construction.
         */
        public boolean playlists,
        baseChannels,
        epg,
        picons,
        archive,
        movies,
        apps,
        pages,
        limits,
        accounts,
        events,
        contacts,
        branding,
        banners,
        labels;

        /**
         * Invoked only from onPostExecute, so a cancelled task never delivers rows.
         */
        public ReportCallback callback;

        /**
         * Note the positional order: pages comes before apps, and movies follows the unused1 and
         * unused2 pair. These two parameters are not stored in any field, so their values have no
         * effect on doInBackground.
         */
        public SourceReportTask(boolean playlists,
                                boolean baseChannels,
                                boolean epg,
                                boolean picons,
                                boolean archive,
                                boolean pages,
                                boolean apps,
                                boolean limits,
                                boolean accounts,
                                boolean events,
                                boolean unused1,
                                boolean unused2,
                                boolean movies,
                                boolean contacts,
                                boolean branding,
                                boolean banners,
                                boolean labels,
                                ReportCallback callback) {
           this.playlists = playlists;
           this.baseChannels = baseChannels;
           this.epg = epg;
           this.picons = picons;
           this.archive = archive;
           this.movies = movies;
           this.apps = apps;
           this.pages = pages;
           this.limits = limits;
           this.accounts = accounts;
           this.events = events;
           this.contacts = contacts;
           this.branding = branding;
           this.banners = banners;
           this.labels = labels;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Numbering starts at 1, so the first entry is labelled "groupLabel #1".
         */
        public final ArrayList<ReportRow> urlOneRows(String url, String groupLabel) {
            return urlOneRows(1, url, groupLabel);
        }

        /**
         * Numbering starts at 1, as in urlOneRows.
         */
        public final ArrayList<ReportRow> urlRows(String url, String groupLabel) {
            return urlRows(1, url, groupLabel);
        }

        /**
         * Fetches the list synchronously, so it must run off the main thread. Each non-empty line
         * becomes a labelled urlOne row with decode on. A failed request returns an empty list,
         * which callers add as no rows.
         */
        public final ArrayList<ReportRow> urlOneRows(int start, String url, String groupLabel) {
            final HttpResponseState responseState = HttpRequests.request(url);
            if (responseState.isSuccessful()) {
                // Only "\n" separates entries. For a body "a\n\nb" with start 1 the rows are "#1"
                // for a and "#2" for b, because the empty line does not advance the counter.
                final String[] lines = responseState.message.split("\n");
                if (lines != null) {
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    int keyCounter = start;
                    for (String line: lines) {
                        // Empty lines are skipped without using a number, keeping the numbering
                        // dense.
                        if (!TextUtils.isEmpty(line)) {
                            res.add(new ReportRow(
                                    groupLabel + " #" + keyCounter,
                                    line, 1
                            ));
                            keyCounter++;
                        }
                    }
                    return res;
                }
            }
            return new ArrayList<>();
        }

        /**
         * Same as urlOneRows but builds url rows, which show both old and new cache values when
         * checked. Callers treat an empty result as a not-defined group.
         */
        public final ArrayList<ReportRow> urlRows(int start, String url, String groupLabel) {
            final HttpResponseState responseState = HttpRequests.request(url);
            if (responseState.isSuccessful()) {
                final String[] lines = responseState.message.split("\n");
                if (lines != null) {
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    int keyCounter = start;
                    for (String line: lines) {
                        if (!TextUtils.isEmpty(line)) {
                            // The boolean constructor sets labelled and decode, so each line is
                            // printed under its numbered group label and decoded before it is
                            // checked.
                            res.add(new ReportRow(
                                    groupLabel + " #" + keyCounter,
                                    line, true
                            ));
                            keyCounter++;
                        }
                    }
                    return res;
                }
            }
            return new ArrayList<>();
        }

        /**
         * Lists each database source of the given tag with its on/off state and catch-up settings.
         * Every source contributes six value rows and a newline separator, so n sources give 7n
         * rows, or one not-defined row when there are none.
         */
        public final ArrayList<ReportRow> archiveRows(Context context, String tag) {
            final ArrayList<ReportRow> res = new ArrayList<>();
            final ArrayList<Pair<Long, String>> urls =
                    BaseDbHelper.getIdAndNamesByType(context, tag);
            if (urls.size() > 0) {
                for (Pair<Long, String> row : urls) {
                    // Loads the full source by id. The on/off rows unbox its flags, so they must
                    // be non-null.
                    final PlaylistSource source =
                            PlaylistSource.load(context, row.first);
                    res.add(onOffRow(context, row.second.toUpperCase(), source.enabled));
                    res.add(onOffRow(context, context.getString(R.string.setting_archive_enable_title), source.catchupEnabled));
                    res.add(valueRow(context.getString(R.string.setting_sources_archive_type_title), String.valueOf(source.catchupType)));
                    // The catch-up time is divided by 3600 before display, so a stored value of
                    // 7200 is shown as 2.
                    res.add(valueRow(context.getString(R.string.setting_sources_archive_time_title), String.valueOf(source.getCatchupTime() / (3600))));
                    res.add(valueRow(context.getString(R.string.setting_sources_archive_host), String.valueOf(source.catchupHost)));
                    res.add(valueRow(context.getString(R.string.setting_sources_archive_template_title), String.valueOf(source.catchupTemplate)));
                    res.add(newlineRow());
                }
            } else {
                res.add(notDefinedRow(context));
            }
            return res;
        }

        @Override
        public ArrayList<ReportRow> doInBackground(Void... voids) {
            // Needed to call the outer fragment's members from inside this inner task.
            final CheckConnectionFragment self = CheckConnectionFragment.this;
            final ArrayList<ReportRow> rows = new ArrayList<>();
            // Read once on the worker thread. Each section below checks it, because the activity
            // may be gone when the task runs.
            final Context context = self.getActivity();

            if (banners) {

                // Without a context the task cancels itself and returns what it has gathered.
                // Since it is cancelled, onPostExecute and the callback are skipped, and no
                // partial report is printed.
                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_banners)));

                // The build file row appears only when the build source is enabled and FileStore
                // returns a file.
                if (AppConfig.isBannersBuildEnabled()) {
                    final File bannersBuild = FileStore.sourceFile("rawbanners.json");
                    if (bannersBuild != null) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_banners_build),
                                new String[]{buildLabel(context, canonicalPath(bannersBuild)) + fileInfo(bannersBuild)}
                        ));
                    }
                }
                // The cache row is always attempted. cacheInfo shows file details when the file
                // exists, and stored download details when it does not.
                final File banners = FileStore.sourceFile("banners.json");
                if (banners != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_banners_cache),
                            new String[]{buildLabel(context, canonicalPath(banners)) + cacheInfo(context, banners, AppConfig.getBannersSource())}
                    ));
                }

                // Cloud and user sources are single labelled url rows, so the print task probes
                // each address directly.
                if (AppConfig.isBannersCloudEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_banners_cloud),
                            AppConfig.getBannersSource()
                    ));

                // The manually entered address comes from SettingsStore. An empty value is printed
                // as a missing source.
                if (AppConfig.isBannersUserEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_banners_user),
                            SettingsStore.getBannersManualUrl(context)
                    ));

            }

            if (labels) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_labels)));

                if (AppConfig.isLabelsBuildEnabled()) {
                    final File labelsBuild = FileStore.sourceFile("rawlabels.json");
                    if (labelsBuild != null) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_labels_build),
                                new String[]{buildLabel(context, canonicalPath(labelsBuild)) + fileInfo(labelsBuild)}
                        ));
                    }
                }

                if (AppConfig.isLabelsCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.checkconnection_labels_cloud)));
                    // Each line of the remote list becomes a numbered url row; a failed fetch or
                    // an empty body gives the not-defined row instead.
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getLabelsSource(), context.getString(R.string.source_labels_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }


                if (AppConfig.isLabelsUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.checkconnection_labels_user)));
                    // Database entries supply a name and an address per row. Each becomes a
                    // labelled url row using the stored name.
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "BS");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
            }

            // Playlist groups come in build, cloud and user order. Each enabled group adds a
            // subtitle and then either its entries or a not-defined row.
            if (playlists) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_playlist_title)));
                // Build and user entries come from the local database by tag; cloud entries come
                // from a remote list fetched through urlRows.
                if (AppConfig.isPlaylistsBuildEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_playlists_build_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "PB");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isPlaylistsCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_playlists_operators_group)));
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getPlaylistsSource(), context.getString(R.string.source_channels_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isPlaylistsUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_playlists_users_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "P");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
            }

            // EPG sources have build, cloud and user groups, plus a DVB EPG status line when that
            // feature is enabled.
            if (epg) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_epg_title)));
                if (AppConfig.isEpgBuildEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_epg_build_group)));
                    // Entries from EpgDatabase come first, then BaseDbHelper entries of the
                    // matching tag. The not-defined row is added only when both are empty.
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls =
                            EpgDatabase.getSources(context, "EBP");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    final ArrayList<Pair<String, String>> urls2 =
                            BaseDbHelper.getNamesAndUrlsByType(context, "EB");

                    if (urls2.size() > 0)
                        for (Pair<String, String> row : urls2)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));

                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isEpgCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_epg_cloud_group)));
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls = EpgDatabase.getSources(context, "EOP");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    final ArrayList<Pair<String, String>> urls2 = BaseDbHelper.getNamesAndUrlsByType(context, "EO");

                    if (urls2.size() > 0)
                        for (Pair<String, String> row : urls2)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));

                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isEpgUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_epg_user_group)));
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls = EpgDatabase.getSources(context, "EP");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    final ArrayList<Pair<String, String>> urls2 = BaseDbHelper.getNamesAndUrlsByType(context, "E");

                    if (urls2.size() > 0)
                        for (Pair<String, String> row : urls2)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));

                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                // Reports only whether DVB EPG data exists in the database, as a green or yellow
                // text row, with no address to check.
                if (AppConfig.isDvbEpgEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_dvbepg_group)));
                    if (EpgDatabase.hasDvbEpg(context)) {
                        rows.add(new ReportRow(
                                RowType.text,
                                green(" • ".concat(context.getString(R.string.in_db)))
                        ));
                    } else {
                        rows.add(new ReportRow(
                                RowType.text,
                                yellow(" • ".concat(context.getString(R.string.not_in_db)))
                        ));
                    }
                }
            }

            // Picon groups follow the same build, cloud and user pattern as playlists, each with
            // its own tags and cloud source.
            if (picons) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_picons_title)));
                if (AppConfig.isPiconsBuildEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_picons_build_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "ZB");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isPiconsCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_picons_operators_group)));
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getPiconsSource(), context.getString(R.string.source_picons_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isPiconsUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_picons_users_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "Z");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
            }

            // Base channel groups read only the local database. Each group collects its entries
            // first, and the not-defined row appears only when the group is empty.
            if (baseChannels) {
                if (context == null) { cancel(true); return rows; }
                rows.add(new ReportRow(context.getString(R.string.setting_sources_basechannel_title)));
                if (AppConfig.isBaseChannelsBuildEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_basechannel_build_group)));
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "CHQB");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isBaseChannelsCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_basechannel_cloud_group)));
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "CHQO");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isBaseChannelsUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_basechannel_user_group)));
                    final ArrayList<ReportRow> res = new ArrayList<>();
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "CHQ");
                    if (urls.size() > 0)
                        for (Pair<String, String> row : urls)
                            res.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                    if (res.size() > 0) {
                        rows.addAll(res);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                // The same DVB EPG status also appears in the EPG section when both sections are
                // requested.
                if (AppConfig.isDvbEpgEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_dvbepg_group)));
                    if (EpgDatabase.hasDvbEpg(context)) {
                        rows.add(new ReportRow(
                                RowType.text,
                                green(" • ".concat(context.getString(R.string.in_db)))
                        ));
                    } else {
                        rows.add(new ReportRow(
                                RowType.text,
                                yellow(" • ".concat(context.getString(R.string.not_in_db)))
                        ));
                    }
                }
            }

            // Archive groups reuse the playlist source tags. Each enabled group adds a subtitle
            // followed by the rows from archiveRows.
            if (archive) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_archive_title)));
                if (AppConfig.isArchiveBuildEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_archive_build)));
                    // archiveRows adds its own not-defined row when no source has this tag, so no
                    // emptiness check is needed here.
                    rows.addAll(archiveRows(context, "PB"));
                }
                if (AppConfig.isArchiveCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_archive_cloud)));
                    rows.addAll(archiveRows(context, "PO"));
                }
                if (AppConfig.isArchiveUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_archive_user)));
                    rows.addAll(archiveRows(context, "P"));
                }
            }

            // Movies have cloud and user groups only; there is no build group.
            if (movies) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_movies_title)));
                if (AppConfig.isMoviesCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_movies_operators_group)));
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getMoviesSource(), context.getString(R.string.source_movies_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isMoviesUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_movies_users_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "F");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
            }

            // Apps have cloud and user groups, plus an internal group that shows only an "on"
            // status row when enabled.
            if (apps) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_app_title)));
                if (AppConfig.isAppsCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_app_operators_group)));
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getAppsSource(), context.getString(R.string.source_app_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isAppsUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_app_users_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "AU");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }

                }
                if (AppConfig.isAppsInternalEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_app_internal_title)));
                    rows.add(onStatusRow(context));
                }
            }

            // Pages follow the same cloud and user pattern as movies, with their own source and
            // database tag.
            if (pages) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.setting_sources_pages_title)));
                if (AppConfig.isPagesCloudEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_pages_operators_group)));
                    final ArrayList<ReportRow> urls = urlRows(AppConfig.getPagesSource(), context.getString(R.string.source_pages_cloud));
                    if (urls != null && urls.size() > 0) {
                        rows.addAll(urls);
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
                if (AppConfig.isPagesUserEnabled()) {
                    rows.add(new ReportRow(RowType.subtitle, context.getString(R.string.setting_sources_pages_users_group)));
                    final ArrayList<Pair<String, String>> urls =
                            BaseDbHelper.getNamesAndUrlsByType(context, "D");
                    if (urls.size() > 0) {
                        for (Pair<String, String> row : urls) {
                            rows.add(new ReportRow(
                                    row.first,
                                    row.second
                            ));
                        }
                    } else {
                        rows.add(notDefinedRow(context));
                    }
                }
            }

            // Contacts show the raw build file (when the build source is enabled), the cache file
            // state, and the cloud and manual addresses as labelled url rows.
            if (contacts) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_contacts)));

                if (AppConfig.isContactsBuildEnabled()) {
                    final File contactsBuild = FileStore.sourceFile("rawcontacts.json");
                    if (contactsBuild != null) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_contacts_build),
                                new String[]{buildLabel(context, canonicalPath(contactsBuild)) + fileInfo(contactsBuild)}
                        ));
                    }
                }
                // This local variable shadows the contacts flag only inside this block, which has
                // already been entered.
                final File contacts = FileStore.sourceFile("contacts.json");
                if (contacts != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_contacts_cache),
                            new String[]{buildLabel(context, canonicalPath(contacts)) + cacheInfo(context, contacts, AppConfig.getContactsSource())}
                    ));
                }

                if (AppConfig.isContactsCloudEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_contacts_cloud),
                            AppConfig.getContactsSource()
                    ));

                if (AppConfig.isContactsUserEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_contacts_user),
                            SettingsStore.getContactsManualUrl(context)
                    ));

            }

            // Branding follows the same layout as contacts, with its own build file, cache file
            // and addresses.
            if (branding) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_branding)));

                if (AppConfig.isBrandingBuildEnabled()) {
                    final File brandingBuild = FileStore.sourceFile("rawbranding.json");
                    if (brandingBuild != null) {
                        rows.add(new ReportRow(
                                RowType.delimetertext,
                                context.getString(R.string.checkconnection_brand_build),
                                new String[]{buildLabel(context, canonicalPath(brandingBuild)) + fileInfo(brandingBuild)}
                        ));
                    }
                }
                final File branding = FileStore.sourceFile("branding.json");
                if (branding != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_brand_cache),
                            new String[]{buildLabel(context, canonicalPath(branding)) + cacheInfo(context, branding, AppConfig.getBrandingSource())}
                    ));
                }

                if (AppConfig.isBrandingCloudEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_brand_cloud),
                            AppConfig.getBrandingSource()
                    ));

                if (AppConfig.isBrandingUserEnabled())
                    rows.add(new ReportRow(
                            context.getString(R.string.checkconnection_brand_user),
                            SettingsStore.getBrandingManualUrl(context)
                    ));

            }

            // Accounts always show both files, independent of any build flag. The cloud and user
            // lists are fetched and expanded into numbered urlOne rows.
            if (accounts) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_accounts)));

                // Unlike banners and contacts, no enable check guards this build file row; only a
                // null file is skipped.
                final File accountsBuild = FileStore.sourceFile("rawaccounts_source.json");
                if (accountsBuild != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_account_build),
                            new String[]{buildLabel(context, canonicalPath(accountsBuild)) + fileInfo(accountsBuild)}
                    ));
                }
                final File accounts = FileStore.sourceFile("accounts_source.json");
                if (accounts != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_account_cache),
                            new String[]{buildLabel(context, canonicalPath(accounts)) + cacheInfo(context, accounts, AppConfig.getAccountsSource())}
                    ));
                }

                // Every non-empty line of the account list becomes its own checked entry. A failed
                // fetch adds nothing, without a not-defined row.
                if (AppConfig.isAccountsCloudEnabled())
                    rows.addAll(urlOneRows(
                            AppConfig.getAccountsSource(),
                            context.getString(R.string.source_account_cloud)
                    ));

                if (AppConfig.isAccountsUserEnabled())
                    rows.addAll(urlOneRows(
                            SettingsStore.getAccountManualUrl(context),
                            context.getString(R.string.source_account_user)
                    ));

            }

            // Events use the same layout as accounts: both files, then remote lists for the cloud
            // and user sources.
            if (events) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_events)));

                final File eventsBuild = FileStore.sourceFile("rawevents_source.json");
                if (eventsBuild != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_event_build),
                            new String[]{buildLabel(context, canonicalPath(eventsBuild)) + fileInfo(eventsBuild)}
                    ));
                }
                final File events = FileStore.sourceFile("events_source.json");
                if (events != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_event_cache),
                            new String[]{buildLabel(context, canonicalPath(events)) + cacheInfo(context, events, AppConfig.getEventsSource())}
                    ));
                }

                if (AppConfig.isEventsCloudEnabled())
                    rows.addAll(urlOneRows(
                            AppConfig.getEventsSource(),
                            context.getString(R.string.source_event_cloud)
                    ));

                if (AppConfig.isEventsUserEnabled())
                    rows.addAll(urlOneRows(
                            SettingsStore.getEventManualUrl(context),
                            context.getString(R.string.source_event_user)
                    ));

            }

            // Limits use the same layout as accounts and events, with device limit files and their
            // sources.
            if (limits) {

                if (context == null) { cancel(true); return rows; }

                rows.add(new ReportRow(context.getString(R.string.checkconnection_check_limits)));

                final File limitsBuild = FileStore.sourceFile("rawlimits_devices.json");
                if (limitsBuild != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_limits_build),
                            new String[]{buildLabel(context, canonicalPath(limitsBuild)) + fileInfo(limitsBuild)}
                    ));
                }
                final File limits = FileStore.sourceFile("limits_devices.json");
                if (limits != null) {
                    rows.add(new ReportRow(
                            RowType.delimetertext,
                            context.getString(R.string.checkconnection_limits_cache),
                            new String[]{buildLabel(context, canonicalPath(limits)) + cacheInfo(context, limits, AppConfig.getLimitsSource())}
                    ));
                }

                if (AppConfig.isLimitsCloudEnabled())
                    rows.addAll(urlOneRows(
                            AppConfig.getLimitsSource(),
                            context.getString(R.string.source_limits_cloud)
                    ));

                if (AppConfig.isLimitsUserEnabled())
                    rows.addAll(urlOneRows(
                            SettingsStore.getLimitsManualUrl(context),
                            context.getString(R.string.source_limits_user)
                    ));

            }

            // Reached only when no section ran into a missing context; the list then goes to
            // onPostExecute and the callback.
            return rows;
        }

        /**
         * Fetches the address and returns the first non-empty line that is a stream URL, trimmed.
         * When the request fails or no line qualifies, the original address is returned unchanged.
         */
        public final String firstValidLine(String url) {
            final HttpResponseState responseState = HttpRequests.request(url);
            if (responseState.isSuccessful()) {
                // Lines are trimmed before the stream-URL test, so surrounding spaces do not hide
                // a usable address.
                for (String line: responseState.message.split("\n")) {
                    if (!TextUtils.isEmpty(line) && (AndroidUtils.isStreamUrl(line.trim()))) {
                        return line.trim();
                    }
                }
            }
            return url;
        }

        /**
         * Runs on the worker thread and may make a network request. For a missing file it resolves
         * the address through firstValidLine, since the source may be a list whose first usable
         * line is what was downloaded.
         */
        public final String cacheInfo(Context context, File file, String url) {
            String infoLine = "";
            if (!file.exists()) {
                infoLine = ": " + red("file not exists");
                // The lookup key changes only when the file is missing; otherwise the configured
                // address is used as given.
                url = firstValidLine(url);
            }

            // The stored size and date default to 0 when no download record exists. They appear in
            // the output only when the file is missing.
            final Pair<Long, Long> cacheState = DownloadChecker.getCacheInfo(context, url);
            Long cacheSize = 0L;
            Long cacheLast = 0L;
            if (cacheState != null) {
                if (cacheState.first != null) cacheSize = cacheState.first;
                if (cacheState.second != null) cacheLast = cacheState.second;
            }

            boolean hasContent = file.exists();
            // An existing file shows its own size and last-modified time. A missing file shows
            // "file not exists" followed by the download record values, all in epoch milliseconds
            // where dates are concerned.
            return hasContent ?
                    "<br> Content length: " + green(String.valueOf(file.length())) +
                    "<br>Last modified: " +  green(String.valueOf(file.lastModified()))
                    :
                    infoLine +
                     "<br> Database info " +
                     "<br>Content length: " + green(String.valueOf(cacheSize)) +
                     "<br>Last modified: " +  green(String.valueOf(cacheLast));
        }

        @Override
        public void onPostExecute(ArrayList<ReportRow> rows) {
            super.onPostExecute(rows);
            // Runs on the thread that delivers results and hands the rows to the callback, which
            // starts printing. This point is skipped when the task was cancelled.
            callback.onRowsLoaded(rows);
        }
    }
}
