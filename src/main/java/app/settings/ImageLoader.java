/*
 * Loads images through one Universal Image Loader engine, held in a static field and configured by
 * the first init call. A load goes either straight into an ImageView or off-view through
 * loadWithListenerAndReset, whose callbacks feed ImageLoadListener implementations. Several
 * helpers show a placeholder first and then replace it with the loaded bitmap, drawn through
 * LogoRenderer for the shadow styles. Many public methods only forward to another one with
 * reordered arguments. Cache helpers clear the engine's memory and disk caches, either entirely or
 * for one url.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import team.anterra.player.ApplicationBase;

/**
 * Thin wrapper over a static Universal Image Loader engine shared by every instance.
 */
public class ImageLoader {

    /**
     * Set by the first init. The constructor calls init, so any instance method runs with the
     * engine already set.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader engine;
    /**
     * Created lazily by getInstance; creating it also configures the engine.
     */
    public static ImageLoader instance;

    public ImageLoader() {
        init();
    }

    /**
     * Calls getInstance only to make sure the engine is configured. Any failure is printed and
     * gives null.
     */
    public static File getDiskCacheDir() {
        File dir = null;
        try {
            ImageLoader.getInstance();
            dir = engine.getDiskCache().getDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Makes the view a square whose side is leanback's one-line action height before loading. If
     * the layout params are missing, the resize is skipped and the image still loads.
     */
    public void loadScaled(ImageView iconView, String uri) {
        try {
            int dimen = iconView.getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_1_line_height);
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = dimen;
            params.height = params.width;
        } catch (Exception e) {
        }

        engine.displayImage(uri, iconView);
    }

    /**
     * Does nothing once engine is set, so later instances reuse the first configuration.
     */
    public void init() {
        if (engine == null) {


            engine = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

            Context context = ApplicationBase.getAppContext();

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // RGB_565 stores two bytes per pixel instead of four, at the cost of transparency.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.displayer(DeviceInfo.getDisplayer(context));
            DisplayImageOptions options = builder.build();

            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(ApplicationBase.getAppContext());
            configBuilder.defaultDisplayImageOptions(options);
            // Images saved to the disk cache are scaled down to at most 600 by 900 pixels.
            configBuilder.diskCacheExtraOptions(600, 900, null);
            configBuilder.threadPoolSize(5);
            configBuilder.memoryCache(new WeakMemoryCache());
            // 20 * 1024 * 1024 = 20,971,520 bytes.
            configBuilder.memoryCacheSize(20 * 1024 * 1024);
            // Queued loads start in the order they were requested.
            configBuilder.tasksProcessingOrder(QueueProcessingType.FIFO);
            configBuilder.writeDebugLogs();




            // Lets a request carry extra headers; see HttpDownloaderWithHeaders.
            configBuilder.imageDownloader(new HttpDownloaderWithHeaders(context));
            ImageLoaderConfiguration config = configBuilder.build();


            engine.init(config);
        }
    }

    public void loadWithDrawable(ImageView target, Drawable poster, String url) {
        loadWithDrawableShadow(target, poster, url, 0);
    }

    /**
     * Shows poster at once, rendered in the poster shadow style with radius, then replaces it when
     * url loads. A failed load keeps the placeholder. A null target does nothing, and an empty url
     * leaves only the placeholder.
     */
    public void loadWithDrawableShadow(final ImageView target, final Drawable poster, final String url, final int radius) {
        if (target != null) {
            if (poster != null) {
                target.setImageBitmap(LogoRenderer.render(target.getContext(), LogoRenderer.LogoStyle.logo_poster_shadow, radius, LogoRenderer.toBitmap(poster), null));
            }
            if (!TextUtils.isEmpty(url)) {
                loadWithListener(url, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        target.setImageBitmap(LogoRenderer.render(target.getContext(), LogoRenderer.LogoStyle.logo_poster_shadow, radius, bitmap, null));
                    }
                });
            }
        }
    }

    /**
     * Empties the memory and disk caches for every url. getInstance makes sure the engine exists
     * first.
     */
    public static void clearCache() {
        ImageLoader.getInstance().engine.clearMemoryCache();
        ImageLoader.getInstance().engine.clearDiskCache();
    }

    public void load(final ImageView target, String url) {
        engine.displayImage(url, target);
    }

    /**
     * Works like loadWithDrawableShadow with radius 0, except that the loaded image is drawn in
     * the squad style and the view's height is set to its width.
     */
    public void loadWithShadow(final ImageView target, final Drawable poster, String url) {
        if (target != null) {
            if (poster != null) {
                target.setImageBitmap(LogoRenderer.render(target.getContext(), LogoRenderer.LogoStyle.logo_poster_shadow, 0, LogoRenderer.toBitmap(poster), null));
            }
            if (!TextUtils.isEmpty(url)) {
                loadWithListener(url, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        target.getLayoutParams().height = target.getLayoutParams().width;
                        target.setImageBitmap(LogoRenderer.render(target.getContext(), LogoRenderer.LogoStyle.logo_squad_shadow, 0, bitmap, null));
                    }
                });
            }
        }
    }

    /**
     * Shows the drawable placeholderRes first unless it is 0, then shows the loaded bitmap without
     * rendering.
     */
    public void loadWithResource(final ImageView target, final int placeholderRes, final String url) {
        if (target != null) {
            if (placeholderRes != 0) {
                target.setImageDrawable(AppCompatResources.getDrawable(target.getContext(), placeholderRes));
            }
            if (!TextUtils.isEmpty(url)) {
                loadWithListener(url, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Portrait images, such as 300 by 450, fill and crop the view. Landscape
                        // or square ones fit whole inside it.
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        // With no density set, the bitmap is drawn at its pixel size instead of
                        // being scaled for screen density.
                        bitmap.setDensity(Bitmap.DENSITY_NONE);

                        target.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }

    public void loadWithListener(final String url, final ImageLoadListener listener) {
        loadWithListenerAndReset(url, false, listener);
    }

    /**
     * withReset empties the whole memory cache, not just this url, so the image is fetched again
     * from disk or network. Failure reasons are dropped and cancellation is not forwarded, so a
     * listener's onLoadingCancelled is not called from here.
     */
    public void loadWithListenerAndReset(final String url, boolean withReset, final ImageLoadListener listener) {
        if (withReset) {
            engine.clearMemoryCache();
        }

        // A target of its own for each load: targets named by the url would share one id, and
        // the first of two loads of one image to end would cancel the other.
        engine.displayImage(url, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                listener.onLoadingStarted(s, view);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failure) {
                listener.onLoadingFailed(s, view);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                listener.onLoadingComplete(s, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Same as load(target, url) with the arguments swapped.
     */
    public void load(String url, ImageView target) {
        load(target, url);
    }

    public void load(String url, ImageLoadListener listener) {
        loadWithListener(url, listener);
    }

    public void load(ImageView target, Drawable poster, String url) {
        loadWithDrawable(target, poster, url);
    }

    /**
     * Does exactly what loadWithDrawable does.
     */
    public void loadFallback(ImageView target, Drawable poster, String url) {
        loadWithDrawable(target, poster, url);
    }

    public void loadImage(String url, ImageLoadListener listener) {
        loadWithListener(url, listener);
    }

    public void displayImage(String url, ImageLoadListener listener) {
        loadWithListener(url, listener);
    }

    /**
     * Forwards to loadInto, which displays straight into the view.
     */
    public void display(String url, ImageView image) {
        loadInto(url, image);
    }

    public void invalidate(String url) {
        clearCacheFor(url);
    }

    public static File getGraphicsCacheDir() {
        return getDiskCacheDir();
    }

    /**
     * Loads url as the icon of the step's row with this id once it arrives. A row no longer in the
     * list, or a step no longer added, is skipped.
     */
    public static void loadActionIcon(final GuidedStepSupportFragment fragment, final long actionId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getInstance().loadWithListener(url, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The action and its position are looked up by id only at completion, so the
                // refreshed row is wherever the action sits now.
                GuidedAction action = fragment.findActionById(actionId);
                if (fragment.isAdded() && action != null && bitmap != null) {
                    action.setIcon(new BitmapDrawable(fragment.getResources(), bitmap));
                    fragment.notifyActionChanged(fragment.findActionPositionById(actionId));
                }
            }
        });
    }

    public void loadInto(String url, ImageView image) {
        engine.displayImage(url, image);
    }

    /**
     * Drops url from both caches, so the next load of it downloads again.
     */
    public void clearCacheFor(String url) {
        MemoryCacheUtils.removeFromCache(url, engine.getMemoryCache());
        DiskCacheUtils.removeFromCache(url, engine.getDiskCache());
    }

    /**
     * Callbacks for off-view loads: onLoadingStarted comes first, then either onLoadingComplete or
     * onLoadingFailed.
     */
    public interface ImageLoadListener {
        void onLoadingFailed(String url, View v);

        void onLoadingStarted(String url, View v);

        void onLoadingComplete(String url, View v, Bitmap bitmap);

        /**
         * Called when the load was cancelled; listeners that don't care leave it empty.
         */
        default void onLoadingCancelled(String url, View v) {
        }

    }


    // Adds the request headers passed as a list of pairs in the extra argument
    public class HttpDownloaderWithHeaders extends BaseImageDownloader {
        public HttpDownloaderWithHeaders(Context context) {
            super(context);
        }

        @Override
        public HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection conn = super.createConnection(url, extra);

            // extra must be null or an ArrayList of header name and value pairs; any other object
            // fails this cast. Null adds no headers.
            ArrayList<Pair<String, String>> pairs = (ArrayList<Pair<String, String>>) extra;
            if (pairs != null) {
                for (Pair<String, String> pair : pairs) {
                    // setRequestProperty replaces an earlier value for the same name, so a
                    // repeated header keeps its last value.
                    conn.setRequestProperty(pair.first, pair.second);
                }
            }

            return conn;
        }
    }

}
