package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import team.anterra.player.Host;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * The interface settings screen (ActivitySettings, mode 100010, as the settings menu opens it):
 * each choice is stored and the screen drawn next shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class SettingsInterfaceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivitySettings activity;

    @Before
    public void open() {
        activity = SettingsSteps.start(ActivitySettings.class, 100010);
    }

    @Test
    public void coloursPickedOneAfterAnotherAllStayAndShow() {
        SettingsSteps.click(activity, 10001);          // Theme
        SettingsSteps.click(activity, 0);              // the base theme, in use: its colours
        SettingsSteps.click(activity, 10243);          // colour of the selected item
        SettingsSteps.click(activity, 3);              // red (after "from the theme", white, black)
        SettingsSteps.click(activity, 10244);          // then the selected card's
        SettingsSteps.click(activity, 7);              // blue, #00ffff

        // the colours every screen drawn next reads, and the step drawn after the picks
        assertEquals(Color.RED, ThemeColors.getSelectMainColor(context));
        assertEquals(0xff00ffff, ThemeColors.getSelectCardColor(context));
        assertTrue(SettingsSteps.description(activity, 10243), SettingsSteps.description(activity, 10243).endsWith("#ffff0000"));
    }

    @Test
    public void statusColourFromTheThemeIsTheThemesOwn() {
        int themes = ThemeColors.getStatusEnterchColor(context);
        SettingsSteps.click(activity, 10001);          // Theme
        SettingsSteps.click(activity, 0);              // the base theme
        SettingsSteps.click(activity, 10283);          // colour of the status "channel entry"
        SettingsSteps.click(activity, 0);              // "from the theme"

        assertEquals(themes, ThemeColors.getStatusEnterchColor(context));
    }

    @Test
    public void menuTransparencyIsStoredAndShown() {
        SettingsSteps.click(activity, 10030);
        SettingsSteps.click(activity, 1);
        SettingsSteps.click(activity, MenuTransparency.values().length - 1);

        assertEquals(MenuTransparency.values()[MenuTransparency.values().length - 1], SettingsStore.getMenuTransparent(context));
        assertEquals(SettingsStore.getMenuTransparent(context).getName(context), SettingsSteps.description(activity, 1));
    }

    @Test
    public void dateFormatIsStoredAndShown() {
        boolean before = SettingsStore.isShowDate(context);
        SettingsSteps.click(activity, 10028);
        SettingsSteps.click(activity, 10060);
        SettingsSteps.click(activity, before ? 1 : 0);

        assertEquals(!before, SettingsStore.isShowDate(context));
        assertEquals(UiDefaults.getOnOffLabels()[before ? 1 : 0], SettingsSteps.description(activity, 10060));
    }

    @Test
    public void epgDepthIsStoredAndShown() {
        SettingsSteps.click(activity, 10031);
        SettingsSteps.click(activity, 10103);          // past
        SettingsSteps.click(activity, 10108);          // its period, in hours
        SettingsSteps.answer("48");

        assertEquals(48L * 3600 * 1000, SettingsStore.getDepthEpgPastMillis(context));
        assertEquals("48", SettingsSteps.description(activity, 10108));

        SettingsSteps.click(activity, 10107);          // its priority
        SettingsSteps.click(activity, 2);              // the longest
        assertEquals("bybigger", SettingsStore.getDepthEpgPastPriority(context));
        assertEquals(context.getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.setting_interface_depthepg_priority_max),
                SettingsSteps.description(activity, 10107));
    }

    @Test
    public void upperCaseFontIsStoredAndTheNextScreenShowsIt() {
        SettingsSteps.click(activity, 10023);
        SettingsSteps.click(activity, 10096);          // interface fonts
        SettingsSteps.click(activity, 10101);          // upper case
        SettingsSteps.click(activity, 0);              // on

        assertTrue(SettingsStore.isUpperCase(context));
        assertEquals(UiDefaults.getOnOffLabels()[0], SettingsSteps.description(activity, 10101));
        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);   // left: back to the fonts
        SettingsSteps.click(activity, 10097);          // a screen drawn after the change
        assertTrue(Host.screenTexts(activity).toString(), Host.screenTexts(activity).contains(
                context.getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.setting_interface_fonts_titleuppercase_title).toUpperCase()));
    }
}
