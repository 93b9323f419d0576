/*
 * Binds the rows of a Leanback browse screen and styles each row header by its ID. Binding picks
 * how many grid rows a row spans, stores that row's header view in a shared field, and passes the
 * header item to updateHeader. updateHeader sets strike-through, icon image, icon visibility and
 * alpha on whichever header view the field holds, and onSelectLevelChanged also rewrites that
 * field. The styling checks run in order: availability checks in other fragments, then AppConfig2
 * switches, then a stored setting for each entry, and later checks override earlier ones.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.leanback.app.R;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;

public class SettingsRowPresenter extends ListRowPresenter {

    /**
     * Shared by every row this presenter binds; it holds only the most recent header view, not one
     * per row.
     */
    public View headerView;

    public SettingsRowPresenter() {

        setHeaderPresenter(new IconHeaderPresenter());
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {

        Context context = vh.view.getContext();

        // Every item bound here must be an IndexedListRow; any other row type fails this cast
        // before binding starts.
        IndexedListRow row = (IndexedListRow) item;

        // Uses the row's own row count only when a positive minimum is set and the adapter has
        // reached it; otherwise the grid gets one row. Example: a minimum of 4 with 6 items uses
        // getNumRows, while 3 items or a minimum of 0 gives 1.
        if (row.getMinItems() > 0 && row.getAdapter().size() >= row.getMinItems()) {

            ((ViewHolder) vh).getGridView().setNumRows(row.getNumRows());

        } else {

            ((ViewHolder) vh).getGridView().setNumRows(1);
        }

        // Every bind captures the bound row's header view; onSelectLevelChanged also replaces
        // it. updateHeader styles whichever header view was stored last.
        headerView = ((ViewHolder) vh).getHeaderViewHolder().view;

        // Styling runs before super binds the row, against the header view captured just above.
        if (item instanceof IndexedListRow) {

            IndexedListRow row1 = (IndexedListRow) item;

            if (row1.getHeaderItem() instanceof HeaderItem2) {
                updateHeader(context, (HeaderItem2) row1.getHeaderItem());
            }

        }

        if (item instanceof ListRow) {

            ListRow row2 = (ListRow) item;

            if (row2.getHeaderItem() instanceof HeaderItem2) {
                updateHeader(context, (HeaderItem2) row2.getHeaderItem());
            }

        }

        super.onBindRowViewHolder(vh, item);
    }

    @Override
    public void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);

        // Later updateHeader calls now style the header of the row whose selection level changed;
        // this method restyles nothing itself.
        headerView = holder.getHeaderViewHolder().view;
    }

    public void updateHeader(Context context, HeaderItem2 header) {

        // Nothing is styled until a row has been bound or selected and the field has been set.
        if (headerView != null) {

            TextView headerTextView = headerView.findViewById(R.id.row_header);
            ImageView headerIconView = headerView.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.icon_header_unvis);

            int flags;
            int visibility;
            float alpha;

            // True when the header ID is one of the listed IDs and that entry's availability check
            // fails. For 140, 141 and 142, a disabled AppConfig flag makes the header unavailable
            // on its own. Any ID not listed is never unavailable.
            boolean unavailable =
                    header.getId() == 100L && !HomeRowsFragment3.isRow100Available(context, (ArrayList) null)
                            ||
                            header.getId() == 101L && !HomeRowsFragment3.isRow101Available(context)
                            ||

                            (!AppConfig.isId140Enabled() && header.getId() == 140L)
                            ||
                            (!AppConfig.isId141Enabled() && header.getId() == 141L)
                            ||
                            (!AppConfig.isId142Enabled() && header.getId() == 142L)
                            ||

                            header.getId() == 140L && !HomeRowsFragment3.isRow140Available(context)
                            ||

                            header.getId() == 141L && !HomeRowsFragment3.isRow141Available(context)
                            ||

                            header.getId() == 142L && !HomeRowsFragment3.isRow142Available(context)
                            ||

                            header.getId() == 102L && !HomeRowsFragment3.isRow102Available(context)
                            ||

                            header.getId() == 110L && !SettingsRowsFragment2.hasContentSettings(context)
                            ||

                            header.getId() == 111L && !SettingsRowsFragment2.hasAppsSettings(context)
                            ||

                            header.getId() == 121L && !SettingsRowsFragment3.hasFloatingItems(context)
                            ||

                            header.getId() == 122L && !SettingsRowsFragment3.hasSystemItems(context)
                            ||

                            header.getId() == 123L && !SettingsRowsFragment3.hasInfoItems(context)
                            ||

                            header.getId() == 130L && !SettingsRowsFragment.isMainScreenVisible(context)

                            ||

                            header.getId() == 131L && !SettingsRowsFragment.isSettingsVisible(context);


            if (unavailable) {

                // Only a 142 header whose AppConfig flag is off gets the ic_donate icon and
                // strike-through here; every other unavailable header has strike-through removed.
                if (!AppConfig.isId142Enabled() && header.getId() == 142L) {

                    headerIconView.setImageResource(team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_donate);

                    flags = headerTextView.getPaintFlags();
                    flags |= Paint.STRIKE_THRU_TEXT_FLAG;

                } else {

                    // Only strike-through is cleared; the other paint flags stay.
                    flags = headerTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                }

                // Unavailable headers show the icon_header_unvis icon and are dimmed to 0.2.
                visibility = View.VISIBLE;
                alpha = 0.2f;

            } else {

                // availability checks are repeated here, the result is not used
                if ((header.getId() != 100L || !HomeRowsFragment3.isRow100Available(context, (ArrayList) null))

                        && (header.getId() != 101L || !HomeRowsFragment3.isRow101Available(context))

                        && (header.getId() != 140L || !HomeRowsFragment3.isRow140Available(context))

                        && (header.getId() != 141L || !HomeRowsFragment3.isRow141Available(context))

                        && (header.getId() != 142L || !HomeRowsFragment3.isRow142Available(context))

                        && (header.getId() != 102L || !HomeRowsFragment3.isRow102Available(context))

                        && (header.getId() != 110L || !SettingsRowsFragment2.hasContentSettings(context))

                        && (header.getId() != 111L || !SettingsRowsFragment2.hasAppsSettings(context))

                        && (header.getId() != 121L || !SettingsRowsFragment3.hasFloatingItems(context))

                        && (header.getId() != 122L || !SettingsRowsFragment3.hasSystemItems(context))

                        && (header.getId() != 123L || !SettingsRowsFragment3.hasInfoItems(context))

                        && (header.getId() != 130L || !SettingsRowsFragment.isMainScreenVisible(context))

                        && header.getId() == 131L) {

                    SettingsRowsFragment.isSettingsVisible(context);
                }

                flags = headerTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                // Available headers hide that icon and are dimmed less, to 0.5.
                visibility = View.GONE;
                alpha = 0.5f;
            }


            // True when the AppConfig2 switch for this ID is off. For 140, 141 and 142 this counts
            // only while the matching AppConfig flag is on, so an ID disabled there keeps its
            // unavailable styling. For 131 the result depends on ActivityMain.advert: only the
            // five listed values, each paired with its own AppConfig2 switch, can switch it off.
            boolean switchedOff =
                    header.getId() == 100L && !AppConfig2.isRow100Enabled()
                            ||
                            (header.getId() == 140L && (!AppConfig2.isRow140Enabled() && AppConfig.isId140Enabled()))
                            ||
                            (header.getId() == 141L && (!AppConfig2.isRow141Enabled() && AppConfig.isId141Enabled()))
                            ||
                            (header.getId() == 142L && (!AppConfig2.isRow142Enabled() && AppConfig.isId142Enabled()))
                            ||

                            (header.getId() == 102L && !AppConfig2.isRow102Enabled())
                            ||
                            (header.getId() == 110L && !AppConfig2.isRow110Enabled())
                            ||
                            (header.getId() == 111L && !AppConfig2.isRow111Enabled())
                            ||
                            (header.getId() == 121L && !AppConfig2.isRow121Enabled())
                            ||
                            (header.getId() == 122L && !AppConfig2.isRow122Enabled())
                            ||
                            (header.getId() == 123L && !AppConfig2.isRow123Enabled())
                            ||
                            (header.getId() == -3L && !AppConfig2.isRowNeg3Enabled())
                            ||
                            (header.getId() == -2L && !AppConfig2.isRowNeg2Enabled())
                            ||
                            (header.getId() == -1L && !AppConfig2.isRowNeg1Enabled())
                            ||
                            (header.getId() == 130L && !AppConfig2.isRow130Enabled())
                            ||
                            header.getId() == 131L && ((ActivityMain.advert == 100021 && !AppConfig2.isAdvert100021Enabled()) || (ActivityMain.advert == 100026 && !AppConfig2.isAdvert100026Enabled()) || (ActivityMain.advert == 100032 && !AppConfig2.isAdvert100032Enabled()) || (ActivityMain.advert == 100024 && !AppConfig2.isAdvert100024Enabled()) || (ActivityMain.advert == 100025 && !AppConfig2.isAdvert100025Enabled()));

            // Overrides both branches above: a switched-off header is struck through, with its
            // icon hidden, at alpha 0.5, even if it was also unavailable. Example: ID 102 that is
            // unavailable and switched off ends with strike-through, icon gone and alpha 0.5, not
            // 0.2.
            if (switchedOff) {

                // This keeps the existing paint flags and adds strike-through.
                flags = headerTextView.getPaintFlags();
                flags |= Paint.STRIKE_THRU_TEXT_FLAG;
                visibility = View.GONE;
                alpha = 0.5f;
            }

            // Only paint flags and icon visibility are applied now; alpha waits for the stored
            // setting below, which can override it.
            headerTextView.setPaintFlags(flags);
            headerIconView.setVisibility(visibility);

            // Reads a stored setting keyed by the header ID; for example, ID 110 gives the key
            // app_110.
            boolean isSettingEnabled = SettingsStore.isShowChannelEntry(context, "app_" + header.getId());

            // When that setting is off, the header shows the ic_settings_profile icon and all four
            // views drop to 0.2, replacing both the visibility and the alpha computed above. The
            // paint flags keep whatever was set above.
            if (!isSettingEnabled) {

                headerIconView.setImageResource(team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_settings_profile);

                headerIconView.setVisibility(View.VISIBLE);
                headerIconView.setAlpha(0.2f);

                headerView.findViewById(R.id.row_header).setAlpha(0.2f);
                headerView.findViewById(R.id.row_header_description).setAlpha(0.2f);

                headerView.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.icon_header).setAlpha(0.2f);

            } else {

                // Otherwise the alpha chosen above applies equally to the unvis icon, title,
                // description and main icon.
                headerIconView.setAlpha(alpha);

                headerView.findViewById(R.id.row_header).setAlpha(alpha);
                headerView.findViewById(R.id.row_header_description).setAlpha(alpha);

                headerView.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.icon_header).setAlpha(alpha);

            }
        }
    }
}
