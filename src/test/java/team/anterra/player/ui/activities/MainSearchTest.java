package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.leanback.widget.ListRow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.settings.Channel2;
import app.settings.ChannelItem2;
import app.settings.EpgFixture;
import team.anterra.player.Host;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The search screen: a query typed into its box gives a row of the channels whose name has it, a
 * row of the channels whose programme on now has it and one of those whose ended programmes have
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    /**
     * Types the query into the search box the screen shows and presses Enter, then waits for the
     * searches it runs on threads of their own.
     */
    public static void type(ActivitySearch search, String query) throws InterruptedException {
        EditText box = Host.editText(search.getWindow().getDecorView());
        // up from the results to the box
        for (int moves = 0; !box.hasFocus(); moves++) {
            if (moves == 5) throw new AssertionError("the search box not reached by keys");
            Host.press(search, KeyEvent.KEYCODE_DPAD_UP);
        }
        box.setText(query);
        Host.press(search, KeyEvent.KEYCODE_ENTER);
        Host.await(() -> search.searchFragment.pendingLoads <= 0 && !search.searchFragment.channelsNotLoaded, 5000);
        Host.idle(1000);
    }

    /** Each results row: its header and the names of its channels. */
    private static List<String> rows(ActivitySearch search) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < search.searchFragment.resultsAdapter.size(); i++) {
            ListRow row = (ListRow) search.searchFragment.resultsAdapter.get(i);
            StringBuilder names = new StringBuilder(row.getHeaderItem().getName().toLowerCase()).append(":");
            for (int j = 0; j < row.getAdapter().size(); j++)
                names.append(" ").append(((ChannelItem2) row.getAdapter().get(j)).getChannel().getName());
            rows.add(names.toString());
        }
        return rows;
    }

    @Test
    public void typedQueryShowsMatchingChannelsAndProgrammes() throws Exception {
        Channel2 news = EpgFixture.channelWithGuide(context, served);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Host.idle(1000);

        type(search, "news");
        String channels = context.getString(R.string.channels).toLowerCase();
        String programs = context.getString(R.string.programs).toLowerCase();
        String archive = context.getString(R.string.archive).toLowerCase();
        // The archive row holds the channels whose ended programmes have it.
        assertEquals(List.of(channels + ": " + news.getName(), programs + ": " + news.getName(),
                archive + ": " + news.getName()), rows(search));
        assertTrue(Host.screenTexts(search).toString(), Host.screenTexts(search).contains(news.getName()));
        Host.png(search.getWindow().getDecorView(), "main-search");

        // "noon" is only in the programme on now, "morning" only in one that has ended.
        type(search, "noon");
        assertEquals(List.of(programs + ": " + news.getName()), rows(search));
        type(search, "morning");
        assertEquals(List.of(archive + ": " + news.getName()), rows(search));
    }

    @Test
    public void letterBTypedInTheBoxGoesIntoTheQuery() throws Exception {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Host.idle(1000);
        EditText box = Host.editText(search.getWindow().getDecorView());
        for (int moves = 0; !box.hasFocus() && moves < 5; moves++)
            Host.press(search, KeyEvent.KEYCODE_DPAD_UP);

        // a keyboard's B, which back-like keys elsewhere take as back
        Host.press(search, KeyEvent.KEYCODE_B);
        assertFalse("the search closed", search.isFinishing());
        assertEquals("b", box.getText().toString());
    }

    @Test
    public void queryThatMatchesNothingSaysNotFound() throws Exception {
        EpgFixture.channelWithGuide(context, served);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Host.idle(1000);

        type(search, "weather");
        assertEquals(List.of(), rows(search));
        // The "Searches..." text the search put up gives way to "Not found".
        List<String> texts = Host.screenTexts(search);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.notfound)));
        assertFalse(texts.toString(), texts.contains(context.getString(R.string.searches) + "..."));
    }
}
