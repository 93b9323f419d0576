/*
 * Checks a typed code against a stored code and, once a non-empty input is submitted, updates the
 * stored pass value for `id` and flips a toggle through the selector's listener.
 */
package app.settings;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CodeConfirmCallback implements DialogUtils.InputValidatorCallback {
    public final ContentPresenterSelector selector;
    public final ActivityMain activity;
    public final long id;
    public final String code;
    public final boolean enabled;

    public CodeConfirmCallback(ContentPresenterSelector selector, ActivityMain activity, long id, String code, boolean enabled) {
        this.selector = selector;
        this.activity = activity;
        this.id = id;
        this.code = code;
        this.enabled = enabled;
    }

    @Override
    public boolean validate(final String input) {
        // An empty stored code means no code is required, so any input passes, including an empty
        // one.
        if (!code.isEmpty()) {
            if (!input.equals(code))
                ToastUtils.showWarning(activity, R.string.toast_notvalid_code);
            return input.equals(code);
        }
        return true;
    }

    @Override
    public void onSubmit(String input) {
        if (!input.isEmpty()) {
            // A non-empty stored code is replaced by "", which clears it; otherwise the input
            // becomes the new code.
            SettingsStore.setPassActivity(activity, id, !code.isEmpty() ? "" : input);
            BaseCardPresenter.OnToggleListener toggleListener = selector.toggleListener;
            if (toggleListener != null)
                toggleListener.onToggle(!enabled);
        }
    }

    @Override
    public void onCancel() {

    }
}
