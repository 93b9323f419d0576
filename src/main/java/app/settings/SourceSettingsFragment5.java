/*
 * Builds the leanback settings screens for channel sources: a main list of the rows in the sources
 * table, grouped as build (PBL lists, PB sources), operator (POL, PO), user (PL, P) and saved (PC)
 * entries, plus nested screens that sort sources, edit one playlist, and edit list or fixed
 * sources. The main list's buildActions turns database rows into GuidedActions, negating id_source
 * for build and operator rows and tagging list rows through descriptionInputType.
 * onGuidedActionClicked reads that sign and tag back to choose the editor and its arguments.
 * Editors write to the sources table, directly or on a background thread, then refresh the shared
 * live data holders. The static needsRefresh flag links the screens: editors set it after saving,
 * deleting or sorting, and the main list's onResume rebuilds itself only while it is set.
 */
package app.settings;
import java.util.HashMap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import androidx.lifecycle.Observer;
import app.settings.DialogUtils.InputValidatorCallback;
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
import java.util.ArrayList;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import java.util.Collections;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.text.InputType;
import androidx.work.WorkManager;
import java.io.File;
import team.anterra.player.BaseContentProvider;
import androidx.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import team.anterra.player.works.SourceSaverWork;
import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * Main source list. Each list it builds starts with the version and blank actions from
 * ApplicationBase, so real sources begin at adapter index 2. User rows keep their positive
 * id_source and build or operator rows carry it negated, so both kinds can share one adapter
 * without id clashes.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment {
    /**
     * Cross-screen refresh flag. PlaylistEditStep sets it after a save or delete, and
     * PlaylistSortFragment sets it on every click. refreshActions rebuilds the list while it is
     * set and then clears it. onPause also clears it as an editor opens on top, so only changes
     * made while this screen is away force the rebuild on the next onResume.
     */
    public static boolean needsRefresh;

    /**
     * Reports whether at least one source would be shown. The checks stop at the first hit: the
     * two playlist flags alone return true without any query, then BaseDbHelper.hasMultipleSources
     * is asked, then a probe looks for any PB row and any PO row when those kinds are enabled and
     * configured. An exception is printed and the method falls through to false, so a failed
     * database read counts as "no sources".
     */
    public static boolean hasAnySources(@NonNull final Context context) {
        if (AppConfig.isPlaylistEnabled() && AppConfig.isLongPlaylistEnabled()) {
            return true;
        }
        // Declared outside the try so the finally block can close whichever query is still open
        // when a return or an exception leaves early.
        Cursor cursor = null;
        // One readable connection from the shared helper serves every probe below.
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
        try {
            // The helper receives every enable flag and the three type codes and decides on its
            // own whether the sources already count as present.
            if (BaseDbHelper.hasMultipleSources(database, AppConfig.isBuiltinEnabled(), AppConfig.isOfficialEnabled(), AppConfig.isPlaylistEnabled(), AppConfig.isPinEnabled(), AppConfig.isPremiumEnabled(), AppConfig.isTrialEnabled(), "PB", "PO", "P")) {
                return true;
            }
            if (AppConfig.isBuiltinEnabled() && AppConfig.hasBuiltinSources()) {
                // Only the existence of a row matters here: a true moveToFirst is the whole test,
                // so the selected columns and the ORDER BY do not change the result.
                cursor = database.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"PB"});
                // Returning here leaves the cursor open; the finally block closes it on the way
                // out.
                if (cursor.moveToFirst()) {
                    return true;
                }
                // Closed before the next query reuses the variable, because the finally block only
                // sees the last cursor assigned and would not reach this one.
                cursor.close();
            }
            // Same probe for operator sources, gated by the operator flags.
            if (AppConfig.isOfficialEnabled() && AppConfig.hasOfficialSources()) {
                cursor = database.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"PO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
                cursor.close();
            }
            if (AppConfig.isPlaylistEnabled() && AppConfig.isLongPlaylistEnabled()) {
                cursor = database.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"P"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // The exception is printed and swallowed, so control reaches the final return false.
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached when no check found a source or when a query failed.
        return false;
    }

    /**
     * Static entry point used by the observer in onCreate, which holds the fragment as
     * SourceSettingsFragment5.this.
     */
    public static void refreshActionsOf(SourceSettingsFragment5 fragment) {
        fragment.refreshActions();
    }

    /**
     * Brings the visible list in line with the database. While needsRefresh is set it also clears
     * and reloads the channels menu section and rebuilds all actions; in every case it then reads
     * each source's logo and enable flag and applies them to the actions by id. The rebuild runs
     * first so that the logo and hide calls below apply to the rebuilt actions.
     */
    public final void refreshActions() {
        // The cast assumes the fragment uses ActionStylist, as every buildActions in this file
        // does.
        ActionStylist stylist =
                (ActionStylist) getGuidedActionsStylist();
        stylist.clearActions();
        if (needsRefresh) {
            // Channel menu data is cleared and reloaded so the channel lists outside this screen
            // pick up sources that were saved, deleted or reordered.
            MenuSectionsLiveData.getData().clear(MenuSection.channels);
            MenuSectionsLiveData.getData().reload(MenuSection.channels);
            // getActivity serves as the Context for resources and the database helper inside
            // buildActions.
            setActions(buildActions(getActivity()));
        }
        // Cleared whether or not it was set, so a second call in the same resume does not rebuild
        // again.
        needsRefresh = false;
        Cursor cursor = null;
        // The query runs on the calling thread, which for onResume and for the LiveData observer
        // is the main thread.
        SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        try {
            // Built-in and cloud sources are listed with negated ids
            cursor = database.rawQuery("SELECT id_source, logo, enable FROM sources WHERE type='P' OR type='PL' UNION SELECT -id_source, logo, enable FROM sources WHERE type='PO' OR type='PB' OR type='POL' OR type='PBL'", null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                // Column 0 holds id_source for P and PL rows and its negation for PO, PB, POL and
                // PBL rows, the same ids buildActions gives those actions, so each logo lands on
                // the matching row. Example: a PB row with id_source 4 is read as -4, the id of
                // its action.
                long id=cursor.getLong(0);
                String logoUrl=cursor.getString(1);
                // In a UNION the column names come from the first SELECT, so "enable" resolves for
                // rows from both halves; only the stored value 1 counts as enabled.
                boolean que=cursor.getInt(cursor.getColumnIndex("enable"))==1;
                // Rows with no logo keep the drawable icon that buildActions gave them.
                if(!TextUtils.isEmpty(logoUrl)) addSourceAction(id, logoUrl,que);
                // Applied whether or not a logo was loaded for the row.
                if(!que) stylist.hideActions(new Long[]{id});
            }
        } catch (Exception ex) {
            // A failed read is printed and leaves the actions as they were after the optional
            // rebuild.
            ex.printStackTrace();
        } finally {
            // The cursor is closed here on both the normal and the failing path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Wires the list to ItemListLiveData: load() starts the data, and each change rebuilds the
     * actions and then reapplies logos and enable states through refreshActions. The observer is
     * bound to this fragment's lifecycle, so deliveries stop once the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load is started before observing, so the first delivery may already carry data.
        ItemListLiveData.getData().load();
        ItemListLiveData.getData().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(final List<PlaylistSource> items) {
                // The actions are rebuilt from the database, not from items; the delivered list
                // only signals that something changed.
                setActions(buildActions(getActivity()));
                // Runs after setActions so logos and hides apply to the new actions; needsRefresh
                // is normally false at this point, so no second rebuild happens.
                refreshActionsOf(SourceSettingsFragment5.this);
            }
        });
    }

    @androidx.annotation.NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title, breadcrumb and description come from string resources; the icon is the channels
        // source icon.
        String title = getResources().getString(R.string.setting_sources_playlist_title);
        String breadcrumb = getResources().getString(R.string.setting_sources_title);
        String description = getResources().getString(R.string.setting_sources_playlist_title_description);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_channels);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    /**
     * Only the version and blank rows are added at creation; the source rows arrive once
     * ItemListLiveData notifies the observer registered in onCreate.
     */
    @Override
    public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(ApplicationBase.buildVersionAction(requireActivity()));
        actions.add(ApplicationBase.buildBlankAction(requireActivity()));
        // The base class is called after the two fixed rows are in place.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The base class gets the first chance; any action it consumes stops here.
        if (super.handleBaseAction(action)) {
            return;
        }
        // Narrowed to int for the switch. The three button ids fit the int range, and a source id
        // keeps its value and sign as long as it fits, so a negated id -4 stays -4.
        int actionId = (int) action.getId();
        // Id 0 is ignored.
        if (actionId == 0) {
            return;
        }
        switch (actionId) {
            // Add-list button, built with this id only when user sources are enabled. It opens the
            // list editor with id 0, which that editor treats as a new entry.
            case 2147483644: {
                // The action's inputType holds a drawable resource id, because buildActions stores
                // icons there, and the editor receives it as its guidance icon.
                FragmentNavigator.add(getFragmentManager(), app.PlaylistSourcesFragment.PlaylistEditFragment.newInstance(0L,
                                action.getInputType(), "", "", null));
            }
            break;
            // Sort button; opens PlaylistSortFragment, which rewrites source priorities.
            case 2147483645: {
                FragmentNavigator.add(getFragmentManager(), new PlaylistSortFragment());
            }
            break;
            // Add-playlist button; PlaylistEditStep with id 0 builds an empty form.
            case 2147483646: {
                FragmentNavigator.add(getFragmentManager(), PlaylistEditStep.newInstance(0L,
                                action.getInputType(), "", "", null));
            }
            break;
            // Any other id is a source row. Positive ids are user rows (PL, P or PC) and negative
            // ids are build or operator rows. Within each sign, descriptionInputType 10309 is set
            // only on list rows (PL, PBL, POL), so it chooses the list editor over the
            // single-source editor.
            default:
                if (action.getId() > 0) {
                    // Positive and tagged: a PL row, opened in PlaylistEditFragment.
                    if (action.getDescriptionInputType() == 10309) {
                        // An empty label2 is passed as null data; getSourceLogo gives any logo URL
                        // recorded for this id, or null.
                        FragmentNavigator.add(getFragmentManager(), app.PlaylistSourcesFragment.PlaylistEditFragment.newInstance(action.getId(),
                                action.getInputType(), action.getTitle().toString(), (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()),
                                getSourceLogo(Long.valueOf(actionId))));
                    } else {
                        // Positive and untagged: a P or PC row, opened in PlaylistEditStep.
                        FragmentNavigator.add(getFragmentManager(), PlaylistEditStep.newInstance(action.getId(),
                                        action.getInputType(), action.getTitle().toString(), (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()),
                                getSourceLogo(Long.valueOf(actionId))));
                    }
                } else {
                    // Negative id: a build or operator row whose real id_source is the negation.
                    if (action.getDescriptionInputType() == 10309) {
                        // -action.getId() restores the positive id_source. Example: the action for
                        // PBL row 12 has id -12, and the editor receives 12.
                        FragmentNavigator.add(getFragmentManager(), SourceEditFragment2.newInstance(-action.getId(), action.getTitle().toString(),
                                (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()), getSourceLogo(Long.valueOf(actionId)),
                                action.getInputType()));
                    } else {
                        // Negative and untagged: a PB or PO row, opened in SourceEditFragment.
                        FragmentNavigator.add(getFragmentManager(), SourceEditFragment.newInstance(-action.getId(), action.getTitle().toString(),
                                (TextUtils.isEmpty(action.getLabel2())?null:action.getLabel2().toString()), getSourceLogo(Long.valueOf(actionId)),
                                action.getInputType()));
                    }
                }
                break;
        }
    }

    /**
     * Runs again after an editor closes; refreshActions rebuilds only if that editor set
     * needsRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Also reapplies logos and hidden states on the first show.
        refreshActions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared when an editor is pushed on top, so from here on the flag reflects only what
        // happens while this screen is hidden.
        SourceSettingsFragment5.needsRefresh = false;
    }

    /**
     * Maps a source type code to its generic icon, ignoring case: PB gives the build icon, PO the
     * cloud icon, and every other code, including P and PC, the manual icon. The result is used
     * both as a drawable and as an action inputType.
     */
    public static int iconFor(String type){
        return type.equalsIgnoreCase("PB")? R.drawable.ic_guideaction_source_channels_build:
                type.equalsIgnoreCase("PO")? R.drawable.ic_guideaction_source_channels_cloud: type.equalsIgnoreCase("P")? R.drawable.ic_guideaction_source_channels_manual: R.drawable.ic_guideaction_source_channels_manual;
    }

    /**
     * Shows the generic description first, then replaces it with the configured playlist URL under
     * the playlist title whenever a URL is configured.
     */
    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_playlist_content_description);
        // An empty or missing URL keeps the generic text.
        if (!TextUtils.isEmpty(AppConfig.getPlaylistUrl()))
            setDescription(AppConfig.getPlaylistUrl(), getResources().getString(R.string.setting_sources_playlist_title));
    }

	/**
	 * Builds the whole action list from the database in a fixed order: version and blank rows, the
	 * two add buttons, the sort button, then the build, operator, user and saved groups. Within a
	 * group the list rows come before its single sources, under one shared header. Each row's
	 * enabled, editable and visibility state is registered on the stylist by action id while
	 * building. A group whose feature flags are off is skipped, header included.
	 */
	public List<GuidedAction> buildActions(final Context context)
	{
		// The cast assumes the fragment uses ActionStylist; the per-id calls below are made on it
		// before the list is returned.
		final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

		// Starts with the two fixed rows, so sources begin at index 2, as PlaylistSortFragment
		// also expects.
		final List<GuidedAction> actions = new ArrayList<>();
		actions.add(ApplicationBase.buildVersionAction(context));
		actions.add(ApplicationBase.buildBlankAction(context));

		// One readable connection serves every query in this method.
		final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

		// Both add buttons exist only when user sources and their extra option are enabled.
		if(AppConfig.isUsersEnabled() && AppConfig.isUsersExtraEnabled())
		{
			// inputType is set to the icon's drawable id so that onGuidedActionClicked can hand
			// the same icon to the editor it opens.
			actions.add(new GuidedAction.Builder(context)
					.id(2147483644L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
					.inputType(R.drawable.ic_guideaction_source_list_add)
					.title(context.getResources().getString(R.string.setting_sources_addlist_title))
					.description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			// Visibility is set on the stylist by id instead of leaving the action out of the
			// list.
			actionStylist.setActionVisible(2147483644, AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

			// Add-playlist button, with the same visibility rule as the add-list button.
			actions.add(new GuidedAction.Builder(context)
					.id(2147483646L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
					.inputType(R.drawable.ic_guideaction_source_add)
					.title(context.getResources().getString(R.string.setting_sources_playlist_add_title))
					.description(context.getResources().getString(R.string.setting_sources_playlist_add_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			actionStylist.setActionVisible(2147483646, AppConfig2.isUserEditable() && AppConfig2.isAddVisible());
		}

		// The sort button is offered when any of the three source kinds, under its enable and show
		// flags, has rows; BaseDbHelper does the check.
		if(BaseDbHelper.hasAnySourceType(db, AppConfig.isBuildEnabled(), AppConfig.hasOperators(), AppConfig.isUsersEnabled(), AppConfig.showBuildSources(), AppConfig.showOperatorSources(), AppConfig.showUserSources(), "PB", "PO", "P"))
		{
			actions.add(new GuidedAction.Builder(context)
					.id(2147483645L)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
					.inputType(R.drawable.ic_guideaction_source_sort)
					.title(context.getResources().getString(R.string.setting_sources_playlist_sort_title))
					.description(context.getResources().getString(R.string.setting_sources_playlist_sort_title_description))
					.editable(false)
					.hasNext(true)
					.build()
			);
			// Shown only when some source kind is both editable and visible: a second, stricter
			// check over the same three types.
			actionStylist.setActionVisible(2147483645, BaseDbHelper.hasAnySourceType(db, AppConfig2.isBuildEditable(), AppConfig2.isOperatorEditable(), AppConfig2.isUserEditable(), AppConfig.isBuildVisible(), AppConfig2.isOperatorVisible(), AppConfig2.isUserVisible(), "PB", "PO", "P"));
		}

		// Set when the PBL rows add the build header, so the PB pass below does not add a second
		// one.
		boolean hasBuildSourceListsCategory = false;
		// One cursor variable is reused by every group query; each try block closes its own
		// cursor.
		Cursor cursor = null;
		// The build group needs both the build flag and its extra option.
		if(AppConfig.isBuildEnabled() && AppConfig.isBuildExtraEnabled())
		{
			try
			{
				// PBL rows are the build group's lists.
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PBL"});

				if(cursor.moveToFirst())
				{
					hasBuildSourceListsCategory = true;

					// Every group header in this file uses the id -9223372036854775807L; headers
					// are not editable and carry no source.
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
							.editable(false)
							.build());

// One app-level flag enables or disables every row in the group, together with its next arrow.
boolean isButtonsEnable = AppConfig.isBuildActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
// The row's own enable flag only tints the icon here; the action itself is disabled through the
// stylist below.
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
// The icon is tinted by the row's state; the same drawable id goes into inputType for the click
// handler.
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_build_1), isEnable);
						// The id is negated so it cannot collide with a user row's positive id,
						// and descriptionInputType 10309 tags it as a list row, so a click opens
						// SourceEditFragment2. The title gets the id_visual prefix when
						// formatTitle's setting is on; column 2 is the url.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isBuildDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_list_build_1)
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						// A disabled source also has its action disabled on the stylist, keyed by
						// the same negated id.
						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						// Editable only when both the build group and its items allow editing.
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isBuildEditable() && AppConfig2.isBuildItemEditable());

						cursor.moveToNext();
					}
				}

				// Closed on the normal path; the finally block covers the failing path and skips a
				// cursor that is already closed.
				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				// PB rows are the build group's single sources.
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PB"});

				// The header is added here only when no PBL row added it already.
				if(cursor.moveToFirst() && !hasBuildSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
							.editable(false)
							.build());
				}

				// Same loop as for the lists, but with channel icons and no descriptionInputType,
				// so a click opens SourceEditFragment.
				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isBuildActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_channels_build_1), isEnable);
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isBuildDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_build_1)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							// Reads id_source by name; it holds the same value as column 0 used in
							// the other loops.
							actionStylist.disableActions(new Long[] {-cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						// Same editable rule as the build lists.
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isBuildEditable() && AppConfig2.isBuildItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		// Operator group, built like the build group: POL lists first, then PO sources, under one
		// header.
		boolean hasOperatorSourceListsCategory = false;
		// Needs operators to exist and their extra option to be on.
		if(AppConfig.hasOperators() && AppConfig.isOperatorsExtraEnabled())
		{
			try
			{
				// POL rows are the operator group's lists.
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"POL"});

				if(cursor.moveToFirst())
				{
					// Marks the header as added for the PO pass below.
					hasOperatorSourceListsCategory = true;

					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_operators_group) + ":")
							.editable(false)
							.build());

// One app-level flag enables or disables all operator rows.
boolean isButtonsEnable = AppConfig.isOperatorActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1), isEnable);
						// Negated id and tag 10309, as for PBL rows, so clicks open
						// SourceEditFragment2.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isOperatorDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_list_cloud_1)
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						// Editable when both the operator group and its items allow editing.
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isOperatorEditable() && AppConfig2.isOperatorItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				// PO rows are the operator group's single sources.
				cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] {"PO"});

				// The header is added here only when no POL row added it.
				if(cursor.moveToFirst() && !hasOperatorSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_operators_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isOperatorActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_channels_cloud_1), isEnable);
						// Negated id and no list tag: clicks open SourceEditFragment.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(-cursor.getLong(0))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isOperatorDescriptionVisible() ? cursor.getString(2) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_cloud_1)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {-cursor.getLong(0)});
						}
						actionStylist.setActionEditable(-cursor.getLong(0), AppConfig2.isOperatorEditable() && AppConfig2.isOperatorItemEditable());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		// User group: PL lists, then P sources, then PC saved sources under their own header. User
		// rows keep their positive ids.
		if(AppConfig.isUsersEnabled() && AppConfig.isUsersExtraEnabled())
		{
			// Ids of the PL rows in display order. While the PL loop runs, its size equals the
			// current row's index and so picks that row's icon; later, indexOf on it gives each P
			// row its list's icon.
			final ArrayList<Long> listExpectedIds = new ArrayList<Long>();

			// Set when the PL query adds the users header, so the P query does not add it again.
			boolean hasUserSourceListsCategory = false;
			try
			{
				// SELECT * because the user loops read every column by name, including url and
				// id_list.
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"PL"});

				if(cursor.moveToFirst())
				{
					hasUserSourceListsCategory = true;

					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_users_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
// isUserActive enables or disables every user row at once.
boolean isButtonsEnable = AppConfig.isUserActive();
					// Nine numbered list icons; the n-th PL row takes icon n modulo nine.
					final Integer[] contentIcons = {
							R.drawable.ic_guideaction_source_list_manual_1,
							R.drawable.ic_guideaction_source_list_manual_2,
							R.drawable.ic_guideaction_source_list_manual_3,
							R.drawable.ic_guideaction_source_list_manual_4,
							R.drawable.ic_guideaction_source_list_manual_5,
							R.drawable.ic_guideaction_source_list_manual_6,
							R.drawable.ic_guideaction_source_list_manual_7,
							R.drawable.ic_guideaction_source_list_manual_8,
							R.drawable.ic_guideaction_source_list_manual_9};
					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
// Icons go by position among the lists: the first list row gets manual_1 and the ninth gets
// manual_9. The array has nine entries, so a tenth list row wraps round to manual_1.
Drawable icon = ImageUtils.applyState(context, AppCompatResources.getDrawable(context, contentIcons[listExpectedIds.size() % contentIcons.length]), isEnable);
						// Positive id and tag 10309: clicks open PlaylistEditFragment. The url is
						// read by name because SELECT * fixes no column order.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(contentIcons[listExpectedIds.size() % contentIcons.length])
							.descriptionInputType(10309)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);
						// Ids are recorded in the same order as the icons, so index i here matches
						// contentIcons[i % 9]. The plain user sources below look up their id_list in
						// this list to share their list's icon.
						listExpectedIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						// Editable when user editing is on and the add buttons are visible, the
						// same pair that governs those buttons.
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}
				}

				cursor.close();
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				// P rows are user sources, some of which belong to a PL list through id_list.
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"P"});

				// The header is added here only when the PL pass added none.
				if(cursor.moveToFirst() && !hasUserSourceListsCategory)
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_users_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
boolean isButtonsEnable = AppConfig.isUserActive();
					// Channel icons in the same order as the list icons, so a source and its list
					// show the same number.
					final Integer[] contentIcons = {
							R.drawable.ic_guideaction_source_channels_manual_1,
							R.drawable.ic_guideaction_source_channels_manual_2,
							R.drawable.ic_guideaction_source_channels_manual_3,
							R.drawable.ic_guideaction_source_channels_manual_4,
							R.drawable.ic_guideaction_source_channels_manual_5,
							R.drawable.ic_guideaction_source_channels_manual_6,
							R.drawable.ic_guideaction_source_channels_manual_7,
							R.drawable.ic_guideaction_source_channels_manual_8,
							R.drawable.ic_guideaction_source_channels_manual_9};
					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
