package app.settings;

/**
 * Base of the header presenters: each one builds the holder its header rows are shown in.
 */
public abstract class BaseHeaderPresenter
{
    public abstract HeaderViewHolder createViewHolder();
}
