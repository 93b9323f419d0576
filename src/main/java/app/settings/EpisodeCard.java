/*
 * Leanback card that shows a screenshot thumbnail loaded asynchronously through ImageLoader. bind
 * first shows the centered placeholder, records the item's path in boundPath and starts a load.
 * The completion callback applies the bitmap, center-cropped, only if the card is still bound to
 * that path. Load start and load failure leave the placeholder in place.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpisodeCard extends BaseCardView {

    public EpisodeCard(Context context) {
        super(context);
        setFocusable(true);
        initView();
    }

    public void initView() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.card_episode, this);
        thumb = findViewById(R.id.thumb);
        FontUtils.applyFont(this);
    }

    public void bind(ScreenshotItem i) {
        if (thumb == null) return;
        // The card is reset to the placeholder before any load, so a reused card never shows the
        // previous item's bitmap while the new one is loading.
        thumb.setImageDrawable(placeholder);
        thumb.setScaleType(ImageView.ScaleType.CENTER);
        // This is recorded before the empty-path check, so an item with no path still replaces
        // boundPath, and a load still pending for the previous item then fails the comparison in
        // its callback.
        boundPath = i.getPath();
        if (TextUtils.isEmpty(i.getPath())) return;
        ImageLoader.getInstance().loadWithListener(i.getPath(),
                new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                        // A load for an item this card is no longer bound to is ignored.
                        if (!TextUtils.equals(i.getPath(), boundPath)) return;
                        getThumb(EpisodeCard.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        getThumb(EpisodeCard.this).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUrl, View view) {
                    }
                }
        );
    }

    /**
     * Static accessor that the anonymous listener uses to reach this card's thumb.
     */
    public static ImageView getThumb(EpisodeCard episodeCard) {
        return episodeCard.thumb;
    }

    /**
     * Field initializers run after the BaseCardView constructor returns, so getContext is already
     * set here; the card keeps one placeholder drawable and uses it for every bind.
     */
    public Drawable placeholder = AppCompatResources.getDrawable(getContext(), R.drawable.background_default_movie);
    public ImageView thumb;
    private String boundPath;
}
