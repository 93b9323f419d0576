/*
 * Shows playback details for a channel as a two-column list of guided actions: a version row, a
 * blank row, then one row per MediaInfo entry, with the entry label as the title and its value as
 * the description. The MediaInfo and the Channel2 both travel through the fragment arguments set
 * by newInstance. buildActions puts the channel name in front of stream URLs or shows the name in
 * their place, and onGuidedActionClicked strips that name off again to choose which dialog to
 * open.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class PlaybackInfoFragment extends ChannelGuidanceFragment {
    public static PlaybackInfoFragment newInstance(MediaInfo mediaInfo, Channel2 channel) {
        PlaybackInfoFragment playbackInfoFragment = new PlaybackInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediadata", mediaInfo);
        bundle.putSerializable("channel", channel);
        playbackInfoFragment.setArguments(bundle);
        return playbackInfoFragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle bundle) {
        ((ActionStylist) getGuidedActionsStylist()).setColumnCount(2);
        list.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle bundle) {
        // The channel's header title is the breadcrumb, and a default channel background drawable
        // is the icon.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_playback_info_title), getResources().getString(R.string.setting_playback_info_title_description), ((Channel2) getArguments().getSerializable("channel")).getHeaderTitle(getActivity()), AppCompatResources.getDrawable(getActivity(), R.drawable.background_default_channel));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction guidedAction) {
        Channel2 channel = (Channel2) getArguments().getSerializable("channel");
        String string = channel.getChannelName(requireContext());
        // Removes every occurrence of the channel name and trims, which reverses buildActions:
        // "Name\nURL" becomes "URL", and a description that was only the name becomes empty.
        String replace = guidedAction.getDescription().toString().replace(string, "").trim();
        // A stream URL opens the URL dialog titled with the channel; other text opens an info
        // dialog, and an empty remainder shows the channel name instead.
        if (AndroidUtils.isStreamUrl(replace)) {
            DialogUtils.showUrlDialog(getActivity(), guidedAction.getTitle().toString() + " (" + string + ")", replace);
        } else if (!replace.isEmpty()) {
            DialogUtils.showInfoDialog(getActivity(), guidedAction.getTitle().toString(), replace);
        } else {
            DialogUtils.showInfoDialog(getActivity(), guidedAction.getTitle().toString(), string);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setDescription(R.string.setting_playback_info_content_description);
    }

    public final List<GuidedAction> buildActions() {
        ArrayList actions = new ArrayList();
        Channel2 channel = (Channel2) getArguments().getSerializable("channel");
        FragmentActivity activity = getActivity();
        MediaInfo mediaInfo = (MediaInfo) getArguments().getSerializable("mediadata");
        // The two fixed rows come first, so MediaInfo entries start at index 2.
        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));
        // Each pair holds a MediaInfo.MetadataKey as first and a String value as second; both are
        // cast without checks.
        for (Pair pair : mediaInfo.getEntries(getActivity())) {
            String description = (String) pair.second;
            // stream URLs are replaced by the channel title unless showing URLs is enabled
            if (AndroidUtils.isStreamUrl((String) pair.second)) {
                description = !AppConfig.isShowUrlEnabled() ? channel.getChannelName(activity) : channel.getChannelName(activity) + "\n" + ((String) pair.second);
            }
            actions.add(new GuidedAction.Builder(activity).icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_streaminfo)).title(MetadataLabels.getLabel(activity, (MediaInfo.MetadataKey) pair.first)).description(description).build());
        }
        return actions;
    }
}
