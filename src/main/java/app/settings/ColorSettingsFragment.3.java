package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Outer guided fragment for the theme color settings; ColorActionStep is nested inside it.
 */
public class ColorSettingsFragment extends BaseGuidedFragment {

    // Guided step that lists the theme's color settings and shows the current color of each one.
    public static class ColorActionStep extends BaseGuidedFragment {

        /**
         * 1050 serves both as the theme id stored through ThemeColors and as the id value that
         * marks custom mode in this step. It lies outside the 10243 to 10283 range of the color
         * actions.
         */
        private static final int ACTION_CUSTOM = 1050;

        /**
         * Keeps its value between resumes when no arguments are present.
         */
        public String title = "";
        public String description = "";
        public int id = 0;
        /**
         * Set from outside this class. onResume reads it once and clears it, so each set switches
         * to the custom theme a single time.
         */
        public boolean colorChanged = false;

        @Override
        public void onResume() {

            // switch to the custom theme when flagged
            if (colorChanged) {
                // The flag is cleared before switching, so the switch runs once per time it is set
                // and not on every later resume.
                colorChanged = false;
                // This is done before getThemeId is read below, so this same resume already shows
                // the custom title and the single-entry lists.
                ThemeColors.setThemeId(ACTION_CUSTOM);
            }

            Bundle arguments = getArguments();

            // title and description come from the custom theme or from the arguments
            if (ThemeColors.getThemeId() == ACTION_CUSTOM) {
                // The title and the description views get the same string.
                title = getResources().getString(R.string.theme_custom);
                description = getResources().getString(R.string.theme_custom);
                id = ACTION_CUSTOM;
            } else {
                // With no arguments, title, description and id keep the values from the previous
                // resume, or the field defaults on the first one.
                if (arguments != null) {
                    // A missing key gives an empty title, an empty description or an id of 0. An
                    // id of 0 selects the non-custom layout below.
                    title = arguments.containsKey("title") ? arguments.getString("title") : "";
                    description = arguments.containsKey("title_desc") ? arguments.getString("title_desc") : "";
                    id = arguments.containsKey("id") ? arguments.getInt("id") : 0;
                }
            }

            // show the title + description
            if (getGuidanceStylist() != null) {
                if (getGuidanceStylist().getTitleView() != null) {
                    getGuidanceStylist().getTitleView().setText(title);
                }
                if (getGuidanceStylist().getDescriptionView() != null) {
                    getGuidanceStylist().getDescriptionView().setText(description);
                }
            }

            // super.onResume runs after the guidance text is set and before the actions are
            // rebuilt and refreshed.
            super.onResume();

            // build the actions
            setActions(buildActions());

            // set icons and desc
            Context context = getActivity();
            // menuStyle is taken after the custom-theme check, so it equals ACTION_CUSTOM when the
            // custom theme is active or when the arguments carried that id. In both cases every
            // block uses the single-entry layout.
            int menuStyle = id;

            // Every block reassigns this list before reading it, so this initial empty list is
            // never read.
            ArrayList<Integer> actionList = new ArrayList<>();

            // Each block refreshes one color action: the icon shows its current color, and the
            // description is looked up in the palette lists, which start with the theme's own color
            // (unless the custom theme is active) and end with the current color.

            GuidedAction headerBk = findActionById(10243L);
            // findActionById returns null for an action that is not in the list set above, and
            // that block is skipped. A step can therefore carry any subset of the actions 10243 to
            // 10283.
            if (headerBk != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getHeaderBackgroundColor(context));

                // The order here must match ThemeColors.palette, which the names and hex codes
                // below are built from, because one index reads all three lists.
                actionList = ThemeColors.getPaletteColors();

                // In custom mode no theme default exists, and the palette is dropped as well. The
                // list is replaced by an empty one, so after the append below it holds only the
                // current color and the index is always 0.
                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeHeaderBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getHeaderBackgroundColor(context));

