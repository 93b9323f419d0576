/*
 * Shows a leanback guided step with two actions: one opens the system network settings, and a done
 * action reports to an OnCodeEnteredListener, but only while the device is connected. buildActions
 * builds the action list at creation and again whenever ConnectionStateHolder emits.
 * refreshActions runs on start and again 100 ms after the view is created. Guidance texts and icon
 * come from the arguments built by newInstance, with resource defaults for any that were left out.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class NetworkWizardFragment extends BaseGuidedFragment {
    public OnCodeEnteredListener listener;

    public static NetworkWizardFragment newInstance(String overtitle, String title,
                                                    String description, String contentDescription, Integer icon) {

        // Only non-null parameters are stored; onCreateGuidance falls back to fixed resources for
        // any key that is absent.
        NetworkWizardFragment fragment = new NetworkWizardFragment();

        Bundle arguments = new Bundle();
        if (overtitle != null) {
            arguments.putString("overtitle", overtitle);
        }
        if (title != null) {
            arguments.putString("title", title);
        }
        if (description != null) {
            arguments.putString("title_desc", description);
        }
        if (contentDescription != null) {
            arguments.putString("content_desc", contentDescription);
        }
        if (icon != null) {
            arguments.putInt("icon", icon);
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observed with this fragment as lifecycle owner, and every emission rebuilds the whole
        // action list.
        ConnectionStateHolder.getInstance().observe(this, networkAdapterItem -> {
            setActions(buildActions());
        });
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // setActions with the built list takes the place of the supplied list, which stays empty.
        setActions(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Drawable icon;
        if (arguments.containsKey("icon")) {
            // When "icon" is present, the default in getInt does not apply; when it is absent, the
            // else branch gives the same adapter icon.
            icon = AppCompatResources.getDrawable(getActivity(), arguments.getInt("icon",
                    R.drawable.ic_state_adapter));
        } else {
            icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_state_adapter);
        }

        String overtitle;
        if (arguments.containsKey("overtitle")) {
            overtitle = arguments.getString("overtitle");
        } else {
            overtitle = getResources().getString(R.string.setting_system_settings);
        }

        String title;
        if (arguments.containsKey("title")) {
            title = arguments.getString("title");
        } else {
            title = getResources().getString(R.string.network_settings);
        }

        String description;
        if (arguments.containsKey("title_desc")) {
            description = arguments.getString("title_desc");
        } else {
            description = getResources().getString(R.string.network_settings_description);
        }

        return new GuidanceStylist.Guidance(title, description, overtitle, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles stop here.
        if (super.handleBaseAction(action))
            return;

        // The reboot flag is set after clearing state and before opening system network settings.
        if (action.getId() == 10113L) {
            ApplicationBase.resetState();
            ApplicationBase.setRestartPending(true);
            PackageUtils.openNetworkSettings(requireActivity());
        } else if (action.getId() == 10114L) {
            // Done needs both an active network on the device and ConnectionStateHolder reporting
            // on. It passes an empty code, and with no listener set nothing happens.
            if (DeviceInfo.isNetworkConnected(requireContext()) && ConnectionStateHolder.isOn()) {
                if (listener != null) {
                    listener.onCodeEntered("");
                }
            } else {
                ToastUtils.showToast(requireContext(), getString(R.string.toast_noconnection));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on the stylist being an ActionStylist, and re-applies type 3 to the done action
        // each time the fragment resumes.
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
        stylist.setActionType(3, new int[]{10114});
    }

    @Override
    public void onStart() {
        super.onStart();

        setDescription(R.string.toast_noactivenetworkadapter);
        refreshActions();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A second refresh, posted 100 ms later through a Handler on the current thread's Looper.
        new Handler().postDelayed(this::refreshActions, 100);
    }

    public void setListener(OnCodeEnteredListener listener) {
        this.listener = listener;
    }

    public final ArrayList<GuidedAction> buildActions() {
        ArrayList<GuidedAction> actions = new ArrayList<>();
        FragmentActivity activity = getActivity();
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

        // Types are set on the stylist before the actions are added; after this method the done
        // action has type 3, the same type onResume sets.
        stylist.setActionType(6, new int[]{10113});
        stylist.setActionType(13, new int[]{10114});

        // The two header actions come first, so the network settings and done actions sit at list
        // positions 2 and 3.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        actions.add(new GuidedAction.Builder(getActivity()).id(10113L)
                .icon(R.drawable.ic_state_adapter)
                .title(getString(R.string.network_settings))
                .description(getString(R.string.network_settings_description))
                .build());

        actions.add(new GuidedAction.Builder(getActivity()).id(10114L).title(getString(R.string.done))
                .icon(R.drawable.ic_chevron_sort)
                .description(getString(R.string.done)).build());

        ((ActionStylist) getGuidedActionsStylist()).setActionType(3, new int[]{10114});

        return actions;
    }

    public interface OnCodeEnteredListener {
        void onCodeEntered(String code);
    }
}
