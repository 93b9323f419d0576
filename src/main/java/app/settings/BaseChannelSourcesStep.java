/*
 * Builds the leanback settings screens that list channel sources and let the user add, sort,
 * enable, edit and delete them. The outer step reads the sources table, splits the rows into
 * build, cloud and user groups, and gives each row an action whose id, input type and description
 * input type carry its table id, its icon resource and a list marker. A click reads those values
 * back to choose one of the nested edit steps. The edit steps load one row into fields, mirror the
 * fields into row descriptions, and write the table on apply or toggle, mostly from a background
 * thread. They then refresh the shared live data that the outer step observes, which makes it
 * rebuild its list; SourcesSortStep instead writes row positions into id_visual when it is
 * destroyed.
 */
package app.settings;
import java.util.HashMap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;

import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channelsbase.BaseChannelWork;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Top-level step listing every source group. An instance rebuilds its whole action list each time
 * ItemListLiveData changes. The static helpers for icons, titles and type codes are also used by
 * the nested steps below.
 */
public class BaseChannelSourcesStep extends BaseGuidedFragment {
    /**
     * Set to true by BaseChannelEditStep and EpgSourceEditStep after a toggle writes a new enable
     * state. Being static, it is shared by every instance, and nothing in this class sets it back
     * to false.
     */
    public static boolean sourcesChanged;

