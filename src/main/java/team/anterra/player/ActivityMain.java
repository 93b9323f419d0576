package team.anterra.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;

import app.settings.AppItem;
import app.settings.Channel2;
import app.settings.ChannelGridFragment;
import app.settings.ChannelGroup;
import app.settings.StreamInfo;
import app.settings.ChannelInfoFragment;
import app.settings.ChannelListLiveData;
import app.settings.ConnectivityReceiver;
import app.settings.DelayedAction;
import app.settings.DeviceInfo;
import app.settings.DigitEntry;
import app.settings.EpgCache;
import app.settings.HdmiConnectionReceiver;
import app.settings.MainFragmentTv;
import app.settings.ModalActivity;
import app.settings.NetworkChecker;
import app.settings.PlayerControl;
import app.settings.PlayerControlsFragment;
import app.settings.PlayerManager;
import app.settings.PlaylistLiveData;
import app.settings.RecentItemsLiveData;
import app.settings.ScreenStateReceiver;
import app.settings.SettingsStore;
import app.settings.StringMapLiveData;
import app.settings.ToastUtils;
import app.settings.VolumeController;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.WorkManager;
import io.requery.android.database.sqlite.SQLiteClosable;
import io.requery.android.database.sqlite.SQLiteDatabase;
import java.io.File;
import app.settings.EpgDatabase;
import app.settings.Account2;
import app.settings.AndroidUtils;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.BaseDbHelper;
import app.settings.LocaleUtils;
import app.settings.AbstractVideoPlayer;
import app.settings.Throttler;
import app.settings.DialogUtils;
import app.settings.ReparseFragment;
import app.settings.UpdateState;
import app.settings.AppStateLiveData;
import team.anterra.player.ads.ActivityVideoAds;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import android.view.KeyEvent;
import java.util.ConcurrentModificationException;
import java.util.concurrent.Executors;
import app.settings.AppConfig;
import app.settings.PackageUtils;
import app.settings.RightActionsFragment;
import app.settings.SyncIntervalLiveData;
import team.anterra.player.ui.activities.ActivitySearch;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;
import java.util.List;
import app.settings.PowerSettingsFragment;
import app.settings.ConnectionStateHolder;
import app.settings.EpgProgram;
import app.settings.MovieCard;
import app.settings.ThemeColors;
import app.settings.NetworkTimeTask;
import app.settings.TimeFormat;
import app.settings.FontUtils;
import app.settings.EventsLiveData;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import io.sentry.Sentry;
import java.text.SimpleDateFormat;
import java.util.Locale;
import app.settings.AspectMode;
import app.settings.BrandingConfig;
import app.settings.ImageLoader;
import app.settings.InstalledAppsLiveData;
import app.settings.TriStateSetting;
import android.media.AudioManager;
import app.settings.Placeholder;
import app.settings.AppConfig2;
import app.settings.ProManager;
import app.settings.RecommendedApp;
import app.settings.MediaInfo;
import app.settings.PlayerEngine;
import app.settings.TrackInfo;
import app.settings.StreamInfo;
import team.anterra.player.updatework.ActivityUpdate;
import team.anterra.player.updatework.UpdateAppcenterWork;
import team.anterra.player.updatework.UpdateCheckWork;
import team.anterra.player.works.loader.LoaderWork;
import android.os.AsyncTask;
import io.sentry.protocol.User;
import java.util.Map;
import app.settings.ChannelItem;
import app.settings.EpgBuilder2;
import app.settings.IpCountryTask;
import app.settings.PanelMode;
import app.settings.ProviderInfo;
import team.anterra.player.ui.activities.ActivityPoster;

public class ActivityMain extends FragmentActivity {

  /**
   * Built in the constructor: shows the paused or stopped icon and "#N" text for the current
   * channel. onCreate makes it overlayRunnable, so setOverlayVisible(true) posts it with a 700 ms
   * delay.
   */
  public Runnable infoRunnable;
  public Runnable notifyRunnable;
  public Runnable closeRunnable;
  public boolean menuShown;
  public boolean infoShown;
  public Runnable hideMenuRunnable;
  public int epgPosition;
  public int startAttempts;
  public Runnable bannerRunnable;

  /**
   * NOT_ACTIVATE before any channel has started or after a reset to the interface, PREPARING while
   * a stream opens, PLAYING once onLoadingEnd reports the stream, STOPPED after stopPlayback, or
   * after releaseMediaPlayer when the player was activated.
   */
  public enum PlayerState {
    NOT_ACTIVATE,
    PREPARING,
    PLAYING,
    STOPPED
  }

  /**
   * The activity treated as current. onCreate and onStart set it to this screen, while
   * hideRightMenu and isRightMenuFocused expect it may also hold an ActivityRightMenu; getMain
   * returns it only when it is an ActivityMain.
   */
  public static Activity currentActivity;
  public static boolean isStarted;

    /**
     * Static, so every screen reading isPlaying, isStopped or isActivated sees the same value. The
     * only assignment is in setPlayerState, which also notifies the controls and status overlay
     * once the handler exists.
     */
    public static PlayerState playerState;
  public static boolean isMuted;
  public static int autoPlayStatus;
  public static boolean isAppActive;
  public static AppItem currentItem;
  /**
   * Retries since the last startChannel, which resets it to 0. retryRunnable adds one per attempt,
   * and the callbacks stop posting retries once it reaches getMaxRetry (maxReloadAttempts, 3): a
   * stream that keeps failing is retried at most three times.
   */
  public static int retryCount;
  public static int startupCount;

  /**
   * Built in onCreate with a callback that hides the loading icon and posts checkPlayerRunnable;
   * onPause pauses it, onResume resumes it, and isMuted and saveVolume read its audioManager.
   */
  public VolumeController volumeController;

    /**
     * The TV interface fragment. showTvInterface adds it when null and afterwards only shows it
     * again, hideTvInterface hides it, and restartTvInterface removes it and sets the field null;
     * several key branches assign a new instance without adding it.
     */
    public MainFragmentTv tvInterfaceFragment;
    // Controls
    public TextView quickNumberView;
  public AlertDialog errorDialog;
  public ChannelInfoFragment channelInfo;

    /**
     * Set in onCreate to the same view as playerStateIcon and statusIcon. setOverlayVisible(false)
     * hides it, and updateStatus does nothing while it is still null.
     */
    public View overlayView;
  public TextView errorView;
  public DelayedAction sleepAction;
  public ImageView logoView;
  public ImageView scaleView;
  /**
   * Main-thread handler created in onCreate; processRestart and exitApp create one if it is still
   * null. Most delayed UI steps are posted here and cancelled by the identity of their Runnable,
   * so a step must be posted and removed through the same field.
   */
  public Handler handler;
  public DelayedAction progressAction;
  public boolean autoLaunch;
  public int lastVolume;
  public EpgCache cache;
  public PlayerControlsFragment playerControls;
  public boolean isSplitScreen;
  /**
   * A copy of the interface mode kept by setModeInterface; controlsRunnable and progressRunnable
   * act only when it is 3.
   */
  public int playState;
  public AlertDialog proDialog;

    public PlayerManager playerManager;
  public ImageView playIcon;
  public ImageView pauseIcon;
  public ImageView stopIcon;
  public DigitEntry digitEntry;
  public boolean isKeyLocked;

    public MainFragmentTv mainFragment;
  public AlertDialog infoDialog;
  /**
   * Picture scale applied to aspectView; 0 means none. Broadcast 16 resets the view to 1 and
   * stores 0, broadcast 17 reapplies the stored value only while it is above 0.
   */
  public float scaleFactor;
  public VirtualAspectView videoView;
  public TextView subtitleText;

    /**
     * The channel the last startChannel began; clearPlayback and clearSession set it back to null.
     * Playback itself reads the current channel from ChannelListLiveData, not from this field.
     */
    public Channel2 currentChannel = null;
  /**
   * Cleared by playChannelFromStart and written by setAutoPlay.
   */
  public boolean autoPlay = true;

