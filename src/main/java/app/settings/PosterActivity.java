/*
 * Full-screen modal activity that hosts fragments in R.id.content and routes remote-control keys
 * to them. On a key press, the current fragment gets the first chance if it is a
 * BaseGuidedFragment, CardDetailsFragment or DetailFragment. After that, DPAD right on a guided
 * action with a sub-step is replayed as DPAD center, and DPAD left pops the back stack, or
 * finishes with result 1001 when the stack is empty. A long back press closes it outside TV mode,
 * and a search request closes it and opens search.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PosterActivity extends ModalActivity {
    /**
     * Read once in onCreate; it decides whether a long back press finishes the activity.
     */
    public boolean isTv;

    @Override public void attachBaseContext(Context newBase) {
        // The activity's resources come from the context that LocaleUtils.wrapContext returns.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The soft keyboard neither resizes nor pans the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        isTv = DeviceInfo.isTelevisionMode(PosterActivity.this);

        setContentView(R.layout.activity_poster);
        // The base class's appContext and handler are set before initContent runs.
        appContext = this;
        handler = new Handler();
        initContent();
    }

    /**
     * Readies the header bar over R.id.content: its back label reads "back". The bar stays hidden
     * until a fragment shows it.
     */
    public void initContent() {
        TextView backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setText(CapsText.getCapsString(this, R.string.back));
            FontUtils.applyFont(backView);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_UP events skip the fragment hooks and the DPAD left branch and reach
        // super.dispatchKeyEvent. The DPAD right replay keeps the original action, so both the
        // down and the up become a center press.
        boolean down = (event.getAction() == KeyEvent.ACTION_DOWN);
        // currentFragment is looked up again for each check; the first hook that returns true
        // consumes the event.
        if (down && (currentFragment() instanceof BaseGuidedFragment) && ((BaseGuidedFragment)currentFragment()).handleKeyEvent(event))
            return true;
        if (down && (currentFragment() instanceof CardDetailsFragment) && ((CardDetailsFragment)currentFragment()).handleKey(event))
            return true;
        if (down && (currentFragment() instanceof DetailFragment) && ((DetailFragment)currentFragment()).handleKeyEvent(event))
            return true;
        // DPAD right on an action with a sub-step acts like DPAD center
        if (hasNextAction() && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))
            return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER));
        // DPAD left acts as back: with two back-stack entries one is popped; with none, the
        // activity sets result 1001 and finishes. The event is consumed either way.
        if (down && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if ((fragmentManager != null) && (fragmentManager.getBackStackEntryCount() > 0))
                fragmentManager.popBackStack();
            else {
                setResult(1001);
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // On TV devices a long back press falls through to the default handling.
        if (!isTv && DeviceInfo.isBackKey(event.getKeyCode())) {
            finish();
            return true;
        }
        else
            return super.onKeyLongPress(keyCode, event);
    }

    @Override public void onPause() {
        super.onPause();
        // The fade transition is applied only before Lollipop, and only while finishing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isFinishing())
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override public boolean onSearchRequested() {
        finish();
        ActivitySearch.openSearch(this);
        // Returning true consumes the request, so the default search UI does not start.
        return true;
    }

    /**
     * True when the selected action of the current guided step has a sub-step. False when no
     * guided step is current, a DetailFragment fills the content, the actions grid is not built
     * yet, or the selected position is out of range, such as -1 when nothing is selected.
     */
    public boolean hasNextAction() {
        GuidedStepSupportFragment fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
        if ((fragment != null) && !(currentFragment() instanceof DetailFragment)) {
            List<GuidedAction> actions = fragment.getActions();
            if ((fragment.getGuidedActionsStylist() != null) && (fragment.getGuidedActionsStylist().getActionsGridView() != null)) {
                int selectedPos = fragment.getSelectedActionPosition();
                return ((selectedPos >= 0) && (selectedPos < actions.size())) ? actions.get(selectedPos).hasNext() : false;
            }
        }
        return false;
    }

    public Fragment currentFragment() {
        // The fragment in the content container, or null when none is attached.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
