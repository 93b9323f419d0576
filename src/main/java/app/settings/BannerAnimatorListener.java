/*
 * Shifts the banner grid of an AppRowsFragment while an animator runs: it is offset by the
 * first-banner start margin when the animation starts and reset to zero when it ends or is
 * cancelled. Only a normal end tells the parent MainFragmentTv through onBannerAnimationEnd.
 */
package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BannerAnimatorListener implements Animator.AnimatorListener {

    public final AppRowsFragment fragment;

    public BannerAnimatorListener(AppRowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.bannerGrid.setTranslationX(fragment.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.bannerGrid.setTranslationX(0);
        ((MainFragmentTv) fragment.getParentFragment()).onBannerAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel clears the offset so the grid is not left shifted, but it does not notify the
        // parent fragment.
        fragment.bannerGrid.setTranslationX(0);
    }
}
