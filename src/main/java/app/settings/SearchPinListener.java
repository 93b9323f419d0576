/*
 * Runs the channel PIN check when a channel is opened from search. validate passes any input when
 * the channel has no pin, and otherwise needs an exact match, showing a toast in the activity on a
 * miss. onSubmit stores the pass and then opens the channel through SearchFragment.
 */
package app.settings;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SearchPinListener implements DialogUtils.InputValidatorCallback {

    public final ChannelItem2 dialog;
    public final Channel2 channel;
    public final SearchFragment fragment;
    public final ActivitySearch activity;
    public final String pin;

    public SearchPinListener(SearchFragment fragment, ActivitySearch activity, Channel2 channel, String pin, ChannelItem2 dialog) {
        this.fragment = fragment;
        this.activity = activity;
        this.channel = channel;
        this.pin = pin;
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(String input) {
        // Empty input neither stores a pass nor opens the channel.
        if (!input.isEmpty()) {
            // With an existing pin an empty string is stored; with no pin the typed input becomes
            // the stored pass.
            SettingsStore.setPassChannel(activity, channel, !pin.isEmpty() ? "" : input);
            // The dialog is passed on to SearchFragment.openChannel rather than dismissed here.
            SearchFragment.openChannel(fragment, dialog, channel);
        }
    }

    @Override
    public void onCancel() {
        // Do nothing
    }

    @Override
    public boolean validate(String input) {
        if (!pin.isEmpty()) {
            if (!input.equals(pin)) {
                ToastUtils.showToast(activity, R.string.toast_notvalid_chcode);
            }
            return input.equals(pin);
        }
        return true;
    }
}
