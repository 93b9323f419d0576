/*
 * Shows a leanback guided-step screen where the user picks one entry from the "titles" array in
 * the argument Bundle built by newInstance, with a parallel "descriptions" array whose entries act
 * either as icon resource ids or as display text. buildActions turns these arrays into two fixed
 * leading rows plus one checkable row per title, and registers each row's type with the
 * ActionStylist. onResume rebuilds the rows and then appends an extra row for each text
 * description. A click pops this step off the back stack and reports the row id, any entered text
 * and the original arguments to the ActionListener. The row titled with the profile-icon-set
 * string gets id 999 and first collects text through an input dialog.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChoiceStepFragment extends BaseGuidedFragment {
    /**
     * Refilled from the "titles" argument on every buildActions call.
     */
    public String[] titles;
    /**
     * Must be set through setActionListener before any row is clicked, because both click paths
     * call it without a null check.
     */
    public ActionListener actionListener;

    public ChoiceStepFragment() {
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The list passed in is ignored; the rows are replaced with a freshly built list so they
        // come from the arguments.
        setActions(buildActions());
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        stylist.setDimmedIds(new Long[] {-9223372036854775806L});
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        FragmentActivity activity = getActivity();
        // Default icon, kept unless the selected entry's description parses as a drawable resource
        // id.
        Drawable iconDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_empty);
        String[] descriptions = getArguments().getStringArray("descriptions");
        // A missing "value" key reads as 0, so the first entry's description is used.
        int value = args.getInt("value");
        // A non-numeric description makes parseInt throw, and the empty icon stays in place.
        if (!TextUtils.isEmpty(descriptions[value])) {
            try {
                iconDrawable = AppCompatResources.getDrawable(activity, Integer.parseInt(descriptions[value]));
            } catch (Exception ex) {
            }
        }
        final String title = args.containsKey("overtitle") ? args.getString("overtitle") : null;
        final String pageTitle = args.containsKey("title") ? args.getString("title") : null;
        final String breadCrumb = args.containsKey("title_desc") ? args.getString("title_desc") : null;
        // Guidance takes title, description, breadcrumb and icon in that order, so "title" becomes
        // the heading, "title_desc" the description and "overtitle" the breadcrumb.
        return new GuidanceStylist.Guidance(pageTitle, breadCrumb, title, iconDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        entranceEnabled = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // 999 is the id buildActions gives the profile-icon-set row; that row collects text first,
        // while every other row reports at once with an empty value.
        if (action.getId() == 999) {
            String title = getString(R.string.setting_profile_icon_set);
            String hint = getString(R.string.setting_profile_icon_set_description);
            String prompt = "";
            String okTitle = getString(R.string.ok);
            String cancelTitle = getString(R.string.cancel);
            // The dialog is prefilled with the row's current description, or with nothing when the
            // row has none.
            DialogUtils.showInputDialog(
                    getContext(),
                    title,
                    hint,
                    prompt,
                    okTitle,
                    cancelTitle,
                    action.getDescription() != null ? action.getDescription().toString() : "",
                    new DialogUtils.InputValidatorCallback() {
                        @Override
                        public void onCancel() {
                            // Cancelling reruns onResume, which rebuilds the rows and re-adds the
                            // description rows.
                            onResume();
                        }

                        @Override
                        public void onSubmit(String text) {
                            // Pops this step, then hands id 999, the typed text and the original
                            // arguments to the listener.
                            getFragmentManager().popBackStack();
                            actionListener.onAction((int)action.getId(), text, getArguments());
                        }

                        @Override
                        public boolean validate(String text) {
                            // The dialog accepts only text that passes AndroidUtils.isQuoteFree.
                            if (AndroidUtils.isQuoteFree(text)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
        } else {
            // Any other row closes the step and reports its id, which is its index in titles, with
            // an empty value.
            getFragmentManager().popBackStack();
            actionListener.onAction((int)action.getId(), "", getArguments());
        }
    }

    @Override
    public void onResume() {
        try {
            // One catch-all wraps the whole refresh, so a missing "descriptions" array or an
            // out-of-range value ends it without effect.
            super.onResume();
            // Rebuilding discards the description rows added on the previous resume, so they are
            // not added twice.
            setActions(buildActions());
            String[] descriptions = getArguments().getStringArray("descriptions");
            int value = getArguments().getInt("value");
            for (String description : descriptions) {
                // Entries that are all digits serve as icon ids and are skipped, and so are empty
                // strings, which TextUtils counts as digits-only; each remaining entry gets its
                // own row with id 999, appended at the end.
                if (AndroidUtils.isQuoteFree(description) && !TextUtils.isDigitsOnly(description)) {
                    addDescriptionAction(999, description);
                    // When this description equals the selected entry's, ignoring case, focus
                    // moves to the first row with that title.
                    if (description.equalsIgnoreCase(descriptions[value])) {
                        selectDescription(description);
                    }
                }
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle args = getArguments();

        // The first two actions are the fixed leading entries
        if (args.containsKey("value")) {
            // Example: value 3 selects position 5, the fourth title row after the two fixed rows.
            setSelectedActionPosition(2 + args.getInt("value"));
        } else {
            setSelectedActionPosition(2);
        }

        if (args.containsKey("content_desc")) {
            setDescription(args.getString("content_desc"));
        }
    }

    /**
     * Builds the full row list: two fixed leading rows, then one row per title whose checked flag,
     * icon and description come from the parallel arrays.
     */
    public final ArrayList<GuidedAction> buildActions() {
        ArrayList<GuidedAction> items = new ArrayList<>();

        final FragmentActivity activity = getActivity();

        final Bundle args = getArguments();
        ActionStylist stylist = (ActionStylist)getGuidedActionsStylist();

        // Cleared first so that ids from an earlier build keep no stale type.
        stylist.clearActionTypes();

        titles = args.getStringArray("titles");
        // Indexed by the same position as titles, so it must hold at least as many entries.
        String[] descriptions = getArguments().getStringArray("descriptions");

        items.add(ApplicationBase.buildVersionAction(activity));
        items.add(ApplicationBase.buildBlankAction(activity));

        // Without a "value" argument the first title starts checked.
        int value = 0;
        if (getArguments().containsKey("value")) {
            value = getArguments().getInt("value");
        }
        Drawable iconDrawable;
        for (int position = 0; position < titles.length; position++) {
            iconDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_empty);
            // Same icon rule as onCreateGuidance, applied to each row.
            if (!TextUtils.isEmpty(descriptions[position])) {
                try {
                    iconDrawable = AppCompatResources.getDrawable(activity, Integer.parseInt(descriptions[position]));
                } catch (Exception ex) {
                }
            }
            int id = position;
            // The profile-icon-set row is found by its localized title, ignoring case, and takes
            // id 999 instead of its index.
            if (titles[position].equalsIgnoreCase(getString(R.string.setting_profile_icon_set))) {
                id = 999;
            }
            // Text shows as the row description only when it passes isQuoteFree and is not all
            // digits; an entry such as "12345" is used only as an icon and leaves the description
            // empty.
            final String description = AndroidUtils.isQuoteFree(descriptions[position]) && !TextUtils.isDigitsOnly(descriptions[position]) ? descriptions[position] : "";

            // All rows share the default check set, so leanback keeps at most one checked at a
            // time; the row at position == value starts checked.
            items.add(new GuidedAction.Builder(activity).id(id).checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID).checked(position == value).icon(iconDrawable).title(titles[position]).description(description).build());
            if (titles[position].equalsIgnoreCase(getString(R.string.setting_profile_icon_set))) {
                // The 999 row gets stylist type 1 and every other title row gets type 9.
                stylist.setActionType(1, new int[] {id});
            } else {
                stylist.setActionType(9, new int[] {id});
            }
        }
        return items;
    }

    /**
     * Arguments are written after overriddenArgs, so non-null parameters win over the same keys
     * there; null parameters leave the key out, while titles is stored even when null.
     */
    public static ChoiceStepFragment newInstance(String title, String pageTitle, String breadCrumb, String description, Integer style, String[] titles, String[] descriptions, Integer value, Bundle overriddenArgs) {
        ChoiceStepFragment fragment = new ChoiceStepFragment();

        Bundle args = new Bundle();

        if (overriddenArgs != null) {
            args.putAll(overriddenArgs);
        }
        if (title != null) {
            args.putString("overtitle", title);
        }
        if (pageTitle != null) {
            args.putString("title", pageTitle);
        }
        if (breadCrumb != null) {
            args.putString("title_desc", breadCrumb);
        }
        if (description != null) {
            args.putString("content_desc", description);
        }
        if (style != null) {
            args.putInt("style", style);
        }
        if (value != null) {
            args.putInt("value", value);
        }
        if (descriptions != null) {
            args.putStringArray("descriptions", descriptions);
        }
        args.putStringArray("titles", titles);
        fragment.setArguments(args);
        return fragment;
    }

    public interface ActionListener {
        void onAction(int key, String value, Bundle params);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Appends a row with this id whose title is the description text.
     */
    public void addDescriptionAction(int id, String description) {
        // Works on a copy of the current rows and then replaces them, so the new row lands at the
        // end with no check set or icon.
        List<GuidedAction> actions = new ArrayList<>(getActions());
        actions.add(new GuidedAction.Builder(getActivity()).id(id).title(description).build());
        setActions(actions);
    }

    /**
     * Selects the first row whose title is the description text.
     */
    public void selectDescription(String description) {
        // Only the first match is selected; with no match the selection stays as it was.
        List<GuidedAction> actions = getActions();
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getTitle() != null && description.equals(actions.get(i).getTitle().toString())) {
                setSelectedActionPosition(i);
                return;
            }
        }
    }
}
