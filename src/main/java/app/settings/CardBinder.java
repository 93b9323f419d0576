package app.settings;

/**
 * Binds a channel alone or together with an EpgProgram.
 */
public interface CardBinder {
    void bind(final Channel2 channel);
    void bind(final Channel2 channel, final EpgProgram epgProgram);
}
