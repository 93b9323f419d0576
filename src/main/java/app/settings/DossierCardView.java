/*
 * Leanback card for a dossier item: a square poster, a title, a body text and a "more" button. The
 * constructor reads the theme colors before initViews, because initViews paints the card and the
 * button with them. bind loads the poster through ImageLoader with a placeholder resource and sets
 * both texts. Focus on the card, not on the button, drives the button's look: a rounded rectangle
 * in the focus color while focused, transparent otherwise.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DossierCardView extends BaseCardView {
    public TextView titleView;
    public TextView bodyView;
    public ImageView posterView;
    public View inflatedView;
    public Button moreButton;
    public int unfocusedColor;
    public int focusColor;
    public int backgroundColor;

    public DossierCardView(Context context) {
        super(context);
        this.backgroundColor = ThemeColors.getBackgroundColor(context);
        this.focusColor = ThemeColors.getFocusColor(context);
        this.unfocusedColor = ContextCompat.getColor(context, android.R.color.transparent);
        setFocusable(true);
        initViews();
    }

    public void initViews() {
        setCardType(CARD_TYPE_MAIN_ONLY);
        // Inflating into this card with it as root attaches the layout's views to the card, so the
        // findViewById calls below search those children.
        inflatedView = LayoutInflater.from(getContext()).inflate(team.halvatv.android.stb.home.atvcenter.daily.R.layout.card_dossier, this);
        setBackgroundColor(backgroundColor);
        setOnFocusChangeListener(focusListener);
        moreButton = (Button)findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.more);
        titleView = (TextView)findViewById(androidx.work.R.id.title);
        bodyView = (TextView)findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.body);
        posterView = (ImageView)findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.details_overview_poster);
        RelativeLayout content = (RelativeLayout)findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.root_container);
        // Makes the poster square by copying its layout width into its height; for example, a
        // width of 200 px gives a height of 200 px.
        posterView.getLayoutParams().height = posterView.getLayoutParams().width;
        // The text column takes half of the full short-description width dimension.
        content.getLayoutParams().width = getContext().getResources().getDimensionPixelOffset(team.halvatv.android.stb.home.atvcenter.daily.R.dimen.short_desc_width_full) / 2;
        // The button starts in the same state the listener's unfocused branch sets.
        moreButton.setBackgroundColor(unfocusedColor);
        FontUtils.setTitleFont(titleView);
        FontUtils.setBodyFont(bodyView);
        FontUtils.setButtonFont(moreButton);
    }

    public void bind(DossierItem item) {
        int placeholderId = team.halvatv.android.stb.home.atvcenter.daily.R.drawable.build_legalname_contactscreen_logo;
        // The poster URL is loaded into posterView, with placeholderId passed to the loader as its
        // resource.
        ImageLoader.getInstance().loadWithResource(posterView, placeholderId, item.getPosterUrl());
        titleView.setText(item.getTitle());
        bodyView.setText(item.getDescription());
    }

    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * initViews registers it.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focused: a new rounded drawable in the focus color using Leanback's action-button
            // corner radius. Unfocused: a plain transparent color.
            if (hasFocus)
                moreButton.setBackground(
                    UiHelper.createRoundedRectDrawable(
                        focusColor,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            else
                moreButton.setBackgroundColor(unfocusedColor);
            // Asks for a new layout pass after the button's background has been swapped.
            moreButton.requestLayout();
        }
    };
}
