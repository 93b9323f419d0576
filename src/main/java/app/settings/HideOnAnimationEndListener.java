/*
 * Hides the fragment's view when an animation finishes or is cancelled, so the view ends up GONE
 * either way; start and repeat events are ignored.
 */
package app.settings;

import android.animation.Animator;
import android.view.View;

public class HideOnAnimationEndListener implements Animator.AnimatorListener {
    public final MainFragmentTv fragment;

    public HideOnAnimationEndListener(MainFragmentTv fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Do nothing.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Treating cancel like end means an interrupted animation still leaves the view hidden.
        fragment.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Do nothing.
    }
}
