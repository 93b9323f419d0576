package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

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
}
