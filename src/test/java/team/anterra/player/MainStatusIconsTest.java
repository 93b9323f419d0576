package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.settings.ConnectionStateHolder;
import app.settings.SettingsStore;
import app.settings.TriStateSetting;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/** ActivityMain's network and connection icons follow the network state NetworkChecker reports. */
@RunWith(RobolectricTestRunner.class)
public class MainStatusIconsTest {

    private final Context context = RuntimeEnvironment.getApplication();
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

    @Test
    public void connectionIconFollowsTheLinkState() {
        setWifi(true);
        SettingsStore.setProfileRootPass(context, "1234");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Host.idle(100);
        View link = main.findViewById(R.id.noconnection_link);
        assertEquals(View.GONE, link.getVisibility());

        ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
        Host.idle(100);
        assertEquals(View.VISIBLE, link.getVisibility());

        ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.enable);
        Host.idle(100);
        assertEquals(View.GONE, link.getVisibility());
    }
}
