package app.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Presents the action buttons of the details overview. With many buttons each shows one line, so
 * the row fits; otherwise the second label goes on a second line.
 */
public class ActionPresenterSelector extends PresenterSelector {

    public final ActionButtonPresenter presenter;

    public ActionPresenterSelector(boolean singleLine) {
        presenter = new ActionButtonPresenter(singleLine);
    }

    @Override
    public Presenter getPresenter(Object item) {
        return presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{presenter};
    }

    public static class ActionViewHolder extends Presenter.ViewHolder {
        public final TextView actionText;
        public Action action;

        public ActionViewHolder(View view) {
            super(view);
            actionText = (TextView) view;
        }
    }

    public static class ActionButtonPresenter extends Presenter {
        public final boolean singleLine;

        public ActionButtonPresenter(boolean singleLine) {
            this.singleLine = singleLine;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    singleLine ? R.layout.lb_action_1_line : R.layout.lb_action_2_lines, parent, false);
            return new ActionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ActionViewHolder holder = (ActionViewHolder) viewHolder;
            Action action = (Action) item;
            holder.action = action;
            CharSequence text = action.getLabel1();
            if (!singleLine && !TextUtils.isEmpty(action.getLabel2())) {
                text = TextUtils.concat(text, "\n", action.getLabel2());
            }
            holder.actionText.setText(text);
            holder.actionText.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
            ActionViewHolder holder = (ActionViewHolder) viewHolder;
            holder.actionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.action = null;
        }
    }
}
