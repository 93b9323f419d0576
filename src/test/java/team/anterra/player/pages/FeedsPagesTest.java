package team.anterra.player.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.settings.BaseDbHelper;
import app.settings.CategoryRepository;
import app.settings.HeaderRowsFragment;
import app.settings.PlaylistSource;
import app.settings.SettingHeaderItem;
import team.anterra.player.Host;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A user page source (type "D", as the pages source screen saves it) is loaded by PageWork from a
 * feed served on loopback, and the pages section shows its row and cards.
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
    private final Context context = RuntimeEnvironment.getApplication();

    /** Adds the source row as the pages source screen does, then loads it as that screen does. */
    private long addPageSource(String name) {
        served.put("/pages.json", FEED);
        long id = Host.addSource(BaseDbHelper.nextSourceId(context), "D", name, served.url("/pages.json"),
                "refreshDescription", 3600, "id_visual", BaseDbHelper.nextVisualId(context, "D"));
        CategoryRepository.getInstance(context).reloadSource(id);
        return id;
    }

    @Test
    public void pagesFeedShowsItsRowAndCardsInThePagesSection() throws Exception {
        long id = addPageSource("My pages");
        assertTrue(Host.await(() -> CategoryRepository.getInstance(context).getValue().containsKey(id), 5000));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_Base);
        // Header 30 is the "all pages" entry of the menu, whose page is a HeaderRowsFragment.
        HeaderRowsFragment pages = HeaderRowsFragment.newInstance(
                new SettingHeaderItem(30L, Pair.create(30, ""), "All pages", 0, 1));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();
        Host.idle(1000);
        Host.png(activity.getWindow().getDecorView(), "feeds-pages");

        List<String> texts = Host.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Deals"));
        assertTrue(texts.toString(), texts.contains("Card one"));
        assertTrue(texts.toString(), texts.contains("Card two"));
        assertEquals(1, pages.rowsAdapter.size());
    }

    @Test
    public void firstLoadNamesTheSourceAfterItsFeedLaterLoadsKeepTheName() throws Exception {
        long id = addPageSource("New source");
        assertTrue(Host.await(() -> CategoryRepository.getInstance(context).getValue().containsKey(id), 5000));
        assertEquals("Deals", PlaylistSource.loadById(context, id).name);

        BaseDbHelper.getInstance(context).getWritableDatabase()
                .execSQL("UPDATE sources SET name=? WHERE id_source=?", new Object[]{"Renamed", id});
        CategoryRepository.getInstance(context).reloadSource(id);
        assertTrue(Host.await(() -> CategoryRepository.getInstance(context).getValue().containsKey(id), 5000));
        assertEquals("Renamed", PlaylistSource.loadById(context, id).name);
    }
}
