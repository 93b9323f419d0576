package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the settings steps. Every step starts with the two fixed rows, the app header
 * (Long.MIN_VALUE + 2) and the spacer (Long.MIN_VALUE + 3), and keeps its own rows after them.
 * Rows whose state hangs on the network or on a stored e-mail are enabled through setActionState.
 */
import java.util.HashMap;

public class BaseGuidedFragment extends ChannelGuidanceFragment {

    /**
     * Gives the base class the first look at a click. The two fixed rows carry no command, so a
     * click on them is consumed here; for any other row this returns false.
     */
    public boolean handleBaseAction(GuidedAction action) {
        return action.getId() == -9223372036854775806L || action.getId() == -9223372036854775805L;
    }

    /**
     * Replaces the description with a pointer to the page at url (a build setting), under title.
     */
    public void setDescription(String url, String title) {
        setDescription(title + "\n" + url);
    }

    /**
     * A row that is not in the list is skipped.
     */
    public void setActionEnabled(long id, boolean enabled) {
        GuidedAction action = findActionById(id);
        if (action != null) {
            action.setEnabled(enabled);
            notifyActionChanged(findActionPositionById(id));
        }
    }

    /**
     * Shows value as the description of the row while the row has none of its own, as a row
     * whose data is missing reads (no adapter: "No connect"). A row not in the list is skipped.
     */
    public void setActionValue(long id, String value) {
        GuidedAction action = findActionById(id);
        if (action != null && TextUtils.isEmpty(action.getDescription())) {
            action.setDescription(value);
            notifyActionChanged(findActionPositionById(id));
        }
    }

    /**
     * Enables the row only while what it needs is there: a connection when needsNetwork is set,
     * a stored debug e-mail when needsEmail is set.
     */
    public void setActionState(long id, boolean needsNetwork, boolean needsEmail) {
        Context context = getActivity();
        boolean enabled = (!needsNetwork || NetworkChecker.isOnline(false))
                && (!needsEmail || !TextUtils.isEmpty(SettingsStore.getAccountDebugEmail(context)));
        setActionEnabled(id, enabled);
    }

    /**
     * Redraws the listed rows, so rows whose descriptions depend on settings show the stored
     * values again. Ids that are not in the list are skipped.
     */
    public void refreshActions(int[] ids) {
        for (int id : ids) {
            int position = findActionPositionById(id);
            if (position >= 0) {
                notifyActionChanged(position);
            }
        }
    }

    /**
     * Redraws every row.
     */
    public void refreshActions() {
        for (int position = 0; position < getActions().size(); position++) {
            notifyActionChanged(position);
        }
    }

    /**
     * Builds the guidance again and shows it in the guidance panel, after its source data
     * changed.
     */
    public void refreshGuidance() {
        GuidanceStylist.Guidance guidance = onCreateGuidance(null);
        GuidanceStylist stylist = getGuidanceStylist();
        if (stylist.getTitleView() != null) {
            stylist.getTitleView().setText(guidance.getTitle());
        }
        if (stylist.getBreadcrumbView() != null) {
            stylist.getBreadcrumbView().setText(guidance.getBreadcrumb());
        }
        if (stylist.getDescriptionView() != null) {
            stylist.getDescriptionView().setText(guidance.getDescription());
        }
        if (stylist.getIconView() != null) {
            stylist.getIconView().setImageDrawable(guidance.getIconDrawable());
        }
    }

    /**
     * The description of the row with this id, or "" when it has none.
     */
    public String getActionDescription(long id) {
        CharSequence description = findActionById(id).getDescription();
        return description != null ? description.toString() : "";
    }

    /**
     * Logo addresses of the source rows, by action id; the loaded logo becomes the row's icon, grey
     * while the source is off.
     */
    public HashMap<Long, String> logoUrls = new HashMap<>();

    public void loadActionLogo(final long id, String url, final boolean enabled) {
        logoUrls.put(id, url);
        ImageLoader.getInstance().load(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingFailed(String url, View v) {
            }

            @Override
            public void onLoadingStarted(String url, View v) {
            }

            @Override
            public void onLoadingComplete(String url, View v, final Bitmap bitmap) {
                final FragmentActivity activity = getActivity();
                if (activity == null || bitmap == null) return;
                activity.runOnUiThread(() -> {
                    GuidedAction action = findActionById(id);
                    if (action != null && isAdded()) {
                        action.setIcon(ImageUtils.applyState(activity, new BitmapDrawable(activity.getResources(), bitmap), enabled));
                        notifyActionChanged(findActionPositionById(id));
                    }
                });
            }
        });
    }
}
