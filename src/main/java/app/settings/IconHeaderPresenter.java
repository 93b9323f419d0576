/*
 * Binds leanback row headers through the row_header_icon layout. Each bind first hides the icon
 * and the description, then shows the icon again only when the row's header is a HeaderItem2 that
 * carries a drawable resource or an image URL. Bottom padding is added to the header view only
 * after enablePadding has set the flag, so it must be called before rows are bound.
 */
package app.settings;

import android.annotation.SuppressLint;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class IconHeaderPresenter extends RowHeaderPresenter {
    /**
     * Set to true only by enablePadding; when false, bind leaves the header view's padding as it
     * is.
     */
    public boolean paddingEnabled = false;

    @SuppressLint("RestrictedApi")
    public IconHeaderPresenter() {
        super(R.layout.row_header_icon);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);

        final ImageView headerIcon = holder.view.findViewById(R.id.icon_header);
        if (headerIcon != null) {
            // The icon is hidden first because holders are reused, so a view that showed an icon
            // for an earlier row would otherwise keep it.
            headerIcon.setVisibility(View.GONE);
        }
        if (holder.view.findViewById(R.id.row_header_description) != null) {
            holder.view.findViewById(R.id.row_header_description).setVisibility(View.GONE);
        }
        if (paddingEnabled) {
            holder.view.setPadding(0, 0, 0, holder.view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big));
        }

        // Assumes every bound item is a Row; any other item type makes this cast throw.
        Row row = (Row) item;
        if (headerIcon != null && row.getHeaderItem() instanceof HeaderItem2) {
            final HeaderItem2 headerItem2 = (HeaderItem2) row.getHeaderItem();

            // A null or zero resource id means no drawable icon, so the icon stays hidden unless a
            // URL follows.
            if (headerItem2.iconResId != null && headerItem2.iconResId != 0 && headerIcon.getContext() != null) {
                headerIcon.setImageDrawable(AppCompatResources.getDrawable(headerIcon.getContext(), headerItem2.iconResId));
                headerIcon.setVisibility(View.VISIBLE);
            }

            // When both a resource and a URL are set, the resource drawable is applied first and
            // the URL load is then requested on the same view.
            if (!TextUtils.isEmpty(headerItem2.iconUrl)) {
                final ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.load(headerIcon, headerItem2.iconUrl);
                headerIcon.setVisibility(View.VISIBLE);
            }
        }

        // The font is applied on every bind, after visibility has been settled.
        FontUtils.applyFont(holder.view);
    }

    public void enablePadding() {
        this.paddingEnabled = true;
    }
}
