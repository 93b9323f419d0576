/*
 * A focusable main-only card that shows a season's poster, title and description. Its "more"
 * button gets a rounded focus-color background while the card has focus and a transparent one
 * otherwise. The constructor reads the colors before init because init applies the card background
 * and the button's transparent color.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.R;
import androidx.leanback.widget.BaseCardView;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SeasonCardView extends BaseCardView {
    public TextView body;
    public TextView title;
    public Button moreButton;
    public ImageView poster;


    public int cardBackgroundColor;
    public int transparentColor;
    public int focusColor;
    public View contentView;

    public SeasonCardView(Context context) {
        super(context);

        cardBackgroundColor = ThemeColors.getCardMain1Color(context);
        focusColor = ThemeColors.getButtonSearchColor(context);
        transparentColor = ContextCompat.getColor(context, android.R.color.transparent);

        setFocusable(true);

        init();
    }

    public void init() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        // The app's own R is written out in full because the imported R is leanback's, whose
        // button corner radius the focus listener uses.
        contentView = LayoutInflater.from(getContext())
                .inflate(team.halvatv.android.stb.home.atvcenter.daily.R.layout.card_season, this);

        setBackgroundColor(cardBackgroundColor);

        // focusListener is a field initializer, so it is already set when the constructor calls
        // init.
        setOnFocusChangeListener(focusListener);

        moreButton = findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.more);
        title = findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.title);
        body = findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.body);
        poster = findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.details_overview_poster);

        moreButton.setBackgroundColor(transparentColor);

        ViewUtils.setMarquee(title);
        ViewUtils.setMultiline(body);
        ViewUtils.setButtonTextStyle(moreButton);
    }

    public void bind(SeasonItem entry) {
        // The ic_movie_empty drawable is passed to the loader together with the image URL.
        ImageLoader.getInstance().loadWithResource(poster, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_movie_empty, entry.getImageUrl());

        title.setText(entry.getTitle());
        body.setText(entry.getDescription());
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Each gain of focus builds a new rounded drawable in focusColor; losing focus
                // goes back to the plain transparent color.
                moreButton.setBackground(UiHelper.createRoundedRectDrawable(focusColor, getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                moreButton.setBackgroundColor(transparentColor);
            }

            moreButton.requestLayout();
        }
    };
}
