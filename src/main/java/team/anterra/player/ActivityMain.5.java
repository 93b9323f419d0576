package team.anterra.player;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;
import io.sentry.Sentry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.settings.AbstractVideoPlayer;
import app.settings.AppConfig;
import app.settings.AppItem;
import app.settings.AppStateLiveData;
import app.settings.AspectMode;
import core.BrandingConfig;
import app.settings.Channel2;
import app.settings.ChannelInfoFragment;
import app.settings.ChannelListLiveData;
import app.settings.ConnectionStateHolder;
import app.settings.ConnectivityReceiver;
import app.settings.DelayedAction;
import app.settings.DeviceInfo;
import app.settings.DialogUtils;
import app.settings.DigitEntry;
import app.settings.EpgCache;
import app.settings.EpgProgram;
import app.settings.FileStore;
import app.settings.HdmiConnectionReceiver;
import core.ImageLoader;
import app.settings.InstalledAppsLiveData;
import app.settings.MainFragmentTv;
import app.settings.NetworkChecker;
import app.settings.PlayerControlsFragment;
import app.settings.PlayerManager;
import app.settings.SettingsStore;
import core.ThemeColors;
import app.settings.Throttler;
import app.settings.TriStateSetting;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Main screen of the player. It owns the player, the TV menu fragment, the player-controls
 * fragment and the broadcast receivers, and tracks which of these is in front through screenState.
 */
public class ActivityMain extends FragmentActivity {

    public static Activity activity;
    public static boolean isStarted;
    public static boolean isRestarting;
    public static int advertMode;
    public static boolean forceTvInterface;
    public static AppItem currentApp;
    public static int pendingScreen;
    public MainFragmentTv tvInterfaceFragment;
    public TextView titleBar;
    public AlertDialog warningDialog;
    public AbstractVideoPlayer player;
    public View background;
    public TextView infoTitleView;
    public DelayedAction hideInfoAction;
    public ImageView networkIcon;
    public ImageView secondaryIcon;
    public Handler handler;
    public DelayedAction hideMenuAction;
    public boolean isPlaybackLocked;
    public int lastKeyCode;
    public DigitEntry digitEntry;
    public PlayerControlsFragment playerControlsFragment;
    public boolean startedOnce;
    // 1: menu, 2: player not activated, 3: player controls shown
    public int screenState;
    public AlertDialog confirmDialog;
    public PlayerManager playerManager;
    public ImageView wifiIcon;
    public ImageView storageIcon;
    public ImageView signalIcon;
    public EpgCache epgCache;
    public boolean forceControls;
    public ChannelInfoFragment channelInfoFragment;
    public AlertDialog networkDialog;
    public VirtualAspectView aspectView;
    public TextView quickNumberView;
    public Channel2 pendingChannel = null;
    /**
     * Network gain and loss both refresh the network state, but only a loss also runs
     * AdapterRestoreCheckerWork.restoreAdapters().
     */
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(
            new ConnectivityReceiver.ConnectivityListener() {
                @Override
                public void onNetworkAvailable() {
                    ActivityMain.handleNetworkChange(ActivityMain.this);
                }

                @Override
                public void onNetworkLost() {
                    ActivityMain.handleNetworkChange(ActivityMain.this);
                    AdapterRestoreCheckerWork.restoreAdapters();
                }
            });
    /**
     * Kept as one field so the same instance can be posted to the handler and later removed with
     * removeCallbacks.
     */
    public Runnable playCurrentRunnable = this::playCurrent;
    public AlertDialog playLastArchiveDialog = null;
    public boolean isExiting;
    public Observer appStateObserver;
    public DelayedAction hidePlayerAction;
    public boolean isMenuVisible;
    public boolean isStartPending;
    public Runnable restartRunnable;
    public int restoreCount;
    public Runnable delayedRunnable;
    public Throttler archivePlayer;
    public Runnable pendingRunnable;
    public Runnable updateRunnable;
    public Runnable refreshRunnable;

    /**
     * NOT_ACTIVATE is set together with screenState 2 by resetToNotActivated, and STOPPED is set
     * after the player is released.
     */
    public enum PlayerState { NOT_ACTIVATE, PREPARING, PLAYING, STOPPED }

