package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.settings.ActionCardItem;
import app.settings.ConnectionStateHolder;
import app.settings.NetworkWizardFragment;
import app.settings.OptionsStepFragment;
import app.settings.SettingsItemClickListener;
import app.settings.SettingsStore;
import app.settings.TimeZoneStepFragment;
import app.settings.TriStateSetting;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/** The setup wizard: language, time zone and network steps, each saving what was chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainWizardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static GuidedStepSupportFragment step(ActivitySettingsInfo activity) {
        Host.idle(500);
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    @Test
    public void wizardSavesLanguageTimeZoneAndEnds() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(100);
        new SettingsItemClickListener(main).onItemClicked(null, new ActionCardItem(new Action(100030, "Wizard")), null, null);
        Host.idle(100);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivitySettingsInfo.class.getName(), started.getComponent().getClassName());

        ActivitySettingsInfo wizard = Robolectric.buildActivity(ActivitySettingsInfo.class, started).setup().get();
        Fragment language = step(wizard);
        OptionsStepFragment options = (OptionsStepFragment) language;
        options.onGuidedActionClicked(options.findActionById(1));
        assertEquals("en", SettingsStore.getLang(context));

        Fragment zone = step(wizard);
        TimeZoneStepFragment zones = (TimeZoneStepFragment) zone;
        zones.onGuidedActionClicked(zones.findActionById(3));
        assertEquals(zones.timeZones.get(3).id, SettingsStore.getTimeTimezone(context));

        Fragment network = step(wizard);
        ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
        NetworkWizardFragment done = (NetworkWizardFragment) network;
        done.onGuidedActionClicked(done.findActionById(10114));
        assertEquals(1001, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());
    }
}
