package app.settings;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PathConverter implements Converter<Path>
{
	@Override
	public Path convert(String value) {
		// Uses the default file system. Paths.get throws InvalidPathException on a malformed
		// string.
		return Paths.get(value);
	}
}