    /**
     * Offers to resume the last archive position saved for the current channel. The prompt appears
     * only in startup mode 2.
     */
    public void checkArchivePlayback() {
        final Channel2 channel = findCurrentChannel();
        // This returns unless the channel is both available and accessible. A master device skips
        // that check, but a null channel always returns.
        if (channel == null
                || !(channel.isAvailable(ApplicationBase.getContext())
                && channel.isAccessible(ApplicationBase.getContext())
                || DeviceInfo.isMaster())) {
            return;
        }

        long archivePos = SettingsStore.getLastArchivePosition(activity, channel.getId());

        final long time;
        if (archivePos != 0) {
            // A saved position whose offset from the archive start exceeds the archive length is
            // not used as it is. It is replaced with current time minus archive end plus 1000 ms.
            if (channel.getOffsetFromStart(archivePos) > channel.getArchiveLength()) {
                time = ApplicationBase.getCurrentTime() - channel.getArchiveEnd() + 1000L;
            } else {
                time = archivePos;
            }
        } else {
            time = 0;
        }

        // With no saved position, time stays 0 and no dialog is built.
        if ((SettingsStore.getStartupMode(this) == 2)
                && (archivePos != 0)) {
            // This prevents a second dialog from stacking on one that is still showing.
            if ((playLastArchiveDialog == null) || !playLastArchiveDialog.isShowing()) {
                // Locale.US keeps the digits ASCII, and the app time zone makes the shown time
                // match the one used for playback.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss, dd.MM", Locale.US);
                dateFormat.setTimeZone(ApplicationBase.getTimeZone(activity));
                playLastArchiveDialog = DialogUtils.create(this, getString(R.string.setting_player_playlastarchive_title),
                        getString(R.string.setting_player_playlastarchive_title) +
                                " (" + dateFormat.format(time) + ")",
                        getString(R.string.ok), getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                            @Override
                            public void onCancel() {
                                // Cancel and confirm both call setLastArchivePosition for this
                                // channel. A plain dismiss does not, so the prompt can come back
                                // next time.
                                SettingsStore.setLastArchivePosition(activity, channel.getId());
                            }

                            @Override
                            public void onConfirm() {
                                // The dialog can outlive the archive player. The saved position is
                                // still updated when the player is null.
                                if (archivePlayer != null) {
                                    archivePlayer.playArchive(channel, time, false);
                                }
                                SettingsStore.setLastArchivePosition(activity, channel.getId());
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });

                playLastArchiveDialog.show();
            }
        }
    }

    public void playCurrentProgram() {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        Channel2 current = live.getCurrentChannel();
        if (current == null) {
            return;
        }
        EpgProgram currentEpg = live.getCurrentEpg();
        long time = live.getPlaybackTime();
        // more than 10 s into the program on air: play it, else the next one
        if ((currentEpg != null) && currentEpg.isOnAir(time)
                && (live.getPlaybackTime() - currentEpg.getStartTime() > 10000L)) {
            playChannelWithEpg(current, currentEpg);
        } else {
            EpgProgram nextEpg = live.getNextProgram();
            if (nextEpg != null) {
                playChannelWithEpg(current, nextEpg);
            }
        }
    }

    /**
     * This runs at most once per instance, because isExiting is set before any teardown and is
     * never cleared here.
     */
    public void prepareExit() {
        Log.w("ANT:MainActivity", "prepareExit");
        if (isExiting) {
            return;
        }
        isExiting = true;
        // Timers and receivers are stopped first, so no callback can run against state that is
        // being cleared below.
        stopTimers();
        unregisterReceivers();
        EpgCheckerWork.stopChecks();
        SettingsStore.setAppRunning(activity, false);
        SettingsStore.clearSession(this);
        WorkManager workManager = WorkManager.getInstance();
        workManager.cancelAllWorkByTag("work_deleteonexit");
        InstalledAppsLiveData.refresh(this);
        // Without this, the observer would stay attached to the AppStateLiveData singleton after
        // exit.
        AppStateLiveData.getInstance().removeObserver(appStateObserver);
        if (AppConfig.isSentryEnabled()) {
            Sentry.endSession();
        }
    }

