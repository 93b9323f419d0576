/*
 * Picks and caches a Leanback presenter for each content item type, and supplies the long-click
 * handler those presenters receive. When no listener is passed in, the default handler opens app
 * options, a package, a deal or a film. For action and content cards it instead builds a list of
 * guided actions and shows them in a right-side panel through ActivityMain. The panel's click
 * handler is given this selector and the state read when the menu opened. handleAction applies a
 * chosen action to SettingsStore and then calls notifyContentChanged so the registered listeners
 * can rebuild rows. Presenters are created on the first getPresenter call for a type and kept in
 * the presenters map, which release and the refresh methods read.
 */
package app.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ClassPresenterSelectorCustom;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.Presenter;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityOptions;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ContentPresenterSelector extends ClassPresenterSelectorCustom {
    /**
     * Cache holding one presenter per item type, filled by getPresenter. release, refreshChannel
     * and refreshChannelShort look presenters up here, so they only reach types that have already
     * been requested.
     */
    public HashMap<ContentItem.ItemType, Presenter> presenters = new HashMap<>();
    /**
     * Long-click handler given to most presenters built in getPresenter: either the caller's
     * listener or the default built in the two-argument constructor. Because presenters are
     * cached, a later change here does not reach presenters already created.
     */
    public BasePresenter.OnItemLongClickListener listener;
    public BaseCardPresenter.OnToggleListener toggleListener;
    /**
     * The listener supplied by the caller, stored even when null; setLongClickListener overwrites
     * it as well.
     */
    public BasePresenter.OnItemLongClickListener customListener;
    public FragmentActivity activity;
    /**
     * Passed to FilmLauncher.launch by the default long-click handler.
     */
    public boolean launchFlag = false;
    /** Set by the hosting fragments from the main screen: card width in pixels and the modes. */
    public int cardWidth;
    public int cardMode;
    public int presenterMode;
    public int activityState;
    /** The menu section whose rows this selector presents. */
    public int resultRowSource;
    /** Told when the content presented through this selector changed and its rows need a rebuild. */
    public ContentSelectorListener contentSelectorListener;
    /**
     * Further change listeners; notifyContentChanged calls each one that is set.
     */
    public ContentSelectorListener onCardsChangedListener;
    public ContentSelectorListener onChangeListener;
    public ContentSelectorListener onRefreshListener;
    /** The menu section of the settings rows presented (see resultRowSource). */
    public int source;

    /**
     * Single callback that receives the selector whose content changed.
     */
    public interface ContentSelectorListener {
        void onContentChanged(ContentPresenterSelector selector);
    }

    /**
     * No caller listener, so the built-in long-click handling is installed.
     */
    public ContentPresenterSelector(FragmentActivity context) {
        this(context, null);
    }

    /**
     * @param context to look resources up in.
     */
    public ContentPresenterSelector(FragmentActivity context, BasePresenter.OnItemLongClickListener listener) {
        super();
        activity = context;
        customListener = listener;
        // With no caller listener, install a default handler that dispatches on the item's class.
        // The order of the instanceof checks decides which branch runs for an item matching
        // several types.
        if (listener == null) {
            this.listener = (view, item) -> {
                if (item instanceof AppItem) {
                    AppItem itemApp = (AppItem) item;
                    ActivityOptions.startAppOptions(activity, itemApp);
                } else if (item instanceof AppInfo) {
                    AppInfo itemApp = (AppInfo) item;
                    ActivityOptions.startPackage(activity, itemApp.packageName);

                } else if (item instanceof DealItem) {
                    DealItem itemDeal = (DealItem) item;
                    itemDeal.open(activity);
                } else if (item instanceof FilmLauncher) {
                    FilmLauncher film = (FilmLauncher) item;
                    film.launch(activity, launchFlag);
                } else if (item instanceof ChannelItem) {
                    // channel items have no action menu
                } else if (item instanceof ActionCardItem || item instanceof ContentCard) {
                    FragmentActivity current = activity;
                    if (current != null) {
                        // The cast requires the hosting activity to be ActivityMain; any other
                        // FragmentActivity throws ClassCastException here.
                        ActivityMain main = (ActivityMain) current;
                        final Drawable icon;
                        long id;
                        String title;
                        // Id, icon and title are read from whichever card type this is, and
                        // onSelect is called on the item before the menu is built.
                        if (item instanceof ActionCardItem) {
                            id = ((ActionCardItem) item).getAction().getId();
                            ((ActionCardItem) item).onSelect();
                            icon = ((ActionCardItem) item).getAction().getIcon();
                            title = ((ActionCardItem) item).getAction().getLabel1().toString();
                        } else {
                            id = ((ContentCard) item).getId();
                            ((ContentCard) item).onSelect();
                            // A drawable set on the card wins; otherwise the card's icon resource
                            // is loaded.
                            if (((ContentCard) item).getIconDrawable() != null) {
                                icon = ((ContentCard) item).getIconDrawable();
                            } else {
                                icon = AppCompatResources.getDrawable(activity, ((ContentCard) item).getIconRes());
                            }
                            title = ((ContentCard) item).getTitle();
                        }
                        ArrayList<GuidedAction> actions = new ArrayList<>();
                        Drawable iconAlpha = icon;
                        // Makes a separate mutable copy of the icon, faded to alpha 51 of 255 and
                        // tinted white, so the card's own drawable stays unchanged. If the icon
                        // has no constant state, the original is passed on as is.
                        if (iconAlpha != null) {
                            if (iconAlpha.getConstantState() != null) {
                                iconAlpha = iconAlpha.getConstantState().newDrawable().mutate();
                                iconAlpha.setAlpha(51);
                                iconAlpha.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                        // The header entry is always added first, so the list is never empty.
                        actions.add(new GuidedAction.Builder(activity).id(-9223372036854775804L).title(context.getString(R.string.actions)).build());
                        // The visibility entry is added only on master devices, and its title and
                        // description follow the hidden flag read here.
                        boolean hidden = SettingsStore.isHidden(main, id);
                        if (DeviceInfo.isMaster()) {
                            actions.add(new GuidedAction.Builder(main).id(200005L)
                                    .icon(AppCompatResources.getDrawable(main, R.drawable.ic_settings_profile))
                                    .title(hidden ? main.getString(R.string.unvisible) : main.getString(R.string.visible))
                                    .description(hidden ? main.getString(R.string.unvisible) : main.getString(R.string.visible)).build());


                        }
                        // The enable entry's description shows on or off from the stored flag.
                        boolean enabled = SettingsStore.isEnableActivity(main, id);
                        actions.add(new GuidedAction.Builder(main).id(200006L)
                                .icon(AppCompatResources.getDrawable(main, R.drawable.ic_guideaction_channel_enable))
                                .title(main.getResources().getString(R.string.use))
                                .description(
                                        enabled ? main.getResources().getString(R.string.on) : main.getResources().getString(R.string.off)).build());
                        // The show entry is offered only for an ActionCardItem whose id has a
                        // stored guide. The id is narrowed to int for that lookup.
                        final boolean hideNow = SettingsStore.isShowActEnabled(main, id);
                        if (new GuidedActionStore(main).hasGuide((int) id) && item instanceof ActionCardItem) {
                            actions.add(new GuidedAction.Builder(main).id(200008L)
                                    .icon(AppCompatResources.getDrawable(main,
                                            hideNow ? R.drawable.ic_visibility_off : R.drawable.ic_visibility_on))
                                    .title(hideNow ? main.getResources().getString(R.string.show_off) : main.getResources().getString(R.string.show_on))
                                    .description(hideNow ? main.getResources().getString(R.string.show_off) : main.getResources().getString(R.string.show_on)).build());

                        }
                        Drawable finalIconAlpha = iconAlpha;
                        String finalTitle = title;
                        // A non-empty stored code marks the item as protected, so the entry offers
                        // to remove the code instead of setting one.
                        boolean isLocked = SettingsStore.isLocked(main, id);
                        final String pswd = SettingsStore.getPassActivity(main, id);
                        boolean isProtected = !pswd.isEmpty();
                        actions.add(new GuidedAction.Builder(main).id(200007L)
                                .icon(AppCompatResources.getDrawable(main,
                                        isProtected ? R.drawable.ic_settings_profile_remove : R.drawable.ic_settings_profile_pass_add))
                                .title(main.getResources().getString(isProtected ? R.string.remove_code : R.string.set_code))
                                .description(main.getResources().getString(isProtected ? R.string.remove_code : R.string.set_code)).build());
                        // System actions are appended after the item's own entries.
                        actions.addAll(ApplicationBase.buildSystemActions(main));

                        if (actions.size() > 0) {
                            RightActionsFragment actionsFragment = RightActionsFragment.newInstance(actions);
                            actionsFragment.setItem(item);
                            long finalId = id;
                            // The handler keeps the values read above, so handleAction toggles
                            // relative to that snapshot. For example, if hidden was true when the
                            // menu opened, the visibility entry calls setVisibleActivity with
                            // false.
                            actionsFragment.setActionClickHandler(new ActionClickHandler(this, main, finalId, hidden, item, finalIconAlpha, hideNow, id, enabled, isLocked, pswd, finalTitle));
                            main.showRightActions(actionsFragment);
                        }
                    }
                }
            };
        } else {
            // A caller-supplied listener replaces the default behaviour entirely.
            this.listener = listener;
        }
    }

    /**
     * Applies a chosen panel action by its id and ignores disabled actions. Each toggle case
     * stores the negation of the flag captured when the menu opened, reports to toggleListener and
     * calls notifyContentChanged. Cases 200005 and 200008 and unknown ids continue to
     * ApplicationBase.performAction; 200006, 200007 and 200009 return before it.
     */
    public void handleAction(ActivityMain context, long finalId, boolean hidden, Object item, Drawable finalIconAlpha, boolean hideNow, long id, boolean enabled, boolean isLocked, String pswd, String finalTitle, GuidedAction action) {
        if (!action.isEnabled()) return;
        // The long action id is narrowed to int to match the case labels.
        switch ((int) action.getId()) {
            // Hiding falls through to ApplicationBase.performAction after the break. Cases that
            // return skip that call.
            case 200005: {
                SettingsStore.setVisibleActivity(context, finalId, !hidden);
                // Only for an ActionCardItem whose icon can be copied does the entry get a fresh
                // faded copy of that icon.
                if (item instanceof ActionCardItem) {
                    if (finalIconAlpha != null) {
                        if (finalIconAlpha.getConstantState() != null) {
                            Drawable iconGray = finalIconAlpha.getConstantState().newDrawable().mutate();
                            iconGray.setAlpha(51);
                            action.setIcon(iconGray);
                        }

                    }

                }
                // Only the onToggle call is guarded; notifyContentChanged runs whether or not a
                // toggle listener is set.
                if (toggleListener != null) toggleListener.onToggle(!hidden); notifyContentChanged();
                break;
            }
            case 200008: {
                // Stores the negation of the show flag captured at menu time.
                SettingsStore.setShowActivity(context, finalId, !hideNow);
                if (toggleListener != null) toggleListener.onToggle(!hidden); notifyContentChanged();
                break;
            }
            case 200006: {
                // Uses id rather than finalId; the menu builder passes the same value for both.
                SettingsStore.setEnableActivity(context, id, !enabled);
                if (item instanceof ActionCardItem) {
                    if (finalIconAlpha != null) {
                        if (finalIconAlpha.getConstantState() != null) {
                            Drawable iconGray = finalIconAlpha.getConstantState().newDrawable().mutate();
                            iconGray.setAlpha(51);
                            action.setIcon(iconGray);
                        }

                    }
                }
                if (toggleListener != null) toggleListener.onToggle(!hidden); notifyContentChanged();
                return;
            }
            // The code dialog reports its result through CodeConfirmCallback, so nothing more
            // happens here.
            case 200007: {
                // The prompt asks to set a code when none is stored, or to enter the current one
                // otherwise; the result arrives through the callback built here.
                DialogUtils.showInputDialog(context,
                        pswd.isEmpty() ? context.getString(R.string.set_thecode) : context.getString(R.string.input_code),
                        finalTitle,
                        "",
                        context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.cancel),
                        !pswd.isEmpty() ? "" : pswd,
                        2,
                        new CodeConfirmCallback(this, context, id, pswd, hidden));
                return;
            }
            case 200009: {
                // Stores the negation of the lock flag read at menu time.
                SettingsStore.setVisibleSettingAct(context, id, !isLocked);
                if (toggleListener != null) toggleListener.onToggle(!hidden); notifyContentChanged();
                return;
            }
            default: {
                break;
            }

        }
        // Reached only by the cases that break, including unknown ids through default.
        ApplicationBase.performAction(context, (int) action.getId());
    }

    @Override
    public Presenter getPresenter(Object item) {

        // ContentItems are served from the per-type cache; any other object goes to the parent's
        // class-based lookup.
        if (item instanceof ContentItem) {

            ContentItem p = (ContentItem) item;
            Presenter presenter = (Presenter) presenters.get(p.getType());
            if (presenter == null) {
                // Built on the first request for a type. Some presenters receive the long-click
                // listener and others only the activity.
                switch (p.getType()) {
                    case CHANNEL_SHORT:
                        presenter = new ContentCardPresenter(activity, listener);
                        break;
                    case APP:
                        presenter = new AppItemPresenter(activity, listener);
                        break;
                    case LABEL:
                        presenter = new LabelCardPresenter(activity, listener);
                        break;
                    case EPISODE:
                        presenter = new CardAdapter(activity);
                        break;
                    case SETTING:
                        presenter = new MenuPresenter(activity, listener);
                        break;
                    case SETTING_EXTENDED:
                        presenter = new MenuPresenter(activity, listener);
                        break;
                    case APP_RECOMENDED:
                        presenter = new ItemAdapter(activity, listener);
                        break;
                    case CHANNEL:
                        presenter = new DelayedPresenter(activity, listener);
                        break;
                    case DEAL:
                        presenter = new ItemCreator(activity, listener);
                        break;
                    case URL:
                        presenter = new UrlPresenter(activity, listener);
                        break;
                    case FILM:
                        // The method reference binds whatever listener holds at this moment, so a
                        // later setLongClickListener is not seen by this presenter.
                        presenter = new TeamCardPresenter(activity, listener == null ? null : listener::onItemLongClick);
                        break;
                    case UNIVERSE:
                        presenter = new ChannelRowPresenter(activity);
                        break;
                    case OBJECT:
                        presenter = new ListCardPresenter(activity);
                        break;
                    case PERSON:
                        presenter = new PersonCardPresenter(activity);
                        break;
                    case TYPE:
                        presenter = new TypeCardPresenter(activity);
                        break;
                    case CHANNEL_CATEGORY:
                        presenter = new ChannelCategoryPresenter(activity);
                        break;
                    case CATEGORY:
                        presenter = new AppCardPresenter(activity);
                        break;
                    case MOVIE:
                    // Both movie types use the same presenter class, but each type gets its own
                    // instance in the cache.
                    case MOVIE_MORE:
                        presenter = new CardPresenter(activity);
                        break;
                    case REVIEW:
                        presenter = new ReviewCardPresenter(activity);
                        break;
                    case SCREENSHOOT:
                        presenter = new ScreenshotCardPresenter(activity);
                        break;
                    case SEASON:
                        presenter = new SeasonCardPresenter(activity);
                        break;

                    case TAG:
                        presenter = new ChannelPresenter(activity);
                        break;
                    case DOSSIER:
                        presenter = new ContentPresenter(activity);
                        break;

                    case TRAILER:
                        presenter = new VirtualChannelPresenter(activity);
                        break;
                    default:
                        // Unlisted types give null, which is stored and returned, so each later
                        // request for that type runs the switch again.
                        presenter = null;
                        break;
                }
            }
            // The put also runs on cache hits, rewriting the same entry.
            presenters.put(p.getType(), presenter);
            return presenter;
        }

        return super.getPresenter(item);
    }

    /**
     * Replaces both the handler and the stored caller listener, so the default handler is dropped.
     * Presenters already cached keep the listener they were built with.
     */
    public void setLongClickListener(BasePresenter.OnItemLongClickListener listener) {
        this.customListener = listener;
        this.listener = listener;

    }

    /**
     * Drops the delayed work of the channel card presenters (their pending guide loads), when the
     * rows using this selector go away.
     */
    public void onItemAction(ActivityMain context, long finalId, boolean hidden, Object item, Drawable finalIconAlpha, boolean hideNow, long id, boolean enabled, boolean isLocked, String pswd, String finalTitle, GuidedAction action) {
        // Passes every argument unchanged to handleAction.
        handleAction(context, finalId, hidden, item, finalIconAlpha, hideNow, id, enabled, isLocked, pswd, finalTitle, action);
    }

    /** Tells the hosting fragment that an item changed, so it rebuilds its rows. */
    public void notifyContentChanged() {
        // Calls each of the four listeners that is set, in the order written, with this selector.
        if (contentSelectorListener != null) contentSelectorListener.onContentChanged(this);
        if (onCardsChangedListener != null) onCardsChangedListener.onContentChanged(this);
        if (onChangeListener != null) onChangeListener.onContentChanged(this);
        if (onRefreshListener != null) onRefreshListener.onContentChanged(this);
    }

    /**
     * Cancels pending work of the cached channel presenters and releases the short-channel
     * presenters. Other presenter types are left alone.
     */
    public void release() {
        for (Presenter presenter : presenters.values()) {
            if (presenter instanceof DelayedPresenter) {
                ((DelayedPresenter) presenter).cancelPending();
            } else if (presenter instanceof ContentCardPresenter) {
                ((ContentCardPresenter) presenter).release();
            }
        }
    }

    public void refreshChannel() {
        // Does nothing until a channel item has been presented. The cast relies on getPresenter
        // creating a DelayedPresenter for this type.
        Presenter presenter = presenters.get(ContentItem.ItemType.CHANNEL);
        if (presenter != null)
            ((DelayedPresenter) presenter).refresh();

    }

    public void refreshChannelShort() {
        // Does nothing until a short channel item has been presented. getPresenter creates a
        // ContentCardPresenter for this type.
        Presenter presenter = presenters.get(ContentItem.ItemType.CHANNEL_SHORT);
        if (presenter != null)
            ((ContentCardPresenter) presenter).refresh();

    }

}
