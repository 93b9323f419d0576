package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The app sources (types AO and AU) in priority order, one row each, showing whether the source
 * is on. A click turns the source on or off; a source turned on loads its apps again.
 */
public class AppSourcesFragment extends BaseGuidedFragment {

    /**
     * Whether this screen has anything to show: app sources are enabled and at least one is
     * stored.
     */
    public static boolean isAppsEnabled(Context context) {
        if (!AppConfig.isAppSourcesEnabled())
            return false;
        Cursor cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id_source FROM sources WHERE type IN (?,?)", new String[]{"AO", "AU"});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    public List<GuidedAction> buildActions() {
        Context context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        Cursor cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id_source, name, enable FROM sources WHERE type IN (?,?) ORDER BY priority",
                new String[]{"AO", "AU"});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
            actions.add(new GuidedAction.Builder(context)
                    .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_apps_cloud_1))
                    .title(cursor.getString(cursor.getColumnIndex("name")))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .checked(enabled)
                    .build());
        }
        cursor.close();
        return actions;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getString(R.string.setting_sources_app_title),
                getString(R.string.setting_sources_app_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_apps_cloud_1));
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_app_content_description);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (handleBaseAction(action) || action.getId() <= 0)
            return;
        Context context = getActivity();
        boolean enabled = !action.isChecked();
        ContentValues values = new ContentValues();
        values.put("enable", enabled ? 1 : 0);
        BaseDbHelper.getInstance(context).getWritableDatabase().update("sources", values,
                "id_source=?", new String[]{String.valueOf(action.getId())});
        action.setChecked(enabled);
        action.setDescription(getString(enabled ? R.string.on : R.string.off));
        notifyActionChanged(findActionPositionById(action.getId()));
        if (enabled) {
            PlaylistSource source = PlaylistSource.load(context, action.getId());
            if (source != null)
                source.refreshApps();
        }
    }
}
