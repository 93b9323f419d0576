/*
 * Uppercases strings and text views according to the caps settings, which SettingsStore reads on
 * every call.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CapsText {


    /**
     * Uppercases with the default locale; a null original throws when caps are on.
     */
    public static String capsIfEnabled(Context context, String original) {
        return SettingsStore.isCapsEnabled(context) ? original.toUpperCase() : original;
    }

    /**
     * Returns "" when context is null; otherwise returns the resource string, uppercased when caps
     * are on.
     */
    public static String getCapsString(Context context, int resource) {
        String res = "";
        if (context != null) {
            res = context.getString(resource);
            if (SettingsStore.isCapsEnabled(context)) {
                res = res.toUpperCase();
            }
        }
        return res;
    }

    /**
     * Walks the tree depth first and sets the all-caps transformation on each TextView leaf. The
     * stored text is left as it was, so turning caps off restores it.
     */
    public static void applyCapsToView(View view) {
        if (view == null) {
            return;
        }

        boolean capsEnabled = SettingsStore.isCapsEnabled(view.getContext());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyCapsToView(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setAllCaps(capsEnabled);
        }
    }

    public static String capsIfEnabledOther(Context context, String original) {
        return SettingsStore.isCapsEnabled(context) ? original.toUpperCase() : original;
    }

    /**
     * Unlike applyCapsToView, this rewrites the text itself. It does nothing when isUpperCase is
     * false, the view is null or the text is empty.
     */
    public static void uppercaseText(TextView textView, boolean isUpperCase) {
        if (!isUpperCase) {
            return;
        }
        if (textView == null) {
            return;
        }
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text.toUpperCase());
        }
    }

    /**
     * Reads the region caps setting rather than the main one.
     */
    public static String capsIfRegion(Context context, String text) {
        return SettingsStore.isCapsEnabledRegion(context) ? text.toUpperCase() : text;
    }

}
