/*
 * Shows a leanback guided-step screen titled "Account" with the square badge logo and a back
 * arrow, hosted as the root step of a themed PosterActivity. The activity and its fragment both
 * resolve the styleAccount attribute with the same fallback style, so they share styling. Key
 * dispatch turns DPAD left into back while no step is on the back stack.
 */
package team.anterra.player.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import java.util.List;

import app.settings.AndroidUtils;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityAccount extends PosterActivity {

    /**
     * Guidance-only step: it adds no actions, so the screen shows just the title, icon and back
     * arrow.
     */
    public static class AccountGuidanceFragment extends GuidedStepSupportFragment {

        public AccountGuidanceFragment() {
        }

        public static AccountGuidanceFragment newInstance() {
            return new AccountGuidanceFragment();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            getActivity();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = "Account";
            String description = "";
            String breadcrumb = "";
            FragmentActivity act = getActivity();
            // The icon is resolved against the hosting activity, so this runs only while the
            // fragment is attached.
            Drawable icon = AppCompatResources.getDrawable(act, R.drawable.ic_badge_logo_square);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Any action click closes the whole activity, not just this step.
            getActivity().finish();
        }

        @Override
        public int onProvideTheme() {
            // Uses the same attribute and fallback as ActivityAccount.onCreate, so the fragment's
            // look matches its host.
            return ThemeColors.resolveTheme(getActivity(), R.attr.styleAccount, R.style.Theme_Base_Settings_Transparent);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs in onStart, after the fragment's views exist, so the guidance stylist has a
            // view to add the arrow to.
            AndroidUtils.addBackArrow(getActivity(), getGuidanceStylist());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // On the root step, DPAD left acts as back
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm != null && fm.getBackStackEntryCount() == 0) {
            // The synthetic event keeps the original action, so both the down and the up of the
            // left press become the matching halves of a back press.
            return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK));
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that views created during creation pick
        // it up.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleAccount, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);

        // Installs the account step as the root of R.id.content, which is why the back stack is
        // empty while it shows.
        GuidedStepSupportFragment.addAsRoot(this, AccountGuidanceFragment.newInstance(), R.id.content);
    }
}
