package app.settings;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Code prompt opened from search results. validate follows the same rule: an empty stored code
 * accepts anything, otherwise only an exact match with a toast on failure.
 */
public class SourcePromptListener implements DialogUtils.InputValidatorCallback {

    public final SearchFragment searchFragment;
    public final ActivitySearch activity;
    public final Channel2 channel;
    public final boolean locked;
    public final ChannelItem2 channelItem;
    public final String code;

    public SourcePromptListener(SearchFragment searchFragment, ActivitySearch activity, Channel2 channel, boolean locked, ChannelItem2 channelItem, String code) {
        this.searchFragment = searchFragment;
        this.activity = activity;
        this.channel = channel;
        this.locked = locked;
        this.channelItem = channelItem;
        this.code = code;
    }

    @Override
    public void onSubmit(String inputText) {
        // An accepted submit stores the inverted lock state first, then starts playback of the
        // channel through the search fragment.
        if (code.isEmpty() || !inputText.isEmpty()) {
            SettingsStore.setChannelLocked(activity, channel, !locked);
            SearchFragment.playChannel(searchFragment, channelItem, channel);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean validate(String inputText) {
        if (!code.isEmpty()) {
            if (!inputText.equals(code)) {
                ToastUtils.showToast(activity, R.string.toast_notvalid_chcode);
            }
            return inputText.equals(code);
        }
        return true;
    }
}
