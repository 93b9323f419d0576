package team.anterra.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.List;
import app.settings.PowerSettingsFragment;
import app.settings.ConnectionStateHolder;
import app.settings.EpgProgram;
import app.settings.AndroidUtils;
import app.settings.DigitEntry;
import app.settings.EpgLiveList;
import app.settings.MovieCard;
import app.settings.ThemeColors;
import app.settings.Channel;
import app.settings.EpgCache;
import app.settings.LocaleUtils;
import app.settings.MainController;
import app.settings.ModalActivity;
import app.settings.PlayerControlsFragment;
import app.settings.AppConfig;
import app.settings.MainOverlay;
import app.settings.NetworkTimeTask;
import app.settings.DelayedAction;
import app.settings.SyncIntervalLiveData;
import app.settings.SettingsStore;
import app.settings.DeviceInfo;
import app.settings.ConnectivityReceiver;
import app.settings.TimeFormat;
import app.settings.NetworkChecker;
import app.settings.Throttler;
import app.settings.VolumeController;
import app.settings.FontUtils;
import app.settings.EventsLiveData;
import app.settings.MainFragmentTv;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.anterra.player.works.AdapterRestoreCheckerWork;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Main player activity. The static fields outlive any one instance and are read and written across
 * instances, so currentActivity, playerState and isPaused describe whichever instance last set
 * them.
 */
public class ActivityMain extends FragmentActivity {

    public static Activity currentActivity;
    public static boolean deviceActive;
    public static PlayerState playerState;
    public static boolean isPaused;
    public static int advertCode;
    public static int accentColorRes;
    public static int savedIndex;
    public VolumeController volumeController;
    public MainFragmentTv tvInterfaceFragment;
    public TextView pauseMessageView;
    public AlertDialog dialog;
    public MainOverlay mainOverlay;
    public View rootView;
    public TextView errorMessageView;
    public DelayedAction hideDelay;
    public ImageView noConnectionLinkIcon;
    public ImageView loadingIcon;
    public Handler handler;
    public DelayedAction resetDelay;
    public boolean interfaceShown;
    public int delayOverground;
    public EpgCache epgCache;
    public PlayerControlsFragment playerControls;
    public boolean wasPaused;
    public int currentMode;
    public MainController mainController;
    public ImageView noConnectionAdapterIcon;
    public ImageView playerStateIcon;
    public ImageView muteIcon;
    public DigitEntry digitEntry;
    public float zoomFactor;
    public VirtualAspectView aspectView;
    public TextView quickNumberView;
    /**
     * Both connection changes re-run isShowingTvInterface; only a disconnect also notifies
     * AdapterRestoreCheckerWork.
     */
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
        @Override
        public void onConnected() {
            isShowingTvInterface(ActivityMain.this);
        }

