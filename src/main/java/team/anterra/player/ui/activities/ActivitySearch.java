/*
 * Runs a full-screen search screen: a SearchFragment sits over a layout of player status icons and
 * messages. onCreate attaches the shared player and, when both player and search are available,
 * switches it into search mode; onStop undoes this, guarded by mainStarted. Four live-data sources
 * drive the overlay: connection state, mute state, a map of status messages and the EPG list,
 * which toggles the loading icon. Escape, closeSearch and back (once the keyboard is already
 * hidden) set result 2001 before finishing. The activity also finishes itself on stop when another
 * app is in the foreground.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import app.settings.AndroidUtils;
import app.settings.ConnectionStateHolder;
import app.settings.DeviceInfo;
import app.settings.EpgLiveList;
import app.settings.ModalActivity;
import app.settings.ModalActivity2;
import app.settings.NetworkChecker;
import app.settings.RightActionsFragment;
import app.settings.SearchFragment;
import app.settings.StringMapLiveData;
import app.settings.ThemeColors;
import app.settings.UiDefaults;
import app.settings.FontUtils;
import app.settings.VolumeLiveData;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivitySearch extends ModalActivity2 {

  public SearchFragment searchFragment;
  public Handler handler;
  public ImageView playerStateView;
  public ImageView muteView;
  public ImageView loadingView;
  public ImageView noConnectionAdapterView;
  public ImageView noConnectionLinkView;

  public TextView pauseMessageView;
  public TextView errorMessageView;
  /**
   * This is true only when onCreate entered search mode, so leaveSearchMode in onStop runs just in
   * that case.
   */
  public boolean mainStarted = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setTheme(ThemeColors.getThemeStyle());
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Passing zero for both animation ids suppresses the enter transition.
    overridePendingTransition(0,0);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    getWindow().setBackgroundDrawable(UiDefaults.getBackgroundDrawable());

    ActivityMain.attachPlayer(this);
    ActivityMain.setupActivity(this);
    if (ActivityMain.isPlayerAvailable() && ActivityMain.isSearchAllowed()) {
      mainStarted = true;
      ActivityMain.enterSearchMode(this);
    }

    setContentView(R.layout.activity_poster);
    handler = new Handler();
    playerStateView = findViewById(R.id.player_state);
    muteView = findViewById(R.id.player_mute);
    loadingView = findViewById(R.id.loading);
    noConnectionAdapterView = findViewById(R.id.noconnection_adapter);
    noConnectionLinkView = findViewById(R.id.noconnection_link);
    pauseMessageView = findViewById(R.id.pause_message);
    errorMessageView = findViewById(R.id.error_message);

    pauseMessageView.setEllipsize(TextUtils.TruncateAt.END);
    errorMessageView.setEllipsize(TextUtils.TruncateAt.END);

    FontUtils.applyDefault(errorMessageView);
    FontUtils.apply(pauseMessageView, FontUtils.FontStyle.wide_regular);
    // Exceptions from the icon update are caught and printed, so a connection change cannot
    // propagate an error out of the observer.
    ConnectionStateHolder.getInstance().observe(this, (e) -> {
      try {
        updateConnectionIcon();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    VolumeLiveData.getInstance(this).observe(this, this::updateMuteIcon);
    StringMapLiveData.getInstance().observe(this, (e) -> updateMessages());
    // A null list is ignored. An empty list hides the loading icon after 1000 ms, and a non-empty
    // list shows it at once. Any pending hide is removed first, so a non-empty list that arrives
    // within that second keeps the icon visible.
    EpgLiveList.getInstance().observe(this, (list) -> {
      if (list == null)
        return;
      handler.removeCallbacks(hideLoadingRunnable);
      if (list.isEmpty()) {
        handler.postDelayed(hideLoadingRunnable, 1000);
      } else {
        loadingView.setVisibility(View.VISIBLE);
      }
    });
    // The overlay is filled from the current values right away, because LiveData delivers to these
    // observers only once the activity is started.
    updateMessages();
    updateMuteIcon(VolumeLiveData.getInstance(this).getValue());
    updateConnectionIcon();

    // The fragment goes into the window's root content frame, on top of the inflated poster
    // layout. commitAllowingStateLoss lets the commit go through even if state has already been
    // saved.
    searchFragment = new SearchFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(android.R.id.content, searchFragment)
        .commitAllowingStateLoss();

    NetworkChecker.isOnline();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    Log.w("ANT:ActivityModal", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction());
    // The event still goes on to super afterwards, so back can also reach onBackPressed.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_ESCAPE: {
          closeSearch();
          break;
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onBackPressed() {
    // When hideKeyboard reports true, this press only dismisses the keyboard; a later press
    // reaches the result and the normal back handling.
    if (searchFragment.hideKeyboard())
      return;

    setResult(2001);
    super.onBackPressed();
  }

  @Override
  public boolean onSearchRequested() {
    searchFragment.startRecognition();
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Below API 21, the closing fade is set here while the activity is finishing.
    if (Build.VERSION.SDK_INT < 21 && isFinishing()) {
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mainStarted)
      ActivityMain.leaveSearchMode(this);

    // The screen is finished, not just stopped, when another app has taken the foreground.
    if (AndroidUtils.isOtherAppInForeground(this))
      finish();
  }

  public void closeSearch() {
    setResult(2001);
    finish();
  }

  public static ImageView getLoadingView(ActivitySearch activitySearch) {
    return activitySearch.loadingView;
  }

  /**
   * Hides the loading icon. The EPG observer posts it with a one-second delay and removes it again
   * when a new list arrives.
   */
  public Runnable hideLoadingRunnable = new Runnable() {
    @Override
    public void run() {
      getLoadingView(ActivitySearch.this).setVisibility(View.GONE);
    }
  };

  // Map keys: 0 - player state drawable id, 1 - pause message, 2 - error message
  public final void updateMessages() {
    StringMapLiveData liveData = StringMapLiveData.getInstance();
    HashMap<Integer, String> messages = liveData.getValue();
    if (messages != null) {
      // An empty pause message hides its view. Otherwise the text is shown and, 2000 ms later,
      // switched to marquee, which scrolls only while the view is selected.
      if (messages.get(1).isEmpty()) {
        pauseMessageView.setVisibility(View.GONE);
      } else {
        pauseMessageView.setVisibility(View.VISIBLE);
        pauseMessageView.setText(messages.get(1));
        new Handler().postDelayed(() -> {
          pauseMessageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          pauseMessageView.setSelected(true);
        }, 2000);
      }

      // Key 0 holds the resource id as a string and is parsed with Integer.valueOf. Matching
      // ic_empty hides the icon; any other id is loaded as the icon's drawable.
      if (Integer.valueOf(messages.get(0)) == R.drawable.ic_empty) {
        playerStateView.setVisibility(View.GONE);
      } else {
        playerStateView.setVisibility(View.VISIBLE);
        playerStateView.setImageDrawable(
            AppCompatResources.getDrawable(playerStateView.getContext(), Integer.valueOf(messages.get(0))));
      }

      if (messages.get(2).isEmpty()) {
        errorMessageView.setVisibility(View.GONE);
      } else {
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(messages.get(2));
        new Handler().postDelayed(() -> {
          errorMessageView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          errorMessageView.setSelected(true);
        }, 2000);
      }
    } else {
      // With no map at all, the state icon and both message views are hidden.
      playerStateView.setVisibility(View.GONE);
      pauseMessageView.setVisibility(View.GONE);
      errorMessageView.setVisibility(View.GONE);
    }
  }

  public static void openSearch(Activity activity) {
    open(activity);
  }

  public static void open(Activity activity) {
    Intent intent = new Intent(activity, ActivitySearch.class);
    // SINGLE_TOP reuses an instance that is already on top and does not stack a second search
    // screen. Request code 101 identifies the result.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    activity.startActivityForResult(intent, 101);
    ModalActivity.setModal(activity);
    // Below API 21, a fade is set for the opening transition, matching the closing fade in
    // onPause.
    if (Build.VERSION.SDK_INT < 21) {
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  public final void updateConnectionIcon() {
    // The adapter icon follows the device's network connection on its own, separately from the
    // link state handled below.
    noConnectionAdapterView.setVisibility(DeviceInfo.isNetworkConnected(this) ? View.GONE : View.VISIBLE);

    // Without a known link state, the link icon keeps whatever visibility and image it already
    // had.
    if (ConnectionStateHolder.getInstance().getValue() == null || ConnectionStateHolder.getInstance().getValue().current == null)
      return;

    // Each of the three states sets both the drawable and the visibility, so a switch from disable
    // to unknow also swaps the image.
    switch (ConnectionStateHolder.getInstance().getValue().current) {
      case enable:
        noConnectionLinkView.setVisibility(View.GONE);
        break;
      case disable:
        noConnectionLinkView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_disable));
        noConnectionLinkView.setVisibility(View.VISIBLE);
        break;
      case unknow:
        noConnectionLinkView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_unknow));
        noConnectionLinkView.setVisibility(View.VISIBLE);
        break;
    }
  }

  public final void updateMuteIcon(@Nullable Boolean value) {
    // Null leaves the icon unchanged; true shows the mute icon and false hides it.
    if (value != null)
      muteView.setVisibility(value ? View.VISIBLE : View.GONE);
  }

  public void openRightMenu(RightActionsFragment fragment) {
    // This is the same hand-over that ActivityRightMenu.open does: the fragment is stored in the
    // static field before the activity starts, with request code 100.
    ActivityRightMenu.pendingFragment = fragment;
    startActivityForResult(new Intent(this, ActivityRightMenu.class), 100);
    if (Build.VERSION.SDK_INT < 21)
      overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
  }

  /** Opens an actions panel on the right, in ActivityRightMenu. */
  public void showRightActions(RightActionsFragment fragment) {
    ActivityRightMenu.open(this, fragment);
  }
}
