package team.anterra.player;

import android.app.Activity;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.Executors;

import app.settings.AndroidUtils;
import app.settings.Channel2;
import app.settings.ChannelInfoFragment;
import app.settings.ChannelListLiveData;
import app.settings.DelayedAction;
import app.settings.DeviceInfo;
import app.settings.DigitEntry;
import app.settings.EpgCache;
import app.settings.EpgLiveList;
import app.settings.AbstractVideoPlayer;
import app.settings.AppConfig;
import app.settings.MainFragmentTv;
import app.settings.NetworkChecker;
import app.settings.PackageUtils;
import app.settings.PlayerControlsFragment;
import app.settings.PlayerManager;
import app.settings.RightActionsFragment;
import app.settings.SettingsStore;
import app.settings.SyncIntervalLiveData;
import app.settings.ToastUtils;
import app.settings.VolumeController;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityMain extends FragmentActivity {
    /**
     * Static reference used as the context by work started from the key handler, including the
     * background mapping task.
     */
    public static Activity activity;

    public Channel2 currentChannel = null;

    public DelayedAction catchupAction;

    /**
     * Cleared to -1 by the delayed task posted on back in state 2.
     */
    public static int pendingAction;

    public static boolean isShuttingDown;
    public ChannelInfoFragment channelInfoFragment;

    public ImageView statusIconA;
    public ImageView statusIconB;

    public Handler messageHandler;
    public PlayerControlsFragment playerControls;
    public TextView clockView;
    public ImageView prevIcon;
    public ImageView nextIcon;
    /**
     * These Runnables are stored once in fields so removeCallbacks gets the same instance that was
     * posted. A fresh method reference would be a new object and would never match.
     */
    public Runnable showProTask = this::showProDialog;
    public Runnable overlayTask = this::toggleOverlay;
    public boolean keyHandled;
    public int lastKeyCode;
    public int sameKeyCount;
    public boolean isHeld;
    /**
     * Held as an int and compared with 1, 2 and 3; the PlayerState enum is passed only to
     * setPlayerState.
     */
    public int playerState;

    public AbstractVideoPlayer virtualPlayer;

    public VirtualAspectView aspectView;

    public Runnable keyTask;
    public Runnable restartTask;
    public Runnable hideTimerTask;

    public enum PlayerState {
        NOT_ACTIVATE,
        PREPARING,
        PLAYING,
        STOPPED
    }

    public MainFragmentTv tvInterfaceFragment;

    public PlayerManager playerManager;
    public VolumeController volumeController;

    /**
     * Acts only while playing or while the overlay is shown. The overlay is made visible before
     * the channel changes.
     */
    public Runnable prevChannelTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.prevChannel();
            }
        }
    };

    public Runnable nextChannelTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.nextChannel();
            }
        }
    };

    public Runnable favoritesTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityMain.isPlaying() || ActivityMain.isOverlayShown()) {
                ActivityMain.setOverlayVisible(ActivityMain.this, true);
                ActivityMain.this.openFavorites();
            }
        }
    };

    public Runnable hideControlsTask = this::hideControls;
    public Runnable clearErrorTask;
    public DigitEntry digitEntry;
    public DelayedAction navigationAction;
    public DelayedAction centerKeyAction;

    public TextView quickNumberView;

    public boolean wasRepeating;
    public int repeatStreak;
    /**
     * The EPG in the controls is refreshed only in state 3 with controls present; the channel
     * state is updated every time.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (playerState == 3 && playerControls != null) {
                playerControls.refreshEpg();
            }
            ActivityMain.updateChannelState(ActivityMain.this);
        }
    };

    public EpgCache epgCache;
    public boolean suspended;
    public boolean isBlocked;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w("ANT:MainActivity", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction());
        if (lastKeyCode == event.getKeyCode()) {
            sameKeyCount++;
        }
        // Both DOWN and UP events are counted, and the counter only grows in this method. Starting
        // from zero, one tap of a key adds 1 on its UP. The next DOWN of the same key brings it to
        // 2, and that UP brings it to 3, which makes isHeld true even without auto-repeat.
        isHeld = event.getRepeatCount() != 0 || sameKeyCount > 2;
        lastKeyCode = event.getKeyCode();
        // keyTask is removed and posted again on every event, so it runs once, 600 ms after the
        // last key event of a burst.
        messageHandler.removeCallbacks(keyTask);
        messageHandler.postDelayed(keyTask, 600);

        // While the TV interface fragment exists but is not ready, every key is swallowed,
        // including digits and back. A null fragment does not block.
        if (tvInterfaceFragment != null && !tvInterfaceFragment.isReady()) {
            Log.w("ANT:MainActivity", "block KeyEvent mTvInterfaceFragment.isReady(): " + (tvInterfaceFragment == null));
            return true;
        }

        // A RightActionsFragment at the content root gets each event first; it stops here only
        // when handleKey returns true.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RightActionsFragment) {
            if (((RightActionsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).handleKey(event)) return true;
        }

        // UP events are handled before the DOWN switch. In state 3 media keys are consumed on UP,
        // and in state 2 the D-pad moves the TV interface selection on UP.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (playerState == 3) {
                if (DeviceInfo.isMediaKey(event.getKeyCode())) return true;
            } else if (playerState == 2) {
                if (tvInterfaceFragment != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        tvInterfaceFragment.moveSelection();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        tvInterfaceFragment.moveRight();
                    }
                } else {
                    tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                }
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Обработчик ввода цифр
            if (digitEntry.handleKey(event)) {
                return true;
            }

            // Reset on every DOWN before the key switch.
            keyHandled = false;
            // Non-zero only for auto-repeats of a held key; channel stepping receives it.
            boolean isRepeated = (event.getRepeatCount() > 0);

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_T: {
                    String value = EpgLiveList.getInstance().getValue().toString();
                    ToastUtils.showToast(getBaseContext(), value);
                    Log.e("wtf", EpgLiveList.getInstance().getValue().toString());
                    StringBuilder sb = new StringBuilder();
                    try {
                        // If the list fails during iteration, the trace is printed and the items
                        // gathered so far are still shown. The toast appears only when at least
                        // one item is enabled.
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
                    tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                    return true;

                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (playerState == 1) {
                        releasePlayer();
                        channelUp(isRepeated);
                    }
                    return true;

                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (playerState == 1) {
                        releasePlayer();
                        channelDown(isRepeated);
                    }
                    return true;

                case KeyEvent.KEYCODE_F:
                    // This work runs on its own background thread and uses the static activity as
                    // context. It first clears the app mappings, then saves a mapping for each
                    // loaded channel whose key is in the list read back.
                    Executors.newFixedThreadPool(1).execute(new Runnable() {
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
                    });
                    return true;

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                    // The hide timer and the pending error clear are dropped first, so neither
                    // fires during the back handling that follows.
                    cancelHideTimer();
                    hideTvInterfaceContent();

                    messageHandler.removeCallbacks(clearErrorTask);

                    // An auto-repeated back closes the overlay unless the app is shutting down.
                    // When isBlocked is set, back closes it on every press.
                    if ((!isShuttingDown && isRepeated) || this.isBlocked) {
                        closeOverlay();
                    }

                    // In state 1 back is always consumed; the player is closed only when
                    // getChannelList returns true.
                    if (playerState == 1) {
                        if (getChannelList()) {
                            closePlayer();
                        }
                        return true;
                    }
                    if (playerState == 2) {
                        if (isPurchaseRequired()) {
                            hideControls();
                            showPurchasePrompt();
                        } else if (getChannelList() && !isBlocked) {
                            showChannelOverlay();
                            showOverlay(false, true);
                            // This runs 500 ms later, when the fragment may have been detached, so
                            // isAdded is checked again. pendingAction is cleared to -1 either way.
                            messageHandler.postDelayed(() -> {
                                pendingAction = -1;
                                Fragment fragment = tvInterfaceFragment;
                                if (fragment != null && fragment.isAdded()) {
                                    tvInterfaceFragment.showError(100021);
                                }
                            }, 500);
                            if (isPlaying()) {
                                showTimeOverlay();
                            } else if (SettingsStore.isClockShown(activity)) {
                                findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                            }
                        } else if (!isBlocked) {
                            hideControls();
                            if (tvInterfaceFragment != null) {
                                tvInterfaceFragment.refresh();
                            } else {
                                tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                            }
                        }
                    } else if (playerState == 3) {
                        showControlsPanel();
                    }
                    return true;

                case KeyEvent.KEYCODE_I:
                    showError(100021);
                    return true;

                case KeyEvent.KEYCODE_O:
                    this.tvInterfaceFragment.requestStartPosition();
                    return true;

                case KeyEvent.KEYCODE_ALT_RIGHT:
                case KeyEvent.KEYCODE_GUIDE:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    openEpgList();
                    return true;

                case KeyEvent.KEYCODE_TAB:
                    cancelHideTimer();
                    PackageUtils.openSettings(this);
                    // TAB, EXPLORER, the previous/next keys and mute use break, so after acting
                    // the event also reaches super.dispatchKeyEvent.
                    break;

                case KeyEvent.KEYCODE_EXPLORER:
                    PackageUtils.openUrl(this, SettingsStore.getBrowserUrl(this), getString(R.string.setting_base_webbrowser_title), ApplicationBase.getBrowserKey(), true);
                    break;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    // Removing before posting keeps at most one overlay toggle pending, however
                    // often MENU arrives. A held key toggles at once; a single press waits 600 ms.
                    messageHandler.removeCallbacks(overlayTask);
                    if (isHeld) {
                        messageHandler.post(overlayTask);
                    } else {
                        messageHandler.postDelayed(overlayTask, 600);
                    }
                    return true;

                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_PROG_GREEN:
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
                    openLastChannel();
                    return true;

                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_F5:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // The player is released before it is restarted, and before the favorites
                    // overlay is shown below.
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
                    if (ChannelListLiveData.getInstance().isLoaded()) {
                        if (!isTvModeActive()) {
                            showTimeOverlay();
                        } else {
                            playerControls.seek(event.getRepeatCount() > 0, -1);
                        }
                    }
                    // These keys report not consumed even after seeking or showing the time
                    // overlay. super is not called, so the event is neither passed on nor marked
                    // handled by this activity.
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
                    if (playerState == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    // Play/pause-type keys close the controls, then post prevChannelTask. STOP and
                    // PAUSE post nextChannelTask, and PLAY posts favoritesTask. Posting defers the
                    // switch until after this dispatch.
                    messageHandler.post(prevChannelTask);
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    if (playerState == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    messageHandler.post(nextChannelTask);
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (playerState == 3 && playerControls != null) {
                        playerControls.closeControls();
                    }
                    messageHandler.post(favoritesTask);
                    return true;

                case KeyEvent.KEYCODE_F10:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    messageHandler.post(refreshTask);
                    break;

                case KeyEvent.KEYCODE_F11:
                    // 25 and 24 are KeyEvent.KEYCODE_VOLUME_DOWN and KEYCODE_VOLUME_UP, so F11 and
                    // F12 act as volume keys.
                    AndroidUtils.sendKeyEvent(25);
                    return true;

                case KeyEvent.KEYCODE_F12:
                    AndroidUtils.sendKeyEvent(24);
                    return true;

                case KeyEvent.KEYCODE_TV:
                    if (AppConfig.isPlayEnabled()) {
                        cancelHideTimer();
                        if (playerState == 1) {
                            messageHandler.post(this::startPlayback);
                            return true;
                        }
                        if (playerState == 3) {
                            if (isTvModeActive()) {
                                showControlsPanel();
                            }
                            return true;
                        }
                        if (playerState == 2) {
                            Channel2 channel2 = findCurrentChannel();
                            // Playback starts only when online and a current channel exists, and
                            // that channel must be either both playable and accessible, or the
                            // device must report master. Otherwise error 100021 is shown.
                            if (NetworkChecker.isOnline(false)
                                    && channel2 != null
                                    && ((channel2.isPlayable(ApplicationBase.getAppContext())
                                    && channel2.isAccessible(ApplicationBase.getAppContext()))
                                    || DeviceInfo.isMaster())) {
                                releasePlayer();
                                setPlayerState(PlayerState.PREPARING);
                                // playerState is assigned 1 right after setPlayerState, so later
                                // keys take the state-1 branches of this method. startPlayback is
                                // posted so it runs after this event finishes dispatching.
                                playerState = 1;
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
                    // In state 1 up/down follow the user's configured action. The key is consumed
                    // even when no action is set.
                    if (playerState == 1) {
                        switch (SettingsStore.getUpAction(this)) {
                            case channelnext:
                                channelUp(isRepeated);
                                break;
                            case channelprev:
                                channelDown(isRepeated);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (playerState == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            if (fragment.moveUp()) {
                                return true;
                            }
                        } else {
                            // With no TV interface fragment, a navigation key only creates one
                            // from the channel list; the key itself then goes on to the default
                            // dispatch.
                            this.tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                        }
                    } else if (playerState == 3) {
                        PlayerControlsFragment controls = playerControls;
                        if (controls != null && controls.onChannelUp()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    cancelHideTimer();
                    if (playerState == 1) {
                        switch (SettingsStore.getDownAction(this)) {
                            case channelnext:
                                channelUp(isRepeated);
                                break;
                            case channelprev:
                                channelDown(isRepeated);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (playerState == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            if (fragment.moveDown()) {
                                return true;
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                        }
                    } else if (playerState == 3) {
                        PlayerControlsFragment controls = playerControls;
                        if (controls != null && controls.onChannelDown()) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (playerState == 1) {
                        switch (SettingsStore.getLeftAction(this)) {
                            case volumedown:
                                if (isOverlayShown()) {
                                    volumeController.volumeDown();
                                }
                                break;
                            case catchupprev:
                                // On auto-repeat this goes on only while catchupAction is still
                                // active. A first press always cancels it and proceeds.
                                if (isRepeated) {
                                    if (!catchupAction.isActive())
                                        break;
                                }
                                catchupAction.cancel();
                                releasePlayer();
                                restartPlayer();
                                break;
                            case lastchannel:
                                openLastChannel();
                                break;
                            case channelslist:
                                openChannelsList();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                    if (playerState == 2) {
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            // In state 2, left does one of three things. If the header grid is
                            // focused but not showing, it reselects the current row. If the
                            // headers show and can hide, it hides them. Otherwise, when neither
                            // the orb nor the headers hold focus, it returns the fragment's column
                            // move directly.
                            if (fragment.headersGrid.isFocused() && !fragment.isShowingHeaders()) {
                                fragment.selectRow(fragment.getSelectedPosition());
                            } else if (fragment.isShowingHeaders() && fragment.canHideHeaders()) {
                                fragment.hideHeaders();
                            } else if (!(fragment.hasOrbFocus() || fragment.isShowingHeaders())) {
                                return fragment.moveToRightColumn();
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (playerState == 1) {
                        switch (SettingsStore.getNavigationRightButton(this)) {
                            case volumeup:
                                if (isOverlayShown()) {
                                    volumeController.volumeUp();
                                }
                                break;
                            case catchupnext:
                                if (isRepeated) {
                                    if (!catchupAction.isActive()) {
                                        break;
                                    }
                                }
                                catchupAction.cancel();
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
                    if (playerState == 2) {
                        // The content is hidden before the column move. When the orb has focus the
                        // key falls through to super.
                        hideTvInterfaceContent();
                        MainFragmentTv fragment = tvInterfaceFragment;
                        if (fragment != null) {
                            if (!fragment.hasOrbFocus()) {
                                return fragment.moveToLeftColumn();
                            }
                        } else {
                            this.tvInterfaceFragment = MainFragmentTv.create(getChannelList());
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (playerState == 1) {
                        selectChannel();
                        return true;
                    }
                    if (playerState == 2) {
                        if (isPurchaseRequired()) {
                            hideControls();
                            showPurchasePrompt();
                            return true;
                        }
                        // In state 2 the center key is consumed while centerKeyAction is inactive.
                        // When it is active it is cancelled and the key falls through to the
                        // default dispatch.
                        if (!centerKeyAction.isActive()) {
                            return true;
                        }
                        centerKeyAction.cancel();
                    }
                    break;

                default:
                    break;
            }

            // Up/down in state 2 reach this point only when the switch did not consume them. The
            // first press starts and cancels navigationAction. Auto-repeats are swallowed unless
            // navigationAction is still active, and in that case it is cancelled and the event
            // goes on to super.
            if (playerState == 2 && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                if (event.getRepeatCount() == 0) {
                    navigationAction.start();
                    navigationAction.cancel();
                } else {
                    if (!navigationAction.isActive()) {
                        return true;
                    }
                    navigationAction.cancel();
                }
            }

            // A DOWN event not returned earlier always ends in the default dispatch.
            return super.dispatchKeyEvent(event);
        }

        // lastKeyCode was set to this key above, so this branch is never taken
        if (lastKeyCode != event.getKeyCode()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_EXPLORER:
                    PackageUtils.openUrl(this, SettingsStore.getBrowserUrl(this), getString(R.string.setting_base_webbrowser_title), ApplicationBase.getBrowserKey(), true);
                    break;
                case KeyEvent.KEYCODE_TV:
                    if (AppConfig.isPlayEnabled()) {
                        cancelHideTimer();
                        if (playerState == 1) {
                            messageHandler.post(this::startPlayback);
                            return true;
                        }
                        if (playerState != 2) {
                            if (playerState == 3) {
                                if (isTvModeActive()) {
                                    showControlsPanel();
                                }
                                return true;
                            }
                        } else {
                            Channel2 channel2 = findCurrentChannel();
                            if (NetworkChecker.isOnline(false)
                                    && channel2 != null
                                    && ((channel2.isPlayable(ApplicationBase.getAppContext())
                                    && channel2.isAccessible(ApplicationBase.getAppContext()))
                                    || DeviceInfo.isMaster())) {
                                releasePlayer();
                                setPlayerState(PlayerState.PREPARING);
                                playerState = 1;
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

        // UP events not consumed above go to the default dispatch.
        return super.dispatchKeyEvent(event);
    }
}
