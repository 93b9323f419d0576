/*
 * Builds the leanback guided-step screen for adding or editing a playlist source, meaning a row of
 * the sources table with type PL. PlaylistEditFragment holds the form state. buildActions resets
 * that state to defaults, loads the row for an existing id and turns the values into the action
 * list. Its setters write a field and then refresh the matching action's description.
 * PlaylistEditStep ties this into the guided-step lifecycle: onCreateActions runs buildActions,
 * and onCreateButtonActions then reads the isNew flag that call set to choose its buttons. onStart
 * and onResume afterwards refresh the auth fields, the guidance text, the on/off label and the
 * logo.
 */
package app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppConfig;
import app.settings.ActionButtonStylist;
import app.settings.ActionStylist;
import app.settings.AndroidUtils;
import app.settings.BaseDbHelper;
import app.settings.HttpRequests;
import app.settings.ImageLoader;
import app.settings.PlaylistSource;
import app.settings.TextUtil;
import app.settings.ToastUtils;
import app.settings.TvgIdMode;
import app.settings.UiDefaults;
import app.settings.AppConfig2;
import app.settings.BaseGuidedFragment;
import app.settings.DialogUtils;
import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

// Settings screens for playlist sources: the edit fragment and the edit step,
// which build the action lists and read or write playlist source data.
public class SourceSettingsFragment extends BaseGuidedFragment {
    public static boolean changed;

    /**
     * Form state plus the action-building and update logic; the fields below are filled by
     * buildActions and changed by the setters.
     */
    public static class PlaylistEditFragment extends BaseGuidedFragment {
        /**
         * Holds the password: buildActions loads it from the password column, setPassword replaces
         * it, and getPassword and getPasswordValue read it.
         */
        public String name;
        public String userAgent;
        public String userAgentFromSource;
        public TvgIdMode tvgIdMode;
        public boolean logoUsed;
        public boolean enabled;
        /**
         * Holds the playlist URL or path: it comes from the source_url argument or the url column,
         * setUrl replaces it and getUrl returns it.
         */
        public String packageName;
        public String login;
        public String apiType;
        public Long sourceId;
        /**
         * True only when the id_source argument is 0; set in buildActions and read later when the
         * button row is built.
         */
        public boolean isNew;
        public String catchupType;
        public Long catchupTime;
        public String catchupTemplate;
        public Integer refreshHours;
        /**
         * True while one of the buttons 9, 10 or 14 has focus; onGuidedActionFocused keeps it
         * current and onCreateActions resets it.
         */
        public boolean buttonFocused = false;
        /**
         * Ids of the enable and TVG-id mode actions, which onResume passes to refreshActions.
         */
        public int actionIds[] = {3, 5};