                // The current color was appended last, so indexOf never returns -1. It returns the
                // first equal entry: a match with the theme color wins (index 0), then a palette
                // entry, and only a color found nowhere else lands on the final slot.
                // Integer.equals compares values, so the boxed ints match by value. Example: with
                // a 3-color palette the list is [theme, p0, p1, p2, current], and a current color
                // equal to p1 gives index 2.
                int currentSelectedIndex = actionList.indexOf(ThemeColors.getHeaderBackgroundColor(context));

                // One name per palette color, in palette order, so it lines up with the colors in
                // actionList shifted by the same theme entry.
                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    // Index 0 pairs with the theme color inserted into actionList above. Inserting
                    // in one list but not the others shifts every later match by one.
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    // Custom mode keeps only the final title, matching the single-entry
                    // actionList.
                    actionTitles = new ArrayList<String>();
                }

                // This is the last title, paired with the appended current color. It shows only
                // when the color matches neither the theme color nor any palette entry.
                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                // One hex code per palette color, in the same order as the names.
                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeHeaderBackgroundColorHex());
                } else {
                    // Custom mode keeps only the final hex, so index 0 is the only valid index in
                    // all three lists.
                    actionDescriptions = new ArrayList<String>();
                }

                // Appended last so it sits at the same index as the current color at the end of
                // actionList.
                actionDescriptions.add(ThemeColors.getSelectMainColorHex(context));

                // The icon always shows the current color, whichever entry the description came
                // from.
                headerBk.setIcon(d1);
                // The index found in actionList is reused for the titles and descriptions, so all
                // three lists must keep the same layout. That layout is the theme entry at 0
                // (outside custom mode), then the palette entries in palette order, then the
                // current entry last. In the 3-color example, index 2 reads the name and hex of
                // p1, index 0 reads "from theme" with the theme hex, and index 4 reads the "color
                // set" title with the current hex. If one list gains or loses an entry, the lookup
                // reads the wrong name or runs past the end.
                headerBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                // The action was changed in place, so its row has to be told to rebind. The
                // position is looked up by id because the step may hold only some of these
                // actions.
                notifyActionChanged(findActionPositionById(10243L));
            }

            // Action 10244 uses the same three-list layout as action 10243.
            GuidedAction panelBk = findActionById(10244L);
            if (panelBk != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getPanelBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemePanelBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getPanelBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getPanelBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getStatusEnterchColorCode());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getPanelBackgroundColorHex(context));

                panelBk.setIcon(d1);
                panelBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10244L));
            }

            // Action 10245 uses the same layout. Index 0 here means the current profile button
            // background equals getThemeProfileButtonBackgroundColor.
            GuidedAction pbButtonBackground = findActionById(10245L);
            if (pbButtonBackground != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getProfileButtonBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeProfileButtonBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getProfileButtonBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getProfileButtonBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeProfileButtonBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getProfileButtonBackgroundColorHex(context));

                pbButtonBackground.setIcon(d1);
                pbButtonBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10245L));
            }

            // Action 10246 uses the same three-list layout as action 10243.
            GuidedAction pbButtonInfo = findActionById(10246L);
            if (pbButtonInfo != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getProfileButtonInfoColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.resolveCardMain1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getProfileButtonInfoColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getProfileButtonInfoColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getCardMain1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getProfileButtonInfoColorHex(context));

                pbButtonInfo.setIcon(d1);
                pbButtonInfo.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10246L));
            }

            // Action 10247 uses the same three-list layout as action 10243.
            GuidedAction pbPinForm = findActionById(10247L);
            if (pbPinForm != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getCardMain2Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeProfilePinFormColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getCardMain2Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getCardMain2Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeProfilePinFormColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getCardMain2ColorHex(context));

                pbPinForm.setIcon(d1);
                pbPinForm.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10247L));
            }

            // Action 10248 uses the same layout. Index 0 means the current profile form color
            // equals getThemeProfileFormColor.
            GuidedAction pbForm = findActionById(10248L);
            if (pbForm != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getProfileFormColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeProfileFormColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getProfileFormColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getProfileFormColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeProfileFormColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getProfileFormColorHex(context));

                pbForm.setIcon(d1);
                pbForm.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10248L));
            }

            // Action 10249 uses the same three-list layout as action 10243.
            GuidedAction matColor1 = findActionById(10249L);
            if (matColor1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getCardMain1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeMaterial1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getCardMain1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getCardMain1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeMaterial1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getMaterial1ColorHex(context));

                matColor1.setIcon(d1);
                matColor1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10249L));
            }

            // Action 10250 uses the same layout. Index 0 means the current color equals
            // getThemeInterfaceMain2Color.
            GuidedAction interfaceMatColor2 = findActionById(10250L);
            if (interfaceMatColor2 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getInterfaceMain2Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeInterfaceMain2Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getInterfaceMain2Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getInterfaceMain2Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeInterfaceMain2ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getInterfaceMain2ColorHex(context));

                interfaceMatColor2.setIcon(d1);
                interfaceMatColor2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10250L));
            }

            // Action 10251 uses the same layout. Index 0 means the current color equals
            // getThemeInterfaceMain1Color.
            GuidedAction interfaceMatColor1 = findActionById(10251L);
            if (interfaceMatColor1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getInterfaceMain1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeInterfaceMain1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getInterfaceMain1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getInterfaceMain1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeInterfaceMain1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getInterfaceMain1ColorHex(context));

                interfaceMatColor1.setIcon(d1);
                interfaceMatColor1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10251L));
            }

            // Action 10252 uses the same layout. Index 0 means the current color equals
            // getThemeButtonMainColor.
            GuidedAction buttonMainColor = findActionById(10252L);
            if (buttonMainColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getButtonMainColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeButtonMainColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getButtonMainColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getButtonMainColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeButtonMainColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getButtonMainColorHex(context));

                buttonMainColor.setIcon(d1);
                buttonMainColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10252L));
            }

            // Action 10253 uses the same three-list layout as action 10243.
            GuidedAction buttonAltColor = findActionById(10253L);
            if (buttonAltColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getButtonAltColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeHeaderBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getButtonAltColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getButtonAltColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeButtonAltColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getButtonAltColorHex(context));

                buttonAltColor.setIcon(d1);
                buttonAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10253L));
            }

            // Action 10254 uses the same three-list layout as action 10243.
            GuidedAction matColor2 = findActionById(10254L);
            if (matColor2 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getProfileButtonBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeMaterial2Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getProfileButtonBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getProfileButtonBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeMaterial2ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getMaterial2ColorHex(context));

                matColor2.setIcon(d1);
                matColor2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10254L));
            }

            // Action 10255 uses the same layout. Index 0 means the current color equals
            // getThemeButtonSearchColor.
            GuidedAction searchButtonColor = findActionById(10255L);
            if (searchButtonColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getButtonSearchColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeButtonSearchColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getButtonSearchColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getButtonSearchColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeButtonSearchColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getButtonSearchColorHex(context));

                searchButtonColor.setIcon(d1);
                searchButtonColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10255L));
            }

            // Action 10256 uses the same layout. Index 0 means the current color equals
            // getThemeProfileButtonHighlightColor.
            GuidedAction pbButtonHighlight = findActionById(10256L);
            if (pbButtonHighlight != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getProfileButtonHighlightColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeProfileButtonHighlightColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getProfileButtonHighlightColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getProfileButtonHighlightColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeProfileButtonHighlightColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getProfileButtonHighlightColorHex(context));

                pbButtonHighlight.setIcon(d1);
                pbButtonHighlight.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10256L));
            }

            // Action 10257 uses the same layout. Index 0 means the current color equals
            // getThemeFavButtonActiveColor.
            GuidedAction favButtonActive = findActionById(10257L);
            if (favButtonActive != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getFavButtonActiveColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeFavButtonActiveColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getFavButtonActiveColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getFavButtonActiveColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeFavButtonActiveColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getFavButtonActiveColorHex(context));

                favButtonActive.setIcon(d1);
                favButtonActive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10257L));
            }

            // Action 10258 uses the same layout. Index 0 means the current color equals
            // getThemeFavButtonInactiveColor.
            GuidedAction favButtonInactive = findActionById(10258L);
            if (favButtonInactive != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getFavButtonInactiveColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeFavButtonInactiveColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getFavButtonInactiveColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getFavButtonInactiveColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeFavButtonInactiveColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getFavButtonInactiveColorHex(context));

                favButtonInactive.setIcon(d1);
                favButtonInactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10258L));
            }

            // Action 10259 uses the same layout. Index 0 means the current color equals
            // getThemeUserAgentButtonColor.
            GuidedAction userAgentButtonInactive = findActionById(10259L);
            if (userAgentButtonInactive != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getUserAgentButtonColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeUserAgentButtonColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getUserAgentButtonColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getUserAgentButtonColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeUserAgentButtonColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getUserAgentButtonColorHex(context));

                userAgentButtonInactive.setIcon(d1);
                userAgentButtonInactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10259L));
            }

            // Action 10260 uses the same three-list layout as action 10243.
            GuidedAction SettingIconMainCard1 = findActionById(10260L);
            if (SettingIconMainCard1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMainCard1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMainCard1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMainCard1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMainCard1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getButtonNavAltColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMainCard1ColorHex(context));

                SettingIconMainCard1.setIcon(d1);
                SettingIconMainCard1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10260L));
            }

            // Action 10261 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconMainCard2Color.
            GuidedAction SettingIconMainCard2 = findActionById(10261L);
            if (SettingIconMainCard2 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMainCard2Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMainCard2Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMainCard2Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMainCard2Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMainCard2ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMainCard2ColorHex(context));

                SettingIconMainCard2.setIcon(d1);
                SettingIconMainCard2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10261L));
            }

            // Action 10262 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconCard1ActiveColor.
            GuidedAction SettingIconCard1Active = findActionById(10262L);
            if (SettingIconCard1Active != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconCard1ActiveColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconCard1ActiveColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconCard1ActiveColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconCard1ActiveColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconCard1ActiveColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconCard1ActiveColorHex(context));

                SettingIconCard1Active.setIcon(d1);
                SettingIconCard1Active.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10262L));
            }

            // Action 10263 uses the same layout. Index 0 means the current color equals
            // getThemeUserAgentButtonTextColor.
            GuidedAction userAgentButtonText = findActionById(10263L);
            if (userAgentButtonText != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getUserAgentButtonTextColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeUserAgentButtonTextColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getUserAgentButtonTextColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getUserAgentButtonTextColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeUserAgentButtonTextColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getUserAgentButtonTextColorHex(context));

                userAgentButtonText.setIcon(d1);
                userAgentButtonText.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10263L));
            }

            // Action 10264 uses the same layout. Index 0 means the current color equals
            // getThemeNavBackgroundColor.
            GuidedAction navBackgroundColor = findActionById(10264L);
            if (navBackgroundColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getNavBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeNavBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getNavBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getNavBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeNavBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getNavBackgroundColorHex(context));

                navBackgroundColor.setIcon(d1);
                navBackgroundColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10264L));
            }

            // Action 10265 uses the same layout. Index 0 means the current color equals
            // getThemeNavBackgroundAltColor.
            GuidedAction navBackgroundAltColor = findActionById(10265L);
            if (navBackgroundAltColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getNavBackgroundAltColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeNavBackgroundAltColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getNavBackgroundAltColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getNavBackgroundAltColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeNavBackgroundAltColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getNavBackgroundAltColorHex(context));

                navBackgroundAltColor.setIcon(d1);
                navBackgroundAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10265L));
            }

            // Action 10266 uses the same three-list layout as action 10243.
            GuidedAction navForegroundColor = findActionById(10266L);
            if (navForegroundColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getNavForegroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeNavForegroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getNavForegroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getNavForegroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeNavForegroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getNavForegroundColorHex(context));

                navForegroundColor.setIcon(d1);
                navForegroundColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10263L));
            }

            // Action 10267 uses the same layout. Index 0 means the current color equals
            // getThemeNavForegroundAltColor.
            GuidedAction navForegroundAltColor = findActionById(10267L);
            if (navForegroundAltColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getNavForegroundAltColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeNavForegroundAltColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getNavForegroundAltColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getNavForegroundAltColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeNavForegroundAltColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getNavForegroundAltColorHex(context));

                navForegroundAltColor.setIcon(d1);
                navForegroundAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10267L));
            }

            // Action 10268 uses the same layout. Index 0 means the current color equals
            // getThemeWidgetMainColor.
            GuidedAction widgetMainColor = findActionById(10268L);
            if (widgetMainColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getWidgetMainColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeWidgetMainColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getWidgetMainColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getWidgetMainColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeWidgetMainColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getWidgetMainColorHex(context));

                widgetMainColor.setIcon(d1);
                widgetMainColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10268L));
            }

            // Action 10269 uses the same layout. Index 0 means the current color equals
            // getThemeWidgetMainTextColor.
            GuidedAction widgetMainTextColor = findActionById(10269L);
            if (widgetMainTextColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getWidgetMainTextColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeWidgetMainTextColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getWidgetMainTextColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getWidgetMainTextColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeWidgetMainTextColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getWidgetMainTextColorHex(context));

                widgetMainTextColor.setIcon(d1);
                widgetMainTextColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10269L));
            }

            // Action 10270 uses the same layout. Index 0 means the current color equals
            // getThemeWidgetAltColor.
            GuidedAction widgetAltColor = findActionById(10270L);
            if (widgetAltColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getWidgetAltColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeWidgetAltColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getWidgetAltColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getWidgetAltColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeWidgetAltColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getWidgetAltColorHex(context));

                widgetAltColor.setIcon(d1);
                widgetAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10270L));
            }

            // Action 10271 uses the same three-list layout as action 10243.
            GuidedAction widgetAltTextColor = findActionById(10271L);
            if (widgetAltTextColor != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getWidgetAltTextColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeWidgetAltTextColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getWidgetAltTextColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getWidgetAltTextColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeWidgetAltTextColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getWidgetAltTextColorHex(context));

                widgetAltTextColor.setIcon(d1);
                widgetAltTextColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10268L));
            }

            // Action 10272 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconMain1Color.
            GuidedAction SettingIconMain1 = findActionById(10272L);
            if (SettingIconMain1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMain1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMain1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMain1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMain1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMain1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMain1ColorHex(context));

                SettingIconMain1.setIcon(d1);
                SettingIconMain1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10272L));
            }

            // Action 10273 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconHighlight1Color.
            GuidedAction SettingIconHighL1 = findActionById(10273L);
            if (SettingIconHighL1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconHighlight1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconHighlight1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconHighlight1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconHighlight1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconHighlight1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconHighlight1ColorHex(context));

                SettingIconHighL1.setIcon(d1);
                SettingIconHighL1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10273L));
            }

            // Action 10274 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconCard1Color.
            GuidedAction SettingIconCard1 = findActionById(10274L);
            if (SettingIconCard1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconCard1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconCard1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconCard1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconCard1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconCard1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconCard1ColorHex(context));

                SettingIconCard1.setIcon(d1);
                SettingIconCard1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10274L));
            }

            // Action 10275 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconHighlight2Color.
            GuidedAction SettingIconHighL2 = findActionById(10275L);
            if (SettingIconHighL2 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconHighlight2Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconHighlight2Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconHighlight2Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconHighlight2Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconHighlight2ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconHighlight2ColorHex(context));

                SettingIconHighL2.setIcon(d1);
                SettingIconHighL2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10275L));
            }

            // Action 10276 uses the same three-list layout as action 10243.
            GuidedAction SettingIconMainHighL1 = findActionById(10276L);
            if (SettingIconMainHighL1 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMainHighlight1Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMainHighlight1Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMainHighlight1Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMainHighlight1Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMainHighlight1ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMainHighlight1ColorHex(context));

                SettingIconMainHighL1.setIcon(d1);
                SettingIconMainHighL1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10273L));
            }

            // Action 10277 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconMainHighlight2Color.
            GuidedAction SettingIconMainHighL2 = findActionById(10277L);
            if (SettingIconMainHighL2 != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMainHighlight2Color(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMainHighlight2Color());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMainHighlight2Color(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMainHighlight2Color(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMainHighlight2ColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMainHighlight2ColorHex(context));

                SettingIconMainHighL2.setIcon(d1);
                SettingIconMainHighL2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10277L));
            }

            // Action 10278 uses the same layout. Index 0 means the current color equals
            // getThemeEpgBackgroundColor.
            GuidedAction epgBackground = findActionById(10278L);
            if (epgBackground != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getEpgBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeEpgBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getEpgBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getEpgBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeEpgBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getEpgBackgroundColorHex(context));

                epgBackground.setIcon(d1);
                epgBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10278L));
            }

            // Action 10279 uses the same layout. Index 0 means the current color equals
            // getThemeGuideBackgroundColor.
            GuidedAction guideBackground = findActionById(10279L);
            if (guideBackground != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getGuideBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeGuideBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getGuideBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getGuideBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeGuideBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getGuideBackgroundColorHex(context));

                guideBackground.setIcon(d1);
                guideBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10279L));
            }

            // Action 10280 uses the same three-list layout as action 10243.
            GuidedAction SettingIconMatFg = findActionById(10280L);
            if (SettingIconMatFg != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getHeaderBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMatForegroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getHeaderBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getHeaderBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMatForegroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMatForegroundColorHex(context));

                SettingIconMatFg.setIcon(d1);
                SettingIconMatFg.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10280L));
            }

            // Action 10281 uses the same three-list layout as action 10243.
            GuidedAction SettingIconCard1Txt = findActionById(10281L);
            if (SettingIconCard1Txt != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconCard1TextColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconCard1TextColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconCard1TextColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconCard1TextColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconCard1TextColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconCard1TextColorHex(context));

                SettingIconCard1Txt.setIcon(d1);
                SettingIconCard1Txt.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10278L));
            }

            // Action 10282 uses the same layout. Index 0 means the current color equals
            // getThemeSettingIconMatBackgroundColor.
            GuidedAction SettingIconMatBk = findActionById(10282L);
            if (SettingIconMatBk != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconMatBackgroundColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMatBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMatBackgroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMatBackgroundColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconMatBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconMatBackgroundColorHex(context));

                SettingIconMatBk.setIcon(d1);
                SettingIconMatBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10282L));
            }

            // Action 10283 uses the same three-list layout as action 10243.
            GuidedAction SettingIconCard1Inactive = findActionById(10283L);
            if (SettingIconCard1Inactive != null) {
                Drawable d1 = UiHelper.createColorDrawable(ThemeColors.getSettingIconCard1InactiveColor(context));

                actionList = ThemeColors.getPaletteColors();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemePanelBackgroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconCard1InactiveColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconCard1InactiveColor(context));

                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeSettingIconCard1InactiveColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getSettingIconCard1InactiveColorHex(context));

                SettingIconCard1Inactive.setIcon(d1);
                SettingIconCard1Inactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10283L));
            }

        }

        /**
         * The content description is set on every start, after super.onStart.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescriptionRes(R.string.setting_interface_theme_content_description);
        }

    }

}
