package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PageRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Job 11: a labels source saved in its editor (sources, ads, labels) is checked and LabelsWork
 * loads its labels; the main menu gets the user-labels row, whose page shows the label cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsLabelsTest {
    private static final String LABELS = "{\"block_technical\":{\"label-source_title\":\"Shortcuts\"},"
            + "\"label-source_items\":[{\"label-item_id\":\"SETTINGS_PLAYBACK\",\"label-item_title\":\"Player setup\"},"
            + "{\"label-item_id\":\"DATA_DELETE\",\"label-item_title\":\"Clean up\"}]}";
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void savedSourceLabelsShowInTheMenu() throws Exception {
        // The menu's page observes the labels, as it does in the main screen.
        FragmentActivity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        menu.setTheme(R.style.Theme_Base);
        LabelsLiveData.getInstance(context).observe(menu, labels -> { });

        served.put("/labels.json", LABELS);
        FragmentActivity activity = Robolectric.buildActivity(ActivitySettingsSources.class,
                new Intent(context, ActivitySettingsSources.class)).setup().get();
        Host.idle(1000);
        SettingsSteps.click(activity, 10293);
        // Its row 10308 (labels) is offered in premium builds only; this is the step it opens.
        GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), new SourcesSettingsFragment());
        Host.idle(1000);
        SettingsSteps.click(activity, 2147483646);
        SettingsSteps.click(activity, 3);
        SettingsSteps.answer(served.url("/labels.json"));
        SettingsSteps.decline();
        GuidedStepSupportFragment step = SettingsSteps.step(activity);
        step.onGuidedActionClicked(step.findButtonActionById(10));
        ChannelsUi.await(() -> LabelsLiveData.getInstance(context).getValue() != null
                && !LabelsLiveData.getInstance(context).getValue().isEmpty());

        List<PageRow> rows = new MenuRows(menu, new ArrayObjectAdapter()).labelRows(LabelsLiveData.getInstance(context).getValue());
        assertEquals(1, rows.size());
        assertEquals(142, rows.get(0).getHeaderItem().getId());
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                HomeRowsFragment2.newInstance((SettingHeaderItem) rows.get(0).getHeaderItem())).commitNow();
        Host.idle(1000);
        List<String> texts = Host.texts(menu.getWindow().getDecorView());
        // The row is named after the source, with a card per label.
        assertTrue(texts.toString(), texts.containsAll(List.of("Source: Labels (added by the user) #0",
                "Player setup", "Clean up")));
    }
}
