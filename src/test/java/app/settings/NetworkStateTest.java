package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The network checks follow the connectivity that Android reports, and the time check reads the
 * time from the NTP server that the settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setConnected(boolean connected) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void checksFollowReportedConnectivity() {
        setConnected(false);
        assertFalse(NetworkChecker.isOnline(false));
        ConnectionStateHolder.refresh(context);
        assertFalse(ConnectionStateHolder.isOn());
        assertEquals(1, ConnectionStateHolder.getDisableCount());

        setConnected(true);
        assertTrue(NetworkChecker.isOnline(false));
    }

    @Test
    public void timeCheckReadsTimeFromConfiguredNtpServer() throws Exception {
        long serverTime = 1_600_000_000_000L;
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
                    // the client times out and the test fails on its answer
                }
            });
            responder.start();
            SettingsStore.setNtpServer(context, "127.0.0.1");

            // The cached server time runs on with the clock from the moment it was received.
            long time = new NetworkTimeTask(null).fetchNetworkTime();
            assertTrue(time >= serverTime && time < serverTime + 5000);
            responder.join(5000);
        }
    }
}
