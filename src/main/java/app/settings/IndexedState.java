/*
 * Public, mutable holder tying an index to a DeviceFilter and LimitsRules.
 */
package app.settings;

public class IndexedState {

    public int index;
    public DeviceFilter filter;
    public LimitsRules limits;

    public IndexedState(int index, DeviceFilter filter, LimitsRules limits) {
        this.index = index;
        this.filter = filter;
        this.limits = limits;
    }
}
