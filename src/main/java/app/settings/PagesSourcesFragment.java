/*
 * Builds the leanback guided-step settings screens that list, add, edit, enable, delete and
 * reorder rows of the "sources" table. The outer fragment turns rows of type DOL, DO, DL and D
 * into GuidedActions. It negates the id_source of DO and DOL rows and keeps D and DL ids as they
 * are, then routes each click by the id's sign and by the descriptionInputType marker 55 to one of
 * the nested editors. The operator editors write the enable flag and credentials to the database
 * as soon as a dialog is answered. The user editors keep their edits in fields and action rows and
 * write them only on Apply, in a background thread inside a transaction. The list is rebuilt by
 * the ItemListLiveData observer registered in onCreate, and updateSourceStates re-applies disabled
 * marks and logos after each rebuild.
 */
package app.settings;

import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top screen of page sources. Its action ids follow one scheme that onGuidedActionClicked depends
 * on. Positive small ids are the id_source of D and DL rows, and negative ids are the negated
 * id_source of DO and DOL rows. The fixed ids 2147483644, 2147483645 and 2147483646 are the
 * add-list, sort and add-page commands, and -9223372036854775807 is shared by every group header
 * row.
 */
public class PagesSourcesFragment extends BaseGuidedFragment {

    /**
     * Static, so one value is shared by every instance and lives as long as the class is loaded;
     * assignments in this file only ever set it to true.
     */
    public static boolean changed = false;

