package app.settings;

import com.beust.jcommander.IStringConverter;

/**
 * Turns one command-line value into an object; the name the converters and ConverterFactory use
 * for jcommander's IStringConverter.
 */
public interface Converter<T> extends IStringConverter<T> {
}
