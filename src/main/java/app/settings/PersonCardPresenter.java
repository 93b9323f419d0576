/*
 * Card presenter that creates a PersonCardView for each card and binds its CardData into it;
 * unbinding is left to the base presenter.
 */
package app.settings;

import android.content.Context;

public class PersonCardPresenter extends BaseCardPresenter<CardData, PersonCardView> {
    public PersonCardPresenter(Context context) {
        super(context);
    }

    @Override
    public PersonCardView onCreateViewHolder() {
        return new PersonCardView(getContext());
    }

    @Override
    public void onBindViewHolder(CardData value, PersonCardView view) {
        view.bind(value);
    }

    @Override
    public void onUnbindViewHolder(PersonCardView view) {
        super.onUnbindViewHolder(view);
    }
}
