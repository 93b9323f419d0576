/*
 * A focusable card for a sports team that shows a poster, a title, a description and a "more"
 * button. The constructor resolves the colors and then calls init, which inflates the layout,
 * finds the child views, sets the fonts and gives the button its unfocused look. Focus on the card
 * restyles only the more button: it becomes a rounded rectangle in the focused color while focused
 * and goes back to a transparent fill otherwise. bind sets the poster background, loads the image
 * and fills in both texts.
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

public class TeamCard extends BaseCardView {

    public int defaultBackground;
    public int focusedBackground;
    public int unfocusedBackground;

    public View container;
    public TextView title;
    public TextView body;
    public ImageView poster;
    public Button moreButton;

    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (hasFocus) {
                // The corner radius comes from Leanback's action-button dimension, so the focused
                // button is rounded like Leanback action buttons.
                getMoreButton(TeamCard.this).setBackground(UiHelper.createRoundedRectDrawable(focusedBackground, getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            } else {
                getMoreButton(TeamCard.this).setBackgroundColor(unfocusedBackground);
            }
            // Runs after either background change, so the button is laid out again with its new
            // background.
            getMoreButton(TeamCard.this).requestLayout();
        }
    };

    public TeamCard(Context context) {
        super(context);
        defaultBackground = ThemeColors.getCardBackground(context);
        focusedBackground = ThemeColors.getSelectCardColor(context);
        ThemeColors.getCardBackground(context);
        // A transparent fill, so the unfocused button shows whatever lies behind it.
        unfocusedBackground = ContextCompat.getColor(context, android.R.color.transparent);
        setFocusable(true);
        init();
    }

    public static Button getMoreButton(TeamCard card) {
        return card.moreButton;
    }

    public void init() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = inflater.inflate(team.halvatv.android.stb.home.atvcenter.daily.R.layout.card_teams, this);
        // The default color is set on the card itself, and the focus listener never changes it.
        setBackgroundColor(defaultBackground);

        setOnFocusChangeListener(focusListener);

        moreButton = (Button) findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.more);
        title = (TextView) findViewById(androidx.work.R.id.title);
        body = (TextView) findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.body);
        poster = (ImageView) findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.details_overview_poster);

        // Gives the button its unfocused look before the first focus event arrives.
        moreButton.setBackgroundColor(unfocusedBackground);

        FontUtils.setTitleFont(title);
        FontUtils.applyBodyTypeface(body);
        FontUtils.applyButtonTypeface(moreButton);
    }

    public void bind(SportTeamItem item) {
        // The poster background is reset on every bind, before the image is loaded into the same
        // view.
        poster.setBackgroundColor(ThemeColors.getThemeColor(getContext(), team.halvatv.android.stb.home.atvcenter.daily.R.attr.colorLogoIconBackground, team.halvatv.android.stb.home.atvcenter.daily.R.color.white_soft));
        ImageLoader.getInstance().loadWithResource(poster, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_movie_empty, item.getImageUrl());

        title.setText(item.getTitle());
        body.setText(item.getDescription());
    }
}
