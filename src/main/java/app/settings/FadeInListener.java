/*
 * Animator listener that prepares MainFragmentTv's orbView for a fade-in. When the animation
 * starts, it sets the view's alpha to zero and makes it visible; when the animation is cancelled,
 * it jumps alpha to full so the view is not left transparent.
 */
package app.settings;

import android.animation.Animator;
import android.view.View;

public class FadeInListener implements Animator.AnimatorListener {
    public final MainFragmentTv fragment;

    public FadeInListener(MainFragmentTv fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.fragment.orbView.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.fragment.orbView.setAlpha(0.0f);
        this.fragment.orbView.setVisibility(View.VISIBLE);
    }
}
