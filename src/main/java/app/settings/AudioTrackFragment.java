/*
 * Shows a leanback guided-step list for choosing a channel's audio track. newInstance packs the
 * channel, the track titles and the preselected index into arguments. buildActions runs from
 * onCreateActions and reads those arguments back. It also fills the channel field that
 * onCreateGuidance uses for the breadcrumb, and it emits two header actions followed by one
 * checkable action per title. A click passes the action id to the listener and closes the guided
 * steps, so a listener must be set before the user can pick.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AudioTrackFragment extends ChannelGuidanceFragment {

    public OnOptionSelectedListener listener;
    public Channel2 channel;
    public int defaultIndex = 0;

    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    /**
     * The argument keys written here must match the ones buildActions reads: "channel", "list" and
     * "default".
     */
    public static AudioTrackFragment newInstance(Channel2 channel, ArrayList<String> list, int defaultIndex) {
        AudioTrackFragment instance = new AudioTrackFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        args.putStringArrayList("list", list);
        args.putInt("default", defaultIndex);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_playback_audiotrack_title),
                getResources().getString(R.string.setting_playback_audiotrack_title_description),
                channel.getChannelName(getActivity()),
                AppCompatResources.getDrawable(getActivity(), R.drawable.background_default_channel));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Track actions use their list index as id, so the listener receives 0 for the first
        // title, 1 for the second, and so on.
        listener.onOptionSelected((int) action.getId());
        finishGuidedStepSupportFragments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The two header actions come before the track options
        setSelectedActionPosition(defaultIndex + 2);
        setDescription(R.string.setting_playback_audiotrack_title_description);
    }

    public final List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        channel = (Channel2) getArguments().getSerializable("channel");
        defaultIndex = getArguments().getInt("default");
        ArrayList<String> list = getArguments().getStringArrayList("list");

        // The list from arguments must be non-null; an empty list leaves only the two header
        // actions.
        for (int i = 0; i < list.size(); i++) {
            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(i)
                            .checkSetId(1)
                            .checked(i == defaultIndex)
                            .title(list.get(i))
                            .build());
        }

        return actions;
    }

    public void setOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        setOptionSelectedListener(listener);
    }
}
