/*
 * Presenter for sport team cards: createCardView makes a TeamCard, bindCard passes each
 * SportTeamItem to card.bind, and unbinding is left to BasePresenter.
 */
package app.settings;

import android.content.Context;

public class SportTeamCardPresenter extends BasePresenter<SportTeamItem, TeamCard> {

    public SportTeamCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindCard(SportTeamItem teamItem, TeamCard card) {

        card.bind(teamItem);
    }

    @Override
    public TeamCard createCardView() {
        return new TeamCard(getContext());
    }

    @Override
    public void onUnbindCardView(TeamCard viewHolder) {
        super.onUnbindCardView(viewHolder);
    }
}
