/*
 * Maps text labels to AgeRating values through parallel arrays, where keys[i], ratings[i] and
 * ids[i] describe one entry. findByText finds a rating inside free text, either loosely in fuzzy
 * mode or by plain containment; findByKey matches a whole key; idOf and keyOf go from a rating
 * back to its id or key. The first matching index wins, and a miss returns null.
 */
package app.settings;

import android.text.TextUtils;

public class ItemLookup {
    public String name;
    public AgeRating[] ratings;
    public String[] keys;
    public int ids[];
    public int defaultValue;
    public boolean fuzzy;
    
    public ItemLookup(String name, boolean fuzzy, int defaultValue, AgeRating[] ratings, String[] keys, int[] ids) {
        this.name = name;
        this.fuzzy = fuzzy;
        this.defaultValue = defaultValue;
        this.ratings = ratings;
        this.keys = keys;
        this.ids = ids;
    }
    
    public final boolean containsWrapped(String value, String startWrap, String word, String endWrap) {
        return value.contains(TextUtil.joinSanitized(startWrap, word, endWrap));
    }
    
    public AgeRating findByText(String text) {
        if (keys != null && !TextUtils.isEmpty(text)) {
            text = text.toUpperCase();
            // In fuzzy mode the uppercased key must appear in the uppercased text joined with
            // brackets or parentheses, or at the text's start or end joined with a space, each
            // form built through TextUtil.joinSanitized.
            if (fuzzy) {
                int i = 0;
                for (i = 0; i < keys.length; i++) {
                    String key = keys[i].toUpperCase();
                    if (containsWrapped(text, "[", key, "]") ||
                        containsWrapped(text, "(", key, ")") ||
                        text.startsWith(TextUtil.joinSanitized(key, " ")) ||
                        text.endsWith(TextUtil.joinSanitized(" ", key))) {
                        return ratings[i];
                    }
                }
            } else {
                // Non-fuzzy mode accepts any containment, so a short key can match inside a longer
                // word; keys are not uppercased here, unlike in the fuzzy branch.
                for (int i = 0; i < keys.length; i++) {
                    if (text.contains(keys[i])) {
                        return ratings[i];
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Compares whole keys ignoring case; a null key matches nothing and gives null.
     */
    public AgeRating findByKey(String key) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equalsIgnoreCase(key)) {
                    return ratings[i];
                }
            }
        }
        
        return null;
    }
    
    /**
     * Walks ratings but reads ids at the same index, so ids must be at least as long as ratings; a
     * null item or null ids gives null.
     */
    public Integer idOf(AgeRating item) {
        if (ids != null && item != null) {
            for (int i = 0; i < ratings.length; i++) {
                if (item.equals(ratings[i])) {
                    return ids[i];
                }
            }
        }
        
        return null;
    }
    
    public String keyOf(AgeRating rating) {
        if (keys != null && rating != null) {
            for (int i = 0; i < ratings.length; i++) {
                if (rating.equals(ratings[i])) {
                    return keys[i];
                }
            }
        }
        
        return null;
    }
}
