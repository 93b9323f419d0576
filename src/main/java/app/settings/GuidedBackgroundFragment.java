/*
 * Guided-step settings screen with a themed background and a custom guidance header.
 * onCreateGuidanceStylist stores a GuidanceBackStylist, whose onCreateView inflates
 * guidance_row_back and caches the section, back and root views. The fragment's setters and
 * getters reach those views through static accessors, so they only work after the guidance view
 * exists. The background view's title bar and the screen theme both come from ThemeColors.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class GuidedBackgroundFragment extends GuidedStepSupportFragment {
    /**
     * Set in onCreateGuidanceStylist. Its view fields stay null until the stylist's onCreateView
     * has run.
     */
    public GuidanceBackStylist stylist;

    public TextView getSectionView() {
        return GuidanceBackStylist.getSectionView(stylist);
    }

    // No-op by default.
    public void setBackEnabled(boolean enabled) {}

    public void setBackText(String backText) {
        GuidanceBackStylist.getBackView(stylist).setText(backText);
    }

    /**
     * A null content view is ignored, and the existing root children are kept.
     */
    public void setRootContent(View content) {
        if(content != null) {
            GuidanceBackStylist.getRootLayout(stylist).removeAllViews();
            GuidanceBackStylist.getRootLayout(stylist).addView(content);
        }
    }

    public View titleContainer;

    @Override
    public View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the view is returned to the step fragment.
        View view = inflater.inflate(R.layout.guidance_base_background, container, false);

        titleContainer = view.findViewById(R.id.title_container);
        titleContainer.setBackgroundColor(ThemeColors.getTitleBackgroundColor(view.getContext()));

        return view;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // The assignment keeps a reference, so the accessors above can reach the stylist's views.
        return stylist = new GuidanceBackStylist();
    }

    @Override
    public int onProvideTheme() {
        // Uses the style named by the styleSettings attribute, or the transparent settings theme
        // as the default.
        return ThemeColors.resolveThemeStyle(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    /**
     * Supplies its own guidance layout and caches its child views once super.onCreateView has
     * inflated it.
     */
    public static class GuidanceBackStylist extends GuidanceStylist {
        public TextView sectionView;
        public TextView backView;
        public View rootTitle;
        public RelativeLayout rootLayout;
        public View arrowLeft;
        public TextView titleView;
        public LinearLayout leftSectionView;

        /**
         * These static accessors take the stylist explicitly and return its cached views.
         */
        public static RelativeLayout getRootLayout(GuidanceBackStylist stylist) {
            return stylist.rootLayout;
        }

        public static TextView getBackView(GuidanceBackStylist stylist) {
            return stylist.backView;
        }

        public static TextView getSectionView(GuidanceBackStylist stylist) {
            return stylist.sectionView;
        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.guidance_row_back;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
            // super inflates the layout named by onProvideLayoutId, so the lookups below find ids
            // in guidance_row_back.
            View view = super.onCreateView(inflater, container, guidance);

            sectionView = view.findViewById(R.id.section);
            backView = view.findViewById(R.id.back);
            arrowLeft = view.findViewById(R.id.arrow_left);
            rootLayout = view.findViewById(R.id.root);
            rootTitle = view.findViewById(R.id.root_title);
            titleView = view.findViewById(R.id.title);
            leftSectionView = view.findViewById(R.id.left_section_view);

            arrowLeft.setBackgroundColor(ThemeColors.getArrowColor(arrowLeft.getContext()));

            FontUtils.applyStyle(view, FontUtils.FontStyle.light);

            return view;
        }
    }
}
