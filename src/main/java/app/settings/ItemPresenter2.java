package app.settings;

import android.content.Context;

/**
 * Presents CardData as PersonCardView cards; binding is left entirely to the view.
 */
public class ItemPresenter2 extends BaseCardPresenter<CardData, PersonCardView> {
    public ItemPresenter2(Context context) {
        super(context);
    }

    @Override
    public PersonCardView onCreateCardView() {
        return new PersonCardView(getContext());
    }

    @Override
    public void onBindCard(CardData value, PersonCardView view) {
        view.bind(value);
    }

    @Override
    public void onUnbindCardView(PersonCardView view) {
        super.onUnbindCardView(view);
    }
}
