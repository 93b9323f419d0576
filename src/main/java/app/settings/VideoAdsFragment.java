/*
 * Plays an IMA video ad in a fragment and tells a listener when ads end or the user skips.
 * onCreate sets up the ads loader, whose loaded callback takes over the new ads manager and
 * initialises it. onStart then requests ads from the ad tag URL resource, and the LOADED event
 * starts playback. Errors and the ending events all go through finishAds, which destroys the
 * manager and calls onFinish. The skip button, shown after a delay only in mode 2, just calls
 * onSkip and leaves teardown to the listener.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class VideoAdsFragment extends Fragment implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    public interface VideoAdsListener {
        void onSkip();

        void onFinish();
    }

    /**
     * Runs the delayed reveal of the skip button; onDestroy removes all its pending callbacks.
     */
    public Handler handler;
    public ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public ViewGroup adContainer;
    public Button skipButton;
    public VideoAdsFragment.VideoAdsListener listener;

    public VideoAdsFragment() {
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Any loader or manager error ends the ad session the same way completion does.
        Log.w("FragmentVideoAds", "ERROR: " + adErrorEvent.getError().getMessage());
        finishAds();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.w("FragmentVideoAds", "TYPE: " + adEvent.getType().name());

        // Only LOADED starts playback; four event types end the session, and all other events are
        // only logged.
        switch (adEvent.getType()) {
            case LOADED:
                if (adsManager != null) {
                    adsManager.start();
                }
                break;

            case CONTENT_RESUME_REQUESTED:
                finishAds();
                break;

            case ALL_ADS_COMPLETED:
                finishAds();
                break;

            case COMPLETED:
                finishAds();
                break;

            case SKIPPED:
                finishAds();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        sdkFactory = ImaSdkFactory.getInstance();

        adsLoader = sdkFactory.createAdsLoader(getActivity());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // A later loaded event replaces the manager, and the old one is destroyed before
                // the new one is wired up.
                if (adsManager != null) {
                    adsManager.destroy();
                }
                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(VideoAdsFragment.this);
                adsManager.addAdEventListener(VideoAdsFragment.this);
                adsManager.init();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // adContainer must be set here before onStart calls requestAds, which places the ad
        // display in it; the lifecycle runs onCreateView before onStart.
        View view = inflater.inflate(R.layout.fragment_videoads, container, false);

        // Container for Current Ad
        adContainer = (ViewGroup) view.findViewById(R.id.container);

        // Skip Button
        skipButton = (Button) view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Ads are requested again on every start, including when the fragment comes back into
        // view.
        requestAds(getString(R.string.ad_url));

        Bundle bundle = getArguments();
        // The mode is read from the arguments set by newInstance; without that bundle,
        // getArguments returns null and this line throws.
        int mode = bundle.getInt("mode");
        if (mode == 2) {
            // In mode 2 the skip button is shown and focused after 4000 ms; in other modes it
            // keeps the visibility set in the layout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.requestFocus();
                }
            }, 4000);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback, so the delayed reveal cannot touch the
        // button after destroy.
        handler.removeCallbacksAndMessages(null);
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
        adsLoader.removeAdErrorListener(this);
        super.onDestroy();
    }

    public static VideoAdsFragment newInstance(Activity activity, int mode) {
        VideoAdsFragment videoAdsFragment = new VideoAdsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);

        // The transitions are set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoAdsFragment.setSharedElementEnterTransition(new FadeTransition());
            videoAdsFragment.setEnterTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }

        videoAdsFragment.setArguments(bundle);

        return videoAdsFragment;
    }

    public void setListener(VideoAdsListener listener) {
        this.listener = listener;
    }

    public final void requestAds(String adTagUrl) {
        AdDisplayContainer displayContainer = sdkFactory.createAdDisplayContainer();
        displayContainer.setAdContainer(adContainer);

        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(displayContainer);
        // Content progress is always reported as not ready.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        });

        adsLoader.requestAds(request);
    }

    public final void finishAds() {
        // The field is cleared after destroy, so repeated calls destroy the manager only once but
        // still call onFinish each time. For example, COMPLETED followed by ALL_ADS_COMPLETED
        // gives two onFinish calls.
        BaseManager manager = adsManager;
        if (manager != null) {
            manager.destroy();
            adsManager = null;
        }
        if (listener != null) {
            listener.onFinish();
        }
    }
}
