package app.settings;

/**
 * Holder of one header row built by a BaseHeaderPresenter.
 */
public class HeaderViewHolder
{
}
