package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class BuildInfoFragment extends BaseGuidedFragment {

    // Values that are "not defined" or "by build" are shown in yellow, others in green with a colored marker
    public final Row2 sourceRow(Context context, int titleResourceId, String value, String tag) {
        String title = "# ".concat(context.getString(titleResourceId));
        // A null or empty value shows a red "no" in place of the value.
        if (!TextUtils.isEmpty(value)) {
            // The comparison ignores case, and the fragment must be attached because getActivity()
            // supplies the strings.
            if (!value.equalsIgnoreCase(this.getActivity().getString(R.string.not_define)) && !value.equalsIgnoreCase(this.getActivity().getString(R.string.by_build))) {
                // The two block characters after the value form the colored marker, colored by
                // tag, while the value itself stays green.
                return new Row2(RowType.text, title + ": " + markGreen(value) + appendHint(" \u2588\u2588", tag));
            }
            return new Row2(RowType.text, title + ": " + markYellow(value));
        }

        return new Row2(RowType.text, title + ": " + markRed(context.getString(R.string.no)));
    }

    public final Row2 sourceRowNoHint(Context context, int titleResourceId, String value) {
        // An empty tag means the title is never colored.
        return sourceRowWithHint(context, titleResourceId, value, "");
    }

    public final Row2 sourceRowWithHint(Context context, int titleResourceId, String value, String tag) {
        String separatorText = "# ".concat(context.getString(titleResourceId));
        // Here tag colors the title itself rather than a trailing marker.
        if (!TextUtils.isEmpty(tag)) {
            separatorText = appendHint(separatorText, tag);
        }

        if (!TextUtils.isEmpty(value)) {
            if (!value.equalsIgnoreCase(this.getActivity().getString(R.string.not_define)) && !value.equalsIgnoreCase(this.getActivity().getString(R.string.by_build))) {
                return new Row2(RowType.text, separatorText + ": " + markGreen(value));
            }
            return new Row2(RowType.text, separatorText + ": " + markYellow(value));
        }

        return new Row2(RowType.text, separatorText + ": " + markRed(context.getString(R.string.no)));
    }

    public final ArrayList<Row2> sourceRowPair(Context context, int titleResourceId, String value) {
        ArrayList<Row2> rowList = new ArrayList<>();
        String title = "# ".concat(context.getString(titleResourceId));
        // Title and value go into separate rows, with the title row first.
        rowList.add(new Row2(RowType.oldline, title + ": "));
        rowList.add(new Row2(RowType.text,
                !TextUtils.isEmpty(value) ? markGreen(value) : markYellow(context.getString(R.string.missing_source))));
        return rowList;
    }

    public final Row2 flagRow(Context context, String flagName, boolean enabled) {
        String title = "# ".concat(flagName);
        if (enabled) {
            return new Row2(RowType.text, title + ": " + markGreen(context.getString(R.string.on)));
        }
        return new Row2(RowType.text, title + ": " + markRed(context.getString(R.string.off)));
    }

    public final ArrayList<Row2> sourceFlagPair(Context context, int titleResourceId, String value, boolean enabled, String tag) {
        ArrayList<Row2> rowList = new ArrayList<>();
        String title = "# ".concat(context.getString(titleResourceId)).concat(": ");
        // tag must be non-null here, unlike the TextUtils checks elsewhere; an empty tag leaves
        // the title uncolored.
        String titleText = !tag.isEmpty() ? appendHint(title, tag) : title;

        String valueText;
        // Disabled takes precedence over the value: even a present value is shown in the hint
        // color, and an empty one becomes the missing-source text.
        if (!enabled) {
            valueText = appendHint(TextUtils.isEmpty(value) ? context.getString(R.string.missing_source) : value, UiDefaults.hintColor);
        } else if (!TextUtils.isEmpty(value)) {
            valueText = markGreen(value);
        } else {
            valueText = markYellow(context.getString(R.string.missing_source));
        }

        rowList.add(new Row2(RowType.oldline, titleText));
        rowList.add(new Row2(RowType.text, valueText));
        return rowList;
    }

    // Wraps the text in the given color
    public final String appendHint(String title, String tag) {
        return colorize(title, tag);
    }

    public final Row2 namedRow(Context context, String nameHint, String value, String tag) {
        String title = "# ".concat(nameHint) + ": ";
        if (!tag.isEmpty()) {
            title = appendHint(title, tag);
        }
        // value must be non-null. An empty value is not shown as a red "no" as in sourceRow; it
        // passes both checks and is shown green.
        if (!value.equalsIgnoreCase(context.getString(R.string.not_define)) && !value.equalsIgnoreCase(context.getString(R.string.by_build))) {
            return new Row2(RowType.text, title + markGreen(value));
        }
        return new Row2(RowType.text, title + markYellow(value));
    }

    public final Row2 namedFlagRow(Context context, String nameFlag, boolean enabled, String tag) {
        String title = "# ".concat(nameFlag) + ": ";
        if (!tag.isEmpty()) {
            title = appendHint(title, tag);
        }
        if (enabled) {
            return new Row2(RowType.text, title + markGreen(context.getString(R.string.yes)));
        }
        return new Row2(RowType.text, title + markRed(context.getString(R.string.no)));
    }

    public final String markYellow(String value) {
        return colorize(value, "yellow");
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * This is a non-static inner class, so each row holds a reference to its fragment.
     */
    public class Row2 {
        public RowType type;
        public String text;

        public Row2(RowType rowType, String textValue) {
            type = rowType;
            text = textValue;
        }
    }

    public enum RowType {
        title,
        subtitle,
        text,
        oldline
    }
}
