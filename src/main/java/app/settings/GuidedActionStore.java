package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidedAction;

import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * The settings cards that can be listed on their own (hidden list, home shortcuts): their title,
 * description and icon, and the guided step each one opens.
 */
public class GuidedActionStore {

    /**
     * Texts and icon of one stored card. Primary and secondary are the two parts of the card's
     * subtitle: the settings breadcrumb and the description.
     */
    public static class ActionInfo {
        public final String title;
        public final String description;
        public final String breadcrumb;
        public final Drawable icon;

        public ActionInfo(String title, String description, String breadcrumb, Drawable icon) {
            this.title = title;
            this.description = description;
            this.breadcrumb = breadcrumb;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBreadcrumb() {
            return breadcrumb;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPrimary() {
            return breadcrumb;
        }

        public String getSecondary() {
            return description;
        }
    }

    public final Context context;
    /**
     * Card id to {title, description, icon} resource ids.
     */
    public final SparseArray<int[]> entries = new SparseArray<>();

    public GuidedActionStore(Context context) {
        this.context = context;
        entries.put(100000, new int[]{R.string.setting_base_title, R.string.setting_base_title_description, R.drawable.ic_card_setting_base});
        entries.put(100005, new int[]{R.string.setting_sources_title, R.string.setting_sources_title_description, R.drawable.ic_card_setting_sources});
        entries.put(100010, new int[]{R.string.setting_interface_title, R.string.setting_interface_title_description, R.drawable.ic_card_setting_interface});
        entries.put(100011, new int[]{R.string.setting_player_title, R.string.setting_player_title_description, R.drawable.ic_card_setting_player});
        entries.put(100012, new int[]{R.string.setting_navigation_title, R.string.setting_navigation_title_description, R.drawable.ic_card_setting_navigation});
        entries.put(100013, new int[]{R.string.setting_region_title, R.string.setting_region_title_description, R.drawable.ic_card_setting_locale});
        entries.put(100016, new int[]{R.string.setting_data_title, R.string.setting_data_title_description, R.drawable.ic_card_setting_data});
        entries.put(100038, new int[]{R.string.setting_system_power, R.string.setting_system_power_title_description, R.drawable.ic_card_system_power});
        entries.put(100040, new int[]{R.string.hidden_settings, R.string.hidden_settings, R.drawable.ic_visibility_off});
    }

    /**
     * True when the store has a card for this id.
     */
    public boolean hasGuide(int id) {
        return entries.get(id) != null;
    }

    /**
     * True when the card is stored and opens a guided step of its own.
     */
    public boolean isEnabled(int id) {
        return hasGuide(id) && id != 100005;
    }

    /**
     * The step the card opens, or null for an unknown id.
     */
    public BaseGuidedFragment createFragment(int id, Activity activity) {
        if (!hasGuide(id)) {
            return null;
        }
        // Sources open their own list step; every other card is a settings screen mode.
        if (id == 100005) {
            return SourcesFragment.newInstance();
        }
        return ActivitySettings.createFragment(id);
    }

    public BaseGuidedFragment create(int id, Activity activity) {
        return createFragment(id, activity);
    }

    /**
     * A row for the card, or null for an unknown id.
     */
    public GuidedAction buildAction(int id) {
        ActionInfo info = getActionInfo(id);
        if (info == null) {
            return null;
        }
        return new GuidedAction.Builder(context)
                .id(id)
                .icon(info.getIcon())
                .title(info.getTitle())
                .description(info.getDescription())
                .hasNext(true)
                .build();
    }

    public GuidedAction getAction(int id) {
        return buildAction(id);
    }

    /**
     * Texts and icon of the card, or null for an unknown id.
     */
    public ActionInfo getActionInfo(int id) {
        int[] entry = entries.get(id);
        if (entry == null) {
            return null;
        }
        return new ActionInfo(context.getString(entry[0]), context.getString(entry[1]),
                context.getString(R.string.setting_title), AppCompatResources.getDrawable(context, entry[2]));
    }

    public ActionInfo getInfo(int id) {
        return getActionInfo(id);
    }
}
