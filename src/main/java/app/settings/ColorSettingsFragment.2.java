package app.settings;

import android.content.Context;
import android.graphics.Color;
import androidx.leanback.widget.GuidedAction;
import android.text.TextUtils;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Only hosts the nested ColorActionStep; it adds no behaviour of its own on top of
 * BaseGuidedFragment.
 */
public class ColorSettingsFragment extends BaseGuidedFragment {

    // Guided step that opens a colour picker for each interface colour setting.
    public static class ColorActionStep extends BaseGuidedFragment {
        public String label = "";
        /**
         * Theme mode handed to ThemeColors.applyThemeModeAll after every pick. Only 1050 is
         * special-cased. The default 0 is not special, so a step whose colorMode was never set
         * offers the theme-default entry and applies mode 0 on each pick.
         */
        public int colorMode = 0;
        /**
         * Set by the pick listeners, not by this click handler. It becomes true only once a picker
         * opened with a mode other than 1050 reports a selection.
         */
        public boolean colorChanged = false;

        /**
         * Opens one colour picker per action id. Each case follows the same contract: build the
         * aligned lists, preselect the current value, and write the pick back through the matching
         * ThemeColors setter. Ids outside 10243–10283 reach default and do nothing.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The base class is asked first. If it handles the action, no picker is opened and
            // none of the lists below are built.
            boolean handled = super.handleAction(action);

            if (handled) {
                return;
            }

            // Captured once and reused inside the listeners, which run after this method returns.
            // The reads and writes of ThemeColors in a listener go through the activity that was
            // current at click time.
            final Context context = getActivity();
            // GuidedAction ids are long. The cast keeps the low 32 bits, which covers the
            // 10243–10283 range the cases switch on.
            final int id = (int) action.getId();
            // Copied into an effectively final local so the lambdas can capture it. Changing
            // colorMode after a picker is open does not change how that picker's pick is applied.
            final int mode = colorMode;
            // Initial values are replaced in every case before use. On the default branch they are
            // simply dropped.
            ArrayList<String> names = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            // Mode 1050 offers no theme default and leaves the theme mode untouched.
            boolean showSetColor = mode != 1050;

            // Every case builds three lists that must stay index-aligned: colors, names and
            // colorHex. With showSetColor the layout is: index 0 is the theme default, indexes
            // 1..n are the palette, and the last index is the current stored value under the "set"
            // label. With a 12-entry palette that gives 14 entries, 0 to 13. With mode 1050 each
            // list is cut down to a single entry at index 0, the current value. The listener's id1
            // indexes into this layout, so adding, removing or reordering an entry in one list and
            // not the others sends a pick to the wrong colour.
            switch (id) {
                case 10243: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectMainDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    // Appended in both branches, so the current stored value is always the final
                    // entry. With mode 1050 it is the only entry, and picking it just stores the
                    // same value again.
                    colors.add(ThemeColors.getSelectMainColor(context));
                    // Palette names must line up one-to-one with getPaletteColors(): same length
                    // and same order. Otherwise the name shown at index i describes a different
                    // colour from the one stored at index i.
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    // Label for the trailing current-value entry, matching the colour appended
                    // last to colors.
                    names.add(context.getString(R.string.setting_profile_color_set));
                    // Hex strings follow the same index layout as colors and names. In the
                    // listener a non-empty hex takes precedence over the colors entry, so these
                    // strings decide what gets stored for any entry that carries one.
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getSelectMainDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    // Last hex entry is the current value's hex, matching the last entries of
                    // colors and names.
                    colorHex.add(ThemeColors.getSelectMainColorHex(context));
                    // Same getter as the entry appended last to colors. As long as it returns the
                    // same value both times, currentColor is always in the list and indexOf below
                    // never returns -1.
                    int currentColor = ThemeColors.getSelectMainColor(context);
                    // Primitive copy of colors for the dialog. It is taken after all additions, so
                    // its length and order match names and colorHex. toArray(new Integer[]{})
                    // sizes the result to the list. Each Integer is unboxed during the conversion.
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    // The preselected index is colors.indexOf(currentColor), which returns the
                    // first match. If the current value equals the theme default, index 0 is
                    // preselected rather than the trailing entry; if it equals palette entry k,
                    // index k is preselected. The dialog title comes from the "title" argument, so
                    // this step must be created with an arguments bundle; getArguments() returns
                    // null otherwise and this call throws.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    // Needed because colors is reassigned above and so is not effectively final; a
                    // lambda may only capture effectively final locals. The listener reads this
                    // reference when a pick arrives, not at build time.
                    final ArrayList<Integer> finalColorValues = colors;
                    // Runs later, once per pick. id1 is the picked index in the layout above, hex
                    // is that entry's hex string, and name is not read here. The lambda captures
                    // this step, which keeps colorChanged writable from inside it.
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        // Applies the theme mode first and stores the chosen colour second, so the
                        // chosen colour is the final write this listener makes. Because mode was
                        // copied at click time, the test uses colorMode as it was when the picker
                        // opened.
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            // The only place colorChanged becomes true. Nothing here clears it, so
                            // after one qualifying pick it stays true for this step instance.
                            colorChanged = true;
                        }
                        // TextUtils.isEmpty is true for both null and "". Either one routes the
                        // pick through finalColorValues; any other string goes through
                        // Color.parseColor.
                        if (!TextUtils.isEmpty(hex)) {
                            // Color.parseColor takes #RRGGBB or #AARRGGBB; for example "#FF8800"
                            // gives 0xFFFF8800. Any unrecognised string throws
                            // IllegalArgumentException, which is not caught here. In that case the
                            // throw comes after applyThemeModeAll and colorChanged have already
                            // run.
                            ThemeColors.setSelectMainColor(context,
                                    Color.parseColor(hex));
                        } else {
                            // id1 must be a valid index: 0..n+1 with the theme-default entry, or
                            // only 0 with mode 1050. Anything else throws
                            // IndexOutOfBoundsException. The Integer is auto-unboxed for the int
                            // setter.
                            ThemeColors.setSelectMainColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    // Pushes the picker and returns at once. The user's choice arrives later
                    // through the listener, after onGuidedActionClicked has finished.
                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10244: same layout, preselection and listener contract as 10243. It reads
                // the SelectItem getters (default colour, default hex, current colour and hex) and
                // stores through setSelectItemColor. The descriptor strings are the selectitem
                // ones. It does not touch the loading task.
                case 10244: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectItemDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getSelectItemColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getSelectItemDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getSelectItemHex(context));
                    int currentColor = ThemeColors.getSelectItemColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setSelectItemColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setSelectItemColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10245: same contract as 10243. It uses the SelectItemAlt default and
                // current getters and stores through setSelectItemAltColor. The descriptor strings
                // are the selectitem ones. The current value appended last is the same
                // getSelectItemAltColor read used for preselection.
                case 10245: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectItemAltDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getSelectItemAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getSelectItemAltDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getSelectItemAltHex(context));

                    int currentColor = ThemeColors.getSelectItemAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setSelectItemAltColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setSelectItemAltColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10246: same contract as 10243. Entry 0 comes from resolveCardMain1Color and
                // getCardMain1ColorHex, the current value from getCardMain1Color and
                // getCardMain1Hex, and picks go to setCardMain1Color. The descriptor strings are
                // the cardmain1 ones.
                case 10246: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveCardMain1Color());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain1Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getCardMain1ColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain1Hex(context));

                    int currentColor = ThemeColors.getCardMain1Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setCardMain1Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setCardMain1Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10247: same contract as 10243. Entry 0 comes from the CardMain2 default
                // getters, the trailing entry from getCardMain2Color and getCardMain2ColorHex, and
                // picks go to setCardMain2Color. The descriptor strings are the cardmain2 ones.
                case 10247: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getCardMain2DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain2Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getCardMain2DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain2ColorHex(context));

                    int currentColor = ThemeColors.getCardMain2Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setCardMain2Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setCardMain2Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10248: same contract as 10243. It uses the CardMain3 default and current
                // getters and stores through setCardMain3Color. The descriptor strings are the
                // cardmain3 ones. The preselected index is the first list position equal to
                // getCardMain3Color.
                case 10248: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getCardMain3DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain3Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getCardMain3DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain3Hex(context));

                    int currentColor = ThemeColors.getCardMain3Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setCardMain3Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setCardMain3Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10249: same contract as 10243. Entry 0 comes from
                // getInterfaceMain1DefaultColor and getInterfaceMain1ColorHex, the trailing entry
                // from the context-based InterfaceMain1 getters, and picks go to
                // setInterfaceMain1Color. The descriptor strings are the interfacemain1 ones.
                case 10249: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain1DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain1Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getInterfaceMain1ColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain1Hex(context));

                    int currentColor = ThemeColors.getInterfaceMain1Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setInterfaceMain1Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setInterfaceMain1Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10250: same contract as 10243. It uses the InterfaceMain2 default and
                // current getters, including getInterfaceMain2ColorHex for the trailing hex, and
                // stores through setInterfaceMain2Color. The descriptor strings are the
                // interfacemain2 ones.
                case 10250: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain2DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain2Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getInterfaceMain2DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain2ColorHex(context));

                    int currentColor = ThemeColors.getInterfaceMain2Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setInterfaceMain2Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setInterfaceMain2Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10251: same contract as 10243. It uses the InterfaceMain3 default and
                // current getters and stores through setInterfaceMain3Color. The descriptor
                // strings are the interfacemain3 ones. Like the cases before it, it does not hide
                // the loading task.
                case 10251: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain3DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain3Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getInterfaceMain3DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain3Hex(context));

                    int currentColor = ThemeColors.getInterfaceMain3Color(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setInterfaceMain3Color(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setInterfaceMain3Color(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10252: same contract as 10243. It uses the PbMain default and current
                // getters and stores through setPbMainColor. The descriptor strings are the pbmain
                // ones. With mode 1050 only the current PbMain value is listed.
                case 10252: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getPbMainDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getPbMainColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbMainDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getPbMainHex(context));

                    int currentColor = ThemeColors.getPbMainColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbmain_title),
                                    getResources().getString(R.string.setting_interface_color_pbmain_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbmain_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setPbMainColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setPbMainColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10253: same listener contract as 10243; picks are stored through
                // setPbActiveColor. The hex list runs from getPbActiveDefaultHex to
                // getPbActiveHex, and the descriptor strings are the pbactive ones. Preselection
                // uses getPbActiveColor, the same value appended last to colors.
                case 10253: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectMainDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getPbActiveColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbActiveDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getPbActiveHex(context));

                    int currentColor = ThemeColors.getPbActiveColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbactive_title),
                                    getResources().getString(R.string.setting_interface_color_pbactive_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbactive_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setPbActiveColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setPbActiveColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10254: same listener contract as 10243; picks are stored through
                // setPbBufferColor. The hex list runs from getPbBufferDefaultHex to
                // getPbBufferHex, and the descriptor strings are the pbbuffer ones. currentColor
                // is the same value appended last to colors, so indexOf finds it.
                case 10254: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getPbBufferDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getSelectItemAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbBufferDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getPbBufferHex(context));

                    int currentColor = ThemeColors.getSelectItemAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_title),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setPbBufferColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setPbBufferColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10255: same contract as 10243. It uses the ButtonSearch default and current
                // getters and stores through setButtonSearchColor. The descriptor strings are the
                // buttonsearch ones. A non-empty hex from the dialog is parsed instead of reading
                // the colours list.
                case 10255: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonSearchDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonSearchColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonSearchDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonSearchHex(context));

                    int currentColor = ThemeColors.getButtonSearchColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_title),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonSearchColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonSearchColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10256: same contract as 10243. It uses the ButtonSearchA default and
                // current getters and stores through setButtonSearchAColor. The descriptor strings
                // are the buttonsearcha ones.
                case 10256: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonSearchADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonSearchAColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonSearchADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonSearchAHex(context));

                    int currentColor = ThemeColors.getButtonSearchAColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_title),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonSearchAColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonSearchAColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10257: same contract as 10243. It uses the ButtonMenu default and current
                // getters and stores through setButtonMenuColor. The descriptor strings are the
                // buttonmenu ones.
                case 10257: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonMenuDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonMenuColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonMenuDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonMenuHex(context));

                    int currentColor = ThemeColors.getButtonMenuColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_title),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonMenuColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonMenuColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10258: same contract as 10243. It uses the ButtonMenuA default and current
                // getters and stores through setButtonMenuAColor. The descriptor strings are the
                // buttonmenua ones.
                case 10258: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonMenuADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonMenuAColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonMenuADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonMenuAHex(context));

                    int currentColor = ThemeColors.getButtonMenuAColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_title),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonMenuAColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonMenuAColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10259: same contract as 10243. It uses the ButtonNav default and current
                // getters and stores through setButtonNavColor. The descriptor strings are the
                // buttonnav ones.
                case 10259: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonNavDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonNavColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonNavDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonNavHex(context));

                    int currentColor = ThemeColors.getButtonNavColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_title),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonNavColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonNavColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10260: same contract as 10243. Entry 0 comes from getButtonNavADefaultColor
                // and getButtonNavAltColorHex, the trailing entry from the context-based
                // ButtonNavA getters, and picks go to setButtonNavAColor. The descriptor strings
                // are the buttonnava ones.
                case 10260: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonNavADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonNavAColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonNavAltColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonNavAHex(context));

                    int currentColor = ThemeColors.getButtonNavAColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_title),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonNavAColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonNavAColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10261: same contract as 10243. It uses the ButtonAct default and current
                // getters and stores through setButtonActColor. The descriptor strings are the
                // buttonact ones.
                case 10261: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonActDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonActColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonActDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonActHex(context));

                    int currentColor = ThemeColors.getButtonActColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonact_title),
                                    getResources().getString(R.string.setting_interface_color_buttonact_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonact_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonActColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonActColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10262: same contract as 10243. It uses the ButtonActA default and current
                // getters and stores through setButtonActAColor. The descriptor strings are the
                // buttonacta ones. This is the last case whose listener leaves the loading task
                // alone.
                case 10262: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonActADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonActAColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonActADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonActAHex(context));

                    int currentColor = ThemeColors.getButtonActAColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_title),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonActAColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonActAColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10263: same list layout as 10243, using the ToastWarning getters and
                // setToastWarningColor. After storing, the listener hides the activity's loading
                // task when the activity is a ModalActivity. The descriptor strings are the
                // toast_warning ones.
                case 10263: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastWarningHex(context));

                    int currentColor = ThemeColors.getToastWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_title),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastWarningColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastWarningColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Calls getActivity() again at callback time instead of using the captured
                        // context. If the step has been detached it returns null, instanceof is
                        // false and the call is skipped rather than throwing. Only cases 10263
                        // through 10283 hide the loading task; cases 10243 through 10262 leave it
                        // alone.
                        if (getActivity() instanceof ModalActivity) {
                            // The cast is guarded by the instanceof check above, so it cannot
                            // throw ClassCastException.
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10264: same layout as 10243. Entry 0 comes from resolveToastNotifColor and
                // getToastNotifDefaultHex, the trailing entry from the context-based ToastNotif
                // getters, and picks go to setToastNotifColor. The listener then hides the loading
                // task on a ModalActivity.
                case 10264: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveToastNotifColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastNotifColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastNotifHex(context));

                    int currentColor = ThemeColors.getToastNotifColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_title),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastNotifColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastNotifColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10265: same layout as 10243, using the ToastError getters and
                // setToastErrorColor. The descriptor strings are the toast_error ones. The
                // listener hides the loading task only after the colour has been stored.
                case 10265: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastErrorHex(context));

                    int currentColor = ThemeColors.getToastErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_error_title),
                                    getResources().getString(R.string.setting_interface_color_toast_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastErrorColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastErrorColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10266: same layout as 10243, using the ToastDebug default getters and
                // getToastDebugColorHex for the trailing hex, and storing through
                // setToastDebugColor. The listener then hides the loading task on a ModalActivity.
                case 10266: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastDebugColorHex(context));

                    int currentColor = ThemeColors.getToastDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_title),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastDebugColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastDebugColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10267: same layout as 10243, using the ToastWait getters and
                // setToastWaitColor. The descriptor strings are the toast_wait ones. The loading
                // task is hidden after the pick is stored.
                case 10267: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastWaitHex(context));

                    int currentColor = ThemeColors.getToastWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_title),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastWaitColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastWaitColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10268: same layout as 10243, using the NIconWarning getters and
                // setNIconWarningColor. The descriptor strings are the nicon_warning ones. The
                // listener ends by hiding the loading task on a ModalActivity.
                case 10268: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNIconWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNIconWarningHex(context));

                    int currentColor = ThemeColors.getNIconWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNIconWarningColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNIconWarningColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10269: same layout as 10243, using the NIconNotif getters and
                // setNIconNotifColor. The descriptor strings are the nicon_notif ones. The loading
                // task is hidden after the pick.
                case 10269: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNIconNotifColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNIconNotifHex(context));

                    int currentColor = ThemeColors.getNIconNotifColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNIconNotifColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNIconNotifColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10270: same layout as 10243, using the NIconError getters and
                // setNIconErrorColor. The descriptor strings are the nicon_error ones. The loading
                // task is hidden after the pick.
                case 10270: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNIconErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNIconErrorHex(context));

                    int currentColor = ThemeColors.getNIconErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNIconErrorColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNIconErrorColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10271: same layout as 10243, using the NIconDebug getters and
                // setNIconDebugColor. The descriptor strings are the nicon_debug ones. The loading
                // task is hidden after the pick.
                case 10271: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNIconDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNIconDebugHex(context));

                    int currentColor = ThemeColors.getNIconDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNIconDebugColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNIconDebugColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10272: same layout as 10243, using the NIconWait getters and
                // setNIconWaitColor. The descriptor strings are the nicon_wait ones. The loading
                // task is hidden after the pick.
                case 10272: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNIconWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNIconWaitHex(context));

                    int currentColor = ThemeColors.getNIconWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNIconWaitColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNIconWaitColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10273: same layout as 10243. Entry 0 comes from the DialogWarning default
                // getters, the trailing hex from getDialogWarningColorHex, and picks go to
                // setDialogWarningColor. The listener hides the loading task afterwards.
                case 10273: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogWarningColorHex(context));

                    int currentColor = ThemeColors.getDialogWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogWarningColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogWarningColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10274: same layout as 10243, using the DialogNotif getters and
                // setDialogNotifColor. The descriptor strings are the dialog_notif ones. The
                // loading task is hidden after the pick.
                case 10274: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogNotifColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogNotifHex(context));

                    int currentColor = ThemeColors.getDialogNotifColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogNotifColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogNotifColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10275: same layout as 10243, using the DialogError getters and
                // setDialogErrorColor. The descriptor strings are the dialog_error ones. The
                // loading task is hidden after the pick.
                case 10275: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogErrorHex(context));

                    int currentColor = ThemeColors.getDialogErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogErrorColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogErrorColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10276: same layout as 10243, using the DialogDebug getters and
                // setDialogDebugColor. The descriptor strings are the dialog_debug ones. The
                // loading task is hidden after the pick.
                case 10276: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogDebugHex(context));

                    int currentColor = ThemeColors.getDialogDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogDebugColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogDebugColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10277: same layout as 10243. Entry 0 comes from getDialogWaitDefaultColor
                // and getDialogWaitColorHex, the trailing entry from the context-based DialogWait
                // getters, and picks go to setDialogWaitColor. The loading task is hidden
                // afterwards.
                case 10277: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogWaitColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogWaitHex(context));

                    int currentColor = ThemeColors.getDialogWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogWaitColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogWaitColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10278: same layout as 10243. Entry 0 comes from
                // getStatusWarningDefaultColor and getStatusWarningColorHex, the trailing entry
                // from the context-based StatusWarning getters, and picks go to
                // setStatusWarningColor. The loading task is hidden afterwards.
                case 10278: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusWarningColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusWarningHex(context));

                    int currentColor = ThemeColors.getStatusWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_warning_title),
                                    getResources().getString(R.string.setting_interface_color_status_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusWarningColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusWarningColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10279: same layout as 10243, using the StatusNotif getters and
                // setStatusNotifColor. The descriptor strings are the status_notif ones. The
                // loading task is hidden after the pick.
                case 10279: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusNotifColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusNotifHex(context));

                    int currentColor = ThemeColors.getStatusNotifColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_notif_title),
                                    getResources().getString(R.string.setting_interface_color_status_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusNotifColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusNotifColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10280: same listener contract as the other status cases; picks are stored
                // through setStatusErrorColor. The hex list runs from getStatusErrorDefaultHex to
                // getStatusErrorHex, and the descriptor strings are the status_error ones.
                // currentColor is the same value appended last to colors.
                case 10280: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getSelectMainColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusErrorHex(context));

                    int currentColor = ThemeColors.getSelectMainColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_error_title),
                                    getResources().getString(R.string.setting_interface_color_status_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusErrorColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusErrorColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10281: same layout as 10243. Entry 0 comes from resolveStatusDebugColor and
                // getStatusDebugColorHex, the trailing entry from the context-based StatusDebug
                // getters, and picks go to setStatusDebugColor. The loading task is hidden
                // afterwards.
                case 10281: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveStatusDebugColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusDebugColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusDebugHex(context));

                    int currentColor = ThemeColors.getStatusDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_debug_title),
                                    getResources().getString(R.string.setting_interface_color_status_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusDebugColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusDebugColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10282: same layout as 10243, using the StatusWait getters and
                // setStatusWaitColor. The descriptor strings are the status_wait ones. The loading
                // task is hidden after the pick.
                case 10282: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusWaitHex(context));

                    int currentColor = ThemeColors.getStatusWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_wait_title),
                                    getResources().getString(R.string.setting_interface_color_status_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusWaitColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusWaitColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Case 10283: same listener contract as the other status cases; picks are stored
                // through setStatusEnterchColor. The hex list runs from getStatusEnterchDefaultHex
                // to getStatusEnterchColorHex, and the descriptor strings are the
                // status_enterchannel ones. Preselection uses getStatusEnterchColor, the value
                // appended last.
                case 10283: {
                    colors = ThemeColors.getPaletteColors();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectItemDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusEnterchColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.colorPalette);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.colorPalette);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusEnterchDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusEnterchColorHex(context));

                    int currentColor = ThemeColors.getStatusEnterchColor(context);
                    final int[] paletteColors = ColorArrayConverter.toIntArray(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_title),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    colorsDialog.setOnColorSelectedListener((id1, hex, name) -> {
                        if (mode != 1050) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusEnterchColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusEnterchColor(context,
                                    finalColorValues.get(id1));
                        }
                        if (getActivity() instanceof ModalActivity) {
                            ModalActivity gtv = (ModalActivity) getActivity();
                            gtv.hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Unknown ids open nothing and change no state. Any new id needs its own case with
                // aligned colours, names and hex lists.
                default:
                    break;
            }
        }
    }
}
