/*
 * Displays a movie as a focusable card: it inflates the card_movie layout, applies the title and
 * description fonts, and binds the title, code and thumbnail. The thumbnail starts centered and
 * switches to center-crop only when the loader delivers a bitmap. boundUrl holds the image URL of
 * the latest bind, so a load that completes after the card was bound to an item with another URL
 * leaves the thumbnail alone.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class MovieCardView2 extends FocusCardView {
    public TextView title, description;
    public ImageView thumb;
    private String boundUrl;

    public MovieCardView2(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        setCardType(2);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.card_movie, this);

        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        thumb = findViewById(R.id.thumb);
        FontUtils.applyTitleFont(title);
        FontUtils.applyDescriptionFont(description);
        // Makes the title's parent serve as the background view that the focus listener set next
        // works with.
        setBackgroundView(title, (View) title.getParent());
        setBackgroundFocusListener();
    }

    public void bind(MovieItem2 movie) {
        if (thumb != null) {
            // Reset on every bind so a crop from an earlier bind does not carry over before the
            // new bitmap arrives.
            thumb.setScaleType(ImageView.ScaleType.CENTER);
            // Recorded before the load starts, so the completion callback can compare against the
            // latest bind.
            boundUrl = movie.getImageUrl();
            // An empty URL starts no load.
            if (!TextUtils.isEmpty(movie.getImageUrl())) {
                ImageLoader.getInstance().loadWithListener(movie.getImageUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String url, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        // A load for an item this card is no longer bound to is ignored.
                        if (!TextUtils.equals(movie.getImageUrl(), boundUrl)) return;
                        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumb.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String url, View view) {

                    }
                });
            }
        }
        title.setText(movie.getTitle());
        // The description shows only for a non-empty code; GONE also frees its space in the
        // layout.
        if (!TextUtils.isEmpty(movie.getCode())) {
            description.setText(movie.getCode());
            description.setVisibility(VISIBLE);
        } else {
            description.setVisibility(GONE);
        }
    }
}
