package app.settings;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Typed base for leanback card presenters over any item type. Subclasses create, bind and unbind
 * their card views; holder creation and binding are final so the long-click wiring always runs.
 */
public abstract class BaseCardPresenter<T, V extends View> extends Presenter {
    public final Context context;
    public BasePresenter.OnItemLongClickListener onItemLongClickListener;

    public BaseCardPresenter(Context context) {
        this(context, null);
    }

    public BaseCardPresenter(Context context, BasePresenter.OnItemLongClickListener onItemLongClickListener) {
        this.context = context;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public Context getContext() {
        return context;
    }

    public abstract V onCreateViewHolder();

    public abstract void onBindViewHolder(T item, V view);

    public void onUnbindViewHolder(V view) {
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        final T card = (T) item;
        final V view = (V) viewHolder.view;
        onBindViewHolder(card, view);
        if (onItemLongClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(view, card);
                    return true;
                }
            });
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(onCreateViewHolder());
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindViewHolder((V) viewHolder.view);
    }

    public interface OnItemLongClickListener extends BasePresenter.OnItemLongClickListener {
    }

    public interface OnToggleListener extends BasePresenter.OnToggleListener {
    }
}
