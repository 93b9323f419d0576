/*
 * JCommander converter that turns an option's string into a File for that path.
 */
package app.settings;

import com.beust.jcommander.IStringConverter;

import java.io.File;

public class FileFactory implements IStringConverter<File> {
    @Override
    public File convert(String path) {
        return new File(path);
    }
}
