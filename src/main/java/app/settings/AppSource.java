/*
 * Builds app sources from a JSON response and turns their cards into app lists for display. parse
 * reads the block_technical and block_main objects, fills the title and icon urls and collects
 * valid cards sorted by their order. create wraps parse for a stored source and adds its priority,
 * cloud flags and shown name. getVisibleApps filters cards by visibility and by whether the device
 * is the master, then sorts them by a stored sort index, falling back to each card's own order. A
 * source whose JSON had no cards block keeps cards null and so is not valid.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppSource {

    public Long id;
    public String title;
    public String iconUrl;
    public String faviconUrl;

    public boolean custom;
    public int position;
    /**
     * Null until parse meets an app-source_cards array; an empty list then still marks the source
     * as having cards.
     */
    public ArrayList<RecommendedApp> cards;

    /**
     * Set by create for a stored source: the shown name, its priority in the sources list and
     * whether it is a cloud (operator) source.
     */
    public String name;
    public String description;
    public Integer priority;
    public boolean cloud;
    /**
     * create sets this to the same value as cloud.
     */
    public boolean isOperator;


    /**
     * Leaves title, icons and cards null; parse fills them.
     */
    public AppSource(Long id, int position, boolean custom) {
        this.id = id;
        this.custom = custom;
        this.position = position;
    }

    /**
     * A parse failure is caught: the stack trace is printed, a toast built from code and pincode
     * is shown, and the partly filled source is returned, so the result is not null. A missing
     * block_technical or block_main returns the bare source with cards null.
     */
    public static AppSource parse(Context context, long id, int position, boolean custom, String response, String code, String pincode) {

        AppSource source = new AppSource(id, position, custom);

        try {
            // The device language is passed to every JsonUtils.getString lookup below.
            String language = DeviceInfo.getLanguage(context);

            JSONObject root = new JSONObject(response);
            if (!root.has("block_technical"))
                return source;

            JSONObject technical = root.getJSONObject("block_technical");

            if (!root.has("block_main"))
                return source;

            JSONObject main = root.getJSONObject("block_main");
            JsonUtils.getLong(technical, "app-source_period_update", 0L);


            source.title = JsonUtils.getString(main, "app-source_title", language, null);
            source.faviconUrl = JsonUtils.getString(main, "app-source_favicon_url", language, null);

            source.iconUrl = JsonUtils.getString(main, "app-source_icon_url", language, null);
            // The icon url goes through AppConfig.decodeUrl before it is kept; the favicon url is
            // kept as read.
            source.iconUrl = AppConfig.decodeUrl(source.iconUrl);


            // Get cards
            if (main.has("app-source_cards")) {

                source.cards = new ArrayList<>();
                JSONArray array = main.getJSONArray("app-source_cards");

                if (array != null && array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject item = array.getJSONObject(i);
                        RecommendedApp card = RecommendedApp.fromJson(context, item);
                        // Cards that fromJson returns as null or that report themselves invalid
                        // are dropped, so the list can end up empty.
                        if ((card != null) && card.isValid()) source.cards.add(card);
                    }

                    if (!source.cards.isEmpty()) {

                        // Ascending by order: cards with orders 3, 1, 2 end up as 1, 2, 3.
                        Collections.sort(source.cards, (c1, c2) -> c1.order - c2.order);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, ToastUtils.buildMessage(context.getString(R.string.toast_deal_apps_processing), code, pincode));
        }


        return source;
    }

    /**
     * Parses the cached json of a stored source. The source's name and url stand in the error
     * toast; the name is shown when the json has no title.
     */
    public static AppSource create(Context context, String sourceId, int priority, boolean cloud, String content, String name, String url) {
        // custom is the inverse of cloud, and the priority doubles as the position.
        AppSource source = parse(context, Long.valueOf(sourceId), priority, !cloud, content, name, url);
        source.priority = priority;
        source.cloud = cloud;
        source.isOperator = cloud;
        // Falls back to the given name when the JSON gave no title: a null title and the name
        // "Local" give "Local".
        source.name = !TextUtils.isEmpty(source.title) ? source.title : name;
        return source;
    }

    public boolean hasCards() {
        return (cards != null);
    }

    public ArrayList<AppInfo> getVisibleApps() {

        ArrayList<AppInfo> list = new ArrayList<>();
        if (this.cards != null) {

            for (int i = 0; i < this.cards.size(); i++) {
                RecommendedApp card = this.cards.get(i);
                AppInfo info = new AppInfo(card);

                if (info.isVisible()) {

                    // On a master device only cards with visibleMaster pass, on any other device
                    // only cards with visibleCustom.
                    if ((DeviceInfo.isMaster() && card.visibleMaster) || (!DeviceInfo.isMaster() && card.visibleCustom))
                        list.add(info);
                }
            }

            if (!list.isEmpty())
                Collections.sort(list, (info1, info2) -> {

                    int order1 = info1.app.order;
                    int order2 = info2.app.order;

                    if (ApplicationBase.getContext() != null) {
                        // The key joins a c_ or m_ prefix chosen by the card's custom flag, this
                        // source's id and the app key, so a non-custom card of source 5 gets
                        // "(m_5)_" followed by its key.
                        String key1 = (info1.app.custom ? "(c_" : "(m_") + AppSource.this.id + ")_" + info1.getKey();
                        String key2 = (info2.app.custom ? "(c_" : "(m_") + AppSource.this.id + ")_" + info2.getKey();

                        order1 = SettingsStore.getSortIndex(ApplicationBase.getContext(), key1);
                        order2 = SettingsStore.getSortIndex(ApplicationBase.getContext(), key2);
                    }

                    // A stored index of 0 counts as unset and the card's own order is used; with
                    // no context the card orders are compared directly.
                    if (order1 == 0) order1 = info1.app.order;
                    if (order2 == 0) order2 = info2.app.order;

                    return order1 - order2;  // 1 2 3 4 5
                });

        }

        return list;
    }

    public ArrayList<AppInfo> getAllApps() {

        ArrayList<AppInfo> list = new ArrayList<>();
        if (this.cards != null) {

            for (int i = 0; i < this.cards.size(); i++) {
                RecommendedApp card = this.cards.get(i);
                AppInfo info = new AppInfo(card);

                // Unlike getVisibleApps, only AppInfo.isVisible filters here; the master and
                // custom flags are ignored and the list keeps card order.
                if (info.isVisible()) list.add(info);
            }

        }

        return list;
    }

    public ArrayList<AppInfo> getApps() {
        return getVisibleApps();
    }

    /**
     * A source counts once its cards block was read.
     */
    public boolean isValid() {
        return hasCards();
    }

}
