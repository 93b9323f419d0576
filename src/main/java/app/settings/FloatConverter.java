/*
 * Turns a command-line option value into a Float for JCommander, reporting unparsable text as a
 * ParameterException that names the option.
 */
package app.settings;

import com.beust.jcommander.ParameterException;
import com.beust.jcommander.converters.BaseConverter;

public class FloatConverter extends BaseConverter<Float> {
	public FloatConverter(String optionName) {
		super(optionName);
	}

	@Override
	public Float convert(final String v) {
		try {
			return Float.parseFloat(v);
		} catch (final NumberFormatException nfe) {
			throw new ParameterException(getErrorString(v, "a float"));
		}
	}
}
