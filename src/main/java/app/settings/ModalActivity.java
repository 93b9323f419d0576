package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Modal screen base: the key handling and lifecycle of ModalActivity2, plus the fields its screens
 * share and the helpers that open and close modal screens.
 */
public class ModalActivity extends ModalActivity2 {
    /**
     * This screen as a context, set in onCreate before the subclass runs.
     */
    public Context appContext;
    /**
     * Created by the subclass when it first needs one.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
    }

    /**
     * Called by the screen that has just started a modal screen. A modal screen never stays under
     * another one (it finishes once stopped), so a modal opener is finished right away.
     */
    public static void setModal(Activity opener) {
        if (opener instanceof ModalActivity2 && !opener.isFinishing()) {
            opener.finish();
        }
    }

    /**
     * Finishes activity when it is a modal screen; any other activity is left alone.
     */
    public static void finishModal(Activity activity) {
        if (activity instanceof ModalActivity2 && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Hides this screen's loading indicator (the view with id loading), when its layout has one.
     */
    public void hideLoadingTask() {
        View loading = findViewById(R.id.loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a modal screen over opener, which stays under it. The modal screen takes the keys (see
     * ModalActivity2) and finishes once stopped.
     */
    public static void show(Activity opener) {
        Intent intent = new Intent(opener, ModalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        opener.startActivity(intent);
    }

    /**
     * Called before the splash is started from activity: a modal screen makes way for it.
     */
    public static void prepare(Activity activity) {
        finishModal(activity);
    }
}
