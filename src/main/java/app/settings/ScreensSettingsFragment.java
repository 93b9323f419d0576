package app.settings;

/**
 * The screens step opened from the channels menu: the channel screens settings step.
 */
public class ScreensSettingsFragment extends InterfaceSettingsFragment.ChannelScreensStep {
}
