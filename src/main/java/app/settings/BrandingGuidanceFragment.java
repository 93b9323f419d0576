/*
 * Shows the current branding configuration as a guided-step list: a version row, a blank row, a
 * logos section and a colors section, where each branding row's description holds one configured
 * value. onCreateActions reads the config from BrandingLiveData, then builds those rows, or a
 * single error row when there is no config, and marks empty values with the missing-source text.
 * onResume labels where the config came from and replaces each color row's icon with a swatch of
 * that color. Clicking a logo row shows its title and image in a pane added to the bottom of the
 * guidance panel. Clicking a color row writes a colored sample into the guidance text, and both
 * paths read the config captured at creation.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BrandingGuidanceFragment extends BaseGuidedFragment {
    /**
     * Snapshot of the branding config taken in onCreateActions; it is null when BrandingLiveData
     * had no value then. The click and onResume paths read this field, not the live data, so later
     * changes show only after the actions are rebuilt.
     */
    public BrandingConfig config;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Takes the LiveData's current value once, with no observer, so rows built here do not
        // follow later updates.
        config = BrandingLiveData.getInstance().getValue();
        // The cast needs the base fragment to supply an ActionStylist; markAction and
        // refreshAction below depend on it.
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.setDisplayMode(3);

        // With no config there are no branding fields to read, so only the version, blank and
        // error rows are shown.
        if (config != null) {
            List<GuidedAction> actionsList = createBrandingActions();
            for (GuidedAction action : actionsList) {
                // Blank descriptions (empty after trimming) are cleared to "" and, because of
                // the else-if, are never flagged as missing in this pass.
                if (action.getDescription() != null && TextUtils.isEmpty(action.getDescription().toString().trim())) {
                    action.setDescription("");
                } else if (action.getId() != -9223372036854775807L && (action.getDescription() == null || action.getDescription().toString().isEmpty())) {
                    action.setDescription(requireActivity().getString(R.string.missing_source));
                    actionStylist.markAction(13, new int[]{(int) action.getId()});
                }
            }
            // Rows are appended to the caller's list before super runs, so the base class sees the
            // complete list.
            actions.addAll(actionsList);
        } else {
            actions.addAll(createErrorActions());
        }
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The third string fills the breadcrumb slot of the Guidance, and the drawable is the
        // panel icon.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_branding_title),
                getResources().getString(R.string.setting_branding_title_description),
                getResources().getString(R.string.setting_apk_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_branding));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base fragment recognizes stop here, so they never clear the detail pane.
        if (super.handleBaseAction(action)) {
            return;
        }
        // Every click clears the logo pane and the color text first. This way only the latest
        // row's detail is visible, and rows that show nothing, such as missing ones, leave the
        // panel empty.
        FrameLayout detailLayout = getDetailLayout();
        if (detailLayout != null) {
            detailLayout.removeAllViews();
            detailLayout.setVisibility(View.GONE);
        }
        setDetailText("");


        // The match is case-insensitive against the same string written in onCreateActions, so a
        // row flagged as missing only shows a toast and is not refreshed.
        if (action.getDescription() != null && action.getDescription().toString().equalsIgnoreCase(requireActivity().getString(R.string.missing_source))) {
            ToastUtils.showToast(getActivity(), R.string.missing_source);
            return;
        }

        // The id is narrowed to int to switch on it; all ids built in this class except the header
        // id fit in an int.
        switch ((int) action.getId()) {
            // Opens a dialog with the row's title and description. No row built in this class uses
            // this id.
            case 10119:
                DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
                break;
            // The four logo rows pass the matching config field, not the row's description, to the
            // image detail.
            case 10129:
                showBrandingDetail(action.getTitle().toString(), config.mainLogo);
                break;
            case 10130:
                showBrandingDetail(action.getTitle().toString(), config.mainTextLogo);
                break;
            case 10131:
                showBrandingDetail(action.getTitle().toString(), config.loadingLogo);
                break;
            case 10132:
                showBrandingDetail(action.getTitle().toString(), config.background);
                break;
            // Only the error row uses this id. It goes back one step when there is a back stack
            // entry, and otherwise does nothing.
            case 10133:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
                break;
            default:
                // Color rows fall through to here. Only a description beginning with "#" is
                // treated as a color, so a color value that is not hex, or an empty one, shows no
                // detail.
                if (!getActionDescription(action.getId()).isEmpty() && getActionDescription(action.getId()).startsWith("#")) {
                    showColorDetail(action.getTitle().toString(), getActionDescription(action.getId()));
                }
                break;
        }
        ((ActionStylist) getGuidedActionsStylist()).refreshAction(action.getId(), this);
    }

    /**
     * Always true, so callers that ask this fragment whether to take the back key get yes.
     */
    public boolean shouldConsumeBack() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        // Nothing happens with no config, because the error list has no source label or color
        // rows.
        if (config != null) {
            // Maps config.sourceTag to the subtitle's source label: "BRB" gives build, "BRO" cloud,
            // "BR" user; any other value falls back to the build label.
            setStepLabel(context.getString(config.sourceTag.equals("BRB") ? R.string.value_from_build : (config.sourceTag.equals("BRO") ? R.string.value_from_cloud : (config.sourceTag.equals("BR") ? R.string.value_from_user : R.string.value_from_build))));
            // Called after the step label is set, so the redrawn guidance includes the new label.
            refreshGuidance();

            // Goes over the actions currently attached to the fragment, so each pass over onResume
            // rebuilds the swatch icons from their descriptions.
            for (GuidedAction action : getActions()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // Each description starting with "#" that is a well-formed color such as "#FF3366"
                // or "#80FF3366" gets its own swatch icon in place of the shared branding icon and
                // is redrawn at its position; a malformed one keeps the shared icon.
                if (!TextUtils.isEmpty(action.getDescription()) && action.getDescription().toString().startsWith("#")) {
                    try {
                        action.setIcon(UiHelper.createCircleShadowDrawable(Color.parseColor(action.getDescription().toString())));
                        notifyActionChanged(findActionPositionById(action.getId()));
                    } catch (IllegalArgumentException e) {
                        // Not a parseable color; the row keeps the shared branding icon.
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_reference_content_description);
    }

    /**
     * Reads config without a null check, so it must only run when config is set, as
     * onCreateActions ensures. The list is version, blank, logo header, four logo rows, color
     * header, then 41 color rows. Each row's description is the raw config value and may be null
     * or empty until onCreateActions cleans it up.
     */
    public final List<GuidedAction> createBrandingActions() {
        FragmentActivity activity = getActivity();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

        List<GuidedAction> actionsList = new ArrayList<>();
        // The version and blank rows come from ApplicationBase and lead both this list and the
        // error list.
        actionsList.add(ApplicationBase.buildVersionAction(activity));
        actionsList.add(ApplicationBase.buildBlankAction(activity));

        // Section headers use this id so they are skipped by the missing-source check
        actionsList.add(new GuidedAction.Builder(activity)
                .id(-9223372036854775807L)
                .title(getResources().getString(R.string.checkconnection_brand_logos) + ":")
                .editable(false)
                .build());

        // Each logo row gets its own icon drawable, while all color rows below share the single
        // colorIcon instance.
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10129)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_logo)
                .description(config.mainLogo)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10130)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_text_logo)
                .description(config.mainTextLogo)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10131)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_loading)
                .description(config.loadingLogo)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10132)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_background)
                .description(config.background)
                .build());

        // One drawable is shared by every color row. onResume replaces it per row only where the
        // description parses as a color.
        Drawable colorIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_branding);

        actionsList.add(new GuidedAction.Builder(activity)
                .id(-9223372036854775807L)
                .title(getResources().getString(R.string.checkconnection_brand_colors) + ":")
                .editable(false)
                .build());
        // Color row ids are not in display order: the three interface-main rows use 10249 to 10251
        // and come before the select and card rows at 10243 to 10248.
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10249)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_interfacemain1_title))
                .description(config.interfaceMain1Color)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10250)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_interfacemain2_title))
                .description(config.interfaceMain2Color)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10251)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_interfacemain3_title))
                .description(config.interfaceMain3Color)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10243)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_selectitem_title))
                .description(config.selectMainColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10244)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_selectcard_title))
                .description(config.selectCardColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10245)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_selecttext_title))
                .description(config.selectTextColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10246)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_cardmain1_title))
                .description(config.cardMain1Color)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10247)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_cardmain2_title))
                .description(config.cardMain2Color)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10248)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_cardmain3_title))
                .description(config.cardMain3Color)
                .build());
        // From here the ids run in steps of one from 10252 to 10283 in display order, covering
        // progress, buttons, toasts, icons, dialogs and status colors.
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10252)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_pbmain_title))
                .description(config.progressMainColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10253)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_pbactive_title))
                .description(config.progressActiveColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10254)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_pbbuffer_title))
                .description(config.progressBufferColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10255)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonsearch_title))
                .description(config.searchButtonColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10256)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonsearcha_title))
                .description(config.searchButtonActiveColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10257)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonmenu_title))
                .description(config.menuButtonColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10258)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonmenua_title))
                .description(config.menuButtonActiveColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10259)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonnav_title))
                .description(config.navigationButtonColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10260)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonnava_title))
                .description(config.navigationButtonActiveColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10261)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonact_title))
                .description(config.actionButtonColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10262)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_buttonacta_title))
                .description(config.actionButtonActiveColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10263)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_toast_warning_title))
                .description(config.toastWarningColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10264)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_toast_notif_title))
                .description(config.toastNotificationColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10265)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_toast_error_title))
                .description(config.toastErrorColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10266)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_toast_debug_title))
                .description(config.toastDebugColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10267)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_toast_wait_title))
                .description(config.toastWaitColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10268)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_nicon_warning_title))
                .description(config.niconWarningColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10269)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_nicon_notif_title))
                .description(config.niconNotificationColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10270)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_nicon_error_title))
                .description(config.niconErrorColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10271)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_nicon_debug_title))
                .description(config.niconDebugColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10272)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_nicon_wait_title))
                .description(config.niconWaitColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10273)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_dialog_warning_title))
                .description(config.dialogWarningColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10274)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_dialog_notif_title))
                .description(config.dialogNotificationColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10275)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_dialog_error_title))
                .description(config.dialogErrorColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10276)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_dialog_debug_title))
                .description(config.dialogDebugColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10277)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_dialog_wait_title))
                .description(config.dialogWaitColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10278)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_warning_title))
                .description(config.statusWarningColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10279)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_notif_title))
                .description(config.statusNotificationColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10280)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_error_title))
                .description(config.statusErrorColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10281)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_debug_title))
                .description(config.statusDebugColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10282)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_wait_title))
                .description(config.statusWaitColor)
                .build());
        actionsList.add(new GuidedAction.Builder(activity)
                .id(10283)
                .icon(colorIcon)
                .title(getResources().getString(R.string.setting_interface_color_status_enterchannel_title))
                .description(config.statusEnterChannelColor)
                .build());

        // The list is newly built on each call, and onCreateActions still edits descriptions in it
        // before adding it to the fragment.
        return actionsList;
    }

    /**
     * Fills the bottom pane with a bold section heading and then the row's title and image below
     * it. onGuidedActionClicked empties the pane just before, so one host layout is present at a
     * time.
     */
    public void showBrandingDetail(String title, String brandData) {
        Context context = getActivity();
        // toUpperCase uses the default locale, and the heading text is wrapped as HTML, for
        // example "<b>### LOGOS ###</b><br><br>" when the resource reads "Logos".
        String content = boldText("### " + context.getString(R.string.checkconnection_brand_logos).toUpperCase() + " ###") + "<br><br>";
        FrameLayout detailLayout = getDetailLayout();

        // With no view or no guidance container the pane is null and nothing is shown.
        if (detailLayout != null) {
            detailLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayoutHost = new LinearLayout(context);
            linearLayoutHost.setOrientation(LinearLayout.VERTICAL);

            // The inflated view must be a TextView for the cast. The inflate call has no parent,
            // so the view is added to the host by hand.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.guidance_desc, null);
            FontUtils.applyTextStyle(textView);
            textView.setText(Html.fromHtml(content));
            linearLayoutHost.addView(textView);
            detailLayout.addView(linearLayoutHost);

            // Runs after the host is attached, so the title row and image go under the heading in
            // the same vertical layout.
            addImageRow(linearLayoutHost, title, brandData);
        }
    }

    /**
     * Fallback list used when no config is available. Its last row carries the back-stack id
     * handled in onGuidedActionClicked.
     */
    public final List<GuidedAction> createErrorActions() {
        FragmentActivity activity = getActivity();
        List<GuidedAction> actionsList = new ArrayList<>();
        actionsList.add(ApplicationBase.buildVersionAction(activity));
        actionsList.add(ApplicationBase.buildBlankAction(activity));

        actionsList.add(new GuidedAction.Builder(activity)
                .id(10133)
                .title("ERROR LOADING BRANDING")
                .build());

        return actionsList;
    }

    /**
     * Writes the color sample into the guidance text, not the logo pane. For colorData "#FF3366"
     * and title "Main" the tail is " • MAIN<br><font color='#FF3366'>██ </font>#FF3366", a colored
     * block followed by the code.
     */
    public void showColorDetail(String title, String colorData) {
        // The uppercasing covers the "### " prefix and the resource string, and the closing " ###"
        // is added afterwards.
        String content = boldText(("### " + getActivity().getString(R.string.checkconnection_brand_colors)).toUpperCase() + " ###") + "<br><br>" +
                " • " + title.toUpperCase() + "<br>" +

                colorText("██ ", colorData) + colorData;
        setDetailText(Html.fromHtml(content));
    }

    /**
     * Thin wrapper that delegates to fontColor with the same arguments.
     */
    public final String colorText(String string, String colorData) {
        return fontColor(string, colorData);
    }

    /**
     * colorData goes into the color attribute as is, so it must be a value Html.fromHtml accepts
     * as a font color to tint the text.
     */
    public final String fontColor(String string, String colorData) {
        return "<font color='" + colorData + "'>" + string + "</font>";
    }

    /**
     * Adds the row title and the raw value as HTML text, then an image view below it. Nothing is
     * added when the layout is null.
     */
    public void addImageRow(LinearLayout linearLayout, String title, String data) {
        FragmentActivity activity = getActivity();
        String content = " • " + title.toUpperCase() + "<br>" + data;

        if (linearLayout != null) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.guidance_desc, null);
            FontUtils.applyTextStyle(textView);
            textView.setText(Html.fromHtml(content));

            // FIT_START keeps the image's aspect ratio and aligns it to the start, so a wide logo
            // does not stretch across the pane.
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);

            // The loader gets the same string that is shown as text, so the row value must be
            // something the loader can resolve.
            ImageLoader.getInstance().load(imageView, data);

            // Text is added before the image, so the title and value sit above the picture.
            linearLayout.addView(textView);
            linearLayout.addView(imageView);
        }
    }

    /**
     * Wraps the string in a bold tag for Html.fromHtml; the string is not escaped.
     */
    public final String boldText(String string) {
        return "<b>" + string + "</b>";
    }

    /**
     * Pane at the foot of the guidance panel that holds the logo details of the clicked row.
     */
    public FrameLayout detailLayout;

    /**
     * Made once and added to the guidance panel; null while the panel has no view.
     */
    public FrameLayout getDetailLayout() {
        // Built lazily on the first call after a view exists, then reused until onDestroyView
        // clears it.
        if (detailLayout == null && getView() != null) {
            ViewGroup container = getView().findViewById(R.id.guidance_container);
            if (container != null) {
                detailLayout = new FrameLayout(container.getContext());
                // RelativeLayout params with ALIGN_PARENT_BOTTOM anchor the pane only if the
                // guidance container is a RelativeLayout; the width fills the container and the
                // height wraps the content.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                container.addView(detailLayout, params);
            }
        }
        return detailLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pane tied to the old view, so the next view creates and attaches a fresh one
        // instead of reusing a detached layout.
        detailLayout = null;
    }

    /**
     * Shows the color details in the content text under the guidance description.
     */
    public void setDetailText(CharSequence text) {
        // descriptionStylist comes from the base fragment. When it or its content view is null the
        // text is dropped without error, so color details may not appear before the view exists.
        if (descriptionStylist != null && descriptionStylist.descriptionContent != null) {
            descriptionStylist.descriptionContent.setText(text);
        }
    }
}