  // Handles the commands broadcast to the main screen; "what" selects the command.
  public BroadcastReceiver mReceiverBase = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // An intent without the extra gives -1, which reaches the default branch and does nothing,
        // as do the volume-change broadcasts registerReceivers also routes here.
        int what = intent.getIntExtra("what", -1);
        Log.w("ANT:MainActivity", "mReceiverBase what=" + what + " data=" + intent.getData() + " action=" + intent.getAction());
        // Each code has a static sender further down (sendShowEpg 1, sendShowEpgNext 2,
        // openChannel 20, applyOption 23 and so on). The action is the one in this switch, not the
        // one a sender's name suggests: sendStopPlayer sends 11, which only drops queued error
        // messages.
        switch (what) {
          case 1:
            // Code 1 toggles the channel info panel on this screen.
            showInfo(ActivityMain.this);
            break;
          case 2:
            showMenu();
            break;
          case 3:
            hideMenu();
            break;
          // Code 4 steps one channel up through the player controls; while the picture is hidden
          // it shows the overlay instead.
          case 4:
            if (!isPlayerVisible()) {
              showOverlay(ActivityMain.this);
              break;
            }
            playerControls.switchChannel(false, 1);
            break;
          case 5:
            if (!isPlayerVisible()) {
              showOverlay(ActivityMain.this);
              break;
            }
            playerControls.switchChannel(false, -1);
            break;
          case 6:
            toggleMenu();
            break;
          // Code 10 hides the loading icon after 150 ms (loadingRunnable calls
          // showLoading(false)).
          case 10:
            handler.postDelayed(loadingRunnable, 150L);
            break;
          // Code 11 drops any queued show or hide of the stream error line.
          case 11:
            resetError();
            break;
          case 12:
            updateEpg();
            break;
          case 13:
            checkExit();
            break;
          // Code 14 refreshes the device information and stops playback.
          case 14:
            DeviceInfo.updateDeviceInfo(context);
            stopPlayback(ActivityMain.this);
            break;
          // Code 15 runs runProTask, which offers the purchase prompt when the current channel
          // needs a purchase.
          case 15:
            handler.post(showProTask);
            break;
          // Code 16 puts the picture back to scale 1 and stores factor 0, so a later code 17 has
          // nothing to reapply.
          case 16:
            clearScale();
            setScaleFactor(0.0F);
            break;
          case 17:
            if (getScaleFactor(ActivityMain.this) > 0.0F) {
              setScaleFactor(getScaleFactor(ActivityMain.this));
            }
            break;
          case 18:
            handler.post(refreshRunnable);
            break;
          // Code 19 applies the current channel's stored crop to the player, then hands the same
          // four crop values to the PlayerManager as offsets and applies them.
          case 19: {
            Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
            if (channel != null) {
              applyChannelSettings(channel);
              if (getPlayerManager(ActivityMain.this) != null) {
                getPlayerManager(ActivityMain.this).setOffsets(
                        SettingsStore.getCropLeft(currentActivity, channel).intValue(),
                        SettingsStore.getCropTop(currentActivity, channel).intValue(),
                        SettingsStore.getCropRight(currentActivity, channel).intValue(),
                        SettingsStore.getCropBottom(currentActivity, channel).intValue());
                getPlayerManager(ActivityMain.this).applyOffsets();
              }
            }
            break;
          }
          case 20: {
            // Code 20 carries a channel id in "value"; the playlist items are searched first, then
            // the channel list.
            String id = intent.getStringExtra("value");
            Channel2 channel = PlaylistLiveData.getInstance().findPlaylistItem(id);
            if (channel == null) {
              channel = ChannelListLiveData.getInstance().findById(id);
            }
            // && binds before ||, so a master device passes even when no channel matched; stopping
            // still runs, and loadChannel then does nothing, since openChannel ignores null.
            if (channel != null && channel.isAllowed(currentActivity) || DeviceInfo.isMaster()) {
              stopPlayback(ActivityMain.this);
              SettingsStore.setTypeLastChannels(currentActivity, 1, "", "");
              stopChannelPlayback();
              loadChannel(channel);
              // 500 ms later the TV interface handles action 100021, but only if its fragment is
              // still attached by then.
              handler.postDelayed(() -> {
                Fragment fragment = tvInterfaceFragment;
                if (fragment != null && fragment.isAdded()) {
                  tvInterfaceFragment.handleAction(100021);
                }
              }, 500L);
              break;
            }
            ToastUtils.showToast(currentActivity, R.string.toast_notfound_ch);
            break;
          }
          // Code 21 flips isSplitScreen and refreshes the aspect view.
          case 21:
            toggleSplit(ActivityMain.this);
            break;
          // Code 22 stops playback and shows the TV interface (closePlayer calls
          // stopPlayer(true)).
          case 22:
            closePlayer();
            break;
          case 23:
            // Code 23 takes the index from "audiotrack"; the default -1 is ignored by
            // setAudioTrack.
            setAudioTrack(intent.getIntExtra("audiotrack", -1));
            break;
          case 24:
            // Code 24 acts only when a player manager exists: with the main menu on screen it
            // closes the modal screen and stops playback, then shows loading while a digit entry
            // is active and replays the current channel through refreshRunnable.
            if (getPlayerManager(ActivityMain.this) != null) {
              if (ActivityMain.isMainVisible()) {
                ModalActivity.finishModal(currentActivity);
                stopPlayback(ActivityMain.this);
              }
              setLoading(ActivityMain.this, getDigitEntry(ActivityMain.this).isEntryActive());
              handler.post(refreshRunnable);
            }
            break;
          case 25:
            Log.w("ANT:MainActivity", "showTvInterfaceOvergroundBroadcast 1");
            // Code 25 shows the TV interface after 200 ms.
            handler.postDelayed(tvInterfaceRunnable, 200L);
            break;
          case 26:
            if (!isPlayerVisible()) {
              showOverlay(ActivityMain.this);
            }
            break;
          case 27:
            // Code 27 sets NOT_ACTIVATE and interface mode 0 through resetRunnable.
            handler.post(resetRunnable);
            break;
          case 28:
            // Code 28 restarts the app from the splash: retries and playback stop, the session
            // timers are cleared, the modal screen closes, the splash opens and the current screen
            // finishes.
            stopChannelPlayback();
            clearSession(ActivityMain.this);
            ModalActivity.finishModal(currentActivity);
            ActivitySplash.startSplash(currentActivity);
            if (currentActivity != null) {
              currentActivity.finish();
            }
            break;
          case 29:
            // Code 29 resumes playback, only while the picture is on screen.
            if (isPlayerVisible()) {
              resumePlayback();
            }
            break;
          default:
            break;
        }
      } catch (Exception e) {
        // A failure in any command is printed and swallowed, so one bad broadcast cannot end the
        // receiver.
        e.printStackTrace();
      }
    }
  };
    /**
     * Both directions refresh the network icons and restart the player when online and playing or
     * preparing; a lost connection also asks AdapterRestoreCheckerWork to restore the adapters.
     */
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(
            new ConnectivityReceiver.ConnectivityListener() {
                @Override
                public void onConnected() {
                    ActivityMain.handleNetworkChange(ActivityMain.this);
                }

                @Override
                public void onDisconnected() {
                    ActivityMain.handleNetworkChange(ActivityMain.this);
                    AdapterRestoreCheckerWork.restoreAdapters();
                }
            });
  /**
   * On an HDMI connect the TV interface is restored when the stored HDMI state reads "off" and the
   * receiver reports a connection; the stored state is then set to active. A disconnect only
   * stores the inactive state.
   */
  public HdmiConnectionReceiver hdmiReceiver = new HdmiConnectionReceiver(new ConnectivityReceiver.ConnectivityListener() {
    @Override
    public void onConnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        if (SettingsStore.getHdmiLastActive(activity).equals("off") && HdmiConnectionReceiver.isConnected) {
          restoreInterface(currentActivity);
        }
        SettingsStore.setHdmiLastActive(currentActivity, true);
      }
    }

    @Override
    public void onDisconnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        SettingsStore.setHdmiLastActive(activity, false);
      }
    }
  });
  /**
   * The same pattern for the screen: turning it on restores the TV interface when the stored
   * screen state reads "off", and every event stores the new state.
   */
  public ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(new ConnectivityReceiver.ConnectivityListener() {
    @Override
    public void onConnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        if (SettingsStore.getScreenLastActive(activity).equals("off") && ScreenStateReceiver.isScreenOn) {
          restoreInterface(currentActivity);
        }
        SettingsStore.setScreenLastActive(currentActivity, true);
      }
    }

    @Override
    public void onDisconnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        SettingsStore.setScreenLastActive(activity, false);
      }
    }
  });

  // what == 0 hides the stream error, any other value shows it with msg.obj as the error code.
  public Handler messageHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      StringMapLiveData m = StringMapLiveData.getInstance();
      // Entry 2 of the shared string map carries the error line for other screens; the hide branch
      // empties it along with the view.
      if (msg.what == 0) {
        getErrorView(ActivityMain.this).setVisibility(View.GONE);
        getErrorView(ActivityMain.this).setSelected(false);
        getErrorView(ActivityMain.this).setMarqueeRepeatLimit(0);
        m.setEntry(2, "");
      } else {
        // Queued 0 and 1 messages are dropped first, so a hide queued before this error cannot
        // take it off the screen.
        resetError();
        showErrorView(ActivityMain.this);
        getErrorView(ActivityMain.this).setVisibility(View.VISIBLE);
        StringBuilder errorMsg = new StringBuilder();
        // sendChannelTitle passes the channel name as obj: with "News" the text becomes "#News "
        // followed by the stream_error string, all upper-cased. An empty name still adds "# ".
        if (msg.obj != null) {
          errorMsg.append("#").append(msg.obj.toString()).append(" ");
        }
        errorMsg.append(getString(R.string.stream_error));
        getErrorView(ActivityMain.this).setText(errorMsg.toString().toUpperCase());
        getErrorView(ActivityMain.this).setSelected(false);
        getErrorView(ActivityMain.this).setMarqueeRepeatLimit(0);
        m.setEntry(2, errorMsg.toString().toUpperCase());
      }
      // Returning false lets the Handler's own handleMessage run as well, which does nothing here.
      return false;
    }
  });

  /**
   * Replays the current channel without the info panel.
   */
  public Runnable refreshRunnable = () -> refreshChannel();
  public Runnable loadingRunnable = () -> showLoading(false);
  public Runnable tvInterfaceRunnable = () -> showTvInterface();
    public Runnable showProTask = new Runnable() {
        @Override
        public void run() {
            runProTask();
        }
    };
  /**
   * Puts the player back to NOT_ACTIVATE and interface mode 0.
   */
  public Runnable resetRunnable = () -> resetState();
  /**
   * Runs only while the screen is in front or paused: the loading icon shows, then the EPG refresh
   * starts and the channel info is redrawn when it is attached.
   */
  public Runnable epgRunnable = new Runnable() {
    @Override
    public void run() {
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateEpg();
      }
    }
  };

  /**
   * Same guard as epgRunnable; refreshes the player state of the screen.
   */
  public Runnable playerRunnable = new Runnable() {
    @Override
    public void run() {
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateScreen();
      }
    }
  };

  /**
   * Same guard; asks ChannelListLiveData to reload the channel list.
   */
  public Runnable channelsRunnable = new Runnable() {
    @Override
    public void run() {
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateChannels();
      }
    }
  };

  /**
   * Posted 4 s after the channel info panel appears; showAdvert then takes the panel away.
   */
  public Runnable advertRunnable = () -> showAdvert();

  /**
   * In interface mode 3 the controls are hidden; the status overlay and mute icon are refreshed in
   * every mode.
   */
  public Runnable controlsRunnable = new Runnable() {
    @Override
    public void run() {
      if (playState == 3) {
        PlayerControlsFragment controls = playerControls;
        if (controls != null) {
          controls.hideControls();
        }
      }
      updateStatus(ActivityMain.this);
    }
  };

  public Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      if (playState == 3) {
        PlayerControlsFragment controls = playerControls;
        if (controls != null) {
          controls.stopProgress();
        }
      }
    }
  };

  // Starts the last channel on launch when autolaunch is enabled, otherwise builds the interface.
  public Runnable initRunnable = () -> {
    Log.w("ANT:MainActivity", "mRunnableInitInterface getAutolaunchChannel=" + SettingsStore.isPlayLastChannel(this) + " hasLastChannel=" + SettingsStore.hasLastChannel(this));
    // Autostart needs all four: the device online, start section 100021, the play-last-channel
    // setting on and a saved last channel name.
    if (NetworkChecker.isOnline(false) &&
            SettingsStore.getStartPartitions(this).intValue() == 100021 &&
            SettingsStore.isPlayLastChannel(this) && !TextUtils.isEmpty(SettingsStore.getLastChannel(this))) {
      String groupName = SettingsStore.getLastChannel(currentActivity);
      ArrayList<String> playlistNames = SettingsStore.getLastChannels(currentActivity);
      ArrayList<String> playlistUrls = SettingsStore.getLastChannelsUrls(currentActivity);
      // The list's last channel comes first; only when it is null is the channel looked up by the
      // last entries of the saved name and URL lists.
      Channel2 channel = ChannelListLiveData.getInstance().getLastChannel();
      if (!TextUtils.isEmpty(groupName.trim()) && !playlistNames.isEmpty() && !playlistUrls.isEmpty() && channel == null) {
        channel = ChannelListLiveData.getInstance().findChannel(playlistNames.get(playlistNames.size() - 1), playlistUrls.get(playlistUrls.size() - 1));
      }
      // && binds before ||: the channel must exist and be both available and allowed, or the
      // device must report master.
      if (channel != null && (channel.isAvailable(ApplicationBase.getAppContext()) && channel.isAllowed(ApplicationBase.getAppContext()) ||
              DeviceInfo.isMaster())) {
        // The interface goes to mode 1 and the state to PREPARING before startPlayback is posted,
        // so the key handler already treats the screen as the picture.
        prepareStart();
        setState(PlayerState.PREPARING);
        setModeInterface(1);
        handler.post(() -> startPlayback());
        // A watchdog: if onLoadingEnd has not moved the state to PLAYING within 4 s, playback
        // stops without bringing the TV interface back.
        handler.postDelayed(() -> {
          Log.w("ANT:MainActivity", "mPlayerState=" + playerState);
          if (playerState == PlayerState.PREPARING) {
            stopPlayer(false);
          }
        }, 4000L);
      }
    } else {
      // Reached only when the first check fails; when it passes but no channel qualifies, neither
      // branch builds the interface.
      handler.post(() -> {
        initViews();
        initBanner();
        initChannels();
      });
    }
  };

  public AlertDialog tempDialog = null;

  /**
   * Posted by onLoadingEnd: the TV interface is refreshed unless the main menu is on screen.
   */
  public Runnable mainRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      if (!isMainVisible()) {
        MainFragmentTv fragment = tvInterfaceFragment;
        if (fragment != null) {
          fragment.refresh();
        }
      }
    }
  };

  /**
   * Saves the current channel as the last one and adds it to the recent list; posted only from
   * onLoadingEnd, so a channel is saved once its stream has loaded.
   */
  public Runnable saveChannelRunnable = new Runnable() {
    @Override
    public void run() {
      Channel2 currentChannel = ChannelListLiveData.getInstance().getCurrentChannel();
      if (currentChannel != null) {
        SettingsStore.setLastChannel(currentActivity, currentChannel, true);
        RecentItemsLiveData.getInstance().addRecent(currentChannel);
      }
    }
  };

  /**
   * The callbacks of the player that startPlayback builds through PlayerManager; they run the
   * retry, error line, saved-track and last-channel steps.
   */
  public PlayerControl playerCallback = new PlayerControl() {
    /**
     * The request headers the current channel's stream carries (referer, cookie, origin), none
     * when it has none; null without a stream. A list, even an empty one, also lets the platform
     * player send the agent (AndroidVirtualPlayer).
     */
    @Override
    public ArrayList<Pair<String, String>> getHeaders() {
      Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
      StreamInfo stream = channel != null ? channel.getStreamInfo() : null;
      if (stream == null) {
        return null;
      }
      ArrayList<Pair<String, String>> headers = new ArrayList<>();
      if (!TextUtils.isEmpty(stream.referer)) headers.add(Pair.create("Referer", stream.referer));
      if (!TextUtils.isEmpty(stream.cookie)) headers.add(Pair.create("Cookie", stream.cookie));
      if (!TextUtils.isEmpty(stream.origin)) headers.add(Pair.create("Origin", stream.origin));
      return headers;
    }

    @Override
    public boolean canPlay() {
      // The player asks this before playing; it follows the auto-play setting.
      return SettingsStore.isAutoPlayEnabled(currentActivity);
    }

    @Override
    public void onComplete() {
      ChannelListLiveData liveData = ChannelListLiveData.getInstance();
      // Ten less than the duration: an archive that ends restarts just before its end. A duration
      // of 5 gives -5, which startChannel treats as live, since only offsets above 0 select the
      // archive.
      long position = liveData.getDuration() - 10L;
      if (liveData.getPlayMode() == ChannelListLiveData.PlayMode.archive && liveData.getCurrentChannel() != null) {
        setBuffering(ActivityMain.this, false);
        playChannelFrom(liveData.getCurrentChannel(), position, false);
      } else if (liveData.getCurrentChannel() != null) {
        playChannel(liveData.getCurrentChannel(), false);
      }
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnComplection " + position + " " + liveData.getPlayMode().name());
    }

    @Override
    public void onLoadingStart() {
      // A load is under way, so a queued retry is dropped instead of restarting it.
      handler.removeCallbacks(retryRunnable);
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingStart");
    }

    @Override
    public void onLoadingLong() {
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingLong");
      // A load that takes too long is handled like a failure: the list releases its state, the
      // loading and ready flags reset, and a retry is posted while the retry budget and the
      // reconnect setting allow.
      ChannelListLiveData.getInstance().release();
      resetPlayerUi(ActivityMain.this);
      notifyPlayerControls();
      // Retries need a live screen and handler, retryCount below maxReloadAttempts and the
      // reconnect setting on; removing first leaves at most one retry queued.
      if (currentActivity != null && handler != null &&
              getRetryCount() < getMaxRetry(ActivityMain.this) && SettingsStore.isDefPlayerReconnect(currentActivity)) {
        handler.removeCallbacks(retryRunnable);
        handler.post(retryRunnable);
      }
    }

    @Override
    public String getUrl() {
      // Returns the current channel's name as getChannelName gives it, or the saved last channel
      // string when there is no current channel.
      if (ChannelListLiveData.getInstance() != null && ChannelListLiveData.getInstance().getCurrentChannel() != null) {
        return ChannelListLiveData.getInstance().getCurrentChannel().getChannelName(currentActivity);
      }
      return SettingsStore.getLastChannel(currentActivity);
    }

    @Override
    public void onProgress(long length, long duration, int position, String audio, String video, String connection, String frames) {
      // Playback statistics go to the player controls when they exist; otherwise they are dropped.
      if (getInfoListener(ActivityMain.this) != null) {
        getInfoListener(ActivityMain.this).update(ChannelListLiveData.getInstance().getCurrentChannel(), length, duration, position, audio, video, connection, frames);
      }
    }

    @Override
    public ArrayList<Pair<String, String>> getTrackInfo() {
      // The player's information list is the device information list.
      return DeviceInfo.getDeviceInfoList(currentActivity);
    }

    @Override
    public void onLoadingEnd() {
      handler.removeCallbacks(retryRunnable);
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingEnd");
      clearError(ActivityMain.this);
      // Removing before posting keeps a single queued refresh when loads end in quick succession.
      handler.removeCallbacks(mainRefreshRunnable);
      handler.post(mainRefreshRunnable);
      updateState(ActivityMain.this, PlayerState.PLAYING);
      updateProgress(ActivityMain.this);
      notifyPlayerControls();
      Channel2 currentChannel = ChannelListLiveData.getInstance().getCurrentChannel();
      // The saved audio track is applied when the channel has the setting on for the current
      // engine, whose key the track index is stored under.
      if (!isChannelChanging(ActivityMain.this) &&
              currentChannel != null && SettingsStore.isExtactActionEnabled(currentActivity, currentChannel, getCurrentItem().getKey())) {
        int savedAudioTrack = SettingsStore.getAudioTrackIndex(currentActivity, currentChannel, getCurrentItem().getKey());
        setAudioTrack(savedAudioTrack);
      }
      // Marks the player ready; channelDelay's tick only opens the channel again while this is
      // false.
      setReady(ActivityMain.this, true);
      if (currentChannel != null) {
        // The channel is saved as the last one only after its stream has loaded.
        handler.removeCallbacks(saveChannelRunnable);
        handler.post(saveChannelRunnable);
      }
    }

    @Override
    public void onError(String message, Integer what) {
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnError");
      // The error line names the channel whose stream failed, until a stream plays again.
      sendChannelTitle();
      resetPlayerUi(ActivityMain.this);
      notifyPlayerControls();
      ChannelListLiveData.getInstance().release();
      // initRunnable autostarts only with a non-empty saved last channel; the saved channel is
      // cleared when a stream fails.
      if (ChannelListLiveData.getInstance().getCurrentChannel() != null) {
        SettingsStore.clearLastChannel(currentActivity);
      }
      // Code -1000 adds a toast with the failing address formatted into the bad-URL text.
      if (currentActivity != null && what != null && what.intValue() == -1000) {
        Activity activity = currentActivity;
        ToastUtils.showToast(activity, String.format(activity.getResources().getString(R.string.toast_mediaplayer_badurl), message));
      }
      if (currentActivity != null && handler != null &&
              getRetryCount() < getMaxRetry(ActivityMain.this) && SettingsStore.isDefPlayerReconnect(currentActivity)) {
        handler.removeCallbacks(retryRunnable);
        handler.post(retryRunnable);
      }
    }

    @Override
    public void onWarning(String message, Integer what) {
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnWarning");
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onStop() {
    }

    /**
     * The agent chosen for the current channel (its user agent setting), else the one its playlist
     * gives its stream, else the player's own.
     */
    @Override
    public String getUserAgent() {
      Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
      String agent = channel != null ? channel.getUserAgent() : "";
      if (TextUtils.isEmpty(agent) && channel != null && channel.getStreamInfo() != null) {
        agent = channel.getStreamInfo().useragent;
      }
      return !TextUtils.isEmpty(agent) ? agent : "DemoTV/Player/";
    }

    @Override
    public void onSpeed(float speed) {
    }

    @Override
    public void onScale(float scaleX, float scaleY) {
    }

    @Override
    public void onSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void onSubtitle(String text) {
    }

    @Override
    public void onRelease() {
    }
  };
    static {
        // Lets AppCompat load vector drawables through resources on platform versions without
        // native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static int requestCode = 100020;

    public static boolean exitRequested = false;
    /**
     * Tint of the loading icon; loadingEndRunnable sets it back to the orange colour.
     */
    public static int errorTint = R.color.orange_soft;
    public TextView statusText;
    public ImageView loadingIcon;
    public PlayerControlsFragment controlsFragment;
    /**
     * Only in mode 3 with controls present do the controls redraw their play or pause state.
     */
    public Runnable notifyControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (phase == 3 && controlsFragment != null) {
                controlsFragment.updatePlayState();
            }
        }
    };
    public boolean uiLocked;
    public TextView subtitleView;
    public boolean ready;
    public AbstractVideoPlayer videoPlayer;
    public int channelIndex;
    public boolean hasStarted = false;
    public boolean firstStart = true;
    public View videoBackground;
    /**
     * The cap shared by reloadRunnable and getMaxRetry.
     */
    public int maxReloadAttempts = 3;
    /**
     * Each run counts one reload, up to maxReloadAttempts, and replays the current channel or the
     * last saved one.
     */
    public Runnable reloadRunnable = () -> {
        if (canShowPlayer() && currentActivity != null) {
            if (reloadAttempts < maxReloadAttempts) {
                reloadAttempts++;
                Log.e("ANT:MainActivity", "try reload video " + reloadAttempts);

                String urlTmp = SettingsStore.getLastChannel(currentActivity);
                ArrayList<String> groups = SettingsStore.getLastChannels(currentActivity);
                ArrayList<String> names = SettingsStore.getLastChannelsUrls(currentActivity);
                Channel2 selectedChannel = ChannelListLiveData.getInstance().getCurrentChannel();

                // If no channel is current, fall back to the last entries of the saved group and
                // name lists. getLastChannel must not return null, since trim() is called on it.
                if (selectedChannel == null && !TextUtils.isEmpty(urlTmp.trim()) && !groups.isEmpty() && !names.isEmpty()) {
                    selectedChannel = ChannelListLiveData.getInstance().findChannel(groups.get(groups.size() - 1), names.get(names.size() - 1));
                }

                if (selectedChannel != null) {
                    // The info panel shows while attempts remain: with a cap of 3, attempts 1 and
                    // 2 show it and attempt 3 does not.
                    playChannel(selectedChannel, reloadAttempts < maxReloadAttempts);
                }
            }
        }
    };
    public boolean menuVisible;
    public boolean visible = true;
    public Runnable layoutRunnable, logoRunnable;
    /**
     * Schedules the EPG check work only when connected.
     */
    public Runnable epgCheckRunnable = () -> {
        if (currentActivity != null) {
            boolean connected = NetworkChecker.isConnected(false);

            if (connected) {
                EpgCheckerWork.schedule(currentActivity);
            }
        }
    };
    /**
     * Runs when loading ends: the loading icon hides, then the saved channel is restored or the
     * player is reset to the interface, and the EPG cache and digit entry refresh.
     */
    public Runnable loadingEndRunnable = new Runnable() {
        public void run() {
            if (currentActivity != null) {
                if (loadingIcon != null) {
                    loadingIcon.setVisibility(View.GONE);
                    errorTint = R.color.orange_soft;
                    loadingIcon.setColorFilter(ContextCompat.getColor(currentActivity, errorTint), PorterDuff.Mode.SRC_IN);
                }

                // check changes in settings
                String urlTmp = SettingsStore.getLastChannel(currentActivity);
                ArrayList<String> groups = SettingsStore.getLastChannels(currentActivity);
                ArrayList<String> names = SettingsStore.getLastChannelsUrls(currentActivity);
                Channel2 selectedChannel = ChannelListLiveData.getInstance().getSelectedChannel();

                // Same fallback as reloadRunnable: without a selected channel the last entries of
                // the saved lists are looked up.
                if (!TextUtils.isEmpty(urlTmp.trim()) && !groups.isEmpty() && !names.isEmpty() && selectedChannel == null) {
                    selectedChannel = ChannelListLiveData.getInstance().findChannel(groups.get(groups.size() - 1), names.get(names.size() - 1));
                }

                // && binds before ||: the channel is kept when restoring is on and it was found or
                // no name was saved, and always while the player is not activated.
                if (SettingsStore.isRestoreLastChannel(currentActivity) && (selectedChannel != null || TextUtils.isEmpty(urlTmp.trim()))
                        || !ActivityMain.isActivated()) {
                    if (selectedChannel != null) {
                        Account2 current = ChannelListLiveData.getInstance().getCurrentChannel();
                        // Keys are compared as strings so the current channel is set only when it
                        // differs, avoiding a needless change.
                        if (current == null || !current.getKey().toString().equals(selectedChannel.getKey().toString())) {
                            ChannelListLiveData.getInstance().setCurrentChannel(selectedChannel);
                        }
                    }
                } else {
                    Log.w("ANT:MainActivity", "loadingEnd stop player bc cant find last channel");
                    // No last channel could be restored: the player stops and releases, the
                    // picture hides, and the state becomes NOT_ACTIVATE in interface mode 2 with
                    // the TV interface shown.
                    stopPlayback();
                    releasePlayer();
                    aspectView.setVisibility(View.GONE);
                    videoBackground.setBackgroundColor(Color.TRANSPARENT);
                    setPlayerState(ActivityMain.this, PlayerState.NOT_ACTIVATE);
                    setModeInterface(2);
                    requestTvInterface(ActivityMain.this);

                    refreshInterface(ActivityMain.this);
                    applyFullInterface(ActivityMain.this, false);
                }

                if (epgCache != null) {
                    epgCache.refresh();
                }

                ChannelListLiveData.getInstance().onLoadingEnd();

                digitEntry.update(currentActivity);
            }
        }
    };
    public boolean fullChannelList = false;
    /**
     * Hides the player controls.
     */
    public Runnable showRunnable = () -> hideControls(false);
    public Observer<UpdateState> updateObserver = new Observer<UpdateState>() {
        @Override
        public void onChanged(UpdateState state) {
            if (state != null) {
                // A found update opens the update screen; a downloaded file that exists is marked
                // as installing and handed to the installer.
                switch (state.status) {
                    case finded:
                        showUpdateDialog();
                        break;
                    case downloaded:
                        if (state.file != null && state.file.exists()) {
                            AppStateLiveData.getInstance().postValue(UpdateState.installing());
                            DeviceInfo.installApk(ApplicationBase.getContext(), state.file);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Tag 301, 550 ms. channelUp and channelPrev start it on every accepted step; on its tick
     * pendingAction resets and, unless the player reported ready, the current channel opens again
     * without the info panel.
     */
    public DelayedAction channelDelay = new DelayedAction(301, 550L, new DelayedAction.TickListener() {
        @Override
        public void onTick(int tag) {
            pendingAction.reset();

            if (!isReady(ActivityMain.this)) {
                Channel2 lastChannel = ChannelListLiveData.getInstance().getCurrentChannel();
                openChannel(lastChannel, false);
            }
        }
    });
    /**
     * Posted by swapChannels 600 ms after the last request: plays the channel before the playing
     * one. Nothing happens while the menu shows or with fewer than two recent channels.
     */
    public Runnable clearErrorTask = () -> {
        if (isMenuShowing()) return;
        // The recent channels, the playing one first.
        ArrayList<Channel2> channels = RecentItemsLiveData.getInstance().getValue();

        if (channels != null && channels.size() > 1) {
            selectChannel(channels.get(1));
            SettingsStore.setTypeLastChannels(currentActivity, 1, "", "");
            refreshChannelInfo();
        }
    };
    /**
     * Posted by swapChannelsLast: plays the oldest recent channel, or the only one when the list
     * holds one; an empty or missing list does nothing.
     */
    public Runnable prevChannelRunnable = () -> {
        if (isMenuShowing()) return;
        ArrayList<Channel2> channels = RecentItemsLiveData.getInstance().getValue();

        if (channels != null && channels.size() > 1) {
            selectChannel(channels.get(channels.size() - 1));
        } else if (channels != null && !channels.isEmpty()) {
            selectChannel(channels.get(0));
        }
    };
    public DelayedAction volumeDelay = new DelayedAction(302, 400L);
    public boolean keyIgnored = true;
    public boolean digitPending = false;
    /**
     * Clears keyIgnored.
     */
    public Runnable resetKeyRunnable = () -> keyIgnored = false;
    public int lastDigit = -1;
    public int digitCount = 0;
    /**
     * cancelDigitEntry runs this at once to forget the digits typed so far.
     */
    public Runnable resetDigitsRunnable = () -> {
        lastDigit = -1;
        digitCount = 0;
        digitPending = false;
    };
    /**
     * Throttles archive starts: onUpdate starts the channel at startOffset, releasing the player
     * first only when the stream is not buffered and a reconnect was asked for. onTrigger stops
     * the player, sets NOT_ACTIVATE and opens the advert screen.
     */
    public Throttler archivePlayer = new Throttler(new Throttler.Listener() {
        @Override
        public void onUpdate(boolean buffered, Channel2 ch, long startOffset, boolean reconnect) {
            playArchive(ch, startOffset, !buffered && reconnect);
        }

        @Override
        public void onTrigger() {
            releasePlayer();
            setPlayerState(ActivityMain.this, PlayerState.NOT_ACTIVATE);
            ActivityVideoAds.show(currentActivity, 1);
        }
    });

    public ActivityMain() {
        Runnable mRunnableShowTvInterface = () -> {
            Log.w("ANT:MainActivity", "mRunnableShowTvInterface");
            if (canShowPlayer() && currentActivity != null) {
                showTvInterface();
            }
        };

        // Skipped while the menu is on screen, so the state overlay never covers it.
        infoRunnable = new Runnable() {
            @Override
            public void run() {
                if (isMenuVisible(ActivityMain.this)) {
                    return;
                }

                ChannelListLiveData pro = ChannelListLiveData.getInstance();
                Channel2 channel = pro.getCurrentChannel();

                if (channel != null && currentActivity != null) {
                    // The archive shows the pause icon and "paused" text, live the stop icon and
                    // "stopped" text; channel 5 live gives "#5 " followed by the upper-cased
                    // stopped text.
                    boolean paused = pro.getPlayMode() == ChannelListLiveData.PlayMode.archive;
                    int icon = paused ? R.drawable.ic_state_player_pause : R.drawable.ic_state_player_stop;
                    statusIcon.setImageDrawable(AppCompatResources.getDrawable(currentActivity, icon));
                    statusIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);

                    String st = "#" + channel.getNumber(currentActivity) + " " + (paused ? currentActivity.getString(R.string.paused).toUpperCase() : currentActivity.getString(R.string.stopped).toUpperCase());
                    statusText.setText(st);
                    statusText.setSelected(false);
                    statusText.setMarqueeRepeatLimit(0);

                    // Entries 0 and 1 of the shared map carry the icon resource id and the text
                    // for other screens; updateCatchupIcon and setOverlayVisible write the same
                    // two entries.
                    StringMapLiveData states = StringMapLiveData.getInstance();
                    states.setEntry(0, String.valueOf(icon));
                    states.setEntry(1, st);
                }
            }
        };
        logoRunnable = new Runnable() {
            @Override
            public void run() {
                if (getAspectView(ActivityMain.this) != null) {
                    getAspectView(ActivityMain.this).setRatio(0.8125f, getChannelIndex(ActivityMain.this));
                }
            }
        };
        // Refreshes the aspect view, then updates its ratio while the player is activated.
        layoutRunnable = new Runnable() {
            @Override
            public void run() {
                updateLayout();

                if (getAspectView(ActivityMain.this) != null && ActivityMain.isActivated()) {
                    getAspectView(ActivityMain.this).updateRatio(0.8125f, getChannelIndex(ActivityMain.this));
                }
            }
        };
    }

    public static void requestTvInterface(ActivityMain activityMain) {
        activityMain.showTvInterface();
    }

    public static boolean isNotActivated() {
        // True only before any channel started or after a reset to the interface.
        return playerState == PlayerState.NOT_ACTIVATE;
    }

    public static ImageView getStatusIcon(ActivityMain activityMain) {
        return activityMain.statusIcon;
    }

    public static float getScaleFactor(ActivityMain activityMain) {
        return activityMain.scaleFactor;
    }

    public static ImageView getLoadingIcon(ActivityMain activityMain) {
        return activityMain.loadingIcon;
    }

    public static void refreshPlayer(ActivityMain activityMain) {
        activityMain.refreshPlayerState();
    }

    public static VirtualAspectView getAspectView(ActivityMain activityMain) {
        return activityMain.aspectView;
    }

    public static boolean pendingRestart = false;

    public static View getVideoBackground(ActivityMain activityMain) {
        return activityMain.videoBackground;
    }

    public static EpgCache getEpgCache(ActivityMain activityMain) {
        return activityMain.epgCache;
    }

    public static int getMaxReloadAttempts(ActivityMain activityMain) {
        return activityMain.maxReloadAttempts;
    }

    public static int reloadAttempts = 0;

    public static AbstractVideoPlayer getVideoPlayer(ActivityMain activityMain) {
        return activityMain.videoPlayer;
    }

    public static void dismissMenu(ActivityMain activityMain) {
        activityMain.closeMenu();
    }

    public static void updateChannel(ActivityMain activityMain) {
        activityMain.updateChannelState();
    }

    public static boolean isReady(ActivityMain activityMain) {
        return activityMain.ready;
    }

    public static TextView getStatusText(ActivityMain activityMain) {
        return activityMain.statusText;
    }

    public static void applyChannel(ActivityMain activityMain) {
        activityMain.applyPendingChannel();
    }

    public static int getReloadAttempts() {
        return reloadAttempts;
    }

    public static void showReparseEpgDialog() {
        // After confirmation the EPG is rebuilt on a worker thread under a progress dialog that
        // cannot be cancelled.
        DialogUtils.createConfirmDialog(currentActivity, currentActivity.getString(R.string.setting_data_reparse_epg_dialog), currentActivity.getString(R.string.setting_data_reparse_epg_dialog_description), currentActivity.getString(R.string.ok), currentActivity.getString(R.string.cancel), new DialogUtils.CancelableCallback() {
            @Override
            public void onConfirm() {
                final ProgressDialog progressDialog = DialogUtils.showProgressDialog(currentActivity, currentActivity.getString(R.string.please_wait), currentActivity.getString(R.string.execution), true, false);
                Thread thread = new Thread(() -> {
                    if (currentActivity != null) {
                        // сперва установим need_parse=1 для всех epg-Источников
                        ContentValues args = new ContentValues();
                        // Every EPG source row is marked for parsing, with its stored length and
                        // modification stamps zeroed.
                        args.put("need_parse", 1);
                        args.put("content_lastmodified", 0);
                        args.put("content_length", 0);
                        args.put("last_modifed", 0);
                        SQLiteClosable progdb = EpgDatabase.getInstance(currentActivity).getWritableDatabase();
                        SQLiteDatabase db = BaseDbHelper.getInstance(currentActivity).getWritableDatabase();

                        EpgLiveList.getInstance().clear();

                        // The EPG work is cancelled before its database is deleted, so no running
                        // job writes into it.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                        // Only rows whose type is one of the listed EPG source types are updated.
                        db.update("sources", args, "type='EB' OR type='EO' OR type='E' OR type='EBP' OR type='EOP' OR type='EP' OR type='EDVB'", null);
                        // The programme database is closed before its file is deleted.
                        progdb.close();

                        // удаляем базу телепрограммы
                        currentActivity.getApplicationContext().deleteDatabase("epg.db");

                        // переоткрываем хранилище
                        EpgDatabase.getInstance(currentActivity).getWritableDatabase();

                        ChannelListLiveData.getInstance().resetEpg();

                        Cursor curSources = null;

                        try {
                            // The same source types, enabled only, in priority order; an empty
                            // result leaves the cursor after the last row, so the loop is skipped.
                            curSources = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type='EB' OR type='EO' OR type='E' OR type='EBP' OR type='EOP' OR type='EP' OR type='EDVB') ORDER BY priority", null);
                            curSources.moveToFirst();

                            while (curSources != null && !curSources.isAfterLast()) {
                                ContentValues val = new ContentValues();

                                DatabaseUtils.cursorRowToContentValues(curSources, val);

                                // id_source becomes id_epgsource and _id is dropped, so each
                                // copied row keeps its source link without the row id of the
                                // sources table.
                                if (val != null && val.containsKey("id_source")) {
                                    long id = val.getAsLong("id_source");
                                    val.remove("id_source");
                                    val.remove("_id");
                                    val.put("id_epgsource", id);
                                }

                                currentActivity.getContentResolver().insert(EPGContentProvider.SOURCES_URI, val);
                                curSources.moveToNext();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (curSources != null && !curSources.isClosed()) {
                                // The cursor is closed even when a row fails.
                                curSources.close();
                            }
                        }

                        File oldFile = FileStore.getEpgFile();

                        if (oldFile.exists()) {
                            oldFile.delete();
                        }

                        FileStore.deleteByPrefix("epg_");
                        ArrayList<String> sources = new ArrayList<>();

                        // Each pair gives a source (first) collected for reparsing and a URL
                        // (second) whose download check row is deleted.
                        for (Pair<String, String> entry : EpgDatabase.getSourceUrls(currentActivity)) {
                            sources.add(entry.first);
                            db.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{entry.second});
                        }

                        ReparseFragment.reparse(sources);
                    }

                    if (currentActivity != null) {
                        // The progress dialog belongs to the main thread, so it is cancelled
                        // there.
                        currentActivity.runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    progressDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

                thread.start();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }).show();
    }

    public static void refreshInterface(ActivityMain activityMain) {
        activityMain.updateInterface();
    }

    public static boolean isActivated() {
        return playerState != PlayerState.NOT_ACTIVATE;
    }

    public static void checkVip(ActivityMain activityMain) {
        activityMain.updateVipState();
    }

    public static void handleState(ActivityMain activityMain) {
        activityMain.updateState();
    }

    public static void refreshOverlay(ActivityMain activityMain) {
        activityMain.updateOverlay();
    }

    public static boolean isPreparing() {
        return playerState == PlayerState.PREPARING;
    }

    public static boolean isMenuOpen(ActivityMain activityMain) {
        return activityMain.menuVisible;
    }

    public static void handleChannelInput(ActivityMain activityMain) {
        activityMain.processChannelInput();
    }

    public static boolean isPlaying() {
        return playerState == PlayerState.PLAYING;
    }

    public static PlayerManager getPlayerManager(ActivityMain activityMain) {
        return activityMain.playerManager;
    }

    public static void updateProgress(ActivityMain activityMain) {
        activityMain.refreshProgress();
    }

    public static int getChannelIndex(ActivityMain activityMain) {
        return activityMain.channelIndex;
    }

    public static boolean isStopped() {
        return playerState == PlayerState.STOPPED;
    }

    public static boolean isMenuVisible(ActivityMain activityMain) {
        return activityMain.isMenuShowing();
    }

    public static void refreshAspect(ActivityMain activityMain) {
        activityMain.adjustAspectView();
    }

    public static TextView getSubtitleText(ActivityMain activityMain) {
        return activityMain.quickNumberView;
    }

    public static TextView getSubtitleView(ActivityMain activityMain) {
        return activityMain.subtitleView;
    }

    public void showFullInterface() {
        toggleFullInterface(true);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleUtils.wrap(context));
    }

    public void onCheckExit() {
        Log.w("ANT:MainActivity", "onCheckExit");
        // The exit is offered only when the exit check is on, this app is not the default
        // launcher, no exit is already under way and exits are not blocked.
        if (DeviceInfo.isExitCheckEnabled(this) && !DeviceInfo.isDefaultLauncher(this) && !ApplicationBase.isExiting() && !DeviceInfo.isExitBlocked(this)) {
            confirmExit();
        }
    }

    public boolean isTvInterfaceOpen() {
        MainFragmentTv fragment = this.tvInterfaceFragment;
        return fragment != null && fragment.isOpened();
    }

    /**
     * Posted so the controls refresh on the main thread after the state change.
     */
    public void notifyPlayPauseControls() {
        Log.w("ANT:MainActivity", "notifyPlayPlauseControls");
        handler.post(notifyControlsRunnable);
    }
    public static Activity activity;

    public DelayedAction catchupAction;

    public static int pendingCommand;

    public static boolean isShuttingDown;
    public ChannelInfoFragment channelInfoFragment;

    public ImageView statusIconA;
    public ImageView statusIconB;
    public TextView clockView;
    public ImageView prevIcon;
    public ImageView nextIcon;
    /**
     * The menu key's task; it runs the panel chosen for the menu key in the remote settings.
     */
    public Runnable overlayTask = this::toggleOverlay;
    public boolean keyHandled;
    public int lastKeyCode;
    /**
     * Counts successive key events with the same code; with isHeld it tells a held or quickly
     * repeated key from a single press.
     */
    public int sameKeyCount;
    public boolean isHeld;
    /**
     * A copy of the interface mode kept by setModeInterface: 1 picture, 2 TV interface, 3
     * controls.
     */
    public int phase;

    public AbstractVideoPlayer virtualPlayer;

    public VirtualAspectView aspectView;

    public Runnable keyTask;
    public Runnable restartTask;
    public Runnable hideTimerTask;

    /**
     * Steps one channel down with the overlay shown, only while playing or while the picture is
     * visible.
     */
    public Runnable prevChannelTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.this.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.prevChannel();
            }
        }
    };

    /**
     * Steps one channel up under the same condition.
     */
    public Runnable nextChannelTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.this.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.nextChannel();
            }
        }
    };

    /**
     * Opens the favourites page under the same condition.
     */
    public Runnable favoritesTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.this.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.openFavorites();
            }
        }
    };

    public Runnable hideControlsTask = this::hideControls;
    public DelayedAction navigationAction;
    public DelayedAction centerKeyAction;

    public boolean wasRepeating;
    public int repeatStreak;
    /**
     * In mode 3 the controls refresh their EPG; then the channel state is handled again.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (phase == 3 && playerControls != null) {
                playerControls.refreshEpg();
            }
            ActivityMain.updateChannelState(ActivityMain.this);
        }
    };

    /**
     * Created in onCreate only when AppConfig.C1() is true; loadingEndRunnable refreshes it only
     * when it exists.
     */
    public EpgCache epgCache;
    public boolean suspended;
    public boolean isBlocked;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w("ANT:MainActivity", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction());
        // Both down and up events count. Two quick presses of one key give counts 0, 1, 2 for the
        // first down, its up and the second down, and 3 for the second up, so isHeld turns true
        // from there.
        if (lastKeyCode == event.getKeyCode()) {
            sameKeyCount++;
        }
        isHeld = event.getRepeatCount() != 0 || sameKeyCount > 2;
        lastKeyCode = event.getKeyCode();
        // 600 ms after the last key event keyTask resets the same-key count, ending the burst.
        messageHandler.removeCallbacks(keyTask);
        messageHandler.postDelayed(keyTask, 600);

        // While the TV interface fragment exists but is not ready, every key is consumed; a null
        // fragment does not block.
        if (tvInterfaceFragment != null && !tvInterfaceFragment.isReady()) {
            Log.w("ANT:MainActivity", "block KeyEvent mTvInterfaceFragment.isReady(): " + (tvInterfaceFragment == null));
            return true;
        }

        // An actions panel placed in the content root gets the key first and may consume it.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RightActionsFragment) {
            if (((RightActionsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).handleKey(event)) return true;
        }

        // On release: in mode 3 media keys are consumed, in mode 2 up, down and left move the
        // interface selection and right moves it right.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (phase == 3) {
                if (DeviceInfo.isMediaKey(event.getKeyCode())) return true;
            } else if (phase == 2) {
                if (tvInterfaceFragment != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        tvInterfaceFragment.moveSelection();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        tvInterfaceFragment.moveRight();
                    }
                } else {
                    tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                }
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Обработчик ввода цифр
            if (digitEntry.handleKey(event)) {
                return true;
            }

            keyHandled = false;
            // Platform auto-repeat; channel and catch-up keys use it to throttle.
            boolean isRepeated = (event.getRepeatCount() > 0);

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_T: {
                    String value = EpgLiveList.getInstance().getValue().toString();
                    ToastUtils.showToast(getBaseContext(), value);
                    Log.e("wtf", EpgLiveList.getInstance().getValue().toString());
                    StringBuilder sb = new StringBuilder();
                    try {
                        for (String item : EpgLiveList.getInstance().getValue()) {
                            boolean enabled = SyncIntervalLiveData.isEnabled(item);
                            Log.e("wtf", item + "=" + enabled);
                            if (enabled) {
                                sb.append("\n");
                                sb.append(item);
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sb.length() > 0) {
                        ToastUtils.showToast(getBaseContext(), sb.toString());
                    }
                    return true;
                }

                case KeyEvent.KEYCODE_U:
                    tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                    return true;

                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    // Channel keys act only on the picture (mode 1) and are consumed in every
                    // mode.
                    if (phase == 1) {
                        releasePlayer();
                        channelUp(isRepeated);
                    }
                    return true;

                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (phase == 1) {
                        releasePlayer();
                        channelPrev(isRepeated);
                    }
                    return true;

                case KeyEvent.KEYCODE_F:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("wtf", "KEYCODE_F=dell");
                            SettingsStore.clearAppMappings(activity);
                            Log.e("wtf", "KEYCODE_F=run");

                            ArrayList<String> idlist = SettingsStore.getAppMappings(activity);
                            int ln = 0;
                            for (Channel2 channel : ChannelListLiveData.getInstance().getChannels()) {
                                if (idlist.contains(channel.getKey())) {
                                    SettingsStore.saveAppMapping(activity, channel);
                                    ln++;
                                }
                            }
                            Log.e("wtf", "KEYCODE_F=end " + ln);
                        }
                    }).start();
                    return true;

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back drops a pending interface hide and hides the interface title first.
                    cancelHideTimer();
                    hideTvInterfaceContent();

                    // Cancels a queued return to the previous channel.
                    messageHandler.removeCallbacks(clearErrorTask);

                    // A held back key, unless shutting down, or a blocked screen closes the
                    // overlay.
                    if ((!isShuttingDown && isRepeated) || this.isBlocked) {
                        closeOverlay();
                    }

                    // On the picture, back stops a playing channel and shows the TV interface.
                    if (phase == 1) {
                        if (isPlaying()) {
                            closePlayer();
                        }
                        return true;
                    }
                    if (phase == 2) {
                        // In the TV interface a channel needing purchase hides the controls and
                        // shows the prompt; otherwise a playing channel gets the info panel and
                        // overlay, and the interface shows section 100021 after 500 ms.
                        if (isPurchaseRequired()) {
                            hideControls();
                            showPurchasePrompt();
                        } else if (isPlaying() && !isBlocked) {
                            showChannelOverlay();
                            showOverlay(false, true);
                            messageHandler.postDelayed(() -> {
                                pendingCommand = -1;
                                Fragment fragment = tvInterfaceFragment;
                                if (fragment != null && fragment.isAdded()) {
                                    tvInterfaceFragment.showError(100021);
                                }
                            }, 500);
                            if (isPlaying()) {
                                showTimeOverlay();
                            } else if (SettingsStore.isShowExtendedClockOnPlayer(activity)) {
                                findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                            }
                        } else if (!isBlocked) {
                            hideControls();
                            if (tvInterfaceFragment != null) {
                                tvInterfaceFragment.refresh();
                            } else {
                                tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                            }
                        }
                    } else if (phase == 3) {
                        showControlsPanel();
                    }
                    return true;

                case KeyEvent.KEYCODE_I:
                    // Opens section 100021 of the TV interface.
                    showError(100021);
                    return true;

                case KeyEvent.KEYCODE_O:
                    if (this.tvInterfaceFragment != null) {
                        this.tvInterfaceFragment.requestStartPosition();
                    }
                    return true;

                case KeyEvent.KEYCODE_ALT_RIGHT:
                case KeyEvent.KEYCODE_GUIDE:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // Opens the programme list of the current channel.
                    openEpgList();
                    return true;

                case KeyEvent.KEYCODE_TAB:
                    cancelHideTimer();
                    PackageUtils.openSettings(this);
                    // Break rather than return: super still dispatches the key after the settings
                    // open.
                    break;

                case KeyEvent.KEYCODE_EXPLORER:
                    PackageUtils.openUrl(this, SettingsStore.getWebBrowserHomepage(this), getString(R.string.setting_base_webbrowser_title), ApplicationBase.getBrowserKey(), true);
                    break;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    messageHandler.removeCallbacks(overlayTask);
                    // A held or quickly repeated menu key runs at once; a single press waits 600
                    // ms, and the removal leaves only one run queued.
                    if (isHeld) {
                        messageHandler.post(overlayTask);
                    } else {
                        messageHandler.postDelayed(overlayTask, 600);
                    }
                    return true;

                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    // Shows the purchase toast.
                    showProDialog();
                    return true;

                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_GRAVE:
                    cancelHideTimer();
                    ActivitySearch.open(this);
                    return true;

                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_LAST_CHANNEL:
                case KeyEvent.KEYCODE_DEL:
                    // Returns to the previous channel 600 ms later (swapChannels).
                    openLastChannel(this);
                    return true;

                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // Releases the player and starts the current channel again.
                    releasePlayer();
                    restartPlayer();
                    break;

                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_F6:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    releasePlayer();
                    showFavoritesOverlay();
                    break;

                case KeyEvent.KEYCODE_F7:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // Seeking needs a loaded list; outside the controls only the clock shows.
                    // Returning false skips super, so no view sees the key.
                    if (ChannelListLiveData.getInstance().isLoaded()) {
                        if (!isTvModeActive()) {
                            showTimeOverlay();
                        } else {
                            playerControls.seek(event.getRepeatCount() > 0, -1);
                        }
                    }
                    return false;

                case KeyEvent.KEYCODE_F9:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (ChannelListLiveData.getInstance().isLoaded()) {
                        if (!isTvModeActive()) {
                            showTimeOverlay();
                        } else {
                            playerControls.seek(event.getRepeatCount() > 0, 1);
                        }
                    }
                    return false;

                case KeyEvent.KEYCODE_BUTTON_START:
                case KeyEvent.KEYCODE_BREAK:
                case KeyEvent.KEYCODE_F8:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    // The controls close first; the key then steps one channel down through
                    // prevChannelTask.
                    if (phase == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    messageHandler.post(prevChannelTask);
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Pause and stop step one channel up through nextChannelTask.
                    if (phase == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    messageHandler.post(nextChannelTask);
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (phase == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    messageHandler.post(favoritesTask);
                    return true;

                case KeyEvent.KEYCODE_F10:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    // The mute key refreshes the controls' EPG and the channel state; break lets
                    // super handle it too.
                    messageHandler.post(refreshTask);
                    break;

                case KeyEvent.KEYCODE_F11:
                    // 25 and 24 are the platform's volume-down and volume-up key codes, injected
                    // as key events.
                    AndroidUtils.sendKeyEvent(25);
                    return true;

                case KeyEvent.KEYCODE_F12:
                    AndroidUtils.sendKeyEvent(24);
                    return true;

                case KeyEvent.KEYCODE_TV:
                    // Acts only when playback is enabled: the picture starts playback, mode 3
                    // opens the controls, mode 2 starts the current channel.
                    if (AppConfig.isPlayEnabled()) {
                        cancelHideTimer();
                        if (phase == 1) {
                            messageHandler.post(this::startPlayback);
                            return true;
                        }
                        if (phase == 3) {
                            if (isTvModeActive()) {
                                showControlsPanel();
                            }
                            return true;
                        }
                        if (phase == 2) {
                            Channel2 current = findCurrentChannel();
                            // Playback starts only when online and a current channel exists, and
                            // that channel must be either both playable and accessible, or the
                            // device must report master. Otherwise the channels section (100021) opens.
                            if (NetworkChecker.isOnline(false)
                                    && current != null
                                    && ((current.isPlayable(ApplicationBase.getAppContext())
                                    && current.isAccessible(ApplicationBase.getAppContext()))
                                    || DeviceInfo.isMaster())) {
                                releasePlayer();
                                setPlayerState(PlayerState.PREPARING);
                                setModeInterface(1);
                                messageHandler.post(this::startPlayback);
                            } else {
                                showError(100021);
                            }
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_ALL_APPS:
                    if (AppConfig.isRemoteEnabled()) showError(100024);
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    cancelHideTimer();
                    if (phase == 1) {
                        // The navigation setting decides whether up on the picture steps to the
                        // next or the previous channel; other values do nothing, and the key is
                        // consumed either way.
                        switch (SettingsStore.getNavigationUpButton(this)) {
                            case channelnext:
                                channelUp(isRepeated);
                                break;
                            case channelprev:
                                channelPrev(isRepeated);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (phase == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            // In the interface the fragment moves the selection; when it declines,
                            // the key goes on to the default dispatch.
                            if (fragment.moveUp()) {
                                return true;
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                        }
                    } else if (phase == 3) {
                        PlayerControlsFragment controls = playerControls;
                        // In the controls the key is consumed only when they use it.
                        if (controls != null && controls.onChannelUp()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    cancelHideTimer();
                    if (phase == 1) {
                        switch (SettingsStore.getNavigationDown(this)) {
                            case channelnext:
                                channelUp(isRepeated);
                                break;
                            case channelprev:
                                channelPrev(isRepeated);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (phase == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            if (fragment.moveDown()) {
                                return true;
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                        }
                    } else if (phase == 3) {
                        PlayerControlsFragment controls = playerControls;
                        if (controls != null && controls.onChannelDown()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (phase == 1) {
                        // Left on the picture does what the navigation setting says: volume down
                        // while the picture shows, a catch-up step back, the previous channel or
                        // the channel list.
                        switch (SettingsStore.getNavigationLeft(this)) {
                            case volumedown:
                                if (isOverlayShown()) {
                                    volumeController.volumeDown();
                                }
                                break;
                            case catchupprev:
                                // On auto-repeat this goes on only once catchupAction's delay has
                                // passed; each step starts it again. A first press always proceeds.
                                if (isRepeated) {
                                    if (!catchupAction.isReady())
                                        break;
                                }
                                catchupAction.start();
                                releasePlayer();
                                restartPlayer();
                                break;
                            case lastchannel:
                                openLastChannel(this);
                                break;
                            case channelslist:
                                openChannelsList();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (phase == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            // With the headers grid focused but headers hidden, the selected row
                            // is chosen; shown headers that may hide are hidden; otherwise,
                            // without orb focus, the fragment decides whether to consume the key.
                            if (fragment.headersGrid.isFocused() && !fragment.isShowingHeaders()) {
                                fragment.selectRow(fragment.getSelectedPosition());
                            } else if (fragment.isShowingHeaders() && fragment.canHideHeaders()) {
                                fragment.hideHeaders();
                            } else if (!(fragment.hasOrbFocus() || fragment.isShowingHeaders())) {
                                return fragment.moveToRightColumn();
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (phase == 1) {
                        // Right on the picture mirrors left: volume up, catch-up step onward, the
                        // programme list or the recent channels.
                        switch (SettingsStore.getNavigationRight(this)) {
                            case volumeup:
                                if (isOverlayShown()) {
                                    volumeController.volumeUp();
                                }
                                break;
                            case catchupnext:
                                if (isRepeated) {
                                    if (!catchupAction.isReady()) {
                                        break;
                                    }
                                }
                                catchupAction.start();
                                releasePlayer();
                                showFavoritesOverlay();
                                break;
                            case epglist:
                                openEpgList();
                                break;
                            case channelrecent:
                                openRecentChannels();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (phase == 2) {
                        // Right in the interface hides the title, then the fragment may move the
                        // focus and consume the key.
                        hideTvInterfaceContent();
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            if (!fragment.hasOrbFocus()) {
                                return fragment.moveToLeftColumn();
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(isPlaying());
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (phase == 1) {
                        // OK on the picture plays typed digits or opens the channel list.
                        selectChannel();
                        return true;
                    }
                    if (phase == 2) {
                        if (isPurchaseRequired()) {
                            hideControls();
                            showPurchasePrompt();
                            return true;
                        }
                        // In state 2 a center key is consumed while the delay started by the last
                        // one that went on (centerKeyAction) still runs. Otherwise it starts that
                        // delay and goes on to the default dispatch, which hands it to the focused
                        // card.
                        if (!centerKeyAction.isReady()) {
                            return true;
                        }
                        centerKeyAction.start();
                    }
                    break;

                default:
                    break;
            }

            // Up/down in state 2 reach this point only when the switch did not consume them. The
            // first press resets navigationAction and starts it. Auto-repeats are swallowed until
            // its delay has passed; then it starts again and the event goes on to super.
            if (phase == 2 && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (event.getRepeatCount() == 0) {
                    navigationAction.reset();
                    navigationAction.start();
                } else {
                    if (!navigationAction.isReady()) {
                        return true;
                    }
                    navigationAction.start();
                }
            }

            return super.dispatchKeyEvent(event);
        }

        // lastKeyCode was set to this key above, so this branch is never taken
        if (lastKeyCode != event.getKeyCode()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_EXPLORER:
                    PackageUtils.openUrl(this, SettingsStore.getWebBrowserHomepage(this), getString(R.string.setting_base_webbrowser_title), ApplicationBase.getBrowserKey(), true);
                    break;
                case KeyEvent.KEYCODE_TV:
                    if (AppConfig.isPlayEnabled()) {
                        cancelHideTimer();
                        if (phase == 1) {
                            messageHandler.post(this::startPlayback);
                            return true;
                        }
                        if (phase != 2) {
                            if (phase == 3) {
                                if (isTvModeActive()) {
                                    showControlsPanel();
                                }
                                return true;
                            }
                        } else {
                            Channel2 current = findCurrentChannel();
                            if (NetworkChecker.isOnline(false)
                                    && current != null
                                    && ((current.isPlayable(ApplicationBase.getAppContext())
                                    && current.isAccessible(ApplicationBase.getAppContext()))
                                    || DeviceInfo.isMaster())) {
                                releasePlayer();
                                setPlayerState(PlayerState.PREPARING);
                                setModeInterface(1);
                                messageHandler.post(this::startPlayback);
                            } else {
                                showError(100021);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_ALL_APPS:
                    if (AppConfig.isRemoteEnabled()) showError(100024);
                    break;
                default:
                    break;
            }
        }

        // Key events other than down and up go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }
    public static boolean deviceActive;
    public static boolean isPaused;
    public static int accentColorRes;
    public static int savedIndex;
    public TextView pauseMessageView;
    public AlertDialog dialog;
    public View rootView;
    public TextView errorMessageView;
    public DelayedAction hideDelay;
    public ImageView noConnectionLinkIcon;
    public DelayedAction resetDelay;
    public boolean interfaceShown;
    /**
     * Read from resources in onCreate; no shown code uses it further.
     */
    public int delayOverground;
    public boolean wasPaused;
    public ImageView noConnectionAdapterIcon;
    public ImageView playerStateIcon;
    public ImageView muteIcon;
    public float zoomFactor;
    public Runnable hideTvInterfaceRunnable = () -> showTvInterface(false);
    /**
     * In mode 3 the controls refresh; then a PLAYING state without a player becomes STOPPED and
     * the status redraws.
     */
    public Runnable checkPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityMain main = ActivityMain.this;
            if (main.modeInterface == 3) {
                PlayerControlsFragment controls = main.playerControls;
                if (controls != null) {
                    controls.refresh();
                }
            }
            checkPlayerState(ActivityMain.this);
        }
    };
    public boolean hasPendingSplash;
    public boolean skipNextUpdate;
    public Runnable loadingTimeoutRunnable;
    public DelayedAction stopDelay;
    public Runnable splashRunnable;

    public final void updateMuteIcon() {
        // isVipActive means the music stream volume is 0, so the mute icon shows exactly while the
        // sound is off.
        if (isVipActive()) muteIcon.setVisibility(View.VISIBLE);
        else muteIcon.setVisibility(View.GONE);
    }

    public final void processRestart() {
        Log.w("ANT:MainActivity", "processRestart Outside");
        // onStart runs this after onCreate, but a handler is created here as well in case it is
        // missing.
        if (handler == null)
            handler = new Handler();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Returns early while another screen than this one or the right menu is on top of the
            // task.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = mActivityManager.getRunningTasks(2);
            if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
                ComponentName topActivity = runningTaskInfoList.get(0).topActivity;
                String topActivityName = topActivity.getClassName();
                if (!(topActivityName.equalsIgnoreCase(ActivityMain.class.getName()) || topActivityName.equalsIgnoreCase(ActivityRightMenu.class.getName()))) {
                    Log.w("ANT:MainActivity", "showTvInterface topActivityName =" + topActivityName);
                    return;
                }
            }
        }

        boolean rebooted = AndroidUtils.hasDeviceBeenRebooted(currentActivity);
        Log.d("ANT:MainActivity", "processRestart isPowerOff2On " + ApplicationBase.isPowerOffToOn() + " hasDeviceBeenRebooted " + rebooted);
        // After a power-off-to-on or a reboot the player restarts; otherwise a not-activated
        // player runs the launch (resetSplash) 250 ms later.
        if (!ApplicationBase.isPowerOffToOn() && !rebooted) {
            switch (playerState) {
                case NOT_ACTIVATE: {
                    handler.postDelayed(this::resetSplash, 250);
                }
                break;
                default:
                    break;
            }
        } else {
            restartPlayer(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("ANT:MainActivity", "onActivityResult -- requestCode: " + requestCode + " resultCode: " + resultCode);
        // The first switch handles results tied to a request code; anything it does not return
        // from goes on to the result-code switch below.
        switch (requestCode) {
            case 108:
                if (resultCode == 2000) {
                    // Result 2000 of request 108 carries a movie card to play.
                    MovieCard card = (MovieCard) data.getExtras().getSerializable("card");
                    playCard(card);
                    return;
                }
                // falls through to the channel list handling
            case 100:
                if (resultCode == 2000) {
                    stopPlayback();
                    // The channel list returns the chosen channel, and optionally a programme to
                    // play in its place.
                    Channel2 channel = (Channel2) data.getExtras().getSerializable("virtual_channel");
                    if (data.hasExtra("epg_program")) {
                        EpgProgram epgProgram = (EpgProgram) data.getExtras().getSerializable("epg_program");
                        playChannelWithEpg(channel, epgProgram);
                    } else {
                        playChannel(channel);
                    }
                    return;
                }
                // 2001 stops playback unless the channel keeps playing behind the interface.
                if (resultCode == 2001 && !isBackgroundPlayback()) {
                    stopPlayback();
                }
                // falls through to the advert handling
            case 101:
                if (resultCode == 1005) {
                    // 1005 plays the channel sent back, clears the advert section and selects
                    // header 100021 after 500 ms.
                    Channel2 channel = (Channel2) data.getSerializableExtra("channel");
                    clearAdvert();
                    playChannel(channel);
                    SettingsStore.setTypeLastChannels(this, 1, "", "");
                    handler.postDelayed(() -> {
                        setSection(-1);
                        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
                            tvInterfaceFragment.setHeaderSelected(100021);
                        }
                    }, 500);
                    return;
                }
                break;
            case 777:
                // Returning from the channel preview resets the archive throttle and replays the
                // current channel.
                archivePlayer.reset();
                returnFromPreview();
                return;
        }
        switch (resultCode) {
            case 1016:
                clearAdvert();
                stopPlayback();
                handler.postDelayed(() -> {
                    setSection(-1);
                    if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
                        tvInterfaceFragment.setHeaderSelected(100021);
                    }
                }, 500);
                break;
            case 2222:
                showSettings();
                break;
            case 3333:
                toggleTvInterface();
                break;
            case 4444:
                showFavorites();
                break;
            case 5555:
                restartPlayer(this);
                break;
            case 2002:
                showChannelList();
                break;
            case 2003:
                if (isBackgroundPlayback()) showTvInterface(false);
                break;
            case 1001:
                showTvInterface(false);
                break;
            case 1002:
                Log.w("ANT:MainActivity", "showTvInterface111");
                showTvInterface(true);
                break;
            case 1003:
                showTvInterface(false);
                if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
                    tvInterfaceFragment.showEpgGuide();
                }
                break;
            case 1006:
                clearAdvert();
                resumePlayback();
                break;
            case 1007:
                showRightMenu();
                break;
            case 1008:
                ActivitySearch.open(this);
                break;
            default:

                // Unknown result codes act by the player state: a not-activated player shows the
                // interface, a stopped one resumes unless the result is 0 (the platform's cancel
                // code), a playing or preparing one stops and selects header 100021.
                switch (playerState) {
                    case NOT_ACTIVATE:
                        showTvInterface(true);
                        break;
                    case STOPPED:
                        if (resultCode != 0) resumePlayback();
                        break;
                    case PLAYING:
                    case PREPARING:
                        stopPlayback();
                        clearAdvert();
                        handler.postDelayed(() -> {
                            setSection(-1);
                            if (tvInterfaceFragment != null) {
                                tvInterfaceFragment.setHeaderSelected(100021);
                            }
                        }, 500);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w("ANT:MainActivity", "onCreate");
        // Theme and locale are set before super.onCreate, so the views inflated below use them.
        setTheme(ThemeColors.getAppTheme());
        LocaleUtils.applyAppLocale(this);


        super.onCreate(savedInstanceState);
        Channel2 channel = findCurrentChannel();
        // !(!accessible || !playable) is accessible && playable: PREPARING needs start section
        // 100021, the splash flag, a current channel and either both checks or a master device.
        if (SettingsStore.getStartPartitions(this).intValue() == 100021 && SettingsStore.isSplash(this) && channel != null && (!(!channel.isAccessible(ApplicationBase.getAppContext()) || !channel.isPlayable(ApplicationBase.getAppContext())) || DeviceInfo.isMaster())) {
            setPlayerState(PlayerState.PREPARING);
        } else setPlayerState(PlayerState.NOT_ACTIVATE);
        zoomFactor = 0f;
        // handler is still null here, so setPlayerState above has not notified anyone yet.
        setSection(SettingsStore.getStartPartitions(this));
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed2));
        // Creates hideDelay and repeatKeyEvenSkip before the key handler and showTvInterface can
        // use them.
        initHideDelay();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler = new Handler();
        handler.postDelayed(splashRunnable, 5000);
        currentActivity = this;
        // The same running screen, under the name the key handler's work reads it by.
        activity = this;

        // After a device reboot the player restarts.
        if (AndroidUtils.hasDeviceBeenRebooted(this)) {
            Log.d("ANT:MainActivity", "onCreate hasDeviceBeenRebooted");
            restartPlayer(this);
        }

        Resources resources = getResources();
        delayOverground = resources.getInteger(R.integer.duration_delay_overground);
        resources.getInteger(R.integer.duration_scroll_list_2speed);
        int scrollDelay = resources.getInteger(R.integer.duration_scroll_list_standart);
        int scrollDelayFast = resources.getInteger(R.integer.duration_scroll_list_fast);

        if (!SettingsStore.isShowExtendedClockOnPlayer(currentActivity)) {
            findViewById(R.id.time_main).setVisibility(View.GONE);
        }

        // The pause after a centre key in the TV interface went on (dispatchKeyEvent).
        centerKeyAction = hideDelay = new DelayedAction(1, scrollDelay);
        // The throttle of held up/down keys in the TV interface (dispatchKeyEvent).
        // The first delay is twice the fast delay. Once the count passes 9 while the EPG list is
        // empty, the delay drops to the fast value. For example, with a fast delay of 100 ms it
        // goes from 200 ms to 100 ms.
        navigationAction = resetDelay = new DelayedAction(0, scrollDelayFast * 2, (i) -> {
            if (resetDelay.getCount() > 9 && EpgLiveList.getInstance().getValue().isEmpty()) {
                resetDelay.setDelay(scrollDelayFast);
            }
        });
        volumeController = new VolumeController(this, () -> {
            hideLoadingIcon();
            handler.post(checkPlayerRunnable);
        });

        aspectView = findViewById(R.id.aspect_view);
        playerStateIcon = findViewById(R.id.player_state);
        muteIcon = findViewById(R.id.player_mute);
        loadingIcon = findViewById(R.id.loading);
        // The same views serve under the names the network icon code reads.
        wifiIcon = noConnectionAdapterIcon = findViewById(R.id.noconnection_adapter);
        networkIcon = noConnectionLinkIcon = findViewById(R.id.noconnection_link);
        quickNumberView = findViewById(R.id.quick_number);
        pauseMessageView = findViewById(R.id.pause_message);
        errorMessageView = findViewById(R.id.error_message);
        rootView = findViewById(R.id.root_view);
        // The state overlay (icon and text), its runnable and the error line, under the names the
        // overlay and message code reads them by.
        overlayView = statusIcon = playerStateIcon;
        infoText = statusText = pauseMessageView;
        overlayRunnable = infoRunnable;
        errorView = errorMessageView;
        // Ends a burst of key events: the same-key count starts again.
        keyTask = () -> sameKeyCount = 0;
        // Counts the channel steps of one burst of channel keys; channelDelay resets it at its end.
        pendingAction = channelSwitcher = new DelayedAction(303, 550L);
        // Throttles a held seek key on the picture, as channelDelay does a held channel key.
        catchupAction = new DelayedAction(305, 550L);
        // Started when a stream has loaded (refreshProgress) and by a pending sleep (updateSleepState).
        progressAction = new DelayedAction(306, 1000L);
        sleepAction = new DelayedAction(307, 1000L);
        FontUtils.applyDefault(errorMessageView);
        FontUtils.apply(pauseMessageView, FontUtils.FontStyle.wide_regular);
        setupOverlay();
        quickNumberView.setVisibility(View.GONE);
        aspectView.setVisibility(View.INVISIBLE);
        if (aspectView.getSurfaceView() != null)
            aspectView.getSurfaceView().getHolder().setFormat(PixelFormat.RGBA_8888);
        setLoadingVisible(false);


        // Opened with data (a file or link): the root stays hidden and, 500 ms later, the sources
        // screen opens with the data's path. hasPendingSplash keeps onResume from showing the root
        // meanwhile.
        if (getIntent().getData() != null) {
            hasPendingSplash = true;
            rootView.setVisibility(View.INVISIBLE);
            handler.postDelayed(() -> {
                hasPendingSplash = false;
                ActivitySettingsSources.start(this, 403, getIntent().getData().getPath());
            }, 500);
        }

        digitEntry = new DigitEntry(this, new DigitEntry.Listener() {
            @Override
            public void onChanged(String digits) {
                // Each typed digit shows the number so far.
                getSubtitleText(ActivityMain.this).setVisibility(View.VISIBLE);
                getSubtitleText(ActivityMain.this).setText(digits);
            }

            @Override
            public void onExpired(String digits) {
                // When the entry expires the number plays its channel (showMessage) and the view
                // hides.
                if (currentActivity != null) showMessage(currentActivity, digits);
                getSubtitleText(ActivityMain.this).setVisibility(View.GONE);
            }

            @Override
            public void onCleared() {
                getSubtitleText(ActivityMain.this).setVisibility(View.GONE);

            }
        });
        accentColorRes = R.color.orange_soft;
        // While EPG checking is on, the check is scheduled and the loading icon is tinted red
        // instead of orange.
        if (SettingsStore.isEpgChecking(this)) {
            EpgCheckerWork.schedule();
            accentColorRes = R.color.red_soft;
        }
        if (SettingsStore.isNetworkTimeEnabled(currentActivity))
            NetworkTimeTask.request(timeStamp -> {
                SettingsStore.setNetworkTimeChecked(currentActivity, false);
                SettingsStore.setNetworkTime(this, timeStamp.longValue());
            });
        if (loadingIcon != null)
            loadingIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes), PorterDuff.Mode.SRC_IN);


        // Each non-null value cancels the pending timeout first; a non-empty list with a loading
        // icon just shows the icon.
        EpgLiveList.getInstance().observe(this, list -> {
            if (list != null) {
                handler.removeCallbacks(loadingTimeoutRunnable);
                if (!list.isEmpty()) {
                    if (loadingIcon != null) {
                        loadingIcon.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // During EPG checking with a non-red tint only the timeout is queued; otherwise
                // the loading icon also hides after 500 ms.
                if (SettingsStore.isEpgChecking(this) && accentColorRes != R.color.red_soft) {
                    handler.postDelayed(loadingTimeoutRunnable, 2000);
                } else {
                    handler.removeCallbacks(loadingRunnable);
                    handler.postDelayed(loadingRunnable, 500);
                    handler.postDelayed(loadingTimeoutRunnable, 2000);
                }
            }
        });
        // Runs the scheduled power action whose time matches the current time
        SyncIntervalLiveData.get().observe(this, tick -> {
            // skipNextUpdate lets one tick pass without checking.
            if (skipNextUpdate) {
                skipNextUpdate = false;
            } else {
                String currentTime = TimeFormat.formatTime(ApplicationBase.getCurrentTime());
                // Each action matches its stored time text or its stored timestamp formatted the
                // same way; the chain checks 10289, 10286, 10288, 10285, 10287 in that order and
                // runs only the first match, so two actions at one time run only the earlier one.
                if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10289)) || currentTime.equals(TimeFormat.formatTime(SettingsStore.getScheduleTimestamp(currentActivity, 10289).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10289);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10286))
                        || currentTime.equals(TimeFormat.formatTime(SettingsStore.getScheduleTimestamp(currentActivity, 10286).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10286);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10288))
                        || currentTime.equals(TimeFormat.formatTime(SettingsStore.getScheduleTimestamp(currentActivity, 10288).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10288);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10285))
                        || currentTime.equals(TimeFormat.formatTime(SettingsStore.getScheduleTimestamp(currentActivity, 10285).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10285);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10287))
                        || currentTime.equals(TimeFormat.formatTime(SettingsStore.getScheduleTimestamp(currentActivity, 10287).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10287);
                }
            }
        });
        refreshEpg();
        checkUpdate();
        updateNoConnection();

        digitEntry.attach(currentActivity);
        // An attached interface that has not started its player is told to start it.
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded() && !tvInterfaceFragment.playerStarted) {
            tvInterfaceFragment.onStartPlayer();

        } else {
            Log.e("ANT:MainActivity", "onCreate mTvInterfaceFragment=" + (tvInterfaceFragment == null ? false : true));
        }
        ApplicationBase.setMinimized(false);

        if (AppConfig.C1()) {
            epgCache = new EpgCache(currentActivity);
        }

        NetworkChecker.init(this);

        ConnectionStateHolder.getInstance().observe(this, event -> {
            // A warning shows when the video plays behind another screen and the connection state
            // holds 3; each value then refreshes the icons and the player manager's player.
            if (isVisibleBehind() && !isPaused && event != null && event.hasState(3)) {
                showNoInternet();
            }

            try {
                refreshPlayerManager();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        try {
            EventsLiveData.get().observe(this, event -> {
                if (ApplicationBase.getAppContext() != null && event != null) {
                    NetworkChecker.handleEvents(ApplicationBase.getAppContext(), event);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The splash flag is cleared at the end of onCreate, so onStop can tell a later stop from
        // the first one.
        SettingsStore.setIsSplash(this, false);
        // The main screen's broadcast commands, connectivity, HDMI and screen state.
        registerReceivers();
        // Five seconds after start the error reporting user is set up and an update check runs.
        handler.postDelayed(() -> {
            if (currentActivity != null) afterStartup();
        }, 5000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPause() {
        Log.w("ANT:MainActivity", "onPause power:" + DeviceInfo.getPowerState(this));
        super.onPause();
        // Static, read by isForeground, isVisibleToUser, isVisibleBehind and the connection
        // observer.
        isPaused = true;
        ApplicationBase.updateActivity(this);
        // After a power-off-to-on the player UI stops and the rest of onPause is skipped.
        if (ApplicationBase.isPowerOffToOn()) {
            stopPlayerUi();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Requests not to keep video visible behind other screens; a missing method is
                // caught.
                requestVisibleBehind(false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        // Below KitKat, with stop-on-background, the player stops and the modal screen shows when
        // the power state is off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ApplicationBase.stopOnBackground()) {

            stopPlayerUi();
            if (!DeviceInfo.getPowerState(this)) ModalActivity.show(this);
        }

        volumeController.pause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w("ANT:MainActivity", "onResume power:" + DeviceInfo.getPowerState(this));
        isPaused = false;
        setupOverlay();

        initHideDelay();

        // Without a current activity the start steps run again here.
        if (currentActivity == null) this.onStart();
        if (!hasPendingSplash)
            rootView.setVisibility(View.VISIBLE);
        // A pending sleep resets the splash flags and starts sleepAction instead of the usual
        // resume steps.
        if (SettingsStore.isSleepPending()) {
            SettingsStore.resetSplash();
            updateSleepState();
        } else {
            Log.d("ANT:MainActivity", "onResume isNeedRefreshSplash " + SettingsStore.isNeedRefreshSplash(this));
            if (SettingsStore.isInstallApk(this)) {
                SettingsStore.setInstallApk(this, false);
            }
            // onStop sets this flag when the screen leaves for anything but the splash or an
            // install, so the next resume restarts the player and skips the rest.
            if (SettingsStore.isNeedRefreshSplash(this)) {
                resetSplashFlags();
                SettingsStore.setNeedRefreshSplash(this, false);
                restartPlayer(this);
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) processRestart();

            volumeController.resume();
            deviceActive = DeviceInfo.isDeviceActive(this);
            wasPaused = false;
            // The clock is hidden in interface mode 2 or when its setting is off.
            if (!SettingsStore.isShowExtendedClockOnPlayer(currentActivity) || modeInterface == 2) {
                findViewById(R.id.time_main).setVisibility(View.GONE);
            } else if (SettingsStore.isShowExtendedClockOnPlayer(currentActivity)) {
                findViewById(R.id.time_main).setVisibility(View.VISIBLE);
            }
            SettingsStore.bindClock(currentActivity, findViewById(R.id.time_main));

            ApplicationBase.updateActivity(this);
            sendUnmuteBroadcast(this);
            updateMuteIcon();
            refreshPlayerManager();

        }
    }

    @Override
    public boolean onSearchRequested() {
        ActivitySearch.open(this);
        return true;
    }

    @Override
    public void onStart() {
        Log.w("ANT:MainActivity", "onStart power:" + DeviceInfo.getPowerState(this));
        super.onStart();
        currentActivity = this;
        activity = this;
        // onStart hides the pause text, takes away the channel info panel, hides loading and runs
        // processRestart before the EPG refresh.
        hideVideoOverlay();
        showAdvert();
        setLoadingVisible(false);
        processRestart();
        ApplicationBase.setMinimized(false);
        ApplicationBase.updateActivity(this);
        sendUnmuteBroadcast(this);
        refreshEpg();
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean state = DeviceInfo.getPowerState(this);
        Log.w("ANT:MainActivity", "onStop power:" + state);
        ApplicationBase.updateActivity(this);
        closeDialog();
        // For a non-master device the middle clause is always true, so the player UI always stops;
        // a master keeps playing only while the screen is on, it is not connected,
        // stop-on-background is off and the power state is on.
        if (!DeviceInfo.isScreenOn(this) || (!DeviceInfo.isMaster() || (DeviceInfo.isMaster() && AndroidUtils.isConnected())) || ApplicationBase.stopOnBackground() || !state) {
            stopPlayerUi();
            if (!state) ModalActivity.show(this);
        }
        Log.w("ANT:MainActivity", "onStop isSplash:" + SettingsStore.isSplash(this) + " isNeedRefreshSplash:" + SettingsStore.isNeedRefreshSplash(this) + " isInstallApk:" + SettingsStore.isInstallApk(this));
        // The first stop after a splash only clears the splash flag; later stops, unless a refresh
        // is pending or an APK installs, show the modal screen and ask the next resume to restart.
        if (SettingsStore.isSplash(this))
            SettingsStore.setIsSplash(this, false);
        else if (!SettingsStore.isNeedRefreshSplash(this) && !SettingsStore.isInstallApk(this)) {
            ModalActivity.show(this);
            SettingsStore.setNeedRefreshSplash(this, true);
        }


        // In TV mode the interface toggles.
        if (DeviceInfo.isTvMode()) toggleTvInterface();
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
        // The observer added with observeForever must be removed, since no lifecycle removes it.
        AppStateLiveData.getInstance().removeObserver(stateObserver);
        super.onDestroy();
    }

    @Override
    public void onVisibleBehindCanceled() {
        Log.w("ANT:MainActivity", "onVisibleBehindCanceled");
        super.onVisibleBehindCanceled();
        // When the system ends visible-behind playback, the player UI stops.
        stopPlayerUi();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) DeviceInfo.onWindowFocus(this);
    }

    public boolean isPlayerControlsReady() {
        return playerControls != null;
    }
    public static boolean isRestarting;
    public static boolean forceTvInterface;
    public static AppItem currentApp;
    public static int pendingScreen;
    public TextView titleBar;
    public AlertDialog warningDialog;
    public AbstractVideoPlayer player;
    public View background;
    public TextView infoTitleView;
    public DelayedAction hideInfoAction;
    public ImageView networkIcon;
    public ImageView secondaryIcon;
    public DelayedAction hideMenuAction;
    public boolean isPlaybackLocked;
    public PlayerControlsFragment playerControlsFragment;
    public boolean startedOnce;
    // 1: menu, 2: player not activated, 3: player controls shown
    public int screenState;
    public AlertDialog confirmDialog;
    public ImageView wifiIcon;
    public ImageView storageIcon;
    public ImageView signalIcon;
    public boolean forceControls;
    public AlertDialog networkDialog;
    public Channel2 pendingChannel = null;
    public Runnable playCurrentRunnable = this::playCurrent;
    public AlertDialog playLastArchiveDialog = null;
    public boolean isExiting;
    /**
     * The same observer as updateObserver and stateObserver; prepareExit removes it under this
     * name.
     */
    public Observer appStateObserver = updateObserver;
    public DelayedAction hidePlayerAction;
    public boolean isMenuVisible;
    public boolean isStartPending;
    public Runnable restartRunnable;
    public int restoreCount;
    public Runnable delayedRunnable;
    public Runnable pendingRunnable;
    public Runnable updateRunnable;

    public void checkArchivePlayback() {
        final Channel2 channel = findCurrentChannel();
        // && binds before ||: the channel must be available and accessible, or the device master.
        if (channel == null
                || !(channel.isAvailable(ApplicationBase.getContext())
                && channel.isAccessible(ApplicationBase.getContext())
                || DeviceInfo.isMaster())) {
            return;
        }

        long archivePos = SettingsStore.getLastArchivePosition(activity, channel.getId());

        final long time;
        if (archivePos != 0) {
            // A saved position older than the archive moves to now − getArchiveEnd() + 1000 ms;
            // with now 1 000 000 000 and an archive end of 86 400 000 that gives 913 601 000.
            if (channel.getOffsetFromStart(archivePos) > channel.getArchiveLength()) {
                time = ApplicationBase.getCurrentTime() - channel.getArchiveEnd() + 1000L;
            } else {
                time = archivePos;
            }
        } else {
            time = 0;
        }

        // Only startup mode 2 with a saved position asks; at most one dialog shows at a time.
        if ((SettingsStore.getStartupMode(this) == 2)
                && (archivePos != 0)) {
            if ((playLastArchiveDialog == null) || !playLastArchiveDialog.isShowing()) {
                // The position is shown as hour, minute, second, day and month in the app's time
                // zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss, dd.MM", Locale.US);
                dateFormat.setTimeZone(ApplicationBase.getTimeZone(activity));
                playLastArchiveDialog = DialogUtils.create(this, getString(R.string.setting_player_playlastarchive_title),
                        getString(R.string.setting_player_playlastarchive_title) +
                                " (" + dateFormat.format(time) + ")",
                        getString(R.string.ok), getString(R.string.cancel), new DialogUtils.CancelableCallback() {
                            @Override
                            public void onCancel() {
                                // Both answers make the same setLastArchivePosition call, so the
                                // question is settled either way.
                                SettingsStore.setLastArchivePosition(activity, channel.getId());
                            }

                            @Override
                            public void onConfirm() {
                                if (archivePlayer != null) {
                                    // Confirming starts the archive through the throttle, without
                                    // a reconnect.
                                    archivePlayer.throttle(channel, time, false);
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
        EpgProgram currentEpg = live.getCurrentProgram();
        // A program that started at T plays itself at T + 12 s, while at T + 5 s the next program
        // is taken.
        long time = live.getPlaybackTime();
        // more than 10 s into the program on air: play it, else the next one
        if ((currentEpg != null) && currentEpg.isOnAir(time)
                && (live.getPlaybackTime() - currentEpg.getStartTime() > 10000L)) {
            playChannelWithEpg(current, currentEpg);
        } else {
            EpgProgram nextEpg = live.getNextEpg();
            if (nextEpg != null) {
                playChannelWithEpg(current, nextEpg);
            }
        }
    }

    public void prepareExit() {
        Log.w("ANT:MainActivity", "prepareExit");
        // Runs once: later calls return at once.
        if (isExiting) {
            return;
        }
        isExiting = true;
        stopTimers();
        unregisterReceivers();
        EpgCheckerWork.stopChecks();
        SettingsStore.setAppRunning(activity, false);
        SettingsStore.clearSession(this);
        WorkManager workManager = WorkManager.getInstance();
        // Work tagged work_deleteonexit is cancelled on exit.
        workManager.cancelAllWorkByTag("work_deleteonexit");
        InstalledAppsLiveData.refresh(this);
        AppStateLiveData.getInstance().removeObserver(appStateObserver);
        if (AppConfig.isSentryEnabled()) {
            // The error reporting session ends when reporting is enabled.
            Sentry.endSession();
        }
    }

    public void scheduleRefresh() {
        subscribeTvInterface();
        if (handler != null) {
            // updateRunnable and the queued refresh are removed, leaving one channel refresh
            // queued.
            handler.removeCallbacks(updateRunnable);
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    public final void notifyMessageHandler() {
        // Message 0 hides the stream error line.
        messageHandler.sendEmptyMessage(0);
    }

    public final boolean hasChannelInfo() {
        return channelInfoFragment != null;
    }

    public void requestTvInterface() {
        Log.w("ANT:MainActivity", "requestTvInterface");
        // In mode 3 the controls are removed before the interface shows.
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
                        // The downloaded image becomes the window background while the screen
                        // still exists.
                        if ((activity != null) && (getWindow() != null)) {
                            getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view) {
                    }

                    public void onLoadingCancelled(String imageUrl, View view) {
                    }
                });
            }
        }
    }

    public final void showPlayerControls() {
        // Nothing happens while playback is locked or the player not activated, while the controls
        // already show (mode 3) or without a current channel.
        if (isPlayerBlocked()) {
            return;
        }
        findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
        Log.w("ANT:MainActivity", "showPlayerControls");
        if (screenState == 3) {
            return;
        }
        if (ChannelListLiveData.getInstance().getCurrentChannel() == null) {
            return;
        }
        // Coming from the not-activated state: after 500 ms the section becomes -1 and item 100021
        // is selected. This happens only if the menu fragment is still attached, because it can be
        // removed within the delay.
        if (screenState == 2) {
            dismissOverlay();
            handler.postDelayed(() -> {
                setSection(-1);
                if ((tvInterfaceFragment != null) && tvInterfaceFragment.isAdded()) {
                    tvInterfaceFragment.selectItem(100021);
                }
            }, 500);
        }
        subscribeTvInterface();
        closeChannelInfo();
        hideOverlays();
        setModeInterface(3);
        // The existing controls fragment is reused.
        if (playerControlsFragment == null) {
            playerControlsFragment = new PlayerControlsFragment();
        }
        // The same controls under the names the key and player callbacks use.
        playerControls = controlsFragment = playerControlsFragment;
        FragmentManager manager = getSupportFragmentManager();
        // It is added and refreshed only when not yet attached; the scroll to focus is posted so
        // it follows the add.
        if ((manager != null) && (playerControlsFragment != null) && !playerControlsFragment.isAdded()) {
            scheduleRefresh();
            manager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.frame_container, playerControlsFragment)
                    .commitAllowingStateLoss();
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
        EpgProgram currentEpg = live.getCurrentProgram();
        long time = ApplicationBase.getCurrentTime();
        // In live mode, or with no programme on air, the next programme plays; otherwise the
        // channel plays live from offset 0.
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
        // Any stored aspect ratio above 0 sets aspect 0 on the view.
        if (SettingsStore.getAspectRatio(activity) > 0) {
            aspectView.setAspect(0);
        }
    }

    public final void showInfoChannel() {
        Log.w("ANT:MainActivity", "showInfoChannel");
        // With an activated player the info panel toggles: removed when present, otherwise the
        // overlay goes and the panel shows.
        if (isActivated()) {
            if (hasChannelInfo()) {
                closeChannelInfo();
            } else {
                dismissOverlay();
                setInfoOverlayVisible(true);
            }
        }
    }

    public void removePlayerControls() {
        if (isPlayerBlocked()) {
            // Nothing happens while playback is locked or the player not activated.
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
            // All three names are nulled so the key handler and callbacks stop treating the
            // controls as present; the mode returns to the picture.
            playerControlsFragment = null;
            playerControls = controlsFragment = null;
        }
        setModeInterface(1);
    }

    public void playCurrent() {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        // The list steps to the next live or archive entry, then the channel now current plays
        // with the info panel.
        if (live.getPlayMode() == ChannelListLiveData.PlayMode.live) {
            live.playLiveNext();
        } else {
            live.playArchiveNext();
        }
        Channel2 channel = findCurrentChannel();
        if (channel != null) {
            switchToChannel(channel, true);
        }
    }

    public final void unregisterReceivers() {
        // Each receiver has its own try: unregistering one that is not registered throws, and that
        // must not stop the others. onDestroy and prepareExit both call this.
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
        // The adapter icon shows whenever Wi-Fi is not connected, and a network dialog opens
        // unless one already shows; once Wi-Fi returns the dialog is cancelled.
        wifiIcon.setVisibility(isWifi ? View.GONE : View.VISIBLE);
        if (!isWifi) {
            if ((networkDialog == null) || !networkDialog.isShowing()) {
                networkDialog = NetworkChecker.create(this);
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
        // The link icon shows its state only in subscribed test mode with test keys, or when a PIN
        // is required and set; otherwise it stays hidden.
        if ((ProManager.isPro().isSubscribed() && AppConfig.isTestMode()
                && AppConfig.getTestKeys().length != 0)
                || (AppConfig.isPinRequired() && !TextUtils.isEmpty(SettingsStore.getPinCode(this)))) {
            TriStateSetting status = ConnectionStateHolder.getInstance().getValue();
            if ((status != null) && (status.current != null)) {
                switch (ConnectionStateHolder.getInstance().getValue().current) {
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
        // Acts only for an activated player that is not switching and has a current channel: the
        // list steps the archive on, the menu flag is set, timers stop and the controls show on
        // the first start or when forced.
        if (!isActivated()) {
            return;
        }
        if (isSwitchingChannel() || !(findCurrentChannel() != null)) {
            return;
        }
        ChannelListLiveData.getInstance().playArchiveNext();
        setMenuVisible(true);
        stopTimers();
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
            // The pending channel is stamped with the current time and written to the history,
            // then cleared, so it is recorded once.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            pendingChannel.caseFlag = dateFormat.format(ApplicationBase.getCurrentTime());
            FileStore.addToHistory(pendingChannel, activity);
            pendingChannel = null;
        }
    }

    public final void releaseMediaPlayer() {
        Log.w("ANT:MainActivity", "releaseMediaPlayer");
        // The manager releases its player and the screen's own reference is stopped; STOPPED is
        // set only when activated, so NOT_ACTIVATE stays as it is.
        if (playerManager != null) {
            playerManager.release();
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (isActivated()) {
            setPlayerState(PlayerState.STOPPED);
        }
    }

    public final void registerReceivers() {
        try {
            IntentFilter filter = new IntentFilter("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // From Android 13 a receiver of the app's own broadcast must be registered as not
            // exported; the same receiver also gets volume changes, which carry no "what" and do
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(volumeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(volumeReceiver, filter);
            }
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
            // The stored ratio is passed in thousandths: 1.5 becomes 1500.
            aspectView.setAspect((int) (1000 * ratio));
        }
    }

    public final void restartTvInterface() {
        // Nothing happens while playback is locked or the player not activated.
        if (isPlayerBlocked()) {
            return;
        }
        Log.w("ANT:MainActivity", "restartTvInterface");
        // The section comes from the advert mode setting; the channel is the saved one, or the
        // last entries of the saved lists.
        setSection(SettingsStore.getAdvertMode(this));
        Channel2 currentChannel = ChannelListLiveData.getInstance().getSavedChannel();
        String lastName = SettingsStore.getLastChannel(activity);
        ArrayList<String> names = SettingsStore.getLastChannels(activity);
        ArrayList<String> urls = SettingsStore.getLastChannelsUrls(activity);
        if (!TextUtils.isEmpty(lastName.trim()) && (names != null) && !names.isEmpty()
                && (urls != null) && !urls.isEmpty() && (currentChannel == null)) {
            currentChannel = ChannelListLiveData.getInstance().findChannel(
                    names.get(names.size() - 1),
                    urls.get(urls.size() - 1));
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            if (tvInterfaceFragment != null) {
                // The old interface fragment is removed so a new one can be built.
                manager.beginTransaction().remove(tvInterfaceFragment).commitAllowingStateLoss();
                tvInterfaceFragment = null;
            }
        }
        // An activated player with the restore setting keeps the channel selected; otherwise the
        // controls go, timers stop, the picture hides and the state becomes NOT_ACTIVATE.
        if ((currentChannel != null) && isActivated() && SettingsStore.isRestorePlayerEnabled(activity)) {
            ChannelListLiveData.getInstance().selectChannel(currentChannel);
        } else {
            removePlayerControls();
            stopTimers();
            aspectView.setVisibility(View.GONE);
            background.setBackgroundColor(Color.TRANSPARENT);
            setPlayerState(PlayerState.NOT_ACTIVATE);
        }
        // A forced interface or mode 2 sets mode 1 first, so showTvInterface, which acts only
        // outside mode 2, shows it again.
        if (isTvInterfaceForced() || (screenState == 2)) {
            setModeInterface(1);
            showTvInterface();
        }
        notifyMessageHandler();
        setMenuVisible(false);
    }

    public void refreshPlayerState() {
        // A not activated or switching player is left as it is.
        if (!isActivated() || isSwitchingChannel()) {
            return;
        }
        if (!(findCurrentChannel() != null)) {
            setMenuVisible(false);
            if (screenState == 2) {
                dismissOverlay();
                handler.postDelayed(() -> {
                    setSection(-1);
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
        if (SettingsStore.isShowExtendedClockOnPlayer(activity) && (findViewById(R.id.time_main) != null)) {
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
        networkIcon.setColorFilter(ConnectionStateHolder.getInstance().getValue() != null
                        && (ConnectionStateHolder.getInstance().getValue().current ==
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
            // The player draws on the aspect view's surface with the current channel's crop.
            player.setAspectView(aspectView);
            player.setSurfaceView(aspectView.getSurfaceView());
            player.setCrop(SettingsStore.getCropLeft(activity,
                    ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropTop(activity, ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropRight(activity, ChannelListLiveData.getInstance().getCurrentChannel()),
                    SettingsStore.getCropBottom(activity, ChannelListLiveData.getInstance().getCurrentChannel()));
            // The aspect mode chosen in the player settings (their reload plays it at once).
            player.setMode(SettingsStore.getDefaultAspectMode(activity));
        }
    }

    public final void sendChannelTitle() {
        String channelName;
        // Without a current channel the name is empty and the line starts with "# ".
        try {
            channelName = ChannelListLiveData.getInstance().getCurrentChannel().getName();
        } catch (Exception error) {
            error.printStackTrace();
            channelName = "";
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(1, 0, 0, channelName));
    }

    public void resetToNotActivated() {
        // The controls go, timers stop, the picture hides, the state becomes NOT_ACTIVATE in
        // interface mode 2, and the error line hides.
        removePlayerControls();
        stopTimers();
        aspectView.setVisibility(View.GONE);
        background.setBackgroundColor(Color.TRANSPARENT);
        setPlayerState(PlayerState.NOT_ACTIVATE);
        setModeInterface(2);
        notifyMessageHandler();
        setMenuVisible(false);
    }
    private static final String TAG = "ANT:MainActivity";

    public DelayedAction pendingAction;
    public TextView timeText;
    public boolean overlayShown;

    public boolean tvInterfaceOpened;
    public float savedVolume;

    public Runnable pendingStatusRunnable = this::pendingStatusUpdate;

    public int swapIndex;
    public Observer stateObserver = updateObserver;

    public static AppItem pendingAppItem;
    public boolean wasInBackground;

    public ImageView statusIcon;
    public TextView epgText;

    public static int focusedPosition;
    public ImageView catchupIcon;
    public ImageView thumbIcon;

    public Runnable hideRunnable;
    public Runnable stopRunnable;
    public Runnable hideInterfaceRunnable;
    public int savedPosition;

    public final void updateCatchupIcon() {
        ChannelListLiveData lc = ChannelListLiveData.getInstance();
        StringMapLiveData sp = StringMapLiveData.getInstance();
        // Outside the archive the catch-up icon hides and the shared entry 0 gets the empty icon;
        // in the archive it shows the catch-up icon. Entry 1 is emptied either way.
        if (lc.getPlayMode() == null
                || lc.getPlayMode() != ChannelListLiveData.PlayMode.archive) {
            if (catchupIcon != null) catchupIcon.setVisibility(View.GONE);
            sp.setEntry(0, String.valueOf(R.drawable.ic_empty));
        } else {
            if (currentActivity != null && catchupIcon != null) {
                catchupIcon.setImageDrawable(AppCompatResources.getDrawable(currentActivity, R.drawable.ic_state_player_catchup));
                catchupIcon.setVisibility(View.VISIBLE);
            }
            sp.setEntry(0, String.valueOf(R.drawable.ic_state_player_catchup));
        }
        sp.setEntry(1, "");
    }

    public void requestPlayerControls() {
        Log.w(TAG, "requestPlayerControls");
        // In modeInterface 2 the player is hidden before the controls are shown.
        if (modeInterface == 2) setPlayerVisible(false, true);
        showPlayerControls();
    }

    public void checkForUpdate() {
        if (currentActivity != null) {
            handler.postDelayed(() -> {
                // The update screen opens one second later, unless the screen is finishing or
                // destroyed by then.
                if (isFinishingOrDestroyed()) return;

                if (currentActivity != null && !isFinishing())
                    ActivityUpdate.show(this, false);
            }, 1000);
        }
    }

    public void resumeMainFragment() {
        // Hides the menu of the main fragment while it shows.
        if (mainFragment != null && mainFragment.isMainVisible())
            mainFragment.hideMenu();
    }

    public void swapChannels() {
        Log.w(TAG, "swapChannels");
        // Typed digits are cleared and the swap is queued again, so quick presses within 600 ms
        // collapse into one swap.
        clearPendingInput();
        handler.removeCallbacks(clearErrorTask);
        handler.postDelayed(clearErrorTask, 600);
    }

    public void swapChannelsLast() {
        Log.w(TAG, "swapChannelsLast");
        clearPendingInput();
        handler.removeCallbacks(prevChannelRunnable);
        handler.postDelayed(prevChannelRunnable, 600);
    }

    public void handleChannelState() {
        // Only in TV mode with playback not locked.
        if (!DeviceInfo.isTvMode() || isPlayerLocked()) return;

        // A prepared player reloads the list, marks the interface as opened, finishes startup and
        // shows the controls unless the screen came back from the background without the interface
        // open.
        if (isPlayerPrepared()) {
            ChannelListLiveData.getInstance().reload();
            setTvInterfaceShown(true);
            finishStartup();
            dismissOverlays();
            if (!wasInBackground || tvInterfaceOpened)
                showPlayerControls();
        } else {
            setTvInterfaceShown(false);
            // Without a prepared player: in mode 2 the interface hides and its fragment gets key
            // 100021 after 500 ms; then the overlay and controls reset and no channel is current.
            if (modeInterface == 2) {
                hideTvInterface();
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

    public boolean isMuted() {
        boolean muted = false;
        try {
            // The sound counts as muted when the music stream's volume is 0; any failure counts as
            // not muted.
            muted = (volumeController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return muted;
    }

    public void finishStartup() {
        dismissOverlays();
        if (isPlayerPrepared()) ChannelListLiveData.getInstance().reload();
        hideInterface();
        notifyPlayerControls();
    }

    public void onMainStart() {
        Log.w(TAG, "onMain " + modeInterface + " mTvInterfaceFragment " + (mainFragment != null));
        // The interface refreshes at once and again one second later.
        handler.post(this::updateTvInterface);
        handler.postDelayed(this::updateTvInterface, 1000);

        // Loading stays on only when modeInterface is 2 and a main fragment already exists.
        if (modeInterface != 2 || (mainFragment == null))
            setDataLoading(false);
        if (mainFragment != null) {
            mainFragment.refreshView();
            mainFragment.setupHeadersGrid();
        } else {
            // Without a main fragment a new one is created for the TV mode.
            mainFragment = MainFragmentTv.newInstance(DeviceInfo.isTvMode());
        }
    }

    public final void recordAppItem() {
        if (pendingAppItem != null) {
            // The pending app is stamped with the current time and saved, then cleared, so it is
            // recorded once.
            SimpleDateFormat sdfx = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            pendingAppItem.flags = sdfx.format(ApplicationBase.getCurrentTime());
            FileStore.save(pendingAppItem, currentActivity);
            pendingAppItem = null;
        }
    }

    public static void sendShowTvInterfaceOverground(Context context) {
        Log.w(TAG, "showTvInterfaceOvergroundBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        // The receiver shows the TV interface 200 ms later.
        intent.putExtra("what", 25);
        context.sendBroadcast(intent);
    }

    public static void sendSwapChannelsBroadcast(Context context) {
        Log.w(TAG, "swapChannelsBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver toggles the menu for code 6.
            intent.putExtra("what", 6);
            context.sendBroadcast(intent);
        }
    }

    public static void sendUnmuteBroadcast(Context context) {
        Log.w(TAG, "unmuteBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver reapplies a stored picture scale for code 17.
            intent.putExtra("what", 17);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpgSeekPrev(Context context) {
        Log.w(TAG, "showEpgSeekPrevBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver steps one channel down for code 5.
            intent.putExtra("what", 5);
            context.sendBroadcast(intent);
        }
    }

    public static boolean setAutoPlay(ActivityMain main, boolean autoPlay) {
        // Returns the value so it can be used inside an expression.
        main.autoPlay = autoPlay;
        return autoPlay;
    }

    public static void sendShowInfoChannel(Context context) {
        Log.w(TAG, "showInfoChannelBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver runs the purchase check for code 15.
            intent.putExtra("what", 15);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowTvInterface(Context context) {
        Log.w(TAG, "showTvInterfaceBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver hides the loading icon 150 ms later for code 10.
            intent.putExtra("what", 10);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpgPrev(Context context) {
        Log.w(TAG, "showEpgPrevBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver hides the menu and the TV interface for code 3.
            intent.putExtra("what", 3);
            context.sendBroadcast(intent);
        }
    }

    public static void sendShowEpg(Context context) {
        Log.w(TAG, "showEpgBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver toggles the channel info for code 1.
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
            // The receiver resets the picture scale for code 16.
            intent.putExtra("what", 16);
            context.sendBroadcast(intent);
        }
    }

    public static void sendHideTvInterface(Context context) {
        Log.w(TAG, "hideTvInterfaceBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver refreshes the device information and stops playback for code 14.
            intent.putExtra("what", 14);
            context.sendBroadcast(intent);
        }
    }

    public static boolean setTvInterfaceOpened(ActivityMain main, boolean opened) {
        main.tvInterfaceOpened = opened;
        return opened;
    }

    public static void sendStopPlayer(Context context) {
        Log.w(TAG, "stopPlayerBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        // The receiver drops queued error messages for code 11.
        intent.putExtra("what", 11);
        context.sendBroadcast(intent);
    }

    public static void sendPlayPause(Context context) {
        Log.w(TAG, "playPauseBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        // The receiver refreshes the EPG for code 12.
        intent.putExtra("what", 12);
        context.sendBroadcast(intent);
    }

    public void postHideInterface() {
        if (handler != null) {
            // A queued show of the interface is dropped and a hide is scheduled 300 ms later,
            // replacing any earlier one.
            handler.removeCallbacks(hideInterfaceRunnable);
            handler.removeCallbacks(tvInterfaceRunnable);
            handler.postDelayed(hideInterfaceRunnable, 300);
        }
    }

    public final boolean isFinishingOrDestroyed() {
        // isDestroyed exists from API 17, so API 16 and lower check only isFinishing.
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
        Placeholder.init();
        Log.w(TAG, "firstLoadData mPlayerState=" + playerState);
        loadData();
    }

    public final void loadData() {
        // The loader runs when a login is needed; update checks run only when online.
        if (currentActivity != null && SettingsStore.isLoginNeeded(currentActivity)) {
            LoaderWork.load();
        }
        if (NetworkChecker.isOnline(false)) {
            AppStateLiveData.getInstance().refresh();
            UpdateCheckWork.check(false);
        }
        // The update observer stays attached until onDestroy or prepareExit removes it.
        AppStateLiveData.getInstance().observeForever(stateObserver);
    }

    public final void hideTvInterface() {
        if (isFinishingOrDestroyed()) return;

        findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
        Log.w(TAG, "hideTvInterface");
        updateTvInterface();
        hideTvInterfaceContent();
        // Takes the TV interface off the screen; showTvInterface shows the same fragment again.
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(tvInterfaceFragment).commitAllowingStateLoss();
        }
        clearPendingInput();
        // modeInterface 2 hides the player. modeInterface 3, or any existing controls fragment, also resets
        // the overlay.
        if (modeInterface == 2)
            setPlayerVisible(false, true);
        if (modeInterface == 3 || playerControls != null)
            resetOverlay();
        // The picture is in front again: the next showTvInterface brings the interface back.
        if (modeInterface == 2)
            setModeInterface(1);
    }

    public void initPositionTvInterface() {
        if (isFinishingOrDestroyed()) return;
        Log.w(TAG, "initPositionTvInterface");
        clearPendingInput();
        if (mainFragment != null)
            mainFragment.setPosition(DeviceInfo.isTvMode());
        else
            mainFragment = MainFragmentTv.newInstance(DeviceInfo.isTvMode());
    }

    public void reloadMainFragment() {
        if (mainFragment != null)
            mainFragment.reset();
    }

    public final boolean isNotDestroyed() {
        return !isFinishingOrDestroyed();
    }

    public Channel2 findCurrentChannel() {
        // The current channel, else the channel matching the last entries of the saved name and
        // URL lists; null when both are missing.
        ArrayList<String> ids = SettingsStore.getLastChannels(currentActivity);
        ArrayList<String> names = SettingsStore.getLastChannelsUrls(currentActivity);
        Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
        if (!ids.isEmpty() && !names.isEmpty() && channel == null)
            channel = ChannelListLiveData.getInstance().findChannel(ids.get(ids.size() - 1), names.get(names.size() - 1));
        return channel;
    }

    public static void sendHidePlayerControls(Context context) {
        Log.w(TAG, "hidePlayerControlsBroadcast");
        Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
        // The receiver resumes playback for code 29 while the picture is visible.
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
            // The receiver shows the menu and the TV interface for code 2.
            intent.putExtra("what", 2);
            context.sendBroadcast(intent);
        }
    }

    public static void sendHideOverground(Context context) {
        Log.w(TAG, "hideOvergroundBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver runs the exit check for code 13.
            intent.putExtra("what", 13);
            context.sendBroadcast(intent);
        }
    }

    public static void sendResetPlayer(Context context) {
        Log.w(TAG, "resetPlayerBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.halvatv.android.stb.home.atvcenter.daily.broadcast");
            // The receiver handles code 24 only while a player manager exists.
            intent.putExtra("what", 24);
            context.sendBroadcast(intent);
        }
    }

    public final void onConnectionRestored() {
        // Acts only when online: an optional toast, a network time sync, update checks, a player
        // restart if playing, and the loader when a login is needed and no load runs.
        if (NetworkChecker.isOnline(false)) {
            Activity activity = currentActivity;
            if (activity != null && SettingsStore.isConnectionToastEnabled(activity)) {
                Activity toastActivity = currentActivity;
                ToastUtils.showToast(toastActivity, toastActivity.getString(R.string.toast_restoredconnection));
            }
            Activity syncActivity = currentActivity;
            if (syncActivity != null && SettingsStore.isTimeSyncNeeded(syncActivity)) {
                // store the time received from the network and clear the sync flag
                NetworkTimeTask.request(time -> {
                    SettingsStore.setTimeSyncNeeded(currentActivity, false);
                    SettingsStore.setServerTime(currentActivity, time.longValue());
                });
            }
            UpdateCheckWork.check(false);
            UpdateAppcenterWork.start();
            reconnect();
            Activity loaderActivity = currentActivity;
            if (loaderActivity != null && SettingsStore.isLoginNeeded(loaderActivity) && !SettingsStore.isLoadingData(this)) {
                LoaderWork.load();
            }
        }
    }

    public MediaInfo getMediaInfo() {
        // Without a prepared player an empty MediaInfo comes back, so callers never get null.
        MediaInfo mediaInfo = ((player != null) && isPlayerPrepared()) ? player.getMediaInfo() : null;
        if (mediaInfo == null) mediaInfo = new MediaInfo();
        if ((player != null) && isPlayerPrepared())
            mediaInfo.url = player.currentUrl;
        return mediaInfo;
    }

    public void hideTvInterfaceContent() {
        if (mainFragment != null)
            mainFragment.hideTitle();
    }

    public final void adjustAspectView() {
        if (SettingsStore.getVolumeStep(currentActivity) > 0.0F) {
            aspectView.refresh();
        }
    }

    public ArrayList<String> getTrackNames() {
        ArrayList<String> list = new ArrayList<>();
        try {
            if (hasTrackList()) {
                ArrayList<TrackInfo> allTracks = player.getTracks(2);
                // Track kind 2. When any track exists the list starts with the disable entry, so
                // track i of the player sits at list position i + 1.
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

    public int getSelectedTrackIndex() {
        boolean hasAny = player.hasTracks(2);
        ArrayList<TrackInfo> allTracks = player.getTracks(2);
        TrackInfo selectedTrack = player.getSelectedTrack(2);
        // Mirrors getTrackNames: with a disable entry, a selected second track (index 1) gives 2,
        // and no selection gives 0.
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
        // The manager's engine, or the default from settings before any manager exists.
        return playerManager != null ? playerManager.getEngine() : SettingsStore.getDefaultPlayer(this);
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public void saveVolume() {
        if (player != null) {
            AudioManager manager = volumeController.audioManager;
            if (manager != null) {
                try {
                    // The current music stream volume is stored while a player exists.
                    savedVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void postHideRunnables(boolean showOverground) {
        postHideInterface();
        if(handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(showRunnable);
            // Either the hide or the show runnable is queued, after the earlier ones of both are
            // removed.
            handler.post(showOverground ? hideRunnable : showRunnable);
        }
    }
    public final static String ACTION = "team.halvatv.android.stb.home.atvcenter.daily.broadcast";
    public static final String BROADCAST_WHAT = "what";
    public final static int BROADCAST_EPG = 4;
    public final static int BROADCAST_RESET_TV = 21;
    public final static int BROADCAST_EXIT = 22;
    public final static int BROADCAST_SPLASH_PLAY = 28;
    /**
     * Window in ms within which a second exit request exits.
     */
    private static final int DELAY_EXIT = 5000;
    public static boolean exitToastShown;
    public static int advert;
    public static int channelStep;
    public TextView infoText;
    public AlertDialog exitDialog;
    public View backgroundView;
    public boolean tvReady;
    // 2 = MainFragmentTv, 3 = right menu
    public int modeInterface;
    public ImageView arrowView;
    public ImageView iconView;
    public boolean pendingRestore;
    public AlertDialog tvDialog;
    public float playbackSpeed;
    public Runnable playVideoRunnable = this::playVideo;
    public DelayedAction channelSwitcher;
    public DelayedAction repeatKeyEvenSkip;
    public boolean canExit;
    public boolean repeated;
    public Runnable exitRunnable = () -> canExit = false;
    public Runnable overlayRunnable;
    public Runnable idleRunnable;

    public final void showEpg(boolean showDetail) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        stopAutoHide();
        Log.w(TAG, "showEpg showDetail:" + showDetail + " mModeInterface:" + modeInterface);
        // Mode 2 without a selected channel card uses 1001, mode 1 with an attached menu 1016,
        // mode 3 or no menu 1006, and mode 0 with a menu 0; the code comes back in
        // onActivityResult.
        int requestCode = 0;
        int mode = modeInterface;
        if (mode == 2) {
            hideAllPanelsAuto();
            ChannelItem item = null;
            MainFragmentTv fragment = this.tvInterfaceFragment;
            if (fragment != null && fragment.getSelectedItem() instanceof ChannelItem) {
                item = (ChannelItem) this.tvInterfaceFragment.getSelectedItem();
            }
            if (item != null) {
                EpgProgram program = EpgBuilder2.getProgram(item.getChannel(), SettingsStore.getEpgSettings(this));
                program.prepare(this);
                // Without showDetail the poster card wins when enabled, else the details for a
                // non-empty programme; showDetail reverses that preference.
                if (!showDetail) {
                    if (AppConfig.isPosterCardEnabled(this)) {
                        this.tvInterfaceFragment.openEpg();
                    } else if (AppConfig.isDetailsEnabled(this) && !program.isEmpty()) {
                        ActivityPoster.openProgram(this, item.getChannel(), item.getProgram(), isPlaying(),
                                ActivityPoster.PosterType.EPGDETAIL, 1001);
                    }
                } else if (AppConfig.isDetailsEnabled(this) && !program.isEmpty()) {
                    ActivityPoster.openProgram(this, item.getChannel(), item.getProgram(), isPlaying(),
                            ActivityPoster.PosterType.EPGDETAIL, 1001);
                } else if (AppConfig.isPosterCardEnabled(this)) {
                    this.tvInterfaceFragment.openEpg();
                }
                return;
            }
            requestCode = 1001;
        } else if (mode != 3 && isMenuAvailable()) {
            if (modeInterface == 1 && isMenuAvailable()) {
                requestCode = 1016;
            }
        } else {
            requestCode = 1006;
        }
        Channel2 channel = ChannelListLiveData.getInstance().getCurrent();
        // The programme screen opens only for a current channel that is playing.
        if (channel != null && isPlaying()) {
            hideAllPanelsAuto();
            ActivityPoster.setDisplay(SettingsStore.getEpgDisplayMode(activity).intValue(),
                    SettingsStore.getNavigationMenu(activity), SettingsStore.getEpgLayout(activity));
            EpgProgram program = EpgBuilder2.getProgram(channel, SettingsStore.getEpgSettings(this));
            program.prepare(this);
            if (!showDetail) {
                if (AppConfig.isPosterCardEnabled(this)) {
                    ActivityPoster.openEpgList(this, channel, isPlaying(), 100, requestCode);
                } else if (AppConfig.isDetailsEnabled(this) && !program.isEmpty()) {
                    ActivityPoster.openEpgDetail(this, channel, isPlaying(), ActivityPoster.PosterType.EPGDETAIL,
                            requestCode);
                }
            } else if (AppConfig.isDetailsEnabled(this) && !program.isEmpty()) {
                ActivityPoster.openEpgDetail(this, channel, isPlaying(), ActivityPoster.PosterType.EPGDETAIL,
                        requestCode);
            } else if (AppConfig.isPosterCardEnabled(this)) {
                ActivityPoster.openEpgList(this, channel, isPlaying(), 100, requestCode);
            }
        }
    }

    public boolean hasTracks() {
        // Needs a player manager and PLAYING state before asking for kind 2 tracks.
        return isPlayerReady() && playerManager.getTracks(2).size() > 0;
    }

    public final void showChannelInfo(boolean animate) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        Channel2 virtualChannel = ChannelListLiveData.getInstance().getCurrent();
        Log.w(TAG, "showInfoChannel: " + animate + " virtualChannel " + (virtualChannel != null));
        // The old panel is removed before a new instance is added.
        removeChannelInfo(animate);
        if (virtualChannel != null) {
            if (channelInfoFragment == null) {
                channelInfoFragment = ChannelInfoFragment.newInstance(virtualChannel);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null && (channelInfoFragment != null) && !channelInfoFragment.isAdded()) {
                // With the clock in a top corner, it hides while the info panel covers that area
                // and returns when the panel goes.
                if (SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topright") || SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topleft")) {
                    if (SettingsStore.isShowExtendedClockOnPlayer(activity)) {
                        View timePanel = findViewById(R.id.time_main);
                        timePanel.setVisibility(View.GONE);
                    }
                }

                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (animate) {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }
                ft.add(R.id.frame_container, channelInfoFragment);
                ft.commitAllowingStateLoss();
            }

            // The panel is taken away 4 s later by advertRunnable.
            handler.postDelayed(advertRunnable, 4000L);
        }
    }

    public static void resetTvInterface(Context context) {
        Log.w(TAG, "resetTvInterfaceBroadcast");
        if (context != null) {
            final Intent intent = new Intent(ACTION);
            intent.putExtra(BROADCAST_WHAT, BROADCAST_RESET_TV);
            context.sendBroadcast(intent);
        }
    }

    public static void sendEpgSeekNextBroadcast(Context context) {
        Log.w(TAG, "showEpgSeekNextBroadcast");
        if (context != null) {
            final Intent intent = new Intent(ACTION);
            intent.putExtra(BROADCAST_WHAT, BROADCAST_EPG);
            context.sendBroadcast(intent);
        }
    }

    public void removeChannelInfo(boolean animate) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        Log.w(TAG, "InfoChannel remove: " + animate + " null " + (channelInfoFragment == null) + " isAdded " + ((channelInfoFragment != null) ? channelInfoFragment.isAdded() : "null"));

        handler.removeCallbacks(advertRunnable);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An attached panel is removed and forgotten; a panel that exists but is not attached is
        // kept, and its removal is queued again for 4 s later.
        if (channelInfoFragment == null || channelInfoFragment.isAdded()) {
            if (fragmentManager != null && (channelInfoFragment != null)) {
                if (SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topright") || SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topleft")) {
                    if (SettingsStore.isShowExtendedClockOnPlayer(activity)) {
                        View timePanel = findViewById(R.id.time_main);
                        timePanel.setVisibility(View.VISIBLE);
                    }
                }

                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (animate) {
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }
                ft.remove(channelInfoFragment);
                ft.commitAllowingStateLoss();
                channelInfoFragment = null;
            }
        } else {
            handler.postDelayed(advertRunnable, 4000L);
            if (SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topright") || SettingsStore.getAngleExtendedClockOnPlayer(activity).equalsIgnoreCase("topleft")) {
                if (SettingsStore.isShowExtendedClockOnPlayer(activity)) {
                    View timePanel = findViewById(R.id.time_main);
                    timePanel.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public void customDpadBack() {
        Log.w(TAG, "customDpadBack");
        // Back follows the navigation setting: the channel list, the controls or the previous
        // channel; other values do nothing.
        switch (SettingsStore.getNavigationBack(this)) {
            case channelslist:
                showChannelsList();
                break;
            case playercontrols:
                showPlayerControls();
                break;
            case lastchannel:
                playLastChannel();
                break;
            default:
                break;
        }
    }

    public final void setOverlayVisible(boolean visible) {
        if (visible) {
            // Showing waits 700 ms; hiding cancels that wait, hides the icon and text at once and
            // empties the shared entries 0 and 1.
            handler.postDelayed(overlayRunnable, 700L);
        } else {
            handler.removeCallbacks(overlayRunnable);
            overlayView.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            infoText.setSelected(false);
            infoText.setMarqueeRepeatLimit(0);
            StringMapLiveData overlayData = StringMapLiveData.getInstance();
            overlayData.setEntry(0, String.valueOf(R.drawable.ic_empty));
            overlayData.setEntry(1, "");
        }
    }

    public void exitApp() {
        Log.w(TAG, "exitApp");
        // Outside mode 2, or without an interface fragment, the interface shows first.
        if (modeInterface != 2 || tvInterfaceFragment == null) {
            showTvInterface(false);
        }
        if (tvInterfaceFragment != null) {
            Log.w(TAG, "exitApp exitOnMain");
            tvInterfaceFragment.stopUpdates();
            tvInterfaceFragment.clearData();
            if (AppConfig.isPlayerEnabled() && !DeviceInfo.isTvBox(this)) {
                // first press shows a hint, a second press within the delay exits
                if (!canExit) {
                    Log.w(TAG, "exitApp mCanExit");
                    if (isVisibleToUser() && !isDestroyed() && !exitToastShown) {
                        ToastUtils.showToast(getBaseContext(), getString(R.string.toast_exit));
                    }
                    canExit = true;

                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.removeCallbacks(exitRunnable);
                    handler.postDelayed(exitRunnable, DELAY_EXIT);
                } else if (!repeated) {
                    exitProcess();
                }
            }
        } else {
            tvInterfaceFragment = MainFragmentTv.newInstance(isPlaying());
        }

    }

    public final void showTvInterface(boolean restore) {
        if (isFinishingOrDestroyed()) {
            Log.w(TAG, "showTvInterface isActivityNotReady");
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Does nothing while another screen than this one or the right menu is on top of the task.
        if (activityManager != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(2);
            if (!runningTasks.isEmpty()) {
                String topActivityName = runningTasks.get(0).topActivity.getClassName();
                if (!topActivityName.equalsIgnoreCase(ActivityMain.class.getName())
                        && !topActivityName.equalsIgnoreCase(ActivityRightMenu.class.getName())) {
                    Log.w(TAG, "showTvInterface topActivityName =" + topActivityName);
                    return;
                }
            }
        }
        Log.w(TAG, "showTvInterface: " + restore + " mTvInterfaceFragment null-" + (tvInterfaceFragment == null));
        advert();
        hideRightMenu();
        // Acts only outside mode 2 and when the 300 ms key throttle is ready, so quick repeated
        // requests add the interface only once.
        if (modeInterface != 2 && repeatKeyEvenSkip.isReady()) {
            setModeInterface(2);
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                if (tvInterfaceFragment == null) {
                    tvInterfaceFragment = MainFragmentTv.newInstance(isPlaying());
                    if (!tvInterfaceFragment.isAdded()) {
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.animator.base_fragment_enter,
                                        R.animator.base_fragment_exit_smooth)
                                .add(R.id.frame_container, tvInterfaceFragment)
                                .commitAllowingStateLoss();
                    }
                    // Posted so onShown runs after the queued add.
                    handler.post(() -> tvInterfaceFragment.onShown());
                } else {
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.animator.base_fragment_enter, R.animator.base_fragment_exit_smooth)
                            .show(tvInterfaceFragment)
                            .commitAllowingStateLoss();
                    tvInterfaceFragment.refresh();
                    if (restore) {
                        restoreFocus();
                    }
                }
                findViewById(R.id.time_main).setVisibility(View.GONE);
            }
            // On Amazon devices all panels hide; elsewhere they hide and the auto-hide timers
            // stop.
            if (isAmazon()) {
                hideAllPanels();
            } else {
                hideAllPanelsAuto();
            }
            tvInterfaceFragment.requestListFocus();
            return;
        }
        Log.w(TAG, "showTvInterface mModeInterface =2 mRepeatKeyEvenSkip.isReady() " + repeatKeyEvenSkip.isReady());
    }

    public void playVideoLive(boolean showInfo) {
        String linkedChannelName = SettingsStore.getLastChannel(activity);
        ArrayList<String> lastNames = SettingsStore.getLastChannels(activity);
        ArrayList<String> lastIds = SettingsStore.getLastChannelsUrls(activity);
        canExit = false;
        Log.w(TAG, "playVideo live linkedChannelName=" + linkedChannelName);
        // Nothing happens without a saved last channel name.
        if (!TextUtils.isEmpty(linkedChannelName)) {
            Channel2 channel = ChannelListLiveData.getInstance().getLastPlayed();
            if (!TextUtils.isEmpty(linkedChannelName.trim()) && !lastNames.isEmpty() && !lastIds.isEmpty() && channel == null) {
                channel = ChannelListLiveData.getInstance().findChannel(lastNames.get(lastNames.size() - 1),
                        lastIds.get(lastIds.size() - 1));
            }
            if (channel != null) {
                setPlayerState(PlayerState.PREPARING);
                playChannel(channel, showInfo);
            } else {
                SettingsStore.clearLastChannel(this);
                Log.e(TAG, "playVideo live virtualChannel is null");
                hideRightMenu();
                resetPlayer();
                aspectView.setVisibility(View.GONE);
                backgroundView.setBackgroundColor(0);
                setPlayerState(PlayerState.NOT_ACTIVATE);
                setModeInterface(2);
                showNoChannelInfo();
                showChannelsList();
            }
        }
    }

    public static void checkExitBroadcast(Context context) {
        Log.w(TAG, "checkExitBroadcast");
        if (context != null) {
            final Intent intent = new Intent(ACTION);
            intent.putExtra(BROADCAST_WHAT, BROADCAST_EXIT);
            context.sendBroadcast(intent);
        }
    }

    public static void openSplash(Activity act) {
        Log.w(TAG, "openSplash");
        if (act != null) {
            ModalActivity.prepare(act);
            final Intent intent = new Intent(ACTION);
            intent.putExtra(BROADCAST_WHAT, ActivityMain.BROADCAST_SPLASH_PLAY);
            act.sendBroadcast(intent);
        }
    }

    public void exitProcess() {
        Log.w(TAG, "exitApp final");
        // On devices reporting a TV box nothing happens.
        if (!DeviceInfo.isTvBox(this)) {

            releaseResources();
            WorkManager.getInstance().cancelAllWork();
            // All work is cancelled and its database deleted before the process ends.
            getApplicationContext().deleteDatabase("androidx.work.workdb");

            BaseDbHelper.getHelper(this).getReadableDatabase().close();
            EpgDatabase.getHelper(this).getReadableDatabase().close();

            // Finishes the whole task where the platform allows, else the affinity, else this
            // screen; System.exit then ends the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
            System.exit(0);
        }
    }

    /** The same as channelPrev, towards the next channel of the list. */
    public void channelUp(boolean repeat) {
        channelStep = 0;
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
        }
        Log.w(TAG, "channelNext");
        ChannelListLiveData.getInstance().reset();
        cancelDigitEntry();
        setOverlayVisible(false);
        channelSwitcher.start();
        if (!repeat || repeat && channelDelay.isReady()) {
            channelDelay.start();
            Channel2 channel = ChannelListLiveData.getInstance().getNext();
            if (channel != null) {
                ChannelListLiveData.getInstance().setCurrentChannel(channel);
                playCurrent(!repeat && channelDelay.getCount() == 0);
            }
        }
    }

    public void channelPrev(boolean repeat) {
        channelStep = 0;
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
        }
        Log.w(TAG, "channelPrev");
        ChannelListLiveData.getInstance().reset();
        cancelDigitEntry();
        setOverlayVisible(false);
        channelSwitcher.start();
        // A first press always steps; an auto-repeat steps only once channelDelay's delay has
        // passed. The info panel shows only for a single press while channelDelay's count is 0.
        if (!repeat || repeat && channelDelay.isReady()) {
            channelDelay.start();
            Channel2 channel = ChannelListLiveData.getInstance().getPrevious();
            if (channel != null) {
                ChannelListLiveData.getInstance().setCurrentChannel(channel);
                playCurrent(!repeat && channelDelay.getCount() == 0);
            }
        }
    }

    public void customDpadMenu() {
        Log.w(TAG, "customDpadMenu mRepeated " + repeated);
        PanelMode action = SettingsStore.getNavigationMenu(this);
        // The menu key setting decides the panel; off does nothing.
        if (action != PanelMode.off) {
            // With the player not activated only the programme list opens.
            if (playerState == PlayerState.NOT_ACTIVATE) {
                if (action == PanelMode.programslist) {
                    showEpg(repeated);
                }
                return;
            }
            if (action == PanelMode.playercontrols && !isPlaying()) {
                return;
            }
            int mode = modeInterface;
            // In mode 3 the right menu closes unless it has focus, and the controls are not opened
            // again; in mode 2 the channel list opens in the interface.
            if (mode != 2) {
                if (mode == 3) {
                    if (!isRightMenuFocused()) {
                        hideRightMenu();
                    }
                    if (action == PanelMode.playercontrols) {
                        return;
                    }
                }
            } else if (action == PanelMode.channelslist) {
                onMenuSelect(false, true);
                return;
            }
            switch (action) {
                case channelslist:
                    showChannelsList();
                    break;
                case playercontrols:
                    showPlayerControls();
                    break;
                case programslist:
                    showEpg(repeated);
                    break;
                default:
                    break;
            }
        }
    }

    public void playChannel(Channel2 channel) {
        // playChannel(channel) goes through switchChannel to playChannel(channel, true), so it
        // always shows the info panel.
        switchChannel(channel);
    }

    /** Plays the channel live, from offset 0. */
    public void playChannel(Channel2 channel, boolean showInfo) {
        startChannel(channel, 0L, showInfo);
    }

    public void switchChannel(final Channel2 channel) {
        playChannel(channel, true);
    }

    public void playChannelFromStart(Channel2 channel, boolean showInfo) {
        autoPlay = false;
        startChannel(channel, 0L, showInfo);
    }

    public void playProgram(Channel2 channel, EpgProgram program) {
        program.prepare(this);
        if (channel != null) {
            if (program.getEndTime() < ApplicationBase.getCurrentTime()) {
                // past program: start from its beginning while it is still in the archive
                if (channel.isWithinCatchup(program.getStartTime().longValue())) {
                    startChannel(channel, program.getStartTime().longValue(), true);
                } else {
                    startChannel(channel, ApplicationBase.getCurrentTime() - channel.getArchiveEnd() + 1000L, true);
                }
            } else {
                startChannel(channel, program.getStartTime().longValue(), true);
            }
        } else {
            Log.w(TAG, "showTvInterface555");
            showChannelsList();
        }
    }

    public final void setupSentryUser() {
        if (activity != null && NetworkChecker.isOnline(false) && SettingsStore.isSentryEnabled(activity)) {
            // The device's public IP, provider number and country are looked up on the serial
            // executor; on success the reporting user and tags are set.
            new IpCountryTask(activity, new IpCountryTask.IpCountryListener() {
                @Override
                public void onSuccess(ProviderInfo info) {
                    Activity activity = ActivityMain.activity;
                    if (activity != null) {
                        String email = SettingsStore.getString(activity, "email", "");
                        String telegram = SettingsStore.getString(ActivityMain.activity, "telegram", "");
                        User user = new User();
                        user.setId(DeviceInfo.getDeviceId(ActivityMain.activity));
                        user.setUsername(SettingsStore.getLogin(ActivityMain.activity));
                        user.setIpAddress(info.ip);
                        Map<String, String> headers = DeviceInfo.getHeaders(ActivityMain.activity, false, true);
                        // The header Auth-Id is replaced by Ath-Id carrying the same id, when one
                        // exists.
                        headers.remove("Auth-Id");
                        if (!TextUtils.isEmpty(DeviceInfo.getAuthId(ActivityMain.activity))) {
                            headers.put("Ath-Id", DeviceInfo.getAuthId(ActivityMain.activity));
                        }
                        if (!TextUtils.isEmpty(info.asNumber)) {
                            headers.put("As-Number", info.asNumber);
                        }
                        if (!TextUtils.isEmpty(info.country)) {
                            headers.put("Country-Name", info.country);
                        }
                        if (!TextUtils.isEmpty(email)) {
                            headers.put("Email", email);
                            Sentry.setTag("Email", email);
                            user.setEmail(email);
                        }
                        if (!TextUtils.isEmpty(telegram)) {
                            // A nickname without an http prefix is turned into a profile address.
                            if (!telegram.startsWith("http")) {
                                telegram = "https://t.me/" + telegram;
                            }
                            headers.put("Telegram-Nickname", telegram);
                            Sentry.setTag("Telegram-Nickname", telegram);
                        }
                        if (headers != null) {
                            try {
                                user.setData(headers);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Sentry.setUser(user);
                        for (Pair pair : DeviceInfo.getTagPairs(ActivityMain.activity, true, false)) {
                            Sentry.setTag((String) pair.first, (String) pair.second);
                        }
                        Sentry.setTag(ActivityMain.this.getString(R.string.header_density),
                                DeviceInfo.getDensity(ActivityMain.activity));
                        Sentry.setTag(ActivityMain.this.getString(R.string.setting_info_screensize_title),
                                DeviceInfo.getScreenSize());
                        Sentry.setTag(ActivityMain.this.getString(R.string.setting_info_xfactor_title),
                                Float.toString(ActivityMain.this.getResources().getDisplayMetrics().density));
                        Sentry.setTag("As-Number", info.asNumber);
                        Sentry.setTag("Country-Name", info.country);
                        Sentry.setTag("Public-Ip", info.ip);
                        // The pending user report flag is cleared after the user is set.
                        SettingsStore.setUserReportPending(ActivityMain.activity, false);
                    }
                }

                @Override
                public void onError() {}
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }
    }

    public void selectChannel(Channel2 channel) {
        channelStep = 0;
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
        }
        ChannelListLiveData.getInstance().reset();
        // A null channel stops a playing channel and shows the empty-list text.
        if (channel != null) {
            switchChannel(channel);
        } else if (isPlaying()) {
            stopAndShowNoChannel();
        }
    }

    /**
     * The running main screen, or null while there is none. The statics below act through it, so
     * the screens opened over the main screen can reach it after they close.
     */
    public static ActivityMain getMain() {
        return currentActivity instanceof ActivityMain ? (ActivityMain) currentActivity : null;
    }

    /** Opens the main menu: the TV interface with its headers. */
    public void showMain() {
        showTvInterface(true);
    }

    /** Reloads the app: the main screen stops, clears its session and opens the splash again. */
    public static void reload(Activity activity) {
        openSplash(activity);
    }

    /** Sets a screen opened over the main screen up like it: its language and a full-screen window. */
    public static void setupActivity(Activity activity) {
        LocaleUtils.applyAppLocale(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Switches the main screen to the previous channel (broadcast 5). */
    public static void selectPreviousChannel(Activity activity) {
        sendShowEpgSeekPrev(activity);
    }

    /** Switches the main screen to the next channel (broadcast 4). */
    public static void selectNextChannel(Activity activity) {
        sendEpgSeekNextBroadcast(activity);
    }

    public static void toggleMute(Activity activity) {
        ActivityMain main = getMain();
        // Toggles the main screen's mute and redraws the mute icon.
        if (main != null && main.volumeController != null) {
            main.volumeController.toggleMute();
            main.updateMuteIcon();
        }
    }

    /**
     * On the main screen itself this toggles the channel info; from any other screen it asks the
     * main screen to do so (broadcast 1).
     */
    public static void showInfo(Activity activity) {
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).showInfoChannel();
        } else {
            sendShowEpg(activity);
        }
    }

    /** Opens the programme guide of the TV interface. */
    public static void openGuide(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.showTvInterface(false);
            if (main.tvInterfaceFragment != null && main.tvInterfaceFragment.isAdded()) {
                main.tvInterfaceFragment.showEpgGuide();
            }
        }
    }

    public static void openChannels(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.showChannelList();
        }
    }

    /** Returns to the channel watched before the current one. */
    public static void openLastChannel(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.swapChannels();
        }
    }

    public static void rewind(Activity activity) {
        seek(-1);
    }

    public static void fastForward(Activity activity) {
        seek(1);
    }

    /**
     * Seeks the playing channel one step (direction -1 or 1), as the rewind and fast-forward keys
     * do on the main screen: outside the TV mode only the time overlay is shown.
     */
    public static void seek(int direction) {
        ActivityMain main = getMain();
        if (main != null && ChannelListLiveData.getInstance().isLoaded()) {
            if (!main.isTvModeActive()) {
                main.showTimeOverlay();
            } else if (main.playerControls != null) {
                main.playerControls.seek(false, direction);
            }
        }
    }

    /**
     * Sets the player state shared by the main screen and tells the player controls and the status
     * overlay.
     */
    public void setPlayerState(PlayerState state) {
        playerState = state;
        // Controls and status are notified only once onCreate has built the handler.
        if (handler != null) {
            notifyPlayPauseControls();
            updateStatus(this);
        }
    }

    public void setState(PlayerState state) {
        setPlayerState(state);
    }

    public void releasePlayer() {
        releaseMediaPlayer();
    }

    /**
     * The picture is on screen: the video layer that channel and volume keys act on while it shows.
     */
    public boolean isOverlayShown() {
        return isPlayerVisible();
    }

    public boolean isMenuShowing() {
        return menuVisible;
    }

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    public void setTvInterfaceShown(boolean shown) {
        tvInterfaceOpened = shown;
    }

    /** The main menu of the TV interface is on screen. */
    public static boolean isMainVisible() {
        ActivityMain main = getMain();
        return main != null && main.mainFragment != null && main.mainFragment.isMainVisible();
    }

    /** Drops a pending hide of the interface (see postHideInterface). */
    public void cancelHideTimer() {
        if (handler != null) {
            handler.removeCallbacks(hideInterfaceRunnable);
        }
    }

    /** Stops the channel playing: the player is released and the state becomes STOPPED. */
    public void stopPlayback() {
        releaseMediaPlayer();
        setPlayerState(PlayerState.STOPPED);
    }

    public static void stopPlayback(ActivityMain main) {
        main.stopPlayback();
    }

    public void showError(int sectionId) {
        openSection(sectionId);
    }

    /** Opens an actions panel on the right, in ActivityRightMenu. */
    public void showRightActions(RightActionsFragment fragment) {
        ActivityRightMenu.open(this, fragment);
    }

    /** Stops the timers that hide the menu and the interface on their own. */
    public void stopTimers() {
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
            handler.removeCallbacks(hideInterfaceRunnable);
        }
    }

    // ---- Playback ----

    /** Retries the current channel after a load failure; each retry counts toward getMaxRetry. */
    public Runnable retryRunnable = () -> {
        retryCount++;
        restartPlayer();
    };

    public Runnable dismissRunnable = () -> dismissOverlays();

    /**
     * The receiver registerReceivers registers for the main screen's own broadcast: the commands
     * of mReceiverBase.
     */
    public BroadcastReceiver volumeReceiver = mReceiverBase;

    public static int getRetryCount() {
        return retryCount;
    }

    public static int getMaxRetry(ActivityMain main) {
        return main.maxReloadAttempts;
    }

    /**
     * Makes the channel current, live from offset 0 or from the archive at offset, and starts it.
     * With showInfo the channel info panel is shown over the picture.
     */
    public void startChannel(Channel2 channel, long offset, boolean showInfo) {
        if (channel == null) {
            return;
        }
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        if (offset > 0L) {
            // An offset above 0 makes the archive current at that time; 0 plays live.
            live.setCurrentArchive(channel, offset);
        } else {
            live.setCurrentChannel(channel);
        }
        currentChannel = channel;
        // A new channel gets the full retry budget.
        retryCount = 0;
        if (showInfo) {
            showChannelInfo(true);
        }
        startPlayback();
    }

    /** Opens the current channel's stream (live or archive) in a player of the channel's engine. */
    public void startPlayback() {
        ChannelListLiveData live = ChannelListLiveData.getInstance();
        Channel2 channel = live.getCurrentChannel();
        if (channel == null || isFinishingOrDestroyed()) {
            return;
        }
        // The state stays PREPARING until onLoadingEnd moves it to PLAYING; when no player is
        // built it stays PREPARING.
        setPlayerState(PlayerState.PREPARING);
        PlayerEngine engine = channel.getPlayerType(this);
        if (playerManager == null) {
            playerManager = new PlayerManager(this, engine, playerCallback, false);
        } else if (playerManager.getEngine() != engine || playerManager.getPlayer() == null) {
            // A released manager keeps its engine but no player: one is built again.
            playerManager.setEngine(engine, playerCallback);
        }
        player = playerManager.getPlayer();
        videoPlayer = player;
        if (player == null) {
            return;
        }
        configurePlayer();
        String url = channel.getUrl();
        // In the archive the stream starts at the time mark that setCurrentArchive set.
        if (live.getPlayMode() == ChannelListLiveData.PlayMode.archive) {
            // The archive address is built from the time mark and the current time.
            url = channel.buildUrl(live.getTimeMark(), ApplicationBase.getCurrentTime());
        }
        if (aspectView != null) {
            aspectView.setVisibility(View.VISIBLE);
        }
        player.openUrl(url);
    }

    public void playArchive(Channel2 channel, long startOffset, boolean reconnect) {
        // A reconnect releases the player first.
        if (reconnect) {
            releasePlayer();
        }
        startChannel(channel, startOffset, false);
    }

    public void playChannelFrom(Channel2 channel, long position, boolean showInfo) {
        startChannel(channel, position, showInfo);
    }

    /** Plays the program of the channel: past programs from the archive, see playProgram. */
    public void playChannelWithEpg(Channel2 channel, EpgProgram program) {
        if (program == null) {
            playChannel(channel, true);
        } else {
            playProgram(channel, program);
        }
    }

    public void switchToChannel(Channel2 channel, boolean showInfo) {
        playChannel(channel, showInfo);
    }

    public void openChannel(Channel2 channel, boolean showInfo) {
        if (channel != null) {
            playChannel(channel, showInfo);
        }
    }

    public void loadChannel(Channel2 channel) {
        openChannel(channel, true);
    }

    public void playLastChannel() {
        swapChannels();
    }

    public void nextChannel() {
        channelUp(false);
    }

    public void prevChannel() {
        channelPrev(false);
    }

    public void playVideo() {
        playVideoLive(true);
    }

    /** Plays the content address of a movie card (its Watch action) as a channel of its own. */
    public void playCard(MovieCard card) {
        ChannelGroup group = new ChannelGroup(0, "");
        group.setName(card.getTitle());
        group.addEpisode(new StreamInfo(card.getContentUrl()));
        stopPlayback();
        playChannel(new Channel2(group), false);
    }

    public void refreshChannel() {
        Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
        if (channel != null) {
            switchToChannel(channel, false);
        }
    }

    public void restartPlayer() {
        releasePlayer();
        startPlayback();
    }

    /** Restarts the main screen's player, e.g. after its engine setting changed. */
    public static void restartPlayer(Context context) {
        ActivityMain main = context instanceof ActivityMain ? (ActivityMain) context : getMain();
        if (main != null) {
            main.restartPlayer();
        }
    }

    public void resumePlayback() {
        // A player that is not PLAYING plays again; without a player the stream starts anew; a
        // PLAYING player is left as it is.
        if (player != null && playerState != PlayerState.PLAYING) {
            player.playUrl();
        } else if (player == null) {
            startPlayback();
        }
    }

    public void stopPlayer(boolean showInterface) {
        stopPlayback();
        if (showInterface) {
            showTvInterface(false);
        }
    }

    public void stopChannelPlayback() {
        // A queued retry is dropped so it cannot start the stream again after the stop.
        handler.removeCallbacks(retryRunnable);
        stopPlayback();
    }

    public void stopPlayerUi() {
        stopChannelPlayback();
        hideControls();
        setOverlayVisible(false);
    }

    public void closePlayer() {
        stopPlayer(true);
    }

    public void clearPlayback() {
        ChannelListLiveData.getInstance().setCurrentChannel(null);
        currentChannel = null;
    }

    public void resetPlayer() {
        // The manager is released and dropped too, so the next startPlayback builds a new one.
        releasePlayer();
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    public void releaseResources() {
        resetPlayer();
        unregisterReceivers();
    }

    /** Refreshes the status icons, and hands the manager's player to this screen. */
    public void refreshPlayerManager() {
        updateNetworkIcons();
        if (playerManager != null) {
            player = playerManager.getPlayer();
            configurePlayer();
        }
    }

    public void prepareStart() {
        hideTvInterfaceContent();
        setModeInterface(1);
    }

    public void reconnect() {
        // Only a playing or preparing player restarts.
        if (isPlaying() || playerState == PlayerState.PREPARING) {
            restartPlayer();
        }
    }

    public void setAudioTrack(int index) {
        // Negative indexes, a missing player and indexes past the track list do nothing.
        if (index < 0 || player == null) {
            return;
        }
        ArrayList<TrackInfo> tracks = player.getTracks(2);
        if (index < tracks.size()) {
            player.selectTrack(tracks.get(index));
        }
    }

    /** The player reports audio tracks to list. */
    public boolean hasTrackList() {
        return player != null && !player.getTracks(2).isEmpty();
    }

    public boolean isPlayerReady() {
        return playerManager != null && isPlaying();
    }

    public boolean isPlayerVisible() {
        return aspectView != null && aspectView.getVisibility() == View.VISIBLE;
    }

    public void setPlayerVisible(boolean visible, boolean animate) {
        if (aspectView != null) {
            aspectView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean canShowPlayer() {
        return !isFinishingOrDestroyed() && findCurrentChannel() != null;
    }

    public boolean isPlayerBlocked() {
        // Blocked while playback is locked or the player is not activated.
        return isPlaybackLocked || !isActivated();
    }

    public boolean isPlayerLocked() {
        return isPlaybackLocked;
    }

    public boolean isSwitchingChannel() {
        return playerState == PlayerState.PREPARING;
    }

    public static boolean isChannelChanging(ActivityMain main) {
        return main.isSwitchingChannel();
    }

    /** The channel keeps playing behind the TV interface. */
    public boolean isBackgroundPlayback() {
        return isPlaying() && isTvInterfaceOpen();
    }

    /**
     * The engine playing now: a channel's saved audio track is kept per engine (its key), since
     * each engine numbers the tracks its own way.
     */
    public PlayerEngine getCurrentItem() {
        return getPlayerEngine();
    }

    public static void setReady(ActivityMain main, boolean ready) {
        main.ready = ready;
    }

    public static void setBuffering(ActivityMain main, boolean buffering) {
        main.setLoadingVisible(buffering);
    }

    public static void updateState(ActivityMain main, PlayerState state) {
        main.setPlayerState(state);
    }

    public void updateState() {
        setPlayerState(playerState);
        updateStatus(this);
    }

    public static void checkPlayerState(ActivityMain main) {
        // A state left PLAYING without a player becomes STOPPED.
        if (main.playerState == PlayerState.PLAYING && main.player == null) {
            main.setPlayerState(PlayerState.STOPPED);
        }
        updateStatus(main);
    }

    /**
     * Shows the player state in the status bar: the stopped overlay (icon and "#N STOPPED") while
     * the player is stopped, none otherwise, and the mute icon.
     */
    public static void updateStatus(ActivityMain main) {
        if (main.overlayView == null || main.muteIcon == null) {
            return;
        }
        main.setOverlayVisible(isStopped());
        main.updateMuteIcon();
    }

    public static void resetPlayerUi(ActivityMain main) {
        // Hides loading, clears the ready flag and redraws the status.
        main.setLoadingVisible(false);
        main.setReady(main, false);
        updateStatus(main);
    }

    public void returnFromPreview() {
        refreshChannel();
    }

    // ---- Interface ----

    public static void setPlayerState(ActivityMain main, PlayerState state) {
        main.setPlayerState(state);
    }

    public static void setOverlayVisible(ActivityMain main, boolean visible) {
        main.setOverlayVisible(visible);
    }

    public boolean isForeground() {
        // isAppActive is not set in this class, so this depends on other code setting it.
        return isAppActive && !isPaused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isVisibleToUser() {
        return hasWindowFocus() && !isPaused;
    }

    /** The activity is paused but its video may still show behind another screen. */
    public boolean isVisibleBehind() {
        return isPaused && isPlaying();
    }

    /** The player controls are on screen (mode 3): the seek keys move through them. */
    public boolean isTvModeActive() {
        return modeInterface == 3 && playerControls != null;
    }

    public boolean isTvInterfaceForced() {
        return forceTvInterface || isNotActivated();
    }

    public boolean isMenuAvailable() {
        return tvInterfaceFragment != null && tvInterfaceFragment.isAdded();
    }

    public boolean isRightMenuFocused() {
        return currentActivity instanceof ActivityRightMenu && currentActivity.hasWindowFocus();
    }

    /** A purchase flag answers unpaid: a channel marked pro needs a purchase. */
    public boolean isPurchaseRequired() {
        Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
        return channel != null && channel.isPro() && !AppConfig2.isPro();
    }

    /** The sound is off: the mute icon shows. */
    public boolean isVipActive() {
        return isMuted();
    }

    public boolean isAmazon() {
        return DeviceInfo.isAmazon();
    }

    public static TextView getErrorView(ActivityMain main) {
        return main.errorView;
    }

    public static DigitEntry getDigitEntry(ActivityMain main) {
        return main.digitEntry;
    }

    public static PlayerControlsFragment getInfoListener(ActivityMain main) {
        return main.playerControls;
    }

    /** An error shown now stays until cleared: a pending clear of the last one is dropped. */
    public static void showErrorView(ActivityMain main) {
        if (main.clearErrorTask != null) {
            main.handler.removeCallbacks(main.clearErrorTask);
        }
    }

    public static void clearError(ActivityMain main) {
        main.messageHandler.sendEmptyMessage(0);
    }

    public void resetError() {
        // Both queued hide (0) and show (1) messages are dropped.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
    }

    public static void setLoading(ActivityMain main, boolean loading) {
        main.setLoadingVisible(loading);
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading(boolean visible) {
        setLoadingVisible(visible);
    }

    public void hideLoadingIcon() {
        setLoadingVisible(false);
    }

    public void setDataLoading(boolean loading) {
        setLoadingVisible(loading);
    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        // A factor of 0 or less is stored but leaves the view's scale as it is.
        if (aspectView != null && factor > 0.0F) {
            aspectView.setScaleX(factor);
            aspectView.setScaleY(factor);
        }
    }

    public void clearScale() {
        if (aspectView != null) {
            aspectView.setScaleX(1.0F);
            aspectView.setScaleY(1.0F);
        }
    }

    /** Applies the channel's own stored crop to the player. */
    public void applyChannelSettings(Channel2 channel) {
        if (player != null && channel != null) {
            player.setCrop(SettingsStore.getCropLeft(this, channel).intValue(),
                    SettingsStore.getCropTop(this, channel).intValue(),
                    SettingsStore.getCropRight(this, channel).intValue(),
                    SettingsStore.getCropBottom(this, channel).intValue());
            player.applyCrop();
        }
    }

    public void applyPendingChannel() {
        flushPendingChannel();
    }

    public void cancelDigitEntry() {
        handler.removeCallbacks(resetDigitsRunnable);
        // Runs the reset at once instead of waiting for its timer.
        resetDigitsRunnable.run();
        if (quickNumberView != null) {
            quickNumberView.setVisibility(View.GONE);
        }
    }

    public void clearPendingInput() {
        cancelDigitEntry();
        if (pendingAction != null) {
            pendingAction.cancel();
        }
    }

    public void processChannelInput() {
        flushPendingChannel();
    }

    /**
     * The number typed on the remote has expired: the channel that the list shows under that
     * number plays. An unknown number says so.
     */
    public void showMessage(Activity activity, String text) {
        for (Channel2 channel : ChannelListLiveData.getInstance().getChannels()) {
            // Newlines in the listed number are removed before comparing, so a number shown as
            // "1\n2" matches a typed "12".
            if (text.equals(channel.getNumber(activity).replace("\n", ""))) {
                playChannel(channel, true);
                return;
            }
        }
        ToastUtils.showToast(activity, R.string.toast_notfound_ch);
    }

    public void checkExit() {
        onCheckExit();
    }

    public void confirmExit() {
        exitApp();
    }

    public void clearSession(ActivityMain main) {
        main.stopTimers();
        currentChannel = null;
    }

    public void closeDialog() {
        // Each of the six dialogs is dismissed only while it shows.
        for (AlertDialog d : new AlertDialog[]{dialog, errorDialog, infoDialog, proDialog, confirmDialog, exitDialog}) {
            if (d != null && d.isShowing()) {
                d.dismiss();
            }
        }
    }

    public void advert() {
        showAdvert();
    }

    public void clearAdvert() {
        // No section stays open, and a pending removal of the info panel is dropped.
        setSection(-1);
        handler.removeCallbacks(advertRunnable);
    }

    /** Runs when the channel info has been on screen long enough: the panel is taken away. */
    public void showAdvert() {
        if (channelInfoFragment != null && channelInfoFragment.isAdded()) {
            removeChannelInfo(true);
        }
    }

    public void closeChannelInfo() {
        removeChannelInfo(false);
    }

    public void setInfoVisible(boolean visible) {
        if (visible) {
            showChannelInfo(true);
        } else {
            removeChannelInfo(true);
        }
    }

    public void setInfoOverlayVisible(boolean visible) {
        setInfoVisible(visible);
    }

    public void refreshChannelInfo() {
        if (channelInfoFragment != null && channelInfoFragment.isAdded()) {
            showChannelInfo(false);
        }
    }

    public void showChannelOverlay() {
        showChannelInfo(true);
    }

    public void showOverlay(boolean animate, boolean autoHide) {
        setOverlayVisible(true);
        // With autoHide the interface hide is queued 300 ms later.
        if (autoHide) {
            postHideInterface();
        }
    }

    public static void showOverlay(ActivityMain main) {
        main.showOverlay(false, true);
    }

    /** The menu key's task: the panel the remote settings give the menu key (customDpadMenu). */
    public void toggleOverlay() {
        customDpadMenu();
    }

    public void closeOverlay() {
        setOverlayVisible(false);
    }

    public void dismissOverlay() {
        setOverlayVisible(false);
        overlayShown = false;
    }

    public void dismissOverlays() {
        dismissOverlay();
        closeChannelInfo();
    }

    public void hideOverlays() {
        dismissOverlays();
    }

    public void resetOverlay() {
        dismissOverlay();
        removePlayerControls();
    }

    public void setupOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public void updateOverlay() {
        // The overlay comes back only when it was marked as shown.
        if (overlayShown) {
            setOverlayVisible(true);
        }
    }

    public void hideVideoOverlay() {
        if (pauseMessageView != null) {
            pauseMessageView.setVisibility(View.GONE);
        }
    }

    /** Hides the clock again unless the settings keep it on screen. */
    public Runnable hideTimeRunnable = () -> {
        if (!SettingsStore.isShowExtendedClockOnPlayer(this)) {
            hideTimeView();
        }
    };

    /** Shows the clock over the picture for 5 s. */
    public void showTimeOverlay() {
        showTimeMain();
        handler.removeCallbacks(hideTimeRunnable);
        handler.postDelayed(hideTimeRunnable, 5000L);
    }

    public void showControlsPanel() {
        showPlayerControls();
    }

    public void hideControls() {
        hideControls(false);
    }

    public void hideControls(boolean animate) {
        if (playerControls != null) {
            playerControls.hideControls();
        }
    }

    public void notifyPlayerControls() {
        notifyPlayPauseControls();
    }

    public void refreshProgress() {
        // Starts the 1 s progressAction.
        progressAction.start();
    }

    public void stopAutoHide() {
        cancelHideTimer();
        stopTimers();
    }

    public void initHideDelay() {
        // Runs in onCreate and every onResume, so new throttles replace the old ones each time;
        // the hide delay hides the controls after 5 s.
        hideDelay = new DelayedAction(5000L, tickCount -> hideControls());
        repeatKeyEvenSkip = new DelayedAction(304, 300L);
    }

    public void hideAllPanels() {
        hideControls();
        hideRightMenu();
        dismissOverlays();
    }

    public void hideAllPanelsAuto() {
        hideAllPanels();
        stopAutoHide();
    }

    public void hideInterface() {
        hideTvInterface();
    }

    public void showMenu() {
        setMenuVisible(true);
        showTvInterface(false);
    }

    public void hideMenu() {
        setMenuVisible(false);
        hideTvInterface();
    }

    public void closeMenu() {
        hideMenu();
    }

    public void toggleMenu() {
        // The menu flag decides: shown hides, hidden shows.
        if (isMenuShowing()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    public void onMenuSelect(boolean restore, boolean showChannels) {
        showTvInterface(restore);
        // With showChannels, header 100021 is selected once the interface is attached.
        if (showChannels && tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            tvInterfaceFragment.setHeaderSelected(100021);
        }
    }

    public void setTvInterfaceVisible(boolean visible) {
        if (visible) {
            showTvInterface(false);
        } else {
            hideTvInterface();
        }
    }

    public void toggleTvInterface() {
        // Shows the interface when its fragment reports closed, otherwise hides it.
        setTvInterfaceVisible(!isTvInterfaceOpen());
    }

    public void toggleFullInterface(boolean full) {
        fullChannelList = full;
        showTvInterface(full);
    }

    public static void applyFullInterface(ActivityMain main, boolean full) {
        main.fullChannelList = full;
    }

    public void updateTvInterface() {
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            tvInterfaceFragment.refresh();
        }
    }

    public void updateInterface() {
        updateTvInterface();
        updateNetworkIcons();
    }

    public void restoreInterface(Activity activity) {
        if (activity != null && !isFinishingOrDestroyed()) {
            showTvInterface(true);
        }
    }

    public void restoreFocus() {
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            tvInterfaceFragment.requestListFocus();
        }
    }

    public void showRightMenu() {
        showRightActions(new RightActionsFragment());
    }

    public void hideRightMenu() {
        if (currentActivity instanceof ActivityRightMenu) {
            currentActivity.finish();
        }
    }

    public void showChannelsList() {
        onMenuSelect(false, true);
    }

    public void showChannelList() {
        showChannelsList();
    }

    public void openChannelsList() {
        showChannelsList();
    }

    public void openEpgList() {
        showEpg(false);
    }

    public void openRecentChannels() {
        ArrayList<Channel2> recent = RecentItemsLiveData.getInstance().getValue();
        // Index 1 is the channel before the playing one; fewer than two recent channels do
        // nothing.
        if (recent != null && recent.size() > 1) {
            playChannel(recent.get(1), true);
        }
    }

    public void showFavorites() {
        showTvInterface(false);
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            // The interface handles action 100022 once attached.
            tvInterfaceFragment.handleAction(100022);
        }
    }

    public void showFavoritesOverlay() {
        showFavorites();
    }

    public void openFavorites() {
        showFavorites();
    }

    public void showSettings() {
        PackageUtils.openSettings(this);
    }

    public void showNoChannelInfo() {
        View empty = findViewById(R.id.text_empty);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    public void stopAndShowNoChannel() {
        stopPlayback();
        showNoChannelInfo();
    }

    public void showNoInternet() {
        ToastUtils.showWarning(this, R.string.toast_noactivenetworkadapter);
    }

    public void updateNoConnection() {
        updateNetworkIcons();
    }

    public static void handleNetworkChange(ActivityMain main) {
        // The icons refresh, and when online a playing or preparing player restarts.
        main.updateNetworkIcons();
        if (NetworkChecker.isOnline(false)) {
            main.reconnect();
        }
    }

    public void showPurchasePrompt() {
        showProDialog();
    }

    public void showProDialog() {
        // Paid features stay closed without an active subscription.
        ToastUtils.showToast(this, R.string.toast_action_disable);
    }

    public void runProTask() {
        // Only a channel needing purchase gets the prompt.
        if (isPurchaseRequired()) {
            showPurchasePrompt();
        }
    }

    public void showUpdateDialog() {
        ActivityUpdate.show(this, false);
    }

    /** Checks for an update; the state observer offers a found one and installs a downloaded one. */
    public void checkUpdate() {
        if (NetworkChecker.isOnline(false)) {
            UpdateCheckWork.check(false);
        }
        AppStateLiveData.getInstance().observeForever(stateObserver);
    }

    public void refreshEpg() {
        EpgCheckerWork.startNow();
    }

    public void updateEpg() {
        refreshEpg();
        if (channelInfoFragment != null && channelInfoFragment.isAdded()) {
            refreshChannelInfo();
        }
    }

    public void updateChannels() {
        ChannelListLiveData.getInstance().refresh();
    }

    public void initChannels() {
        updateChannels();
    }

    public void updateScreen() {
        refreshPlayerState();
    }

    public void updateChannelState() {
        handleChannelState();
    }

    public static void updateChannelState(ActivityMain main) {
        main.updateChannelState();
    }

    public void updateVipState() {
        updateMuteIcon();
    }

    public void updateLayout() {
        adjustAspectView();
    }

    public void updateSleepState() {
        sleepAction.start();
    }

    public void initViews() {
        showTvInterface(false);
    }

    public void initBanner() {
        loadBackground();
    }

    public void afterStartup() {
        setupSentryUser();
        checkUpdate();
    }

    public void resetState() {
        // Mode 0 is none of the picture, interface or controls modes.
        setPlayerState(PlayerState.NOT_ACTIVATE);
        setModeInterface(0);
    }

    /**
     * Nothing plays when the main screen starts (processRestart): the launch runs, which starts
     * the last channel when it autostarts and otherwise builds the TV interface (initRunnable).
     * It does not open ActivitySplash, which would restart the program on every such start.
     */
    public void resetSplash() {
        initRunnable.run();
    }

    public void resetSplashFlags() {
        hasPendingSplash = false;
    }

    public void pendingStatusUpdate() {
        updateStatus(this);
        updateNetworkIcons();
    }

    public static void toggleSplit(ActivityMain main) {
        main.isSplitScreen = !main.isSplitScreen;
        main.adjustAspectView();
    }

    /** Plays the channel now current in the list, as set by channelUp or channelPrev. */
    public void playCurrent(boolean showInfo) {
        Channel2 channel = findCurrentChannel();
        if (channel != null) {
            switchToChannel(channel, showInfo);
        }
    }

    /** The OK key on the picture: typed digits pick their channel, otherwise the channel list opens. */
    public void selectChannel() {
        if (digitPending) {
            processChannelInput();
        } else {
            showChannelsList();
        }
    }

    // ---- Used by the screens opened over the main screen ----

    /**
     * The interface mode as the menu fragments read it: 1 picture, 2 TV interface, 3 controls.
     * Kept equal to modeInterface by setModeInterface, as are phase, playState and screenState,
     * the names the key handler and the player controls read it under.
     */
    public int currentPage, focusedPanel, startState, viewMode, layoutType, currentState;
    /** The section of the menu that is open (-1 none), kept equal to advert by setSection. */
    public static int currentSection = -1;
    /** Tint for the loading views of the screens over the main screen; 0 for none. */
    public static int loadingColor;

    public void setModeInterface(int mode) {
        // Every mirror field gets the same value: setModeInterface(3) gives phase 3, so
        // dispatchKeyEvent routes keys to the controls and controlsRunnable may hide them.
        modeInterface = mode;
        phase = mode;
        playState = mode;
        screenState = mode;
        currentPage = mode;
        focusedPanel = mode;
        startState = mode;
        viewMode = mode;
        layoutType = mode;
        currentState = mode;
    }

    public static void setSection(int section) {
        // advert and currentSection always hold the same section; -1 means none.
        advert = section;
        currentSection = section;
    }

    public static void clearState() {
        setSection(-1);
        pendingCommand = -1;
    }

    public static int getActivityState() {
        ActivityMain main = getMain();
        // 0 while no main screen runs.
        return main != null ? main.modeInterface : 0;
    }

    public static int getCardMode() {
        return getActivityState();
    }

    public int getPresenterMode() {
        return modeInterface;
    }

    public static int getSource() {
        return currentSection;
    }

    /** Width of a channel card: a fifth of the screen width. */
    public int getCardWidth() {
        return getCardWidth(this);
    }

    /** Width of a channel card on the screen of any activity that shows channel cards. */
    public static int getCardWidth(Activity activity) {
        // A 1920-pixel-wide screen gives cards 384 pixels wide; the integer division drops any
        // remainder.
        return activity.getResources().getDisplayMetrics().widthPixels / 5;
    }

    public void hideOverlay() {
        dismissOverlay();
    }

    /**
     * The playlist is the channel list: the TV interface showing the channels page. A card picked
     * on another page (apps, recommended apps) is opened, not taken as closing the playlist.
     */
    public boolean isPlaylistOpen() {
        return isTvInterfaceOpen() && tvInterfaceFragment.getMainFragment() instanceof ChannelGridFragment;
    }

    public void closePlaylist() {
        hideTvInterface();
    }

    public void closeMenus() {
        hideAllPanels();
        hideTvInterface();
    }

    public void showPlayer(boolean showInterface, boolean animate) {
        // The picture shows; without showInterface the mode also returns to the picture.
        setPlayerVisible(true, animate);
        if (!showInterface) {
            setModeInterface(1);
        }
    }

    public void setPanelsVisible(boolean visible, boolean animate) {
        if (visible) {
            showTvInterface(false);
        } else {
            closeMenus();
        }
    }

    public void focusPlayer() {
        if (aspectView != null) {
            aspectView.requestFocus();
        }
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Draws the menu's headers and the channel info again after a channel card changed. The rows
     * stay: rebuilding them would start the open page anew, and the recent and favourite pages
     * call this each time they load.
     */
    public void updateInfo() {
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) tvInterfaceFragment.refreshView();
        refreshChannelInfo();
    }

    public void showChannelPreview(ChannelItem item) {
        if (item != null && item.getChannel() != null) {
            pausePlayback();
            // 777 comes back to onActivityResult, which resumes the channel.
            ActivityPoster.start(this, item.getChannel(), isPlaying(), 0, 777);
        }
    }

    /** The exit card (100033) of the settings' menu: the exit action. */
    public void openSearch() {
        ApplicationBase.performAction(this, 100033);
    }

    public void openSection(int id) {
        setSection(id);
        showTvInterface(false);
        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
            tvInterfaceFragment.setHeaderSelected(id);
        }
    }

    public static void openSection(Activity activity, String value) {
        ActivityMain main = getMain();
        if (main != null && !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            // Only digit strings open a section: "12" opens 12, "12a" and empty strings do
            // nothing.
            main.openSection(Integer.parseInt(value));
        }
    }

    public static void showMain(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.showMain();
        }
    }

    public static void openMain(Activity activity) {
        Intent intent = new Intent(activity, ActivityMain.class);
        // Brings the running main screen to the front instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    public static void bringToFront(Activity activity) {
        openMain(activity);
    }

    public static void launchMain(Activity activity) {
        prepareLaunch(activity);
    }

    public static void returnToMain(Activity activity) {
        // The main screen comes to the front and shows its menu.
        openMain(activity);
        showMain(activity);
    }

    /** Plays the channel with the given id on the main screen (broadcast 20). */
    public static void openChannel(Activity activity, String channelId) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(BROADCAST_WHAT, 20);
        intent.putExtra("value", channelId);
        activity.sendBroadcast(intent);
    }

    /** Selects the audio track by index on the main screen (broadcast 23). */
    public static void applyOption(Context context, int index) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(BROADCAST_WHAT, 23);
        intent.putExtra("audiotrack", index);
        context.sendBroadcast(intent);
    }

    /** Refreshes the playing channel on the main screen (broadcast 18). */
    public static void refresh(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(BROADCAST_WHAT, 18);
        context.sendBroadcast(intent);
    }

    /** Restarts the playing channel, so changed crop or aspect settings apply. */
    public static void restart(Context context) {
        ActivityMain main = getMain();
        if (main != null) {
            main.restartPlayer();
        }
    }

    public static void reloadPlayer(Activity activity) {
        restart(activity);
    }

    /** Stops playback before another app is opened, so the two do not play at once. */
    public static void prepareLaunch(Context context) {
        ActivityMain main = getMain();
        if (main != null) {
            main.stopPlayback();
        }
    }

    public static void prepareForLaunch(Activity activity) {
        prepareLaunch(activity);
    }

    public static void reset(Activity activity) {
        prepareLaunch(activity);
    }

    /**
     * Notes the app about to be opened (its caller opens it next); the launch is saved to the
     * history when the main screen records it.
     */
    public static void launchApp(AppItem item) {
        item.from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(ApplicationBase.getCurrentTime());
        pendingAppItem = item;
    }

    public static void select(RecommendedApp app) {
        // The app is noted without a timestamp, unlike launchApp.
        AppItem item = new AppItem();
        item.setPackageName(app.packageName);
        item.setAppName(app.title);
        pendingAppItem = item;
    }

    public static void stopStream(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.stopPlayback();
        }
    }

    public static void exit(Activity activity) {
        ActivityMain main = getMain();
        // Without a main screen the calling screen finishes its affinity.
        if (main != null) {
            main.exitApp();
        } else {
            activity.finishAffinity();
        }
    }

    public static void restartApp() {
        Activity activity = currentActivity;
        if (activity != null) {
            // The splash restart runs only while an activity is current.
            openSplash(activity);
        }
    }

    /** The reload card (100037) of the settings' menu: the reload action. */
    public static void openAbout(Activity activity) {
        ApplicationBase.performAction(activity, 100037);
    }

    public void openPlaylistEditor() {
        ActivitySettingsSources.start(this, 403, null);
    }

    public void openProFeature() {
        showRightMenu();
    }

    /** The browser opened over the main screen stops the channel first. */
    public static void runStartup(Activity activity) {
        stopStream(activity);
    }

    public static void handleConnectionState(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.onConnectionRestored();
        }
    }

    public static void prepareActivity(Activity activity) {
        setupActivity(activity);
    }

    public static void applyScreenSettings(Activity activity) {
        // Keeps the screen on while the calling screen shows.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Search screen: the main screen's player keeps running under the search results.

    public static boolean isPlayerAvailable() {
        ActivityMain main = getMain();
        // Available only while the main screen's player manager exists and it is playing.
        return main != null && main.isPlayerReady();
    }

    public static boolean isSearchAllowed() {
        ActivityMain main = getMain();
        return main != null && !main.isPlayerBlocked();
    }

    public static void attachPlayer(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            // The auto-hide timers stop while the search screen shows.
            main.stopTimers();
        }
    }

    public static void enterSearchMode(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.hideAllPanels();
        }
    }

    public static void leaveSearchMode(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.updateTvInterface();
        }
    }

    public static void registerSearch(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            main.stopTimers();
        }
    }

    public static void unregisterSearch(Activity activity) {
        ActivityMain main = getMain();
        if (main != null) {
            // Leaving the search queues the interface hide again.
            main.postHideInterface();
        }
    }
}
