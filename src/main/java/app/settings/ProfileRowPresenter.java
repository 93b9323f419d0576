/*
 * Presents a leanback list row whose header, title and description follow the app's font settings,
 * and whose header is dimmed, struck through or marked with an icon according to availability
 * checks keyed by header id. onBindRowViewHolder styles the row, optionally hides its header and
 * pins the grid's focus position, and onRowViewSelected shows the title and description only for
 * the selected row. The presenter keeps the header, title and description views of the last bound
 * or last select-changed row in fields, and setTitle, setDescription, setImageUrl and updateHeader
 * act on those cached views rather than on a holder passed in.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ProfileRowPresenter extends ListRowPresenter {

    public boolean hideHeader;
    /**
     * These three fields are shared by every row this presenter binds: headerView is replaced on
     * each bind, titleView and descView are filled only while null, and onSelectLevelChanged
     * replaces all three.
     */
    public View headerView;
    public TextView titleView;
    public TextView descView;
    /**
     * Pixel distance from the grid's start edge at which the focused item is held; 0 turns it off,
     * and any positive value wins over useStartPadding.
     */
    public int windowOffset = 0;
    public boolean useStartPadding;

    public ProfileRowPresenter(boolean shadowEnabled, boolean selectEffectEnabled, boolean hideHeader) {
        this(shadowEnabled, selectEffectEnabled, hideHeader, 0, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
    }

    /**
     * focusZoomFactor goes to ListRowPresenter for the zoom on the focused item; the shorter
     * constructors pass ZOOM_FACTOR_MEDIUM.
     */
    public ProfileRowPresenter(boolean shadowEnabled, boolean selectEffectEnabled, boolean hideHeader, int windowOffset, int focusZoomFactor, boolean useStartPadding) {
        super(focusZoomFactor);
        setShadowEnabled(shadowEnabled);
        setSelectEffectEnabled(selectEffectEnabled);
        this.hideHeader = hideHeader;
        this.windowOffset = windowOffset;
        this.useStartPadding = useStartPadding;
        setHeaderPresenter(new IconHeaderPresenter());
    }


    public ProfileRowPresenter(boolean hideHeader, boolean useStartPadding) {
        this(true, true, hideHeader, 0, FocusHighlight.ZOOM_FACTOR_MEDIUM, useStartPadding);
    }

    public ProfileRowPresenter(boolean hideHeader) {
        this(true, true, hideHeader, 0, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
    }

    /**
     * Argument order picks the overload: (int, boolean) is windowOffset then hideHeader, while
     * (boolean, int) below is hideHeader then focusZoomFactor.
     */
    public ProfileRowPresenter(int windowOffset, boolean hideHeader) {
        this(true, true, hideHeader, windowOffset, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
    }

    public ProfileRowPresenter(boolean hideHeader, int focusZoomFactor) {
        this(true, true, hideHeader, 0, focusZoomFactor, false);
    }

    public ProfileRowPresenter(boolean hideHeader, int windowOffset, int focusZoomFactor) {
        this(true, true, hideHeader, windowOffset, focusZoomFactor, false);
    }


    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // super runs first so the header view holder and grid view are bound before they are read
        // below.
        super.onBindRowViewHolder(holder, item);
        Context context = holder.view.getContext();

        if (hideHeader) {
            // The header is hidden, not removed, so it is still styled and updateHeader still runs
            // on it.
            holder.getHeaderViewHolder().view.setVisibility(View.GONE);
        }
        // Looked up only while the field is null, so later binds keep the first row's views until
        // onSelectLevelChanged replaces them.
        if (titleView == null) titleView = holder.view.findViewById(R.id.row_title);
        if (descView == null) descView = holder.view.findViewById(R.id.row_desc);

        if (headerView != holder.getHeaderViewHolder().view) {
            headerView = holder.getHeaderViewHolder().view;
        }

        FontUtils.applyRegularStyle(holder.getHeaderViewHolder().view);
        FontUtils.applyRegularFont(titleView);
        // descView is typed TextView, so this binds to applyDefaultFont(TextView) and uses the
        // description-title settings rather than the description settings of the View overload.
        FontUtils.applyDefaultFont(descView);
        BaseGridView gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
        // updateHeader styles the cached headerView, which now holds this holder's header.
        if (item instanceof IndexedListRow && ((IndexedListRow) item).getHeaderItem() instanceof HeaderItem2) {
            updateHeader(context, (HeaderItem2) ((IndexedListRow) item).getHeaderItem());
        }
        if (item instanceof ListRow && ((ListRow) item).getHeaderItem() instanceof HeaderItem2) {
            updateHeader(context, (HeaderItem2) ((ListRow) item).getHeaderItem());
        }
        // NO_EDGE with a 0 percent window offset holds the focused item at a fixed pixel distance
        // from the start edge while scrolling, and item offset percent 0 aligns that item's start
        // edge to it. Example: windowOffset 48 keeps the focused item's start edge 48 px in; with
        // useStartPadding the distance is leanback's lb_browse_padding_start. With neither, the
        // grid keeps its current alignment.
        if (windowOffset > 0) {
            gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
            gridView.setWindowAlignmentOffsetPercent(0f);
            gridView.setWindowAlignmentOffset(windowOffset);
            gridView.setItemAlignmentOffsetPercent(0f);
        } else if (useStartPadding) {
            gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
            gridView.setWindowAlignmentOffsetPercent(0f);
            gridView.setWindowAlignmentOffset(context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_browse_padding_start));
            gridView.setItemAlignmentOffsetPercent(0f);
        }
    }

    @Override
    public void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        super.onRowViewSelected(holder, selected);
        // Looked up from this holder, not the cached fields, so each row shows or hides its own
        // title and description.
        TextView titleView = holder.view.findViewById(R.id.row_title);
        TextView descView = holder.view.findViewById(R.id.row_desc);
        if (selected) {
            // A selected row shows only a non-empty title and description; a deselected row hides
            // both whatever their text.
            if (titleView != null && !titleView.getText().toString().isEmpty()) titleView.setVisibility(View.VISIBLE);
            if (descView != null && !descView.getText().toString().isEmpty()) descView.setVisibility(View.VISIBLE);
        } else {
            if (titleView != null) titleView.setVisibility(View.GONE);
            if (descView != null) descView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the cached titleView; null or empty text is ignored, so this never clears or hides
     * the title.
     */
    public void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Another name for setTitle(text).
     */
    public void setText(String text) {
        setTitle(text);
    }

    /**
     * Shows the image at url in the header icon of the row bound last. An empty url leaves the
     * icon as it is, and nothing happens until a bind has cached headerView.
     */
    public void setImageUrl(String url) {
        if (headerView != null && !TextUtils.isEmpty(url)) {
            ImageView icon = headerView.findViewById(R.id.icon_header);
            if (icon != null) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(icon, url);
            }
        }
    }

    public void setDescription(String desc) {
        // Same rules as setTitle, on the cached descView.
        if (descView != null && !TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    @Override
    public void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);
        // Leanback calls this as a row's select level changes, so afterwards the cached views, and
        // with them setTitle, setDescription, setImageUrl and updateHeader, target this holder's
        // row.
        titleView = holder.view.findViewById(R.id.row_title);
        descView = holder.view.findViewById(R.id.row_desc);
        headerView = holder.getHeaderViewHolder().view;
    }

    public void updateHeader(final Context context, HeaderItem2 headerItem2) {
        // Does nothing until a bind or select-level change has cached headerView. headerTitle and
        // headerIcon are used without null checks, so the header layout must contain row_header
        // and icon_header_unvis.
        if (headerView != null) {
            TextView headerTitle = headerView.findViewById(androidx.leanback.app.R.id.row_header);
            ImageView headerIcon = headerView.findViewById(R.id.icon_header_unvis);
            int visibility;
            float alpha;
            int paintFlags;
            // rows that are not available are dimmed and marked with the icon
            if (headerItem2.getId() == 100L && !HomeRowsFragment3.isId100Allowed(context, (ArrayList) null)
                    || headerItem2.getId() == 101L && !HomeRowsFragment3.isId101Allowed(context)
                    || !AppConfig.isId140Enabled() && headerItem2.getId() == 140L
                    || !AppConfig.isId141Enabled() && headerItem2.getId() == 141L
                    || !AppConfig.isId142Enabled() && headerItem2.getId() == 142L
                    || headerItem2.getId() == 140L && !HomeRowsFragment3.isId140Allowed(context)
                    || headerItem2.getId() == 141L && !HomeRowsFragment3.isId141Allowed(context)
                    || headerItem2.getId() == 142L && !HomeRowsFragment3.isId142Allowed(context)
                    || headerItem2.getId() == 143L && !HomeRowsFragment3.isId143Allowed(context)
                    || headerItem2.getId() == 102L && !HomeRowsFragment3.isId102Allowed(context)
                    || headerItem2.getId() == 110L && !SettingsRowsFragment2.hasContentSettings(context)
                    || headerItem2.getId() == 111L && !SettingsRowsFragment2.hasAppsSettings(context)
                    || headerItem2.getId() == 121L && !SettingsRowsFragment3.hasFloatingItems(context)
                    || headerItem2.getId() == 122L && !SettingsRowsFragment3.hasSystemItems(context)
                    || headerItem2.getId() == 123L && !SettingsRowsFragment3.hasInfoItems(context)
                    || headerItem2.getId() == 130L && !SettingsRowsFragment.isMainScreenVisible(context)
                    || headerItem2.getId() == 131L && !SettingsRowsFragment.isSettingsVisible(context)
            ) {
                // Among unavailable rows, only ids 140 to 142 whose AppConfig flag is off get the
                // donate icon and a strike-through; any other unavailable row has the
                // strike-through cleared. Both keep alpha 0.2 and a visible icon. Example: id 140
                // with AppConfig.isId140Enabled() false takes the donate path.
                if (!AppConfig.isId140Enabled() && headerItem2.getId() == 140L ||
                        !AppConfig.isId141Enabled() && headerItem2.getId() == 141L ||
                        !AppConfig.isId142Enabled() && headerItem2.getId() == 142L) {
                    headerIcon.setImageResource(R.drawable.ic_donate);
                    paintFlags = headerTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                } else {
                    // This clears only an earlier strike-through on the title and keeps the other
                    // paint flags.
                    paintFlags = headerTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                }
                alpha = 0.2f;
                visibility = View.VISIBLE;
            } else {
                if ((headerItem2.getId() != 100L || !HomeRowsFragment3.isId100Allowed(context, (ArrayList) null))
                        && (headerItem2.getId() != 101L || !HomeRowsFragment3.isId101Allowed(context))
                        && (headerItem2.getId() != 140L || !HomeRowsFragment3.isId140Allowed(context))
                        && (headerItem2.getId() != 141L || !HomeRowsFragment3.isId141Allowed(context))
                        && (headerItem2.getId() != 142L || !HomeRowsFragment3.isId142Allowed(context))
                        && (headerItem2.getId() != 143L || !HomeRowsFragment3.isId143Allowed(context))
                        && (headerItem2.getId() != 102L || !HomeRowsFragment3.isId102Allowed(context))
                        && (headerItem2.getId() != 110L || !SettingsRowsFragment2.hasContentSettings(context))
                        && (headerItem2.getId() != 111L || !SettingsRowsFragment2.hasAppsSettings(context))
                        && (headerItem2.getId() != 121L || !SettingsRowsFragment3.hasFloatingItems(context))
                        && (headerItem2.getId() != 122L || !SettingsRowsFragment3.hasSystemItems(context))
                        && (headerItem2.getId() != 123L || !SettingsRowsFragment3.hasInfoItems(context))
                        && (headerItem2.getId() != 130L || !SettingsRowsFragment.isMainScreenVisible(context))
                        && headerItem2.getId() == 131L) {
                    SettingsRowsFragment.isSettingsVisible(context);
                }
                // Available rows get a hidden icon, half alpha and no strike-through.
                paintFlags = headerTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                alpha = 0.5f;
                visibility = View.GONE;
            }

            // Checked after the availability result and overriding it: ids switched off in
            // AppConfig2 get a strike-through, alpha 0.5 and a hidden icon. For 140 to 142 this
            // needs the AppConfig flag on, so the donate case above is left alone; for 131 it
            // depends on ActivityMain.advert matching one of five values whose AppConfig2 flag is
            // off.
            if (headerItem2.getId() == 100L && !AppConfig2.isId100Enabled()
                ||  headerItem2.getId() == 140L && !AppConfig2.isId140Enabled() && AppConfig.isId140Enabled()
                ||  headerItem2.getId() == 141L && !AppConfig2.isId141Enabled() && AppConfig.isId141Enabled()
                ||  headerItem2.getId() == 142L && !AppConfig2.isId142Enabled() && AppConfig.isId142Enabled()
                ||  headerItem2.getId() == 102L && !AppConfig2.isId102Enabled()
                ||  headerItem2.getId() == 110L && !AppConfig2.isId110Enabled()
                ||  headerItem2.getId() == 111L && !AppConfig2.isId111Enabled()
                ||  headerItem2.getId() == 121L && !AppConfig2.isId121Enabled()
                ||  headerItem2.getId() == 122L && !AppConfig2.isId122Enabled()
                ||  headerItem2.getId() == 123L && !AppConfig2.isId123Enabled()
                ||  headerItem2.getId() == -3L && !AppConfig2.isIdMinus3Enabled()
                ||  headerItem2.getId() == -2L && !AppConfig2.isIdMinus2Enabled()
                ||  headerItem2.getId() == -1L && !AppConfig2.isIdMinus1Enabled()
                ||  headerItem2.getId() == 130L && !AppConfig2.isId130Enabled()
                ||  headerItem2.getId() == 131L && (
                            ActivityMain.advert == 100021 && !AppConfig2.isAdvert100021Enabled()
                         || ActivityMain.advert == 100026 && !AppConfig2.isAdvert100026Enabled()
                         || ActivityMain.advert == 100032 && !AppConfig2.isAdvert100032Enabled()
                         || ActivityMain.advert == 100024 && !AppConfig2.isAdvert100024Enabled()
                         || ActivityMain.advert == 100025 && !AppConfig2.isAdvert100025Enabled()
                        )
            ) {
                paintFlags = headerTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                alpha = 0.5f;
                visibility = View.GONE;
            }
            // Example: id 110 with content settings present and AppConfig2.isId110Enabled() true
            // arrives here with the strike-through cleared, icon GONE and alpha 0.5.
            headerTitle.setPaintFlags(paintFlags);
            headerIcon.setVisibility(visibility);

            // The key is "app_" plus the id, as in "app_131". A hidden channel entry replaces the
            // icon image with the profile icon and sets all four alphas to 0.2, but keeps the
            // paint flags chosen above.
            if (!SettingsStore.isShowChannelEntry(context, "app_" + headerItem2.getId())) {
                headerIcon.setImageResource(R.drawable.ic_settings_profile);
                headerIcon.setVisibility(View.VISIBLE);
                headerIcon.setAlpha(0.2f);
                headerView.findViewById(androidx.leanback.app.R.id.row_header).setAlpha(0.2f);
                headerView.findViewById(androidx.leanback.app.R.id.row_header_description).setAlpha(0.2f);
                headerView.findViewById(R.id.icon_header).setAlpha(0.2f);
            } else {
                // Otherwise the chosen alpha applies alike to the icon, title, description and the
                // separate icon_header image.
                headerIcon.setAlpha(alpha);
                headerView.findViewById(androidx.leanback.app.R.id.row_header).setAlpha(alpha);
                headerView.findViewById(androidx.leanback.app.R.id.row_header_description).setAlpha(alpha);
                headerView.findViewById(R.id.icon_header).setAlpha(alpha);
            }
        }
    }
}
