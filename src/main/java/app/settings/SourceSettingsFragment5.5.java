package app.settings;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceSettingsFragment5 extends BaseGuidedFragment {

    public static boolean pending=false;

    public static class PlaylistEditStep extends BaseGuidedFragment {

        public boolean specialActionFocused;
        public Long sourceId;
        public boolean isNew;
        public String url;
        public boolean enabled;
        public boolean useLogo;
        public String typeApi;
        public String catchupType;
        public String catchupTemplate;
        public Long catchupTime;
        public String login;
        public String password;
        public Integer refreshHours;
        public String userAgent;
        public String type="P";
        public String userAgentFromSource;

        public TvgIdMode tvgIdMode;


        /**
         * Action 5 is added only for existing sources, so for a new source only action 3 of this
         * set can be present.
         */
        public int[] action_id_to_update = new int[]{3, 5};

        @Override
        public void onGuidedActionFocused(final GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            // The flag is recomputed on every focus change, so it is true only while action 9, 10
            // or 14 holds focus.
            specialActionFocused = (actionId == 9L || actionId == 10L || actionId == 14L);

        }

        @Override
        public void onResume() {
            super.onResume();

            // Descriptions are rebuilt from the fields on every resume. Action 3 exists only when
            // supportEnable held in buildActions, hence the null check. Index 0 of ON_OFF is used
            // when enabled, 1 otherwise.
            if (findActionById(3L)!=null) {
                findActionById(3L).setDescription(AppSettings.ON_OFF()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(3L));
            }

            if (findActionById(6L)!=null) {
                findActionById(6L).setDescription(typeApi);
                notifyActionChanged(findActionPositionById(6L));
            }

            refreshActions(action_id_to_update);

            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl,getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            updateAuthFromUrl(false);
            // The "add" description is chosen for any id of zero or below, whereas buildActions
            // treats only 0 as new.
            setContentDescription(getString(getArguments().getLong("id_source") <=0 ?R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));

            if (AppConfig.isUrlPrefillEnabled()) {
                prefillUrl(getArguments().getString("source_url"));
            }

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


        }


        public String getUrl2() {
            // Returns null when source URLs are hidden, which leaves the URL action without a
            // description. An empty URL shows the "not defined" text instead.
            if (!AppConfig.isSourceUrlVisible()) return null;
            return !TextUtils.isEmpty(url) ? url:getActivity().getResources().getString(R.string.not_define);
        }




        public final List<GuidedAction> buildActions() {
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setDefaultViewType(1);
            // Actions 3, 5 and 6 use view type 8, actions 11 and 12 use view type 5, and every
            // other action uses the default view type 1.
            stylist.setViewType(8, new int[]{3, 5, 6});

            stylist.setViewType(5, new int[]{11, 12});

            Context activity = getActivity();

            List<GuidedAction> items;

            items=new ArrayList<>();

            items.add(ApplicationBase.createHeaderAction(activity));
            items.add(ApplicationBase.createHeaderInfoAction(activity));

            SQLiteDatabase db = BaseDbHelper.getInstance(activity).getReadableDatabase();
            String key_name="";
            Cursor cursor;

            // Bundle.getLong returns 0 when the key is absent, so an instance without id_source
            // opens as a new source.
            sourceId  = getArguments().getLong("id_source");
            isNew = (sourceId==0);

            url=getArguments().containsKey("source_url") ?getArguments().getString("source_url"):"";
            login="";
            password="";
            refreshHours=0;
            enabled=true;
            useLogo=true;
            tvgIdMode=TvgIdMode.getDefault();
            typeApi="m3u";
            catchupType="";
            catchupTime=0L;
            catchupTemplate="";
            userAgent="";
            userAgentFromSource="";
            boolean showHistoryWarning=false;

            if (isNew) {
                cursor= db.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PC' OR type='PB'",null);
                // Counts every playlist-type source (P, PO, PC, PB) and adds one for the default
                // name, so two existing playlists give "#3". An empty result still gives 1.
                Integer count = cursor.moveToFirst()?(cursor.getInt(0)+1):1;
                cursor.close();

                key_name+= getString(R.string.source_channels_user)+" #"+count.toString();

                // sourceId is replaced by a freshly reserved id here, so from now on isNew, not
                // sourceId, is the only sign that the source is new.
                sourceId = BaseDbHelper.nextSourceId(activity);
            } else {
                cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                // If no row matches, the defaults set above are kept and the name stays empty.
                if (cursor.moveToFirst()) {
                    key_name=cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    useLogo = (cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1);
                    try {
                        // refreshDescription holds seconds and integer division gives whole hours,
                        // so 5400 shows as 1 and anything under 3600 as 0. A missing column makes
                        // getColumnIndexOrThrow throw, and that falls back to 1 hour, while a new
                        // source starts at 0.
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription"))/3600;
                    } catch (Exception e) {
                        refreshHours = 1;
                    }
                    catchupType=cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime=cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate=cursor.getString(cursor.getColumnIndex("catchup_template"));
                    userAgent=TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    userAgentFromSource=TextUtil.normalize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                    tvgIdMode=TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));

                    // The name action (id 1) is enabled only when last_modifed is positive and the
                    // source is enabled, so for a new source it is always disabled.
                    showHistoryWarning = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                    type = cursor.getString(cursor.getColumnIndex("type"));
                }
                cursor.close();

            }

            // Equivalent to isNew || canToggleSource(): new sources always get the enable action,
            // existing ones only when toggling is allowed.
            boolean supportEnable = !isNew && !AppConfig.canToggleSource()?false:true;
            boolean supportEnableAccess = isNew || AppConfig2.canAccessEnableAction();
            boolean supportModify=isNew || AppConfig.canModifySource();

            if (supportEnable) {
                items.add(new GuidedAction.Builder(activity)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(supportModify)
                        .build());
                // The enable action stays in the list even when modifying is not allowed; then it
                // is shown disabled.
                stylist.setActionAccess(3,supportEnableAccess);
            }

            // The TVG id mode action exists only for sources that are already stored.
            if (!isNew) {
                items.add(new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(tvgIdMode.getIconDrawable(activity))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(activity))
                        .enabled(enabled)
                        .build());
            }

            if (AppConfig.isUserAgentSupported()) {
                items.add(new GuidedAction.Builder(activity)
                        .id(15L)
                        .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgentText())
                        .enabled(enabled)
                        .build());
                stylist.setActionAccess(15,AppConfig2.isUserAgentAccessible());
            }

            items.add(new GuidedAction.Builder(activity)
                    .id(13L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());

            // group header
            items.add(new GuidedAction.Builder(activity)
                    .id(-9223372036854775807L)
                    .title(getString( R.string.setting_datasource_group)+":")
                    .build());


            // Only the source types that remain after removing the hidden ones count. The type
            // action (id 6) is selectable only when at least two remain. Hidden names that are not
            // in the list are ignored.
            List<String> list = new ArrayList<>();
            list.add(PlaylistSource.SourceType.m3u.name());
            list.add(PlaylistSource.SourceType.tolkun.name());
            for (String s:AppConfig.hiddenSourceTypes()) {
                list.remove(s);
            }

            items.add(new GuidedAction.Builder(activity)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_type_channels))
                    .title(getResources().getString(R.string.setting_sources_playlist_typeapi_title))
                    .description(typeApi)
                    .enabled(list.size() >1)
                    .build());

            items.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(key_name)
                    .enabled(showHistoryWarning && enabled)
                    .build());
            // Sources of type PC show their URL but cannot edit it. type is "P" unless the loaded
            // row says otherwise.
            items.add(new GuidedAction.Builder(activity)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrl2())
                    .enabled(!type.equals("PC"))
                    .build());

            // Picking or copying a file is offered only while creating a source.
            if (isNew) {
                items.add(new GuidedAction.Builder(activity)
                        .id(11L)
                        .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_file))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                        .enabled(enabled)
                        .build());
                items.add(new GuidedAction.Builder(activity)
                        .id(12L)
                        .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_file_clone))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                        .enabled(enabled)
                        .build());
            }




            if (AppConfig.isAuthSupported()) {
                // group header
                items.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getString( R.string.setting_auth_group)+":")
                        .build());




                // Actions 222 and 333 are display-only and always disabled.
                items.add(new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                items.add(new GuidedAction.Builder(activity)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled)
                        .build());

                items.add(new GuidedAction.Builder(activity)
                        .id(8L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPassword())
                        .enabled(enabled)
                        .build());


                items.add(new GuidedAction.Builder(activity)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                // Access flags cover the four auth actions, which exist only when auth is
                // supported.
                stylist.setActionsAccess(AppConfig2.authActionsAccess(),
                        new Integer[]{8,
                                7,333,222});
            }
            return items;
        }


        public String getLogin() {
            return login;
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(login) ? login :getActivity().getResources().getString(R.string.not_define);
        }


        public void setUrl(String text) {
            // The text must pass both checks. On failure a toast is shown and the stored URL and
            // its description stay unchanged.
            if (!SourceValidator.isWellFormed(text) || !SourceValidator.isUrlOrFile(text)) {
                ToastUtils.show(requireActivity(),R.string.toast_notvalid_urlorfile);
                return;
            }
            url = text;
            // Action 2 is always added by buildActions, so this lookup needs no null check.
            findActionById(2L).setDescription(getUrl2());
            notifyActionChanged(findActionPositionById(2L));
        }


        /**
         * Requires action 7 to exist, which is the case only when auth is supported.
         */
        public void setLogin(String text) {
            login = text;
            findActionById(7L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(7L));
        }

        /**
         * Acts only when both auth actions exist and both login and password are non-empty.
         * Credentials found in the URL overwrite the fields and lock them; otherwise both fields
         * are unlocked again.
         */
        public final void updateAuthFromUrl(boolean showFeedback) {
            GuidedAction auth_login = findActionById(7L);
            GuidedAction auth_password = findActionById(8L);
            if (auth_login != null && auth_password != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getRawPassword())) {
                // credentials embedded in the url lock the login and password fields
                Pair<String, String> auth = HttpRequests.extractCredentials(getUrl());
                if (auth != null) {
                    setLogin(auth.first);
                    setPassword(auth.second);

                    auth_login.setEnabled(false);
                    auth_password.setEnabled(false);
                } else {
                    auth_login.setEnabled(true);
                    auth_password.setEnabled(true);

                }
            }
        }



        public String getUserAgentText() {
            return !TextUtils.isEmpty(userAgent) ? userAgent:getActivity().getResources().getString(R.string.def);
        }

        /**
         * Requires action 8 to exist, which is the case only when auth is supported.
         */
        public void setPassword(String text) {
            password = text;
            findActionById(8L).setDescription(getPassword());
            notifyActionChanged(findActionPositionById(8L));
        }





        public void saveSource(String name) {
            Context activity = getActivity();
            // Nothing happens when the fragment is detached, has no activity, or saving is turned
            // off.
            if (!isAdded() || activity == null || !AppConfig.isSourceSavingEnabled()) return;

            // The title is read before the dialog opens, so the work gets the name shown at that
            // moment.
            String sourceTitle = getActionDescription(1);

            DialogUtils.showConfirmDialog(activity,activity.getResources().getString(R.string.savesource_title),activity.getResources().getString(R.string.savesource_title_description), activity.getResources().getString(R.string.save),activity.getResources().getString(R.string.cancel),new DialogUtils.CancelableCallback() {
                @Override
                public void onConfirm() {

                    // Work is enqueued only on confirm; cancel and dismiss leave everything as it
                    // is.
                    SourceSaverWork.enqueue(name, sourceTitle, AppSettings.saveLocation);

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });


        }

        public String getPassword() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }



        /**
         * A sourceId of 0 opens the step for a new source, and data becomes the initial URL, which
         * is also used for prefill when that is enabled.
         */
        public static PlaylistEditStep newInstance(long sourceId,
                                                   int icon,
                                                   String title,
                                                   String data,
                                                   String logoUrl) {

            PlaylistEditStep fragment = new PlaylistEditStep();
            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("source_name", title);
            args.putString("source_url", data);
            args.putString("logo_url",logoUrl);
            args.putInt("logo_res",icon);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
