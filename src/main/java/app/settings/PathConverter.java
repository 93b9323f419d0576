package app.settings;

import com.beust.jcommander.IStringConverter;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PathConverter implements IStringConverter<Path>
{
	@Override
	public Path convert(String value) {
		// Uses the default file system. Paths.get throws InvalidPathException on a malformed
		// string.
		return Paths.get(value);
	}
}
