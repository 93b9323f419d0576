/*
 * Holds optional voice search and decoder rules; both stay null until set through their setters.
 */
package app.settings;

public class LimitsRules {

    public VoiceSearchRule voiceSearchRule;
    public DecoderRules decoderRules;

    public LimitsRules() {
        voiceSearchRule = null;
        decoderRules = null;
    }

    public void setVoiceSearchRule(VoiceSearchRule voiceSearchRule) {
        this.voiceSearchRule = voiceSearchRule;
    }

    public void setDecoderRules(DecoderRules decoderRules) {
        this.decoderRules = decoderRules;
    }
}
