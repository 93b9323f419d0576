/*
 * Builds a leanback guided step of options for the one installed app named by the "packagename"
 * argument. onCreateGuidance and createActions both copy that argument into packageName, which
 * onGuidedActionClicked then reads. The header shows the app label, a square icon and the
 * installed version. The actions launch the app, open its settings, request uninstall, or toggle
 * whether it is shown. After any of these the whole guided-step stack is closed.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AppOptionsFragment extends BaseGuidedFragment {

    /**
     * Package being configured. It is set from the arguments during guidance and action creation,
     * and the click handler reads it.
     */
    public String packageName;

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(createActions());
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        ActionStylist stylist = new ActionStylist();
        stylist.setHiddenActionIds(new Long[]{-9223372036854775806L});
        stylist.setStyleMode(6);
        stylist.setActionGroups(3, new int[]{4});
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Context c = getActivity();
        packageName = getArguments().getString("packagename");
        String title = PackageUtils.getAppLabelForPackage(getActivity(), packageName);
        BitmapDrawable icon = null;
        StringBuilder desc = new StringBuilder();
        try {
            // The same scaled size serves as width and height, so the icon is square. Resize
            // first, then extractThumbnail center-crops to exactly w×h in case the resized bitmap
            // differs.
            int h = AndroidUtils.scaleDimension(c, 100.0F);

            PackageInfo pi = c.getPackageManager().getPackageInfo(packageName, 0);
            int w = h;
            Bitmap b = ImageUtils.resize(pi.applicationInfo.loadIcon(c.getPackageManager()), w, h);
            b = ThumbnailUtils.extractThumbnail(b, w, h);
            icon = new BitmapDrawable(b);
            // Builds the text as installed label, ": ", " ", versionName, then the code in
            // parentheses. For example, versionName "1.2.0" with code 42 gives "<label>:  1.2.0
            // (42)".
            desc.append(c.getString(R.string.app_option_installed));
            desc.append(": ");
            desc.append(" ");
            desc.append(pi.versionName);
            desc.append(" (");
            desc.append(pi.versionCode);
            desc.append(")");

        } catch (PackageManager.NameNotFoundException e) {
            // When the package is unknown, the description becomes the error string and icon stays
            // null. The title still comes from the label lookup.
            desc.append(c.getString(R.string.stream_error));
            e.printStackTrace();
        }
        return new GuidanceStylist.Guidance(title, desc.toString(), getString(R.string.apps), icon);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        FragmentActivity context = getActivity();
        // The long id is narrowed to int and matched against ids 1–4 from createActions. Clicks on
        // the version and blank rows match no case and do nothing.
        int id = (int) action.getId();
        switch (id) {
            case 1:
                ActivityMain.prepareLaunch(getActivity());
                PackageUtils.launchApp(context, packageName);
                finishGuidedStepSupportFragments();
                break;
            case 2:
                PackageUtils.openAppSettings(context, packageName);
                finishGuidedStepSupportFragments();
                break;
            case 3:
                try {
                    // ACTION_DELETE with a "package:" URI asks the system to uninstall. If
                    // starting it throws, the error is only logged and the fragment still closes.
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishGuidedStepSupportFragments();
                break;
            case 4:
                // Stores the inverse of the current hidden state, so each click flips visibility.
                // It also sets the row flag and result 1001 so the calling activity can react.
                SettingsStore.setShowAppEntry(context, packageName, !SettingsStore.isHidden(context, packageName));
                SettingsStore.setShowRowFlag(context, packageName, true);
                getActivity().setResult(1001);
                finishGuidedStepSupportFragments();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guidance is refreshed each time the fragment starts, but only for a non-empty package
        // argument.
        if (!TextUtils.isEmpty(getArguments().getString("packagename"))) {
            updateAppInfo(getArguments().getString("packagename"));
        }
    }

    public final ArrayList<GuidedAction> createActions() {
        Context c = getActivity();
        ArrayList<GuidedAction> actions = new ArrayList<>();

        ActionStylist st = new ActionStylist();
        st.setActionGroups(3, new int[]{4});

        // The version and blank rows come first and carry none of the ids the click handler acts
        // on.
        actions.add(ApplicationBase.buildVersionAction(c));
        actions.add(ApplicationBase.buildBlankAction(c));


        actions.add(new GuidedAction.Builder(c)
                .id(1)
                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_app_launch))
                .title(R.string.app_option_open)
                .description(R.string.app_option_open_description)
                .build());

        actions.add(new GuidedAction.Builder(c)
                .id(2)
                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_app_setting))
                .title(R.string.app_option_settings)
                .description(R.string.app_option_settings_description)
                .build());

        // If building the uninstall action throws, the failure is logged and the list simply lacks
        // that row.
        try {
            actions.add(new GuidedAction.Builder(c)
                    .id(3)
                    .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_app_uninstall))
                    .title(R.string.app_option_uninstall)
                    .description(R.string.app_option_uninstall_description)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        packageName = getArguments().getString("packagename");
        // The hidden state picks the "unvisible" or "visible" string for both title and
        // description, so the row shows the current state.
        boolean hit = SettingsStore.isHidden(c, packageName);

        Drawable tintItem = AppCompatResources.getDrawable(c, R.drawable.ic_settings_profile);
        actions.add(new GuidedAction.Builder(c)
                .id(4)
                .icon(tintItem)
                .title((hit ? c.getString(R.string.unvisible) : c.getString(R.string.visible)))
                .description((hit ? c.getString(R.string.unvisible) : c.getString(R.string.visible)))
                .build());


        return actions;
    }


    /**
     * Shows the installed version of the package in the guidance.
     */
    public void updateAppInfo(String packageName) {
        // The guidance is rebuilt only for installed packages; otherwise it is left unchanged.
        if (PackageUtils.isPackageInstalled(getActivity(), packageName)) {
            refreshGuidance();
        }
    }
}
