package app.settings;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionSet;

/**
 * Shared element transition between a card poster and the details screen: the poster moves and
 * resizes into place while the rest fades.
 */
public class FadeTransition extends TransitionSet {

    public FadeTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform())
                .addTransition(new Fade());
    }
}
