/*
 * A focusable card that inflates the episode layout into itself and shows an episode's image in
 * its thumbnail view, with a placeholder drawable handed to ImageLoader along with the image URL.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpisodeCardView extends FocusCardView {

    public ImageView thumbView;

    public EpisodeCardView(Context context) {
        super(context);
        setFocusable(true);
        // init runs after setFocusable, so the card type is set and thumbView is looked up before
        // any call to bind.
        init();
    }

    public void init() {
        setCardType(2);
        LayoutInflater.from(getContext()).inflate(R.layout.card_episode, this);
        thumbView = (ImageView) findViewById(R.id.thumb);
    }

    public void bind(EpisodeItem content) {
        // thumbView is null when the inflated layout has no thumb id; bind then does nothing.
        if (thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.getInstance().loadWithResource(thumbView, R.drawable.ic_movie_empty, content.getImageUrl());
        }
    }
}
