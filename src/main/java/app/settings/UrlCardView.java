/*
 * Card view that shows a URL item's title above an icon area. init inflates card_url into the card
 * and ties the title's background to focus. bind sets the title, shows the placeholder background
 * and starts an asynchronous image load. When the image arrives for the URL that is still bound,
 * the placeholder is hidden and the bitmap is shown. boundUrl is the shared state that lets a
 * reused card ignore loads started for an earlier item.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class UrlCardView extends FocusCardView {

    public ImageView icon;
    public AppCompatImageView iconBackground;
    public TextView title;
    private String boundUrl;

    public UrlCardView(Context context) {
        super(context);
        // Made focusable before init so the focus listener is set on a focusable view.
        setFocusable(true);
        init();
    }

    public void init() {
        setCardType(2);
        setInfoVisibility(View.VISIBLE);

        LayoutInflater.from(getContext()).inflate(R.layout.card_url, this);

        icon = findViewById(R.id.icon);
        iconBackground = findViewById(R.id.icon_background);
        title = findViewById(R.id.title);

        FontUtils.applyCardFont(this);
        FontUtils.applyTitleFont(title);

        // The title's parent is the view whose background follows focus, through the listener set
        // next.
        setBackgroundView(title, ((View)title.getParent()));
        setBackgroundFocusListener();
    }

    public void bind(UrlItem urlItem) {

        title.setText(urlItem.getTitle());
        iconBackground.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        // Set before the load starts so the callback can compare against it; it is also set when
        // the URL is empty, so any older pending load no longer matches.
        boundUrl = urlItem.getImageUrl();

        if (! TextUtils.isEmpty(urlItem.getImageUrl())) {

            ImageLoader.getInstance().loadWithListener(urlItem.getImageUrl(), new ImageLoader.ImageLoadListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {}
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A load for an item this card is no longer bound to is ignored.
                    if (!TextUtils.equals(urlItem.getImageUrl(), boundUrl)) return;
                    iconBackground.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageBitmap(loadedImage);
                }
                // On failure the placeholder background stays visible.
                @Override public void onLoadingFailed(String imageUri, View view) {}
            });
        }
    }
}