// Starting icon by type; it is kept when the source belongs to no PL row read above.
Drawable icon = getIcon(context, cursor.getString(cursor.getColumnIndex("type")), isEnable);
// inputType default for the same case, replaced together with the icon below.
int inputIcon = iconFor(cursor.getString(cursor.getColumnIndex("type")));
// sources belonging to one of the lists above take that list's icon
int id = listExpectedIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
// indexOf gives -1 when id_list names no list read above, and the type icon from
// getIcon is then kept. Example: list rows with ids 7 and 12 give a source with id_list
// 12 index 1, so it gets channels_manual_2.
if(id != -1)
{
	icon = AppCompatResources.getDrawable(context, contentIcons[id % contentIcons.length]);
	// The list icon is tinted with the row's enable flag, as getIcon tinted the default one.
	icon = ImageUtils.applyState(context, icon, isEnable);
	// inputType follows the replaced icon, so the editor opened on click shows the list's number.
	inputIcon = contentIcons[id % contentIcons.length];
}
						// No list tag: clicks on P rows open PlaylistEditStep.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(inputIcon)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						// Same editable rule as the user lists.
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}

					// Closed inside the if; when the query returns no rows the finally block
					// closes it instead.
					cursor.close();
				}
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}

			try
			{
				// PC rows are saved sources, listed under their own header only when such rows
				// exist.
				cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] {"PC"});

				if(cursor.moveToFirst())
				{
					actions.add(new GuidedAction.Builder(context)
							.id(-9223372036854775807L)
							.title(context.getResources().getString(R.string.setting_sources_playlists_saved_group) + ":")
							.editable(false)
							.build());
				}

				if(cursor.moveToFirst())
				{
// Saved rows share the user group's active flag.
boolean isButtonsEnable = AppConfig.isUserActive();

					cursor.moveToFirst();

					while(!cursor.isAfterLast())
					{
final boolean isEnable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
final int iconId = cursor.getInt(cursor.getColumnIndex("id_visual"));
// getIcon maps PC to the manual icon, since iconFor distinguishes only PB and PO.
Drawable icon = getIcon(context, cursor.getString(cursor.getColumnIndex("type")), isEnable);
						// inputType is the plain manual icon for every saved row; no list tag, so
						// clicks open PlaylistEditStep.
						final GuidedAction action = new GuidedAction.Builder(context)
							.id(cursor.getLong(cursor.getColumnIndex("id_source")))
							.title(formatTitle(String.valueOf(iconId), cursor.getString(cursor.getColumnIndex("name"))))
							.description(AppConfig.isUserDescriptionVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
							.inputType(R.drawable.ic_guideaction_source_channels_manual)
							.icon(icon)
							.enabled(isButtonsEnable)
							.hasNext(isButtonsEnable)
							.build();

						actions.add(action);

						if(cursor.getInt(cursor.getColumnIndex("enable")) != 1)
						{
							actionStylist.disableActions(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
						}
						actionStylist.setActionEditable(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.isUserEditable() && AppConfig2.isAddVisible());

						cursor.moveToNext();
					}

					cursor.close();
				}
			}
			finally
			{
				if((cursor != null) && !cursor.isClosed())
				{
					cursor.close();
				}
			}
		}

		// The caller passes the list to setActions; the stylist settings made above are already in
		// place by then.
		return actions;
	}
    /**
     * Argument key, the same string PlaylistEditStep and the main list use for the source id.
     */
    private static final String ARG_LIST_ID = "id_source";
    /**
     * Button action ids of PlaylistEditFragment; PlaylistEditStep uses the same numbers as
     * literals: 9 apply, 10 delete, 14 paste, 16 reload.
     */
    private static final int GA_APPLY = 9;
    private static final int GA_DEL_LIST = 10;
    private static final int GA_PASTE_ALL = 14;
    private static final int GA_RELOAD = 16;
    /**
     * Request code passed to requestPermissions for the storage permission in
     * PlaylistEditFragment.
     */
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0;
    public static boolean sortChanged;

    /**
     * Prefixes a source name with its visual number when the app setting to show ids is on.
     * Example: position "3" and name "News" give "[3] News"; with the setting off, or an empty
     * position, the name comes back unchanged. Callers pass String.valueOf(id_visual), so they
     * never pass an empty position.
     */
    public static String formatTitle(String position, String name) {
        if (!SettingsStore.isSourceIdVisible(ApplicationBase.getAppContext()) || TextUtils.isEmpty(position)) {
            return name;
        }
        return "[".concat(position).concat("] ").concat(name);
    }

    /**
     * Type icon from iconFor, prepared through ImageUtils with the highlighted flag; callers pass
     * the row's enable state.
     */
    public static Drawable getIcon(Context context, String type, boolean highlighted) {
        return ImageUtils.prepareIcon(context, AppCompatResources.getDrawable(context, iconFor(type)), highlighted);
    }

    /**
     * Reverse lookup from an EPG icon resource to a type code: the build icons give PB, the cloud
     * icons PO, any of the manual icons P, and every other resource E. SourceEditFragment.onStart
     * feeds it logo_res to choose which URL visibility flag applies.
     */
    public static String getTypeCode(int resId) {
        switch (resId) {
            case R.drawable.ic_guideaction_source_epg_build:
            case R.drawable.ic_guideaction_source_epg_build_1:
                return "PB";
            case R.drawable.ic_guideaction_source_epg_cloud:
            case R.drawable.ic_guideaction_source_epg_cloud_1:
                return "PO";
            case R.drawable.ic_guideaction_source_epg_manual:
            case R.drawable.ic_guideaction_source_epg_manual_1:
            case R.drawable.ic_guideaction_source_epg_manual_2:
            case R.drawable.ic_guideaction_source_epg_manual_3:
            case R.drawable.ic_guideaction_source_epg_manual_4:
            case R.drawable.ic_guideaction_source_epg_manual_5:
            case R.drawable.ic_guideaction_source_epg_manual_6:
            case R.drawable.ic_guideaction_source_epg_manual_7:
            case R.drawable.ic_guideaction_source_epg_manual_8:
            case R.drawable.ic_guideaction_source_epg_manual_9:
                return "P";
            default:
                return "E";
        }
    }

    /**
     * Small editor for a user list (PL) row: a name row and an address row, plus apply, delete,
     * paste and reload buttons. buildActions fills the public fields from the arguments and, for a
     * stored row, from the sources table.
     */
    public static class PlaylistEditFragment extends BaseGuidedFragment {
        private static final String ARG_LOGO_RES = "logo_res";
        private static final String ARG_NAME = "source_name";
        public int[] allowedTypes = {3, 5};
        public boolean autoUpdate;
        public String epgUrl;
        public boolean epgEnabled;
        public boolean isNew;
        /**
         * Set only for a stored row; stays null on a new entry.
         */
        public Integer priority;
        public TvgIdMode tvgIdMode;
        public String login;
        public String logoPath;
        public String logoUrl;
        /**
         * id_list of the stored row; null on a new entry.
         */
        public Long listId;
        public String name;
        /**
         * Holds the address text, taken from "source_url" or the row's url column; getUrl returns
         * it.
         */
        public String packageName;
        public String password;
        public Long sourceId;
        public String userAgent;
        public boolean loading;
        /**
         * True while the apply, delete or paste button has focus; the settings activities then
         * keep DPAD_LEFT for moving along the buttons.
         */
        public boolean buttonFocused;

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // The check is by id alone, so any action with id 9, 10 or 14 counts as one of those
            // buttons.
            buttonFocused = (id == GA_APPLY || id == GA_DEL_LIST || id == GA_PASTE_ALL);
        }

        /**
         * Arguments as PlaylistEditStep.newInstance takes them; sourceId 0 opens the add form.
         */
        public static PlaylistEditFragment newInstance(long sourceId, int icon, String title, String data,
                                                       String logoUrl) {
            PlaylistEditFragment fragment = new PlaylistEditFragment();
            Bundle args = new Bundle();
            // ARG_LIST_ID is "id_source", so onCreateGuidance and buildActions read the id back
            // under this key.
            args.putLong(ARG_LIST_ID, sourceId);
            args.putString(ARG_NAME, title);
            args.putString("source_url", data);
            args.putString("logo_url", logoUrl);
            // A drawable resource id, shown as the icon by onCreateGuidance.
            args.putInt(ARG_LOGO_RES, icon);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Static route to updateState.
         */
        public static void dispatchState(PlaylistEditFragment fragment, boolean state) {
            fragment.updateState(state);
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the address, which buildActions stores in packageName.
         */
        public String getUrl() {
            return packageName;
        }

        /**
         * True while a load for the form runs; the apply button is offered only when it is false.
         */
        public void updateState(boolean state) {
            loading = state;
            GuidedAction apply = findButtonActionById(GA_APPLY);
            // Before button actions exist the apply button is not found; then only the flag
            // changes.
            if (apply != null) {
                apply.setEnabled(!state);
                notifyButtonActionChanged(findButtonActionPositionById(GA_APPLY));
            }
        }

        /**
         * The name and address rows of the source, read from its row; a new source (id 0) starts
         * empty.
         */
        public List<GuidedAction> buildActions() {
            Context activity = getActivity();
            List<GuidedAction> items = new ArrayList<>();
            items.add(ApplicationBase.buildVersionAction(activity));
            items.add(ApplicationBase.buildBlankAction(activity));

            // Read from the arguments on every build; 0 means a new entry.
            sourceId = getArguments().getLong(ARG_LIST_ID);
            isNew = sourceId == 0;
            // A null name becomes "" so the description never holds null.
            name = TextUtil.nullToEmpty(getArguments().getString(ARG_NAME));
            packageName = TextUtil.nullToEmpty(getArguments().getString("source_url"));
            logoUrl = getArguments().getString("logo_url");
            login = "";
            password = "";
            userAgent = "";
            // A stored row replaces the argument values; when no row matches, the argument values
            // stay.
            if (!isNew) {
                SQLiteDatabase db = BaseDbHelper.getInstance(activity).getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("name")));
                    packageName = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("url")));
                    login = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("login")));
                    password = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("password")));
                    userAgent = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    // priority and listId stay null for a new entry.
                    priority = cursor.getInt(cursor.getColumnIndex("priority"));
                    listId = cursor.getLong(cursor.getColumnIndex("id_list"));
                }
                cursor.close();
            }

            // Action 1 edits the name and action 2 the address, both inline through
            // descriptionEditable.
            items.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                    .title(getString(R.string.setting_sources_playlist_name_title))
                    .description(name)
                    .descriptionEditable(true)
                    .build());
            // The address row uses a URI keyboard.
            items.add(new GuidedAction.Builder(activity)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                    .title(getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(packageName)
                    .descriptionEditable(true)
                    .descriptionEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)
                    .build());
            return items;
        }

        /**
         * Adds the form rows, resets loading, and on Android 6.0 (API 23) and later asks for
         * storage write permission when it is not granted; 0 from checkSelfPermission is
         * PERMISSION_GRANTED.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            loading = false;

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            }

            // Called last so the base class sees the full list.
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Apply is always present. For a stored row, delete is added when the row is not part of a
         * list; for a new one, paste appears only while the clipboard holds text. isNew was set by
         * buildActions, which onCreateActions ran before leanback asks for buttons.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(GA_APPLY).title(getString(R.string.apply))
                    .build());
            if (!isNew) {
                sourceId = getArguments().getLong(ARG_LIST_ID);
                SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // Filters on type P; when no row matches, idList stays 0 and delete is still
                // added.
                Cursor cursor = readableDatabase.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", sourceId.toString()});
                int idList = 0;
                if (cursor.moveToFirst()) {
                    idList = cursor.getInt(cursor.getColumnIndex("id_list"));
                }
                cursor.close();
                // Only sources that don't belong to a list can be deleted
                if (idList == 0) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(GA_DEL_LIST).title(getString(R.string.del))
                            .build());
                }
            } else {
                // Paste is offered on a new form only while the clipboard holds text.
                if (AndroidUtils.clipboardHasText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(GA_PASTE_ALL).title(getString(R.string.paste))
                            .build());
                }
            }
            // Reload needs a stored row, the reload setting, and an address that AndroidUtils
            // treats as a stream URL.
            if (!isNew && AppConfig.isReloadEnabled() && AndroidUtils.isStreamUrl(getUrl())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(GA_RELOAD).title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Buttons are drawn by ActionButtonStylist.
            return new ActionButtonStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Derived from the arguments, not from the isNew field.
            boolean isNew = getArguments().getLong(ARG_LIST_ID) == 0;
            // A new entry shows the add-list title and description; a stored one shows its name
            // and the edit description. The icon comes from logo_res.
            return new GuidanceStylist.Guidance(isNew
                    ? getString(R.string.setting_sources_addlist_title)
                    : getArguments().getString(ARG_NAME),
                    getString(isNew
                            ? R.string.setting_sources_addlist_title_description
                            : R.string.setting_sources_playlist_editlist_title_description),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt(ARG_LOGO_RES)));
        }
    }

    /**
     * Reorder screen. A click picks a row up, each focus change then carries it by swapping it
     * with the newly focused row, and a second click drops it. onDestroy writes the final
     * positions as priorities once any row was dropped.
     */
    public static class PlaylistSortFragment extends BaseGuidedFragment {
        /**
         * -1 while no row is picked up; otherwise the id of the carried row.
         */
        public long movingId = -1L;
        /**
         * Adapter position last focused, updated on every focus change and raised to at least 2
         * before use.
         */
        public int movePosition = 0;
        /**
         * Created in onCreateActions and used to post notifyRunnable after each click.
         */
        public Handler handler;
        /**
         * Re-selects the carried row 200 ms after a swap, through message 1.
         */
        public Handler delayHandler;
        /**
         * Set on the first drop and never cleared, so onDestroy saves the order once anything was
         * moved.
         */
        public boolean moved;
        /**
         * Redraws the selected row so its new checked state shows.
         */
        public Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                int position = getSelectedActionPosition();
                // -1 means nothing is selected; the redraw is skipped.
                if (position > -1) {
                    notifyActionChanged(position);
                }
            }
        };

        public PlaylistSortFragment() {
            new DiffCallback<GuidedAction>() {
                @Override
                public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }

                @Override
                public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }
            };
            // On message 1, moves the selection to movePosition; an error, such as a position
            // outside the list, is printed and ignored.
            delayHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        setSelectedActionPosition(getMovePosition(PlaylistSortFragment.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        public static int getMovePosition(PlaylistSortFragment fragment) {
            return fragment.movePosition;
        }

        /**
         * Debounces reselection: a pending message is dropped before the new one is queued, so
         * several quick swaps end in one reselect 200 ms after the last.
         */
        public void scheduleSort() {
            delayHandler.removeMessages(1);
            delayHandler.sendEmptyMessageDelayed(1, 200L);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Created on the thread running onCreateActions, the main thread, so posted runnables
            // run there.
            handler = new Handler();
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Sort texts and the sort icon, under the playlist breadcrumb.
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_playlist_sort_title),
                    getResources().getString(R.string.setting_sources_playlist_sort_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Nothing is written when no row was dropped.
            if (moved) {
                // Persist the new order as the sources' priority
                SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // Index i counts from 0 over the whole list, the version and blank rows included,
                // so the first source gets priority 2. Example: [version, blank, A, B] gives A
                // priority 2 and B priority 3.
                for (Integer i = 0; i < getActions().size(); i++) {
                    // Values are bound as arguments; the action id is the row's id_source, since
                    // this list does not negate ids.
                    writableDatabase.execSQL("UPDATE sources SET priority=? WHERE id_source=?", new String[]{i.toString(), String.valueOf(getActions().get(i).getId())});
                }
                // Tells SourceLiveData observers that the order changed.
                SourceLiveData.getInstance().refresh();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Base actions are handled by the base class and never picked up.
            if (super.handleBaseAction(action)) {
                return;
            }
            // First click: pick up the selected row and mark it checked.
            if (movingId == -1) {
                movingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                // Second click: drop the row where it now sits and record that the order changed.
                movingId = -1;
                action.setChecked(false);
                moved = true;
            }
            // Posted, so the redraw runs after this click handler returns.
            handler.post(notifyRunnable);
            // Set on every click so the main list rebuilds when this screen closes.
            needsRefresh = true;
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            // Position that focus just moved to.
            int newPosition = getSelectedActionPosition();
            // The first two actions are fixed and never take part in sorting
            if (movePosition < 2) {
                // Raised to 2 so a swap never moves the two fixed rows.
                movePosition = 2;
            }
            // Only while a row is carried, and only when focus actually moved. Example: carrying
            // the row at 3 with focus moving to 4 swaps rows 3 and 4, sets movePosition to 4, and
            // 200 ms later selects 4, where the carried row now sits.
            if (movingId != -1 && movePosition != newPosition) {
                List<GuidedAction> actions = getActions();
                // Swaps within the list returned by getActions, which is then set back.
                Collections.swap(actions, movePosition, newPosition);
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // With no diff callback, setActions replaces the adapter contents instead of
                    // diffing them.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // The reselect reads movePosition when it fires, after the assignment below has
                // stored the new position.
                scheduleSort();
                // Source observers are notified on each swap, not only on the drop.
                SourceLiveData.getInstance().refresh();
            }
            // Recorded even while nothing is carried, so the next pickup starts from the focused
            // row.
            movePosition = newPosition;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilt from the database each time the screen resumes.
            setActions(buildActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sort instructions as the description.
            setDescription(R.string.setting_sources_playlist_sort_content_description);
        }

        /**
         * Lists the sources that BaseDbHelper.queryVisibleSources returns for PB, PO, P and PC
         * under the app's cloud, playlist and EPG flags, in the query's order. Rows carry their
         * plain id_source, which onDestroy uses to write priorities, and all share check set 1.
         */
        public List<GuidedAction> buildActions() {
            ActionStylist guidedActionsStylist = (ActionStylist) getGuidedActionsStylist();
            guidedActionsStylist.setRowCount(9);

            FragmentActivity activity = getActivity();
            List<GuidedAction> result = new ArrayList<>();
            result.add(ApplicationBase.buildVersionAction(activity));
            result.add(ApplicationBase.buildBlankAction(activity));

            SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(activity).getReadableDatabase();
            // The EPG condition is passed twice, once for each of the helper's last two flags.
            Cursor cursor = BaseDbHelper.queryVisibleSources(readableDatabase, AppConfig.isCloudEnabled() && AppConfig.isCloudAllowed(), AppConfig.isPlaylistEnabled() && AppConfig.isPlaylistAllowed(),
                    AppConfig.isEpgEnabled() && AppConfig.isEpgAllowed(), AppConfig.isEpgEnabled() && AppConfig.isEpgAllowed(), "PB", "PO", "P", "PC");
            // An empty result returns only the two fixed rows.
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    long idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
                    int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                    String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // The flag that shows the URL depends on the type: PO and PB each have their
                    // own, and P and PC share the general one.
                    boolean flag = type.equals("PO") ? AppConfig.getDescriptionFlagPo() : AppConfig.getDescriptionFlag();
                    if (type.equals("PB")) {
                        flag = AppConfig.getDescriptionFlagPb();
                    }
                    result.add(new GuidedAction.Builder(activity)
                            .id(idSource)
                            .title(formatTitle(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                            .description(flag ? cursor.getString(cursor.getColumnIndex("url")) : null)
                            .icon(getIcon(activity, cursor.getString(cursor.getColumnIndex("type")), enabled))
                            .checkSetId(1)
                            .build());
                    // Disabled sources also have their actions disabled on the stylist; their
                    // icons were prepared with enabled false.
                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        guidedActionsStylist.disableActions(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                    }
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // Logo loads start while the list is still being built; each is keyed by
                        // the row id.
                        loadLogo(idSource, logoUrl, enabled);
                    }
                    cursor.moveToNext();
                }
            }
            // Closed on both the empty and the filled path.
            cursor.close();
            return result;
        }

        /**
         * Thin wrapper over the base class's loadActionLogo.
         */
        public void loadLogo(final long id, String url, final boolean enabled) {
            loadActionLogo(id, url, enabled);
        }
    }

    /**
     * Full editor for one user playlist (type P, or PC for saved ones). buildActions fills the
     * fields from the arguments or the stored row. Clicks change fields and action descriptions in
     * memory, and apply (9) writes them all in one transaction on a background thread; delete (10)
     * removes the source and its dependent data on a background thread too.
     */
    public static class PlaylistEditStep extends BaseGuidedFragment {
        public int[] allowedTypes = {3, 5};
        /**
         * Type written into new rows and used to filter updates, button queries and duplicate
         * renaming.
         */
        public String sourceType = "P";
        /**
         * Hours in the form; the row stores seconds, hours*3600.
         */
        public Integer refreshHours;
        public boolean hasPassword;
        /**
         * Set only by the type dialog; save prefers it over typeApi.
         */
        public String playlistType;
        public TvgIdMode tvgIdMode;
        public String catchupType;
        public Long catchupTime;
        public String catchupTemplate;
        /**
         * Id of the edited row, or an id reserved by buildActions for a new entry.
         */
        public Long sourceId;
        public String url;
        /**
         * In-memory enable state; it also decides whether most rows are enabled.
         */
        public boolean enabled;
        public boolean useLogo;
        /**
         * True only when the form was opened with id 0; it stays true after buildActions reserves
         * an id.
         */
        public boolean isNew;
        public String userAgent;
        public String userAgentHint;

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            // Base actions are handled by the base class first.
            if(super.handleBaseAction(action)) return;

            final Context context = getActivity();
            // The name lives only in action 1's description; save uses this snapshot taken at
            // click time.
            final String title = getActionDescription(1);
            // Copied so that the save and delete threads use the address as it was at this click.
            final String url = this.url;
            // Current guidance title, passed as the parent title of the option screens.
            final String parentTitle = getGuidanceStylist().getTitleView().getText().toString();
            final int id = (int) action.getId();
            // Writable connection captured for the save thread's transaction.
            final SQLiteDatabase db = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
            int pos;

            switch (id) {
                case 1: // source name
                    // Name edit: the dialog starts from the current name, rejects text containing
                    // quotes, and on submit changes only action 1's description.
                    DialogUtils.showInputDialog(context
                        , context.getString(R.string.setting_sources_playlist_name_title)
                        , context.getString(R.string.setting_sources_playlist_name_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , getActionDescription(1)
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // The description is the only place the name is kept; see
                                // getActionDescription.
                                findActionById(1L).setDescription(input);
                                int pos = findActionPositionById(1L);
                                notifyActionChanged(pos);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean validate(String text) {
                                if( !AndroidUtils.isQuoteFree(text)){
                                    ToastUtils.showToast(context, R.string.invalid_source_name);
                                    return false;
                                }
                                return true;
                            }
                        });
                    break;
                case 2: // source url
                    // Address edit: the dialog accepts only a path or stream without quotes.
                    DialogUtils.showInputDialog(context
                        , context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title)
                        , context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , url
                        , InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Local addresses trigger NetworkChecker before the address is
                                // stored.
                                if( AndroidUtils.isLocalUrl(input) ){
                                    NetworkChecker.check();
                                }

                                // setUrl checks the text again and, when it passes, stores it and
                                // redraws action 2.
                                setUrl(input);

                                setChanged(PlaylistEditStep.this, true);

                                // Runs after setUrl, so updateAuthFromUrl inside parseUrl reads
                                // the new address.
                                parseUrl(input);
                            }
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public boolean validate(String text) {
                                if( !AndroidUtils.isPathOrStream(text) || !AndroidUtils.isQuoteFree(text)){
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                return true;
                            }
                        });
                    break;
                case 3: { // enable / disable
                    // Enable toggle; option 0 means on.
                    OptionsStepFragment window = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_playlist_enable_title)
                        , getResources().getString(R.string.setting_sources_playlist_enable_title_description)
                        , getResources().getString(R.string.setting_sources_playlist_enable_content_description)
                        , R.drawable.ic_guideaction_source_enable
                        , null
                        , this.enabled
                        , null
                    );
                    window.setOptionListener(new OptionsStepFragment.OptionListener(){
                        @Override
                        public void onOptionSelected(final int position, Bundle args){
                            // BaseDbHelper.isUrlEnabled is asked about this form's address before
                            // anything changes.
                            boolean isUrlEnabled = BaseDbHelper.isUrlEnabled(requireActivity(), PlaylistEditStep.this.url);
                            // While the source is off, any choice is refused with a toast when the
                            // helper reports the address as enabled; while it is on, every choice
                            // goes through.
                            if(!PlaylistEditStep.this.enabled && isUrlEnabled){
                                ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                                return;
                            }

                            // Only the field changes; the database is written on apply.
                            PlaylistEditStep.this.enabled = position == 0;
                            // The dependent rows follow the new state: name (1), address (2),
                            // tvg-id mode (5), the two file rows (11, 12), refresh (13), login
                            // (7), password (8) and user agent (15).
                            setActionEnabled(1L, PlaylistEditStep.this.enabled);
                            setActionEnabled(2L, PlaylistEditStep.this.enabled);
                            setActionEnabled(5L, PlaylistEditStep.this.enabled);
                            setActionEnabled(12L, PlaylistEditStep.this.enabled);
                            setActionEnabled(11L, PlaylistEditStep.this.enabled);
                            setActionEnabled(13L, PlaylistEditStep.this.enabled);
                            setActionEnabled(7L, PlaylistEditStep.this.enabled);
                            setActionEnabled(8L, PlaylistEditStep.this.enabled);
                            setActionEnabled(15L, PlaylistEditStep.this.enabled);
                        }
                    });

                    // add
                    FragmentNavigator.add(getFragmentManager(), window);
                    break;
                }
                case 5: { // tvg-id mode
                    // Tvg-id mode options, one icon each, with the current mode's ordinal
                    // preselected.
                    OptionsStepFragment window = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_title)
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_title_description)
                        , getResources().getString(R.string.setting_sources_epg_modetvgid_content_description)
                        , R.drawable.ic_guideaction_source_tvgid
                        , null
                        , this.tvgIdMode.getArrNames(context)
                        , null
                        , TvgIdMode.getIconsRes()
                        , Integer.valueOf( this.tvgIdMode.ordinal() )
                        , null
                    );
                    window.setOptionListener(new OptionsStepFragment.OptionListener(){
                        @Override
                        public void onOptionSelected(final int position, Bundle args){
                            // Only positions below the last TvgIdMode constant (no, which is not
                            // offered) change the mode; the action is then redrawn from it.
                            if (TvgIdMode.values().length - 1 > position) {
                                PlaylistEditStep.this.tvgIdMode = TvgIdMode.getInstanceByIndex(position);
                            }

                            // The row is redrawn from the field in every case, so an ignored
                            // choice still shows the current mode.
                            final GuidedAction action = findActionById(5L);
                            action.setIcon(PlaylistEditStep.this.tvgIdMode.getIconDrawable(context));
                            action.setDescription(PlaylistEditStep.this.tvgIdMode.getName(context));

                            int pos = findActionPositionById(5L);
                            notifyActionChanged(pos);
                        }
                    });

                    // add
                    FragmentNavigator.add(getFragmentManager(), window);
                    break;
                }
                case 6: { // playlist type
                    // Type choices start as the two known source types.
                    ArrayList<String> arrOptionNames = new ArrayList<String>();
                    arrOptionNames.add(PlaylistSource.SourceType.m3u.name());
                    arrOptionNames.add(PlaylistSource.SourceType.tolkun.name());

                    for(String item: AppConfig.getExcludedTypes()){
                        // Types listed in AppConfig.getExcludedTypes are removed; names not in the
                        // list are ignored.
                        arrOptionNames.remove(item);
                    }

                    // Preselects the current choice, or the first option when playlistType is null
                    // or excluded. Example: with one type excluded and playlistType null, the list
                    // has one item and pos is 0.
                    pos = arrOptionNames.indexOf(this.playlistType);
                    if(pos == -1){
                        pos = 0;
                    }

                    OptionsStepFragment window = OptionsStepFragment.newInstance(
                        parentTitle
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_title)
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_title_description)
                        , getResources().getString(R.string.setting_sources_playlist_uselogo_content_description)
                        , R.drawable.ic_guideaction_source_type_channels
                        , null
                        , arrOptionNames.toArray(new String[arrOptionNames.size()])
                        , Integer.valueOf(pos)
                        , null
                    );
                    // Stores the chosen option's name; save writes it as typeapi.
                    window.setOptionListener((position, args) -> this.playlistType = arrOptionNames.get(position));

                    // add
                    FragmentNavigator.add(getFragmentManager(), window);
                    break;
                }
                case 15: // user agent
                    // User-agent dialog: the input starts from userAgent with userAgentHint as its
                    // hint, and any text is accepted.
                    DialogUtils.showInputDialog(context
                        , context.getString(R.string.setting_sources_playlist_useragent_title)
                        , context.getString(R.string.setting_sources_playlist_useragent_title_description)
                        , this.userAgentHint
                        , context.getString(R.string.save)
                        , context.getString(R.string.cancel)
                        , userAgent
                        , userAgentHint
                        , InputType.TYPE_CLASS_TEXT
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // Empty input is stored as ""; the row then shows the default
                                // label through getUserAgentText.
                                PlaylistEditStep.this.userAgent = input;
                                GuidedAction action = findActionById(15L);
                                action.setDescription( PlaylistEditStep.this.getUserAgentText() );
                                int pos = findActionPositionById(15L);
                                notifyActionChanged(pos);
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
                case 7:
                    // login
                    DialogUtils.showInputDialog(context
                        , context.getString(R.string.login)
                        , context.getString(R.string.login_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , this.getLogin()
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // setLogin stores the text and redraws action 7.
                                setLogin(input);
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
                case 8:
                    // password
                    DialogUtils.showInputDialog(context
                        , context.getString(R.string.password)
                        , context.getString(R.string.password_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , this.getPassword()
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                // setPassword stores the text and redraws action 8.
                                setPassword(input);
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
                case 9: // save
                    // Checks run in order and stop at the first failure, each moving focus to the
                    // row to fix: empty name, empty address, an address already stored (new
                    // entries only), then an address that is not a path or stream or that contains
                    // quotes.
                    if(TextUtils.isEmpty(title)){
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(1L));
                        break;
                    }
                    if(TextUtils.isEmpty(url)){
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    if(this.isNew && BaseDbHelper.urlExists(getActivity(), url)){
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    if(!AndroidUtils.isPathOrStream(url) || !AndroidUtils.isQuoteFree(url)){
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }

                    // The progress dialog stays until the thread's UI step cancels it.
                    final ProgressDialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    // The work runs off the main thread; view changes are posted back with
                    // runOnUiThread.
                    Thread t = new Thread(() -> {
                        SQLiteDatabase db1 = db;
                        // Non-exclusive transaction: the writes below commit together or not at
                        // all.
                        db1.beginTransactionNonExclusive();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", title);
                            values.put("url", url);
                            // Login and password are written only when their rows exist, that is
                            // when auth is supported; otherwise an update keeps the stored values.
                            if( findActionById(7L) != null ){
                                values.put("login", getLogin());
                            }
                            if( findActionById(8L) != null ){
                                // The raw field is written, not getPassword, whose text for an
                                // empty password is the not-defined label.
                                values.put("password", PlaylistEditStep.this.password);
                            }
                            // A choice from the type dialog wins; otherwise the stored or default
                            // typeapi is kept.
                            values.put("typeapi", playlistType != null ? playlistType : typeApi);
                            values.put("enable", PlaylistEditStep.this.enabled ? 1 : 0);
                            // Hours to seconds: 6 hours are stored as 21600.
                            values.put("refreshDescription", PlaylistEditStep.this.refreshHours * 3600);
                            values.put("isuse_logo", PlaylistEditStep.this.useLogo ? 1 : 0);
                            values.put("catchup_type", PlaylistEditStep.this.catchupType);
                            values.put("catchup_time", PlaylistEditStep.this.catchupTime);
                            values.put("catchup_template", PlaylistEditStep.this.catchupTemplate);
                            values.put("mode_tvgid", PlaylistEditStep.this.tvgIdMode.getKey());
                            values.put("useragent_items", PlaylistEditStep.this.userAgent);

                            // picons
                            try {
                                ContentValues pValues = new ContentValues();
                                // Logos stay active only while the source is enabled and uses
                                // logos.
                                pValues.put("enable", (PlaylistEditStep.this.enabled && PlaylistEditStep.this.useLogo) ? 1 : 0);
                                db.update("picons", pValues, "id_source=?", new String[]{PlaylistEditStep.this.sourceId.toString()});
                            } catch (Exception e) {
                                // A failure here is printed and does not stop the save.
                                e.printStackTrace();
                            }

                            // New entry: a fresh id, a visual number and a priority are assigned,
                            // and the row is inserted.
                            if(PlaylistEditStep.this.isNew){
                                PlaylistEditStep.this.sourceId = BaseDbHelper.nextSourceId(context);
                                String sql = "SELECT count(*) FROM sources WHERE type='" + this.sourceType + "'";
                                Cursor cursor = db1.rawQuery(sql, null);

                                int nextVisualId = 1;
                                if (cursor.moveToFirst()) {
                                    // Count of existing rows of this type, plus one. Example:
                                    // three P rows give "#4".
                                    nextVisualId = cursor.getInt(0) + 1;
                                }
                                cursor.close();

                                // For a new row the stored name is the numbered default built
                                // here.
                                values.put("name", getString(R.string.source_channels_user).concat(" #").concat(Integer.toString(nextVisualId)));
                                // id_visual comes from the helper, separately from the count used
                                // in the name.
                                values.put("id_visual", BaseDbHelper.nextVisualId(context, this.sourceType));
                                values.put("type", this.sourceType);
                                values.put("id_source", PlaylistEditStep.this.sourceId);
                                values.put("visible", 1);
                                // Priority is the id plus 1000, above the small position-based
                                // priorities PlaylistSortFragment writes.
                                values.put("priority", PlaylistEditStep.this.sourceId + 1000L);
                                db1.insert("sources", null, values);
                            }else{
                                try {
                                    // The update requires both id and type to match; a failure is
                                    // printed and the transaction is still marked successful.
                                    db1.update("sources", values, "id_source=? AND type=?", new String[]{PlaylistEditStep.this.sourceId.toString(), this.sourceType});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Reached only when nothing above threw; endTransaction then commits
                            // instead of rolling back.
                            db1.setTransactionSuccessful();
                        } finally {
                            // The address is logged whether the transaction committed or not.
                            AndroidUtils.logDebug("PLAYERAPP:FSourcesPL", "New/update PL:" +url);
                            db1.endTransaction();
                            // Runs on both outcomes, after the transaction ends.
                            ChannelListLiveData.getInstance().refresh();
                        }

                        SourceLiveData.getInstance().refresh();
                        // Selects the saved source in the channel list; for a new entry this is
                        // the id just assigned.
                        ChannelListLiveData.getInstance().selectSource(PlaylistEditStep.this.sourceId);

                        // Without an activity the UI step is skipped.
                        if( getActivity() != null ){
                            getActivity().runOnUiThread(() -> {
                                // The dialog is cancelled only while this fragment is added and
                                // the dialog is still showing.
                                if( isAdded() && dialog != null && dialog.isShowing() ){
                                    try{
                                        dialog.cancel();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // The main list rebuilds on its next onResume.
                                SourceSettingsFragment5.needsRefresh = true;

                                // Returns to the previous screen, or closes the activity when
                                // nothing is on the back stack.
                                if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0 ){
                                    getFragmentManager().popBackStack();
                                }else if( getActivity() != null ){
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                    t.start();
                    break;
                case 10: // delete
                    final ProgressDialog dialog2 = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    // Delete runs in this order: stop EPG work, collect the lists tied to this
                    // source, remove EPG files, drop per-source EPG and channel data, delete the
                    // source and its EPG entry, rename duplicates, clear the EPG cache, then
                    // refresh the holders.
                    Thread t2 = new Thread(() -> {
                        // stop pending EPG work
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                        // Ids that BaseDbHelper.findListIds ties to this source; an empty result
                        // means the source stands alone.
                        ArrayList<Long> arrListIds = BaseDbHelper.findListIds(context, PlaylistEditStep.this.sourceId);

                        // drop epg files
                        EpgDatabase.removeEpgFile(getActivity(), url);

                        // drop main epg files
                        String fileEpg = EpgDatabase.getEpgFileName(getActivity(), PlaylistEditStep.this.sourceId.toString());
                        // With an empty name there is no main EPG file to remove; otherwise the
                        // file is "epg_" + name + ".gz".
                        if( !fileEpg.isEmpty() ){
                            FileStore.deleteFile("epg_" + fileEpg + ".gz");
                        }

                        // EPG tables live in their own database, reached through EpgDatabase.
                        SQLiteDatabase db1 = EpgDatabase.getHelper(getActivity()).getWritableDatabase();

                        // A standalone source has its own data removed; otherwise the same four
                        // removals run for each listed id instead.
                        if( arrListIds.isEmpty() ){
                            ChannelListLiveData.getInstance().removeSource(PlaylistEditStep.this.sourceId);
                            db1.delete("epgsources", "id_list='" + PlaylistEditStep.this.sourceId + "'", null);
                            // Channel links are removed by subquery on the channels that carry
                            // this id_source, then the source's items.
                            context.getContentResolver().delete(BaseContentProvider.CHANNEL_LINKS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + PlaylistEditStep.this.sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" + PlaylistEditStep.this.sourceId + "'", null);
                        }else{
                            for(long idList: arrListIds){
                                ChannelListLiveData.getInstance().removeSource(idList);
                                db1.delete("epgsources", "id_list='" + idList + "'", null);
                                context.getContentResolver().delete(BaseContentProvider.CHANNEL_LINKS_URI, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + idList + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.SOURCE_ITEMS_URI, "id_source='" + idList + "'", null);
                            }
                        }

                        // delete in sources
                        BaseDbHelper.deleteSource(context, url, PlaylistEditStep.this.sourceId);

                        // delete in epg
                        EpgDatabase.removeEpgSource(context, url, PlaylistEditStep.this.sourceId);

                        BaseDbHelper.renameDuplicates(context, PlaylistEditStep.this.sourceType);
                        AndroidUtils.logDebug("PLAYERAPP:FSourcesPL", "Delete PL:" +url);

                        // drop epg cache
                        EpgDatabase.clearEpgCache(context);

                        // Both holders reload so lists elsewhere drop the source.
                        SourceLiveData.getInstance().refresh();
                        ItemListLiveData.getInstance().reload();

                        if( getActivity() != null ){
                            getActivity().runOnUiThread(() -> {
                                if( isAdded() && dialog2 != null && dialog2.isShowing() ){
                                    try{
                                        dialog2.cancel();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // The main list rebuilds on its next onResume.
                                SourceSettingsFragment5.needsRefresh = true;

                                if( getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0 ){
                                    getFragmentManager().popBackStack();
                                }else if( getActivity() != null ){
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                    t2.start();
                    break;
                case 16: // re-parse the url
                    // Re-reads credentials from the current address and offers to save it again.
                    this.parseUrl(this.getUrl());
                    break;
                case 11: // select a local file
                    // A toast first, then a browser for m3u and m3u8 files that starts at the
                    // current address.
                    ToastUtils.showToast(context, R.string.toast_load_from_file);

                    // title, action title, action description, action hint, extensions, start path
                    FileBrowserFragment fb = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                        getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                        "m3u|m3u8",
                        url
                    );

                    fb.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener(){
                        @Override
                        public void onFileSelected(File path, FileBrowser.FileItem item){
                            // Full path of the chosen file.
                            String filename = path.toString() + "/" + item.getName();
                            // A file that is not a valid path or stream keeps the browser open.
                            if( !AndroidUtils.isPathOrStream(filename) ){
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            // Closes the browser before setUrl redraws the form.
                            getFragmentManager().popBackStack();
                            setUrl(filename);
                        }

                        @Override
                        public void onFileLongPressed(File path, FileBrowser.FileItem item){
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fb);
                    break;
                case 12: // copy a local file
                    // title, action title, action description, action hint, extensions, start path
                    FileBrowserFragment fb2 = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                        "m3u|m3u8",
                        url
                    );

                    // Copy: the chosen playlist is copied into saved-playlist storage under a free
                    // name, and the copy becomes the address.
                    fb2.setFileSelectionListener(new FileBrowserFragment.FileSelectionListener(){
                        @Override
                        public void onFileSelected(File path, FileBrowser.FileItem item){
                            String filename = path.toString() + "/" + item.getName();
                            if( !AndroidUtils.isPathOrStream(filename) ){
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            getFragmentManager().popBackStack();

                            String fileName = item.getName();
                            File itemFile = new File(path, fileName);
                            String ext = TextUtil.getFileExtension(fileName);
                            // Example: with extension "m3u", "news.m3u" becomes the template
                            // "news-copy{s}.m3u".
                            String fileNewTemplate = fileName.replace(".".concat(ext), "-copy{s}.".concat(ext));

                            // find the first free "-copyN" name and copy there
                            File targetFilePath = null;
                            boolean continueSearch = true;
                            // Tries news-copy1.m3u, news-copy2.m3u and so on, as files from
                            // FileStore.savedPlaylistFile, until one does not exist, then copies
                            // there.
                            for(int i = 1; continueSearch; i++){
                                targetFilePath = FileStore.savedPlaylistFile(fileNewTemplate.replace("{s}", Integer.toString(i)));
                                if(!targetFilePath.exists()){
                                    continueSearch = false;
                                    AndroidUtils.copyFile(itemFile, targetFilePath);
                                }
                            }

                            if(targetFilePath != null){
                                // The copy's absolute path goes through setUrl like a typed
                                // address.
                                setUrl(targetFilePath.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFileLongPressed(File path, FileBrowser.FileItem item){
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), fb2);
                    break;
                case 14: // paste url from clipboard
                    // Focus moves to the address row first, even when nothing gets pasted.
                    setSelectedActionPosition(findActionPositionById(2L));

                    // No clipboard text: return with no change.
                    if( !AndroidUtils.clipboardHasText(context) ){
                        return;
                    }

                    String clipText = AndroidUtils.getClipboardText(context);
                    // The clipboard text must be a path or stream; setUrl also checks it for
                    // quotes.
                    if( !AndroidUtils.isPathOrStream(clipText) ){
                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        return;
                    }

                    this.setUrl(clipText);
                    break;
                case 13:
                    // refresh hours
                    DialogUtils.showInputDialog(context
                        , context.getResources().getString(R.string.setting_sources_playlist_refresh_title)
                        , context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description)
                        , ""
                        , context.getResources().getString(R.string.save)
                        , context.getResources().getString(R.string.cancel)
                        , String.valueOf(this.refreshHours)
                        , InputType.TYPE_CLASS_NUMBER
                        , new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String input) {
                                try{
                                    // Non-numeric input stores 0.
                                    PlaylistEditStep.this.refreshHours = Integer.parseInt(input);
                                }catch(Exception e){
                                    e.printStackTrace();
                                    PlaylistEditStep.this.refreshHours = 0;
                                }

                                // The row shows the parsed value, so "abc" shows as 0.
                                findActionById(13L).setDescription(String.valueOf(PlaylistEditStep.this.refreshHours));
                                int pos = findActionPositionById(13L);
                                notifyActionChanged(pos);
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
                default:
                    break;
            }
        }

        /**
         * True while apply, delete or paste (ids 9, 10, 14) has focus.
         */
        public boolean specialActionFocused;
        /**
         * Stored type API name, or "m3u" on a new form; save falls back to it.
         */
        public String typeApi;
        public String login;
        public String password;
        /**
         * Stored row type; the address row is disabled for PC.
         */
        public String type="P";
        public String userAgentFromSource;


        /**
         * Ids refreshed on every onResume: the enable and tvg-id mode rows.
         */
        public int[] action_id_to_update = new int[]{3, 5};

        @Override
        public void onGuidedActionFocused(final GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            specialActionFocused = (actionId == 9L || actionId == 10L || actionId == 14L);

        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            // Reset after building, so no button counts as focused at start.
            specialActionFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * A zero or negative id shows the "add" texts, as onStart does.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean isNewSource = getArguments().getLong("id_source") <= 0;
            return new GuidanceStylist.Guidance(
                    isNewSource ? getString(R.string.setting_sources_playlist_add_title) : getArguments().getString("source_name"),
                    getString(isNewSource ? R.string.setting_sources_playlist_add_title_description : R.string.setting_sources_playlist_edit_title_description),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        /**
         * Save (9); delete (10) for a stored source outside any list, or paste (14) for a new one
         * while the clipboard holds text; reload (16) for a stored source with a remote address.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.apply)).build());
            if (!isNew) {
                Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT id_list FROM sources WHERE type=? AND id_source=?", new String[]{sourceType, sourceId.toString()});
                // A missing row counts as 0, so delete is offered.
                long idList = cursor.moveToFirst() ? cursor.getLong(0) : 0;
                cursor.close();
                if (idList == 0) {
                    actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.del)).build());
                }
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(14L).title(getString(R.string.paste)).build());
            }
            // Reload only for stored sources whose address is a stream URL, when the setting
            // allows it.
            if (!isNew && AppConfig.isReloadEnabled() && AndroidUtils.isStreamUrl(getUrl())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(16L).title(getString(R.string.reload)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new ActionButtonStylist();
        }

        /**
         * Redraws rows that can change while sub-screens are open: the enable text from the on/off
         * labels (index 0 for on), the type text, and rows 3 and 5 through refreshActions; then
         * loads the logo URL, if any, into the guidance icon.
         */
        @Override
        public void onResume() {
            super.onResume();

            if (findActionById(3L)!=null) {
                findActionById(3L).setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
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
            // Called with false, so it acts only when login and password are both set; it runs
            // after the actions exist, so rows 7 and 8 can be found.
            updateAuthFromUrl(false);
            // A zero or negative id shows the add text, any other id the edit text.
            setDescription(getString(getArguments().getLong("id_source") <=0 ?R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));

            // Optional prefill: the argument address goes through setUrl and its checks.
            if (AppConfig.isUrlPrefillEnabled()) {
                setUrl(getArguments().getString("source_url"));
            }

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


        }


        public String getUrl() {
            // Raw address; getUrl2 gives the display text.
            return url;
        }

        /**
         * Marks the settings as changed; see SourceSettingsFragment5.changed.
         */
        public static void setChanged(PlaylistEditStep step, boolean value) {
            changed = value;
        }

        /**
         * Reads the credentials embedded in text, which setUrl has just stored, into the auth
         * rows, then offers to save a copy of the source to a file.
         */
        public void parseUrl(String text) {
            updateAuthFromUrl(true);
            saveSource(text);
        }

        public String getUrl2() {
            // Null hides the address when the setting is off; an empty address shows the
            // not-defined label.
            if (!AppConfig.isSourceUrlVisible()) return null;
            return !TextUtils.isEmpty(url) ? url:getActivity().getResources().getString(R.string.not_define);
        }




        /**
         * Sets every field to its default, then from the arguments and, for a stored source, from
         * its row, and builds the form rows whose presence and enabled state depend on those
         * values and on AppConfig flags. The button actions read isNew and sourceId that this
         * sets.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setDefaultViewType(1);
            // View type 8 for the enable, tvg-id and type rows; view type 5 for the two file rows.
            stylist.setViewType(8, new int[]{3, 5, 6});

            stylist.setViewType(5, new int[]{11, 12});

            Context activity = getActivity();

            List<GuidedAction> items;

            items=new ArrayList<>();

            items.add(ApplicationBase.buildVersionAction(activity));
            items.add(ApplicationBase.buildBlankAction(activity));

            SQLiteDatabase db = BaseDbHelper.getInstance(activity).getReadableDatabase();
            String key_name="";
            Cursor cursor;

            // 0 means new; isNew is fixed here, before a new form's sourceId is replaced by a
            // reserved id below.
            sourceId  = getArguments().getLong("id_source");
            isNew = (sourceId==0);

            // Address from the arguments when present, else "".
            url=getArguments().containsKey("source_url") ?getArguments().getString("source_url"):"";
            login="";
            password="";
            // Defaults for a new form; a stored row overwrites them below.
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
                // The default name counts rows of types P, PO, PC and PB. Example: five such rows
                // give "#6".
                cursor= db.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PC' OR type='PB'",null);
                Integer count = cursor.moveToFirst()?(cursor.getInt(0)+1):1;
                cursor.close();

                key_name+= getString(R.string.source_channels_user)+" #"+count.toString();

                // sourceId now holds a reserved id while isNew stays true.
                sourceId = BaseDbHelper.nextSourceId(activity);
            } else {
                cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    // Each stored column replaces its default, including null login and password
                    // values.
                    key_name=cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    useLogo = (cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1);
                    try {
                        // Stored seconds to whole hours: 7200 gives 2 and 5400 gives 1. A missing
                        // column makes getColumnIndexOrThrow throw, and the form falls back to 1.
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription"))/3600;
                    } catch (Exception e) {
                        refreshHours = 1;
                    }
                    catchupType=cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime=cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate=cursor.getString(cursor.getColumnIndex("catchup_template"));
                    userAgent=TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    userAgentFromSource=TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                    tvgIdMode=TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));

                    // Only a positive last_modifed makes the name row enabled below.
                    showHistoryWarning = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                    type = cursor.getString(cursor.getColumnIndex("type"));
                }
                cursor.close();

            }

            // The enable row shows on every new form, and on a stored one only when sources may be
            // toggled.
            boolean supportEnable = !isNew && !AppConfig.canToggleSource()?false:true;
            // For a stored source, access to row 3 depends on AppConfig2.
            boolean supportEnableAccess = isNew || AppConfig2.canAccessEnableAction();
            // The enable row is clickable on a new form or when sources may be modified.
            boolean supportModify=isNew || AppConfig.canModifySource();

            if (supportEnable) {
                items.add(new GuidedAction.Builder(activity)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(supportModify)
                        .build());
                stylist.setActionAccess(3,supportEnableAccess);
            }

            // Tvg-id mode row only for stored sources.
            if (!isNew) {
                items.add(new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(tvgIdMode.getIconDrawable(activity))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(activity))
                        .enabled(enabled)
                        .build());
            }

            // User-agent row only when supported; its access comes from AppConfig2.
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


            // Type options minus hidden ones; the type row is enabled only while at least two
            // remain.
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

            // The name row is enabled only for a row with a positive last_modifed that is switched
            // on, so it is disabled on a new form.
            items.add(new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(key_name)
                    .enabled(showHistoryWarning && enabled)
                    .build());
            // The address row is disabled for saved (PC) sources.
            items.add(new GuidedAction.Builder(activity)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrl2())
                    .enabled(!type.equals("PC"))
                    .build());

            // File browse and copy rows only on new forms.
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




                // The auth type (222) and key (333) rows are fixed, disabled and show fixed text.
                items.add(new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

                // The login row shows the login or the not-defined label.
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

                // One access setting covers all four auth rows.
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
            // Display text: the login, or the not-defined label when it is empty or null.
            return !TextUtils.isEmpty(login) ? login :getActivity().getResources().getString(R.string.not_define);
        }


        /**
         * Rejects quoted or non-path text with a toast and leaves url unchanged; accepted text is
         * stored and row 2 is redrawn through getUrl2.
         */
        public void setUrl(String text) {
            if (!AndroidUtils.isQuoteFree(text) || !AndroidUtils.isPathOrStream(text)) {
                ToastUtils.showToast(requireActivity(),R.string.toast_notvalid_urlorfile);
                return;
            }
            url = text;
            // Row 2 is always built by buildActions, so it is found here.
            findActionById(2L).setDescription(getUrl2());
            notifyActionChanged(findActionPositionById(2L));
        }


        public void setLogin(String text) {
            // Row 7 exists only when auth rows were built; callers reach this from the login
            // dialog and from updateAuthFromUrl, which checks for it first.
            login = text;
            findActionById(7L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(7L));
        }

        /**
         * Acts only when both auth actions exist and, unless showFeedback (a URL just entered),
         * both login and password are non-empty.
         * Credentials found in the URL overwrite the fields and lock them; otherwise both fields
         * are unlocked again.
         */
        public final void updateAuthFromUrl(boolean showFeedback) {
            GuidedAction auth_login = findActionById(7L);
            GuidedAction auth_password = findActionById(8L);
            if (auth_login != null && auth_password != null && (showFeedback || !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(password))) {
                // credentials embedded in the url lock the login and password fields
                Pair<String, String> auth = HttpRequests.extractCredentials(url);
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
            // An empty user agent shows the default label.
            return !TextUtils.isEmpty(userAgent) ? userAgent:getActivity().getResources().getString(R.string.def);
        }

        public void setPassword(String text) {
            // Row 8 shows the stored text, or the not-defined label when empty.
            password = text;
            findActionById(8L).setDescription(getPassword());
            notifyActionChanged(findActionPositionById(8L));
        }





        /**
         * Offers to save a copy of the source. Only while attached and with saving enabled, and
         * only after the user confirms, a SourceSaverWork is queued with the address, the current
         * name and the UI save mode.
         */
        public void saveSource(String name) {
            Context activity = getActivity();
            if (!isAdded() || activity == null || !AppConfig.isSourceSavingEnabled()) return;

            // The name is captured when the dialog opens; later edits are not included.
            String sourceTitle = getActionDescription(1);

            DialogUtils.showConfirmDialog(activity,activity.getResources().getString(R.string.savesource_title),activity.getResources().getString(R.string.savesource_title_description), activity.getResources().getString(R.string.save),activity.getResources().getString(R.string.cancel),new DialogUtils.CancelableCallback() {
                @Override
                public void onConfirm() {

                    SourceSaverWork.enqueue(name, sourceTitle, UiDefaults.saveMode);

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
            // Display text, not the raw field: an empty password gives the not-defined label.
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }



        /**
         * Argument keys are read by buildActions, onStart, onResume and onCreateGuidance; the icon
         * is a drawable id kept as logo_res.
         */
        public static PlaylistEditStep newInstance(long sourceId,
                                                   int icon,
                                                   String title,
                                                   String data,
                                                   String logoUrl) {

            PlaylistEditStep fragment = new PlaylistEditStep();
            Bundle args = new Bundle();
            // 0 opens a new form.
            args.putLong("id_source", sourceId);
            args.putString("source_name", title);
            args.putString("source_url", data);
            args.putString("logo_url",logoUrl);
            args.putInt("logo_res",icon);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * A null description reads as "".
         */
        public String getActionDescription(long actionId) {
            CharSequence value = findActionById(actionId).getDescription();
            // A null description is returned as "".
            return value != null ? value.toString() : "";
        }
    }

    public static boolean pending=false;
    /**
     * Set by PlaylistEditStep.setChanged and by SourceEditFragment after enable or tvg-id changes.
     */
    public static boolean changed = false;

    /**
     * Editor for a build, operator or user source that is not a list. Each change is written at
     * once to the row and to every row whose id_list is this id; onDestroy reloads the source in
     * the channel list when refresh, login, password or user agent changed.
     */
    public static class SourceEditFragment extends BaseGuidedFragment {
        public long sourceId = 0;
        public boolean enabled = true;
        public boolean useLogo = true;
        /**
         * Ids passed to refreshActions on every onResume.
         */
        public int[] visibleActionIds = new int[]{1, 3};
        public String login;
        public String password;
        public String url = "";

        /**
         * Static: set by the refresh, user-agent, login and password edits, cleared by
         * onCreateGuidance and onDestroy.
         */
        public static boolean modified = false;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            // Row 6 exists only when the auth rows were built, which the password dialog needs
            // anyway.
            findActionById(6L).setDescription(passwordDescription());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getLogin() {
            return login;
        }

        public String getUserAgent() {
            // Display text; an empty user agent gives the default label.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(loginDescription());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String userAgent = "";
        public String userAgentSource = "";

        /**
         * Uses the keys "name_source" and "url_source", unlike PlaylistEditStep's "source_name"
         * and "source_url".
         */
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

            setDescription(R.string.setting_sources_playlist_editlist_content_description);

            // The type code comes from the icon resource through getTypeCode.
            String type = SourceSettingsFragment5.getTypeCode(getArguments().getInt("logo_res"));
            // PB and PO each use their own flag, P needs its flag, and any other code, such as E,
            // gives false and keeps the generic description.
            boolean isM3UList = type.equals("PB")
                    ? AppConfig.isPbUrlVisible() : type.equals("PO")
                    ? AppConfig.isPoUrlVisible() : type.equals("P")
                    && AppConfig.isPUrlVisible();
            if (isM3UList) {
                // The address replaces the generic description when allowed.
                setDescription(getArguments().getString("url_source"));
            }
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Reset when this screen's guidance is built.
            modified = false;
            // Fallback icon when logo_res is missing or does not resolve.
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_list_channels_cloud);

            if (getArguments() != null) {
                if (getArguments().containsKey("logo_res")) {
                    try {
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
                modified = false;
                // Only the edits that set modified lead to this reload.
                ChannelListLiveData.getInstance().reloadSource(sourceId, true);
            }
        }


        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Reads the row and builds the form. When HttpRequests.parseAuth finds a login and
         * password in the name argument, they override the stored values and the two rows are
         * disabled. PB and P rows use their own visibility, edit and lock flags; other types use
         * the general ones.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
            stylist.setMode(1);
            stylist.setActionGroup(0, new int[]{1});

            Context context = getActivity();

            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));

            sourceId = getArguments().getLong("id_source", 0);
            TvgIdMode tvgIdMode = TvgIdMode.getDefault();

            int refreshRate = 0;
            String type = "";
            userAgent = "";
            userAgentSource = "";
            login = "";
            password = "";

            Pair<String, String> authLoginPassword = HttpRequests.parseAuth(getArguments().getString("name_source"));

            // The id is a long from the arguments, so the query text holds only digits and a sign.
            String query = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;

                // Seconds to hours, truncated: 10800 gives 3 and 3000 gives 0.
                refreshRate = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;

                login = authLoginPassword == null
                        ? cursor.getString(cursor.getColumnIndex("login"))
                        : authLoginPassword.first;
                password = authLoginPassword == null
                        ? cursor.getString(cursor.getColumnIndex("password"))
                        : authLoginPassword.second;

                tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                userAgent = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentSource = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                type = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }

            cursor.close();

            boolean isVisibleEnable = AppConfig.isEnableVisible();
            boolean stylistRes = AppConfig2.isEnableLocked();
            boolean isVisibleNearTime = AppConfig.isEnableEditable();
            boolean isVisibleNearTimeAuth = AppConfig.isAuthVisible();
            // The general auth lock uses the same flag as auth visibility.
            boolean stylistResAuth = AppConfig.isAuthVisible();

            // Source types "PB" and "P" have their own settings
            if (type.equals("PB")) {
                // Build sources use the PB flags.
                isVisibleEnable = AppConfig.isPbEnableVisible();
                stylistRes = AppConfig2.isPbEnableLocked();
                isVisibleNearTime = AppConfig.isPbEnableEditable();
                isVisibleNearTimeAuth = AppConfig.isPbAuthVisible();
                stylistResAuth = AppConfig2.isPbAuthLocked();
            } else if (type.equals("P")) {
                // User sources use the P flags.
                isVisibleEnable = AppConfig.isPEnableVisible();
                stylistRes = AppConfig2.isPEnableLocked();
                isVisibleNearTime = AppConfig.isPEnableEditable();
                isVisibleNearTimeAuth = AppConfig.isPAuthVisible();
                stylistResAuth = AppConfig2.isPAuthLocked();
            }

            // Enable row: clickable only when editing is allowed; locking is set separately.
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

            // The tvg-id row is enabled only while the source is on.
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

                // One lock setting covers all four auth rows.
                stylist.setActionsLocked(stylistResAuth, new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Rebuilt on every resume so values written by the click handlers show.
            setActions(buildActions());

            // Then refreshes rows 1 and 3.
            refreshActions(visibleActionIds);

            final String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
            }
        }

        public String loginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordDescription() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }

            Context context = getActivity();
            // Narrowed to int; used in SQL text and in reloadSource.
            final int sourceRowId = (int) getArguments().getLong("id_source");
            final String title = getGuidanceStylist().getTitleView().getText().toString();

            TvgIdMode tvgIdMode = TvgIdMode.getDefault();

            // The same connection serves the updates below.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            String query = "SELECT * FROM sources WHERE id_source=" + sourceRowId;
            Cursor cursor = db.rawQuery(query, null);
            // Stored enable, logo and mode values are reloaded before each click, so the option
            // screens start from the database state.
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
                    // Captured before the option screen opens, to skip work when the choice equals
                    // the old state.
                    wasEnabled = enabled;
                    fragment = OptionsStepFragment.newInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_list_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    fragment.setOnResultListener((selectedPosition, extra) -> {
                        boolean isEnabled;
                        // Position 0 is on.
                        if (selectedPosition == 0) {
                            isEnabled = true;
                        } else {
                            isEnabled = false;
                        }

                        if (wasEnabled != isEnabled) {
                            boolean isEnabledItem = isEnabled;
                            // Database work runs off the main thread; the row redraw is posted
                            // back.
                            new Thread(() -> {
                                boolean isListExist = BaseDbHelper.isUrlEnabled(requireActivity(), url);
                                // enabled still holds the old state here: turning off always
                                // proceeds, while turning on is refused with a toast when the
                                // address is already enabled.
                                if (enabled || !isListExist) {
                                    ContentValues values = new ContentValues();

                                    values.put("enable", isEnabledItem ? 1 : 0);
                                    // Written to the row and to every row that lists it as
                                    // id_list.
                                    db.update("sources", values, "id_source=" + sourceRowId, null);
                                    db.update("sources", values, "id_list=" + sourceRowId, null);
                                    SourceLiveData.getInstance().refresh();

                                    ChannelListLiveData.getInstance().reloadSource(sourceRowId, isEnabledItem);

                                    enabled = isEnabledItem;

                                    try {
                                        ContentValues values1 = new ContentValues();
                                        // Logos are active only while the source is enabled and
                                        // uses logos.
                                        values1.put("enable", enabled && useLogo ? 1 : 0);
                                        db.update("picons", values1, "id_source=?", new String[]{String.valueOf(sourceRowId)});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            findActionById(1L).setDescription(UiDefaults.getOnOffLabels()[isEnabledItem ? 0 : 1]);
                                            notifyActionChanged(findActionPositionById(1L));
                                            changed = true;
                                            // onResume rebuilds the form to match the new state.
                                            onResume();
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                                }
                            }).start();
                        }
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;

                case 3:
                    fragment = OptionsStepFragment.newInstance(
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

                        // The mode comes from the chosen index and is written to the row and its
                        // members, then all channel lists reload.
                        values.put("mode_tvgid", TvgIdMode.getInstanceByIndex(selectedPosition).getKey());
                        db.update("sources", values, "id_source=" + sourceRowId, null);
                        db.update("sources", values, "id_list=" + sourceRowId, null);
                        ChannelListLiveData.getInstance().reloadAll();

                        findActionById(3L)
                                .setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(selectedPosition)));
                        notifyActionChanged(findActionPositionById(3L));
                        changed = true;
                    });
                    FragmentNavigator.add(getFragmentManager(), fragment);
                    break;

                case 4:
                    // The 2 passed after the current value is InputType.TYPE_CLASS_NUMBER.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel), getActionDescription(4), 2,
                            new InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String value) {
                                    int sourceId = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                                    int refreshRate = 0;
                                    try {
                                        // Non-numeric input throws and is printed; nothing is
                                        // written or shown.
                                        refreshRate = Integer.parseInt(value);
                                        ContentValues values = new ContentValues();
                                        // Hours to seconds: 4 becomes 14400.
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
                    // The 1 passed is InputType.TYPE_CLASS_TEXT, and userAgentSource fills the
                    // hint slot.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_useragent_title),
                            context.getString(R.string.setting_sources_list_useragent_title_description),
                            getUserAgent(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent, userAgentSource, 1,
                            new InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // Compared ignoring case, so a change of case alone is not
                                    // saved.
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
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String checkString) {
                                    // A null stored login compares as ""; a change of case alone
                                    // is ignored.
                                    if (!TextUtil.nullToEmpty(getLogin()).equalsIgnoreCase(checkString)) {
                                        // Row 5 is redrawn before the database write.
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
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String checkString) {
                                    // Same rule as the login: null compares as "" and a change of
                                    // case alone is ignored.
                                    if (!TextUtil.nullToEmpty(getPassword()).equalsIgnoreCase(checkString)) {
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

        /**
         * A null description reads as "".
         */
        public String getActionDescription(long actionId) {
            CharSequence value = findActionById(actionId).getDescription();
            // A null description is returned as "".
            return value != null ? value.toString() : "";
        }
    }
    /**
     * Set by SourceEditFragment2 after enable and tvg-id changes.
     */
    public static boolean dataChanged = false;

    /**
     * List editor for build and operator lists (PBL, POL). It offers the same rows and dialogs as
     * SourceEditFragment, but its edits update only the row itself, not rows that list it in
     * id_list, and onDestroy removes the source from the channel list when actionsChanged is set.
     */
    public static class SourceEditFragment2 extends BaseGuidedFragment {
        /**
         * Static: set by the refresh, login, password and user-agent edits, cleared by
         * onCreateGuidance and onDestroy.
         */
        public static boolean actionsChanged = false;

        public String login;
        public String password;
        /**
         * Ids passed to refreshActions on every onResume.
         */
        public int[] modes = {1, 3};
        public String userAgent = "";
        public String userAgentSource = "";
        public long sourceId = 0;
        public boolean enabled = true;
        public boolean useLogo = true;
        public String url = "";


        public static SourceEditFragment2 newInstance(long sourceId, String sourceName, String sourceUrl, String logoUrl, int logoRes) {
            SourceEditFragment2 sourceFrag = new SourceEditFragment2();
            Bundle config = new Bundle();
            config.putLong("id_source", sourceId);
            config.putString("name_source", sourceName);
            config.putString("url_source", sourceUrl);
            config.putString("logo_url", logoUrl);
            config.putInt("logo_res", logoRes);
            sourceFrag.setArguments(config);
            return sourceFrag;
        }

        /**
         * Reads the row and builds the form. Credentials that HttpRequests.parseCredentials finds
         * in the name argument override the stored ones and disable the login and password rows;
         * PB and P rows use their own flags, other types the general ones.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionsStylist = (ActionStylist) getGuidedActionsStylist();
            actionsStylist.setIconType(1);
            actionsStylist.setVisibility(0, new int[]{1});
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            sourceId = getArguments().getLong("id_source", 0L);
            TvgIdMode mode = TvgIdMode.getDefault();
            int refresh = 0;
            userAgent = "";

            userAgentSource = "";
            login = "";
            password = "";

            // Null when the name carries no credentials.
            final Pair<String, String> credentials = HttpRequests.parseCredentials(getArguments().getString("name_source"));
            SQLiteDatabase dbSources = BaseDbHelper.getHelper(getActivity()).getReadableDatabase();
            // The id is a long, so the query text holds only digits and a sign.
            Cursor cursor = dbSources.rawQuery("SELECT * FROM sources WHERE id_source=" + sourceId, null);
            String sourceType = "";
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                // stored in seconds, shown in hours
                refresh = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = (credentials == null)?cursor.getString(cursor.getColumnIndex("login")):credentials.first;
                password = (credentials == null)?cursor.getString(cursor.getColumnIndex("password")):credentials.second;
                mode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                userAgent = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentSource = TextUtil.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                sourceType = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();
            // General flags; the auth group flag reuses isAuthEnabled.
            boolean enabledEnable = AppConfig.hasEnableAction();
            boolean enableGroup = AppConfig2.getEnableGroup();
            boolean enableNext = AppConfig.hasNextAction();
            boolean enableAuth = AppConfig.isAuthEnabled();
            boolean enableAuthGroup = AppConfig.isAuthEnabled();

            if (sourceType.equals("PB")) {
                enabledEnable = AppConfig.hasEnablePB();
                enableGroup = AppConfig2.getEnableGroupPB();
                enableNext = AppConfig.hasNextPB();
                enableAuth = AppConfig.hasAuthPB();
                enableAuthGroup = AppConfig2.getAuthGroupPB();
            } else if (sourceType.equals("P")) {
                enabledEnable = AppConfig.hasEnableP();
                enableGroup = AppConfig2.getEnableGroupP();
                enableNext = AppConfig.hasNextP();
                enableAuth = AppConfig.hasAuthP();
                enableAuthGroup = AppConfig2.getAuthGroupP();
            }
            if (enabledEnable) {
                // Enable row: its next arrow and its enabled state both follow enableNext.
                actions.add(new GuidedAction.Builder(context)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .hasNext(enableNext)
                        .enabled(enableNext)
                        .build());
                // Visibility group for row 1.
                actionsStylist.setVisibility(1, enableGroup);
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(3)
                    .icon(mode.getIconDrawable(context))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(mode.getName(context))
                    .hasNext(true)
                    .enabled(enabled)
                    .build());
            // User-agent row when supported; its visibility comes from AppConfig2.
            if (AppConfig.hasUserAgent()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(7)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgentText())
                        .enabled(enabled)
                        .build());
                actionsStylist.setVisibility(7, AppConfig2.getUserAgentGroup());
            }

            // Refresh shown in whole hours: 5400 stored seconds show as 1.
            actions.add(new GuidedAction.Builder(context)
                    .id(4)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(Integer.toString(refresh))
                    .enabled(enabled)
                    .build());
            if (enableAuth) {
                // group header row
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(222)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                // The login row is disabled when credentials come from the name or the source is
                // off.
                actions.add(new GuidedAction.Builder(context)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled && credentials == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(6)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enabled && credentials == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(333)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());
                // One visibility setting covers all four auth rows.
                actionsStylist.setVisibility(enableAuthGroup, new Integer[]{6, 5, 333, 222});
            }
            return actions;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Reset when this screen's guidance is built.
            actionsChanged = false;
            // Fallback icon when logo_res is missing or does not resolve.
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_middleware_operator);
            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_edit_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    icon);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only edits that set actionsChanged lead to the removal.
            if (actionsChanged) {
                actionsChanged = false;
                ChannelListLiveData.getInstance().removeSource(sourceId);
            }
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context context = getActivity();
            // Narrowed to int for SQL text and the live data calls.
            final int sourceId = (int) getArguments().getLong("id_source");
            String sourceCaption = getGuidanceStylist().getTitleView().getText().toString();
            TvgIdMode tvgIdMode = TvgIdMode.getDefault();
            SQLiteDatabase dbSources = BaseDbHelper.getHelper(getActivity()).getReadableDatabase();
            Cursor cursor = dbSources.rawQuery("SELECT * FROM sources WHERE id_source=" + sourceId, null);
            // Stored state is reloaded before each click, so the option screens start from the
            // database.
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));
            }

            cursor.close();
            switch ((int) action.getId()) {
                case 1:
                    // Old state, so an unchanged choice does nothing.
                    final boolean wasEnabled = enabled;
                    OptionsStepFragment enableSourceFrag = OptionsStepFragment.newInstance(sourceCaption,
                            getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null, enabled, null);

                    final SQLiteDatabase readableDatabase = dbSources;
                    enableSourceFrag.setCallback((checkedAction, userData) -> {
                        // Option 0 is on.
                        boolean enable = checkedAction == 0;
                        if (wasEnabled != enable)
                            new Thread(() -> {
                                // Whether this address is already enabled, per BaseDbHelper.
                                boolean isUrlDisabled = !BaseDbHelper.isUrlEnabled(requireActivity(), url);
                                // enabled still holds the old state: turning off always proceeds,
                                // while turning on is refused with a toast when the address is
                                // already enabled.
                                if (!enabled && !isUrlDisabled) {
                                    ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                                } else {
                                    ContentValues enableSourceValues = new ContentValues();
                                    enableSourceValues.put("enable", enable ? 1 : 0);
                                    // Only this row is updated; rows that list it in id_list keep
                                    // their own flags.
                                    readableDatabase.update("sources", enableSourceValues, "id_source=" + sourceId, null);
                                    SourceLiveData.getInstance().refresh();
                                    ChannelListLiveData.getInstance().reloadSource(sourceId, enable);
                                    enabled = enable;
                                    try{
                                        ContentValues picons = new ContentValues();
                                        picons.put("enable", enabled && useLogo ? 1 : 0);
                                        readableDatabase.update("picons", picons, "id_source=?", new String[]{String.valueOf(sourceId)});
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(() -> {
                                            CharSequence[] resOnOff = UiDefaults.getOnOffTexts();
                                            findActionById(1).setDescription(resOnOff[enable ? 0 : 1]);
                                            notifyActionChanged(findActionPositionById(1));
                                            dataChanged = true;
                                            // The rebuild makes dependent rows follow the new
                                            // state.
                                            onResume();
                                        });
                                }
                            }).start();
                    });


                    FragmentNavigator.add(getFragmentManager(), enableSourceFrag);
                    break;
                case 3:
                    OptionsStepFragment optionsRefreshFragment = OptionsStepFragment.newInstance(sourceCaption,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            tvgIdMode.getArrNames(context),
                            null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);
                    optionsRefreshFragment.setCallback((checked, userData) -> {
                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        // The mode comes from the chosen index and is written to this row only.
                        contentValues.put("mode_tvgid", TvgIdMode.getInstanceByIndex(checked).getKey());
                        writableDatabase.update("sources", contentValues, "id_source=" + sourceId, null);
                        // The channel list refreshes; only row 3's icon is redrawn here.
                        ChannelListLiveData.getInstance().refresh();
                        findActionById(3).setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(checked)));
                        notifyActionChanged(findActionPositionById(3));
                        dataChanged = true;
                    });
                    FragmentNavigator.add(getFragmentManager(), optionsRefreshFragment);
                    break;
                case 4:
                    // The 2 passed after the current value is InputType.TYPE_CLASS_NUMBER.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(4), 2, new DialogUtils.InputValidatorCallback() {

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String confirmValue) {
                                    int sourceId = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                    try {
                                        // Non-numeric input throws and is printed; nothing
                                        // changes.
                                        int hours = Integer.parseInt(confirmValue);
                                        ContentValues refresh = new ContentValues();
                                        // Hours to seconds: 3 becomes 10800.
                                        refresh.put("refreshDescription", hours * 3600);
                                        writableDatabase.update("sources", refresh, "id_source=" + sourceId, null);
                                        findActionById(4).setDescription(String.valueOf(hours));
                                        notifyActionChanged(findActionPositionById(4));
                                        actionsChanged = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String confirmValue) {
                                    // A null stored login compares as ""; a change of case alone
                                    // is ignored.
                                    if (!TextUtil.nullToEmpty(getLogin()).equalsIgnoreCase(confirmValue)) {
                                        setLogin(confirmValue);
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues authLogin = new ContentValues();
                                        authLogin.put("login", confirmValue);
                                        writableDatabase.update("sources", authLogin, "id_source=" + sourceId, null);
                                        actionsChanged = true;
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
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(), new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String confirmValue) {
                                    // Same rule as the login.
                                    if (!TextUtil.nullToEmpty(getPassword()).equalsIgnoreCase(confirmValue)) {
                                        setPassword(confirmValue);
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues authPassword = new ContentValues();
                                        authPassword.put("password", confirmValue);
                                        writableDatabase.update("sources", authPassword, "id_source=" + sourceId, null);
                                        actionsChanged = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                case 7:
                    // The 1 passed is InputType.TYPE_CLASS_TEXT, and userAgentSource fills the
                    // hint slot.
                    DialogUtils.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgentText(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent, userAgentSource, 1, new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onSubmit(String confirmValue) {
                                    // Compared ignoring case, so a change of case alone is not
                                    // saved.
                                    if (!userAgent.equalsIgnoreCase(confirmValue)) {
                                        userAgent = confirmValue;
                                        SQLiteDatabase writableDatabase = BaseDbHelper.getHelper(getActivity()).getWritableDatabase();
                                        ContentValues useragent = new ContentValues();
                                        useragent.put("useragent_items", userAgent);
                                        writableDatabase.update("sources", useragent, "id_source=" + sourceId, null);
                                        findActionById(7).setDescription(getUserAgentText());
                                        notifyActionChanged(findActionPositionById(7));
                                        actionsChanged = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilt on every resume so values written by the click handlers show.
            setActions(buildActions());
            refreshActions(modes);
            String remoteIcon = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(remoteIcon))
                ImageLoader.getInstance().load(remoteIcon, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_playlist_edit_content_description);
            // logo_res decides whether the address is queued for loading on start.
            int iconCood = getArguments().getInt("logo_res");
            // The cloud channel icon defers to isCloudSource and the build channel icon to
            // isBuildSourceEnabled; any other icon gives false.
            boolean allowUpdateCloud =
                    (iconCood == R.drawable.ic_guideaction_source_channels_cloud_1)?
                            AppConfig.isCloudSource(): (iconCood == R.drawable.ic_guideaction_source_channels_build_1)?
                            AppConfig.isBuildSourceEnabled(): false;
            if (allowUpdateCloud)
                loadUrl(getArguments().getString("url_source"));
        }

        /**
         * Queues the source's address to be checked and loaded, under the source's stored type.
         */
        public void loadUrl(String sourceUrl) {
            // An empty or null address queues nothing.
            if (TextUtils.isEmpty(sourceUrl))
                return;
            PlaylistSource source = PlaylistSource.load(getActivity(), getArguments().getLong("id_source"));
            // Nothing is queued when no stored source has this id.
            if (source != null)
                SourceCheckerWork.enqueue(Pair.create(sourceUrl, source.type));
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
            // Row 5 exists only when the auth rows were built.
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            // Row 6 exists only when the auth rows were built.
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUserAgentText() {
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }
    }

    /**
     * Starts loading the logo for the action with this id, passing the enabled flag through to the
     * base class.
     */
    public void addSourceAction(final long id, String url, final boolean enabled) {
        loadActionLogo(id, url, enabled);
    }

    /**
     * Logo URL recorded in logoUrls for this id, or null. Callers box an int id into a Long, which
     * matches a long key of the same value.
     */
    public String getSourceLogo(Long id) {
        return logoUrls.get(id);
    }
}
