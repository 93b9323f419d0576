/*
 * Reads the voice-search limit flag from JSON. parse returns a disabled rule only when the key
 * exists and is true; otherwise, including on errors, it returns null.
 */
package app.settings;

import org.json.JSONObject;

public class VoiceSearchRule {
    public boolean disabled;

    public VoiceSearchRule(boolean disabled) {
        this.disabled = disabled;
    }

    public static VoiceSearchRule parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("limit-rule_voicesearch_disable") && jsonObject.getBoolean("limit-rule_voicesearch_disable")) {
                return new VoiceSearchRule(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
