package team.anterra.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkManager;
import io.sentry.Sentry;
import io.sentry.protocol.User;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.settings.AbstractVideoPlayer;
import app.settings.AppConfig;
import app.settings.BaseDbHelper;
import app.settings.Channel2;
import app.settings.ChannelInfoFragment;
import app.settings.ChannelItem;
import app.settings.ChannelListLiveData;
import app.settings.DelayedAction;
import app.settings.DeviceInfo;
import app.settings.DigitEntry;
import app.settings.EpgBuilder2;
import app.settings.EpgCache;
import app.settings.EpgDatabase;
import app.settings.EpgProgram;
import app.settings.IpCountryTask;
import app.settings.MainFragmentTv;
import app.settings.ModalActivity;
import app.settings.NetworkChecker;
import app.settings.PanelMode;
import app.settings.PlayerManager;
import app.settings.ProviderInfo;
import app.settings.SettingsStore;
import app.settings.StringMapLiveData;
import app.settings.ToastUtils;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityMain extends FragmentActivity {
    private static final String TAG = "ANT:MainActivity";
    public final static String ACTION = "team.halvatv.android.stb.home.atvcenter.daily.broadcast";
    public static final String BROADCAST_WHAT = "what";
    public final static int BROADCAST_EPG = 4;
    public final static int BROADCAST_RESET_TV = 21;
    public final static int BROADCAST_EXIT = 22;
    public final static int BROADCAST_SPLASH_PLAY = 28;
    /**
     * Time window in ms for the second back press to exit.
     */
    private static final int DELAY_EXIT = 5000;

    public static Activity activity;
    public static MediaPlayerState playerState;
    public static boolean exitToastShown;
    public static int advert;
    public static int channelStep;
    public MainFragmentTv tvInterfaceFragment;
    public TextView infoText;
    public AlertDialog exitDialog;
    public PlayerManager player;
    public View backgroundView;
    public ImageView logoView;
    public Handler handler;
    public DelayedAction channelDelay;
    public boolean tvReady;
    public int retryCount;
    public EpgCache epgCache;
    // 2 = MainFragmentTv, 3 = right menu
    public int modeInterface;
    public AbstractVideoPlayer videoPlayer;
    public ImageView arrowView;
    public ImageView overlayView;
    public ImageView iconView;
    public DigitEntry digitEntry;
    public boolean pendingRestore;
    public ChannelInfoFragment channelInfoFragment;
    public AlertDialog tvDialog;
    public float playbackSpeed;
    public VirtualAspectView aspectView;
    public TextView quickNumberView;
    public Channel2 currentChannel = null;
    public boolean autoPlay = true;
    public Runnable playVideoRunnable = this::playVideo;
    public Runnable advertRunnable = this::advert;
    public Runnable epgRunnable;
    public DelayedAction channelSwitcher;
    public DelayedAction repeatKeyEvenSkip;
    public boolean canExit;
    public boolean repeated;
    public Runnable exitRunnable;
    public Runnable overlayRunnable;
    public Runnable idleRunnable;

    public enum MediaPlayerState {
        NOT_ACTIVATE,
        PREPARING,
        PLAYING,
        STOPPED
    }

    /**
     * Two paths. In the TV list mode a selected ChannelItem is used and the method returns.
     * Otherwise it falls through to the current channel, and only when that channel is playing.
     * showDetail flips the preference: true tries the detail poster first, false tries the list
     * first. The detail view opens only when the program is not empty.
     */
    public final void showEpg(boolean showDetail) {
        if (isActivityNotReady()) {
            return;
        }
        stopAutoHide();
        Log.w(TAG, "showEpg showDetail:" + showDetail + " mModeInterface:" + modeInterface);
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
            // The list had no ChannelItem selected, so the current channel is used under request
            // code 1001.
            requestCode = 1001;
        } else if (mode != 3 && isMenuAvailable()) {
            if (modeInterface == 1 && isMenuAvailable()) {
                requestCode = 1016;
            }
        } else {
            requestCode = 1006;
        }
        Channel2 channel = ChannelListLiveData.getInstance().getCurrent();
        if (channel != null && isPlaying()) {
            hideAllPanelsAuto();
            ActivityPoster.setDisplay(SettingsStore.getEpgDisplayMode(activity).intValue(),
                    SettingsStore.getMenuKeyAction(activity), SettingsStore.getEpgLayout(activity));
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

    /**
     * The player must be ready before its tracks are queried.
     */
    public boolean hasTracks() {
        return isPlayerReady() && player.getTracks(2).size() > 0;
    }

    /**
     * removeChannelInfo runs first, so a shown fragment is replaced and any pending advertRunnable
     * is cancelled before being posted again.
     */
    public final void showChannelInfo(boolean animate) {
        if (isActivityNotReady()) {
            return;
        }
        Channel2 virtualChannel = ChannelListLiveData.getInstance().getCurrent();
        Log.w(TAG, "showInfoChannel: " + animate + " virtualChannel " + (virtualChannel != null));
        removeChannelInfo(animate);
        if (virtualChannel != null) {
            if (channelInfoFragment == null) {
                channelInfoFragment = ChannelInfoFragment.newInstance(virtualChannel);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null && (channelInfoFragment != null) && !channelInfoFragment.isAdded()) {
                // The time panel is hidden only when it sits in a top corner and the overlay is
                // enabled. removeChannelInfo shows it again under the same condition.
                if (SettingsStore.getTimePosition(activity).equalsIgnoreCase("topright") || SettingsStore.getTimePosition(activity).equalsIgnoreCase("topleft")) {
                    if (SettingsStore.showTimeOverlay(activity)) {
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

            // The advert runs 4000 ms after the info panel appears, unless removeChannelInfo
            // cancels it first.
            handler.postDelayed(advertRunnable, 4000L);
        }
    }

    /**
     * The static broadcast helpers send ACTION with a BROADCAST_WHAT code. A null context sends
     * nothing.
     */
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

    /**
     * When the fragment is missing or added, it is removed (only if non-null) and the reference is
     * cleared. The next showChannelInfo then builds a fresh one for the current channel. A
     * fragment that exists but is not added is kept, and only the advert timer and time panel are
     * restored.
     */
    public void removeChannelInfo(boolean animate) {
        if (isActivityNotReady()) {
            return;
        }
        Log.w(TAG, "InfoChannel remove: " + animate + " null " + (channelInfoFragment == null) + " isAdded " + ((channelInfoFragment != null) ? channelInfoFragment.isAdded() : "null"));

        handler.removeCallbacks(advertRunnable);
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (channelInfoFragment == null || channelInfoFragment.isAdded()) {
            if (fragmentManager != null && (channelInfoFragment != null)) {
                if (SettingsStore.getTimePosition(activity).equalsIgnoreCase("topright") || SettingsStore.getTimePosition(activity).equalsIgnoreCase("topleft")) {
                    if (SettingsStore.showTimeOverlay(activity)) {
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
            if (SettingsStore.getTimePosition(activity).equalsIgnoreCase("topright") || SettingsStore.getTimePosition(activity).equalsIgnoreCase("topleft")) {
                if (SettingsStore.showTimeOverlay(activity)) {
                    View timePanel = findViewById(R.id.time_main);
                    timePanel.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Any other configured action does nothing.
     */
    public void customDpadBack() {
        Log.w(TAG, "customDpadBack");
        switch (SettingsStore.getBackKeyAction(this)) {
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

    /**
     * Showing is delayed 700 ms. Hiding cancels a pending show, stops the marquee and resets the
     * shared overlay data to an empty icon and empty text.
     */
    public final void setOverlayVisible(boolean visible) {
        if (visible) {
            handler.postDelayed(overlayRunnable, 700L);
        } else {
            handler.removeCallbacks(overlayRunnable);
            overlayView.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            infoText.setSelected(false);
            infoText.setMarqueeRepeatLimit(0);
            StringMapLiveData overlayData = StringMapLiveData.getInstance();
            overlayData.put(0, String.valueOf(R.drawable.ic_empty));
            overlayData.put(1, "");
        }
    }

    /**
     * Exit needs two presses when the player is enabled and the device is not a TV box. The first
     * press shows a hint and arms canExit. A second press exits, but only if the key is not
     * repeating. playVideoLive clears canExit.
     */
    public void exitApp() {
        Log.w(TAG, "exitApp");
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
                        ToastUtils.show(getBaseContext(), getString(R.string.toast_exit));
                    }
                    canExit = true;

                    // handler may still be null when exit is requested, so it is created here.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    // Removing before posting keeps exactly one pending exitRunnable, 5000 ms
                    // after the latest press.
                    handler.removeCallbacks(exitRunnable);
                    handler.postDelayed(exitRunnable, DELAY_EXIT);
                } else if (!repeated) {
                    exitApp2();
                }
            }
        } else {
            // Only builds the fragment. It is not added to the layout here.
            tvInterfaceFragment = MainFragmentTv.newInstance(isPlaying());
        }

    }

    public final void showTvInterface(boolean restore) {
        if (isActivityNotReady()) {
            Log.w(TAG, "showTvInterface isActivityNotReady");
            return;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && Build.VERSION.SDK_INT > 19) {
            // Only goes on when this activity or the right menu is on top, so a broadcast cannot
            // pull the TV interface over another screen. An empty task list skips the check.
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
        // The isReady check stops repeated key events from re-entering. modeInterface is set
        // before the fragment work, so a second call right after returns early.
        if (modeInterface != 2 && repeatKeyEvenSkip.isReady()) {
            modeInterface = 2;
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
                    // Posted so onShown runs after the add transaction has been queued on the main
                    // thread.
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
            if (amazon()) {
                hideAllPanels();
            } else {
                hideAllPanelsAuto();
            }
            tvInterfaceFragment.requestListFocus();
            return;
        }
        Log.w(TAG, "showTvInterface mModeInterface =2 mRepeatKeyEvenSkip.isReady() " + repeatKeyEvenSkip.isReady());
    }

    /**
     * Does nothing unless a linked channel name is set. The last played channel is used first. If
     * there is none, the last entries of the stored name and id lists are looked up as a pair, so
     * the two lists must stay parallel.
     */
    public void playVideoLive(boolean showInfo) {
        String linkedChannelName = SettingsStore.getLinkedChannelName(activity);
        ArrayList<String> lastNames = SettingsStore.getLastChannelNames(activity);
        ArrayList<String> lastIds = SettingsStore.getLastChannelIds(activity);
        canExit = false;
        Log.w(TAG, "playVideo live linkedChannelName=" + linkedChannelName);
        if (!TextUtils.isEmpty(linkedChannelName)) {
            Channel2 channel = ChannelListLiveData.getInstance().getLastPlayed();
            if (!TextUtils.isEmpty(linkedChannelName.trim()) && !lastNames.isEmpty() && !lastIds.isEmpty() && channel == null) {
                channel = ChannelListLiveData.getInstance().findChannel(lastNames.get(lastNames.size() - 1),
                        lastIds.get(lastIds.size() - 1));
            }
            if (channel != null) {
                setPlayerState(MediaPlayerState.PREPARING);
                playChannel(channel, showInfo);
            } else {
                SettingsStore.resetLastChannel(this);
                Log.e(TAG, "playVideo live virtualChannel is null");
                hideRightMenu();
                resetPlayer();
                aspectView.setVisibility(View.GONE);
                backgroundView.setBackgroundColor(0);
                setPlayerState(MediaPlayerState.NOT_ACTIVATE);
                modeInterface = 2;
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

    /**
     * ModalActivity is prepared before the splash broadcast is sent.
     */
    public static void openSplash(Activity act) {
        Log.w(TAG, "openSplash");
        if (act != null) {
            ModalActivity.prepare(act);
            final Intent intent = new Intent(ACTION);
            intent.putExtra(BROADCAST_WHAT, ActivityMain.BROADCAST_SPLASH_PLAY);
            act.sendBroadcast(intent);
        }
    }

    /**
     * Runs only when the device is not a TV box. Work is cancelled before its database file is
     * deleted. The app databases are closed, then the task is finished by the strongest call the
     * API level allows (21+ removes the task, 16+ finishes the affinity). System.exit(0) then ends
     * the process, so nothing after it runs.
     */
    public void exitApp2() {
        Log.w(TAG, "exitApp final");
        if (!DeviceInfo.isTvBox(this)) {

            releaseResources();
            WorkManager.getInstance().cancelAllWork();
            getApplicationContext().deleteDatabase("androidx.work.workdb");

            BaseDbHelper.getHelper(this).getReadableDatabase().close();
            EpgDatabase.getHelper(this).getReadableDatabase().close();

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

    public void channelPrev(boolean repeat) {
        channelStep = 0;
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
        }
        Log.w(TAG, "channelPrev");
        ChannelListLiveData.getInstance().reset();
        cancelDigitEntry();
        setOverlayVisible(false);
        channelSwitcher.restart();
        // A single press always switches channels. A held key switches only each time channelDelay
        // is ready, which throttles fast repeats.
        if (!repeat || repeat && channelDelay.isReady()) {
            channelDelay.restart();
            Channel2 channel = ChannelListLiveData.getInstance().getPrevious();
            if (channel != null) {
                ChannelListLiveData.getInstance().setCurrent(channel);
                // Info is shown only for a single press on which the delay counter is still 0.
                playCurrent(!repeat && channelDelay.getCount() == 0);
            }
        }
    }

    /**
     * While the player is NOT_ACTIVATE, only the programs list action is allowed. Player controls
     * need active playback.
     */
    public void customDpadMenu() {
        Log.w(TAG, "customDpadMenu mRepeated " + repeated);
        PanelMode action = SettingsStore.getMenuKeyAction(this);
        if (action != PanelMode.off) {
            if (playerState == MediaPlayerState.NOT_ACTIVATE) {
                if (action == PanelMode.programslist) {
                    showEpg(repeated);
                }
                return;
            }
            if (action == PanelMode.playercontrols && !isPlaying()) {
                return;
            }
            int mode = modeInterface;
            if (mode != 2) {
                if (mode == 3) {
                    // In the right menu, the menu is hidden unless it has focus. Player controls
                    // then stop here, without opening.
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

    public void switchChannel(final Channel2 channel) {
        playChannel(channel, true);
    }

    /**
     * Starts at offset 0 with autoPlay switched off.
     */
    public void playChannelFromStart(Channel2 channel, boolean showInfo) {
        autoPlay = false;
        startChannel(channel, 0L, showInfo);
    }

    /**
     * A past program starts at its own start if that start is still inside the channel's archive
     * limit. Otherwise it starts 1000 after the oldest archived point. Example: now 10,000,000 and
     * archive duration 7,200,000 give a start of 2,801,000. Current and future programs start at
     * their start time.
     */
    public void playProgram(Channel2 channel, EpgProgram program) {
        program.prepare(this);
        if (channel != null) {
            if (program.getEndTime() < ApplicationBase.currentTime()) {
                // past program: start from its beginning while it is still in the archive
                if (channel.getAge(program.getStartTime().longValue()) < channel.getArchiveLimit()) {
                    startChannel(channel, program.getStartTime().longValue(), true);
                } else {
                    startChannel(channel, ApplicationBase.currentTime() - channel.getArchiveDuration() + 1000L, true);
                }
            } else {
                startChannel(channel, program.getStartTime().longValue(), true);
            }
        } else {
            Log.w(TAG, "showTvInterface555");
            showChannelsList();
        }
    }

    /**
     * Runs only when online and Sentry is enabled. The task runs on the serial executor, and the
     * callback reads the static activity again because it may arrive after the activity is gone.
     */
    public final void setupSentryUser() {
        if (activity != null && NetworkChecker.isOnline(false) && SettingsStore.isSentryEnabled(activity)) {
            new IpCountryTask(activity, new IpCountryTask.Listener() {
                @Override
                public void onResult(ProviderInfo info) {
                    Activity activity = ActivityMain.activity;
                    if (activity != null) {
                        String email = SettingsStore.getString(activity, "email", "");
                        String telegram = SettingsStore.getString(ActivityMain.activity, "telegram", "");
                        User user = new User();
                        user.setId(DeviceInfo.getDeviceId(ActivityMain.activity));
                        user.setUsername(SettingsStore.getLogin(ActivityMain.activity));
                        user.setIpAddress(info.ip);
                        Map<String, String> headers = DeviceInfo.getHeaders(ActivityMain.activity, false, true);
                        // The "Auth-Id" header is dropped. Its value goes out only under "Ath-Id",
                        // and only when non-empty.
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
                            // A bare nickname is turned into a t.me link. A value already starting
                            // with "http" is kept as is.
                            if (!telegram.startsWith("http")) {
                                telegram = "https://t.me/" + telegram;
                            }
                            headers.put("Telegram-Nickname", telegram);
                            Sentry.setTag("Telegram-Nickname", telegram);
                        }
                        if (headers != null) {
                            try {
                                user.setOthers(headers);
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
                        // The pending flag is cleared only after the user and tags are set.
                        // onError leaves it pending.
                        SettingsStore.setUserReportPending(ActivityMain.activity, false);
                    }
                }

                @Override
                public void onError() {}
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * A null channel while playing shows the no-channel UI. A null channel while not playing does
     * nothing.
     */
    public void selectChannel(Channel2 channel) {
        channelStep = 0;
        if (handler != null) {
            handler.removeCallbacks(hideMenuRunnable);
        }
        ChannelListLiveData.getInstance().reset();
        if (channel != null) {
            switchChannel(channel);
        } else if (isPlaying()) {
            showNoChannelUi2();
        }
    }
}
