/*
 * Runs an in-app web browser meant for remote-control keys: D-pad presses move a separate pointer
 * view over the WebView, scroll the page once the pointer sits at an edge, and center or enter
 * become a synthetic finger tap at the pointer's middle. A back press adds a
 * PlaybackControlsFragment overlay whose listener drives back, forward, reload, home, URL editing
 * and closing; while that overlay is up, keys fall through to normal dispatch. Runnables posted on
 * one shared handler set the flags backArmed, exitOnLeft, qrReady and upReady, so lingering at an
 * edge changes what the next press there does, such as leaving the screen or opening a URL dialog.
 * Observers on app-wide LiveData keep connection, mute, player-state and loading icons current,
 * and start or open launch the screen with the intent extras onCreate reads.
 */
package team.anterra.player.webview;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import androidx.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.settings.ToastUtils;
import app.settings.ConnectionStateHolder;
import app.settings.FileStore;
import app.settings.EpgLiveList;
import app.settings.ThemeColors;
import app.settings.LocaleUtils;
import app.settings.AppConfig;
import app.settings.SettingsStore;
import app.settings.DeviceInfo;
import app.settings.VolumeLiveData;
import app.settings.CapsText;
import app.settings.StringMapLiveData;
import app.settings.NetworkChecker;
import app.settings.DialogUtils;
import app.settings.TriStateSetting;
import app.settings.FontUtils;
import app.settings.PlaybackControlsFragment;

