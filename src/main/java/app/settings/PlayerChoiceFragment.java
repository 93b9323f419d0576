/*
 * Guided-step screen that picks the player engine for one channel. newInstance puts the channel in
 * the arguments, and buildActions reads it there. It then adds two leading actions from
 * ApplicationBase, a default row and one row per supported active engine, all in a single check
 * set, and checks the engine saved for the channel. A click saves or clears the choice, sets
 * result 1006, finishes the activity and opens the main activity.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Player choice Fragment
 */
public class PlayerChoiceFragment  extends ChannelGuidanceFragment {

    /**
     * Set in buildActions, which must run before a click, because the click handler reads it.
     */
    public Channel2 channel;
    public PlayerEngine[] playerEngines;
    /**
     * 0 means the default row; i + 1 means playerEngines[i].
     */
    public int selectedIndex = 0;

    public static PlayerChoiceFragment newInstance(Channel2 channel) {

        PlayerChoiceFragment fragment = new PlayerChoiceFragment();
        Bundle args = new Bundle();

        args.putSerializable("channel", channel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_decoder_switch_title);
        String breadcrumb = getResources().getString(R.string.setting_decoder_switch_title_description);
        String description = "";
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.background_default_channel);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        // -1 is the default row's id, so the per-channel setting is removed; any other id is an
        // engine ordinal.
        if (action.getId() == -1L) {
            SettingsStore.removePlayerEngine(activity, channel);
        } else {
            SettingsStore.setPlayerEngine(activity, channel, PlayerEngine.byOrdinal((int) action.getId()));
        }
        getActivity().setResult(1006);
        getActivity().finish();
        ActivityMain.openMain(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: selectedIndex 1 selects position 3, which is the first engine row.
        setSelectedActionPosition(selectedIndex + 2); // skip the two leading actions
        setDescription(R.string.setting_decoder_switch_content_description);
    }

    public final List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();
        channel = (Channel2) getArguments().getSerializable("channel");
        List<GuidedAction> actions = new ArrayList<GuidedAction>();

        actions.add(ApplicationBase.buildVersionAction(activity));
        actions.add(ApplicationBase.buildBlankAction(activity));

        // Keeps only the active engines that AppConfig supports, so a saved engine that is now
        // filtered out leaves the default row checked.
        playerEngines = PlayerEngine.getActiveListMediaPlayerId(new PlayerEngine.PlayerEngineFilter() {
            @Override
            public boolean accept(PlayerEngine player) {
                return AppConfig.isSupportedPlayer(player);
            }
        });

        selectedIndex = 0;

        // -1 matches no ordinal, so selectedIndex stays 0 when the channel has nothing saved.
        int selectedPlayer = SettingsStore.hasPlayerEngine(activity, channel) ? SettingsStore.getPlayerEngine(activity, channel).ordinal() : -1;

        for (int i = 0; i < playerEngines.length; i++) {
            if (playerEngines[i].ordinal() == selectedPlayer) {
                selectedIndex = i + 1; // index 0 is the default player
            }
        }
        GuidedAction action1 = new GuidedAction.Builder(activity)
            .id(-1L)
            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_player_default))
            .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
            .checked(selectedIndex == 0)
            .title(getResources().getString(R.string.def))
            .description(SettingsStore.getDefaultPlayer(activity).getFullNameMediaPlayer(activity))
            .build();
        actions.add(action1);

        // Each row's id is the engine ordinal, which onGuidedActionClicked turns back into an
        // engine with byOrdinal.
        for (int i = 0; i < playerEngines.length; i++) {
            actions.add(new GuidedAction.Builder(activity)
                .id(playerEngines[i].ordinal())
                .icon(AppCompatResources.getDrawable(activity, playerEngines[i].getIconRes()))
                .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                .checked(i == (selectedIndex - 1))
                .title(playerEngines[i].getFullNameMediaPlayer(activity))
                .description(playerEngines[i].getDescriptionNameMediaPlayer(activity))
                .build());
        }
        return actions;
    }
}
