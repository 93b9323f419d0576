package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.settings.ConnectionStateHolder;
import app.settings.SettingsSteps;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** ActivityMain's network and connection icons follow the network state NetworkChecker reports. */
@RunWith(RobolectricTestRunner.class)
public class MainStatusIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final Host.ServedFiles served = new Host.ServedFiles();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** The connection state is kept for the whole process: it is left as a fresh start has it. */
    @After
    public void tearDown() {
        ConnectionStateHolder.getInstance().reset();
    }

    /** Wi-Fi on or off; without it the device stays online over its other adapter. */
    private void setWifi(boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : ethernet);
    }

    @Test
    public void networkIconFollowsTheWifiAdapter() {
        setWifi(false);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noconnection_adapter).getVisibility());

        setWifi(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.noconnection_adapter).getVisibility());
    }

    /**
     * With a root PIN set (profiles screen) the connection icon follows the check of the
     * connection-check address (region settings): shown once it is set and does not answer, gone
     * once it answers and the network's change has it checked again.
     */
    @Test
    public void connectionIconFollowsTheLinkState() {
        setWifi(true);
        ActivitySettingsAccount profiles = SettingsSteps.start(ActivitySettingsAccount.class, 100007);
        SettingsSteps.click(profiles, 10216);          // root's settings
        SettingsSteps.click(profiles, 10222);          // its PIN
        SettingsSteps.answer("1234");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(100);
        View link = main.findViewById(R.id.noconnection_link);
        assertEquals(View.GONE, link.getVisibility());

        ActivitySettings region = SettingsSteps.start(ActivitySettings.class, 100013);
        SettingsSteps.click(region, 10036);            // the connection-check address, not served yet
        SettingsSteps.answer(served.url("/check"));
        assertEquals(View.VISIBLE, link.getVisibility());

        served.put("/check", "ok");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
        assertEquals(View.GONE, link.getVisibility());
    }
}
