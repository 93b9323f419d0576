package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment
 {
    /**
     * Returns an empty list, never null, when context is null.
     */
    public static ArrayList<String> getDepthEpgPriorities(Context context) {
        ArrayList<String> priorities = new ArrayList<>();

        if (context != null) {
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_epg));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return priorities;
    }

    /**
     * The entries do not depend on the context. A null context still yields an empty list.
     */
    public static ArrayList<String> getScreenPositions(Context context) {
        ArrayList<String> sizes = new ArrayList<>();

        if (context != null) {
            sizes.add("top");
            sizes.add("bottom");
            sizes.add("right");
            sizes.add("left");
            sizes.add("center");
            sizes.add("topright");
            sizes.add("topleft");
            sizes.add("bottomright");
            sizes.add("bottomleft");
        }

        return sizes;
    }

    /**
     * Returns an empty list when context is null.
     */
    public static ArrayList<String> getSortModes(Context context) {
        ArrayList<String> sortModes = new ArrayList<>();

        if (context != null) {
            sortModes.add("byepg");
            sortModes.add("byperiod");
            sortModes.add("bybigger");
            sortModes.add("bysmaller");
        }

        return sortModes;
    }

    public static InterfaceSettingsFragment newInstance(int type) {
        InterfaceSettingsFragment f = new InterfaceSettingsFragment();
        Bundle args = new Bundle();
        // The key must stay "mode", the key getTitle reads.
        args.putInt("mode", type);
        f.setArguments(args);

        return f;
    }

    /**
     * Same as getDepthEpgPriorities except the first entry is archive instead of epg, so indexes 1
     * to 3 mean the same in both lists.
     */
    public static ArrayList<String> getDepthEpgPrioritiesWithArchive(Context context) {
        ArrayList<String> priorities = new ArrayList<>();

        if (context != null) {
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_archive));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            priorities.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return priorities;
    }

    public final String getTitle() {
        Context context = getActivity();
        // Fragments not built through newInstance have no arguments to read the "mode" key from. A
        // missing key yields 100000, which matches no case and gets the base title.
        int mode = getArguments().getInt("mode", 100000);
        switch (mode)
        {
            case 100011:
                return getResources().getString(R.string.setting_player_title);
            case 100010:
                return getResources().getString(R.string.setting_interface_title);
            case 100012:
                return getResources().getString(R.string.setting_navigation_title);
            case 100013:
                return getResources().getString(R.string.setting_region_title);
            case 100016:
                return getResources().getString(R.string.setting_data_title);
        }
        // Any mode outside the five cases, such as 100000, gets the base title.
        return context.getResources().getString(R.string.setting_base_title);
    }

    public float[] fontScales;
    public String[] blackScreenTitles;
    public String[] blackScreenDescriptions;
    public int[] modeIds;
    public Pair<String[], String[]> pairedOptions;
    public String[] subtitles;
    public String[] optionLabels;
    public int[] optionValues;
    // Ids of the settings sections, in display order
    public int[] itemIds = new int[] { 10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034 };
}
