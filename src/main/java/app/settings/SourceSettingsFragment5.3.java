package app.settings;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Settings screen for sources. It holds the list-title format, the type icons and the edit and
 * sort sub-screens.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment {
    private static final String ARG_LIST_ID = "id_source";
    private static final int GA_APPLY = 9;
    private static final int GA_DEL_LIST = 10;
    private static final int GA_PASTE_ALL = 14;
    private static final int GA_RELOAD = 16;
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0;
    public static boolean sortChanged;

    /**
     * With source ids visible, position "3" and name "News" give "[3] News". An empty position, or
     * hidden ids, returns the name unchanged.
     */
    public static String formatTitle(String position, String name) {
        if (!SettingsStore.isSourceIdVisible(ApplicationBase.getAppContext()) || TextUtils.isEmpty(position)) {
            return name;
        }
        return "[".concat(position).concat("] ").concat(name);
    }

    public static Drawable getIcon(Context context, String type, boolean highlighted) {
        return ImageUtils.prepareIcon(context, AppCompatResources.getDrawable(context, getIconResId(type)), highlighted);
    }

    /**
     * Maps a guide-action icon resource back to its source type code. Any icon not listed here
     * counts as "E".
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

    public static class PlaylistEditFragment extends BaseGuidedFragment {
        private static final String ARG_LOGO_RES = "logo_res";
        private static final String ARG_NAME = "source_name";
        public int[] allowedTypes = {3, 5};
        public boolean autoUpdate;
        public String epgUrl;
        public boolean epgEnabled;
        public boolean isNew;
        public Integer priority;
        public TvgIdMode tvgIdMode;
        public String login;
        public String logoPath;
        public String logoUrl;
        public Long listId;
        public String name;
        public String packageName;
        public String password;
        public Long sourceId;
        public String userAgent;
        public boolean loading;

        public static void dispatchState(PlaylistEditFragment fragment, boolean state) {
            fragment.updateState(state);
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return packageName;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            loading = false;

            FragmentActivity activity = getActivity();
            // Runtime permissions exist only from API 23, which is the first level above
            // LOLLIPOP_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // A result other than 0 (PERMISSION_GRANTED) means the write permission is not yet
                // held.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(GA_APPLY).title(getString(R.string.apply))
                    .build());
            if (!isNew) {
                // An absent id reads as 0, so the lookup below then finds no row.
                sourceId = getArguments().getLong(ARG_LIST_ID);
                SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                Cursor cursor = readableDatabase.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", sourceId.toString()});
                // Stays 0 when no playlist source matches, so the delete button is also offered in
                // that case.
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
                if (AndroidUtils.hasClipboardText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(GA_PASTE_ALL).title(getString(R.string.paste))
                            .build());
                }
            }
            // Reload is offered only for an existing source whose stored address is reloadable.
            if (!isNew && AppConfig.isReloadEnabled() && AndroidUtils.isReloadable(getUrl())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(GA_RELOAD).title(getString(R.string.reload))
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
            // A zero or missing id selects the "add" texts. This is computed from the arguments,
            // separately from the isNew field used for the buttons.
            boolean isNew = getArguments().getLong(ARG_LIST_ID) == 0;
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

    public static class PlaylistSortFragment extends BaseGuidedFragment {
        public long movingId = -1L;
        public int movePosition = 0;
        public Handler handler;
        public Handler delayHandler;
        public boolean moved;
        /**
         * Redraws the selected row so its checked state shows after a click.
         */
        public Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                int position = getSelectedActionPosition();
                // A position of -1 means no action is selected.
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
            // After a swap rebuilds the list, this handler puts the selection back on the row
            // being moved.
            delayHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    try {
                        // Errors while restoring the selection are only printed, and the message
                        // always counts as handled.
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

        public void scheduleSort() {
            // A newer focus change cancels a still-pending restore, so only the last position
            // within 200 ms is applied.
            delayHandler.removeMessages(1);
            delayHandler.sendEmptyMessageDelayed(1, 200L);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            handler = new Handler();
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_playlist_sort_title),
                    getResources().getString(R.string.setting_sources_playlist_sort_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The priorities are written only after at least one move was dropped.
            if (moved) {
                // Persist the new order as the sources' priority
                SQLiteDatabase writableDatabase = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // Priority equals the row index, counting the two fixed rows. The first source
                // therefore gets priority 2.
                for (Integer i = 0; i < getActions().size(); i++) {
                    writableDatabase.execSQL("UPDATE sources SET priority=? WHERE id_source=?", new String[]{i.toString(), String.valueOf(getActions().get(i).getId())});
                }
                SourceLiveData.getInstance().refresh();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleSpecialAction(action)) {
                return;
            }
            // A movingId of -1 means no row is picked up. The first click picks up the selected
            // row, and the next click drops it.
            if (movingId == -1) {
                movingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                movingId = -1;
                action.setChecked(false);
                moved = true;
            }
            // Posted rather than run directly, so the redraw happens after the click handling
            // finishes.
            handler.post(notifyRunnable);
            sortChanged = true;
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            int newPosition = getSelectedActionPosition();
            // The first two actions are fixed and never take part in sorting
            if (movePosition < 2) {
                movePosition = 2;
            }
            // Only while a row is picked up does focus movement carry that row. If the row sits at
            // 3 and focus moves to 4, rows 3 and 4 swap, and the row travels one step per focus
            // change.
            if (movingId != -1 && movePosition != newPosition) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, movePosition, newPosition);
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // Without a diff callback, setActions rebinds the whole list instead of
                    // diffing the swapped rows.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                scheduleSort();
                SourceLiveData.getInstance().refresh();
            }
            // Updated even when nothing is carried, so the next swap starts from the current
            // focus.
            movePosition = newPosition;
        }

        @Override
        public void onResume() {
            super.onResume();
            updateActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_playlist_sort_content_description);
        }

        public List<GuidedAction> buildActions() {
            ActionStylist guidedActionsStylist = (ActionStylist) getGuidedActionsStylist();
            // Shows nine rows at a time.
            guidedActionsStylist.setRowCount(9);

            FragmentActivity activity = getActivity();
            List<GuidedAction> result = new ArrayList<>();
            // These two rows take positions 0 and 1, which sorting never moves.
            result.add(ApplicationBase.createDefaultAction(activity));
            result.add(ApplicationBase.createAlternateAction(activity));

            SQLiteDatabase readableDatabase = BaseDbHelper.getInstance(activity).getReadableDatabase();
            Cursor cursor = BaseDbHelper.queryVisibleSources(readableDatabase, AppConfig.isCloudEnabled() && AppConfig.isCloudAllowed(), AppConfig.isPlaylistEnabled() && AppConfig.isPlaylistAllowed(),
                    AppConfig.isEpgEnabled() && AppConfig.isEpgAllowed(), AppConfig.isEpgEnabled() && AppConfig.isEpgAllowed(), "PB", "PO", "P", "PC");
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    long idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
                    int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                    String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // PO and PB sources use their own description flags, and all other types use
                    // the general one. When the flag is set, the URL is shown as the description.
                    boolean flag = type.equals("PO") ? AppConfig.getDescriptionFlagPo() : AppConfig.getDescriptionFlag();
                    if (type.equals("PB")) {
                        flag = AppConfig.getDescriptionFlagPb();
                    }
                    // The action id is id_source, which onDestroy uses to write back each row's
                    // priority.
                    result.add(new GuidedAction.Builder(activity)
                            .id(idSource)
                            .title(formatTitle(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                            .description(flag ? cursor.getString(cursor.getColumnIndex("url")) : null)
                            .icon(getIcon(activity, cursor.getString(cursor.getColumnIndex("type")), enabled))
                            .checkSetId(1)
                            .build());
                    // Disabled sources are still listed, so they keep a place in the order, but
                    // they cannot be selected.
                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        guidedActionsStylist.disableActions(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                    }
                    // A logo is loaded only when the source has a logo address.
                    if (!TextUtils.isEmpty(logoUrl)) {
                        loadLogo(idSource, logoUrl, enabled);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return result;
        }
    }
}
