/*
 * Shows the update screen as a modal activity whose content is an AppUpdateFragment added as the
 * root guided step, and keeps a static active flag so it is not opened a second time while an
 * instance exists. The static open method can first cancel pending check and download work and
 * reset the shared update state, then starts the activity for a result with a scene transition.
 * Key-down events go to the fragment before normal dispatch, and the flag is raised in onCreate
 * and lowered in onDestroy.
 */
package team.anterra.player.updatework;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import app.settings.AppStateLiveData;
import app.settings.AppUpdateFragment;
import app.settings.ModalActivity;
import app.settings.PosterActivity;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityUpdate extends PosterActivity {

    public AppUpdateFragment fragment;

    public static boolean active = false;

    public static void open(Activity activity, boolean checkResumedUpdates){
        // The flag is static, set in onCreate and cleared in onDestroy or through setActive, so a
        // call while the screen exists does nothing.
        if(!active){

            // A ready update is kept, while any other state is discarded together with queued
            // check and download work, so the screen starts from a reset state.
            if(checkResumedUpdates && !AppStateLiveData.isUpdateReady()){
                UpdateCheckWork.cancelWork();
                UpdateDownloadWork.cancelWork();

                AppStateLiveData.getInstance().reset();
            }

            Intent cause = new Intent(activity, ActivityUpdate.class);
            // Request code 102 identifies this screen's result in the caller's onActivityResult.
            activity.startActivityForResult(cause, 102, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
            ModalActivity.setModal(activity);

            // Below Lollipop the scene transition bundle has no effect, so a plain fade is applied
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    public static void show(Activity activity, boolean checkResumedUpdates) {
        open(activity, checkResumedUpdates);
    }

    @Override
    public boolean dispatchKeyEvent(@androidx.annotation.NonNull KeyEvent event) {
        // Only key-down events are offered to the fragment, and a consumed event stops here, while
        // key-up events always take the normal path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && fragment != null) {
            if(fragment.handleKeyEvent(event)) return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The theme must be set before super.onCreate so the window and the fragment views are
        // built with it.
        setTheme(R.style.Theme_Base_Settings);
        super.onCreate(savedInstanceState);

        fragment = AppUpdateFragment.create();

        ActivityMain.prepareActivity(this);
        ActivityMain.applyScreenSettings(this);
        GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);

        // From here until onDestroy, open ignores further calls.
        active = true;
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed));

        onContentReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

    /**
     * The screen is opened with a scene transition; it may run once the step and the dimmed
     * background are in place.
     */
    public void onContentReady() {
        supportStartPostponedEnterTransition();
    }

    public static void setActive(boolean active) {
        ActivityUpdate.active = active;
    }
}
