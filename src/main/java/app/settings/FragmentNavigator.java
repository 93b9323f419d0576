package app.settings;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

/**
 * Opens the next settings step on top of the current one, in the activity's content frame.
 */
public class FragmentNavigator {

    public static int add(FragmentManager fragmentManager, GuidedStepSupportFragment fragment) {
        return GuidedStepSupportFragment.add(fragmentManager, fragment);
    }
}
