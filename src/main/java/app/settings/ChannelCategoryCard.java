/*
 * A focusable card that shows a category icon and title. The constructor reads the two theme
 * colors before init inflates the layout, so the container can start in the default color. Focus
 * changes switch the container between the default and focused colors and start or stop the title
 * marquee. bind fills in the title and, when one is given, the icon.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelCategoryCard extends FocusCardView {

    public ImageView icon;
    public TextView title;
    public MarqueeTextHelper titleHelper;

    public int defaultBackground;
    public int focusedBackground;

    public View container;

    /**
     * Reaches the container and the marquee helper through the static accessors, and both are only
     * assigned in init.
     */
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            getContainer(ChannelCategoryCard.this).setBackgroundColor(hasFocus ? focusedBackground : defaultBackground);

            if (hasFocus) {
                getTitleHelper(ChannelCategoryCard.this).startMarquee();
            } else {
                getTitleHelper(ChannelCategoryCard.this).stopMarquee();
            }
        }
    };

    public ChannelCategoryCard(Context context) {
        super(context);

        // These are read before init runs because init paints the freshly inflated container with
        // defaultBackground.
        defaultBackground = ThemeColors.getCardBackground(context);
        focusedBackground = ThemeColors.getSelectCardColor(context);
        setFocusable(true);
        init();
    }

    public static MarqueeTextHelper getTitleHelper(ChannelCategoryCard card) {
        return card.titleHelper;
    }

    public static View getContainer(ChannelCategoryCard card) {
        return card.container;
    }

    public void init() {
        setCardType(CARD_TYPE_MAIN_ONLY);
        setOnFocusChangeListener(focusListener);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        container = inflater.inflate(R.layout.card_channel_category, this);
        container.setBackgroundColor(defaultBackground);

        icon = (ImageView) findViewById(androidx.work.R.id.icon);
        title = (TextView) findViewById(androidx.work.R.id.title);
        FontUtils.setTitleFont(title);

        // The icon stays at half opacity in every state, since the focus listener changes only the
        // background and the marquee.
        icon.setAlpha(0.5f);

        titleHelper = new MarqueeTextHelper(title);
        // Gives the title and its parent view to FocusCardView's background handling.
        setBackgroundView(title, (View) title.getParent());
    }

    public void bind(ChannelCategoryItem item) {
        title.setText(item.getTitle());
        // A resource id of 0 means no icon, so the current drawable is left as it is and is not
        // cleared.
        if (item.getIconResId() != 0) {
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), item.getIconResId()));
        }
    }

}
