package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ui.activities.ActivityOptions;

public class AppInfo  extends ContentItem implements Serializable {

    public RecommendedApp app;

    /**
     * The package of the app, taken from the card when the item is made.
     */
    public String packageName;

    public AppInfo(RecommendedApp app) {
        super(ItemType.APP_RECOMENDED);
        this.app = app;
        this.packageName = app != null ? app.packageName : null;
    }

    @Override
    public boolean equals(Object o) {
        // Two AppInfo objects are equal when package, activity, title and icon URL all match, with
        // null equal to null. Other types use ContentItem equality.
        if (o instanceof AppInfo) {
            AppInfo b = (AppInfo) o;
            if (app == null || b.app == null) {
                return app == b.app;
            }
            return
                equalsNullable(app.packageName, b.app.packageName) &&
                equalsNullable(app.activityName,b.app.activityName)&&
                equalsNullable(app.title, b.app.title) &&
                equalsNullable(app.iconUrl, b.app.iconUrl);
        }
        return super.equals(o);
    }

    public boolean equalsNullable(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean isVisible() {
        // A missing app counts as hidden.
        return app != null && app.visibleMaster;

    }
    public void launch(Activity activity) {
        ActivityOptions.startRecommendedDetails(activity, app);
    }

    public String getActivityName() {
        return isValid() ? app.activityName :"";
    }

    /**
     * Needs both package and activity names. The name getters return "" when either one is empty.
     */
    public boolean isValid() {
        return app != null && !TextUtils.isEmpty(app.packageName) && !TextUtils.isEmpty(app.activityName);
    }

    public String getPackageName() {
        return isValid() ? app.packageName : "";
    }

    /**
     * A recommended app installed as a system app can be hidden, like an installed AppItem. False
     * when the app is not installed.
     */
    public boolean isHideable(Context context) {
        try {
            return new AppItem(context.getPackageManager().getPackageInfo(getPackageName(), 0)).isHideable();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Access restrictions and sort indexes are keyed by the package name.
     */
    public String getKey() {
        return getPackageName();
    }

    public String getLabel() {
        return app.title;
    }

    public void open(Activity activity) {
        launch(activity);
    }
}
