/*
 * Shows brand contact and legal details as a guided step. onCreateActions loads BrandNames, and
 * that field then decides what later steps do: it selects contact rows or an error row, fills the
 * guidance header and completes the rows in onResume. Contact rows use their index in
 * brandNames.contacts as the action id, which onGuidedActionClicked relies on to find the contact
 * to show. When BrandNames.load returns null, the guidance is blank and only the version, blank
 * and error rows appear.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * A guided step fragment that shows the brand's contact and legal information.
 */
public class ContactInfoFragment extends BaseGuidedFragment {

    public BrandNames brandNames;

    /**
     * The header title is stored in the arguments under overtitle, and onCreateGuidance reads it
     * back as the guidance breadcrumb.
     */
    public static ContactInfoFragment newInstance(String headerTitle) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        args.putString("overtitle", headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions,
                                Bundle savedInstanceState) {
        // brandNames is assigned only here, so onCreateGuidance and onResume depend on this having
        // run first.
        brandNames = BrandNames.load(getActivity());
        ((ActionStylist)getGuidedActionsStylist()).setDefaultViewType(4);
        if (brandNames != null) {
            actions.addAll(createContactActions());
        } else {
            actions.addAll(createErrorActions());
        }
        // refreshActions is posted to run 100 ms after this call, in addition to the call in
        // onResume.
        new Handler().postDelayed(this::refreshActions, 100);
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        GuidanceStylist.Guidance guidance;
        if (brandNames != null) {
            String cat = null;
            Bundle b = getArguments();
            // Without the overtitle key the breadcrumb stays null; the arguments themselves must
            // exist, so the fragment should come from newInstance.
            if (b.containsKey("overtitle")) {
                cat = b.getString("overtitle");
            }
            guidance = new GuidanceStylist.Guidance(brandNames.title,
                    brandNames.description, cat,
                           AppCompatResources.getDrawable(getActivity(), R.drawable.build_brandname_contactscreen_logo));
        } else {
            guidance = new GuidanceStylist.Guidance("", "",
                    "", null);
        }
        return guidance;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (handleBaseAction(action)) {
            return;
        }
        // Contact rows carry their list index as id, so the cast id indexes brandNames.contacts
        // directly; the error row and ids at or above the list size do nothing.
        int id = (int)action.getId();
        switch (id) {
            case ERROR_ACTION_ID:
                break;
            default:
                if (brandNames != null && id < brandNames.contacts.size()) {
                    String ownerTitle = action.getTitle().toString();
                    ContactItem contact = brandNames.contacts.get(id);
                    ApplicationBase.showInfo(getActivity(), ownerTitle, contact.valueRef, contact.value, contact.iconUrl);
                }
        }
    }

    @Override
    public int onProvideTheme() {
        return ThemeColors.resolveTheme(getActivity(), R.attr.styleSettings,
                R.style.Theme_Base_Settings_Transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Context con = getActivity();
        if (brandNames != null) {
            // The step label names the team from AppConfig through the by_order string.
            setStepLabel(con.getString(R.string.by_order, AppConfig.getTeamName()));
            if (!TextUtils.isEmpty(brandNames.legalNotice)) {
                // The legal row is found by ID_LEGAL, and its description is set only when a legal
                // notice exists.
                setActionDescription(ID_LEGAL, brandNames.legalNotice);
            }

           if (!TextUtils.isEmpty(brandNames.logoUrl)) {
                // A non-empty logoUrl is loaded into the same icon view that onCreateGuidance
                // filled with the bundled logo drawable.
                ImageLoader.getInstance().load(brandNames.logoUrl, getGuidanceStylist().getIconView());
           }
            refreshActions();
            // The footer text is placed in the description view but hidden with GONE, so it takes
            // no space.
            descriptionStylist.descriptionContent.setText(brandNames.footerText);
            descriptionStylist.descriptionContent.setVisibility(View.GONE);
        }
    }

    public boolean shouldShowGuidance() {
        return true;
    }

    public boolean shouldShowActions() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        FontUtils.setFont(getGuidanceStylist().getDescriptionView(), FontUtils.FontStyle.wide_light);
        getGuidanceStylist().getTitleView().setAllCaps(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    public final List<GuidedAction> createErrorActions() {
        Context con = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.buildVersionAction(con));
        actions.add(ApplicationBase.buildBlankAction(con));
        actions.add(new GuidedAction.Builder(con)
                .id(ERROR_ACTION_ID)
                .title("ERROR LOADING CONTACT OF DEVELOPER")
                .build());
        return actions;
    }
    public final List<GuidedAction> createContactActions() {
        Context con = getActivity();
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();
        if (brandNames == null) {
            return actions;
        }
        actions.add(ApplicationBase.buildVersionAction(con));
        // The legal row follows the version row; createLegalAction builds it with empty texts when
        // no legal info exists.
        GuidedAction action = createLegalAction();
        if (action != null) {
            actions.add(action);
        }
        if (brandNames.contacts != null) {
            for (int i = 0; i < brandNames.contacts.size(); i++) {
                ContactItem contact = brandNames.contacts.get(i);
                String con_description = contact.getDisplayValue();
                setIconFallback((long) i, contact.iconUrl);
                actions.add(new GuidedAction.Builder(con)
                        .id(i)
                        .title(contact.title)
                        .description(con_description)
                        .build());
                if (!TextUtils.isEmpty(contact.iconUrl)) {
                    setIconFallback((long) i, contact.iconUrl);
                }
                // A row with an icon URL gets view type 11, a row with only a displayed value gets
                // type 2, and a row with neither keeps the default type 4; for example, contact 3
                // with no icon but a value maps id 3 to type 2.
                if (!TextUtils.isEmpty(contact.iconUrl)) {
                    stylist.setViewTypeFor(11, new int[]{i});
                } else if (!TextUtils.isEmpty(con_description)) {
                    stylist.setViewTypeFor(2, new int[]{i});
                }
            }
        }
        return actions;
    }

    /**
     * setActionDescription in onResume finds the legal row by this id.
     */
    private static final long ID_LEGAL = -9223372036854775806l;
    private static final int ERROR_ACTION_ID = 10168;

    public final GuidedAction createLegalAction() {
        String legalName = "";
        String legalDescription = "";
        // hasLegal decides whether the legal fields are used; otherwise the row has an empty title
        // and description but still shows the legal logo.
        if (brandNames != null && brandNames.hasLegal()) {
            legalName = brandNames.legalName;
            legalDescription = brandNames.legalDescription;
        }

        return new GuidedAction.Builder(getActivity())
                .id(ID_LEGAL)
                .title(legalName)
                .description(legalDescription)
                .icon(AppCompatResources.getDrawable(getActivity(),
                                R.drawable.build_legalname_contactscreen_logo
                                )
                        )
                .build();
    }
}
