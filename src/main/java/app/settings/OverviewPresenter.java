package app.settings;

import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;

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
