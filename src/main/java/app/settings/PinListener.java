/*
 * Handles PIN entry for a channel opened from the player controls. validate accepts any input when
 * the channel has no pin, and otherwise only an exact match, showing a toast on a mismatch.
 * onSubmit then stores the channel's pass and dismisses the dialog.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PinListener implements DialogUtils.InputValidatorCallback {

    public final ChannelItem2 dialog;
    public final Channel2 channel;
    public final PlayerControlsFragment fragment;
    public final String pin;

    public PinListener(PlayerControlsFragment fragment, Channel2 channel, String pin, ChannelItem2 dialog) {
        this.fragment = fragment;
        this.channel = channel;
        this.pin = pin;
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(String input) {
        // Empty input saves nothing and leaves the dialog open.
        if (!input.isEmpty()) {
            // When the channel already has a pin, the stored value becomes an empty string;
            // otherwise the typed input is stored. For example, pin "1234" entered correctly
            // stores "".
            SettingsStore.setPassChannel(PlayerControlsFragment.hostContext(fragment), channel, !pin.isEmpty() ? "" : input);
            dialog.dismiss();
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
                ToastUtils.showToast(PlayerControlsFragment.hostContext(fragment), R.string.toast_notvalid_chcode);
            }
            return input.equals(pin);
        }
        return true;
    }
}