    /**
     * Answers whether any source can feed the channels. Allowed and visible user lists answer true
     * at once, without a query. Otherwise the EPG helper's sources table is searched for rows with
     * isuse=1 of the build or cloud type, and the answer is whether the cursor has a first row.
     */
    public static boolean hasActiveSources(Context context) {
        if (AppConfig.isListAllowed() && AppConfig.isListVisible()) {
            return true;
        }
        // Both ternaries give a type code only when its category is visible; they are written in
        // opposite order but mean the same. A hidden category puts an empty string in its slot of
        // the type filter.
        String buildType = !AppConfig.isBuildVisible() ? "" : "CHQB";
        String cloudType = AppConfig.isCloudVisible() ? "CHQO" : "";
        Cursor cursor = EpgDatabase.getHelper(context).getReadableDatabase()
                .rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='" + buildType + "' OR type='" + cloudType
                + "') ORDER BY priority", null);
        // The cursor is closed before returning, so only the found or not found answer leaves this
        // method.
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        return moveToFirst;
    }

    /**
     * Maps a source type to its generic icon resource. Only the exact codes CHQB and CHQO get
     * their own icons. CHQ and any other string, such as a list type like CHQL, end at the manual
     * icon. A null type throws NullPointerException from equals.
     */
    public static int iconResFor(String type) {
        if (type.equals("CHQB")) {
            return R.drawable.ic_guideaction_source_basechannel_build;
        }
        if (type.equals("CHQO")) {
            return R.drawable.ic_guideaction_source_basechannel_cloud;
        }
        // CHQ gets the same manual icon that the final return gives every unmatched type.
        if (type.equals("CHQ")) {
        }
        return R.drawable.ic_guideaction_source_basechannel_manual;
    }

    /**
     * Asks the shared item list to reload, then observes it with this fragment as owner. Each
     * change rebuilds all rows from the database, not from the list that the observer receives.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ItemListLiveData.getInstance().refresh();
        ItemListLiveData.getInstance().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(List<PlaylistSource> list) {
                ((ActionStylist) BaseChannelSourcesStep.this.getGuidedActionsStylist()).reset();
                BaseChannelSourcesStep step = BaseChannelSourcesStep.this;
                // The list argument of onChanged is not read. The new rows come from buildActions,
                // which queries the database again.
                step.setActions(step.buildActions(step.getActivity()));
                BaseChannelSourcesStep.this.refreshActions();
            }
        });
    }

    /**
     * Fills the first list from the same buildActions the observer uses, so the first display and
     * later refreshes show the same rows in the same order.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> list, Bundle bundle) {
        list.addAll(buildActions(getActivity()));
        super.onCreateActions(list, bundle);
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_basechannel_title),
                getResources().getString(R.string.setting_sources_basechannel_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_basechannel));
    }

    /**
     * Routes a click by the action id. Three fixed ids open the add-list, sort and add-source
     * steps. Any other id is a source row: a positive id is a user row, a negative id is a build
     * or cloud row, and a description input type of 55 marks a list. Each row holds its icon
     * resource in its input type, which is passed on as the edit step's logo resource.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions that the base class handles stop here and are not routed below.
        if (super.handleBaseAction(action)) {
            return;
        }
        // The long id is narrowed to int for the switch and the sign test. The edit steps still
        // get the full long value from getId.
        int id = (int) action.getId();
        switch (id) {
            case 2147483644: {
                // Id 0 tells ListSourceEditStep to create a new list. The input type of this
                // action is the add-list icon resource set in buildActions.
                DialogLauncher.add(getFragmentManager(),
                        ListSourceEditStep.newInstance(0L, action.getInputType(), "", "", null));
                break;
            }
            case 2147483645: {
                DialogLauncher.add(getFragmentManager(), new SourcesSortStep());
                break;
            }
            case 2147483646: {
                // Id 0 makes SourceEditStep create a new CHQ source, shown with the manual icon as
                // its guidance image.
                DialogLauncher.add(getFragmentManager(),
                        SourceEditStep.newInstance(0L, "", "", null, R.drawable.ic_guideaction_source_basechannel_manual));
                break;
            }
            default: {
                // A row may have no title or no description. Both default to empty strings so the
                // edit steps always get text.
                CharSequence actionTitle = action.getTitle();
                String description = "";
                String title;
                if (actionTitle != null) {
                    title = action.getTitle().toString();
                } else {
                    title = "";
                }
                if (action.getDescription() != null) {
                    description = action.getDescription().toString();
                }
                // A positive id comes from a user row, a CHQL list or a CHQ source. Its action id
                // is its id_source unchanged.
                if (id >= 0) {
                    // User lists open ListSourceEditStep with the title as name and the
                    // description as URL. SourceEditStep below gets the same values, but its
                    // factory takes the URL before the name.
                    if (action.getDescriptionInputType() == 55) {
                        DialogLauncher.add(getFragmentManager(),
                                ListSourceEditStep.newInstance(action.getId(), action.getInputType(), title, description,
                                getLogoUrl(Long.valueOf(id))));
                        break;
                    }
                    DialogLauncher.add(getFragmentManager(),
                            SourceEditStep.newInstance(action.getId(), description, title, getLogoUrl(Long.valueOf(id)),
                            action.getInputType()));
                    break;
                }
                // Negative ids are build or cloud rows. List rows of those categories (marker 55)
                // open BaseChannelEditStep with the id negated back to the positive id_source.
                // Plain build or cloud sources open EpgSourceEditStep, also with the id negated
                // back to the positive id_source.
                if (action.getDescriptionInputType() == 55) {
                    DialogLauncher.add(getFragmentManager(),
                            BaseChannelEditStep.newInstance(-action.getId(), title, description,
                            getLogoUrl(Long.valueOf(id)), action.getInputType()));
                    break;
                }
                DialogLauncher.add(getFragmentManager(),
                        EpgSourceEditStep.newInstance(-action.getId(), title, description, getLogoUrl(Long.valueOf(id)),
                        action.getInputType()));
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * refreshActions runs on every resume, including when a child step is popped and this step
     * shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshActions();
    }

    /**
     * The resource description is set first. A configured guide URL replaces it with a description
     * built from that URL and the screen title.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_basechannel_content_description);
        if (!TextUtils.isEmpty(AppConfig.getGuideUrl())) {
            setDescription(AppConfig.getGuideUrl(), getResources().getString(R.string.setting_sources_basechannel_title));
        }
    }

    /**
     * Builds the full list in display order: the version and blank rows, the two add actions when
     * user lists are allowed and visible, then the build, cloud and user groups. Each group
     * queries its list type first and its source type second, both by priority, and the two share
     * one heading. Besides returning the rows, it registers each row's allowed and disabled state
     * on the stylist, so it must run with the stylist that will show these rows.
     */
    public List<GuidedAction> buildActions(Context context) {
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        List list = new ArrayList<>();
        list.add(ApplicationBase.buildVersionAction(context));
        list.add(ApplicationBase.buildBlankAction(context));
        if (AppConfig.isListAllowed() && AppConfig.isListVisible()) {
            list.add(new GuidedAction.Builder(context)
                    .id(2147483644L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                    .inputType(R.drawable.ic_guideaction_source_list_add)
                    .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                    .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                    .editable(false).hasNext(true).build());
            // Both add actions stay in the list either way. Whether they are allowed follows the
            // manual edit settings and is registered under the int id.
            actionStylist.setActionAllowed(2147483644, AppConfig2.isManualEditAllowed() && AppConfig2.isManualEditEnabled());
            list.add(new GuidedAction.Builder(context).id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_sources_basechannel_add_title))
                    .description(context.getResources()
                    .getString(R.string.setting_sources_basechannel_add_title_description)).editable(false)
                    .hasNext(true).build());
            actionStylist.setActionAllowed(2147483646, AppConfig2.isManualEditAllowed() && AppConfig2.isManualEditEnabled());
        }
        // Every group query below reads BaseDbHelper's database, while hasActiveSources reads the
        // EPG helper's.
        SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(context).getReadableDatabase();
        boolean buildAllowed = AppConfig.isBuildAllowed();
        Cursor cursor = null;
        // Build rows appear only when the build category is both allowed and visible.
        if (buildAllowed && AppConfig.isBuildVisible()) {
            // Records whether the list query added the build heading, so the source query adds one
            // only if no list row exists. Example: no CHQBL rows and two CHQB rows give one
            // heading, from the second query. One CHQBL row and two CHQB rows also give one
            // heading, from the first.
            int groupAdded;
            try {
                cursor = readableDatabase.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQBL"});
                if (cursor.moveToFirst()) {
                    // Every group heading in this file uses this one id. It is a label row that is
                    // not editable and matches no table row.
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_build_group)
                            + ":").editable(false).build());
                    // The category switch is read once and applied to every row of the group, so
                    // all its rows share one enabled and hasNext state, whatever their own enable
                    // column says.
                    boolean itemsEnabled = AppConfig.isBuildItemsEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // A row's own enable column only greys the icon here and, a few lines
                        // down, marks the action disabled on the stylist.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.applyEnabledState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                enabled);
                        // The id is negated so that build and cloud rows take the negative branch
                        // of onGuidedActionClicked; id_source 12 becomes action id -12. Column 2
                        // is url in this select, shown only when build URLs are allowed. inputType
                        // holds the icon resource for the click handler, and 55 marks the row as a
                        // list.
                        list.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isBuildUrlAllowed() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_list_cloud_1).descriptionInputType(55)
                                .icon(drawable).enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        // Edit permission is stored per row under the negated id, the same key the
                        // row's action id carries.
                        actionStylist.setSourceAllowed(Long.valueOf(-cursor.getLong(0)),
                                AppConfig2.isBuildEditAllowed() && AppConfig2.isBuildEditEnabled());
                        cursor.moveToNext();
                    }
                    groupAdded = 1;
                } else {
                    groupAdded = 0;
                }
                // Closing here lets the next query reuse the variable. The finally block closes
                // the cursor only when an exception skipped this line.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            try {
                cursor = readableDatabase.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQB"});
                // moveToFirst also tells whether any CHQB row exists. The heading is added only if
                // the list query found none.
                if (cursor.moveToFirst() && groupAdded == 0) {
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_build_group)
                            + ":").editable(false).build());
                }
                if (cursor.moveToFirst()) {
                    boolean itemsEnabled = AppConfig.isBuildItemsEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.applyEnabledState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_apps_cloud_1),
                                enabled);
                        // Plain build sources get no 55 marker, so a click opens EpgSourceEditStep
                        // rather than BaseChannelEditStep.
                        list.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isBuildUrlAllowed() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_apps_cloud_1).icon(drawable)
                                .enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        actionStylist.setSourceAllowed(Long.valueOf(-cursor.getLong(0)),
                                AppConfig2.isBuildEditAllowed() && AppConfig2.isBuildEditEnabled());
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            // With build rows off, the cursor variable enters the cloud section as null.
            cursor = null;
        }
        // The cloud section repeats the build logic with the CHQOL and CHQO types and the cloud
        // settings for visibility, URL display, item enabling and edit permission.
        if (AppConfig.isCloudAllowed() && AppConfig.isCloudVisible()) {
            int groupAdded;
            try {
                cursor = readableDatabase.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQOL"});
                // As with build, the cloud heading is added by whichever of the two queries first
                // finds a row, so it appears at most once.
                if (cursor.moveToFirst()) {
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_cloud_group)
                            + ":").editable(false).build());
                    boolean itemsEnabled = AppConfig.isCloudItemsEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.applyEnabledState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                enabled);
                        list.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isCloudUrlAllowed() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_list_cloud_1).descriptionInputType(55)
                                .icon(drawable).enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        actionStylist.setSourceAllowed(Long.valueOf(-cursor.getLong(0)),
                                AppConfig2.isCloudEditAllowed() && AppConfig2.isCloudEditEnabled());
                        cursor.moveToNext();
                    }
                    groupAdded = 1;
                } else {
                    groupAdded = 0;
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            try {
                cursor = readableDatabase.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQO"});
                // Plain cloud sources, like plain build ones, carry no 55 marker and open
                // EpgSourceEditStep with the negated id restored.
                if (cursor.moveToFirst() && groupAdded == 0) {
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_cloud_group)
                            + ":").editable(false).build());
                }
                if (cursor.moveToFirst()) {
                    boolean itemsEnabled = AppConfig.isCloudItemsEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable drawable = ImageUtils.applyEnabledState(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_apps_cloud_1),
                                enabled);
                        list.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isCloudUrlAllowed() ? cursor.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_apps_cloud_1).icon(drawable)
                                .enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(-cursor.getLong(0))});
                        }
                        actionStylist.setSourceAllowed(Long.valueOf(-cursor.getLong(0)),
                                AppConfig2.isCloudEditAllowed() && AppConfig2.isCloudEditEnabled());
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
        // User rows keep positive ids and read columns by name from SELECT *, not by the fixed
        // positions used above.
        if (AppConfig.isListAllowed() && AppConfig.isListVisible()) {
            // Ids of the CHQL lists in priority order. Position in this list is what ties a CHQ
            // source to the icon of the list it belongs to.
            ArrayList<Long> listIds = new ArrayList<>();
            int groupAdded;
            try {
                cursor = readableDatabase.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQL"});
                // Here the heading choice and the row loop use two separate moveToFirst checks;
                // the second lands on the same first row again.
                if (cursor.moveToFirst()) {
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_user_group)
                            + ":").editable(false).build());
                    groupAdded = 1;
                } else {
                    groupAdded = 0;
                }
                if (cursor.moveToFirst()) {
                    // The manual items setting enables or disables every user row at once, both
                    // lists and sources.
                    boolean itemsEnabled = AppConfig.isManualItemsEnabled();
                    // Nine list icons. The position of a list in listIds, wrapped by this length,
                    // picks its icon.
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
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The list icon is picked by how many lists were already added. The first
                        // CHQL row in priority order gets icon 1 and the ninth gets icon 9. The
                        // array has nine entries, so a tenth CHQL row starts again at icon 1.
                        int iconIndex = listIds.size() % icons.length;
                        Drawable drawable = ImageUtils.applyEnabledState(context,
                                AppCompatResources.getDrawable(context, icons[iconIndex].intValue()), enabled);
                        // The action id is the list's id_source unchanged, so clicks take the
                        // positive branch. The chosen icon resource goes into inputType so the
                        // click handler passes this exact icon to ListSourceEditStep.
                        list.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isManualUrlAllowed() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(icons[iconIndex].intValue()).descriptionInputType(55).icon(drawable)
                                .enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        // The id is appended only after its icon index has been read, so an id's
                        // position in listIds, wrapped by the array length, equals the icon index
                        // used for that list. The CHQ
                        // loop below relies on this.
                        listIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))));
                        // A list whose enable column is not 1 is marked disabled on the stylist by
                        // its positive id.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                        }
                        // Edit permission for user rows follows the manual edit settings.
                        actionStylist.setSourceAllowed(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))),
                                AppConfig2.isManualEditAllowed() && AppConfig2.isManualEditEnabled());
                        cursor.moveToNext();
                    }
                }
                // The finally block only closes the cursor when an exception skipped this close.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            try {
                // CHQ sources come from SELECT *, so the id_list and type columns read below are
                // available.
                cursor = readableDatabase.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"CHQ"});
                // If no CHQL row added the user heading, the first CHQ row adds it, so the group
                // still gets exactly one.
                if (cursor.moveToFirst() && groupAdded == 0) {
                    list.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_user_group)
                            + ":").editable(false).build());
                }
                if (cursor.moveToFirst()) {
                    boolean itemsEnabled = AppConfig.isManualItemsEnabled();
                    // A second nine-icon set for sources. The index a list got in the first set
                    // picks the matching entry here.
                    Integer[] icons = {R.drawable.ic_guideaction_source_basechannel_manual_1,
                            R.drawable.ic_guideaction_source_basechannel_manual_2,
                            R.drawable.ic_guideaction_source_basechannel_manual_3,
                            R.drawable.ic_guideaction_source_basechannel_manual_4,
                            R.drawable.ic_guideaction_source_basechannel_manual_5,
                            R.drawable.ic_guideaction_source_basechannel_manual_6,
                            R.drawable.ic_guideaction_source_basechannel_manual_7,
                            R.drawable.ic_guideaction_source_basechannel_manual_8,
                            R.drawable.ic_guideaction_source_basechannel_manual_9};
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean enabled;
                        if (cursor.getInt(cursor.getColumnIndex("enable")) == 1) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // Without a parent list, a CHQ row gets the generic icon for its type from
                        // iconFor and iconResFor, greyed when its enable column is not 1.
                        Drawable drawable = iconFor(context, cursor.getString(cursor.getColumnIndex("type")), enabled);
                        int iconRes = iconResFor(cursor.getString(cursor.getColumnIndex("type")));
                        // sources that belong to a list take that list's icon
                        int indexOf = listIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        // Example: with lists 30, 31 and 32 in listIds, a CHQ row whose id_list is
                        // 31 gets index 1 and the second source icon. An id_list that is not found
                        // gives -1 and keeps the generic icon.
                        if (indexOf != -1) {
                            drawable = ImageUtils.applyEnabledState(context,
                                    AppCompatResources.getDrawable(context, icons[indexOf % icons.length].intValue()), enabled);
                            iconRes = icons[indexOf % icons.length];
                        }
                        // No descriptionInputType is set on CHQ rows, so a click takes the
                        // SourceEditStep branch.
                        list.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(decorateTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isManualUrlAllowed() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(iconRes).icon(drawable).enabled(itemsEnabled).hasNext(itemsEnabled).build());
                        // Disabled and allowed states use the positive id_source, matching the
                        // action id of the row.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.disableActions(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                        }
                        actionStylist.setSourceAllowed(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))),
                                AppConfig2.isManualEditAllowed() && AppConfig2.isManualEditEnabled());
                        cursor.moveToNext();
                    }
                    // On an empty result this close is skipped, and the finally block closes the
                    // cursor.
                    cursor.close();
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Prefixes the visual number in brackets when numbered titles are on in the settings store and
     * the number text is not empty. Example: visual "4" and title "News" give "[4] News". With
     * numbering off, the title comes back unchanged.
     */
    public static String decorateTitle(String visual, String title) {
        if (SettingsStore.isNumberedTitles(ApplicationBase.getAppContext()) && !TextUtils.isEmpty(visual)) {
            return "[".concat(visual).concat("] ").concat(title);
        }
        return title;
    }

    /**
     * Loads the generic icon for a type and lets ImageUtils apply the enabled or disabled look.
     */
    public static Drawable iconFor(Context context, String type, boolean enabled) {
        return ImageUtils.applyEnabledState(context, AppCompatResources.getDrawable(context, iconResFor(type)), enabled);
    }

    /**
     * Reverses iconResFor for the two category icons. Any other resource id, including the manual
     * icon and the numbered list icons, maps to CHQ. SourceEditStep.onStart uses this to choose
     * which URL permission applies.
     */
    public static String typeForIcon(int resId) {
        if (resId == R.drawable.ic_guideaction_source_basechannel_build) {
            return "CHQB";
        }
        if (resId == R.drawable.ic_guideaction_source_basechannel_cloud) {
            return "CHQO";
        }
        return "CHQ";
    }

    /**
     * Shows the active CHQ sources in id_visual order and lets the user move one row at a time. A
     * first click picks a row up, each focus move then swaps it along, and a second click drops
     * it. The new order is written into id_visual when the step is destroyed.
     */
    public static class SourcesSortStep extends BaseGuidedFragment {
        /**
         * Set when a row is dropped. onDestroy writes positions only when this is true.
         */
        public boolean changed;
        /**
         * Id of the row being carried, or -1 when nothing is picked up.
         */
        public long moving = -1L;
        /**
         * Position where the carried row now sits. onGuidedActionFocused keeps it at 2 or higher.
         */
        public int movePos = 0;
        /**
         * Handler whose messages select movePos again after a swap. It is created in the
         * constructor on the constructing thread's looper.
         */
        public Handler handler;

        public SourcesSortStep() {
            new DiffCallback<GuidedAction>() {
                @Override
                public boolean areContentsTheSame(@NonNull GuidedAction action, @NonNull GuidedAction action1) {
                    return false;
                }

                @Override
                public boolean areItemsTheSame(@NonNull GuidedAction action, @NonNull GuidedAction action1) {
                    return false;
                }
            };
            new Handler();
            // The message content is not read. Any message selects the current movePos.
            handler = new Handler(message -> {
                setSelectedActionPosition(movePos);
                return true;
            });
        }

        @Override
        public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
            list.addAll(buildActions());
            super.onCreateActions(list, bundle);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_basechannel_sort_title),
                    getString(R.string.setting_sources_basechannel_sort_title_description),
                    getString(R.string.setting_sources_basechannel_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        /**
         * Writes each action's list position into id_visual of the row with that action's id.
         * Positions count from the top of the whole list, so after the version and blank rows the
         * sources get 2, 3, 4 and so on. The next open sorts by these values, so the order the
         * user left is restored, and the channel list reloads to pick it up.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (changed) {
                SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                // A plain index loop over the current action list, which already reflects every
                // swap made while carrying.
                for (Integer position = 0; position.intValue() < getActions().size(); position = position.intValue() + 1) {
                    writableDatabase.execSQL("UPDATE sources SET id_visual=? WHERE id_source=?",
                            new String[]{position.toString(),
                            String.valueOf(getActions().get(position.intValue()).getId())});
                }
                ChannelListLiveData.getInstance().refresh();
            }
        }

        /**
         * The first click records the id of the selected row and checks it. The next click clears
         * moving, unchecks the clicked row, which is the carried one since it moved with the
         * focus, and marks the order as changed.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            if (moving == -1L) {
                // The id is read from the action at the selected position, which is the clicked
                // row.
                moving = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                moving = -1L;
                action.setChecked(false);
                changed = true;
            }
            // Only the clicked row is redrawn, to show its checked state.
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        /**
         * While a row is carried, each focus move swaps it from movePos into the newly focused
         * position, so it travels with the focus. Example: carrying the row at 3 and focusing 4
         * swaps positions 3 and 4, and movePos becomes 4.
         */
        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            int selectedActionPosition = getSelectedActionPosition();
            // Positions 0 and 1 hold the version and blank rows. A movePos below 2 is raised to 2
            // before any swap.
            if (movePos < 2) {
                movePos = 2;
            }
            if (moving != -1L && movePos != selectedActionPosition) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, movePos, selectedActionPosition);
                // The diff callback is cleared only once the grid view exists, so setActions
                // replaces the list without comparing old and new items.
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // Selection is restored after a delay through the handler, once the new list is
                // bound.
                scheduleFocusUpdate();
            }
            // Updated on every focus change, carrying or not, so the next swap starts where the
            // focus last was.
            movePos = selectedActionPosition;
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_basechannel_sort_content_description);
        }

        /**
         * Loads the active CHQ sources, sorts them by id_visual, and numbers their titles from 1
         * in that order when numbered titles are on. Example: sources with id_visual 5, 2 and 9
         * are shown as [1], [2] and [3] in the order 2, 5, 9.
         */
        public List<GuidedAction> buildActions() {
            ((ActionStylist) getGuidedActionsStylist()).setPanelMode(9);
            Context activity = getActivity();
            List list = new ArrayList<>();
            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));
            List<GuidedAction> sourceActions = new ArrayList<>();
            boolean listAllowed = AppConfig.isListAllowed();
            int i = 0;
            // Sources load only when user lists are allowed and visible; otherwise the list holds
            // just the version and blank rows.
            sourceActions.addAll(loadSourceActions(activity, listAllowed && AppConfig.isListVisible(),
                    AppConfig2.isManualEditAllowed() && AppConfig2.isManualEditEnabled(), AppConfig.isManualItemsEnabled(),
                    AppConfig.isManualUrlAllowed(), "CHQ",
                    activity.getResources().getString(R.string.setting_sources_basechannel_user_group)));
            // The comparator subtracts two id_visual values held in descriptionInputType, and null
            // actions compare as equal. Collections.sort is stable, so equal values keep their
            // priority order.
            Collections.sort(sourceActions, (action1, action2) -> {
                if (action1 != null && action2 != null) {
                    return action1.getDescriptionInputType() - action2.getDescriptionInputType();
                }
                return 0;
            });
            for (; i < sourceActions.size(); i++) {
                GuidedAction action = sourceActions.get(i);
                // Heading rows would keep their titles unnumbered. loadSourceActions adds none, so
                // every source row here is numbered.
                if (action.getId() != -9223372036854775807L && SettingsStore.isNumberedTitles(ApplicationBase.getAppContext())) {
                    action.setTitle("[" + (i + 1) + "] " + action.getTitle());
                }
            }
            list.addAll(sourceActions);
            return list;
        }

        /**
         * Drops any reselect still pending and queues a new one 200 ms later, so fast focus moves
         * reselect only once, after the last swap.
         */
        public void scheduleFocusUpdate() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200L);
        }

        /**
         * Builds one checkable action per row of the given type with isuse=1, in priority order.
         * The row id becomes the action id, id_visual goes into descriptionInputType for sorting,
         * and isuse_logo drives both the icon look and the disabled mark. When enabled is false it
         * returns an empty list.
         */
        public final ArrayList<GuidedAction> loadSourceActions(Context context, boolean enabled, boolean editAllowed,
                boolean itemsEnabled, boolean showUrl, String type, String groupTitle) {
            ArrayList<GuidedAction> list = new ArrayList<>();
            if (enabled) {
                ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
                SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(context).getReadableDatabase();
                Cursor cursor = null;
                try {
                    // The type is pasted into the SQL text. The one caller in this file passes the
                    // fixed string CHQ.
                    cursor = readableDatabase.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='" + type
                            + "') ORDER BY priority", null);
                    if (cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            boolean useLogo;
                            // isuse_logo, not enable, decides here whether the row looks and acts
                            // enabled.
                            if (cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1) {
                                useLogo = true;
                            } else {
                                useLogo = false;
                            }
                            long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
                            String logo = cursor.getString(cursor.getColumnIndex("logo"));
                            String sourceType = cursor.getString(cursor.getColumnIndex("type"));
                            int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                            // checkSetId(1) puts every row into one leanback check set, so the
                            // rows can be checked as a group.
                            list.add(new GuidedAction.Builder(context)
                                    .id(sourceId).title(cursor.getString(cursor.getColumnIndex("name")))
                                    .description(showUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                    .inputType(BaseChannelSourcesStep.iconResFor(sourceType))
                                    .icon(BaseChannelSourcesStep.iconFor(context, sourceType, useLogo))
                                    .descriptionInputType(visualId).checkSetId(1).build());
                            actionStylist.setSourceAllowed(Long.valueOf(sourceId), editAllowed);
                            if (!useLogo) {
                                actionStylist.disableActions(new Long[]{Long.valueOf(sourceId)});
                            }
                            // The stored logo address is loaded onto this row's icon through the
                            // base class.
                            updateLogo(Long.valueOf(sourceId), logo, useLogo);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            return list;
        }

        public void updateLogo(final long id, String url, final boolean enabled) {
            loadActionLogo(id, url, enabled);
        }
    }

    /**
     * Edits or creates one CHQL list. Fields hold the values being edited. buildActions loads them
     * from the arguments and the database, the dialogs change them along with the row
     * descriptions, and apply writes them back in one transaction. Apply also copies enable,
     * refresh and credentials to every source whose id_list is this list.
     */
    public static class ListSourceEditStep extends BaseGuidedFragment {
        /**
         * True while focus is on the apply, delete or paste button.
         */
        public boolean buttonFocused;
        public String url;
        public boolean enabled;
        public String password;
        /**
         * Refresh interval in hours. The refreshDescription column stores it in seconds.
         */
        public Integer refreshHours;
        public String login;
        /**
         * Row id. For a new list, buildActions draws one from nextSourceId and apply draws
         * another.
         */
        public Long sourceId;
        /**
         * Ids passed to refreshActions on each resume; here only the enable row.
         */
        public int[] pendingIds = {1};

        /**
         * Lets the URL dialog callback run updateAuthState on this step.
         */
        public static void refreshAuth(ListSourceEditStep step) {
            step.updateAuthState();
        }

        /**
         * Row text for the login: the value itself, or the not-defined label when it is null or
         * empty.
         */
        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Registers the panel mode and two dependency sets with the stylist, then adds the rows
         * and resets buttonFocused before the base class builds the list.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setPanelMode(1);
            actionStylist.setDependencies(8, new int[]{1});
            actionStylist.setDependencies(5, new int[]{7, 8});
            list.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(list, bundle);
        }

        /**
         * Apply is always offered. Delete appears only for an existing list, and paste only for a
         * new one when the clipboard holds text. Reload needs an existing list, saving allowed and
         * a stream URL.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            list.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.apply)).build());
            if (!isNewSource()) {
                list.add(new GuidedAction.Builder(getActivity()).id(11L).title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                list.add(new GuidedAction.Builder(getActivity()).id(12L).title(getString(R.string.paste)).build());
            }
            if (!isNewSource() && AppConfig.isSaveAllowed() && AndroidUtils.isStreamUrl(url)) {
                list.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.reload)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        /**
         * Arguments with id_source 0 mean a new list. The title then comes from resources instead
         * of the passed name.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
            boolean isNew = getArguments().getLong("id_source") == 0L;
            return new GuidanceStylist.Guidance(isNew ? getString(R.string.setting_sources_addlist_title)
                    : getArguments().getString("source_name"),
                    getString(isNew ? R.string.setting_sources_addlist_title_description
                    : R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_basechannel_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_basechannel_manual));
        }

        /**
         * Handles row and button clicks by id. Rows open dialogs or pickers that change one field;
         * buttons apply, delete, paste or reload.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            Context context = getActivity();
            SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            // The current guidance title is used as the heading of the enable options step and of
            // the file browsers.
            String title = getGuidanceStylist().getTitleView().getText().toString();
            switch ((int) action.getId()) {
                case 1: {
                    // The current enabled value preselects the option, and option 0 means on.
                    OptionsStepFragment options = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable), null,
                            Boolean.valueOf(enabled), null);
                    options.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int i, Bundle bundle) {
                            // Every editable row follows the enable choice. The login (5) and
                            // password (6) rows exist only when the auth section is shown, so they
                            // are null-checked; rows 2, 3, 4, 7 and 8 are always built.
                            ListSourceEditStep.this.enabled = i == 0;
                            ListSourceEditStep.this.findActionById(2L).setEnabled(ListSourceEditStep.this.enabled);
                            ListSourceEditStep.this.findActionById(3L).setEnabled(ListSourceEditStep.this.enabled);
                            ListSourceEditStep.this.findActionById(4L).setEnabled(ListSourceEditStep.this.enabled);
                            GuidedAction loginAction = ListSourceEditStep.this.findActionById(5L);
                            if (loginAction != null) {
                                loginAction.setEnabled(ListSourceEditStep.this.enabled);
                            }
                            ListSourceEditStep.this.findActionById(7L).setEnabled(ListSourceEditStep.this.enabled);
                            ListSourceEditStep.this.findActionById(8L).setEnabled(ListSourceEditStep.this.enabled);
                            GuidedAction passwordAction = ListSourceEditStep.this.findActionById(6L);
                            if (passwordAction != null) {
                                passwordAction.setEnabled(ListSourceEditStep.this.enabled);
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), options);
                    break;
                }
                case 2:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionText(2L),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            // The name lives only in row 2's description. Apply reads it back from
                            // there with getActionText.
                            ListSourceEditStep.this.setActionDescription(2L, s);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 3:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getUrl(), 524305,
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            // For a stream address NetworkChecker.isOnline runs before the address
                            // is stored.
                            if (AndroidUtils.isStreamUrl(s)) {
                                NetworkChecker.isOnline();
                            }
                            ListSourceEditStep.this.setUrl(s);
                            // Once the new URL is stored, credentials carried in it may replace
                            // the login and password; see updateAuthState.
                            ListSourceEditStep.refreshAuth(ListSourceEditStep.this);
                            // The user is then asked whether to save the source, if saving is
                            // allowed.
                            ListSourceEditStep.this.promptSave(s);
                        }

                        @Override
                        public boolean validate(String s) {
                            // Input must be a valid custom URL or file path with no quote
                            // characters. Anything else shows a toast and is refused.
                            if (AndroidUtils.isValidCustomUrl(s) && AndroidUtils.isQuoteFree(s)) {
                                return true;
                            }
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            return false;
                        }

                        @Override
                        public void onCancel() {}
                    });
                    break;
                case 4:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_basechannel_refresh_title),
                            context.getString(R.string.setting_sources_basechannel_refresh_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), String.valueOf(refreshHours), 2,
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            try {
                                // Input that is not a number gives 0. Example: "12" gives 12
                                // hours, stored as 43200 seconds on apply, and "abc" gives 0.
                                ListSourceEditStep.this.refreshHours = Integer.parseInt(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ListSourceEditStep.this.refreshHours = 0;
                            }
                            ListSourceEditStep step = ListSourceEditStep.this;
                            step.setActionDescription(4L, String.valueOf(step.refreshHours));
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 5:
                    DialogUtils.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            ListSourceEditStep.this.setLogin(s);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 6:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            ListSourceEditStep.this.setPassword(s);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 7: {
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    // The browser lists txt files and starts from the current URL.
                    FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_content_description),
                            "txt", url);
                    browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File file, FileBrowser.FileItem fileItem) {
                            // The chosen path is the folder plus the file name. An invalid path
                            // returns before popBackStack and setUrl, so nothing changes.
                            String path = file.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            ListSourceEditStep.this.getFragmentManager().popBackStack();
                            ListSourceEditStep.this.setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File file, FileBrowser.FileItem fileItem) {}
                    });
                    DialogLauncher.add(getFragmentManager(), browser);
                    break;
                }
                case 8: {
                    FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_content_description),
                            "txt", "");
                    browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File file, FileBrowser.FileItem fileItem) {
                            if (!AndroidUtils.isValidCustomUrl(file.toString() + "/" + fileItem.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            ListSourceEditStep.this.getFragmentManager().popBackStack();
                            String fileName = fileItem.getName();
                            File copy = null;
                            File original = new File(file, fileName);
                            String extension = TextUtil.getFileExtension(fileName);
                            // Example: list.txt with extension txt becomes the pattern
                            // list-copy{s}.txt.
                            String pattern = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));
                            Integer number = 1;
                            int searching = 1;
                            // find the first free "-copyN" name and copy the file there
                            while (searching != 0) {
                                // Trace for list.txt: list-copy1.txt is tried first, then
                                // list-copy2.txt and so on in the source file store, until a name
                                // does not exist. The original is copied there and the loop ends.
                                copy = FileStore.sourceFile(pattern.replace("{s}", number.toString()));
                                if (!copy.exists()) {
                                    searching = 0;
                                    AndroidUtils.copyFile(original, copy);
                                }
                                number = number.intValue() + 1;
                            }
                            if (copy != null) {
                                // The list then points at the copy's absolute path, not at the
                                // original file.
                                ListSourceEditStep.this.setUrl(copy.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderSelected(File file, FileBrowser.FileItem fileItem) {}
                    });
                    DialogLauncher.add(getFragmentManager(), browser);
                    break;
                }
                case 9:
                    // Reload offers to save the current URL under the current name.
                    promptSave(url);
                    break;
                case 10:
                    // Checks run in order, and each failure shows a toast and focuses the row to
                    // change: duplicate URL (new lists only), empty name, empty URL, quote
                    // characters, then URL validity.
                    if (isNewSource() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (TextUtils.isEmpty(getActionText(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (!AndroidUtils.isQuoteFree(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (AndroidUtils.isValidCustomUrl(getUrl()) && AndroidUtils.isQuoteFree(getUrl())) {
                        // The writes run on a background thread behind a progress dialog. The
                        // field values are read on that thread when it runs.
                        ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait),
                                getString(R.string.execution), true, false);
                        new Thread(() -> {
                            // endTransaction in the finally block commits only if
                            // setTransactionSuccessful was reached, so an exception in the writes
                            // rolls them back.
                            writableDatabase.beginTransactionNonExclusive();
                            try {
                                ContentValues values = new ContentValues();
                                values.put("name", getActionText(2L));
                                values.put("url", getUrl());
                                values.put("enable", Integer.valueOf(enabled ? 1 : 0));
                                // Hours become seconds; 6 hours are stored as 21600.
                                values.put("refreshDescription", Integer.valueOf(refreshHours.intValue() * 3600));
                                // Credentials are written only when their rows exist, so a hidden
                                // auth section leaves stored values untouched.
                                GuidedAction loginAction = findActionById(5L);
                                if (loginAction != null) {
                                    values.put("login", getLogin());
                                }
                                GuidedAction passwordAction = findActionById(6L);
                                if (passwordAction != null) {
                                    values.put("password", getPassword());
                                }
                                if (isNewSource()) {
                                    // A new id is drawn here at save time, replacing the one drawn
                                    // when the screen was built.
                                    sourceId = BaseDbHelper.nextSourceId(context);
                                    values.put("last_modifed", Integer.valueOf(0));
                                    // A new list gets the next visual number for CHQL, a
                                    // last_modifed of 0, and a priority of id plus 1000. Example:
                                    // id 42 gives priority 1042.
                                    values.put("id_visual", Integer.valueOf(BaseDbHelper.nextVisualId(context, "CHQL")));
                                    values.put("type", "CHQL");
                                    values.put("id_source", sourceId);
                                    values.put("visible", Integer.valueOf(1));
                                    values.put("priority", Long.valueOf(sourceId.longValue() + 1000L));
                                    writableDatabase.insert("sources", null, values);
                                } else {
                                    // Only a row with this id_source and type CHQL is updated. The
                                    // row's name, url and other values come from the current
                                    // fields.
                                    writableDatabase.update("sources", values, "id_source=? AND type=?",
                                            new String[]{sourceId.toString(), "CHQL"});
                                    // The list's enable state, refresh interval and credentials
                                    // are copied to every source whose id_list is this list. A
                                    // failure there is printed and does not stop the transaction
                                    // from committing.
                                    ContentValues listValues = new ContentValues();
                                    listValues.put("enable", Integer.valueOf(enabled ? 1 : 0));
                                    listValues.put("refreshDescription", Integer.valueOf(refreshHours.intValue() * 3600));
                                    if (loginAction != null) {
                                        listValues.put("login", getLogin());
                                    }
                                    if (passwordAction != null) {
                                        listValues.put("password", getPassword());
                                    }
                                    try {
                                        writableDatabase.update("sources", listValues, "id_list=?",
                                                new String[]{sourceId.toString()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                writableDatabase.setTransactionSuccessful();
                            } finally {
                                // The log line and endTransaction run whether the writes succeeded
                                // or threw.
                                Log.w("APP:FSourcesChBase", "New/update source BaseCH " + sourceId);
                                writableDatabase.endTransaction();
                                if (AndroidUtils.isStreamUrl(getUrl())) {
                                    NetworkChecker.isOnline();
                                }
                            }
                            // After the commit the list is rebuilt and the shared item list
                            // reloads, which makes the outer step rebuild its rows.
                            ListWork.rebuildList(sourceId);
                            ItemListLiveData.getInstance().refresh();
                            if (getActivity() != null) {
                                // UI work goes back to the main thread: the progress dialog is
                                // cancelled if the fragment is still added, then the step pops
                                // itself, or finishes the activity when the back stack is empty.
                                getActivity().runOnUiThread(() -> {
                                    if (isAdded() && dialog != null && dialog.isShowing()) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (getFragmentManager() != null
                                            && getFragmentManager().getBackStackEntryCount() > 0) {
                                        getFragmentManager().popBackStack();
                                    } else if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                });
                            }
                        }).start();
                        break;
                    }
                    // An address that fails the final validity check focuses the URL row and
                    // writes nothing.
                    ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                case 11: {
                    // Deletes by URL and id, renames duplicate names among CHQ sources, reloads
                    // the item list and pops the step, all on the main thread.
                    Log.w("APP:FSourcesChBase", "Delete Page: " + sourceId);
                    BaseDbHelper.deleteSource(context, url, sourceId);
                    BaseDbHelper.renameDuplicates(context, "CHQ");
                    ItemListLiveData.getInstance().refresh();
                    getFragmentManager().popBackStack();
                    break;
                }
                case 12:
                    // The URL row is focused first, then any clipboard text becomes the URL.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AndroidUtils.clipboardHasText(context)) {
                        setUrl(AndroidUtils.getClipboardText(context));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // Only apply (10), delete (11) and paste (12) count as buttons for buttonFocused.
            buttonFocused = id == 10L || id == 11L || id == 12L;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Shows the toggle row's on or off label from enabled, refreshes the pending rows, and
         * replaces the guidance icon with the passed logo address when one is given.
         */
        @Override
        public void onResume() {
            super.onResume();
            GuidedAction action = findActionById(1L);
            if (action != null) {
                // Index 0 of the on/off labels is used when enabled, index 1 when disabled.
                action.setDescription(UiDefaults.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(pendingIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * updateAuthState runs before and after the URL from the arguments is applied, so
         * credentials carried in that URL take effect. The URL is applied only when manual URLs
         * may be shown.
         */
        @Override
        public void onStart() {
            super.onStart();
            setDescription(getArguments().getLong("id_source") == 0L
                    ? R.string.setting_sources_addlist_content_description
                    : R.string.setting_sources_editlist_content_description);
            updateAuthState();
            if (AppConfig.isManualUrlAllowed()) {
                setUrl(getArguments().getString("source_url"));
            }
            updateAuthState();
        }

        /**
         * Runs updateAuthState once the view exists, when the credential rows can be found.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            updateAuthState();
        }

        public String getUrl() {
            return url;
        }

        /**
         * Resets every field, fills them from the database for an existing list or from defaults
         * for a new one, and builds the rows from those fields.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context activity = getActivity();
            List list = new ArrayList<>();
            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));
            SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(activity).getReadableDatabase();
            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";
            boolean modified;
            if (isNewSource()) {
                sourceId = BaseDbHelper.nextSourceId(activity);
                // A new list is named with the user-list label and the next number for CHQL, for
                // example the label followed by #3.
                name = getString(R.string.source_basechannel_list_user).concat(" #")
                        .concat("" + BaseDbHelper.nextIdForType(activity, "CHQL"));
                modified = false;
            } else {
                Cursor cursor = readableDatabase.rawQuery("SELECT * from sources WHERE id_source=?",
                        new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Stored seconds become whole hours by integer division: 21600 gives 6 and
                    // 5400 gives 1.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // modified is true when last_modifed is above 0. The name row is enabled only
                    // then, and only while the list is enabled, so a new list always shows it
                    // disabled.
                    modified = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;
                } else {
                    modified = false;
                }
                cursor.close();
            }
            // A new list always shows an enabled toggle. An existing one shows it only when the
            // config allows toggles, enabled per the manual toggle setting.
            boolean showToggle = isNewSource() || AppConfig.isEnableToggleAllowed();
            boolean toggleEnabled = isNewSource() || AppConfig.isManualToggleEnabled();
            if (showToggle) {
                list.add(new GuidedAction.Builder(activity).id(1L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off)).enabled(toggleEnabled).build());
                actionStylist.setActionAllowed(1, isNewSource() || AppConfig2.isManualToggleAllowed());
            }
            list.add(new GuidedAction.Builder(activity).id(4L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                    .description(refreshHours.toString()).enabled(enabled).build());
            list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                    .title(getString(R.string.setting_datalist_group) + ":").build());
            list.add(new GuidedAction.Builder(activity).id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title)).description(name)
                    .enabled(modified && enabled).build());
            // The URL row text comes from urlDisplay, which hides the address when manual URLs may
            // not be shown.
            list.add(new GuidedAction.Builder(activity).id(3L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title)).description(urlDisplay())
                    .enabled(enabled).build());
            list.add(new GuidedAction.Builder(activity).id(7L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title))
                    .description(getResources()
                    .getString(R.string.setting_sources_basechannel_sourceselectfile_title_description))
                    .enabled(enabled).build());
            list.add(new GuidedAction.Builder(activity).id(8L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title))
                    .description(getResources()
                    .getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description))
                    .enabled(enabled).build());
            if (AppConfig.showAuthSection()) {
                list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":").build());
                // The auth type and key rows are built without an id and stay disabled; they only
                // show fixed text.
                list.add(new GuidedAction.Builder(activity)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base)).enabled(false).build());
                list.add(new GuidedAction.Builder(activity).id(5L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault())
                        .enabled(enabled).build());
                list.add(new GuidedAction.Builder(activity).id(6L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(passwordOrDefault()).enabled(enabled).build());
                list.add(new GuidedAction.Builder(activity)
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define)).enabled(false).build());
                // The stylist gets the manual auth setting together with ids 6, 5, 333 and 222.
                actionStylist.setActionsAllowed(AppConfig2.isManualAuthDependent(),
                        new Integer[]{Integer.valueOf(6), Integer.valueOf(5), Integer.valueOf(333),
                        Integer.valueOf(222)});
            }
            return list;
        }

        /**
         * Updates a row's description and redraws it. A missing row gives a NullPointerException.
         */
        public void setActionDescription(long id, String description) {
            findActionById(id).setDescription(description);
            notifyActionChanged(findActionPositionById(id));
        }

        /**
         * Acts only when both credential rows exist and both login and password are non-empty.
         * Then credentials parsed from the URL replace them and lock both rows, while a URL
         * without credentials unlocks them.
         */
        public final void updateAuthState() {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                Pair pair = HttpRequests.parseCredentials(getUrl());
                if (pair != null) {
                    setLogin((String) pair.first);
                    setPassword((String) pair.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public String getLogin() {
            return login;
        }

        /**
         * Stores the URL and shows it through urlDisplay. Row 3 must exist.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(3L).setDescription(urlDisplay());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Row 5 must exist. updateAuthState calls this only after checking that it does.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        /**
         * Returns null, hiding the address, when manual URLs may not be shown; otherwise the URL
         * or the not-defined label.
         */
        public String urlDisplay() {
            if (!AppConfig.isManualUrlAllowed()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * The name is read from row 2 when the dialog opens, so later edits do not change what is
         * saved.
         */
        public void promptSave(String sourceUrl) {
            Context activity = getActivity();
            if (isAdded() && activity != null && AppConfig.isSaveAllowed()) {
                String sourceName = getActionDescription(2);
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title),
                        activity.getResources().getString(R.string.savesource_title_description),
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(sourceUrl, sourceName, UiDefaults.LIST_SAVE_TYPE);
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onDismiss() {}
                });
            }
        }

        /**
         * Decided from the arguments, so it stays true for a new list even after a source id has
         * been drawn.
         */
        public final boolean isNewSource() {
            return getArguments().getLong("id_source") == 0L;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Packs the row id, name, URL, logo address and logo resource into the arguments. Id 0
         * requests a new list.
         */
        public static ListSourceEditStep newInstance(long id, int logoRes, String name, String url, String logoUrl) {
            ListSourceEditStep step = new ListSourceEditStep();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("source_name", name);
            bundle.putString("source_url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", logoRes);
            step.setArguments(bundle);
            return step;
        }

        /**
         * Returns a row's description as text, or an empty string when it has none.
         */
        public String getActionText(long id) {
            CharSequence description = findActionById(id).getDescription();
            if (description != null) {
                return description.toString();
            }
            return "";
        }
    }

    /**
     * Edits or creates one CHQ source, which is kept both in the sources table and in the EPG
     * epgsources table under the same id. typeApi switches between archive and template modes and
     * changes which address rows are built.
     */
    public static class SourceEditStep extends BaseGuidedFragment {
        public boolean buttonFocused;
        public Long sourceId;
        public String url;
        public String typeApi;
        public boolean enabled;
        public String login;
        public Integer refreshHours;
        public String password;
        public String template;
        public boolean isNew;
        /**
         * Ids passed to refreshActions on each resume; here the enable row, id 3.
         */
        public int[] pendingIds = {3};
        /**
         * True when the loaded row has last_modifed above 0. The name row is enabled only then.
         */
        public boolean modified = false;
        public String name = "";

        /**
         * Lets the URL dialog callback run updateAuthState on this step with the changed flag.
         */
        public static void refreshAuth(SourceEditStep step, boolean changed) {
            step.updateAuthState(changed);
        }

        public String getPassword() {
            return password;
        }

        public String urlText() {
            return url;
        }

        /**
         * Loads the source before building the rows, because buildActions reads the fields set
         * here. It also asks for the storage write permission on Android 6.0 and newer when it is
         * not yet granted.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            Context activity = getActivity();
            buttonFocused = false;
            // typeApi is xmltv for new sources and for existing ids that find no CHQ row.
            typeApi = "xmltv";
            SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(activity).getReadableDatabase();
            isNew = (sourceId = Long.valueOf(getArguments().getLong("id_source"))).longValue() == 0L;
            url = "";
            login = "";
            password = "";
            enabled = true;
            refreshHours = 0;
            if (isNew) {
                sourceId = BaseDbHelper.nextSourceId(activity);
                // Example: with two CHQ rows already stored, a new source is named with the label
                // and #3.
                name = activity.getResources().getString(R.string.source_basechannel_user) + " #"
                        + (countSources(activity, "CHQ") + 1);
            } else {
                Cursor cursor = readableDatabase.rawQuery("SELECT * FROM sources WHERE type=? AND id_source=?",
                        new String[]{"CHQ", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    // The enabled flag here comes from isuse_logo, not from the enable column.
                    // Apply writes both columns from this one flag.
                    enabled = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                    try {
                        // A failure reading the interval gives 6 hours, not 0.
                        refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    } catch (Exception e) {
                        refreshHours = 6;
                    }
                    modified = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;
                }
                cursor.close();
            }
            list.addAll(buildActions());
            FragmentActivity fragmentActivity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                    && ContextCompat.checkSelfPermission(fragmentActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        0);
            }
            super.onCreateActions(list, bundle);
        }

        /**
         * Apply (8) is always offered. Delete (9) appears for an existing source, and paste (14)
         * for a new one when the clipboard holds text. Reload (15) needs an existing source,
         * saving allowed and a stream URL.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            list.add(new GuidedAction.Builder(getActivity()).id(8L).title(getString(R.string.apply)).build());
            if (!isNew) {
                list.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                list.add(new GuidedAction.Builder(getActivity()).id(14L).title(getString(R.string.paste)).build());
            }
            if (!isNew && AppConfig.isSaveAllowed() && AndroidUtils.isStreamUrl(url)) {
                list.add(new GuidedAction.Builder(getActivity()).id(15L).title(getString(R.string.reload)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        /**
         * The guidance icon is the logo resource passed by the caller.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
            boolean isNewSource = getArguments().getLong("id_source") == 0L;
            return new GuidanceStylist.Guidance(isNewSource ? getString(R.string.setting_sources_basechannel_add_title)
                    : getArguments().getString("source_name"),
                    getString(isNewSource ? R.string.setting_sources_basechannel_add_title_description
                    : R.string.setting_sources_basechannel_edit_title_description),
                    getString(R.string.setting_sources_basechannel_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        /**
         * Name and URL are read when the click arrives. The apply thread writes these captured
         * values, not later edits.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();
            String sourceName = getActionDescription(1);
            String sourceUrl = urlText();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            int id = (int) action.getId();
            SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            SQLiteDatabase epgDatabase = EpgDatabase.getHelper(getActivity()).getWritableDatabase();
            switch (id) {
                case 1:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_basechannel_name_title),
                            context.getString(R.string.setting_sources_basechannel_name_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionDescription(1),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            SourceEditStep.this.findActionById(1L).setDescription(s);
                            SourceEditStep step = SourceEditStep.this;
                            step.notifyActionChanged(step.findActionPositionById(1L));
                        }

                        @Override
                        public boolean validate(String s) {
                            // Names with quote characters are refused with a toast.
                            if (!AndroidUtils.isQuoteFree(s)) {
                                ToastUtils.showToast(context, R.string.invalid_source_name);
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onCancel() {}
                    });
                    break;
                case 2:
                    // The dialog text depends on typeApi: archive asks for a file URL, anything
                    // else for a folder URL.
                    DialogUtils.showInputDialog(context,
                            context.getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name())
                            ? R.string.setting_sources_basechannel_url_title
                            : R.string.setting_sources_basechannel_urlfolder_title),
                            context.getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name())
                            ? R.string.setting_sources_basechannel_url_title_description
                            : R.string.setting_sources_basechannel_urlfolder_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), urlText(), 524305,
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            if (AndroidUtils.isStreamUrl(s)) {
                                NetworkChecker.isOnline();
                            }
                            SourceEditStep.this.setUrl(s);
                            SourceEditStep.refreshAuth(SourceEditStep.this, true);
                            SourceEditStep.this.promptSave(s);
                        }

                        @Override
                        public boolean validate(String s) {
                            if (AndroidUtils.isValidCustomUrl(s) && AndroidUtils.isQuoteFree(s)) {
                                return true;
                            }
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            return false;
                        }

                        @Override
                        public void onCancel() {}
                    });
                    break;
                case 3: {
                    OptionsStepFragment options = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_basechannel_enable_title),
                            getResources().getString(R.string.setting_sources_basechannel_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable), null, Boolean.valueOf(enabled),
                            null);
                    options.setListener((option, bundle) -> {
                        // Option 0 means enabled. The name, URL and refresh rows always exist,
                        // while the file (12), copy (13), folder (16), login (6) and password (7)
                        // rows may be absent and are null-checked.
                        enabled = option == 0;
                        findActionById(1L).setEnabled(enabled);
                        findActionById(2L).setEnabled(enabled);
                        findActionById(10L).setEnabled(enabled);
                        GuidedAction selectFileAction = findActionById(12L);
                        if (selectFileAction != null) {
                            selectFileAction.setEnabled(enabled);
                        }
                        GuidedAction copyFileAction = findActionById(13L);
                        if (copyFileAction != null) {
                            copyFileAction.setEnabled(enabled);
                        }
                        GuidedAction selectFolderAction = findActionById(16L);
                        if (selectFolderAction != null) {
                            selectFolderAction.setEnabled(enabled);
                        }
                        GuidedAction loginAction = findActionById(6L);
                        if (loginAction != null) {
                            loginAction.setEnabled(enabled);
                        }
                        GuidedAction passwordAction = findActionById(7L);
                        if (passwordAction != null) {
                            passwordAction.setEnabled(enabled);
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), options);
                    break;
                }
                case 5: {
                    // labels and types share indexes, so the chosen option picks types[option].
                    // The preselected option is 0 for archive and 1 for anything else.
                    String[] labels = {getActionTypeLabel(PlaylistSource.SourceType.archive.name().toLowerCase()),
                            getActionTypeLabel(PlaylistSource.SourceType.template.name().toLowerCase())};
                    String[] types = {PlaylistSource.SourceType.archive.name().toLowerCase(),
                            PlaylistSource.SourceType.template.name().toLowerCase()};
                    OptionsStepFragment options = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_archive_type_title),
                            getResources().getString(R.string.setting_sources_archive_type_title_description),
                            getResources().getString(R.string.setting_sources_archive_type_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_type_basechannel), null, labels,
                            Integer.valueOf(!typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name()) ? 1 : 0), null);
                    options.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int option, Bundle bundle) {
                            SourceEditStep step = SourceEditStep.this;
                            step.typeApi = types[option];
                            // Changing the type rebuilds every row, so the URL title and the file
                            // or folder rows match the new type.
                            step.setActions(SourceEditStep.actionsOf(step));
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), options);
                    break;
                }
                case 6:
                    DialogUtils.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            SourceEditStep.this.setLogin(s);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 7:
                    DialogUtils.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            SourceEditStep.this.setPassword(s);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 8:
                    // template sources point to a folder, so the url must end with a slash
                    if (typeApi.equalsIgnoreCase(PlaylistSource.SourceType.template.name()) && !urlText().endsWith("/")) {
                        // Example: /data/epg is refused here, while /data/epg/ passes.
                        ToastUtils.showToast(getActivity(), R.string.invalid_urlfolder);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    if (TextUtils.isEmpty(sourceName)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_name);
                        setSelectedActionPosition(findActionPositionById(1L));
                        return;
                    }
                    // The empty-string comparison repeats the isEmpty test. A URL with quote
                    // characters ends at the empty-URL toast at the bottom.
                    if (!TextUtils.isEmpty(sourceUrl) && !sourceUrl.equalsIgnoreCase("") && AndroidUtils.isQuoteFree(sourceUrl)) {
                        // Only a new source is checked for an existing EPG source with the same
                        // URL.
                        if (isNew && EpgDatabase.epgSourceExists(getActivity(), sourceUrl)) {
                            ToastUtils.showToast(getActivity(), R.string.empty_exist);
                            setSelectedActionPosition(findActionPositionById(2L));
                            return;
                        }
                        if (AndroidUtils.isValidCustomUrl(sourceUrl) && AndroidUtils.isQuoteFree(sourceUrl)) {
                            ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait),
                                    getString(R.string.execution), true, false);
                            new Thread(() -> {
                                // Both databases open transactions. Each endTransaction commits
                                // only if its setTransactionSuccessful ran, so an exception in the
                                // writes rolls both back.
                                writableDatabase.beginTransactionNonExclusive();
                                epgDatabase.beginTransactionNonExclusive();
                                try {
                                    ContentValues values = new ContentValues();
                                    values.put("name", sourceName);
                                    values.put("url", sourceUrl);
                                    if (findActionById(6L) != null) {
                                        values.put("login", getLogin());
                                    }
                                    if (findActionById(7L) != null) {
                                        values.put("password", getPassword());
                                    }
                                    values.put("typeapi", typeApi);
                                    values.put("enable", Integer.valueOf(enabled ? 1 : 0));
                                    values.put("isuse_logo", Integer.valueOf(enabled ? 1 : 0));
                                    values.put("refreshDescription", Integer.valueOf(refreshHours.intValue() * 3600));
                                    // last_modifed is set to 0 on every apply, and need_parse
                                    // follows the enable flag.
                                    values.put("last_modifed", Integer.valueOf(0));
                                    values.put("need_parse", Integer.valueOf(enabled ? 1 : 0));
                                    if (!isNew) {
                                        // An existing source updates the same id in both tables,
                                        // matched by id and type CHQ.
                                        writableDatabase.update("sources", values, "id_source=? AND type=?",
                                                new String[]{sourceId.toString(), "CHQ"});
                                        epgDatabase.update("epgsources", values, "id_epgsource=? AND type=?",
                                                new String[]{sourceId.toString(), "CHQ"});
                                    } else {
                                        sourceId = BaseDbHelper.nextSourceId(context);
                                        // The visual number is the count that countDistinctSources
                                        // gives over the build, cloud and manual types.
                                        int visualId = BaseDbHelper.countDistinctSources(context, "CHQB", "CHQO", "CHQ");
                                        values.put("type", "CHQ");
                                        values.put("id_source", sourceId);
                                        values.put("id_visual", Integer.valueOf(visualId));
                                        values.put("visible", Integer.valueOf(1));
                                        values.put("priority", Long.valueOf(sourceId.longValue() + 1000L));
                                        writableDatabase.insert("sources", null, values);
                                        // The EPG row starts from an EpgSource of type CHQ built
                                        // with row 5's description. id_source is removed and the
                                        // id is written as id_epgsource, the key used for
                                        // epgsources throughout this file.
                                        EpgSource epgSource = new EpgSource("CHQ", getActionDescription(5));
                                        epgSource.url = sourceUrl;
                                        epgSource.name = sourceName;
                                        values.remove("id_source");
                                        values.putAll(epgSource.toContentValues(context));
                                        // id_visual is put again after the merge so the merged
                                        // values cannot replace it.
                                        values.put("id_visual", Integer.valueOf(visualId));
                                        values.put("id_epgsource", sourceId);
                                        epgDatabase.insert("epgsources", null, values);
                                    }
                                    writableDatabase.setTransactionSuccessful();
                                    epgDatabase.setTransactionSuccessful();
                                } finally {
                                    Log.w("APP:FSourcesChBase", (isNew ? "New BASECH " : "Update BASECH ") + sourceId);
                                    writableDatabase.endTransaction();
                                    epgDatabase.endTransaction();
                                }
                                // After the commit the source is queued for work by id, and both
                                // live lists reload.
                                BaseChannelWork.enqueue(sourceId);
                                ChannelListLiveData.getInstance().refresh();
                                ItemListLiveData.getInstance().refresh();
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        if (isAdded() && dialog != null && dialog.isShowing()) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (getFragmentManager() != null
                                                && getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        } else if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    });
                                }
                            }).start();
                            break;
                        }
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    ToastUtils.showToast(getActivity(), R.string.empty_url);
                    setSelectedActionPosition(findActionPositionById(2L));
                    return;
                case 9: {
                    ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait),
                            getString(R.string.execution), true, false);
                    new Thread(() -> {
                        // Deletes the sources row by id and the EPG source by the URL loaded in
                        // onCreateActions, then reloads both lists off the main thread.
                        BaseDbHelper.deleteSourceById(context, sourceId);
                        EpgDatabase.deleteEpgSource(context, url);
                        ChannelListLiveData.getInstance().refresh();
                        ItemListLiveData.getInstance().refresh();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && dialog != null && dialog.isShowing()) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (getFragmentManager() != null
                                        && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;
                }
                case 10:
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_basechannel_refresh_title),
                            context.getString(R.string.setting_sources_basechannel_refresh_title_description), "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), String.valueOf(refreshHours), 2,
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            try {
                                // Input that is not a number gives 0; "8" shows 8 and is stored as
                                // 28800 seconds on apply.
                                SourceEditStep.this.refreshHours = Integer.parseInt(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SourceEditStep.this.refreshHours = 0;
                            }
                            SourceEditStep.this.findActionById(10L).setDescription(String.valueOf(SourceEditStep.this.refreshHours));
                            SourceEditStep step = SourceEditStep.this;
                            step.notifyActionChanged(step.findActionPositionById(10L));
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                case 12: {
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_content_description),
                            "zip|gz|xml|xmltv|tar|xz", sourceUrl);
                    browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File file, FileBrowser.FileItem fileItem) {
                            String path = file.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            SourceEditStep.this.getFragmentManager().popBackStack();
                            SourceEditStep.this.setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File file, FileBrowser.FileItem fileItem) {}
                    });
                    DialogLauncher.add(getFragmentManager(), browser);
                    break;
                }
                case 13: {
                    FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_content_description),
                            "zip|gz|xml|xmltv|tar|xz", sourceUrl);
                    browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File file, FileBrowser.FileItem fileItem) {
                            if (!AndroidUtils.isValidCustomUrl(file.toString() + "/" + fileItem.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            SourceEditStep.this.getFragmentManager().popBackStack();
                            String fileName = fileItem.getName();
                            File copy = null;
                            File original = new File(file, fileName);
                            String extension = TextUtil.getFileExtension(fileName);
                            // Example: guide.xml becomes the pattern guide-copy{s}.xml, so
                            // guide-copy1.xml is tried first.
                            String pattern = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));
                            Integer number = 1;
                            int searching = 1;
                            // find the first free "-copyN" name and copy the file there
                            while (searching != 0) {
                                copy = FileStore.sourceFile(pattern.replace("{s}", number.toString()));
                                if (!copy.exists()) {
                                    searching = 0;
                                    AndroidUtils.copyFile(original, copy);
                                }
                                number = number.intValue() + 1;
                            }
                            if (copy != null) {
                                // The source then points at the copy, not at the original file.
                                SourceEditStep.this.setUrl(copy.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderSelected(File file, FileBrowser.FileItem fileItem) {}
                    });
                    DialogLauncher.add(getFragmentManager(), browser);
                    break;
                }
                case 14:
                    setSelectedActionPosition(findActionPositionById(2L));
                    if (AndroidUtils.clipboardHasText(context)) {
                        String clipboardText = AndroidUtils.getClipboardText(context);
                        // The clipboard text is checked here, and setUrl checks it again before
                        // storing it.
                        if (AndroidUtils.isValidCustomUrl(clipboardText)) {
                            setUrl(clipboardText);
                            break;
                        }
                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                    }
                    break;
                case 15:
                    promptSave(url);
                    break;
                case 16: {
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment browser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_content_description),
                            "folder", sourceUrl);
                    browser.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File file, FileBrowser.FileItem fileItem) {
                            // A folder address always ends in a slash, which the template check on
                            // apply needs.
                            String path = file.toString() + "/";
                            SourceEditStep.this.getFragmentManager().popBackStack();
                            SourceEditStep.this.setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File file, FileBrowser.FileItem fileItem) {}
                    });
                    DialogLauncher.add(getFragmentManager(), browser);
                    break;
                }
                case 17:
                    // The template text is kept in the template field and shown on row 17.
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_basechannel_template_title),
                            getString(R.string.variants_temlate)
                            + " %name%, %tvg-id%, %tvg-name%, {name}, {tvg-id}, {tvg-name}", "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionDescription(17),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            SourceEditStep step = SourceEditStep.this;
                            step.template = s;
                            step.findActionById(17L).setDescription(s);
                            step.notifyActionChanged(step.findActionPositionById(17L));
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // Only apply (8), delete (9) and paste (14) count as buttons for buttonFocused.
            buttonFocused = id == 8L || id == 9L || id == 14L;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The toggle row here is id 3; index 0 of the labels means enabled.
            GuidedAction action = findActionById(3L);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(3L));
            }
            refreshActions(pendingIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * The URL argument is applied only when the URL permission of the source's category allows
         * it. The category comes from the logo resource through typeForIcon. Example: the
         * add-source action passes the manual icon, so CHQ applies and the manual URL setting
         * decides.
         */
        @Override
        public void onStart() {
            super.onStart();
            boolean urlAllowed = false;
            // With false, credentials are rewritten only when the stored login and password are
            // both non-empty.
            updateAuthState(false);
            setDescription(getResources()
                    .getString(getArguments().getLong("id_source") == 0L
                    ? R.string.setting_sources_basechannel_add_content_description
                    : R.string.setting_sources_basechannel_edit_content_description));
            String type = BaseChannelSourcesStep.typeForIcon(getArguments().getInt("logo_res"));
            if (type.equals("CHQB")) {
                urlAllowed = AppConfig.isBuildUrlAllowed();
            } else if (type.equals("CHQO")) {
                urlAllowed = AppConfig.isCloudUrlAllowed();
            } else if (type.equals("CHQ")) {
                urlAllowed = AppConfig.isManualUrlAllowed();
            }
            if (urlAllowed && !TextUtils.isEmpty(getArguments().getString("url"))) {
                setUrl(getArguments().getString("url"));
            }
        }

        /**
         * Runs updateAuthState(false) once the view exists and the credential rows can be found.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            updateAuthState(false);
        }

        /**
         * Returns null, hiding the address, when manual URLs may not be shown; otherwise the URL
         * or the not-defined label.
         */
        public String urlOrDefault() {
            if (!AppConfig.isManualUrlAllowed()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Builds the rows from the fields. It runs from onCreateActions and again from the type
         * picker, and registers the panel mode and dependencies on each call.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setPanelMode(1);
            actionStylist.setDependencies(8, new int[]{3, 5});
            actionStylist.setDependencies(5, new int[]{12, 16, 13});
            Context activity = getActivity();
            List list = new ArrayList<>();
            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));
            // A new source always shows, allows and enables the toggle. An existing one follows
            // the config settings.
            boolean showToggle = isNew || AppConfig.isEnableToggleAllowed();
            boolean toggleAllowed = isNew || AppConfig2.isManualToggleAllowed();
            boolean toggleEnabled = isNew || AppConfig.isManualToggleEnabled();
            if (showToggle) {
                list.add(new GuidedAction.Builder(activity).id(3L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_basechannel_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off)).enabled(toggleEnabled).build());
                actionStylist.setActionAllowed(3, toggleAllowed);
            }
            list.add(new GuidedAction.Builder(activity).id(10L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                    .description(refreshHours.toString()).enabled(enabled).build());
            list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group) + ":").build());
            // The type row shows typeApi and is built disabled.
            list.add(new GuidedAction.Builder(activity).id(5L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_type_picons))
                    .title(getResources().getString(R.string.setting_sources_basechannel_typeapi_title))
                    .description(typeApi).enabled(false).build());
            list.add(new GuidedAction.Builder(activity).id(1L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_basechannel_name_title)).description(name)
                    .enabled(modified && enabled).build());
            // The URL row can be edited only while creating; an existing source shows its URL
            // read-only.
            list.add(new GuidedAction.Builder(activity).id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                    .title(getResources()
                    .getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name())
                    ? R.string.setting_sources_basechannel_url_title
                    : R.string.setting_sources_basechannel_urlfolder_title)).description(urlOrDefault()).enabled(isNew)
                    .build());
            // Pickers exist only for a new source: a folder picker for template, and file and copy
            // pickers for anything else.
            if (isNew) {
                if (typeApi.equalsIgnoreCase(PlaylistSource.SourceType.template.name())) {
                    list.add(new GuidedAction.Builder(activity).id(16L)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                            .title(getResources()
                            .getString(R.string.setting_sources_basechannel_sourceselectfolder_title))
                            .description(getResources()
                            .getString(R.string.setting_sources_basechannel_sourceselectfolder_title_description))
                            .enabled(enabled).build());
                } else {
                    list.add(new GuidedAction.Builder(activity).id(12L)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title))
                            .description(getResources()
                            .getString(R.string.setting_sources_basechannel_sourceselectfile_title_description))
                            .enabled(enabled).build());
                    list.add(new GuidedAction.Builder(activity).id(13L)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                            .title(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title))
                            .description(getResources()
                            .getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description))
                            .enabled(enabled).build());
                }
            }
            if (AppConfig.showAuthSection()) {
                list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":").build());
                // Auth rows use ids 222 and 333 for the fixed type and key text, and 6 and 7 for
                // login and password.
                list.add(new GuidedAction.Builder(activity).id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base)).enabled(false).build());
                list.add(new GuidedAction.Builder(activity).id(6L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault())
                        .enabled(enabled).build());
                list.add(new GuidedAction.Builder(activity).id(7L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title)).enabled(enabled)
                        .description(passwordOrDefault()).build());
                list.add(new GuidedAction.Builder(activity).id(333L)
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define)).enabled(false)
                        .build());
                // The stylist gets the manual auth setting together with ids 7, 6, 333 and 222.
                actionStylist.setActionsAllowed(AppConfig2.isManualAuthDependent(),
                        new Integer[]{Integer.valueOf(7), Integer.valueOf(6), Integer.valueOf(333),
                        Integer.valueOf(222)});
            }
            return list;
        }

        public String getLogin() {
            return login;
        }

        /**
         * Row text for the login: the value, or the not-defined label when it is null or empty.
         */
        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Row 7 must exist. Callers reach it only after the auth rows were found.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(7L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(7L));
        }

        /**
         * The name is read from row 1 when the dialog opens, and SOURCE_SAVE_TYPE is passed
         * instead of the list save type.
         */
        public void promptSave(String sourceUrl) {
            Context activity = getActivity();
            if (isAdded() && activity != null && AppConfig.isSaveAllowed()) {
                String sourceName = getActionDescription(1);
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title),
                        activity.getResources().getString(R.string.savesource_title_description),
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(sourceUrl, sourceName, UiDefaults.SOURCE_SAVE_TYPE);
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onDismiss() {}
                });
            }
        }

        /**
         * With changed true, the URL is parsed even when the login or password is empty; the URL
         * dialog uses this. Lifecycle calls pass false and act only when both are set. Parsed
         * credentials replace both values and lock the rows, and none found unlocks them.
         */
        public final void updateAuthState(boolean changed) {
            GuidedAction loginAction = findActionById(6L);
            GuidedAction passwordAction = findActionById(7L);
            if (loginAction != null && passwordAction != null && (changed || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword()))) {
                Pair pair = HttpRequests.parseCredentials(urlText());
                if (pair != null) {
                    setLogin((String) pair.first);
                    setPassword((String) pair.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(6L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Maps the lowercase archive or template names to their labels. Any other string gives an
         * empty label.
         */
        public final String getActionTypeLabel(String type) {
            if (type.equals(PlaylistSource.SourceType.archive.name().toLowerCase())) {
                return requireActivity().getString(R.string.archive);
            }
            if (type.equals(PlaylistSource.SourceType.template.name().toLowerCase())) {
                return requireActivity().getString(R.string.template);
            }
            return "";
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Accepts only non-empty, valid, quote-free URLs. Anything else shows a toast and leaves
         * the field unchanged.
         */
        public void setUrl(String url) {
            if (!TextUtils.isEmpty(url) && AndroidUtils.isValidCustomUrl(url) && AndroidUtils.isQuoteFree(url)) {
                this.url = url;
                findActionById(2L).setDescription(urlOrDefault());
                notifyActionChanged(findActionPositionById(2L));
            } else {
                ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        /**
         * Lets the type picker callback rebuild the rows through buildActions.
         */
        public static List actionsOf(SourceEditStep step) {
            return step.buildActions();
        }

        /**
         * The address goes under the key url here, where ListSourceEditStep uses source_url.
         */
        public static SourceEditStep newInstance(long id, String url, String name, String logoUrl, int logoRes) {
            SourceEditStep step = new SourceEditStep();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("url", url);
            bundle.putString("source_name", name);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", logoRes);
            step.setArguments(bundle);
            return step;
        }

        /**
         * Counts every row of the type, whatever its isuse or enable state. The type is pasted
         * into the SQL text.
         */
        public static int countSources(Context context, String type) {
            Cursor cursor = BaseDbHelper.getInstance(context).getWritableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE type='" + type + "' ", null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Edits a build or cloud list row, opened with the positive id_source. Login, password and the
     * enable toggle are written to the database as soon as they change: to the list row and to
     * every row whose id_list points at it, in both BaseDbHelper's and the EPG helper's sources
     * tables. This step has no apply button.
     */
    public static class BaseChannelEditStep extends BaseGuidedFragment {
        public Long sourceId;
        public Integer refreshHours;
        public String login;
        public String password;
        public boolean enabled;
        /**
         * Ids passed to refreshActions on each resume; here the toggle row.
         */
        public int[] pendingIds = {1};
        public String url = "";
        public String type = "";

        /**
         * Static accessors let the nested callbacks read the fields.
         */
        public static Long sourceIdOf(BaseChannelEditStep step) {
            return step.sourceId;
        }

        public static boolean enabledOf(BaseChannelEditStep step) {
            return step.enabled;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Registers the panel mode and a dependency set with the stylist before adding the rows.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setPanelMode(1);
            actionStylist.setDependencies(0, new int[]{1});
            list.addAll(buildActions());
            super.onCreateActions(list, bundle);
        }

        /**
         * Falls back to the generic icon when logo_res is missing, fails to load or loads as null.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
            Drawable drawable = AppCompatResources.getDrawable(getActivity(),
                    R.drawable.ic_guideaction_sources_basechannel);
            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    Drawable logo = AppCompatResources.getDrawable(getActivity(),
                            getArguments().getInt("logo_res"));
                    if (logo != null) {
                        drawable = logo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("name"),
                    getString(R.string.setting_sources_editlist_title_description),
                    getResources().getString(R.string.setting_sources_basechannel_title), drawable);
        }

        /**
         * Id 1 opens the toggle, 3 the login dialog and 4 the password dialog. Other ids do
         * nothing after the base class check.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            Context activity = getActivity();
            SQLiteDatabase baseDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            SQLiteDatabase epgDatabase = EpgDatabase.getHelper(getActivity()).getReadableDatabase();
            int id = (int) action.getId();
            if (id != 1) {
                if (id != 3) {
                    if (id == 4) {
                        DialogUtils.showInputDialog(activity, activity.getString(R.string.password),
                                activity.getString(R.string.password_description), "",
                                activity.getResources().getString(R.string.save),
                                activity.getResources().getString(R.string.cancel), getPassword(),
                                new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String s) {
                                BaseChannelEditStep.this.setPassword(s);
                                ContentValues values = new ContentValues();
                                values.put("password", s);
                                // The password goes to rows with id_list equal to this id and then
                                // to the row itself, in both databases. The id is written into the
                                // SQL text.
                                baseDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                        null);
                                epgDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                        null);
                                baseDatabase.update("sources", values,
                                        "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(), null);
                                epgDatabase.update("sources", values,
                                        "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(), null);
                            }

                            @Override
                            public void onCancel() {}

                            @Override
                            public boolean validate(String s) {
                                return true;
                            }
                        });
                    }
                } else {
                    DialogUtils.showInputDialog(activity, activity.getResources().getString(R.string.login),
                            activity.getResources().getString(R.string.login_description), "",
                            activity.getResources().getString(R.string.save),
                            activity.getResources().getString(R.string.cancel), getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            BaseChannelEditStep.this.setLogin(s);
                            ContentValues values = new ContentValues();
                            // The login follows the same four writes as the password: members by
                            // id_list, then the list row by id_source, in each database.
                            values.put("login", s);
                            baseDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                    null);
                            epgDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                    null);
                            baseDatabase.update("sources", values, "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                    null);
                            epgDatabase.update("sources", values, "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                    null);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                }
            } else {
                // Snapshot of enabled when the options step opens, compared with the choice so
                // that a write that changes nothing is skipped.
                Boolean wasEnabled = new Boolean(enabled);
                OptionsStepFragment options = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getResources().getString(R.string.setting_sources_list_enable_title),
                        getResources().getString(R.string.setting_sources_list_enable_title_description),
                        getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                        Integer.valueOf(R.drawable.ic_guideaction_source_enable), null, Boolean.valueOf(enabled), null);
                options.setListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, Bundle bundle) {
                        ProgressDialog dialog = DialogUtils.showProgressDialog(BaseChannelEditStep.this.getActivity(),
                                BaseChannelEditStep.this.getString(R.string.please_wait),
                                BaseChannelEditStep.this.getString(R.string.execution), true, false);
                        new Thread(() -> {
                            int newState;
                            if (option == 0) {
                                newState = 1;
                            } else {
                                newState = 0;
                            }
                            // urlFree is false when hasSourceWithUrl finds a source with this URL.
                            boolean urlFree = !BaseDbHelper.hasSourceWithUrl(BaseChannelEditStep.this.requireActivity(), BaseChannelEditStep.this.url);
                            // Nothing is written when the choice equals the old state, or when the
                            // list is disabled and its URL is taken. Example: an enabled list with
                            // option 1 chosen gives newState 0 against an old 1, and the update
                            // runs. A disabled list with a taken URL and option 0 shows the toast
                            // and cancels the dialog; choosing the old state cancels it with no
                            // toast.
                            if (!BaseChannelEditStep.enabledOf(BaseChannelEditStep.this) && !urlFree || (wasEnabled.booleanValue() ? 1 : 0) == newState) {
                                if (!urlFree && (wasEnabled.booleanValue() ? 1 : 0) != newState) {
                                    ToastUtils.showToast(BaseChannelEditStep.this.getActivity(), R.string.list_url_exist);
                                }
                                // Dialog.cancel may be called off the main thread.
                                if (dialog != null) dialog.cancel();
                            } else {
                                ContentValues values = new ContentValues();
                                // The new state goes to the member rows by id_list and to the list
                                // row by id_source, in both databases. Then the shared flag is set
                                // and both live lists reload.
                                values.put("enable", Integer.valueOf(newState));
                                baseDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                        null);
                                epgDatabase.update("sources", values, "id_list=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(),
                                        null);
                                baseDatabase.update("sources", values,
                                        "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(), null);
                                epgDatabase.update("sources", values,
                                        "id_source=" + BaseChannelEditStep.sourceIdOf(BaseChannelEditStep.this).toString(), null);
                                BaseChannelSourcesStep.sourcesChanged = true;
                                ChannelListLiveData.getInstance().refresh();
                                ItemListLiveData.getInstance().refresh();
                                if (BaseChannelEditStep.this.getActivity() != null) {
                                    // On the main thread the dialog closes, the toggle row shows
                                    // on or off, and onResume rebuilds the rows from the updated
                                    // database.
                                    BaseChannelEditStep.this.getActivity().runOnUiThread(() -> {
                                        if (BaseChannelEditStep.this.isAdded() && dialog != null && dialog.isShowing()) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (BaseChannelEditStep.this.isAdded() && action != null) {
                                            action.setDescription(BaseChannelEditStep.this.getString(option == 0 ? R.string.on
                                                    : R.string.off));
                                            BaseChannelEditStep step = BaseChannelEditStep.this;
                                            step.notifyActionChanged(step.findActionPositionById(1L));
                                        }
                                        BaseChannelSourcesStep.sourcesChanged = true;
                                        // onResume runs setActions(buildActions()) again, so the
                                        // login and password rows follow the new enable value.
                                        BaseChannelEditStep.this.onResume();
                                    });
                                }
                            }
                        }).start();
                    }
                });
                DialogLauncher.add(getFragmentManager(), options);
            }
        }

        /**
         * Rows are rebuilt from the database on every resume, so values written by the toggle or
         * by other steps appear.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(pendingIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Which setting allows loading depends on the type read by buildActions. A type other than
         * the six codes checked keeps the manual URL setting.
         */
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_basechannel_edit_content_description);
            boolean urlAllowed = AppConfig.isManualUrlAllowed();
            if (!type.equals("EB") && !type.equals("EBP")) {
                if (!type.equals("EO") && !type.equals("EOP")) {
                    if (type.equals("E") || type.equals("EP")) {
                        urlAllowed = AppConfig.isManualRefreshAllowed();
                    }
                } else {
                    urlAllowed = AppConfig.isCloudRefreshAllowed();
                }
            } else {
                urlAllowed = AppConfig.isBuildRefreshAllowed();
            }
            if (urlAllowed) {
                loadSource(getArguments().getString("url"));
            }
        }

        /**
         * Queues the source's address to be checked and loaded under the source's type; an empty
         * address queues nothing.
         */
        public void loadSource(String sourceUrl) {
            if (!TextUtils.isEmpty(sourceUrl))
                SourceCheckerWork.enqueue(Pair.create(sourceUrl, type));
        }

        /**
         * Reloads the row by id_source each time. When the url argument carries credentials, they
         * override the stored login and password, and both auth rows are disabled.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context activity = getActivity();
            List list = new ArrayList<>();
            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));
            sourceId = getArguments().getLong("id_source");
            // Defaults that stay when no row matches the id.
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            Pair pair = HttpRequests.parseCredentials(getArguments().getString("url"));
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = pair == null ? cursor.getString(cursor.getColumnIndex("login")) : (String) pair.first;
                password = pair == null ? cursor.getString(cursor.getColumnIndex("password")) : (String) pair.second;
                url = cursor.getString(cursor.getColumnIndex("url"));
                type = cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();
            boolean showToggle;
            boolean toggleAllowed;
            boolean toggleEnabled;
            boolean showAuth;
            boolean authDependent;
            // The category comes from the type with every L removed: CHQBL gives CHQB and CHQOL
            // gives CHQO. Anything else uses the manual settings.
            if (type.replace("L", "").equals("CHQO")) {
                showToggle = AppConfig.hasCloudSubscription();
                toggleAllowed = AppConfig2.isCloudToggleAllowed();
                toggleEnabled = AppConfig.isCloudToggleEnabled();
                showAuth = AppConfig.showCloudAuth();
                authDependent = AppConfig2.isCloudAuthDependent();
            } else if (type.replace("L", "").equals("CHQB")) {
                showToggle = AppConfig.hasBuildSubscription();
                toggleAllowed = AppConfig2.isBuildToggleAllowed();
                toggleEnabled = AppConfig.isBuildToggleEnabled();
                showAuth = AppConfig.showBuildAuth();
                authDependent = AppConfig2.isBuildAuthDependent();
            } else {
                showToggle = AppConfig.isEnableToggleAllowed();
                toggleAllowed = AppConfig2.isManualToggleAllowed();
                toggleEnabled = AppConfig.isManualToggleEnabled();
                showAuth = AppConfig.showAuthSection();
                authDependent = AppConfig2.isManualAuthDependent();
            }
            if (showToggle) {
                list.add(new GuidedAction.Builder(activity).id(1L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off)).enabled(toggleEnabled)
                        .hasNext(toggleEnabled).build());
                actionStylist.setActionAllowed(1, toggleAllowed);
            }
            // The refresh interval is shown but always disabled on this step.
            list.add(new GuidedAction.Builder(activity).id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                    .description(refreshHours.toString()).enabled(false).build());
            if (showAuth) {
                list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":").build());
                list.add(new GuidedAction.Builder(activity).id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base)).enabled(false).build());
                // The login and password rows are enabled only while the list is enabled and the
                // URL carries no credentials.
                list.add(new GuidedAction.Builder(activity).id(3L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault())
                        .enabled(enabled && pair == null).build());
                list.add(new GuidedAction.Builder(activity).id(4L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault())
                        .enabled(enabled && pair == null).build());
                list.add(new GuidedAction.Builder(activity).id(333L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define)).enabled(false)
                        .build());
                // The stylist gets the category's auth setting together with ids 4, 3, 333 and
                // 222.
                actionStylist.setActionsAllowed(authDependent,
                        new Integer[]{Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(333),
                        Integer.valueOf(222)});
            }
            return list;
        }

        public String getLogin() {
            return login;
        }

        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Row 4 must exist. It is built only when the category shows its auth section.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * The name goes under the key name, where the other steps use source_name.
         */
        public static BaseChannelEditStep newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            BaseChannelEditStep step = new BaseChannelEditStep();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", logoRes);
            step.setArguments(bundle);
            return step;
        }
    }

    /**
     * Edits a plain build or cloud source, opened with the positive id_source. Like
     * BaseChannelEditStep it writes on each change, but only to the single source: sources by
     * id_source and epgsources by id_epgsource, with no id_list writes.
     */
    public static class EpgSourceEditStep extends BaseGuidedFragment {
        public Long sourceId;
        public Integer refreshHours;
        public String login;
        public String password;
        public boolean enabled;
        public int[] pendingIds = {1};
        public String url = "";
        public String type = "";

        public static Long sourceIdOf(EpgSourceEditStep step) {
            return step.sourceId;
        }

        public static boolean enabledOf(EpgSourceEditStep step) {
            return step.enabled;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> list, Bundle bundle) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setPanelMode(1);
            actionStylist.setDependencies(0, new int[]{1});
            list.addAll(buildActions());
            super.onCreateActions(list, bundle);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
            Drawable drawable = AppCompatResources.getDrawable(getActivity(),
                    R.drawable.ic_guideaction_sources_basechannel);
            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    Drawable logo = AppCompatResources.getDrawable(getActivity(),
                            getArguments().getInt("logo_res"));
                    if (logo != null) {
                        drawable = logo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("name"),
                    getResources().getString(R.string.setting_sources_basechannel_edit_title_description),
                    getResources().getString(R.string.setting_sources_basechannel_title), drawable);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            Context activity = getActivity();
            SQLiteDatabase baseDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            SQLiteDatabase epgDatabase = EpgDatabase.getHelper(getActivity()).getReadableDatabase();
            int id = (int) action.getId();
            if (id != 1) {
                if (id != 3) {
                    if (id == 4) {
                        DialogUtils.showInputDialog(activity, activity.getString(R.string.password),
                                activity.getString(R.string.password_description), "",
                                activity.getResources().getString(R.string.save),
                                activity.getResources().getString(R.string.cancel), getPassword(),
                                new DialogUtils.InputValidatorCallback() {
                            @Override
                            public void onSubmit(String s) {
                                EpgSourceEditStep.this.setPassword(s);
                                ContentValues values = new ContentValues();
                                values.put("password", s);
                                // The password goes to the sources row and to the EPG row with the
                                // same id. The id is written into the SQL text.
                                baseDatabase.update("sources", values,
                                        "id_source=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(), null);
                                epgDatabase.update("epgsources", values,
                                        "id_epgsource=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(), null);
                            }

                            @Override
                            public void onCancel() {}

                            @Override
                            public boolean validate(String s) {
                                return true;
                            }
                        });
                    }
                } else {
                    DialogUtils.showInputDialog(activity, activity.getResources().getString(R.string.login),
                            activity.getResources().getString(R.string.login_description), "",
                            activity.getResources().getString(R.string.save),
                            activity.getResources().getString(R.string.cancel), getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String s) {
                            EpgSourceEditStep.this.setLogin(s);
                            ContentValues values = new ContentValues();
                            values.put("login", s);
                            // The login takes the same two writes as the password, one per table.
                            baseDatabase.update("sources", values, "id_source=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(),
                                    null);
                            epgDatabase.update("epgsources", values,
                                    "id_epgsource=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(), null);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String s) {
                            return true;
                        }
                    });
                }
            } else {
                // Snapshot of enabled when the options step opens, so a choice equal to the old
                // state writes nothing.
                Boolean wasEnabled = new Boolean(enabled);
                OptionsStepFragment options = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getResources().getString(R.string.setting_sources_basechannel_enable_title),
                        getResources().getString(R.string.setting_sources_basechannel_enable_title_description),
                        getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                        Integer.valueOf(R.drawable.ic_guideaction_source_enable), null, Boolean.valueOf(enabled), null);
                options.setListener(new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int option, Bundle bundle) {
                        ProgressDialog dialog = DialogUtils.showProgressDialog(EpgSourceEditStep.this.getActivity(),
                                EpgSourceEditStep.this.getString(R.string.please_wait),
                                EpgSourceEditStep.this.getString(R.string.execution), true, false);
                        new Thread(() -> {
                            int newState;
                            if (option == 0) {
                                newState = 1;
                            } else {
                                newState = 0;
                            }
                            // The same skip rule as in BaseChannelEditStep applies, but a taken
                            // URL shows the empty_source_exist toast.
                            boolean urlFree = !BaseDbHelper.hasSourceWithUrl(EpgSourceEditStep.this.requireActivity(), EpgSourceEditStep.this.url);
                            if (!EpgSourceEditStep.enabledOf(EpgSourceEditStep.this) && !urlFree || (wasEnabled.booleanValue() ? 1 : 0) == newState) {
                                if (!urlFree && (wasEnabled.booleanValue() ? 1 : 0) != newState) {
                                    ToastUtils.showToast(EpgSourceEditStep.this.getActivity(), R.string.empty_source_exist);
                                }
                                // Dialog.cancel may be called off the main thread.
                                if (dialog != null) dialog.cancel();
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("enable", Integer.valueOf(newState));
                                // Only the one source changes: the sources row and the epgsources
                                // row sharing its id.
                                baseDatabase.update("sources", values,
                                        "id_source=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(), null);
                                epgDatabase.update("epgsources", values,
                                        "id_epgsource=" + EpgSourceEditStep.sourceIdOf(EpgSourceEditStep.this).toString(), null);
                                BaseChannelSourcesStep.sourcesChanged = true;
                                ChannelListLiveData.getInstance().refresh();
                                ItemListLiveData.getInstance().refresh();
                                if (EpgSourceEditStep.this.getActivity() != null) {
                                    EpgSourceEditStep.this.getActivity().runOnUiThread(() -> {
                                        if (EpgSourceEditStep.this.isAdded() && dialog != null && dialog.isShowing()) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (EpgSourceEditStep.this.isAdded() && action != null) {
                                            action.setDescription(EpgSourceEditStep.this.getString(option == 0 ? R.string.on
                                                    : R.string.off));
                                            EpgSourceEditStep step = EpgSourceEditStep.this;
                                            step.notifyActionChanged(step.findActionPositionById(1L));
                                        }
                                        BaseChannelSourcesStep.sourcesChanged = true;
                                        // onResume rebuilds the rows from the database, so the
                                        // auth rows follow the new enable value.
                                        EpgSourceEditStep.this.onResume();
                                    });
                                }
                            }
                        }).start();
                    }
                });
                DialogLauncher.add(getFragmentManager(), options);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(pendingIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_basechannel_edit_content_description);
            // Unlike BaseChannelEditStep, the default permission here is the cloud URL setting.
            boolean urlAllowed = AppConfig.isCloudUrlAllowed();
            if (!type.equals("EB") && !type.equals("EBP")) {
                if (!type.equals("EO") && !type.equals("EOP")) {
                    if (type.equals("E") || type.equals("EP")) {
                        urlAllowed = AppConfig.isManualRefreshAllowed();
                    }
                } else {
                    urlAllowed = AppConfig.isCloudRefreshAllowed();
                }
            } else {
                urlAllowed = AppConfig.isBuildRefreshAllowed();
            }
            if (urlAllowed) {
                loadSource(getArguments().getString("url"));
            }
        }

        /**
         * Queues the source's address to be checked and loaded under the source's type; an empty
         * address queues nothing.
         */
        public void loadSource(String sourceUrl) {
            if (!TextUtils.isEmpty(sourceUrl))
                SourceCheckerWork.enqueue(Pair.create(sourceUrl, type));
        }

        /**
         * Builds the same rows as BaseChannelEditStep, reading the single sources row by
         * id_source. Credentials carried in the url argument again override the stored ones and
         * lock the auth rows.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context activity = getActivity();
            List list = new ArrayList<>();
            list.add(ApplicationBase.buildVersionAction(activity));
            list.add(ApplicationBase.buildBlankAction(activity));
            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            Pair pair = HttpRequests.parseCredentials(getArguments().getString("url"));
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = pair == null ? cursor.getString(cursor.getColumnIndex("login")) : (String) pair.first;
                password = pair == null ? cursor.getString(cursor.getColumnIndex("password")) : (String) pair.second;
                url = cursor.getString(cursor.getColumnIndex("url"));
                type = cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();
            boolean showToggle;
            boolean toggleAllowed;
            boolean toggleEnabled;
            boolean showAuth;
            boolean authDependent;
            // Type codes with or without L take the same category settings: CHQO and CHQOL both
            // use the cloud settings.
            if (type.replace("L", "").equals("CHQO")) {
                showToggle = AppConfig.hasCloudSubscription();
                toggleAllowed = AppConfig2.isCloudToggleAllowed();
                toggleEnabled = AppConfig.isCloudToggleEnabled();
                showAuth = AppConfig.showCloudAuth();
                authDependent = AppConfig2.isCloudAuthDependent();
            } else if (type.replace("L", "").equals("CHQB")) {
                showToggle = AppConfig.hasBuildSubscription();
                toggleAllowed = AppConfig2.isBuildToggleAllowed();
                toggleEnabled = AppConfig.isBuildToggleEnabled();
                showAuth = AppConfig.showBuildAuth();
                authDependent = AppConfig2.isBuildAuthDependent();
            } else {
                showToggle = AppConfig.isEnableToggleAllowed();
                toggleAllowed = AppConfig2.isManualToggleAllowed();
                toggleEnabled = AppConfig.isManualToggleEnabled();
                showAuth = AppConfig.showAuthSection();
                authDependent = AppConfig2.isManualAuthDependent();
            }
            if (showToggle) {
                list.add(new GuidedAction.Builder(activity).id(1L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_basechannel_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off)).enabled(toggleEnabled)
                        .hasNext(toggleEnabled).build());
                actionStylist.setActionAllowed(1, toggleAllowed);
            }
            list.add(new GuidedAction.Builder(activity).id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                    .description(refreshHours.toString()).enabled(false).build());
            if (showAuth) {
                list.add(new GuidedAction.Builder(activity).id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":").build());
                list.add(new GuidedAction.Builder(activity).id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base)).enabled(false).build());
                list.add(new GuidedAction.Builder(activity).id(3L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault())
                        .enabled(enabled && pair == null).build());
                list.add(new GuidedAction.Builder(activity).id(4L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault())
                        .enabled(enabled && pair == null).build());
                list.add(new GuidedAction.Builder(activity).id(333L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define)).enabled(false)
                        .build());
                actionStylist.setActionsAllowed(authDependent,
                        new Integer[]{Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(333),
                        Integer.valueOf(222)});
            }
            return list;
        }

        public String getLogin() {
            return login;
        }

        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Packs the id, name, URL, logo address and logo resource into arguments; the caller
         * passes the id with the negation already undone.
         */
        public static EpgSourceEditStep newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            EpgSourceEditStep step = new EpgSourceEditStep();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", logoRes);
            step.setArguments(bundle);
            return step;
        }
    }

    /**
     * The logo address stored for the source of this row; cloud and build rows carry the negated
     * id.
     */
    public String getLogoUrl(Long id) {
        String logo = null;
        // Math.abs turns a negated row id back: -12 reads id_source 12, and 12 stays 12. A missing
        // row or a null logo column gives null.
        Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
                .rawQuery("SELECT logo FROM sources WHERE id_source=?", new String[]{String.valueOf(Math.abs(id))});
        if (cursor.moveToFirst()) {
            logo = cursor.getString(0);
        }
        cursor.close();
        return logo;
    }
}
