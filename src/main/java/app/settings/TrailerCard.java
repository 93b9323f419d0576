/*
 * Card view for a trailer. init inflates the card layout into the card, keeps its title and
 * thumbnail views, and attaches focus styling to the title's parent. bind first shows a centered
 * placeholder, records the item's image URL in boundUrl, and then starts an asynchronous image
 * load. When the load finishes, the bitmap replaces the placeholder with center-crop scaling, but
 * only if the item's URL still equals boundUrl. This way a card that was rebound to another item
 * keeps the newer image.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class TrailerCard extends FocusCardView {

    public ImageView thumbView;
    public TextView titleView;
    private String boundUrl;

    public TrailerCard(Context context) {
        super(context);
        init();
    }

    public void init() {
        setCardType(2);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_trailer, this);

        titleView = view.findViewById(R.id.title);
        thumbView = view.findViewById(R.id.thumb);

        FontUtils.applyTitleFont(titleView);
        setBackgroundView(titleView, (View) titleView.getParent());
        setBackgroundFocusListener();
    }

    public void bind(TrailerItem trailerItem) {

        if (thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            thumbView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.background_default_movie));
            // boundUrl is recorded even when it is empty, so a load still pending from an earlier
            // bind fails the match and is dropped.
            boundUrl = trailerItem.getImageUrl();
            if (!TextUtils.isEmpty(trailerItem.getImageUrl())) {
                ImageLoader.getInstance().loadWithListener(trailerItem.getImageUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A load for an item this card is no longer bound to is ignored.
                        if (!TextUtils.equals(trailerItem.getImageUrl(), boundUrl)) return;
                        // The view is reached through the static accessor on TrailerCard.this, so
                        // the card whose boundUrl was just checked is the one updated.
                        TrailerCard.getThumbView(TrailerCard.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                        TrailerCard.getThumbView(TrailerCard.this).setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {

                    }
                });
            }
        }
        // The title is set even when the card has no thumbnail view.
        titleView.setText(trailerItem.getTitle());
        FontUtils.applyDefaultFont(this);
    }

    public static ImageView getThumbView(TrailerCard card) {
        return card.thumbView;
    }
}
