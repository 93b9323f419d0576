/*
 * Presents the interface theme settings as Leanback guided steps. The outer list offers a base
 * theme (id 0) and a custom theme (id 1050). A nested ColorActionStep lists every colour role that
 * AppConfig enables and opens a palette dialog for the row clicked. Clicking the theme that is
 * already checked pushes the nested step; clicking the other one stores it through ThemeColors and
 * re-attaches the fragment so its rows are rebuilt. A picker listener writes the chosen colour
 * and, outside custom mode, sets colorChanged. The step's next onResume turns that flag into a
 * switch to the custom theme before refreshing every row.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * Outer theme step. Its list holds the two rows from ApplicationBase and up to two checkable theme
 * rows. A click on a theme row either drills into ColorActionStep for the theme already in use or
 * makes the clicked theme current.
 */
public class ColorSettingsFragment extends BaseGuidedFragment {

	/**
	 * Factory with no arguments. The outer step reads nothing from its Bundle, so unlike
	 * ColorActionStep.newInstance it stores no title, description or id.
	 */
	public static ColorSettingsFragment newInstance() {
		return new ColorSettingsFragment();
	}

	/**
	 * The list that Leanback passes in is left untouched. setActions replaces the whole action
	 * list with the rows from buildActions, so what appears depends only on the AppConfig flags
	 * and the current theme at the time of the call.
	 */
	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
		setActions(buildActions());
	}

	/**
	 * Builds the header guidance from string resources. The activity is needed both for
	 * getResources and for AppCompatResources.getDrawable, so it is fetched once and checked
	 * before any resource lookup.
	 */
	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		Context context = getActivity();
		if (context != null) {
			return new GuidanceStylist.Guidance(
					context.getResources().getString(R.string.setting_interface_theme_title),
					context.getResources().getString(R.string.setting_interface_theme_title_description),
					context.getResources().getString(R.string.setting_interface_title),
					AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme));
		}
		// When the step is not attached to an activity, the guidance is made from empty strings
		// and a null icon. This keeps resources from being read through a missing context.
		return new GuidanceStylist.Guidance("","","",null);
	}

	/**
	 * Routes clicks on the two theme rows. The base class gets the first chance to handle the
	 * click. Only ids 0 and 1050 are acted on here; any other id falls out of the switch and
	 * nothing happens.
	 */
	@Override
	public void onGuidedActionClicked(GuidedAction action)
	{
		// handleBaseAction returns true when the shared base class consumed the click. In that
		// case the theme logic below must not also run for the same click.
		if (super.handleBaseAction(action))
			return;

		Context context = getActivity();
		// Action ids are longs. The int cast keeps the low 32 bits, which leaves the two ids built
		// by buildActions, 0 and 1050, unchanged.
		switch ((int) action.getId()) {
			// Base theme row. buildActions sets hasNext equal to the checked flag, so hasNext here
			// tells whether the base theme is already the current one.
			case 0:
				// Already current: push a ColorActionStep whose arguments carry this row's title,
				// its description and id 0. buildActions sets both title and description on this
				// row, so toString has a value to work on.
				if (action.hasNext())
					FragmentNavigator.add(
							getFragmentManager(),
							ColorActionStep.newInstance(
									action.getTitle().toString(),
									action.getDescription().toString(),
									0));
				else {
					// Not current: record theme index 0 through ThemeColors. The view is then
					// recreated so that the checked state and hasNext follow the new choice.
					ThemeColors.setThemeIndex(0);
					// Detaching and re-attaching in one transaction tears down and recreates this
					// fragment's view. That runs onCreateActions again, which rebuilds the rows
					// through buildActions with fresh checked and hasNext flags. commit is
					// asynchronous, so the rebuild happens after this handler returns.
					getFragmentManager().beginTransaction().detach(this).attach(this).commit();
				}
				break;
			// Custom theme row, id 1050. This is the same value as ColorActionStep.ACTION_CUSTOM,
			// and the row follows the same two paths as case 0.
			case 1050:
				// When the custom theme is current, the pushed step gets 1050 as its id argument.
				// The step's onCreateGuidance and onResume read that argument back when they
				// decide their title and list layout.
				if (action.hasNext())
					FragmentNavigator.add(
							getFragmentManager(),
							ColorActionStep.newInstance(
									action.getTitle().toString(),
									action.getDescription().toString(),
									1050));
				else {
					// Make the custom theme current, then recreate the view as in case 0 so the
					// check mark moves to this row.
					ThemeColors.setThemeIndex(1050);
					// Same detach and attach cycle as the base case; the rebuilt list reads the
					// current theme again.
					getFragmentManager().beginTransaction().detach(this).attach(this).commit();
				}
				break;
		}
	}

	/**
	 * Rebuilding the rows on every resume picks up theme changes made while this step was paused.
	 * The check marks and hasNext flags then match ThemeColors again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setActions(buildActions());

		Context context = getActivity();
	}

	/**
	 * Reapplies the content description resource each time the step starts. By then the base class
	 * has created the view that the helper works on.
	 */
	@Override
	public void onStart() {
		super.onStart();
		setDescription(R.string.setting_interface_theme_content_description);
	}

    // Guided step that opens a colour picker for each interface colour setting.
    public static class ColorActionStep extends BaseGuidedFragment {
        public String label = "";
        /**
         * Theme mode handed to ThemeColors.applyThemeModeAll after every pick. Only 1050 is
         * special-cased. The default 0 is not special, so a step whose colorMode was never set
         * offers the theme-default entry and hands mode 0 on at each pick.
         */
        public int colorMode = 0;
        /**
         * Raised by every picker listener when a colour is chosen outside custom mode. onResume
         * consumes it by clearing it and setting the theme id to 1050. The flag lives only on this
         * instance and is not written to any Bundle.
         */
        public boolean colorChanged = false;

        /**
         * Opens the palette dialog for the clicked colour row. Every case builds three parallel
         * lists with the same layout: colour ints, display names and hex strings. It hands them to
         * a SettingsActionsFragment and installs a listener that stores the pick through the
         * matching ThemeColors setter.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Clicks that the base class consumes stop here, before any list or dialog is built.
            boolean handled = super.handleBaseAction(action);

            // A true result means the click belonged to a row that the base class manages.
            if (handled) {
                return;
            }

            // Copied into final locals so the listener lambdas can capture them. context is the
            // activity at click time, and a listener that fires later still uses that same object.
            final Context context = getActivity();
            // The long id is narrowed to int so it can drive the switch. All case labels lie
            // between 10243 and 10283, well inside int range.
            final int id = (int) action.getId();
            // colorMode is read once per click. A dialog that is already open keeps the mode it
            // was opened with, even if colorMode changes later.
            final int mode = colorMode;
            // Placeholder only: every matched case reassigns both lists before it reads them.
            ArrayList<String> names = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            // Mode 1050 offers no theme default and leaves the theme mode untouched.
            boolean showSetColor = mode != ACTION_CUSTOM;

            // Each case id matches a row id created by buildActions. Any id not listed falls to
            // default and opens nothing.
            switch (id) {
                // Row 10243: picker for the selected-main colour. Outside custom mode the lists
                // are laid out as [theme default, palette..., current]. In custom mode they shrink
                // to the single current entry.
                case 10243: {
                    // Starts from the shared palette. The add(0, ...) below inserts into whatever
                    // list getColorList returns.
                    colors = ThemeColors.getColorList();
                    // Outside custom mode, the theme's default for this role goes first. The
                    // dialog can then offer it as the 'from theme' choice at position 0.
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectMainDefaultColor());
                    } else {
                        // Custom mode drops the palette entirely. Only the current colour remains
                        // after the append below.
                        colors = new ArrayList<>();
                    }
                    // The current colour is appended last in both modes. indexOf below therefore
                    // finds a position as long as getSelectMainColor returns the same value both
                    // times. If an earlier entry holds the same value, that earlier position wins.
                    colors.add(ThemeColors.getSelectMainColor(context));
                    // Display names are built from ThemeColors.COLOR_NAMES. They receive the same
                    // front and back entries as colors so that positions line up across the lists.
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // Label for the theme default at position 0, matching the colour inserted
                        // first above.
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    // Label for the trailing current-colour entry. It is added in both modes, so
                    // in custom mode it is the only name.
                    names.add(context.getString(R.string.setting_profile_color_set));
                    // Hex strings for the same palette names, passed to the dialog alongside the
                    // names. The dialog can hand one back as hex when a row is chosen.
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // The theme default's hex goes first, matching the colour and the name at
                        // position 0.
                        colorHex.add(0, ThemeColors.getSelectMainDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    // Trailing hex for the current colour, matching the last entry of colors.
                    colorHex.add(ThemeColors.getSelectMainColorHex(context));
                    // The current colour as an int, used both as the dialog's current value and to
                    // find its initial selection.
                    int currentColor = ThemeColors.getSelectMainColor(context);
                    // The dialog takes a primitive int array, so the boxed list is unboxed here.
                    // The list itself stays in use for the listener's index lookups.
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // The dialog is titled from this step's own 'title' argument; newInstance
                    // stores that key when a title is passed. Initial selection is
                    // colors.indexOf(currentColor). Example: with a palette of 10 outside custom
                    // mode, a current colour equal to the theme default gives 0. A colour outside
                    // the palette gives 11, the appended entry. In custom mode it gives 0.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    // colors is reassigned above, so it is not effectively final and cannot be
                    // captured by the lambda. This final alias is captured instead.
                    final ArrayList<Integer> finalColorValues = colors;
                    // The listener receives the chosen row index, its hex string and its name.
                    // name is not read.
                    colorsDialog.setListener((id1, hex, name) -> {
                        // Outside custom mode, applyThemeModeAll runs with the mode captured at
                        // click time before the single colour is written. The individual write
                        // below therefore comes last. The flag set here makes the next onResume
                        // switch to the custom theme.
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        // A non-empty hex takes precedence. Color.parseColor accepts forms such as
                        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException for text it
                        // cannot parse.
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setSelectMainColor(context,
                                    Color.parseColor(hex));
                        } else {
                            // With no hex, the index selects from the captured colour list.
                            // Example: outside custom mode, index 0 stores the theme default and
                            // the last index stores the colour already in use. An index outside
                            // the list makes get throw.
                            ThemeColors.setSelectMainColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    // Pushes the dialog onto the fragment stack. The listener runs later, after
                    // this click handler has returned.
                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10244: same flow for the select-item colour. The leading entry comes from
                // getSelectItemDefaultColor and getSelectItemDefaultHex; the trailing entry from
                // getSelectItemColor and getSelectItemHex.
                case 10244: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectItemDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    // Appended last so that indexOf for the dialog's initial selection finds the
                    // stored select-item colour.
                    colors.add(ThemeColors.getSelectItemColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getSelectItemDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getSelectItemHex(context));
                    int currentColor = ThemeColors.getSelectItemColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // The dialog reuses the selectitem title and description strings, with this
                    // step's own title argument on top.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setSelectItemColor, from the parsed hex when one is
                    // supplied, otherwise from the captured list by index.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10245: alternate select-item colour. The leading entry comes from
                // getSelectItemAltDefaultColor and its Hex twin; the trailing entry from
                // getSelectItemAltColor and getSelectItemAltHex.
                case 10245: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getSelectItemAltDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getSelectItemAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getSelectItemAltDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getSelectItemAltHex(context));

                    // Current value used to place the dialog's initial selection; it matches the
                    // last list entry.
                    int currentColor = ThemeColors.getSelectItemAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title),
                                    getResources().getString(R.string.setting_interface_color_selectitem_title_description),
                                    getResources().getString(R.string.setting_interface_color_selectitem_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setSelectItemAltColor. Outside custom mode it first
                    // applies the captured mode and raises colorChanged.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10246: card colour 1. The leading colour comes from resolveCardMain1Color
                // and its hex from the no-argument getCardMain1ColorHex overload. The trailing
                // entries use the context overloads getCardMain1Color and
                // getCardMain1ColorHex(context).
                case 10246: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveCardMain1Color());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain1Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // The no-argument overload supplies the theme-side hex; the context
                        // overload below supplies the stored one.
                        colorHex.add(0, ThemeColors.getCardMain1ColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain1ColorHex(context));

                    int currentColor = ThemeColors.getCardMain1Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Uses the cardmain1 title, description and content strings for the dialog
                    // text.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain1_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Writes the pick through setCardMain1Color. An empty hex means the index is
                    // used against the captured list.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10247: card colour 2. The leading entry comes from getCardMain2DefaultColor
                // and getCardMain2DefaultHex; the trailing and initial values come from
                // getCardMain2Color and getCardMain2ColorHex.
                case 10247: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getCardMain2DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain2Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getCardMain2DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain2ColorHex(context));

                    int currentColor = ThemeColors.getCardMain2Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the cardmain2 strings. The initial index points at
                    // the stored card colour 2.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain2_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setCardMain2Color, parsing the hex first if present.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10248: card colour 3. Same layout, with getCardMain3DefaultColor and its Hex
                // twin leading and getCardMain3Color and getCardMain3ColorHex trailing.
                case 10248: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getCardMain3DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getCardMain3Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getCardMain3DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getCardMain3ColorHex(context));

                    int currentColor = ThemeColors.getCardMain3Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the cardmain3 strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_title),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_title_description),
                                    getResources().getString(R.string.setting_interface_color_cardmain3_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setCardMain3Color.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10249: interface colour 1. The leading colour is
                // getInterfaceMain1DefaultColor with its hex from the no-argument
                // getInterfaceMain1ColorHex. The trailing entries come from the context overloads.
                case 10249: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain1DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain1Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // The theme-side hex comes from the overload without a context.
                        colorHex.add(0, ThemeColors.getInterfaceMain1ColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain1ColorHex(context));

                    int currentColor = ThemeColors.getInterfaceMain1Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the interfacemain1 strings. The initial selection is
                    // the stored interface colour 1.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain1_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setInterfaceMain1Color.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10250: interface colour 2. getInterfaceMain2DefaultColor and
                // getInterfaceMain2DefaultHex lead; getInterfaceMain2Color and
                // getInterfaceMain2ColorHex trail.
                case 10250: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain2DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain2Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getInterfaceMain2DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain2ColorHex(context));

                    int currentColor = ThemeColors.getInterfaceMain2Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the interfacemain2 strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain2_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setInterfaceMain2Color.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10251: interface colour 3. getInterfaceMain3DefaultColor and
                // getInterfaceMain3DefaultHex lead; getInterfaceMain3Color and
                // getInterfaceMain3ColorHex trail.
                case 10251: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getInterfaceMain3DefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getInterfaceMain3Color(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getInterfaceMain3DefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getInterfaceMain3ColorHex(context));

                    int currentColor = ThemeColors.getInterfaceMain3Color(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the interfacemain3 strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_title),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_title_description),
                                    getResources().getString(R.string.setting_interface_color_interfacemain3_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setInterfaceMain3Color.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10252: main progress-bar colour. The leading entry is getPbMainDefaultColor
                // with getPbMainDefaultHex; the trailing entry is getProgressMainColor with
                // getProgressMainColorHex.
                case 10252: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getPbMainDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getProgressMainColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbMainDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getProgressMainColorHex(context));

                    int currentColor = ThemeColors.getProgressMainColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the pbmain strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbmain_title),
                                    getResources().getString(R.string.setting_interface_color_pbmain_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbmain_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setProgressMainColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setProgressMainColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setProgressMainColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10253: active progress colour. The leading colour comes from
                // resolveProgressActiveColor and its hex from getPbActiveDefaultHex. The trailing
                // entries come from getProgressActiveColor and getProgressActiveColorHex.
                case 10253: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveProgressActiveColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getProgressActiveColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbActiveDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getProgressActiveColorHex(context));

                    int currentColor = ThemeColors.getProgressActiveColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the pbactive strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbactive_title),
                                    getResources().getString(R.string.setting_interface_color_pbactive_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbactive_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setProgressActiveColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setProgressActiveColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setProgressActiveColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10254: buffer progress colour. getPbBufferDefaultColor and
                // getPbBufferDefaultHex lead; getProgressBufferColor and getProgressBufferColorHex
                // trail.
                case 10254: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getPbBufferDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getProgressBufferColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getPbBufferDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getProgressBufferColorHex(context));

                    int currentColor = ThemeColors.getProgressBufferColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the pbbuffer strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_title),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_title_description),
                                    getResources().getString(R.string.setting_interface_color_pbbuffer_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setProgressBufferColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setProgressBufferColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setProgressBufferColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10255: search button colour. getButtonSearchDefaultColor and its Hex twin
                // lead; getButtonSearchColor and getButtonSearchColorHex trail.
                case 10255: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonSearchDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonSearchColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonSearchDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonSearchColorHex(context));

                    int currentColor = ThemeColors.getButtonSearchColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonsearch strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_title),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonsearch_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonSearchColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10256: alternate search button colour. getButtonSearchADefaultColor and
                // getButtonSearchADefaultHex lead; getButtonSearchAltColor and
                // getButtonSearchAltColorHex trail.
                case 10256: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonSearchADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonSearchAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonSearchADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonSearchAltColorHex(context));

                    int currentColor = ThemeColors.getButtonSearchAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonsearcha strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_title),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonsearcha_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonSearchAltColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonSearchAltColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonSearchAltColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10257: menu button colour. getButtonMenuDefaultColor and
                // getButtonMenuDefaultHex lead; getButtonMenuColor and getButtonMenuHex trail.
                case 10257: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonMenuDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonMenuColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonMenuDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonMenuHex(context));

                    int currentColor = ThemeColors.getButtonMenuColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonmenu strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_title),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonmenu_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonMenuColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10258: alternate menu button colour. getButtonMenuADefaultColor and its Hex
                // twin lead; getButtonMenuAColor and getButtonMenuAHex trail.
                case 10258: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonMenuADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonMenuAColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonMenuADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonMenuAHex(context));

                    int currentColor = ThemeColors.getButtonMenuAColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonmenua strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_title),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonmenua_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonMenuAColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10259: navigation button colour. getButtonNavDefaultColor and
                // getButtonNavDefaultHex lead; getButtonNavColor and getButtonNavColorHex trail.
                case 10259: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonNavDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonNavColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonNavDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonNavColorHex(context));

                    int currentColor = ThemeColors.getButtonNavColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonnav strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_title),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonnav_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonNavColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10260: alternate navigation button colour. The leading colour is
                // getButtonNavADefaultColor with its hex from the no-argument
                // getButtonNavAltColorHex. The trailing entries use the context overloads.
                case 10260: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonNavADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonNavAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // The no-argument overload gives the theme-side hex for position 0.
                        colorHex.add(0, ThemeColors.getButtonNavAltColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonNavAltColorHex(context));

                    int currentColor = ThemeColors.getButtonNavAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonnava strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_title),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonnava_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonNavAltColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonNavAltColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonNavAltColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10261: action button colour. getButtonActDefaultColor and
                // getButtonActDefaultHex lead; getButtonActColor and getButtonActColorHex trail.
                case 10261: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonActDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonActColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonActDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonActColorHex(context));

                    int currentColor = ThemeColors.getButtonActColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonact strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonact_title),
                                    getResources().getString(R.string.setting_interface_color_buttonact_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonact_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonActColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                // Row 10262: alternate action button colour. getButtonActADefaultColor and its Hex
                // twin lead; getButtonActAltColor and getButtonActAltColorHex trail.
                case 10262: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getButtonActADefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getButtonActAltColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getButtonActADefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getButtonActAltColorHex(context));

                    int currentColor = ThemeColors.getButtonActAltColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the buttonacta strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_title),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_title_description),
                                    getResources().getString(R.string.setting_interface_color_buttonacta_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setButtonActAltColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setButtonActAltColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setButtonActAltColor(context,
                                    finalColorValues.get(id1));
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10263: toast warning colour. From this case on, every listener also closes
                // the host's loading task after storing the colour. getToastWarningDefaultColor
                // and its Hex twin lead; getToastWarningColor and getToastWarningColorHex trail.
                case 10263: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastWarningColorHex(context));

                    int currentColor = ThemeColors.getToastWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_title),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setToastWarningColor before touching the host
                    // activity.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // getActivity is read when the callback runs, not captured at click time.
                        // The instanceof test is false for null, so a detached step skips
                        // hideLoadingTask.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10264: toast notification colour. The leading colour comes from
                // resolveToastNotColor and its hex from getToastNotifDefaultHex. The trailing
                // entries come from getToastNotColor and getToastNotColorHex.
                case 10264: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveToastNotColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastNotColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastNotColorHex(context));

                    int currentColor = ThemeColors.getToastNotColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_title),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setToastNotColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setToastNotColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setToastNotColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Hides the ModalActivity loading task once the colour is written, and
                        // only when the step is hosted by one.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10265: toast error colour. getToastErrorDefaultColor and
                // getToastErrorDefaultHex lead; getToastErrorColor and getToastErrorColorHex
                // trail.
                case 10265: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastErrorColorHex(context));

                    int currentColor = ThemeColors.getToastErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_error_title),
                                    getResources().getString(R.string.setting_interface_color_toast_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setToastErrorColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Same host check as the other toast cases; a non-ModalActivity host is
                        // left alone.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10266: toast debug colour. getToastDebugDefaultColor and its Hex twin lead;
                // getToastDebugColor and getToastDebugColorHex trail.
                case 10266: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastDebugColorHex(context));

                    int currentColor = ThemeColors.getToastDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_title),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setToastDebugColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // The loading task is hidden after the write, so a failing parseColor
                        // above leaves it showing.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10267: toast wait colour. getToastWaitDefaultColor and
                // getToastWaitDefaultHex lead; getToastWaitColor and getToastWaitColorHex trail.
                case 10267: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getToastWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getToastWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getToastWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getToastWaitColorHex(context));

                    int currentColor = ThemeColors.getToastWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_title),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_toast_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setToastWaitColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Closes the ModalActivity loading task when hosted by one.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10268: warning notification icon colour. getNIconWarningDefaultColor and its
                // Hex twin lead; getNiconWarningColor and getNiconWarningColorHex trail.
                case 10268: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNiconWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNiconWarningColorHex(context));

                    int currentColor = ThemeColors.getNiconWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setNiconWarningColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNiconWarningColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNiconWarningColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Host check and loading-task dismissal as in the toast cases.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10269: notification icon colour. getNIconNotifDefaultColor and
                // getNIconNotifDefaultHex lead; getNiconNotColor and getNiconNotColorHex trail.
                case 10269: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNiconNotColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNiconNotColorHex(context));

                    int currentColor = ThemeColors.getNiconNotColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setNiconNotColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNiconNotColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNiconNotColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Hides the loading task only for a ModalActivity host.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10270: error notification icon colour. getNIconErrorDefaultColor and its Hex
                // twin lead; getNiconErrorColor and getNiconErrorColorHex trail.
                case 10270: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNiconErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNiconErrorColorHex(context));

                    int currentColor = ThemeColors.getNiconErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setNiconErrorColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNiconErrorColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNiconErrorColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Dismisses the host's loading task after the write.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10271: debug notification icon colour. getNIconDebugDefaultColor and
                // getNIconDebugDefaultHex lead; getNiconDebugColor and getNiconDebugColorHex
                // trail.
                case 10271: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNiconDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNiconDebugColorHex(context));

                    int currentColor = ThemeColors.getNiconDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setNiconDebugColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNiconDebugColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNiconDebugColor(context,
                                    finalColorValues.get(id1));
                        }
                        // ModalActivity check as above; any other host type is ignored.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10272: wait notification icon colour. getNIconWaitDefaultColor and its Hex
                // twin lead; getNiconWaitColor and getNiconWaitColorHex trail.
                case 10272: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getNIconWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getNiconWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getNIconWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getNiconWaitColorHex(context));

                    int currentColor = ThemeColors.getNiconWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_title),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_nicon_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setNiconWaitColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setNiconWaitColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setNiconWaitColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Hides the loading task when hosted in a ModalActivity.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10273: warning dialog colour. getDialogWarningDefaultColor and
                // getDialogWarningDefaultHex lead; getDialogWarningColor and
                // getDialogWarningColorHex trail.
                case 10273: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogWarningDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogWarningColorHex(context));

                    int currentColor = ThemeColors.getDialogWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setDialogWarningColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Closes the ModalActivity loading task after storing.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10274: notification dialog colour. getDialogNotifDefaultColor and its Hex
                // twin lead; getDialogNotColor and getDialogNotColorHex trail.
                case 10274: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogNotColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogNotColorHex(context));

                    int currentColor = ThemeColors.getDialogNotColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setDialogNotColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setDialogNotColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setDialogNotColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Same host check as the other dialog cases.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10275: error dialog colour. getDialogErrorDefaultColor and
                // getDialogErrorDefaultHex lead; getDialogErrorColor and getDialogErrorColorHex
                // trail.
                case 10275: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogErrorColorHex(context));

                    int currentColor = ThemeColors.getDialogErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setDialogErrorColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Dismisses the loading task only for a ModalActivity host.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10276: debug dialog colour. getDialogDebugDefaultColor and its Hex twin
                // lead; getDialogDebugColor and getDialogDebugColorHex trail.
                case 10276: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogDebugDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getDialogDebugDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogDebugColorHex(context));

                    int currentColor = ThemeColors.getDialogDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setDialogDebugColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Hides the host's loading task after the write.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10277: wait dialog colour. The leading colour is getDialogWaitDefaultColor
                // with its hex from the no-argument getDialogWaitColorHex. The trailing entries
                // use the context overloads.
                case 10277: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getDialogWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getDialogWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        // The theme-side hex comes from the overload without a context.
                        colorHex.add(0, ThemeColors.getDialogWaitColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getDialogWaitColorHex(context));

                    int currentColor = ThemeColors.getDialogWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_title),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_dialog_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setDialogWaitColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // ModalActivity check and loading-task dismissal.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10278: warning status colour. The leading colour is
                // getStatusWarningDefaultColor with its hex from the no-argument
                // getStatusWarningColorHex. The trailing entries come from getStatusWarningColor
                // and the context overload of the hex getter.
                case 10278: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusWarningDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusWarningColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusWarningColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusWarningColorHex(context));

                    int currentColor = ThemeColors.getStatusWarningColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_warning_title),
                                    getResources().getString(R.string.setting_interface_color_status_warning_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_warning_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusWarningColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Hides the loading task only when hosted in a ModalActivity.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10279: notification status colour. getStatusNotifDefaultColor and
                // getStatusNotifDefaultHex lead; getStatusNotColor and getStatusNotColorHex trail.
                case 10279: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusNotifDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusNotColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusNotifDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusNotColorHex(context));

                    int currentColor = ThemeColors.getStatusNotColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_notif_title),
                                    getResources().getString(R.string.setting_interface_color_status_notif_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_notif_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusNotColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
                            ThemeColors.applyThemeModeAll(context, mode);
                            colorChanged = true;
                        }
                        if (!TextUtils.isEmpty(hex)) {
                            ThemeColors.setStatusNotColor(context,
                                    Color.parseColor(hex));
                        } else {
                            ThemeColors.setStatusNotColor(context,
                                    finalColorValues.get(id1));
                        }
                        // Same host check as the other status cases.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10280: error status colour. getStatusErrorDefaultColor and its Hex twin
                // lead; getStatusErrorColor and getStatusErrorColorHex trail.
                case 10280: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusErrorDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusErrorColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusErrorDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusErrorColorHex(context));

                    int currentColor = ThemeColors.getStatusErrorColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_error_title),
                                    getResources().getString(R.string.setting_interface_color_status_error_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_error_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusErrorColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Dismisses the ModalActivity loading task after the write.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10281: debug status colour. The leading colour comes from
                // resolveStatusDebugColor and its hex from the no-argument getStatusDebugColorHex.
                // The trailing entries use the context overloads.
                case 10281: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveStatusDebugColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusDebugColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusDebugColorHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusDebugColorHex(context));

                    int currentColor = ThemeColors.getStatusDebugColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_debug_title),
                                    getResources().getString(R.string.setting_interface_color_status_debug_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_debug_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusDebugColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Hides the loading task for a ModalActivity host.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10282: wait status colour. getStatusWaitDefaultColor and
                // getStatusWaitDefaultHex lead; getStatusWaitColor and getStatusWaitColorHex
                // trail.
                case 10282: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.getStatusWaitDefaultColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusWaitColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusWaitDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusWaitColorHex(context));

                    int currentColor = ThemeColors.getStatusWaitColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_wait_title),
                                    getResources().getString(R.string.setting_interface_color_status_wait_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_wait_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusWaitColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Host check and loading-task dismissal as above.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Row 10283: enter-channel status colour. The leading colour comes from
                // resolveStatusEnterchColor and its hex from getStatusEnterchDefaultHex. The
                // trailing entries come from getStatusEnterchColor and getStatusEnterchColorHex.
                case 10283: {
                    colors = ThemeColors.getColorList();
                    if (showSetColor) {
                        colors.add(0, ThemeColors.resolveStatusEnterchColor());
                    } else {
                        colors = new ArrayList<>();
                    }
                    colors.add(ThemeColors.getStatusEnterchColor(context));
                    names = ImageUtils.getPaletteNames(context, ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        names.add(0, context.getString(R.string.from_theme));
                    } else {
                        names = new ArrayList<>();
                    }
                    names.add(context.getString(R.string.setting_profile_color_set));
                    ArrayList<String> colorHex = ImageUtils.getPaletteHexes(ThemeColors.COLOR_NAMES);
                    if (showSetColor) {
                        colorHex.add(0, ThemeColors.getStatusEnterchDefaultHex());
                    } else {
                        colorHex = new ArrayList<>();
                    }
                    colorHex.add(ThemeColors.getStatusEnterchColorHex(context));

                    int currentColor = ThemeColors.getStatusEnterchColor(context);
                    final int[] paletteColors = ColorArrayConverter.toPrimitive(colors.toArray(new Integer[]{}));

                    // Dialog text comes from the status_enterchannel strings.
                    SettingsActionsFragment colorsDialog = SettingsActionsFragment
                            .newInstance(getArguments().getString("title"),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_title),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_title_description),
                                    getResources().getString(R.string.setting_interface_color_status_enterchannel_content_description),
                                    currentColor, null, names.toArray(new String[]{}), colorHex.toArray(new String[]{}),
                                    paletteColors, colors.indexOf(currentColor), null);
                    final ArrayList<Integer> finalColorValues = colors;
                    // Stores the pick through setStatusEnterchColor.
                    colorsDialog.setListener((id1, hex, name) -> {
                        if (mode != ACTION_CUSTOM) {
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
                        // Last case; it also dismisses the ModalActivity loading task when hosted
                        // by one.
                        if (getActivity() instanceof ModalActivity) {
                            ((ModalActivity) getActivity()).hideLoadingTask();
                        }
                    });

                    FragmentNavigator.add(getFragmentManager(), colorsDialog);
                }
                break;
                // Header rows, the version and blank rows, and any unknown id end up here without
                // opening a dialog.
                default:
                    break;
            }
        }

		/**
		 * Packs the step's arguments. A null title or description leaves its key out, and readers
		 * then fall back to an empty string. id is always stored. colorMode is not set here and
		 * keeps its field default.
		 */
		public static ColorActionStep newInstance(String title, String desc, int id) {
			ColorActionStep fragment = new ColorActionStep();
			Bundle args = new Bundle();
			// Key read by the dialogs' titles and by onCreateGuidance and onResume.
			if (title != null) args.putString("title", title);
			if (desc != null) args.putString("title_desc", desc);
			// The id argument becomes the id field, and through it the menuStyle that onResume
			// uses for its list layout.
			args.putInt("id", id);
			fragment.setArguments(args);
			return fragment;
		}

        /**
         * Step title. onCreateGuidance and onResume overwrite it from the arguments or from the
         * custom theme.
         */
        public String title = "";
		public String guidanceDescription = "";
		/**
		 * Mirrors the id argument, or 1050 when the custom theme is current. onResume reads it as
		 * menuStyle.
		 */
		public int id = 0;

		/**
		 * Ignores the list Leanback passes in and installs the rows from buildActions.
		 */
		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			setActions(buildActions());
		}

		/**
		 * Picks the guidance texts. When getCurrentTheme reports the custom theme, both texts are
		 * theme_custom and id becomes 1050. Otherwise they come from the arguments.
		 */
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			FragmentActivity context = getActivity();
			Bundle args = getArguments();
			// The custom theme overrides whatever was passed to newInstance.
			if (ThemeColors.getCurrentTheme() == ACTION_CUSTOM) {
				title = getResources().getString(R.string.theme_custom);
				guidanceDescription = getResources().getString(R.string.theme_custom);
				id = ACTION_CUSTOM;
			} else {
				// Without a Bundle, the field values are kept as they are. Missing keys fall back
				// to an empty string or 0.
				if (args != null) {
					title = args.containsKey("title") ? args.getString("title") : "";
					guidanceDescription = args.containsKey("title_desc") ? args.getString("title_desc") : "";
					id = args.containsKey("id") ? args.getInt("id") : 0;
				}
			}
			// The breadcrumb text and the icon are the same for every step of this kind.
			return new GuidanceStylist.Guidance(
					title,
					guidanceDescription,
					getResources().getString(R.string.setting_interface_theme_title),
					AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme));
		}

        /**
         * Custom theme id. It is shared by the mode checks, the theme switch in onResume and the
         * outer fragment's row 1050.
         */
        private static final int ACTION_CUSTOM = 1050;
        public String description = "";

        /**
         * Refreshes the step each time it resumes. It applies a pending switch to the custom
         * theme, reloads the title and description, and rebuilds the rows. Then, for each colour
         * row present, it sets the icon to a swatch of the stored colour. It also sets the
         * description to a name and hex looked up in lists laid out like the click handler's.
         */
        @Override
        public void onResume() {

            // switch to the custom theme when flagged
            if (colorChanged) {
                // Cleared before the switch, so a later resume with no new pick does not repeat
                // it.
                colorChanged = false;
                // A pick made outside custom mode moves the theme to id 1050. This runs before the
                // theme id is read below.
                ThemeColors.setThemeId(ACTION_CUSTOM);
            }

            // Read once and used only in the non-custom branch.
            Bundle arguments = getArguments();

            // title and description come from the custom theme or from the arguments
            if (ThemeColors.getThemeId() == ACTION_CUSTOM) {
                // Custom theme: both texts use the theme_custom string and id is forced to 1050.
                // menuStyle then drops the 'from theme' entries in every block below.
                title = getResources().getString(R.string.theme_custom);
                description = getResources().getString(R.string.theme_custom);
                id = ACTION_CUSTOM;
            } else {
                // Otherwise the values come from newInstance's arguments. A missing key gives an
                // empty string or 0, and a missing Bundle keeps the previous values.
                if (arguments != null) {
                    title = arguments.containsKey("title") ? arguments.getString("title") : "";
                    description = arguments.containsKey("title_desc") ? arguments.getString("title_desc") : "";
                    id = arguments.containsKey("id") ? arguments.getInt("id") : 0;
                }
            }

            // show the title + description
            if (getGuidanceStylist() != null) {
                // The stylist's views are null before the view exists, hence the checks. The texts
                // are written before super.onResume runs.
                if (getGuidanceStylist().getTitleView() != null) {
                    getGuidanceStylist().getTitleView().setText(title);
                }
                if (getGuidanceStylist().getDescriptionView() != null) {
                    getGuidanceStylist().getDescriptionView().setText(description);
                }
            }

            // Base resume runs after the guidance texts are set and before the rows are rebuilt.
            super.onResume();

            // build the actions
            setActions(buildActions());

            // set icons and desc
            Context context = getActivity();
            // menuStyle chooses the list layout for every block below. 1050 gives single-entry
            // lists; any other value puts the theme entry first. It follows id, which the branch
            // above has just set.
            int menuStyle = id;

            // Each block reassigns this list; the initial empty list is never read.
            ArrayList<Integer> actionList = new ArrayList<>();

            // Each block refreshes one color action: the icon shows its current color, and the
            // description is looked up in the palette lists, which start with the theme's own color
            // (unless the custom theme is active) and end with the current color.

            GuidedAction headerBk = findActionById(10243L);
            // findActionById returns null when AppConfig left this row out of buildActions. The
            // block is then skipped, and the same holds for every block below.
            if (headerBk != null) {
                // Swatch icon drawn from the stored header background colour.
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getHeaderBackgroundColor(context));

                // Same shape as the click handler's colour list: theme entry first unless custom,
                // stored colour last.
                actionList = ThemeColors.getColorList();

                if (menuStyle != ACTION_CUSTOM) {
                    // Outside custom mode the theme's own header background goes to position 0.
                    actionList.add(0, ThemeColors.getThemeHeaderBackgroundColor());
                } else {
                    // Custom mode keeps only the stored colour appended next.
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getHeaderBackgroundColor(context));

                // The same getter supplies the appended last entry, so the value is found; an
                // earlier equal entry wins. Example: stored colour equals the theme's gives index
                // 0, so the row reads the from_theme label plus the theme hex. In custom mode
                // every list holds one entry, so index 0 gives the set label plus the trailing
                // hex.
                int currentSelectedIndex = actionList.indexOf(ThemeColors.getHeaderBackgroundColor(context));

                // Names and hexes here come from ThemeColors.palette through getColorNames and
                // getColorHexCodes, not from COLOR_NAMES as in the click handler. The palette
                // lists must match getColorList in length for positions to line up.
                ArrayList<String> actionTitles = ImageUtils.getColorNames(context, ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionTitles.add(0, context.getString(R.string.from_theme));
                } else {
                    actionTitles = new ArrayList<String>();
                }

                // Trailing label paired with the stored colour, present in both modes.
                actionTitles.add(context.getString(R.string.setting_profile_color_set));

                // Hex codes laid out like actionTitles, so one index serves both lists.
                ArrayList<String> actionDescriptions = ImageUtils.getColorHexCodes(ThemeColors.palette);

                if (menuStyle != ACTION_CUSTOM) {
                    actionDescriptions.add(0, ThemeColors.getThemeHeaderBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                // The trailing hex for this row comes from getSelectMainColorHex.
                actionDescriptions.add(ThemeColors.getSelectMainColorHex(context));

                // Replaces the row's static icon from buildActions with the colour swatch.
                headerBk.setIcon(d1);
                // The name and the hex are joined with a single space.
                headerBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                // Redraws just this row at its current position, so the new icon and description
                // appear without rebuilding the list.
                notifyActionChanged(findActionPositionById(10243L));
            }

            GuidedAction panelBk = findActionById(10244L);
            // Row 10244: the icon and the lookup value use getPanelBackgroundColor. The theme
            // entry comes from getThemePanelBackgroundColor.
            if (panelBk != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getPanelBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                    actionDescriptions.add(0, ThemeColors.getThemePanelBackgroundColorHex());
                } else {
                    actionDescriptions = new ArrayList<String>();
                }

                actionDescriptions.add(ThemeColors.getPanelBackgroundColorHex(context));

                panelBk.setIcon(d1);
                // The description pairs the matched name with getThemePanelBackgroundColorHex or
                // getPanelBackgroundColorHex, whichever sits at the found index.
                panelBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10244L));
            }

            GuidedAction pbButtonBackground = findActionById(10245L);
            // Row 10245: the icon and the lookup use getProfileButtonBackgroundColor. The theme
            // entry comes from getThemeProfileButtonBackgroundColor.
            if (pbButtonBackground != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getProfileButtonBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // The trailing hex comes from getProfileButtonBackgroundColorHex, so a non-palette
                // colour shows the set label with that hex.
                pbButtonBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10245L));
            }

            GuidedAction pbButtonInfo = findActionById(10246L);
            // Row 10246: the icon and the lookup use getProfileButtonInfoColor. The theme entry
            // comes from resolveCardMain1Color and its hex from the no-argument
            // getCardMain1ColorHex.
            if (pbButtonInfo != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getProfileButtonInfoColor(context));

                actionList = ThemeColors.getColorList();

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
                // The trailing hex is getProfileButtonInfoColorHex.
                pbButtonInfo.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10246L));
            }

            GuidedAction pbPinForm = findActionById(10247L);
            // Row 10247: the icon and the lookup use getCardMain2Color. The theme entry comes from
            // getThemeProfilePinFormColor and its Hex twin.
            if (pbPinForm != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getCardMain2Color(context));

                actionList = ThemeColors.getColorList();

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
                // The trailing hex is getCardMain2ColorHex.
                pbPinForm.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10247L));
            }

            GuidedAction pbForm = findActionById(10248L);
            // Row 10248: the icon and the lookup use getProfileFormColor. The theme entry comes
            // from getThemeProfileFormColor.
            if (pbForm != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getProfileFormColor(context));

                actionList = ThemeColors.getColorList();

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
                // The description uses getThemeProfileFormColorHex at position 0 and
                // getProfileFormColorHex last.
                pbForm.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10248L));
            }

            GuidedAction matColor1 = findActionById(10249L);
            // Row 10249: the icon and the lookup use getCardMain1Color. The theme entry comes from
            // getThemeMaterial1Color.
            if (matColor1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getCardMain1Color(context));

                actionList = ThemeColors.getColorList();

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
                // The trailing hex comes from getMaterial1ColorHex and the leading one from
                // getThemeMaterial1ColorHex.
                matColor1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10249L));
            }

            GuidedAction interfaceMatColor2 = findActionById(10250L);
            // Row 10250: the icon and the lookup use getInterfaceMain2Color. The theme entry comes
            // from getThemeInterfaceMain2Color.
            if (interfaceMatColor2 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getInterfaceMain2Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the Theme and context variants of the
                // InterfaceMain2 hex getter.
                interfaceMatColor2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10250L));
            }

            GuidedAction interfaceMatColor1 = findActionById(10251L);
            // Row 10251: the icon and the lookup use getInterfaceMain1Color. The theme entry comes
            // from getThemeInterfaceMain1Color.
            if (interfaceMatColor1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getInterfaceMain1Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from getThemeInterfaceMain1ColorHex and
                // getInterfaceMain1ColorHex.
                interfaceMatColor1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10251L));
            }

            GuidedAction buttonMainColor = findActionById(10252L);
            // Row 10252: the icon and the lookup use getButtonMainColor. The theme entry comes
            // from getThemeButtonMainColor.
            if (buttonMainColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getButtonMainColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from getThemeButtonMainColorHex and
                // getButtonMainColorHex.
                buttonMainColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10252L));
            }

            GuidedAction buttonAltColor = findActionById(10253L);
            // Row 10253: the icon and the lookup use getButtonAltColor. The theme entry comes from
            // getThemeButtonAltColor.
            if (buttonAltColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getButtonAltColor(context));

                actionList = ThemeColors.getColorList();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeButtonAltColor());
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
                // Leading and trailing hexes come from getThemeButtonAltColorHex and
                // getButtonAltColorHex.
                buttonAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10253L));
            }

            GuidedAction matColor2 = findActionById(10254L);
            // Row 10254: the icon and the lookup use getProfileButtonBackgroundColor. The theme
            // entry comes from getThemeMaterial2Color.
            if (matColor2 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getProfileButtonBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from getThemeMaterial2ColorHex and
                // getMaterial2ColorHex.
                matColor2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10254L));
            }

            GuidedAction searchButtonColor = findActionById(10255L);
            // Row 10255: the icon and the lookup use getButtonSearchColor. The theme entry comes
            // from getThemeButtonSearchColor.
            if (searchButtonColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getButtonSearchColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the Theme and context variants of the
                // ButtonSearch hex getter.
                searchButtonColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10255L));
            }

            GuidedAction pbButtonHighlight = findActionById(10256L);
            // Row 10256: the icon and the lookup use getProfileButtonHighlightColor. The theme
            // entry comes from getThemeProfileButtonHighlightColor.
            if (pbButtonHighlight != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getProfileButtonHighlightColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the ProfileButtonHighlight hex getters.
                pbButtonHighlight.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10256L));
            }

            GuidedAction favButtonActive = findActionById(10257L);
            // Row 10257: the icon and the lookup use getFavButtonActiveColor. The theme entry
            // comes from getThemeFavButtonActiveColor.
            if (favButtonActive != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getFavButtonActiveColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the FavButtonActive hex getters.
                favButtonActive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10257L));
            }

            GuidedAction favButtonInactive = findActionById(10258L);
            // Row 10258: the icon and the lookup use getFavButtonInactiveColor. The theme entry
            // comes from getThemeFavButtonInactiveColor.
            if (favButtonInactive != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getFavButtonInactiveColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the FavButtonInactive hex getters.
                favButtonInactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10258L));
            }

            GuidedAction userAgentButtonInactive = findActionById(10259L);
            // Row 10259: the icon and the lookup use getUserAgentButtonColor. The theme entry
            // comes from getThemeUserAgentButtonColor.
            if (userAgentButtonInactive != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getUserAgentButtonColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the UserAgentButton hex getters.
                userAgentButtonInactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10259L));
            }

            GuidedAction SettingIconMainCard1 = findActionById(10260L);
            // Row 10260: the icon and the lookup use getSettingIconMainCard1Color. The theme
            // colour comes from getThemeSettingIconMainCard1Color and its hex from the no-argument
            // getButtonNavAltColorHex.
            if (SettingIconMainCard1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMainCard1Color(context));

                actionList = ThemeColors.getColorList();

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
                // The trailing hex is getSettingIconMainCard1ColorHex.
                SettingIconMainCard1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10260L));
            }

            GuidedAction SettingIconMainCard2 = findActionById(10261L);
            // Row 10261: the icon and the lookup use getSettingIconMainCard2Color. The theme entry
            // comes from getThemeSettingIconMainCard2Color.
            if (SettingIconMainCard2 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMainCard2Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconMainCard2 hex getters.
                SettingIconMainCard2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10261L));
            }

            GuidedAction SettingIconCard1Active = findActionById(10262L);
            // Row 10262: the icon and the lookup use getSettingIconCard1ActiveColor. The theme
            // entry comes from getThemeSettingIconCard1ActiveColor.
            if (SettingIconCard1Active != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconCard1ActiveColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconCard1Active hex getters.
                SettingIconCard1Active.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10262L));
            }

            GuidedAction userAgentButtonText = findActionById(10263L);
            // Row 10263: the icon and the lookup use getUserAgentButtonTextColor. The theme entry
            // comes from getThemeUserAgentButtonTextColor.
            if (userAgentButtonText != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getUserAgentButtonTextColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the UserAgentButtonText hex getters.
                userAgentButtonText.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10263L));
            }

            GuidedAction navBackgroundColor = findActionById(10264L);
            // Row 10264: the icon and the lookup use getNavBackgroundColor. The theme entry comes
            // from getThemeNavBackgroundColor.
            if (navBackgroundColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getNavBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the NavBackground hex getters.
                navBackgroundColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10264L));
            }

            GuidedAction navBackgroundAltColor = findActionById(10265L);
            // Row 10265: the icon and the lookup use getNavBackgroundAltColor. The theme entry
            // comes from getThemeNavBackgroundAltColor.
            if (navBackgroundAltColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getNavBackgroundAltColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the NavBackgroundAlt hex getters.
                navBackgroundAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10265L));
            }

            GuidedAction navForegroundColor = findActionById(10266L);
            // Row 10266: the icon and the lookup use getNavForegroundColor. The theme entry comes
            // from getThemeNavForegroundColor.
            if (navForegroundColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getNavForegroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the NavForeground hex getters.
                navForegroundColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10266L));
            }

            GuidedAction navForegroundAltColor = findActionById(10267L);
            // Row 10267: the icon and the lookup use getNavForegroundAltColor. The theme entry
            // comes from getThemeNavForegroundAltColor.
            if (navForegroundAltColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getNavForegroundAltColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the NavForegroundAlt hex getters.
                navForegroundAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10267L));
            }

            GuidedAction widgetMainColor = findActionById(10268L);
            // Row 10268: the icon and the lookup use getWidgetMainColor. The theme entry comes
            // from getThemeWidgetMainColor.
            if (widgetMainColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getWidgetMainColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the WidgetMain hex getters.
                widgetMainColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10268L));
            }

            GuidedAction widgetMainTextColor = findActionById(10269L);
            // Row 10269: the icon and the lookup use getWidgetMainTextColor. The theme entry comes
            // from getThemeWidgetMainTextColor.
            if (widgetMainTextColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getWidgetMainTextColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the WidgetMainText hex getters.
                widgetMainTextColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10269L));
            }

            GuidedAction widgetAltColor = findActionById(10270L);
            // Row 10270: the icon and the lookup use getWidgetAltColor. The theme entry comes from
            // getThemeWidgetAltColor.
            if (widgetAltColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getWidgetAltColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the WidgetAlt hex getters.
                widgetAltColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10270L));
            }

            GuidedAction widgetAltTextColor = findActionById(10271L);
            // Row 10271: the icon and the lookup use getWidgetAltTextColor. The theme entry comes
            // from getThemeWidgetAltTextColor.
            if (widgetAltTextColor != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getWidgetAltTextColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the WidgetAltText hex getters.
                widgetAltTextColor.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10271L));
            }

            GuidedAction SettingIconMain1 = findActionById(10272L);
            // Row 10272: the icon and the lookup use getSettingIconMain1Color. The theme entry
            // comes from getThemeSettingIconMain1Color.
            if (SettingIconMain1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMain1Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconMain1 hex getters.
                SettingIconMain1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10272L));
            }

            GuidedAction SettingIconHighL1 = findActionById(10273L);
            // Row 10273: the icon and the lookup use getSettingIconHighlight1Color. The theme
            // entry comes from getThemeSettingIconHighlight1Color.
            if (SettingIconHighL1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconHighlight1Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconHighlight1 hex getters.
                SettingIconHighL1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10273L));
            }

            GuidedAction SettingIconCard1 = findActionById(10274L);
            // Row 10274: the icon and the lookup use getSettingIconCard1Color. The theme entry
            // comes from getThemeSettingIconCard1Color.
            if (SettingIconCard1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconCard1Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconCard1 hex getters.
                SettingIconCard1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10274L));
            }

            GuidedAction SettingIconHighL2 = findActionById(10275L);
            // Row 10275: the icon and the lookup use getSettingIconHighlight2Color. The theme
            // entry comes from getThemeSettingIconHighlight2Color.
            if (SettingIconHighL2 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconHighlight2Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconHighlight2 hex getters.
                SettingIconHighL2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10275L));
            }

            GuidedAction SettingIconMainHighL1 = findActionById(10276L);
            // Row 10276: the icon and the lookup use getSettingIconMainHighlight1Color. The theme
            // entry comes from getThemeSettingIconMainHighlight1Color.
            if (SettingIconMainHighL1 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMainHighlight1Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconMainHighlight1 hex getters.
                SettingIconMainHighL1.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10276L));
            }

            GuidedAction SettingIconMainHighL2 = findActionById(10277L);
            // Row 10277: the icon and the lookup use getSettingIconMainHighlight2Color. The theme
            // entry comes from getThemeSettingIconMainHighlight2Color.
            if (SettingIconMainHighL2 != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMainHighlight2Color(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconMainHighlight2 hex getters.
                SettingIconMainHighL2.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10277L));
            }

            GuidedAction epgBackground = findActionById(10278L);
            // Row 10278: the icon and the lookup use getEpgBackgroundColor. The theme entry comes
            // from getThemeEpgBackgroundColor.
            if (epgBackground != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getEpgBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the EpgBackground hex getters.
                epgBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10278L));
            }

            GuidedAction guideBackground = findActionById(10279L);
            // Row 10279: the icon and the lookup use getGuideBackgroundColor. The theme entry
            // comes from getThemeGuideBackgroundColor.
            if (guideBackground != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getGuideBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the GuideBackground hex getters.
                guideBackground.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10279L));
            }

            GuidedAction SettingIconMatFg = findActionById(10280L);
            // Row 10280: the icon and the lookup use getSettingIconMatForegroundColor. The theme
            // entry comes from getThemeSettingIconMatForegroundColor.
            if (SettingIconMatFg != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMatForegroundColor(context));

                actionList = ThemeColors.getColorList();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconMatForegroundColor());
                } else {
                    actionList = new ArrayList<Integer>();
                }

                actionList.add(ThemeColors.getSettingIconMatForegroundColor(context));

                int currentSelectedIndex = actionList.indexOf(ThemeColors.getSettingIconMatForegroundColor(context));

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
                // Leading and trailing hexes come from the SettingIconMatForeground hex getters.
                SettingIconMatFg.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10280L));
            }

            GuidedAction SettingIconCard1Txt = findActionById(10281L);
            // Row 10281: the icon and the lookup use getSettingIconCard1TextColor. The theme entry
            // comes from getThemeSettingIconCard1TextColor.
            if (SettingIconCard1Txt != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconCard1TextColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconCard1Text hex getters.
                SettingIconCard1Txt.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10281L));
            }

            GuidedAction SettingIconMatBk = findActionById(10282L);
            // Row 10282: the icon and the lookup use getSettingIconMatBackgroundColor. The theme
            // entry comes from getThemeSettingIconMatBackgroundColor.
            if (SettingIconMatBk != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconMatBackgroundColor(context));

                actionList = ThemeColors.getColorList();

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
                // Leading and trailing hexes come from the SettingIconMatBackground hex getters.
                SettingIconMatBk.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                notifyActionChanged(findActionPositionById(10282L));
            }

            GuidedAction SettingIconCard1Inactive = findActionById(10283L);
            // Row 10283: the icon and the lookup use getSettingIconCard1InactiveColor. The theme
            // entry comes from getThemeSettingIconCard1InactiveColor.
            if (SettingIconCard1Inactive != null) {
                Drawable d1 = app.BitmapUtils.colorDrawable(ThemeColors.getSettingIconCard1InactiveColor(context));

                actionList = ThemeColors.getColorList();

                if (menuStyle != ACTION_CUSTOM) {
                    actionList.add(0, ThemeColors.getThemeSettingIconCard1InactiveColor());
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
                // Leading and trailing hexes come from the SettingIconCard1Inactive hex getters.
                // This is the last row refreshed.
                SettingIconCard1Inactive.setDescription(actionTitles.get(currentSelectedIndex) + " " + actionDescriptions.get(currentSelectedIndex));
                // Redraws the final row. Rows that buildActions did not add were skipped by their
                // null checks.
                notifyActionChanged(findActionPositionById(10283L));
            }

        }

        /**
         * Reapplies the content description resource each time the step starts, as the outer step
         * does.
         */
        @Override
        public void onStart() {
            super.onStart();
            setDescription(R.string.setting_interface_theme_content_description);
        }

        // Builds the colour settings list: each enabled group gets a non-editable header row,
        // followed by one action per enabled colour entry.
        public final ArrayList<GuidedAction> buildActions() {
            // Runs from onCreateActions and again from every onResume. Each call starts from a new
            // list and resets the stylist, so repeated calls do not pile up rows.
            final FragmentActivity activity = getActivity();
            final ArrayList<GuidedAction> actions = new ArrayList<>();
            // The cast requires the step's actions stylist to be an ActionStylist; any other
            // stylist type throws ClassCastException here.
            final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            // reset comes before any setSubActions or setValue call made during this build.
            actionStylist.reset();
            // The version row and the blank row from ApplicationBase come first, ahead of every
            // colour group.
            actions.add(ApplicationBase.buildVersionAction(activity));
            actions.add(ApplicationBase.buildBlankAction(activity));

            // A group header is added only when at least one of its rows is enabled, so an empty
            // group leaves no stray header.
            if (AppConfig.isInterfaceMain1() || AppConfig.isInterfaceMain2() || AppConfig.isInterfaceMain3()) {
                // Every header uses id -9223372036854775807, which is Long.MIN_VALUE + 1. No case
                // in onGuidedActionClicked matches it, and headers are not editable.
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_interfacecolors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Interface colour 1 becomes row 10249. hasNext marks it as leading to a further step,
            // which here is the palette dialog.
            if (AppConfig.isInterfaceMain1()) {
                Drawable icon1 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                // The title is formatted by TextUtil.formatLabel from the row's config key, its
                // default and the resource title.
                actions.add(new GuidedAction.Builder(activity).id(10249L).hasNext(true).icon(icon1)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain1Key(),AppConfig2.interfaceMain1Default(),getResources().getString(R.string.setting_interface_color_interfacemain1_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain1_title_description))
                        .build());
                // Each colour row is registered with the stylist under sub-action group 13, and
                // its config key is stored with setValue. The same pair of calls follows every row
                // below.
                actionStylist.setSubActions(13, new int[]{10249});
                actionStylist.setValue(10249, AppConfig2.interfaceMain1Key());
            }

            // Interface colour 2, row 10250, added only when its AppConfig flag is set.
            if (AppConfig.isInterfaceMain2()) {
                Drawable icon2 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10250L).hasNext(true).icon(icon2)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain2Key(),AppConfig2.interfaceMain2Default(),getResources().getString(R.string.setting_interface_color_interfacemain2_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain2_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10250});
                actionStylist.setValue(10250, AppConfig2.interfaceMain2Key());
            }

            // Interface colour 3, row 10251.
            if (AppConfig.isInterfaceMain3()) {
                Drawable icon3 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10251L).hasNext(true).icon(icon3)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain3Key(),AppConfig2.interfaceMain3Default(),getResources().getString(R.string.setting_interface_color_interfacemain3_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain3_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10251});
                actionStylist.setValue(10251, AppConfig2.interfaceMain3Key());
            }

            // Header for the select group, shown when any of the three select flags is on.
            if (AppConfig.isSelectItem() || AppConfig.isSelectCard() || AppConfig.isSelectText()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_selectcolors_title) +":")
                        .editable(false)
                        .build());
            }
            // Select item, row 10243. Its picker uses the selected-main getters and setters.
            if (AppConfig.isSelectItem()) {
                Drawable icon4 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10243L).hasNext(true).icon(icon4)
                        .title(TextUtil.formatLabel(AppConfig2.selectItemKey(),AppConfig2.selectItemDefault(),getResources().getString(R.string.setting_interface_color_selectitem_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selectitem_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10243});
                actionStylist.setValue(10243, AppConfig2.selectItemKey());
            }
            // Select card, row 10244. Its picker uses the select-item getters.
            if (AppConfig.isSelectCard()) {
                Drawable icon5 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10244L).hasNext(true).icon(icon5)
                        .title(TextUtil.formatLabel(AppConfig2.selectCardKey(),AppConfig2.selectCardDefault(),getResources().getString(R.string.setting_interface_color_selectcard_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selectcard_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10244});
                actionStylist.setValue(10244, AppConfig2.selectCardKey());
            }
            // Select text, row 10245. Its picker uses the alternate select-item getters.
            if (AppConfig.isSelectText()) {
                Drawable icon6 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10245L).hasNext(true).icon(icon6)
                        .title(TextUtil.formatLabel(AppConfig2.selectTextKey(),AppConfig2.selectTextDefault(),getResources().getString(R.string.setting_interface_color_selecttext_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selecttext_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10245});
                actionStylist.setValue(10245, AppConfig2.selectTextKey());
            }

            // Header for the card colour group.
            if (AppConfig.isCardMain1() || AppConfig.isCardMain2() || AppConfig.isCardMain3()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_cardcolors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Card colour 1, row 10246.
            if (AppConfig.isCardMain1()) {
                Drawable icon7 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10246L).hasNext(true).icon(icon7)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain1Key(),AppConfig2.cardMain1Default(),getResources().getString(R.string.setting_interface_color_cardmain1_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain1_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10246});
                actionStylist.setValue(10246, AppConfig2.cardMain1Key());
            }

            // Card colour 2, row 10247.
            if (AppConfig.isCardMain2()) {
                Drawable icon8 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10247L).hasNext(true).icon(icon8)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain2Key(),AppConfig2.cardMain2Default(),getResources().getString(R.string.setting_interface_color_cardmain2_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain2_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10247});
                actionStylist.setValue(10247, AppConfig2.cardMain2Key());
            }

            // Card colour 3, row 10248.
            if (AppConfig.isCardMain3()) {
                Drawable icon9 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10248L).hasNext(true).icon(icon9)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain3Key(),AppConfig2.cardMain3Default(),getResources().getString(R.string.setting_interface_color_cardmain3_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain3_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10248});
                actionStylist.setValue(10248, AppConfig2.cardMain3Key());
            }

            // Header for the progress-bar group.
            if (AppConfig.isPbMain() || AppConfig.isPbActive() || AppConfig.isPbBuffer()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_pbcolors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Main progress colour, row 10252.
            if (AppConfig.isPbMain()) {
                Drawable icon10 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10252L).hasNext(true).icon(icon10)
                        .title(TextUtil.formatLabel(AppConfig2.pbMainKey(),AppConfig2.pbMainDefault(),getResources().getString(R.string.setting_interface_color_pbmain_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbmain_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10252});
                actionStylist.setValue(10252, AppConfig2.pbMainKey());
            }

            // Active progress colour, row 10253.
            if (AppConfig.isPbActive()) {
                Drawable icon11 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10253L).hasNext(true).icon(icon11)
                        .title(TextUtil.formatLabel(AppConfig2.pbActiveKey(),AppConfig2.pbActiveDefault(),getResources().getString(R.string.setting_interface_color_pbactive_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbactive_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10253});
                actionStylist.setValue(10253, AppConfig2.pbActiveKey());
            }

            // Buffer progress colour, row 10254.
            if (AppConfig.isPbBuffer()) {
                Drawable icon12 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10254L).hasNext(true).icon(icon12)
                        .title(TextUtil.formatLabel(AppConfig2.pbBufferKey(),AppConfig2.pbBufferDefault(),getResources().getString(R.string.setting_interface_color_pbbuffer_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbbuffer_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10254});
                actionStylist.setValue(10254, AppConfig2.pbBufferKey());
            }

            // Header for the button group. Any one of the eight button flags is enough to show it.
            if (AppConfig.isButtonSearch() || AppConfig.isButtonSearchA() || AppConfig.isButtonMenu() || AppConfig.isButtonMenuA() || AppConfig.isButtonNav() || AppConfig.isButtonNavA() || AppConfig.isButtonAct() || AppConfig.isButtonActA()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_buttoncolors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Search button, row 10255.
            if (AppConfig.isButtonSearch()) {
                Drawable icon13 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10255L).hasNext(true).icon(icon13)
                        .title(TextUtil.formatLabel(AppConfig2.buttonSearchKey(),AppConfig2.buttonSearchDefault(),getResources().getString(R.string.setting_interface_color_buttonsearch_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonsearch_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10255});
                actionStylist.setValue(10255, AppConfig2.buttonSearchKey());
            }

            // Alternate search button, row 10256.
            if (AppConfig.isButtonSearchA()) {
                Drawable icon14 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10256L).hasNext(true).icon(icon14)
                        .title(TextUtil.formatLabel(AppConfig2.buttonSearchAKey(),AppConfig2.buttonSearchADefault(),getResources().getString(R.string.setting_interface_color_buttonsearcha_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonsearcha_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10256});
                actionStylist.setValue(10256, AppConfig2.buttonSearchAKey());
            }

            // Menu button, row 10257.
            if (AppConfig.isButtonMenu()) {
                Drawable icon15 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10257L).hasNext(true).icon(icon15)
                        .title(TextUtil.formatLabel(AppConfig2.buttonMenuKey(),AppConfig2.buttonMenuDefault(),getResources().getString(R.string.setting_interface_color_buttonmenu_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonmenu_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10257});
                actionStylist.setValue(10257, AppConfig2.buttonMenuKey());
            }

            // Alternate menu button, row 10258.
            if (AppConfig.isButtonMenuA()) {
                Drawable icon16 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10258L).hasNext(true).icon(icon16)
                        .title(TextUtil.formatLabel(AppConfig2.buttonMenuAKey(),AppConfig2.buttonMenuADefault(),getResources().getString(R.string.setting_interface_color_buttonmenua_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonmenua_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10258});
                actionStylist.setValue(10258, AppConfig2.buttonMenuAKey());
            }

            // Navigation button, row 10259.
            if (AppConfig.isButtonNav()) {
                Drawable icon17 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10259L).hasNext(true).icon(icon17)
                        .title(TextUtil.formatLabel(AppConfig2.buttonNavKey(),AppConfig2.buttonNavDefault(),getResources().getString(R.string.setting_interface_color_buttonnav_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonnav_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10259});
                actionStylist.setValue(10259, AppConfig2.buttonNavKey());
            }

            // Alternate navigation button, row 10260.
            if (AppConfig.isButtonNavA()) {
                Drawable icon18 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10260L).hasNext(true).icon(icon18)
                        .title(TextUtil.formatLabel(AppConfig2.buttonNavAKey(),AppConfig2.buttonNavADefault(),getResources().getString(R.string.setting_interface_color_buttonnava_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonnava_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10260});
                actionStylist.setValue(10260, AppConfig2.buttonNavAKey());
            }

            // Action button, row 10261.
            if (AppConfig.isButtonAct()) {
                Drawable icon19 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10261L).hasNext(true).icon(icon19)
                        .title(TextUtil.formatLabel(AppConfig2.buttonActKey(),AppConfig2.buttonActDefault(),getResources().getString(R.string.setting_interface_color_buttonact_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonact_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10261});
                actionStylist.setValue(10261, AppConfig2.buttonActKey());
            }

            // Alternate action button, row 10262.
            if (AppConfig.isButtonActA()) {
                Drawable icon20 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10262L).hasNext(true).icon(icon20)
                        .title(TextUtil.formatLabel(AppConfig2.buttonActAKey(),AppConfig2.buttonActADefault(),getResources().getString(R.string.setting_interface_color_buttonacta_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonacta_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10262});
                actionStylist.setValue(10262, AppConfig2.buttonActAKey());
            }

            // Header for the toast group. The five toast rows that follow close the host's loading
            // task after a pick.
            if (AppConfig.isToastNotif() || AppConfig.isToastDebug() || AppConfig.isToastError() || AppConfig.isToastWait() || AppConfig.isToastWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_toast_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            // Toast warning, row 10263.
            if (AppConfig.isToastWarning()) {
                Drawable icon21 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10263L).hasNext(true).icon(icon21)
                        .title(TextUtil.formatLabel(AppConfig2.toastWarningKey(),AppConfig2.toastWarningDefault(),getResources().getString(R.string.setting_interface_color_toast_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10263});
                actionStylist.setValue(10263, AppConfig2.toastWarningKey());
            }

            // Toast notification, row 10264.
            if (AppConfig.isToastNotif()) {
                Drawable icon22 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10264L).hasNext(true).icon(icon22)
                        .title(TextUtil.formatLabel(AppConfig2.toastNotifKey(),AppConfig2.toastNotifDefault(),getResources().getString(R.string.setting_interface_color_toast_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10264});
                actionStylist.setValue(10264, AppConfig2.toastNotifKey());
            }

            // Toast error, row 10265.
            if (AppConfig.isToastError()) {
                Drawable icon23 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10265L).hasNext(true).icon(icon23)
                        .title(TextUtil.formatLabel(AppConfig2.toastErrorKey(),AppConfig2.toastErrorDefault(),getResources().getString(R.string.setting_interface_color_toast_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10265});
                actionStylist.setValue(10265, AppConfig2.toastErrorKey());
            }

            // Toast debug, row 10266.
            if (AppConfig.isToastDebug()) {
                Drawable icon24 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10266L).hasNext(true).icon(icon24)
                        .title(TextUtil.formatLabel(AppConfig2.toastDebugKey(),AppConfig2.toastDebugDefault(),getResources().getString(R.string.setting_interface_color_toast_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10266});
                actionStylist.setValue(10266, AppConfig2.toastDebugKey());
            }
            // Toast wait, row 10267.
            if (AppConfig.isToastWait()) {
                Drawable icon25 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10267L).hasNext(true).icon(icon25)
                        .title(TextUtil.formatLabel(AppConfig2.toastWaitKey(),AppConfig2.toastWaitDefault(),getResources().getString(R.string.setting_interface_color_toast_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10267});
                actionStylist.setValue(10267, AppConfig2.toastWaitKey());
            }

            // Header for the notification icon group.
            if (AppConfig.isNiconNotif() || AppConfig.isNiconDebug() || AppConfig.isNiconError() || AppConfig.isNiconWait() || AppConfig.isNiconWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_nicon_colors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Warning icon, row 10268.
            if (AppConfig.isNiconWarning()) {
                Drawable icon26 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10268L).hasNext(true).icon(icon26)
                        .title(TextUtil.formatLabel(AppConfig2.niconWarningKey(),AppConfig2.niconWarningDefault(),getResources().getString(R.string.setting_interface_color_nicon_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10268});
                actionStylist.setValue(10268, AppConfig2.niconWarningKey());
            }

            // Notification icon, row 10269.
            if (AppConfig.isNiconNotif()) {
                Drawable icon27 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10269L).hasNext(true).icon(icon27)
                        .title(TextUtil.formatLabel(AppConfig2.niconNotifKey(),AppConfig2.niconNotifDefault(),getResources().getString(R.string.setting_interface_color_nicon_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10269});
                actionStylist.setValue(10269, AppConfig2.niconNotifKey());
            }

            // Error icon, row 10270.
            if (AppConfig.isNiconError()) {
                Drawable icon28 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10270L).hasNext(true).icon(icon28)
                        .title(TextUtil.formatLabel(AppConfig2.niconErrorKey(),AppConfig2.niconErrorDefault(),getResources().getString(R.string.setting_interface_color_nicon_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10270});
                actionStylist.setValue(10270, AppConfig2.niconErrorKey());
            }

            // Debug icon, row 10271.
            if (AppConfig.isNiconDebug()) {
                Drawable icon29 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10271L).hasNext(true).icon(icon29)
                        .title(TextUtil.formatLabel(AppConfig2.niconDebugKey(),AppConfig2.niconDebugDefault(),getResources().getString(R.string.setting_interface_color_nicon_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10271});
                actionStylist.setValue(10271, AppConfig2.niconDebugKey());
            }

            // Wait icon, row 10272.
            if (AppConfig.isNiconWait()) {
                Drawable icon30 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10272L).hasNext(true).icon(icon30)
                        .title(TextUtil.formatLabel(AppConfig2.niconWaitKey(),AppConfig2.niconWaitDefault(),getResources().getString(R.string.setting_interface_color_nicon_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10272});
                actionStylist.setValue(10272, AppConfig2.niconWaitKey());
            }

            // Header for the dialog colour group.
            if (AppConfig.isDialogNotif() || AppConfig.isDialogDebug() || AppConfig.isDialogError() || AppConfig.isDialogWait() || AppConfig.isDialogWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_dialog_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            // Dialog warning, row 10273.
            if (AppConfig.isDialogWarning()) {
                Drawable icon31 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10273L).hasNext(true).icon(icon31)
                        .title(TextUtil.formatLabel(AppConfig2.dialogWarningKey(),AppConfig2.dialogWarningDefault(),getResources().getString(R.string.setting_interface_color_dialog_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10273});
                actionStylist.setValue(10273, AppConfig2.dialogWarningKey());
            }

            // Dialog notification, row 10274.
            if (AppConfig.isDialogNotif()) {
                Drawable icon32 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10274L).hasNext(true).icon(icon32)
                        .title(TextUtil.formatLabel(AppConfig2.dialogNotifKey(),AppConfig2.dialogNotifDefault(),getResources().getString(R.string.setting_interface_color_dialog_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10274});
                actionStylist.setValue(10274, AppConfig2.dialogNotifKey());
            }

            // Dialog error, row 10275.
            if (AppConfig.isDialogError()) {
                Drawable icon33 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10275L).hasNext(true).icon(icon33)
                        .title(TextUtil.formatLabel(AppConfig2.dialogErrorKey(),AppConfig2.dialogErrorDefault(),getResources().getString(R.string.setting_interface_color_dialog_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10275});
                actionStylist.setValue(10275, AppConfig2.dialogErrorKey());
            }

            // Dialog debug, row 10276.
            if (AppConfig.isDialogDebug()) {
                Drawable icon34 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10276L).hasNext(true).icon(icon34)
                        .title(TextUtil.formatLabel(AppConfig2.dialogDebugKey(),AppConfig2.dialogDebugDefault(),getResources().getString(R.string.setting_interface_color_dialog_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10276});
                actionStylist.setValue(10276, AppConfig2.dialogDebugKey());
            }

            // Dialog wait, row 10277.
            if (AppConfig.isDialogWait()) {
                Drawable icon35 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10277L).hasNext(true).icon(icon35)
                        .title(TextUtil.formatLabel(AppConfig2.dialogWaitKey(),AppConfig2.dialogWaitDefault(),getResources().getString(R.string.setting_interface_color_dialog_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10277});
                actionStylist.setValue(10277, AppConfig2.dialogWaitKey());
            }

            // Header for the status group, shown when any of its six flags is on.
            if (AppConfig.isStatusNotif() || AppConfig.isStatusDebug() || AppConfig.isStatusError() || AppConfig.isStatusWait() || AppConfig.isStatusEnterChannel() || AppConfig.isStatusWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_status_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            // Status warning, row 10278.
            if (AppConfig.isStatusWarning()) {
                Drawable icon36 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10278L).hasNext(true).icon(icon36)
                        .title(TextUtil.formatLabel(AppConfig2.statusWarningKey(),AppConfig2.statusWarningDefault(),getResources().getString(R.string.setting_interface_color_status_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10278});
                actionStylist.setValue(10278, AppConfig2.statusWarningKey());
            }

            // Status notification, row 10279.
            if (AppConfig.isStatusNotif()) {
                Drawable icon37 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10279L).hasNext(true).icon(icon37)
                        .title(TextUtil.formatLabel(AppConfig2.statusNotifKey(),AppConfig2.statusNotifDefault(),getResources().getString(R.string.setting_interface_color_status_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10279});
                actionStylist.setValue(10279, AppConfig2.statusNotifKey());
            }

            // Status error, row 10280.
            if (AppConfig.isStatusError()) {
                Drawable icon38 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10280L).hasNext(true).icon(icon38)
                        .title(TextUtil.formatLabel(AppConfig2.statusErrorKey(),AppConfig2.statusErrorDefault(),getResources().getString(R.string.setting_interface_color_status_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10280});
                actionStylist.setValue(10280, AppConfig2.statusErrorKey());
            }

            // Status debug, row 10281.
            if (AppConfig.isStatusDebug()) {
                Drawable icon39 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10281L).hasNext(true).icon(icon39)
                        .title(TextUtil.formatLabel(AppConfig2.statusDebugKey(),AppConfig2.statusDebugDefault(),getResources().getString(R.string.setting_interface_color_status_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10281});
                actionStylist.setValue(10281, AppConfig2.statusDebugKey());
            }

            // Status wait, row 10282.
            if (AppConfig.isStatusWait()) {
                Drawable icon40 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10282L).hasNext(true).icon(icon40)
                        .title(TextUtil.formatLabel(AppConfig2.statusWaitKey(),AppConfig2.statusWaitDefault(),getResources().getString(R.string.setting_interface_color_status_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10282});
                actionStylist.setValue(10282, AppConfig2.statusWaitKey());
            }

            // Status enter-channel, row 10283. It is the last colour row, matching the last case
            // of the click switch.
            if (AppConfig.isStatusEnterChannel()) {
                Drawable icon41 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10283L).hasNext(true).icon(icon41)
                        .title(TextUtil.formatLabel(AppConfig2.statusEnterChannelKey(),AppConfig2.statusEnterChannelDefault(),getResources().getString(R.string.setting_interface_color_status_enterchannel_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_enterchannel_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10283});
                actionStylist.setValue(10283, AppConfig2.statusEnterChannelKey());
            }
            // The list order follows the AppConfig checks above. A row disabled in config is
            // absent from the list and later null in onResume.
            return actions;
        }
}

	/**
	 * Builds the outer theme list: the version and blank rows, then up to two checkable theme rows
	 * gated by AppConfig. Called from onCreateActions and onResume.
	 */
	public final ArrayList<GuidedAction> buildActions() {
		FragmentActivity context = getActivity();
		ArrayList<GuidedAction> actions = new ArrayList<>();
		// Same stylist cast as the nested step; a stylist of any other type throws
		// ClassCastException.
		ActionStylist actionStylist = (ActionStylist)getGuidedActionsStylist();
		// Clears the stylist before the setActionType and setStrikeThrough calls of this build.
		actionStylist.reset();

		actions.add(ApplicationBase.buildVersionAction(context));
		actions.add(ApplicationBase.buildBlankAction(context));

		// Base theme row, id 0, present only while its AppConfig flag is on.
		if (AppConfig.isBaseThemeEnabled()) {
			Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme_base);
			// Checked when the current theme is 0. The same flag drives hasNext, so only the
			// checked row drills into ColorActionStep.
			boolean checked = ThemeColors.getCurrentTheme() == 0;
			// Unselected themes are shown dimmed
			if (actionIcon != null) actionIcon.setAlpha(checked ? 255 : 51);
			// Both theme rows share GuidedAction.DEFAULT_CHECK_SET_ID, which Leanback treats as
			// one radio group. Only one of them shows as checked.
			GuidedAction action = new GuidedAction.Builder(context)
					.id(0L)
					.hasNext(checked)
					.checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
					.checked(checked)
					.icon(actionIcon)
					.title(TextUtil.devPrefix(
							AppConfig2.getBasePrimaryColor(),
							AppConfig2.getBaseSecondaryColor(),
							getResources().getString(R.string.theme_base)))
					.description(getResources().getString(R.string.theme_base))
					.build();
			// The row is added before the stylist is told about id 0.
			actions.add(action);
			// Records row 0 with the stylist as action type 9 and a strike-through keyed by the
			// base primary colour.
			actionStylist.setActionType(9, new int[]{0});
			actionStylist.setStrikeThrough(0, AppConfig2.getBasePrimaryColor());
		}
		// Custom theme row, id 1050, present only while its AppConfig flag is on.
		if (AppConfig.isCustomThemeEnabled()) {
			Drawable actionIcon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme_custom);
			// 1050 is the custom theme id shared with ColorActionStep.ACTION_CUSTOM.
			boolean checked = ThemeColors.getCurrentTheme() == 1050;
			// Alpha 255 is fully opaque; 51 is 20 percent of 255, applied to the row that is not
			// current.
			if (actionIcon != null) actionIcon.setAlpha(checked ? 255 : 51);
			// Built like the base row, with the custom primary and secondary colours in its title
			// prefix.
			GuidedAction action = new GuidedAction.Builder(context)
					.id(1050L)
					.hasNext(checked)
					.checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
					.checked(checked)
					.icon(actionIcon)
					.title(TextUtil.devPrefix(
							AppConfig2.getCustomPrimaryColor(),
							AppConfig2.getCustomSecondaryColor(),
							getResources().getString(R.string.theme_custom)))
					.description(getResources().getString(R.string.theme_custom))
					.build();
			actions.add(action);
			// Registers row 1050 with the stylist the same way as row 0, with the custom primary
			// colour for its strike-through.
			actionStylist.setActionType(9, new int[]{1050});
			actionStylist.setStrikeThrough(1050, AppConfig2.getCustomPrimaryColor());
		}

		// With both theme flags off, the list holds only the version and blank rows, and no click
		// reaches the switch in onGuidedActionClicked.
		return actions;
	}

}
