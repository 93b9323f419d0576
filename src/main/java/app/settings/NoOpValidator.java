package app.settings;

import com.beust.jcommander.ParameterException;

/**
 * Validator that does nothing.
 */
public class NoOpValidator implements ParameterHandler {

    @Override
    public void validate(String name, String value) throws ParameterException {
        // noop
    }
}
