package app.settings;

import androidx.leanback.app.GuidedStepSupportFragment;

/**
 * PIN handling shared by the settings steps.
 */
public class PinSettingsFragment {

	/**
	 * Ties a PIN prompt to the step whose selected action the PIN locks or unlocks.
	 */
	public static class PinActionHandler {
		public final GuidedStepSupportFragment fragment;

		public PinActionHandler(GuidedStepSupportFragment fragment) {
			this.fragment = fragment;
		}
	}
}
