/*
 * Shares one process-wide LiveData of a timeout value paired with an on/off flag. publish sets the
 * value directly on the main thread and posts it from other threads, always through the static
 * instance, so getInstance must run first. format renders the pair for display.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class TimeoutLiveData extends MutableLiveData<Pair<Integer, Boolean>> {
    public static TimeoutLiveData instance = null;

    public static TimeoutLiveData getInstance() {
        if (instance == null)
            instance = new TimeoutLiveData();
        return instance;
    }
    public void publish(int timeout, boolean enabled) {
        Pair<Integer, Boolean> pair = Pair.create(timeout, enabled);

        if (AndroidUtils.isMainThread())
            instance.setValue(pair);
        else
            instance.postValue(pair);
    }

    public void update(int timeout, boolean enabled) {
        publish(timeout, enabled);
    }

    public static String formatTimeout(Context context, Pair<Integer, Boolean> value) {
        return format(context, value);
    }

    /**
     * Example: (30, true) joins the on string, " (", 30, " ", the sec string and ")"; null gives
     * not_define.
     */
    public static String format(Context context, Pair<Integer, Boolean> value) {
        return value != null
                ? TextUtil.joinSanitized(context.getString(value.second ? R.string.on: R.string.off),
                    " (", String.valueOf(value.first), " ",context.getString(R.string.sec),")")
                : context.getString(R.string.not_define);
    }
}
