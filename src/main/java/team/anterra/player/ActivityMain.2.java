package team.anterra.player;

import android.app.Activity;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteClosable;
import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import app.settings.ChannelListLiveData;
import app.settings.EpgDatabase;
import app.settings.Account2;
import app.settings.AndroidUtils;
import app.settings.DigitEntry;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.Channel2;
import app.settings.EpgCache;
import app.settings.BaseDbHelper;
import app.settings.LocaleUtils;
import app.settings.PlayerManager;
import app.settings.PlayerControlsFragment;
import app.settings.AbstractVideoPlayer;
import app.settings.DelayedAction;
import app.settings.SettingsStore;
import app.settings.DeviceInfo;
import app.settings.StringMapLiveData;
import app.settings.NetworkChecker;
import app.settings.Throttler;
import app.settings.DialogUtils;
import app.settings.VolumeController;
import app.settings.ChannelInfoFragment;
import app.settings.MainFragmentTv;
import app.settings.ReparseFragment;
import app.settings.UpdateState;
import app.settings.AppItem;
import app.settings.AppStateLiveData;

import team.anterra.player.ads.ActivityVideoAds;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityMain extends FragmentActivity {
    static {
        // Runs once when the class loads, before any view is inflated, so AppCompatResources can
        // load vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static int requestCode = 100020;
    /**
     * Static reference read by the runnables and static helpers; each of them checks it for null
     * before use.
     */
    public static Activity currentActivity;

    public static PlayerState playerState;

    public static boolean exitRequested = false;
    public static AppItem currentItem = null;
    public static int errorTint = R.color.orange_soft;
    // Controls
    public TextView quickNumberView;
    public Channel2 currentChannel = null;
    public TextView statusText;
    public ImageView loadingIcon;
    public Handler handler;
    public PlayerControlsFragment controlsFragment;
    public ImageView statusIcon;
    public PlayerManager playerManager;
    public DelayedAction pendingAction;
    public int phase;
    public Runnable showProTask = new Runnable() {
        @Override
        public void run() {
            runProTask();
        }
    };
    public Runnable notifyControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Controls are refreshed only in phase 3 and only once the controls fragment exists.
            if (phase == 3 && controlsFragment != null) {
                controlsFragment.updatePlayState();
            }
        }
    };
    public boolean uiLocked;
    public ImageView pauseIcon;
    public ImageView stopIcon;
    public ImageView logoView;
    public TextView subtitleView;
    public boolean ready;
    public AbstractVideoPlayer videoPlayer;
    public ChannelInfoFragment channelInfo;
    public VirtualAspectView aspectView;
    public VolumeController volumeController;
    public float scaleFactor;
    public EpgCache epgCache;
    public MainFragmentTv tvInterfaceFragment;
    public int channelIndex;
    public boolean hasStarted = false;
    public boolean firstStart = true;
    public View videoBackground;
    public int maxReloadAttempts = 3;
    public Runnable reloadRunnable = () -> {
        if (canShowPlayer() && currentActivity != null) {
            // Once reloadAttempts reaches maxReloadAttempts, this runnable does nothing.
            if (reloadAttempts < maxReloadAttempts) {
                reloadAttempts++;
                Log.e("ANT:MainActivity", "try reload video " + reloadAttempts);

                String urlTmp = SettingsStore.getPlaylistUrl(currentActivity);
                ArrayList<String> groups = SettingsStore.getLastGroups(currentActivity);
                ArrayList<String> names = SettingsStore.getLastChannels(currentActivity);
                Channel2 selectedChannel = ChannelListLiveData.getInstance().getCurrentChannel();

                // If no channel is current, fall back to the last entries of the saved group and
                // name lists. getPlaylistUrl must not return null, since trim() is called on it.
                if (selectedChannel == null && !TextUtils.isEmpty(urlTmp.trim()) && !groups.isEmpty() && !names.isEmpty()) {
                    selectedChannel = ChannelListLiveData.getInstance().findChannel(groups.get(groups.size() - 1), names.get(names.size() - 1));
                }

                if (selectedChannel != null) {
                    // The flag is true only while more attempts remain after this one. With
                    // maxReloadAttempts 3, attempts 1 and 2 pass true and attempt 3 passes false.
                    playChannel(selectedChannel, reloadAttempts < maxReloadAttempts);
                }
            }
        }
    };
    public boolean menuVisible;
    public DigitEntry digitEntry;
    public boolean visible = true;
    public Runnable layoutRunnable, logoRunnable;
    public Runnable epgCheckRunnable = () -> {
        if (currentActivity != null) {
            boolean connected = NetworkChecker.isConnected(false);

            if (connected) {
                EpgCheckerWork.schedule(currentActivity);
            }
        }
    };
    public Runnable loadingEndRunnable = new Runnable() {
        public void run() {
            if (currentActivity != null) {
                if (loadingIcon != null) {
                    loadingIcon.setVisibility(View.GONE);
                    // errorTint is static and is reset to the default tint every time loading
                    // ends.
                    errorTint = R.color.orange_soft;
                    loadingIcon.setColorFilter(ContextCompat.getColor(currentActivity, errorTint), PorterDuff.Mode.SRC_IN);
                }

                // check changes in settings
                String urlTmp = SettingsStore.getPlaylistUrl(currentActivity);
                ArrayList<String> groups = SettingsStore.getLastGroups(currentActivity);
                ArrayList<String> names = SettingsStore.getLastChannels(currentActivity);
                Channel2 selectedChannel = ChannelListLiveData.getInstance().getSelectedChannel();

                if (!TextUtils.isEmpty(urlTmp.trim()) && !groups.isEmpty() && !names.isEmpty() && selectedChannel == null) {
                    selectedChannel = ChannelListLiveData.getInstance().findChannel(groups.get(groups.size() - 1), names.get(names.size() - 1));
                }

                // && binds tighter than ||, so this branch runs when restore-last-channel is on
                // and either a channel was found or no playlist URL is set, or whenever the player
                // is not activated. Every other case falls to the else branch, which tears the
                // player down.
                if (SettingsStore.isRestoreLastChannel(currentActivity) && (selectedChannel != null || TextUtils.isEmpty(urlTmp.trim()))
                        || !ActivityMain.isActivated()) {
                    if (selectedChannel != null) {
                        Account2 current = ChannelListLiveData.getInstance().getCurrentChannel();
                        // Keys are compared as strings, so setCurrentChannel is only called when
                        // the selection really differs from the current channel.
                        if (current == null || !current.getKey().toString().equals(selectedChannel.getKey().toString())) {
                            ChannelListLiveData.getInstance().setCurrentChannel(selectedChannel);
                        }
                    }
                } else {
                    // The order matters: playback is stopped and released, the video surface
                    // hidden, the state set to NOT_ACTIVATE and phase set to 2 before the TV
                    // interface is requested and redrawn.
                    Log.w("ANT:MainActivity", "loadingEnd stop player bc cant find last channel");
                    stopPlayback();
                    releasePlayer();
                    aspectView.setVisibility(View.GONE);
                    videoBackground.setBackgroundColor(Color.TRANSPARENT);
                    setPlayerState(ActivityMain.this, PlayerState.NOT_ACTIVATE);
                    phase = 2;
                    requestTvInterface(ActivityMain.this);

                    refreshInterface(ActivityMain.this);
                    applyFullInterface(ActivityMain.this, false);
                }

                if (epgCache != null) {
                    epgCache.refresh();
                }

                // onLoadingEnd is called only after the current channel has been settled.
                ChannelListLiveData.getInstance().onLoadingEnd();

                // digitEntry must be set by now, or this throws.
                digitEntry.update(currentActivity);
            }
        }
    };
    public boolean fullChannelList = false;
    public Runnable hideRunnable = () -> hideControls(true);
    public Runnable showRunnable = () -> hideControls(false);
    public Observer<UpdateState> updateObserver = new Observer<UpdateState>() {
        @Override
        public void onChanged(UpdateState yx1) {
            if (yx1 != null) {
                switch (yx1.status) {
                    case finded:
                        showUpdateDialog();
                        break;
                    case downloaded:
                        // Install starts only when the downloaded file exists. The installing
                        // state is posted before the installer is launched.
                        if (yx1.file != null && yx1.file.exists()) {
                            AppStateLiveData.getInstance().postValue(UpdateState.installing());
                            DeviceInfo.installApk(ApplicationBase.getContext(), yx1.file);
                        }
                        break;
                }
            }
        }
    };
    public Runnable infoRunnable;
    /**
     * When this fires, pendingAction is reset first, so pendingAction must already be set. The
     * last channel is reopened only if the activity is not ready yet.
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
    public Runnable clearErrorTask = () -> {
        if (isMenuShowing()) return;
        ArrayList<Channel2> channels = ChannelListLiveData.getInstance().getChannels();

        // At least two channels are needed, because index 1 is read. With zero or one channel
        // nothing happens.
        if (channels != null && channels.size() > 1) {
            selectChannel(channels.get(1));
            SettingsStore.saveLastChannel(currentActivity, 1, "", "");
            refreshChannelInfo();
        }
    };
    public Runnable prevChannelRunnable = () -> {
        if (isMenuShowing()) return;
        ArrayList<Channel2> channels = ChannelListLiveData.getInstance().getChannels();

        // With two or more channels the last one is selected. A single channel selects itself, and
        // an empty list does nothing.
        if (channels != null && channels.size() > 1) {
            selectChannel(channels.get(channels.size() - 1));
        } else if (channels != null && !channels.isEmpty()) {
            selectChannel(channels.get(0));
        }
    };
    public DelayedAction volumeDelay = new DelayedAction(302, 400L);
    /**
     * Starts true and is cleared by resetKeyRunnable.
     */
    public boolean keyIgnored = true;
    public boolean digitPending = false;
    public Runnable resetKeyRunnable = () -> keyIgnored = false;
    public int lastDigit = -1;
    public int digitCount = 0;
    /**
     * Clears partial digit input: no last digit, zero digits, nothing pending.
     */
    public Runnable resetDigitsRunnable = () -> {
        lastDigit = -1;
        digitCount = 0;
        digitPending = false;
    };
    public Throttler archivePlayer = new Throttler(new Throttler.Listener() {
        @Override
        public void onPlay(boolean buffered, Channel2 ch, long startOffset, boolean reconnect) {
            // Reconnecting applies only when the stream is not buffered.
            playArchive(ch, startOffset, !buffered && reconnect);
        }

        @Override
        public void onStop() {
            releasePlayer();
            // Stopping the archive releases the player and sets the state to NOT_ACTIVATE before
            // the ad screen is shown.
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

        infoRunnable = new Runnable() {
            @Override
            public void run() {
                if (isMenuVisible(ActivityMain.this)) {
                    return;
                }

                ChannelListLiveData pro = ChannelListLiveData.getInstance();
                Channel2 channel = pro.getCurrentChannel();

                if (channel != null && currentActivity != null) {
                    // Archive play mode shows the pause icon and paused text; any other mode shows
                    // stop.
                    boolean paused = pro.getPlayMode() == ChannelListLiveData.PlayMode.archive;
                    int icon = paused ? R.drawable.ic_state_player_pause : R.drawable.ic_state_player_stop;
                    statusIcon.setImageDrawable(AppCompatResources.getDrawable(currentActivity, icon));
                    statusIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);

                    // For channel 12 this gives "#12 " followed by the localized stopped or paused
                    // text in upper case.
                    String st = "#" + channel.getNumber() + " " + (paused ? currentActivity.getString(R.string.paused).toUpperCase() : currentActivity.getString(R.string.stopped).toUpperCase());
                    statusText.setText(st);
                    // Deselected with a zero repeat limit, so the status text does not scroll.
                    statusText.setSelected(false);
                    statusText.setMarqueeRepeatLimit(0);

                    // Slot 0 holds the icon resource id as a string and slot 1 the status text, so
                    // other observers can mirror this status.
                    StringMapLiveData states = StringMapLiveData.getInstance();
                    states.put(0, String.valueOf(icon));
                    states.put(1, st);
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

    /**
     * Static, so the count is shared by every instance and outlives the activity within the
     * process.
     */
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

    public static void exitApp() {
        if (currentActivity != null) {
            currentActivity.finish();
        }

        // finish() alone would leave the process alive; System.exit(0) ends it right away, and it
        // runs even when no activity is set.
        System.exit(0);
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

    /**
     * Confirmation first, then the whole rebuild runs on a background thread while a progress
     * dialog is shown. currentActivity is static and can become null meanwhile, so it is checked
     * before the work and again before touching the UI.
     */
    public static void showReparseEpgDialog() {
        DialogUtils.createConfirmDialog(currentActivity, currentActivity.getString(R.string.setting_data_reparse_epg_dialog), currentActivity.getString(R.string.setting_data_reparse_epg_dialog_description), currentActivity.getString(R.string.ok), currentActivity.getString(R.string.cancel), new DialogUtils.CancelableCallback() {
            @Override
            public void onConfirm() {
                final ProgressDialog progressDialog = DialogUtils.showProgressDialog(currentActivity, currentActivity.getString(R.string.please_wait), currentActivity.getString(R.string.execution), true, false);
                Thread thread = new Thread(() -> {
                    if (currentActivity != null) {
                        // сперва установим need_parse=1 для всех epg-Источников
                        ContentValues args = new ContentValues();
                        // need_parse=1 and zeroed modification times and lengths make every EPG
                        // source look changed, so all of them are parsed again.
                        args.put("need_parse", 1);
                        args.put("content_lastmodified", 0);
                        args.put("content_length", 0);
                        args.put("last_modifed", 0);
                        SQLiteClosable progdb = EpgDatabase.getInstance(currentActivity).getWritableDatabase();
                        SQLiteDatabase db = BaseDbHelper.getInstance(currentActivity).getWritableDatabase();

                        EpgLiveList.getInstance().clear();

                        // Queued EPG work is cancelled before the database is deleted, so it does
                        // not run against the file being removed.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

                        db.update("sources", args, "type='EB' OR type='EO' OR type='E' OR type='EBP' OR type='EOP' OR type='EP' OR type='EDVB'", null);
                        // The EPG database is closed before its file is deleted.
                        progdb.close();

                        // удаляем базу телепрограммы
                        currentActivity.getApplicationContext().deleteDatabase("epg.db");

                        // переоткрываем хранилище
                        EpgDatabase.getInstance(currentActivity).getWritableDatabase();

                        ChannelListLiveData.getInstance().resetEpg();

                        Cursor curSources = null;

                        try {
                            curSources = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND (type='EB' OR type='EO' OR type='E' OR type='EBP' OR type='EOP' OR type='EP' OR type='EDVB') ORDER BY priority", null);
                            // On an empty result moveToFirst leaves the cursor after the last row,
                            // so the loop body never runs.
                            curSources.moveToFirst();

                            while (curSources != null && !curSources.isAfterLast()) {
                                ContentValues val = new ContentValues();

                                DatabaseUtils.cursorRowToContentValues(curSources, val);

                                // id_source is renamed to id_epgsource and _id is dropped, so the
                                // provider assigns its own row id. Rows without id_source are
                                // inserted unchanged.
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
                                curSources.close();
                            }
                        }

                        File oldFile = FileStore.getEpgFile();

                        if (oldFile.exists()) {
                            oldFile.delete();
                        }

                        FileStore.deleteByPrefix("epg_");
                        ArrayList<String> sources = new ArrayList<>();

                        for (Pair<String, String> entry : EpgDatabase.getSourceUrls(currentActivity)) {
                            sources.add(entry.first);
                            // Download records for each source URL are removed, so the next
                            // download is not skipped as already done.
                            db.execSQL("DELETE FROM download_checker WHERE url=?", new Object[]{entry.second});
                        }

                        ReparseFragment.reparse(sources);
                    }

                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(() -> {
                            // The dialog is cancelled on the UI thread; an exception while
                            // cancelling is only logged.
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

    /**
     * A null playerState counts as activated, because only NOT_ACTIVATE is excluded.
     */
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
        // The base context is wrapped with the app locale, so getString calls in this activity
        // return localized text.
        super.attachBaseContext(LocaleUtils.wrap(context));
    }

    public void onCheckExit() {
        Log.w("ANT:MainActivity", "onCheckExit");
        // Confirmation is shown only when the check is enabled, this app is not the default
        // launcher, no exit is in progress and exit is not blocked.
        if (DeviceInfo.isExitCheckEnabled(this) && !AndroidUtils.isDefaultLauncher(this) && !ApplicationBase.isExiting() && !DeviceInfo.isExitBlocked(this)) {
            confirmExit();
        }
    }

    public boolean isTvInterfaceOpen() {
        MainFragmentTv fragment = this.tvInterfaceFragment;
        return fragment != null && fragment.isOpened();
    }

    public void notifyPlayPauseControls() {
        Log.w("ANT:MainActivity", "notifyPlayPlauseControls");
        // The update is posted, so it runs later on the handler's thread; handler must be set
        // before this is called.
        handler.post(notifyControlsRunnable);
    }

    public enum PlayerState {
        NOT_ACTIVATE,
        PREPARING,
        PLAYING,
        STOPPED
    }
}
