/*
 * A file task that does no work: run ignores its arguments and returns false.
 */
package app.settings;

import android.content.Context;

import java.io.File;

public class UnsupportedFileTask extends FileTask {

    public UnsupportedFileTask(File fullName, EpgSource source) {
        super(fullName, source);
    }

    @Override
    public boolean run(Context context, long sizeInFile) {
        return false;
    }
}
