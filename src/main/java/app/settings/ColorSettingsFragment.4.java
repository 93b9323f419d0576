package app.settings;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Outer container class; the colour list itself is built by the nested ColorActionStep below.
 */
public class ColorSettingsFragment extends BaseGuidedFragment {

    /**
     * Static nested class, so a ColorActionStep instance holds no reference to an enclosing
     * ColorSettingsFragment instance.
     */
    public static class ColorActionStep extends BaseGuidedFragment {

        // Builds the colour settings list: each enabled group gets a non-editable header row,
        // followed by one action per enabled colour entry.
        public final ArrayList<GuidedAction> buildActions() {
            // getActivity() returns null when the fragment is not attached. Every builder,
            // drawable lookup and header helper below depends on this value.
            final FragmentActivity activity = getActivity();
            final ArrayList<GuidedAction> actions = new ArrayList<>();
            // The cast assumes getGuidedActionsStylist() returns an ActionStylist. Any other
            // stylist type throws ClassCastException here, before any row is built.
            final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

            // reset() comes before every setSubActions and setValue call in this method. Moving it
            // lower would make it run after registrations this build has already made.
            actionStylist.reset();
            // The header and sub-header are always the first two rows, whichever colour groups are
            // enabled. With every flag off, the returned list holds only these two rows.
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createSubHeaderAction(activity));

