/*
 * Shows leanback Action items as an icon plus a button whose text label is hidden until the button
 * gains focus, then fades in and out with focus changes. onCreateViewHolder inflates the layout
 * given to the constructor and wraps it in ActionViewHolder, which finds the views and installs
 * the focus listener once per created view. onBindViewHolder fills the icon, the label and the
 * button's content description from an Action, and onUnbindViewHolder clears them. Click listeners
 * go on the button rather than on the whole item view.
 */
package app.settings;

import android.os.Build;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.R;

public class ClearActionPresenter extends Presenter {

    /**
     * Finds its three views by id, icon and button under one resource class and label under the
     * leanback one, so the inflated layout must define all three under those ids.
     */
    public static class ActionViewHolder extends ViewHolder {
        public ImageView icon;
        public TextView label;
        public View button;

        public ActionViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(androidx.leanback.app.R.id.label);
            button = view.findViewById(R.id.button);

            FontUtils.applyFont(label);
            // The label starts fully transparent, and only focus on the button makes it visible.
            label.setAlpha(0f);

            button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // On Lollipop and newer the animator's default duration is used; older
                        // versions get an explicit 200 ms fade.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            label.animate().alpha(1f).start();
                        }
                        else {
                            label.animate().alpha(1f).setDuration(200).start();
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            label.animate().alpha(0f).start();
                        }
                        else {
                            label.animate().alpha(0f).setDuration(200).start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Layout resource inflated for every item view this presenter creates.
     */
    public int layoutResId;

    public ClearActionPresenter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ActionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        Action action = (Action) item;
        ActionViewHolder holder = (ActionViewHolder) vh;

        holder.icon.setImageDrawable(action.getIcon());
        if (holder.label != null) {
            holder.label.setText(action.getLabel1().toString());
        }
        else {
            holder.label.setText(null);
        }
        CharSequence text;
        // Accessibility text prefers label2 and falls back to label1 when label2 is null or empty;
        // for example label1 "Clear" with an empty label2 gives "Clear".
        if (TextUtils.isEmpty(action.getLabel2())) {
            text = action.getLabel1();
        }
        else {
            text = action.getLabel2();
        }
        // The description is reset, and an accessibility-focused event sent, only when the text
        // actually changes, so rebinding the same action does not announce it again.
        if (!TextUtils.equals(holder.button.getContentDescription(), text)) {
            holder.button.setContentDescription(text);
            holder.button.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
        final ActionViewHolder holder = (ActionViewHolder) vh;
        holder.icon.setImageDrawable(null);
        if (holder.label != null) {
            holder.label.setText(null);
        }
        holder.button.setContentDescription(null);
    }

    @Override
    public void setOnClickListener(Presenter.ViewHolder vh, View.OnClickListener listener) {
        final ActionViewHolder holder = (ActionViewHolder) vh;
        // The listener goes on the button, the view carrying the focus listener, so clicks
        // elsewhere in the item view do not reach it.
        holder.button.setOnClickListener(listener);
    }
}
