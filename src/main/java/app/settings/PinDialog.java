/*
 * A CHANNEL_SHORT content item that carries either a channel with a pinned flag or a plain text.
 */
package app.settings;

public class PinDialog extends ContentItem {

    public Channel channel;
    public String text;
    public ChannelInfo channelInfo;
    public boolean pinned;

    /**
     * pinned starts false here and in the text constructor; only the two-argument constructor sets
     * it.
     */
    public PinDialog(Channel channel) {
        super(ItemType.CHANNEL_SHORT);
        this.channel = channel;
        pinned = false;
    }

    public PinDialog(Channel channel, boolean pinned) {
        super(ItemType.CHANNEL_SHORT);
        this.channel = channel;
        this.pinned = pinned;
    }

    public PinDialog(String text) {
        super(ItemType.CHANNEL_SHORT);
        this.text = text;
        pinned = false;
    }

    public Channel getChannel() {
        return channel;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getText() {
        return text;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
