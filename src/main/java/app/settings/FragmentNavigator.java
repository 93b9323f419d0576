package app.settings;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

/**
 * Opens the next settings step on top of the current one, in the activity's content frame: the
 * container that holds the current step (R.id.content for the settings activities), so the
 * current step is replaced and comes back, resumed, when the new one is popped.
 */
public class FragmentNavigator {

    public static int add(FragmentManager fragmentManager, GuidedStepSupportFragment fragment) {
        GuidedStepSupportFragment current = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(fragmentManager);
        if (current == null) return GuidedStepSupportFragment.add(fragmentManager, fragment);
        return GuidedStepSupportFragment.add(fragmentManager, fragment, current.getId());
    }
}
