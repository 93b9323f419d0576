/*
 * Contract for checking a named parameter's string value, signalling rejection with a JCommander
 * ParameterException.
 */
package app.settings;

import com.beust.jcommander.ParameterException;

public interface ParameterHandler {
  void validate(String name, String value) throws ParameterException;
}
