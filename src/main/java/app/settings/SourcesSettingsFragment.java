/*
 * Builds the leanback settings screens that list, reorder and edit playlist sources kept in the
 * SQLite "sources" table. The outer fragment reads operator rows (types BSOL, then BSO) and user
 * rows (BSL, then BS) ordered by priority, and turns each into a GuidedAction. It also adds fixed
 * rows for adding lists, adding labels and sorting, gated by Features and AppSettings flags. A
 * click is routed by the sign of the action id and by descriptionInputType to one of four nested
 * editors or to the sort screen. A negative id marks an operator row whose database id is the
 * negated action id. The list and label editors load one row into fields and write it on Apply in
 * a background transaction, while the operator and cloud editors write each change as soon as it
 * is made and set the shared static sourcesChanged flag when an enable value changes.
 */
package app.settings;
import java.util.HashMap;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;

import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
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
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SourcesSettingsFragment extends BaseGuidedFragment {
  /**
   * Static, so it is shared by every instance and every nested editor. OperatorEditFragment and
   * CloudSourceEditFragment set it to true after writing a changed enable value; nothing here sets
   * it back to false.
   */
  public static boolean sourcesChanged = false;

  /**
   * Checks whether user or operator label sources are available.
   */
  public static boolean hasLabelSources(Context context) {
    // When user labels are both enabled and allowed, the answer is true straight away, without
    // opening the database.
    if (Features.isBsEnabled() && Features.isBsAllowed()) {
      return true;
    }
    // Next, SourceDao.hasSources decides from the four Features flags and the two type names. The
    // raw queries below run only when it reports no sources.
    SQLiteDatabase db = SourceDao.getInstance(context).getReadableDatabase();
    if (SourceDao.hasSources(
        db, Features.isBsoEnabled(), Features.isBsEnabled(), Features.isBsoListed(), Features.isBsListed(), "BSO", "BS")) {
      return true;
    }
    Cursor cursor = null;
    // Each query looks only at in-use rows (isuse=1) of one type and runs only when that type is
    // both enabled and allowed. A true result from moveToFirst means at least one matching row
    // exists, which is all the answer needs.
    try {
      if (Features.isBsoEnabled() && Features.isBsoAllowed()) {
        cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority",
                new String[]{"BSO"});
        if (cursor.moveToFirst()) {
          return true;
        }
      }
      if (Features.isBsEnabled() && Features.isBsAllowed()) {
        cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority",
                new String[]{"BS"});
        if (cursor.moveToFirst()) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      // Any database error is printed and reported as "no label sources" instead of being passed
      // to the caller.
      e.printStackTrace();
      return false;
    } finally {
      // The finally block also runs on the early "return true" paths, so the cursor held at that
      // moment is closed before the method returns.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  /**
   * Re-applies hidden and enabled state for all rows, and logos for BS rows, to an existing
   * fragment without replacing its actions.
   */
  public static void refreshAll(SourcesSettingsFragment bsListGuidedFragment) {
    // Static entry point, used by the ItemListLiveData observer in onCreate after the rows have
    // been replaced.
    bsListGuidedFragment.reloadStates();
  }

  /**
   * Reorder screen for label sources. The first click picks a row, each focus move then swaps the
   * picked row into the newly focused position, and a second click drops it. When the fragment is
   * destroyed, the final row order is written back as priority values.
   */
  public static class SourceSortFragment extends BaseGuidedFragment {
    /**
     * -1 means no row is picked. Any other value is the GuidedAction id of the row being moved,
     * which is that row's id_source.
     */
    public long selectedId = -1;

    public SourceSortFragment() {
      new DiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
          return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
          return false;
        }
      };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
      actions.addAll(buildActions());
      super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      return new GuidanceStylist.Guidance(
              getResources().getString(R.string.setting_sources_labels_user_sort_title),
              getResources().getString(R.string.setting_sources_labels_user_sort_title_description),
              getResources().getString(R.string.setting_sources_labels_title),
              AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
    }

    @Override
    public void onResume() {
      super.onResume();
      restoreAllStates();
    }

    /**
     * Marks the picked row, and only it, as checked again, e.g. when the screen comes back.
     */
    public void restoreAllStates() {
      // Only rows whose checked state differs are changed and redrawn. For example, with
      // selectedId 42, the row with id 42 becomes checked, any other checked row is cleared, and
      // rows already in the right state are left untouched.
      for (GuidedAction item : getActions()) {
        boolean checked = item.getId() == selectedId;
        if (item.isChecked() != checked) {
          item.setChecked(checked);
          notifyActionChanged(findActionPositionById(item.getId()));
        }
      }
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      // The order is saved only once a picked row has been dropped, which is when changed is set.
      // The priority written is the list position, so the rows at positions 0 to n-1 get
      // priorities 0 to n-1. This includes the two leading ApplicationBase rows, whose ids are
      // used in the WHERE clause like any other. The updates run on the calling thread without a
      // transaction, and LabelsLiveData.refresh is called only after all of them.
      if (changed) {
        SQLiteDatabase db = SourceDao.getInstance(getActivity()).getReadableDatabase();
        for (Integer i = 0; i < getActions().size(); i++) {
          db.execSQL(
                  "UPDATE sources SET priority=? WHERE id_source=?",
                  new String[] {String.valueOf(i), String.valueOf(getActions().get(i).getId())});
        }
        LabelsLiveData.refresh(getContext());
      }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
      // Clicks that the base class handles stop here and never affect the selection.
      if (handleBaseAction(action)) return;

      // single select
      if (selectedId == -1) {
        // On the first click, selectedId is read from the action at the current selected position
        // rather than from the clicked action. That position is also where focus swaps carry the
        // picked row.
        selectedId = getActions().get(getSelectedActionPosition()).getId();
        action.setChecked(true);
      } else {
        // A second click on any row ends the move. It sets changed even if focus never moved, so
        // picking and dropping in place still rewrites every priority in onDestroy.
        selectedId = -1;
        action.setChecked(false);
        changed = true;
      }

      notifyActionChanged(findActionPositionById(action.getId()));
    }

    /**
     * The list position the picked row occupies now. It is updated after every focus change and
     * read by the delayed handler to put the selection back.
     */
    public int focusedPosition = 0;

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
      // Positions 0 and 1 hold the two leading rows, so the old position is raised to at least 2
      // before it is used as a swap slot. Example: while a row is picked, focus moving from 3 to 4
      // swaps positions 3 and 4, carrying the picked row down by one.
      int newPosition = getSelectedActionPosition();
      if (focusedPosition < 2) focusedPosition = 2;

      if (selectedId != -1) {
        if (focusedPosition != newPosition) {
          List<GuidedAction> newActions = getActions();
          Collections.swap(newActions, focusedPosition, newPosition);

          // Clearing the diff callback makes setActions refresh the whole list instead of diffing
          // it. This is done only once the grid view exists.
          if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
            setActionsDiffCallback(null);
          }
          setActions(newActions);
          // Rebinding the list moves focus, so a delayed message puts the selection back on
          // focusedPosition shortly afterwards.
          scheduleFocusUpdate();
        }
      }

      // Recorded even when nothing is picked, so the first swap after a pick starts from the row
      // that was focused when it was picked.
      focusedPosition = newPosition;
    }

    @Override
    public void onStart() {
      super.onStart();
      setDescription(R.string.setting_sources_labels_user_sort_content_description);
    }

    /**
     * Becomes true when a picked row is dropped. onDestroy writes priorities only when it is true.
     */
    public boolean changed;

    /**
     * Every message moves the selection to the current focusedPosition. The message id is not
     * checked, and scheduleFocusUpdate only sends id 1.
     */
    public Handler handler =
        new Handler(
            new Handler.Callback() {
              @Override
              public boolean handleMessage(Message message) {
                setSelectedActionPosition(focusedPosition);
                return true;
              }
            });

    public List<GuidedAction> buildActions() {
      // The rows are the two leading ApplicationBase rows, followed by one checkable row (check
      // set 1) for each label source returned by SourceDao.queryLabelSources, in cursor order.
      // Each row's id is its id_source, which is what onDestroy writes priorities against.
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
      stylist.setMode(9);

      FragmentActivity context = getActivity();
      List<GuidedAction> actions = new ArrayList<>();

      actions.add(ApplicationBase.buildVersionAction(context));
      actions.add(ApplicationBase.buildBlankAction(context));

      SQLiteDatabase db = SourceDao.getInstance(context).getReadableDatabase();

      Cursor cursor = null;
      try {
        cursor = SourceDao.queryLabelSources(db, Features.isBsoListed(), Features.isBsListed(), "BSO", "BS");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

          // Read once and passed to loadLogo. The icon and hidden checks below read the same
          // "enable" column again themselves.
          boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
          long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
          String logo = cursor.getString(cursor.getColumnIndex("logo"));

          // BSO rows follow the cloud URL visibility flag, and every other type follows the manual
          // one. A hidden URL gives a null description.
          boolean showUrl = cursor.getString(cursor.getColumnIndex("type")).equals("BSO") ? Features.isCloudUrlVisible() : Features.isManualUrlVisible();

          // The icon is the cloud drawable for BSO rows and the manual drawable for any other
          // type, tinted by the row's enable value.
          actions.add(
                  new GuidedAction.Builder(context)
                          .checkSetId(1)
                          .id(sourceId)
                          .icon(labelIcon(context, "BSO".equals(cursor.getString(cursor.getColumnIndex("type"))), (cursor.getInt(cursor.getColumnIndex("enable"))==1) ? true : false ) )
                          .title(
                                  displayName(
                                          context,
                                          cursor.getString(cursor.getColumnIndex("name"))))
                          .description(showUrl ?
                                  cursor.getString(cursor.getColumnIndex("url")) : null)
                          .editable(false)
                          .build());

          // Disabled sources stay in the list but are registered as hidden with the stylist, one
          // call per row, keyed by id_source.
          if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
            stylist.setHidden(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
          }
          // A logo is loaded only when the row has a non-empty logo value, with that row's id and
          // enable state.
          if  (!TextUtils.isEmpty(logo)) loadLogo(sourceId, logo, enabled);
          cursor.moveToNext();
        }
        // On success the full list is returned. On any exception the rows built so far are
        // returned instead, so the screen shows a partial list rather than failing.
        return actions;
      } catch (Exception e) {
        e.printStackTrace();
        return actions;
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
    }

    public void scheduleFocusUpdate() {
      // Removing pending messages first means that, after a burst of focus moves, only the last
      // one moves the selection, 200 ms after it happened.
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 200);
    }

    public void loadLogo(final long id, String url, final boolean enabled) {
        // Delegates to loadActionLogo, keyed by the row's action id.
        loadActionLogo(id, url, enabled);
    }
  }

  public static String displayName(Context context, String name) {
    return name;
  }

  public static Drawable labelIcon(Context context, boolean online, boolean enabled) {
    // Picks the cloud drawable when online is true and the manual drawable otherwise, then lets
    // ImageUtils.tintForState tint it by enabled.
    return ImageUtils.tintForState(context, AppCompatResources.getDrawable(context,
            online ? R.drawable.ic_guideaction_source_labels_cloud : R.drawable.ic_guideaction_source_labels_manual), enabled);
  }

  public static Drawable labelIconForType(Context context, String playlistType, boolean enabled) {
    return ImageUtils.tintForState(context, AppCompatResources.getDrawable(context,
            labelIconRes(playlistType)), enabled);
  }

  public static int labelIconRes(String playlistType) {
    // Case-insensitive type match: "BSB" maps to the build drawable, "BSO" to the cloud drawable,
    // and "BS" or any other string to the manual drawable. For example, "bso" also gives the cloud
    // drawable. A null type throws, because equalsIgnoreCase is called on it.
    return (playlistType.equalsIgnoreCase("BSB")) ? R.drawable.ic_guideaction_source_labels_build :
            (playlistType.equalsIgnoreCase("BSO")) ? R.drawable.ic_guideaction_source_labels_cloud :
                    (playlistType.equalsIgnoreCase("BS")) ? R.drawable.ic_guideaction_source_labels_manual :
                            R.drawable.ic_guideaction_source_labels_manual;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A reload is requested before observing, and the observer is bound to this fragment's
    // lifecycle. Each emitted list rebuilds the whole screen from the database; the source list
    // passed to onChanged is not read.
    ItemListLiveData.getInstance().reload();
    ItemListLiveData.getInstance().observe(this, new Observer<List<PlaylistSource>>() {
      @Override
      public void onChanged(List<PlaylistSource> sources) {
        ((ActionStylist)getGuidedActionsStylist()).clearActions();
        setActions(buildActions(getActivity()));
        // The stylist state is cleared first because buildActions registers hidden and enabled
        // flags on it again for every row. refreshAll then re-applies logos and hidden state
        // through reloadStates.
        SourcesSettingsFragment.refreshAll(SourcesSettingsFragment.this);
      }
    });
  }

  @Override
  public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
    // The same builder serves the first display, the observer refresh and reloadStates. This call
    // is the one whose rows are shown initially.
    actions.addAll(buildActions(getActivity()));
    super.onCreateActions(actions, savedInstanceState);
  }

  @NonNull
  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    return new GuidanceStylist.Guidance(
        getResources().getString(R.string.setting_sources_labels_title),
        getResources().getString(R.string.setting_sources_labels_title_description),
        getResources().getString(R.string.setting_sources_title),
        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_labels));
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // Clicks that the base class handles stop here.
    if (handleBaseAction(action)) return;

    // The cast to int lets the switch compare against the three fixed row ids built in
    // buildActions. Any other id is a source row: a non-negative id is a user row (BSL or BS), and
    // a negative id is an operator row (BSOL or BSO) whose database id is the negated value.
    int id = (int) action.getId();
    String name = "";
    String url = "";
    switch (id) {

      // add list
      case 2147483644:
        // Id 0 tells SourceListEditFragment to create a new list. The add row's inputType, which
        // buildActions set to the add-list drawable, becomes the editor's logo resource.
        FragmentNavigator.add(getFragmentManager(),
                SourceListEditFragment.newInstance(
                        0,
                        action.getInputType(),
                        "", "", null));
        break;

      case 2147483645:
        // Opens the reorder screen, which loads its own rows from SourceDao.queryLabelSources.
        FragmentNavigator.add(getFragmentManager(), new SourceSortFragment());
        break;

      // add labels
      case 2147483646:
        // Id 0 again means create, here for a single BS label source with no name, URL or logo.
        FragmentNavigator.add(getFragmentManager(),
                SourceLabelsEditFragment.newInstance(0, "", "", null));
        break;

      default:
        // The row's title and description are passed on as name and URL. When prefixes are on, the
        // title still carries its "[id_visual] " prefix. When the URL is hidden, the description
        // is null and an empty URL is passed on.
        name = (action.getTitle() != null) ? action.getTitle().toString() : "";
        url = (action.getDescription() != null) ? action.getDescription().toString() : "";

        // description input type 55 marks list entries
        if (id >= 0)
          if (action.getDescriptionInputType() == 55) {
            // User list row (BSL): the list editor receives the row's inputType, which
            // buildActions set to the icon drawable chosen for that list, so the editor shows the
            // same icon. A non-negative row without input type 55 is a BS label and opens
            // SourceLabelsEditFragment.
            FragmentNavigator.add(getFragmentManager(),
                    SourceListEditFragment.newInstance(
                            action.getId(),
                            action.getInputType(),
                            name, url,
                            getLogoUrl(Long.valueOf(id))));
          } else FragmentNavigator.add(getFragmentManager(),
                  SourceLabelsEditFragment.newInstance(id, name, url, getLogoUrl(Long.valueOf(id))));
        else
          if (action.getDescriptionInputType() == 55) {
            // Operator list row (BSOL): the id is negated back to the database id for the editor,
            // while getLogoUrl is still looked up with the action's own negative id. A negative
            // row without input type 55 is a BSO source and opens CloudSourceEditFragment, again
            // with the negated id.
            FragmentNavigator.add(getFragmentManager(),
                    OperatorEditFragment.newInstance(
                            -action.getId(), name, url, getLogoUrl(Long.valueOf(id)),
                            action.getInputType()));
          }
          else FragmentNavigator.add(getFragmentManager(),
                  CloudSourceEditFragment.newInstance(-id, name, url, getLogoUrl(Long.valueOf(id))));
    }
  }

  public static String prefixedTitle(String visualId, String title) {
    // Adds the prefix only when the preference is on and visualId is non-empty. Otherwise the
    // title is returned unchanged. Example: visualId "3" and title "Home" give "[3] Home". The
    // callers here pass String.valueOf of an int column, so a stored 0 shows as "[0] Home".
    if (AppPrefs.isPrefixEnabled(ApplicationBase.getAppContext())) {
      if (!TextUtils.isEmpty(visualId)) {
        return "[" + visualId + "] " + title;
      } else {
        return title;
      }
    } else {
      return title;
    }

  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every return to this screen, for example after an editor has changed a row's enable value,
    // re-applies hidden state and logos to the rows already shown without replacing them.
    reloadStates();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The plain description is set first. When Features supplies a non-empty help URL, a second
    // description is then set from that URL and the screen title.
    setDescription(R.string.setting_sources_labels_content_description);
    if  (!TextUtils.isEmpty(Features.getHelpUrl()))
      setDescription(Features.getHelpUrl(), getResources().getString(R.string.setting_sources_labels_title));
  }

  public final void reloadStates() {
    // The rows returned by buildActions are discarded, and the call is made only for its side
    // effects on the stylist, so the visible actions, titles and order stay as they are.
    ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
    stylist.clearActions();
    // Hidden and enabled state for every row is set again before BS logos are applied.
    buildActions(getActivity());
    SQLiteDatabase db = SourceDao.getInstance(getActivity()).getReadableDatabase();
    Cursor cursor = null;
    boolean enabled;
    try {
      // UNION returns every BS row twice, once with its id and once with the negated id. Logos and
      // hidden state are therefore applied under both the positive and the negative action id.
      // Example: BS row 12 produces entries for ids 12 and -12, and a disabled row is hidden under
      // both.
      cursor = db.rawQuery(
          "SELECT id_source, logo, enable FROM sources WHERE type=? UNION SELECT -id_source, logo, enable FROM sources WHERE type=?",
          new String[]{"BS", "BS"});

      long id;
      String logo;
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        id = cursor.getLong(0);
        logo = cursor.getString(1);
        enabled = (cursor.getInt(2) == 1) ? true :false;
        // Rows without a logo value get no setLogo call and keep whatever image they already show.
        if (!TextUtils.isEmpty(logo)) setLogo(id, logo, enabled);

        // Only disabled rows are touched here. Enabled rows keep the state that the buildActions
        // call above left on the cleared stylist.
        if (!enabled) {
          stylist.setHidden(new Long[] {id});
        }
        cursor.moveToNext();
      }

    } catch (Exception e) {
      // Query errors are printed and otherwise ignored. The rows keep the stylist state that
      // buildActions set.
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  public List<GuidedAction> buildActions(Context context) {
    // Row order: the two leading rows, then the add-list and add-label rows when user sources are
    // enabled and allowed, then the sort row when any source exists. After that comes the operator
    // group (BSOL lists, then BSO sources) and then the user group (BSL lists, then BS labels),
    // each read ordered by priority. Hidden and enabled flags are registered on the stylist as a
    // side effect, which reloadStates relies on.
    ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

    List<GuidedAction> actions = new ArrayList<>();

    actions.add(ApplicationBase.buildVersionAction(context));
    actions.add(ApplicationBase.buildBlankAction(context));

    SQLiteDatabase db = SourceDao.getInstance(context).getReadableDatabase();

    Cursor cursor = null;
    boolean enabled;

    if (Features.isBsEnabled() && Features.isBsAllowed()) {
      // This row's inputType holds the add-list drawable, not a text input type.
      // onGuidedActionClicked passes it to the list editor as the logo resource.
      actions.add(
              new GuidedAction.Builder(context)
                      .id(2147483644L)
                      .icon(AppCompatResources.getDrawable(
                              context,
                              R.drawable.ic_guideaction_source_list_add))
                      .inputType(R.drawable.ic_guideaction_source_list_add)
                      .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                      .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                      .editable(false)
                      .hasNext(true)
                      .build());

      // The add rows are always built while user sources are available, but they are enabled only
      // when AppSettings allows editing both sources and lists.
      stylist.setItemEnabled(2147483644, AppSettings.canEditSources() && AppSettings.canEditLists());

      actions.add(
              new GuidedAction.Builder(context)
                      .id(2147483646L)
                      .icon(AppCompatResources.getDrawable(
                              context,
                              R.drawable.ic_guideaction_source_add))
                      .title(context.getResources().getString(R.string.setting_sources_labels_add_title))
                      .description(context.getResources().getString(R.string.setting_sources_labels_add_title_description))
                      .editable(false)
                      .hasNext(true)
                      .build());

      stylist.setItemEnabled(2147483646, AppSettings.canEditSources() && AppSettings.canEditLists());
    }

      // The same SourceDao.hasSources test as in hasLabelSources decides whether the sort row
      // exists at all.
      boolean hasSources = SourceDao.hasSources(db,
              Features.isBsoEnabled(),
              Features.isBsEnabled(),
              Features.isBsoListed(),
              Features.isBsListed(),
              "BSO",
              "BS");

      if (hasSources) {

          actions.add(
                  new GuidedAction.Builder(context)
                          .id(2147483645L)
                          .icon(AppCompatResources.getDrawable(
                                  context,
                                  R.drawable.ic_guideaction_source_sort))
                          .title(context.getResources().getString(R.string.setting_sources_labels_user_sort_title))
                          .description(context.getResources().getString(R.string.setting_sources_labels_user_sort_title_description))
                          .editable(false)
                          .hasNext(true)
                          .build());

          // This call sits inside the hasSources branch, so it always receives true. The sort row
          // is therefore enabled whenever it is shown.
          stylist.setItemEnabled(2147483645, hasSources);
      }

      // operator lists
      boolean hasLabelsOperators = false;
      // hasLabelsOperators records whether the BSOL block has already added the operator header.
      // The BSO block adds the header only when no BSOL rows exist, so the two blocks share a
      // single header.
      if (Features.isBsoEnabled() && Features.isBsoAllowed()) {
          try {
              cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                      new String[]{"BSOL"});

              // Header rows are built only when the query has at least one row. Every group header
              // in this file uses the same id and carries no icon or inputType.
              if (cursor.moveToFirst()) {
                  // group header
                  actions.add(
                          new GuidedAction.Builder(context)
                                  .id(-9223372036854775807L)
                                  .title(context.getResources().getString(R.string.setting_sources_labels_operators_group) + ":")
                                  .editable(false)
                                  .build()
                  );
                  hasLabelsOperators = true;
                  // A single Features flag sets both enabled and hasNext for every operator list
                  // row.
                  boolean editable = Features.canEditOperatorRows();

                  cursor.moveToFirst();
                  while (!cursor.isAfterLast()) {
                      enabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1) ? true :false;
                      // id_visual is read as an int only to build the optional title prefix.
                      int wb = cursor.getInt(cursor.getColumnIndex("id_visual"));

                      Drawable icon = ImageUtils.tintForState(
                              context,
                              AppCompatResources.getDrawable(
                                      context,
                                      R.drawable.ic_guideaction_source_list_cloud_1),
                              enabled);


                      // The negated id_source becomes the action id, and onGuidedActionClicked
                      // negates it back; for example, BSOL row 7 becomes action -7.
                      // descriptionInputType 55 makes a click open OperatorEditFragment, and
                      // inputType carries the drawable that becomes that editor's guidance icon.
                      actions.add(
                              new GuidedAction.Builder(context)
                                      .id(-cursor.getLong(0))
                                      .title(prefixedTitle(String.valueOf(wb), cursor.getString(cursor.getColumnIndex("name"))))
                                      .description(Features.isCloudUrlVisible() ? cursor.getString(2) : null)
                                      .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                      .descriptionInputType(55)
                                      .icon(icon)
                                      .enabled(editable)
                                      .hasNext(editable)
                                      .build());

                      // Hidden state is keyed by the same negated id as the action, or it would
                      // not match the row.
                      if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                          stylist.setHidden(new Long[] {-cursor.getLong(cursor.getColumnIndex("id_source"))});
                      }

                      // This second enable switch depends on the operator and operator-item edit
                      // rights from AppSettings. It is independent of the Features flag passed to
                      // enabled() above.
                      stylist.setActionEnabled(
                              -cursor.getLong(cursor.getColumnIndex("id_source")),
                              AppSettings.canEditOperators() && AppSettings.canEditOperatorItems());
                      cursor.moveToNext();
                  }
              }
              // The explicit close covers the normal path. The finally block covers exceptions,
              // and its isClosed check avoids closing twice.
              cursor.close();
          } finally {
              if (cursor != null && !cursor.isClosed()) {
                  cursor.close();
              }
          }

          // operator sources
          try {
              cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                      new String[]{"BSO"});

              // The header is added only when this block has rows and the BSOL block added none.
              if (cursor.moveToFirst() && !hasLabelsOperators) {
                  actions.add(
                          new GuidedAction.Builder(context)
                                  .id(-9223372036854775807L)
                                  .title(context.getResources().getString(R.string.setting_sources_labels_operators_group) + ":")
                                  .editable(false)
                                  .build()
                  );
              }

              if (cursor.moveToFirst()) {
                  // From here on, operator sources are built like operator lists, with negated ids
                  // and the same Features and AppSettings switches.
                  boolean editable = Features.canEditOperatorRows();

                  cursor.moveToFirst();
                  while (!cursor.isAfterLast()) {
                      enabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1) ? true :false;
                      int wb = cursor.getInt(cursor.getColumnIndex("id_visual"));

                      Drawable icon = ImageUtils.tintForState(
                              context,
                              AppCompatResources.getDrawable(
                                      context,
                                      R.drawable.ic_guideaction_source_labels_cloud_1),
                              enabled);

                      // BSO rows get no descriptionInputType, so a click opens
                      // CloudSourceEditFragment instead of the operator list editor. Their icon is
                      // the labels-cloud drawable, while inputType holds the apps-cloud drawable.
                      actions.add(
                              new GuidedAction.Builder(context)
                                      .id(-cursor.getLong(0))
                                      .title(prefixedTitle(String.valueOf(wb), cursor.getString(cursor.getColumnIndex("name"))))
                                      .description(Features.isCloudUrlVisible() ? cursor.getString(2) : null)
                                      .inputType(R.drawable.ic_guideaction_source_apps_cloud_1)
                                      .icon(icon)
                                      .enabled(editable)
                                      .hasNext(editable)
                                      .build());

                      if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                          stylist.setHidden(new Long[] {-cursor.getLong(cursor.getColumnIndex("id_source"))});
                      }

                      stylist.setActionEnabled(
                              -cursor.getLong(cursor.getColumnIndex("id_source")),
                              AppSettings.canEditOperators() && AppSettings.canEditOperatorItems());
                      cursor.moveToNext();
                  }
              }
              // Same close pattern as above: explicit on success, finally on failure.
              cursor.close();
          } finally {
              if (cursor != null && !cursor.isClosed()) {
                  cursor.close();
              }
          }
      }

    // Works like hasLabelsOperators, but for the user group: the BS block adds the users header
    // only when the BSL block did not.
    boolean hasLabelsSources = false;

    if (Features.isBsEnabled() && Features.isBsAllowed()) {
        // Collects BSL ids in display order. Its size picks each list's icon, and a label's
        // position in it lets a BS label that belongs to a list reuse that list's icon.
        List<Long> listIds = new ArrayList<>();

        // user lists
        try {
            cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                    new String[]{"BSL"});

            // The users header is built only when at least one BSL row exists.
            if (cursor.moveToFirst()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_labels_users_group) + ":")
                                .editable(false)
                                .build()
                );
                hasLabelsSources = true;
            }

            if (cursor.moveToFirst()) {
                // A single Features flag sets both enabled and hasNext for every user row.
                boolean editable = Features.canEditListRows();

                Integer[] icons = new Integer[]{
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
                while (!cursor.isAfterLast()) {
                    enabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1) ? true :false;
                    int wb = cursor.getInt(cursor.getColumnIndex("id_visual"));

                    // The icon index is the number of lists already added, modulo 9. The first
                    // list gets icon 1, the ninth gets icon 9 and the tenth wraps around to icon
                    // 1.
                    Drawable icon = ImageUtils.tintForState(
                            context,
                            AppCompatResources.getDrawable(
                                    context,
                                    icons[listIds.size() % icons.length]),
                            enabled);

                    // User list rows keep their positive id_source as the action id, and
                    // descriptionInputType 55 makes a click open SourceListEditFragment. inputType
                    // repeats the chosen drawable so that the editor can show the same icon.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                    .title(prefixedTitle(String.valueOf(wb), cursor.getString(cursor.getColumnIndex("name"))))
                                    .description(Features.isManualUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                    .inputType(icons[listIds.size() % icons.length])
                                    .descriptionInputType(55)
                                    .icon(icon)
                                    .enabled(editable)
                                    .hasNext(editable)
                                    .build());

                    // Added after the row is built, so the size used above was this list's
                    // zero-based index.
                    listIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));

                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        stylist.setHidden(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
                    }
                    // User rows are editable only when AppSettings allows editing both sources and
                    // lists. This is the same rule as for the add rows.
                    stylist.setActionEnabled(
                            cursor.getLong(cursor.getColumnIndex("id_source")),
                            AppSettings.canEditSources() && AppSettings.canEditLists());

                    cursor.moveToNext();
                }
            }
            // Same close pattern as the operator blocks.
            cursor.close();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // user labels
        try {
            cursor = db.rawQuery(
                    "SELECT * FROM sources WHERE type=? ORDER BY priority",
                    new String[]{"BS"});

            // The users header is added here only when this block has rows and no BSL row added it
            // already.
            if (cursor.moveToFirst() && !hasLabelsSources) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_labels_users_group) + ":")
                                .editable(false)
                                .build()
                );
            }

            if (cursor.moveToFirst()) {
                boolean editable = Features.canEditListRows();

                Integer[] icons = new Integer[]{
                        R.drawable.ic_guideaction_source_labels_manual_1,
                        R.drawable.ic_guideaction_source_labels_manual_2,
                        R.drawable.ic_guideaction_source_labels_manual_3,
                        R.drawable.ic_guideaction_source_labels_manual_4,
                        R.drawable.ic_guideaction_source_labels_manual_5,
                        R.drawable.ic_guideaction_source_labels_manual_6,
                        R.drawable.ic_guideaction_source_labels_manual_7,
                        R.drawable.ic_guideaction_source_labels_manual_8,
                        R.drawable.ic_guideaction_source_labels_manual_9};

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    enabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1) ? true :false;
                    int wb = cursor.getInt(cursor.getColumnIndex("id_visual"));

                    // By default, the icon and inputType follow the row's type through
                    // labelIconForType and labelIconRes; for a BS row that is the manual drawable.
                    Drawable icon = labelIconForType(
                            context,
                            cursor.getString(cursor.getColumnIndex("type")),
                            enabled);

                    int inputType = labelIconRes(
                            cursor.getString(cursor.getColumnIndex("type")));

                    // labels that belong to a user list take the list's icon
                    int idx = listIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                    // Example: a label whose id_list equals the second listed BSL id gets idx 1
                    // and the labels_manual_2 drawable, matching the list's list_manual_2 icon by
                    // index. An id_list that is not among the listed BSL ids leaves idx at -1 and
                    // keeps the type icon.
                    if (idx != -1) {
                        icon = ImageUtils.tintForState(
                                context,
                                AppCompatResources.getDrawable(
                                        context,
                                        icons[idx % icons.length]),
                                enabled);
                        inputType = icons[idx % icons.length];
                    }

                    // Label rows keep positive ids and get no descriptionInputType, so a click
                    // opens SourceLabelsEditFragment.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                    .title(prefixedTitle(String.valueOf(wb), cursor.getString(cursor.getColumnIndex("name"))))
                                    .description(Features.isManualUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                    .inputType(inputType)
                                    .icon(icon)
                                    .enabled(editable)
                                    .hasNext(editable)
                                    .build());

                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        stylist.setHidden(new Long[] {cursor.getLong(cursor.getColumnIndex("id_source"))});
                    }
                    stylist.setActionEnabled(
                            cursor.getLong(cursor.getColumnIndex("id_source")),
                            AppSettings.canEditSources() && AppSettings.canEditLists());

                    cursor.moveToNext();
                }
                // This close runs only when rows were found. Otherwise the finally block closes
                // the cursor.
                cursor.close();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // Returned in full. Unlike the sort screen's builder, an exception here is not caught and
    // propagates to the caller.
    return actions;
  }

  /**
   * Create and edit screen for one user list (type BSL). The arguments carry the id (0 means new),
   * name, URL, logo URL and logo resource. buildActions loads the row into fields, dialogs change
   * the fields and the row descriptions, and Apply validates the values and writes them from a
   * worker thread.
   */
  public static class SourceListEditFragment extends BaseGuidedFragment {

    /**
     * Raw values entered or loaded. The rows show them through getUrlText, getLoginText and
     * getPasswordText, which substitute a "not defined" string for empty values.
     */
    public String url, login, password;
    public boolean enabled;
    /**
     * True while the Apply (10), Delete (11) or Paste (12) button has focus; updated on every
     * focus change.
     */
    public boolean buttonFocused;
    /**
     * The ids passed to refreshActions on each resume.
     */
    public int[] stepIds = new int[] {1};
    /**
     * Refresh interval in hours. It is stored in the database as seconds (hours × 3600) and read
     * back with integer division, so 7200 stored seconds shows as 2 and 5000 shows as 1.
     */
    public Integer refreshHours;

    /**
     * The database id. For a new list, buildActions fills it from SourceDao.nextId, and Apply
     * takes another nextId right before inserting.
     */
    public Long sourceId;

    /**
     * logo_res receives the caller's inputType. For list rows that is the drawable buildActions
     * chose, and for the add row it is the add-list drawable.
     */
    public static SourceListEditFragment newInstance(long id, int inputType, String name, String url, String logoUrl) {
      SourceListEditFragment fragment = new SourceListEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", id);
      args.putString("source_name", name);
      args.putString("source_url", url);
      args.putString("logo_url", logoUrl);
      args.putInt("logo_res", inputType);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreateActions(
        @NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
      stylist.setMode(1);
      stylist.setDependencies(8, new int[] {1});
      stylist.setDependencies(5, new int[] {7, 8});

      // buildActions also resets every field from the arguments and the database, so field values
      // from an earlier visit do not carry over.
      actions.addAll(buildActions());

      buttonFocused = false;
      super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      // Id 0 gives the "add list" title. Otherwise the title is the name passed in the arguments,
      // which may include the visual-id prefix.
      boolean newAction = getArguments().getLong("id_source") == 0;
      return new GuidanceStylist.Guidance(
          (newAction) ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"),
          getString(newAction ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_editlist_title_description),
          getString(R.string.setting_sources_labels_title),
          AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_manual));
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
      super.onGuidedActionFocused(action);

      long actionId = action.getId();
      buttonFocused =
          actionId == 10L
              || actionId == 11L
              || actionId == 12L;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
      if (handleBaseAction(action)) return;

      Context activity = (Context) getActivity();
      SQLiteDatabase db = SourceDao.getInstance(getActivity()).getWritableDatabase();

      GuidanceStylist stylist = getGuidanceStylist();
      TextView masterTitle = stylist.getTitleView();
      // The current guidance title text, reused as the title of the enable dialog.
      String epgTitle = masterTitle.getText().toString();

      switch ((int) action.getId()) {
        case 1:
          OptionsStepFragment dialogFragment =
                  OptionsStepFragment.newInstance(
                          epgTitle,
                          getResources().getString(R.string.setting_sources_list_enable_title),
                          getResources().getString(R.string.setting_sources_list_enable_title_description),
                          getResources().getString(R.string.setting_sources_labels_enable_content_description),
                          R.drawable.ic_guideaction_source_enable,
                          null,
                          enabled,
                          null);
          dialogFragment.setCallback(
                  new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle extras) {
                      // Option index 0 means on. The choice enables or disables the dependent rows
                      // at once. Rows 5 and 6 exist only when list auth is shown, hence their null
                      // checks. Nothing is written until Apply, and the enable row's text is
                      // updated in onResume.
                      enabled = index == 0 ? true : false;
                      findActionById(2L).setEnabled(enabled);
                      findActionById(3L).setEnabled(enabled);
                      findActionById(4L).setEnabled(enabled);
                      if (findActionById(5L) != null) findActionById(5L).setEnabled(enabled);
                      findActionById(7L).setEnabled(enabled);
                      findActionById(8L).setEnabled(enabled);
                      if (findActionById(6L) != null) findActionById(6L).setEnabled(enabled);
                    }
                  });
          FragmentNavigator.add(getFragmentManager(), dialogFragment);
          break;

        case 4:
          // The dialog starts with the current hours. Any input that does not parse, including an
          // empty one, becomes 0. Example: "12" stores 12, is shown as "12" and is saved on Apply
          // as 43200 seconds.
          DialogUtils.showInputDialog(
                  activity,
                  activity.getString(R.string.setting_sources_labels_refresh_title),
                  activity.getString(R.string.setting_sources_labels_refresh_title_description),
                  "",
                  activity.getResources().getString(R.string.save),
                  activity.getResources().getString(R.string.cancel),
                  String.valueOf(refreshHours),
                  InputType.TYPE_CLASS_NUMBER,
                  new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(String value) {
                      try {
                        refreshHours = Integer.parseInt(value);
                      } catch (Exception e) {
                        e.printStackTrace();
                        refreshHours = 0;
                      }
                      setTextOf(4L, String.valueOf(refreshHours));
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public boolean validate(String value) {
                      return true;
                    }
                  });
          break;

        // MANUAL LIST url
        case 3:
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.setting_sources_list_url_title),
              activity.getString(R.string.setting_sources_list_url_title_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getUrl(),
              InputType.TYPE_CLASS_TEXT
                  | InputType.TYPE_TEXT_VARIATION_URI
                  | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  // For a stream URL, NetworkChecker.isOnline is called before the field is
                  // updated. refreshUrlState may then take credentials embedded in the URL into
                  // the login and password rows and lock them.
                  if (AndroidUtils.isStreamUrl(value)) NetworkChecker.isOnline();
                  setUrl(value);
                  refreshUrlState(SourceListEditFragment.this);
                }

                @Override
                public boolean validate(String value) {
                  // The value is rejected, with a toast, unless AndroidUtils accepts it as a safe
                  // path and free of quotes. Rejected values never reach onSubmit.
                  if (!AndroidUtils.isSafePath(value) || !AndroidUtils.isQuoteFree(value)) {
                    ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                    return false;
                  }
                  return true;
                }

                @Override
                public void onCancel() {}
              });
          break;

          // MANUAL LIST saveas
        case 8:
            // Copy-file flow: the chosen txt file is copied into FileStore under a new name, and
            // the list's URL then points at the copy rather than the original.
            FileBrowserFragment fbff =
                FileBrowserFragment.newInstance(
                    getGuidanceStylist().getTitleView().getText().toString(),
                    getString(R.string.setting_sources_labels_sourcecopyfile_title),
                    getString(R.string.setting_sources_labels_sourcecopyfile_title_description),
                    getString(R.string.setting_sources_labels_sourcecopyfile_content_description),
                    "txt",
                    "");

            fbff.setCallback(
                new FileBrowserFragment.FileSelectionListener() {
                  @Override
                  public void onFileSelected(File path, FileBrowser.FileItem file) {
                    // The combined path is checked before anything else. A rejected file leaves
                    // the browser open and the URL unchanged.
                    if (!AndroidUtils.isSafePath(path.toString() + "/" + file.getName())) {
                      ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                      return;
                    }

                    // The browser is popped before copying, so the edit screen is showing again
                    // when setUrl redraws row 3.
                    getFragmentManager().popBackStack();

                    String filename = file.getName();
                    File destinationFile = null;
                    File sourceFile = new File(path, filename);

                    String extension = TextUtil.getFileExtension(filename);
                    // The copy pattern is built by replacing ".ext" with "-copy{s}.ext"; for
                    // example, "tv.txt" becomes "tv-copy{s}.txt".
                    String nameCopyFormat = filename.replace("." + extension, "-copy{s}." + extension);
                    Integer sequence = 1;
                    boolean nameDetermined = false;

                    // copy the file under the first free "-copy{n}" name
                    while (!nameDetermined) {
                      // Tries tv-copy1.txt, tv-copy2.txt and so on until FileStore.sourceFile
                      // gives a path that does not exist, copies the file there and stops.
                      // sequence is still incremented after the hit, but it is no longer used.
                      String copyName = nameCopyFormat.replace("{s}", sequence.toString());
                      destinationFile = FileStore.sourceFile(copyName);
                      if (!destinationFile.exists()) {
                        nameDetermined = true;
                        AndroidUtils.copyFile(sourceFile, destinationFile);
                      }
                      sequence++;
                    }

                    // setUrl receives the absolute path of the copy that was just made.
                    if (destinationFile != null)
                        setUrl(destinationFile.getAbsolutePath());
                  }

                  @Override
                  public void onFolderSelected(File path, FileBrowser.FileItem file) {
                  }
                });
            FragmentNavigator.add(getFragmentManager(), fbff);
            break;

          // MANUAL LIST select file
        case 7:
          ToastUtils.showToast(activity, R.string.toast_load_from_file);
          // Select-file flow: the browser starts at the current URL and filters on txt files. A
          // chosen file that passes the safe-path check replaces the URL with its absolute path.
          FileBrowserFragment fbf =
              FileBrowserFragment.newInstance(
                  getGuidanceStylist().getTitleView().getText().toString(),
                  getString(R.string.setting_sources_labels_sourceselectfile_title),
                  getString(R.string.setting_sources_labels_sourceselectfile_title_description),
                  getString(R.string.setting_sources_labels_sourceselectfile_content_description),
                  "txt",
                  url);

          fbf.setCallback(
              new FileBrowserFragment.FileSelectionListener() {
                @Override
                public void onFileSelected(File path, FileBrowser.FileItem file) {
                  // The name is joined to its folder with "/", and this joined path is both
                  // checked and stored.
                  String itemAbsoluteName = path.toString() + "/" + file.getName();
                  if (!AndroidUtils.isSafePath(itemAbsoluteName)) {
                    ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                    return;
                  }
                  getFragmentManager().popBackStack();
                  setUrl(itemAbsoluteName);
                }

                @Override
                public void onFolderSelected(File path, FileBrowser.FileItem file) {
                }
              });
          FragmentNavigator.add(getFragmentManager(), fbf);

          break;

          // MANUAL LIST AUTH LOGIN
        case 5:
          // The login and password dialogs accept any text, including an empty one, and only
          // update the field and its row. The values reach the database on Apply, and only if rows
          // 5 and 6 exist.
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.login),
              activity.getString(R.string.login_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getLogin(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  setLogin(value);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;

          // MANUAL LIST AUTH PASSWD
        case 6:
          // Same flow as the login dialog, for the password field and row 6.
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.password),
              activity.getString(R.string.password_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getPassword(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  setPassword(value);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;

          // MANUAL LIST NAME
        case 2:
          // The name is kept only in row 2's description. getTextOf(2L) reads it back for both
          // this dialog and Apply.
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.setting_sources_list_name_title),
              activity.getString(R.string.setting_sources_list_name_title_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getTextOf(2L),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  setTextOf(2L, value);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;

          // DEL
        case 11:
          // The Delete button is offered only for existing lists, so sourceId here is the loaded
          // id. Every linked id is removed from LabelsLiveData, or the list's own id when there
          // are none. The row is then deleted through SourceDao with its URL, the "AUL" change
          // marker is set, the source list reloads and the screen closes, all on the UI thread.
          ArrayList<Long> linkedIds = SourceDao.getLinkedIds(activity, sourceId.longValue());
          if (linkedIds.isEmpty()) {
              LabelsLiveData.getInstance(activity).remove(sourceId);
          } else {
            for (Long linkedId : linkedIds) {
                LabelsLiveData.getInstance(activity).remove(linkedId);
            }
          }
          SourceDao.deleteSource(activity, url, sourceId);
          SourceDao.markChanged(activity, "AUL");
          ItemListLiveData.getInstance().reload();

          getFragmentManager().popBackStack();
          break;

          // APPLY
        case 10:

          // The checks run in order, and the first failure shows a toast, focuses the offending
          // row and stops Apply. They are: URL already used (new lists only), empty name, URL
          // neither a path nor a stream or containing quotes, URL not accepted as a custom URL,
          // URL not a safe path.
          if (isNew() && SourceDao.urlExists(requireContext(), getUrl())) {
            ToastUtils.showToast(getActivity(), R.string.list_url_exist);
            setSelectedActionPosition(findActionPositionById(3L));
            break;
          }

          if (TextUtils.isEmpty(getTextOf(2L))) {
            ToastUtils.showToast(getActivity(), R.string.empty_list_name);
            setSelectedActionPosition(findActionPositionById(2L));
            break;
          }

          if (!AndroidUtils.isPathOrStream(getUrl()) || !AndroidUtils.isQuoteFree(getUrl())) {
            ToastUtils.showToast(getActivity(), R.string.empty_list_url);
            setSelectedActionPosition(findActionPositionById(3L));
            break;
          }

          if (!AndroidUtils.isValidCustomUrl(getUrl())) {
            ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
            setSelectedActionPosition(findActionPositionById(3L));
            break;
          }

          if (!AndroidUtils.isSafePath(getUrl()) || !AndroidUtils.isQuoteFree(getUrl())) {
            ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
            setSelectedActionPosition(findActionPositionById(3L));
            break;
          }

          // The progress dialog is shown on the UI thread before the worker starts, and the worker
          // cancels it when it finishes.
          final ProgressDialog dialog =
              DialogUtils.showProgressDialog(
                  getActivity(),
                  getString(R.string.please_wait),
                  getString(R.string.execution),
                  true,
                  false);

          // The write runs off the UI thread inside a non-exclusive transaction. endTransaction in
          // the finally block commits only if setTransactionSuccessful was reached, so an
          // exception rolls back every change made in the block.
          new Thread(
                  () -> {
                    db.beginTransactionNonExclusive();
                    try {
                      ContentValues cv = new ContentValues();
                      cv.put("name", getTextOf(2L));
                      cv.put("url", getUrl());
                      cv.put("enable", (enabled ? 1   : 0));
                      // Hours are stored as seconds; for example, 6 hours is saved as 21600.
                      cv.put("refreshDescription", refreshHours * 3600);

                      // Credentials are written only when their rows exist, that is, when list
                      // auth is shown. Otherwise an existing list keeps its stored login and
                      // password.
                      GuidedAction loginAction = findActionById(5L);
                      if (loginAction != null) cv.put("login", getLogin());

                      GuidedAction passwordAction = findActionById(6L);
                      if (passwordAction != null) cv.put("password", getPassword());

                      if (!isNew()) {
                        // The update matches both the id and type BSL. The copy to child rows that
                        // follows runs in its own try, so a failure there is printed and the list
                        // update still commits.
                        db.update("sources", cv, "id_source=? AND type=?", new String[] {sourceId.toString(), "BSL"});

                        // propagate settings to the labels of this list
                        cv = new ContentValues();
                        cv.put("enable", (enabled ? 1 : 0));
                        cv.put("refreshDescription", refreshHours * 3600);
                        if (loginAction != null) cv.put("login", getLogin());
                        if (passwordAction != null) cv.put("password", getPassword());
                        try {
                            db.update("sources", cv, "id_list=?", new String[]{sourceId.toString()});
                        } catch (Exception e) {
                              e.printStackTrace();
                        }
                      } else {
                        // A fresh id is taken here, not the one from buildActions. The row gets
                        // the next BSL visual id, last_modifed 0, visible 1 and priority id +
                        // 1000; for example, id 25 gets priority 1025, which sorts after rows
                        // renumbered 0 to n-1 by the sort screen.
                        sourceId = SourceDao.nextId(activity);
                        cv.put("id_visual", SourceDao.getVisualId(activity, "BSL"));
                        cv.put("last_modifed", 0);
                        cv.put("type", "BSL");
                        cv.put("id_source", sourceId);
                        cv.put("visible", 1);
                        cv.put("priority", sourceId + 1000);

                        db.insert("sources", null, cv);
                      }
                      db.setTransactionSuccessful();
                    } finally {
                      // The log and the stream-URL network check run whether or not the
                      // transaction committed.
                      Log.w("MEDIA:FSourcesApp", "New/update source Labels " + sourceId);
                      db.endTransaction();
                      if (AndroidUtils.isStreamUrl(getUrl())) {
                        NetworkChecker.isOnline();
                      }
                    }

                    // These run on the worker thread and only if the transaction block did not
                    // throw: a refresh of this list through ListWork, then a reload of the source
                    // list.
                    ListWork.refreshList(sourceId);
                    ItemListLiveData.getInstance().reload();

                    // The UI work is posted only while the fragment still has an activity, and
                    // isAdded guards cancelling the dialog after a detach. The screen is popped
                    // when the back stack has entries; otherwise the activity is finished.
                    if (getActivity() != null) {
                      getActivity()
                          .runOnUiThread(
                              () -> {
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
                  })
              .start();
          break;

          // PASTE
        case 12:
          // Focus moves to the URL row first. Clipboard text, if any, becomes the URL without
          // validation, which Apply performs later.
          setSelectedActionPosition(findActionPositionById(3L));
          if (AndroidUtils.clipboardHasText(activity)) {
            setUrl(AndroidUtils.getClipboardText(activity));
          }
          break;

        default:
          break;
      }
    }

    public static void refreshUrlState(SourceListEditFragment sourceListEditFragment) {
      // Static wrapper so the URL dialog callback can trigger the auth check on this fragment.
      sourceListEditFragment.updateAuthEnabled();
    }

    public String getUrlText() {
        // Returns null when manual URLs are hidden, so row 3 shows no description. Otherwise it
        // returns the URL, or "not defined" when the URL is empty. The stored url field is the
        // same in both cases.
        if (!Features.isManualUrlVisible()) return null;
        return (!TextUtils.isEmpty(url)) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLoginText() {
      return (!TextUtils.isEmpty(login)) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPasswordText() {
      return (!TextUtils.isEmpty(password)) ? password
          : getActivity().getResources().getString(R.string.not_define);
    }

    @Override
    public void onStart() {
      super.onStart();
      // The auth check runs before the description is set. The source URL from the arguments is
      // appended only when manual URLs are visible.
      updateAuthEnabled();
      setDescription(getString((getArguments().getLong("id_source") == 0) ?
              R.string.setting_sources_labels_user_add_content_description :
                R.string.setting_sources_labels_user_edit_content_description));
        if (Features.isManualUrlVisible()) {
            showSourceUrl(getArguments().getString("source_url"));
        }
    }

    /**
     * Shows the source's address under the screen's description; an empty one adds nothing.
     */
    public void showSourceUrl(String sourceUrl) {
      // The same new/edit choice as in onStart picks the text shown with the URL.
      if (!TextUtils.isEmpty(sourceUrl))
        setDescription(sourceUrl, getString((getArguments().getLong("id_source") == 0) ? R.string.setting_sources_labels_user_add_content_description : R.string.setting_sources_labels_user_edit_content_description));
    }

    public final void updateAuthEnabled() {
      // Does nothing unless both auth rows exist and both login and password are non-empty. After
      // that, credentials that HttpRequests.parseCredentials finds in the URL overwrite login and
      // password and lock both rows, and a URL without credentials unlocks both.
      GuidedAction aAuth = findActionById(5L);
      GuidedAction bAuth = findActionById(6L);
      if (aAuth == null || bAuth == null) return;

      if (TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword())) return;

      Pair authParts = HttpRequests.parseCredentials(getUrl());
      if (authParts != null) {
        setLogin((String) authParts.first);
        setPassword((String) authParts.second);
        aAuth.setEnabled(false);
        bAuth.setEnabled(false);
      } else {
        aAuth.setEnabled(true);
        bAuth.setEnabled(true);
      }
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      // Apply is always present. Delete is added for existing lists, and Paste only for new ones
      // when the clipboard holds text at the moment the buttons are built.
      actions.add(
              new GuidedAction.Builder(getActivity())
                      .id(10L)
                      .title(getString(R.string.apply))
                      .build());

      if (!isNew()) {
        actions.add(
                new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
                        .build());
      } else if (AndroidUtils.clipboardHasText(getActivity())) {
        actions.add(
                new GuidedAction.Builder(getActivity())
                        .id(12L)
                        .title(getString(R.string.paste))
                        .build());
      }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
      return new ActionButtonStylist();
    }

    public final List<GuidedAction> buildActions() {
      // Resets every field, then fills them from the database for an existing list. For a new list
      // the id comes from nextId, and the default name is a string resource plus " #" plus the
      // current BSL count; for example, a count of 2 gives "… #2".
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

      Context activity = getActivity();

      List<GuidedAction> actions = new ArrayList<>();

      actions.add(ApplicationBase.buildVersionAction(activity));
      actions.add(ApplicationBase.buildBlankAction(activity));

      SQLiteDatabase db = SourceDao.getInstance(activity).getReadableDatabase();

      enabled = true;

      sourceId = getArguments().getLong("id_source");
      refreshHours = 0;

      String name = "";
      url = "";
      login = "";
      password = "";
      boolean customOrder = false;
      if (isNew()) {
        sourceId = SourceDao.nextId(activity);
        name = getString(R.string.source_labels_list_user).concat(" #").concat("" + SourceDao.countByType(activity, "BSL"));
      } else {
        // A missing row leaves the defaults in place: empty strings, enabled, 0 hours and no
        // custom order.
        Cursor cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[] {sourceId.toString()});
        if (cursor.moveToFirst()) {
          name = cursor.getString(cursor.getColumnIndex("name"));
          url = cursor.getString(cursor.getColumnIndex("url"));
          login = cursor.getString(cursor.getColumnIndex("login"));
          password = cursor.getString(cursor.getColumnIndex("password"));
          enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
          refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
          // customOrder decides whether the name row can be edited. New lists and rows whose
          // last_modifed is 0 get a disabled name row, even while the list is enabled.
          customOrder = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
        }
        cursor.close();
      }
      isNew();
      isNew();
      isNew();

      // enable toggle
      actions.add(
          new GuidedAction.Builder(activity)
              .id(1L)
              .icon(
                  AppCompatResources.getDrawable(
                      activity, R.drawable.ic_guideaction_source_enable))
              .title(
                  getResources()
                      .getString(R.string.setting_sources_list_enable_title))
                      .description(
                              getString(enabled ? R.string.on : R.string.off))
              .enabled(true)
              .build());

      // The enable row is always enabled in the stylist, whatever the list's own state is.
      stylist.setItemEnabled(1, true);

      // refresh interval (hours)
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(4L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                      .title(getResources().getString(R.string.setting_sources_app_refresh_title))
                      .description(refreshHours.toString())
                      .enabled(enabled)
                      .build());

      // list group header
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(-9223372036854775807L)
                      .title(getString(R.string.setting_datalist_group) + ":")
                      .build());

      // list name
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(2L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                      .title(getResources().getString(R.string.setting_sources_list_name_title))
                      .description(name)
                      .enabled((customOrder) && enabled)
                      .build());

      // source url
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(3L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                      .title(getResources().getString(R.string.setting_sources_list_url_title))
                      .description(getUrlText())
                      .enabled(enabled)
                      .build());

      // source select file
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(7L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                      .title(
                              getResources().getString(R.string.setting_sources_labels_sourceselectfile_title))
                      .description(
                              getResources()
                                      .getString(
                                              R.string.setting_sources_labels_sourceselectfile_title_description))
                      .enabled(enabled)
                      .build());

      // copy local file
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(8L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                      .title(
                              getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title))
                      .description(
                              getResources()
                                      .getString(
                                              R.string.setting_sources_labels_sourcecopyfile_title_description))
                      .enabled(enabled)
                      .build());

      // The auth group adds a header, a disabled auth-type row, the login (5) and password (6)
      // rows and a disabled key row (333). The permission call then applies
      // AppSettings.canEditListAuth to ids 6, 5, 333 and 222.
      if (Features.hasListAuth()) {
        actions.add(
                new GuidedAction.Builder(activity)
                        .id(222L)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .icon(AppCompatResources.getDrawable(
                                activity,
                                R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(
                                AppCompatResources.getDrawable(
                                        activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enabled)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(333L)
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

        stylist.setItemsEnabled(
            AppSettings.canEditListAuth(),
                new Integer[] {6, 5, 333, 222});
      }
      // Without list auth, rows 5 and 6 are missing. The enable dialog and Apply check for that
      // case.
      return actions;
    }

    public void setTextOf(long actionId, String value) {
      // Changes only the row's description and redraws that row. An id with no row makes
      // findActionById return null, and the call then throws.
      findActionById(actionId).setDescription(value);
      notifyActionChanged(findActionPositionById(actionId));
    }

    public String getTextOf(long actionId) {
      // A null description reads as an empty string, which is how Apply spots a missing name.
      CharSequence cs = findActionById(actionId).getDescription();
      if (cs != null) return cs.toString();
      return "";
    }

    public void setUrl(String url) {
      // The raw value is stored even when the URL is hidden. Row 3 is redrawn through getUrlText.
      this.url = url;
      findActionById(3L).setDescription(getUrlText());
      notifyActionChanged(findActionPositionById(3L));
    }

    public void setLogin(String login) {
      this.login = login;
      findActionById(5L).setDescription(getLoginText());
      notifyActionChanged(findActionPositionById(5L));
    }

    public void setPassword(String password) {
      this.password = password;
      findActionById(6L).setDescription(getPasswordText());
      notifyActionChanged(findActionPositionById(6L));
    }

    public String getUrl() {
      return this.url;
    }

    public String getLogin() {
      return this.login;
    }

    public String getPassword() {
      return this.password;
    }

    @Override
    public void onPause() {
      super.onPause();
    }

    @Override
    public void onResume() {
      super.onResume();

      // The enable row's text is refreshed from the field on every return, which is how a choice
      // from the enable dialog becomes visible. Label index 0 is shown for on and index 1 for off.
      GuidedAction enableAction = findActionById(1L);
      if (enableAction != null) {
          enableAction.setDescription(
                  UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
        notifyActionChanged(findActionPositionById(1L));
      }

      refreshActions(stepIds);
      // A non-empty logo URL replaces the guidance icon with an image loaded from that URL.
      String logo = getArguments().getString("logo_url");
      if  (!TextUtils.isEmpty(logo)) ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
    }

    public final boolean isNew() {
      // Keyed on the argument rather than on sourceId, so it stays true for a new list even after
      // buildActions or Apply has assigned an id.
      return getArguments().getLong("id_source") == 0;
    }
  }

  /**
   * Create and edit screen for one label source of type BS. It follows the same flow as
   * SourceListEditFragment, but it browses json files, re-checks embedded credentials and offers
   * saving after a URL change, and ends Apply with LabelsLiveData.check instead of a list refresh.
   */
  public static class SourceLabelsEditFragment extends BaseGuidedFragment {
    public String url, login, password;
    public boolean enabled;
    public boolean buttonFocused;
    public int[] stepIds = new int[] {1};
    public Integer refreshHours;

    public Long sourceId;

    /**
     * Unlike the list editor, no logo resource is passed; the guidance icon is the fixed
     * manual-labels drawable.
     */
    public static SourceLabelsEditFragment newInstance(long id, String name, String url, String logoUrl) {
      SourceLabelsEditFragment fragment = new SourceLabelsEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", id);
      args.putString("source_name", name);
      args.putString("source_url", url);
      args.putString("logo_url", logoUrl);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreateActions(
        @NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
      stylist.setMode(1);
      stylist.setDependencies(8, new int[] {1});
      stylist.setDependencies(5, new int[] {7, 8});

      actions.addAll(buildActions());

      buttonFocused = false;
      super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      // Id 0 gives the "add label source" title. Otherwise the title is the passed-in name.
      boolean newAction = getArguments().getLong("id_source") == 0;
      return new GuidanceStylist.Guidance(
              (newAction) ? getString(R.string.setting_sources_labels_user_add_title) : getArguments().getString("source_name"),
              getString(newAction ? R.string.setting_sources_labels_user_add_title_description
                      : R.string.setting_sources_labels_user_edit_title_description),
              getString(R.string.setting_sources_labels_title),
              AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_manual));
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
      super.onGuidedActionFocused(action);

      long actionId = action.getId();
      buttonFocused =
          actionId == 10L
              || actionId == 11L
              || actionId == 12L;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
      if (handleBaseAction(action)) return;

      Context activity = getActivity();
      SQLiteDatabase db = SourceDao.getInstance(getActivity()).getWritableDatabase();

      GuidanceStylist stylist = getGuidanceStylist();
      TextView masterTitle = stylist.getTitleView();
      String epgTitle = masterTitle.getText().toString();

      switch ((int) action.getId()) {
        case 1:
          OptionsStepFragment fragment =
              OptionsStepFragment.newInstance(
                  epgTitle,
                      getResources().getString(R.string.setting_sources_labels_enable_title),
                      getResources().getString(R.string.setting_sources_labels_enable_title_description),
                      getResources().getString(R.string.setting_sources_labels_enable_content_description),
                      R.drawable.ic_guideaction_source_enable,
                  null,
                  enabled,
                  null);
          fragment.setCallback(
              new OptionsStepFragment.OptionListener() {
                @Override
                public void onOptionSelected(int index, Bundle extras) {
                  // Option index 0 means on. Rows 5 and 6 are null-checked because they exist only
                  // with labels auth. Nothing is stored until Apply.
                  enabled = index == 0 ? true : false;
                  findActionById(2L).setEnabled(enabled);
                  findActionById(3L).setEnabled(enabled);
                  findActionById(4L).setEnabled(enabled);
                  if (findActionById(5L) != null) findActionById(5L).setEnabled(enabled);
                  findActionById(7L).setEnabled(enabled);
                  findActionById(8L).setEnabled(enabled);
                  if (findActionById(6L) != null) findActionById(6L).setEnabled(enabled);
                }
              });
          FragmentNavigator.add(getFragmentManager(), fragment);
          break;

        case 2:
          // The name lives only in row 2's description and is read back from there by Apply and by
          // saveToFile.
          DialogUtils.showInputDialog(
                  activity,
                  activity.getString(R.string.setting_sources_labels_name_title),
                  activity.getString(R.string.setting_sources_labels_name_title_description),
                  "",
                  activity.getResources().getString(R.string.save),
                  activity.getResources().getString(R.string.cancel),
                  getTextOf(2L),
                  new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(String value) {
                      setTextOf(2L, value);
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public boolean validate(String value) {
                      return true;
                    }
                  });
          break;

        case 4:
          // Any input that does not parse becomes 0 hours. Apply multiplies the value by 3600
          // before storing it.
          DialogUtils.showInputDialog(
                  activity,
                  activity.getString(R.string.setting_sources_labels_refresh_title),
                  activity.getString(R.string.setting_sources_labels_refresh_title_description),
                  "",
                  activity.getResources().getString(R.string.save),
                  activity.getResources().getString(R.string.cancel),
                  String.valueOf(refreshHours),
                  InputType.TYPE_CLASS_NUMBER,
                  new DialogUtils.InputCallback() {
                    @Override
                    public void onSubmit(String value) {
                      try {
                        refreshHours = Integer.parseInt(value);
                      } catch (Exception e) {
                        e.printStackTrace();
                        refreshHours = 0;
                      }
                      setTextOf(4L, String.valueOf(refreshHours));
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public boolean validate(String value) {
                      return true;
                    }
                  });
          break;

          // labels url
        case 3:
            DialogUtils.showInputDialog(
                  activity,
                  activity.getString(R.string.setting_sources_labels_url_title),
                  activity.getString(R.string.setting_sources_labels_url_title_description),
                  "",
                  activity.getResources().getString(R.string.save),
                  activity.getResources().getString(R.string.cancel),
                  getUrl(),
                  InputType.TYPE_CLASS_TEXT
                      | InputType.TYPE_TEXT_VARIATION_URI
                      | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                          new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                              // After storing the URL, updateAuth runs with urlChanged true, so
                              // credentials embedded in the URL are applied even when login or
                              // password is empty. saveToFile may then offer to save the source.
                              if (AndroidUtils.isStreamUrl(value)) NetworkChecker.isOnline();
                              setUrl(value);
                              refreshAuth(SourceLabelsEditFragment.this, true);
                              saveToFile(url);
                            }

                            @Override
                            public boolean validate(String value) {
                              if (!AndroidUtils.isSafePath(value) || !AndroidUtils.isQuoteFree(value)) {
                                ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                                return false;
                              }
                              return true;
                            }

                            @Override
                            public void onCancel() {}
                          });
          break;

        case 8:
          // Same copy-under-new-name flow as the list editor, but filtered on json files.
          FileBrowserFragment fbff =
              FileBrowserFragment.newInstance(
                      getGuidanceStylist().getTitleView().getText().toString(),
                      getString(R.string.setting_sources_labels_sourcecopyfile_title),
                      getString(R.string.setting_sources_labels_sourcecopyfile_title_description),
                      getString(R.string.setting_sources_labels_sourcecopyfile_content_description),
                      "json",
                      "");

          fbff.setCallback(
                  new FileBrowserFragment.FileSelectionListener() {
                    @Override
                    public void onFileSelected(File path, FileBrowser.FileItem file) {
                      if (!AndroidUtils.isSafePath(path.toString() + "/" + file.getName())) {
                        ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                        return;
                      }

                      getFragmentManager().popBackStack();

                      String filename = file.getName();
                      File destinationFile = null;
                      File sourceFile = new File(path, filename);

                      String extension = TextUtil.getFileExtension(filename);
                      // Example: "labels.json" gives the pattern "labels-copy{s}.json", and the
                      // first free name among labels-copy1.json, labels-copy2.json and so on is
                      // used.
                      String nameCopyFormat = filename.replace("." + extension, "-copy{s}." + extension);
                      Integer sequence = 1;
                      boolean nameDetermined = false;

                      // copy the file under the first free "-copy{n}" name
                      while (!nameDetermined) {
                        String copyName = nameCopyFormat.replace("{s}", sequence.toString());
                        destinationFile = FileStore.sourceFile(copyName);
                        if (!destinationFile.exists()) {
                          nameDetermined = true;
                          AndroidUtils.copyFile(sourceFile, destinationFile);
                        }
                        sequence++;
                      }

                      if (destinationFile != null) setUrl(destinationFile.getAbsolutePath());
                    }

                    @Override
                    public void onFolderSelected(File path, FileBrowser.FileItem file) {
                    }
                  });

          FragmentNavigator.add(getFragmentManager(), fbff);
          break;

          // labels select file
        case 7:
          ToastUtils.showToast(activity, R.string.toast_load_from_file);
          // Select-file flow filtered on json files. The browser starts at the current URL.
          FileBrowserFragment fbf =
              FileBrowserFragment.newInstance(
                      getGuidanceStylist().getTitleView().getText().toString(),
                      getString(R.string.setting_sources_labels_sourceselectfile_title),
                      getString(R.string.setting_sources_labels_sourceselectfile_title_description),
                      getString(R.string.setting_sources_labels_sourceselectfile_content_description),
                  "json",
                  url);

          fbf.setCallback(
              new FileBrowserFragment.FileSelectionListener() {
                @Override
                public void onFileSelected(File path, FileBrowser.FileItem file) {
                  String itemAbsoluteName = path.toString() + "/" + file.getName();
                  if (!AndroidUtils.isSafePath(itemAbsoluteName)) {
                    ToastUtils.showToast(activity, R.string.toast_notvalid_urlorfile);
                    return;
                  }
                  getFragmentManager().popBackStack();
                  setUrl(itemAbsoluteName);
                }

                @Override
                public void onFolderSelected(File path, FileBrowser.FileItem file) {
                }
              });
          FragmentNavigator.add(getFragmentManager(), fbf);
          break;

          // labels auth login
        case 5:
          // Login and password accept any text. They are written on Apply, and only when their
          // rows exist.
          DialogUtils.showInputDialog(
              activity,
              activity.getResources().getString(R.string.login),
              activity.getResources().getString(R.string.login_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getLogin(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  setLogin(value);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;

          // labels auth password
        case 6:
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.password),
              activity.getString(R.string.password_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getPassword(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  setPassword(value);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;

          // RELOAD
        case 9:
          // The Reload button exists only for existing sources with a stream URL while
          // Features.canReload is on. It simply offers saving the current URL.
          saveToFile(url);
          break;

          // APPLY
        case 10:
            // The checks run in order, and the first failure toasts, focuses the row and stops:
            // URL already used (new sources only), empty name, empty URL, URL not a safe path or
            // containing quotes. No path/stream or custom-URL check is made here.
            if (isNew() && SourceDao.urlExists(requireContext(), getUrl())) {
                ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                setSelectedActionPosition(findActionPositionById(3L));
                break;
            }

            if (TextUtils.isEmpty(getTextOf(2L))) {
                ToastUtils.showToast(getActivity(), R.string.empty_labels_name);
                setSelectedActionPosition(findActionPositionById(2L));
                break;
            }

            if (TextUtils.isEmpty(getUrl())) {
                ToastUtils.showToast(getActivity(), R.string.empty_labels_url);
                setSelectedActionPosition(findActionPositionById(3L));
                break;
            }

            if (!AndroidUtils.isSafePath(getUrl()) || !AndroidUtils.isQuoteFree(getUrl())) {
              ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
              setSelectedActionPosition(findActionPositionById(3L));
              break;
            }

              final ProgressDialog dialog2 =
                      DialogUtils.showProgressDialog(
                              getActivity(),
                              getString(R.string.please_wait),
                              getString(R.string.execution),
                              true,
                              false);

            new Thread(
                () -> {
                  // Same transaction pattern as the list editor. type is always written as BS, and
                  // endTransaction commits only if setTransactionSuccessful was reached.
                  db.beginTransactionNonExclusive();
                  try {
                    ContentValues cv = new ContentValues();
                    cv.put("name", getTextOf(2L));
                    cv.put("url", getUrl());
                    cv.put("enable", (enabled ? 1 : 0));
                    cv.put("refreshDescription", refreshHours * 3600);
                    cv.put("type", "BS");

                    if (findActionById(5L) != null) cv.put("login", getLogin());

                    if (findActionById(6L) != null)
                        cv.put("password", getPassword());

                    if (isNew()) {
                      // A new source takes a fresh id, last_modifed 0, visible 1 and priority id +
                      // 1000, with no visual id. An existing one is updated only where both the id
                      // and type BS match.
                      sourceId = SourceDao.nextId(activity);
                      cv.put("last_modifed", 0);
                      cv.put("id_source", sourceId);
                      cv.put("visible", 1);
                      cv.put("priority", sourceId + 1000);
                      db.insert("sources", null, cv);
                    } else {
                      db.update("sources", cv, "id_source=? AND type=?", new String[] {sourceId.toString(), "BS"});
                    }
                    db.setTransactionSuccessful();
                  } finally {
                    Log.w("MEDIA:FSourcesApp", "New/update source LABELS " + sourceId);
                    db.endTransaction();
                    if (AndroidUtils.isStreamUrl(getUrl())) {
                      NetworkChecker.isOnline();
                    }
                  }

                  // Reached only if the transaction block did not throw. The saved id is then
                  // checked through LabelsLiveData and the source list reloads, still on the
                  // worker thread.
                  LabelsLiveData.getInstance(activity).check(sourceId);

                  ItemListLiveData.getInstance().reload();

                  if (getActivity() != null) {
                    getActivity()
                        .runOnUiThread(
                            () -> {
                              // Posted back to the UI thread: the dialog is cancelled while the
                              // fragment is attached, then the screen is popped, or the activity
                              // finished when the back stack is empty.
                              if (isAdded() && dialog2 != null && dialog2.isShowing()) {
                                try {
                                  dialog2.cancel();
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
                })
                  .start();
          break;

          // DEL
        case 11:
            // Deletes the BS row and any download_checker entry for its URL in one transaction on
            // the UI thread. It then removes the id from LabelsLiveData, reloads the source list
            // and closes the screen. A null url is matched as the string "null".
            db.beginTransactionNonExclusive();
            try {
                db.delete("sources", "id_source=? AND type=?", new String[] {sourceId.toString(), "BS"});
                db.delete("download_checker", "url=?", new String[] {String.valueOf(url)});
                db.setTransactionSuccessful();
            } finally {
                Log.w("MEDIA:FSourcesApp", "Delete EPG: " + sourceId);
                db.endTransaction();
            }

            LabelsLiveData.getInstance(activity).remove(sourceId);
            ItemListLiveData.getInstance().reload();

            getFragmentManager().popBackStack();

            break;

          // PASTE
        case 12:
          // Focus moves to the URL row. Clipboard text becomes the URL without validation, which
          // Apply performs.
          setSelectedActionPosition(findActionPositionById(3L));
          if (AndroidUtils.clipboardHasText(activity)) {
            setUrl(AndroidUtils.getClipboardText(activity));
          }
          break;

        default:
          break;
      }
    }

    public static void refreshAuth(SourceLabelsEditFragment sourceLabelsEditFragment, boolean urlChanged) {
      // Static wrapper used by the URL dialog callback to run updateAuth on this fragment.
      sourceLabelsEditFragment.updateAuth(urlChanged);
    }

    public String getUrl() {
      return this.url;
    }

    public String getUrlDisplay() {
        // Null when manual URLs are hidden, so row 3 shows nothing. Otherwise the URL, or "not
        // defined" when it is empty.
        if (!Features.isManualUrlVisible()) return null;
      return (!TextUtils.isEmpty(url)) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public void setUrl(String url) {
      // The raw URL is stored even when it is hidden, and row 3 is redrawn.
      this.url = url;
      findActionById(3L).setDescription(getUrlDisplay());
      notifyActionChanged(findActionPositionById(3L));
    }

    public String getLoginValue() {
      return (!TextUtils.isEmpty(login)) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    public void setLogin(String login) {
      this.login = login;
      findActionById(5L).setDescription(getLoginValue());
      notifyActionChanged(findActionPositionById(5L));
    }

    public String getPasswordTextValue() {
      return (!TextUtils.isEmpty(password)) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
      return this.login;
    }

    public String getPassword() {
      return this.password;
    }

    public void setPassword(String password) {
      this.password = password;
      findActionById(6L).setDescription(getPasswordTextValue());
      notifyActionChanged(findActionPositionById(6L));
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      // Apply is always present. Delete is added for existing sources, and Paste for new ones when
      // the clipboard has text.
      actions.add(
              new GuidedAction.Builder(getActivity())
                      .id(10L)
                      .title(getString(R.string.apply))
                      .build());

      if (!isNew()) {
        actions.add(
                new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
            .build());
      } else if (AndroidUtils.clipboardHasText(getActivity())) {
        actions.add(
                new GuidedAction.Builder(getActivity())
                        .id(12L)
                        .title(getString(R.string.paste))
            .build());
      }

      // Reload is added after the other buttons, only for existing sources whose loaded URL is a
      // stream while Features.canReload is on.
      if (!isNew() && Features.canReload() && AndroidUtils.isStreamUrl(url))
          actions.add(
              new GuidedAction.Builder(getActivity())
                      .id(9L)
                      .title(getString(R.string.reload))
                      .build());
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
      return new ActionButtonStylist();
    }

    public void saveToFile(String url) {

      Context activity = getActivity();
      // Runs only while the fragment is attached and reload is allowed. Confirming enqueues
      // SourceSaverWork with the given URL, the row 2 name and UiDefaults.defaultType. The name is
      // read when the dialog is shown, not when it is confirmed.
      if (isAdded() && activity != null && Features.canReload()) {
        String srcName = getDescriptionOf(2);

        DialogUtils.showConfirmDialog(
            activity,
            activity.getResources().getString(R.string.savesource_title),
            activity.getResources().getString(R.string.savesource_title_description),
            activity.getResources().getString(R.string.save),
            activity.getResources().getString(R.string.cancel),
            new DialogUtils.CancelableCallback() {
              @Override
              public void onConfirm() {
                    SourceSaverWork.enqueue(url, srcName, UiDefaults.defaultType);
              }

              @Override
              public void onCancel() {
              }

              @Override
              public void onDismiss() {}
            });
      }
    }

    public final List<GuidedAction> buildActions() {
      // Resets the fields, then loads the row only where both type BS and the id match. A new
      // source gets a fresh id and a default name of a string resource plus " #" plus the current
      // BS count.
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

      Context activity = getActivity();

      List<GuidedAction> actions = new ArrayList<>();

      actions.add(ApplicationBase.buildVersionAction(activity));
      actions.add(ApplicationBase.buildBlankAction(activity));

      SQLiteDatabase db = SourceDao.getInstance(activity).getReadableDatabase();

      enabled = true;

      sourceId = getArguments().getLong("id_source");
      refreshHours = 0;

      String name = "";
      url = "";
      login = "";
      password = "";
      boolean customOrder = false;
      if (isNew()) {
        sourceId = SourceDao.nextId(activity);
        name = getString(R.string.source_labels_user).concat(" #").concat("" + SourceDao.countByType(activity, "BS"));
      } else {
        // A missing or non-BS row leaves the defaults: empty values, enabled, 0 hours and no
        // custom order.
        Cursor cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[] {"BS", sourceId.toString()});
        if (cursor.moveToFirst()) {
          name = cursor.getString(cursor.getColumnIndex("name"));
          url = cursor.getString(cursor.getColumnIndex("url"));
          login = cursor.getString(cursor.getColumnIndex("login"));
          password = cursor.getString(cursor.getColumnIndex("password"));
          enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
          refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
          customOrder = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
        }
        cursor.close();
      }

      // The enable row appears for new sources or when Features.hasEnableToggle is on. It is
      // editable for new sources or when Features.isEnableEditable is on.
      // AppSettings.canToggleLabels then sets its stylist flag.
      boolean showEnableAction = (isNew() || Features.hasEnableToggle());
      boolean enabledEditableAction = (isNew() || Features.isEnableEditable());

      // enable toggle
      if (showEnableAction) {
        actions.add(
            new GuidedAction.Builder(activity)
                .id(1L)
                .icon(
                    AppCompatResources.getDrawable(
                        activity, R.drawable.ic_guideaction_source_enable))
                .title(
                    getResources()
                        .getString(R.string.setting_sources_labels_enable_title))
                        .description(
                                getString(enabled ? R.string.on : R.string.off))
                .enabled(enabledEditableAction)
                .build());

        stylist.setItemEnabled(1, AppSettings.canToggleLabels());
      }

      // refresh interval (hours)
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(4L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
                      .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
                      .description(refreshHours.toString())
                      .enabled(enabled)
                      .build());

      // source group header
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(-9223372036854775807L)
                      .title(getString(R.string.setting_datasource_group) + ":")
                      .build());

      // source name
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(2L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                      .title(getResources().getString(R.string.setting_sources_labels_name_title))
                      .description(name)
                      .enabled((customOrder) && enabled)
                      .build());

      // source url
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(3L)
                      .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                      .title(getResources().getString(R.string.setting_sources_labels_url_title))
                      .description(getUrlDisplay())
                      .enabled(enabled)
                      .build());

      // source select file
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(7L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                      .title(
                              getResources().getString(R.string.setting_sources_labels_sourceselectfile_title))
                      .description(
                              getResources()
                                      .getString(
                                              R.string.setting_sources_labels_sourceselectfile_title_description))
                      .enabled(enabled)
                      .build());

      // copy local file
      actions.add(
              new GuidedAction.Builder(activity)
                      .id(8L)
                      .icon(
                              AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                      .title(
                              getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title))
                      .description(
                              getResources()
                                      .getString(
                                              R.string.setting_sources_labels_sourcecopyfile_title_description))
                      .enabled(enabled)
                      .build());

      // The labels-auth group adds a header, the auth-type row (222), login (5), password (6) and
      // a disabled key row (333). AppSettings.canEditLabelsAuth is applied to those four ids.
      if (Features.hasLabelsAuth()) {
        actions.add(
                new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(
                                activity,
                                R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(
                                AppCompatResources.getDrawable(
                                        activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginValue())
                        .enabled(enabled)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordTextValue())
                        .enabled(enabled)
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(333L)
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

        stylist.setItemsEnabled(
            AppSettings.canEditLabelsAuth(),
                new Integer[] {6, 5, 333, 222});
      }
      // Without labels auth, rows 5 and 6 are missing, and updateAuth and Apply skip them.
      return actions;
    }

    public void setTextOf(long actionId, String value) {
      // Redraws only this row. A missing id makes the call throw.
      findActionById(actionId).setDescription(value);
      notifyActionChanged(findActionPositionById(actionId));
    }

    public String getTextOf(long actionId) {
      // A null description reads as "", which Apply treats as an empty name.
      CharSequence cs = findActionById(actionId).getDescription();
      if (cs != null) return cs.toString();
      return "";
    }

    @Override
    public void onPause() {
      super.onPause();
    }

    @Override
    public void onResume() {
      super.onResume();

      // The enable row's text is refreshed from the field after the enable dialog, when that row
      // exists. Index 0 labels on and index 1 labels off.
      GuidedAction enableAction = findActionById(1L);
      if (enableAction != null) {
          enableAction.setDescription(
                  UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
        notifyActionChanged(findActionPositionById(1L));
      }

      refreshActions(stepIds);
      // A non-empty logo URL replaces the guidance icon with the loaded image.
      String logo = getArguments().getString("logo_url");
      if  (!TextUtils.isEmpty(logo)) ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
    }

    @Override
    public void onStart() {
      super.onStart();
      // Runs with urlChanged false, so stored credentials are checked against the URL only when
      // both are non-empty.
      updateAuth(false);
      setDescription(getString((getArguments().getLong("id_source") == 0) ?
                      R.string.setting_sources_labels_user_add_content_description :
                      R.string.setting_sources_labels_user_edit_content_description));
      if (Features.isManualUrlVisible()) {
          showSourceUrl(getArguments().getString("source_url"));
      }
    }

    /**
     * Shows the source's address under the screen's description; an empty one adds nothing.
     */
    public void showSourceUrl(String sourceUrl) {
      if (!TextUtils.isEmpty(sourceUrl))
        setDescription(sourceUrl, getString((getArguments().getLong("id_source") == 0) ? R.string.setting_sources_labels_user_add_content_description : R.string.setting_sources_labels_user_edit_content_description));
    }

    public final void updateAuth(boolean urlChanged) {
      // Both auth rows must exist; without the labels-auth section this method changes nothing.
      GuidedAction loginAction = findActionById(5L);
      GuidedAction passwordAction = findActionById(6L);
      if (loginAction == null || passwordAction == null) return;

      // The method returns early unless urlChanged is set or both login and password are non-empty. Past that
      // point, credentials found in the URL replace the stored ones and lock both rows; otherwise
      // both rows are unlocked.
      if (!urlChanged && (TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))) return;

      Pair authParts = HttpRequests.parseCredentials(getUrl());
      if (authParts != null) {
          setLogin((String) authParts.first);
          setPassword((String) authParts.second);
          loginAction.setEnabled(false);
          passwordAction.setEnabled(false);
      } else {
        loginAction.setEnabled(true);
        passwordAction.setEnabled(true);
      }
    }

    public final boolean isNew() {
      // Keyed on the argument, so it stays true for a new source after ids are assigned.
      return getArguments().getLong("id_source") == 0;
    }

    /**
     * The description of the row with this id; a null description reads as "".
     */
    public String getDescriptionOf(long actionId) {
      CharSequence value = findActionById(actionId).getDescription();
      return value != null ? value.toString() : "";
    }
  }

  /**
   * Editor for an operator list row (BSOL), opened with the positive database id. There is no
   * Apply button: each dialog writes its change to the database at once, and each write also
   * reaches the child rows whose id_list is this id.
   */
  public static class OperatorEditFragment extends BaseGuidedFragment {

    /**
     * Starts as "" so that the URL check in the enable dialog has a value even when no row is
     * found.
     */
    public String url = "";
    public String login, password;
    public boolean enabled;
    public int[] stepIds = new int[] {1};
    public Integer refreshHours;

    public Long sourceId;

    /**
     * Static accessor used by the dialog callbacks to read the current field value.
     */
    public static Long getSourceId(OperatorEditFragment fragment) {
      return fragment.sourceId;
    }

    /**
     * Read inside the enable callback, so it reflects the field at the moment of the choice, which
     * this screen leaves unchanged after a write.
     */
    public static boolean isEnabled(OperatorEditFragment fragment) {
      return fragment.enabled;
    }

    /**
     * imageDrawable is stored as logo_res, and onCreateGuidance uses it as the guidance icon.
     */
    public static OperatorEditFragment newInstance(long id, String name, String url, String logoUrl, int imageDrawable) {
      OperatorEditFragment fragment = new OperatorEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", id);
      args.putString("name", name);
      args.putString("url", url);
      args.putString("logo_url", logoUrl);
      args.putInt("logo_res", imageDrawable);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreateActions(
            @NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
      stylist.setMode(1);
      stylist.setDependencies(0, new int[] {1});

      actions.addAll(buildActions());

      super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      // The icon comes from the logo resource passed at creation, which is the drawable the list
      // row carried as its inputType.
      return new GuidanceStylist.Guidance(
              getArguments().getString("name"),
              getString(R.string.setting_sources_editlist_title_description),
              getString(R.string.setting_sources_labels_title),
              AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
      if (handleBaseAction(action)) return;

      Context activity = getActivity();
      SQLiteDatabase db = SourceDao.getInstance(getActivity()).getReadableDatabase();

      switch ((int) action.getId()) {
        case 1:

          // oldValue captures enabled at click time, and the callback compares the choice against
          // this captured value.
          Boolean oldValue = new Boolean(enabled);

          OptionsStepFragment dialogFragment =
                  OptionsStepFragment.newInstance(
                          getGuidanceStylist().getTitleView().getText().toString(),
                          getResources().getString(R.string.setting_sources_list_enable_title),
                          getResources().getString(R.string.setting_sources_list_enable_title_description),
                          getResources().getString(R.string.setting_sources_labels_enable_content_description),
                          R.drawable.ic_guideaction_source_enable,
                          null,
                          enabled,
                          null);
          dialogFragment.setCallback(
                  new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle bundle) {
                      boolean newValue = index == 0;
                      // Example: the row is currently disabled, its URL is reported as enabled
                      // (isUrlEnabled true) and the user picks on. urlExists is false and
                      // isEnabled is false, so nothing is written and the toast is shown.
                      boolean urlExists =  (!SourceDao.isUrlEnabled(requireActivity(), url));
                      // The write happens only when the choice differs from the value at click
                      // time and either this row is currently enabled or its URL is not reported
                      // as enabled. When a change is refused because the URL is reported as
                      // enabled, a toast is shown instead. Both the row and its child rows, matched by
                      // id_list, are updated.
                      if ((isEnabled(OperatorEditFragment.this) || urlExists) && (oldValue != newValue)) {
                          ContentValues cv = new ContentValues();
                          cv.put("enable", (newValue ? 1  : 0));
                          // The enabled field is not updated after this write. The row text
                          // changes when onResume rebuilds the rows from the database.
                          db.update(
                                  "sources", cv, "id_source=" + getSourceId(OperatorEditFragment.this).toString(), null);
                          db.update(
                                  "sources", cv, "id_list=" + getSourceId(OperatorEditFragment.this).toString(), null);

                          sourcesChanged = true;
                          // Told the new value so that label data for this id can follow the
                          // change.
                          LabelsLiveData.getInstance(activity).check(getSourceId(OperatorEditFragment.this), newValue);
                      } else {
                          if (!urlExists && oldValue != newValue) ToastUtils.showToast(getActivity(), R.string.empty_source_exist);
                      }
                    }
                  });
          FragmentNavigator.add(getFragmentManager(), dialogFragment);
          break;

        case 3:
            DialogUtils.showInputDialog(
                    activity,
                    activity.getResources().getString(R.string.login),
                    activity.getResources().getString(R.string.login_description),
                    "",
                    activity.getResources().getString(R.string.save),
                    activity.getResources().getString(R.string.cancel),
                    getLogin(),
                    new DialogUtils.InputCallback() {
                        @Override
                        public void onSubmit(String value) {
                            // The field and row are updated first. The login is then written to
                            // child rows and to the row itself, on the UI thread and without a
                            // transaction.
                            setLogin(value);

                            ContentValues cv = new ContentValues();
                            cv.put("login", value);

                            db.update(
                                    "sources", cv, "id_list=" + getSourceId(OperatorEditFragment.this).toString(), null);

                            db.update(
                                    "sources", cv, "id_source=" + getSourceId(OperatorEditFragment.this), null);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String value) {
                            return true;
                        }
                    });
            break;

        case 4:
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.password),
              activity.getString(R.string.password_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getPassword(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  // Same two writes as for the login: child rows by id_list, then the row by
                  // id_source.
                  setPassword(value);

                  ContentValues cv = new ContentValues();
                  cv.put("password", value);

                  db.update(
                          "sources", cv, "id_list=" + getSourceId(OperatorEditFragment.this).toString(), null);

                  db.update(
                          "sources", cv, "id_source=" + getSourceId(OperatorEditFragment.this), null);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;
      }
    }

    public String getPasswordText() {
      // An empty or null password shows as "not defined"; the stored field keeps the empty value.
      return (!TextUtils.isEmpty(password)) ? password
              : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLoginText() {
      return (!TextUtils.isEmpty(login)) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    @Override
    public void onResume() {
      super.onResume();
      // Rows are rebuilt from the database on every resume, so values the dialogs wrote directly
      // appear after returning from them.
      setActions(buildActions());
      refreshActions(stepIds);
      String logo = getArguments().getString("logo_url");
      if  (!TextUtils.isEmpty(logo)) ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
    }

    @Override
    public void onStart() {
      super.onStart();
      setDescription(R.string.setting_sources_labels_operator_edit_content_description);
      if (Features.isCloudUrlVisible()) {
          // The argument URL is shown only when cloud URLs are visible. An empty one adds nothing.
          showSourceUrl(getArguments().getString("url"));
      }
    }

    /**
     * Shows the source's address under the screen's description; an empty one adds nothing.
     */
    public void showSourceUrl(String sourceUrl) {
      if (!TextUtils.isEmpty(sourceUrl))
        setDescription(sourceUrl, getString(R.string.setting_sources_labels_operator_edit_content_description));
    }

    public final List<GuidedAction> buildActions() {
      // Credentials embedded in the argument URL take precedence over the stored login and
      // password and lock both rows. The url field, by contrast, comes from the database row. A
      // missing row keeps the defaults: enabled, 0 hours and empty credentials.
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

      Context activity = getActivity();

      List<GuidedAction> actions = new ArrayList<>();
      actions.add(ApplicationBase.buildVersionAction(activity));
      actions.add(ApplicationBase.buildBlankAction(activity));

      sourceId = getArguments().getLong("id_source");
      enabled = true;
      refreshHours = 0;
      login = "";
      password = "";

      // Parsed from the URL passed in the arguments, not from the stored one. A non-null result
      // means the URL carries credentials.
      Pair auth = HttpRequests.parseCredentials(getArguments().getString("url"));

      Cursor cursor = SourceDao.getInstance(getActivity()).getReadableDatabase().rawQuery(
              "SELECT * FROM sources WHERE id_source=?", new String[] {sourceId.toString()});

      if (cursor.moveToFirst()) {
        enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
        refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
        login = (auth == null) ? cursor.getString(cursor.getColumnIndex("login")) : (String) auth.first;
        password = (auth == null) ? cursor.getString(cursor.getColumnIndex("password")) : (String) auth.second;
        url = cursor.getString(cursor.getColumnIndex("url"));
      }
      cursor.close();

      // The enable row appears only when Features.showEnableItem is on, and it is clickable only
      // when Features.isEnableItemEditable is on.
      boolean showEnable = Features.showEnableItem();
      boolean showEnableItem = Features.isEnableItemEditable();

      // enable toggle
      if (showEnable) {
        actions.add(
            new GuidedAction.Builder(activity)
                .id(1L)
                .icon(
                    AppCompatResources.getDrawable(
                            activity, R.drawable.ic_guideaction_source_enable))
                .title(
                    getResources()
                        .getString(R.string.setting_sources_list_enable_title))
                        .description(
                                getString(enabled ? R.string.on : R.string.off))
                .enabled(showEnableItem)
                .hasNext(showEnableItem)
                .build());

        // AppSettings.canEditOperatorList also sets this row's stylist flag.
        stylist.setItemEnabled(1, AppSettings.canEditOperatorList());
      }

      // refresh
      actions.add(
          new GuidedAction.Builder(activity)
              .id(2L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
              .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
              .description(refreshHours.toString())
              .enabled(false)
              .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());

        actions.add(
                new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(
                                activity,
                                R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());

      // auth login
        actions.add(
                new GuidedAction.Builder(activity)
                        .id(3L)
                        .icon(
                                AppCompatResources.getDrawable(
                                        activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled && auth == null)
                        .build());

      // auth password
        actions.add(
                new GuidedAction.Builder(activity)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enabled && auth == null)
                        .build());

      // auth key
        actions.add(
                new GuidedAction.Builder(activity)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(
                                activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

        // Here the auth rows use ids 3 and 4 instead of 5 and 6, and one permission covers ids 4,
        // 3, 333 and 222.
        stylist.setItemsEnabled(
            AppSettings.canEditOperatorList(),
                new Integer[] {4, 3, 333, 222});

      return actions;
    }

    public String getLogin() {
      return this.login;
    }

    public String getPassword() {
      return this.password;
    }

    /**
     * Login and password rows are 3 and 4 in this editor. Both setters redraw the row after
     * storing the value.
     */
    public void setLogin(String login) {
      this.login = login;
      findActionById(3L).setDescription(getLoginText());
      notifyActionChanged(findActionPositionById(3L));
    }

    public void setPassword(String password) {
      this.password = password;
      findActionById(4L).setDescription(getPasswordText());
      notifyActionChanged(findActionPositionById(4L));
    }
  }

  /**
   * Editor for an operator source row (BSO). Like OperatorEditFragment, it writes each change at
   * once, but each write touches only this row, the enable update is limited to type BSO, and the
   * auth rows appear only when Features.hasCloudAuth is on.
   */
  public static class CloudSourceEditFragment extends BaseGuidedFragment {
    public String login, password;
    public boolean enabled;
    public int[] stepIds = new int[] {1};
    public Integer refreshHours;
    public Long sourceId;

    /**
     * Static accessor that the dialog callbacks use to build their WHERE clauses.
     */
    public static Long getSourceId(CloudSourceEditFragment fragment) {
      return fragment.sourceId;
    }

    public static CloudSourceEditFragment newInstance(long id, String name, String url, String logoUrl) {
      CloudSourceEditFragment fragment = new CloudSourceEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", id);
      args.putString("name", name);
      args.putString("url", url);
      args.putString("logo_url", logoUrl);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
      stylist.setMode(1);
      stylist.setDependencies(0, new int[] {1});

      actions.addAll(buildActions());

      super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      return new GuidanceStylist.Guidance(
              getArguments().getString("name"),
              getString(R.string.setting_sources_labels_operator_edit_title_description),
              getString(R.string.setting_sources_labels_title),
              AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_cloud));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (handleBaseAction(action)) return;

        Context activity = getActivity();

        switch ((int) action.getId()) {
        case 1:

          // The enable value at click time. Only a choice that differs from it is written.
          Boolean oldValue = new Boolean(enabled);

          OptionsStepFragment dialogFragment =
                  OptionsStepFragment.newInstance(
                          getGuidanceStylist().getTitleView().getText().toString(),
                          getResources().getString(R.string.setting_sources_labels_enable_title),
                          getResources().getString(R.string.setting_sources_labels_enable_title_description),
                          getResources().getString(R.string.setting_sources_labels_enable_content_description),
                          R.drawable.ic_guideaction_source_enable,
                          null,
                          enabled,
                          null);
          dialogFragment.setCallback(
                  new OptionsStepFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int index, Bundle bundle) {
                      boolean newValue = index == 0;
                      // A changed value is written without the URL check that the operator list
                      // editor makes. It then sets sourcesChanged and passes the new value to
                      // LabelsLiveData.check.
                      if (oldValue != newValue) {
                        SQLiteDatabase db = SourceDao.getInstance(getActivity()).getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        cv.put("enable", (newValue ? 1  : 0));
                          db.update(
                            "sources", cv, "id_source=? AND type='BSO'", new String[] {getSourceId(CloudSourceEditFragment.this).toString()});
                        sourcesChanged = true;
                          LabelsLiveData.getInstance(activity).check(getSourceId(CloudSourceEditFragment.this), newValue);
                      }
                    }
                  });
          FragmentNavigator.add(getFragmentManager(), dialogFragment);
          break;

        case 3:
                DialogUtils.showInputDialog(
                        activity,
                        activity.getString(R.string.login),
                        activity.getString(R.string.login_description),
                        "",
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogUtils.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                // The login update matches on the id alone, without the BSO type
                                // filter that the enable write uses.
                                setLogin(value);
                                ContentValues cv = new ContentValues();
                                cv.put("login", value);
                                SourceDao.getInstance(getActivity()).getWritableDatabase().update(
                                    "sources", cv,
                                    "id_source=" + getSourceId(CloudSourceEditFragment.this), null);
                            }

                            @Override
                            public void onCancel() {}

                            @Override
                            public boolean validate(String value) {
                                return true;
                            }
                        });
                break;

        case 4:
          DialogUtils.showInputDialog(
              activity,
              activity.getString(R.string.password),
              activity.getString(R.string.password_description),
              "",
              activity.getResources().getString(R.string.save),
              activity.getResources().getString(R.string.cancel),
              getPassword(),
              new DialogUtils.InputCallback() {
                @Override
                public void onSubmit(String value) {
                  // The password update is keyed on the id alone, the same as the login update.
                  setPassword(value);

                  ContentValues cv = new ContentValues();
                  cv.put("password", value);
                  SourceDao.getInstance(getActivity()).getWritableDatabase().update(
                              "sources", cv,
                              "id_source=" + getSourceId(CloudSourceEditFragment.this), null);
                }

                @Override
                public void onCancel() {}

                @Override
                public boolean validate(String value) {
                  return true;
                }
              });

          break;
      }
    }

    public String getPasswordText() {
      return (!TextUtils.isEmpty(password)) ? password
              : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLoginText() {
      return (!TextUtils.isEmpty(login)) ? login
              : getActivity().getResources().getString(R.string.not_define);
    }

    @Override
    public void onResume() {
      super.onResume();
      // Rows are rebuilt from the database on every resume, so changes written by the dialogs show
      // up on return.
      setActions(buildActions());
      refreshActions(stepIds);
      String logo = getArguments().getString("logo_url");
      if  (!TextUtils.isEmpty(logo)) ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
    }

    @Override
    public void onStart() {
      super.onStart();
      setDescription(R.string.setting_sources_labels_operator_edit_content_description);
      if (Features.isCloudUrlVisible()) {
          showSourceUrl(getArguments().getString("url"));
      }
    }

    /**
     * Shows the source's address under the screen's description; an empty one adds nothing.
     */
    public void showSourceUrl(String sourceUrl) {
      if (!TextUtils.isEmpty(sourceUrl))
        setDescription(sourceUrl, getString(R.string.setting_sources_labels_operator_edit_content_description));
    }

    public final List<GuidedAction> buildActions() {
      // Column indexes 0 to 3 follow the SELECT list: enable, refreshDescription, login, password.
      // Credentials embedded in the argument URL replace the stored ones and lock both auth rows.
      Context activity = getActivity();

      ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

      List<GuidedAction> actions = new ArrayList<>();

      actions.add(ApplicationBase.buildVersionAction(activity));
      actions.add(ApplicationBase.buildBlankAction(activity));

      sourceId = getArguments().getLong("id_source");
      enabled = true;
      refreshHours = 0;
      login = "";
      password = "";

      // Parsed from the argument URL. A non-null pair takes precedence over the stored login and
      // password.
      Pair auth = HttpRequests.parseCredentials(getArguments().getString("url"));

      Cursor cursor = SourceDao.getInstance(getActivity()).getReadableDatabase().rawQuery(
              "SELECT enable, refreshDescription, login, password FROM sources WHERE type='BSO' AND id_source=?", new String[] {sourceId.toString()});

      if (cursor.moveToFirst()) {
        enabled = cursor.getInt(0) == 1;
        refreshHours = cursor.getInt(1) / 3600;
        login = (auth == null) ? cursor.getString(2) : (String) auth.first;
        password = (auth == null) ? cursor.getString(3) : (String) auth.second;
      }
      cursor.close();

      // The enable row depends on the same two Features flags as in the operator list editor, but
      // its stylist flag comes from AppSettings.canToggleCloudSources.
      boolean showEnable = Features.showEnableItem();
      boolean showEnableItem = Features.isEnableItemEditable();

      // enable toggle
      if (showEnable) {
        actions.add(
            new GuidedAction.Builder(activity)
                .id(1L)
                .icon(
                    AppCompatResources.getDrawable(
                            activity, R.drawable.ic_guideaction_source_enable))
                .title(
                    getResources()
                        .getString(R.string.setting_sources_labels_enable_title))
                        .description(
                                getString(enabled ? R.string.on : R.string.off))
                .enabled(showEnableItem)
                        .build());

        stylist.setItemEnabled(1, AppSettings.canToggleCloudSources());
      }

      // refresh
      actions.add(
          new GuidedAction.Builder(activity)
              .id(2L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_refresh))
              .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
              .description(refreshHours.toString())
              .enabled(false)
              .build());

        // The whole auth section depends on Features.hasCloudAuth. AppSettings.canEditCloudAuth is
        // applied to ids 4, 3, 333 and 222.
        if (Features.hasCloudAuth()) {
            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_auth_group) + ":")
                    .build());

            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(222L)
                            .icon(AppCompatResources.getDrawable(
                                    activity,
                                    R.drawable.ic_guideaction_source_auth_type))
                            .title(activity.getString(R.string.setting_sources_authtype_title))
                            .description(activity.getString(R.string.auth_type_base))
                            .enabled(false)
                            .build());

            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(3L)
                            .icon(
                                    AppCompatResources.getDrawable(
                                            activity, R.drawable.ic_guideaction_source_auth_login))
                            .title(getResources().getString(R.string.setting_sources_authlogin_title))
                            .description(getLoginText())
                            .enabled(enabled && auth == null)
                    .build());

            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(4L)
                            .icon(AppCompatResources.getDrawable(
                                    activity, R.drawable.ic_guideaction_source_auth_pass))
                            .title(getResources().getString(R.string.setting_sources_authpassword_title))
                            .description(getPasswordText())
                            .enabled(enabled && auth == null)
                    .build());

            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(333L)
                            .icon(AppCompatResources.getDrawable(
                                    activity, R.drawable.ic_guideaction_source_auth_key))
                            .title(activity.getString(R.string.setting_sources_authkey_title))
                            .description(getActivity().getResources().getString(R.string.not_define))
                            .enabled(false)
                    .build());

            stylist.setItemsEnabled(
                    AppSettings.canEditCloudAuth(),
                    new Integer[] {4, 3, 333, 222});
        }

      return actions;
    }

    public String getLogin() {
      return this.login;
    }

    public String getPassword() {
      return this.password;
    }

    /**
     * Rows 3 and 4 exist only with cloud auth. Without them, findActionById returns null and these
     * setters throw.
     */
    public void setLogin(String login) {
      this.login = login;
      findActionById(3L).setDescription(getLoginText());
      notifyActionChanged(findActionPositionById(3L));
    }

    public void setPassword(String password) {
      this.password = password;
      findActionById(4L).setDescription(getPasswordText());
      notifyActionChanged(findActionPositionById(4L));
    }
  }

  public void setLogo(final long id, String url, final boolean enabled) {
    // reloadStates calls this with both the positive and the negated id of each BS row that has a
    // logo.
    loadActionLogo(id, url, enabled);
  }

  public String getLogoUrl(Long id) {
    // Looks up the logo URL kept under this action id. onGuidedActionClicked passes the row's
    // action id, which is negative for operator rows. The editors load a logo only when the result
    // is non-empty, so a missing entry shows the default icon.
    return logoUrls.get(id);
  }
}
