package app.settings;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

/**
 * Opens a guided step on top of the current one, on the back stack of the given manager, as
 * FragmentNavigator does.
 */
public class DialogLauncher
{
	public static int add(FragmentManager fragmentManager, GuidedStepSupportFragment fragment)
	{
		return FragmentNavigator.add(fragmentManager, fragment);
	}
}
