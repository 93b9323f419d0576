/*
 * Holds one entry's settings, filled one key/value pair at a time by set and judged by isValid.
 * Key names match case-insensitively, while values stay case-sensitive.
 */
package app.settings;

import android.text.TextUtils;

public class CueSettings {

    public int sci;
    public int bit;
    public String trf;
    public String cap;
    public int lit;
    public int vwd;
    public int vht;

    public boolean threeDs;

    /**
     * True for the entry the engine's current channel plays; set by EngineBridge.readSubChannels.
     */
    public boolean selected;

    public boolean isValid() {
        // Fields start at zero, so an entry that never received an sci pair is invalid; for
        // example, sci=3 with lit=4 passes, while sci=3 with lit=2 fails.
        return sci > 0 && litAllowed();
    }

    public void set(String key, String val) {
        // Null or empty keys and values are dropped, and an unmatched key falls through every
        // branch, leaving the object unchanged; a repeated key overwrites the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) return;

        if (key.equalsIgnoreCase("sci"))
            sci = NumberParser.parse(val);
        else if (key.equalsIgnoreCase("cap"))
            cap = val;
        else if (key.equalsIgnoreCase("url")) {
            // the url value is ignored
        } else if (key.equalsIgnoreCase("trf"))
            trf = val;
        else if (key.equalsIgnoreCase("lev"))
            NumberParser.parse(val);
        else if (key.equalsIgnoreCase("3ds"))
            threeDs = val.equals("1");
        else if (key.equalsIgnoreCase("rad"))
            val.equals("1");
        else if (key.equalsIgnoreCase("bit"))
            bit = NumberParser.parse(val);
        else if (key.equalsIgnoreCase("rcp"))
            val.equals("1");
        else if (key.equalsIgnoreCase("dlb"))
            val.equals("1");
        else if (key.equalsIgnoreCase("vwd"))
            vwd = NumberParser.parse(val);
        else if (key.equalsIgnoreCase("vht"))
            vht = NumberParser.parse(val);
        else if (key.equalsIgnoreCase("lit"))
            lit = NumberParser.parse(val);

    }
    public boolean litAllowed() {
        return lit == 4 || lit == 0;
    }
}
