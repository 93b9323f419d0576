/*
 * Binds leanback Action items to an inflated row that holds a focusable button, an icon and a
 * label, and keeps the LinearLayout hosting those rows. onCreateViewHolder records that container.
 * focusItem and hasFocusedButton later walk its children by index to move or test focus on each
 * row's button. Binding shows either the icon or the label text, never both, and keeps the
 * button's content description in step with the action's labels.
 */
package app.settings;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActionPresenter extends Presenter {
     public static class ActionViewHolder extends ViewHolder {
        public  ImageView icon;
        public TextView label;
        public View button;

        public ActionViewHolder(View v) {
            super(v);
            icon = v.findViewById(androidx.work.R.id.icon);
            label = v.findViewById(androidx.leanback.app.R.id.label);
            button = v.findViewById(R.id.button);
            FontUtils.applyDefaultFont(label);
            // The label starts fully transparent, and nothing in this class raises its alpha, so
            // its text stays invisible until other code changes it.
            label.setAlpha(0);
        }
    }

    public View rootView;
    public LinearLayout container;
    public int layoutId;
    public ActionPresenter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Action action = (Action) item;
        ActionViewHolder vh = (ActionViewHolder) viewHolder;

        // An action with id -1 keeps its icon and button hidden even when it has an icon; an
        // action with no icon also hides both, and then only its label text is shown by the step
        // below.
        if (action.getIcon() == null || action.getId() == -1) {
            vh.button.setVisibility(View.INVISIBLE);
            vh.icon.setVisibility(View.INVISIBLE);
        } else {
            vh.button.setVisibility(View.VISIBLE);
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageDrawable(action.getIcon());
        }
        if (vh.label != null) {
            if (action.getIcon() == null) {
                vh.label.setText(action.getLabel1().toString());
            } else {
                vh.label.setText(null);
            }
        } else {
            vh.label.setText(null);
        }
        CharSequence contentDescription;
        // The content description prefers label2 and falls back to label1 when label2 is null or
        // empty.
        if (TextUtils.isEmpty(action.getLabel2())) {
            contentDescription = action.getLabel1();
        } else  {
            contentDescription = action.getLabel2();
        }

        // The accessibility focus event is sent only when the description actually changes, so
        // rebinding the same action does not announce it again.
        if (!TextUtils.equals(vh.button.getContentDescription(), contentDescription)) {
            vh.button.setContentDescription(contentDescription);
            vh.button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent must be a LinearLayout or the cast throws; each call overwrites container and
        // rootView, so they refer to the last parent and the last inflated row.
        container = (LinearLayout)parent;
        container.setBackgroundColor(ThemeColors.getBackgroundColor(container.getContext()));
        rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ActionViewHolder(rootView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ActionViewHolder vh = (ActionViewHolder) viewHolder;
        vh.icon.setImageDrawable(null);
        if (vh.label != null) {
            vh.label.setText(null);
        }
        vh.button.setContentDescription(null);
    }

    public void focusItem(int pos) {
        if (container == null) {
            return;
        }
        try {
            // A pos at or past the child count is ignored; a negative pos, or a child without the
            // button view, gives a null reference that the catch below swallows.
            if (pos < container.getChildCount() && !container.getChildAt(pos).findViewById(R.id.button).isFocused())
                container.getChildAt(pos).findViewById(R.id.button).requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     @Override
     public void setOnClickListener(ViewHolder viewHolder, View.OnClickListener listener) {
        ActionViewHolder vh = (ActionViewHolder) viewHolder;
        // Clicks go to the inner button, not to the row's root view, so the listener fires only
        // for that button.
        vh.button.setOnClickListener(listener);
    }

    public boolean hasFocusedButton() {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).findViewById(R.id.button).isFocused()) {
                    return true;
                }
            }

        }
        return false;
    }
}
