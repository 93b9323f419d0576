/*
 * Appends timestamped, tagged lines to one file. log flattens key:value details into the message
 * and hands it to write. write creates the file if it is absent, prefixes a timestamp from
 * getTimestamp and opens the file in append mode. Any exception on the way is printed and
 * swallowed, so the caller never sees it.
 */
package app.settings;

import android.os.Handler;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;

/** Класс для логирования событий в файл */

public class FileLogger {

    public File file;
    /**
     * Only setEnabled and isEnabled touch this flag; log and write do not read it.
     */
    public boolean enabled;

    public FileLogger(File file) {
        new Handler();
        this.file = file;
        this.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Pairs whose second value is null are skipped, and each other pair adds " first:second".
     * Example: tag "net", message "done" with details ("code", 200) and ("err", null) gives the
     * message "done code:200".
     */
    public void log(String tag, String message, Pair<String, Object>... details) {

        StringBuilder detailsStr = new StringBuilder();
        for (Pair<String, Object> detail : details) {
            if (detail.second != null) {
                detailsStr.append(" ").append(detail.first).append(":").append(detail.second.toString());
            }
        }

        write(tag, message + detailsStr.toString());
    }

    public void write(final String tag, final String message) {

        try {

            if (!this.file.exists()) {
                this.file.createNewFile();
            }

            StringBuilder logString = new StringBuilder();

            // The line has the form "dd.MM.yyyy HH:mm:ss : (tag) message" and ends with a newline,
            // so each call adds exactly one line.
            logString.append(getTimestamp()).append(" : (").append(tag).append(") ").append(message).append("\n");

            if (!this.file.exists()) {
                this.file.createNewFile();
            }

            // BufferedWriter for performance, true to set append to file flag
            try (BufferedWriter buf = new BufferedWriter(new FileWriter(this.file, true))) {
                buf.write(logString.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public final String getTimestamp() {

        // A new formatter is built on each call, so calls from different threads never share
        // formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return sdf.format(System.currentTimeMillis());
    }
}
