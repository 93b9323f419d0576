/*
 * Shows a full-screen, leanback-based viewer that steps through the image paths handed in by
 * newInstance, with a bar of left and right arrow hints and an optional PlaybackControlsFragment
 * overlay that lists every image as a thumbnail. showImage is where currentIndex changes during
 * browsing: it updates the arrow hints and asks ImageLoader for the picture, showing a spinner
 * while it loads. The overlay is created lazily by showControls, and its show, stop and removal
 * steps are delayed and debounced through runnables on one shared Handler. playbackListener lets
 * the overlay navigate, read the title and subtitle, and close the viewer. Keys reach the viewer
 * through handleKeyEvent, which toggles the overlay on Back and browses images with the D-pad
 * while the overlay is hidden.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ImageViewerFragment extends DetailsSupportFragment {

    /**
     * Set in onCreate from the "list" argument; every navigation bound check uses its size.
     */
    public ArrayList<String> imagePaths;
    /**
     * Null whenever no overlay is attached; showControls creates it and hideImageRunnable clears
     * it.
     */
    public PlaybackControlsFragment playbackFragment;
    public FrameLayout arrowsLayout;
    public ImageView imageView;
    public RelativeLayout loadingLayout;

    /**
     * Index into imagePaths of the image on screen; after onCreate reads it from the arguments,
     * only showImage assigns it.
     */
    public int currentIndex = 0;
    /**
     * Callbacks from the overlay: forward and back move by one image and hide the overlay, and the
     * enabled flags check the same bounds.
     */
    public PlaybackControlsFragment.PlaybackListener playbackListener = new PlaybackControlsFragment.PlaybackListener() {
        @Override
        public void onFadeIn() {
            // Ignored once the activity is missing, finishing or destroyed.
            if (!ImageViewerFragment.this.isActive()) {
                return;
            }
            // Removing and then reposting debounces the call, so a burst of fade-ins schedules a
            // single removal of the overlay 100 ms after the last one.
            handler.removeCallbacks(hideImageRunnable);
            handler.postDelayed(hideImageRunnable, 100);
        }

        @Override
        public void onEdit() {

        }

        @Override
        public void close() {
            ImageViewerFragment.this.close();
        }

        @Override
        public void onForward() {
            // On the last image nothing happens, matching isForwardEnabled.
            if (currentIndex < imagePaths.size() - 1) {
                hideControls();
                showImage(currentIndex + 1);
            }
        }

        @Override
        public void onHome(String text) {

        }

        @Override
        public void onBack() {
            if (currentIndex > 0) {
                hideControls();
                showImage(currentIndex - 1);
            }
        }

        @Override
        public boolean isForwardEnabled() {
            return currentIndex < imagePaths.size()-1;
        }

        @Override
        public boolean isBackEnabled() {
            return currentIndex > 0;
        }

        @Override
        public void onFadeOut() {
            // Debounced like onFadeIn: only the last call within 100 ms reaches
            // stopPlayback.
            handler.removeCallbacks(stopPlaybackRunnable);
            handler.postDelayed(stopPlaybackRunnable,100);
        }

        @Override
        public String getSubtitle() {
            // Example: the third of five images gives the screenshots label followed by "3/5".
            return getString(R.string.screenshots)+" "+(currentIndex+1)+"/"+imagePaths.size();
        }

        @Override
        public String getTitle() {
            // The title is the raw path of the current image.
            return imagePaths.get(currentIndex);
        }

        @Override
        public void onRefresh() {
            // Reloads the current image from its path.
            hideControls();
            showImage(currentIndex);
        }
    };

    public ImageViewerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paints the window with the theme's guided-step background, falling back to the given
        // color resource; onResume repeats this and onPause resets it to transparent.
        final int bgColor = ThemeColors.getThemeAttrColor(getActivity(), androidx.leanback.R.attr.guidedStepBackground, R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));

        prepareEntranceTransition();

        Bundle args = getArguments();
        currentIndex = args.getInt("pos");
        // A negative "pos" is raised to 0.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        imagePaths = args.getStringArrayList("list");
        startEntranceTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds on the leanback details layout: the image and the spinner go into its video
        // surface container, and the arrow bar goes into its rows dock.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout videoContainer = view.findViewById(androidx.leanback.app.R.id.video_surface_container);
        FrameLayout detailsDock = view.findViewById(androidx.leanback.app.R.id.details_rows_dock);

        imageView = new ImageView(view.getContext());
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(ll);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoContainer.addView(imageView);

        loadingLayout = new RelativeLayout(view.getContext());
        ProgressBar progressBar = new ProgressBar(view.getContext(), null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        // The spinner is 100 by 100 pixels, centred, and hidden until a load starts.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(100, 100);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, rl);
        loadingLayout.setVisibility(View.INVISIBLE);
        videoContainer.addView(loadingLayout);

        arrowsLayout = new FrameLayout(view.getContext());
        // The bar spans the full width, and its height comes from the content title height
        // dimension.
        FrameLayout.LayoutParams llActionBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, view.getResources().getDimensionPixelOffset(R.dimen.content_title_height));
        arrowsLayout.setLayoutParams(llActionBar);
        arrowsLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.base_brand));

        leftArrow = UiHelper.createArrowBack(view.getContext());
        leftArrow.setPadding(view.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0, 0);
        // The text view inside the arrow view from UiHelper; showImage swaps its text between back
        // and toleft.
        leftArrowText = leftArrow.findViewById(R.id.back);
        leftArrowText.setTextAppearance(view.getContext(), androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
        leftArrowText.setText(getText(R.string.toleft));
        arrowsLayout.addView(leftArrow);

        rightArrow = UiHelper.createArrowRight(view.getContext());
        rightArrow.setPadding(0, 0, view.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0);
        rightArrowText = rightArrow.findViewById(R.id.arrow_text);
        rightArrowText.setTextAppearance(view.getContext(), androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
        rightArrowText.setText(getString(R.string.toright));
        arrowsLayout.addView(rightArrow);

        detailsDock.addView(arrowsLayout);

        // showImage writes to the arrow views, so the first image can be shown only after they
        // exist.
        showImage(currentIndex);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The window stays transparent while paused, and onResume restores the theme color.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    @Override
    public void onResume() {
        super.onResume();
        final int bgColor = ThemeColors.getThemeAttrColor(getActivity(), androidx.leanback.R.attr.guidedStepBackground, R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the creating thread; every runnable
     * below is posted here so that removeCallbacks can cancel pending copies.
     */
    public Handler handler = new Handler();
    /**
     * Detaches the overlay and drops the reference, so the next showControls builds a fresh one;
     * commitAllowingStateLoss lets the removal go through even after the activity state is saved.
     */
    public Runnable hideImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackFragment != null) {
                FragmentManager fragmentManager = ImageViewerFragment.this.getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager
                            .beginTransaction()
                            .remove(playbackFragment)
                            .commitAllowingStateLoss();
                }
                playbackFragment = null;
            }
        }
    };

    /**
     * Asks the overlay to stop playback; does nothing when no overlay exists.
     */
    public Runnable stopPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackFragment != null) {
                playbackFragment.stopPlayback();
            }
        }
    };
    public TextView leftArrowText;
    public View leftArrow;
    public View rightArrow;
    public TextView rightArrowText;

    /**
     * Shows the overlay only if the arrow bar has been built and the overlay still exists when the
     * delay ends.
     */
    public Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (arrowsLayout != null && playbackFragment != null) {
                playbackFragment.showControlsOverlay(true);
            }
        }
    };

    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Hides the overlay with animation but keeps it attached, so playbackFragment stays set.
     */
    public void hideControls() {
        if (!this.isActive()) {
            return;
        }
        if (playbackFragment != null) {
            playbackFragment.hideControlsOverlay(true);
        }

        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 0);
    }

    /**
     * Pops the back stack when it has an entry; otherwise finishes the activity with the intent's
     * "result_code" extra, or 2003 when the extra is absent.
     */
    public final void close() {
        if (!isActive()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().setResult(getActivity().getIntent().getIntExtra("result_code", 2003));
            getActivity().finish();
        }
    }

    /**
     * False when there is no activity or when it is finishing or destroyed; guards the overlay and
     * close paths.
     */
    public final boolean isActive() {
        return !(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed());
    }

    /**
     * Creates and attaches the overlay on first use, then schedules stopPlayback right away and
     * the overlay's appearance 100 ms later.
     */
    public final void showControls() {
        if (!this.isActive()) {
            return;
        }
        if (playbackFragment == null) {
            playbackFragment = new PlaybackControlsFragment();
            playbackFragment.autoShow = true;
            playbackFragment.setPlaybackListener(playbackListener);
            playbackFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                    // A thumbnail click shows the first image whose trimmed path matches; an
                    // unmatched path only hides the overlay.
                    if (item instanceof ScreenshotItem) {
                        String path = ((ScreenshotItem) item).getPath().trim();
                        for (int i = 0; i < imagePaths.size(); i++) {
                            if (imagePaths.get(i).trim().equals(path)) {
                                showImage(i);
                                break;
                            }
                        }
                        hideControls();
                    }
                }
            });
            // Starts hidden without animation; showControlsRunnable reveals it after the delay.
            playbackFragment.hideControlsOverlay(false);
            // Must run after playbackFragment is assigned, since updateRows does nothing while it
            // is null.
            updateRows();
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(androidx.leanback.app.R.id.video_surface_container, playbackFragment)
                    .commitAllowingStateLoss();
            }
        }

        // A zero delay runs stopPlayback on a later pass of the message loop, after the current
        // call returns.
        handler.removeCallbacks(stopPlaybackRunnable);
        handler.postDelayed(stopPlaybackRunnable, 0);

        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(showControlsRunnable, 100);
    }

    public final boolean isControlsVisible() {
        if (this.playbackFragment == null) {
            return false;
        } else {
            return this.playbackFragment.isControlsOverlayVisible();
        }
    }

    public static ImageViewerFragment newInstance(ArrayList<String> paths, int index) {
        ImageViewerFragment f = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list", paths);
        args.putInt("pos", index);
        f.setArguments(args);
        return f;
    }

    public final void showImage(int index) {
        // On the first image the left hint reads back, because D-pad left there closes the viewer;
        // the right hint disappears on the last image.
        if (index == 0) {
            leftArrowText.setText(getString(R.string.back));
        } else {
            leftArrowText.setText(getString(R.string.toleft));
        }
        if (index == imagePaths.size() - 1) {
            rightArrow.setVisibility(View.GONE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }

        // currentIndex changes before the load starts, so the title and subtitle name the new
        // image while it is still loading.
        this.currentIndex = index;
        // Each listener null-checks the views, and the spinner is hidden on both success and
        // failure; a failure clears the picture instead of leaving the previous one.
        ImageLoader.getInstance().displayImage(imagePaths.get(this.currentIndex), new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onLoadingFailed(String s, View view) {
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public final void updateRows() {
        if (this.playbackFragment != null) {
            List<ContentItem> items = new ArrayList<>();
            for (String image : imagePaths) {
                // Each thumbnail carries only the trimmed path, which the click handler in
                // showControls matches against the trimmed entries of imagePaths.
                items.add(new ScreenshotItem("", "", image.trim()));
            }
            this.playbackFragment.setItems(items);
        }
    }

    /**
     * Returns true when the key is consumed; Back, B and Escape are swallowed on key down and act
     * on key up, toggling the overlay.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_B || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE: {
                    if (!this.isControlsVisible()) {
                        this.showControls();
                    } else {
                        this.hideControls();
                    }
                    return true;
                }
                // Centre and Enter only open the overlay; when it is already open the key is left
                // unconsumed.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (!this.isControlsVisible()) {
                        this.showControls();
                        return true;
                    }
                    return false;
                // With the overlay hidden, left moves back one image, and on the first image it
                // closes the viewer; with the overlay open the key is left unconsumed.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentIndex > 0) {
                        if (!this.isControlsVisible()) {
                            showImage(currentIndex-1);
                            return true;
                        }
                    } else {
                        if (!this.isControlsVisible()) {
                            this.close();
                        }
                    }
                    return false;
                // Right moves forward only when the overlay is hidden and the current image is not
                // the last; otherwise the key is left unconsumed.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex < imagePaths.size()-1) {
                        if (!this.isControlsVisible()) {
                            showImage(currentIndex+1);
                            return true;
                        }
                    }
                    return false;
            }
        }
        return false;
    }
}
