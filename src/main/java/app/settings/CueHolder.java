package app.settings;

/**
 * Declares no members, so all behavior comes from CueSettings.
 */
public class CueHolder extends CueSettings{
}
