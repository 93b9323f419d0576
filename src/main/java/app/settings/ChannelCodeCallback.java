/*
 * Checks and stores the lock code of one channel from an input dialog. validate accepts any entry
 * when the channel has no code, and otherwise accepts only the exact code and shows a toast on a
 * mismatch. After a valid, non-empty submit, a channel without a code gets the entered value as
 * its code, a channel with one has its code cleared, and the item is refreshed.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelCodeCallback implements DialogUtils.InputValidatorCallback {
    public final ChannelGridFragment fragment;
    public final ChannelItem item;
    public final String expectedCode;

    public ChannelCodeCallback(ChannelGridFragment fragment, ChannelItem item, String expectedCode) {
        this.fragment = fragment;
        this.item = item;
        this.expectedCode = expectedCode;
    }

    @Override
    public void onSubmit(String value) {
        if(!value.isEmpty()) {
            String newPin = expectedCode.isEmpty() ? value : "";
            SettingsStore.setPassChannel(fragment.context, item.getChannel(), newPin);
            item.refresh();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean validate(String value) {
        if(!expectedCode.isEmpty()) {
            if(!value.equals(expectedCode))
                ToastUtils.showToast(fragment.context, R.string.toast_notvalid_chcode);

            return value.equals(expectedCode);
        }
        return true;
    }
}
