/*
 * Single-method contract that maps a given string to its formatted string.
 */
package app.settings;

public interface StringFormatter {
  String format(String representedString);
}
