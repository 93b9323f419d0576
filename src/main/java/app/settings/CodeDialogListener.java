/*
 * Callback for a channel code dialog opened from the player controls. validate accepts any input
 * when the stored code is empty; otherwise it accepts only an exact match and shows a toast on a
 * mismatch. A non-empty submit stores the inverted lock state for the channel and unlocks the
 * channel item.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CodeDialogListener implements DialogUtils.InputValidatorCallback {

    public final PlayerControlsFragment fragment;
    public final Channel2 channel;
    public final boolean locked;
    public final ChannelItem2 channelItem;
    public final String code;

    public CodeDialogListener(PlayerControlsFragment fragment, Channel2 channel, boolean locked, ChannelItem2 channelItem, String code) {
        this.fragment = fragment;
        this.channel = channel;
        this.locked = locked;
        this.channelItem = channelItem;
        this.code = code;
    }

    @Override
    public void onSubmit(String inputText) {
        // An empty submit changes nothing, even though validate accepts it when no code is set.
        if (!inputText.isEmpty()) {
            SettingsStore.setEncryptedChannel(PlayerControlsFragment.getHostContext(fragment), channel, !locked);
            channelItem.unlock();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean validate(String inputText) {
        if (!code.isEmpty()) {
            if (!inputText.equals(code)) {
                ToastUtils.showToast(PlayerControlsFragment.getHostContext(fragment), R.string.toast_notvalid_chcode);
            }
            return inputText.equals(code);
        }
        return true;
    }
}
