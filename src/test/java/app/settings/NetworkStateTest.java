package app.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import team.anterra.player.ActivityMain;
import team.anterra.player.Host;
import team.anterra.player.PlayerTestSupport;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/**
 * The network checks follow the connectivity that Android reports (the connection check screen,
 * over the main screen, whose receiver hears the changes), and the time check reads the time from
 * the NTP server the region settings name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class NetworkStateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's network comes or goes, and Android says so with its broadcast. */
    private void setConnected(boolean connected) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(1000);
    }

    /** The clock of the search screen, which the remote's search key (F3) opens over the main screen. */
    static String clock(ActivityMain main) {
        Host.press(main, KeyEvent.KEYCODE_F3);
        ActivitySearch search = PlayerTestSupport.started(ActivitySearch.class);
        return String.valueOf(((TextView) search.findViewById(androidx.work.R.id.time)).getText());
    }

    @Test
    public void connectionCheckFollowsReportedConnectivity() throws Exception {
        // The adapter check that a lost network starts retries for half a minute: work runs on
        // WorkManager's threads here, as on a device.
        Host.workOnThreads(Executors.newFixedThreadPool(2));
        Host.startMain();
        ActivitySettingsInfo about = SettingsSteps.start(ActivitySettingsInfo.class, new Intent().putExtra("PARAM_MODE", 100009));
        SettingsSteps.click(about, 10125);             // connection check
        BooleanSupplier playlists = () -> SettingsSteps.step(about).findActionById(10150).isEnabled();
        assertTrue(playlists.getAsBoolean());

        setConnected(false);
        assertTrue(Host.await(() -> !playlists.getAsBoolean(), 5000));
        setConnected(true);
        assertTrue(Host.await(playlists, 5000));
    }

    @Test
    public void timeCheckReadsTimeFromTheChosenNtpServer() throws Exception {
        long serverTime = 1_600_000_000_000L;          // Sunday, 13 September 2020
        try (DatagramSocket server = new DatagramSocket(123, InetAddress.getLoopbackAddress())) {
            Thread responder = new Thread(() -> {
                try {
                    byte[] buffer = new byte[48];
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    server.receive(request);
                    long seconds = serverTime / 1000 + 2208988800L;
                    for (int i = 0; i < 4; i++) {
                        buffer[32 + i] = (byte) (seconds >> (24 - 8 * i));
                        buffer[36 + i] = 0;
                    }
                    buffer[0] = 0x1C;
                    server.send(new DatagramPacket(buffer, buffer.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                    // the client times out and the test fails on the clock it shows
                }
            });
            responder.start();
            ActivitySettings region = SettingsSteps.start(ActivitySettings.class, 100013);
            SettingsSteps.click(region, 10035);        // NTP time
            SettingsSteps.answer("127.0.0.1");

            // The main screen's start asks the server; its search screen's clock shows the time.
            Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
            ActivityMain main = Host.startMain();
            Host.settle();
            String clock = clock(main);
            assertTrue(clock, clock.startsWith(TimeFormat.formatDate(serverTime) + "\n"));
            responder.join(5000);
        }
    }
}
