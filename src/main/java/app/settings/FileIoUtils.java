package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.microsoft.appcenter.utils.AppCenterLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileIoUtils {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Only the first context is kept and later calls are ignored. Synchronized so that concurrent
     * first calls assign it once.
     */
    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context;
        }
    }


    /**
     * Read file content.
     *
     * @param file path of the file to read.
     * @return file content or null if an I/O error occurs.
     */
    public static String readFile(@NonNull File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Lines are joined with the platform separator, so \n or \r\n endings are normalized
            // and a trailing newline is dropped.
            final String lineSeparator = System.getProperty("line.separator");
            StringBuilder stringBuilder = new StringBuilder();

            {
                /* Append first line: */
                String line = reader.readLine();
                // An empty file gives "".
                if (line != null) {
                    stringBuilder.append(line);
                }
            /* Append other lines: */
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(lineSeparator).append(line);
                }
            }

            return stringBuilder.toString();
        } catch (IOException e) {
            // I/O errors are logged and reported as null, not thrown.
            AppCenterLog.error("AppCenter", "Could not read file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    /**
     * Write file. Blank content is silently skipped.
     *
     * @param file    path of the file to write to.
     * @param content contents to write.
     * @throws IOException if an I/O exception occurs
     */
    public static void writeFile(@NonNull File file, @NonNull String content) throws IOException {
        // Empty or whitespace-only content returns early, so the file is neither created nor
        // truncated.
        if (TextUtils.isEmpty(content) || TextUtils.getTrimmedLength(content) <= 0) {
            return;
        }
        // FileWriter replaces any existing content and uses the platform default charset, as
        // FileReader does when reading.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
        }
    }
}
