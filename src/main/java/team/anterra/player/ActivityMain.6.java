package team.anterra.player;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.settings.AbstractVideoPlayer;
import app.settings.AppItem;
import app.settings.AppStateLiveData;
import app.settings.ChannelInfoFragment;
import app.settings.ChannelListLiveData;
import app.settings.Channel2;
import app.settings.ConnectivityReceiver;
import app.settings.DataPlaceholder;
import app.settings.DelayedAction;
import app.settings.DigitEntry;
import app.settings.EpgCache;
import app.settings.FileStore;
import app.settings.MainFragmentTv;
import app.settings.MediaInfo;
import app.settings.NetworkChecker;
import app.settings.NetworkTimeTask;
import app.settings.PlayerControlsFragment;
import app.settings.PlayerEngine;
import app.settings.PlayerManager;
import app.settings.SettingsStore;
import app.settings.StringMapLiveData;
import app.settings.ToastUtils;
import app.settings.TrackInfo;
import app.settings.VolumeController;
import team.anterra.player.updatework.ActivityUpdate;
import team.anterra.player.updatework.UpdateAppcenterWork;
import team.anterra.player.updatework.UpdateCheckWork;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.player.works.loader.LoaderWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityMain extends FragmentActivity {
    private static final String TAG = "ANT:MainActivity";

    public DelayedAction pendingAction;
    public enum PlayerState {
        NOT_ACTIVATE,
        PREPARING,
        PLAYING,
        STOPPED
    }

    /**
     * Static, so the state is shared by every instance of this activity.
     */
    public static PlayerState playerState;
    public Channel2 currentChannel = null;
    public boolean autoPlay = true;

    /**
     * Static reference read by many methods. Each use checks it for null because it may be unset.
     */
    public static Activity currentActivity;

    public MainFragmentTv mainFragment;
    public ChannelInfoFragment channelInfo;
    public DigitEntry digitEntry;
    public AbstractVideoPlayer player;
    public TextView timeText;

    public View overlayView;
    public boolean overlayShown;
    public Handler handler;

    public int tvState;
    public boolean tvInterfaceOpened;

    public VolumeController volumeController;
    public float savedVolume;

    /**
     * Both events refresh the connection, but only a lost network triggers the adapter restore
     * check.
     */
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
        @Override
        public void onNetworkAvailable() {
            refreshConnection(ActivityMain.this);
        }

        @Override
        public void onNetworkLost() {
            refreshConnection(ActivityMain.this);
            AdapterRestoreCheckerWork.check();
        }
    });

    public Runnable pendingStatusRunnable = this::pendingStatusUpdate;

    public int swapIndex;
    public EpgCache epgCache;
    public Observer stateObserver;

    public static AppItem pendingAppItem;
    public boolean wasInBackground;
    public PlayerControlsFragment playerControls;
    public PlayerManager playerManager;

    public ImageView statusIcon;
    public ImageView playIcon;
    public ImageView pauseIcon;
    public TextView epgText;

    public static int focusedPosition;
    public ImageView catchupIcon;
    public static int retryCount;
    public VirtualAspectView aspectView;
    public ImageView thumbIcon;

    public Runnable hideRunnable;
    public Runnable showRunnable;
    public Runnable clearErrorTask;
    public Runnable prevChannelRunnable;
    public Runnable stopRunnable;
    public Runnable hideInterfaceRunnable;
    public Runnable tvInterfaceRunnable;
    public int savedPosition;

    /**
     * Slot 0 of the shared string map holds a drawable resource id as a string. Slot 1 is always
     * cleared. A null play mode counts as non-archive. The map is updated even when the icon view
     * or currentActivity is null.
     */
    public final void updateCatchupIcon() {
        ChannelListLiveData lc = ChannelListLiveData.getInstance();
        StringMapLiveData sp = StringMapLiveData.getInstance();
        if (lc.getPlayMode() == null
                || lc.getPlayMode() != ChannelListLiveData.PlayMode.archive) {
            if (catchupIcon != null) catchupIcon.setVisibility(View.GONE);
            sp.put(0, String.valueOf(R.drawable.ic_empty));
        } else {
            if (currentActivity != null && catchupIcon != null) {
                catchupIcon.setImageDrawable(AppCompatResources.getDrawable(currentActivity, R.drawable.ic_state_player_catchup));
                catchupIcon.setVisibility(View.VISIBLE);
            }
            sp.put(0, String.valueOf(R.drawable.ic_state_player_catchup));
        }
        sp.put(1, "");
    }

    public void requestPlayerControls() {
        Log.w(TAG, "requestPlayerControls");
        // In tvState 2 the player is hidden before the controls are shown.
        if (tvState == 2) setPlayerVisible(false, true);
        showPlayerControls();
    }

    public void checkForUpdate() {
        if (currentActivity != null) {
            // The activity can finish during the 1 s delay, so the state is checked again inside
            // the runnable.
            handler.postDelayed(() -> {
                if (isFinishingOrDestroyed()) return;

                if (currentActivity != null && !isFinishing())
                    ActivityUpdate.show(this, false);
            }, 1000);
        }
    }

    public void resumeMainFragment() {
        if (mainFragment != null && mainFragment.isMainVisible())
            mainFragment.hideMenu();
    }

    /**
     * Removing before posting makes a burst of calls run clearErrorTask once, 600 ms after the
     * last call.
     */
    public void swapChannels() {
        Log.w(TAG, "swapChannels");
        clearPendingInput();
        handler.removeCallbacks(clearErrorTask);
        handler.postDelayed(clearErrorTask, 600);
    }

    /**
     * Same 600 ms debounce as swapChannels, but for prevChannelRunnable.
     */
    public void swapChannelsLast() {
        Log.w(TAG, "swapChannelsLast");
        clearPendingInput();
        handler.removeCallbacks(prevChannelRunnable);
        handler.postDelayed(prevChannelRunnable, 600);
    }

    public void handleChannelState() {
        // Does nothing unless in TV mode and the player is not locked.
        if (!isTvMode() || isPlayerLocked()) return;

        if (isPlayerActive()) {
            ChannelListLiveData.getInstance().reload();
            setTvInterfaceShown(true);
            finishStartup();
            dismissOverlays();
            // Controls stay hidden only when coming back from background with the TV interface
            // closed.
            if (!wasInBackground || tvInterfaceOpened)
                showPlayerControls();
        } else {
            setTvInterfaceShown(false);
            if (tvState == 2) {
                hideTvInterface();
                // Runs after 500 ms. The fragment may have been detached by then, so isAdded is
                // checked before dispatching. focusedPosition is reset first so the fragment sees
                // -1 when it handles the key.
                handler.postDelayed(() -> {
                    focusedPosition = -1;
                    if (mainFragment != null && mainFragment.isAdded())
                        mainFragment.dispatchKey(100021);
                }, 500);
            }
            resetOverlay();
            clearPlayback();
        }
    }

    /**
     * Any exception, including a missing volumeController, reports "not muted".
     */
    public boolean isMuted() {
        boolean muted = false;
        try {
            muted = (volumeController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return muted;
    }

    public void finishStartup() {
        dismissOverlays();
        if (isPlayerActive()) ChannelListLiveData.getInstance().reload();
        hideInterface();
        notifyPlayerControls();
    }

    public void onMainStart() {
        Log.w(TAG, "onMain " + tvState + " mTvInterfaceFragment " + (mainFragment != null));
        // updateTvInterface runs once right away and again 1 s later.
        handler.post(this::updateTvInterface);
        handler.postDelayed(this::updateTvInterface, 1000);

        // Loading stays on only when tvState is 2 and a main fragment already exists.
        if (tvState != 2 || (mainFragment == null))
            setDataLoading(false);
        if (mainFragment != null) {
            mainFragment.refreshView();
            mainFragment.setupHeadersGrid();
        } else {
            // The fragment is created lazily on the first call and only refreshed on later calls.
            mainFragment = MainFragmentTv.newInstance(isTvMode());
        }
    }

    /**
     * Locale.US keeps the stored timestamp format independent of the device locale. Clearing
     * pendingAppItem after saving means each item is written once.
     */
    public final void recordAppItem() {
        if (pendingAppItem != null) {
            SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            pendingAppItem.flags = sdfx.format(ApplicationBase.currentTime());
            FileStore.save(pendingAppItem, currentActivity);
            pendingAppItem = null;
        }
    }

    /**
     * All command broadcasts share one action and differ only by the int "what" extra, so each
     * code must match the receiver's handling. This sender does not check for a null context.
     */
    public static void sendShowTvInterfaceOverground(Context context) {
        Log.w(TAG, "showTvInterfaceOvergroundBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        intent.putExtra("what", 25);
        context.sendBroadcast(intent);
    }

    public static void sendSwapChannelsBroadcast(Context context) {
        Log.w(TAG, "swapChannelsBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 6);
            context.sendBroadcast(intent);
        }
    }

    public static void sendUnmuteBroadcast(Context context) {
        Log.w(TAG, "unmuteBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 17);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpgSeekPrev(Context context) {
        Log.w(TAG, "showEpgSeekPrevBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 5);
            context.sendBroadcast(intent);
        }
    }

    /**
     * These static setters return the assigned value so they can be used inside expressions.
     */
    public static boolean setAutoPlay(ActivityMain main, boolean autoPlay) {
        main.autoPlay = autoPlay;
        return autoPlay;
    }

    public static void sendShowInfoChannel(Context context) {
        Log.w(TAG, "showInfoChannelBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 15);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowTvInterface(Context context) {
        Log.w(TAG, "showTvInterfaceBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 10);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpgPrev(Context context) {
        Log.w(TAG, "showEpgPrevBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 3);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpg(Context context) {
        Log.w(TAG, "showEpgBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 1);
            context.sendBroadcast(intent);
        }
    }

    public static boolean setOverlayShown(ActivityMain main, boolean shown) {
        main.overlayShown = shown;
        return shown;
    }

    public static void updateTvInterfaceShown(ActivityMain main, boolean shown) {
        main.setTvInterfaceShown(shown);
    }

    public static void sendMuteBroadcast(Context context) {
        Log.w(TAG, "muteBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 16);
            context.sendBroadcast(intent);
        }
    }

    public static void sendHideTvInterface(Context context) {
        Log.w(TAG, "hideTvInterfaceBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 14);
            context.sendBroadcast(intent);
        }
    }

    public static boolean setTvInterfaceOpened(ActivityMain main, boolean opened) {
        main.tvInterfaceOpened = opened;
        return opened;
    }

    /**
     * Unlike most senders here, a null context is not checked.
     */
    public static void sendStopPlayer(Context context) {
        Log.w(TAG, "stopPlayerBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        intent.putExtra("what", 11);
        context.sendBroadcast(intent);
    }

    public static void sendPlayPause(Context context) {
        Log.w(TAG, "playPauseBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        intent.putExtra("what", 12);
        context.sendBroadcast(intent);
    }

    /**
     * Cancels a pending tvInterfaceRunnable so it cannot fire after the hide. Repeated calls
     * collapse into a single hide 300 ms after the last one.
     */
    public void postHideInterface() {
        if (handler != null) {
            handler.removeCallbacks(hideInterfaceRunnable);
            handler.removeCallbacks(tvInterfaceRunnable);
            handler.postDelayed(hideInterfaceRunnable, 300);
        }
    }

    public final boolean isFinishingOrDestroyed() {
        // isDestroyed only exists from API 17, so on API 16 and lower only isFinishing is checked.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ? isFinishing() : (isFinishing() || isDestroyed());
    }

    public void hideTimeView() {
        if (findViewById(R.id.time_main) != null)
            findViewById(R.id.time_main).setVisibility(View.GONE);
    }

    public final void postDismiss() {
        handler.post(dismissRunnable);
    }

    public final void refreshMainFragment() {
        if (mainFragment != null) mainFragment.refreshView();
    }

    public final void firstLoadData() {
        DataPlaceholder.prepare();
        Log.w(TAG, "firstLoadData mPlayerState=" + playerState);
        loadData();
    }

    /**
     * The login loader starts regardless of connectivity, but the state refresh and update check
     * run only when online. observeForever is not tied to a lifecycle, so stateObserver stays
     * registered until removed explicitly.
     */
    public final void loadData() {
        if (currentActivity != null && SettingsStore.isLoginNeeded(currentActivity)) {
            LoaderWork.load();
        }
        if (NetworkChecker.isOnline(false)) {
            AppStateLiveData.getInstance().refresh();
            UpdateCheckWork.check(false);
        }
        AppStateLiveData.getInstance().observeForever(stateObserver);
    }

    public final void hideTvInterface() {
        if (isFinishingOrDestroyed()) return;

        findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
        Log.w(TAG, "hideTvInterface");
        updateTvInterface();
        hideTvInterfaceContent();
        clearPendingInput();
        // tvState 2 hides the player. tvState 3, or any existing controls fragment, also resets
        // the overlay.
        if (tvState == 2)
            setPlayerVisible(false, true);
        if (tvState == 3 || playerControls != null)
            resetOverlay();
    }

    public void initPositionTvInterface() {
        if (isFinishingOrDestroyed()) return;
        Log.w(TAG, "initPositionTvInterface");
        clearPendingInput();
        if (mainFragment != null)
            mainFragment.setPosition(isTvMode());
        else
            mainFragment = MainFragmentTv.newInstance(isTvMode());
    }

    public void reloadMainFragment() {
        if (mainFragment != null)
            mainFragment.reset();
    }

    public final boolean isNotDestroyed() {
        return !isFinishingOrDestroyed();
    }

    /**
     * Falls back to the last recent id and name only when no current channel is set. The two lists
     * are read as parallel, and both must be non-empty.
     */
    public Channel2 findCurrentChannel() {
        ArrayList<String> ids = SettingsStore.getRecentChannelIds(currentActivity);
        ArrayList<String> names = SettingsStore.getRecentChannelNames(currentActivity);
        Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
        if (!ids.isEmpty() && !names.isEmpty() && channel == null)
            channel = ChannelListLiveData.getInstance().findChannel(ids.get(ids.size() - 1), names.get(names.size() - 1));
        return channel;
    }

    public static void sendHidePlayerControls(Context context) {
        Log.w(TAG, "hidePlayerControlsBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        intent.putExtra("what", 29);
        context.sendBroadcast(intent);
    }

    public static void applyPlayerState(ActivityMain main, PlayerState state) {
        main.setPlayerState(state);
    }

    public static AbstractVideoPlayer setPlayer(ActivityMain main, AbstractVideoPlayer player) {
        main.player = player;
        return player;
    }

    public static void sendShowEpgNext(Context context) {
        Log.w(TAG, "showEpgNextBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 2);
            context.sendBroadcast(intent);
        }
    }

    public static void sendHideOverground(Context context) {
        Log.w(TAG, "hideOvergroundBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 13);
            context.sendBroadcast(intent);
        }
    }

    public static void sendResetPlayer(Context context) {
        Log.w(TAG, "resetPlayerBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            intent.putExtra("what", 24);
            context.sendBroadcast(intent);
        }
    }

    public final void onConnectionRestored() {
        if (NetworkChecker.isOnline(false)) {
            Activity activity = currentActivity;
            if (activity != null && SettingsStore.isConnectionToastEnabled(activity)) {
                Activity toastActivity = currentActivity;
                ToastUtils.show(toastActivity, toastActivity.getString(R.string.toast_restoredconnection));
            }
            Activity syncActivity = currentActivity;
            if (syncActivity != null && SettingsStore.isTimeSyncNeeded(syncActivity)) {
                // store the time received from the network and clear the sync flag
                NetworkTimeTask.request(time -> {
                    // The flag and the server time are written through whatever currentActivity is
                    // when the callback runs, not when the request was made.
                    SettingsStore.setTimeSyncNeeded(currentActivity, false);
                    SettingsStore.setServerTime(currentActivity, time.longValue());
                });
            }
            UpdateCheckWork.check(false);
            UpdateAppcenterWork.start();
            reconnect();
            Activity loaderActivity = currentActivity;
            // Skips starting the loader when a load is already in progress.
            if (loaderActivity != null && SettingsStore.isLoginNeeded(loaderActivity) && !SettingsStore.isLoadingData(this)) {
                LoaderWork.load();
            }
        }
    }

    /**
     * Never returns null. url is filled only while the player is active, otherwise it stays at the
     * MediaInfo default.
     */
    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = ((player != null) && isPlayerActive()) ? player.getMediaInfo() : null;
        if (mediaInfo == null) mediaInfo = new MediaInfo();
        if ((player != null) && isPlayerActive())
            mediaInfo.url = player.currentUrl;
        return mediaInfo;
    }

    public void hideTvInterfaceContent() {
        if (mainFragment != null)
            mainFragment.hideTitle();
    }

    public final void adjustAspectView() {
        // The aspect view is refreshed only when the stored volume step is positive.
        if (SettingsStore.getVolumeStep(currentActivity) > 0.0F) {
            aspectView.refresh();
        }
    }

    /**
     * Builds the labels that getSelectedTrackIndex indexes into, so both must apply the same
     * hasTracks(2) offset. Track numbers passed to formatTrack start at 1. Any exception is
     * swallowed, which can return an empty or partly filled list.
     */
    public ArrayList<String> getTrackNames() {
        ArrayList<String> list = new ArrayList<>();
        try {
            if (hasTrackList()) {
                ArrayList<TrackInfo> allTracks = player.getTracks(2);
                boolean hasAny = player.hasTracks(2);
                if (hasAny)
                    list.add(getString(R.string.disable));
                int i = 1;
                for (TrackInfo ti : allTracks) {
                    String name = player.formatTrack(i, ti);
                    list.add(name);
                    i++;
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return list;
    }

    /**
     * Returns a position in the list built by getTrackNames, not in the player's own track list.
     * When hasTracks(2) is true, position 0 is the "disable" entry and every track shifts up by
     * one. For example, a selected track at index 2 gives 3. With no selected track the result is
     * 0 if hasTracks(2) is true, otherwise -1. The loop does not break, so if several tracks
     * match, the last one wins.
     */
    public int getSelectedTrackIndex() {
        boolean hasAny = player.hasTracks(2);
        ArrayList<TrackInfo> allTracks = player.getTracks(2);
        TrackInfo selectedTrack = player.getSelectedTrack(2);
        int selectedIndex = hasAny ? 0 : -1;
        if (selectedTrack != null) {
            for (int i = 0; i < allTracks.size(); i++) {
                if ((allTracks.get(i).getGroupIndex() == selectedTrack.getGroupIndex()) &&
                        (allTracks.get(i).getTrackIndex() == selectedTrack.getTrackIndex())) {
                    selectedIndex = hasAny ? i + 1 : i;
                }
            }
        }
        return selectedIndex;
    }

    public PlayerEngine getPlayerEngine() {
        return playerManager != null ? playerManager.getEngine() : SettingsStore.getDefaultPlayer(this);
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    /**
     * savedVolume keeps its previous value when there is no player or manager, or when reading the
     * volume fails.
     */
    public void saveVolume() {
        if (player != null) {
            AudioManager manager = volumeController.audioManager;
            if (manager != null) {
                try {
                    savedVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both runnables are removed and only one is posted, so they never run together from here.
     * Passing true posts hideRunnable and passing false posts showRunnable.
     */
    public final void postHideRunnables(boolean showOverground) {
        postHideInterface();
        if(handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
            handler.post(showOverground ? hideRunnable : showRunnable);
        }
    }
}
