/*
 * Hosts one guided-step fragment about an app, a recommended app or a deal, chosen by the integer
 * "type" extra. Each static start method writes a type and its payload into an intent and starts
 * this activity for result with request code 0. onCreate maps type 1 to AppOptionsFragment with a
 * package name, types 2 and 3 to AppDetailsFragment with a recommended card, and type 4 to
 * DealDetailsFragment, then adds the fragment as the root of R.id.content. A DPAD left that
 * nothing else handles on the root step returns 1001 and closes all guided steps.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.AppDetailsFragment;
import app.settings.AppItem;
import app.settings.AppOptionsFragment;
import app.settings.DealDetailsFragment;
import app.settings.PageCard;
import app.settings.PosterActivity;
import app.settings.RecommendedApp;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityOptions extends PosterActivity {
    /**
     * The shown root step; it is replaced by the restored one after recreation so that the DPAD
     * left handling closes the right fragment.
     */
    public GuidedStepSupportFragment currentFragment;

    /**
     * Type 3 shows the same details fragment as type 2 but built with mode 3.
     */
    public static void startRecommendedMode(Activity activity,RecommendedApp card) {
        Intent intent = new Intent(activity, ActivityOptions.class);
        intent.putExtra("type", 3);
        intent.putExtra("recomendedcard", card);
        // The scene-transition bundle animates the launch, and on older platforms a fade
        // transition is used instead.
        activity.startActivityForResult(intent, 0, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Type 1 needs only the package name, taken from the item's package info.
     */
    public static void startAppOptions(Activity activity, AppItem appItem)
    {
        Intent intent = new Intent(activity, ActivityOptions.class);
        intent.putExtra("type", 1);
        intent.putExtra("packagename", appItem.getInfo().packageName);
        activity.startActivityForResult(intent, 0, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Type 1 like startAppOptions, for an app known only by its package name.
     */
    public static void startPackage(Activity activity, String packageName) {
        Intent intent = new Intent(activity, ActivityOptions.class);
        intent.putExtra("type", 1);
        intent.putExtra("packagename", packageName);
        activity.startActivityForResult(intent, 0, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Type 2 passes the recommended card under "recomendedcard", the key onCreate reads back.
     */
    public static void startRecommendedDetails(Activity activity, RecommendedApp card) {
        Intent intent = new Intent(activity, ActivityOptions.class);
        intent.putExtra("type", 2);
        intent.putExtra("recomendedcard", card);
        activity.startActivityForResult(intent, 0, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Type 4 passes the page card under "deal".
     */
    public static void startDeal(Activity activity, PageCard card) {
        Intent intent = new Intent(activity, ActivityOptions.class);
        intent.putExtra("type", 4);
        intent.putExtra("deal", card);
        activity.startActivityForResult(intent, 0, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The normal dispatch runs first, so the fragment's own handling of left wins; the
        // fallback below applies only to keys left unhandled.
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm.getBackStackEntryCount() == 0) {
                // Closing by left returns 1001 to the caller, which started this with request code
                // 0.
                setResult(1001);
                currentFragment.finishGuidedStepSupportFragments();
                return true;
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        // appContext and handler are state inherited from PosterActivity, set here before
        // initContent runs.
        appContext = this;
        handler = new Handler();
        // One bundle serves as the arguments for whichever fragment the type selects.
        Bundle bundle = new Bundle();
        int mode = getIntent().getIntExtra("type", 0);
        switch (mode)
        {
            // Type 0 and unknown types build no fragment, so the screen gets no step and the null
            // check below skips addAsRoot.
            default:
            case 0: break;
            case 1:
                currentFragment = new AppOptionsFragment();
                bundle.putString("packagename", getIntent().getStringExtra("packagename"));
                currentFragment.setArguments(bundle);
                break;
            case 2:
                currentFragment = new AppDetailsFragment();
                bundle.putSerializable("recomendedcard", getIntent().getSerializableExtra("recomendedcard"));
                currentFragment.setArguments(bundle);
                break;
            case 3:
                currentFragment = AppDetailsFragment.newInstance(3);
                bundle.putSerializable("recomendedcard", getIntent().getSerializableExtra("recomendedcard"));
                // Type 3 also stores the mode in the arguments, as an Integer, in addition to
                // passing it to newInstance.
                bundle.putSerializable("mode", 3);
                currentFragment.setArguments(bundle);
                break;
            case 4:
                currentFragment = new DealDetailsFragment();
                bundle.putSerializable("deal", getIntent().getSerializableExtra("deal"));
                currentFragment.setArguments(bundle);
        }
        if (getSupportFragmentManager() != null && currentFragment != null) GuidedStepSupportFragment.addAsRoot(this, currentFragment, R.id.content);
        // After recreation the fragment manager's current guided step replaces the one just built,
        // so currentFragment matches what is shown.
        if (savedInstanceState != null)
            currentFragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
        // initContent runs last, after the fragment has been placed in R.id.content.
        initContent();
    }
}
