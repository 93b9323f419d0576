package app.settings;

import android.support.v17.leanback.widget.DetailsOverviewRowPresenter;
import android.support.v17.leanback.widget.Presenter;

public class OverviewPresenter extends DetailsOverviewRowPresenter
{
    public OverviewPresenter(Presenter actionPresenter)
    {
        super(actionPresenter);

        // Swaps in the icon header so overview rows show an icon beside the title.
        IconHeaderPresenter hp = new IconHeaderPresenter();
        hp.createViewHolder();
        setHeaderPresenter(hp);
    }
}
