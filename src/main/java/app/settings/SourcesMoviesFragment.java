/*
 * Builds the settings screens that manage movie sources: a main list of operator and user lists
 * and sources, a screen that reorders them, and one editor each for user lists, user sources,
 * operator lists and operator sources. Each screen reads rows of the sources table through
 * BaseDbHelper and turns them into GuidedAction rows, starting with a version row and a blank row,
 * and writes edits back to the same table. The main screen opens an editor from the clicked row's
 * id. Non-negative ids are user rows, and negative ids are operator rows whose stored id is the
 * negated value. A descriptionInputType of 55 separates list rows from single sources. Editors
 * that save or delete call ItemListLiveData reload, and the main screen's observer rebuilds its
 * rows and disabled marks in response, while the operator editors set the static changed flag
 * whenever they write an enable state.
 */
package app.settings;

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
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Main movie-sources screen. It shows add and sort rows and then one row per operator and user
 * list and source, and it rebuilds itself whenever ItemListLiveData reports a change. Logo urls
 * seen while marking rows are kept in logoUrls so a click can hand them to the editor it opens.
 */
public class SourcesMoviesFragment extends BaseGuidedFragment {
    /**
     * Shared across all instances: both operator editors set it to true after they write an enable
     * change to the database, and it is never reset to false anywhere in this class.
     */
    public static boolean changed = false;


    /**
     * Reorder screen. A click picks up the focused row, each focus move then swaps that row one
     * step, a second click drops it, and the order is written to the priority column only when the
     * fragment is destroyed after at least one drop.
     */
    public static class MovieSortFragment extends BaseGuidedFragment {

        /**
         * Id of the row being moved, or -1 while no row is picked up; onGuidedActionClicked
         * toggles between the two states.
         */
        public long movingId = -1;
        /**
         * List position of the row focused before the current focus change; it is the swap source
         * in onGuidedActionFocused and the position the handler restores.
         */
        public int lastPosition = 0;
        /**
         * Becomes true on the first drop and is never cleared, so onDestroy saves the order once
         * any row has been dropped, even if the drop left it where it was.
         */
        public boolean dirty = false;

        public MovieSortFragment() {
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

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Title and description come from the sort strings, the breadcrumb is the movies
            // title, and the icon is the sort drawable.
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_movies_user_sort_title), getResources().getString(R.string.setting_sources_movies_user_sort_title_description), getResources().getString(R.string.setting_sources_movies_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The order is saved here rather than on each drop. Each row's index in the action
            // list becomes its priority, so the first source after the version and blank rows gets
            // priority 2, the next 3, and so on. The loop also issues updates for the two header
            // rows, using their own ids.
            if (dirty) {
                Context context = getActivity();
                SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
                for (Integer i = 0; i < getActions().size(); i = i + 1) {
                    GuidedAction action = getActions().get(i);
                    String query = "UPDATE sources SET priority=? WHERE id_source=?";
                    database.execSQL(query, new String[]{String.valueOf(i), String.valueOf(action.getId())});
                }
                // The download store is saved after all priority updates have run, so it sees the
                // new order.
                MovieDownloadStore.getInstance(getContext()).save();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            // The picked row is read from the selected position, not from the clicked action. The
            // clicked action is the one that gets checked or unchecked.
            if (movingId == -1) {
                movingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                movingId = -1;
                action.setChecked(false);
                dirty = true;
            }
            // The row is redrawn so its check mark follows the pick or drop.
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            int currentPosition = getSelectedActionPosition();
            // Positions 0 and 1 hold the version and blank rows that buildActions adds first, so
            // the swap source is lifted to 2 and a header row is never swapped.
            if (lastPosition < 2) {
                lastPosition = 2;
            }
            // While a row is picked up, each focus change swaps the rows at the old and new focus.
            // For example, with the moved row at 3 and focus moving to 4, swap(3, 4) puts it at 4,
            // and lastPosition becomes 4 for the next step. When focus has not moved, nothing is
            // swapped.
            if (movingId != -1 && lastPosition != currentPosition) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, lastPosition, currentPosition);
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // Clearing the diff callback makes the following setActions replace the whole
                    // list instead of diffing it, so the swapped order is shown as it is.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // Replacing the list can reset the selection, so it is set back to lastPosition
                // shortly after.
                scheduleSelectionUpdate();
            }
            // Updated on every focus change, moving or not, so a pick-up starts its first swap
            // from the row that was focused.
            lastPosition = currentPosition;
        }