    /**
     * The breadcrumb travels in the arguments bundle so that it survives fragment re-creation;
     * onCreateGuidance falls back to setting_sources_title when the key is missing.
     */
    public static PagesSourcesFragment newInstance(String breadcrumb) {
        PagesSourcesFragment fragment = new PagesSourcesFragment();
        Bundle args = new Bundle();
        args.putString("breadcrumb", breadcrumb);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Answers whether any page source is available. The checks go from cheapest to costliest:
     * configuration flags first, then BaseDbHelper.hasMultipleSources, then a query for an enabled
     * DO row, then one for an enabled D row. Each query is gated by the same pair of flags that
     * buildActions uses to show that section. Any exception from a query is printed and the method
     * returns false.
     */
    public static boolean hasAnySource(Context context) {
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // With both operator flags on, a source list can always be added, so the answer is true
        // without touching the database.
        if (AppConfig.hasOperators() && AppConfig.hasOperatorList()) {
            return true;
        }

        if (BaseDbHelper.hasMultipleSources(db, AppConfig.isPagesEnabled(), AppConfig.hasOperators(),
                AppConfig.isOperatorsVisible(), AppConfig.isPagesVisible(),
                "DO",
                "D")) {
            return true;
        }

        // One cursor variable serves both queries so the single finally block can close whichever
        // one is still open, including on the early returns.
        Cursor cursor = null;
        try {
            if (AppConfig.isPagesEnabled() && AppConfig.hasPageList()) {
                // Only existence matters here: moveToFirst returns true exactly when the query
                // produced at least one row with isuse=1 of the requested type.
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority",
                        new String[]{"DO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            if (AppConfig.hasOperators() && AppConfig.hasOperatorList()) {
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority",
                        new String[]{"D"});
                return cursor.moveToFirst();
            }
            return false;
        } catch (Exception e) {
            // A failing query is printed rather than rethrown, so callers get false instead of a
            // crash.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Prefixes a title with its visual id when the numbered-titles setting is on. For example, id
     * "3" and name "News" give "[3] News". With the setting off, or with a null or empty id, the
     * name comes back unchanged.
     */
    public static String prefixName(String id, String name) {
        if (!SettingsStore.isNumberedTitles(ApplicationBase.getInstance()) || TextUtils.isEmpty(id)) {
            return name;
        }
        return "[".concat(id).concat("] ").concat(name);
    }

    /**
     * Returns the name as given and ignores context. The sort screen titles go through this
     * instead of prefixName, so they never carry the "[id]" prefix.
     */
    public static String decorateName(Context context, String name) {
        return name;
    }

    /**
     * Loads the type's icon from getIconRes and lets ImageUtils.tintForState adjust it for the
     * enabled state; the drawable is what rows show before any logo replaces it.
     */
    public static Drawable getTypeDrawable(Context context, String type, boolean isEnabled) {
        return ImageUtils.tintForState(context, AppCompatResources.getDrawable(context, getIconRes(type)), isEnabled);
    }

    /**
     * Maps a type string to its icon, ignoring case: "DO" gives the cloud icon, and every other
     * value, "D" included, gives the manual icon. type must not be null, because equalsIgnoreCase
     * is called on it.
     */
    public static int getIconRes(String type) {
        int imRes = R.drawable.ic_guideaction_source_pages_manual;
        if (type.equalsIgnoreCase("DO")) {
            imRes = R.drawable.ic_guideaction_source_pages_cloud;
        } else if (type.equalsIgnoreCase("D")) {
            imRes = R.drawable.ic_guideaction_source_pages_manual;
        }
        return imRes;
    }

    /**
     * Asks the live data to reload before observing it, so the observer's first delivery carries
     * fresh rows. The observer is bound to this fragment's lifecycle, so it stops receiving
     * changes once the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ItemListLiveData.getInstance().refresh();
        ItemListLiveData.getInstance().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(List<PlaylistSource> data) {
                // Every change rebuilds the whole action list. refreshStates must run after
                // setActions so that logos and disabled marks are applied to the rows that now
                // exist.
                setActions(buildActions(getActivity()));
                refreshStates(PagesSourcesFragment.this);
            }
        });
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The first list comes straight from the database; later changes arrive through the
        // observer registered in onCreate.
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        // Arguments may be absent when the fragment was created with the plain constructor, so the
        // breadcrumb has a fixed fallback.
        String breadcrumb;
        if (getArguments() != null && getArguments().containsKey("breadcrumb")) {
            breadcrumb = getArguments().getString("breadcrumb");
        } else {
            breadcrumb = getString(R.string.setting_sources_title);
        }
        String title = getResources().getString(R.string.setting_sources_pages_title);
        String desc = getResources().getString(R.string.setting_sources_pages_title_description);
        return new GuidanceStylist.Guidance(title, desc, breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_pages));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The base class gets the first look at each click; only clicks it does not consume are
        // routed below.
        if (super.handleBaseAction(action)) {
            return;
        }
        // Ids are compared as int. The command ids fit in int, and so do the negated id_source
        // values of operator rows.
        int item = (int) action.getId();
        switch (item) {
            // Add-list command. Id 0 makes SourceListEditFragment.isNew true, and the row's
            // inputType, which buildActions set to a drawable resource, is passed on as the icon.
            case 2147483644:
                FragmentNavigator.add(getFragmentManager(), SourceListEditFragment
                        .newInstance(0, action.getInputType(), "", "", null));
                break;
            // Add-page command: id 0 tells SourcePageEditFragment to create a new D row on Apply.
            case 2147483646:
                new SourcePageEditFragment();
                FragmentNavigator.add(getFragmentManager(), SourcePageEditFragment
                        .newInstance(0, "", "", null));
                break;
            case 2147483645:
                FragmentNavigator.add(getFragmentManager(), new SortPagesFragment());
                break;
            default:
                // Title and description start empty so the editors receive "" instead of null when
                // the row has no text. The description holds the row's url only when URLs were
                // shown while the list was built.
                String title = "";
                String description = "";
                if (action.getTitle() != null) {
                    title = action.getTitle().toString();
                }
                if (action.getDescription() != null) {
                    description = action.getDescription().toString();
                }
                // A non-negative id is the id_source of a D or DL row, used unchanged as the
                // editor's id.
                if (item >= 0) {// user sources
                    // buildActions sets descriptionInputType 55 only on list rows (DOL and DL), so
                    // this test separates lists from single pages in both branches.
                    if (action.getDescriptionInputType() == 55) {
                        // The list editor receives the title, label2 as its url argument (null
                        // when empty), and the logo remembered under this action id by applyLogo.
                        FragmentNavigator.add(getFragmentManager(), SourceListEditFragment
                                .newInstance(action.getId(),
                                        action.getInputType(),
                                        action.getTitle().toString(),
                                        TextUtils.isEmpty(action.getLabel2()) ? null :
                                                action.getLabel2().toString(),
                                        getSourceUrl(Long.valueOf(item))));
                    } else {
                        new SourcePageEditFragment();
                        long id = item;
                        FragmentNavigator.add(getFragmentManager(), SourcePageEditFragment
                                .newInstance(id, title, description, getSourceUrl(Long.valueOf(id))));
                    }
                } else {// operator sources
                    // A negative id belongs to a DO or DOL row. The editors get -id, the positive
                    // id_source, while getSourceUrl keeps the negative action id because
                    // updateSourceStates stores logos under the negated ids.
                    if (action.getDescriptionInputType() == 55) {
                        FragmentNavigator.add(getFragmentManager(), ListOperatorEditFragment
                                .newInstance(-action.getId(),
                                        action.getTitle().toString(),
                                        TextUtils.isEmpty(action.getLabel2()) ? null :
                                                action.getLabel2().toString(),
                                        getSourceUrl(Long.valueOf(item)),
                                        action.getInputType()));
                    } else {
                        new PageOperatorEditFragment();
                        FragmentNavigator.add(getFragmentManager(), PageOperatorEditFragment
                                .newInstance(-item, title, description, getSourceUrl(Long.valueOf(item))));
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Editors opened from here change rows in the database, so disabled marks and logos are
     * re-read every time this screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSourceStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fixed text is set first and is replaced only when a sources URL is configured; an
        // empty URL leaves the fixed text in place.
        setDescription(R.string.setting_sources_app_content_description);

        if (!TextUtils.isEmpty(AppConfig.getSourcesUrl())) {
            setDescription(AppConfig.getSourcesUrl(),
                    getResources().getString(R.string.setting_sources_pages_title));
        }
    }

    /**
     * Builds the rows in display order: version row, blank row, the add commands, the sort
     * command, then the sections operator lists (DOL), operator pages (DO), user lists (DL) and
     * user pages (D), each ordered by priority. Besides returning the list, it adds disabled ids
     * and enabled flags to the stylist as a side effect, and never clears earlier ones. Each call
     * also reopens the cursors and re-reads every row.
     */
    public List<GuidedAction> buildActions(Context context) {
        // The stylist must be an ActionStylist; any other GuidedActionsStylist makes this cast
        // throw.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // The add commands appear only when both operator flags are on, the same flags that gate
        // the user sections further down.
        if (AppConfig.hasOperators() && AppConfig.hasOperatorList()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483644L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                    .inputType(R.drawable.ic_guideaction_source_list_add)
                    .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                    .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setActionEnabled(2147483644, AppConfig.hasOperators() && AppConfig.hasOperatorList());

            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_sources_pages_add_title))
                    .description(context.getResources().getString(R.string.setting_sources_pages_add_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setActionEnabled(2147483646, AppConfig.hasOperators() && AppConfig.hasOperatorList());
        }

        // The sort command is offered only when BaseDbHelper.hasMultipleSources reports more than
        // one source under the current visibility flags, since ordering a single row has no
        // effect.
        if (BaseDbHelper.hasMultipleSources(db, AppConfig.isPagesEnabled(), AppConfig.hasOperators(),
                AppConfig.isOperatorsVisible(), AppConfig.isPagesVisible(), "DO", "D")) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483645L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                    .title(context.getResources().getString(R.string.setting_sources_pages_user_sort_title))
                    .description(context.getResources().getString(R.string.setting_sources_pages_user_sort_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setActionEnabled(2147483645,
                    BaseDbHelper.hasMultipleSources(db, AppConfig.isPagesEnabled(), AppConfig.hasOperators(),
                            AppConfig.isOperatorsVisible(), AppConfig.isPagesVisible(), "DO", "D"));
        }

        // One cursor variable is reused by all four sections. Each section's finally block closes
        // it, so a query that throws does not leave it open.
        Cursor cursor = null;
        if (AppConfig.isPagesEnabled() && AppConfig.hasPageList()) {
            // Lets the operator-pages block know whether the operator-lists block already added
            // the shared "operators" header, so the header appears once for both.
            boolean hasGroup;
            // operator lists
            try {
                // Columns are read partly by index: 0 is id_source and 2 is url, following the
                // order of this SELECT list. Reordering the columns would break those reads.
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"DOL"});
                if (cursor.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_operators_group) + ":")
                            .editable(false)
                            .build());
                    // One config read per section decides whether every operator row can be
                    // opened; rows stay visible but inert when it is false.
                    boolean editable = AppConfig.areOperatorsEditable();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.tintForState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                isEnabled);
                        // The row id is the negated id_source, as the click routing expects.
                        // inputType carries the list icon resource and descriptionInputType 55
                        // marks the row as a list. The URL is shown only when showUrlsInOperators
                        // is on.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(prefixName(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.showUrlsInOperators() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                .descriptionInputType(55)
                                .icon(drawable)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());
                        // Rows whose enable column is not 1 are registered with the stylist as
                        // disabled, in addition to their tinted icon.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.addDisabledIds(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        // Also records in the stylist the enabled flag for this row id, computed
                        // from the same gate that admitted the section.
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)),
                                AppConfig.isPagesEnabled() && AppConfig.hasPageList());
                        cursor.moveToNext();
                    }
                    hasGroup = true;
                } else {
                    hasGroup = false;
                }
                // Closing here and then checking isClosed in finally avoids a second close, while
                // still closing the cursor when the loop throws.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // operator pages
            try {
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"DO"});
                // Adds the shared operators header only when DO rows exist and the DOL block found
                // none. For example, with no DOL rows and two DO rows, the header is added here
                // once.
                if (cursor.moveToFirst() && !hasGroup) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_operators_group) + ":")
                            .editable(false)
                            .build());
                }
                // The second moveToFirst both tests for rows and rewinds the cursor for the loop.
                if (cursor.moveToFirst()) {
                    boolean editable = AppConfig.areOperatorsEditable();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.tintForState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_pages_cloud_1),
                                isEnabled);
                        // Operator page rows lack the 55 marker, so clicks on them open
                        // PageOperatorEditFragment.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(prefixName(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.showUrlsInOperators() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_pages_cloud_1)
                                .icon(drawable)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.addDisabledIds(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)),
                                AppConfig.isPagesEnabled() && AppConfig.hasPageList());
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (AppConfig.hasOperators() && AppConfig.hasOperatorList()) {
            // Collects user list ids in display order. The index of an id, wrapped to the icon
            // count, also picks its icon, which the pages section reuses.
            ArrayList<Long> listIds = new ArrayList<>();
            // Plays the same role as in the operator sections: it keeps the "users" header from
            // being added twice.
            boolean hasGroup;
            // user lists
            try {
                // SELECT * is used here because the page section below reads id_list by name, and
                // the list section reads columns by name too.
                cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"DL"});
                if (cursor.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_users_group) + ":")
                            .editable(false)
                            .build());
                    hasGroup = true;
                } else {
                    hasGroup = false;
                }
                if (cursor.moveToFirst()) {
                    // Whether user rows can be opened comes from areUsersEditable, separate from
                    // the operator setting.
                    boolean editable = AppConfig.areUsersEditable();
                    // Nine icons are cycled by position: the tenth list has index 9, and 9 % 9 = 0
                    // gives it the first icon again.
                    Integer[] icons = {R.drawable.ic_guideaction_source_list_manual_1,
                            R.drawable.ic_guideaction_source_list_manual_2,
                            R.drawable.ic_guideaction_source_list_manual_3,
                            R.drawable.ic_guideaction_source_list_manual_4,
                            R.drawable.ic_guideaction_source_list_manual_5,
                            R.drawable.ic_guideaction_source_list_manual_6,
                            R.drawable.ic_guideaction_source_list_manual_7,
                            R.drawable.ic_guideaction_source_list_manual_8,
                            R.drawable.ic_guideaction_source_list_manual_9};
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // listIds.size() is the number of lists already added, which is this
                        // list's position; wrapped to the icon count it picks its icon.
                        Drawable drawable = ImageUtils.tintForState(context,
                                AppCompatResources.getDrawable(context, icons[listIds.size() % icons.length].intValue()), isEnabled);
                        // User list ids are not negated, so clicks reach the non-negative branch
                        // of onGuidedActionClicked.
                        actions.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(prefixName(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.showUrlsInPages() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(icons[listIds.size() % icons.length].intValue())
                                .descriptionInputType(55)
                                .icon(drawable)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());
                        // Added only after the row is built. Adding it earlier would shift every
                        // list's icon index by one and break the pairing with page icons.
                        listIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))));
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.addDisabledIds(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                        }
                        stylist.setActionEnabled(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))),
                                AppConfig.hasOperators() && AppConfig.hasOperatorList());
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // user pages
            try {
                // User pages come last, after listIds is complete, so every page can find the list
                // it belongs to.
                cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"D"});
                // The users header is added here only if the DL block found no lists; otherwise
                // the pages join that existing group.
                if (cursor.moveToFirst() && !hasGroup) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_users_group) + ":")
                            .editable(false)
                            .build());
                }
                if (cursor.moveToFirst()) {
                    boolean editable = AppConfig.areUsersEditable();
                    // Page icons run parallel to the list icons, so a page in the k-th list shows
                    // page icon k and sits visually next to its list.
                    Integer[] icons = {R.drawable.ic_guideaction_source_pages_manual_1,
                            R.drawable.ic_guideaction_source_pages_manual_2,
                            R.drawable.ic_guideaction_source_pages_manual_3,
                            R.drawable.ic_guideaction_source_pages_manual_4,
                            R.drawable.ic_guideaction_source_pages_manual_5,
                            R.drawable.ic_guideaction_source_pages_manual_6,
                            R.drawable.ic_guideaction_source_pages_manual_7,
                            R.drawable.ic_guideaction_source_pages_manual_8,
                            R.drawable.ic_guideaction_source_pages_manual_9};
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The type-based icon is the default for pages that belong to no listed
                        // list.
                        Drawable drawable = getTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), isEnabled);
                        int iconRes = getIconRes(cursor.getString(cursor.getColumnIndex("type")));
                        // pages belonging to a user list take the list's icon
                        int listIndex = listIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        // For example, with listIds [12, 15], a page with id_list 15 gets index 1
                        // and so the second page icon; a page whose id_list is not in listIds
                        // keeps the type icon.
                        if (listIndex != -1) {
                            drawable = ImageUtils.tintForState(context,
                                    AppCompatResources.getDrawable(context, icons[listIndex % icons.length].intValue()), isEnabled);
                            iconRes = icons[listIndex % icons.length];
                        }
                        // The row id is the plain id_source, and inputType holds whichever icon
                        // was chosen above, so the editor shows the same one.
                        actions.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(prefixName(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.showUrlsInPages() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(iconRes)
                                .icon(drawable)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.addDisabledIds(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                        }
                        stylist.setActionEnabled(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))),
                                AppConfig.hasOperators() && AppConfig.hasOperatorList());
                        cursor.moveToNext();
                    }
                    // Closed inside the branch once the loop ends; the finally block closes it
                    // when no D rows matched.
                    cursor.close();
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return actions;
    }

    // operator-list
    public static class ListOperatorEditFragment extends BaseGuidedFragment {
        /**
         * Positive id_source of the DOL row being edited, taken from the arguments on every
         * buildActions run.
         */
        public Long sourceId;
        public String login;
        public String password;
        public Integer refreshHours;
        /**
         * Ids passed to refreshActions on each resume; 1 is the enable row.
         */
        public int[] dependencyIds = new int[]{1};
        /**
         * Mirrors the enable column as of the last buildActions run. The enable dialog writes to
         * the database, not to this field.
         */
        public boolean enabled;
        /**
         * The row's stored url. The enable check passes it to BaseDbHelper.isUrlEnabled to detect
         * the same URL already enabled elsewhere.
         */
        public String url = "";

        /**
         * Static accessor used from the anonymous listeners, which need the outer instance's id.
         */
        public static Long getSourceId(ListOperatorEditFragment fragment) {
            return fragment.sourceId;
        }

        public static boolean isSourceEnabled(ListOperatorEditFragment fragment) {
            return fragment.enabled;
        }

        /**
         * Keeps every input in the arguments bundle so the screen can be rebuilt after
         * re-creation. logo_res supplies the guidance icon.
         */
        public static ListOperatorEditFragment newInstance(long id, String name, String url, String logo, int icon) {
            ListOperatorEditFragment fragment = new ListOperatorEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logo);
            args.putInt("logo_res", icon);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The stylist's mode and dependency between rows 0 and 1 are configured before the
            // rows are created and handed to super.
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setMode(1);
            stylist.setDependencies(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getArguments().getString("name");
            String desc = getString(R.string.setting_sources_editlist_title_description);
            String breadcrumb = getString(R.string.setting_sources_pages_title);

            // The guidance icon is the drawable resource the main list stored in the clicked row's
            // inputType.
            return new GuidanceStylist.Guidance(title, desc, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            Context context = getActivity();
            // Each dialog callback below writes through this handle immediately, unlike the user
            // editors, which write only on Apply.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            switch ((int) action.getId()) {
                case 1:
                    // Captures the state at the moment the option step opens, so the listener
                    // compares the new choice with it rather than with a field that may change
                    // later.
                    Boolean wasEnabled = new Boolean(enabled);
                    OptionsStepFragment subFragment = OptionsStepFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    subFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int checkedPosition, Bundle data) {
                            // checkedPosition == 0 -> enable
                            // checkedPosition == 1 -> disable
                            boolean isNewUrl = !BaseDbHelper.isUrlEnabled(requireActivity(), url);

                            boolean value = checkedPosition == 0;
                            // Evaluated as (source currently disabled && BaseDbHelper.isUrlEnabled
                            // reports its URL) || choice unchanged. The first case refuses to
                            // enable the source while its URL is already enabled. The toast is
                            // shown for that refusal only, not when the choice is unchanged.
                            if (!ListOperatorEditFragment.isSourceEnabled(ListOperatorEditFragment.this) && !isNewUrl
                                    || wasEnabled.booleanValue() == value) {
                                if (!isNewUrl && wasEnabled.booleanValue() != value) {
                                    ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                                }
                                return;
                            }
                            // Writes enable both to the list row and to every row whose id_list is
                            // this list, so its pages follow it. For example, disabling list 7
                            // also sets enable=0 on every row with id_list=7.
                            ContentValues values = new ContentValues();
                            values.put("enable", !value ? 0 : 1);
                            db.update("sources", values, "id_source=?",
                                    new String[]{getSourceId(ListOperatorEditFragment.this).toString()});
                            db.update("sources", values, "id_list=" +
                                    getSourceId(ListOperatorEditFragment.this).toString(), null);
                            changed = true;
                            // Keeps the category repository's in-memory state in step with the
                            // rows just written.
                            CategoryRepository.getInstance(context)
                                    .setEnabled(getSourceId(ListOperatorEditFragment.this), value);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragment);
                    return;
                // Login: updates the field and the login row, then writes login both to the list
                // row and to rows with id_list equal to it, so the list's pages use the same
                // credentials.
                case 3:
                    DialogUtils.showInputDialog(context, context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    db.update("sources", values, "id_source=" + getSourceId(ListOperatorEditFragment.this), null);
                                    db.update("sources", values, "id_list=" +
                                            getSourceId(ListOperatorEditFragment.this).toString(), null);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    return;

                // Password is stored the same way as the login: on the list row and on every row
                // linked to it through id_list.
                case 4:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password),
                            context.getString(R.string.password_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    db.update("sources", values, "id_list=" + getSourceId(ListOperatorEditFragment.this).toString(), null);
                                    db.update("sources", values, "id_source=" + getSourceId(ListOperatorEditFragment.this), null);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    return;

                default:
                    return;
            }
        }

        /**
         * Rebuilds all rows from the database on every resume, so values written by the enable
         * step appear when this screen returns. The logo is loaded only when a logo URL was
         * passed.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(dependencyIds);

            String logo = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlPreview(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // The fixed content description is set first; the URL replaces it only when operator
            // URLs are shown and the url argument is non-empty.
            setDescription(R.string.setting_sources_pages_operator_edit_content_description);
            if (AppConfig.showUrlsInOperators()) {
                loadUrlPreview(getArguments().getString("url"));
            }
        }

        /**
         * Resets the fields to their defaults and then overwrites them from the DOL row with this
         * id. Credentials parsed from the url argument take precedence over the stored login and
         * password. refreshDescription is stored in seconds and shown in whole hours, with
         * truncation: 7200 gives 2, and 5400 gives 1.
         */
        public final List<GuidedAction> buildActions() {

            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> guideActivitys = new ArrayList<>();

            guideActivitys.add(ApplicationBase.buildVersionAction(context));
            guideActivitys.add(ApplicationBase.buildBlankAction(context));

            // Re-read on every call, so a change to the arguments is picked up on the next
            // rebuild.
            sourceId = getArguments().getLong("id_source");

            this.enabled = true;
            this.refreshHours = 0;
            this.login = "";
            this.password = "";

            // A non-null result means the URL carries its own credentials. The login and password
            // rows are then shown but not editable.
            Pair<String, String> authCredits = HttpRequests.parseCredentials(getArguments().getString("url"));

            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(
                    "SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            // When no row matches, the defaults set above stay in place: enabled, 0 hours and
            // empty credentials.
            if (cursor.moveToFirst()) {
                this.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                this.refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                this.login = authCredits == null ? cursor.getString(cursor.getColumnIndex("login")) : authCredits.first;
                this.password = authCredits == null ? cursor.getString(cursor.getColumnIndex("password")) : authCredits.second;
                this.url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();

            // Two separate flags: one decides whether the enable row appears, the other whether it
            // can be opened.
            boolean enableRow = AppConfig.isEnableRowVisible();
            boolean enabledEnableRow = AppConfig.isEnableRowEnabled();

            if (enableRow) {
                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(this.enabled ? R.string.on : R.string.off))
                        .enabled(enabledEnableRow)
                        .hasNext(enabledEnableRow))
                        .build());
                // The stylist's enabled state for the enable row comes from AppConfig2.purchase(),
                // independently of the Builder's enabled flag above.
                actionStylist.setActionEnabled(1, AppConfig2.purchase());
            }

            // The refresh interval is shown for information only and cannot be edited here.
            guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(this.refreshHours.toString())
                    .enabled(false))
                    .build());

            if (AppConfig.isOperatorAuthVisible()) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false))
                        .build());


                // Login and password rows can be edited only while the source is enabled and the
                // URL holds no credentials.
                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(this.enabled && authCredits == null))
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(this.enabled && authCredits == null))
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false))
                        .build());

                // Hands the stylist the ids of the auth rows, password first, together with the
                // mode read from AppConfig2.
                actionStylist.setActionsMode(AppConfig2.getOperatorAuthActionsMode(),
                        new Integer[]{4, 3, 333, 222});
            }
            return guideActivitys;
        }

        /**
         * Shows the not_define text for a null or empty login, since TextUtils.isEmpty treats both
         * alike.
         */
        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ?
                    this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ?
                    this.password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return this.login;
        }

        /**
         * Updates the field, the login row's description and its view. Row 3 must exist, and
         * buildActions adds it only when isOperatorAuthVisible is true.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getPassword() {
            return this.password;
        }

        /**
         * Same pattern as setLogin, for row 4; it requires the auth rows to be present.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(4L));
        }
    }

    // list source
    public static class SourceListEditFragment extends BaseGuidedFragment {
        /**
         * Current enable choice. The enable dialog changes only this field and the rows' enabled
         * flags; nothing reaches the database before Apply.
         */
        public boolean enabled;
        /**
         * For a new list this holds the id from nextSourceId used only for display; Apply fetches
         * a fresh id before inserting.
         */
        public Long sourceId;
        public Integer refreshHours;
        /**
         * Working URL, changed by the URL dialog, the file pickers and paste. Apply validates and
         * saves this field, not the row text.
         */
        public String url;

        public String login;
        public String password;
        /**
         * True while the Apply, Delete or Paste button has focus, and reset whenever the actions
         * are recreated.
         */
        public boolean buttonFocused;
        public int[] dependencyIds = new int[]{1};

        /**
         * desc is stored as source_url; onStart shows it as a preview when page URLs are visible.
         */
        public static SourceListEditFragment newInstance(long id, int icon, String name, String desc, String logo) {
            SourceListEditFragment f = new SourceListEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", name);
            args.putString("source_url", desc);
            args.putString("logo_url", logo);
            args.putInt("logo_res", icon);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setMode(1);
            // Declares row dependencies, 8 on 1 and 5 on 7 and 8, before the rows exist.
            actionStylist.setDependencies(8, new int[]{1});
            actionStylist.setDependencies(5, new int[]{7, 8});

            actions.addAll(buildActions());
            this.buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always present. Delete replaces Paste for existing rows, and Paste appears
            // for new ones only when the clipboard holds text.
            actions.add(new GuidedAction.Builder(getActivity()).id(10L)
                    .title(getString(R.string.apply)).build());

            if (!isNew()) {
                actions.add(new GuidedAction.Builder(getActivity()).id(11L)
                        .title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(12L)
                        .title(getString(R.string.paste)).build());
            }

            // Reload needs an existing row with a stream URL. url is the value loaded by
            // buildActions during onCreateActions.
            if (!isNew() && AppConfig.isReloadEnabled() && AndroidUtils.isStreamUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            // Id 0 means a new list, giving the add-list title and description instead of the
            // stored name.
            boolean isNew = getArguments().getLong("id_source") == 0L;
            String name = isNew ?
                    getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name");
            String desc = isNew ?
                    getString(R.string.setting_sources_addlist_title_description) : getString(R.string.setting_sources_editlist_title_description);
            String breadcrumb = getString(R.string.setting_sources_pages_title);
            return new GuidanceStylist.Guidance(name, desc, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            Context context = getActivity();
            // The handle is captured by the Apply worker thread and by the listeners, so all
            // writes go through this one writable database.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            long actionId = action.getId();
            switch ((int) actionId) {
                // The enable choice only toggles this fragment's field and the editable rows. Rows
                // 5 and 6 exist only when user auth is visible, hence their null checks. Nothing
                // is saved until Apply.
                case 1:
                    OptionsStepFragment enableFragment = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);

                    enableFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int checkedPosition, Bundle data) {
                            enabled = checkedPosition == 0;
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            if (findActionById(5L) != null) {
                                findActionById(5L).setEnabled(enabled);
                            }
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null) {
                                findActionById(6L).setEnabled(enabled);
                            }
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), enableFragment);
                    break;

                // The name lives only in row 2's description; Apply reads it back through
                // getActionDescription.
                case 2:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionDescription(2L),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String text) {
                                    setActionDescription(2L, text);
                                }

                                @Override
                                public boolean validate(String text) {
                                    return true;
                                }
                            });
                    break;

                // The URL must be a path or stream without quotes. After it is accepted,
                // refreshAuthState takes over any credentials embedded in it, and the user is
                // offered to save a copy through showSaveDialog.
                case 3:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    if (AndroidUtils.isStreamUrl(value)) {
                                        NetworkChecker.isOnline();
                                    }
                                    setUrl(value);
                                    refreshAuthStateFor(SourceListEditFragment.this);
                                    showSaveDialog(value);
                                }

                                @Override
                                public boolean validate(String path) {
                                    if (AndroidUtils.isPathOrStream(path) && AndroidUtils.isQuoteFree(path)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                            });
                    break;

                // Input that parseInt rejects becomes 0. For example, an empty entry, or
                // 99999999999, which is too large for int, both give 0.
                case 4:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_pages_refresh_title),
                            context.getString(R.string.setting_sources_pages_refresh_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    try {
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    setActionDescription(4L,
                                            String.valueOf(refreshHours));
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    break;

                // Login and password edits stay in memory; Apply writes them only when their rows
                // exist.
                case 5:
                    DialogUtils.showInputDialog(context, context.getString(R.string.login),
                            context.getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setLogin(value);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    break;

                case 6:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password),
                            context.getString(R.string.password_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new DialogUtils.InputValidatorCallback() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    break;

                // Picks a .txt file, starting from the current url. An invalid path shows a toast
                // and keeps the browser open; a valid one closes it and becomes the URL.
                case 7:
                    ToastUtils.showToast(context, R.string.toast_load_from_file);

                    FileBrowserFragment subFragment = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourceselectfile_title),
                            getString(R.string.setting_sources_pages_sourceselectfile_title_description),
                            getString(R.string.setting_sources_pages_sourceselectfile_content_description),
                            "txt",
                            url);
                    subFragment.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File to, FileBrowser.FileItem selected) {
                            String path = to.toString() + "/" + selected.getName();
                            if (!AndroidUtils.isPathOrStream(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem item) {
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragment);
                    break;

                // Copies the chosen .txt file into FileStore's source location under the first
                // free name. For example, "list.txt" becomes "list-copy1.txt", or "list-copy2.txt"
                // if that one exists. The copy's absolute path becomes the URL.
                case 8:
                    FileBrowserFragment subFragmentCopy = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourcecopyfile_title),
                            getString(R.string.setting_sources_pages_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_pages_sourcecopyfile_content_description),
                            "txt",
                            "");
                    subFragmentCopy.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File to, FileBrowser.FileItem selected) {
                            if (!AndroidUtils.isPathOrStream(to.toString() + "/" + selected.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String filename = selected.getName();

                            File from = new File(to, filename);
                            File toFile = null;

                            String extension = "." + TextUtil.getFileExtension(filename);
                            // Template built by replacing the extension with "-copy{s}" plus the
                            // extension; the loop then substitutes 1, 2, 3 and so on for {s}.
                            String fileTemplate = filename.replace(extension, "-copy{s}" + extension);
                            boolean isExists = true;
                            Integer sequence = 1;
                            while (isExists) {
                                String templateFilename = fileTemplate.replace("{s}", sequence.toString());

                                toFile = FileStore.sourceFile(templateFilename);
                                if (!toFile.exists()) {
                                    isExists = false;
                                    AndroidUtils.copyFile(from, toFile);
                                }
                                sequence++;
                            }
                            if (toFile != null) {
                                setUrl(toFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem item) {
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragmentCopy);
                    break;
                case 9:
                    showSaveDialog(url);
                    break;

                // Apply checks, in order: that a new list's URL is not already used, that the name
                // is not empty, that the URL is not empty, that it is a stream URL, and that it is
                // a path or stream without quotes. Each failure shows a toast and moves focus to
                // the row at fault.
                case 10:
                    if (isNew() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    if (TextUtils.isEmpty(getActionDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    // Lists, unlike single pages, must point at a stream URL.
                    if (!AndroidUtils.isStreamUrl(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    if (!AndroidUtils.isPathOrStream(getUrl()) || !AndroidUtils.isQuoteFree(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    // The dialog is shown on the UI thread before the worker starts, and the
                    // worker cancels it only through runOnUiThread.
                    ProgressDialog dialog = DialogUtils
                            .showProgressDialog(getActivity(),
                                    getString(R.string.please_wait),
                                    getString(R.string.execution), true, false);
                    // The database work runs off the UI thread. A non-exclusive transaction groups
                    // the insert or the updates so they commit or roll back together.
                    new Thread(() -> {
                        db.beginTransactionNonExclusive();
                        try {

                            ContentValues values = new ContentValues();
                            values.put("name", getActionDescription(2L));
                            values.put("url", getUrl());
                            values.put("enable", this.enabled ? 1 : 0);
                            // Hours are stored as seconds, the inverse of buildActions: 2 hours is
                            // saved as 7200.
                            values.put("refreshDescription", refreshHours * 3600);

                            // Credentials are put into the values only when their rows exist, so
                            // hidden auth rows leave the stored login and password untouched.
                            GuidedAction loginAction = findActionById(5L);
                            if (loginAction != null) {
                                values.put("login", getLogin());
                            }

                            GuidedAction passAction = findActionById(6L);
                            if (passAction != null) {
                                values.put("password", getPassword());
                            }

                            if (isNew()) {
                                // A new list gets a fresh id and visual number. Its priority is
                                // the id plus 1000, so id 42 gets 1042. last_modifed 0 makes
                                // buildActions compute wasLoaded as false when the row is opened
                                // again.
                                this.sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("id_visual", BaseDbHelper.nextVisualId(context, "DL"));
                                values.put("type", "DL");
                                values.put("id_source", this.sourceId);
                                values.put("visible", 1);
                                values.put("priority", this.sourceId + 1000L);

                                db.insert("sources", null, values);
                            } else {
                                // The type condition limits the update to the DL row, even if
                                // another row type shares the id.
                                db.update("sources", values, "id_source=? AND type=?",
                                        new String[]{this.sourceId.toString(), "DL"});

                                // pages belonging to this list follow its settings
                                values = new ContentValues();
                                values.put("enable", this.enabled ? 1 : 0);
                                values.put("refreshDescription", refreshHours * 3600);
                                if (loginAction != null) {
                                    values.put("login", getLogin());
                                }
                                if (passAction != null) {
                                    values.put("password", getPassword());
                                }

                                try {
                                    // An error here is only printed, so the list's own update
                                    // above still commits.
                                    db.update("sources", values, "id_list=?",
                                            new String[]{this.sourceId.toString()});

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached only when no exception was thrown above; without it,
                            // endTransaction rolls back every write in this block.
                            db.setTransactionSuccessful();
                        } finally {
                            Log.w("ANTERRA:FSourcesPages", "New/update source Page " + sourceId);
                            db.endTransaction();
                            if (AndroidUtils.isStreamUrl(getUrl())) {
                                NetworkChecker.isOnline();
                            }
                        }

                        // After the commit, the main list is told to reload and ListWork is
                        // scheduled for this list id.
                        ItemListLiveData.getInstance().refresh();
                        ListWork.schedule(this.sourceId);

                        if (getActivity() != null) {
                            // UI work goes back to the main thread. The dialog is canceled only if
                            // the fragment is still added. The editor then pops itself, or
                            // finishes the activity when the back stack is empty.
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }).start();

                    break;
                // Delete removes the categories of every source that belongs to this list, or the
                // list's own categories when it has none. It then deletes the source and renames
                // duplicates among D rows. All of this runs synchronously on the UI thread.
                case 11:
                    ArrayList<Long> ids = BaseDbHelper.getSourceIdsByList(context, this.sourceId);
                    if (ids.isEmpty()) {
                        CategoryRepository.getInstance(context).remove(this.sourceId);
                    } else {
                        for (long id : ids) {
                            CategoryRepository.getInstance(context).remove(id);
                        }
                    }

                    Log.w("ANTERRA:FSourcesPages", "Delete Page: " + this.sourceId);
                    BaseDbHelper.deleteSource(context, url, this.sourceId);
                    BaseDbHelper.renameDuplicates(context, "D");

                    ItemListLiveData.getInstance().refresh();
                    getFragmentManager().popBackStack();
                    return;

                // Paste focuses the URL row first and then takes the clipboard text as the URL,
                // without the URL dialog's validation; Apply validates it later.
                case 12:
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AndroidUtils.clipboardHasText(context)) {
                        setUrl(AndroidUtils.getClipboardText(context));
                    }
                    break;

                default:
                    return;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // Apply, Delete and Paste use ids 10, 11 and 12, so this flag is true exactly while
            // one of those buttons has focus.
            this.buttonFocused = (id == 10L || id == 11L || id == 12L);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The enable dialog changes only the field, so its row text is refreshed here. Index 0
            // of the on/off labels means on and index 1 means off.
            GuidedAction enableAction = findActionById(1L);
            if (enableAction != null) {
                enableAction.setDescription(UiDefaults.getOnOffLabels()[this.enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }

            refreshActions(dependencyIds);

            String logo = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlPreview(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs before the description is set so that credentials embedded in the loaded URL
            // fill and lock the auth rows.
            refreshAuthState();
            int res = getArguments().getLong("id_source") == 0L ?
                    R.string.setting_sources_pages_user_add_content_description :
                    R.string.setting_sources_pages_user_edit_content_description;
            setDescription(getString(res));

            if (AppConfig.showUrlsInPages()) {
                loadUrlPreview(getArguments().getString("source_url"));
            }
        }

        /**
         * Resets the fields and then either prepares a new list, with a fresh id and a generated
         * name such as "<list label> #3", or loads the row by id_source without a type filter.
         * wasLoaded, true when last_modifed is above 0, gates editing of the name row.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> guideActivitys = new ArrayList<>();
            guideActivitys.add(ApplicationBase.buildVersionAction(context));
            guideActivitys.add(ApplicationBase.buildBlankAction(context));

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            this.enabled = true;
            this.sourceId = getArguments().getLong("id_source");
            this.refreshHours = 0;
            String name = "";
            this.url = "";
            this.login = "";
            this.password = "";
            boolean wasLoaded;
            if (isNew()) {
                this.sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_pages_list_user).concat(" #")
                        .concat("" + BaseDbHelper.nextIdForType(context, "DL"));
                wasLoaded = false;
            } else {
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE id_source=?",
                        new String[]{this.sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    this.url = cursor.getString(cursor.getColumnIndex("url"));
                    this.login = cursor.getString(cursor.getColumnIndex("login"));
                    this.password = cursor.getString(cursor.getColumnIndex("password"));
                    this.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    this.refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    wasLoaded = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;
                } else {
                    wasLoaded = false;
                }
                cursor.close();
            }

            // A new list always shows an editable enable row; existing ones follow the user config
            // flags.
            boolean showEnableRow = isNew() || AppConfig.isUserEnableRowVisible();
            boolean enableRowEditable = isNew() || AppConfig.isUserEnableRowEnabled();
            if (showEnableRow) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(this.enabled ? R.string.on : R.string.off))
                        .enabled(enableRowEditable)
                        .build());
                // The stylist's enabled state for row 1 is true for new lists, and otherwise
                // follows AppConfig2.isUserEnableAllowed.
                actionStylist.setActionEnabled(1, isNew() || AppConfig2.isUserEnableAllowed());
            }

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(this.refreshHours.toString())
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datalist_group) + ":")
                    .build());

            // The name can be edited only after the source has been loaded at least once and while
            // it is enabled.
            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title))
                    .description(name)
                    .enabled(wasLoaded && this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title))
                    .description(getUrlText())
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title_description))
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title_description))
                    .enabled(this.enabled)
                    .build());

            // Auth rows exist only when user auth is visible; setLogin, setPassword and the enable
            // listener depend on whether they do.
            if (AppConfig.isUserAuthVisible()) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(this.enabled)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(this.enabled)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                // Hands the stylist the auth row ids, password first, with the mode read from
                // AppConfig2.
                actionStylist.setActionsMode(AppConfig2.getUserAuthActionsMode(),
                        new Integer[]{6, 5, 333, 222});
            }
            return guideActivitys;
        }

        /**
         * Acts only when both auth rows exist and both login and password are non-empty. If the
         * URL carries credentials, they overwrite login and password and both rows are locked;
         * otherwise both rows are unlocked. An empty login or password leaves the rows as they
         * are.
         */
        public final void refreshAuthState() {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null &&
                    !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                Pair<String, String> parseAuth = HttpRequests.parseCredentials(getUrl());
                if (parseAuth != null) {
                    setLogin(parseAuth.first);
                    setPassword(parseAuth.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        /**
         * Static bridge so the anonymous URL-dialog callback can reach this instance's method.
         */
        public static void refreshAuthStateFor(SourceListEditFragment fragment) {
            fragment.refreshAuthState();
        }


        /**
         * Keeps the field and row 3's text in step; row 3 is always built, so findActionById does
         * not return null here.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(3L).setDescription(getUrlText());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * Returns null when page URLs are hidden, so the URL row shows no description at all
         * instead of the placeholder.
         */
        public String getUrlText() {
            if (!AppConfig.showUrlsInPages()) {
                return null;
            } else {
                return !TextUtils.isEmpty(this.url) ?
                        this.url : getActivity().getResources().getString(R.string.not_define);
            }
        }

        public String getLogin() {
            return this.login;
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ?
                    this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getPassword() {
            return this.password;
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ?
                    this.password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Offers to save the source through SourceSaverWork. It does nothing when the fragment is
         * detached or reload is disabled. The name is read from row 2 when the dialog opens, not
         * when it is confirmed.
         */
        public void showSaveDialog(final String url) {
            Context context = getActivity();

            if (!isAdded() || context == null) {
                return;
            }

            if (!AppConfig.isReloadEnabled()) {
                return;
            }

            Resources res = context.getResources();
            String name = getActionDescription(2);

            DialogUtils.showConfirmDialog(context,
                    res.getString(R.string.savesource_title),
                    res.getString(R.string.savesource_title_description),
                    res.getString(R.string.save),
                    res.getString(R.string.cancel),
                    new DialogUtils.CancelableCallback() {
                        @Override
                        public void onConfirm() {
                            SourceSaverWork.save(url, name, UiDefaults.defaultFolder);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }

        /**
         * 0 is the id that the add commands in PagesSourcesFragment pass.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0L;
        }

        /**
         * Returns "" for a row without a description. The row itself must exist, since
         * findActionById's result is dereferenced.
         */
        public String getActionDescription(long actionId) {
            CharSequence value = findActionById(actionId).getDescription();
            return value != null ? value.toString() : "";
        }

        /**
         * Changes the row's text and notifies the view at its position, so the change is drawn
         * immediately.
         */
        public void setActionDescription(long actionId, String description) {
            findActionById(actionId).setDescription(description);
            notifyActionChanged(findActionPositionById(actionId));
        }
    }

    // page-source
    public static class SourcePageEditFragment extends BaseGuidedFragment {
        /**
         * Current enable choice for this D row; only Apply writes it to the database.
         */
        public boolean enabled;
        public Long sourceId;
        /**
         * Whole hours, converted to seconds on save with the same ×3600 as the list editor.
         */
        public Integer refreshHours;
        public String url;
        public String login;
        public String password;
        public boolean buttonFocused;
        public int[] dependencyIds = new int[]{1};

        /**
         * Same argument layout as SourceListEditFragment, without an icon resource; the guidance
         * always uses the manual pages icon.
         */
        public static SourcePageEditFragment newInstance(long id, String name, String desc, String logo) {
            SourcePageEditFragment f = new SourcePageEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", name);
            args.putString("source_url", desc);
            args.putString("logo_url", logo);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setMode(1);
            // The same row dependencies as the list editor, set before the rows are built.
            actionStylist.setDependencies(8, new int[]{1});
            actionStylist.setDependencies(5, new int[]{7, 8});
            actions.addAll(buildActions());
            this.buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Same button rules as the list editor: Delete for existing rows, Paste for new ones
            // when the clipboard has text, and Reload only for existing stream URLs with reload
            // enabled.
            actions.add(new GuidedAction.Builder(getActivity()).id(10L)
                    .title(getString(R.string.apply)).build());
            if (!isNew()) {
                actions.add(new GuidedAction.Builder(getActivity()).id(11L)
                        .title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(12L)
                        .title(getString(R.string.paste)).build());
            }

            if (!isNew() && AppConfig.isReloadEnabled() && AndroidUtils.isStreamUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Id 0 selects the add-page title and description; otherwise the row's name is the
            // title.
            boolean isNew = getArguments().getLong("id_source") == 0L;
            String name = isNew ?
                    getString(R.string.setting_sources_pages_user_add_title) : getArguments().getString("source_name");
            String desc = isNew ?
                    getString(R.string.setting_sources_pages_user_add_title_description) : getString(R.string.setting_sources_pages_user_edit_title_description);
            String breadcrumb = getString(R.string.setting_sources_pages_title);
            return new GuidanceStylist.Guidance(name, desc, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            long actionId = action.getId();
            switch ((int) actionId) {
                // Toggles only the field and the rows' enabled flags, with the same optional rows
                // 5 and 6 as the list editor; the value reaches the database on Apply.
                case 1:
                    OptionsStepFragment enableFragment = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_pages_enable_title),
                            getResources().getString(R.string.setting_sources_pages_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);

                    enableFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int checkedPosition, Bundle data) {
                            enabled = checkedPosition == 0;
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            if (findActionById(5L) != null) {
                                findActionById(5L).setEnabled(enabled);
                            }
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null) {
                                findActionById(6L).setEnabled(enabled);
                            }
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), enableFragment);
                    break;

                case 2:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_pages_name_title),
                            context.getString(R.string.setting_sources_pages_name_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(2L), new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSubmit(String text) {
                            setActionDescription(2L, text);
                        }

                        @Override
                        public boolean validate(String text) {
                            return true;
                        }
                    });
                    break;

                // Same validation as the list editor: a path or stream URL without quotes. It is
                // followed by the credential refresh and the offer to save a copy.
                case 3:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_pages_url_title),
                            context.getString(R.string.setting_sources_pages_url_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    if (AndroidUtils.isStreamUrl(value)) {
                                        NetworkChecker.isOnline();
                                    }
                                    setUrl(value);
                                    refreshAuthStateFor(SourcePageEditFragment.this);
                                    showSaveDialog(value);
                                }

                                @Override
                                public boolean validate(String path) {
                                    if (AndroidUtils.isPathOrStream(path) && AndroidUtils.isQuoteFree(path)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                            });
                    break;

                // Input that fails parseInt becomes 0, as in the list editor.
                case 4:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_pages_refresh_title),
                            context.getString(R.string.setting_sources_pages_refresh_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSubmit(String value) {
                            try {
                                refreshHours = Integer.parseInt(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshHours = 0;
                            }
                            setActionDescription(4L, String.valueOf(refreshHours));
                        }

                        @Override
                        public boolean validate(String value) {
                            return true;
                        }
                    });
                    break;

                case 5:
                    DialogUtils.showInputDialog(context, context.getString(R.string.login),
                            context.getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    setLogin(value);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    break;

                case 6:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password),
                            context.getString(R.string.password_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    break;

                // Same picker as the list editor, filtered to .json files and starting from the
                // current url.
                case 7:
                    ToastUtils.showToast(context, R.string.toast_load_from_file);

                    FileBrowserFragment subFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourceselectfile_title),
                            getString(R.string.setting_sources_pages_sourceselectfile_title_description),
                            getString(R.string.setting_sources_pages_sourceselectfile_content_description),
                            "json",
                            url);
                    subFragment.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File to, FileBrowser.FileItem selected) {
                            String path = to.toString() + "/" + selected.getName();
                            if (!AndroidUtils.isPathOrStream(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem item) {
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragment);
                    break;

                // Copies the selected .json file under the first free "-copy<n>" name, for example
                // "a.json" to "a-copy1.json", and points the URL at the copy.
                case 8:
                    FileBrowserFragment subFragmentCopy = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourcecopyfile_title),
                            getString(R.string.setting_sources_pages_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_pages_sourcecopyfile_content_description),
                            "json",
                            "");
                    subFragmentCopy.setSelectionListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File to, FileBrowser.FileItem selected) {
                            if (!AndroidUtils.isPathOrStream(to.toString() + "/" + selected.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String filename = selected.getName();

                            File from = new File(to, filename);
                            File toFile = null;

                            String extension = "." + TextUtil.getFileExtension(filename);
                            String fileTemplate = filename.replace(extension, "-copy{s}" + extension);
                            boolean isExists = true;
                            Integer sequence = 1;
                            while (isExists) {
                                String templateFilename = fileTemplate.replace("{s}", sequence.toString());

                                toFile = FileStore.sourceFile(templateFilename);
                                if (!toFile.exists()) {
                                    isExists = false;
                                    AndroidUtils.copyFile(from, toFile);
                                }
                                sequence++;
                            }
                            if (toFile != null) {
                                setUrl(toFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem item) {
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragmentCopy);
                    break;
                case 9:
                    showSaveDialog(url);
                    break;
                // Apply for pages runs the same checks as for lists, except for isStreamUrl, so a
                // local file path is accepted as the URL.
                case 10:
                    if (isNew() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    if (TextUtils.isEmpty(getActionDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_pages_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_pages_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (!AndroidUtils.isPathOrStream(getUrl()) || !AndroidUtils.isQuoteFree(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(),
                            getString(R.string.please_wait),
                            getString(R.string.execution), true, false);
                    // Writes the D row in one non-exclusive transaction on a worker thread. Unlike
                    // lists, there are no linked rows to update through id_list.
                    new Thread(() -> {
                        db.beginTransactionNonExclusive();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", getActionDescription(2L));
                            values.put("url", getUrl());
                            values.put("enable", this.enabled ? 1 : 0);
                            values.put("refreshDescription", this.refreshHours * 3600);

                            if (findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }

                            if (findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }

                            // A new page gets a fresh id, a visual number within type D, priority
                            // id+1000 (id 42 gives 1042) and last_modifed 0.
                            if (isNew()) {
                                this.sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("id_visual", BaseDbHelper.nextVisualId(context, "D"));
                                values.put("last_modifed", 0);
                                values.put("type", "D");
                                values.put("id_source", this.sourceId);
                                values.put("visible", 1);
                                values.put("priority", this.sourceId + 1000L);

                                db.insert("sources", null, values);
                            } else {
                                // Only the D row with this id is updated; other row types sharing
                                // the id are left alone.
                                db.update("sources", values, "id_source=? AND type=?",
                                        new String[]{this.sourceId.toString(), "D"});
                            }
                            db.setTransactionSuccessful();

                        } finally {
                            Log.w("ANTERRA:FSourcesPages", "New/update source Page " + sourceId);
                            db.endTransaction();
                            if (AndroidUtils.isStreamUrl(getUrl())) {
                                NetworkChecker.isOnline();
                            }
                        }

                        // After the commit, the category repository reloads this one source
                        // instead of scheduling ListWork as lists do.
                        CategoryRepository.getInstance(context).reloadSource(this.sourceId);
                        ItemListLiveData.getInstance().refresh();

                        if (getActivity() != null) {
                            // Back on the UI thread: cancel the dialog if the fragment is still
                            // added, then pop this editor or finish the activity when nothing is
                            // left to pop.
                            getActivity().runOnUiThread(() -> {

                                if (isAdded() && dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
                // Delete runs synchronously on the UI thread. It removes the D row and the
                // download_checker entry whose url equals this page's url (String.valueOf turns a
                // null url into "null") in one transaction, then drops the page's categories and
                // reloads the list.
                case 11:
                    db.beginTransactionNonExclusive();
                    try {
                        db.delete("sources",
                                "id_source=? AND type=?", new String[]{this.sourceId.toString(), "D"});
                        db.delete("download_checker", "url=?", new String[]{String.valueOf(this.url)});
                        db.setTransactionSuccessful();
                    } finally {
                        Log.w("ANTERRA:FSourcesPages", "Delete Page: " + sourceId);
                        db.endTransaction();
                    }

                    CategoryRepository.getInstance(context).remove(this.sourceId);
                    ItemListLiveData.getInstance().refresh();
                    getFragmentManager().popBackStack();
                    return;

                // Paste takes the clipboard text as the URL; Apply validates it later.
                case 12:
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AndroidUtils.clipboardHasText(context)) {
                        setUrl(AndroidUtils.getClipboardText(context));
                    }
                    break;

                default:
                    return;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            this.buttonFocused = (id == 10L || id == 11L || id == 12L);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The enable dialog changes only the field, so the enable row's text is brought up to
            // date here on each resume.
            GuidedAction enableAction = findActionById(1L);
            if (enableAction != null) {
                enableAction.setDescription(UiDefaults.getOnOffLabels()[this.enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(dependencyIds);

            String logo = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlPreview(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Credentials found in the URL are applied before the description text is chosen.
            refreshAuthState();
            int res = getArguments().getLong("id_source") == 0L ?
                    R.string.setting_sources_pages_user_add_content_description :
                    R.string.setting_sources_pages_user_edit_content_description;
            setDescription(getString(res));
            if (AppConfig.showUrlsInPages()) {
                loadUrlPreview(getArguments().getString("source_url"));
            }
        }

        /**
         * Same structure as the list editor's buildActions. The difference is that the query also
         * requires type D, so an id belonging to another type loads nothing and leaves the
         * defaults.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> guideActivitys = new ArrayList<>();
            guideActivitys.add(ApplicationBase.buildVersionAction(context));
            guideActivitys.add(ApplicationBase.buildBlankAction(context));

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            this.enabled = true;
            this.sourceId = getArguments().getLong("id_source");
            this.refreshHours = 0;
            String name = "";
            this.url = "";
            this.login = "";
            this.password = "";
            boolean wasLoaded;
            if (isNew()) {
                this.sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_pages_user).concat(" #")
                        .concat("" + BaseDbHelper.nextIdForType(context, "D"));
                wasLoaded = false;
            } else {
                // The type filter keeps this editor from loading a list or operator row that
                // happens to share the id.
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?",
                        new String[]{"D", this.sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    this.url = cursor.getString(cursor.getColumnIndex("url"));
                    this.login = cursor.getString(cursor.getColumnIndex("login"));
                    this.password = cursor.getString(cursor.getColumnIndex("password"));
                    this.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    this.refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    wasLoaded = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;
                } else {
                    wasLoaded = false;
                }
                cursor.close();
            }

            boolean showEnableRow = isNew() || AppConfig.isUserEnableRowVisible();
            boolean enableRowEditable = isNew() || AppConfig.isUserEnableRowEnabled();
            if (showEnableRow) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_pages_enable_title))
                        .description(getString(this.enabled ? R.string.on : R.string.off))
                        .enabled(enableRowEditable)
                        .build());
                actionStylist.setActionEnabled(1, isNew() || AppConfig2.isUserEnableAllowed());
            }

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(this.refreshHours.toString())
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_pages_name_title))
                    .description(name)
                    .enabled(wasLoaded && this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_pages_url_title))
                    .description(getUrlText())
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title_description))
                    .enabled(this.enabled)
                    .build());

            guideActivitys.add(new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title_description))
                    .enabled(this.enabled)
                    .build());

            if (AppConfig.isUserAuthVisible()) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(this.enabled)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(this.enabled)
                        .build());

                guideActivitys.add(new GuidedAction.Builder(context)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                actionStylist.setActionsMode(AppConfig2.getUserAuthActionsMode(),
                        new Integer[]{6, 5, 333, 222});
            }
            return guideActivitys;
        }

        /**
         * Same rule as the list editor: with both rows present and both values non-empty, URL
         * credentials replace and lock them; otherwise the rows are unlocked.
         */
        public final void refreshAuthState() {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null &&
                    !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                Pair<String, String> parseAuth = HttpRequests.parseCredentials(getUrl());
                if (parseAuth != null) {
                    setLogin(parseAuth.first);
                    setPassword(parseAuth.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public static void refreshAuthStateFor(SourcePageEditFragment fragment) {
            fragment.refreshAuthState();
        }

        /**
         * Row 3 is always built here, so the lookup before setDescription has a row to find.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(3L).setDescription(getUrlText());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getUrl() {
            return this.url;
        }

        public String getUrlText() {
            if (!AppConfig.showUrlsInPages()) {
                return null;
            } else {
                return !TextUtils.isEmpty(this.url) ?
                        this.url : getActivity().getResources().getString(R.string.not_define);
            }
        }

        public String getLogin() {
            return this.login;
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ?
                    this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getPassword() {
            return this.password;
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ?
                    this.password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Skipped when the fragment is detached or reload is disabled. The name is taken from row
         * 2 when the dialog opens and saved with the URL into the default folder on confirm.
         */
        public void showSaveDialog(final String url) {
            Context context = getActivity();

            if (!isAdded() || context == null) {
                return;
            }

            if (!AppConfig.isReloadEnabled()) {
                return;
            }

            Resources res = context.getResources();
            String name = getActionDescription(2);

            DialogUtils.showConfirmDialog(context,
                    res.getString(R.string.savesource_title),
                    res.getString(R.string.savesource_title_description),
                    res.getString(R.string.save),
                    res.getString(R.string.cancel),
                    new DialogUtils.CancelableCallback() {
                        @Override
                        public void onConfirm() {
                            SourceSaverWork.save(url, name, UiDefaults.defaultFolder);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
        }

        /**
         * Id 0 marks a new page, as passed by the add-page command.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0L;
        }


        /**
         * Returns "" for a null description, so Apply's empty-name check treats null and "" alike.
         */
        public String getActionDescription(long actionId) {
            CharSequence value = findActionById(actionId).getDescription();
            return value != null ? value.toString() : "";
        }

        public void setActionDescription(long actionId, String description) {
            findActionById(actionId).setDescription(description);
            notifyActionChanged(findActionPositionById(actionId));
        }
    }

    // operator-page
    public static class PageOperatorEditFragment extends BaseGuidedFragment {
        /**
         * Positive id_source of the DO row, set from the arguments on every buildActions run.
         */
        public Long sourceId;
        public String login;
        public String password;
        public Integer refreshHours;
        public int[] dependencyIds = new int[]{1};
        /**
         * Mirrors the enable column after the last rebuild; the enable dialog writes to the
         * database, not to this field.
         */
        public boolean enabled;

        public static Long getSourceId(PageOperatorEditFragment fragment) {
            return fragment.sourceId;
        }

        /**
         * The url argument is what buildActions parses for embedded credentials, and the logo URL
         * is loaded into the guidance icon on resume.
         */
        public static PageOperatorEditFragment newInstance(long id, String name, String url, String logo) {
            PageOperatorEditFragment fragment = new PageOperatorEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setMode(1);
            // Same stylist setup as the list operator editor: mode 1 and a dependency between rows
            // 0 and 1.
            stylist.setDependencies(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            String title = getArguments().getString("name");
            String desc = getString(R.string.setting_sources_pages_operator_edit_title_description);
            String breadcrumb = getString(R.string.setting_sources_pages_title);

            // The guidance always shows the cloud pages icon, whatever the row's own logo.
            return new GuidanceStylist.Guidance(title, desc, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_cloud));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();

            switch ((int) action.getId()) {
                case 1:
                    // Captured before the option step opens so the listener can tell whether the
                    // choice really changed.
                    Boolean wasEnabled = new Boolean(enabled);
                    OptionsStepFragment subFragment = OptionsStepFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_pages_enable_title),
                            getResources().getString(R.string.setting_sources_pages_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    subFragment.setOptionListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int checkedPosition, Bundle data) {
                            // checkedPosition == 0 -> enable
                            // checkedPosition == 1 -> disable
                            boolean value = checkedPosition == 0;
                            // An unchanged choice writes nothing. Unlike the list operator editor,
                            // there is no URL conflict check and no id_list propagation: only the
                            // DO row with this id is updated.
                            if (wasEnabled.booleanValue() == value) {
                                return;
                            }

                            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("enable", !value ? 0 : 1);
                            db.update("sources", values, "id_source=? AND type=?",
                                    new String[]{getSourceId(PageOperatorEditFragment.this).toString(), "DO"});
                            changed = true;

                            // Keeps the category repository's enabled state in step with the row
                            // just written.
                            CategoryRepository.getInstance(context)
                                    .setEnabled(getSourceId(PageOperatorEditFragment.this), value);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), subFragment);
                    return;

                // Login is written immediately to the row with this id_source only, since a single
                // page has no linked rows.
                case 3:
                    DialogUtils.showInputDialog(context, context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    BaseDbHelper.getInstance(getActivity()).getWritableDatabase()
                                            .update("sources", values, "id_source=" + getSourceId(PageOperatorEditFragment.this), null);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    return;

                // Password follows the same immediate single-row write as the login.
                case 4:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password),
                            context.getString(R.string.password_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    BaseDbHelper.getInstance(getActivity()).getWritableDatabase()
                                            .update("sources", values, "id_source=" + getSourceId(PageOperatorEditFragment.this), null);
                                }

                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }
                            });
                    return;

                default:
                    return;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilding from the database on every resume makes the enable value written by the
            // option step visible when this screen returns.
            setActions(buildActions());
            refreshActions(dependencyIds);

            String logo = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlPreview(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // The fixed description is replaced by the URL only when operator URLs are shown and
            // the argument is non-empty.
            setDescription(R.string.setting_sources_pages_operator_edit_content_description);
            if (AppConfig.showUrlsInOperators()) {
                loadUrlPreview(getArguments().getString("url"));
            }
        }

        /**
         * Resets the fields, then loads the DO row with this id. Credentials parsed from the url
         * argument win over the stored login and password, and refreshDescription seconds become
         * whole hours, with 3600 giving 1.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> guideActivitys = new ArrayList<>();

            guideActivitys.add(ApplicationBase.buildVersionAction(context));
            guideActivitys.add(ApplicationBase.buildBlankAction(context));

            sourceId = getArguments().getLong("id_source");

            this.enabled = true;
            this.refreshHours = 0;
            this.login = "";
            this.password = "";

            Pair<String, String> authCredits = HttpRequests.parseCredentials(getArguments().getString("url"));

            // The type filter means an id that is not a DO row loads nothing and keeps the
            // defaults.
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(
                    "SELECT * FROM sources WHERE type=? AND id_source=?", new String[]{"DO", sourceId.toString()});
            if (cursor.moveToFirst()) {
                this.enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                this.refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                this.login = authCredits == null ? cursor.getString(cursor.getColumnIndex("login")) : authCredits.first;
                this.password = authCredits == null ? cursor.getString(cursor.getColumnIndex("password")) : authCredits.second;
            }
            cursor.close();

            boolean enableRow = AppConfig.isEnableRowVisible();
            boolean enabledRow = AppConfig.isEnableRowEnabled();
            if (enableRow) {
                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_pages_enable_title))
                        .description(getString(this.enabled ? R.string.on : R.string.off))
                        .enabled(enabledRow)
                        .hasNext(enabledRow))
                        .build());
                // The stylist's enabled state for row 1 comes from AppConfig2.purchase(),
                // independently of the Builder's enabled flag.
                actionStylist.setActionEnabled(1, AppConfig2.purchase());
            }

            // the refresh row is always disabled for operators
            guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(this.refreshHours.toString())
                    .enabled(false))
                    .build());

            if (AppConfig.isOperatorAuthVisible()) {
                guideActivitys.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false))
                        .build());

                // Login and password can be edited only while the page is enabled and its URL has
                // no embedded credentials.
                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(this.enabled && authCredits == null))
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(this.enabled && authCredits == null))
                        .build());

                guideActivitys.add(((GuidedAction.Builder) new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false))
                        .build());

                // Hands the stylist the operator auth row ids, password first, and the mode read
                // from AppConfig2.
                actionStylist.setActionsMode(AppConfig2.getOperatorAuthActionsMode(),
                        new Integer[]{4, 3, 333, 222});
            }
            return guideActivitys;
        }

        /**
         * The not_define text stands in for a null or empty login.
         */
        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ?
                    this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ?
                    this.password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return this.login;
        }

        /**
         * Updates the login field and row 3's text; row 3 exists only when isOperatorAuthVisible
         * is true.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getPassword() {
            return this.password;
        }

        /**
         * Updates the password field and row 4's text; like setLogin, it needs the auth rows to
         * exist.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(4L));
        }
    }

    /**
     * Lets the user pick a row with a click, move it by moving the focus, and drop it with a
     * second click. The new order is written to priority when the fragment is destroyed. Action
     * ids here are the plain id_source for both D and DO rows, unlike the main list.
     */
    public static class SortPagesFragment extends BaseGuidedFragment {
        /**
         * A flag of this fragment only, separate from PagesSourcesFragment.changed.
         */
        public boolean changed;
        /**
         * -1 while no row is picked; otherwise the id of the row being dragged.
         */
        public long selectedId = -1L;
        /**
         * Previous focus position, at least 2 once a focus event has run, since rows 0 and 1 are
         * the version and blank rows.
         */
        public int position = 0;
        /**
         * Delays re-selecting the moved row until after setActions has rebound the list.
         */
        public Handler handler;

        public SortPagesFragment() {
            new DiffCallback<GuidedAction>() {
                @Override
                public boolean areItemsTheSame(@NonNull GuidedAction oldItem,
                                               @NonNull GuidedAction newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(@NonNull GuidedAction oldItem,
                                                  @NonNull GuidedAction newItem) {
                    return false;
                }
            };
            // Handler(Callback) binds to the looper of the thread constructing the fragment. Every
            // message, whatever its what, just restores the selection to position.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    setSelectedActionPosition(position);
                    return true;
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildSortActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_sources_pages_user_sort_title);
            String desc = getResources().getString(R.string.setting_sources_pages_user_sort_title_description);
            String breadcrumb = getResources().getString(R.string.setting_sources_pages_title);
            return new GuidanceStylist.Guidance(title, desc, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        /**
         * Runs only if a row was dropped at least once. Each action's index becomes its priority:
         * for example, the row shown at index 4 gets priority 4, so ORDER BY priority reproduces
         * the new order. The category repository then reloads.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (changed) {
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

                for (Integer i = 0; i < getActions().size(); i++) {
                    GuidedAction action = getActions().get(i);
                    db.execSQL("UPDATE sources SET priority=? WHERE id_source=?",
                            new String[]{String.valueOf(i), String.valueOf(action.getId())});
                }
                CategoryRepository.getInstance(getContext()).reload();
            }
        }

        /**
         * The first click picks the focused row and checks it; the next click drops it, unchecks
         * it and marks the order as changed.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            if (selectedId == -1L) {
                // The id is taken from the selected position, which is the clicked row when the
                // click comes from the focused item.
                selectedId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                selectedId = -1L;
                action.setChecked(false);

                changed = true;
            }
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            // getSelectedActionPosition gives the row that now has focus, while position still
            // holds the previous one.
            int oldPos = getSelectedActionPosition();
            if (position < 2) {
                position = 2;
            }
            // while an item is picked, moving the focus drags it along
            if (selectedId != -1L && position != oldPos) {
                List<GuidedAction> actions = getActions();
                // Swapping the picked row with the newly focused one moves it by one step per
                // focus change. For example, picked at 3 with focus moving to 4: after the swap it
                // sits at 4.
                Collections.swap(actions, position, oldPos);

                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // With a null diff callback, setActions replaces every row instead of diffing,
                    // so the swapped rows are redrawn.
                    setActionsDiffCallback(null);
                }

                setActions(actions);
                postDelayedUpdate();
            }
            // The new focus becomes the previous position for the next event.
            position = oldPos;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilt from the database on each resume, so the list shows the order as stored.
            setActions(buildSortActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_pages_user_sort_content_description);
        }

        /**
         * Lists D and DO rows through BaseDbHelper.queryTwoTypes under the current visibility
         * flags. Each row's id is its id_source, and each starts with its type's tinted icon
         * before loadLogo replaces it. A query error is printed and the rows built so far are
         * returned.
         */
        public List<GuidedAction> buildSortActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            // The stylist is switched to mode 9 before the rows are built.
            actionStylist.setMode(9);

            Context context = getActivity();
            List<GuidedAction> guideActivitys = new ArrayList<>();
            guideActivitys.add(ApplicationBase.buildVersionAction(context));
            guideActivitys.add(ApplicationBase.buildBlankAction(context));

            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = BaseDbHelper.queryTwoTypes(db, AppConfig.isOperatorsVisible(),
                        AppConfig.isPagesVisible(),
                        "DO", "D");

                // moveToFirst's result is not checked: on an empty cursor isAfterLast is already
                // true, so the loop does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    Long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    boolean showUrl = cursor.getString(cursor.getColumnIndex("type")).equals("DO") ?
                            AppConfig.showUrlsInOperators() : AppConfig.showUrlsInPages();
                    // Every row starts with the icon of its type (D or DO); loadLogo is then
                    // called with the row's logo.
                    GuidedAction action = new GuidedAction.Builder(context)
                            .checkSetId(1)
                            .id(sourceId)
                            .icon(getTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), isEnabled))
                            .title(decorateName(context, cursor.getString(cursor.getColumnIndex("name"))))
                            .description(showUrl ?
                                    cursor.getString(cursor.getColumnIndex("url")) : null)
                            .build();
                    guideActivitys.add(action);
                    loadLogo(sourceId, logo, isEnabled);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return guideActivitys;
        }

        /**
         * Removing pending messages first means several quick moves produce one re-selection, 200
         * ms after the last move.
         */
        public void postDelayedUpdate() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * Loads the row's logo as its icon; the enabled state is shown by the stylist.
         */
        public void loadLogo(Long id, String logoUrl, boolean enabled) {
            ImageLoader.loadActionIcon(this, id, logoUrl);
        }
    }

    /**
     * Static bridge used by the live-data observer to reach this instance's method.
     */
    public static void refreshStates(PagesSourcesFragment fragment) {
        fragment.updateSourceStates();
    }

    /**
     * Clears the stylist's stored states, then marks every disabled row again and reloads logos
     * from the database. It runs after each rebuild and on each resume, so marks follow the
     * current rows.
     */
    public final void updateSourceStates() {
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        // Marks left from an earlier build are dropped first, so a row enabled since then is not
        // still shown as disabled.
        stylist.clearStates();

        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor cursor = null;
        try {
            // UNION takes its column names from the first SELECT, so the negated DO ids in the
            // second half are still read through "id_source". The negation matches the ids that
            // buildActions gives operator rows. List rows (DL, DOL) get their disabled marks here
            // too, while logos are applied only to D and DO rows.
            cursor = db.rawQuery("SELECT id_source, logo, enable, type FROM sources WHERE type IN (?, ?)" +
                            " UNION SELECT -id_source, logo, enable, type FROM sources WHERE type IN (?, ?)",
                    new String[]{"D", "DL", "DO", "DOL"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // id is the plain id_source for D and DL rows and the negated one for DO and DOL
                // rows, matching the action ids buildActions assigns.
                long id = cursor.getLong(cursor.getColumnIndex("id_source"));
                String logo = cursor.getString(cursor.getColumnIndex("logo"));
                boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                String type = cursor.getString(cursor.getColumnIndex("type"));
                // A logo is applied only when it is non-empty and the row is a page type; list
                // rows keep the icons chosen in buildActions.
                if (!TextUtils.isEmpty(logo) && ("D".equals(type) || "DO".equals(type))) {
                    applyLogo(Long.valueOf(id), logo, enabled);
                }
                // Every row whose enable is not 1 joins the disabled set, lists included, so
                // disabled lists look disabled too.
                if (!enabled) {
                    stylist.addDisabledIds(new Long[]{Long.valueOf(id)});
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // An error is printed and stops the loop; marks applied before the error stay in
            // place.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Logo url of each listed row by action id, kept for the editor a click opens.
     */
    public HashMap<Long, String> logoUrls = new HashMap<>();

    /**
     * Remembers the row's logo and loads it as its icon; the enabled state is shown by the
     * stylist.
     */
    public void applyLogo(Long id, String logoUrl, boolean enabled) {
        logoUrls.put(id, logoUrl);
        ImageLoader.loadActionIcon(this, id, logoUrl);
    }

    /**
     * The logo url remembered for the row, null when it has none.
     */
    public String getSourceUrl(Long id) {
        return logoUrls.get(id);
    }
}