        /**
         * An id of 0 makes the screen add a new source; any other id makes it load and edit that
         * source's row. The logo_url argument is loaded into the guidance icon in onResume, and
         * logo_res gives the guidance drawable.
         */
        public static PlaylistEditFragment newInstance(long id, int logoRes, String title, String url, String logoUrl) {
            PlaylistEditFragment fragment = new PlaylistEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", title);
            args.putString("source_url", url);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", logoRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * A null result leaves the URL action without a description when the config hides URLs;
         * otherwise an empty URL shows the not-defined label.
         */
        public String getUrlDescription() {
            if (!AppConfig.isUrlVisible()) {
                return null;
            }
            return !TextUtils.isEmpty(packageName) ? packageName : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Order of the rows: version and blank rows, then enable, TVG-id mode, user agent and
         * refresh interval, a data group header, name, URL, the file choices when adding, and
         * finally the auth group. The stylist is configured before any action is built.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setStyle(1);
            stylist.setActionType(8, new int[]{3, 5, 6});
            stylist.setActionType(5, new int[]{11, 12});
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            // Bundle.getLong returns 0 for a missing key, so a missing id also counts as a new
            // source.
            sourceId = getArguments().getLong("id_source");
            isNew = sourceId == 0;

            String title = getArguments().containsKey("source_name") ? getArguments().getString("source_name") : "";
            packageName = getArguments().containsKey("source_url") ? getArguments().getString("source_url") : "";
            // Defaults for a new source; an existing source overwrites them from its row, and if
            // no row matches they stay in place.
            login = "";
            name = "";
            refreshHours = 0;
            enabled = true;
            logoUsed = true;
            tvgIdMode = TvgIdMode.getDefault();
            apiType = "m3u";
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";
            userAgent = "";
            userAgentFromSource = "";

            Cursor cursor;
            boolean fromSource = false;
            if (isNew) {
                // Numbers the default title: with two PL sources present the count is 3, giving
                // "<label> #3"; if the query returns no row the number stays 1.
                cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='PL'", null);
                Integer count = 1;
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0) + 1;
                }
                title = getString(R.string.source_channels_list_user).concat(" #").concat(count.toString());
                cursor.close();
                // Reserves the id before saving, so sourceId is no longer 0 after this line and
                // isNew alone records that the source is new.
                sourceId = BaseDbHelper.nextSourceId(context);
            } else {
                cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"PL", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    title = cursor.getString(cursor.getColumnIndex("name"));
                    packageName = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    name = cursor.getString(cursor.getColumnIndex("password"));
                    apiType = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    logoUsed = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                    try {
                        // The column holds seconds and is shown in hours, so 7200 becomes 2 and
                        // 5400 truncates to 1; if the column is missing, getColumnIndexOrThrow
                        // throws and the catch sets 1.
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception ex) {
                        refreshHours = 1;
                    }
                    catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime = cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));
                    userAgent = TextUtil.sanitize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    userAgentFromSource = TextUtil.sanitize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

