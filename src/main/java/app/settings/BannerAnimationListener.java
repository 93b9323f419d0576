/*
 * Moves the banner view of a MovieRowsFragment during an animation: at start it offsets the banner
 * horizontally by the banner_margin_start_first dimension, and at end or on cancel it resets the
 * offset to zero.
 */
package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannerAnimationListener implements  Animator.AnimatorListener {

    public final MovieRowsFragment fragment;

    public BannerAnimationListener(MovieRowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        MovieRowsFragment.getBannerView(fragment).setTranslationX(fragment.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only a normal end, not a cancel, tells the parent fragment that the banner is dismissed;
        // that parent must be a MainFragmentTv.
        MovieRowsFragment.getBannerView(fragment).setTranslationX(0);
        ((MainFragmentTv)fragment.getParentFragment()).onBannerDismissed();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        MovieRowsFragment.getBannerView(fragment).setTranslationX(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
