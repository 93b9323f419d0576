/*
 * Shows a RightActionsFragment in its own activity and passes the fragment through the static
 * pendingFragment field, not through the intent. open stores the fragment and starts this activity
 * for result. onCreate then adds that fragment to the content container, or finishes at once when
 * nothing is pending. While the fragment is shown, every key event goes to its handleKey. finish,
 * onBackPressed and onDestroy each clear the field, so the next open starts with no leftover
 * fragment.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.settings.RightActionsFragment;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityRightMenu extends FragmentActivity {

  /**
   * The field is shared by all instances. It is set before the activity starts and read in
   * onCreate, so a second open that runs before onCreate replaces the first fragment.
   */
  public static @Nullable RightActionsFragment pendingFragment = null;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    Log.d("ANT:ActivityRightMenu", "onCreate");
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    setContentView(R.layout.activity_rightmenu);

    FragmentManager fm = getSupportFragmentManager();
    // With no fragment to show, the activity closes immediately and does not stay open with an
    // empty layout.
    if (fm == null || pendingFragment == null) {
      finish();
      return;
    }
    try {
      fm
          .beginTransaction()
          .add(R.id.content, pendingFragment)
          .commit();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  @Override
  public void onDestroy() {
    Log.d("ANT:ActivityRightMenu", "onDestroy");
    super.onDestroy();
    pendingFragment = null;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    Fragment f = getSupportFragmentManager()
        .findFragmentById(R.id.content);

    if (f instanceof RightActionsFragment) {
      // The fragment's result is returned as is and super.dispatchKeyEvent is skipped, so the
      // activity's own key handling, including the path to onBackPressed, is not reached while
      // this fragment is in the container.
      return ((RightActionsFragment) f).handleKey(event);
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void finish() {
    super.finish();
    pendingFragment = null;
    // The slide-out animation is applied after super.finish, so it replaces the default closing
    // transition.
    overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_out_right);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    pendingFragment = null;
    overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_out_right);
  }

  public static void open(Activity activity, RightActionsFragment fragment) {
    pendingFragment = fragment;
    // Request code 100 is the same code that ActivitySearch.openRightMenu uses.
    activity.startActivityForResult(new Intent(activity, ActivityRightMenu.class), 100);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      activity.overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
  }
}
