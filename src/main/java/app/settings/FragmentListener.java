package app.settings;

import androidx.leanback.widget.GuidedAction;

/**
 * Receives the action chosen in a right-hand actions panel.
 */
public interface FragmentListener {
    void onActionClicked(GuidedAction action);
}
