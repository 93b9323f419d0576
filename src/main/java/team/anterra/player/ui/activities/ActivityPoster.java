/*
 * Hosts one content fragment, chosen from the launching intent's extras, and routes remote-control
 * keys to it. onCreate reads "type" (a PosterType) or, without it, the class of "card", builds the
 * matching fragment and adds it to R.id.content. dispatchKeyEvent filters each key before the
 * current fragment sees it: a startup lockout, repeat tracking, up/down throttling and digit
 * entry. Keys the fragment leaves unhandled fall to shared back and left handling. The caller gets
 * a result code: 2000 with the chosen channel, program or card, 2001 on cancel, 2002 or 2003 in
 * special cases, otherwise the intent's "result_code" (default 1001, which also returns to the
 * main screen).
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import app.settings.ChannelListLiveData;
import app.settings.ToastUtils;
import app.settings.EpgProgram;
import app.settings.DigitEntry;
import app.settings.EpgLiveList;
import app.settings.MovieCard;
import app.settings.PosterGuidanceFragment;
import app.settings.ThemeColors;
import app.settings.Channel2;
import app.settings.DetailsBaseFragment;
import app.settings.DetailRowFactory;
import app.settings.ListDetailsFragment;
import app.settings.ModalActivity;
import app.settings.RightActionsFragment;
import app.settings.ImageViewerFragment;
import app.settings.AppConfig;
import app.settings.DelayedAction;
import app.settings.SettingsStore;
import app.settings.CategoryRowsFragment;
import app.settings.DescriptionFragment;
import app.settings.CardBinder;
import app.settings.DialogUtils;
import app.settings.EpgChannelFragment;
import app.settings.ChannelDetailsFragment;
import app.settings.ValueHolder;
import app.settings.ChannelGridFragment;
import app.settings.EpgBuilder2;
import app.settings.PanelMode;
import app.settings.CardDetailsFragment;
import app.settings.CapsText;
import app.settings.FontUtils;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityPoster extends ModalActivity implements CardBinder {
    /**
     * Static mapping values shared by every instance. bind() persists them through
     * SettingsStore.saveMapping, so they must be set through setMapping before a channel is bound.
     */
    public static int mappingType = 1;

    public static String mappingLogin = "";

    public static String mappingPassword = "";

    /**
     * Replaces all three mapping values together. Both start(int, String, String) and
     * setReturnList delegate here.
     */
    public static void setMapping(final int value, final String login, final String password) {
        mappingType = value;
        mappingLogin = login;
        mappingPassword = password;
    }

    /**
     * Display settings handed over by the main screen before it opens a poster: EPG display mode,
     * navigation menu and EPG layout. Static like the mapping above.
     */
    public static int displayMode;

    public static PanelMode displayMenu;

    public static int displayLayout;

    public static void setDisplay(final int mode, final PanelMode menu, final int layout) {
        displayMode = mode;
        displayMenu = menu;
        displayLayout = layout;
    }

    /**
     * Sent as the serializable "type" extra. onCreate maps each value to one fragment:
     * GRID_CHANNEL to ChannelGridFragment, EPG to EpgChannelFragment, EPGDETAIL to
     * ChannelDetailsFragment, SCREENSHOT to ImageViewerFragment, REVIEW to ListDetailsFragment,
     * THOROUGH to CategoryRowsFragment and EPISODE to CardDetailsFragment.
     */
    public enum PosterType {
        GRID_CHANNEL, EPGDETAIL, EPG, THOROUGH, EPISODE, SCREENSHOT, REVIEW
    }

    /**
     * Copied from the "player_activate" extra (false when absent) in the typed branches of
     * onCreate and passed to the EPG and channel-detail fragments.
     */
    public boolean playerActivate;

    /**
     * Set whenever the launch carries a Channel2 card. closeIfNoChannelRunnable checks it; a null
     * channel or a null code disables that check.
     */
    public Channel2 currentChannel = null;

    /**
     * Starts true, so every key is swallowed until enableKeyEventsRunnable runs.
     * resolveBackNavigation sets it true again after applying a program, and while it is true that
     * method never finishes the activity.
     */
    public boolean disableKeyEvents = true;
    public Runnable enableKeyEventsRunnable = () -> disableKeyEvents = false;

    /**
     * Posted 1500 ms after the guide list turns empty. It closes with 2003 only when the channel's
     * code and type no longer match any entry in the channel list.
     */
    public Runnable closeIfNoChannelRunnable = () -> {
        if (currentChannel != null && currentChannel.getCode() != null && (ChannelListLiveData.getInstance().findChannel(currentChannel.getCode(), currentChannel.getType())) == null) {
            setResult(2003);
            finish();
        }
    };

    /**
     * Repeat-detection state read by the menu-key handling and resolveBackNavigation.
     * resetKeyStateRunnable clears it 600 ms after the last key event of any kind.
     */
    public boolean repeated = false;
    public int lastKeyCode = -1;
    public int repeatCount = 0;
    public Runnable resetKeyStateRunnable = () -> {
        lastKeyCode = -1;
        repeatCount = 0;
        repeated = false;
    };

    /**
     * Throttles held up/down keys. It is created in onCreate, so dispatchKeyEvent assumes onCreate
     * has run.
     */
    public DelayedAction delayedAction;

    /**
     * Collects number keys. Its listener, built in onCreate, forwards the typed digits to the
     * current fragment.
     */
    public DigitEntry digitEntry;

    /**
     * Runs its stages in a fixed order: repeat tracking, lockout, up/down throttling, image
     * viewer, then (on key-down only) digit entry, global shortcuts, fragment handlers and shared
     * back/left handling. Up events pass through the lockout and image-viewer stages and then go
     * to super. Each earlier stage can consume the event, so a key consumed early never reaches
     * later stages or the fragment.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // двойное нажатие на одну из кнопок
        if (lastKeyCode == event.getKeyCode()) {
            repeatCount++;
        }
        repeated = (event.getRepeatCount() != 0 || repeatCount > 2);
        lastKeyCode = event.getKeyCode();
        // Rescheduling on every event keeps the repeat state alive until 600 ms after the latest
        // key. A slow second press therefore starts again from zero.
        handler.removeCallbacks(resetKeyStateRunnable);
        handler.postDelayed(resetKeyStateRunnable, 600L);

        Log.w("ANT:ActivityPoster", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " mRepeated: " + repeated + " mFlagDisableKeyEvent:" + disableKeyEvents);

        // полученный код события выводится в консоль отладки.
        // дополнительно указывается, является ли код повторным (mRepeated).
        // Если значение mFlagDisableKeyEvent истинно,
        // повторяющийся обратный вызов и отложенное событие ENABLED размещаются в очереди обработчика.
        if (disableKeyEvents) {
            handler.removeCallbacks(enableKeyEventsRunnable);
            handler.postDelayed(enableKeyEventsRunnable, 200L);
            return true;
        }

        // A fresh up/down press resets and restarts delayedAction. Auto-repeat events are consumed
        // while it is not ready, which thins out scrolling when the key is held.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            if (event.getRepeatCount() == 0) {
                delayedAction.reset();
                delayedAction.start();
            } else {
                if (!delayedAction.isReady()) {
                    return true;
                }
                delayedAction.start();
            }
        }

        // The image viewer gets every event first, both down and up. Events it declines go
        // straight to super, so the digit entry and the back/left handling below never apply to
        // it.
        if (currentFragment() instanceof ImageViewerFragment) {
            if (((ImageViewerFragment)currentFragment()).handleKeyEvent(event))
                return true;

            return super.dispatchKeyEvent(event);
        }

        // Everything below reacts only to key-down; key-up events fall through to super at the
        // end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Digit entry runs before any fragment, so number keys it accepts never reach the
            // fragments.
            if (digitEntry.handleKey(event)) {
                return true;
            }


            switch (event.getKeyCode()) {
                // Closes without setting a result code here and then opens the main screen.
                case KeyEvent.KEYCODE_DEL:
                    finish();
                    ActivityMain.openMain(this);
                    return true;
                // Double-press detection: the first press schedules back navigation 600 ms ahead.
                // A second press within that time cancels and reschedules it. That press's release
                // sets repeated before the rescheduled runnable fires, and the reset runs 600 ms
                // after the release, later still. So resolveBackNavigation sees repeated true for
                // a double press and false for a single one.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    handler.removeCallbacks(backNavigationRunnable);
                    if (repeated) {
                        handler.post(backNavigationRunnable);
                    } else {
                        handler.postDelayed(backNavigationRunnable, 600L);
                    }
                    return true;
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_LAST_CHANNEL:
                    finish();
                    ActivityMain.openMain(this);
                    return true;
                // The yellow key always cancels, with result 2001, whatever fragment is showing.
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    closeWithCancel();
                    return true;
            }

            // Fragment-specific handlers get the first chance. If one declines, the event
            // continues to the shared handling below, except for the grid, where an unhandled left
            // goes to super and never reaches the close-on-left logic.
            if (currentFragment() instanceof CardDetailsFragment) {
                if (((CardDetailsFragment) currentFragment()).handleKey(event)) return true;
            } else
            if (currentFragment() instanceof EpgChannelFragment) {
                if (((EpgChannelFragment) currentFragment()).handleKey(event)) return true;
            } else
            if (currentFragment() instanceof DescriptionFragment) {
                if (((DescriptionFragment) currentFragment()).handleKey(event)) return true;
            } else
            if (currentFragment() instanceof RightActionsFragment) {
                if (((RightActionsFragment) currentFragment()).handleKey(event)) return true;
            } else
            if (currentFragment() instanceof ChannelGridFragment) {
                if (((ChannelGridFragment) currentFragment()).handleKey(event)) return true;

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return super.dispatchKeyEvent(event);
                }
            }

            // The guidance fragment closes through its own animateOut instead of finish. The
            // isAnimating checks stop a second key from setting a result or starting the animation
            // twice. Left pops the fragment back stack first and closes only when the stack is
            // empty.
            if (currentFragment() instanceof PosterGuidanceFragment) {
                PosterGuidanceFragment fragment = (PosterGuidanceFragment) currentFragment();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (!fragment.isAnimating()) {
                            setResult(2001);
                            fragment.animateOut(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (!fragment.isAnimating()) {
                            setResult(2001);
                            fragment.animateOut(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!fragment.isAnimating()) {
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportFragmentManager().popBackStack();
                            } else {
                                if (!fragment.isAnimating()) {
                                    setResult(getIntent().getIntExtra("result_code", 1001));
                                    fragment.animateOut(true);
                                    // The default code 1001 means the caller expects to land on
                                    // the main screen, so it is opened here as well.
                                    if (getIntent().getIntExtra("result_code", 1001) == 1001) {
                                        ActivityMain.returnToMain(this);
                                    }
                                }
                            }

                        }
                        return true;
                    default:
                        return super.dispatchKeyEvent(event);
                }
            }

            // Only left is handled for the list screen: pop the back stack, or close with the
            // intent's result code. Other keys, back included, go to super.
            if (currentFragment() instanceof ListDetailsFragment) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        } else {
                            setResult(getIntent().getIntExtra("result_code", 1001));
                            finish();
                            if (getIntent().getIntExtra("result_code", 1001) == 1001) {
                                ActivityMain.returnToMain(this);
                            }
                        }
                        return true;
                    default:
                        return super.dispatchKeyEvent(event);
                }
            }

            // Left closes the details screen only while isOverlayAtTop() is true. Otherwise the
            // break hands left to super so the fragment can move focus.
            if (currentFragment() instanceof DetailsBaseFragment) {
                DetailsBaseFragment fragment = (DetailsBaseFragment) currentFragment();
                if (fragment.handleKeyEvent(event)) return true;

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        closeWithCancel();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (((DetailsBaseFragment) currentFragment()).isOverlayAtTop()) {
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportFragmentManager().popBackStack();
                            } else {
                                setResult(getIntent().getIntExtra("result_code", 1001));
                                finish();
                                if (getIntent().getIntExtra("result_code", 1001) == 1001) {
                                    ActivityMain.returnToMain(this);
                                }
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        closeWithCancel();
                        return true;
                }
            } else {
                // GO BACK SHORT CUT IS INTERCEPTED HERE
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        closeWithCancel();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        } else {
                            setResult(getIntent().getIntExtra("result_code", 1001));
                            finish();
                            if (getIntent().getIntExtra("result_code", 1001) == 1001) {
                                ActivityMain.returnToMain(this);
                            }
                        }
                        return true;
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        closeWithCancel();
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The theme must be applied before super.onCreate and setContentView, or the resolved style
     * would not take effect. R.style.Theme_Base_Settings_Transparent is used when the attribute
     * does not resolve.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int resource =
                ThemeColors.resolveTheme(this,
                        R.attr.styleEpgChoice,
                        R.style.Theme_Base_Settings_Transparent);

        setTheme(resource);

        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView below, which Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_poster);

        appContext = this;

        // The handler is created before anything is posted to it. The lockout, the observers and
        // the key handling all post through it.
        handler = new Handler();

        // For a new instance this is always true, so keys are ignored for the first 200 ms after
        // creation.
        if (disableKeyEvents) {
            handler.removeCallbacks(enableKeyEventsRunnable);
            handler.postDelayed(enableKeyEventsRunnable, 200L);
        }

        getResources().getInteger(R.integer.duration_scroll_list_2speed);

        int speedSecond =
                getResources().getInteger(R.integer.duration_scroll_list_fast);

        // Starts with a delay of twice the fast scroll duration. Once getCount() exceeds 9 and the
        // guide list is empty, the callback drops the delay to one fast duration. For example, a
        // fast duration of 100 gives 200 at first and 100 later.
        delayedAction =
          new DelayedAction(0, speedSecond * 2,
        value -> {
            if (delayedAction.getCount() > 9) {
                if (EpgLiveList.getLiveData().getValue().isEmpty())
                    delayedAction.setDelay(speedSecond);
            }
           } );

        Fragment fragment = null;


        // A "type" extra takes precedence. Without it, the class of "card" decides. When neither
        // matches, fragment stays null and nothing is added to R.id.content.
        if (getIntent().getSerializableExtra("type") instanceof PosterType) {
            PosterType posterType = (PosterType) getIntent().getSerializableExtra("type");

            if (posterType == PosterType.GRID_CHANNEL) {
                ArrayList<Channel2> channels = null;

                // Requires the "category" extra, which startWithCategory supplies. The category
                // equal to the channels_all string selects every channel; any other is looked up
                // through getChannels with 2 and an empty string.
                if (getIntent().getStringExtra("category").equalsIgnoreCase(getString(R.string.channels_all))) {
                    channels = ChannelListLiveData.getInstance().getAllChannels();
                } else {
                    channels = ChannelListLiveData.getInstance().getChannels(2, "", getIntent().getStringExtra("category"));
                }

                // The label is prefixed with the collections string and lowercased. If the
                // category equals the channels_all string, that text becomes the by_channel
                // string, so the title reads collections + " - " + by_channel in lowercase.
                final String groupTitle = getString(R.string.collections) + " - " +
                        getIntent().getStringExtra("category").
                        replace(getString(R.string.channels_all), getString(R.string.by_channel)).toLowerCase();

                fragment = ChannelGridFragment.newInstance(groupTitle, channels, getIntent().getBooleanExtra("player_activate", false));
            } else

            if (posterType == PosterType.EPG) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                currentChannel = (Channel2) getIntent().getSerializableExtra("card");

                fragment = EpgChannelFragment.newInstance(this, currentChannel, playerActivate);
            } else

            if (posterType == PosterType.EPGDETAIL) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                currentChannel = (Channel2) getIntent().getSerializableExtra("card");

                // An "epg" extra, added by startWithChannelAndEpg, is used as given. Otherwise a
                // program is built from the channel in the local guide language. It is replaced by
                // an empty one when this channel is the one currently selected in the channel
                // list, and the chosen program loads its details before the fragment is created.
                if (getIntent().hasExtra("epg")) {
                    EpgProgram program = (EpgProgram) getIntent().getSerializableExtra("epg");
                    fragment = ChannelDetailsFragment.newInstance(currentChannel, program, playerActivate);
                } else {
                    EpgProgram program = EpgBuilder2.build(currentChannel, SettingsStore.getLocalEpgLangOrDefault(this));
                    if ((ChannelListLiveData.getInstance().getCurrentChannel() != null) && ChannelListLiveData.getInstance().getCurrentChannel().getId().equals(currentChannel.getId())) {
                        program = EpgBuilder2.buildEmpty();
                    }
                    program.loadDetails(this);
                    fragment = ChannelDetailsFragment.newInstance(currentChannel, program, playerActivate);
                }

            } else
            if (posterType == PosterType.SCREENSHOT) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                EpgProgram program = (EpgProgram) getIntent().getSerializableExtra("card");
                // The screenshot list is copied into a new ArrayList. The "position" extra picks
                // the first image shown and defaults to 0.
                ArrayList<String> imgList = new ArrayList<>(program.getScreenshots());

                fragment = ImageViewerFragment.newInstance(imgList, getIntent().getIntExtra("position", 0));
            } else if (posterType == PosterType.REVIEW) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                EpgProgram program = (EpgProgram) getIntent().getSerializableExtra("card");


                // The rows come from DetailRowFactory.sampleReviews(); "position" picks the
                // starting row.
                fragment = ListDetailsFragment.newInstance(DetailRowFactory.sampleReviews(), getIntent().getIntExtra("position", 0));
            } else
            if (posterType == PosterType.THOROUGH) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                ValueHolder valueHolder = (ValueHolder) getIntent().getSerializableExtra("card");

                // THROUGH and EPISODE both read a ValueHolder card. THOROUGH passes true to
                // CategoryRowsFragment, and EPISODE passes false to CardDetailsFragment.
                fragment = CategoryRowsFragment.newInstance(valueHolder, true);
            } else
            if (posterType == PosterType.EPISODE) {

                playerActivate = getIntent().getBooleanExtra("player_activate", false);

                ValueHolder valueHolder = (ValueHolder) getIntent().getSerializableExtra("card");

                fragment = CardDetailsFragment.newInstance(this, valueHolder, false);
            }
        } else
        if (getIntent().getSerializableExtra("card") instanceof MovieCard) {
            MovieCard card = (MovieCard) getIntent().getSerializableExtra("card");

            ValueHolder valueHolder = new ValueHolder(card);

            fragment = CardDetailsFragment.newInstance(this, valueHolder, getIntent().getBooleanExtra("player_activate", false));
        } else
        if (getIntent().getSerializableExtra("card") instanceof Channel2) {

            currentChannel = (Channel2) getIntent().getSerializableExtra("card");

            ValueHolder valueHolder = new ValueHolder(currentChannel);

            fragment = CategoryRowsFragment.newInstance(valueHolder, getIntent().getBooleanExtra("player_activate", false));
        }

        // currentChannel is set from any Channel2 card, typed or not, so the empty-guide close
        // check also covers typed launches such as EPG.
        if (getIntent().hasExtra("card") && (getIntent().getSerializableExtra("card") instanceof Channel2)) {
            currentChannel = (Channel2) getIntent().getSerializableExtra("card");
        }

        // The listener acts only while the back stack holds 0 or 1 entries, so digits are not sent
        // into a screen opened deeper on the stack. onExpired clears the display first, then
        // navigates with the collected digits.
        digitEntry =
                new DigitEntry(this, new DigitEntry.Listener() {
                    @Override
                    public void onChanged(String value) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (fragmentManager != null) {
                            int backStackCount = fragmentManager.getBackStackEntryCount();
                            if ( (backStackCount == 0) || (backStackCount == 1) ) {
                                if (currentFragment() instanceof ChannelDetailsFragment)
                                    ((ChannelDetailsFragment) currentFragment()).setDigits(value);
                                if (currentFragment() instanceof EpgChannelFragment)
                                    ((EpgChannelFragment) currentFragment()).setDigits(value);
                                if (currentFragment() instanceof CategoryRowsFragment)
                                    ((CategoryRowsFragment) currentFragment()).setDigits(value);
                            }
                        }
                    }

                    @Override
                    public void onExpired(String value) {
                        onCleared();
                        navigateTo(value);
                    }

                    @Override
                    public void onCleared() {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if (fragmentManager != null) {
                            int backStackCount = fragmentManager.getBackStackEntryCount();
                            if ( (backStackCount == 0) || (backStackCount == 1) ) {
                                if (currentFragment() instanceof ChannelDetailsFragment)
                                    ((ChannelDetailsFragment) currentFragment()).clearDigits();
                                if (currentFragment() instanceof CategoryRowsFragment)
                                    ((CategoryRowsFragment) currentFragment()).clearDigits();
                                if (currentFragment() instanceof EpgChannelFragment)
                                    ((EpgChannelFragment) currentFragment()).hideNumber();
                            }
                        }
                    }
                });

        // commitAllowingStateLoss lets the add proceed even if state was already saved.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }

        // Every update cancels a pending close check, so only a list that stays empty for 1500 ms
        // triggers it. A null value leaves nothing scheduled.
        EpgLiveList.getLiveData().observe(this, epgPrograms -> {
            handler.removeCallbacks(closeIfNoChannelRunnable);
            if ((epgPrograms != null) && (epgPrograms.isEmpty()))
                handler.postDelayed(closeIfNoChannelRunnable, 1500);
        });

        // Runs after setContentView because it looks up R.id.back in the inflated layout.
        initBackNavigation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On releases before Lollipop, a finishing screen fades out. closeWithCancel repeats this
        // at finish time.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && isFinishing()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean onSearchRequested() {
        finish();
        ActivitySearch.open(this);
        return true;
    }

    public void closeWithCancel() {
        // 2001 is the cancel result used by the yellow, back, B and Escape keys.
        setResult(2001);
        finish();

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public Fragment currentFragment() {
        // Returns whatever fragment occupies R.id.content, or null when onCreate added none. Every
        // instanceof check above treats null as no match.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }


    /**
     * Kept as one instance so dispatchKeyEvent can cancel a pending post with removeCallbacks
     * before scheduling it again.
     */
    public Runnable backNavigationRunnable = this::resolveBackNavigation;

    /**
     * The back label of the header bar reads "back"; clicking it backs out as the menu key does.
     */
    public void initBackNavigation() {
        TextView backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setText(CapsText.getCapsString(this, R.string.back));
            FontUtils.applyFont(backView);
            backView.setOnClickListener(view -> handler.post(backNavigationRunnable));
        }
    }

    public void resolveBackNavigation() {
        // Outside the programslist menu, back navigation closes with 2002 unless keys are locked.
        // In programslist mode on an EPG screen with the player enabled: a double press builds the
        // channel's current program and, if loadDetails leaves it unloaded, applies it and locks
        // keys. The screen then stays open, and the next key is swallowed, scheduling the unlock
        // 200 ms later. A single press while an update is pending does nothing.
        if (SettingsStore.getNavigationMenu(this) == PanelMode.programslist) {
            if ((currentFragment() instanceof EpgChannelFragment) && AppConfig.isPlayerEnabled(this)) {
                Channel2 channel = ((EpgChannelFragment) currentFragment()).channel;
                if (channel != null) {
                    if (repeated) {
                        EpgProgram program = EpgBuilder2.build(channel, SettingsStore.getLocalEpgLangOrDefault(this));
                        program.loadDetails(this);
                        if (!program.isLoaded()) {
                            ((EpgChannelFragment) currentFragment()).applyProgram(program);
                            disableKeyEvents = true;
                        }
                    } else
                    if (((EpgChannelFragment) currentFragment()).hasPendingUpdate()) {
                        return;
                    }
                }
            }
        } else {
            if (!disableKeyEvents) finishWithResult(2002);
            return;
        }

        // This is reached only after the programslist branch. If a program was just applied
        // there, disableKeyEvents is now true and the screen stays open.
        if (!disableKeyEvents) finishWithResult(getIntent().getIntExtra("result_code", 1001));
    }

    /**
     * index is used as the request code, and "result_code" is what the screen returns when it
     * closes through left or the menu key.
     */
    public static void startEpgWithRequestCode(final Activity activity,
                                            Channel2 channel,
                                            final boolean playerActivateFlag,
                                            final int index,
                                            int resultCode) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", channel);
        intent.putExtra("type", PosterType.EPG);
        intent.putExtra("player_activate", playerActivateFlag);
        intent.putExtra("result_code", resultCode);

        activity.startActivityForResult(intent, index);
    }

    /**
     * The program travels as "card", for the SCREENSHOT and REVIEW branches. No "player_activate"
     * extra is added, so those branches read false.
     */
    public static void startForProgram(Activity activity, EpgProgram program, final int position, final PosterType type, final int resultCode) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", program);
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("result_code", resultCode);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * For the THOROUGH and EPISODE types, which read the ValueHolder from "card".
     */
    public static void
    startWithValue(Activity
                           activity,
                   ValueHolder
                           value,
                   final boolean
                           playerActivateFlag,
                   final PosterType
                           posterType,
                   int resultCode) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", value);
        intent.putExtra("type", posterType);
        intent.putExtra("player_activate", playerActivateFlag);
        intent.putExtra("result_code", resultCode);
        activity.startActivityForResult(intent, 100);
    }

    public static void
    startWithChannel(Activity activity,
                     Channel2 channel,
                     final boolean playerActivateFlag,
                     final PosterType posterType) {

        // The result code is fixed at 1001, so closing by left or the menu key also returns to the
        // main screen.
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", channel);
        intent.putExtra("type", posterType);
        intent.putExtra("player_activate", playerActivateFlag);
        intent.putExtra("result_code", 1001);
        activity.startActivityForResult(intent, 100);
    }

    public static void
    startWithChannelResult(Activity activity,
                     Channel2 channel,
                     final boolean playerActivateFlag,
                     final PosterType posterType,
                           final int resultCode) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", channel);
        intent.putExtra("type", posterType);
        intent.putExtra("player_activate", playerActivateFlag);
        intent.putExtra("result_code", resultCode);
        activity.startActivityForResult(intent, 100);
    }

    public static void
    startWithChannelAndEpg(Activity activity,
                     Channel2 channel,
            EpgProgram program,
                     final boolean playerActivateFlag,
                     final PosterType posterType,
                     final int resultCode) {
        // With the "epg" extra, the EPGDETAIL branch shows this program instead of building one
        // from the guide.
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", channel);
        intent.putExtra("epg", program);
        intent.putExtra("type", posterType);
        intent.putExtra("player_activate", playerActivateFlag);
        intent.putExtra("result_code", resultCode);
        activity.startActivityForResult(intent, 100);
    }

    public static void
    startWithMovieCard(final
                           Activity activity,
                   final
                           MovieCard value,
                   final
                           boolean playerActivateFlag) {
        // No "type" extra is added, so onCreate takes the MovieCard branch. Request code 108 is
        // used, and before Lollipop a slide animation replaces the scene transition.
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", value);
        intent.putExtra("player_activate", playerActivateFlag);


        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity);


        activity.startActivityForResult(intent, 108, options.toBundle());

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public static void
    startWithChannelTransition(final
                           Activity activity,
                               final
                           Channel2 value,
                               final
                           boolean playerActivateFlag) {
        // Without a "type" extra, this Channel2 card opens CategoryRowsFragment.
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("card", value);
        intent.putExtra("player_activate", playerActivateFlag);

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity);


        activity.startActivityForResult(intent, 108, options.toBundle());
    }

    public static void
    startWithCategory(final
                               Activity activity,
                      final PosterType posterType,
                               final
                               String category) {

        // Meant for GRID_CHANNEL, which requires the category. "player_activate" is not sent, so
        // the grid gets false.
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra("type", posterType);
        intent.putExtra("category", category);

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity);


        activity.startActivityForResult(intent, 108, options.toBundle());
    }

    public static void start(int value, String login, String password) {
        // This only stores the mapping values; no activity is started.
        setMapping(value, login, password);
    }

    public static void setReturnList(int value, String login, String password) {
        setMapping(value, login, password);
    }

    public static void start(Activity activity, Channel2 channel, boolean playerActivateFlag, int index, int resultCode) {
        // openEpgList does the same; both open the EPG type with index as the request code.
        startEpgWithRequestCode(activity, channel, playerActivateFlag, index, resultCode);
    }

    public static void openEpgList(Activity activity, Channel2 channel, boolean playerActivateFlag, int index, int resultCode) {
        startEpgWithRequestCode(activity, channel, playerActivateFlag, index, resultCode);
    }

    public static void start(Activity activity, Channel2 channel, boolean playerActivateFlag, PosterType posterType) {
        // The result code is fixed at 1001 through startWithChannel.
        startWithChannel(activity, channel, playerActivateFlag, posterType);
    }

    /**
     * Opens channel with posterType. Without its guide (withEpg false) the screen shows an empty
     * program instead of one built from the guide.
     */
    public static void start(Activity activity, Channel2 channel, boolean withEpg, boolean playerActivateFlag, PosterType posterType, int resultCode) {
        if (withEpg)
            startWithChannelResult(activity, channel, playerActivateFlag, posterType, resultCode);
        else
            startWithChannelAndEpg(activity, channel, EpgBuilder2.buildEmpty(), playerActivateFlag, posterType, resultCode);
    }

    public static void openEpgDetail(Activity activity, Channel2 channel, boolean playerActivateFlag, PosterType posterType, int resultCode) {
        // No "epg" extra is sent, so an EPGDETAIL screen builds its program from the guide.
        startWithChannelResult(activity, channel, playerActivateFlag, posterType, resultCode);
    }

    public static void openProgram(Activity activity, Channel2 channel, EpgProgram program, boolean playerActivateFlag, PosterType posterType, int resultCode) {
        startWithChannelAndEpg(activity, channel, program, playerActivateFlag, posterType, resultCode);
    }

    public static void open(Activity activity, MovieCard value, boolean playerActivateFlag) {
        startWithMovieCard(activity, value, playerActivateFlag);
    }

    public static void open(Activity activity, Channel2 value, boolean playerActivateFlag) {
        startWithChannelTransition(activity, value, playerActivateFlag);
    }

    public static void open(Activity activity, PosterType posterType, String category) {
        startWithCategory(activity, posterType, category);
    }

    public void showRightActions(RightActionsFragment fragmentSlot) {
        // Alias of addRightActions.
        addRightActions(fragmentSlot);
    }

    public void addRightActions(RightActionsFragment fragmentSlot) {
        Log.d("ANT:ActivityPoster", "addRightActionsFragment");

        // The fragment is handed over through a static slot on ActivityRightMenu, so it must be
        // stored before that activity starts. The next call overwrites it.
        ActivityRightMenu.pendingFragment = fragmentSlot;

        Intent intent = new Intent();
        intent.setClass(this, ActivityRightMenu.class);

        startActivityForResult(intent, 100);

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
        }
    }

    public void finishWithCard(MovieCard card) {
        // Returns the selected card with code 2000, the same code bind uses.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("card", card);
        setResult(2000, resultIntent);
        finish();
    }

    @Override
    public void bind(Channel2 channel) {
        String expectedCode;
        if (channel != null) {
            expectedCode = channel.getName(appContext);
        } else {
            expectedCode = "";
        }

        if (((channel != null) && !channel.isEnabled(appContext))) {
            ToastUtils.showToast(appContext, R.string.toast_channel_notuse);
        }
        else if ((channel != null) && !expectedCode.isEmpty()) {
            DialogUtils.showInputDialog(appContext,
                    appContext.getString(R.string.input_chcode),
                    channel.getHint(appContext), "",
                    appContext.getResources().getString(R.string.ok), appContext.getResources().getString(R.string.back),
                    "", InputType.TYPE_CLASS_NUMBER,
                    new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onSubmit(String value) {
                            // An empty submission neither saves nor closes; the dialog callback
                            // just returns.
                            if (!value.isEmpty()) {
                                SettingsStore.saveMapping(appContext, mappingType, mappingLogin, mappingPassword);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("virtual_channel", channel);
                                setResult(2000, resultIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String value) {
                            // The comparison is exact and case-sensitive. If getName returned
                            // "101", typing "101" passes and "11" shows the invalid-code toast and
                            // fails.
                            if (!expectedCode.isEmpty()) {
                                if (!value.equals(expectedCode))
                                    ToastUtils.showToast(appContext, R.string.toast_notvalid_chcode);
                                return value.equals(expectedCode);
                            }
                            return true;
                        }
                    });
        } else {
            SettingsStore.saveMapping(this, mappingType, mappingLogin, mappingPassword);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("virtual_channel", channel);
            setResult(2000, resultIntent);
            finish();
        }
    }

    @Override
    public void bind(Channel2 channel, EpgProgram program) {
        if (channel != null) {
            channel.getName(appContext);
        }

        if (((channel != null) && !channel.isEnabled(appContext))) {
            ToastUtils.showToast(appContext, R.string.toast_channel_notuse);
        } else {
            SettingsStore.saveMapping(this, mappingType, mappingLogin, mappingPassword);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("virtual_channel", channel);
            resultIntent.putExtra("epg_program", program);
            setResult(2000, resultIntent);
            finish();
        }
    }


    /**
     * FINISH ACTIVITY WITH RESULT
     */
    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
        // Code 1001 means the caller expects the main screen, so it is brought back after
        // finishing, as in the left-key paths.
        if (resultCode == 1001) {
            ActivityMain.returnToMain(this);
        }
    }

    public void navigateTo(String value) {
        // Reached when digit entry expires. A guidance fragment animates out, then the main screen
        // opens the section named by the typed digits and is shown; this method itself calls no
        // finish.
        if (currentFragment() instanceof PosterGuidanceFragment) {
            ((PosterGuidanceFragment)currentFragment()).animateOut(true);
        }

        ActivityMain.openSection(this, value);
        ActivityMain.showMain(this);
    }
}
