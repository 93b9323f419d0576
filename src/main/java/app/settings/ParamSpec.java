package app.settings;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParametersDelegate;

/**
 * The annotation an annotated member was found with: a Parameter, or a ParametersDelegate for a
 * member whose own parameters are read in turn. The default value is the member's value before
 * any argument was applied, when the reader has recorded it.
 */
public class ParamSpec {
    public final Parameter parameter;
    public final ParametersDelegate delegate;
    public Object defaultValue;

    public ParamSpec(Parameter parameter) {
        this.parameter = parameter;
        this.delegate = null;
    }

    public ParamSpec(ParametersDelegate delegate) {
        this.parameter = null;
        this.delegate = delegate;
    }

    /**
     * null for a delegate.
     */
    public Parameter getParameter() {
        return parameter;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
