package app.settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TarUtils {

    /**
     * Copies the input to its end (for a tar stream, the end of the current entry) and closes the
     * output; the input stays open for the next entry.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
