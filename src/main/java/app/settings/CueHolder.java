package app.settings;

/**
 * Declares no members, so all behavior comes from CueBase.
 */
public class CueHolder extends CueBase{
}
