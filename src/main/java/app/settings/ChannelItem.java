package app.settings;

import team.anterra.player.ApplicationBase;

public class ChannelItem extends ContentItem {
    public Channel2 channel;
    public EpgProgram program;

    public ChannelItem(Channel2 channel) {
        super(ItemType.CHANNEL);
        this.channel = channel;
        // No program is known when the item is created.
        this.program = null;
    }

    public EpgProgram getProgram() {
        return program;
    }

    public Channel2 getChannel() {
        return channel;
    }

    public boolean isChannelFeatureEnabled() {
        // The flag is app-wide, read from the application context, not per channel.
        return AppConfig.isFeatureEnabled(ApplicationBase.getContext());
    }
}
