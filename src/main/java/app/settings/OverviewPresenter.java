package app.settings;

import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;

public class OverviewPresenter extends DetailsOverviewRowPresenter
{
    public OverviewPresenter(Presenter actionPresenter)
    {
        super(actionPresenter);

        // Swaps in the icon header so overview rows show an icon beside the title, with the
        // bottom padding below each header.
        IconHeaderPresenter hp = new IconHeaderPresenter();
        hp.enablePadding();
        setHeaderPresenter(hp);
    }
}
