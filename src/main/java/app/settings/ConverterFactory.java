/*
 * Maps a target class to the Converter class that produces it.
 */
package app.settings;

public interface ConverterFactory
{
	<T> Class<? extends Converter<T>> getConverterClass(Class<T> clazz);
}
