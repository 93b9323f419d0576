/*
 * Keeps one process-wide connection state as LiveData. getInstance creates it lazily and resets it
 * to unknown, and it resets again each time its last active observer goes away. setState changes
 * the value only when the state differs, writing directly on the main thread and posting from any
 * other thread, and it counts disable calls. refresh schedules a link check when a network is
 * present, and otherwise marks the state disabled at once.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;

import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ConnectionStateHolder extends MutableLiveData<TriStateSetting> {

    static public ConnectionStateHolder instance;

    public static int disableCount;

    static public ConnectionStateHolder getInstance() {
        if (instance == null) {
            instance  = new ConnectionStateHolder();
            // Must run after instance is assigned, because reset and setStateSafe write through
            // the static instance, not through this.
            instance.reset();
        }
        return instance;
    }

    static public String getStateName(Context context) {
        TriStateSetting setting = getInstance().getValue();
        switch (setting.current) {
            case enable:
                return context.getString(R.string.on);
            case disable:
                return context.getString(R.string.off);
            // The unknow state, or any other value, shows the no-data label.
            default:
                return context.getString(R.string.nodata);
        }
    }

    static public boolean isOn() {
        return getInstance().getValue() != null && getInstance().getValue().current != null &&
                getInstance().getValue().current == TriStateSetting.TriState.enable;
    }

    static public void resetDisableCount() {
        disableCount = 0;
    }

    @Override
    public void onInactive() {
        super.onInactive();
        reset();
    }

    public void setState(TriStateSetting.TriState state) {
        TriStateSetting current  = getValue();

        if (current != null) {
            // Setting the same state again notifies no observers, but a disable still increments
            // disableCount below, so the counter counts calls, not transitions.
            if (current.current == null || !current.current.equals(state)) {
                current.update(state);
                setStateSafe(current);
            }
        } else {
            setStateSafe(new TriStateSetting(state, state));
        }

        if (state.equals(TriStateSetting.TriState.disable)) {
            // At Integer.MAX_VALUE the counter goes back to 0 instead of overflowing to a negative
            // value.
            if (disableCount < Integer.MAX_VALUE) {
                disableCount++;
            } else {
                disableCount=0;
            }
        }
    }

    static public int getDisableCount() {
        return disableCount;
    }

    public final void setStateSafe(TriStateSetting setting) {
        if (AndroidUtils.isMainThread()) {
            instance.setValue(setting);
        } else {
            // postValue takes effect later on the main thread, so a getValue right after may still
            // return the old state.
            instance.postValue(setting);
        }
    }

    public void reset() {
        instance.setStateSafe(new TriStateSetting(TriStateSetting.TriState.unknow, TriStateSetting.TriState.unknow));
        // Clearing the counter here means that losing all observers also forgets earlier disable
        // calls.
        disableCount=0;
    }

    static public void refresh(Context context) {
        if (DeviceInfo.isNetworkConnected(context)) {
            ConnectionLinkCheckerWork.scheduleCheck();
        } else {
            ConnectionStateHolder.getInstance().setState(TriStateSetting.TriState.disable);
        }
    }
}
