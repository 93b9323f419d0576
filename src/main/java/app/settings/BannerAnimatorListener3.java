/*
 * Keeps the header fragment's auto-scroller offset in step with a banner animation. On start it
 * shifts the scroller right by the first banner's start margin, and on cancel or end it puts the
 * shift back to zero. Only a normal end also notifies the parent fragment, which the cast requires
 * to be a MainFragmentTv.
 */
package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannerAnimatorListener3 implements Animator.AnimatorListener {

    public final HeaderRowsFragment fragment;
    public BannerAnimatorListener3(HeaderRowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        HeaderRowsFragment.getAutoScroller(fragment).setTranslationX(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HeaderRowsFragment.getAutoScroller(fragment).setTranslationX(0);
        ((MainFragmentTv)fragment.getParentFragment()).onBannerAnimationFinished();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        HeaderRowsFragment.getAutoScroller(fragment).setTranslationX(fragment.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }
}
