package app.settings;

import android.animation.Animator;
import android.view.View;

import androidx.fragment.app.Fragment;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Shifts the banner grid by the banner start margin while the animation runs and resets it to 0
 * afterwards.
 */
public class BannerAnimatorListener2 implements Animator.AnimatorListener {

    public final Fragment fragment;
    /** The banner row's grid that slides in. */
    public final View grid;

    public BannerAnimatorListener2(HomeRowsFragment3 fragment) {
        this.fragment = fragment;
        this.grid = fragment.gridView;
    }

    public BannerAnimatorListener2(HomeRowsFragment fragment) {
        this.fragment = fragment;
        this.grid = fragment.rowGrid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.setTranslationX(fragment.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    /**
     * The parent fragment must be a MainFragmentTv, or the cast fails. Only a normal end notifies
     * it. Cancel just resets the offset.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        grid.setTranslationX(0);
        ((MainFragmentTv) fragment.getParentFragment()).onBannerAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationCancel(Animator animation) {
        grid.setTranslationX(0);
    }
}
