package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The user's app sources: one row per stored source of type AU (a single app source) or AUL (a
 * list of app sources), and two rows that add a new one of each type.
 */
public class UserAppSourcesFragment extends BaseGuidedFragment {
    private static final long ID_ADD_APP = 0x7FFFFFFEL;
    private static final long ID_ADD_LIST = 0x7FFFFFFCL;

    /**
     * Types of the rows listed here, by source id.
     */
    public final java.util.HashMap<Long, String> sourceTypes = new java.util.HashMap<>();

    public static UserAppSourcesFragment newInstance(String breadcrumb) {
        UserAppSourcesFragment fragment = new UserAppSourcesFragment();
        Bundle args = new Bundle();
        args.putString("breadcrumb", breadcrumb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String breadcrumb = getArguments() != null ? getArguments().getString("breadcrumb") : null;
        return new GuidanceStylist.Guidance(getString(R.string.setting_sources_app_title),
                getString(R.string.setting_sources_app_title_description), breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_apps));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt so rows saved or deleted in an edit step show on return.
        setActions(buildActions(getActivity()));
    }

    public List<GuidedAction> buildActions(FragmentActivity context) {
        List<GuidedAction> actions = new java.util.ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        sourceTypes.clear();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT id_source, name, url, type, enable FROM sources WHERE type=? OR type=? ORDER BY priority",
                    new String[]{UserAppFragment.TYPE, UserListFragment.TYPE});
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id_source"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                sourceTypes.put(id, cursor.getString(cursor.getColumnIndex("type")));
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_apps))
                        .title(TextUtils.isEmpty(name) ? url : name)
                        .description(getString(cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? R.string.on : R.string.off))
                        .hasNext(true)
                        .build());
            }
        } catch (Exception e) {
            AndroidUtils.logException("UserAppSourcesFragment", e);
        } finally {
            if (cursor != null) cursor.close();
        }
        actions.add(new GuidedAction.Builder(context)
                .id(ID_ADD_APP)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                .title(getString(R.string.setting_sources_app_title))
                .hasNext(true)
                .build());
        actions.add(new GuidedAction.Builder(context)
                .id(ID_ADD_LIST)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                .title(getString(R.string.setting_sources_addlist_title))
                .description(getString(R.string.setting_sources_addlist_title_description))
                .hasNext(true)
                .build());
        return actions;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (handleBaseAction(action)) {
            return;
        }
        long id = action.getId();
        if (id == ID_ADD_APP) {
            FragmentNavigator.add(getFragmentManager(), UserAppFragment.newInstance(new UserAppFragment(), 0L, "", ""));
        } else if (id == ID_ADD_LIST) {
            FragmentNavigator.add(getFragmentManager(), UserAppFragment.newInstance(new UserListFragment(), 0L, "", ""));
        } else if (sourceTypes.containsKey(id)) {
            UserAppFragment step = UserListFragment.TYPE.equals(sourceTypes.get(id)) ? new UserListFragment() : new UserAppFragment();
            FragmentNavigator.add(getFragmentManager(), UserAppFragment.newInstance(step, id,
                    action.getTitle() != null ? action.getTitle().toString() : "", ""));
        }
    }

    /**
     * Edits one app source: its name, its url and the enable switch. Apply writes the row (a new
     * one for id 0) and reloads the app cards of the source; Delete removes it with its app cards.
     */
    public static class UserAppFragment extends BaseGuidedFragment {
        public static final String TYPE = "AU";
        private static final long ID_ENABLE = 1L;
        private static final long ID_NAME = 2L;
        private static final long ID_URL = 3L;
        private static final long ID_APPLY = 10L;
        private static final long ID_DELETE = 11L;

        /**
         * True while Apply or Delete holds the focus; the settings activities then keep the left
         * key.
         */
        public boolean buttonFocused;
        public long sourceId;
        public boolean enabled = true;

        public static <T extends UserAppFragment> T newInstance(T step, long id, String name, String url) {
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            step.setArguments(args);
            return step;
        }

        public String getType() {
            return TYPE;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            sourceId = getArguments().getLong("id_source");
            String name = getArguments().getString("name");
            String url = getArguments().getString("url");
            if (sourceId != 0L) {
                PlaylistSource source = PlaylistSource.loadById(context, sourceId);
                if (source != null) {
                    name = source.name;
                    url = source.url;
                    enabled = source.enabled;
                }
            }
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            actions.add(new GuidedAction.Builder(context).id(ID_ENABLE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .build());
            actions.add(new GuidedAction.Builder(context).id(ID_NAME)
                    .title(getString(R.string.setting_sources_basechannel_name_title))
                    .description(name)
                    .descriptionEditable(true)
                    .build());
            actions.add(new GuidedAction.Builder(context).id(ID_URL)
                    .title(getString(R.string.setting_sources_app_url_title))
                    .description(url)
                    .descriptionEditable(true)
                    .build());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            actions.add(new GuidedAction.Builder(context).id(ID_APPLY).title(getString(R.string.apply)).build());
            if (getArguments().getLong("id_source") != 0L) {
                actions.add(new GuidedAction.Builder(context).id(ID_DELETE).title(getString(R.string.del)).build());
            }
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_app_title),
                    getString(R.string.setting_sources_app_title_description), getString(R.string.setting_sources_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_apps));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            buttonFocused = action.getId() == ID_APPLY || action.getId() == ID_DELETE;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (handleBaseAction(action)) {
                return;
            }
            Context context = getActivity();
            if (action.getId() == ID_ENABLE) {
                enabled = !enabled;
                setActionDescription(ID_ENABLE, getString(enabled ? R.string.on : R.string.off));
            } else if (action.getId() == ID_APPLY) {
                if (save(context)) {
                    close();
                }
            } else if (action.getId() == ID_DELETE) {
                BaseDbHelper.getInstance(context).getWritableDatabase().delete("sources", "id_source=? AND type=?",
                        new String[]{String.valueOf(sourceId), getType()});
                RecommendedAppsLiveData.getInstance(context).removeAndDelete(sourceId);
                close();
            }
        }

        /**
         * Writes the edited row; a new source takes a fresh id and goes after the sorted ones. An
         * empty url is refused with a toast and gives false.
         */
        public boolean save(Context context) {
            String url = getActionDescription(ID_URL);
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(context, R.string.toast_notvalid_url);
                return false;
            }
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", getActionDescription(ID_NAME));
            values.put("url", url);
            values.put("enable", enabled ? 1 : 0);
            if (sourceId == 0L) {
                sourceId = BaseDbHelper.nextSourceId(context);
                values.put("last_modifed", 0);
                values.put("id_visual", BaseDbHelper.nextVisualId(context, getType()));
                values.put("type", getType());
                values.put("id_source", sourceId);
                values.put("visible", 1);
                values.put("priority", sourceId + 1000L);
                db.insert("sources", null, values);
            } else {
                db.update("sources", values, "id_source=? AND type=?", new String[]{String.valueOf(sourceId), getType()});
            }
            PlaylistSource source = PlaylistSource.loadById(context, sourceId);
            if (source != null) {
                source.refreshApps();
            }
            return true;
        }

        public void close() {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The same editor for a list of app sources (type AUL).
     */
    public static class UserListFragment extends UserAppFragment {
        public static final String TYPE = "AUL";

        @Override
        public String getType() {
            return TYPE;
        }
    }
}
