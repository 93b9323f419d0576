/*
 * Holds the launchable apps, grouped into TV, non-TV and game sections, as a LongSparseArray keyed
 * by -3, -2 and -1; each value pairs a section title with its sorted AppItem list. getInstance
 * creates one shared instance and starts the first load. Each load runs buildAppMap on a new
 * thread, posts the result, then asks MenuSectionsLiveData to load the app section. While the data
 * has active observers, a package broadcast receiver is registered on the application context, and
 * any add, install or remove event triggers a reload; onInactive unregisters it.
 */
package app.settings;

import androidx.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class InstalledAppsLiveData extends LiveData<LongSparseArray<Pair<String, ArrayList<AppItem>>>> {
    public Context appContext;
    public BroadcastReceiver packageReceiver;
    public boolean registered;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static InstalledAppsLiveData instance;

    public InstalledAppsLiveData(Context applicationContext) {
        super();
        // Any package event starts a full reload; exceptions are printed instead of escaping
        // onReceive.
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    startLoading();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The application context is kept so the receiver and resource lookups are not tied to the
        // caller's activity.
        appContext = applicationContext.getApplicationContext();
        registered = false;
    }

    public static InstalledAppsLiveData getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppsLiveData(context.getApplicationContext());
            // Loading starts only when the instance is first created; later callers get the
            // current value or must call refresh().
            instance.startLoading();
        }
        return instance;
    }

    public static void release(Context context) {
    }

    /**
     * Called when the app leaves the main screen.
     */
    public static void refresh(Context context) {
        release(context);
    }

    /**
     * Loads the installed apps again.
     */
    public void refresh() {
        startLoading();
    }

    @Override
    public void onActive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data URIs, so without this scheme the filter would not
        // match them.
        intentFilter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, intentFilter);
        registered = true;
    }

    @Override
    public void onInactive() {
        unregisterReceiver();
        registered = false;
    }

    public final void unregisterReceiver() {
        // The registered flag skips unregistering when onActive has not run, which would otherwise
        // throw IllegalArgumentException; any exception is still caught and printed.
        if (packageReceiver != null && registered) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final LongSparseArray<Pair<String, ArrayList<AppItem>>> buildAppMap() {
        LongSparseArray<Pair<String, ArrayList<AppItem>>> result = new LongSparseArray<>();

        ArrayList<PackageInfo> packages = PackageUtils.getLaunchableApps(appContext);

        ArrayList<PackageInfo> nontvApps = new ArrayList<>();
        ArrayList<PackageInfo> gameApps = new ArrayList<>();
        ArrayList<PackageInfo> tvApps = new ArrayList<>();

        // Each package lands in exactly one group, tested in order: game first, then leanback
        // launcher, otherwise non-TV, so a game with a leanback launcher counts as a game.
        for (PackageInfo pi : packages) {
            if (PackageUtils.isGame(appContext, pi.packageName)) {
                gameApps.add(pi);
            }
            else if (PackageUtils.hasLeanbackLauncher(appContext, pi.packageName)) {
                tvApps.add(pi);
            }
            else {
                nontvApps.add(pi);
            }
        }
        // Empty groups are left out, so the map can hold anywhere from zero to three sections.
        if (tvApps.size() > 0) {
            ArrayList<AppItem> tvlist = toAppItems(tvApps);

            // Sort key is the int pref "(d_-3)_" plus the package name when an app context exists;
            // a stored 0 falls back to the item's own order. For example, stored 5 against order 2
            // gives 5 - 2 = 3, so the second item sorts first.
            Collections.sort(tvlist, (o1, o2) -> {
                int o1Order = o1.order;
                int o2Order = o2.order;
                if (ApplicationBase.getAppContext() != null) {
                    o1Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-3)_"+o1.getPackageName());
                    o2Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-3)_" +o2.getPackageName());
                }
                o1Order = o1Order == 0 ? o1.order : o1Order;
                o2Order = o2Order == 0 ? o2.order : o2Order;
                return o1Order - o2Order;
            });
            result.put(-3,
                    Pair.create( appContext.getResources().getString(R.string.applications_tv), tvlist));
        }
        if (nontvApps.size() > 0) {
            ArrayList<AppItem> homelist = toAppItems(nontvApps);

            // Same rule as the TV sort, using the "(d_-2)_" prefix that matches this section's
            // key.
            Collections.sort(homelist, (o1, o2) -> {
                int o1Order = o1.order;
                int o2Order = o2.order;

                if (ApplicationBase.getAppContext()!=null) {
                    o1Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-2)_" + o1.getPackageName());
                    o2Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-2)_" + o2.getPackageName());
                }
                o1Order = (o1Order == 0) ? o1.order : o1Order;
                o2Order = (o2Order == 0) ? o2.order : o2Order;

                return o1Order - o2Order;
            });
            result.put(-2,
                    Pair.create( appContext.getResources().getString(R.string.applications_nontv), homelist));
        }
        if (gameApps.size() > 0) {
            ArrayList<AppItem> gamelist = toAppItems(gameApps);
            // Same rule again, with the "(d_-1)_" prefix for the games section.
            Collections.sort(gamelist, (o1, o2) -> {
                int o1Order = o1.order;
                int o2Order = o2.order;
                if (ApplicationBase.getAppContext()!=null) {
                    o1Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-1)_"+o1.getPackageName());
                    o2Order = SettingsStore.getIntPref(ApplicationBase.getAppContext(), "(d_-1)_" +o2.getPackageName());
                }
                o1Order = o1Order == 0 ? o1.order : o1Order;
                o2Order = o2Order == 0 ? o2.order : o2Order;
                return o1Order - o2Order;
            });
            result.put(-1,
                    Pair.create( appContext.getResources().getString(R.string.applications_games), gamelist));
        }
        return result;
    }

    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread, so the value is delivered with postValue rather than
            // setValue.
            postValue(buildAppMap());
            // вызывается после загрузки, т к лоад в другом треде проходит
            MenuSectionsLiveData.getInstance().load(MenuSection.app);
        }
    };

    public void startLoading() {
        // Each call starts a new thread, so loads can overlap, and whichever posts last sets the
        // value.
        new Thread(loadRunnable).start();
    }

    @Override
    public void postValue(LongSparseArray<Pair<String, ArrayList<AppItem>>> value) {
        super.postValue(value);
    }

    /**
     * Wraps each PackageInfo in an AppItem in input order, giving the sorts above their starting
     * list.
     */
    public final ArrayList<AppItem> toAppItems(ArrayList<PackageInfo> packages) {
        ArrayList<AppItem> list = new ArrayList<>();
        for (PackageInfo pi : packages) {
            list.add(new AppItem(pi));
        }
        return list;
    }
}
