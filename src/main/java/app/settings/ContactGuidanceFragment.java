/*
 * Shows a leanback guided-step screen built from the BrandNames value held by the ContactLiveData
 * singleton. onCreateActions reads the current value and builds one of two action lists. With a
 * value, the list has a version action, a legal-name action and one action per contact. Without
 * one, it has an error list. onCreateGuidance and onResume then fill the title, description,
 * breadcrumb, step label, note and logo from the same value. An observer registered at
 * construction replaces brandNames and rebuilds the actions whenever a non-null value arrives.
 * Contact action ids are their list indexes, which is what ties the click handler to the building
 * order.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Guided step screen showing the brand's contact entries.
 */
public class ContactGuidanceFragment extends BaseGuidedFragment {

    /**
     * Holds the last value taken from ContactLiveData. It is set in onCreateActions and by the
     * observer; null switches the screen to error actions and empty guidance.
     */
    public BrandNames brandNames;

    /**
     * The label that names where the contacts come from (the step label); update takes a View
     * visibility, as the contact-source_badge setting holds one.
     */
    public final SourceBadge sourceBadge = new SourceBadge();

    /**
     * Writes the visibility to the description stylist's section view, and does nothing while that
     * stylist or its view is still null.
     */
    public class SourceBadge {
        public void update(int visibility) {
            if (descriptionStylist != null && descriptionStylist.sectionView != null) {
                descriptionStylist.sectionView.setVisibility(visibility);
            }
        }
    }

    public boolean isFixedLayout() {
        return true;
    }

    public static ContactGuidanceFragment newInstance() {
        return new ContactGuidanceFragment();
    }

    /**
     * Stores the text under "breadcrumb", which onCreateGuidance prefers over the default system
     * string.
     */
    public static ContactGuidanceFragment newInstance(String crown) {
        ContactGuidanceFragment frag = new ContactGuidanceFragment();

        Bundle bundle = new Bundle();
        bundle.putString("breadcrumb", crown);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The value is read here, before guidance is built, so onCreateGuidance sees the same
        // snapshot and chooses real or empty guidance consistently.
        brandNames = ContactLiveData.getInstance().getValue();
        ((ActionStylist) getGuidedActionsStylist()).setLayoutMode(4);

        // A null value yields the version, blank and error actions instead of contacts.
        if (brandNames != null)
            actions.addAll(createContactActions());
        else
            actions.addAll(createErrorActions());

        // The Handler binds to the calling thread's looper and runs refreshActions 100 ms later,
        // after this method has returned.
        new Handler().postDelayed(this::refreshActions, 100);
        // Actions are added to the list before the base class receives it.
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Static entry point the observer uses to rebuild the action list from the current brandNames.
     */
    public static List buildActions(ContactGuidanceFragment fragment){
        return fragment.createContactActions();
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        if (brandNames != null)
        {
            // Falls back to the system string when no arguments exist or the key is absent.
            String breadcrumb = getArguments() != null && getArguments().containsKey("breadcrumb")
                    ? getArguments().getString("breadcrumb") : getString(R.string.system);
            return new GuidanceStylist.Guidance(
                    brandNames.title,
                    brandNames.description,
                    breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), R.drawable.build_brandname_contactscreen_logo)
            );
        } else {
            // Empty guidance with no icon, matching the error action list.
            return new GuidanceStylist.Guidance("", "", "", null);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Actions the base class handles end processing here.
        if (super.handleBaseAction(action))
            return;

        // Contact ids are list indexes, so the third contact has id 2 and maps to contacts.get(2).
        int id = (int) action.getId();
        // 10167 is the id given to the error action in createErrorActions, so clicking it is a
        // no-op.
        if (id == 10167) {
            //do nothing, Error Action stub
        } else if (brandNames != null && id < brandNames.contacts.size()) {
            String title = action.getTitle().toString();
            ContactItem contactItem = brandNames.contacts.get(id);
            ApplicationBase.showInfo(getActivity(), title, contactItem.valueRef, contactItem.value, contactItem.valueQr);
        }
    }

