/*
 * Shows a leanback guided step that lists source rows read by a SQL query passed in the arguments,
 * and reports the row the user picks to an ArchiveAddListener. newInstance packs the texts, the
 * preselected index and the query into a Bundle. onCreateActions calls loadItems to fill six
 * parallel arrays from the cursor, then adds two header actions and one radio row per result. Each
 * row's action id equals its array index, so onResume uses it to attach logos and
 * onGuidedActionClicked uses it to look the row back up. onStart moves focus to the preselected
 * row, offset by the two header actions.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import io.requery.android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ArchiveAddDialog extends BaseGuidedFragment {

    /**
     * The six arrays names, logos, apiTypes, ids, types and urls are parallel: index i in each
     * describes the same query row and equals the id of that row's action.
     */
    public String[] names;
    public String[] logos;
    public String[] apiTypes;
    public Long[] ids;
    public String[] types;
    public ArchiveAddListener listener;
    public String[] urls;

    /**
     * Runs the query on the shared readable database, closes the cursor and returns true when the
     * query yielded at least one row.
     */
    public static boolean hasRows(Context context, String sql) {
        BaseDbHelper helper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        cur.moveToLast();
        boolean result = cur.getCount() > 0;
        cur.close();
        return result;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // This must run before names is read, because it allocates and fills every row array.
        loadItems();
        int loadedCount = names.length;

        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // Without a "value" argument the first row (index 0) is checked; a value outside 0 to
        // count-1 leaves no row checked.
        int selectedValue = getArguments().containsKey("value") ? getArguments().getInt("value") : 0;

        for (int i = 0; i < loadedCount; i++) {

            // checkSetId(1) puts all rows in one radio group, so only one stays checked. The
            // inputType slot carries the value from CatchupSettingsFragment.catchupIconRes for the
            // row's type, and onGuidedActionClicked hands that value to the listener unchanged.
            actions.add(new GuidedAction.Builder(activity)
                    .id(i)
                    .checkSetId(1)
                    .checked(i == selectedValue)
                    .title(names[i])
                    .icon(getIcon(activity, apiTypes[i], types[i]))
                    .inputType(CatchupSettingsFragment.catchupIconRes(types[i]))
                    .description(descriptionFor(types[i], urls[i])).build());
        }
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        // Only this one fixed id is dimmed; it does not touch the query rows, whose ids run from 0
        // to count-1.
        stylist.setDimmedIds(new Long[]{-9223372036854775806L});
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Each guidance part is optional: a missing key leaves it null, and the icon drawable is
        // looked up only when "icon" was passed.
        Bundle arguments = getArguments();
        Drawable icon = null;
        if (arguments.containsKey("icon")) {
            icon = AppCompatResources.getDrawable(getActivity(), arguments.getInt(
                    "icon", -1));
        }

        String overtitle = null;
        if (arguments.containsKey("overtitle")) {
            overtitle = arguments.getString("overtitle");
        }
        String title = null;
        if (arguments.containsKey("title")) {
            title = arguments.getString("title");
        }
        String description = null;
        if (arguments.containsKey("title_desc")) {
            description = arguments.getString("title_desc");
        }
        return new GuidanceStylist.Guidance(title, description, overtitle, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The dialog is popped first. The action id then serves as the index into the arrays
        // filled by loadItems, so setListener must have been called before any row is clicked.
        getFragmentManager().popBackStack();
        int index = (int) action.getId();

        listener.onItemSelected(ids[index], names[index], urls[index], action.getInputType());
    }

    /**
     * Loads the logo as the icon of the row with this id. Rows are only given logos they may use,
     * so enabled is always true here.
     */
    public void setActionLogo(long id, String logo, boolean enabled) {
        setIconFallback(id, logo);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Action ids equal array indexes, so index i targets row i; null or empty logos are
        // skipped, and those rows keep the type icon from getIcon.
        for (int i = 0; i < logos.length; i++) {
            String logo = logos[i];
            if (!TextUtils.isEmpty(logo)) {
                setActionLogo(i, logo, true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a "value" argument, list position 2 (row 0, after the two header actions) is selected.
        final Bundle arguments = getArguments();
        if (arguments.containsKey("value")) {
            // Example: a value of 3 selects list position 5, which is the fourth query row.
            setSelectedActionPosition(arguments.getInt("value") + 2);
        } else {
            setSelectedActionPosition(2);
        }

        if (arguments.containsKey("content_desc")) {
            setDescription(arguments.getString("content_desc"));
        }
    }

    public void loadItems() {

        Bundle arguments = getArguments();

        BaseDbHelper helper = BaseDbHelper.getInstance(getActivity());
        SQLiteDatabase db = helper.getReadableDatabase();
        // The "sql" argument must be present, and its result must include the columns id_source,
        // name, url, logo, typeapi and type.
        Cursor cur = db.rawQuery(arguments.getString("sql"), null);
        cur.moveToLast();
        // The cursor is moved to the last row before counting, and the count sizes every array, so
        // a query with no rows leaves all arrays empty.
        int count = cur.getCount();
        ids = new Long[count];
        names = new String[count];
        urls = new String[count];
        logos = new String[count];
        apiTypes = new String[count];
        types = new String[count];

        // Walks the rows in order, so array index i holds the i-th result row.
        cur.moveToFirst();
        int i = 0;

        while (!cur.isAfterLast()) {
            ids[i] = cur.getLong(cur.getColumnIndex("id_source"));
            names[i] = cur.getString(cur.getColumnIndex("name"));
            urls[i] = cur.getString(cur.getColumnIndex("url"));
            logos[i] = cur.getString(cur.getColumnIndex("logo"));
            apiTypes[i] = cur.getString(cur.getColumnIndex("typeapi"));
            types[i] = cur.getString(cur.getColumnIndex("type"));
            i++;
            cur.moveToNext();
        }

        cur.close();
    }

    public String descriptionFor(String type, String url) {
        // Type codes are compared ignoring case, and each code shows its URL only while its
        // matching AppConfig feature is on. For example, type "po" returns the url when cloud is
        // enabled and returns null when it is disabled, so the row then has no description.
        if ((type.equalsIgnoreCase("PB") && AppConfig.isBuildEnabled())
                || (type.equalsIgnoreCase("PO") && AppConfig.isCloudEnabled())
                || (type.equalsIgnoreCase("P") && AppConfig.isManualEnabled()))
            return url;
        else return null;
    }

    public static ArchiveAddDialog newInstance(String overtitle, String title,
                                               String description, String contentDescription, Integer icon,
                                               Integer intValue, String sql) {
        // Only non-null parameters are stored. The readers check containsKey, so an omitted value
        // falls back to a default (null guidance text, row 0 selected); sql must be given for
        // loadItems to work.
        ArchiveAddDialog fragment = new ArchiveAddDialog();

        Bundle arguments = new Bundle();
        if (overtitle != null) {
            arguments.putString("overtitle", overtitle);
        }
        if (title != null) {
            arguments.putString("title", title);
        }
        if (description != null) {
            arguments.putString("title_desc", description);
        }
        if (contentDescription != null) {
            arguments.putString("content_desc", contentDescription);
        }
        if (icon != null) {
            arguments.putInt("icon", icon);
        }
        if (intValue != null) {
            arguments.putInt("value", intValue);
        }
        if (sql != null) {
            arguments.putString("sql", sql);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ArchiveAddListener listener) {
        this.listener = listener;
    }

    public static Drawable getIcon(Context context, String apiType, String type) {
        // Unlike descriptionFor, this matches the type case-sensitively; any type other than PB,
        // PO or P passes resource id 0.
        int drawabnleRes = type.equals("PB") ? R.drawable.ic_guideaction_source_channels_build :
                type.equals("PO") ? R.drawable.ic_guideaction_source_channels_cloud :
                        type.equals("P") ? R.drawable.ic_guideaction_source_channels_manual : 0;
        return AppCompatResources.getDrawable(context, drawabnleRes);
    }

    /**
     * Receives the chosen row's id_source, name and url, plus the inputType value set in
     * onCreateActions.
     */
    public interface ArchiveAddListener {
        void onItemSelected(long id, String name, String url, int inputType);
    }
}
