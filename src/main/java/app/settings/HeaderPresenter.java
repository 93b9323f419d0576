/*
 * Renders the header items of a Leanback row-header list: separator rows, divider rows, and page
 * rows with a label, up to three icons, top and inline delimiters and a "more" marker.
 * onCreateViewHolder inflates the item layout and adds a focus listener that recolours the label
 * and icons and swaps drawables between pairs. It finds the current drawable through the integer
 * resource id that onBindViewHolder stores in each icon's tag. onBindViewHolder works out a
 * per-row alpha (full or 0.4) and a strike-through from store and config checks, and stores that
 * alpha in a view tag that the focus listener reads back on focus loss. The fields currentHeader
 * and itemAlpha are shared by every view this presenter handles, and each PageRow bind overwrites
 * them.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Replaces the parent's view holder creation with a custom layout, and turns off select-level
 * handling and unbind cleanup by overriding them with empty bodies.
 */
public class HeaderPresenter extends RowHeaderPresenter {
    /**
     * When non-null, every bind attaches a long-click handler that passes the bound item and
     * always returns true, which consumes the event.
     */
    public BaseCardPresenter.OnItemLongClickListener longClickListener;
    /**
     * Besides colouring focused items, this value acts as a marker: the delayed marquee check
     * compares the label's current colour against it.
     */
    public int focusedColor;
    /**
     * Shared across all bound views; each PageRow bind resets it to 1 before its checks lower or
     * restore it, so it only means something for the most recent bind.
     */
    public float itemAlpha = 1;

