/*
 * Builds a leanback settings screen that lists picon sources from the sources table, grouped by
 * type code, and opens an editor for the one clicked. PiconSourcesFragment queries each enabled
 * type group, keeps sources that have picons rows, sorts them by picons.id_order and writes that
 * rank back before showing them. Type "Z" sources open SourceEditFragment, which writes the
 * sources row on a worker thread and then either stores a template row or queues PiconWork; other
 * types open EpgSourceEditFragment, a single on/off switch. PiconSortFragment moves rows by focus
 * and stores the new id_order when closed. Editors call ItemListLiveData.reload, whose observer
 * here rebuilds the list.
 */
package app.settings;

import android.Manifest;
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.picons.PiconWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Rows after the two leading ones are either group headers, which all share one fixed header id,
 * or sources whose action id is the id_source value; startAction and the sort screen use that id
 * to reach the database row. The add and sort rows use ids just below Integer.MAX_VALUE, so they
 * still match after the int cast in onGuidedActionClicked.
 */
public class PiconSourcesFragment extends BaseGuidedFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every emission of the list, including the reload an editor calls after saving, deleting
        // or switching a source, rebuilds all rows and the guidance from the database rather than
        // patching single rows.
        ItemListLiveData.getInstance().reload();
        ItemListLiveData.getInstance().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(List<PlaylistSource> list) {
                setActions(buildActions(getActivity()));
                refreshGuidance();
            }
        });
    }

    /**
     * Maps a source type code to one of three row icons: the first case group gets the build icon,
     * the second the cloud icon, the third the manual icon, and any other code, such as "CHQB",
     * also falls to the manual icon. A null code throws NullPointerException, because a switch on
     * a String calls hashCode. The result is also handed to the editors as logo_res, where
     * typeFromIcon turns it back into a code.
     */
    public static int typeIcon(String type) {
        switch (type) {
            case "ZB":
            case "EBP":
            case "EB":
            case "PB":
                return R.drawable.ic_guideaction_source_picons_build;
            case "ZO":
            case "EOP":
            case "EO":
            case "PO":
                return R.drawable.ic_guideaction_source_picons_cloud;
            case "Z":
            case "EP":
            case "E":
            case "P":
                return R.drawable.ic_guideaction_source_picons_manual;
        }
        return R.drawable.ic_guideaction_source_picons_manual;
    }

    /**
     * Turns an icon id from typeIcon back into a single code, so detail is lost: typeIcon("EB")
     * gives the build icon and this returns "ZB" for it, and every other id, including the manual
     * icon from "P" or "CHQ", returns "Z". The editors use the result only to pick which show-url
     * flag decides whether the url appears in their description.
     */
    public static String typeFromIcon(int resId) {
        if (resId == R.drawable.ic_guideaction_source_picons_build) {
            return "ZB";
        } else if (resId == R.drawable.ic_guideaction_source_picons_cloud) {
            return "ZO";
        }
        return "Z";
    }

    /**
     * Resolves the icon for the code and passes it, with the active flag taken from the row's
     * isuse_logo column, through ImageUtils.applyState, which returns the drawable the row shows.
     */
    public static Drawable typeDrawable(Context context, String type, boolean active) {
        Drawable icon = AppCompatResources.getDrawable(context, typeIcon(type));
        return ImageUtils.applyState(context, icon, active);
    }

    /**
     * The first set of rows is built here from the database; later rebuilds in onResume and in the
     * list observer go through setActions instead.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Builds the full row list and, as a side effect, rewrites picons.id_order. Each type group
     * comes from one of the add...Group helpers, already headed and sorted within the group; all
     * source rows across groups are then ranked together by their stored order and each rank from
     * 1 is written back, so gaps or duplicates in id_order close up every time the list is built.
     * Groups still appear in the fixed call order below, not in global rank order.
     */
    public List<GuidedAction> buildActions(Context context) {
        final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();

        // Version and blank rows always come first here, as they do in the sort screen, whose swap
        // logic treats the positions below 2 as fixed.
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        // The add row exists only while user sources are both enabled and active in AppConfig;
        // whether it can be used is a separate decision from the settings panel, handed to the
        // stylist under the same id cast to int.
        if (AppConfig.isUserEnabled() && AppConfig.isUserSourceActive()) {
            actions.add(new GuidedAction.Builder(context).id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_sources_picons_add_title))
                    .description(context.getResources().getString(R.string.setting_sources_picons_add_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setActionEnabled(2147483646, SettingsPanel.isUserGroupOn() && SettingsPanel.isUserGroupVisible());
        }

        // Each helper call below passes, in order: whether the group exists and is active in
        // AppConfig, whether its rows are enabled per the settings panel, whether rows are
        // clickable (enabled and hasNext), whether the url is shown as description, whether the
        // group is locked, then the type code or codes and the header title. An inactive group, or
        // one with no matching rows, adds nothing, not even a header.
        List<GuidedAction> typeItems = new ArrayList<>();
        typeItems.addAll(addTypeGroup(context, AppConfig.hasBuildPlaylist() && AppConfig.isBuildPlaylistActive(), SettingsPanel.isBuildPlaylistOn() && SettingsPanel.isBuildPlaylistVisible(), AppConfig.isPlaylistEnabled(), AppConfig.showUrlPlaylist(), AppConfig.isBuildLocked(), "PB", context.getResources().getString(R.string.setting_sources_picons_from_build_playlist)));
        typeItems.addAll(addTypeGroup(context, AppConfig.hasCloudPlaylist() && AppConfig.isCloudPlaylistActive(), SettingsPanel.isCloudPlaylistOn() && SettingsPanel.isCloudPlaylistVisible(), AppConfig.isPlaylistEnabled(), AppConfig.showUrlPlaylist(), AppConfig.isCloudLocked(), "PO", context.getResources().getString(R.string.setting_sources_picons_from_cloud_playlist)));
        typeItems.addAll(addTypeGroup(context, AppConfig.hasUserPlaylist() && AppConfig.isUserPlaylistActive(), SettingsPanel.isUserPlaylistOn() && SettingsPanel.isUserPlaylistVisible(), AppConfig.isUserPlaylistOn(), AppConfig.showUrlUserPlaylist(), AppConfig.isUserLocked(), "P", context.getResources().getString(R.string.setting_sources_picons_from_user_playlist)));

        // The dual helper queries two codes at once, so rows of both codes of the pair share one
        // header and one sort within the group.
        typeItems.addAll(addDualTypeGroup(context, AppConfig.hasBuildEpg() && AppConfig.isBuildEpgActive(), SettingsPanel.isBuildEpgOn() && SettingsPanel.isBuildEpgVisible(), AppConfig.isEpgEnabled(), AppConfig.showUrlEpg(), AppConfig.isBuildLocked(), "EBP", "EB", context.getResources().getString(R.string.setting_sources_picons_from_build_epg)));
        typeItems.addAll(addDualTypeGroup(context, AppConfig.hasCloudEpg() && AppConfig.isCloudEpgActive(), SettingsPanel.isCloudEpgOn() && SettingsPanel.isCloudEpgVisible(), AppConfig.isEpgEnabled(), AppConfig.showUrlEpg(), AppConfig.isCloudLocked(), "EOP", "EO", context.getResources().getString(R.string.setting_sources_picons_from_cloud_epg)));
        typeItems.addAll(addDualTypeGroup(context, AppConfig.hasUserEpg() && AppConfig.isUserEpgActive(), SettingsPanel.isUserEpgOn() && SettingsPanel.isUserEpgVisible(), AppConfig.isUserEpgOn(), AppConfig.showUrlUserEpg(), AppConfig.isUserLocked(), "EP", "E", context.getResources().getString(R.string.setting_sources_picons_from_user_epg)));

        // Each CHQ code is passed as both codes of the pair, so the OR in the query matches a
        // single code; these codes fall outside typeIcon's cases and get the manual icon. Since
        // neither code starts with "e", titles here use the linked list name without the EPG
        // prefix.
        typeItems.addAll(addDualTypeGroup(context, AppConfig.isBuildBaseEnabled() && AppConfig.isBuildBaseActive(), SettingsPanel.isBuildBaseOn() && SettingsPanel.isBuildBaseVisible(), AppConfig.isBaseOn(), AppConfig.showUrlBase(), AppConfig.isBuildLocked(), "CHQB", "CHQB", context.getResources().getString(R.string.setting_sources_picons_from_build_base)));
        typeItems.addAll(addDualTypeGroup(context, AppConfig.hasCloudBase() && AppConfig.isCloudBaseActive(), SettingsPanel.isCloudBaseOn() && SettingsPanel.isCloudBaseVisible(), AppConfig.isBaseOn(), AppConfig.showUrlBase(), AppConfig.isCloudLocked(), "CHQO", "CHQO", context.getResources().getString(R.string.setting_sources_picons_from_cloud_base)));
        typeItems.addAll(addDualTypeGroup(context, AppConfig.hasUserBase() && AppConfig.isUserBaseActive(), SettingsPanel.isUserBaseOn() && SettingsPanel.isUserBaseVisible(), AppConfig.isUserBaseOn(), AppConfig.showUrlUserBase(), AppConfig.isUserLocked(), "CHQ", "CHQ", context.getResources().getString(R.string.setting_sources_picons_from_user_base)));

        // The plain helper lists every used source of its code, whether or not it has picon rows,
        // and titles rows with the source's own name instead of a linked list name.
        typeItems.addAll(addTypeGroupPlain(context, AppConfig.isBuildGroupOnFlag() && AppConfig.isBuildGroupActive(), SettingsPanel.isBuildGroupOn() && SettingsPanel.isBuildGroupVisible(), AppConfig.isBuildGroupOn(), AppConfig.showUrlBuildGroup(), AppConfig.isBuildLocked(), "ZB", context.getResources().getString(R.string.setting_sources_picons_build_group)));
        typeItems.addAll(addTypeGroupPlain(context, AppConfig.hasOperatorGroup() && AppConfig.isOperatorGroupActive(), SettingsPanel.isOperatorGroupOn() && SettingsPanel.isOperatorGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), AppConfig.isCloudLocked(), "ZO", context.getResources().getString(R.string.setting_sources_picons_operators_group)));
        typeItems.addAll(addTypeGroupPlain(context, AppConfig.isUserEnabled() && AppConfig.isUserSourceActive(), SettingsPanel.isUserGroupOn() && SettingsPanel.isUserGroupVisible(), AppConfig.isUserGroupOn(), AppConfig.showUrlUserGroup(), AppConfig.isUserLocked(), "Z", context.getResources().getString(R.string.setting_sources_picons_users_group)));

        // needReorder decides whether the sort row is offered; it turns true once a second row
        // carrying the 999 marker is seen across all groups, so a single lockable row gives no
        // sort row.
        boolean needReorder = false;
        if (!typeItems.isEmpty()) {
            List<GuidedAction> actionsTypeMenu = new ArrayList<>();
            int operatorActionsCount = 0;
            // actionsTypeMenu collects every source row without headers, in group order, so they
            // can be ranked together below.
            for (GuidedAction action : typeItems) {
                // skip group headers
                if (action.getId() != -9223372036854775807L) {
                    actionsTypeMenu.add(action);
                    // 999 marks a source whose order can be changed
                    if (action.getInputType() == 999) {
                        operatorActionsCount++;
                    }
                    // Example: markers on the first and third source rows give counts 1 and then
                    // 2, so needReorder turns true at the third row; later rows cannot turn it
                    // back.
                    if (operatorActionsCount > 1) {
                        needReorder = true;
                    }
                }
            }

            // Rows sort by descriptionInputType, which each helper filled with the source's
            // id_order or a fallback count. Collections.sort is stable, so rows with equal order
            // keep their group order: with orders 5, 2 and 2 the two rows at 2 come first in their
            // original sequence, then the 5.
            Collections.sort(actionsTypeMenu, (s1, s2) -> {
                if (s1 == null || s2 == null) {
                    return 0;
                }
                return s1.getDescriptionInputType() - s2.getDescriptionInputType();
            });

            // Writes each row's 1-based global rank into the picons rows of its source. Continuing
            // the example, the rows holding 2, 2 and 5 now hold 1, 2 and 3, which is the order the
            // sort screen and the numbered titles show the next time.
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            for (int i = 0; i < actionsTypeMenu.size(); i++) {
                // The ranked list holds the same action objects as typeItems, so the title set
                // here is the one shown when typeItems is added below.
                final GuidedAction action = typeItems.get(typeItems.indexOf(actionsTypeMenu.get(i)));
                if (action != null) {
                    // With numbered titles on, a row ranked second reads "[2] " followed by its
                    // title. The numbers follow the global rank while rows stay grouped, so they
                    // can run out of sequence on screen, for example [1] and [3] under one header
                    // and [2] under the next.
                    if (SettingsStore.isNumberedTitles(ApplicationBase.getAppContext())) {
                        action.setTitle("[" + (i + 1) + "] " + action.getTitle());
                    }
                    // The action id is the id_source value, so every picon row of that source gets
                    // the same new order.
                    db.execSQL("UPDATE picons SET id_order=? WHERE id_source=?", new String[]{String.valueOf(i + 1), String.valueOf(action.getId())});
                }
            }

            // The sort row goes above all groups, right after the add row when that is present.
            if (needReorder) {
                actions.add(new GuidedAction.Builder(context).id(2147483645L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                        .title(context.getResources().getString(R.string.setting_sources_picons_sort_title))
                        .description(context.getResources().getString(R.string.setting_sources_picons_sort_title_description))
                        .editable(false)
                        .hasNext(true)
                        .build());
            }
            // typeItems still holds the headers and the per-group order, so the screen shows
            // groups with their rows, not the global ranking.
            actions.addAll(typeItems);
        }

        return actions;
    }

    /**
     * Builds one group for a single type code: each used, enabled source of that code that has at
     * least one picons row becomes a row, the rows are sorted by id_order, and a header made of
     * the given title and a colon goes first. Returns an empty list when isActive is false or
     * nothing qualifies, so a header never stands alone.
     */
    public final ArrayList<GuidedAction> addTypeGroup(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, boolean locked, String type, String title) {
        final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();

        if (isActive) {
            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            final List<GuidedAction> subActions = new ArrayList<>();
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            // The reads run inside a transaction ended in finally; it is marked successful only
            // when the loop finishes. An exception part way through is printed and swallowed, and
            // the rows collected so far are still sorted and returned with a header.
            db.beginTransaction();
            Cursor curList = null;
            try {
                // list_name is the name of the source whose id_source equals this row's id_list,
                // or null when there is none. This variant alone also requires enable=1. After the
                // resort by id_order, the priority order of the query survives only among rows
                // with equal id_order.
                curList = db.rawQuery("SELECT s.*, (SELECT s2.name FROM sources s2 WHERE s2.id_source=s.id_list) AS list_name FROM sources s WHERE isuse=1 AND enable=1 AND (type='" + type + "') ORDER BY priority", null);
                // The loop walks the cursor from its first row until isAfterLast; an empty result
                // skips it.
                if (curList.moveToFirst()) {
                    curList.moveToFirst();
                    while (!curList.isAfterLast()) {
                        final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                        final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                        final String logo = curList.getString(curList.getColumnIndex("logo"));
                        final String typeSource = curList.getString(curList.getColumnIndex("type"));
                        final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));
                        String groupTitle = curList.getString(curList.getColumnIndex("name"));
                        String listName = curList.getString(curList.getColumnIndex("list_name"));
                        // A linked list's name replaces the source's own name unless it is empty
                        // or the literal text "null" in any letter case; then the "from" prefix is
                        // added, so a source named A linked to list L is titled with the prefix
                        // followed by L.
                        if (!TextUtils.isEmpty(listName) && !listName.equalsIgnoreCase("null")) {
                            groupTitle = listName;
                        }
                        groupTitle = context.getString(R.string.setting_sources_picons_from) + " " + groupTitle;

                        // hasPicons is true when the source has any picons row. The order starts
                        // as BaseDbHelper.countPiconSources and is replaced by the first picons
                        // row's id_order when one exists; this helper lists only sources with such
                        // a row, so every listed row carries its stored order.
                        final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                        boolean hasPicons = c.moveToFirst();
                        int order = BaseDbHelper.countPiconSources(context);
                        if (c.moveToFirst()) {
                            order = c.getInt(c.getColumnIndex("id_order"));
                        }
                        c.close();

                        // Rows are enabled and open an editor only when isRef is true. The input
                        // type ends up 999 only when the source's logo use is on and the group is
                        // locked, which is the marker buildActions counts, and
                        // descriptionInputType carries the sort key.
                        if (hasPicons) {
                            subActions.add(new GuidedAction.Builder(context).id(groupId)
                                    .title(groupTitle)
                                    .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                    .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                    .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                    .enabled(isRef)
                                    .hasNext(isRef)
                                    .inputType(isUse && locked ? 999 : -1)
                                    .descriptionInputType(order)
                                    .build());
                            // The stylist gets the panel's enabled flag per row id; a source whose
                            // isuse_logo is 0 is still listed and ranked, but marked hidden
                            // through the stylist.
                            stylist.setItemEnabled(groupId, isButtonEnabled);
                            if (!isUse) {
                                stylist.setItemsHidden(groupId);
                            }
                            // Stores the logo url under the row id, for startAction to pass on,
                            // and asks ImageLoader to load it for the row.
                            refreshLogo(groupId, logo, isUse);
                        }
                        curList.moveToNext();
                    } //while
                    // The finally block checks isClosed, so closing here does not lead to a second
                    // close.
                    curList.close();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (curList != null && !curList.isClosed()) {
                    curList.close();
                }
                db.endTransaction();
            }

            // A group with no qualifying rows returns empty, so its header is not added.
            if (!subActions.isEmpty()) {

                // Sorting within the group uses the same key as the global ranking in
                // buildActions; the header is inserted only after sorting, so it stays first.
                Collections.sort(subActions, (s1, s2) -> {
                    if (s1 == null || s2 == null) {
                        return 0;
                    }
                    return s1.getDescriptionInputType() - s2.getDescriptionInputType();
                });

                // group header
                subActions.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
                        .title(title + ":")
                        .editable(false)
                        .build());

                actionsTypeMenu.addAll(subActions);
            }
        }

        return actionsTypeMenu;
    }

    /**
     * Builds one group holding sources of either of two codes. It follows addTypeGroup with three
     * differences: no enable=1 filter, no transaction around the reads, and a title that gets the
     * EPG prefix when either code starts with "e" or "E".
     */
    public final ArrayList<GuidedAction> addDualTypeGroup(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, boolean locked, String type1, String type2, String title) {
        final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();
        if (isActive) {
            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor curList = null;
            final List<GuidedAction> subActions = new ArrayList<>();
            try {
                curList = db.rawQuery("SELECT s.*, (SELECT s2.name FROM sources s2 WHERE s2.id_source=s.id_list) AS list_name FROM sources s WHERE isuse=1 AND (type='" + type1 + "' OR type='" + type2 + "') ORDER BY priority", null);
                if (curList.moveToFirst()) {
                    curList.moveToFirst();
                    while (!curList.isAfterLast()) {
                        final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                        final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                        final String logo = curList.getString(curList.getColumnIndex("logo"));
                        final String typeSource = curList.getString(curList.getColumnIndex("type"));
                        final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));
                        String groupTitle = curList.getString(curList.getColumnIndex("name"));
                        String listName = curList.getString(curList.getColumnIndex("list_name"));
                        if (!TextUtils.isEmpty(listName) && !listName.equalsIgnoreCase("null")) {
                            // For a pair such as "EBP" and "EB", a source linked to list L is
                            // titled with the picons prefix, the EPG prefix and then L; for the
                            // CHQ codes only L follows the picons prefix. Without a usable list
                            // name the source's own name is used and no EPG prefix is added.
                            if (type1.toLowerCase().startsWith("e") || type2.toLowerCase().startsWith("e")) {
                                groupTitle = context.getString(R.string.setting_sources_epg_from) + " " + listName;
                            } else {
                                groupTitle = listName;
                            }
                        }
                        groupTitle = context.getString(R.string.setting_sources_picons_from) + " " + groupTitle;

                        final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                        boolean hasPicons = c.moveToFirst();
                        int order = BaseDbHelper.countPiconSources(context);
                        if (c.moveToFirst()) {
                            order = c.getInt(c.getColumnIndex("id_order"));
                        }
                        c.close();

                        if (hasPicons) {
                            subActions.add(new GuidedAction.Builder(context).id(groupId)
                                    .title(groupTitle)
                                    .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                    .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                    .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                    .enabled(isRef)
                                    .hasNext(isRef)
                                    .inputType(isUse && locked ? 999 : -1)
                                    .descriptionInputType(order)
                                    .build());
                            stylist.setItemEnabled(groupId, isButtonEnabled);
                            if (!isUse) {
                                stylist.setItemsHidden(groupId);
                            }
                            refreshLogo(groupId, logo, isUse);
                        }
                        curList.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (curList != null && !curList.isClosed()) {
                    curList.close();
                }
            }
            if (!subActions.isEmpty()) {

                Collections.sort(subActions, (s1, s2) -> {
                    if (s1 == null || s2 == null) {
                        return 0;
                    }
                    return s1.getDescriptionInputType() - s2.getDescriptionInputType();
                });

                // group header
                subActions.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
                        .title(title + ":")
                        .editable(false)
                        .build());

                actionsTypeMenu.addAll(subActions);
            }
        }
        return actionsTypeMenu;
    }

    /**
     * Builds a group from every source of one code with isuse=1, without the enable=1 filter or a
     * picons check, titled by the source's own name.
     */
    public final ArrayList<GuidedAction> addTypeGroupPlain(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, boolean locked, String type, String title) {
        final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();
        if (isActive) {
            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            db.beginTransaction();
            Cursor curList = null;
            List<GuidedAction> subActions = new ArrayList<>();
            try {
                curList = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='" + type + "') ORDER BY priority", null);
                if (curList.moveToFirst()) {
                    curList.moveToFirst();
                    while (!curList.isAfterLast()) {
                        final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                        final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                        final String logo = curList.getString(curList.getColumnIndex("logo"));
                        final String typeSource = curList.getString(curList.getColumnIndex("type"));
                        final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));

                        final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                        // Here the fallback matters: a source without picons has no stored order
                        // and sorts by whatever countPiconSources returns, while buildActions
                        // still computes a rank for it, whose UPDATE changes nothing because the
                        // source has no picons rows.
                        int order = BaseDbHelper.countPiconSources(context);
                        if (c.moveToFirst()) {
                            order = c.getInt(c.getColumnIndex("id_order"));
                        }
                        c.close();

                        // The title is the raw name column; rows of these groups get no "from"
                        // prefix.
                        subActions.add(new GuidedAction.Builder(context).id(groupId)
                                .title(curList.getString(curList.getColumnIndex("name")))
                                .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                .enabled(isRef)
                                .hasNext(isRef)
                                .inputType(isUse && locked ? 999 : -1)
                                .descriptionInputType(order)
                                .build());
                        stylist.setItemEnabled(groupId, isButtonEnabled);
                        if (!isUse) {
                            stylist.setItemsHidden(groupId);
                        }
                        refreshLogo(groupId, logo, isUse);
                        curList.moveToNext();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (curList != null && !curList.isClosed()) {
                    curList.close();
                }
                db.endTransaction();
            }
            if (!subActions.isEmpty()) {

                Collections.sort(subActions, (s1, s2) -> {
                    if (s1 == null || s2 == null) {
                        return 0;
                    }
                    return s1.getDescriptionInputType() - s2.getDescriptionInputType();
                });

                // group header
                subActions.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
                        .title(title + ":")
                        .editable(false)
                        .build());

                actionsTypeMenu.addAll(subActions);
            }
        }
        return actionsTypeMenu;
    }

    /**
     * Reports whether any source shown on this screen has picons. It returns true at once while
     * user sources are enabled and active, without touching the database. Otherwise each type code
     * is kept when its flag is on and replaced by an empty string when off, all of them go into
     * one OR query on the database from EpgDatabase.getHelper, and the scan stops at the first
     * source that has a picons row. An exception is printed and leaves the result false.
     */
    public static boolean hasPiconSources(Context context) {

        if (AppConfig.isUserEnabled() && AppConfig.isUserSourceActive()) {
            return true;
        }

        boolean result = false;
        String epgBuild = !AppConfig.isBuildPlaylistActive() ? "" : "PB";
        String epgCloud = !AppConfig.isCloudPlaylistActive() ? "" : "PO";
        String epgUser = !AppConfig.isUserPlaylistActive() ? "" : "P";
        String epgBuildForPlaylist = !AppConfig.isBuildEpgActive() ? "" : "EBP";
        String epgCloudForPlaylist = !AppConfig.isCloudEpgActive() ? "" : "EOP";
        String epgUserForPlaylist = !AppConfig.isUserEpgActive() ? "" : "EP";
        String epgBuildForEpg = !AppConfig.isBuildEpgActive() ? "" : "EB";
        String epgCloudForEpg = !AppConfig.isCloudEpgActive() ? "" : "EO";
        String epgUserForEpg = !AppConfig.isUserEpgActive() ? "" : "E";
        String epgBuild2 = !AppConfig.isBuildBaseEnabled() ? "" : "CHQB";
        String epgCloud2 = !AppConfig.isCloudBaseActive() ? "" : "CHQO";
        String epgUser2 = !AppConfig.isUserBaseActive() ? "" : "CHQ";
        String epgBuild3 = !AppConfig.isBuildGroupActive() ? "" : "ZB";
        String epgCloud3 = !AppConfig.isOperatorGroupActive() ? "" : "ZO";

        final SQLiteDatabase db = EpgDatabase.getHelper(context).getReadableDatabase();
        Cursor curList = null;
        db.beginTransaction();
        try {
            curList = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='" + epgBuild + "' OR type='" + epgCloud + "' OR type='" + epgUser + "' OR type='" + epgBuildForEpg + "' OR type='" + epgCloudForEpg + "' OR type='" + epgUserForEpg + "' OR type='" + epgBuildForPlaylist + "' OR type='" + epgCloudForPlaylist + "' OR type='" + epgUserForPlaylist + "' OR type='" + epgBuild2 + "' OR type='" + epgCloud2 + "' OR type='" + epgUser2 + "' OR type='" + epgBuild3 + "' OR type='" + epgCloud3 + "') ORDER BY priority", null);
            if (curList.moveToFirst()) {
                curList.moveToFirst();
                while (!curList.isAfterLast()) {
                    final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                    final String type = curList.getString(curList.getColumnIndex("type"));

                    final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                    if (c.moveToFirst()) {
                        result = true;
                    }
                    c.close();
                    // Breaking leaves the loop as soon as one source has picons; the finally block
                    // closes the list cursor and ends the transaction either way.
                    if (result) {
                        break;
                    }
                    curList.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (curList != null && !curList.isClosed()) {
                curList.close();
            }
            db.endTransaction();
        }
        return result;
    }

    /**
     * Base actions are handled first. The id is cast to int, which keeps the add and sort ids
     * intact; any other row is treated as a source and opened through startAction.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleBaseAction(action)) {
            return;
        }
        final int actionId = (int) action.getId();
        switch (actionId) {
            case 2147483646: {
                // Source id 0 makes the editor treat the source as new; the url and name are
                // empty, there is no logo url, and the manual icon maps back to "Z" through
                // typeFromIcon.
                FragmentNavigator.add(getFragmentManager(), SourceEditFragment.newInstance(0, "", "", null, R.drawable.ic_guideaction_source_picons_manual));
                break;
            }
            // The reorder screen writes its own id_order values; this list picks them up when
            // onResume rebuilds it.
            case 2147483645: {
                PiconSortFragment fragment = new PiconSortFragment();
                FragmentNavigator.add(getFragmentManager(), fragment);
                break;
            }
            default: {
                startAction(action);
            }
        }
    }

    /**
     * Looks the clicked row's source up by id among rows with isuse=1 and opens the matching
     * editor; if no such row exists nothing opens. Type "Z" sources get the full editor, every
     * other type the on/off editor. Both receive the row's description as url, or null when none
     * was shown, its displayed title as name, which may carry the numbered and "from" prefixes,
     * the logo url refreshLogo remembered, and the icon for the type.
     */
    private void startAction(GuidedAction action) {
        final SQLiteDatabase db = BaseDbHelper.getInstance(requireActivity()).getReadableDatabase();
        final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (id_source='" + action.getId() + "') ORDER BY priority", null);
        if (cursor.moveToFirst()) {
            final String type = cursor.getString(cursor.getColumnIndex("type"));
            if (type.equals("Z")) {
                // getPriorityLabel returns the logo url refreshLogo stored for this id; it reaches
                // the editor as logo_url and is loaded into the guidance icon in onResume.
                FragmentNavigator.add(getFragmentManager(), SourceEditFragment.newInstance(action.getId(), !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null, action.getLabel1().toString(), getPriorityLabel(Long.valueOf((int) action.getId())), PiconSourcesFragment.typeIcon(type)));
            } else {
                FragmentNavigator.add(getFragmentManager(), EpgSourceEditFragment.newInstance(action.getId(), !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null, action.getLabel1().toString(), getPriorityLabel(Long.valueOf((int) action.getId())), PiconSourcesFragment.typeIcon(type)));
            }
        }
        cursor.close();
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_picons_title),
                getResources().getString(R.string.setting_sources_picons_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_picons));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the rows each time the screen returns, for example after an editor saves, and tries
     * to keep the focused row: it remembers the focused action's id and, after the rebuild,
     * focuses that same source again if it is still present; otherwise it keeps a position shifted
     * by one row in the direction the list size changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ActionStylist) getGuidedActionsStylist()).refresh();

        final List<GuidedAction> oldActions = getActions();
        final int oldSize = oldActions.size();

        int idx = getSelectedActionPosition();
        // A stale selection past the end is clamped to the last row; an empty list gives -1.
        if (idx >= oldSize) {
            idx = oldSize - 1;
        }
        // -1 stands for no selection and matches no action after the rebuild.
        final long actionId = idx == -1 ? -1 : oldActions.get(idx).getId();

        setActions(buildActions(getActivity()));
        final int newSize = getActions().size();

        // The shift is one row whatever the size change: with the fifth of ten rows focused and
        // one source gone, nine rows remain and the fallback is the fourth. The remembered id
        // takes priority whenever it still exists.
        if (oldSize < newSize) {
            idx++;
        } else if (oldSize > newSize) {
            idx--;
        }

        // findActionById looks in the rebuilt rows, so a removed source yields null and the
        // fallback position is used.
        final GuidedAction selected = findActionById(actionId);
        if (selected == null || getActions().indexOf(selected) == -1) {
            // action doesn't exist anymore, keep position
            setSelectedActionPosition(idx);
        } else {
            idx = getActions().indexOf(selected);
            setSelectedActionPosition(idx);
        }
        refreshGuidance();
    }

    /**
     * The default description is replaced by the home url, shown with this screen's title,
     * whenever AppConfig has one.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_picons_content_description);
        if (!TextUtils.isEmpty(AppConfig.getHomeUrl())) {
            setDescription(AppConfig.getHomeUrl(), getResources().getString(R.string.setting_sources_picons_title));
        }
    }

    /**
     * Editor for one user source of type "Z", new when id_source is 0. The public fields hold the
     * edited values: onCreateActions fills them from the sources row or defaults, buildActions
     * turns them into rows, the click handlers change them, and Apply writes them back on a worker
     * thread before leaving.
     */
    public static class SourceEditFragment extends BaseGuidedFragment {

        public String url;
        public String name = "";
        public String login;
        public String password;
        public String typeApi;
        public boolean hasLastModified = false;
        public Long sourceId;
        /**
         * Ids passed to refreshActions in onResume.
         */
        public int[] subActionIds = {3};
        public boolean enabled;
        public boolean isNew;
        /**
         * Default picon file name pattern; Apply stores it in catchup_template and, for template
         * sources, appends it to the folder url.
         */
        public String template = "%name%.png";
        /**
         * Refresh interval in whole hours; the database keeps it in seconds in the
         * refreshDescription column.
         */
        public Integer refreshHours;

        /**
         * Resets every field before loading, so a re-created fragment starts from defaults. A new
         * source gets a fresh id and a default name numbered after the existing "Z" sources: with
         * two already present it is the user string followed by " #3". An existing source is read
         * only when its row has type "Z"; otherwise the defaults remain.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            final FragmentActivity activity = getActivity();

            typeApi = PlaylistSource.SourceType.archive.name();

            final SQLiteDatabase db = BaseDbHelper.getInstance(activity).getReadableDatabase();
            sourceId = getArguments().getLong("id_source");
            isNew = sourceId == 0;
            url = "";
            login = "";
            password = "";
            enabled = true;
            refreshHours = 0;

            if (isNew) {
                sourceId = BaseDbHelper.nextSourceId(activity);
                name = activity.getResources().getString(R.string.source_picons_user) + " #" + (countSourcesOfType(activity, "Z") + 1);
            } else {
                final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE type=? AND id_source=?", new String[]{"Z", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    template = cursor.getString(cursor.getColumnIndex("catchup_template"));
                    enabled = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                    try {
                        // Stored seconds become whole hours by integer division: 21600 gives 6 and
                        // 5400 gives 1. If the read throws, the interval falls back to 6 hours.
                        refreshHours = (cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600);
                    } catch (Exception e) {
                        refreshHours = 6;
                    }
                    // A positive last_modifed enables the name row in buildActions; a new source
                    // has no such value, so its name row starts disabled.
                    hasLastModified = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            actions.addAll(buildActions());

            final FragmentActivity requiredActivity = getActivity();
            // On API 23 and later, storage write permission is requested each time the rows are
            // created while it is not granted; the rows are built whatever the answer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(requiredActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requiredActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Apply (8) is always present; Delete (9) appears for existing sources, Paste (14) for new
         * ones only while the clipboard holds text, and Reload (15) for existing sources when
         * source saving is enabled and the url is a stream url.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(8L).title(getString(R.string.apply)).build());
            if (!isNew) {
                actions.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.del)).build());
            } else {
                if (AndroidUtils.clipboardHasText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity()).id(14L).title(getString(R.string.paste)).build());
                }
            }
            if (!isNew && AppConfig.isSourceSaveEnabled() && AndroidUtils.isStreamUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity()).id(15L).title(getString(R.string.reload)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        /**
         * A new source shows the add texts; an existing one shows the name it was opened with,
         * which can include list prefixes, and the icon resource from logo_res.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean newSource = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    newSource ? getString(R.string.setting_sources_picons_add_title) : getArguments().getString("source_name"),
                    getString(newSource ? R.string.setting_sources_picons_add_title_description : R.string.setting_sources_picons_edit_title_description),
                    getString(R.string.setting_sources_picons_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        /**
         * The name comes from the name row's description, not the name field, and the url and
         * guidance title are read before the switch; Apply uses these captured values, so edits
         * must be finished before it is clicked.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();
            final String sourceName = getActionDescription(1);
            final String sourcePath = getUrl();
            final String sourceTitle = getGuidanceStylist().getTitleView().getText().toString();

            final int actionId = (int) action.getId();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            switch (actionId) {

                // Rename: text containing quotes is refused with a toast. Only the name row's
                // description changes, and Apply reads the name from there.
                case 1: {
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_picons_name_title), context.getString(R.string.setting_sources_picons_name_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getActionDescription(1), new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            findActionById(1L).setDescription(text);
                            notifyActionChanged(findActionPositionById(1L));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String text) {
                            if (AndroidUtils.isQuoteFree(text)) {
                                return true;
                            } else {
                                ToastUtils.showToast(context, R.string.invalid_source_name);
                                return false;
                            }
                        }
                    });

                    break;
                }

                // Url edit: the dialog text depends on whether the type is archive or folder
                // based. On submit, a stream url first triggers NetworkChecker.isOnline, setUrl
                // accepts or refuses the text, checkAuth(true) moves credentials found in the url
                // into login and password, and saveSource may offer to save the source.
                case 2: {
                    final String title = context.getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name()) ? R.string.setting_sources_picons_url_title : R.string.setting_sources_picons_urlfolder_title);
                    final String desc = context.getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name()) ? R.string.setting_sources_picons_url_title_description : R.string.setting_sources_picons_urlfolder_title_description);
                    DialogUtils.showInputDialog(context, title, desc, "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            if (AndroidUtils.isStreamUrl(text)) {
                                NetworkChecker.isOnline();
                            }
                            setUrl(text);
                            checkAuth(true);
                            saveSource(text);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String text) {
                            if (AndroidUtils.isValidCustomUrl(text) && AndroidUtils.isQuoteFree(text)) {
                                return true;
                            } else {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                        }
                    });
                    break;
                }

                // Enable switch: option 0 means on. The listener stores the choice and applies it
                // to the enabled state of the dependent rows; the name, url and refresh rows are
                // updated directly, the others only when found. The switch row's on/off text is
                // refreshed in onResume when this screen returns.
                case 3: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(sourceTitle, getResources().getString(R.string.setting_sources_picons_enable_title), getResources().getString(R.string.setting_sources_picons_enable_title_description), getResources().getString(R.string.setting_sources_picons_enable_content_description), R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    fragment.setListener((selectedOptionIndex, args) -> {
                        enabled = selectedOptionIndex == 0;
                        findActionById(1L).setEnabled(enabled);
                        findActionById(2L).setEnabled(enabled);
                        findActionById(10L).setEnabled(enabled);

                        GuidedAction action0 = findActionById(12L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }
                        action0 = findActionById(13L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }

                        action0 = findActionById(16L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }

                        action0 = findActionById(17L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }

                        action0 = findActionById(5L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }

                        // login and password exist only when the auth group is shown
                        action0 = findActionById(6L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }
                        action0 = findActionById(7L);
                        if (action0 != null) {
                            action0.setEnabled(enabled);
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }

                // Login and password dialogs accept any text; the values reach the database only
                // at Apply and only while their rows exist.
                case 6: {
                    DialogUtils.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getLogin(), new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            setLogin(text);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String text) {
                            return true;
                        }
                    });
                    break;
                }

                case 7: {
                    DialogUtils.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getPassword(), new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            setPassword(text);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String text) {
                            return true;
                        }
                    });
                    break;
                }

                // Refresh interval: text that is not a number, such as an empty field, becomes 0
                // instead of failing. Apply stores the value times 3600, so 0 hours is stored as 0
                // seconds.
                case 10: {
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_picons_refresh_title), context.getString(R.string.setting_sources_picons_refresh_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), String.valueOf(refreshHours), InputType.TYPE_CLASS_NUMBER, new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            try {
                                refreshHours = Integer.parseInt(text);
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshHours = 0;
                            }
                            findActionById(10L).setDescription(String.valueOf(refreshHours));
                            notifyActionChanged(findActionPositionById(10L));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String text) {
                            return true;
                        }
                    });
                    break;
                }

                // Template edit: the dialog lists the placeholders the pattern may use; any text
                // is accepted and kept in the template field and its row.
                case 17: {
                    DialogUtils.showInputDialog(context, context.getString(R.string.setting_sources_picons_template_title), getString(R.string.variants_temlate) + " %name%, %tvg-id%, %tvg-name%, {name}, {tvg-id}, {tvg-name}", "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getActionDescription(17), new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String text) {
                            template = text;
                            findActionById(17L).setDescription(template);
                            notifyActionChanged(findActionPositionById(17L));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String text) {
                            return true;
                        }
                    });
                    break;
                }

                // Type choice: labels and values are built from the archive and template names in
                // the same order, so the selected index picks the value. The current type
                // preselects index 1 unless it is archive. Choosing rebuilds all rows, which
                // switches the url title and, for new sources, the file or folder picker rows.
                case 5: {
                    final String[] labels = new String[]{getTypeLabel(PlaylistSource.SourceType.archive.name().toLowerCase()), getTypeLabel(PlaylistSource.SourceType.template.name().toLowerCase())};
                    final String[] values = new String[]{PlaylistSource.SourceType.archive.name().toLowerCase(), PlaylistSource.SourceType.template.name().toLowerCase()};
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getResources().getString(R.string.setting_sources_archive_type_title), getResources().getString(R.string.setting_sources_archive_type_title_description), getResources().getString(R.string.setting_sources_archive_type_content_description), R.drawable.ic_guideaction_source_type_picons, null, labels, !typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name()) ? 1 : 0, null);
                    fragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int selectedOptionIndex, Bundle args) {
                            typeApi = values[selectedOptionIndex];
                            setActions(buildActions());
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }

                // Reload offers to save the current url again through saveSource.
                case 15: {
                    saveSource(url);
                    break;
                }

                // Picks an archive file of the listed extensions, starting at the current url. An
                // invalid path shows a toast and keeps the browser open; a valid one closes the
                // browser and becomes the url.
                case 12: {
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment fragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_picons_sourceselectfile_title), getString(R.string.setting_sources_picons_sourceselectfile_title_description), getString(R.string.setting_sources_picons_sourceselectfile_content_description), "zip|gz|tar|xz", sourcePath);
                    fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File fileLocation, FileBrowser.FileItem file) {
                            String path = fileLocation.toString() + "/" + file.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File fileLocation, FileBrowser.FileItem file) {

                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }

                // Copy: after the same check, the picked file is copied into the source store
                // under a new name and the copy's path becomes the url, so the source no longer
                // reads the original file.
                case 13: {
                    FileBrowserFragment fragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_picons_sourcecopyfile_title), getString(R.string.setting_sources_picons_sourcecopyfile_title_description), getString(R.string.setting_sources_picons_sourcecopyfile_content_description), "zip|gz|tar|xz", sourcePath);
                    fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File fileLocation, FileBrowser.FileItem file) {
                            if (!AndroidUtils.isValidCustomUrl(fileLocation.toString() + "/" + file.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();

                            File destFile = null;
                            File srcFile = new File(fileLocation, file.getName());
                            String ext = TextUtil.getFileExtension(file.getName());
                            // For logos.zip with extension zip the pattern is logos-copy{s}.zip;
                            // the loop tries logos-copy1.zip, logos-copy2.zip and so on, and
                            // copies to the first one that does not exist.
                            String clonePathName = file.getName().replace(".".concat(ext), "-copy{s}.".concat(ext));
                            Integer i = 1;
                            boolean nonExists = true;
                            // find the first free "-copy<n>" name in the cache
                            while (nonExists) {
                                destFile = FileStore.sourceFile(clonePathName.replace("{s}", i.toString()));
                                if (!destFile.exists()) {
                                    nonExists = false;
                                    AndroidUtils.copyFile(srcFile, destFile);
                                }
                                i++;
                            }
                            if (destFile != null) {
                                setUrl(destFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderSelected(File fileLocation, FileBrowser.FileItem file) {

                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }


                // Folder pick for template sources: only the folder location is kept, with a
                // trailing slash, because Apply refuses a template url that does not end with "/".
                case 16: {
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment fragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_picons_sourceselectfolder_title), getString(R.string.setting_sources_picons_sourceselectfolder_title_description), getString(R.string.setting_sources_picons_sourceselectfolder_content_description), "folder", sourcePath);
                    fragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFileSelected(File fileLocation, FileBrowser.FileItem file) {
                            String path = fileLocation.toString() + "/";
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }

                        @Override
                        public void onFolderSelected(File fileLocation, FileBrowser.FileItem file) {

                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }

                // Paste moves focus to the url row first, so a refused clipboard text leaves the
                // user on the field to correct.
                case 14: {
                    setSelectedActionPosition(findActionPositionById(2L));
                    if (AndroidUtils.clipboardHasText(context)) {
                        String text = AndroidUtils.getClipboardText(context);
                        if (AndroidUtils.isValidCustomUrl(text)) {
                            setUrl(text);
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                    break;
                }

                // Apply checks in order: an unknown type becomes archive; a template url must end
                // with "/"; name and url must be non-empty; a new url must not already exist in
                // EpgDatabase; the url must be valid and free of quotes. The first failure shows a
                // toast, focuses the row to correct and stops.
                case 8: {
                    if (getTypeLabel(typeApi).isEmpty()) {
                        typeApi = PlaylistSource.SourceType.archive.name();
                    }
                    if (typeApi.equalsIgnoreCase(PlaylistSource.SourceType.template.name()) && !getUrl().endsWith("/")) {
                        ToastUtils.showToast(context, R.string.invalid_urlfolder);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    if (TextUtils.isEmpty(sourceName)) {
                        ToastUtils.showToast(context, R.string.empty_name);
                        setSelectedActionPosition(findActionPositionById(1L));
                        return;
                    }

                    if (TextUtils.isEmpty(sourcePath)) {
                        ToastUtils.showToast(context, R.string.empty_url);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    if (isNew && EpgDatabase.exists(context, sourcePath)) {
                        ToastUtils.showToast(context, R.string.empty_exist);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    if (!AndroidUtils.isValidCustomUrl(sourcePath) || !AndroidUtils.isQuoteFree(sourcePath)) {
                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }

                    // The progress dialog stays until the worker thread posts back; all writes
                    // below run off the UI thread.
                    final ProgressDialog dialog = DialogUtils.showProgressDialog(context, getString(R.string.please_wait), getString(R.string.execution), true, false);

                    Thread thread = new Thread(() -> {
                        // The sources write and the picons enable flag commit together in one
                        // non-exclusive transaction. A failing picons update is printed and does
                        // not stop the commit; the finally block logs the operation and ends the
                        // transaction, which rolls back if setTransactionSuccessful was not
                        // reached.
                        db.beginTransactionNonExclusive();
                        try {

                            final ContentValues cv = new ContentValues();

                            cv.put("name", sourceName);
                            cv.put("url", sourcePath);

                            // Credentials are written only when the auth rows were built, so a
                            // source edited without them keeps its stored login and password.
                            if (findActionById(6L) != null) {
                                cv.put("login", getLogin());
                            }

                            if (findActionById(7L) != null) {
                                cv.put("password", getPassword());
                            }

                            cv.put("typeapi", typeApi);
                            cv.put("catchup_template", template);
                            cv.put("enable", enabled ? 1 : 0);
                            // enable and isuse_logo both follow the single switch. The hours
                            // become seconds, so 6 is stored as 21600, and last_modifed is reset
                            // to 0.
                            cv.put("isuse_logo", enabled ? 1 : 0);
                            cv.put("refreshDescription", refreshHours * 3600);
                            cv.put("last_modifed", 0);

                            // A new source gets another fresh id at this point, type "Z", visible,
                            // and a priority of its id plus 1000, so id 42 gets 1042. An existing
                            // one is updated only if its row still has type "Z".
                            if (isNew) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                cv.put("type", "Z");
                                cv.put("id_source", sourceId);
                                cv.put("visible", 1);
                                final long order = this.sourceId + 1000L;
                                cv.put("priority", order);
                                db.insert("sources", null, cv);
                            } else {
                                db.update("sources", cv, "id_source=? AND type=?", new String[]{sourceId.toString(), "Z"});
                            }

                            try {
                                final ContentValues pcv = new ContentValues();
                                pcv.put("enable", enabled ? 1 : 0);
                                db.update("picons", pcv, "id_source=?", new String[]{String.valueOf(sourceId)});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            Log.w("SAMPLETEAM:FSourcesPicons", isNew ? "New PICONS " : "Update PICONS " + sourceId);
                            db.endTransaction();
                        }

                        if (typeApi.equalsIgnoreCase(PlaylistSource.SourceType.template.name())) {
                            // a template source is stored as a single picon row for all channels
                            try {
                                db.beginTransaction();

                                // Template sources keep exactly one picons row: all rows of the
                                // source are deleted, and since the update that follows can no
                                // longer match, the insert adds the all_channels row whose url is
                                // the folder plus the pattern, for example /logos/ followed by
                                // %name%.png. Its order is the current count from
                                // countPiconSources.
                                db.delete("picons", "id_source=" + sourceId, null);

                                final int order = BaseDbHelper.countPiconSources(context);
                                ContentValues values = new ContentValues();
                                values.put("id_source", sourceId);
                                values.put("ch_name", "all_channels");
                                values.put("url", getUrl() + template);
                                values.put("enable", enabled);
                                values.put("template", template);
                                values.put("id_order", order);
                                final int res = db.update("picons", values, "id_source=" + sourceId + " AND ch_name=?", new String[]{"all_channels"});
                                if (res == 0) {
                                    db.insertWithOnConflict("picons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                                }

                                db.setTransactionSuccessful();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.endTransaction();
                            }
                        } else {
                            // Archive sources get their picons rebuilt by queued work for this
                            // source id.
                            PiconWork.enqueueRefresh(sourceId);
                        }

                        // Both live data sets are refreshed from the worker thread; the list
                        // screen rebuilds on the ItemListLiveData change.
                        ChannelListLiveData.getInstance().update();
                        ItemListLiveData.getInstance().reload();

                        // Back on the UI thread the dialog is closed if the fragment is still
                        // added, then the editor leaves: it pops one back stack entry, or finishes
                        // the activity when there is none.
                        if (getActivity() != null) {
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
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }); //Thread

                    thread.start();

                    break;
                }

                // Delete removes the source by id and its EpgDatabase entries by the current url
                // field on a worker thread, then refreshes and leaves the same way as Apply.
                case 9: {

                    final ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    Thread thread = new Thread(() -> {
                        BaseDbHelper.deleteSourceById(context, sourceId);
                        EpgDatabase.deleteByUrl(context, url);
                        ChannelListLiveData.getInstance().update();
                        ItemListLiveData.getInstance().reload();

                        if (getActivity() != null) {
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
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }); //Thread

                    thread.start();
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            if (id != 8L && id != 9L) {
                int buttonIndex = id < 14L ? -1 : id == 14L ? 0 : 1;
            }
        }

        /**
         * Refreshes the switch row's on/off text from the enabled field, index 0 being on, so a
         * change made in the switch screen shows on return. A logo url passed in is loaded into
         * the guidance icon.
         */
        @Override
        public void onResume() {
            super.onResume();

            GuidedAction action = findActionById(3L);
            if (action != null) {
                action.setDescription(UiDefaults.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(3L));
            }

            refreshActions(subActionIds);

            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadInfo(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        /**
         * checkAuth(false) only acts when login and password are both already set. The url is
         * shown in the description only when the show-url flag for the code typeFromIcon derives
         * from logo_res is on; a manual icon gives "Z" and so the user-group flag.
         */
        @Override
        public void onStart() {
            super.onStart();

            checkAuth(false);
            setDescription(getResources().getString(getArguments().getLong("id_source") == 0 ? R.string.setting_sources_picons_add_content_description : R.string.setting_sources_picons_edit_content_description));

            String type = PiconSourcesFragment.typeFromIcon(getArguments().getInt("logo_res"));
            boolean isGroup = false;
            if (type.equals("ZB")) {
                isGroup = AppConfig.showUrlBuildGroup();
            } else if (type.equals("ZO")) {
                isGroup = AppConfig.showUrlOperatorGroup();
            } else if (type.equals("Z")) {
                isGroup = AppConfig.showUrlUserGroup();
            }
            if (isGroup) {
                loadInfo(getArguments().getString("url"));
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * Login and password are touched only when both auth rows exist and wait or both values are
         * non-empty. If the URL carries credentials, they overwrite the fields and both rows are
         * locked; otherwise both rows are unlocked.
         */
        public final void checkAuth(boolean wait) {
            final GuidedAction actA = findActionById(6L);
            final GuidedAction actP = findActionById(7L);
            if (actA != null && actP != null) {
                if (wait || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                    Pair<String, String> data = HttpRequests.parseCredentials(getUrl());
                    if (data != null) {
                        setLogin(data.first);
                        setPassword(data.second);
                        actA.setEnabled(false);
                        actP.setEnabled(false);
                    } else {
                        actA.setEnabled(true);
                        actP.setEnabled(true);
                    }
                }
            }
        }

        /**
         * Url row description: null while the user-group url display is off, so the url is stored
         * but not shown; otherwise the url, or the not-defined text when it is empty.
         */
        public String getUrlDisplay() {
            return !AppConfig.showUrlUserGroup() ? null : (TextUtils.isEmpty(url) ? getActivity().getResources().getString(R.string.not_define) : url);
        }

        /**
         * Text for the password row: the not-defined text when empty, otherwise the password as
         * stored; loginDisplay below does the same for the login.
         */
        public String passwordDisplay() {
            return TextUtils.isEmpty(password) ? getActivity().getResources().getString(R.string.not_define) : password;
        }

        public String loginDisplay() {
            return TextUtils.isEmpty(login) ? getActivity().getResources().getString(R.string.not_define) : login;
        }

        /**
         * Refuses empty, invalid or quoted urls with a toast and keeps the current url; otherwise
         * stores it and redraws the url row.
         */
        public void setUrl(String url) {
            if (TextUtils.isEmpty(url) || !AndroidUtils.isValidCustomUrl(url) || !AndroidUtils.isQuoteFree(url)) {
                ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
            } else {
                this.url = url;
                findActionById(2L).setDescription(getUrlDisplay());
                notifyActionChanged(findActionPositionById(2L));
            }
        }

        /**
         * Needs the login row (id 6) to exist: checkAuth checks both auth rows before calling, and
         * the login dialog only opens from that row.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(6L).setDescription(loginDisplay());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Needs the password row (id 7), just as setLogin needs the login row.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(7L).setDescription(passwordDisplay());
            notifyActionChanged(findActionPositionById(7L));
        }

        public String getUrl() {
            return url;
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Builds the editor rows from the fields. Check set 1 and the id groups, 8 with 3 and 5,
         * and 5 with 12, 16 and 13, are handed to the ActionStylist before any row exists. A new
         * source forces the switch, its settings flag and its clickability on; for existing
         * sources they follow AppConfig and the settings panel.
         */
        public final List<GuidedAction> buildActions() {
            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setCheckSet(1);
            stylist.setSubActions(8, new int[]{3, 5});
            stylist.setSubActions(5, new int[]{12, 16, 13});
            final Context context = getActivity();

            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            final boolean useTurn = isNew || AppConfig.isEnabledByDefault();
            final boolean useSetting = isNew || SettingsPanel.isUserSettingOn();
            final boolean allowAuth = isNew || AppConfig.isAuthAllowed();

            // The switch row is clickable per allowAuth, while the stylist separately receives
            // useSetting for id 3.
            if (useTurn) {
                actions.add(new GuidedAction.Builder(context).id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_picons_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(allowAuth)
                        .build());
                stylist.setActionEnabled(3, useSetting);
            }

            actions.add(new GuidedAction.Builder(context).id(10L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_picons_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());


            actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build());

            actions.add(new GuidedAction.Builder(context).id(5L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_type_picons))
                    .title(getResources().getString(R.string.setting_sources_picons_typeapi_title))
                    .description(getTypeLabel(typeApi))
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context).id(17L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_template))
                    .title(getResources().getString(R.string.setting_sources_picons_template_title))
                    .description(template)
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context).id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_picons_name_title))
                    .description(name)
                    .enabled(hasLastModified && enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context).id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(typeApi.equalsIgnoreCase(PlaylistSource.SourceType.archive.name()) ? R.string.setting_sources_picons_url_title : R.string.setting_sources_picons_urlfolder_title))
                    .description(getUrlDisplay())
                    .build());

            // File pickers appear only for new sources: the folder picker for template type,
            // otherwise the file and copy pickers.
            if (isNew) {
                if (typeApi.equalsIgnoreCase(PlaylistSource.SourceType.template.name())) {
                    actions.add(new GuidedAction.Builder(context).id(16L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_picons_sourceselectfolder_title))
                            .description(getResources().getString(R.string.setting_sources_picons_sourceselectfolder_title_description))
                            .enabled(enabled)
                            .build());
                } else {
                    actions.add(new GuidedAction.Builder(context).id(12L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_picons_sourceselectfile_title))
                            .description(getResources().getString(R.string.setting_sources_picons_sourceselectfile_title_description))
                            .enabled(enabled)
                            .build());
                    actions.add(new GuidedAction.Builder(context).id(13L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                            .title(getResources().getString(R.string.setting_sources_picons_sourcecopyfile_title))
                            .description(getResources().getString(R.string.setting_sources_picons_sourcecopyfile_title_description))
                            .enabled(enabled)
                            .build());
                }
            }

            // The auth group appears only when AppConfig enables it; the type and key rows are
            // fixed, disabled rows, and the four auth ids are grouped for the stylist under the
            // settings panel's auth subsection id.
            if (AppConfig.isAuthEnabled()) {
                actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                actions.add(new GuidedAction.Builder(context).id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                actions.add(new GuidedAction.Builder(context).id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(loginDisplay())
                        .enabled(enabled)
                        .build());

                actions.add(new GuidedAction.Builder(context).id(7L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .enabled(enabled)
                        .description(passwordDisplay())
                        .build());

                actions.add(new GuidedAction.Builder(context).id(333L)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                stylist.setSubActions(SettingsPanel.getAuthSubsection(), new int[]{7, 6, 333, 222});
            }

            return actions;
        }

        /**
         * Maps the lowercase type names to their labels and any other string to an empty one,
         * which Apply treats as an unknown type and replaces with archive.
         */
        public final String getTypeLabel(String type) {
            if (type.equals(PlaylistSource.SourceType.archive.name().toLowerCase())) {
                return requireActivity().getString(R.string.archive);
            }
            if (type.equals(PlaylistSource.SourceType.template.name().toLowerCase())) {
                return requireActivity().getString(R.string.template);
            }
            return "";
        }

        /**
         * Packs the arguments the editor reads later: id_source decides new or existing,
         * source_name titles the guidance, logo_url is loaded in onResume, logo_res gives the icon
         * and, through typeFromIcon, the show-url flag, and url is shown in onStart when that flag
         * is on.
         */
        public static SourceEditFragment newInstance(long sourceId, String sourceUrl, String sourceName, String logoUrl, int defRes) {
            SourceEditFragment fragment = new SourceEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("url", sourceUrl);
            args.putString("source_name", sourceName);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", defRes);

            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Counts every source row of the given type, used or not; the result numbers the default
         * name of a new source.
         */
        public static int countSourcesOfType(Context context, String type) {
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE type='" + type + "' ", null);
            final int result = cursor.getCount();
            cursor.close();
            return result;
        }

        /**
         * Does nothing once detached or when source saving is off. Otherwise asks for confirmation
         * and hands the given url, the name currently in the name row and the default save mode to
         * SourceSaverWork; cancelling or dismissing does nothing.
         */
        public void saveSource(String url) {
            Context context = getActivity();
            if (!isAdded() || context == null) {
                return;
            }
            if (AppConfig.isSourceSaveEnabled()) {
                final String name = getActionDescription(1);
                DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.savesource_title), context.getResources().getString(R.string.savesource_title_description), context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(url, name, UiDefaults.defaultSaveMode);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }
    }

    /**
     * Editor for a source of any type other than "Z": one on/off row that writes isuse_logo to the
     * sources row and the matching epgsources row, plus the enable flag of the source's picons.
     */
    public static class EpgSourceEditFragment extends BaseGuidedFragment {

        public int[] subActionIds = {1};

        public static EpgSourceEditFragment newInstance(long sourceId, String sourceUrl, String sourceName, String logoUrl, int defRes) {
            EpgSourceEditFragment fragment = new EpgSourceEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("url", sourceUrl);
            args.putString("source_name", sourceName);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", defRes);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The icon falls back to the generic picons drawable when logo_res is missing, does not
         * resolve or throws.
         */
        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_picons);
            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    Drawable temp = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                    if (temp != null) {
                        drawable = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("source_name"),
                    getResources().getString(R.string.setting_sources_picons_edit_title_description),
                    getResources().getString(R.string.setting_sources_picons_title),
                    drawable);
        }

        /**
         * The current switch state is read fresh from the sources row on each click; the select
         * lists enable then isuse_logo, so index 1 is isuse_logo, and a missing row counts as on.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            final Context context = getActivity();

            final int sourceId = (int) getArguments().getLong("id_source");
            String sourcePath = getArguments().getString("url");
            final String sourceName = getGuidanceStylist().getTitleView().getText().toString();
            final SQLiteDatabase dbEpg = EpgDatabase.getHelper(getActivity()).getReadableDatabase();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

            final Cursor cursor = db.rawQuery("SELECT enable, isuse_logo FROM sources WHERE id_source=" + sourceId, null);
            final boolean enabled = !cursor.moveToFirst() || cursor.getInt(1) == 1;
            cursor.close();

            switch ((int) action.getId()) {
                case 1: {
                    OptionsStepFragment fragment = OptionsStepFragment.newInstance(sourceName, getResources().getString(R.string.setting_sources_picons_enable_title), getResources().getString(R.string.setting_sources_picons_enable_title_description), getResources().getString(R.string.setting_sources_picons_enable_content_description), R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    // Choosing an option writes on a worker thread: isuse_logo goes into both the
                    // epgsources row from EpgDatabase and the sources row, and the picons enable
                    // flag follows. Both transactions are marked successful only after every
                    // update, so a failing sources or epgsources update rolls back both; a failing
                    // picons update is only printed.
                    fragment.setListener((selectedOptionIndex, args) -> {
                        final ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                        Thread thread = new Thread(() -> {
                            db.beginTransactionNonExclusive();
                            dbEpg.beginTransactionNonExclusive();
                            try {
                                final ContentValues values = new ContentValues();
                                values.put("isuse_logo", selectedOptionIndex == 0 ? 1 : 0);
                                dbEpg.update("epgsources", values, "id_epgsource=" + sourceId, null);
                                db.update("sources", values, "id_source=" + sourceId, null);
                                try {
                                    final ContentValues pcv = new ContentValues();
                                    pcv.put("enable", selectedOptionIndex == 0 ? 1 : 0);
                                    db.update("picons", pcv, "id_source=" + sourceId, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                db.setTransactionSuccessful();
                                dbEpg.setTransactionSuccessful();
                            } finally {
                                db.endTransaction();
                                dbEpg.endTransaction();
                            }

                            ChannelListLiveData.getInstance().update();
                            ItemListLiveData.getInstance().reload();

                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    if (isAdded() && dialog != null && dialog.isShowing()) {
                                        try {
                                            dialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The row text follows the choice, and onResume is called
                                    // directly to rebuild the rows from the stored value and
                                    // reload the logo.
                                    if (isAdded() && action != null) {
                                        action.setDescription(getString(selectedOptionIndex == 0 ? R.string.on : R.string.off));
                                        notifyActionChanged(findActionPositionById(1L));
                                    }
                                    onResume();
                                });
                            }
                        });

                        thread.start();
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;
                }

                default:
                    break;
            }
        }

        /**
         * Unlike the main editor, this one rebuilds its rows from the database on every resume.
         */
        @Override
        public void onResume() {
            super.onResume();

            setActions(buildActions());

            refreshActions(subActionIds);

            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadInfo(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        /**
         * Same show-url choice as the main editor, keyed by the code typeFromIcon derives from
         * logo_res.
         */
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_picons_edit_content_description);

            String type = PiconSourcesFragment.typeFromIcon(getArguments().getInt("logo_res"));
            boolean isGroup = false;
            if (type.equals("ZB")) {
                isGroup = AppConfig.showUrlBuildGroup();
            } else if (type.equals("ZO")) {
                isGroup = AppConfig.showUrlOperatorGroup();
            } else if (type.equals("Z")) {
                isGroup = AppConfig.showUrlUserGroup();
            }
            if (isGroup) {
                loadInfo(getArguments().getString("url"));
            }
        }

        /**
         * Reads the source's isuse_logo and type; a missing row leaves the switch on with an empty
         * type. The flags come from the operator settings when the is_operator argument is set or
         * the type is "ZO", from the build-group settings for "ZB", and from the user settings
         * otherwise; the first two branches also call their reload methods. The on/off row exists
         * only when its enable-by-default flag is on.
         */
        public final List<GuidedAction> buildActions() {

            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setCheckSet(1);
            stylist.setSubActions(0, new int[]{1});
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            final long sourceId = getArguments().getLong("id_source");
            final Cursor cursor = db.rawQuery("SELECT isuse_logo, type FROM sources WHERE id_source=" + sourceId, null);
            boolean enabled = true;
            String typeGroup = "";
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                typeGroup = cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();

            boolean enableByDefault;
            boolean useTurn;
            boolean allowAuth;
            if (getArguments().getBoolean("is_operator") || typeGroup.equals("ZO")) {
                enableByDefault = AppConfig.isOperatorEpgOn();
                useTurn = SettingsPanel.isOperatorSettingOn();
                allowAuth = AppConfig.isOperatorEpgEnabled();
                AppConfig.reloadOperatorEpg();
                SettingsPanel.reloadOperatorSettings();

            } else {
                if (typeGroup.equals("ZB")) {
                    enableByDefault = AppConfig.isBuildGroupEpgOn();
                    useTurn = SettingsPanel.isBuildGroupSettingOn();
                    allowAuth = AppConfig.isBuildGroupEpgEnabled();
                    AppConfig.reloadBuildGroupEpg();
                    SettingsPanel.reloadBuildGroupSettings();
                } else {
                    enableByDefault = AppConfig.isEnabledByDefault();
                    useTurn = SettingsPanel.isUserSettingOn();
                    allowAuth = AppConfig.isAuthAllowed();
                    AppConfig.isAuthEnabled();
                    SettingsPanel.getAuthSubsection();
                }
            }

            if (enableByDefault) {
                actions.add(new GuidedAction.Builder(context).id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_picons_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(allowAuth)
                        .hasNext(allowAuth)
                        .build());
                stylist.setActionEnabled(1, useTurn);
            }
            return actions;
        }
    }

    /**
     * Reorder screen for picon sources. A click picks up the focused row, and while it is held
     * each focus move swaps it one step along; a second click drops it. When the screen is
     * destroyed after any drop, every row's position is written as its id_order.
     */
    public static class PiconSortFragment extends BaseGuidedFragment {

        private DiffCallback diffCallback = new DiffCallback<GuidedAction>() {

            @Override
            public boolean areContentsTheSame(@NonNull GuidedAction oldItem,
                                              @NonNull GuidedAction newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(@NonNull GuidedAction oldItem,
                                           @NonNull GuidedAction newItem) {
                return false;
            }

        };

        /**
         * Id of the row being carried, or -1 when none is; only compared against -1.
         */
        public long pendingId = -1;
        /**
         * Position focused before the current move; values below 2 are raised to 2 before use.
         */
        public int lastSelected = 0;
        /**
         * Replaced in the constructor by a handler that refocuses lastSelected.
         */
        public Handler handler = new Handler();
        /**
         * Set on each drop; tells onDestroy to write the order.
         */
        public boolean orderChanged;

        public PiconSortFragment() {
            super();
            // The handler is created on the thread that constructs the fragment and, for any
            // message, moves focus to lastSelected.
            handler = new Handler(msg -> {
                setSelectedActionPosition(lastSelected);
                return true;
            });
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_picons_sort_title),
                    getString(R.string.setting_sources_picons_sort_title_description),
                    getString(R.string.setting_sources_picons_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        /**
         * While a row is carried and focus has moved, the carried row at lastSelected swaps with
         * the row at the new position: carried at 4 with focus moving to 5 puts it at 5, under the
         * focus. The list is set again without a diff callback, and a delayed reselect puts focus
         * back on that position.
         */
        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            final int newIndex = getSelectedActionPosition();
            // the first two rows are the back and home actions
            if (lastSelected < 2) {
                lastSelected = 2;
            }
            if (pendingId != -1 && lastSelected != newIndex) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, lastSelected, newIndex);
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                scheduleSort();
            }
            lastSelected = newIndex;
        }

        /**
         * The first click records the id at the focused position and checks the row; the second
         * click, on the row now under focus, clears it, ends carrying and marks the order as
         * changed.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            if (pendingId == -1) {
                pendingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                pendingId = -1;
                action.setChecked(false);
                orderChanged = true;
            }
            final int newIndex = findActionPositionById(action.getId());
            notifyActionChanged(newIndex);
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshGuidance();
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_picons_sort_content_description);
        }

        /**
         * Each call drops a pending reselect and posts a new one 200 ms later, so quick focus
         * moves end in a single reselect.
         */
        public void scheduleSort() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * Writes each row's position, counted from 0 over all rows including the two leading ones,
         * so the first source row gets id_order 2, then refreshes channels. The main list ranks
         * sources from 1 again the next time it builds.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (orderChanged) {
                final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                for (Integer i = 0; i < getActions().size(); i++) {
                    db.execSQL("UPDATE picons SET id_order=? WHERE id_source=?", new String[]{i.toString(), String.valueOf(getActions().get(i).getId())});
                }
                ChannelListLiveData.getInstance().update();
            }
        }

        /**
         * Like addTypeGroup, but for the sort screen: only used, enabled sources with isuse_logo 1
         * and picons, rows in check set 1 with no header or click flags, and a logo load only when
         * the row has a logo url. The group stays in priority order here; buildActions sorts all
         * groups together.
         */
        public final ArrayList<GuidedAction> addLogoGroup(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, String type, String title) {
            final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();

            if (isActive) {
                final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
                final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
                Cursor curList = null;

                try {
                    curList = db.rawQuery("SELECT s.*, (SELECT s2.name FROM sources s2 WHERE s2.id_source=s.id_list) AS list_name FROM sources s WHERE isuse=1 AND enable=1 AND isuse_logo=1 AND (type='" + type + "') ORDER BY priority", null);
                    if (curList.moveToFirst()) {
                        curList.moveToFirst();
                        while (!curList.isAfterLast()) {
                            final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                            final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                            final String logo = curList.getString(curList.getColumnIndex("logo"));
                            final String typeSource = curList.getString(curList.getColumnIndex("type"));
                            final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));
                            String groupTitle = curList.getString(curList.getColumnIndex("name"));
                            String listName = curList.getString(curList.getColumnIndex("list_name"));
                            if (!TextUtils.isEmpty(listName) && !listName.equalsIgnoreCase("null")) {
                                groupTitle = listName;
                            }
                            groupTitle = context.getString(R.string.setting_sources_picons_from) + " " + groupTitle;

                            final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                            boolean hasPicons = c.moveToFirst();
                            int order = BaseDbHelper.countPiconSources(context);
                            if (c.moveToFirst()) {
                                order = c.getInt(c.getColumnIndex("id_order"));
                            }
                            c.close();

                            if (hasPicons) {
                                actionsTypeMenu.add(new GuidedAction.Builder(context).id(groupId)
                                        .title(groupTitle)
                                        .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                        .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                        .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                        .descriptionInputType(order)
                                        .checkSetId(1)
                                        .build());
                                stylist.setItemEnabled(groupId, isButtonEnabled);

                                if (!TextUtils.isEmpty(logo)) {
                                    refreshLogo(groupId, logo, isUse);
                                }

                                if (!isUse) {
                                    stylist.setItemsHidden(groupId);
                                }
                            }
                            curList.moveToNext();
                        } //while
                        curList.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (curList != null && !curList.isClosed()) {
                        curList.close();
                    }
                }
            }
            return actionsTypeMenu;
        }

        /**
         * Two-code variant of addLogoGroup, with the same EPG title prefix rule as
         * addDualTypeGroup.
         */
        public final ArrayList<GuidedAction> addLogoDualGroup(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, String type1, String type2, String title) {
            final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();
            if (isActive) {
                final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
                final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
                Cursor curList = null;
                try {
                    curList = db.rawQuery("SELECT s.*, (SELECT s2.name FROM sources s2 WHERE s2.id_source=s.id_list) AS list_name FROM sources s WHERE isuse=1 AND enable=1 AND isuse_logo=1 AND (type='" + type1 + "' OR type='" + type2 + "') ORDER BY priority", null);
                    if (curList.moveToFirst()) {
                        curList.moveToFirst();
                        while (!curList.isAfterLast()) {
                            final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                            final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                            final String logo = curList.getString(curList.getColumnIndex("logo"));
                            final String typeSource = curList.getString(curList.getColumnIndex("type"));
                            final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));
                            String groupTitle = curList.getString(curList.getColumnIndex("name"));
                            String listName = curList.getString(curList.getColumnIndex("list_name"));
                            if (!TextUtils.isEmpty(listName) && !listName.equalsIgnoreCase("null")) {
                                if (type1.toLowerCase().startsWith("e") || type2.toLowerCase().startsWith("e")) {
                                    groupTitle = context.getString(R.string.setting_sources_epg_from) + " " + listName;
                                } else {
                                    groupTitle = listName;
                                }
                            }
                            groupTitle = context.getString(R.string.setting_sources_picons_from) + " " + groupTitle;

                            final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                            boolean hasPicons = c.moveToFirst();
                            int order = BaseDbHelper.countPiconSources(context);
                            if (c.moveToFirst()) {
                                order = c.getInt(c.getColumnIndex("id_order"));
                            }
                            c.close();

                            if (hasPicons) {
                                actionsTypeMenu.add(new GuidedAction.Builder(context).id(groupId)
                                        .title(groupTitle)
                                        .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                        .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                        .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                        .descriptionInputType(order)
                                        .checkSetId(1)
                                        .build());
                                stylist.setItemEnabled(groupId, isButtonEnabled);

                                if (!TextUtils.isEmpty(logo)) {
                                    refreshLogo(groupId, logo, isUse);
                                }

                                if (!isUse) {
                                    stylist.setItemsHidden(groupId);
                                }
                            }
                            curList.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (curList != null && !curList.isClosed()) {
                        curList.close();
                    }
                }
            }
            return actionsTypeMenu;
        }

        /**
         * Lists every source of the code that is used, enabled and has isuse_logo 1, with or
         * without picons, titled by its own name; a source without picons sorts by the count
         * fallback.
         */
        public final ArrayList<GuidedAction> addLogoPlainGroup(Context context, boolean isActive, boolean isButtonEnabled, boolean isRef, boolean showUrl, String type, String title) {
            final ArrayList<GuidedAction> actionsTypeMenu = new ArrayList<>();
            if (isActive) {
                final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
                final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
                db.beginTransaction();
                Cursor curList = null;
                try {
                    curList = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND enable=1  AND isuse_logo=1 AND (type='" + type + "') ORDER BY priority", null);
                    if (curList.moveToFirst()) {
                        curList.moveToFirst();
                        while (!curList.isAfterLast()) {
                            final boolean isUse = curList.getInt(curList.getColumnIndex("isuse_logo")) == 1;
                            final long groupId = curList.getLong(curList.getColumnIndex("id_source"));
                            final String logo = curList.getString(curList.getColumnIndex("logo"));
                            final String typeSource = curList.getString(curList.getColumnIndex("type"));
                            final String idVisual = curList.getString(curList.getColumnIndex("id_visual"));

                            final Cursor c = db.rawQuery("SELECT * FROM picons WHERE id_source=" + groupId + " LIMIT 1", null, null);
                            int order = BaseDbHelper.countPiconSources(context);
                            if (c.moveToFirst()) {
                                order = c.getInt(c.getColumnIndex("id_order"));
                            }
                            c.close();

                            actionsTypeMenu.add(new GuidedAction.Builder(context).id(groupId)
                                    .title(curList.getString(curList.getColumnIndex("name")))
                                    .description(showUrl ? curList.getString(curList.getColumnIndex("url")) : null)
                                    .inputType(PiconSourcesFragment.typeIcon(typeSource))
                                    .icon(PiconSourcesFragment.typeDrawable(context, typeSource, isUse))
                                    .descriptionInputType(order)
                                    .checkSetId(1)
                                    .build());
                            stylist.setItemEnabled(groupId, isButtonEnabled);

                            if (!isUse) {
                                stylist.setItemsHidden(groupId);
                            }
                            refreshLogo(groupId, logo, isUse);

                            curList.moveToNext();
                        } //while
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (curList != null && !curList.isClosed()) {
                        curList.close();
                    }
                    db.endTransaction();
                }
            }
            return actionsTypeMenu;
        }

        /**
         * Builds the sort screen: the two leading rows, then every source row from all groups in
         * one list sorted by id_order, with no headers, so each position from 2 on is a source.
         * Check set 9 goes to the stylist, and numbered titles follow the sorted position from 1.
         */
        public List<GuidedAction> buildActions() {

            final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setCheckSet(9);

            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            final List<GuidedAction> subActions = new ArrayList<>();

            // These groups take the build-group, operator-group and user-group flags, not the
            // playlist and EPG flags the main list uses for the same codes.
            subActions.addAll(addLogoGroup(context, AppConfig.isBuildGroupOnFlag() && AppConfig.isBuildGroupActive(), SettingsPanel.isBuildGroupOn() && SettingsPanel.isBuildGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "PB", context.getResources().getString(R.string.setting_sources_picons_from_build_playlist)));
            subActions.addAll(addLogoGroup(context, AppConfig.hasOperatorGroup() && AppConfig.isOperatorGroupActive(), SettingsPanel.isOperatorGroupOn() && SettingsPanel.isOperatorGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "PO", context.getResources().getString(R.string.setting_sources_picons_from_cloud_playlist)));
            subActions.addAll(addLogoGroup(context, AppConfig.isUserEnabled() && AppConfig.isUserSourceActive(), SettingsPanel.isUserGroupOn() && SettingsPanel.isUserGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "P", context.getResources().getString(R.string.setting_sources_picons_from_user_playlist)));

            subActions.addAll(addLogoDualGroup(context, AppConfig.isBuildGroupOnFlag() && AppConfig.isBuildGroupActive(), SettingsPanel.isBuildGroupOn() && SettingsPanel.isBuildGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "EBP", "EB", context.getResources().getString(R.string.setting_sources_picons_from_build_epg)));
            subActions.addAll(addLogoDualGroup(context, AppConfig.hasOperatorGroup() && AppConfig.isOperatorGroupActive(), SettingsPanel.isOperatorGroupOn() && SettingsPanel.isOperatorGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "EOP", "EO", context.getResources().getString(R.string.setting_sources_picons_from_cloud_epg)));
            subActions.addAll(addLogoDualGroup(context, AppConfig.isUserEnabled() && AppConfig.isUserSourceActive(), SettingsPanel.isUserGroupOn() && SettingsPanel.isUserGroupVisible(), AppConfig.isOperatorGroupOn(), AppConfig.showUrlOperatorGroup(), "EP", "E", context.getResources().getString(R.string.setting_sources_picons_from_user_epg)));
            subActions.addAll(addLogoPlainGroup(context, AppConfig.isUserEnabled() && AppConfig.isUserSourceActive(), SettingsPanel.isUserGroupOn() && SettingsPanel.isUserGroupVisible(), AppConfig.isUserGroupOn(), AppConfig.showUrlUserGroup(), "Z", context.getResources().getString(R.string.setting_sources_picons_users_group)));

            Collections.sort(subActions, (s1, s2) -> {
                if (s1 == null || s2 == null) {
                    return 0;
                }
                return s1.getDescriptionInputType() - s2.getDescriptionInputType();
            });

            //перенумерация
            for (int i = 0; i < subActions.size(); i++) {
                final GuidedAction action = subActions.get(i);
                if (action.getId() != -9223372036854775807L && SettingsStore.isNumberedTitles(ApplicationBase.getAppContext())) {
                    action.setTitle("[" + (i + 1) + "] " + subActions.get(i).getTitle());
                }
            }

            actions.addAll(subActions);

            return actions;
        }


        /**
         * Loads the row's logo as its icon; the enabled state is shown by the stylist.
         */
        public void refreshLogo(long id, String logoUrl, boolean enabled) {
            ImageLoader.loadActionIcon(this, id, logoUrl);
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
    public void refreshLogo(long id, String logoUrl, boolean enabled) {
        // Each rebuild overwrites the entry for every listed id, so getPriorityLabel returns the
        // url from the latest build.
        logoUrls.put(id, logoUrl);
        ImageLoader.loadActionIcon(this, id, logoUrl);
    }

    /**
     * The logo url remembered for the row, null when it has none.
     */
    public String getPriorityLabel(Long id) {
        return logoUrls.get(id);
    }
}
