/*
 * Holds the set of player engines that a JSON rule disables and answers lookups against it. parse
 * reads the "limit-rule_decoders_disable" array and keeps only keys that PlayerEngine.byKey
 * resolves. It returns null when the key is missing, the array is empty, no key resolves or
 * reading throws, so a non-null result always holds at least one engine.
 */
package app.settings;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DecoderRules {
    public HashSet<PlayerEngine> disabledDecoders;

    public DecoderRules(HashSet<PlayerEngine> disabled) {
        this.disabledDecoders = disabled;
    }

    public boolean isDecoderDisabled(PlayerEngine decoder) {
        // A rules object with a null set disables nothing.
        return (disabledDecoders != null) ? disabledDecoders.contains(decoder) : false;
    }

    public String getDisabledKeys() {
        StringBuilder result = new StringBuilder();
        for (PlayerEngine decoder : disabledDecoders) {
            // The separator goes before every key but the first, so two engines give "keyA, keyB".
            if (result.length() > 0) result.append(", ");
            result.append(decoder.getKey());
        }
        return result.toString();
    }

    public static DecoderRules parse(JSONObject root) {
        try {
            if (root.has("limit-rule_decoders_disable")) {
                JSONArray decoders = root.getJSONArray("limit-rule_decoders_disable");
                if (decoders.length() > 0) {
                    HashSet<PlayerEngine> disabled = new HashSet<>();
                    for (int i = 0; i < decoders.length(); i++) {
                        // Unknown keys resolve to the null default and are dropped here.
                        PlayerEngine decoder = PlayerEngine.byKey(decoders.getString(i), null);
                        if (decoder != null) disabled.add(decoder);
                    }
                    return (disabled.size() > 0) ? new DecoderRules(disabled) : null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
