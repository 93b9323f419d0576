package app.settings;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings screen for sources; the nested fragment edits a single row of the sources table.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment {
    /**
     * Set after an enable or tvg-id mode change.
     */
    public static boolean dataChanged = false;

    /**
     * Edit screen for one source: enable state, tvg-id mode, user agent, refresh interval in hours
     * and authentication.
     */
    public static class SourceEditFragment2 extends BaseGuidedFragment {
        public static boolean actionsChanged = false;

        public String login;
        public String password;
        public int[] modes = {1, 3};
        public String userAgent = "";
        public String userAgentSource = "";
        public long sourceId = 0;
        public boolean enabled = true;
        public boolean useLogo = true;
        public String url = "";


        /**
         * The argument keys set here are the ones read back by buildActions, onCreateGuidance,
         * onStart and onResume.
         */
        public static SourceEditFragment2 newInstance(long sourceId, String sourceName, String sourceUrl, String logoUrl, int logoRes) {
            SourceEditFragment2 sourceFrag = new SourceEditFragment2();
            Bundle config = new Bundle();
            config.putLong("id_source", sourceId);
            config.putString("name_source", sourceName);
            config.putString("url_source", sourceUrl);
            config.putString("logo_url", logoUrl);
            config.putInt("logo_res", logoRes);
            sourceFrag.setArguments(config);
            return sourceFrag;
        }

        public final List<GuidedAction> buildActions() {
            // The stylist must be an ActionsStylist or this cast throws ClassCastException.
            ActionsStylist actionsStylist = (ActionsStylist) getGuidedActionsStylist();
            actionsStylist.setIconType(1);
            actionsStylist.setVisibility(0, new int[]{1});
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.getIconItem(context));
            actions.add(ApplicationBase.getLabelItem(context));
            // A missing id argument gives 0.
            sourceId = getArguments().getLong("id_source", 0L);
            TvgIdMode mode = TvgIdMode.getDefault();
            int refresh = 0;
            // These are reset before the query, so when no row matches the id they stay empty
            // instead of keeping values from a previous build.
            userAgent = "";

            userAgentSource = "";
            login = "";
            password = "";

            // Credentials parsed from the source name take priority over the stored login and
            // password. When they are present, the login and password rows are built disabled, so
            // they cannot be edited here.
            final Pair<String, String> credentials = HttpRequests.parseCredentials(getArguments().getString("name_source"));
            SQLiteDatabase dbSources = BaseDbHelper.getHelper(getActivity()).getReadableDatabase();
            Cursor cursor = dbSources.rawQuery("SELECT * FROM sources WHERE id_source=" + sourceId, null);
            String sourceType = "";
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                // stored in seconds, shown in hours
                refresh = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = (credentials == null)?cursor.getString(cursor.getColumnIndex("login")):credentials.first;
                password = (credentials == null)?cursor.getString(cursor.getColumnIndex("password")):credentials.second;
                mode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                userAgent = TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentSource = TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                sourceType = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();
            // These flags decide which rows are built: the enable row, its group, whether it can
            // be opened, and the auth block with its group.
            boolean enabledEnable = AppConfig.hasEnableAction();
            boolean enableGroup = AppConfig2.getEnableGroup();
            boolean enableNext = AppConfig.hasNextAction();
            boolean enableAuth = AppConfig.isAuthEnabled();
            boolean enableAuthGroup = AppConfig.isAuthEnabled();

            // With no matching row, sourceType stays empty and the general flags apply; "PB" and
            // "P" sources use their own set.
            if (sourceType.equals("PB")) {
                enabledEnable = AppConfig.hasEnablePB();
                enableGroup = AppConfig2.getEnableGroupPB();
                enableNext = AppConfig.hasNextPB();
                enableAuth = AppConfig.hasAuthPB();
                enableAuthGroup = AppConfig2.getAuthGroupPB();
            } else if (sourceType.equals("P")) {
                enabledEnable = AppConfig.hasEnableP();
                enableGroup = AppConfig2.getEnableGroupP();
                enableNext = AppConfig.hasNextP();
                enableAuth = AppConfig.hasAuthP();
                enableAuthGroup = AppConfig2.getAuthGroupP();
            }
            if (enabledEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .hasNext(enableNext)
                        .enabled(enableNext)
                        .build());
                actionsStylist.setVisibility(1, enableGroup);
            }
            // Tvg-id mode, user agent and refresh rows are enabled only while the source itself is
            // enabled.
            actions.add(new GuidedAction.Builder(context)
                    .id(3)
                    .icon(mode.getIconDrawable(context))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(mode.getName(context))
                    .hasNext(true)
                    .enabled(enabled)
                    .build());
            if (AppConfig.hasUserAgent()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(7)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgentText())
                        .enabled(enabled)
                        .build());
                actionsStylist.setVisibility(7, AppConfig2.getUserAgentGroup());
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(4)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(Integer.toString(refresh))
                    .enabled(enabled)
                    .build());
            // The auth block is built only when enabled for this source type; setLogin and
            // setPassword update rows 5 and 6, which exist only inside this block.
            if (enableAuth) {
                // group header row
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                // Auth type and auth key rows are always disabled and have no case in the click
                // switch; they only show fixed text.
                actions.add(new GuidedAction.Builder(context)
                        .id(222)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled && credentials == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(6)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enabled && credentials == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(333)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());
                // These four auth rows share one visibility switch.
                actionsStylist.setVisibility(enableAuthGroup, new Integer[]{6, 5, 333, 222});
            }
            return actions;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Built actions are added before the base class handles the list.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Both flags are static and shared by every instance, so opening a new edit screen
            // discards a pending change flag from an earlier one.
            actionsChanged = false;
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_middleware_operator);
            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    // If logo_res does not name a drawable, the exception is logged and the
                    // default operator icon is kept.
                    icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_edit_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    icon);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Any edit that set actionsChanged makes the source be removed from the channel list
            // data once the screen is destroyed; the flag is cleared first so this happens once.
            if (actionsChanged) {
                actionsChanged = false;
                ChannelListLiveData.isPro().removeSource(sourceId);
            }
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context context = getActivity();
            // This local id shadows the field and is narrowed to int for the update statements in
            // the callbacks.
            final int sourceId = (int) getArguments().getLong("id_source");
            String sourceCaption = getGuidanceStylist().getTitleView().getText().toString();
            TvgIdMode tvgIdMode = TvgIdMode.getDefault();
            // The stored enable, logo and tvg-id mode values are read again on every click so the
            // dialogs open with what is in the database, not what was loaded at build time.
            SQLiteDatabase dbSources = BaseDbHelper.getHelper(getActivity()).getReadableDatabase();
            Cursor cursor = dbSources.rawQuery("SELECT * FROM sources WHERE id_source=" + sourceId, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
            }

            cursor.close();
            switch ((int) action.getId()) {
                case 1:
                    // The state is captured before the dialog opens so the callback writes nothing
                    // when the user re-selects the current value.
                    final boolean wasEnabled = enabled;
                    OptionsStepFragment enableSourceFrag = OptionsStepFragment.newInstance(sourceCaption,
                            getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null, enabled, null);

                    final SQLiteDatabase readableDatabase = dbSources;
                    enableSourceFrag.setCallback((checkedAction, userData) -> {
                        // Option index 0 is "on"; any other index disables the source.
                        boolean enable = checkedAction == 0;
                        if (wasEnabled != enable)
                            new Thread(() -> {
                                boolean isUrlDisabled = !BaseDbHelper.isUrlEnabled(requireActivity(), url);
                                // The callback runs on a background thread with a fresh check of
                                // whether the playlist URL is enabled; requireActivity throws if
                                // the fragment has already been detached by then.
                                if (!enabled && !isUrlDisabled) {
                                    ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                                } else {
                                    ContentValues enableSourceValues = new ContentValues();
                                    enableSourceValues.put("enable", enable ? 1 : 0);
                                    readableDatabase.update("sources", enableSourceValues, "id_source=" + sourceId, null);
                                    SourceLiveData.getInstance().refresh();
                                    ChannelListLiveData.isPro().setSourceEnabled(sourceId, enable);
                                    // The field is updated before the picons write, so picon rows
                                    // get enable = 1 only when the source is now enabled and
                                    // isuse_logo is 1.
                                    enabled = enable;
                                    // The picons update has its own try, so a failure there is
                                    // only logged and the on/off row and the dataChanged flag are
                                    // still updated.
                                    try{
                                        ContentValues picons = new ContentValues();
                                        picons.put("enable", enabled && useLogo ? 1 : 0);
                                        readableDatabase.update("picons", picons, "id_source=?", new String[]{String.valueOf(sourceId)});
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    // The fragment may have been detached while the thread ran, so
                                    // the UI update is skipped when there is no activity.
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(() -> {
                                            CharSequence[] resOnOff = UiDefaults.getOnOffTexts();
                                            // The on/off text array is indexed 0 for on and 1 for
                                            // off, matching checkedAction 0 meaning enabled.
                                            findActionById(1).setDescription(resOnOff[enable ? 0 : 1]);
                                            notifyActionChanged(findActionPositionById(1));
                                            dataChanged = true;
                                            // Calling onResume rebuilds every action from the
                                            // database, so the rows that depend on enabled (tvg-id
                                            // mode, user agent, refresh, login, password) pick up
                                            // the new state.
                                            onResume();
                                        });
                                }
                            }).start();
                    });


                    FragmentNavigator.add(getFragmentManager(), enableSourceFrag);
                    break;
                case 3:
                    OptionsStepFragment optionsRefreshFragment = OptionsStepFragment.newInstance(sourceCaption,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            tvgIdMode.getArrNames(context),
                            null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);
                    optionsRefreshFragment.setCallback((checked, userData) -> {
                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        // The selected index is mapped to the mode key before it is stored in
                        // mode_tvgid.
                        contentValues.put("mode_tvgid", TvgIdMode.getInstanceByIndex(checked).getKey());
                        writableDatabase.update("sources", contentValues, "id_source=" + sourceId, null);
                        ChannelListLiveData.isPro().refreshChannels();
                        findActionById(3).setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(checked)));
                        notifyActionChanged(findActionPositionById(3));
                        dataChanged = true;
                    });
                    FragmentNavigator.add(getFragmentManager(), optionsRefreshFragment);
                    break;
                case 4:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getRefreshText(4), 2, new DialogUtils.InputValidatorCallback() {

                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onConfirm(String confirmValue) {
                                    int sourceId = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                    try {
                                        int hours = Integer.parseInt(confirmValue);
                                        ContentValues refresh = new ContentValues();
                                        // Hours are written back as seconds, so 6 is stored as
                                        // 21600. Input that is not an integer throws in parseInt,
                                        // is caught below, and leaves both the row and the shown
                                        // value unchanged.
                                        refresh.put("refreshDescription", hours * 3600);
                                        writableDatabase.update("sources", refresh, "id_source=" + sourceId, null);
                                        findActionById(4).setDescription(String.valueOf(hours));
                                        notifyActionChanged(findActionPositionById(4));
                                        // Only the refresh, login, password and user agent edits
                                        // set this flag; the enable and tvg-id mode changes set
                                        // dataChanged instead.
                                        actionsChanged = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 5:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_authlogin_title),
                            context.getString(R.string.setting_sources_authlogin_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onConfirm(String confirmValue) {
                                    // The comparison ignores case, so a login that differs only in
                                    // letter case is neither stored nor shown.
                                    if (!getLogin().equalsIgnoreCase(confirmValue)) {
                                        setLogin(confirmValue);
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues authLogin = new ContentValues();
                                        authLogin.put("login", confirmValue);
                                        writableDatabase.update("sources", authLogin, "id_source=" + sourceId, null);
                                        actionsChanged = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 6:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_authpassword_title),
                            context.getString(R.string.setting_sources_authpassword_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onConfirm(String confirmValue) {
                                    // Like login, a password that differs only in letter case from
                                    // the current one is not saved.
                                    if (!getPassword().equalsIgnoreCase(confirmValue)) {
                                        setPassword(confirmValue);
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues authPassword = new ContentValues();
                                        authPassword.put("password", confirmValue);
                                        writableDatabase.update("sources", authPassword, "id_source=" + sourceId, null);
                                        actionsChanged = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 7:
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgentText(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent, userAgentSource, 1, new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onConfirm(String confirmValue) {
                                    // A user agent that differs only in letter case from the
                                    // current value is not saved.
                                    if (!userAgent.equalsIgnoreCase(confirmValue)) {
                                        userAgent = confirmValue;
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues useragent = new ContentValues();
                                        useragent.put("useragent_items", userAgent);
                                        writableDatabase.update("sources", useragent, "id_source=" + sourceId, null);
                                        findActionById(7).setDescription(getUserAgentText());
                                        notifyActionChanged(findActionPositionById(7));
                                        actionsChanged = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Actions are rebuilt from the database on every resume, so edits made elsewhere show
            // up when the screen returns.
            setActions(buildActions());
            setVisibility(modes);
            String remoteIcon = getArguments().getString("logo_url");
            // A non-empty remote logo URL replaces the icon chosen in onCreateGuidance.
            if (!TextUtils.isEmpty(remoteIcon))
                ImageLoader.getInstance().load(remoteIcon, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_playlist_edit_content_description);
            int iconCood = getArguments().getInt("logo_res");
            // A URL load is triggered only for the cloud or build source icons, and then only when
            // the matching config option allows it; any other logo_res gives false.
            boolean allowUpdateCloud =
                    (iconCood == R.drawable.ic_guideaction_source_channels_cloud_1)?
                            AppConfig.isCloudSource(): (iconCood == R.drawable.ic_guideaction_source_channels_build_1)?
                            AppConfig.isBuildSourceEnabled(): false;
            if (allowUpdateCloud)
                loadUrl(getArguments().getString("url_source"));
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getLoginText() {
            // Null or empty login shows the "not defined" text.
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getPasswordText() {
            // Null or empty password shows the "not defined" text.
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUserAgentText() {
            // An empty user agent is shown as the default label rather than blank.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }
    }
}
