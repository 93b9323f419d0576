package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Job 12, the parser options: a field switched off in the parser settings (data settings,
 * parser, fields) is left out when the next XMLTV file is parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ChannelsParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    @Test
    public void fieldSwitchedOffIsNotParsed() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(context, ActivitySettings.class).putExtra("mode", 100016)).setup().get();
        Host.idle(1000);
        SettingsSteps.click(settings, 10022);
        SettingsSteps.click(settings, 10183);
        SettingsSteps.click(settings, 2);
        SettingsSteps.click(settings, 1);

        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        long now = System.currentTimeMillis();
        String file = "<?xml version=\"1.0\"?>\n<tv><channel id=\"news.tv\"><display-name>News</display-name></channel>"
                + "<programme start=\"" + xmltv.format(new Date(now - 1800000)) + "\" stop=\""
                + xmltv.format(new Date(now + 1800000)) + "\" channel=\"news.tv\">"
                + "<title>Headlines</title><desc>What happened today</desc></programme></tv>";
        served.put("/base.xml", file);
        ChannelsUi.addBaseChannelSource(served.url("/base.xml"));

        assertEquals(List.of(EpgProgram.FIELD_TITLE + " Headlines"), programmeValues());
    }

    private List<String> programmeValues() {
        List<String> rows = new ArrayList<>();
        Cursor c = EpgDatabase.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT m.field_type, m.value FROM programs p, multidata m WHERE m.id_multidata=p.id_multidata", null);
        while (c.moveToNext()) rows.add(c.getInt(0) + " " + c.getString(1));
        c.close();
        return rows;
    }
}
