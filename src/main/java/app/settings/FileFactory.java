package app.settings;

import java.io.File;

/**
 * Turns a path string into a File. It does not check that the file exists.
 */
public class FileFactory implements Converter<File> {
    @Override
    public File convert(String path) {
        return new File(path);
    }
}
