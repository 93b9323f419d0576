/*
 * Leanback card that shows one installed app, using the app's banner when it has one and otherwise
 * its icon and label over a color chosen from the package name. The constructor inflates the card
 * layout and caches its child views. bind then reads the item's package info and SettingsStore to
 * set dimming and the two hide indicators. Cards are reused across items, so each branch of bind
 * sets visibility and background explicitly instead of relying on layout defaults.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppCard extends BaseCardView {
    public ImageView icon;
    public ImageView hideMark;
    public TextView title;
    public LinearLayout root;

    public AppCard(Context context) {
        super(context);
        initView();
        setFocusable(true);
    }

    /**
     * Inflates card_app into this card itself, so the findViewById calls that follow search that
     * layout; they must come after the inflate or they return null.
     */
    public void initView() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.card_app, this);
        root = findViewById(R.id.root);
        title = findViewById(androidx.work.R.id.title);
        icon = findViewById(androidx.work.R.id.icon);
        hideBadge = findViewById(R.id.hide_b);
        hideMark = findViewById(R.id.hide_m);
        container = findViewById(R.id.container);
        FontUtils.applyTitleFont(title);
    }

    public View container;
    public ImageView hideBadge;
    public void bind(AppItem i) {
        Context context = getContext();
        PackageInfo info = i.getPackageInfo();
        // 1 when the card is shown dimmed
        int dimmed = 1;
        // The card is drawn at full opacity only when the item is on the master device, its entry
        // is set to be shown and sort mode is off; if any one of these fails, title and root stay
        // at alpha 0.3.
        if (i.isMasterDevice() && SettingsStore.isShowAppEntry(context, i.getKey())
                && !AppRowsFragment.sortMode)
            dimmed = 0;
        title.setAlpha(dimmed == 1 ? 0.3f : 1);
        root.setAlpha(dimmed == 0 ?  1 : 0.3f);
        // The badge appears for items not on the master device and the mark for entries hidden in
        // SettingsStore; both are set on every bind, so a reused card never keeps the previous
        // item's indicators.
        AndroidUtils.setVisible(hideBadge, !i.isMasterDevice());
        AndroidUtils.setVisible(hideMark, !SettingsStore.isShowAppEntry(context, i.getKey()));
        Drawable drawable = PackageUtils.getAppBanner(context, info);
        String name = PackageUtils.getAppLabel(context, info);
        title.setText(name);
        // A banner fills the whole card, so title and icon are hidden; without one, the icon and
        // label sit on the package's fixed color instead.
        if (drawable != null) {
            root.setBackground(drawable);
            title.setVisibility(GONE);
            icon.setVisibility(GONE);
        }
        else {
            drawable = PackageUtils.getAppIcon(context, info);
            root.setBackground(null);
            root.setBackgroundColor(pickColor(info.packageName));
            icon.setImageDrawable(drawable);
            title.setVisibility(VISIBLE);
            icon.setVisibility(VISIBLE);
        }
    }

    /**
     * String.hashCode is fixed for a given string, so a package always gets the same color.
     * Math.abs runs after the remainder. For example, a hash of -10 gives -10 % 8 = -2, which
     * becomes index 2.
     */
    public int pickColor(String name) {
        int i = name.hashCode();
        i = Math.abs(i % colors.length);
        return getContext().getResources().getColor(colors[i]);
    }

    /**
     * There are eight entries, and pickColor indexes by hash modulo this length, so adding or
     * reordering entries changes the color most packages get.
     */
    public static int[] colors = {
            R.color.app_1,
            R.color.app_2,
            R.color.app_3,
            R.color.app_4,
            R.color.app_5,
            R.color.app_6,
            R.color.app_7,
            R.color.app_8,
    };
}
