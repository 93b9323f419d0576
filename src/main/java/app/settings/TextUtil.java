/*
 * Static string helpers for the settings and TV screens. They mask names, read text files, pull
 * file names and extensions from paths, build row titles and labels, join and de-duplicate string
 * lists, parse colors, and format byte sizes. The joiners and firstNonEmpty pass every non-empty
 * piece through sanitize, which hands it to Sanitizer. decryptName and the devPrefix, selectTitle
 * and getString variants delegate to the other helpers here.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Iterator;

public class TextUtil {

    // Masks visible characters outside square brackets with '*', keeping the first one
    public static String stripBrackets(String text) {
        // The length is checked before trimming, so whitespace-only text reaches the loop and
        // comes back empty.
        if (text.length() > 0) {
            String[] chars = text.trim().split("");
            StringBuilder sb = new StringBuilder();
            int brackets = 0;
            int in = 0;
            boolean firstSumbol = false;
            for (int i = 0; i < chars.length; i++) {
                String c = chars[i];
                // Only the first two bracket pairs are honored. Once brackets reaches 4 and the
                // scan is outside a pair, later brackets are masked like other characters; for
                // example, "x[a][b][c]" gives "x[a][b]***".
                if ((brackets < 4 || in != 0) && c.equals("[")) {
                    brackets++;
                    in = 1;
                }
                String out = c;
                // The first non-space character outside brackets is kept, and inside brackets
                // nothing is masked. For example, "Ab [HD] c" gives "A* [HD] *".
                if (in == 0 && !c.isEmpty() && !c.equals(" ") && !firstSumbol) {
                    firstSumbol = true;
                } else if (in == 0 && !c.equals(" ") && sb.length() != 0) {
                    out = "*";
                }
                // The closing bracket is appended before in drops to 0, so the bracket itself is
                // not masked.
                if ((brackets < 4 || in != 0) && c.equals("]")) {
                    brackets++;
                    in = 0;
                }
                sb.append(out);
            }
            // This drops a star that sits right before a bracket, so "ab[x]" ends as "a[x]" rather
            // than "a*[x]".
            text = sb.toString().replace("*[", "[");
        }
        return text;
    }

    public static String repeat(String str, int iterations) {
        StringBuilder repeated = new StringBuilder(str);
        // The builder already holds one copy, so 0 or 1 iterations give str once and 3 give three
        // copies.
        for (int i = 0; i < iterations - 1; i++) {
            repeated.append(str);
        }
        return repeated.toString();
    }

    public static String readFile(String file) {
        File mFile = new File(file);
        // The charset comes from AndroidUtils.detectCharset before the file is opened.
        String encoding = AndroidUtils.detectCharset(mFile);
        StringBuilder output = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(mFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fis, encoding))) {
            String line;
            // readLine strips line endings, and each line is rejoined with "\n", so "\r\n" files
            // come back with "\n" endings.
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    public static String getFileName(String url) {
        String name = url;
        // 47 is the char code of '/', so this keeps the text after the last slash.
        if (url.lastIndexOf(47) > -1) {
            name = url.substring(url.lastIndexOf(47) + 1, url.length()).trim();
        }

        if (name.contains("?")) {
            // The part after the last '?' is kept, not the part before it; for example,
            // "a/file.ts?x=1" gives "x=1".
            name = name.split("\\?")[name.split("\\?").length - 1].trim();
        }
        return name.replace("/", "").replace("*", "").trim();
    }

    public static String getFileExtension(String filename) {
        // Uses the last dot, and the result is lower-cased: "a.TAR.GZ" gives "gz", a name with no
        // dot gives "", and a trailing dot gives "".
        int dotPos = filename.lastIndexOf('.');
        if (dotPos > -1) {
            return filename.substring(dotPos + 1, filename.length()).trim().toLowerCase();
        } else {
            return "";
        }
    }

    public static String devPrefix(boolean isMainFlavor, String text) {
        if (isMainFlavor) {
            return text.trim();
        } else {
            return "(DEV) " + text.trim();
        }
    }

    /**
     * Either flag drops the "(DEV) " prefix.
     */
    public static String devPrefix(boolean isPro, boolean v2, String text) {
        if (isPro || v2) {
            return text.trim();
        } else {
            return "(DEV) " + text.trim();
        }
    }

    /**
     * Only the main flavor together with n3Flavor or isPro drops the "(DEV) " prefix.
     */
    public static String devPrefix(boolean isMainFlavor, boolean n3Flavor, boolean isPro, String text) {
        if (isMainFlavor) {
            if (n3Flavor || isPro) {
                return text.trim();
            } else {
                return "(DEV) " + text.trim();
            }
        } else {
            return "(DEV) " + text.trim();
        }
    }

    /**
     * The row title of a source: its url when the source is on and has one, else the given title.
     */
    public static String selectTitle(boolean enabled, String url, String title) {
        if (enabled && !TextUtils.isEmpty(url)) {
            return url;
        }
        return title;
    }

    /**
     * As above, with the module's own flag: the url is shown only when the module is on as well.
     */
    public static String selectTitle(boolean moduleEnabled, boolean enabled, String url, String title) {
        return selectTitle(moduleEnabled && enabled, url, title);
    }

    /**
     * The name of an encrypted (locked) channel as shown: masked like maskAfterFirst.
     */
    public static String decryptName(String name) {
        return maskAfterFirst(name);
    }

    /**
     * Keeps the first character and spaces and replaces every other character with '*', so word
     * lengths stay visible.
     */
    public static String maskAfterFirst(String text) {
        if (text.length() > 0) {
            StringBuilder sb = new StringBuilder(String.valueOf(text.charAt(0)));
            String[] chars = text.split("");
            for (int i = 1; i < text.length(); i++) {
                String c = chars[i];
                if (!c.equals(" ") && !c.isEmpty() && sb.length() != 0) {
                    c = "*";
                }
                sb.append(c);
            }
            text = sb.toString();
        }
        return text;
    }

    public static String substringBetween(String str, String open, String close) {
        String between = "";
        int start = str.indexOf(open);
        // Takes the text after the first open up to the first close that follows it, both trimmed.
        // With no close it returns the rest, and with no open it returns "". For example,
        // ("a(b)c", "(", ")") gives "b".
        if (start > -1) {
            String result = str.substring(start + open.length(), str.length()).trim();
            int end = result.indexOf(close);
            if (end > -1) {
                between = result.substring(0, end).trim();
            } else {
                between = result;
            }
        }
        return between;
    }

    /**
     * Concatenates the non-empty pieces with no separator; null and empty pieces are skipped.
     */
    public static String joinSanitized(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                sb.append(sanitize(string));
            }
        }
        return sb.toString();
    }

    public static String joinWithSeparator(String separator, String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                // The separator goes only between kept pieces, so ("-", "a", "", "b") gives
                // sanitized "a", then "-", then sanitized "b".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(sanitize(string));
            }
        }
        return sb.toString();
    }

    /**
     * Null and empty strings are returned as they are; only other strings go to Sanitizer.
     */
    public static String sanitize(String string) {
        return !TextUtils.isEmpty(string) ? Sanitizer.sanitize(string) : string;
    }

    public static String firstNonEmpty(String... strings) {
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                return sanitize(string);
            }
        }
        // Reached when every argument is null or empty.
        return "";
    }

    public static String joinLongs(long[] longs, String separator) {
        StringBuilder builder = new StringBuilder();
        // A null array gives "".
        if (longs != null) {
            for (long value : longs) {
                // The builder is checked for emptiness, so the separator precedes every value
                // except the first.
                if (!TextUtils.isEmpty(builder)) {
                    builder.append(separator);
                }
                builder.append(sanitize(String.valueOf(value)));
            }
        }
        return builder.toString();
    }

    public static ArrayList<String> distinctSanitized(ArrayList<String> strings) {
        ArrayList<String> result = new ArrayList<>();
        if (strings != null) {
            Iterator it = strings.iterator();
            while (it.hasNext()) {
                String string = sanitize((String) it.next());
                // Duplicates are judged after sanitizing, and the first occurrence keeps its place
                // in the order.
                if (!result.contains(string)) {
                    result.add(string);
                }
            }
        }
        return result;
    }

    public static int parseColor(String color, int defaultColor) {
        try {
            if (!TextUtils.isEmpty(color)) {
                // A missing '#' is added, so "ff0000" parses like "#ff0000".
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                // Color.parseColor throws on unknown input. The catch then returns defaultColor,
                // and empty or null input returns it too.
                defaultColor = Color.parseColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 b";
        }
        String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        // The exponent is the integer part of log base 1024. For example, 1536 gives 1, and 1536 /
        // 1024 formats as "1.5 Kb"; 1023 gives "1,023 b".
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) size) / Math.pow(1024.0d, (double) digitGroups)) + " " + units[digitGroups];
    }

    public static String formatPrefsSize(Context context, String name) {
        long size = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Measures the Java-serialized size of the preferences map, not the size of the file
            // on disk.
            new ObjectOutputStream(baos).writeObject(context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll());
            size = (long) baos.size();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException leaves size at 0, which gives "0 b".
        if (size <= 0) {
            return "0 b";
        }
        String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) size) / Math.pow(1024.0d, (double) digitGroups)) + " " + units[digitGroups];
    }

    public static String joinPairs(ArrayList<Pair<String, String>> pairs, String delimiterLeft, String delimiterRight) {
        StringBuilder sb = new StringBuilder();
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            Pair<String, String> pair = (Pair) it.next();
            // Pairs with a null second are skipped. For example, [("a","1"), ("b",null)] with ": "
            // and "\n" gives "a: 1\n".
            if (pair.second != null) {
                sb.append(pair.first);
                sb.append(delimiterLeft);
                sb.append(pair.second);
                sb.append(delimiterRight);
            }
        }
        return sb.toString();
    }

    public static String nullToEmpty(String key) {
        return key != null ? key : "";
    }

    public static String capitalize(String str) {
        // Everything is lower-cased first in the default locale, so "hELLO wORLD" gives "Hello
        // world".
        String result = str.toLowerCase();
        if (result.length() > 0) {
            char[] chars = result.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            result = new String(chars);
        }
        return result;
    }

    /**
     * The result has the same length and order as resIds.
     */
    public static String[] getStrings(Context context, int[] resIds) {
        String[] result = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            result[i] = context.getString(resIds[i]);
        }
        return result;
    }

    /**
     * Another name for getStrings(context, resIds).
     */
    public static String[] getString(Context context, int[] resIds) {
        return getStrings(context, resIds);
    }

    /**
     * The title of a row whose value a build can set under key: when the key and its value are
     * both set, the value follows the title in brackets.
     */
    public static String formatLabel(String key, String value, String title) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return title.trim();
        }
        return title.trim() + " (" + value.trim() + ")";
    }

    /**
     * As formatLabel(key, value, title).
     */
    public static String devPrefix(String key, String value, String text) {
        return formatLabel(key, value, text);
    }

    /**
     * The title, led by the build's mark label when the build marks that row.
     */
    public static String formatMarkedTitle(boolean marked, String label, String title) {
        if (!marked || TextUtils.isEmpty(label)) {
            return title.trim();
        }
        return label.trim() + " " + title.trim();
    }

    /**
     * The country's name in the current locale for an ISO 3166 code; "" for an empty code.
     */
    public static String getCountryName(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        return new Locale("", countryCode).getDisplayCountry();
    }
}