        /**
         * The handler is created on the looper of the thread that builds the fragment. Any message
         * it receives moves the selection to the current lastPosition, not to a value captured
         * when the message was sent.
         */
        public Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                setSelectedActionPosition(lastPosition);
                return true;
            }
        });

        /**
         * Pending what-1 messages are dropped first, so a quick run of moves restores the
         * selection once, 200 ms after the last move.
         */
        public void scheduleSelectionUpdate() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The rows are rebuilt from the database on each resume, so an order that was swapped
            // but not yet saved is replaced by the stored one.
            setActions(buildActions());
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_movies_user_sort_content_description);
        }

        /**
         * Builds the header, the footer, then one checkable row per row from querySources, in the
         * query's order. Every row uses the icon of its type (F or FO). An exception while reading
         * stops the loop, and the rows built so far are returned. The cursor is closed in every
         * case.
         */
        public List<GuidedAction> buildActions() {
            ((ActionStylist) getGuidedActionsStylist()).setGroupCount(9);
            final Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = null;
            try {
                // The cursor comes from queryTwoTypes with the operator and user visibility
                // settings and the type codes FO and F. Rows are added in the cursor's order,
                // which is the order the user then edits.
                cursor = BaseDbHelper.queryTwoTypes(database, AppConfig.showOperatorSources(), AppConfig.showUserSources(), "FO", "F");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // URL
                    boolean showUrl = true;
                    boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    long id = cursor.getLong(cursor.getColumnIndex("id_source"));
                    String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // FO rows show their url only when AppConfig allows source urls. Every other
                    // type follows the list-url setting instead, and a hidden url leaves the row
                    // without a description.
                    if (type.equals("FO")) {
                        showUrl = AppConfig.showSourceUrls();
                    } else {
                        showUrl = AppConfig.showListUrls();
                    }
                    // The row id is the source id, which onDestroy later pairs with the row's new
                    // index to write its priority.
                    actions.add(new GuidedAction.Builder(context).checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID).id(id).icon(iconFor(context, type, isEnabled)).title(displayName(context, cursor.getString(cursor.getColumnIndex("name")))).description(showUrl ? cursor.getString(cursor.getColumnIndex("url")) : null).build());
                    loadItemLogo(id, logoUrl, isEnabled);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return actions;
        }

        /**
         * Loads the row's logo as its icon; the enabled state is shown by the stylist.
         */
        public void loadItemLogo(long id, String logoUrl, boolean enabled) {
            ImageLoader.loadActionIcon(this, id, logoUrl);
        }
    }
    /**
     * Editor for one user list of type FL. An id_source argument of 0 means a new list. The fields
     * hold the edited values while the rows display them. Apply checks the input and then saves on
     * a background thread behind a progress dialog, updating the list row and the sources linked
     * to it through id_list, and then schedules ListWork for the list.
     */
    public static class ListSourceEditFragment extends BaseGuidedFragment {
        /**
         * Url being edited. It is loaded in buildActions and replaced by the url dialog, the file
         * rows, paste and fillAuthFromUrl's callers; empty for a new list.
         */
        public String url;
        public String login;
        public String password;
        /**
         * Refresh interval in hours. The database stores it as seconds in refreshDescription,
         * hours × 3600, so 6 hours is stored as 21600.
         */
        public Integer refreshHours;
        /**
         * Id of the edited list. For a new list, buildActions draws a fresh id and Apply draws
         * another one just before inserting.
         */
        public Long sourceId;
        /**
         * Enable choice for the list. The options step sets it, and it decides whether the field
         * rows can be used.
         */
        public boolean enabled;
        /**
         * True while focus is on the Apply, Delete or Paste button and false on any other row; it
         * is reset when the actions are created.
         */
        public boolean buttonFocused;

        /**
         * Field rows use ids 1 to 8 and the buttons 10 to 12, so one switch in
         * onGuidedActionClicked serves both the field rows and the buttons.
         */
        private static final int ACTION_ID_ENABLE = 1;
        private static final int ACTION_ID_NAME = 2;
        private static final int ACTION_ID_URL = 3;
        private static final int ACTION_ID_REFRESH = 4;
        private static final int ACTION_ID_LOGIN = 5;
        private static final int ACTION_ID_PASSWORD = 6;
        private static final int ACTION_ID_FILE_SELECT = 7;
        private static final int ACTION_ID_FILE_COPY = 8;
        private static final int ACTION_ID_APPLY = 10;
        private static final int ACTION_ID_DELETE = 11;
        private static final int ACTION_ID_PASTE = 12;

        /**
         * Ids handed to refreshActions on each resume; only the enable row is listed.
         */
        public int[] actionIds = new int[]{ACTION_ID_ENABLE};

        public String getUrl() {
            return url;
        }

        /**
         * Stores the url and redraws the URL row with urlDescription, which shows the url, the
         * not_define text, or nothing when list urls are hidden. The URL row has to exist, since
         * its action is used without a null check.
         */
        public void setUrl(String url) {
            this.url = url;
            GuidedAction action = findActionById(ACTION_ID_URL);
            action.setDescription(urlDescription());
            notifyActionChanged(findActionPositionById(ACTION_ID_URL));
        }

        public String getLogin() {
            return login;
        }

        /**
         * Stores the login and redraws its row with loginOrDefault. It expects the login row to
         * exist, which only holds when the auth section was built.
         */
        public void setLogin(String login) {
            this.login = login;
            GuidedAction action = findActionById(ACTION_ID_LOGIN);
            action.setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_LOGIN));
        }

        public String getPassword() {
            return password;
        }

        /**
         * Same as setLogin for the password row. An empty password shows the not_define text
         * instead of an empty description.
         */
        public void setPassword(String password) {
            this.password = password;
            GuidedAction action = findActionById(ACTION_ID_PASSWORD);
            action.setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_PASSWORD));
        }

        /**
         * Decided only from the arguments, so it stays true for a new list even after Apply has
         * inserted its row.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The stylist is set up with a single group and two id registrations, under keys 8 and
            // 5, before buildActions runs, because buildActions registers further ids on the same
            // stylist. buttonFocused starts false for the new rows.
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setGroupCount(1);
            actionStylist.setActionIds(8, new int[]{ACTION_ID_ENABLE});
            actionStylist.setActionIds(5, new int[]{ACTION_ID_FILE_SELECT, ACTION_ID_FILE_COPY});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always present. Existing lists also get Delete. New lists get Paste
            // instead, and only when the clipboard holds text at the moment the buttons are
            // created.
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_APPLY).title(getString(R.string.apply)).build());
            if (!isNew()) {
                actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_DELETE).title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_PASTE).title(getString(R.string.paste)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // The button row uses its own stylist, separate from the one for the field rows.
            return new ActionButtonStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // A new list shows the add-list title. An existing one shows the source_name argument,
            // and the description string is chosen the same way.
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"), getString(isNew ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_editlist_title_description), getString(R.string.setting_sources_movies_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            // The writable database is taken up front and captured by the save thread started
            // below.
            final Context context = getActivity();
            SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            // The current guidance title becomes the title of the enable options step.
            String title = getGuidanceStylist().getTitleView().getText().toString();
            switch ((int) action.getId()) {
                case ACTION_ID_APPLY:
                    if (isNew()) {
                        // A duplicate url is refused only when adding. An existing list is not
                        // checked, so it can keep its own url when saved again.
                        if (BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                            ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                            return;
                        }
                    }
                    // The name is read back from the name row's description, because the name
                    // dialog stores its value only there and not in a field.
                    if (TextUtils.isEmpty(textOf(ACTION_ID_NAME))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_NAME));
                        return;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }
                    // Two url checks follow, each with its own toast and each moving focus to the
                    // URL row. The url must pass isValidCustomUrl, and then it must pass both
                    // isValidCustomUrl and isPathOrStream.
                    if (!AndroidUtils.isValidCustomUrl(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }
                    if (!(AndroidUtils.isValidCustomUrl(getUrl()) && AndroidUtils.isPathOrStream(getUrl()))) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }
                    // The progress dialog stays up until the save thread posts back to the UI
                    // thread, which cancels it and then leaves the editor.
                    final ProgressDialog progressDialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    new Thread(() -> {
                        // The list row and its linked sources are written in one transaction. If
                        // setTransactionSuccessful is not reached, endTransaction in the finally
                        // block rolls every change back.
                        database.beginTransactionNonExclusive();
                        try {
                            // The list itself in sources
                            ContentValues values = new ContentValues();
                            values.put("name", textOf(ACTION_ID_NAME));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // The hours are converted to seconds for storage. For example, 2 hours
                            // is stored as 7200, and buildActions divides by 3600 to show 2 again.
                            values.put("refreshDescription", refreshHours * 3600);

                            // Login and password are put into the values only when their rows
                            // exist, which depends on the auth section. Without those rows, an
                            // update leaves the stored credentials unchanged and an insert leaves
                            // them out.
                            GuidedAction loginAction = findActionById(ACTION_ID_LOGIN);
                            if (loginAction != null) {
                                values.put("login", getLogin());
                            }

                            GuidedAction passwordAction = findActionById(ACTION_ID_PASSWORD);
                            if (passwordAction != null) {
                                values.put("password", getPassword());
                            }

                            // A new list gets a freshly drawn id, the next visual id for type FL,
                            // last_modifed 0, visible 1 and a priority of id + 1000. For example,
                            // id 12 gets priority 1012.
                            if (isNew()) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("id_visual", BaseDbHelper.nextVisualId(context, "FL"));
                                values.put("last_modifed", 0);
                                values.put("type", "FL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000);
                                database.insert("sources", null, values);
                            } else {
                                // The update is restricted to the list's own row: the id has to
                                // match and the type has to be FL.
                                String where = "id_source=? AND type=?";
                                database.update("sources", values, where, new String[]{sourceId.toString(), "FL"});
                                // The values are cleared and refilled with only enable, refresh
                                // and credentials. Sources linked through id_list therefore take
                                // the list's settings but keep their own name and url.
                                values.clear();

                                // Sources that belong to the list
                                values.put("enable", enabled ? 1 : 0);
                                values.put("refreshDescription", refreshHours * 3600);
                                if (loginAction != null) {
                                    values.put("login", getLogin());
                                }
                                if (passwordAction != null) {
                                    values.put("password", getPassword());
                                }

                                // A failure while updating the linked sources is logged and
                                // swallowed, so the transaction still commits the list row itself.
                                try {
                                    database.update("sources", values, "id_list=?", new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            database.setTransactionSuccessful();
                        } finally {
                            // The finally block always logs the id and ends the transaction. Then,
                            // for a stream url, it calls NetworkChecker.isOnline.
                            Log.w("NORDWAVE:FSourcesMovies", "New/update source Movies " + sourceId);
                            database.endTransaction();
                            if (AndroidUtils.isStreamUrl(getUrl())) {
                                NetworkChecker.isOnline();
                            }
                        }
                        // This line is reached only when the transaction body threw nothing, so
                        // ListWork is scheduled for a committed list.
                        ListWork.schedule(sourceId);

                        // Update list
                        ItemListLiveData.getInstance().reload();

                        // Cerrar diálogo
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                // The dialog is cancelled only while the fragment is still added
                                // and the dialog is showing. An exception from cancel is logged
                                // and does not stop the editor from closing.
                                if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                    try {
                                        progressDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // After saving, the editor closes by popping the back stack. When
                                // the back stack has no entries, it finishes the activity instead.
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                    }).start();
                    break;
                // Any name is accepted, including an empty one. On submit the name is written into
                // the name row's description, and an empty name is caught later by Apply.
                case ACTION_ID_NAME:
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            textOf(ACTION_ID_NAME),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setText(ACTION_ID_NAME, value);
                                }
                            });
                    break;
                // The url dialog opens with the current url and a URI keyboard without
                // suggestions. Its validator shows a toast and returns false unless the value
                // passes both isValidCustomUrl and isPathOrStream.
                case ACTION_ID_URL:
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    if (!(AndroidUtils.isValidCustomUrl(value) && AndroidUtils.isPathOrStream(value))) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // A stream url triggers an isOnline call before the url is
                                    // stored. refreshAuth then runs fillAuthFromUrl so that
                                    // credentials embedded in the new url can replace the login
                                    // fields.
                                    if (AndroidUtils.isStreamUrl(value)) {
                                        NetworkChecker.isOnline();
                                    }
                                    ListSourceEditFragment.this.setUrl(value);
                                    refreshAuth(ListSourceEditFragment.this);
                                }
                            }
                    );
                    break;
                // Opens a file browser for txt files, given the current url. Choosing a file sets
                // its path as the list url.
                case ACTION_ID_FILE_SELECT:
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_movies_sourceselectfile_title), getString(R.string.setting_sources_movies_sourceselectfile_title_description), getString(R.string.setting_sources_movies_sourceselectfile_content_description), "txt", url);
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {

                        }

                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem fileItem) {
                            // The path is built from the folder and the file name and checked with
                            // isValidCustomUrl. A path that fails keeps the browser open with a
                            // toast. A valid one pops the browser before setUrl runs.
                            String path = folder.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), fileBrowserFragment);
                    break;
                // Copy mode opens the same browser without a starting url. The chosen file is
                // copied into FileStore, and the copy becomes the url.
                case ACTION_ID_FILE_COPY:
                    fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_movies_sourcecopyfile_title), getString(R.string.setting_sources_movies_sourcecopyfile_title_description), getString(R.string.setting_sources_movies_sourcecopyfile_content_description), "txt", "");
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {

                        }

                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem fileItem) {
                            String path = folder.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();

                            String fileName = fileItem.getName();
                            File inputFile = new File(folder, fileName);
                            File outputFile = null;
                            String ext = TextUtil.getFileExtension(fileName);
                            // The copy name is built by putting -copy{s} before the extension and
                            // then trying counters from 1. For example, films.txt becomes
                            // films-copy1.txt, or films-copy2.txt if that name is already taken.
                            String targetNameFormat = fileName.replace("." + ext, "-copy{s}." + ext);
                            Integer counter = 1;
                            Boolean exists = true;
                            // Find the first free "-copyN" name and copy the file there
                            while (exists) {
                                String targetName = targetNameFormat.replace("{s}", counter.toString());
                                outputFile = FileStore.sourceFile(targetName);
                                if (!outputFile.exists()) {
                                    exists = false;
                                    AndroidUtils.copyFile(inputFile, outputFile);
                                }
                                counter = counter + 1;
                            }
                            if (outputFile != null) {
                                // The absolute path of the new copy becomes the list url.
                                setUrl(outputFile.getAbsolutePath());
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), fileBrowserFragment);
                    break;
                // Refresh dialog with a numeric keyboard, prefilled with the current hours. Its
                // validator accepts any text.
                case ACTION_ID_REFRESH:
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_refresh_title),
                            context.getString(R.string.setting_sources_movies_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    try {
                                        // Input that does not parse sets the interval to 0, for
                                        // example an empty string or a value beyond the int range
                                        // such as 9999999999.
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    // The row shows the parsed number, not the raw input, so 007
                                    // is shown as 7.
                                    setText(ACTION_ID_REFRESH, String.valueOf(refreshHours));
                                }
                            }
                    );
                    break;
                case ACTION_ID_LOGIN:
                    // The login dialog is prefilled with the current login. A submitted value goes
                    // through setLogin, which redraws the row and shows the not_define text for an
                    // empty value.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    ListSourceEditFragment.this.setLogin(value);
                                }
                            }
                    );
                    break;
                case ACTION_ID_PASSWORD:
                    // The password dialog works the same way as the login dialog and shows the
                    // value through setPassword.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    ListSourceEditFragment.this.setPassword(value);
                                }
                            }
                    );
                    break;
                // Opens an options step prefilled with the current enable state. Choosing position
                // 0 means enabled and any other position means disabled.
                case ACTION_ID_ENABLE:
                    OptionsStepFragment optionsFragment = OptionsStepFragment.newInstance(title, getResources().getString(R.string.setting_sources_list_enable_title), getResources().getString(R.string.setting_sources_list_enable_title_description), getResources().getString(R.string.setting_sources_movies_enable_content_description), R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    optionsFragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle extra) {
                            ListSourceEditFragment.this.enabled = (position == 0);
                            // Every field row follows the choice; the enable row itself does not
                            // change. Login and password are checked for null because they exist
                            // only with the auth section. Nothing is saved until Apply.
                            findActionById(ACTION_ID_NAME).setEnabled(ListSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_URL).setEnabled(ListSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_REFRESH).setEnabled(ListSourceEditFragment.this.enabled);
                            if (findActionById(ACTION_ID_LOGIN) != null) {
                                findActionById(ACTION_ID_LOGIN).setEnabled(ListSourceEditFragment.this.enabled);
                            }
                            findActionById(ACTION_ID_FILE_SELECT).setEnabled(ListSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_FILE_COPY).setEnabled(ListSourceEditFragment.this.enabled);
                            if (findActionById(ACTION_ID_PASSWORD) != null) {
                                findActionById(ACTION_ID_PASSWORD).setEnabled(ListSourceEditFragment.this.enabled);
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), optionsFragment);
                    break;
                case ACTION_ID_DELETE:
                    // Delete linked source
                    ArrayList<Long> ids = BaseDbHelper.getSourceIdsByList(context, sourceId);
                    // A list with no linked sources is removed from the download store by its own
                    // id. Otherwise each linked source id is removed and the list id is not.
                    if (ids.isEmpty()) {
                        MovieDownloadStore.getInstance(context).remove(sourceId);
                    } else {
                        for (long id : ids) {
                            MovieDownloadStore.getInstance(context).remove(id);
                        }
                    }
                    // The database rows are deleted by url and id, renameDuplicates runs with the
                    // AUL code, and the main screen reloads before the editor closes.
                    BaseDbHelper.deleteSource(context, url, sourceId);

                    BaseDbHelper.renameDuplicates(context, "AUL");

                    ItemListLiveData.getInstance().reload();
                    getFragmentManager().popBackStack();
                    break;
                case ACTION_ID_PASTE:
                    // Focus moves to the URL row first. The clipboard is checked again because it
                    // may have changed since the Paste button was built. The pasted text is not
                    // validated here but on Apply.
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                    if (AndroidUtils.clipboardHasText(context)) {
                        setUrl(AndroidUtils.getClipboardText(context));
                    }
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            // Records whether focus is on one of the three buttons. The parent's focus handling
            // runs first.
            buttonFocused = actionId == ACTION_ID_APPLY || actionId == ACTION_ID_DELETE || actionId == ACTION_ID_PASTE;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The enable row is missing when the enable option is hidden. When present, its
            // description is taken from UiDefaults: label 0 when enabled, label 1 otherwise.
            GuidedAction enableAction = findActionById(ACTION_ID_ENABLE);
            if (enableAction != null) {
                enableAction.setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ACTION_ID_ENABLE));
            }
            refreshActions(actionIds);
            // A logo_url argument, when non-empty, is loaded into the guidance icon.
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlIcon(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // fillAuthFromUrl runs on each start. After the add or edit description is set, the
            // source_url argument is passed to loadUrlIcon when list urls are shown.
            fillAuthFromUrl();
            setDescription(getString(getArguments().getLong("id_source") == 0 ? R.string.setting_sources_movies_user_add_content_description : R.string.setting_sources_movies_user_edit_content_description));
            if (AppConfig.showListUrls()) loadUrlIcon(getArguments().getString("source_url"));
        }

        /**
         * Static entry used by the url dialog callback to rerun fillAuthFromUrl on this fragment.
         */
        public static void refreshAuth(ListSourceEditFragment fragment) {
            fragment.fillAuthFromUrl();
        }

        public final void fillAuthFromUrl() {
            GuidedAction loginAction = findActionById(ACTION_ID_LOGIN);
            GuidedAction passwordAction = findActionById(ACTION_ID_PASSWORD);
            // Acts only when both auth rows exist and both login and password already hold text. A
            // url with embedded credentials then overwrites them and locks both rows. A url
            // without credentials unlocks both rows.
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // Credentials embedded in the URL replace the login fields
                Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());
                if (credentials != null) {
                    setLogin(credentials.first);
                    setPassword(credentials.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        /**
         * Returns null when list urls are hidden, so the URL row has no description. Otherwise it
         * returns the url, or the not_define text for an empty url.
         */
        public String urlDescription() {
            if (!AppConfig.showListUrls()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Returns the row's description as text, or "" when it has none. The row with that id has
         * to exist.
         */
        public String textOf(long actionId) {
            CharSequence text = findActionById(actionId).getDescription();
            return text != null ? text.toString() : "";
        }

        /**
         * Writes the value into the row's description and redraws only that row.
         */
        public void setText(long actionId, String value) {
            GuidedAction action = findActionById(actionId);
            action.setDescription(value);
            notifyActionChanged(findActionPositionById(actionId));
        }

        /**
         * Falls back to the not_define text when login is null or empty.
         */
        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * An id of 0 makes the editor add a new list. The other arguments set the guidance title,
         * the url shown on start and the guidance logo.
         */
        public static ListSourceEditFragment newInstance(long id, int logoRes, String sourceName, String sourceUrl, String logoUrl) {
            ListSourceEditFragment fragment = new ListSourceEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", sourceName);
            args.putString("source_url", sourceUrl);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", logoRes);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Every field is reset before loading, so each call starts from defaults: enabled, 0
         * hours, empty url and credentials. For a new list, a fresh id and a default name are
         * prepared.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            url = "";
            login = "";
            password = "";
            String desc = "";
            boolean hasFiles = false;
            if (isNew()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // The default name is the list string followed by " #" and the next FL number, for
                // example the string plus " #4".
                desc = getString(R.string.source_movies_list_user).concat(" #").concat("" + BaseDbHelper.nextIdForType(context, "FL"));
            } else {
                String query = "SELECT * from sources WHERE id_source=?";
                // The list is read by id_source alone. When no row is found, the defaults set
                // above stay.
                Cursor cursor = database.rawQuery(query, new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    desc = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // The stored seconds are turned back into whole hours by integer division, so
                    // 7200 gives 2 and 5400 gives 1.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // hasFiles is true once last_modifed is above 0. A new list leaves it false,
                    // which keeps the name row disabled.
                    hasFiles = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            // A new list always gets the enable row, an enabled enable row and the enable-auth
            // flag. An existing list gets each of these only when its AppConfig check allows it.
            boolean showEnable = isNew() || AppConfig.isEnableAllowed();
            boolean enableAuth = isNew() || AppConfig2.canEditAuth();
            boolean enableRow = isNew() || AppConfig.isEditAllowed();

            // Turned off
            if (showEnable) {
                // The enable row is enabled by enableRow. Its stylist flag is set separately from
                // enableAuth.
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ENABLE).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable)).title(getResources().getString(R.string.setting_sources_list_enable_title)).description(getString(enabled ? R.string.on : R.string.off)).enabled(enableRow).build());
                actionStylist.setEnabledFor(ACTION_ID_ENABLE, enableAuth);
            }

            // Download refresh
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_REFRESH).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh)).title(getResources().getString(R.string.setting_sources_movies_refresh_title)).description(refreshHours.toString()).enabled(enabled).build());

            // Data List group
            actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_datalist_group) + ":").build());

            // Title
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_NAME).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name)).title(getResources().getString(R.string.setting_sources_list_name_title)).description(desc).enabled(hasFiles && enabled).build());

            // Link
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_URL).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url)).title(getResources().getString(R.string.setting_sources_list_url_title)).description(urlDescription()).enabled(enabled).build());
            // The two file rows follow the enabled flag, like the URL row, and the options step
            // toggles them together.
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_SELECT).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file)).title(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title)).description(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title_description)).enabled(enabled).build());
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_COPY).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone)).title(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title)).description(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title_description)).enabled(enabled).build());

            // The auth section adds a header, a fixed auth-type row, login, password and a key
            // row. It is the only place the login and password rows are created.
            if (AppConfig.showAuthSection()) {
                actions.add(new GuidedAction.Builder(context).id(222).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());

                // The auth-type row always shows the base type and is never enabled.
                actions.add(new GuidedAction.Builder(context).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type)).title(context.getString(R.string.setting_sources_authtype_title)).description(context.getString(R.string.auth_type_base)).enabled(false).build());
                // Login
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_LOGIN).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login)).title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault()).enabled(enabled).build());
                // Pass
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_PASSWORD).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass)).title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault()).enabled(enabled).build());

                // Key row with id 333. It shows the not_define text and is never enabled.
                actions.add(new GuidedAction.Builder(context).id(333).title(context.getString(R.string.setting_sources_authkey_title)).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key)).description(getActivity().getResources().getString(R.string.not_define)).enabled(false).build());

                // One AppConfig flag is passed to the stylist for the password, login, 333 and 222
                // ids together.
                actionStylist.setEnabledForIds(AppConfig.isAuthIdEnabled(), new Integer[]{ACTION_ID_PASSWORD, ACTION_ID_LOGIN, 333, 222});
            }
            return actions;
        }
    }

    /**
     * Editor for a single user source of type F. It works like the list editor but saves on the
     * calling thread and touches only its own row. After saving, it adds the source to
     * MovieDownloadStore. Deleting removes the row and its download_checker entries in one
     * transaction.
     */
    public static class MovieSourceEditFragment extends BaseGuidedFragment {
        /**
         * Url of the source file or stream. It is empty for a new source until it is typed, pasted
         * or chosen in a file dialog.
         */
        public String url;
        public String login;
        public String password;
        /**
         * Hours between refreshes. The database stores them as seconds in refreshDescription.
         */
        public Integer refreshHours;
        /**
         * Id of the edited source. For a new source it is replaced by a fresh id when Apply
         * inserts.
         */
        public Long sourceId;
        public boolean enabled;
        /**
         * True only while focus sits on Apply, Delete or Paste.
         */
        public boolean buttonFocused;

        /**
         * The same id layout as the list editor: field rows use 1 to 8 and buttons 10 to 12.
         */
        private static final int ACTION_ID_ENABLE = 1;
        private static final int ACTION_ID_NAME = 2;
        private static final int ACTION_ID_URL = 3;
        private static final int ACTION_ID_REFRESH = 4;
        private static final int ACTION_ID_LOGIN = 5;
        private static final int ACTION_ID_PASSWORD = 6;
        private static final int ACTION_ID_FILE_SELECT = 7;
        private static final int ACTION_ID_FILE_COPY = 8;
        private static final int ACTION_ID_APPLY = 10;
        private static final int ACTION_ID_DELETE = 11;
        private static final int ACTION_ID_PASTE = 12;

        /**
         * Ids passed to refreshActions on resume.
         */
        public int[] actionIds = new int[]{ACTION_ID_ENABLE};

        public String getUrl() {
            return url;
        }

        /**
         * Stores the url and redraws the URL row. The row must already exist.
         */
        public void setUrl(String url) {
            this.url = url;
            GuidedAction action = findActionById(ACTION_ID_URL);
            action.setDescription(urlDescription());
            notifyActionChanged(findActionPositionById(ACTION_ID_URL));
        }

        public String getLogin() {
            return login;
        }

        /**
         * Stores the login and redraws its row. It needs the login row that only the auth section
         * creates.
         */
        public void setLogin(String login) {
            this.login = login;
            GuidedAction action = findActionById(ACTION_ID_LOGIN);
            action.setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_LOGIN));
        }

        public String getPassword() {
            return password;
        }

        /**
         * Stores the password and redraws its row with the not_define fallback.
         */
        public void setPassword(String password) {
            this.password = password;
            GuidedAction action = findActionById(ACTION_ID_PASSWORD);
            action.setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_PASSWORD));
        }

        /**
         * True when the source was opened with id 0. Saving does not change it.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The stylist is prepared with the same keys as the list editor before the rows are
            // built.
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setGroupCount(1);
            actionStylist.setActionIds(8, new int[]{ACTION_ID_ENABLE});
            actionStylist.setActionIds(5, new int[]{ACTION_ID_FILE_SELECT, ACTION_ID_FILE_COPY});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_APPLY).title(getString(R.string.apply)).build());
            // Delete appears for existing sources. Paste appears only for new ones, and only when
            // the clipboard has text.
            if (!isNew()) {
                actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_DELETE).title(getString(R.string.del)).build());
            } else if (AndroidUtils.clipboardHasText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_PASTE).title(getString(R.string.paste)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // The buttons use ActionButtonStylist.
            return new ActionButtonStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // A new source shows the add title. An existing one shows the source_name argument.
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew ? getString(R.string.setting_sources_movies_user_add_title) : getArguments().getString("source_name"), getString(isNew ? R.string.setting_sources_movies_user_add_title_description : R.string.setting_sources_movies_user_edit_title_description), getString(R.string.setting_sources_movies_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context context = getActivity();
            // The writable handle serves Apply and Delete on the UI thread.
            SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            switch ((int) action.getId()) {
                case ACTION_ID_APPLY:

                    // Three checks run in order, each stopping with a toast and a focus move: a
                    // new url must not exist yet, the name must not be empty, and the url must be
                    // non-empty and pass isValidCustomUrl and isPathOrStream.
                    if (isNew() && BaseDbHelper.hasSourceWithUrl(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }

                    if (TextUtils.isEmpty(textOf(ACTION_ID_NAME))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_movies_name);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_NAME));
                        return;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_movies_url);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }

                    if (!(AndroidUtils.isValidCustomUrl(getUrl()) && AndroidUtils.isPathOrStream(getUrl()))) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                        return;
                    }
                    // The transaction runs on the calling thread. endTransaction in the finally
                    // block commits only when setTransactionSuccessful was reached.
                    database.beginTransactionNonExclusive();
                    try {

                        ContentValues values = new ContentValues();
                        values.put("name", textOf(ACTION_ID_NAME));
                        values.put("url", getUrl());
                        values.put("enable", enabled ? 1 : 0);
                        // Hours are stored as seconds, so 3 hours becomes 10800.
                        values.put("refreshDescription", refreshHours * 3600);

                        // Credentials are included only when their rows exist, so an update
                        // without the auth section keeps the stored ones.
                        GuidedAction act = findActionById(ACTION_ID_LOGIN);
                        if (act != null) {
                            values.put("login", getLogin());
                        }

                        act = findActionById(ACTION_ID_PASSWORD);
                        if (act != null) {
                            values.put("password", getPassword());
                        }

                        // A new source gets a fresh id, the next visual id for type F,
                        // last_modifed 0, visible 1 and a priority of id + 1000. For example, id 5
                        // gets 1005.
                        if (isNew()) {
                            sourceId = BaseDbHelper.nextSourceId(context);
                            values.put("id_visual", BaseDbHelper.nextVisualId(context, "F"));
                            values.put("last_modifed", 0);
                            values.put("type", "F");
                            values.put("id_source", sourceId);
                            values.put("visible", 1);
                            values.put("priority", sourceId + 1000);
                            database.insert("sources", null, values);
                        } else {
                            // The update is restricted to the matching id with type F.
                            String where = "id_source=? AND type=?";
                            database.update("sources", values, where, new String[]{sourceId.toString(), "F"});

                        }
                        database.setTransactionSuccessful();
                    } finally {
                        // The finally block logs the id, ends the transaction and calls isOnline
                        // for stream urls, whether or not the save committed.
                        Log.w("NORDWAVE:FSourcesMovies", "New/update source Movies " + sourceId);
                        database.endTransaction();
                        if (AndroidUtils.isStreamUrl(getUrl())) {
                            NetworkChecker.isOnline();
                        }
                    }

                    // Reached only when the transaction body threw nothing. New and edited sources
                    // alike are added to the download store.
                    MovieDownloadStore.getInstance(context).add(sourceId);

                    // Update list
                    ItemListLiveData.getInstance().reload();

                    // Cerrar diálogo
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        // Leaves by popping the back stack when it has entries, otherwise it
                        // finishes the activity.
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                    break;
                case ACTION_ID_NAME:
                    // Any name is accepted here and stored in the name row. Emptiness is checked
                    // by Apply.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_name_title),
                            context.getString(R.string.setting_sources_movies_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            textOf(ACTION_ID_NAME),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    setText(ACTION_ID_NAME, value);
                                }
                            });
                    break;
                case ACTION_ID_URL:
                    // The url dialog refuses values that fail isValidCustomUrl or isPathOrStream,
                    // with a toast.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_url_title),
                            context.getString(R.string.setting_sources_movies_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    if (!(AndroidUtils.isValidCustomUrl(value) && AndroidUtils.isPathOrStream(value))) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // A stream url is followed by an isOnline call. The url is
                                    // stored, and fillAuthFromUrl runs again for the new url.
                                    if (AndroidUtils.isStreamUrl(value)) {
                                        NetworkChecker.isOnline();
                                    }
                                    MovieSourceEditFragment.this.setUrl(value);
                                    refreshAuth(MovieSourceEditFragment.this);
                                }
                            }
                    );
                    break;
                case ACTION_ID_FILE_SELECT:
                    // Opens a file browser for json files with the current url. Choosing a valid
                    // file sets its path as the url.
                    ToastUtils.showToast(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_movies_sourceselectfile_title), getString(R.string.setting_sources_movies_sourceselectfile_title_description), getString(R.string.setting_sources_movies_sourceselectfile_content_description), "json", url);
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {

                        }

                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem fileItem) {
                            // The folder and name form the path. An invalid path shows a toast. A
                            // valid one closes the browser and becomes the url.
                            String path = folder.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), fileBrowserFragment);
                    break;
                case ACTION_ID_FILE_COPY:
                    // Copy mode opens the json browser with no starting url and uses the copied
                    // file as the url.
                    fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_movies_sourcecopyfile_title), getString(R.string.setting_sources_movies_sourcecopyfile_title_description), getString(R.string.setting_sources_movies_sourcecopyfile_content_description), "json", "");
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileSelectionListener() {
                        @Override
                        public void onFolderSelected(File folder, FileBrowser.FileItem fileItem) {

                        }

                        @Override
                        public void onFileSelected(File folder, FileBrowser.FileItem fileItem) {
                            String path = folder.toString() + "/" + fileItem.getName();
                            if (!AndroidUtils.isValidCustomUrl(path)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();

                            String fileName = fileItem.getName();
                            File inputFile = new File(folder, fileName);
                            File outputFile = null;
                            String ext = TextUtil.getFileExtension(fileName);
                            // The extension is kept and -copy{s} is put before it, so movies.json
                            // is tried as movies-copy1.json, then movies-copy2.json, until a name
                            // is free.
                            String targetNameFormat = fileName.replace("." + ext, "-copy{s}." + ext);
                            Integer counter = 1;
                            Boolean exists = true;
                            // Find the first free "-copyN" name and copy the file there
                            while (exists) {
                                String targetName = targetNameFormat.replace("{s}", counter.toString());
                                outputFile = FileStore.sourceFile(targetName);
                                if (!outputFile.exists()) {
                                    exists = false;
                                    AndroidUtils.copyFile(inputFile, outputFile);
                                }
                                counter = counter + 1;
                            }
                            if (outputFile != null) {
                                // The copy's absolute path replaces the url.
                                setUrl(outputFile.getAbsolutePath());
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), fileBrowserFragment);
                    break;
                case ACTION_ID_REFRESH:
                    // Numeric dialog for the refresh hours. Every value passes the validator, and
                    // parsing happens on submit.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_refresh_title),
                            context.getString(R.string.setting_sources_movies_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    try {
                                        // A value that fails to parse, such as an empty string,
                                        // sets 0 hours. The row then shows the parsed number.
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    setText(ACTION_ID_REFRESH, String.valueOf(refreshHours));
                                }
                            }
                    );
                    break;
                case ACTION_ID_LOGIN:
                    // The submitted login goes through setLogin, so an empty one shows the
                    // not_define text.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    MovieSourceEditFragment.this.setLogin(value);
                                }
                            }
                    );
                    break;
                case ACTION_ID_PASSWORD:
                    // The submitted password goes through setPassword and is only stored on Apply.
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSubmit(String value) {
                                    MovieSourceEditFragment.this.setPassword(value);
                                }
                            }
                    );
                    break;
                case ACTION_ID_ENABLE:
                    // Options step for the enable state. Position 0 means enabled.
                    OptionsStepFragment optionsFragment = OptionsStepFragment.newInstance(title, getResources().getString(R.string.setting_sources_movies_enable_title), getResources().getString(R.string.setting_sources_movies_enable_title_description), getResources().getString(R.string.setting_sources_movies_enable_content_description), R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    optionsFragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle extra) {
                            MovieSourceEditFragment.this.enabled = (position == 0);
                            // The field rows follow the new state, and the optional auth rows are
                            // checked for null first. The choice is written only by Apply.
                            findActionById(ACTION_ID_NAME).setEnabled(MovieSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_URL).setEnabled(MovieSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_REFRESH).setEnabled(MovieSourceEditFragment.this.enabled);
                            if (findActionById(ACTION_ID_LOGIN) != null) {
                                findActionById(ACTION_ID_LOGIN).setEnabled(MovieSourceEditFragment.this.enabled);
                            }
                            findActionById(ACTION_ID_FILE_SELECT).setEnabled(MovieSourceEditFragment.this.enabled);
                            findActionById(ACTION_ID_FILE_COPY).setEnabled(MovieSourceEditFragment.this.enabled);
                            if (findActionById(ACTION_ID_PASSWORD) != null) {
                                findActionById(ACTION_ID_PASSWORD).setEnabled(MovieSourceEditFragment.this.enabled);
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), optionsFragment);
                    break;
                case ACTION_ID_DELETE:
                    // The source row and its download_checker rows are deleted together. A failure
                    // rolls both back through endTransaction.
                    database.beginTransactionNonExclusive();
                    try {
                        database.delete("sources", "id_source=? AND type=?", new String[]{sourceId.toString(), "F"});
                        // download_checker rows are matched by the url loaded in buildActions, not
                        // by the source id.
                        database.delete("download_checker", "url=?", new String[]{url});
                        database.setTransactionSuccessful();
                    } finally {
                        Log.w("NORDWAVE:FSourcesMovies", "Delete Movies: " + sourceId);
                        database.endTransaction();
                    }
                    // After the transaction, the source is removed from the download store and the
                    // main screen reloads before the editor closes.
                    MovieDownloadStore.getInstance(context).remove(sourceId);
                    // Update list
                    ItemListLiveData.getInstance().reload();
                    getFragmentManager().popBackStack();
                    break;
                case ACTION_ID_PASTE:
                    // Moves focus to the URL row and copies the clipboard text into the url when
                    // there is any, without validating it.
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                    if (AndroidUtils.clipboardHasText(context)) {
                        setUrl(AndroidUtils.getClipboardText(context));
                    }
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            // Set to true on Apply, Delete or Paste, and false for every other row.
            buttonFocused = actionId == ACTION_ID_APPLY || actionId == ACTION_ID_DELETE || actionId == ACTION_ID_PASTE;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Shows label 0 or 1 of UiDefaults in the enable row when that row exists, then
            // refreshes the ids in actionIds.
            GuidedAction enableAction = findActionById(ACTION_ID_ENABLE);
            if (enableAction != null) {
                enableAction.setDescription(UiDefaults.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(ACTION_ID_ENABLE));
            }
            refreshActions(actionIds);
            // When non-empty, the logo_url argument is loaded as the guidance icon.
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlIcon(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Credentials are pulled from the url on each start. The source_url argument reaches
            // loadUrlIcon only while list urls are shown.
            fillAuthFromUrl();
            setDescription(getString(getArguments().getLong("id_source") == 0 ? R.string.setting_sources_movies_user_add_content_description : R.string.setting_sources_movies_user_edit_content_description));
            if (AppConfig.showListUrls()) loadUrlIcon(getArguments().getString("source_url"));
        }

        /**
         * Called from the url dialog so a newly entered url can refill the login fields.
         */
        public static void refreshAuth(MovieSourceEditFragment fragment) {
            fragment.fillAuthFromUrl();
        }

        public final void fillAuthFromUrl() {
            GuidedAction loginAction = findActionById(ACTION_ID_LOGIN);
            GuidedAction passwordAction = findActionById(ACTION_ID_PASSWORD);
            // Works only when both auth rows exist and both fields already hold text. Credentials
            // found in the url then replace them and lock the rows. Otherwise the rows are
            // unlocked.
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // Credentials embedded in the URL replace the login fields
                Pair<String, String> credentials = HttpRequests.parseCredentials(getUrl());
                if (credentials != null) {
                    setLogin(credentials.first);
                    setPassword(credentials.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        /**
         * Uses the list-url setting as the list editor does. It returns null to hide the url, else
         * the url or the not_define text.
         */
        public String urlDescription() {
            if (!AppConfig.showListUrls()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Returns the row's description as a string, or "" when the description is null.
         */
        public String textOf(long actionId) {
            CharSequence text = findActionById(actionId).getDescription();
            return text != null ? text.toString() : "";
        }

        /**
         * Sets a row's description and redraws that row, for example the name or the refresh
         * hours.
         */
        public void setText(long actionId, String value) {
            GuidedAction action = findActionById(actionId);
            action.setDescription(value);
            notifyActionChanged(findActionPositionById(actionId));
        }

        /**
         * Returns the login, or the not_define text when it is null or empty.
         */
        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Id 0 opens the editor for a new source. The name, url and logo fill the guidance on
         * creation and start.
         */
        public static MovieSourceEditFragment newInstance(long id, String sourceName, String sourceUrl, String logoUrl) {
            MovieSourceEditFragment fragment = new MovieSourceEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", sourceName);
            args.putString("source_url", sourceUrl);
            args.putString("logo_url", logoUrl);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Resets every field, then loads the source or prepares a new one. The rows appear in this
         * order: enable, name, url, the two file rows, refresh, and then the optional auth
         * section.
         */
        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            url = "";
            login = "";
            password = "";
            String desc = "";
            boolean hasFiles = false;
            if (isNew()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // The default name for a new source is the movies string with " #" and the next F
                // number, for example " #2".
                desc = getString(R.string.source_movies_user).concat(" #").concat("" + BaseDbHelper.nextIdForType(context, "F"));
            } else {
                String query = "SELECT * from sources WHERE type=? AND id_source=?";
                // Only a row of type F with the given id is read. When none is found, the defaults
                // set above stay.
                Cursor cursor = database.rawQuery(query, new String[]{"F", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    desc = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Seconds are turned back into whole hours, so 3600 gives 1 and 3599 gives 0.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // A source whose last_modifed is still 0 keeps its name row disabled.
                    hasFiles = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            // New sources always show an enabled enable row. Existing ones depend on the AppConfig
            // checks.
            boolean showEnable = isNew() || AppConfig.isEnableAllowed();
            boolean enableAuth = isNew() || AppConfig2.canEditAuth();
            boolean enableRow = isNew() || AppConfig.isEditAllowed();

            // Turned off
            if (showEnable) {
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ENABLE).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable)).title(getResources().getString(R.string.setting_sources_movies_enable_title)).description(getString(enabled ? R.string.on : R.string.off)).enabled(enableRow).build());
                actionStylist.setEnabledFor(ACTION_ID_ENABLE, enableAuth);
            }
            // Link
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_NAME).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name)).title(getResources().getString(R.string.setting_sources_movies_name_title)).description(desc).enabled(hasFiles && enabled).build());
            // The URL and file rows are enabled only while the source is enabled.
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_URL).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url)).title(getResources().getString(R.string.setting_sources_movies_url_title)).description(urlDescription()).enabled(enabled).build());
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_SELECT).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file)).title(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title)).description(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title_description)).enabled(enabled).build());
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_COPY).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone)).title(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title)).description(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title_description)).enabled(enabled).build());
            // Download refresh
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_REFRESH).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh)).title(getResources().getString(R.string.setting_sources_movies_refresh_title)).description(refreshHours.toString()).enabled(enabled).build());

            // The auth rows exist only when AppConfig shows the auth section, which is why other
            // methods check them for null.
            if (AppConfig.showAuthSection()) {

                actions.add(new GuidedAction.Builder(context).id(222).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());

                // The auth-type row is informational and always disabled.
                actions.add(new GuidedAction.Builder(context).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type)).title(context.getString(R.string.setting_sources_authtype_title)).description(context.getString(R.string.auth_type_base)).enabled(false).build());
                // Login
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_LOGIN).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login)).title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault()).enabled(enabled).build());
                // Pass
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_PASSWORD).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass)).title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault()).enabled(enabled).build());

                actions.add(new GuidedAction.Builder(context).id(333).title(context.getString(R.string.setting_sources_authkey_title)).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key)).description(getActivity().getResources().getString(R.string.not_define)).enabled(false).build());

                // The login, password, 333 and 222 ids share one stylist flag from
                // isAuthIdEnabled.
                actionStylist.setEnabledForIds(AppConfig.isAuthIdEnabled(), new Integer[]{ACTION_ID_PASSWORD, ACTION_ID_LOGIN, 333, 222});
            }

            return actions;
        }
    }

    /**
     * Editor for an operator list, opened with the positive form of its row id. Only the enable
     * state, login and password can change. Each change is written as soon as its dialog is
     * submitted, both to the list row and to the rows whose id_list points at it. The rows are
     * rebuilt from the database on every resume.
     */
    public static class OperatorListEditFragment extends BaseGuidedFragment {
        public String login;
        public String password;
        public boolean enabled;
        public Integer refreshHours;
        public Long sourceId;
        /**
         * Url loaded from the list row in buildActions. The enable step passes it to isUrlEnabled.
         */
        public String url = "";
        private static final int ACTION_ID_ENABLE = 1;
        private static final int ACTION_ID_REFRESH = 2;
        private static final int ACTION_ID_LOGIN = 3;
        private static final int ACTION_ID_PASSWORD = 4;
        public int[] actionIds = new int[]{ACTION_ID_ENABLE};

        /**
         * Static accessors used from the dialog callbacks to read this fragment's id and enable
         * state.
         */
        public static Long getSourceId(OperatorListEditFragment fragment) {
            return fragment.sourceId;
        }

        public static boolean isEnabled(OperatorListEditFragment fragment) {
            return fragment.enabled;
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setGroupCount(1);
            // Registers the enable row under key 0, unlike the user editors, before the rows are
            // built.
            actionStylist.setActionIds(0, new int[]{ACTION_ID_ENABLE});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);

        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance icon comes from the logo_res argument. The main screen fills it with
            // the clicked row's inputType, which its buildActions set to a drawable resource id.
            return new GuidanceStylist.Guidance(getArguments().getString("name"), getString(R.string.setting_sources_editlist_title_description), getString(R.string.setting_sources_movies_title), AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context context = getActivity();
            // This handle is captured by the callbacks below, which use it for their updates.
            SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            switch ((int) action.getId()) {
                case ACTION_ID_LOGIN:
                    DialogUtils.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // The new login is shown at once, then written first to every
                                    // row linked through id_list and then to the list row itself.
                                    // The id is appended to the where text as a number.
                                    OperatorListEditFragment.this.setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    // Update list
                                    database.update("sources", values, "id_list=" + getSourceId(OperatorListEditFragment.this).toString(), null);
                                    // Update source
                                    database.update("sources", values, "id_source=" + getSourceId(OperatorListEditFragment.this), null);
                                }
                            }
                    );
                    break;
                case ACTION_ID_PASSWORD:
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // The password follows the same path as the login: the row is
                                    // redrawn, then the linked rows and the list row are updated.
                                    OperatorListEditFragment.this.setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    // Update list
                                    database.update("sources", values, "id_list=" + getSourceId(OperatorListEditFragment.this).toString(), null);
                                    // Update source
                                    database.update("sources", values, "id_source=" + getSourceId(OperatorListEditFragment.this), null);
                                }
                            }
                    );
                    break;
                case ACTION_ID_ENABLE:
                    // Snapshot of the enable state when the step opens. The callback compares the
                    // choice against it to skip writing an unchanged value.
                    Boolean wasEnabled = new Boolean(enabled);
                    OptionsStepFragment optionsFragment = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    optionsFragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle extra) {
                            boolean newValue = (position == 0);
                            // canMove is true when isUrlEnabled reports false for this list's url.
                            boolean canMove = !BaseDbHelper.isUrlEnabled(requireActivity(), url);
                            // A change is written when the value differs and either the list is
                            // currently enabled or canMove holds. Turning a list off is therefore
                            // always written. Turning it on is written only when canMove holds,
                            // and otherwise a list_url_exist toast is shown.
                            if ((isEnabled(OperatorListEditFragment.this) || canMove) && wasEnabled != newValue) {
                                ContentValues values = new ContentValues();
                                values.put("enable", newValue ? 1 : 0);
                                // Update list
                                database.update("sources", values, "id_source=" + getSourceId(OperatorListEditFragment.this).toString(), null);
                                // The list row and its linked rows get the same enable value.
                                // After that, changed is set and the download store is told the
                                // new state for the list id.
                                database.update("sources", values, "id_list=" + getSourceId(OperatorListEditFragment.this).toString(), null);
                                // Reload Operators catalog
                                changed = true;
                                // Update entries
                                MovieDownloadStore.getInstance(context).setEnabled(getSourceId(OperatorListEditFragment.this), newValue);
                            } else if (!canMove && wasEnabled != newValue) {
                                ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), optionsFragment);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The rows are rebuilt from the database on each resume, so values written by the
            // dialogs show up after the steps close.
            setActions(buildActions());
            refreshActions(actionIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlIcon(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_movies_operator_edit_content_description);
            // When source urls are allowed, the url argument is passed to loadUrlIcon after the
            // operator description is set.
            if (AppConfig.showSourceUrls()) loadUrlIcon(getArguments().getString("url"));
        }

        /**
         * Sets the password and redraws its row. The row must exist, so this needs the auth group.
         */
        public void setPassword(String value) {
            password = value;
            GuidedAction action = findActionById(ACTION_ID_PASSWORD);
            action.setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_PASSWORD));
        }

        /**
         * Sets the login and redraws its row, showing the not_define text when the login is empty.
         */
        public void setLogin(String value) {
            login = value;
            GuidedAction action = findActionById(ACTION_ID_LOGIN);
            action.setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_LOGIN));
        }

        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Stores the positive list id, the name, the url, the logo url and the logo drawable
         * resource in the arguments.
         */
        public static OperatorListEditFragment newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            OperatorListEditFragment fragment = new OperatorListEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", logoRes);
            fragment.setArguments(args);
            return fragment;
        }

        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            String query;

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // Credentials parsed from the url argument, or null when it carries none.
            Pair<String, String> credentials = HttpRequests.parseCredentials(getArguments().getString("url"));
            SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            // List
            query = "SELECT * FROM sources WHERE id_source=?";
            // The list is read by id_source alone. When no row is found, the enabled defaults set
            // above stay.
            Cursor cursor = database.rawQuery(query, new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                // Credentials embedded in the url take precedence over the stored login and
                // password.
                login = credentials == null ? cursor.getString(cursor.getColumnIndex("login")) : credentials.first;
                password = credentials == null ? cursor.getString(cursor.getColumnIndex("password")) : credentials.second;
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();

            // Whether the enable row is shown and whether it is active both come from AppConfig,
            // not from the list itself.
            boolean showEnable = AppConfig.showEnableRow();
            boolean enableRow = AppConfig.isEnableRowActive();
            // Turned off
            if (showEnable) {
                // hasNext follows enableRow, so only an active enable row is marked as leading to
                // another step.
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ENABLE).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable)).title(getResources().getString(R.string.setting_sources_list_enable_title)).description(getString(enabled ? R.string.on : R.string.off)).enabled(enableRow).hasNext(enableRow).build());
                actionStylist.setEnabledFor(ACTION_ID_ENABLE, AppConfig2.getEnableFlag());
            }
            // The refresh interval is shown but its row is never enabled here.
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_REFRESH).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh)).title(getResources().getString(R.string.setting_sources_movies_refresh_title)).description(refreshHours.toString()).enabled(false).build());
            if (AppConfig.showAuthGroup()) {
                actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());

                actions.add(new GuidedAction.Builder(context).id(222).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type)).title(context.getString(R.string.setting_sources_authtype_title)).description(context.getString(R.string.auth_type_base)).enabled(false).build());

                // Login and password can be edited only while the list is enabled and its url
                // carries no credentials.
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_LOGIN).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login)).title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault()).enabled(enabled && credentials == null).build());
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_PASSWORD).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass)).title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault()).enabled(enabled && credentials == null).build());

                actions.add(new GuidedAction.Builder(context).id(333).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key)).title(context.getString(R.string.setting_sources_authkey_title)).description(getActivity().getResources().getString(R.string.not_define)).enabled(false).build());
                // One AppConfig2 flag is applied to the password, login, 333 and 222 ids together.
                actionStylist.setEnabledForIds(AppConfig2.getEnableFlag(), new Integer[]{ACTION_ID_PASSWORD, ACTION_ID_LOGIN, 333, 222});
            }
            return actions;
        }
    }

    /**
     * Editor for a single operator source of type FO. The enable state, login and password are
     * each written as soon as their dialog is submitted, and only to this source's own row. The
     * rows are rebuilt on every resume.
     */
    public static class OperatorSourceEditFragment extends BaseGuidedFragment {
        public String login;
        public String password;
        public boolean enabled;
        public Integer refreshHours;
        public Long sourceId;
        private static final int ACTION_ID_ENABLE = 1;
        private static final int ACTION_ID_REFRESH = 2;
        private static final int ACTION_ID_LOGIN = 3;
        private static final int ACTION_ID_PASSWORD = 4;
        public int[] actionIds = new int[]{ACTION_ID_ENABLE};

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Static accessor the callbacks use to read this fragment's source id.
         */
        public static Long getSourceId(OperatorSourceEditFragment fragment) {
            return fragment.sourceId;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setGroupCount(1);
            // Registers the enable row under key 0 before adding the built rows.
            actionStylist.setActionIds(0, new int[]{ACTION_ID_ENABLE});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);

        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The title comes from the name argument, and the icon is always the cloud movie
            // drawable.
            return new GuidanceStylist.Guidance(getArguments().getString("name"), getString(R.string.setting_sources_movies_operator_edit_title_description), getString(R.string.setting_sources_movies_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_cloud));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleBaseAction(action)) {
                return;
            }
            final Context context = getActivity();
            switch ((int) action.getId()) {

                case ACTION_ID_PASSWORD:
                    DialogUtils.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // The row is redrawn first. The password is then written
                                    // through a fresh writable handle to the row with this id
                                    // only.
                                    OperatorSourceEditFragment.this.setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);

                                    // Update source
                                    BaseDbHelper.getInstance(getActivity()).getWritableDatabase().update("sources", values, "id_source=" + getSourceId(OperatorSourceEditFragment.this), null);

                                }
                            }
                    );
                    break;
                case ACTION_ID_LOGIN:
                    DialogUtils.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogUtils.InputValidatorCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSubmit(String value) {
                                    // The login is written only to this source's own row, the same
                                    // way as the password.
                                    OperatorSourceEditFragment.this.setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    // Update source
                                    BaseDbHelper.getInstance(getActivity()).getWritableDatabase().update("sources", values, "id_source=" + getSourceId(OperatorSourceEditFragment.this), null);
                                }
                            }
                    );
                    break;
                case ACTION_ID_ENABLE:
                    // Snapshot of the enable state taken before the options step opens.
                    Boolean wasEnabled = new Boolean(enabled);
                    OptionsStepFragment optionsFragment = OptionsStepFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_movies_enable_title),
                            getResources().getString(R.string.setting_sources_movies_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    optionsFragment.setListener(new OptionsStepFragment.OptionListener() {
                        @Override
                        public void onOptionSelected(int position, Bundle extra) {
                            boolean newValue = (position == 0);
                            // Only a changed value is written. The update matches the id with type
                            // FO, then changed is set and the download store is told the new
                            // state.
                            if (wasEnabled != newValue) {
                                SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("enable", newValue ? 1 : 0);
                                // Update source
                                String where = "id_source=? AND type=?";
                                database.update("sources", values, where, new String[]{getSourceId(OperatorSourceEditFragment.this).toString(), "FO"});
                                changed = true;
                                // Update entries
                                MovieDownloadStore.getInstance(context).setEnabled(getSourceId(OperatorSourceEditFragment.this), newValue);
                            }
                        }
                    });
                    DialogLauncher.add(getFragmentManager(), optionsFragment);
                    break;

            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // The rows are rebuilt from the database on each resume, and the enable row is
            // refreshed.
            setActions(buildActions());
            refreshActions(actionIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        /**
         * Shows url in the guidance description; an empty url leaves the description as it is.
         */
        public void loadUrlIcon(String url) {
            if (!TextUtils.isEmpty(url)) {
                setDescription(url);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_sources_movies_operator_edit_content_description);
            // Shows the url argument through loadUrlIcon when source urls are allowed.
            if (AppConfig.showSourceUrls()) loadUrlIcon(getArguments().getString("url"));
        }

        /**
         * Updates the password field and its row. The row must exist.
         */
        public void setPassword(String value) {
            password = value;
            GuidedAction action = findActionById(ACTION_ID_PASSWORD);
            action.setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_PASSWORD));
        }

        /**
         * Updates the login field and its row, falling back to the not_define text.
         */
        public void setLogin(String value) {
            login = value;
            GuidedAction action = findActionById(ACTION_ID_LOGIN);
            action.setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(ACTION_ID_LOGIN));
        }


        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Stores the positive source id, the name, the url and the logo url for the editor.
         */
        public static OperatorSourceEditFragment newInstance(long id, String name, String url, String logoUrl) {
            OperatorSourceEditFragment fragment = new OperatorSourceEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logoUrl);
            fragment.setArguments(args);
            return fragment;
        }

        public final List<GuidedAction> buildActions() {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.buildVersionAction(context));
            actions.add(ApplicationBase.buildBlankAction(context));
            String query;

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // Credentials embedded in the url argument, or null.
            Pair<String, String> credentials = HttpRequests.parseCredentials(getArguments().getString("url"));
            SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            // Source
            query = "SELECT * FROM sources WHERE type=? AND id_source=?";
            // Only a row of type FO with this id is read. When none is found, the defaults stay.
            Cursor cursor = database.rawQuery(query, new String[]{"FO", sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                // Credentials from the url win over the stored ones.
                login = credentials == null ? cursor.getString(cursor.getColumnIndex("login")) : credentials.first;
                password = credentials == null ? cursor.getString(cursor.getColumnIndex("password")) : credentials.second;
            }
            cursor.close();

            // AppConfig alone decides whether the enable row is shown and whether it is active.
            boolean showEnable = AppConfig.showEnableRow();
            boolean enableRow = AppConfig.isEnableRowActive();
            // Turned off
            if (showEnable) {
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ENABLE).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable)).title(getResources().getString(R.string.setting_sources_movies_enable_title)).description(getString(enabled ? R.string.on : R.string.off)).enabled(enableRow).hasNext(enableRow).build());
                actionStylist.setEnabledFor(ACTION_ID_ENABLE, AppConfig2.getEnableFlag());
            }
            // The refresh row only displays the stored hours and is never enabled.
            actions.add(new GuidedAction.Builder(context).id(ACTION_ID_REFRESH).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh)).title(getResources().getString(R.string.setting_sources_movies_refresh_title)).description(refreshHours.toString()).enabled(false).build());
            if (AppConfig.showAuthGroup()) {
                actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());

                actions.add(new GuidedAction.Builder(context).id(222).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type)).title(context.getString(R.string.setting_sources_authtype_title)).description(context.getString(R.string.auth_type_base)).enabled(false).build());

                // Login and password rows are editable only when the source is enabled and its url
                // carries no credentials.
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_LOGIN).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login)).title(getResources().getString(R.string.setting_sources_authlogin_title)).description(loginOrDefault()).enabled(enabled && credentials == null).build());
                actions.add(new GuidedAction.Builder(context).id(ACTION_ID_PASSWORD).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass)).title(getResources().getString(R.string.setting_sources_authpassword_title)).description(passwordOrDefault()).enabled(enabled && credentials == null).build());

                actions.add(new GuidedAction.Builder(context).id(333).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key)).title(context.getString(R.string.setting_sources_authkey_title)).description(getActivity().getResources().getString(R.string.not_define)).enabled(false).build());
                // The password, login, 333 and 222 ids share one AppConfig2 flag.
                actionStylist.setEnabledForIds(AppConfig2.getEnableFlag(), new Integer[]{ACTION_ID_PASSWORD, ACTION_ID_LOGIN, 333, 222});
            }
            return actions;
        }
    }

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public SourcesMoviesFragment() {
    }

    /**
     * The back title is stored as breadcrumb. onCreateGuidance falls back to the sources title
     * when it is absent.
     */
    public static SourcesMoviesFragment newInstance(String backTitle) {
        SourcesMoviesFragment fragment = new SourcesMoviesFragment();
        Bundle args = new Bundle();
        args.putString("breadcrumb", backTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports whether the movie sources screen has anything to show. It returns true as soon as
     * any check succeeds and false otherwise.
     */
    public static boolean hasSources(Context context) {
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();
        // Manageable user lists alone make the screen worth showing, even with no rows yet.
        if (AppConfig.hasUserLists() && AppConfig.canManageLists()) {
            return true;
        }
        // Multiple sources, as judged by hasMultipleSources, also count, because the sort row
        // would appear.
        if (BaseDbHelper.hasMultipleSources(database, AppConfig.hasOperators(), AppConfig.hasUserLists(), AppConfig.showOperatorSources(), AppConfig.showUserSources(), "FO", "F")) {
            return true;
        }
        Cursor cursor = null;
        try {
            // Operator catalog
            if (AppConfig.hasOperators() && AppConfig.canManageOperators()) {
                // Any FO row with isuse set to 1 counts when operators can be managed. The cursor
                // is closed by the finally block even though the method returns inside the try.
                cursor = database.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"FO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            // User lists
            if (AppConfig.hasUserLists() && AppConfig.canManageLists()) {
                // Any F row with isuse set to 1 counts when user lists can be managed.
                cursor = database.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"F"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached when every check failed or a query threw.
        return false;
    }

    /**
     * Static entry the observer in onCreate uses to reapply logos and disabled marks.
     */
    public static void refresh(SourcesMoviesFragment fragment) {
        fragment.updateActionStates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A reload is requested before observing. Each update then rebuilds the rows and, after
        // them, the logos and disabled marks, so the stylist state matches the new rows.
        ItemListLiveData.getInstance().reload();
        ItemListLiveData.getInstance().observe(this, new Observer<List<PlaylistSource>>() {
            @Override
            public void onChanged(List<PlaylistSource> sources) {
                setActions(buildActions(getActivity()));
                refresh(SourcesMoviesFragment.this);
            }
        });
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The initial rows come from the same buildActions the observer uses.
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // A breadcrumb argument, when present, becomes the back title. Otherwise the sources title
        // is used.
        String breadcrumb = ((getArguments() != null) && getArguments().containsKey("breadcrumb")) ? getArguments().getString("breadcrumb") : getString(R.string.setting_sources_title);


        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_sources_movies_title),
                getResources().getString(R.string.setting_sources_movies_title_description),
                breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_movie));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleBaseAction(action)) {
            return;
        }

        // The id is narrowed to int for the switch. Operator rows keep their negative sign through
        // the narrowing.
        int id = (int) action.getId();
        String title = "";
        String desc = "";
        // Title and description default to "" when the row has none.
        if (action.getTitle() != null) {
            title = action.getTitle().toString();
        }
        if (action.getDescription() != null) {
            desc = action.getDescription().toString();
        }

        switch (id) {
            // The add-list row opens a new list editor with id 0. Its inputType, set to the
            // add-list drawable in buildActions, becomes the editor's logo resource.
            case ACTION_SOURCE_ADD_LIST:
                DialogLauncher.add(getFragmentManager(), ListSourceEditFragment.newInstance(0, action.getInputType(), "", "", null));
                break;
            case ACTION_SOURCE_ADD_FILE:
                // The add-file row opens a new source editor with id 0 and empty name and url.
                DialogLauncher.add(getFragmentManager(), MovieSourceEditFragment.newInstance(0, "", "", null));
                break;
            case ACTION_SOURCE_SORT_LISTS:
                // The sort row opens the reorder screen.
                DialogLauncher.add(getFragmentManager(), new MovieSortFragment());
                break;

            default:
                // Negative ids belong to operator sources
                if (id >= 0) {
                    // buildActions sets descriptionInputType 55 on FL and FOL rows, so those rows
                    // open list editors and all other rows open source editors.
                    if (action.getDescriptionInputType() == 55) {
                        // User list editor. The row's inputType carries its icon resource, label2
                        // supplies the url when set, and the logo comes from logoUrls.
                        DialogLauncher.add(getFragmentManager(), ListSourceEditFragment.newInstance(action.getId(), action.getInputType(), action.getTitle().toString(), !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null, logoUrlFor((long) id)));
                    } else {
                        // User source editor, given the row title and description. The description
                        // is the url, or "" when urls are hidden.
                        DialogLauncher.add(getFragmentManager(), MovieSourceEditFragment.newInstance(id, title, desc, logoUrlFor((long) id)));
                    }
                } else {
                    if (action.getDescriptionInputType() == 55) {
                        // Operator list editor. The negative row id is negated back to the stored
                        // id, while logoUrlFor is looked up with the negative id, because operator
                        // logos are stored under it.
                        DialogLauncher.add(getFragmentManager(), OperatorListEditFragment.newInstance(-action.getId(), action.getTitle().toString(), !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null, logoUrlFor((long) id), action.getInputType()));
                    } else {
                        // Operator source editor, using the negated id in the same way.
                        DialogLauncher.add(getFragmentManager(), OperatorSourceEditFragment.newInstance(-id, title, desc, logoUrlFor((long) id)));

                    }
                }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logos and disabled marks are reapplied on every resume.
        updateActionStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_sources_movies_content_description);
        // When a help url is configured, it replaces the content description, with the movies
        // title attached.
        if (!TextUtils.isEmpty(AppConfig.getHelpUrl())) {
            setDescription(AppConfig.getHelpUrl(), getResources().getString(R.string.setting_sources_movies_title));
        }
    }

    /**
     * Ids of the add and sort rows, chosen near the top of the int range. The switch checks them
     * before the default branch treats other non-negative ids as user rows.
     */
    private static final int ACTION_SOURCE_ADD_FILE = 0x7FFFFFFE;
    private static final int ACTION_SOURCE_ADD_LIST = 0x7FFFFFFC;
    private static final int ACTION_SOURCE_SORT_LISTS = 0x7FFFFFFD;

    /**
     * Clears the stylist's groups, then walks every F and FO row to load its logo and mark it
     * disabled when needed. It keys operator rows by their negative id, matching buildActions.
     */
    public final void updateActionStates() {
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.clearGroups();

        String logoUrl;
        Long id;
        SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        String query;
        // The UNION result takes its column names from the first SELECT, so the negated operator
        // ids are also read under the name id_source.
        query = "SELECT id_source, logo, enable FROM sources WHERE type=? UNION SELECT -id_source, logo, enable FROM sources WHERE type=?";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{"F", "FO"});
            // An empty result leaves the cursor after the last row, so the loop does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Id
                id = cursor.getLong(cursor.getColumnIndex("id_source"));

                // Logo
                logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                // Enable
                boolean oneCheck = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                // Icon
                if (!TextUtils.isEmpty(logoUrl)) {
                    // Only rows with a logo url get an entry in logoUrls and a loaded icon.
                    loadLogo(id, logoUrl, oneCheck);
                }
                // Marked
                if (!oneCheck) {
                    // Rows whose enable column is not 1 are marked disabled by their action id.
                    actionStylist.markDisabled(new Long[]{id});
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Builds the main list in this order: version, blank, the optional add rows, the optional sort
     * row, then the operator group (FOL lists, then FO sources) and the user group (FL lists, then
     * F sources), each in priority order.
     */
    public List<GuidedAction> buildActions(Context context) {
        GuidedAction action;
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));
        String query;
        SQLiteDatabase database = BaseDbHelper.getInstance(context).getReadableDatabase();

        // Actions for lists
        if (AppConfig.hasUserLists() && AppConfig.canManageLists()) {
            // The add-list row stores its own drawable id as inputType. A click passes it on as
            // the editor's logo resource.
            action = new GuidedAction.Builder(context).id(ACTION_SOURCE_ADD_LIST).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add)).inputType(R.drawable.ic_guideaction_source_list_add).title(context.getResources().getString(R.string.setting_sources_addlist_title)).description(context.getResources().getString(R.string.setting_sources_addlist_title_description)).editable(false).hasNext(true).build();
            actions.add(action);
            // Both add rows are flagged in the stylist only when both AppConfig2 edit checks pass.
            actionStylist.setEnabledFor(ACTION_SOURCE_ADD_LIST, AppConfig2.canEditLists() && AppConfig2.canEditMovieLists());


            action = new GuidedAction.Builder(context).id(ACTION_SOURCE_ADD_FILE).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add)).title(context.getResources().getString(R.string.setting_sources_movies_add_title)).description(context.getResources().getString(R.string.setting_sources_movies_add_title_description)).editable(false).hasNext(true).build();
            actions.add(action);

            actionStylist.setEnabledFor(ACTION_SOURCE_ADD_FILE, AppConfig2.canEditLists() && AppConfig2.canEditMovieLists());

        }

        // The sort row appears only when hasMultipleSources reports true for the current settings.
        if (BaseDbHelper.hasMultipleSources(database, AppConfig.hasOperators(), AppConfig.hasUserLists(), AppConfig.showOperatorSources(), AppConfig.showUserSources(), "FO", "F")) {
            action = new GuidedAction.Builder(context).id(ACTION_SOURCE_SORT_LISTS).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort)).title(context.getResources().getString(R.string.setting_sources_movies_user_sort_title)).description(context.getResources().getString(R.string.setting_sources_movies_user_sort_title_description)).editable(false).hasNext(true).build();
            actions.add(action);
            actionStylist.setEnabledFor(ACTION_SOURCE_SORT_LISTS, BaseDbHelper.hasMultipleSources(database, AppConfig.hasOperators(), AppConfig.hasUserLists(), AppConfig.showOperatorSources(), AppConfig.showUserSources(), "FO", "F"));
        }
        // Case OPERATOR LISTS
        Cursor cursor = null;
        // Shared by the FOL and FO loops, so the operator header is added once, before whichever
        // of the two has rows first.
        boolean hasTitle = false;
        // Movie catalog
        if (AppConfig.hasOperators() && AppConfig.canManageOperators()) {
            try {
                // Columns are also read by index: 0 is id_source and 2 is url, following the
                // SELECT list.
                query = "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority";
                cursor = database.rawQuery(query, new String[]{"FOL"});
                if (cursor.moveToFirst()) {
                    // Group header. Every header row uses the same fixed id.
                    actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_sources_movies_operators_group) + ":").editable(false).build());
                    hasTitle = true;

                    boolean isEnableAuth = AppConfig.isOperatorEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // The operator list icon is tinted by its enable state.
                        Drawable iconOperator = ImageUtils.tint(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1), isEnabled);
                        // Operator list rows use the negative id, the visual id as an optional
                        // title prefix, the url when source urls are shown, the icon resource as
                        // inputType, and the list marker 55.
                        action = new GuidedAction.Builder(context).id(-cursor.getLong(0)).title(prefixedTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name")))).description(AppConfig.showSourceUrls() ? cursor.getString(2) : null).inputType(R.drawable.ic_guideaction_source_list_cloud_1).descriptionInputType(55).icon(iconOperator).enabled(isEnableAuth).hasNext(isEnableAuth).build();
                        actions.add(action);

                        // MARK as disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            // Disabled rows are marked under their negative id, the same key
                            // updateActionStates uses.
                            actionStylist.markDisabled(new Long[]{-cursor.getLong(0)});
                        }
                        // Whether each operator row can be edited depends on both AppConfig2
                        // operator checks.
                        actionStylist.setItemEnabledFor(-cursor.getLong(0), AppConfig2.canEditOperatorLists() && AppConfig2.canEditOperators());
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                query = "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority";

                cursor = database.rawQuery(query, new String[]{"FO"});
                // The operator header is added here only when the FOL query found no rows.
                if (cursor.moveToFirst() && !hasTitle) {
                    actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_sources_movies_operators_group) + ":").editable(false).build());
                }
                if (cursor.moveToFirst()) {
                    boolean isEnableAuth = AppConfig.isOperatorEnabled();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable iconOperator = ImageUtils.tint(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_movie_cloud_1), isEnabled);
                        // FO source rows get no descriptionInputType 55, so a click opens
                        // OperatorSourceEditFragment.
                        action = new GuidedAction.Builder(context).id(-cursor.getLong(0)).title(prefixedTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name")))).description(AppConfig.showSourceUrls() ? cursor.getString(2) : null).inputType(R.drawable.ic_guideaction_source_movie_cloud_1).icon(iconOperator).enabled(isEnableAuth).hasNext(isEnableAuth).build();
                        actions.add(action);

                        // MARK as disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.markDisabled(new Long[]{-cursor.getLong(0)});
                        }
                        actionStylist.setItemEnabledFor(-cursor.getLong(0), AppConfig2.canEditOperatorLists() && AppConfig2.canEditOperators());
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Case USER LISTS
        if (AppConfig.hasUserLists() && AppConfig.canManageLists()) {
            // User list ids in the order they are listed. Later, a source's id_list is looked up
            // here to pick its icon.
            ArrayList<Long> listsIds = new ArrayList<Long>();
            // Reset so the user group gets its own header.
            hasTitle = false;
            try {
                query = "SELECT * FROM sources WHERE type=? ORDER BY priority";
                // All columns are read, including id_list, which the sources loop below needs.
                cursor = database.rawQuery(query, new String[]{"FL"});

                if (cursor.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_sources_movies_users_group) + ":").editable(false).build());
                    hasTitle = true;
                }
                if (cursor.moveToFirst()) {
                    boolean isEnableAuth = AppConfig.isListEditable();
                    // The k-th list in priority order (counting from 0) takes icon k, wrapping
                    // around after the ninth. listsIds
                    // records the list ids in the same order, so their sources can take the
                    // matching icon later.
                    final Integer[] iconsUsers = new Integer[]{R.drawable.ic_guideaction_source_list_manual_1, R.drawable.ic_guideaction_source_list_manual_2, R.drawable.ic_guideaction_source_list_manual_3, R.drawable.ic_guideaction_source_list_manual_4, R.drawable.ic_guideaction_source_list_manual_5, R.drawable.ic_guideaction_source_list_manual_6, R.drawable.ic_guideaction_source_list_manual_7, R.drawable.ic_guideaction_source_list_manual_8, R.drawable.ic_guideaction_source_list_manual_9};
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        Integer visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The icon index is the count of lists already added, modulo 9. For
                        // example, lists 0 to 8 get icons 1 to 9, and the tenth list (index 9)
                        // gets icon 1 again.
                        int iconIndex = listsIds.size() % iconsUsers.length;
                        Drawable iconUser = ImageUtils.tint(context, AppCompatResources.getDrawable(context, iconsUsers[iconIndex]), isEnabled);
                        // User list rows keep their positive id and carry the chosen drawable as
                        // inputType along with the list marker 55.
                        action = new GuidedAction.Builder(context).id(cursor.getLong(cursor.getColumnIndex("id_source"))).title(prefixedTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name")))).description(AppConfig.showListUrls() ? cursor.getString(cursor.getColumnIndex("url")) : null).inputType(iconsUsers[iconIndex]).descriptionInputType(55).icon(iconUser).enabled(isEnableAuth).hasNext(isEnableAuth).build();
                        actions.add(action);
                        // The id is recorded after the row is added, so the next list gets the
                        // next icon.
                        listsIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))));

                        // MARK as disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            // Disabled user lists are marked under their positive id.
                            actionStylist.markDisabled(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        actionStylist.setItemEnabledFor(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.canEditLists() && AppConfig2.canEditMovieLists());
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            try {
                query = "SELECT * FROM sources WHERE type=? ORDER BY priority";
                // F rows are read with all columns, so id_list is available.
                cursor = database.rawQuery(query, new String[]{"F"});
                // The user header is added here only when no FL rows produced it.
                if (cursor.moveToFirst() && !hasTitle) {
                    actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(context.getResources().getString(R.string.setting_sources_movies_users_group) + ":").editable(false).build());
                }
                if (cursor.moveToFirst()) {
                    boolean isEnableAuth = AppConfig.isListEditable();

                    final Integer[] iconsUsers;

                    iconsUsers = new Integer[]{R.drawable.ic_guideaction_source_movie_manual_1, R.drawable.ic_guideaction_source_movie_manual_2, R.drawable.ic_guideaction_source_movie_manual_3, R.drawable.ic_guideaction_source_movie_manual_4, R.drawable.ic_guideaction_source_movie_manual_5, R.drawable.ic_guideaction_source_movie_manual_6, R.drawable.ic_guideaction_source_movie_manual_7, R.drawable.ic_guideaction_source_movie_manual_8, R.drawable.ic_guideaction_source_movie_manual_9};

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean isEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        Integer visualId = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // Pick Icon
                        Drawable iconUser = iconFor(context, cursor.getString(cursor.getColumnIndex("type")), isEnabled);
                        int inputIcon = iconResFor(cursor.getString(cursor.getColumnIndex("type")));
                        // Id of the list the source belongs to. A null id_list reads as 0.
                        Long listId = cursor.getLong(cursor.getColumnIndex("id_list"));
                        // indexOf returns -1 for a list that is not listed, and -1 % 9 stays -1 in
                        // Java, so the default icon is kept. A source of the list at index 10 gets
                        // 10 % 9 = 1, the second icon.
                        int position = listsIds.indexOf(listId) % iconsUsers.length;

                        // Sources of a user list take that list's icon
                        if (position != -1) {
                            iconUser = ImageUtils.tint(context, AppCompatResources.getDrawable(context, iconsUsers[position]), isEnabled);
                            inputIcon = iconsUsers[position];
                        }

                        // The source row carries its positive id, prefixed title, url (when list
                        // urls are shown) and the chosen icon resource as inputType. It has no
                        // list marker.
                        action = new GuidedAction.Builder(context).id(cursor.getLong(cursor.getColumnIndex("id_source"))).title(prefixedTitle(String.valueOf(visualId), cursor.getString(cursor.getColumnIndex("name")))).description(AppConfig.showListUrls() ? cursor.getString(cursor.getColumnIndex("url")) : null).inputType(inputIcon).icon(iconUser).enabled(isEnableAuth).hasNext(isEnableAuth).build();

                        actions.add(action);

                        // MARK as disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            actionStylist.markDisabled(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // Whether each user source can be edited follows the same two AppConfig2
                        // checks as the user lists.
                        actionStylist.setItemEnabledFor(cursor.getLong(cursor.getColumnIndex("id_source")), AppConfig2.canEditLists() && AppConfig2.canEditMovieLists());
                        cursor.moveToNext();
                    }
                    // The cursor is closed here once the rows are read. The finally block checks
                    // isClosed and skips the second close.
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

    /**
     * Looks up the drawable for the type and tints it by the enabled flag.
     */
    public static Drawable iconFor(Context context, String type, boolean isEnabled) {
        Drawable iconFile = AppCompatResources.getDrawable(context, iconResFor(type));
        return ImageUtils.tint(context, iconFile, isEnabled);
    }

    /**
     * FO maps to the cloud drawable, ignoring case, and every other type maps to the manual
     * drawable.
     */
    public static int iconResFor(String type) {
        return type.equalsIgnoreCase("FO") ? R.drawable.ic_guideaction_source_movie_cloud : type.equalsIgnoreCase("F") ? R.drawable.ic_guideaction_source_movie_manual : R.drawable.ic_guideaction_source_movie_manual;
    }

    /**
     * With numbered titles on, a prefix of 3 and a title of My list give "[3] My list". Otherwise
     * the title is returned unchanged. Callers pass String.valueOf of a number, which is never
     * empty, so in practice the setting alone decides.
     */
    public static String prefixedTitle(String prefix, String title) {
        boolean showPrefix = SettingsStore.isNumberedTitles(ApplicationBase.getAppContext()) && !TextUtils.isEmpty(prefix);
        if (!showPrefix) {
            return title;
        }
        return "[".concat(prefix).concat("] ").concat(title);
    }

    /**
     * Returns the name unchanged, including null.
     */
    public static String displayName(Context context, String name) {
        return name;
    }

    /**
     * Logo url of each listed row by action id, kept for the editor a click opens.
     */
    public HashMap<Long, String> logoUrls = new HashMap<>();

    /**
     * Remembers the row's logo and loads it as its icon; the enabled state is shown by the
     * stylist.
     */
    public void loadLogo(long id, String logoUrl, boolean enabled) {
        // Operator rows are stored under their negative id, the same key the click handler passes
        // to logoUrlFor.
        logoUrls.put(id, logoUrl);
        ImageLoader.loadActionIcon(this, id, logoUrl);
    }

    /**
     * The logo url remembered for the row, null when it has none.
     */
    public String logoUrlFor(long id) {
        return logoUrls.get(id);
    }
}
