package app.settings;

import com.beust.jcommander.ParameterException;

public class FloatConverter extends ScreensSettingsFragment<Float> {
	@Override
	public Float convert(final String v) {
		try {
			return Float.parseFloat(v);
		} catch (final NumberFormatException nfe) {
			// Only NumberFormatException is mapped, so JCommander reports bad text as a parameter
			// error. A null input throws NullPointerException instead.
			throw new ParameterException(typeError(v, "a float"));
		}
	}
}
