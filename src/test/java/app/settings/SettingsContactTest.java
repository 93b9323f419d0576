package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * The contact screen (ActivitySettingsContact) opens from the Contact card of the main screen's
 * menu and shows the contacts of the source the user set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsContactTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();

    private static final String CONTACTS = "{\"block_technical\":{\"contact-source_period_update\":86400},"
            + "\"block_main\":{\"contact-source_brandname\":\"Demo TV\","
            + "\"contact-source_brandname_description\":\"Help desk\","
            + "\"contact-source_items\":[{\"contact-item_title\":\"Phone\",\"contact-item_value\":\"+1 555 0100\"}]}}";

    /** The main screen as its caller starts it, on a TV (not in touch mode). */
    static ActivityMain startMain() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        return Host.startMain();
    }

    /**
     * The card with this id on the page of the menu header with this id: the headers are moved to
     * it by DPAD_UP/DOWN, the page is entered with DPAD_RIGHT and its rows moved to by DPAD_DOWN/UP;
     * the card's own view is returned, which takes its click and long press as a touch gives them
     * (within a row the remote's right key does not move on to the next card).
     */
    static View card(ActivityMain main, long header, long id) {
        MainFragmentTv menu = main.tvInterfaceFragment;
        int target = -1;
        for (int i = 0; i < menu.rowsAdapter.size(); i++) {
            Row row = menu.rowsAdapter.get(i) instanceof Row ? (Row) menu.rowsAdapter.get(i) : null;
            if (row != null && row.getHeaderItem() != null && row.getHeaderItem().getId() == header) target = i;
        }
        if (target < 0) throw new AssertionError("no menu header " + header);
        for (int moves = 0; menu.getSelectedPosition() != target; moves++) {
            if (moves == 20) throw new AssertionError("menu header " + header + " not reached by keys");
            Host.press(main, menu.getSelectedPosition() < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        Host.idle(1000);
        Host.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        Host.idle(1000);
        RowsSupportFragment page = (RowsSupportFragment) menu.getMainFragment();
        for (int r = 0; r < page.getAdapter().size(); r++) {
            ListRow row = (ListRow) page.getAdapter().get(r);
            for (int i = 0; i < row.getAdapter().size(); i++) {
                Object item = row.getAdapter().get(i);
                if (item instanceof ActionCardItem && ((ActionCardItem) item).getAction().getId() == id) {
                    for (int moves = 0; page.getSelectedPosition() != r; moves++) {
                        if (moves == 20) throw new AssertionError("row of card " + id + " not reached by keys");
                        Host.press(main, page.getSelectedPosition() < r ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
                    }
                    Host.idle(500);
                    View holder = ((ListRowPresenter.ViewHolder) page.getRowViewHolder(r)).getGridView()
                            .findViewHolderForAdapterPosition(i).itemView;
                    return listening(holder);
                }
            }
        }
        throw new AssertionError("no card " + id + " on the page of header " + header);
    }

    private static View listening(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = listening(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void contactCardOpensTheContactsOfTheUsersSource() throws Exception {
        served.put("/contacts.json", CONTACTS);
        ActivitySettingsSources sources = SettingsSteps.start(ActivitySettingsSources.class, 0);
        SettingsSteps.click(sources, 10294);           // operator sources
        SettingsSteps.click(sources, 10296);           // contacts
        SettingsSteps.click(sources, 3);               // its address
        SettingsSteps.answer(served.url("/contacts.json"));
        SettingsSteps.decline();                       // no copy of the source
        SettingsSteps.click(sources, 10);              // apply
        assertTrue(Host.await(() -> ContactLiveData.getInstance().getValue() != null, 5000));

        ActivityMain main = startMain();
        card(main, 60, 100015).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettingsContact.class.getName(), started.getComponent().getClassName());

        ActivitySettingsContact contact = SettingsSteps.start(ActivitySettingsContact.class, started);
        List<String> shown = Host.screenTexts(contact);
        assertTrue(shown.toString(), shown.containsAll(List.of("Demo TV", "Phone", "+1 555 0100")));
    }
}