    public void scheduleRefresh() {
        subscribeTvInterface();
        // The handler is null until it is set up, and then nothing is scheduled. Pending update
        // and refresh runnables are removed first, so exactly one refresh is queued.
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    public final void notifyMessageHandler() {
        // Message 0 carries no data. sendChannelTitle uses message 1 with the channel name as obj.
        messageHandler.sendEmptyMessage(0);
    }

    public final boolean hasChannelInfo() {
        return channelInfoFragment != null;
    }

    public void requestTvInterface() {
        Log.w("ANT:MainActivity", "requestTvInterface");
        // Player controls are removed before the menu is shown, which also resets screenState to
        // 1.
        if (screenState == 3) {
            removePlayerControls();
        }
        showTvInterface();
    }

    public final void loadBackground() {
        if (AppConfig.isBackgroundEnabled()) {
            String imageUrl = BrandingConfig.getBackgroundUrl(this);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        // The image can arrive after the activity is gone. The window is touched
                        // only while both the activity and the window still exist.
                        if ((activity != null) && (getWindow() != null)) {
                            getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUrl, View view) {
                    }
                });
            }
        }
    }

    public final void showPlayerControls() {
        if (isPlayerBlocked()) {
            return;
        }
        // The empty-text view is hidden even when the method returns early below.
        findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
        Log.w("ANT:MainActivity", "showPlayerControls");
        if (screenState == 3) {
            return;
        }
        if (ChannelListLiveData.getInstance().getCurrentChannel() == null) {
            return;
        }
        // Coming from the not-activated state: after 500 ms advertMode becomes -1 and item 100021
        // is selected. This happens only if the menu fragment is still attached, because it can be
        // removed within the delay.
        if (screenState == 2) {
            dismissOverlay();
            handler.postDelayed(() -> {
                advertMode = -1;
                if ((tvInterfaceFragment != null) && tvInterfaceFragment.isAdded()) {
                    tvInterfaceFragment.selectItem(100021);
                }
            }, 500);
        }
        subscribeTvInterface();
        closeChannelInfo();
        hideOverlays();
        // screenState is set to 3 before the fragment is added, so a second call returns early at
        // the check above.
        screenState = 3;
        if (playerControlsFragment == null) {
            playerControlsFragment = new PlayerControlsFragment();
        }
        FragmentManager manager = getSupportFragmentManager();
        // The isAdded check stops the same fragment instance from being added twice.
        if ((manager != null) && (playerControlsFragment != null) && !playerControlsFragment.isAdded()) {
            scheduleRefresh();
            // commitAllowingStateLoss lets the change go through after onSaveInstanceState, at the
            // cost of not surviving a state restore.
            manager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.frame_container, playerControlsFragment)
                    .commitAllowingStateLoss();
            // The commit runs later on the main thread. Posting after it lets scrollToFocus run
            // once the fragment is attached.
            handler.post(() -> {
                if (playerControlsFragment != null) {
                    playerControlsFragment.scrollToFocus();
                }
            });
        }
    }

    public void playCurrentChannel() {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        Channel2 current = live.getCurrentChannel();
        if (current == null) {
            return;
        }
        EpgProgram currentEpg = live.getCurrentEpg();
        long time = ApplicationBase.getCurrentTime();
        // In live mode, or when no program is on air now, the next EPG entry is played.
        // playChannel is used only for an on-air program outside live mode.
        if ((live.getPlayMode() == ChannelListLiveData.PlayMode.live) || (currentEpg == null)
                || !currentEpg.isOnAir(time)) {
            EpgProgram nextEpg = live.getNextEpg();
            if (nextEpg != null) {
                playChannelWithEpg(current,  nextEpg);
            }
        } else {
            playChannel(current);
        }
    }

    public final void applyAspectDefault() {
        // A positive stored ratio resets the view to aspect 0. applyAspectScaled applies the ratio
        // itself instead.
        if (SettingsStore.getAspectRatio(activity) > 0) {
            aspectView.setAspect(0);
        }
    }

    public final void showInfoChannel() {
        Log.w("ANT:MainActivity", "showInfoChannel");
        if (isInterfaceActive()) {
            if (hasChannelInfo()) {
                closeChannelInfo();
            } else {
                dismissOverlay();
                setInfoOverlayVisible(true);
            }
        }
    }

    /**
     * The fragment is dropped after removal, so showPlayerControls builds a fresh one. screenState
     * becomes 1 even when no fragment was present.
     */
    public void removePlayerControls() {
        if (isPlayerBlocked()) {
            return;
        }
        Log.w("ANT:MainActivity", "removePlayerControls");
        closeChannelInfo();
        hideOverlays();
        FragmentManager manager = getSupportFragmentManager();
        if ((manager != null) && (playerControlsFragment != null)) {
            manager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(playerControlsFragment)
                    .commitAllowingStateLoss();
            playerControlsFragment = null;
        }
        screenState = 1;
    }

    public void playCurrent() {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        // The list advances in the current mode first, and then playback switches to the channel
        // it lands on.
        if (live.getPlayMode() == ChannelListLiveData.PlayMode.live) {
            live.playLiveNext();
        } else {
            live.playArchiveNext();
        }
        Channel2 channel = findCurrentChannel();
        if (channel != null) {
            // Unlike playCurrentNoInfo, this passes true to switchToChannel.
            switchToChannel(channel, true);
        }
    }

    public final void unregisterReceivers() {
        // Each receiver is unregistered in its own try. unregisterReceiver throws for a receiver
        // that was never registered, and that failure must not skip the rest.
        if (volumeReceiver != null) {
            try {
                unregisterReceiver(volumeReceiver);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        if (hdmiReceiver != null) {
            try {
                unregisterReceiver(hdmiReceiver);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        if (screenStateReceiver != null) {
            try {
                unregisterReceiver(screenStateReceiver);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    public void subscribeTvInterface() {
        if (tvInterfaceFragment != null) {
            tvInterfaceFragment.subscribe();
        }
    }

    public final void showTvInterface() {
        setTvInterfaceVisible(true);
    }

    public final void updateNetworkIcons() {
        boolean isWifi = DeviceInfo.isWifiConnected(this);
        // The Wi-Fi icon shows the absence of Wi-Fi. It is visible only when not connected.
        wifiIcon.setVisibility(isWifi ? View.GONE : View.VISIBLE);
        if (!isWifi) {
            // A new dialog is made only if none is showing. On reconnect, the dialog is cancelled
            // and forgotten.
            if ((networkDialog == null) || !networkDialog.isShowing()) {
                networkDialog = NetworkChecker.create((Context) this);
            }
        } else {
            if (networkDialog != null) {
                try {
                    networkDialog.cancel();
                } catch (Exception error) {
                    error.printStackTrace();
                }
                networkDialog = null;
            }
        }
        // The connection-state icon is used only for a subscribed test-mode build with test keys,
        // or when a PIN is required and set. Otherwise it is always hidden.
        if ((SettingsStore.isSubscribed(activity) && AppConfig.isTestMode()
                && AppConfig.getTestKeys().length != 0)
                || (AppConfig.isPinRequired() && !TextUtils.isEmpty(SettingsStore.getPinCode(this)))) {
            TriStateSetting status = ConnectionStateHolder.getConnectionState().getValue();
            if ((status != null) && (status.state != null)) {
                // The state is read again here. The null checks above guard only the first read.
                switch (ConnectionStateHolder.getConnectionState().getValue().state) {
                    case enable:
                        networkIcon.setVisibility(View.GONE);
                        break;
                    case disable:
                        networkIcon.setColorFilter(ThemeColors.getStatusActiveColor(activity),
                                PorterDuff.Mode.SRC_IN);
                        networkIcon.setVisibility(View.VISIBLE);
                        break;
                    case unknow:
                        networkIcon.setColorFilter(ThemeColors.getStatusUnknownColor(activity),
                                PorterDuff.Mode.SRC_IN);
                        networkIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            networkIcon.setVisibility(View.GONE);
        }
    }

    public void onUserActivity() {
        if (!isInterfaceActive()) {
            return;
        }
        if (isSwitchingChannel() || !hasCurrentChannel()) {
            return;
        }
        ChannelListLiveData.getInstance().playArchiveNext();
        setMenuVisible(true);
        stopTimers();
        // Controls open on activity only before the first start, or when forceControls is set.
        if (!startedOnce || forceControls) {
            showPlayerControls();
        }
    }

    public void loadMenuChannelHide() {
        Log.w("ANT:MainActivity", "loadMenuChHide");
        if (tvInterfaceFragment != null) {
            tvInterfaceFragment.hideChannelMenu();
        }
    }

    public void openChannelInfo() {
        showChannelInfo(true);
    }

    public final void flushPendingChannel() {
        if (pendingChannel != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The visit is stamped with the current time in the device's default zone before it
            // goes to history. The field is cleared afterwards, so each pending channel is
            // recorded once.
            pendingChannel.caseFlag = dateFormat.format(ApplicationBase.getCurrentTime());
            FileStore.addToHistory(pendingChannel, activity);
            pendingChannel = null;
        }
    }

    public final void releaseMediaPlayer() {
        Log.w("ANT:MainActivity", "releaseMediaPlayer");
        if (playerManager != null) {
            playerManager.release();
        }
        if (player != null) {
            player.stop();
            // Clearing the player makes isPlayerPrepared return false until a new player is set.
            player = null;
        }
        if (isInterfaceActive()) {
            setPlayerState(PlayerState.STOPPED);
        }
    }

    public final void registerReceivers() {
        try {
            // The volume receiver also listens for the app's own broadcast action.
            IntentFilter filter = new IntentFilter("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            registerReceiver(volumeReceiver, filter);
        } catch (Exception error) {
            error.printStackTrace();
        }
        try {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception error) {
            error.printStackTrace();
        }
        try {
            registerReceiver(hdmiReceiver, new IntentFilter(HdmiConnectionReceiver.ACTION));
        } catch (Exception error) {
            error.printStackTrace();
        }
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenStateReceiver, filter);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public final void hideInfoChannel() {
        setInfoVisible(false);
    }

    public final void applyAspectScaled() {
        float ratio = SettingsStore.getAspectRatio(activity);
        if (ratio > 0) {
            // The ratio is scaled by 1000 and truncated. For example, 16/9 ≈ 1.7778 gives 1777.
            aspectView.setAspect((int) (1000 * ratio));
        }
    }

    public final void restartTvInterface() {
        if (isPlayerBlocked()) {
            return;
        }
        Log.w("ANT:MainActivity", "restartTvInterface");
        advertMode = SettingsStore.getAdvertMode(this);
        Channel2 currentChannel = ChannelListLiveData.getInstance().getSavedChannel();
        String lastName = SettingsStore.getLastChannelName(activity);
        ArrayList<String> names = SettingsStore.getChannelNames(activity);
        ArrayList<String> urls = SettingsStore.getChannelUrls(activity);
        // With no saved channel and a non-blank last name, the channel is looked up from the last
        // entries of the stored name and URL lists.
        if (!TextUtils.isEmpty(lastName.trim()) && (names != null) && !names.isEmpty()
                && (urls != null) && !urls.isEmpty() && (currentChannel == null)) {
            currentChannel = ChannelListLiveData.getInstance().findChannel(
                    names.get(names.size() - 1),
                    urls.get(urls.size() - 1));
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            if (tvInterfaceFragment != null) {
                // The old menu fragment is removed and dropped, so a new one is built on the next
                // showTvInterface.
                manager.beginTransaction().remove(tvInterfaceFragment).commitAllowingStateLoss();
                tvInterfaceFragment = null;
            }
        }
        // The selection is restored only while the interface is active and restore is enabled.
        // Otherwise the player goes back to NOT_ACTIVATE, as in resetToNotActivated but without
        // setting screenState to 2.
        if ((currentChannel != null) && isInterfaceActive() && SettingsStore.isRestorePlayerEnabled(activity)) {
            ChannelListLiveData.getInstance().selectChannel(currentChannel);
        } else {
            removePlayerControls();
            stopTimers();
            aspectView.setVisibility(View.GONE);
            background.setBackgroundColor(Color.TRANSPARENT);
            setPlayerState(PlayerState.NOT_ACTIVATE);
        }
        // When the not-activated state or a forced TV interface applies, the menu becomes the
        // front screen again.
        if (isTvInterfaceForced() || (screenState == 2)) {
            screenState = 1;
            showTvInterface();
        }
        notifyMessageHandler();
        setMenuVisible(false);
    }

    public void refreshPlayerState() {
        if (!isInterfaceActive() || isSwitchingChannel()) {
            return;
        }
        // Losing the current channel closes the menu and controls, leaves the not-activated state,
        // and then restarts playback without the info overlay.
        if (!hasCurrentChannel()) {
            setMenuVisible(false);
            if (screenState == 2) {
                dismissOverlay();
                handler.postDelayed(() -> {
                    advertMode = -1;
                    if ((tvInterfaceFragment != null) && tvInterfaceFragment.isAdded()) {
                        tvInterfaceFragment.selectItem(100021);
                    }
                }, 500);
            }
            removePlayerControls();
            playCurrentNoInfo();
        }
    }

    public boolean isPlayerPrepared() {
        return (player != null) && player.isPrepared();
    }

    public void loadMenuMainHide() {
        Log.w("ANT:MainActivity", "loadMenuMainHide");
        if (tvInterfaceFragment != null) {
            tvInterfaceFragment.hideMainMenu();
        }
    }

    public void playCurrentNoInfo() {
        Channel2 channel = findCurrentChannel();
        if (channel != null) {
            switchToChannel(channel, false);
        }
    }

    public void showTimeMain() {
        if (SettingsStore.isTimeVisible(activity) && (findViewById(R.id.time_main) != null)) {
            findViewById(R.id.time_main).setVisibility(View.VISIBLE);
        }
    }

    public void applyThemeColors() {
        if (storageIcon != null) {
            storageIcon.setColorFilter(ThemeColors.getStatusConnectedColor(activity),
                    PorterDuff.Mode.SRC_IN);
        }
        if (signalIcon != null) {
            signalIcon.setColorFilter(ThemeColors.getStatusDisabledColor(activity),
                    PorterDuff.Mode.SRC_IN);
        }
        if (secondaryIcon != null) {
            secondaryIcon.setColorFilter(ThemeColors.getStatusUnknownColor(activity),
                    PorterDuff.Mode.SRC_IN);
        }
        if (wifiIcon != null) {
            wifiIcon.setColorFilter(ThemeColors.getStatusActiveColor(activity),
                    PorterDuff.Mode.SRC_IN);
        }
        networkIcon.setColorFilter(ConnectionStateHolder.getConnectionState().getValue() != null
                        && (ConnectionStateHolder.getConnectionState().getValue().state ==
                        TriStateSetting.TriState.unknow)
                        ? ThemeColors.getStatusUnknownColor(activity)
                        : ThemeColors.getStatusActiveColor(activity),
                PorterDuff.Mode.SRC_IN);
        if (infoTitleView != null) {
            infoTitleView.setBackgroundColor(ThemeColors.getHeaderBackgroundColor(activity));
        }
        if (titleBar != null) {
            titleBar.setBackgroundColor(ThemeColors.getSubheaderBackgroundColor(activity));
        }
        if (quickNumberView != null) {
            quickNumberView.setBackgroundColor(ThemeColors.getStatusEnterchColor(activity));
        }
    }

    public final void configurePlayer() {
        if (player != null) {
            player.setAspectView(aspectView);
            player.setSurfaceView(surfaceView);
            // Crop values are looked up per current channel, so each channel keeps its own crop.
            player.setCropRect(SettingsStore.getCropLeft(activity,
                    ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropTop(activity, ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropRight(activity, ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropBottom(activity, ChannelListLiveData.getInstance().getCurrentChannel()));
            player.setMode(AspectMode.MODE_NONE);
        }
    }

    public final void sendChannelTitle() {
        String channelName;
        // Any failure, such as no current channel, sends an empty name instead of stopping the
        // message.
        try {
            channelName = ChannelListLiveData.getInstance().getCurrentChannel().getName();
        } catch (Exception error) {
            error.printStackTrace();
            channelName = "";
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(1, 0, 0, channelName));
    }

    public void resetToNotActivated() {
        removePlayerControls();
        stopTimers();
        aspectView.setVisibility(View.GONE);
        background.setBackgroundColor(Color.TRANSPARENT);
        setPlayerState(PlayerState.NOT_ACTIVATE);
        // screenState 2 makes showPlayerControls and refreshPlayerState run their delayed menu
        // reset.
        screenState = 2;
        notifyMessageHandler();
        setMenuVisible(false);
    }
}
