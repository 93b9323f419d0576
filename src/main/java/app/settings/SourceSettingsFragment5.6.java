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

// Source settings; the nested edit fragment builds a source's action list
// and handles the edits made to that source.
public class SourceSettingsFragment5 extends BaseGuidedFragment {
    /**
     * Static flag set when the enabled state or the tvg-id mode changes; it stays set until other
     * code clears it.
     */
    public static boolean changed = false;

    public static class SourceEditFragment extends BaseGuidedFragment {
        public long sourceId = 0;
        public boolean enabled = true;
        public boolean useLogo = true;
        /**
         * Action ids passed to setVisibleActionIds on every resume.
         */
        public int[] visibleActionIds = new int[]{1, 3};
        public String login;
        public String password;
        public String url = "";

        public static boolean modified = false;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            // Action 6 exists only when the auth group was built, which depends on the per-type
            // auth visibility setting.
            findActionById(6L).setDescription(passwordDescription());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getLogin() {
            return login;
        }

        public String getUserAgent() {
            // An empty user agent shows the default string instead; the stored value stays empty.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }

        public void setLogin(String login) {
            this.login = login;
            // Action 5 exists only when the auth group was built, same as action 6.
            findActionById(5L).setDescription(loginDescription());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String userAgent = "";
        public String userAgentSource = "";

        public static SourceEditFragment newInstance(long rowId, String title, String path, String logoUrl, int logoResId) {
            SourceEditFragment fragment = new SourceEditFragment();

            Bundle arguments = new Bundle();
            arguments.putLong("id_source", rowId);
            arguments.putString("name_source", title);
            arguments.putString("url_source", path);
            arguments.putString("logo_url", logoUrl);
            arguments.putInt("logo_res", logoResId);

            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onStart() {
            super.onStart();

            setDescriptionText(R.string.setting_sources_playlist_editlist_content_description);

            // The source type is derived from the logo resource id passed in the arguments.
            String type = SourceSettingsFragment5.getSourceType(getArguments().getInt("logo_res"));
            // "PB", "PO" and "P" each have their own URL visibility setting; any other type never
            // shows the URL.
            boolean isM3UList = type.equals("PB")
                    ? AppConfig.isPbUrlVisible() : type.equals("PO")
                    ? AppConfig.isPoUrlVisible() : type.equals("P")
                    && AppConfig.isPUrlVisible();
            if (isM3UList) {
                showUrl(getArguments().getString("url_source"));
            }
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Reset whenever the guidance is created; edits to refresh rate, user agent, login or
            // password set it, and onDestroy reloads the source once. Being static, it is shared
            // by all instances.
            modified = false;
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_list_channels_cloud);

            if (getArguments() != null) {
                if (getArguments().containsKey("logo_res")) {
                    try {
                        // A bad resource id throws here and leaves the default cloud icon in
                        // place.
                        icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_editlist_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    icon);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (modified) {
                // Cleared before reloading so a later destroy does not trigger a second reload for
                // the same edits.
                modified = false;
                ChannelListLiveData.getInstance().reloadSource(sourceId);
            }
        }


        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Actions are added before the base class sees the list.
            actions.addAll(buildActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        public final List<GuidedAction> buildActions() {
            // The guided actions stylist must be an ActionStylist, or this cast throws.
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setMode(1);
            stylist.setActionGroup(0, new int[]{1});

            Context context = getActivity();

            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createBackAction(context));
            actions.add(ApplicationBase.createSeparatorAction(context));

            // A missing argument gives id 0, which matches no row, so every field keeps the
            // defaults set below.
            sourceId = getArguments().getLong("id_source", 0);
            TvgIdMode tvgIdMode = TvgIdMode.getDefault();

            int refreshRate = 0;
            // Starts empty so the type comparisons below work when no row is found.
            String type = "";
            userAgent = "";
            userAgentSource = "";
            login = "";
            password = "";

            // When credentials can be parsed from the source name, they take priority over the
            // stored login and password, and both auth actions are built disabled so those values
            // cannot be edited here.
            Pair<String, String> authLoginPassword = HttpRequests.parseAuth(getArguments().getString("name_source"));

            String query = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;

                // The column holds seconds and the action shows whole hours, so integer division
                // truncates: 5400 gives 1, and anything under 3600 gives 0.
                refreshRate = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;

                login = authLoginPassword == null
                        ? cursor.getString(cursor.getColumnIndex("login"))
                        : authLoginPassword.first;
                password = authLoginPassword == null
                        ? cursor.getString(cursor.getColumnIndex("password"))
                        : authLoginPassword.second;

                tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                userAgent = TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentSource = TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                type = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }

            cursor.close();

            // Defaults for all source types; "PB" and "P" replace them with their own settings
            // below.
            boolean isVisibleEnable = AppConfig.isEnableVisible();
            boolean stylistRes = AppConfig2.isEnableLocked();
            boolean isVisibleNearTime = AppConfig.isEnableEditable();
            boolean isVisibleNearTimeAuth = AppConfig.isAuthVisible();
            boolean stylistResAuth = AppConfig.isAuthVisible();

            // Source types "PB" and "P" have their own settings
            if (type.equals("PB")) {
                isVisibleEnable = AppConfig.isPbEnableVisible();
                stylistRes = AppConfig2.isPbEnableLocked();
                isVisibleNearTime = AppConfig.isPbEnableEditable();
                isVisibleNearTimeAuth = AppConfig.isPbAuthVisible();
                stylistResAuth = AppConfig2.isPbAuthLocked();
            } else if (type.equals("P")) {
                isVisibleEnable = AppConfig.isPEnableVisible();
                stylistRes = AppConfig2.isPEnableLocked();
                isVisibleNearTime = AppConfig.isPEnableEditable();
                isVisibleNearTimeAuth = AppConfig.isPAuthVisible();
                stylistResAuth = AppConfig2.isPAuthLocked();
            }

            if (isVisibleEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(isVisibleNearTime)
                        .hasNext(isVisibleNearTime)
                        .build());
                stylist.setActionLocked(1, stylistRes);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(tvgIdMode.getIconDrawable(context))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(tvgIdMode.getName(context))
                    .hasNext(true)
                    .enabled(enabled)
                    .build());

            if (AppConfig.isUserAgentVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                        .description(getUserAgent())
                        .enabled(enabled)
                        .build());
                stylist.setActionLocked(7, AppConfig2.isUserAgentLocked());
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(Integer.toString(refreshRate))
                    .enabled(enabled)
                    .build());

            if (isVisibleNearTimeAuth) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

                // Auth type and auth key are display rows and are always disabled.
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(loginDescription())
                        .enabled(enabled && authLoginPassword == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(passwordDescription())
                        .enabled(enabled && authLoginPassword == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                // The same lock applies to all four auth rows, including the two display-only
                // ones.
                stylist.setActionsLocked(stylistResAuth, new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Actions are rebuilt from the database on every resume, so values saved in dialogs or
            // step fragments show up after returning.
            setActions(buildActions());

            setVisibleActionIds(visibleActionIds);

            // A logo URL, when present, replaces the icon chosen in onCreateGuidance.
            final String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
            }
        }

        public String loginDescription() {
            // Empty or null login shows the "not defined" text.
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordDescription() {
            // Empty or null password shows the "not defined" text.
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Shared actions such as back are handled by the base class and stop here.
            if (super.handleCommonAction(action)) {
                return;
            }

            Context context = getActivity();
            final int sourceRowId = (int) getArguments().getLong("id_source");
            final String title = getGuidanceStylist().getTitleView().getText().toString();

            TvgIdMode tvgIdMode = TvgIdMode.getDefault();

            // The row is read again on every click so each dialog starts from the stored state
            // rather than the values from the last build.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            String query = "SELECT * FROM sources WHERE id_source=" + sourceRowId;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
            }

            cursor.close();

            boolean wasEnabled;
            OptionsStepFragment fragment;

            switch ((int) action.getId()) {
                case 1:
                    // Captured before the dialog opens so the listener writes only when the chosen
                    // state differs from the stored one.
                    wasEnabled = enabled;
                    fragment = OptionsStepFragment.newSwitchInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_list_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    fragment.setOnResultListener((selectedPosition, extra) -> {
                        boolean isEnabled;
                        // Position 0 of the switch means enabled; any other position means
                        // disabled.
                        if (selectedPosition == 0) {
                            isEnabled = true;
                        } else {
                            isEnabled = false;
                        }

                        if (wasEnabled != isEnabled) {
                            boolean isEnabledItem = isEnabled;
                            // Database work for this toggle runs off the UI thread; the action
                            // label changes and the rebuild are posted back with runOnUiThread.
                            new Thread(() -> {
                                boolean isListExist = BaseDbHelper.isUrlEnabled(requireActivity(), url);
                                // The write proceeds when the source is enabled at click time or
                                // when BaseDbHelper.isUrlEnabled returns false for this url;
                                // otherwise nothing is stored and a toast is shown.
                                if (enabled || !isListExist) {
                                    ContentValues values = new ContentValues();

                                    values.put("enable", isEnabledItem ? 1 : 0);
                                    // Each write goes to the row with this id_source and also to
                                    // every row whose id_list equals it, so rows listed under this
                                    // source stay in step; the same pair of updates repeats in
                                    // every edit below.
                                    db.update("sources", values, "id_source=" + sourceRowId, null);
                                    db.update("sources", values, "id_list=" + sourceRowId, null);
                                    SourceLiveData.getInstance().notifyChanged();

                                    ChannelListLiveData.getInstance().setSourceEnabled(sourceRowId, isEnabledItem);

                                    enabled = isEnabledItem;

                                    try {
                                        ContentValues values1 = new ContentValues();
                                        // Picons of this source are enabled only while the source
                                        // is enabled and uses logos.
                                        values1.put("enable", enabled && useLogo ? 1 : 0);
                                        db.update("picons", values1, "id_source=?", new String[]{String.valueOf(sourceRowId)});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The fragment may be detached by the time the thread
                                    // finishes, so UI updates are skipped when there is no
                                    // activity.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            // Label index 0 is "on" and 1 is "off", matching
                                            // selectedPosition 0 meaning enabled.
                                            findActionById(1L).setDescription(OnOffLabels.getLabels()[isEnabledItem ? 0 : 1]);
                                            notifyActionChanged(findActionPositionById(1L));
                                            changed = true;
                                            // Rebuilding through onResume reloads the source row,
                                            // so the actions whose enabled state follows the
                                            // source flag pick up the new value.
                                            onResume();
                                        });
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                                }
                            }).start();
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;

                case 3:
                    fragment = OptionsStepFragment.newChoiceInstance(
                            title,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            tvgIdMode.getArrNames(context), null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null
                    );
                    fragment.setOnResultListener((selectedPosition, extra) -> {
                        ContentValues values = new ContentValues();

                        // The selected position maps to a mode by index, so the choice list must
                        // keep the same order as TvgIdMode.
                        TvgIdMode tvgIdMode1 = TvgIdMode.getInstanceByIndex(selectedPosition);
                        values.put("mode_tvgid", tvgIdMode1.getKey());
                        db.update("sources", values, "id_source=" + sourceRowId, null);
                        db.update("sources", values, "id_list=" + sourceRowId, null);
                        // A mode change reloads every source's channel list, not just this one.
                        ChannelListLiveData.getInstance().reloadAll();

                        // Only the icon is refreshed here; the description is updated when the
                        // actions are rebuilt on resume.
                        findActionById(3L)
                                .setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(selectedPosition)));
                        notifyActionChanged(findActionPositionById(3L));
                        changed = true;
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;

                case 4:
                    DialogUtils.showTypedInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionDescription(4), 2,
                            new InputValidatorCallback() {
                                @Override
                                public boolean isValid(String value) {
                                    // Any text passes validation; non-numeric input throws in
                                    // parseInt and is caught below, leaving the stored value and
                                    // label unchanged.
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    int sourceId = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                                    int refreshRate = 0;
                                    try {
                                        refreshRate = Integer.parseInt(value);
                                        ContentValues values = new ContentValues();
                                        // Hours typed by the user are stored as seconds: "3" is
                                        // written as 10800, which buildActions divides back to 3.
                                        values.put("refreshDescription", refreshRate * 3600);
                                        db.update("sources", values, "id_source=" + sourceId, null);
                                        db.update("sources", values, "id_list=" + sourceId, null);
                                        findActionById(4L).setDescription(String.valueOf(refreshRate));
                                        notifyActionChanged(findActionPositionById(4L));
                                        modified = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;

                case 7:
                    DialogUtils.showInputDialogWithDefault(context,
                            context.getString(R.string.setting_sources_list_useragent_title),
                            context.getString(R.string.setting_sources_list_useragent_title_description),
                            getUserAgent(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent, userAgentSource, 1,
                            new InputValidatorCallback() {
                                @Override
                                public boolean isValid(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    // The comparison ignores case, so changing only letter case
                                    // saves nothing.
                                    if (!userAgent.equalsIgnoreCase(value)) {
                                        userAgent = value;

                                        ContentValues values = new ContentValues();
                                        values.put("useragent_items", userAgent);
                                        db.update("sources", values, "id_source=" + sourceRowId, null);
                                        db.update("sources", values, "id_list=" + sourceRowId, null);
                                        findActionById(7L).setDescription(getUserAgent());
                                        notifyActionChanged(findActionPositionById(7L));
                                        modified = true;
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
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new InputValidatorCallback() {
                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onInput(String checkString) {
                                    // A login that differs only in letter case is treated as
                                    // unchanged and is not saved.
                                    if (!getLogin().equalsIgnoreCase(checkString)) {
                                        // The label is updated before the database write.
                                        setLogin(checkString);

                                        ContentValues values = new ContentValues();
                                        values.put("login", checkString);
                                        db.update("sources", values, "id_source=" + sourceRowId, null);
                                        db.update("sources", values, "id_list=" + sourceRowId, null);
                                        modified = true;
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
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new InputValidatorCallback() {
                                @Override
                                public boolean isValid(String input) {
                                    return true;
                                }

                                @Override
                                public void onInput(String checkString) {
                                    // A password that differs only in letter case is treated as
                                    // unchanged and is not saved.
                                    if (!getPassword().equalsIgnoreCase(checkString)) {
                                        setPassword(checkString);

                                        ContentValues values = new ContentValues();
                                        values.put("password", checkString);
                                        db.update("sources", values, "id_source=" + sourceRowId, null);
                                        db.update("sources", values, "id_list=" + sourceRowId, null);
                                        modified = true;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }
}
