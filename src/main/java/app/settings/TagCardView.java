/*
 * Leanback card showing a tag as a rounded chip with a title and an optional icon. bind sets the
 * title and builds the chip background, with a small corner radius for genre and category tags and
 * a big one for other tags. It shows the icon only when the tag has an icon resource. Focus
 * recolors that same background and runs the title as a marquee while focused. bind must run
 * before focus changes, because the listener casts the container's background to GradientDrawable.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class TagCardView extends BaseCardView {
    public TextView title;
    public View tagContainer;
    public ImageView icon;
    public int normalColor;
    public int focusedColor;

    public TagCardView(Context context) {
        super(context);
        this.normalColor = ThemeColors.getBackgroundColor(context);
        this.focusedColor = ThemeColors.getFocusColor(context);
        setFocusable(true);
        initViews();
    }

    public void bind(Tag tag) {
        title.setText(tag.getTitle());
        Integer iconRes = tag.getIconRes();
        tagContainer.setBackground(createBackground(tag));
        // A null icon resource hides the icon with GONE, so it takes no space in the chip.
        if (iconRes == null)
            icon.setVisibility(View.GONE);
        else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), iconRes));
        }
    }

    public void initViews() {
        setCardType(CARD_TYPE_MAIN_ONLY);
        // Inflating with this card as root returns the card itself, so tagContainer is this view,
        // and its background is the one setBackgroundColor and bind set.
        tagContainer = LayoutInflater.from(getContext()).inflate(R.layout.card_tag, this);
        // Transparent until bind replaces it with the rounded chip drawable.
        setBackgroundColor(Color.TRANSPARENT);
        setOnFocusChangeListener(focusListener);
        title = (TextView)findViewById(androidx.work.R.id.title);
        icon = (ImageView)findViewById(androidx.work.R.id.icon);
        FontUtils.setTitleFont(title);
    }

    public final GradientDrawable createBackground(Tag tag) {
        return ((tag.getTagType() == Tag.TagType.GENRE) || (tag.getTagType() == Tag.TagType.CATEGORY)) ?
            UiHelper.createRoundedRectDrawable(normalColor, getContext().getResources().getDimensionPixelOffset(R.dimen.details_tags_radius_small)) :
            UiHelper.createRoundedRectDrawable(normalColor, getContext().getResources().getDimensionPixelOffset(R.dimen.details_tags_radius_big));
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Recolors the drawable that bind installed rather than building a new one, so its
            // corner radius is kept.
            GradientDrawable background = (GradientDrawable)tagContainer.getBackground();
            background.setColor(hasFocus ? focusedColor : normalColor);
            tagContainer.setBackground(background);
            if (hasFocus) {
                // A marquee scrolls only while the TextView is selected, so setSelected is
                // switched together with the ellipsize mode.
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setSelected(true);
            }
            else {
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setSelected(false);
            }
            // Redraws the chip with its new color.
            tagContainer.invalidate();
        }
    };
}