                    tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                    // A positive last_modifed value marks the row as loaded from its source, which
                    // is one of the conditions for the name action to be enabled.
                    fromSource = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;
                }

                cursor.close();
            }

            // A new source forces all three flags true; for an existing source, the config decides
            // whether the enable row appears, gets flag 3 and can be edited.
            boolean showEnable = isNew || AppConfig.isEnableActionVisible();
            boolean editName = isNew || AppConfig.hasEnableAction();
            boolean enabled2 = isNew || AppConfig.isEnableActionEditable();

            if (showEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(enabled2)
                        .build());
                // Flag 3 is set only when the enable row exists, so an existing source with the
                // row hidden never gets the flag.
                stylist.setActionFlag(3, editName);
            }

            // The TVG-id mode row exists only for saved sources and is disabled while the source
            // is switched off.
            if (!isNew) {
                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(tvgIdMode.getIconDrawable(context))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(context))
                        .enabled(enabled)
                        .build());
            }
            // Shows the stored user agent or the default label; the value loaded into
            // userAgentFromSource is not shown here.
            if (!isNew && AppConfig.isUserAgentVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(15L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                        .description(getUserAgentText())
                        .enabled(enabled)
                        .build());
                stylist.setActionFlag(15, AppConfig2.userAgentActionFlag());
            }

            // Shows the whole number of hours computed above, for example "2".
            actions.add(new GuidedAction.Builder(context)
                    .id(13L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());

            // Both group header rows share this id and carry only a title.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_datalist_group) + ":")
                            .build());

            ArrayList<String> typeUrlAllows = new ArrayList<>();
            typeUrlAllows.add(PlaylistSource.SourceType.m3u.name());
            typeUrlAllows.add(PlaylistSource.SourceType.tolkun.name());

            for (String s : AppConfig.getHiddenSourceTypes()) {
                typeUrlAllows.remove(s);
            }

            // The name can be edited only for a saved, enabled source whose row was loaded from
            // its source (see fromSource).
            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title))
                    .description(title)
                    .enabled(!isNew && enabled && fromSource)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title))
                    .description(getUrlDescription())
                    .enabled(enabled)
                    .build());

            // The file-select and file-copy rows, ids 11 and 12, are offered only while adding.
            if (isNew) {
                actions.add(new GuidedAction.Builder(context)
                        .id(11L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                        .enabled(enabled)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(12L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                        .enabled(enabled)
                        .build());
            }

            // The auth group is built only when the config shows it, so actions 7, 8, 222 and 333
            // may be absent.
            if (AppConfig.isAuthVisible()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build());

                // A fixed base auth type that is always disabled.
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(8L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPassword())
                        .enabled(enabled)
                        .build());

                // Always disabled and always showing the not-defined label.
                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                // Applies one flag value to all four auth actions at once.
                stylist.setActionsFlag(
                        AppConfig2.authActionsFlag(),
                        new Integer[]{
                                Integer.valueOf(8),
                                Integer.valueOf(7),
                                Integer.valueOf(333),
                                Integer.valueOf(222)});
            }

            return actions;
        }

        public String getLogin() {
            return this.login;
        }

        /**
         * Falls back to the not-defined label when the login is null or empty.
         */
        public String getLoginText() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Accepts the value only if it is both a path or stream and an allowed URL; otherwise a
         * toast is shown and the previous URL and description stay.
         */
        public void setUrl(String url) {
            if (AndroidUtils.isPathOrStream(url) && AndroidUtils.isAllowedUrl(url)) {
                this.packageName = url;
                findActionById(2L).setDescription(getUrlDescription());
                notifyActionChanged(findActionPositionById(2L));
            } else
                ToastUtils.showToast(this.requireActivity(), R.string.toast_notvalid_urlorfile);
        }

        /**
         * Expects action 7, which buildActions adds only when the auth group is visible.
         */
        public void setLogin(String value) {
            this.login = value;
            findActionById(7L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(7L));
        }

        /**
         * With allowUrl false, the fields change only when both login and password are set.
         * Example: a URL whose credentials are found fills both fields and locks them, while a URL
         * without credentials unlocks them.
         */
        public final void refreshAuth(boolean allowUrl) {

            final GuidedAction login = findActionById(7L);
            final GuidedAction password = findActionById(8L);
            // Nothing changes unless both actions exist and allowUrl or both login and password are set.
            // Otherwise the current enabled state of the two actions is left as it is.
            if (login != null && password != null && (allowUrl || !TextUtils.isEmpty(getLogin())
                    && !TextUtils.isEmpty(getPasswordValue()))
            ) {
                // Credentials embedded in the URL lock the login and password fields
                final Pair<String, String> auth = HttpRequests.parseCredentials(getUrl());
                // setLogin and setPassword also rewrite the descriptions of actions 7 and 8, so
                // the parsed values show at once.
                if (auth != null) {
                    setLogin(auth.first);
                    setPassword(auth.second);
                    login.setEnabled(false);
                    password.setEnabled(false);
                } else {
                    login.setEnabled(true);
                    password.setEnabled(true);
                }
            }
        }

        /**
         * An empty user agent shows the default label.
         */
        public String getUserAgentText() {
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }

        /**
         * The url as set through setUrl (kept in packageName).
         */
        public String getUrl() {
            return this.packageName;
        }

        /**
         * The password as set through setPassword (kept in name); null when none is set.
         */
        public String getPasswordValue() {
            return this.name;
        }

        /**
         * Like setLogin, this expects the auth group to be present because it writes to action 8.
         */
        public void setPassword(String password) {
            this.name = password;
            findActionById(8L).setDescription(getPassword());
            notifyActionChanged(findActionPositionById(8L));
        }

        /**
         * Returns early if the fragment is detached, has no activity or saving is turned off in
         * the config; otherwise it asks for confirmation before saving.
         */
        public void saveSource(final String url) {
            final Context context = getActivity();
            if (!isAdded() || context == null || !AppConfig.isSourceSaveEnabled()) {
                return;
            }

            // Reads the title from the description of action 1, the name row, when the method is
            // called, not when the dialog is confirmed.
            final String title = getActionDescription(1);

            DialogUtils.showConfirmDialog(
                    context,
                    context.getResources().getString(R.string.savesource_title),
                    context.getResources().getString(R.string.savesource_title_description),
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    new DialogUtils.CancelableCallback() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The save runs as background work with the URL, the title and the
                            // default save mode; dismissing or cancelling does nothing.
                            SourceSaverWork.enqueue(url, title, UiDefaults.saveMode);
                        }
                    }
            );
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void handleSourceUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs with allowUrl false, so on a fresh screen with an empty login or password the
            // auth fields keep the enabled state they were built with.
            refreshAuth(false);
            // An id of 0 gets the add text and any other id gets the edit text.
            setDescription(getString(getArguments().getLong("id_source", 0L) == 0 ? R.string.setting_sources_addlist_content_description : R.string.setting_sources_playlist_editlist_content_description));

            // When the config allows it, a non-empty source_url argument replaces the description
            // set on the previous line.
            if (AppConfig.isUrlHandledOnStart()) {
                handleSourceUrl(getArguments().getString("source_url"));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The enable row may not exist (see showEnable), hence the check before updating it.
            if (findActionById(3L) != null) {
                // Index 0 is used when enabled is true and index 1 when it is false, so the label
                // follows the current flag.
                findActionById(3L).setDescription(UiDefaults.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(3L));
            }
            // Refreshes the enable and TVG-id mode rows (see actionIds).
            refreshActions(actionIds);
            String logoUrl = this.getArguments().getString("logo_url", "");
            // The logo is loaded only when a logo_url argument was given.
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, this.getGuidanceStylist().getIconView());
            }
        }

        /**
         * Displays the password in clear text, falling back to the not-defined label.
         */
        public String getPassword() {
            return !TextUtils.isEmpty(name) ? name : getActivity().getResources().getString(R.string.not_define);
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // Ids 9, 10 and 14 are the apply, delete and paste buttons built in
            // onCreateButtonActions.
            buttonFocused = (id == 9L || id == 10L || id == 14L);
        }
    }

    /**
     * The edit step: the actions, the form state and the url/auth handling of PlaylistEditFragment,
     * plus the guidance and the button row.
     */
    public static class PlaylistEditStep extends PlaylistEditFragment {
        /**
         * Source type used by the button-row query; buildActions queries type PL directly.
         */
        public String sourceType = "PL";

        /**
         * Static helper that calls the instance refreshAuth on the given step.
         */
        public static void refreshAuth(PlaylistEditStep step, boolean allowUrl) {
            step.refreshAuth(allowUrl);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Builds the rows first, which also sets isNew and sourceId for onCreateButtonActions.
            actions.addAll(buildActions());
            buttonFocused = false;

            FragmentActivity activity = getActivity();
            // Runtime permissions exist only above Android 5.1, so older versions skip the storage
            // check; the request uses code 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            // Calls the base class last, after the rows and the permission request.
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Uses id <= 0 for the guidance, so the add title appears for a missing or zero id,
            // while existing sources show their source_name argument.
            boolean isNewSource = getArguments().getLong("id_source") <= 0;
            return new GuidanceStylist.Guidance(
                    isNewSource ? getString(R.string.setting_sources_playlist_add_title) :
                            getArguments().getString("source_name"),
                    getString(isNewSource ?
                            R.string.setting_sources_playlist_add_title_description :
                            R.string.setting_sources_playlist_edit_title_description),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply (id 9) is always present.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(9L)
                    .title(getString(R.string.apply))
                    .build());

            // Depends on isNew already being set by buildActions in onCreateActions, which
            // leanback calls before building the button row.
            if (!isNew) {
                sourceId = getArguments().getLong("id_source");
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                Cursor cursor;
                cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{sourceType, sourceId.toString()});
                // Stays 0 when no row matches, so the delete button then appears as well.
                int id_list = 0;
                if (cursor.moveToFirst()) {
                    id_list = cursor.getInt(cursor.getColumnIndex("id_list"));
                }
                cursor.close();
                // Delete (id 10) is offered only when the source's id_list is 0.
                if (id_list == 0) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(10L)
                            .title(getString(R.string.del))
                            .build());
                }
            } else {
                // Paste (id 14) is offered only for a new source while the clipboard holds text.
                if (AndroidUtils.clipboardHasText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(14L)
                            .title(getString(R.string.paste))
                            .build());
                }
            }
            // Reload (id 16) needs a saved source, saving enabled in the config and a stream URL.
            if (!isNew && AppConfig.isSourceSaveEnabled() && AndroidUtils.isStreamUrl(getUrl())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(16L)
                        .title(getString(R.string.reload))
                        .build());

            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

    }

}
