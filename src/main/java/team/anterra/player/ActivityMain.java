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
import core.TvInterfaceFragment;
import app.settings.VolumeController;
import team.anterra.player.ui.activities.ActivitySplash;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityMain extends FragmentActivity {

  public Runnable infoRunnable;
  public Runnable notifyRunnable;
  public Runnable closeRunnable;
  public boolean menuShown;
  public boolean infoShown;
  public Runnable hideMenuRunnable;
  public int epgPosition;
  public int startAttempts;
  public Runnable bannerRunnable;

  public enum PlayerState {
    NOT_ACTIVATE,
    PREPARING,
    PLAYING,
    STOPPED
  }

  /**
   * Static state is shared by every instance and outlives any single activity.
   */
  public static Activity currentActivity;
  public static boolean isStarted;
  public static PlayerState playerState;
  public static boolean isMuted;
  public static int autoPlayStatus;
  public static boolean isAppActive;
  public static AppItem currentItem;
  public static int retryCount;
  public static int startupCount;

  public VolumeController volumeController;
  public TvInterfaceFragment tvInterfaceFragment;
  public TextView quickNumberView;
  public AlertDialog errorDialog;
  public ChannelInfoFragment channelInfo;
  public View overlayView;
  public TextView errorView;
  public DelayedAction sleepAction;
  public ImageView logoView;
  public ImageView scaleView;
  public Handler handler;
  public DelayedAction progressAction;
  public boolean autoLaunch;
  public int lastVolume;
  public EpgCache cache;
  public PlayerControlsFragment playerControls;
  public boolean isSplitScreen;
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
  public float scaleFactor;
  public VirtualAspectView videoView;
  public TextView subtitleText;
  public Channel2 currentChannel = null;
  public boolean autoPlay = true;

  // Handles the commands broadcast to the main screen; "what" selects the command.
  public BroadcastReceiver mReceiverBase = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any exception from a command is printed and dropped, so one failing command never escapes
      // onReceive.
      try {
        // A missing extra gives -1, which falls to the default case and is ignored.
        int what = intent.getIntExtra("what", -1);
        Log.w("ANT:MainActivity", "mReceiverBase what=" + what + " data=" + intent.getData() + " action=" + intent.getAction());
        switch (what) {
          case 1:
            showInfo(ActivityMain.this);
            break;
          case 2:
            showMenu();
            break;
          case 3:
            hideMenu();
            break;
          case 4:
            // Without a visible player, channel up (4) and down (5) only show the overlay.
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
          case 10:
            handler.postDelayed(loadingRunnable, 150L);
            break;
          case 11:
            resetError();
            break;
          case 12:
            updateEpg();
            break;
          case 13:
            checkExit();
            break;
          case 14:
            DeviceInfo.updateDeviceInfo(context);
            stopPlayback(ActivityMain.this);
            break;
          case 15:
            handler.post(showProTask);
            break;
          case 16:
            clearScale();
            setScaleFactor(0.0F);
            break;
          case 17:
            // Case 16 clears scaling by storing 0; only a positive stored factor is applied again
            // here.
            if (getScaleFactor(ActivityMain.this) > 0.0F) {
              setScaleFactor(getScaleFactor(ActivityMain.this));
            }
            break;
          case 18:
            handler.post(refreshRunnable);
            break;
          case 19: {
            Channel2 channel = ChannelListLiveData.getInstance().getCurrentChannel();
            if (channel != null) {
              applyChannelSettings(channel);
              if (getPlayerManager(ActivityMain.this) != null) {
                // Offsets go in left, top, right, bottom order and are applied only after all four
                // are set.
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
            String id = intent.getStringExtra("value");
            // Playlist items are searched first, and the channel list by id only when that finds
            // nothing.
            Channel2 channel = PlaylistLiveData.getInstance().findPlaylistItem(id);
            if (channel == null) {
              channel = ChannelListLiveData.getInstance().findChannelById(id);
            }
            if (channel != null && channel.isAllowed(currentActivity) || DeviceInfo.isMaster()) {
              stopPlayback(ActivityMain.this);
              SettingsStore.setTypeLastChannels(currentActivity, 1, "", "");
              stopChannelPlayback();
              loadChannel(channel);
              // The field is read again after 500 ms, so the action is sent only if the fragment
              // is still attached then.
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
          case 21:
            toggleSplit(ActivityMain.this);
            break;
          case 22:
            closePlayer();
            break;
          case 23:
            setAudioTrack(intent.getIntExtra("audiotrack", -1));
            break;
          case 24:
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
            handler.postDelayed(tvInterfaceRunnable, 200L);
            break;
          case 26:
            if (!isPlayerVisible()) {
              showOverlay(ActivityMain.this);
            }
            break;
          case 27:
            handler.post(resetRunnable);
            break;
          case 28:
            // Playback and session are cleared and the splash opened before this activity
            // finishes; the activity is null-checked only for the finish.
            stopChannelPlayback();
            clearSession(ActivityMain.this);
            ModalActivity.finishModal(currentActivity);
            ActivitySplash.openSplash(currentActivity);
            if (currentActivity != null) {
              currentActivity.finish();
            }
            break;
          case 29:
            if (isPlayerVisible()) {
              resumePlayback();
            }
            break;
          default:
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
    @Override
    public void onConnected() {
      refreshConnection(ActivityMain.this);
    }

    @Override
    public void onDisconnected() {
      refreshConnection(ActivityMain.this);
      AdapterRestoreCheckerWork.runCheck();
    }
  });
  public HdmiConnectionReceiver hdmiReceiver = new HdmiConnectionReceiver(new ConnectivityReceiver.ConnectivityListener() {
    @Override
    public void onConnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        // The interface is restored only when the HDMI mode setting is "off" and HDMI is reported
        // connected. The on flag is stored either way.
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
  public ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(new ConnectivityReceiver.ConnectivityListener() {
    @Override
    public void onConnected() {
      Activity activity = currentActivity;
      if (activity != null) {
        // The interface is restored only when the screen mode setting is "off" and the screen is
        // reported on. The on flag is stored either way.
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
      if (msg.what == 0) {
        getErrorView(ActivityMain.this).setVisibility(View.GONE);
        getErrorView(ActivityMain.this).setSelected(false);
        getErrorView(ActivityMain.this).setMarqueeRepeatLimit(0);
        m.setEntry(2, "");
      } else {
        resetError();
        showErrorView(ActivityMain.this);
        getErrorView(ActivityMain.this).setVisibility(View.VISIBLE);
        StringBuilder errorMsg = new StringBuilder();
        if (msg.obj != null) {
          // With msg.obj 404 the text becomes "#404 " followed by the stream error string,
          // upper-cased. The same text goes to entry 2 of the string map, which the hide branch
          // empties.
          errorMsg.append("#").append(msg.obj.toString()).append(" ");
        }
        errorMsg.append(getString(R.string.stream_error));
        getErrorView(ActivityMain.this).setText(errorMsg.toString().toUpperCase());
        getErrorView(ActivityMain.this).setSelected(false);
        getErrorView(ActivityMain.this).setMarqueeRepeatLimit(0);
        m.setEntry(2, errorMsg.toString().toUpperCase());
      }
      // Returning false lets the Handler's own handleMessage run as well, and the base Handler
      // does nothing there.
      return false;
    }
  });

  public Runnable refreshRunnable = () -> refreshChannel();
  public Runnable loadingRunnable = () -> showLoading(false);
  public Runnable tvInterfaceRunnable = () -> showTvInterface();
  public Runnable showProTask = () -> showProDialog();
  public Runnable resetRunnable = () -> resetState();
  public Runnable epgRunnable = new Runnable() {
    @Override
    public void run() {
      // Runs only in the foreground or while paused; otherwise the update is skipped, not
      // rescheduled.
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateEpg();
      }
    }
  };

  public Runnable playerRunnable = new Runnable() {
    @Override
    public void run() {
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateScreen();
      }
    }
  };

  public Runnable channelsRunnable = new Runnable() {
    @Override
    public void run() {
      if (isForeground() || isPaused()) {
        setLoading(ActivityMain.this, true);
        updateChannels();
      }
    }
  };

  public Runnable advertRunnable = () -> showAdvert();

  public Runnable controlsRunnable = new Runnable() {
    @Override
    public void run() {
      // Controls are hidden only when playState is 3; the status update always runs.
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
    // Autolaunch needs all four: online, start mode 100021, autolaunch on and a non-empty last
    // channel id. Otherwise the interface is built on the handler.
    if (NetworkChecker.isOnline(false) &&
            SettingsStore.getStartPartitions(this).intValue() == 100021 &&
            SettingsStore.isPlayLastChannel(this) && !TextUtils.isEmpty(SettingsStore.getLastChannel(this))) {
      String groupName = SettingsStore.getLastChannel(currentActivity);
      ArrayList<String> playlistNames = SettingsStore.getLastChannels(currentActivity);
      ArrayList<String> playlistUrls = SettingsStore.getLastChannelsUrls(currentActivity);
      Channel2 channel = ChannelListLiveData.getInstance().getLastChannel();
      // Fallback lookup runs only when no last channel is known. It uses the last entry of each
      // saved list, so both lists must be non-empty and the saved id must not be blank.
      if (!TextUtils.isEmpty(groupName.trim()) && !playlistNames.isEmpty() && !playlistUrls.isEmpty() && channel == null) {
        channel = ChannelListLiveData.getInstance().findChannel(playlistNames.get(playlistNames.size() - 1), playlistUrls.get(playlistUrls.size() - 1));
      }
      // The master device skips the availability and permission checks, but the parentheses still
      // require that a channel was found.
      if (channel != null && (channel.isAvailable(ApplicationBase.getAppContext()) && channel.isAllowed(ApplicationBase.getAppContext()) ||
              DeviceInfo.isMaster())) {
        prepareStart();
        setState(PlayerState.PREPARING);
        playState = 1;
        handler.post(() -> startPlayback());
        // Watchdog: if the state is still PREPARING 4000 ms after the start was posted, the player
        // is stopped.
        handler.postDelayed(() -> {
          Log.w("ANT:MainActivity", "mPlayerState=" + playerState);
          if (playerState == PlayerState.PREPARING) {
            stopPlayer(false);
          }
        }, 4000L);
      }
    } else {
      handler.post(() -> {
        initViews();
        initBanner();
        initChannels();
      });
    }
  };

  public AlertDialog tempDialog = null;

  public Runnable mainRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      // The interface is refreshed only while the main screen is not visible.
      if (!isMainVisible()) {
        TvInterfaceFragment fragment = tvInterfaceFragment;
        if (fragment != null) {
          fragment.refresh();
        }
      }
    }
  };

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

  public PlayerControl playerCallback = new PlayerControl() {
    @Override
    public boolean canPlay() {
      return SettingsStore.isAutoPlayEnabled(currentActivity);
    }

    @Override
    public void onComplete() {
      ChannelListLiveData liveData = ChannelListLiveData.getInstance();
      // Archive playback that completes restarts 10 units before its end; a duration of 3600
      // resumes at 3590. Live channels are simply played again.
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
      // A load that starts cancels any retry still pending from an earlier failure.
      handler.removeCallbacks(retryRunnable);
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingStart");
    }

    @Override
    public void onLoadingLong() {
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingLong");
      // A load that takes too long is handled like an error: the channel list is released, the UI
      // reset, and one retry queued under the same limits.
      ChannelListLiveData.getInstance().release();
      resetPlayerUi(ActivityMain.this);
      notifyPlayerControls();
      if (currentActivity != null && handler != null &&
              getRetryCount() < getMaxRetry(ActivityMain.this) && SettingsStore.isDefPlayerReconnect(currentActivity)) {
        // Removing before posting keeps at most one retry queued. Retries stop once
        // getRetryCount() reaches getMaxRetry or the retry setting is off.
        handler.removeCallbacks(retryRunnable);
        handler.post(retryRunnable);
      }
    }

    @Override
    public String getUrl() {
      // Returns the name from getChannelName, or the saved last channel title when no channel is
      // current.
      if (ChannelListLiveData.getInstance() != null && ChannelListLiveData.getInstance().getCurrentChannel() != null) {
        return ChannelListLiveData.getInstance().getCurrentChannel().getChannelName(currentActivity);
      }
      return SettingsStore.getLastChannel(currentActivity);
    }

    @Override
    public void onProgress(long length, long duration, int position, String audio, String video, String connection, String frames) {
      if (getInfoListener(ActivityMain.this) != null) {
        getInfoListener(ActivityMain.this).update(ChannelListLiveData.getInstance().getCurrentChannel(), length, duration, position, audio, video, connection, frames);
      }
    }

    @Override
    public ArrayList<Pair<String, String>> getTrackInfo() {
      return DeviceInfo.getDeviceInfoList(currentActivity);
    }

    @Override
    public void onLoadingEnd() {
      handler.removeCallbacks(retryRunnable);
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnLoadingEnd");
      clearError(ActivityMain.this);
      // Remove then post, so repeated load ends queue a single refresh.
      handler.removeCallbacks(mainRefreshRunnable);
      handler.post(mainRefreshRunnable);
      updateState(ActivityMain.this, PlayerState.PLAYING);
      updateProgress(ActivityMain.this);
      notifyPlayerControls();
      Channel2 currentChannel = ChannelListLiveData.getInstance().getCurrentChannel();
      // The saved value is restored as the audio track, and only when no channel change is in
      // progress.
      if (!isChannelChanging(ActivityMain.this) &&
              currentChannel != null && SettingsStore.isExtactActionEnabled(currentActivity, currentChannel, getCurrentItem().getKey())) {
        int savedAudioTrack = SettingsStore.getAudioTrackIndex(currentActivity, currentChannel, getCurrentItem().getKey());
        setAudioTrack(savedAudioTrack);
      }
      setReady(ActivityMain.this, true);
      if (currentChannel != null) {
        // Coalesced like the refresh above. The runnable reads the current channel when it runs,
        // not when it was posted.
        handler.removeCallbacks(saveChannelRunnable);
        handler.post(saveChannelRunnable);
      }
    }

    @Override
    public void onError(String message, Integer what) {
      Log.e("ANT:MainActivity", "VirtualMediaPlayerInterface VirtualPlayerOnError");
      resetPlayerUi(ActivityMain.this);
      notifyPlayerControls();
      ChannelListLiveData.getInstance().release();
      if (ChannelListLiveData.getInstance().getCurrentChannel() != null) {
        SettingsStore.clearLastChannel(currentActivity);
      }
      // Code -1000 shows the bad-URL toast with the player's message filled into the format.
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

    @Override
    public String getUserAgent() {
      return "DemoTV/Player/";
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
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void onSubtitle(String text) {
    }

    @Override
    public void onRelease() {
    }
  };
}
