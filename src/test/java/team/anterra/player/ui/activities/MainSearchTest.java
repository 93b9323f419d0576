package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
 * The search screen: a typed query gives a row of the channels whose name has it, a row of the
 * channels whose programme on now has it and one of those whose ended programmes have it; an
 * empty query gives no rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class MainSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private static ActivitySearch typed(String query) throws InterruptedException {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Host.idle(1000);
        search.searchFragment.setSearchQuery(query, true);
        // The loaders search on threads of their own and hand the rows back to the main thread.
        Host.await(() -> search.searchFragment.pendingLoads <= 0 && !search.searchFragment.channelsNotLoaded, 5000);
        Host.idle(1000);
        return search;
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
    public void queryShowsMatchingChannelsAndProgrammes() throws Exception {
        Channel2 news = EpgFixture.channelWithGuide(context, served);
        ActivitySearch search = typed("news");

        String channels = context.getString(R.string.channels).toLowerCase();
        String programs = context.getString(R.string.programs).toLowerCase();
        String archive = context.getString(R.string.archive).toLowerCase();
        // The archive row holds the channels whose ended programmes have it.
        assertEquals(List.of(channels + ": " + news.getName(), programs + ": " + news.getName(),
                archive + ": " + news.getName()), rows(search));
        assertTrue(Host.screenTexts(search).toString(), Host.screenTexts(search).contains(news.getName()));
        Host.png(search.getWindow().getDecorView(), "main-search");

        // "noon" is only in the programme on now, "morning" only in one that has ended.
        assertEquals(List.of(programs + ": " + news.getName()), rows(typed("noon")));
        assertEquals(List.of(archive + ": " + news.getName()), rows(typed("morning")));
    }

    @Test
    public void emptyQueryShowsNoRows() throws Exception {
        EpgFixture.channelWithGuide(context, served);
        assertEquals(List.of(), rows(typed("")));
    }
}
