package app.settings;

import android.content.Context;
import android.util.Pair;

import java.io.File;

/**
 * Downloads the source's url, with its login and password, into the task file.
 */
public class DownloadFileTask extends FileTask {

    public DownloadFileTask(File fullName, EpgSource source) {
        super(fullName, source);
    }

    @Override
    public boolean run(Context context, long sourceId) {
        HttpResponseState state = HttpRequests.download(file, source.url, Pair.create(source.login, source.password));
        if (state.isSuccessful() && file.exists()) {
            callback.onSuccess();
            return true;
        }
        callback.onError(state.statusCode);
        return false;
    }
}
