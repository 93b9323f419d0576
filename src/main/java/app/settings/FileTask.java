/*
 * Base class for work on a file that belongs to an EPG source. The constructor records the file
 * and source through start, which also calls the onStart hook, and subclasses do the work in run.
 * A callback that reports success or an error code can be attached afterwards with setCallback.
 */
package app.settings;

import android.content.Context;

import java.io.File;

public abstract class FileTask {

    public File file;
    public EpgSource source;
    public FileTask.Callback callback;

    public interface Callback {
        void onSuccess();

        void onError(int error);
    }

    public FileTask(File file, EpgSource source) {
        // The task starts with no callback, so callback stays null until setCallback is called.
        start(file, source, null);
    }

    public void onStart() {
    }

    public abstract boolean run(Context context, long sourceId);

    public final void start(File file, EpgSource source, FileTask.Callback callback) {
        this.file = file;
        this.callback = callback;
        this.source = source;
        // Because start is called from the constructor, a subclass's onStart override runs before
        // that subclass's own field initializers have run.
        onStart();
    }

    public void setCallback(FileTask.Callback cb) {
        callback = cb;
    }

}
