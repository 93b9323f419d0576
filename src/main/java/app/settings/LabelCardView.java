/*
 * A focusable settings card that inflates the card_label layout and shows a title, a subtitle, an
 * optional title description, a description, an icon and two status icons. initViews sets up
 * fonts, marquee text and focus handling once. bind then fills the views from a ContentCard and
 * sets dimming, strike-through and status-icon visibility from the per-activity state kept in
 * SettingsStore, resetting each of them so the call can be repeated on a recycled card.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LabelCardView extends FocusCardView {

    public View root;
    public View background;
    public AppCompatImageView icon;
    public ImageView enableIcon;
    public ImageView codeIcon;
    public TextView title;
    public TextView subtitle;
    public TextView titleDescription;
    public TextView description;

    public LabelCardView(Context context) {
        super(context);
        ThemeColors.getSelectMainColor(context);
        ThemeColors.getThemeAttrColor(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
        ContextCompat.getColor(context, R.color.white_soft02);
        initViews();
    }


    /**
     * Inflating with this card as the root attaches the layout to the card, so the returned view
     * is the card itself and every findViewById below searches inside it.
     */
    public void initViews() {
        setCardType(2);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_label, this);
        root = view;
        background = (View) root.findViewById(R.id.bg);
        title = (TextView) root.findViewById(R.id.title);
        subtitle = (TextView) root.findViewById(R.id.subtitle);
        titleDescription = (TextView) root.findViewById(R.id.title_description);
        description = (TextView) root.findViewById(R.id.description);
        icon = (AppCompatImageView) root.findViewById(R.id.icon);
        enableIcon = (ImageView) view.findViewById(R.id.has_enable);
        codeIcon = (ImageView) view.findViewById(R.id.has_code);

        FontUtils.applyTitleFont(title);
        FontUtils.applySubtitleFont(subtitle);

        FontUtils.applyFont((View) titleDescription);
        FontUtils.applyFont(description);

        new MarqueeTextHelper(title);
        new MarqueeTextHelper(subtitle);

        background.setBackgroundColor(ThemeColors.getBackgroundColor(background.getContext()));
        setCardScroller(title);
        setCardSubScroller(subtitle);
        setTextFocusListener(title, subtitle);
    }

    /**
     * Hiding uses GONE, so the icon gives up its layout space instead of leaving a gap.
     */
    public void setCodeHidden(boolean hidden) {
        codeIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void bind(ContentCard card) {
        title.setText(card.getTitle());
        subtitle.setText(card.getSubtitle());

        // An empty title description collapses its view with GONE, so a reused card does not keep
        // text from an earlier bind.
        if (!TextUtils.isEmpty(card.getTitleDescription())) {
            titleDescription.setVisibility(View.VISIBLE);
            titleDescription.setText(card.getTitleDescription());
        } else {
            titleDescription.setVisibility(View.GONE);
        }
        description.setText(card.getDescription());
        // Icon sources are tried in order: a ready Drawable, then a URL handed to ImageLoader,
        // then the card's resource id.
        if (card.getIcon() != null) {
            icon.setImageDrawable(card.getIcon());
        } else if (!TextUtils.isEmpty(card.getIconUrl())) {
            ImageLoader.getInstance().load(icon, card.getIconUrl());
        } else {
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), card.getIconRes()));
        }
        int mPaintFlags = 0;
        float disableAlpha = 1f;
        // Three visual states result. If the app is disabled or the activity is not enabled, the
        // card is dimmed to 0.4 alpha. If it is enabled but hidden, it is dimmed unless
        // isLabelActivity holds. If it is enabled and not hidden, it keeps full alpha and the
        // title and subtitle get a strike-through.
        if (!AppConfig.isEnabled() || !SettingsStore.isEnableActivity(getContext(), card.getId())) {
            disableAlpha = 0.4f;
        } else if (SettingsStore.isHidden(getContext(), (int) card.getId())) {
            if (!SettingsStore.isLabelActivity(getContext(), card.getId()))
                disableAlpha = 0.4f;
        } else {
            mPaintFlags = Paint.STRIKE_THRU_TEXT_FLAG;
        }
        // The code icon shows only when getPassActivity returns a non-empty string, and the enable
        // icon shows only when isEnableActivity is false.
        setCodeHidden(SettingsStore.getPassActivity(getContext(), card.getId()).isEmpty());
        setEnableHidden(SettingsStore.isEnableActivity(getContext(), card.getId()));
        // Strike-through is always set or cleared here, so a recycled view drops any left from an
        // earlier bind; the other paint flags stay.
        title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | mPaintFlags);
        subtitle.setPaintFlags(subtitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG | mPaintFlags);
        // Every part of the card, background included, gets the same alpha, so a dimmed card fades
        // as one unit.
        title.setAlpha(disableAlpha);
        subtitle.setAlpha(disableAlpha);
        description.setAlpha(disableAlpha);
        enableIcon.setAlpha(disableAlpha);
        codeIcon.setAlpha(disableAlpha);
        icon.setAlpha(disableAlpha);
        background.setAlpha(disableAlpha);
        // Long descriptions end in an ellipsis when the layout limits their lines.
        description.setEllipsize(TextUtils.TruncateAt.END);
        // The card's own non-zero flags are added to the computed flags, but only on the title.
        if (card.getPaintFlags() != 0) {
            title.setPaintFlags(title.getPaintFlags() | card.getPaintFlags());
        }
    }


    /**
     * Takes the enabled state directly as the hidden flag, so an enabled activity shows no enable
     * icon.
     */
    public void setEnableHidden(boolean hidden) {
        enableIcon.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

}