        @Override
        public void onDisconnected() {
            isShowingTvInterface(ActivityMain.this);
            AdapterRestoreCheckerWork.onNetworkLost();
        }
    });
    public Runnable hideTvInterfaceRunnable = () -> showTvInterface(false);
    /**
     * The controls are refreshed only in mode 3 and only when the fragment exists, but
     * checkPlayerState runs on every post.
     */
    public Runnable checkPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityMain main = ActivityMain.this;
            if (main.currentMode == 3) {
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
    public Runnable loadingRunnable;
    public Runnable loadingTimeoutRunnable;
    public DelayedAction stopDelay;
    public Runnable splashRunnable;
    public Throttler archivePlayer;
    public Runnable refreshRunnable;

    public enum PlayerState {NOT_ACTIVATE, PREPARING, PLAYING, STOPPED}

    public final void updateMuteIcon() {
        if (isVipActive()) muteIcon.setVisibility(View.VISIBLE);
        else muteIcon.setVisibility(View.GONE);
    }

    /**
     * Returns early when the top activity of the first running task is neither this class nor
     * ActivityRightMenu. The handler is created here if it is still null, so postDelayed below
     * cannot fail.
     */
    public final void processRestart() {
        Log.w("ANT:MainActivity", "processRestart Outside");
        if (handler == null)
            handler = new Handler();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = mActivityManager.getRunningTasks(2);
            if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
                // Only the first task in the list is checked. Its topActivity is taken to be the
                // one in the foreground.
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
        // With no power-off-to-on cycle and no reboot, only NOT_ACTIVATE does anything: it
        // schedules resetSplash after 250 ms. Playback in any other state is left as it is. Either
        // of those two conditions forces a full restartPlayer instead.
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

    /**
     * The first switch works on requestCode. A case that does not return falls into the case below
     * it: 108 goes to 100, 100 goes to 101, and any case that ends with break then reaches the
     * resultCode switch. 777 always returns, so the second switch never sees it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("ANT:MainActivity", "onActivityResult -- requestCode: " + requestCode + " resultCode: " + resultCode);
        switch (requestCode) {
            case 108:
                if (resultCode == 2000) {
                    // Extras are read only on these result codes, so the calling screen must put
                    // "card" here and "virtual_channel" in case 100.
                    MovieCard card = (MovieCard) data.getExtras().getSerializable("card");
                    String key = card.category.getDefaultKey();
                    playCard(key);
                    return;
                }
                // falls through to the channel list handling
            case 100:
                if (resultCode == 2000) {
                    stopPlayback();
                    Channel channel = (Channel) data.getExtras().getSerializable("virtual_channel");
                    if (data.hasExtra("epg_program")) {
                        EpgProgram epgProgram = (EpgProgram) data.getExtras().getSerializable("epg_program");
                        playChannelWithEpg(channel, epgProgram);
                    } else {
                        playChannel(channel);
                    }
                    return;
                }
                if (resultCode == 2001 && !isBackgroundPlayback()) {
                    stopPlayback();
                }
                // falls through to the advert handling
            case 101:
                if (resultCode == 1005) {
                    Channel channel = (Channel) data.getSerializableExtra("channel");
                    clearAdvert();
                    playChannel(channel);
                    SettingsStore.saveState(this, 1, "", "");
                    // The advert reset and header selection wait 500 ms. By then the fragment may
                    // be detached, hence the isAdded check.
                    handler.postDelayed(() -> {
                        advertCode = -1;
                        if (tvInterfaceFragment != null && tvInterfaceFragment.isAdded()) {
                            tvInterfaceFragment.setHeaderSelected(100021);
                        }
                    }, 500);
                    return;
                }
                break;
            case 777:
                archivePlayer.reset();
                returnFromPreview();
                return;
        }
        // Handles results that the requestCode switch did not consume.
        switch (resultCode) {
            case 1016:
                clearAdvert();
                stopPlayback();
                handler.postDelayed(() -> {
                    advertCode = -1;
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
                ActivitySearch.start(this);
                break;
            default:

                // Unknown result codes are decided by player state. STOPPED resumes only when the
                // result is not 0, which is Activity.RESULT_CANCELED.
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
                            advertCode = -1;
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
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // views use them.
        setTheme(ThemeColors.getAppTheme());
        LocaleUtils.apply(this);


        super.onCreate(savedInstanceState);
        Channel channel = findCurrentChannel();
        // Starts as PREPARING only if the startup action is 100021, the splash was shown and a
        // current channel exists. On top of that, the channel must be both accessible and
        // playable, or the device must be master. The double negation reduces to accessible &&
        // playable.
        if (SettingsStore.getStartupAction(this).intValue() == 100021 && SettingsStore.isSplashShown(this) && channel != null && (!(!channel.isAccessible(ApplicationBase.getAppContext()) || !channel.isPlayable(ApplicationBase.getAppContext())) || DeviceInfo.isMaster())) {
            setPlayerState(PlayerState.PREPARING);
        } else setPlayerState(PlayerState.NOT_ACTIVATE);
        zoomFactor = 0f;
        advertCode = SettingsStore.getStartupAction(this);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed2));
        initHideDelay();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler = new Handler();
        handler.postDelayed(splashRunnable, 5000);
        currentActivity = this;

        if (AndroidUtils.hasDeviceBeenRebooted(this)) {
            Log.d("ANT:MainActivity", "onCreate hasDeviceBeenRebooted");
            restartPlayer(this);
        }

        Resources resources = getResources();
        delayOverground = resources.getInteger(R.integer.duration_delay_overground);
        resources.getInteger(R.integer.duration_scroll_list_2speed);
        int scrollDelay = resources.getInteger(R.integer.duration_scroll_list_standart);
        int scrollDelayFast = resources.getInteger(R.integer.duration_scroll_list_fast);

        if (!SettingsStore.isTimeVisible(currentActivity)) {
            findViewById(R.id.time_main).setVisibility(View.GONE);
        }

        hideDelay = new DelayedAction(1, scrollDelay);
        // The first delay is twice the fast delay. Once the count passes 9 while the EPG list is
        // empty, the delay drops to the fast value. For example, with a fast delay of 100 ms it
        // goes from 200 ms to 100 ms.
        resetDelay = new DelayedAction(0, scrollDelayFast * 2, (i) -> {
            if (resetDelay.getCount() > 9 && EpgLiveList.getValue().getValue().isEmpty()) {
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
        noConnectionAdapterIcon = findViewById(R.id.noconnection_adapter);
        noConnectionLinkIcon = findViewById(R.id.noconnection_link);
        quickNumberView = findViewById(R.id.quick_number);
        pauseMessageView = findViewById(R.id.pause_message);
        errorMessageView = findViewById(R.id.error_message);
        rootView = findViewById(R.id.root_view);
        FontUtils.applyDefault(errorMessageView);
        FontUtils.apply(pauseMessageView, FontUtils.FontStyle.wide_regular);
        setupOverlay();
        quickNumberView.setVisibility(View.GONE);
        aspectView.setVisibility(View.INVISIBLE);
        if (aspectView.getSurfaceView() != null)
            aspectView.getSurfaceView().getHolder().setFormat(PixelFormat.RGBA_8888);
        setLoadingVisible(false);


        // When started with a data URI, the root view stays hidden until ActivitySettingsSources
        // opens 500 ms later. hasPendingSplash stops onResume from making the root view visible
        // again in the meantime.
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
            public void onDigits(String digits) {
                getSubtitleText(ActivityMain.this).setVisibility(View.VISIBLE);
                getSubtitleText(ActivityMain.this).setText(digits);
            }

            @Override
            public void onDigitsDone(String digits) {
                if (currentActivity != null) showMessage(currentActivity, digits);
                getSubtitleText(ActivityMain.this).setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                getSubtitleText(ActivityMain.this).setVisibility(View.GONE);

            }
        });
        // Red marks that EPG checking was on at creation. The EPG observer below compares against
        // this color to choose its timeout branch.
        accentColorRes = R.color.orange_soft;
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


        // A non-empty list shows the loading icon and stops there. If loadingIcon is null, a
        // non-empty list falls through to the timeout scheduling below. Pending timeouts are
        // removed first so reposts do not stack.
        EpgLiveList.getValue().observe(this, list -> {
            if (list != null) {
                handler.removeCallbacks(loadingTimeoutRunnable);
                if (!list.isEmpty()) {
                    if (loadingIcon != null) {
                        loadingIcon.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // accentColorRes is red whenever checking was already on in onCreate. This branch
                // is therefore taken only when checking was switched on after that.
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
            // Swallows exactly one tick after skipNextUpdate is set. After that, each tick
            // compares the time against either the stored time string or the formatted stored
            // timestamp. The actions are checked in a fixed order and at most one runs per tick.
            if (skipNextUpdate) {
                skipNextUpdate = false;
            } else {
                String currentTime = TimeFormat.format(ApplicationBase.getCurrentTime());
                if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10289)) || currentTime.equals(TimeFormat.format(SettingsStore.getScheduleTimestamp(currentActivity, 10289).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10289);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10286))
                        || currentTime.equals(TimeFormat.format(SettingsStore.getScheduleTimestamp(currentActivity, 10286).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10286);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10288))
                        || currentTime.equals(TimeFormat.format(SettingsStore.getScheduleTimestamp(currentActivity, 10288).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10288);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10285))
                        || currentTime.equals(TimeFormat.format(SettingsStore.getScheduleTimestamp(currentActivity, 10285).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10285);
                } else if (currentTime.equals(SettingsStore.getScheduleTime(currentActivity, 10287))
                        || currentTime.equals(TimeFormat.format(SettingsStore.getScheduleTimestamp(currentActivity, 10287).longValue()))) {
                    PowerSettingsFragment.runAction(currentActivity, 10287);
                }
            }
        });
        refreshEpg();
        checkUpdate();
        updateNoConnection();

        digitEntry.attach(currentActivity);
        // The player is started only once, and only while the fragment is attached.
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

        ConnectionStateHolder.get().observe(this, event -> {
            // The no-internet message needs the activity visible behind, not paused, and an event
            // with state 3. refreshPlayerManager runs on every event, and its exceptions are
            // caught so the observer stays registered.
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
                    NetworkChecker.handleEvent(ApplicationBase.getAppContext(), event);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        SettingsStore.setSplashShown(this, false);
        // afterStartup runs 5 s after creation only if an activity is still current.
        handler.postDelayed(() -> {
            if (currentActivity != null) afterStartup();
        }, 5000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPause() {
        Log.w("ANT:MainActivity", "onPause power:" + DeviceInfo.getPowerState(this));
        super.onPause();
        isPaused = true;
        ApplicationBase.updateActivity(this);
        // After a power-off-to-on cycle, the UI is stopped and the rest is skipped.
        // volumeController.pause is not called and wasPaused is not set.
        if (ApplicationBase.isPowerOffToOn()) {
            stopPlayerUi();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Some devices lack this method at runtime, so NoSuchMethodError is caught instead of
            // crashing the pause.
            try {
                requestVisibleBehind(false);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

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

        // If no activity is current, onStart is called directly to rerun its start-up steps,
        // including setting currentActivity.
        if (currentActivity == null) this.onStart();
        if (!hasPendingSplash)
            rootView.setVisibility(View.VISIBLE);
        // A pending sleep skips all remaining resume steps, including volumeController.resume.
        if (SettingsStore.isSleepPending()) {
            SettingsStore.resetSplash();
            updateSleepState();
        } else {
            Log.d("ANT:MainActivity", "onResume isNeedRefreshSplash " + SettingsStore.isNeedRefreshSplash(this));
            if (SettingsStore.isInstallApk(this)) {
                SettingsStore.setInstallApk(this, false);
            }
            // A needed splash refresh restarts the player and returns before volume, clock and
            // mute state are restored.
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
            // The clock is hidden in mode 2 even when the time setting is on.
            if (!SettingsStore.isTimeVisible(currentActivity) || currentMode == 2) {
                findViewById(R.id.time_main).setVisibility(View.GONE);
            } else if (SettingsStore.isTimeVisible(currentActivity)) {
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
        ActivitySearch.start(this);
        return true;
    }

    @Override
    public void onStart() {
        Log.w("ANT:MainActivity", "onStart power:" + DeviceInfo.getPowerState(this));
        super.onStart();
        currentActivity = this;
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
        // (!master || (master && connected)) reduces to (!master || connected). A master device
        // without a connection keeps playing only if the screen is on, the power state is on and
        // stopOnBackground is false. In every other case the player UI is stopped.
        if (!DeviceInfo.isScreenOn(this) || (!isDeviceMaster() || (isDeviceMaster() && AndroidUtils.isConnected())) || ApplicationBase.stopOnBackground() || !state) {
            stopPlayerUi();
            if (!state) ModalActivity.show(this);
        }
        Log.w("ANT:MainActivity", "onStop isSplash:" + SettingsStore.isSplash(this) + " isNeedRefreshSplash:" + SettingsStore.isNeedRefreshSplash(this) + " isInstallApk:" + SettingsStore.isInstallApk(this));
        // If the splash is active, only its shown flag is cleared. Otherwise the modal is shown
        // and a splash refresh is flagged, unless a refresh is already pending or an APK install
        // is in progress. The next onResume consumes that flag.
        if (SettingsStore.isSplash(this))
            SettingsStore.setSplashShown(this, false);
        else if (!SettingsStore.isNeedRefreshSplash(this) && !SettingsStore.isInstallApk(this)) {
            ModalActivity.show(this);
            SettingsStore.setNeedRefreshSplash(this, true);
        }


        // In TV mode the interface is toggled on every stop.
        if (DeviceInfo.isTvMode()) toggleTvInterface();
    }

    @Override
    public void onVisibleBehindCanceled() {
        Log.w("ANT:MainActivity", "onVisibleBehindCanceled");
        super.onVisibleBehindCanceled();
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
}