    public HeaderPresenter(Context context,
                           final  BaseCardPresenter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        focusedColor = ThemeColors.getSelectTextColor(context);
        // Read from a theme attribute, with a fallback colour resource used when the theme does
        // not supply one.
        unfocusedColor = ThemeColors.getThemeColor(context,
                R.attr.colorMenuTextNoactive,
                R.color.white_soft);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating without a parent drops the root's layout attributes, which is why the bind
            // code checks getLayoutParams() for null.
            View view = inflater.inflate(R.layout.icon_header_item, null);
            // One listener per created view: gaining focus makes the item fully opaque, applies
            // focusedColor and swaps "menu" drawables to their "back_menu" variants, and losing
            // focus reverses both changes.
            view.setOnFocusChangeListener((v, hasFocus) -> {

                TextView label = v.findViewById(R.id.header_label);
                ImageView icon = v.findViewById(R.id.header_icon);
                ImageView iconPrev = v.findViewById(R.id.header_icon_prev);
                ImageView iconNext = v.findViewById(R.id.header_icon_next);
                ImageView moreView =  v.findViewById(R.id.header_more);
                if (hasFocus) {
                    // A focused item is always fully opaque, even when its row was dimmed at bind
                    // time.
                    v.setAlpha(1f);
                    label.setTextColor(focusedColor);
                    // Start the marquee only if the label is still focused after the delay
                    new Handler().postDelayed(() -> {
                        if (label.getCurrentTextColor() == focusedColor)
                            label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        }
                    , 2000);
                    label.invalidate();
                    // Ellipsizing is cleared right away, so the marquee only starts 2000 ms later
                    // if the colour still equals focusedColor; after a focus loss the label holds
                    // unfocusedColor and the check fails, unless both theme colours are the same.
                    label.setEllipsize(null);
                    if (icon != null) {
                        icon.setColorFilter(focusedColor);
                    }
                    if (iconPrev != null) {
                        iconPrev.setColorFilter(focusedColor);
                    }
                    if (iconNext != null) {
                        iconNext.setColorFilter(focusedColor);
                    }
                    if (moreView != null) {
                        moreView.setColorFilter(focusedColor);
                    }
                    // Icon tags hold the drawable resource id, or 0, set during bind; the int cast
                    // depends on that Integer tag being present. For example, a tag of
                    // ic_more_menu becomes ic_more_back_menu, and the later ic_less_menu checks do
                    // not match the new tag, so each icon swaps at most once per event.
                    if (icon != null && (int) icon.getTag() == R.drawable.ic_more_menu ){
                        icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        icon.setTag(R.drawable.ic_more_back_menu);}
                    if (iconNext != null && (int) iconNext.getTag() == R.drawable.ic_more_menu ){
                        iconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        iconNext.setTag(R.drawable.ic_more_back_menu);}
                    if (iconPrev != null && (int) iconPrev.getTag() == R.drawable.ic_more_menu ){
                        iconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        iconPrev.setTag(R.drawable.ic_more_back_menu);}
                    if (icon != null && (int) icon.getTag() == R.drawable.ic_less_menu ){
                        icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        icon.setTag(R.drawable.ic_less_back_menu);}
                    if (iconNext != null && (int) iconNext.getTag() == R.drawable.ic_less_menu ){
                        iconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        iconNext.setTag(R.drawable.ic_less_back_menu);}
                    if (iconPrev != null && (int) iconPrev.getTag() == R.drawable.ic_less_menu ){
                        iconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        iconPrev.setTag(R.drawable.ic_less_back_menu);}


                } else {
                    if (currentHeader != null) {
                        long id = currentHeader.getId();
                        String name = currentHeader.getName().toLowerCase();
                        String id1 = String.valueOf(id);
                        boolean result = true;

                        // Uses the same id set and key formats as the bind code: id 22 gives the
                        // key "app_22", and id 10 with the name "News" gives "ch_10_news".
                        boolean isApp = id == -3 || id == -2 || id == -1 || id == 22 || id == 24 || id == 23;
                        boolean isChanel = id == 10;

                        if (isApp) {
                            result = SettingsStore.isShowChannelEntry(v.getContext(), "app_" + id1);
                        } else if (isChanel) {
                            result = SettingsStore.isShowChannelEntry(v.getContext(), "ch_" + id1 + "_" + name);
                        }

                        // A Pair extra overrides the id part of the key: app ids take the second
                        // element and id 10 takes the first. With Pair(5, 7), id -1 gives "app_7"
                        // and id 10 named "News" gives "ch_5_news".
                        if (currentHeader.getExtra() instanceof Pair) {
                            if (isApp) {
                                id1 = String.valueOf(((Pair) currentHeader.getExtra()).second);
                                result = SettingsStore.isShowChannelEntry(v.getContext(), "app_" + id1);
                            } else if (isChanel) {
                                id1 = String.valueOf(((Pair) currentHeader.getExtra()).first);
                                result = SettingsStore.isShowChannelEntry(v.getContext(), "ch_" + id1 + "_" + name);
                            }
                        }



                        if (!result) {
                            itemAlpha = 0.4f;
                        } else {
                            itemAlpha = 1f;
                        }
                    }
                    // The alpha stored at this view's last PageRow bind is used. When no PageRow has
                    // been bound to it, the last itemAlpha is reused, and it starts at 1.
                    Object boundAlpha = v.getTag(R.id.header_container);
                    if (boundAlpha instanceof Float) itemAlpha = (Float) boundAlpha;
                    // Applies the dimmed or full alpha again on focus loss, undoing the forced 1f
                    // from focus gain.
                    v.setAlpha(itemAlpha);

                    if (label != null) {
                        label.invalidate();
                        label.setEllipsize(null);
                        label.setTextColor(unfocusedColor);
                    }
                    if (icon != null) {
                        icon.setColorFilter(unfocusedColor);
                    }
                    if (iconPrev != null) {
                        iconPrev.setColorFilter(unfocusedColor);
                    }
                    if (iconNext != null) {
                        iconNext.setColorFilter(unfocusedColor);
                    }
                    if (moreView != null) {
                        moreView.setColorFilter(unfocusedColor);
                    }
                    // Reverse swaps: each "back_menu" drawable returns to its plain variant, and
                    // the tag is updated so the next focus gain matches again.
                    if (icon != null && (int) icon.getTag() == R.drawable.ic_more_back_menu ){
                        icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        icon.setTag(R.drawable.ic_more_menu);}
                    if (iconNext != null && (int) iconNext.getTag() == R.drawable.ic_more_back_menu ){
                        iconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        iconNext.setTag(R.drawable.ic_more_menu);}
                    if (iconPrev != null && (int) iconPrev.getTag() == R.drawable.ic_more_back_menu ){
                        iconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        iconPrev.setTag(R.drawable.ic_more_menu);}
                    if (icon != null && (int) icon.getTag() == R.drawable.ic_less_back_menu ){
                        icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        icon.setTag(R.drawable.ic_less_menu);}
                    if (iconNext != null && (int) iconNext.getTag() == R.drawable.ic_less_back_menu ){
                        iconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        iconNext.setTag(R.drawable.ic_less_menu);}
                    if (iconPrev != null && (int) iconPrev.getTag() == R.drawable.ic_less_back_menu ){
                        iconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        iconPrev.setTag(R.drawable.ic_less_menu);}
                }
            });
            // The font is applied once at creation; a separator's label is set again at bind, so
            // it gets its own applyFont call there.
            FontUtils.applyFont(view);
            return new ViewHolder(view);
        } else {
            // When no inflater service is available, no view holder is created.
            return null;
        }
    }

    /**
     * Written only by PageRow binds and read by the focus listeners of every view this presenter
     * created.
     */
    public SettingHeaderItem currentHeader;
    /**
     * Set once in the constructor from the theme; used for label text and icon tints whenever an
     * item loses focus.
     */
    public int unfocusedColor;

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        View view = viewHolder.view;
        // The handler is replaced on every bind, so a recycled view reports its current item; when
        // the listener is null, a handler from an earlier bind stays in place.
        if (longClickListener != null)
        view.setOnLongClickListener(v -> {
            longClickListener.onItemLongClick(v, item);
            return true;
        });
        // header_container holds the label and icons, and delimeter is the separator line; each
        // row kind below sets both visibilities because recycled views keep earlier settings.
        View headerContainer = view.findViewById(R.id.header_container);
        View delim = view.findViewById(R.id.delimeter);

        // Separator rows cannot take focus; they show the delimiter line and hide the content
        // unless they carry a header item.
        if (item instanceof SeparatorRow) {
            view.setFocusable(false);
            if (delim != null) {
                delim.setVisibility(View.VISIBLE);
            }
            if (headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }

            SeparatorRow dr = (SeparatorRow) item;

            // With a header item, the separator also shows its title, with the container dimmed to
            // 0.4 (the container, not the whole view).
            if (dr.getHeaderItem() != null){


                if (headerContainer != null) {
                    headerContainer.setVisibility(View.VISIBLE);
                }
                if (headerContainer != null) {
                    headerContainer.setAlpha(0.4f);
                }

                // The cast assumes separator header items are SettingHeaderItem instances.
                SettingHeaderItem headerItem = (SettingHeaderItem) dr.getHeaderItem();
                ImageView icon = view.findViewById(R.id.header_icon);
                if (icon != null) {
                    // As with page rows below, an id above 0 counts as an icon.
                    if (headerItem.getIconResId() > 0) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), headerItem.getIconResId()));
                        icon.setTag(headerItem.getIconResId());
                    } else {
                        icon.setVisibility(View.GONE);
                        // A 0 tag keeps the int cast in the focus listener valid when no icon is
                        // shown.
                        icon.setTag(0);
                    }
                }

                TextView label = view.findViewById(R.id.header_label);
                label.setText(headerItem.getName());
                FontUtils.applyFont(label);
            }
        } else if (item instanceof DividerRow) {
            view.setFocusable(false);
            headerContainer.setVisibility(View.GONE);
            delim.setVisibility(View.VISIBLE);
        } else if (item instanceof PageRow) {

            // Stores the header in the shared field, which the focus listeners also read.
            currentHeader = (SettingHeaderItem) ((PageRow) item).getHeaderItem();
            itemAlpha = 1f;
            view.setFocusable(true);

            TextView label = view.findViewById(R.id.header_label);

            view.setFocusable(true);
            // Shows the content and hides the delimiter, which comes back only when the header
            // asks for showDelimiter.
            headerContainer.setVisibility(View.VISIBLE);
            delim.setVisibility(View.GONE);

            if (currentHeader.showDelimiter){
                delim.setVisibility(View.VISIBLE);
            }
            // Resets the container alpha, which an earlier separator bind of this recycled view
            // may have left at 0.4.
            headerContainer.setAlpha(1f);
            label.setText(currentHeader.getName());
            // This clears a strike-through left from an earlier bind of this recycled view.
            label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            // && binds tighter than ||, so each line pairs one header id with its own check; for
            // example, id 50 is dimmed only when hasAnySettings returns false.
            if (currentHeader.getId() == 0 && !HomeRowsFragment3.isHomeRowsShown(view.getContext())
                || currentHeader.getId() == 50 && !SettingsRowsFragment2.hasAnySettings(view.getContext())
                    || currentHeader.getId() == 60 && !SettingsRowsFragment3.hasAnyVisibleItems(view.getContext())
                    || currentHeader.getId() == 70 && !SettingsRowsFragment.isSettingsVisible(view.getContext())
                    || currentHeader.getId() == 71 && !SettingsRowsFragment.isMainScreenVisible(view.getContext())) {
                // itemAlpha is reset to 1 at the start of a bind. Only these checks and the later
                // ones change it.
                itemAlpha = 0.4f;
                label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // On a master device, id 50 is dimmed when none of the seven listed pass ids is
            // enabled; if any one of them is enabled, this block changes nothing.
            if (currentHeader.getId() == 50 && DeviceInfo.isMaster() &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100000L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100013L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100010L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100011L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100012L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100005L) &&
                !SettingsStore.isPassEnabled(headerContainer.getContext(), 100016L)
                    )
            {
                itemAlpha = 0.4f;
                label.setPaintFlags(label.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (ActivityMain.advert == 100024 && currentHeader.getId() == 70 && !AppConfig2.inmobi()
                || ActivityMain.advert == 100021 && currentHeader.getId() == 70 && !AppConfig2.isAdNetwork21()
                || ActivityMain.advert == 100026 && currentHeader.getId() == 70 && !AppConfig2.isAdNetwork26()
                || ActivityMain.advert == 100032 && currentHeader.getId() == 70 && !AppConfig2.isAdNetwork32()
                || ActivityMain.advert == 100025 && currentHeader.getId() == 70 && !AppConfig2.isAdNetwork25()
                || currentHeader.getId() == 71 && !AppConfig2.isSecondaryEnabled()) {
                itemAlpha = 1f;
                label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            //==If we have any skipped app layout paint
            if (currentHeader.getId() == 10 && !SettingsStore.isAppMapped(label.getContext(), 100021)
                    || currentHeader.getId() == 40 && !SettingsStore.isAppMapped(label.getContext(), 100026)
                    || currentHeader.getId() == 80 && !SettingsStore.isAppMapped(label.getContext(), 100032)
                    || currentHeader.getId() == 20 && !SettingsStore.isAppMapped(label.getContext(), 100024)
                    || currentHeader.getId() == 30 && !SettingsStore.isAppMapped(label.getContext(), 100025)
                    || currentHeader.getId() == 50 && !SettingsStore.isAppMapped(label.getContext(), 100027)) {
                itemAlpha = 1f;
                label.setPaintFlags(label.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }


            // Visibility check with the same keys and Pair rule as the focus listener; it can
            // lower alpha to 0.4 even after a strike-through check set it to 1.
            boolean isApp;

            boolean result = true;
            long type = currentHeader.getId();
            String name = currentHeader.getName().toLowerCase();
            String id = String.valueOf(type);

            isApp  = type == -3 || type ==-2
                    || type == -1 || type == 22
                    || type == 24 || type == 23;

            boolean isChannel = type == 10;

            if (isApp){
                result = SettingsStore.isShowChannelEntry(view.getContext(), "app_" + id);
            } else if (isChannel) {
                result = SettingsStore.isShowChannelEntry(view.getContext(), "ch_"+ id + "_" + name);
            }


            if (currentHeader.getExtra() instanceof Pair) {

                if (isApp){
                    id = String.valueOf(((Pair)currentHeader.getExtra()).second);
                    result = SettingsStore.isShowChannelEntry(view.getContext(), "app_" + id);
                }
                else if (isChannel) {
                    id = String.valueOf(((Pair)currentHeader.getExtra()).first);
                    result = SettingsStore.isShowChannelEntry(view.getContext(), "ch_"+ id + "_" + name);
                }
            }

            // This step can only dim; a true result leaves the alpha from the checks above.
            if (!result)
                itemAlpha = 0.4f;
            view.setAlpha(itemAlpha);
            // Stores the final alpha as a Float under the header_container id, used purely as a
            // tag key; the focus listener reads it back on focus loss.
            view.setTag(R.id.header_container, itemAlpha);

            if (currentHeader.getIconResId() == R.drawable.ic_menu_empty
                        && currentHeader.getPrevIconResId() == R.drawable.ic_menu_empty
                        && currentHeader.getNextIconResId() == R.drawable.ic_menu_empty) {
                LinearLayout.LayoutParams right_margin =  new LinearLayout.LayoutParams(-2, -2);
                right_margin.setMargins(0, 0, 0, 0);
            }

            // The top delimiter is always hidden for page rows.
            View headerItemPrev = view.findViewById(R.id.delimeter_top);
            headerItemPrev.setVisibility(View.GONE);

            ImageView icon = view.findViewById(R.id.header_icon);

            // A resource id above 0 shows the drawable; 0 or a negative value hides the icon and
            // clears both drawable and tag, so recycled views keep no stale image.
            if (currentHeader.getIconResId() > 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), currentHeader.getIconResId()));
                icon.setTag(currentHeader.getIconResId());
            } else {
                icon.setVisibility(View.GONE);
                icon.setImageDrawable(null);
                icon.setTag(0);
            }

            ImageView iconNext = view.findViewById(R.id.header_icon_next);

            if (currentHeader.getNextIconResId() > 0) {
                iconNext.setVisibility(View.VISIBLE);
                iconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), currentHeader.getNextIconResId()));
                iconNext.setTag(currentHeader.getNextIconResId());
            } else {
                iconNext.setVisibility(View.GONE);
                iconNext.setImageDrawable(null);
                iconNext.setTag(0);
            }

            ImageView iconPrev = view.findViewById(R.id.header_icon_prev);
            // Starts visible; the layout cases below decide its final visibility.
            iconPrev.setVisibility(View.VISIBLE);

            if (currentHeader.getPrevIconResId() > 0) {
                iconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), currentHeader.getPrevIconResId()));
                iconPrev.setTag(currentHeader.getPrevIconResId());
            } else {
                iconPrev.setImageDrawable(null);
                iconPrev.setTag(0);
            }

            // Four layouts. All three empty: the header_prev spacer shows, prev and main icons
            // hide, next stays visible. Prev and main empty or 0 (main may also be a less/more
            // drawable) and next empty or 0: only the prev icon hides, and header_prev keeps its
            // previous state. Prev and main empty with a real next icon: spacer shown, prev
            // hidden. Otherwise: spacer hidden, prev icon shown.
            if (currentHeader.getPrevIconResId() == R.drawable.ic_menu_empty
                    && currentHeader.getIconResId() == R.drawable.ic_menu_empty
                    && currentHeader.getNextIconResId() == R.drawable.ic_menu_empty) {
                view.findViewById(R.id.header_prev).setVisibility(View.VISIBLE);
                iconPrev.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                iconNext.setVisibility(View.VISIBLE);
            } else if ((currentHeader.getPrevIconResId() == R.drawable.ic_menu_empty || currentHeader.getPrevIconResId() == 0)
                    && (currentHeader.getIconResId() == R.drawable.ic_menu_empty || currentHeader.getIconResId() == 0 || currentHeader.getIconResId() == R.drawable.ic_less_menu || currentHeader.getIconResId() == R.drawable.ic_more_menu)
                    && (currentHeader.getNextIconResId() == R.drawable.ic_menu_empty || currentHeader.getNextIconResId() == 0)) {
                iconPrev.setVisibility(View.GONE);
            } else if ((currentHeader.getPrevIconResId() == R.drawable.ic_menu_empty || currentHeader.getPrevIconResId() == 0)
                    && (currentHeader.getIconResId() == R.drawable.ic_menu_empty || currentHeader.getIconResId() == 0 || currentHeader.getIconResId() == R.drawable.ic_less_menu || currentHeader.getIconResId() == R.drawable.ic_more_menu)) {
                view.findViewById(R.id.header_prev).setVisibility(View.VISIBLE);
                iconPrev.setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.header_prev).setVisibility(View.GONE);
                iconPrev.setVisibility(View.VISIBLE);
            }

            // A more state of 1 shows the "more" marker; any other value hides it.
            if (currentHeader.getMoreState() == 1){
                view.findViewById(R.id.header_more).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.header_more).setVisibility(View.GONE);
            }

            int newTextWidth;
            if (iconNext.getVisibility()  == View.VISIBLE)
                newTextWidth = label.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width);
            else
                newTextWidth = label.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width_big);

            if (icon.getDrawable() != null
                    && iconPrev.getDrawable() != null
                    && iconNext.getDrawable() != null) {
                newTextWidth = label.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width_big);
            }
            // Sets both the layout params width and the TextView width so the new size holds on a
            // recycled view.
            label.getLayoutParams().width = newTextWidth;
            label.setWidth(newTextWidth);
            label.invalidate();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The first bind saves the view's original height in a tag keyed by header_label. An
            // empty name collapses the item to 1 px, and a later bind with a name restores the
            // saved height.
            if (lp != null && view.getTag(R.id.header_label) == null) view.setTag(R.id.header_label, lp.height);
            if (currentHeader.getName().isEmpty()) view.getLayoutParams().height = 1;
            else if (lp != null && view.getTag(R.id.header_label) != null) lp.height = (Integer) view.getTag(R.id.header_label);
        }
    }

    /**
     * Empty on purpose, so the parent's select-level handling does not change how headers look.
     */
    @Override
    public void onSelectLevelChanged(ViewHolder holder) {
        // Don't adjust scale
    }

    /**
     * Nothing is released on unbind; listeners and tags stay on the view until the next bind
     * overwrites them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
