package app.settings;

/**
 * Settings handed to a {@link BitmapTransform} with each bitmap; a transform may ignore them.
 */
public final class TransformConfig {
}
