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

    /** Tells the bound card to bind this item again. */
    public void refresh() {
        notifyUpdate();
    }

    /** Tells the bound card to let go of this item. */
    public void release() {
        notifyRefresh();
    }

    public Channel2 getChannel() {
        return channel;
    }

    public boolean isChannelFeatureEnabled() {
        // The flag is app-wide, read from the application context, not per channel.
        return AppConfig.isFeatureEnabled(ApplicationBase.getContext());
    }

    /** A program of the channel is known, so its guide can be shown. */
    public boolean hasEpg() {
        return program != null;
    }

    /** The item has a channel whose poster can be opened. */
    public boolean hasPreview() {
        return channel != null;
    }

    /** The channel the code and lock settings are stored for. */
    public Channel2 getChannelId() {
        return getChannel();
    }
}
