package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Ordered key/value pairs in the engine's text form: "key=value" fields joined by "||", as in
 * "dev=10001||tun=5||url=...". A key put again keeps its place and takes the new value.
 */
public class PairSplitter {

    public ArrayList<Pair<String, String>> pairs = new ArrayList<>();

    public PairSplitter() {
    }

    public PairSplitter(String source) {
        parse(source);
    }

    /**
     * Splits source on separator and takes the items count at a time, the first two of each
     * group as key and value: "ss,1,vw,720" with "," and 2 gives (ss,1) and (vw,720). A group
     * without a value is dropped.
     */
    public PairSplitter(String source, String separator, int count) {
        if (!TextUtils.isEmpty(source) && count > 1) {
            String[] items = source.split(java.util.regex.Pattern.quote(separator), -1);
            for (int i = 0; i + 1 < items.length; i += count) {
                pairs.add(Pair.create(items[i].trim(), items[i + 1].trim()));
            }
        }
    }

    /**
     * Adds the "||"-joined "key=value" fields of source; a field without "=" gets an empty value.
     */
    public void parse(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        for (String field : source.split("\\|\\|")) {
            if (field.isEmpty()) {
                continue;
            }
            int eq = field.indexOf('=');
            if (eq < 0) {
                put(field, "");
            } else {
                put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
    }

    public ArrayList<Pair<String, String>> split() {
        return pairs;
    }

    public ArrayList<Pair<String, String>> getPairs() {
        return pairs;
    }

    public String get(String key) {
        for (Pair<String, String> pair : pairs) {
            if (pair.first.equalsIgnoreCase(key)) {
                return pair.second;
            }
        }
        return null;
    }

    public void put(String key, String value) {
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).first.equalsIgnoreCase(key)) {
                pairs.set(i, Pair.create(pairs.get(i).first, value));
                return;
            }
        }
        pairs.add(Pair.create(key, value));
    }

    /**
     * Reads the fields of source, then sets key to value.
     */
    public void put(String source, String key, String value) {
        parse(source);
        put(key, value);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> pair : pairs) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(pair.first);
            sb.append("=");
            sb.append(pair.second);
        }
        return sb.toString();
    }
}
