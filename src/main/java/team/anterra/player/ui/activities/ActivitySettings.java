/*
 * Hosts the guided-step settings screens and picks the root step from an integer "mode" extra.
 * start launches this activity for result with request code 102 and a scene transition. onCreate
 * maps the mode to a fragment, keeps it in the static currentFragment and adds it as the root
 * step; mode 10073 gets no fragment from this mapping. dispatchKeyEvent turns DPAD_LEFT on the
 * root step into closing the whole flow with result 1001, unless the current step reports that a
 * button or lock owns the key. reparseEpg asks for confirmation, then empties and rebuilds EPG
 * storage on a background thread.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.util.Pair;
import android.view.KeyEvent;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteClosable;
import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import app.settings.AndroidUtils;
import app.settings.BaseChannelSourcesStep;
import app.settings.BaseDbHelper;
import app.settings.BaseGuidedFragment;
import app.settings.CatchupSettingsFragment;
import app.settings.ChannelListLiveData;
import app.settings.ContactsSourceFragment;
import app.settings.DataClearFragment;
import app.settings.DialogUtils;
import app.settings.EpgDatabase;
import app.settings.EpgFragments;
import app.settings.EpgLiveList;
import app.settings.FileStore;
import app.settings.HiddenSettingsFragment;
import app.settings.InterfaceSettingsFragment;
import app.settings.PosterActivity;
import app.settings.PowerSettingsFragment;
import app.settings.ReparseFragment;
import app.settings.SourceSettingsFragment;
import app.settings.UserAppSourcesFragment;
import app.settings.BannersSourceFragment;
import app.settings.BrandingSourceFragment;
import app.settings.SourceSettingsFragment5;
import app.settings.EventsSourceFragment;
import app.settings.LimitsSourceFragment;
import app.settings.SourcesFragment;
import app.settings.PagesSourcesFragment;
import app.settings.SourcesMoviesFragment;
import app.settings.SourcesSettingsFragment;
import app.settings.ThemeColors;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySettings extends PosterActivity {

  /**
   * Static, so any code can reach the active root step. It is set in onCreate, cleared in
   * onDestroy and used by dispatchKeyEvent to finish the flow.
   */
  public static BaseGuidedFragment currentFragment = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
    super.onCreate(savedInstanceState);
    // A missing extra defaults to 100000. That value matches none of the branches below, so it
    // ends up as InterfaceSettingsFragment.newInstance(100000).
    int mode = getIntent().getIntExtra("mode", 100000);
    // The modes are checked in order, and any mode not listed, except 10073, goes to
    // InterfaceSettingsFragment.newInstance. Unlike createFragment, this chain also handles 10310
    // through 10313, the source list screens.
    if (mode == 100017)
      currentFragment = DataClearFragment.newInstance();
    else if (mode == 100018)
      currentFragment = new InterfaceSettingsFragment.MainScreen();
    else if (mode == 100019)
      currentFragment = new InterfaceSettingsFragment.BlackScreenSettingsFragment();
    else if (mode == 411)
      currentFragment = InterfaceSettingsFragment.NavigationRemoteFragment.newInstance(getString(R.string.main_labels));
    else if (mode == 100038)
      currentFragment = PowerSettingsFragment.newInstance();
    else if (mode == 100040)
      currentFragment = HiddenSettingsFragment.newInstance();
    else if (mode == 10310)
      currentFragment = SourcesFragment.TvChannelSourcesFragment.newInstance(getString(R.string.params));
    else if (mode == 10311)
      currentFragment = SourcesMoviesFragment.newInstance(getString(R.string.params));
    else if (mode == 10312)
      currentFragment = UserAppSourcesFragment.newInstance(getString(R.string.params));
    else if (mode == 10313)
      currentFragment = PagesSourcesFragment.newInstance(getString(R.string.params));
    else if (mode != 10073)
      currentFragment = InterfaceSettingsFragment.newInstance(mode);

    // addAsRoot puts the step into R.id.content as the first guided step without a back-stack
    // entry; dispatchKeyEvent's empty back-stack check depends on this.
    if (currentFragment != null)
      GuidedStepSupportFragment.addAsRoot(this, currentFragment, R.id.content);
  }

  public static void start(final Activity activity, int mode) {
    // A null activity is ignored, so callers need no check of their own.
    if (activity == null)
      return;

    Intent intent = new Intent(activity, ActivitySettings.class);
    intent.putExtra("mode", mode);
    // The scene transition options are passed as a bundle to startActivityForResult.
    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity);
    Bundle transitionBundle = optionsCompat.toBundle();
    // A failed launch is only logged, and the pre-Lollipop fade below is still applied.
    try {
      activity.startActivityForResult(intent, 102, transitionBundle);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    currentFragment = null;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    try {
      FragmentManager fm = getSupportFragmentManager();
      // Only a DPAD_LEFT press is examined; every other key goes straight to super.
      if (fm != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
        // Each check below tests the top guided step. When its flag says a focused button or a
        // lock owns the left key, false is returned, so neither the flow close nor super's
        // handling runs and the event counts as unhandled.
        GuidedStepSupportFragment lastStep = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(fm);
        if (lastStep != null) {
          if (lastStep instanceof SourceSettingsFragment5.PlaylistEditStep && ((SourceSettingsFragment5.PlaylistEditStep) lastStep).specialActionFocused)
            return false;
          if (lastStep instanceof SourceSettingsFragment5.PlaylistEditFragment && ((SourceSettingsFragment5.PlaylistEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof EpgFragments.EpgSourceFragment && ((EpgFragments.EpgSourceFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof EpgFragments.EpgManualFragment && ((EpgFragments.EpgManualFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof CatchupSettingsFragment.SourceArchiveFragment && ((CatchupSettingsFragment.SourceArchiveFragment) lastStep).applyFocused)
            return false;
          if (lastStep instanceof UserAppSourcesFragment.UserAppFragment && ((UserAppSourcesFragment.UserAppFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof UserAppSourcesFragment.UserListFragment && ((UserAppSourcesFragment.UserListFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof PagesSourcesFragment.SourcePageEditFragment && ((PagesSourcesFragment.SourcePageEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof PagesSourcesFragment.SourceListEditFragment && ((PagesSourcesFragment.SourceListEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof SourcesMoviesFragment.MovieSourceEditFragment && ((SourcesMoviesFragment.MovieSourceEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof SourcesMoviesFragment.ListSourceEditFragment && ((SourcesMoviesFragment.ListSourceEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof BaseChannelSourcesStep.SourceEditStep && ((BaseChannelSourcesStep.SourceEditStep) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof BaseChannelSourcesStep.ListSourceEditStep && ((BaseChannelSourcesStep.ListSourceEditStep) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof SourcesSettingsFragment.SourceLabelsEditFragment && ((SourcesSettingsFragment.SourceLabelsEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof SourcesSettingsFragment.SourceListEditFragment && ((SourcesSettingsFragment.SourceListEditFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof SourceSettingsFragment && ((SourceSettingsFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof BannersSourceFragment && ((BannersSourceFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof BrandingSourceFragment && ((BrandingSourceFragment) lastStep).leftKeyLocked)
            return false;
          if (lastStep instanceof ContactsSourceFragment && ((ContactsSourceFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof EventsSourceFragment && ((EventsSourceFragment) lastStep).buttonFocused)
            return false;
          if (lastStep instanceof LimitsSourceFragment && ((LimitsSourceFragment) lastStep).leftKeyLocked)
            return false;
        }

        // No back-stack entries means the top step is the root, so left closes the whole guided
        // flow with result 1001. Deeper steps fall through to super, which moves focus or steps
        // back as usual.
        if (fm.getBackStackEntryCount() == 0) {
          setResult(1001);
          currentFragment.finishGuidedStepSupportFragments();
          return true;
        }
      }
    } catch (Exception e) {
      AndroidUtils.logException("ActivitySettings", e);
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Loads the sources again, so that changed parser settings apply to the next parse.
   */
  public void reloadSettings() {
    LoaderWork.enqueue();
  }

  public void reparseEpg() {
    // Only onConfirm acts; cancel and dismiss leave everything unchanged. The dialog is shown only
    // if one was created.
    final AlertDialog dialog = DialogUtils.createConfirmDialog(
        this,
        getString(R.string.setting_data_reparse_epg_dialog),
        getString(R.string.setting_data_reparse_epg_dialog_description),
        getString(R.string.ok),
        getString(R.string.cancel),
        new DialogUtils.CancelableCallback() {
          @Override
          public void onConfirm() {

            // The progress dialog is opened on the UI thread before the worker starts and is
            // closed through runOnUiThread once all steps below have run.
            final ProgressDialog progressDialog = DialogUtils.showProgressDialog(ActivitySettings.this, getString(R.string.please_wait), getString(R.string.execution), true, false);
            new Thread(() -> {

              if (ActivitySettings.this != null) {
                // These values mark each EPG-type source for parsing and reset its stored
                // modification time and length to 0, so data kept from the last download is
                // forgotten.
                ContentValues values = new ContentValues();
                values.put("need_parse", 1);
                values.put("content_lastmodified", 0);
                values.put("content_length", 0);
                values.put("last_modifed", 0);
                // The EPG helper's database is opened so that it can be closed below before epg.db
                // is deleted.
                SQLiteClosable epgDb = EpgDatabase.getHelper(ActivitySettings.this).getWritableDatabase();
                SQLiteDatabase systemDb = BaseDbHelper.getInstance(ActivitySettings.this).getWritableDatabase();
                // The in-memory EPG list is emptied and queued EpgWork jobs are cancelled before
                // the database is rebuilt, so old entries and running loads do not mix with the
                // new data.
                EpgLiveList.getInstance().clear();
                WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                // The seven type codes here are the same set as in the query below; a new EPG
                // source type has to be added to both lists.
                systemDb.update(
                    "sources",
                    values,
                    "type='EB' OR " +
                        "type='EO' OR " +
                        "type='E' OR " +
                        "type='EBP' OR " +
                        "type='EOP' OR " +
                        "type='EP' OR " +
                        "type='EDVB'",
                    null
                );

                // The steps run in order: close, delete the file, then reopen through the helper,
                // so an empty epg.db exists before rows are inserted through the content provider.
                epgDb.close();
                ActivitySettings.this.getApplicationContext().deleteDatabase("epg.db");
                EpgDatabase.getHelper(ActivitySettings.this).getWritableDatabase();
                ChannelListLiveData.getInstance().clear();

                Cursor cursor = null;
                try {
                  // Enabled EPG sources are read in priority order and copied into the provider
                  // one row at a time.
                  cursor = systemDb
                      .rawQuery(
                          "SELECT * FROM sources WHERE enable=1 AND " +
                              "(type='EB' OR " +
                              "type='EO' OR " +
                              "type='E' OR " +
                              "type='EBP' OR " +
                              "type='EOP' OR " +
                              "type='EP' OR " +
                              "type='EDVB') " +
                              "ORDER BY priority",
                          null);

                  // On an empty result, isAfterLast is already true, so the loop body never runs.
                  cursor.moveToFirst();
                  while (!cursor.isAfterLast()) {
                    ContentValues epgEntry = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, epgEntry);
                    // Rows are renamed before insert: a row with id_source 5 is inserted with
                    // id_epgsource 5 and without its _id column. Rows without id_source are
                    // inserted unchanged.
                    if (epgEntry.containsKey("id_source")) {
                      long id_source = epgEntry.getAsLong("id_source");
                      epgEntry.remove("id_source");
                      epgEntry.remove("_id");
                      epgEntry.put("id_epgsource", id_source);
                    }
                    getContentResolver().insert(EPGContentProvider.CONTENT_URI, epgEntry);
                    cursor.moveToNext();
                  }

                } catch (Exception e) {
                  e.printStackTrace();
                } finally {
                  if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                  }
                }

                // The gz file and all files prefixed "epg_" are removed, so nothing from the old
                // data is reused.
                File epgDir = FileStore.epgGzFile();
                if (epgDir.exists())
                  epgDir.delete();

                FileStore.deleteWithPrefix("epg_");

                ArrayList<String> links = new ArrayList<>();
                // For each pending download, the first value is collected as a link to reparse,
                // and the second is the url whose download_checker row is deleted.
                for (Pair<String, String> i : EpgDatabase.getPendingDownloads(ActivitySettings.this)) {
                  links.add(i.first);
                  systemDb.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{i.second});
                }
                ReparseFragment.reparse(links);
              }
              if (ActivitySettings.this != null) {
                // The dialog is closed on the UI thread, as Android views require. It is cancelled
                // only if still showing, and errors from cancel are only printed.
                runOnUiThread(() -> {
                  if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                      progressDialog.cancel();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                });
              }
            }).start();
          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onDismiss() {

          }
        });

    if (dialog != null) {
      dialog.show();
    }
  }

  public static BaseGuidedFragment createFragment(int mode) {
    // Uses the same mode mapping as onCreate without the 10310 to 10313 source screens, which here
    // go to InterfaceSettingsFragment.newInstance. Mode 10073 yields null. The label string is
    // read from the application instance because no activity is passed in.
    return mode == 100017 ? DataClearFragment.newInstance() :
                mode == 100018 ? new InterfaceSettingsFragment.MainScreen() :
                    mode == 100019 ? new InterfaceSettingsFragment.BlackScreenSettingsFragment() :
                        mode == 411 ? InterfaceSettingsFragment.NavigationRemoteFragment.newInstance(ApplicationBase.getInstance().getString(R.string.main_labels)) :
                            mode == 100038 ? PowerSettingsFragment.newInstance() :
                                mode == 100040 ? HiddenSettingsFragment.newInstance() :
                                    mode == 10073 ? null :
                                        InterfaceSettingsFragment.newInstance(mode);
  }
}
