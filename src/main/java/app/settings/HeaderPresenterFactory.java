package app.settings;

public class HeaderPresenterFactory extends BaseHeaderPresenter
{
    /**
     * Every call builds a fresh holder; none is cached or reused.
     */
    @Override
    public HeaderViewHolder createViewHolder()
    {
        return new HeaderViewHolder();
    }
}