import team.anterra.player.ActivityMain;
import team.anterra.player.applications.DownloadFileWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityWebview extends AppCompatActivity {
    public WebView webView;
    /**
     * Set once in onCreate for API 19 and up; dispatchKeyEvent uses it to pick handleKeyEventV19
     * over handleKeyEvent, and it goes with the accelerating pointer interpolator.
     */
    public boolean isKitKat;
    public TextView backText;
    public AppCompatImageView arrowView;
    public TextView arrowText;
    public View backContainer;
    public View qrContainer;
    public View pointer;
    public ProgressBar progressBar;
    public String url;
    public String subtitle;
    public String title;
    public Context context;
    /**
     * Read from the intent extra "firstedid"; when true, onCreate opens the URL prompt with an
     * empty field right after the page starts loading.
     */
    public Boolean firstEdit;
    public AlertDialog noConnectionDialog;
    public ImageView muteView;
    public ImageView noConnectionLinkView;
    public ImageView noConnectionAdapterView;
    /**
     * Maintained by pointerAnimatorListener; the key handlers start no new pointer animation while
     * it is true, and any key release snaps the pointer and clears it.
     */
    public boolean isAnimating;
    public TimeInterpolator pointerInterpolator;
    /**
     * Screen width divided by screen height, used as a factor on horizontal pointer animation
     * durations so travel along the wider axis takes proportionally longer than vertical travel.
     */
    public float aspectRatio;
    /**
     * Read only by handleKeyEventV19: a left press while this is true finishes the activity with
     * PLAYBACK_BROWSER_EXIT. updateExitOnLeftRunnable sets it and any right press clears it.
     */
    public boolean exitOnLeft = false;
    /**
     * A non-null value is what isPlaybackShown treats as the overlay being up;
     * hidePlaybackControls removes and nulls it, so the next show builds a fresh fragment.
     */
    public PlaybackControlsFragment playbackControls;

    public ImageView loadingView;

    /**
     * Passed to each new PlaybackControlsFragment; every navigation action first removes the
     * overlay so D-pad focus returns to the WebView before the page changes.
     */
    public PlaybackControlsFragment.PlaybackListener playbackListener = new PlaybackControlsFragment.PlaybackListener() {
        @Override
        public void close() {
            // Result code 2003 lets the launching screen tell an explicit close apart from the
            // long-back exit, which uses 2001.
            setResult(PLAYBACK_BROWSER_EXIT);
            finish();
        }

        @Override
        public void onEdit() {
            hidePlaybackControls();
            // Prefills the prompt with the current page URL; promptForUrl may show nothing when
            // offline or when the dialog setting is off, leaving only the overlay hidden.
            promptForUrl(webView.getUrl());
        }

        @Override
        public void onBack() {
            hidePlaybackControls();
            if(webView.canGoBack()) {
                webView.goBack();
            }
        }

        @Override
        public boolean isBackEnabled() {
            return webView.canGoBack();
        }

        @Override
        public boolean isForwardEnabled() {
            return webView.canGoForward();
        }

        @Override
        public void onForward() {
            hidePlaybackControls();
            if(webView.canGoForward())
                webView.goForward();
        }

        @Override
        public String getTitle() {
            // Prefers the live page title and falls back to the title passed in the intent while
            // the page has none.
            if(!TextUtils.isEmpty(webView.getTitle()))
                return webView.getTitle();
            return title;
        }

        @Override
        public String getSubtitle() {
            // The overlay subtitle is the current URL, not the intent's subtitle; null is returned
            // before any URL is loaded.
            if(!TextUtils.isEmpty(webView.getUrl()))
                return webView.getUrl();
            return null;
        }

        @Override
        public void onFadeOut() {
            // Skips the fragment transaction when the activity is already finishing or destroyed.
            if(ActivityWebview.this.isAlive()) {
                hidePlaybackControls();
            }
        }

        @Override
        public void onHome(String url) {
            hidePlaybackControls();
            // Uses the same extra request headers as the initial load in onCreate, taken from
            // DeviceInfo.getHeaderMap.
            webView.loadUrl(url, DeviceInfo.getHeaderMap(webView.getContext()));
        }

        @Override
        public void onRefresh() {
            hidePlaybackControls();
            // Reload is skipped when nothing has been loaded yet.
            if(!TextUtils.isEmpty(webView.getUrl())) {
                webView.reload();
            }
        }

        @Override
        public void onFadeIn() {

        }
    };
    public ImageView playerStateView;
    public boolean backArmed;
    /**
     * Posted by the EPG observer 2000 ms after an empty list arrives; besides hiding the loading
     * icon it resets the icon's tint to the orange_soft color, replacing any tint applied in
     * observeLiveData.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if(loadingView != null) {
                loadingView.setVisibility(View.GONE);
                if(context != null) {
                    loadingView.setColorFilter(ContextCompat.getColor(context, R.color.orange_soft), PorterDuff.Mode.SRC_IN);
                }
            }
        }
    };
    /**
     * Posted by showPlaybackControls so the overlay starts its own auto-hide timer.
     */
    public Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if(playbackControls != null)
                playbackControls.autoHide();
        }
    };
    /**
     * Every end state of a pointer animation (end, cancel, repeat) clears isAnimating, so a
     * cancelled move never leaves the key handlers blocked.
     */
    public Animator.AnimatorListener pointerAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            isAnimating = false;
        }
    };
    /**
     * Attached only by handleKeyEventV19, whose animations aim a full WebView width or height past
     * the pointer; each frame checks the bounds and stops the run at the edge. Example: width
     * 1920, pointer at x=600, a left press animates toward -1320, and once x drops below 0 the
     * animation is cancelled and x set to 0. Only the first out-of-range axis in the order left,
     * right, top, bottom is fixed per frame.
     */
    public ValueAnimator.AnimatorUpdateListener pointerBoundsListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if(pointer.getX() < 0) {
                snapPointerToBounds();
                pointer.setX(0);
            } else if(pointer.getX() > webView.getWidth()) {
                snapPointerToBounds();
                pointer.setX(webView.getWidth() - pointer.getWidth());
            } else if(pointer.getY() < 0) {
                snapPointerToBounds();
                pointer.setY(0);
            } else if(pointer.getY() > webView.getHeight()) {
                snapPointerToBounds();
                pointer.setY(webView.getHeight() - pointer.getHeight());
            }
        }
    };
    /**
     * Created with the activity, so its runnables run on that thread's looper; every post on it is
     * preceded by removeCallbacks, so repeated key presses restart a delay instead of queueing
     * duplicates.
     */
    public Handler handler = new Handler();
    public Runnable checkLeftEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // The check x - 10 == -10 holds only when x is exactly 0, so back is armed only with
            // the pointer flush against the left edge, and the label changes to the back string.
            if(pointer.getX() - 10 == -10) {
                backArmed = true;
                backText.setText(getBaseContext().getString(R.string.back));
            }
        }
    };
    public Runnable checkRightEdgeRunnable = new Runnable() {
        @Override
        public void run() {
            // True when the pointer's right side is within 20 px of the WebView width. Example:
            // width 1920, pointer width 40, x=1870 gives 1870 + 10 + 40 = 1920 >= 1910, so qrReady
            // turns on and the arrow shows the QR icon unrotated; otherwise the left-arrow icon is
            // rotated 180 degrees to point right.
            if(pointer.getX() + 10 + pointer.getWidth()
                    >= webView.getWidth() - 10) {
                qrReady = true;
                arrowText.setText(getBaseContext().getString(R.string.qrcode));
                arrowView.setRotation(0);
                arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));
            } else {
                qrReady = false;
                arrowText.setText(getBaseContext().getString(R.string.toright));
                arrowView.setRotation(180);
                arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));
            }
        }
    };
    public Runnable updateExitOnLeftRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 600 ms after a key release while backArmed is true; exitOnLeft ends up true
            // only if the pointer is still at x=0 by then.
            ActivityWebview.this.exitOnLeft = pointer.getX() - 10 == -10;
        }
    };
    /**
     * Holds the URL dialog opened by showUrlDialogRunnable so a second one is not stacked while it
     * is still showing.
     */
    public AlertDialog isPro = null;
    /**
     * Cleared by every down press and restored by resetUpReadyRunnable 650 ms after a blocked up
     * press; this gates up movement in handleKeyEvent and the top-edge URL dialog in
     * handleKeyEventV19.
     */
    public boolean upReady = true;
    /**
     * Cleared by left presses and the right-edge check; at the right edge a press opens the URL
     * dialog only while it is true, otherwise it schedules resetQrReadyRunnable for 650 ms later.
     */
    public boolean qrReady = true;

    /**
     * Result code set on close from the overlay and on the left-edge exit in handleKeyEventV19.
     */
    private static final int PLAYBACK_BROWSER_EXIT = 2003;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate so the views inflated below pick them
        // up.
        setTheme(ThemeColors.getThemeStyle());
        LocaleUtils.applyAppLocale(this);
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the user gets a toast and the activity finishes; the
        // return stops the view lookups below, which would fail on a missing layout.
        try {
            setContentView(R.layout.activity_webview);
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.toast_webview_missing);
            finish();
            return;
        }
        context = this;

        if(SettingsStore.isExternalBrowserStopPlayer(this)) {
            ActivityMain.runStartup(this);
        }

        // API 19 and up get an accelerating pointer motion together with handleKeyEventV19; older
        // versions move linearly through handleKeyEvent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isKitKat = true;
            pointerInterpolator = new AccelerateInterpolator(1f);
        } else {
            isKitKat = false;
            pointerInterpolator = new LinearInterpolator();
        }

        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        url = getIntent().getStringExtra("url");
        // The key "firstedid" must match the one written in start.
        firstEdit = getIntent().getBooleanExtra("firstedid", false);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        FontUtils.applyTitleFont(titleView);

        backContainer = findViewById(R.id.back_container);
        backText = (TextView) findViewById(R.id.back);
        backText.setText(CapsText.capsIfEnabled(this, backText.getText().toString()));

        FontUtils.applyTitleFont(backText);

        qrContainer = findViewById(R.id.qr_container);
        arrowView = (AppCompatImageView) qrContainer.findViewById(R.id.arrow);
        arrowText = (TextView) qrContainer.findViewById(R.id.arrow_text);
        arrowText.setText(CapsText.capsIfEnabled(this, getString(R.string.toright)));

        FontUtils.applyTitleFont(arrowText);

        arrowView.setBackgroundColor(ThemeColors.getButtonSearchColor(context));
        backContainer.findViewById(R.id.arrow_left).setBackgroundColor(ThemeColors.getButtonSearchColor(context));

        TextView subtitleView = (TextView) findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundColor(ThemeColors.getInterfaceMain2Color(this));
        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(this));

        pointer = findViewById(R.id.pointer);
        pointer.setFocusableInTouchMode(false);
        pointer.setFocusable(false);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The first load starts before the chrome and view clients are attached, and carries the
        // DeviceInfo headers used for every later explicit load.
        webView.loadUrl(url, DeviceInfo.getHeaderMap(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress arrives as 0 to 100 and is copied straight into the bar, which the
                // WebViewClient below shows from page start until page finish.
                progressBar.setProgress(progress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        ActivityWebview activity = this;

        // A download is refused with a toast unless AppConfig allows downloads and the URL's host
        // is on the allowed list; accepted URLs trigger a storage permission request with request
        // code 0, a start toast, and a queued DownloadFileWork job.
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!AppConfig.isDownloadAllowed() || !isAllowedUrl(downloadUrl)) {
                ToastUtils.showToast(activity, R.string.toast_webbrowser_forbidden_download);
                return;
            }
            FileStore.requestStoragePermission(activity, 0);
            ToastUtils.showToast(activity, String.format(activity.getString(R.string.toast_file_download_start), downloadUrl));
            DownloadFileWork.enqueue(downloadUrl);
        });

        // Only horizontal animation durations use this ratio, so on a screen wider than tall a
        // horizontal move lasts longer than a vertical one of the same fraction.
        aspectRatio = DeviceInfo.getScreenWidth() / DeviceInfo.getScreenHeight();

        webView.getSettings().setUserAgentString(SettingsStore.getWebBrowserUserAgentOrDefault(this));

        // Runs after the first load is started, so the page behind the prompt is already loading.
        if(firstEdit) {
            promptForUrl("");
        }

        // Must follow setContentView, because observeLiveData looks up the status icon views
        // itself.
        observeLiveData();
    }

    /**
     * Accepts a URL only when its host equals an allowed host ignoring case; there is no subdomain
     * matching, so "sub.example.com" fails against "example.com". A null URL, a URL without a
     * host, or a null allowed list all give false.
     */
    public final boolean isAllowedUrl(String url) {
        if(url == null) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        if(urlHost == null) {
            return false;
        }
        String[] allowedHosts = AppConfig.getAllowedHosts();
        if(allowedHosts == null) {
            return false;
        }
        for(String host : allowedHosts) {
            if(host != null && host.equalsIgnoreCase(urlHost)) {
                return true;
            }
        }
        return false;
    }

    public final void showPlaybackControls() {
        if(isFinishingOrDestroyed()) return;

        // The fragment is created lazily and wired to playbackListener once per show cycle.
        if(playbackControls == null) {
            playbackControls = new PlaybackControlsFragment();
            playbackControls.editAction(playbackListener);
        }

        FragmentManager manager = getSupportFragmentManager();
        if(manager != null) {
            // commitAllowingStateLoss lets the overlay be added even after the activity state has
            // been saved, where a plain commit would throw.
            manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.frame_container, playbackControls).commitAllowingStateLoss();
        }

        // Taking focus away from the WebView leaves D-pad focus to the overlay.
        setWebFocusable(false);

        Handler handler = new Handler();
        // A zero delay still defers autoHide to a later pass of the main loop instead of calling
        // it inline; this uses a new local Handler, not the shared field.
        handler.postDelayed(autoHideRunnable, 0);
    }

    public final boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public final boolean isPlaybackShown() {
        // Reflects the field, not the fragment manager, so it turns false as soon as
        // hidePlaybackControls nulls the field.
        return playbackControls != null;
    }

    public void hidePlaybackControls() {
        FragmentManager manager = getSupportFragmentManager();
        if(manager != null && playbackControls != null) {
            manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(playbackControls).commitAllowingStateLoss();
            playbackControls = null;
        }
        // Focus is restored to the WebView even when no overlay was shown.
        setWebFocusable(true);
    }

    public final boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public final void promptForUrl(String editUrl) {
        // Silently returns when offline or when the external browser dialog setting is off, so
        // callers cannot rely on a dialog appearing.
        if(!NetworkChecker.isOnline()) return;

        if(!SettingsStore.isExternalBrowserDialog(this)) return;

        DialogUtils.showInputDialog(this, getString(R.string.setting_base_webbrowser_title),
                getString(R.string.setting_base_webbrowser_title_description),
                "", getString(R.string.ok), getString(R.string.cancel), editUrl,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                new DialogUtils.InputValidatorCallback() {
                    @Override
                    public boolean validate(String inputText) {
                        // Validation trims the text and requires it to match Patterns.WEB_URL;
                        // anything else shows a toast and keeps the dialog input rejected.
                        if(Patterns.WEB_URL.matcher(inputText.trim()).matches())
                            return true;

                        ToastUtils.showToast(ActivityWebview.this, R.string.toast_notvalid_url);
                        return false;
                    }

                    @Override
                    public void onSubmit(String inputText) {
                        String url = inputText;
                        if(Patterns.WEB_URL.matcher(inputText.trim()).matches()) {
                            if(!inputText.trim().startsWith("http://") && !inputText.trim().startsWith("https://")) {
                                url = "https://" + inputText.trim();
                            }
                        } else {
                            try {
                                // Non-URL text becomes a search query, URL-encoded as UTF-8, so
                                // "cat videos" becomes "...search?q=cat+videos".
                                url = "https://www.google.com/search?q=" + URLEncoder.encode(inputText, "UTF-8");
                            } catch(UnsupportedEncodingException e) {
                                // Java requires every runtime to support UTF-8, so this raw-text
                                // fallback is reached only if encoding throws anyway.
                                url = "https://www.google.com/search?q=" + inputText.trim();
                            }
                        }

                        webView.loadUrl(url, DeviceInfo.getHeaderMap(ActivityWebview.this));
                        // The overlay is hidden after the load starts, because onEdit already hid
                        // it and the first-launch prompt has no overlay.
                        hidePlaybackControls();

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Writes the four extras that onCreate reads back; the flag is stored under "firstedid".
     */
    public static void start(
            Context context,
            String title,
            String subtitle,
            String url,
            boolean firstedit
    ) {
        Intent intent = new Intent(context, ActivityWebview.class);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("url", url);
        intent.putExtra("firstedid", firstedit);
        context.startActivity(intent);
    }

    /**
     * Same as start, under another name.
     */
    public static void open(Context context, String title, String subtitle, String url, boolean firstedit) {
        start(context, title, subtitle, url, firstedit);
    }

    /**
     * Looks up the status icon views and registers observers bound to this activity's lifecycle,
     * so updates stop when it is destroyed.
     */
    public void observeLiveData() {
        playerStateView = (ImageView) findViewById(R.id.player_state);
        muteView = (ImageView) findViewById(R.id.player_mute);
        loadingView = (ImageView) findViewById(R.id.loading);
        noConnectionAdapterView = (ImageView) findViewById(R.id.noconnection_adapter);
        noConnectionLinkView = (ImageView) findViewById(R.id.noconnection_link);

        ConnectionStateHolder.getInstance().observe(this, tri -> {
            if(!isFinishingOrDestroyed() && tri != null) {
                // Only a non-null state, on a live activity, for which isApplicable(3) is true is
                // passed on to ActivityMain.handleConnectionState; the icon refresh below runs on
                // every change, and its exceptions are only printed.
                if (tri.isApplicable(3)) {
                    ActivityMain.handleConnectionState(this);
                }
            }
            try {
                updateConnectionState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        VolumeLiveData.getLiveData(this).observe(this, this::setMuteVisible);
        StringMapLiveData.getInstance().observe(this, map -> {
            updatePlayerState();
        });
        if(loadingView != null) {
            int loadingColor = ActivityMain.loadingColor;
            // A value of 0 leaves the loading icon with its layout tint.
            if(loadingColor != 0) {
                loadingView.setColorFilter(ContextCompat.getColor(this, loadingColor), PorterDuff.Mode.SRC_IN);
            }
        }
        EpgLiveList.getLiveList().observe(this,  epgList -> {
            if(epgList != null) {
                handler.removeCallbacks(hideLoadingRunnable);
                // A non-empty list shows the loading icon at once and cancels any pending hide; a
                // null list hides it immediately.
                if(!epgList.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(hideLoadingRunnable, 2000); // hide the loading indicator after a short delay
                }
            } else {
                loadingView.setVisibility(View.GONE);
            }
        });
        // Pushes the current values into the views right away instead of waiting for the
        // observers' first delivery.
        updatePlayerState();
        setMuteVisible(VolumeLiveData.getLiveData(this).getValue());
        updateConnectionState();
    }


    /**
     * Routes every key event through one of the two pointer handlers, chosen by the flag set in
     * onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(isKitKat) return handleKeyEventV19(event);
        return handleKeyEvent(event);
    }

    /**
     * Pre-KitKat handler: pointer animations head straight to the edge with durations proportional
     * to the remaining distance.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean release = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        // While the overlay is up, a back key-down hides it and its key-up is consumed so it
        // cannot act again; every other key goes to normal dispatch for the overlay.
        if(isPlaybackShown()) {
            if(DeviceInfo.isBackKey(event.getKeyCode())) {
                if(release) return true;
                if(down) hidePlaybackControls();
            }
            return super.dispatchKeyEvent(event);
        }

        if(release) {
            if(isAnimating) snapPointerToBounds();

            // The release that follows the press arming back is consumed, and the exit check is
            // rescheduled for 600 ms later.
            if(backArmed) {
                handler.removeCallbacks(updateExitOnLeftRunnable);
                handler.postDelayed(updateExitOnLeftRunnable, 600);
                return true;
            }
        } else if(down) {
            float y;
            int repeatCount = event.getRepeatCount();
            float h = webView.getHeight();
            float w = webView.getWidth();
            float contentW = webView.getWidth();
            float value;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // A repeat count above 1 means back was held through at least two repeats,
                    // which finishes with result 2001; a short press opens the overlay.
                    if(repeatCount > 1) {
                        setResult(2001);
                        finish();
                        return true;
                    } else {
                        showPlaybackControls();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    qrReady = false;
                    arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));
                    arrowText.setText(getBaseContext().getString(R.string.toright));
                    arrowView.setRotation(180);
                    value = pointer.getX() - 10;

                    // Three cases: at x=0 with no page scroll left, the back check is armed;
                    // beyond 10 px, the pointer glides to 0 and the back check runs 300 ms after
                    // the expected end; otherwise the page scrolls 70 px left if it can and the
                    // pointer snaps to 0.
                    if(value == -10 && !webView.canScrollHorizontally(-1)) {
                        handler.removeCallbacks(checkLeftEdgeRunnable);
                        handler.postDelayed(checkLeftEdgeRunnable, 0);
                    } else if(value > 0) {
                        if(!isAnimating) {
                            // Fraction of the width still to cover, so x=960 on a 1920 px view
                            // gives 0.5 and a duration of 750 ms times aspectRatio.
                            y = (pointer.getX() / w);

                            pointer.animate().x(0).setDuration((long) (1500f*y * aspectRatio)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).start();

                            handler.removeCallbacks(checkLeftEdgeRunnable);
                            handler.postDelayed(checkLeftEdgeRunnable, (long) (1500f*y * aspectRatio)+300);
                        }
                    } else {
                        if (webView.canScrollHorizontally(-1)) {
                            webView.scrollBy(-70, 0);
                        }
                        setPointerX(0);
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(pointer.getY() - 10 > 0) {
                        // After any down press upReady is false, so the first up press away from
                        // the top only schedules its reset 650 ms later and does not move the
                        // pointer; later presses glide to y=0 over 1500 ms times the fraction of
                        // height covered.
                        if(!upReady) {
                            handler.removeCallbacks(resetUpReadyRunnable);
                            handler.postDelayed(resetUpReadyRunnable, 650);
                        } else {
                            if(!isAnimating) {
                                y = (pointer.getY() / h);

                                pointer.animate().y(0).setDuration((long) (1500f*y)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).start();
                            }
                        }
                    } else {
                        // At the top, a press scrolls the page up by 70 px, and once the page can
                        // scroll no further it schedules the URL dialog for 650 ms later.
                        if (webView.canScrollVertically(-1)) {
                            webView.scrollBy(0, -70);
                        } else {
                            handler.removeCallbacks(showUrlDialogRunnable);
                            handler.postDelayed(showUrlDialogRunnable, 650);
                        }

                        setPointerY(0);
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    value = pointer.getX() + 10;

                    // With x never negative this always holds, so any right press disarms back,
                    // cancels exitOnLeft and restores the "to left" label.
                    if(value > -10) {
                        backArmed = false;
                        exitOnLeft = false;
                        backText.setText(getBaseContext().getString(R.string.toleft));
                    }

                    handler.removeCallbacks(checkRightEdgeRunnable);
                    handler.postDelayed(checkRightEdgeRunnable, 0);

                    // contentW equals the WebView width; at the right edge with no room to scroll
                    // down, the label switches to the QR state, and short of the edge the pointer
                    // glides to width minus pointer width over 1500 ms times the remaining
                    // fraction times aspectRatio.
                    if(pointer.getWidth() + value >= contentW && !webView.canScrollVertically(1)) {
                        arrowText.setText(getBaseContext().getString(R.string.qrcode));
                        arrowView.setRotation(0);
                        arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));
                    } else if(pointer.getWidth() + value < contentW) {
                        if(!isAnimating) {
                            y = 1 - (pointer.getX() / w);

                            pointer.animate().x(w - pointer.getWidth()).setDuration((long) (1500f*y * aspectRatio)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).start();
                        }
                    }

                    // At the right edge the page scrolls 70 px right while it can; after that a
                    // press either re-arms qrReady or, if already armed, schedules the URL dialog,
                    // both 650 ms later.
                    if(value + pointer.getWidth() >= w) {
                        if (webView.canScrollHorizontally(1)) {
                            webView.scrollBy(70, 0);
                        } else {
                            if(!qrReady) {
                                handler.removeCallbacks(resetQrReadyRunnable);
                                handler.postDelayed(resetQrReadyRunnable, 650);
                            } else {
                                handler.removeCallbacks(showUrlDialogRunnable);
                                handler.postDelayed(showUrlDialogRunnable, 650);
                            }
                        }

                        setPointerX(w - pointer.getWidth());
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Any down press disarms the top-edge action until resetUpReadyRunnable runs.
                    upReady = false;

                    // Below the bottom limit the pointer glides to height minus pointer height; at
                    // it the page scrolls 70 px down if possible and the pointer is pinned there.
                    if(pointer.getY() + 10 + pointer.getHeight() < h) {
                        if(!isAnimating) {
                            y = 1 - (pointer.getY() / h);

                            pointer.animate().y(h - pointer.getHeight()).setDuration((long) (1500f*y)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).start();
                        }
                    } else {
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, 70);
                        }
                        setPointerY(h - pointer.getHeight());
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    int[] position = new int[2];

                    // Screen coordinates of the pointer's top-left corner; adding half its size
                    // aims the tap at its center.
                    pointer.getLocationOnScreen(position);

                    tapAt(position[0] + pointer.getWidth()/2, position[1] + pointer.getHeight()/2);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setMuteVisible(@Nullable Boolean isMute) {
        // A null value, such as before the volume LiveData has one, leaves the icon unchanged.
        if(isMute != null) {
            muteView.setVisibility(isMute ? View.VISIBLE : View.GONE);
        }
    }

    public final void updatePlayerState() {
        // Key 0 of the shared map holds a drawable resource id as decimal text, parsed with
        // Integer.valueOf.
        LiveData<HashMap<Integer, String>> data = StringMapLiveData.getInstance();
        HashMap<Integer, String> state = data.getValue();
        if(state != null) {
            // When the id is the empty icon, the view keeps whatever visibility and image it had;
            // only a null map hides it.
            if(Integer.valueOf(state.get(0)) != R.drawable.ic_empty) {
                playerStateView.setVisibility(View.VISIBLE);
                playerStateView.setImageDrawable(AppCompatResources.getDrawable(playerStateView.getContext(), Integer.valueOf(state.get(0))));
            }
        } else {
            playerStateView.setVisibility(View.GONE);
        }
    }

    public void updateConnectionState() {
        boolean hasConnection = DeviceInfo.isNetworkConnected(this);
        // The adapter icon shows whenever DeviceInfo reports no network.
        noConnectionAdapterView.setVisibility(hasConnection ? View.GONE : View.VISIBLE);
        if(!hasConnection) {
            // A new no-network dialog is opened only when none is showing, so repeated observer
            // calls do not stack dialogs; on reconnect the dialog is cancelled and the reference
            // dropped.
            if(noConnectionDialog == null || !noConnectionDialog.isShowing())
                noConnectionDialog = NetworkChecker.showNoNetworkDialog(this);
        } else {
            if(noConnectionDialog != null) {
                try {
                    noConnectionDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                noConnectionDialog = null;
            }
        }

        // The link-state icon is used only in test mode with at least one test key, or with
        // branding enabled and a manual pass set; in every other case it is hidden.
        if((AppConfig.isTestMode() && AppConfig.getTestKeys().length != 0) ||
                (AppConfig.isBrandingEnabled() && !TextUtils.isEmpty(SettingsStore.getBrandingManualPass(this)))) {
            TriStateSetting setting = ConnectionStateHolder.getInstance().getValue();
            if(setting != null && setting.current != null) {
                // The enable state hides the icon, while disable and unknow each show their own
                // icon.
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
        } else {
            noConnectionLinkView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both focus flags together so the WebView can neither take nor keep D-pad focus while
     * the overlay is up.
     */
    public final void setWebFocusable(boolean value) {
        webView.setFocusableInTouchMode(value);
        webView.setFocusable(value);
    }

    public final void snapPointerToBounds() {
        // Cancelling fires onAnimationCancel, which also clears isAnimating; the explicit
        // assignment makes the flag false right away.
        pointer.animate().cancel();
        isAnimating = false;

        // Only the first out-of-range axis in the order left, right, top, bottom is clamped per
        // call; the right and bottom cases trigger once the pointer's origin passes the edge.
        if (pointer.getX() < 0) {
            pointer.setX(0);
        } else if (pointer.getX() > webView.getWidth()) {
            pointer.setX(webView.getWidth() - pointer.getWidth());
        } else if (pointer.getY() < 0) {
            pointer.setY(0);
        } else if (pointer.getY() > webView.getHeight()) {
            pointer.setY(webView.getHeight() - pointer.getHeight());
        }
    }

    /**
     * KitKat and later: each move aims a full view width or height past the pointer with a fixed
     * duration, and pointerBoundsListener stops it at the edge, so every horizontal move lasts
     * 1100 ms times aspectRatio and every vertical one 1100 ms, whatever the distance.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean handleKeyEventV19(KeyEvent event) {
        boolean release = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        if(isPlaybackShown()) {
            if(DeviceInfo.isBackKey(event.getKeyCode())) {
                if(release) return true;
                if(down) hidePlaybackControls();
            }
            return super.dispatchKeyEvent(event);
        }

        if(release) {
            if(isAnimating) snapPointerToBounds();

            if(backArmed) {
                handler.removeCallbacks(updateExitOnLeftRunnable);
                handler.postDelayed(updateExitOnLeftRunnable, 600);
                return true;
            }

            // The right-edge state is re-checked on release, after the snap above has stopped the
            // pointer where it really is.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handler.removeCallbacks(checkRightEdgeRunnable);
                    handler.postDelayed(checkRightEdgeRunnable, 0);
            }
        } else if(down) {
            float h = webView.getHeight();
            float w = webView.getWidth();
            int repeatCount = event.getRepeatCount();
            float value;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    value = pointer.getX() - 10;

                    qrReady = false;
                    arrowText.setText(getBaseContext().getString(R.string.toright));
                    arrowView.setRotation(180);
                    arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));

                    // A left press after the exit check has run leaves the screen with
                    // PLAYBACK_BROWSER_EXIT; handling still continues below in the same call.
                    if(exitOnLeft) {
                        setResult(PLAYBACK_BROWSER_EXIT);
                        finish();
                    }

                    // While back is armed, left goes to normal dispatch, so the WebView receives
                    // it and the pointer does not move.
                    if(backArmed) {
                        return super.dispatchKeyEvent(event);
                    }

                    if(value == -10 && !webView.canScrollHorizontally(-1)) {
                        handler.removeCallbacks(checkLeftEdgeRunnable);
                        handler.postDelayed(checkLeftEdgeRunnable, 0);
                    } else if(value > 0) {
                        if(!isAnimating) {
                            pointer.animate().x(pointer.getX() - w).setDuration((long) (aspectRatio * 1100f)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).setUpdateListener(pointerBoundsListener).start();

                            handler.removeCallbacks(checkLeftEdgeRunnable);
                            // The left-edge check waits the fixed animation duration plus 300 ms,
                            // giving the clamped animation time to settle at x=0.
                            handler.postDelayed(checkLeftEdgeRunnable, (long) (aspectRatio * 1100f)+300);
                        }
                    } else {
                        if (webView.canScrollHorizontally(-1)) {
                            webView.scrollBy(-70, 0);
                        }
                        setPointerX(0);
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(pointer.getY() - 10 > 0) {
                        if(!isAnimating) {
                            pointer.animate().y(pointer.getY() - h).setDuration(1100).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).setUpdateListener(pointerBoundsListener).start();
                        }
                    } else {
                        if (webView.canScrollVertically(-1)) {
                            webView.scrollBy(0, -70);
                        } else if(!upReady) {
                            handler.removeCallbacks(resetUpReadyRunnable);
                            handler.postDelayed(resetUpReadyRunnable, 650);
                        } else {
                            handler.removeCallbacks(showUrlDialogRunnable);
                            handler.postDelayed(showUrlDialogRunnable, 650);
                        }

                        setPointerY(0);
                    }
                    //to prevent selecting
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    value = pointer.getX() + 10;

                    if(value > -10) {
                        backArmed = false;
                        exitOnLeft = false;
                        backText.setText(getBaseContext().getString(R.string.toleft));
                    }

                    handler.removeCallbacks(checkRightEdgeRunnable);
                    handler.postDelayed(checkRightEdgeRunnable, 0);

                    // Same edge tests as handleKeyEvent, measured against the WebView width.
                    if(pointer.getWidth() + value >= w && !webView.canScrollVertically(1)) {
                        arrowText.setText(getBaseContext().getString(R.string.qrcode));
                        arrowView.setRotation(0);
                        arrowView.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));
                    } else if(pointer.getWidth() + value < w) {
                        if(!isAnimating) {
                            pointer.animate().x(pointer.getX() + w).setDuration((long) (aspectRatio * 1100f)).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).setUpdateListener(pointerBoundsListener).start();
                        }
                    }

                    if(value + pointer.getWidth() >= w) {
                        if (webView.canScrollHorizontally(1)) {
                            webView.scrollBy(70, 0);
                        } else {
                            if(!qrReady) {
                                handler.removeCallbacks(resetQrReadyRunnable);
                                handler.postDelayed(resetQrReadyRunnable, 650);
                            } else {
                                handler.removeCallbacks(showUrlDialogRunnable);
                                handler.postDelayed(showUrlDialogRunnable, 650);
                            }
                        }

                        setPointerX(w - pointer.getWidth());
                    }
                    //to prevent selecting
                    return true;
                // Keyboard B and Escape act like back here: a press opens the overlay, and holding
                // it past two repeats finishes with 2001.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                    if(repeatCount > 1) {
                        setResult(2001);
                        finish();
                        return true;
                    } else {
                        showPlaybackControls();
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    upReady = false;

                    if(pointer.getY() + 10 + pointer.getHeight() < h) {
                        if(!isAnimating) {
                            pointer.animate().y(pointer.getY() + h).setDuration(1100).setInterpolator(pointerInterpolator).setListener(pointerAnimatorListener).setUpdateListener(pointerBoundsListener).start();
                        }
                    } else {
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, 70);
                        }

                        setPointerY(h - pointer.getHeight());
                    }
                    //to prevent selecting
                    return true;
                // Enter taps as well as D-pad center.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    int[] position = new int[2];

                    pointer.getLocationOnScreen(position);

                    tapAt(position[0] + pointer.getWidth()/2, position[1] + pointer.getHeight()/2);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setPointerY(float y) {
        // Cancels any running animation first, so the animation cannot overwrite the position set
        // next.
        snapPointerToBounds();
        pointer.setY(y);
    }

    public void setPointerX(float x) {
        snapPointerToBounds();
        pointer.setX(x);
    }

    /**
     * Sends a single-finger down and then up at the same point and the same timestamp through the
     * activity's own touch dispatch, so the WebView receives them as a tap; pressure and size are
     * 1.
     */
    public final void tapAt(float x, float y) {
        long downTime = SystemClock.uptimeMillis();

        long eventTime = SystemClock.uptimeMillis();

        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[1];

        MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();

        pp1.id = 0;

        pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;

        pointerProperties[0] = pp1;

        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];

        MotionEvent.PointerCoords pc1 = new MotionEvent.PointerCoords();

        pc1.x = x;

        pc1.y = y;

        pc1.pressure = 1;

        pc1.size = 1;

        pointerCoords[0] = pc1;

        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 1, pointerProperties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);

        dispatchTouchEvent(motionEvent);

        motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 1, pointerProperties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);

        dispatchTouchEvent(motionEvent);
    }

    /**
     * Posted 650 ms after a blocked up press so the next press at the top can act.
     */
    public Runnable resetUpReadyRunnable = () -> {
        upReady = true;
    };

    /**
     * Posted 650 ms after a right-edge press made while qrReady was false.
     */
    public Runnable resetQrReadyRunnable = () -> {
        qrReady = true;
    };

    public Runnable showUrlDialogRunnable = () -> {

        // Shows nothing before a page URL exists or while an earlier dialog from this runnable is
        // still showing; it passes the page title and the URL twice.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            if (isPro == null || !isPro.isShowing()) {
                isPro = DialogUtils.showUrlDialog(
                        this, webView.getTitle(), webView.getUrl(), webView.getUrl(), true
                );
            }
        }
    };


}
