/*
 * Validates and stores the code for a guided action. validate accepts any input when no code is
 * stored, and otherwise requires an exact match and shows a toast on a mismatch. onSubmit then
 * either saves the input as the new code or clears the stored one.
 */
package app.settings;

import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PinCheckCallback implements DialogUtils.InputValidatorCallback {
	public final String pinCode;
	public final GuidedAction action;
	public final PinSettingsFragment.PinActionHandler ref;
	public PinCheckCallback(PinSettingsFragment.PinActionHandler ref, GuidedAction action, String pinCode) {
		this.pinCode = pinCode;
		this.action = action;
		this.ref = ref;
	}

	@Override
	public boolean validate(String input) {
		if (!pinCode.isEmpty()) {
			if (!input.equals(pinCode))
				ToastUtils.showToast(this.ref.fragment.requireContext(), R.string.toast_notvalid_code);
			return input.equals(pinCode);
		}
		return true;
	}

	@Override
	public void onSubmit(String input) {
		// Empty input changes nothing. With no prior code the input is saved and the lock icon is
		// shown; with a prior code, the stored code is cleared and the icon is removed.
		if (!input.isEmpty()) {
			SettingsStore.setPassActivity(this.ref.fragment.requireContext(), action.getId(), pinCode.isEmpty() ? input : "");
			((ImageView) ref.fragment.getActionItemView(ref.fragment.getSelectedActionPosition()).findViewById(androidx.leanback.app.R.id.guidedactions_item_chevron)).setImageDrawable(pinCode.isEmpty() ? AppCompatResources.getDrawable(this.ref.fragment.requireContext(), R.drawable.ic_action_lock) : null);
			ref.fragment.notifyActionChanged(ref.fragment.getSelectedActionPosition());
		}
	}

	@Override
	public void onCancel() {
	}
}
