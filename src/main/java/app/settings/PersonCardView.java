/*
 * Person card with an image above a title. When focused, the info strip becomes a rounded box in
 * the theme's search colour and the title scrolls as a marquee. bind shows a placeholder at once
 * and loads the image asynchronously. A counter raised on each bind lets late image callbacks see
 * that the card was bound again in the meantime.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PersonCardView  extends FocusCardView {
    public TextView titleView, descriptionView;
    public MarqueeTextHelper titleMarquee;
    public ImageView thumbView;
    public View infoContainer;

    public int focusColor;
    public int defaultBackgroundColor;
    /**
     * Example: bind A sets 1, then bind B sets 2; when A's image completes late it sees 1 != 2 and
     * leaves B's image alone.
     */
    private int bindGeneration;

    public PersonCardView(Context context) {
        super(context);
        focusColor = ThemeColors.getButtonSearchColor(context);
        defaultBackgroundColor = ContextCompat.getColor(context, android.R.color.transparent);
        initView();
    }

    public void initView() {
        setCardType(CARD_TYPE_INFO_UNDER);

        // With this as root, inflate attaches the layout and returns this card, so v refers to the
        // card itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.card_person, this);

        v.setBackgroundColor(defaultBackgroundColor);

        infoContainer = findViewById(R.id.info_container);
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        thumbView = (ImageView) findViewById(R.id.thumb);

        FontUtils.applyTitleFont(titleView);
        FontUtils.applyDescriptionFont(descriptionView);

        infoContainer.setBackgroundColor(defaultBackgroundColor);
        titleMarquee = new MarqueeTextHelper(titleView);

        // View.setForeground exists only from API 23, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            v.setForeground(null);
        }
        // Set after the views are found, because the listener uses infoContainer and titleMarquee.
        setOnFocusChangeListener(focusChangeListener);
    }

    public void bind(final CardData data) {
        final int generation = ++bindGeneration;
        if (thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder replaces the previous person's image at once. It stays as the image
            // when the URL is empty or the load fails.
            thumbView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.orb_account));
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                ImageLoader.getInstance().loadWithListener(data.getImageUrl(),
                        new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view) {
                                // Skips a callback that belongs to an earlier bind.
                                if (generation != bindGeneration) return;
                                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thumbView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.orb_account));
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (generation != bindGeneration) return;
                                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thumbView.setImageBitmap(ImageUtils.process(bitmap));
                            }
                        });
            }
        }
        titleView.setText(data.getTitle());
        // Always hidden; bind sets only the title.
        descriptionView.setVisibility(View.GONE);
    }

    public OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                titleMarquee.start();
                // A new rounded drawable is built on every focus gain, with the corner radius of
                // leanback action buttons.
                infoContainer.setBackground(UiHelper.createRoundedRectDrawable(focusColor, getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                titleMarquee.stop();
                infoContainer.setBackgroundColor(defaultBackgroundColor);
            }
            // Asks for a new layout pass after the background change.
            infoContainer.requestLayout();
        }
    };

}
