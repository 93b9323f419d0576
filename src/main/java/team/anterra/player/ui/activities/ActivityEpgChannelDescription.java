/*
 * Full-screen modal showing details for one channel and EPG program, both taken from intent
 * extras, and routing remote keys over it. Key-downs go first to a DigitEntry, whose listener
 * echoes typed digits into the details fragment and, when entry expires, clears them and jumps to
 * the typed channel in ActivityMain. Keys left over go to the fragment, and then DPAD left or
 * yellow close the screen. Picking a channel through the CardBinder bind methods hands it back to
 * the caller with result code 2000 and finishes.
 */
package team.anterra.player.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.settings.CardBinder;
import app.settings.ChannelDetailsFragment;
import app.settings.Channel2;
import app.settings.DigitEntry;
import app.settings.EpgBuilder2;
import app.settings.EpgProgram;
import app.settings.ModalActivity;
import app.settings.SettingsStore;
import app.settings.ThemeColors;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityEpgChannelDescription extends ModalActivity implements CardBinder {
    /**
     * Set once in onCreate, either from the restored fragment or a new one, and used by the digit
     * listener and key dispatch.
     */
    public ChannelDetailsFragment detailsFragment;
    public DigitEntry digitEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleEpgChoice, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);

        // The window is made title-less and full screen, and the open animation is suppressed with
        // zero resources.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);

        Channel2 channel = (Channel2) getIntent().getSerializableExtra("virtchannel");
        EpgProgram program = (EpgProgram) getIntent().getSerializableExtra("epg_program");
        boolean fromPlayer = getIntent().getBooleanExtra("player_activate", false);
        // When no program was passed, a default program is built for the channel in the local EPG
        // language, so the fragment always gets one.
        if (program == null)
            program = EpgBuilder2.defaultProgram(channel, SettingsStore.getLocalEpgLangOrDefault(this));
        // After recreation the fragment manager has already restored the details fragment, so a
        // new one is added only when none exists, which avoids stacking two.
        detailsFragment = (ChannelDetailsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (detailsFragment == null) {
            detailsFragment = ChannelDetailsFragment.newInstance(channel, program, fromPlayer);
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().
                    add(android.R.id.content, detailsFragment).commitAllowingStateLoss();
        }

        digitEntry = new DigitEntry(this, new DigitEntry.Listener() {
            @Override
            public void onChanged(String digits) {
                getDetailsFragment(ActivityEpgChannelDescription.this).showDigits(digits);
            }

            @Override
            public void onExpired(String digits) {
                // Clears the shown digits before leaving, then opens the channel the expired
                // digits name.
                onCleared();
                openChannel(digits);
            }

            @Override
            public void onCleared() {
                getDetailsFragment(ActivityEpgChannelDescription.this).clearDigits();
            }
        });
    }

    public static ChannelDetailsFragment getDetailsFragment(ActivityEpgChannelDescription activity) {
        return activity.detailsFragment;
    }

    public void openChannel(String channelId) {
        // The modal finishes first, and then ActivityMain is told to open the channel and is
        // brought to the front.
        finish();
        ActivityMain.openChannel(this, channelId);
        ActivityMain.bringToFront(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // DigitEntry gets the first look at each key-down, then the fragment; only keys both
            // decline reach the switch below.
            if (digitEntry.handleKey(event)) return true;
            if (detailsFragment.handleKey(event)) return true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left closes the modal only when the fragment allows it, returning the
                    // "result_code" extra, or 1001 when that extra is absent.
                    if (detailsFragment.isLeftAllowed()) {
                        setResult(getIntent().getIntExtra("result_code", 1001));
                        finish();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    finish();
                    return true;
            }
        }
        // Key-ups, and key-downs nobody consumed, get normal activity handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On older platforms a fade is applied when the activity is finishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isFinishing())
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onSearchRequested() {
        // The modal closes before search opens, so search is not stacked on top of it.
        finish();
        ActivitySearch.open(this);
        return true;
    }

    @Override
    public void bind(Channel2 virtualChannel) {
        Intent intent = new Intent();
        intent.putExtra("virtual_channel", virtualChannel);
        // Result 2000 carries the chosen channel under "virtual_channel"; the two-argument bind
        // adds the program under "epg_program".
        setResult(2000, intent);
        finish();
    }

    @Override
    public void bind(Channel2 virtualChannel, EpgProgram program) {
        Intent intent = new Intent();
        intent.putExtra("virtual_channel", virtualChannel);
        intent.putExtra("epg_program", program);
        setResult(2000, intent);
        finish();
    }
}
