package app.settings;

/**
 * Binds a channel alone or together with an EpgProgram.
 */
public interface CardBinder {
    void bind(final Channel2 channel);
    void bind(final Channel2 channel, final EpgProgram epgProgram);

    /** Opens the channel: binds it alone. */
    default void openChannel(Channel2 channel) {
        bind(channel);
    }

    /** Opens the channel at the programme: binds both. */
    default void openChannelProgram(Channel2 channel, EpgProgram epgProgram) {
        bind(channel, epgProgram);
    }
}
