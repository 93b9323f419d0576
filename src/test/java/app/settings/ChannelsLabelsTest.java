package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * Job 11: a labels source saved in its editor (sources, ads, labels) is checked and LabelsWork
 * loads its labels; the main section of the main screen's menu gets the user-labels row, whose
 * page shows the label cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsLabelsTest {
    private static final String LABELS = "{\"block_technical\":{\"label-source_title\":\"Shortcuts\"},"
            + "\"label-source_items\":[{\"label-item_id\":\"SETTINGS_PLAYBACK\",\"label-item_title\":\"Player setup\"},"
            + "{\"label-item_id\":\"DATA_DELETE\",\"label-item_title\":\"Clean up\"}]}";
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void savedSourceLabelsShowInTheMenu() throws Exception {
        served.put("/labels.json", LABELS);
        FragmentActivity activity = SettingsSteps.start(ActivitySettingsSources.class, (Intent) null);
        SettingsSteps.click(activity, 10293);
        // Its row 10308 (labels) is offered in premium builds only; this is the step it opens.
        FragmentNavigator.add(activity.getSupportFragmentManager(), new SourcesSettingsFragment());
        Host.idle(1000);
        SettingsSteps.click(activity, 2147483646);
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer(served.url("/labels.json"));
        SettingsSteps.decline();
        SettingsSteps.click(activity, 10);
        ChannelsUi.await(() -> !(SettingsSteps.step(activity) instanceof SourcesSettingsFragment.SourceLabelsEditFragment));
        Host.settle();

        // The main screen started on its main section (settings, start screen, Main), and down
        // its headers to the user labels (142), whose page opens.
        ActivityMain main = Host.startMain(100020);
        PlayerTestSupport.toHeader(main, 142);
        List<String> texts = Host.screenTexts(main);
        // The row is named after the source, with a card per label.
        assertTrue(texts.toString(), texts.containsAll(List.of("Source: Labels (added by the user) #0",
                "Player setup", "Clean up")));
    }
}
