/*
 * Asks an NTP server for the time over UDP and keeps the server's receive timestamp. requestTime
 * builds a 48-byte request, writes the local clock as the transmit timestamp, and waits for the
 * reply within the timeout. It then converts the reply's receive timestamp to Unix milliseconds in
 * ntpTime, which getNtpTime returns. readInt and readTimestamp decode the big-endian fields, and
 * writeTimestamp encodes one.
 */
package app.settings;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    /**
     * Holds Unix milliseconds; it is set only after a successful request and keeps its previous
     * value on failure.
     */
    public long ntpTime;

    // 2208988800 is the offset in seconds between the NTP epoch (1900) and the Unix epoch (1970)
    public final long readTimestamp(byte[] buffer, int offset) {
        // The second word is a fraction of a second in units of 2^-32. For example, 0x80000000
        // times 1000 divided by 2^32 gives 500 ms.
        return ((readInt(buffer, offset) - 2208988800L) * 1000) +
                ((readInt(buffer, offset + 4) * 1000) / 4294967296L);
    }

    public boolean requestTime(String ntpServer, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // The timeout is in milliseconds. If no reply arrives in time, receive throws, and the
            // catch returns false.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpServer);

            byte[] buffer = new byte[48];
            // Port 123 is the NTP port.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

            buffer[0] = 27;

            long requestTime = System.currentTimeMillis();
            SystemClock.elapsedRealtime();

            writeTimestamp(buffer, 40, requestTime);

            socket.send(request);

            // The reply is read into the same buffer, overwriting the request bytes.
            socket.receive(new DatagramPacket(buffer, buffer.length));
            SystemClock.elapsedRealtime();
            // The socket is closed here and again in finally. The second close covers the
            // exception paths; closing a DatagramSocket twice has no further effect.
            socket.close();

            readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            readTimestamp(buffer, 40);
            // Offset 32 holds the server's receive timestamp.
            ntpTime = receiveTime;

            return true;
        } catch (Exception e) {
            Log.e("ANT:SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public long getNtpTime() {
        return ntpTime;
    }

    // Reads four bytes as an unsigned big-endian 32-bit value
    public final long readInt(byte[] buffer, int offset) {
        int b1 = buffer[offset];
        int b2 = buffer[offset + 1];
        int b3 = buffer[offset + 2];
        int b4 = buffer[offset + 3];
        // Each signed byte is mapped to 0..255 before shifting. For example, byte -1 (0xFF)
        // becomes 127 + 128 = 255, so the result stays within 0..2^32-1 and never goes negative.
        return ((long) ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 128 : b1) << 24) +
                ((long) ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 128 : b2) << 16) +
                ((long) ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 128 : b3) << 8) +
                ((b4 & 0x80) == 0x80 ? (b4 & 0x7F) + 128 : b4);
    }

    public final void writeTimestamp(byte[] array, int offset, long timestampMs) {
        long seconds = timestampMs / 1000L;
        // This moves seconds to the 1900-based NTP epoch. Each cast keeps one byte, so only the
        // low 32 bits are written.
        long addSeconds = seconds + 2208988800L;
        array[offset++] = (byte) (addSeconds >> 24);
        array[offset++] = (byte) (addSeconds >> 16);
        array[offset++] = (byte) (addSeconds >> 8);
        array[offset++] = (byte) (addSeconds >> 0);
        long fractionMs = timestampMs - (seconds * 1000);
        // For example, 250 ms gives 250 * 2^32 / 1000 = 1073741824, which is 0x40000000, so the
        // top fraction byte is 0x40.
        long fractionValue = (fractionMs * 4294967296L) / 1000;
        array[offset++] = (byte) (fractionValue >> 24);
        array[offset++] = (byte) (fractionValue >> 16);
        array[offset++] = (byte) (fractionValue >> 8);
        // The last byte gets a random value instead of the low byte of the fraction.
        array[offset]   = (byte) (Math.random() * 255.0);
    }
}
