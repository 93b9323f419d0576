/*
 * Hosts one of several guided-step settings fragments, chosen by an integer mode passed in the
 * launch intent. The start overloads pack the mode, one or two Serializable extras and a result
 * code into an intent and start this activity for result with request code 105. onCreate reads
 * them back, builds the matching fragment and adds it as the root of R.id.content. Key events go
 * first to a ChannelGuidanceFragment when that is the current step, and DPAD left on the root step
 * returns the stored result code and closes the steps.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import java.io.Serializable;
import java.util.ArrayList;

import app.settings.AudioTrackFragment;
import app.settings.Channel2;
import app.settings.ChannelGuidanceFragment;
import app.settings.CropSettingsFragment;
import app.settings.MediaInfo;
import app.settings.PlaybackInfoFragment;
import app.settings.PlayerChoiceFragment;
import app.settings.PosterActivity;
import app.settings.EpgChannelFragment;
import app.settings.SettingsGuidedStep;
import app.settings.ThemeColors;
import app.settings.UpdateSettingsFragment;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityGuidestepModes extends PosterActivity {
    /**
     * The root step; dispatchKeyEvent calls finishGuidedStepSupportFragments on it, so it must be
     * set by the end of onCreate.
     */
    public GuidedStepSupportFragment fragment;
    /**
     * Result returned when DPAD left closes the root step, taken from the "result" extra, with 0
     * when absent.
     */
    public int resultCode;

    /**
     * The "object" extra is written only when non-null, so onCreate then reads null for it.
     */
    public static void start(Activity activity, int mode, Serializable serializedObject, int resCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        intent.putExtra("mode", mode);
        if (serializedObject != null) {
            intent.putExtra("object", serializedObject);
        }
        intent.putExtra("result", resCode);
        // The scene-transition bundle animates the launch, and on older platforms a fade
        // transition is used instead.
        activity.startActivityForResult(intent, 105, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Both objects are written even when null; onCreate casts them by mode, for example mode 1
     * expects MediaInfo then Channel2.
     */
    public static void start(Activity activity, int mode, Serializable serializedObject, Serializable secondobject, int resCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        intent.putExtra("mode", mode);
        intent.putExtra("object", serializedObject);
        intent.putExtra("object_secondary", secondobject);
        intent.putExtra("result", resCode);
        activity.startActivityForResult(intent, 105, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
    }

    /**
     * Always uses mode 5, the audio-track step: the string list goes in "object", the channel or
     * other extra in "object_secondary" and the preselected index in "default".
     */
    public static void start(Activity activity, ArrayList<String> array, int defoption, Serializable extra, int resCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        intent.putExtra("mode", 5);
        intent.putExtra("object", array);
        intent.putExtra("object_secondary", extra);
        intent.putExtra("default", defoption);
        intent.putExtra("result", resCode);
        activity.startActivityForResult(intent, 105, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean keyisDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        // Only key-downs are offered to a ChannelGuidanceFragment; if it consumes one, nothing
        // below runs.
        if (keyisDown && getCurrentFragment() instanceof ChannelGuidanceFragment) {
            ChannelGuidanceFragment fragment = (ChannelGuidanceFragment) getCurrentFragment();
            if (fragment.handleKeyEvent(event)) {
                return true;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        // With an empty back stack the root step is showing, so left closes it instead of moving
        // focus.
        if (keyisDown && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm != null && fm.getBackStackEntryCount() == 0) {
            setResult(resultCode);
            fragment.finishGuidedStepSupportFragments();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the fragment currently in R.id.content, which after recreation is the one the fragment
     * manager restored.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the settings theme applies from creation.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 0);
        resultCode = getIntent().getIntExtra("result", 0);
        Channel2 curChannel = null;
        MediaInfo lastMediaInfo = null;
        Serializable serobject = getIntent().getSerializableExtra("object");
        Serializable secondobject = getIntent().getSerializableExtra("object_secondary");
        ArrayList<String> audioList;
        // Modes: 1 playback info, 2 player choice, 3 update settings, 4 settings, 5 audio tracks,
        // 6 EPG channel, 7 crop settings; each casts the extras to the types its fragment expects.
        switch (mode) {
            case 1:
                lastMediaInfo = (MediaInfo) serobject;
                curChannel = (Channel2) secondobject;
                fragment = PlaybackInfoFragment.newInstance(lastMediaInfo, curChannel);
                break;
            case 2:
                fragment = PlayerChoiceFragment.newInstance((Channel2) serobject);
                break;
            case 4:
                fragment = SettingsGuidedStep.newInstance((Channel2) serobject);
                break;
            case 3:
                fragment = UpdateSettingsFragment.newInstance();
                break;
            case 6:
                Channel2 programInfoChannel = (Channel2) serobject;
                fragment = EpgChannelFragment.newInstance(this, programInfoChannel, false);
                break;
            case 5:
                // Mode 5 reads "object" back as a String list, the form the list-based start
                // overload writes.
                audioList = getIntent().getStringArrayListExtra("object");
                int deftrack = getIntent().getIntExtra("default", 0);
                Channel2 currchannel = (Channel2) secondobject;
                fragment = AudioTrackFragment.newInstance(currchannel, audioList, deftrack);
                // After recreation the restored AudioTrackFragment is reused, so the listener is
                // attached to the fragment actually on screen.
                if (getCurrentFragment() instanceof AudioTrackFragment) {
                    fragment = (GuidedStepSupportFragment) getCurrentFragment();
                }
                ((AudioTrackFragment)fragment).setOnOptionSelectedListener(new AudioTrackFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int newpos) {
                        // Applies the chosen track index through ActivityMain using the
                        // application context, then closes this screen.
                        ActivityMain.applyOption(ApplicationBase.getAppContext(), newpos);
                        finish();
                    }
                });
                break;
            case 7:
                fragment = CropSettingsFragment.newInstance((Channel2) serobject);
                break;
        }
        // On recreation any restored guided step replaces the one just built, so the field refers
        // to the shown fragment.
        if (getCurrentFragment() instanceof GuidedStepSupportFragment) {
            fragment = (GuidedStepSupportFragment) getCurrentFragment();
        }
        // Installs the step as root of R.id.content, which keeps the back stack empty while it is
        // showing.
        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
    }
}
