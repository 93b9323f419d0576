package team.anterra.player.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.ListRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.settings.HeaderRowsFragment;
import app.settings.SettingsSteps;
import app.settings.PagesSourcesFragment;
import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivityOptions;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * A user page source, added by keys on the pages sources screen, is loaded by PageWork from a feed
 * served on loopback, and the pages section of the main screen shows its row and cards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FeedsPagesTest {
    private static final String FEED = "{\"block_technical\":{\"page-source_period_update\":3600},"
            + "\"block_main\":{\"page-source_title\":\"Deals\",\"page-source_title_description\":\"This week\","
            + "\"page-source_cards\":[{\"page-card_title\":\"Card one\"},{\"page-card_title\":\"Card two\"},"
            + "{\"page-card_title_description\":\"a card without a title is dropped\"}]}}";

    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    /** The sources screen as the settings open it, and on it the pages sources (row 10306), by keys. */
    private static Activity pageSources() {
        Activity sources = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(sources, 10306);
        return sources;
    }

    /** The titles of the page sources' rows. */
    private static List<String> sourceTitles() {
        List<String> titles = new ArrayList<>();
        for (GuidedAction row : SettingsSteps.step(pageSources()).getActions()) titles.add(String.valueOf(row.getTitle()));
        return titles;
    }

    /** Applies the page source step in front, by its Apply button, and waits until it has closed. */
    private static void apply(Activity sources) throws InterruptedException {
        SettingsSteps.click(sources, 10);
        assertTrue(Host.await(() -> SettingsSteps.step(sources) instanceof PagesSourcesFragment, 10000));
    }

    /** There, by keys: add a page, its URL row, the address typed (no copy saved), and Apply. */
    private void addPageSource() throws InterruptedException {
        served.put("/pages.json", FEED);
        Activity sources = pageSources();
        SettingsSteps.click(sources, 2147483646);
        SettingsSteps.click(sources, 3);
        SettingsSteps.answer(served.url("/pages.json"));
        SettingsSteps.decline();
        apply(sources);
    }

    @Test
    public void aTenthUserListIsListedOnThePagesSourcesScreen() {
        for (long id = 1; id <= 10; id++) Host.addSource(id, "DL", "List " + id, "http://127.0.0.1/list" + id + ".json");
        assertTrue(sourceTitles().contains("List 10"));
    }

    @Test
    public void aDisabledUserListIsShownDimmed() {
        Host.addSource(1, "DL", "Off list", "http://127.0.0.1/list.json", "enable", 0);
        GuidedStepSupportFragment step = SettingsSteps.step(pageSources());
        GuidedActionsStylist.ViewHolder row = (GuidedActionsStylist.ViewHolder) step.getGuidedActionsStylist()
                .getActionsGridView().findViewHolderForAdapterPosition(step.findActionPositionById(1));
        assertEquals(0.2f, row.getIconView().getAlpha(), 0.01f);
    }

    @Test
    public void pagesFeedShowsItsRowAndCardsInThePagesSection() throws Exception {
        addPageSource();
        // The pages section, chosen as the start screen in the base settings.
        ActivityMain main = Host.startMain(100025);
        Host.png(main.getWindow().getDecorView(), "feeds-pages");
        List<String> texts = Host.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Deals", "Card one", "Card two")));
        // One row, whose card without a title is dropped.
        HeaderRowsFragment pages = (HeaderRowsFragment) main.tvInterfaceFragment.getMainFragment();
        assertEquals(1, pages.rowsAdapter.size());
        assertEquals(2, ((ListRow) pages.rowsAdapter.get(0)).getAdapter().size());
    }

    @Test
    public void aCardWithoutItemsOpensItsDetails() throws Exception {
        addPageSource();
        ActivityMain main = Host.startMain(100025);
        PlayerTestSupport.open(main, "Card one");
        ActivityOptions details = PlayerTestSupport.started(ActivityOptions.class);
        assertTrue(Host.screenTexts(details).toString(), Host.screenTexts(details).contains("Card one"));
    }

    @Test
    public void firstLoadNamesTheSourceAfterItsFeedLaterLoadsKeepTheName() throws Exception {
        addPageSource();
        assertTrue(sourceTitles().contains("Deals"));

        // Renamed on its row (the name row opens once the source has loaded) and applied, which
        // loads it again.
        Activity sources = pageSources();
        SettingsSteps.click(sources, "Deals");
        SettingsSteps.click(sources, 2);
        SettingsSteps.answer("Renamed");
        apply(sources);
        assertTrue(sourceTitles().contains("Renamed"));
    }
}
