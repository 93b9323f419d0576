/*
 * Adapts Leanback's Presenter callbacks to typed card hooks. View holders wrap the view from
 * createCardView, and binding casts the item to C and the view to V before handing both to
 * bindCard. Unbinding and detaching forward the view to overridable hooks that do nothing by
 * default. The optional long-click listener is wired onto each card at bind time, but only when a
 * listener is set.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePresenter<C extends ContentItem, V extends BaseCardView> extends Presenter {
    public final Context context;
    public OnItemLongClickListener onItemLongClickListener;

    public BasePresenter(Context context) {
        this(context, null);
    }

    public static OnItemLongClickListener getItemLongClickListener(BasePresenter presenter) {
        return presenter.onItemLongClickListener;
    }

    public BasePresenter(Context context, OnItemLongClickListener onItemLongClickListener) {
        this.context = context;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public Context getContext() {
        return context;
    }

    public abstract void bindCard(C card, V view);

    public abstract V createCardView();

    /**
     * Receives the same view that onUnbindViewHolder was given. Subclasses release per-card state
     * here.
     */
    public void onUnbindCardView(V view) {
    }

    public void onDetachCardView(V view) {
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item must be a C and the holder's view must be the V made by createCardView, or
        // these unchecked casts throw ClassCastException.
        final C card = (C) item;
        bindCard(card, (V) viewHolder.view);
        if (onItemLongClickListener != null) {
            final BaseCardView cardView = (BaseCardView) viewHolder.view;
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is read when the long click happens, not captured at bind, so a
                    // listener assigned later is the one that gets called.
                    getItemLongClickListener(BasePresenter.this).onItemLongClick(cardView, card);
                    // Returning true consumes the long press, so it is not handled further.
                    return true;
                }
            });
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Presenter.ViewHolder(createCardView());
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindCardView((V) viewHolder.view);
    }

    @Override
    public void onViewDetachedFromWindow(Presenter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onDetachCardView((V) holder.view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Object item);
    }

    public interface OnToggleListener {
        void onToggle(boolean isChecked);
    }
}
