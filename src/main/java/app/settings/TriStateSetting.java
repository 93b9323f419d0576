package app.settings;

public class TriStateSetting {
    public TriState previous;
    public TriState current;
    public boolean bothUnknown;

    /**
     *
     * @param previous - previous change state of this setting
     * @param current - new state of this setting
     */
    public TriStateSetting(TriState previous, TriState current) {
        this.previous = previous;
        this.current = current;
    }

    public void update(TriState newState) {
        // bothUnknown describes the pair as it was before this update, so it must be computed
        // before previous is overwritten.
        updateBothUnknown(current, previous);
        previous = current;
        current = newState;
    }

    public void updateBothUnknown(TriState current, TriState previous) {
        bothUnknown = (current == TriState.unknow && previous == TriState.unknow);
    }

    /*
     * Should apply (or not) setting in the most common cases
     */
    public boolean isApplicable(int level) {
        // Applies only at connection level >= level, when state goes disable to enable, or unknown
        // to enable unless the two states before were both unknown. markEnabled runs for any
        // enable state, even if not applicable.
        boolean applicable = ConnectionStateHolder.getDisableCount() >= level
                && ((current == TriState.enable && previous == TriState.disable)
                || (current == TriState.enable && previous == TriState.unknow && !bothUnknown));
        if (current.equals(TriState.enable)) {
            ConnectionStateHolder.resetDisableCount();
        }
        return applicable;
    }

    /**
     * True while the state is disable and the connection has been reported down at least level
     * times since it was last seen up.
     */
    public boolean hasState(int level) {
        return current == TriState.disable && ConnectionStateHolder.getDisableCount() >= level;
    }

    /**
     * TriState ~ Tri state boolean. Extra-state can be used for more accurate checking
     */
    public enum TriState {
        unknow, // extra-state
        enable,
        disable
    }
}
