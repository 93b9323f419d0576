package app.settings;

/**
 * A channel card of the search and collection rows. It may carry a title instead of a channel
 * (the "all channels" card), and tells whether the card was built with its programme guide.
 * ContentCardPresenter presents it (CHANNEL_SHORT): its card shows the title where there is no
 * channel.
 */
public class ChannelItem2 extends ChannelItem {
    public String title;
    public String url;
    public boolean hasEpg;

    public ChannelItem2(Channel2 channel) {
        this(channel, false);
    }

    public ChannelItem2(Channel2 channel, boolean hasEpg) {
        super(channel);
        setType(ItemType.CHANNEL_SHORT);
        this.hasEpg = hasEpg;
    }

    public ChannelItem2(String title) {
        super(null);
        setType(ItemType.CHANNEL_SHORT);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /** The page this card opens instead of its channel, if any. */
    public String getUrl() {
        return url;
    }

    public Channel2 getContent() {
        return getChannel();
    }

    /** The text a card shows when it carries no channel. */
    public String getFallbackText() {
        return title;
    }

    /** A card built without its programme guide shows the channel only. */
    public boolean isChannelOnly() {
        return !hasEpg;
    }

    public boolean hasEpg() {
        return hasEpg;
    }

    /** The channel's code lock changed: the bound card shows the item again. */
    public void unlock() {
        refresh();
    }

    /** The channel's PIN was set or cleared: the bound card shows the item again. */
    public void dismiss() {
        refresh();
    }
}
