/*
 * A presenter for FilmLauncher items shown in TeamViewHolder cards. It creates each holder with
 * the presenter's context, passes binding on to the holder and leaves unbinding to the base class.
 */
package app.settings;

import android.content.Context;

public class TeamCardPresenter extends BaseCardPresenter<FilmLauncher, TeamViewHolder> {

    public TeamCardPresenter(Context context, OnItemLongClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindViewHolder(FilmLauncher item, TeamViewHolder viewHolder) {
        viewHolder.bind(item);
    }

    @Override
    public TeamViewHolder onCreateViewHolder() {
        return new TeamViewHolder(getContext());
    }

    @Override
    public void onUnbindViewHolder(TeamViewHolder viewHolder) {
        super.onUnbindViewHolder(viewHolder);
    }

}