            // Each group header's condition must list exactly the flags of the entries that follow
            // it. If a flag is checked below but missing here, that entry shows under the previous
            // group's header. If a flag is listed here with no entry below, a header appears with
            // nothing under it.
            if (AppConfig.isInterfaceMain1() || AppConfig.isInterfaceMain2() || AppConfig.isInterfaceMain3()) {
                // All group headers share this one id. A header row can't be told apart from
                // another by id; only the colour entries carry distinct ids.
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_interfacecolors_title) + ":")
                        .editable(false)
                        .build());
            }
            // Rows appear in the order of these blocks, not in id order. This group uses 10249 to
            // 10251, while the next group uses 10243 to 10245. Entry ids span 10243 to 10283, one
            // per entry, so a new entry needs an id not used elsewhere in this list.
            if (AppConfig.isInterfaceMain1()) {
                // Every colour entry loads the same drawable resource for its icon. Only the title
                // and description tell the entries apart visually.
                Drawable icon1 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                // hasNext(true) marks the row as leading on to another guided step. The title
                // comes from formatLabel given the preference key, its default and the localized
                // name.
                actions.add(new GuidedAction.Builder(activity).id(10249L).hasNext(true).icon(icon1)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain1Key(),AppConfig2.interfaceMain1Default(),getResources().getString(R.string.setting_interface_color_interfacemain1_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain1_title_description))
                        .build());
                // Every entry passes 13 as the first argument and a one-element array holding its
                // own id. That id must match the one given to id() above and to setValue below.
                actionStylist.setSubActions(13, new int[]{10249});
                // The key passed here is the same key used for this row's title. If the two drift
                // apart, the label would describe one setting while the row is bound to another.
                actionStylist.setValue(10249, AppConfig2.interfaceMain1Key());
            }

            if (AppConfig.isInterfaceMain2()) {
                Drawable icon2 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10250L).hasNext(true).icon(icon2)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain2Key(),AppConfig2.interfaceMain2Default(),getResources().getString(R.string.setting_interface_color_interfacemain2_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain2_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10250});
                actionStylist.setValue(10250, AppConfig2.interfaceMain2Key());
            }

            if (AppConfig.isInterfaceMain3()) {
                Drawable icon3 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10251L).hasNext(true).icon(icon3)
                        .title(TextUtil.formatLabel(AppConfig2.interfaceMain3Key(),AppConfig2.interfaceMain3Default(),getResources().getString(R.string.setting_interface_color_interfacemain3_title)))
                        .description(getResources().getString(R.string.setting_interface_color_interfacemain3_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10251});
                actionStylist.setValue(10251, AppConfig2.interfaceMain3Key());
            }

            // Same rule as the other group headers: these three flags match the three select
            // entries below one for one.
            if (AppConfig.isSelectItem() || AppConfig.isSelectCard() || AppConfig.isSelectText()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_selectcolors_title) +":")
                        .editable(false)
                        .build());
            }
            // The select group takes the lowest ids, 10243 to 10245, but is still listed after the
            // interface group.
            if (AppConfig.isSelectItem()) {
                Drawable icon4 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10243L).hasNext(true).icon(icon4)
                        .title(TextUtil.formatLabel(AppConfig2.selectItemKey(),AppConfig2.selectItemDefault(),getResources().getString(R.string.setting_interface_color_selectitem_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selectitem_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10243});
                actionStylist.setValue(10243, AppConfig2.selectItemKey());
            }
            if (AppConfig.isSelectCard()) {
                Drawable icon5 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10244L).hasNext(true).icon(icon5)
                        .title(TextUtil.formatLabel(AppConfig2.selectCardKey(),AppConfig2.selectCardDefault(),getResources().getString(R.string.setting_interface_color_selectcard_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selectcard_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10244});
                actionStylist.setValue(10244, AppConfig2.selectCardKey());
            }
            if (AppConfig.isSelectText()) {
                Drawable icon6 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10245L).hasNext(true).icon(icon6)
                        .title(TextUtil.formatLabel(AppConfig2.selectTextKey(),AppConfig2.selectTextDefault(),getResources().getString(R.string.setting_interface_color_selecttext_title)))
                        .description(getResources().getString(R.string.setting_interface_color_selecttext_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10245});
                actionStylist.setValue(10245, AppConfig2.selectTextKey());
            }

            // These three flags match the three card entries below; ids 10246 to 10248 fill the
            // gap between the select group and the interface group.
            if (AppConfig.isCardMain1() || AppConfig.isCardMain2() || AppConfig.isCardMain3()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_cardcolors_title) + ":")
                        .editable(false)
                        .build());
            }
            if (AppConfig.isCardMain1()) {
                Drawable icon7 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10246L).hasNext(true).icon(icon7)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain1Key(),AppConfig2.cardMain1Default(),getResources().getString(R.string.setting_interface_color_cardmain1_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain1_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10246});
                actionStylist.setValue(10246, AppConfig2.cardMain1Key());
            }

            if (AppConfig.isCardMain2()) {
                Drawable icon8 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10247L).hasNext(true).icon(icon8)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain2Key(),AppConfig2.cardMain2Default(),getResources().getString(R.string.setting_interface_color_cardmain2_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain2_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10247});
                actionStylist.setValue(10247, AppConfig2.cardMain2Key());
            }

            if (AppConfig.isCardMain3()) {
                Drawable icon9 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10248L).hasNext(true).icon(icon9)
                        .title(TextUtil.formatLabel(AppConfig2.cardMain3Key(),AppConfig2.cardMain3Default(),getResources().getString(R.string.setting_interface_color_cardmain3_title)))
                        .description(getResources().getString(R.string.setting_interface_color_cardmain3_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10248});
                actionStylist.setValue(10248, AppConfig2.cardMain3Key());
            }

            // These three flags match the three entries below, which continue the ids at 10252
            // after the interface group's 10251.
            if (AppConfig.isPbMain() || AppConfig.isPbActive() || AppConfig.isPbBuffer()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_pbcolors_title) + ":")
                        .editable(false)
                        .build());
            }
            if (AppConfig.isPbMain()) {
                Drawable icon10 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10252L).hasNext(true).icon(icon10)
                        .title(TextUtil.formatLabel(AppConfig2.pbMainKey(),AppConfig2.pbMainDefault(),getResources().getString(R.string.setting_interface_color_pbmain_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbmain_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10252});
                actionStylist.setValue(10252, AppConfig2.pbMainKey());
            }

            if (AppConfig.isPbActive()) {
                Drawable icon11 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10253L).hasNext(true).icon(icon11)
                        .title(TextUtil.formatLabel(AppConfig2.pbActiveKey(),AppConfig2.pbActiveDefault(),getResources().getString(R.string.setting_interface_color_pbactive_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbactive_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10253});
                actionStylist.setValue(10253, AppConfig2.pbActiveKey());
            }

            if (AppConfig.isPbBuffer()) {
                Drawable icon12 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10254L).hasNext(true).icon(icon12)
                        .title(TextUtil.formatLabel(AppConfig2.pbBufferKey(),AppConfig2.pbBufferDefault(),getResources().getString(R.string.setting_interface_color_pbbuffer_title)))
                        .description(getResources().getString(R.string.setting_interface_color_pbbuffer_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10254});
                actionStylist.setValue(10254, AppConfig2.pbBufferKey());
            }

            // Eight flags, one for each button entry below, 10255 to 10262. Adding a button entry
            // means extending this condition as well.
            if (AppConfig.isButtonSearch() || AppConfig.isButtonSearchA() || AppConfig.isButtonMenu() || AppConfig.isButtonMenuA() || AppConfig.isButtonNav() || AppConfig.isButtonNavA() || AppConfig.isButtonAct() || AppConfig.isButtonActA()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_buttoncolors_title) + ":")
                        .editable(false)
                        .build());
            }
            if (AppConfig.isButtonSearch()) {
                Drawable icon13 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10255L).hasNext(true).icon(icon13)
                        .title(TextUtil.formatLabel(AppConfig2.buttonSearchKey(),AppConfig2.buttonSearchDefault(),getResources().getString(R.string.setting_interface_color_buttonsearch_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonsearch_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10255});
                actionStylist.setValue(10255, AppConfig2.buttonSearchKey());
            }

            if (AppConfig.isButtonSearchA()) {
                Drawable icon14 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10256L).hasNext(true).icon(icon14)
                        .title(TextUtil.formatLabel(AppConfig2.buttonSearchAKey(),AppConfig2.buttonSearchADefault(),getResources().getString(R.string.setting_interface_color_buttonsearcha_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonsearcha_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10256});
                actionStylist.setValue(10256, AppConfig2.buttonSearchAKey());
            }

            if (AppConfig.isButtonMenu()) {
                Drawable icon15 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10257L).hasNext(true).icon(icon15)
                        .title(TextUtil.formatLabel(AppConfig2.buttonMenuKey(),AppConfig2.buttonMenuDefault(),getResources().getString(R.string.setting_interface_color_buttonmenu_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonmenu_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10257});
                actionStylist.setValue(10257, AppConfig2.buttonMenuKey());
            }

            if (AppConfig.isButtonMenuA()) {
                Drawable icon16 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10258L).hasNext(true).icon(icon16)
                        .title(TextUtil.formatLabel(AppConfig2.buttonMenuAKey(),AppConfig2.buttonMenuADefault(),getResources().getString(R.string.setting_interface_color_buttonmenua_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonmenua_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10258});
                actionStylist.setValue(10258, AppConfig2.buttonMenuAKey());
            }

            if (AppConfig.isButtonNav()) {
                Drawable icon17 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10259L).hasNext(true).icon(icon17)
                        .title(TextUtil.formatLabel(AppConfig2.buttonNavKey(),AppConfig2.buttonNavDefault(),getResources().getString(R.string.setting_interface_color_buttonnav_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonnav_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10259});
                actionStylist.setValue(10259, AppConfig2.buttonNavKey());
            }

            if (AppConfig.isButtonNavA()) {
                Drawable icon18 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10260L).hasNext(true).icon(icon18)
                        .title(TextUtil.formatLabel(AppConfig2.buttonNavAKey(),AppConfig2.buttonNavADefault(),getResources().getString(R.string.setting_interface_color_buttonnava_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonnava_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10260});
                actionStylist.setValue(10260, AppConfig2.buttonNavAKey());
            }

            if (AppConfig.isButtonAct()) {
                Drawable icon19 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10261L).hasNext(true).icon(icon19)
                        .title(TextUtil.formatLabel(AppConfig2.buttonActKey(),AppConfig2.buttonActDefault(),getResources().getString(R.string.setting_interface_color_buttonact_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonact_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10261});
                actionStylist.setValue(10261, AppConfig2.buttonActKey());
            }

            if (AppConfig.isButtonActA()) {
                Drawable icon20 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10262L).hasNext(true).icon(icon20)
                        .title(TextUtil.formatLabel(AppConfig2.buttonActAKey(),AppConfig2.buttonActADefault(),getResources().getString(R.string.setting_interface_color_buttonacta_title)))
                        .description(getResources().getString(R.string.setting_interface_color_buttonacta_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10262});
                actionStylist.setValue(10262, AppConfig2.buttonActAKey());
            }

            // This condition lists the toast flags in a different order from the blocks below. The
            // row order comes from the blocks, so warning is added first even though notif is
            // tested first here.
            if (AppConfig.isToastNotif() || AppConfig.isToastDebug() || AppConfig.isToastError() || AppConfig.isToastWait() || AppConfig.isToastWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_toast_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            // In the toast, nicon, dialog and status groups, the warning row always comes first,
            // and its id is the lowest of its group.
            if (AppConfig.isToastWarning()) {
                Drawable icon21 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10263L).hasNext(true).icon(icon21)
                        .title(TextUtil.formatLabel(AppConfig2.toastWarningKey(),AppConfig2.toastWarningDefault(),getResources().getString(R.string.setting_interface_color_toast_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10263});
                actionStylist.setValue(10263, AppConfig2.toastWarningKey());
            }

            if (AppConfig.isToastNotif()) {
                Drawable icon22 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10264L).hasNext(true).icon(icon22)
                        .title(TextUtil.formatLabel(AppConfig2.toastNotifKey(),AppConfig2.toastNotifDefault(),getResources().getString(R.string.setting_interface_color_toast_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10264});
                actionStylist.setValue(10264, AppConfig2.toastNotifKey());
            }

            if (AppConfig.isToastError()) {
                Drawable icon23 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10265L).hasNext(true).icon(icon23)
                        .title(TextUtil.formatLabel(AppConfig2.toastErrorKey(),AppConfig2.toastErrorDefault(),getResources().getString(R.string.setting_interface_color_toast_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10265});
                actionStylist.setValue(10265, AppConfig2.toastErrorKey());
            }

            if (AppConfig.isToastDebug()) {
                Drawable icon24 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10266L).hasNext(true).icon(icon24)
                        .title(TextUtil.formatLabel(AppConfig2.toastDebugKey(),AppConfig2.toastDebugDefault(),getResources().getString(R.string.setting_interface_color_toast_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10266});
                actionStylist.setValue(10266, AppConfig2.toastDebugKey());
            }
            if (AppConfig.isToastWait()) {
                Drawable icon25 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10267L).hasNext(true).icon(icon25)
                        .title(TextUtil.formatLabel(AppConfig2.toastWaitKey(),AppConfig2.toastWaitDefault(),getResources().getString(R.string.setting_interface_color_toast_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_toast_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10267});
                actionStylist.setValue(10267, AppConfig2.toastWaitKey());
            }

            // Five flags, matching the five nicon entries below (10268 to 10272). As with the
            // toast group, the display order follows the blocks, not this condition.
            if (AppConfig.isNiconNotif() || AppConfig.isNiconDebug() || AppConfig.isNiconError() || AppConfig.isNiconWait() || AppConfig.isNiconWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_nicon_colors_title) + ":")
                        .editable(false)
                        .build());
            }
            if (AppConfig.isNiconWarning()) {
                Drawable icon26 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10268L).hasNext(true).icon(icon26)
                        .title(TextUtil.formatLabel(AppConfig2.niconWarningKey(),AppConfig2.niconWarningDefault(),getResources().getString(R.string.setting_interface_color_nicon_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10268});
                actionStylist.setValue(10268, AppConfig2.niconWarningKey());
            }

            if (AppConfig.isNiconNotif()) {
                Drawable icon27 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10269L).hasNext(true).icon(icon27)
                        .title(TextUtil.formatLabel(AppConfig2.niconNotifKey(),AppConfig2.niconNotifDefault(),getResources().getString(R.string.setting_interface_color_nicon_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10269});
                actionStylist.setValue(10269, AppConfig2.niconNotifKey());
            }

            if (AppConfig.isNiconError()) {
                Drawable icon28 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10270L).hasNext(true).icon(icon28)
                        .title(TextUtil.formatLabel(AppConfig2.niconErrorKey(),AppConfig2.niconErrorDefault(),getResources().getString(R.string.setting_interface_color_nicon_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10270});
                actionStylist.setValue(10270, AppConfig2.niconErrorKey());
            }

            if (AppConfig.isNiconDebug()) {
                Drawable icon29 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10271L).hasNext(true).icon(icon29)
                        .title(TextUtil.formatLabel(AppConfig2.niconDebugKey(),AppConfig2.buttonActAKey(),getResources().getString(R.string.setting_interface_color_nicon_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10271});
                actionStylist.setValue(10271, AppConfig2.niconDebugKey());
            }

            if (AppConfig.isNiconWait()) {
                Drawable icon30 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10272L).hasNext(true).icon(icon30)
                        .title(TextUtil.formatLabel(AppConfig2.niconWaitKey(),AppConfig2.niconWaitDefault(),getResources().getString(R.string.setting_interface_color_nicon_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_nicon_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10272});
                actionStylist.setValue(10272, AppConfig2.niconWaitKey());
            }

            // Five flags, matching the five dialog entries below (10273 to 10277), with warning
            // shown first.
            if (AppConfig.isDialogNotif() || AppConfig.isDialogDebug() || AppConfig.isDialogError() || AppConfig.isDialogWait() || AppConfig.isDialogWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_dialog_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            if (AppConfig.isDialogWarning()) {
                Drawable icon31 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10273L).hasNext(true).icon(icon31)
                        .title(TextUtil.formatLabel(AppConfig2.dialogWarningKey(),AppConfig2.dialogWarningDefault(),getResources().getString(R.string.setting_interface_color_dialog_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10273});
                actionStylist.setValue(10273, AppConfig2.dialogWarningKey());
            }

            if (AppConfig.isDialogNotif()) {
                Drawable icon32 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10274L).hasNext(true).icon(icon32)
                        .title(TextUtil.formatLabel(AppConfig2.dialogNotifKey(),AppConfig2.dialogNotifDefault(),getResources().getString(R.string.setting_interface_color_dialog_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10274});
                actionStylist.setValue(10274, AppConfig2.dialogNotifKey());
            }

            if (AppConfig.isDialogError()) {
                Drawable icon33 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10275L).hasNext(true).icon(icon33)
                        .title(TextUtil.formatLabel(AppConfig2.dialogErrorKey(),AppConfig2.dialogErrorDefault(),getResources().getString(R.string.setting_interface_color_dialog_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10275});
                actionStylist.setValue(10275, AppConfig2.dialogErrorKey());
            }

            if (AppConfig.isDialogDebug()) {
                Drawable icon34 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10276L).hasNext(true).icon(icon34)
                        .title(TextUtil.formatLabel(AppConfig2.dialogDebugKey(),AppConfig2.dialogDebugDefault(),getResources().getString(R.string.setting_interface_color_dialog_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10276});
                actionStylist.setValue(10276, AppConfig2.dialogDebugKey());
            }

            if (AppConfig.isDialogWait()) {
                Drawable icon35 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10277L).hasNext(true).icon(icon35)
                        .title(TextUtil.formatLabel(AppConfig2.dialogWaitKey(),AppConfig2.dialogWaitDefault(),getResources().getString(R.string.setting_interface_color_dialog_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_dialog_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10277});
                actionStylist.setValue(10277, AppConfig2.dialogWaitKey());
            }

            // Six flags, one more than the toast, nicon and dialog groups, because of the
            // enter-channel entry. That entry is added last, at 10283.
            if (AppConfig.isStatusNotif() || AppConfig.isStatusDebug() || AppConfig.isStatusError() || AppConfig.isStatusWait() || AppConfig.isStatusEnterChannel() || AppConfig.isStatusWarning()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775807L)
                        .title(getResources().getString(R.string.setting_interface_color_status_colors_title) + ":")
                        .editable(false)
                        .build());
            }

            if (AppConfig.isStatusWarning()) {
                Drawable icon36 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10278L).hasNext(true).icon(icon36)
                        .title(TextUtil.formatLabel(AppConfig2.statusWarningKey(),AppConfig2.statusWarningDefault(),getResources().getString(R.string.setting_interface_color_status_warning_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_warning_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10278});
                actionStylist.setValue(10278, AppConfig2.statusWarningKey());
            }

            if (AppConfig.isStatusNotif()) {
                Drawable icon37 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10279L).hasNext(true).icon(icon37)
                        .title(TextUtil.formatLabel(AppConfig2.statusNotifKey(),AppConfig2.statusNotifDefault(),getResources().getString(R.string.setting_interface_color_status_notif_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_notif_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10279});
                actionStylist.setValue(10279, AppConfig2.statusNotifKey());
            }

            if (AppConfig.isStatusError()) {
                Drawable icon38 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10280L).hasNext(true).icon(icon38)
                        .title(TextUtil.formatLabel(AppConfig2.statusErrorKey(),AppConfig2.statusErrorDefault(),getResources().getString(R.string.setting_interface_color_status_error_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_error_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10280});
                actionStylist.setValue(10280, AppConfig2.statusErrorKey());
            }

            if (AppConfig.isStatusDebug()) {
                Drawable icon39 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10281L).hasNext(true).icon(icon39)
                        .title(TextUtil.formatLabel(AppConfig2.statusDebugKey(),AppConfig2.statusDebugDefault(),getResources().getString(R.string.setting_interface_color_status_debug_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_debug_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10281});
                actionStylist.setValue(10281, AppConfig2.statusDebugKey());
            }

            if (AppConfig.isStatusWait()) {
                Drawable icon40 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10282L).hasNext(true).icon(icon40)
                        .title(TextUtil.formatLabel(AppConfig2.statusWaitKey(),AppConfig2.statusWaitDefault(),getResources().getString(R.string.setting_interface_color_status_wait_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_wait_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10282});
                actionStylist.setValue(10282, AppConfig2.statusWaitKey());
            }

            // This is the last entry built, so its id 10283 is the highest used in this list.
            if (AppConfig.isStatusEnterChannel()) {
                Drawable icon41 = AppCompatResources.getDrawable(activity,R.drawable.ic_guideaction_interface_theme);
                actions.add(new GuidedAction.Builder(activity).id(10283L).hasNext(true).icon(icon41)
                        .title(TextUtil.formatLabel(AppConfig2.statusEnterChannelKey(),AppConfig2.statusEnterChannelDefault(),getResources().getString(R.string.setting_interface_color_status_enterchannel_title)))
                        .description(getResources().getString(R.string.setting_interface_color_status_enterchannel_title_description))
                        .build());
                actionStylist.setSubActions(13, new int[]{10283});
                actionStylist.setValue(10283, AppConfig2.statusEnterChannelKey());
            }
            // The list is built fresh on each call and nothing in this method keeps a reference to
            // it. The stylist, though, keeps the sub-action and value registrations made above.
            return actions;
        }
    }
}
