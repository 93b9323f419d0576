/*
 * A focusable card that inflates the recommended-app layout and, in bind, fills it from an
 * AppInfo: icon, favicon, title, badge, and the install and download indicators. Alphas follow the
 * sort mode and the hidden settings. The constructor runs init first and then loads the operator
 * and user favicon drawables, and bind picks one of the two for each app.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppRecommendedCard extends FocusCardView {
    public float aspectRatio = 1.61f;
    public View container;
    public ImageView hideMenuButton;
    public ImageView hideBookmarkButton;
    public TextView title;
    public Drawable operatorIcon;
    public Drawable userIcon;
    public View root;
    public ViewGroup badgeContainer;
    public View progressDownload;
    public View download;
    public int imageHeight;
    public View infoContainer;
    public ImageView icon;
    public ImageView favicon;

    public AppRecommendedCard(Context context) {
        super(context);

        init();
        setFocusable(true);

        operatorIcon = AppCompatResources.getDrawable(context, R.drawable.ic_menu_apps_operator);
        userIcon = AppCompatResources.getDrawable(context, R.drawable.ic_menu_apps_user);

        // The badge height is half the card app height scaled by the aspect ratio and truncated,
        // so 100 px gives 161. Field initializers have already run, so aspectRatio is 1.61 here.
        imageHeight = (int) (context.getResources().getDimensionPixelSize(R.dimen.card_app_height_half) * aspectRatio);
    }

    public void init() {
        setCardType(2);
        setInfoVisibility(0);

        LayoutInflater.from(getContext()).inflate(R.layout.card_app_recomended, this);

        icon = findViewById(R.id.icon);
        favicon = findViewById(R.id.favicon);
        title = findViewById(R.id.title);
        badgeContainer = findViewById(R.id.badge_container);
        download = findViewById(R.id.download);
        progressDownload = findViewById(R.id.progress_download);
        infoContainer = findViewById(R.id.info_container);
        root = findViewById(R.id.root);
        hideBookmarkButton = findViewById(R.id.hide_b);
        hideMenuButton = findViewById(R.id.hide_m);
        container = findViewById(R.id.container);

        // The progress indicator starts hidden; bind shows it only while a download is tracked for
        // the app's URL.
        progressDownload.setVisibility(GONE);

        ViewUtils.setMarquee(title);
        setBackgroundView(title, (View) title.getParent());

        setBackgroundFocusListener();
    }

    public void bind(AppInfo appInfo) {
        Context context = getContext();

        // The operator or user icon is set first, and a non-empty favicon URL then loads over it.
        // An empty URL hides the favicon.
        favicon.setImageDrawable(!appInfo.app.custom ? operatorIcon : userIcon);

        if (!TextUtils.isEmpty(appInfo.app.faviconUrl)) {
            favicon.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(favicon, appInfo.app.faviconUrl);
        } else {
            favicon.setVisibility(GONE);
        }

        ((View) container.getParent()).setAlpha(AppRowsFragment.sortMode ? 0.3f : 1.0f);
        
        // Full opacity comes only when visibleMaster is set and isHidden returns true for the
        // package. Any other combination dims the info and root views to 0.3.
        boolean dimmed = !(appInfo.app.visibleMaster && SettingsStore.isHidden(context, appInfo.app.packageName));

        infoContainer.setAlpha(dimmed ? 0.3f : 1.0f);
        root.setAlpha(dimmed ? 0.3f : 1.0f);

        AndroidUtils.setVisible(hideBookmarkButton, !appInfo.app.visibleMaster);
        AndroidUtils.setVisible(hideMenuButton, !SettingsStore.isHidden(context, appInfo.app.packageName));

        // The icon is cleared first so the card does not keep a previous app's icon while the new
        // one loads.
        icon.setImageDrawable(null);
        ImageLoader.getInstance().load(icon, appInfo.app.iconUrl);

        title.setText(appInfo.app.title);

        if (!TextUtils.isEmpty(appInfo.app.badge)) {
            Badge badge = new Badge(appInfo.app.badge);

            badge.show(context, imageHeight, badgeContainer);
        } else {
            // With no badge text, all badge views are removed so a reused card shows no old badge.
            badgeContainer.removeAllViews();
        }

        download.setVisibility(PackageUtils.isPackageInstalled(context, appInfo.app.packageName) ? GONE : VISIBLE);
        progressDownload.setVisibility(DownloadTracker.isDownloading(appInfo.app.downloadUrl) ? VISIBLE : GONE);
    }

    public void setAppInfo(AppInfo appInfo) {
        bind(appInfo);
    }
}