    @Override
    public int onProvideTheme() {
        return ThemeColors.getThemeAttrResourceId(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getActivity();

        if (brandNames != null) {
            // Maps the source code to a label: "CNB" gives build, "CNO" cloud, "CN" user, and any
            // other code falls back to build.
            setStepLabel(context.getString(brandNames.source.equals("CNB") ? R.string.value_from_build
                    : brandNames.source.equals("CNO") ? R.string.value_from_cloud
                    : brandNames.source.equals("CN") ? R.string.value_from_user
                    : R.string.value_from_build));

            if (!TextUtils.isEmpty(brandNames.note)){
                // The note becomes the description of the action that shares its id with the
                // legal-name action from createLegalNameAction.
                setActionDescription(
                        Long.valueOf(-9223372036854775806L)
                        ,brandNames.note);
            }

            if (!TextUtils.isEmpty(brandNames.logoUrl)) {
                // Loads the remote logo into the icon view, over the drawable set in
                // onCreateGuidance.
                ImageLoader.getInstance().load(brandNames.logoUrl, getGuidanceStylist().getIconView());
            }

            refreshGuidance();
            // The badge visibility comes from the same BrandNames value, so it is applied only
            // when one exists.
            sourceBadge.update(brandNames.badgeValue);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, after the guidance views exist, restyling the description font and
        // turning off all-caps on the title and description.
        FontUtils.applyFont(getGuidanceStylist().getDescriptionView(),
                FontUtils.FontStyle.wide_light);
        getGuidanceStylist().getTitleView().setAllCaps(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    public final List<GuidedAction> createContactActions() {

        FragmentActivity activity = getActivity();
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

        List<GuidedAction> actions = new ArrayList<>();
        if (brandNames != null) {

            // Order is fixed: version action, then legal name, then contacts in list order.
            actions.add(ApplicationBase.buildVersionAction(activity));

            GuidedAction action = createLegalNameAction();
            if (action != null)
                actions.add(action);

            if (brandNames.contacts != null)
                for (int i = 0; i < brandNames.contacts.size(); i++) {
                    ContactItem contactItem = brandNames.contacts.get(i);
                    // The display value is reused both as the action description and to pick the
                    // row style below.
                    String description = contactItem.getDisplayValue();

                    setIconFallback(
                            (long) i,
                            contactItem.iconUrl);

                    // The id is the loop index, which onGuidedActionClicked uses to look the
                    // contact up again.
                    actions.add(new GuidedAction.Builder(activity)
                            .id(i)
                            .title(contactItem.title)
                            .description(description)
                            .build());

                    if (!TextUtils.isEmpty(contactItem.iconUrl)) {
                        setIconFallback(
                                (long) i,
                                contactItem.iconUrl);
                    }

                    // A QR value selects item style 11; otherwise a non-empty description selects
                    // style 2; an item with neither keeps the default style.
                    if (!TextUtils.isEmpty(contactItem.valueQr))
                        stylist.setItemStyle(11, new int[]{i});
                    else if (!TextUtils.isEmpty(description))
                        stylist.setItemStyle(2, new int[]{i});
                }
        }
        return actions;
    }

    public final List<GuidedAction> createErrorActions() {

        FragmentActivity activity = getActivity();

        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));
        // Uses id 10167, the id the click handler treats as the error stub.
        actions.add(new GuidedAction.Builder(activity)
                .id(10167)
                .title("ERROR LOADING CONTACT")
                .build());
        return actions;
    }

    public final GuidedAction createLegalNameAction() {
        String title = "";
        String description = "";
        // Without a legal name, the action is still built, with empty title and description and
        // only the icon.
        if (brandNames != null && brandNames.hasLegalName()) {
            title = brandNames.legalName;
            description = brandNames.legalDescription;
        }

        return new GuidedAction.Builder(getActivity())
                .id(-9223372036854775806L)
                .title(title)
                .description(description)
                .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.build_legalname_contactscreen_logo))
                .build();
    }

    {
        // Registered in the instance initializer with the fragment as lifecycle owner, so it
        // follows the fragment's lifecycle; null values are ignored and the current list stays.
        ContactLiveData.getInstance().observe(this, new Observer<BrandNames>() {

            @Override
            public void onChanged(@Nullable BrandNames brandNames) {
                if (brandNames != null) {
                    ContactGuidanceFragment.this.brandNames = brandNames;

                    setActions(buildActions(ContactGuidanceFragment.this));
                }
            }
        });
    }
}
