package app.settings;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourceSettingsFragment5 extends BaseGuidedFragment {
    public static boolean needsRefresh;

    /**
     * Returns true without touching the database when both playlist flags are on. Any exception is
     * logged and the result is false.
     */
    public static boolean hasAnySources(@NonNull final Context context) {
        if (AppConfig.isPlaylistEnabled() && AppConfig.isLongPlaylistEnabled()) {
            return true;
        }
        Cursor cursor = null;
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
        try {
            // The aggregate check comes first; the per-type queries below only run when it reports
            // nothing.
            if (BaseDbHelper.hasMultipleSources(database, AppConfig.isBuiltinEnabled(), AppConfig.isOfficialEnabled(), AppConfig.isPlaylistEnabled(), AppConfig.isPinEnabled(), AppConfig.isPremiumEnabled(), AppConfig.isTrialEnabled(), "PB", "PO", "P")) {
                return true;
            }
            if (AppConfig.isBuiltinEnabled() && AppConfig.hasBuiltinSources()) {
                cursor = database.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"PB"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            if (AppConfig.isOfficialEnabled() && AppConfig.hasOfficialSources()) {
                cursor = database.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"PO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            if (AppConfig.isPlaylistEnabled() && AppConfig.isLongPlaylistEnabled()) {
                cursor = database.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"P"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    public static void refreshActionsOf(SourceSettingsFragment5 fragment) {
        fragment.refreshActions();
    }

    public final void refreshActions() {
        ActionStylist stylist =
                (ActionStylist) getGuidedActionsStylist();
        stylist.clearActions();
        // needsRefresh is static, so a request set by any instance is served by the next refresh
        // here. It is cleared afterwards whether or not it was set.
        if (needsRefresh) {
            ItemListLiveData2.getData().clear(MenuSection.channels);
            ItemListLiveData2.getData().reload(MenuSection.channels);
            setActions(createActions(getActivity()));
        }
        needsRefresh = false;
        Cursor cursor = null;
        SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        try {
            // Built-in and cloud sources are listed with negated ids
            cursor = database.rawQuery("SELECT id_source, logo, enable FROM sources WHERE type='P' OR type='PL' UNION SELECT -id_source, logo, enable FROM sources WHERE type='PO' OR type='PB' OR type='POL' OR type='PBL'", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                long id=cursor.getLong(0);
                String logoUrl=cursor.getString(1);
                // Only enable == 1 counts as enabled; any other value marks the source disabled.
                boolean que=cursor.getInt(cursor.getColumnIndex("enable"))==1;
                // A source with an empty logo gets no action, but it is still passed to
                // hideActions when disabled.
                if(!TextUtils.isEmpty(logoUrl)) addSourceAction(id, logoUrl,que);
                if(!que) stylist.hideActions(new Long[]{id});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItemListLiveData.getData().load();
        // Each change to the playlist data rebuilds the action list and then re-applies the
        // per-source rows.
        ItemListLiveData.getData().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(final List<PlaylistSource> items) {
                setActions(createActions(getActivity()));
                refreshActionsOf(SourceSettingsFragment5.this);
            }
        });
    }

    @androidx.annotation.NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_sources_playlist_title);
        String breadcrumb = getResources().getString(R.string.setting_sources_title);
        String description = getResources().getString(R.string.setting_sources_playlist_title_description);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_channels);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // These two actions are placed ahead of whatever the base class adds.
        actions.add(ApplicationBase.buildVersionAction(requireActivity()));
        actions.add(ApplicationBase.buildBlankAction(requireActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles stop here.
        if (super.handleBaseAction(action)) {
            return;
        }
        // The switch uses the truncated int id. The sign checks below use the full long id.
        int actionId = (int) action.getId();
        // An id of 0 opens nothing.
        if (actionId == 0) {
            return;
        }
        switch (actionId) {
            case 2147483644: {
                // Opens the editor for a new playlist: id 0 and empty name and label.
                FragmentNavigator.add(getFragmentManager(), PlaylistEditFragment.newInstance(0L,
                                action.getInputType(), "", "", null));
            }
            break;
            case 2147483645: {
                FragmentNavigator.add(getFragmentManager(), new PlaylistSortFragment());
            }
            break;
            case 2147483646: {
                FragmentNavigator.add(getFragmentManager(), PlaylistEditStep.newInstance(0L,
                                action.getInputType(), "", "", null));
            }
            break;
            default:
                // Positive ids come from P/PL rows. Negated ids come from built-in and cloud rows,
                // so -getId() gives back the stored id_source, e.g. action -7 edits source 7.
                if (action.getId() > 0) {
                    // A description input type of 10309 selects PlaylistEditFragment or
                    // SourceEditFragment2. Any other value opens PlaylistEditStep or
                    // SourceEditFragment.
                    if (action.getDescriptionInputType() == 10309) {
                        FragmentNavigator.add(getFragmentManager(), PlaylistEditFragment.newInstance(action.getId(),
                                action.getInputType(), action.getTitle().toString(), (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()),
                                getSourceLogo(Long.valueOf(actionId))));
                    } else {
                        FragmentNavigator.add(getFragmentManager(), PlaylistEditStep.newInstance(action.getId(),
                                        action.getInputType(), action.getTitle().toString(), (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()),
                                getSourceLogo(Long.valueOf(actionId))));
                    }
                } else {
                    if (action.getDescriptionInputType() == 10309) {
                        FragmentNavigator.add(getFragmentManager(), SourceEditFragment2.newInstance(-action.getId(), action.getTitle().toString(),
                                (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()), getSourceLogo(Long.valueOf(actionId)),
                                action.getInputType()));
                    } else {
                        FragmentNavigator.add(getFragmentManager(), SourceEditFragment.newInstance(-action.getId(), action.getTitle().toString(),
                                (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()), getSourceLogo(Long.valueOf(actionId)),
                                action.getInputType()));
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshActions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops any pending refresh request, so it is not served on the next
        // resume.
        SourceSettingsFragment5.needsRefresh = false;
    }

    /**
     * Matching ignores case. "P" and any unknown type both get the manual icon. A null type
     * throws.
     */
    public static int iconFor(String type){
        return type.equalsIgnoreCase("PB")? R.drawable.ic_guideaction_source_channels_build:
                type.equalsIgnoreCase("PO")? R.drawable.ic_guideaction_source_channels_cloud: type.equalsIgnoreCase("P")? R.drawable.ic_guideaction_source_channels_manual: R.drawable.ic_guideaction_source_channels_manual;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_playlist_content_description);
        // The header is only updated when a playlist URL is configured.
        if (!TextUtils.isEmpty(AppConfig.getPlaylistUrl()))
            setDescription(AppConfig.getPlaylistUrl(), getResources().getString(R.string.setting_sources_playlist_title));
    }

}
