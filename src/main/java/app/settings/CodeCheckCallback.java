/*
 * Dialog callback that checks an entered code and then flips a channel's encrypted flag. After a
 * flip it refreshes the item, restarts the player when the host is ActivityMain, and reschedules
 * the grid's refresh.
 */
package app.settings;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CodeCheckCallback implements DialogUtils.InputValidatorCallback {
    public final ChannelGridFragment fragment;
    public final ChannelItem item;
    public final boolean hidden;
    public final String code;

    public CodeCheckCallback(ChannelGridFragment fragment, ChannelItem item, boolean hidden, String code){
        this.fragment = fragment;
        this.item = item;
        this.hidden = hidden;
        this.code = code;
    }

    @Override
    public void onSubmit(String input) {
        // Empty input leaves the channel untouched; validate has already rejected a wrong code by
        // this point.
        if (!input.isEmpty()) {
            // Stores the opposite of the current hidden state, so each accepted submit toggles the
            // channel.
            SettingsStore.setEncryptedChannel(fragment.context, item.getChannelId(), !hidden);
            item.refresh();
            if (fragment.getActivity()!=null && fragment.getActivity() instanceof  ActivityMain)
                ((ActivityMain) fragment.getActivity()).restartPlayer();

            // Pending clear and refresh tasks are dropped first, so only the single refresh posted
            // right after stays queued.
            ChannelGridFragment.getHandler(fragment).removeCallbacks(fragment.clearRunnable);
            ChannelGridFragment.getHandler(fragment).removeCallbacks(fragment.refreshRunnable);
            ChannelGridFragment.getHandler(fragment).post(fragment.refreshRunnable);
        }
    }

    @Override
    public boolean validate(String input) {
        // An empty expected code accepts any input. Otherwise the input must match exactly, and a
        // mismatch shows a toast and returns false.
        if (!code.isEmpty()) {
            if (!input.equals(code))
                ToastUtils.showToast(fragment.context, R.string.toast_notvalid_chcode);
            return input.equals(code);
        }
        else
            return true;
    }

    @Override
    public void onCancel() {}
}
