package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The EPG sources: an add row while user EPG sources are active, then one row per stored EPG
 * source (types E, EB and EO) in priority order. The add row asks for the address of an XMLTV
 * file and saves it as a user EPG source (type E); a row opens the source in EpgSourceEditStep.
 */
public class EpgSourcesFragment extends BaseGuidedFragment {
    private static final long ADD_ID = 2147483646L;

    /**
     * Whether this screen has anything to show: active user EPG sources count at once, otherwise
     * at least one stored EPG source is needed.
     */
    public static boolean isEpgEnabled(Context context) {
        if (AppConfig.isUserEpgActive())
            return true;
        Cursor cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id_source FROM sources WHERE type IN (?,?,?)", new String[]{"E", "EB", "EO"});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Saves a user EPG source the way a playlist's url-tvg adds one (M3uParser.addSource): a row
     * in sources and the same row in the EPG provider under one id, then starts the EPG check,
     * which loads it. Returns the new id.
     */
    public static long addSource(Context context, String url) {
        String type = "E";
        EpgSource src = new EpgSource(type, "xmltv");
        src.id = BaseDbHelper.nextSourceId(context);
        src.visualId = BaseDbHelper.nextVisualId(context, type);
        src.name = EpgSource.buildName(context, (int) BaseDbHelper.nextIdForType(context, type), type);
        src.url = url;
        src.superIndex = EpgSource.REFRESH_DEFAULT;
        src.priority = PlaylistSource.priorityFor(type, src.id);
        src.enabled = true;
        src.visible = true;
        src.forced = true;

        ContentValues values = src.toContentValues(context);
        values.remove("id_epgsource");
        values.put("id_source", src.id);
        BaseDbHelper.getInstance(context).getWritableDatabase().insert("sources", null, values);
        context.getContentResolver().insert(EPGContentProvider.URI_EPG_SOURCES, src.toContentValues(context));

        EpgCheckerWork.requestImmediateWork();
        return src.id;
    }

    public static int iconFor(String type) {
        if ("EB".equals(type))
            return R.drawable.ic_guideaction_source_epg_build;
        if ("EO".equals(type))
            return R.drawable.ic_guideaction_source_epg_cloud;
        return R.drawable.ic_guideaction_source_epg_manual;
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
        if (AppConfig.isUserEpgActive()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(ADD_ID)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(getString(R.string.setting_sources_epg_add_title))
                    .build());
        }
        Cursor cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT id_source, name, url, type FROM sources WHERE type IN (?,?,?) ORDER BY priority",
                new String[]{"E", "EB", "EO"});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex("type"));
            actions.add(new GuidedAction.Builder(context)
                    .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                    .icon(AppCompatResources.getDrawable(context, iconFor(type)))
                    .title(cursor.getString(cursor.getColumnIndex("name")))
                    .description(AppConfig.isSourceUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                    .inputType(iconFor(type))
                    .build());
        }
        cursor.close();
        return actions;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getString(R.string.setting_sources_epg_title),
                getString(R.string.setting_sources_epg_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_epg_manual));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (handleBaseAction(action))
            return;
        if (action.getId() == ADD_ID) {
            Context context = getActivity();
            DialogUtils.showInputDialog(context, getString(R.string.setting_sources_epg_add_title),
                    getString(R.string.setting_sources_epg_title_description), "",
                    getString(R.string.save), getString(R.string.cancel), "",
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                    new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String inputText) {
                            addSource(context, inputText.trim());
                            setActions(buildActions());
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String inputText) {
                            String url = inputText.trim();
                            if (!AndroidUtils.isValidCustomUrl(url) || !AndroidUtils.isQuoteFree(url)) {
                                ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                            if (BaseDbHelper.hasSourceWithUrl(context, url)) {
                                ToastUtils.showWarning(context, R.string.source_url_exist);
                                return false;
                            }
                            return true;
                        }
                    });
        } else if (action.getId() > 0) {
            FragmentNavigator.add(getFragmentManager(), BaseChannelSourcesStep.EpgSourceEditStep.newInstance(action.getId(),
                    action.getTitle().toString(), action.getDescription() == null ? null : action.getDescription().toString(),
                    null, action.getInputType()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sources added or edited meanwhile show up when the screen comes back.
        setActions(buildActions());
    }
}
