/*
 * Shared LiveData holding the latest IndexedState (version, device filter and limit rules),
 * created on the first getInstance call. update publishes synchronously on the main thread and
 * through postValue elsewhere, where getValue may still return the old state until the post is
 * delivered. The query methods return false when there is no state, no limits or no matching rule.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class VersionedLiveData extends MutableLiveData<IndexedState> {
    public static VersionedLiveData instance;

    public static VersionedLiveData getInstance() {
        if (instance == null)
            instance = new VersionedLiveData();
        return instance;
    }

    public void update(int version, DeviceFilter deviceFilter, LimitsRules limitsRules) {
        IndexedState state = new IndexedState(version, deviceFilter, limitsRules);
        if (AndroidUtils.isMainThread())
            setValue(state);
        else
            postValue(state);
    }

    /**
     * Whether the limits in force for this device turn the decoder off.
     */
    public boolean isDecoderDisabled(PlayerEngine engine) {
        IndexedState state = getValue();
        return state != null && state.limits != null && state.limits.decoderRules != null
                && state.limits.decoderRules.isDecoderDisabled(engine);
    }

    /**
     * Whether the limits in force for this device turn voice search off.
     */
    public boolean isVoiceSearchDisabled() {
        IndexedState state = getValue();
        return state != null && state.limits != null && state.limits.voiceSearchRule != null
                && state.limits.voiceSearchRule.disabled;
    }

    /**
     * Accepts when nothing is stored yet. It rejects when a state exists without a filter.
     * Otherwise it accepts a higher version, or an equal version whose filter specificity is at
     * least the stored one, e.g. stored 3/2 against new 3/2 is accepted. With equal versions,
     * deviceFilter must be non-null.
     */
    public boolean isNewer(int version, DeviceFilter deviceFilter) {
        IndexedState oldState = getValue();
        return oldState == null ||
               oldState != null && oldState.filter != null &&
               (version > oldState.index ||
                version == oldState.index &&
                deviceFilter.specificity() >= oldState.filter.specificity());
    }
}
