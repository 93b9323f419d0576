/*
 * Builds a leanback settings screen of up to three card rows (service/profile, system and
 * information), where each card is decided per numeric item id from AppConfig and AppConfig2
 * switches, DeviceInfo checks and SettingsStore allowed/locked/set state. onCreate binds the three
 * section adapters to a ContentPresenterSelector, creates rowsAdapter once and fills it through
 * populateRows, which calls the three build*Cards methods. The selector's cards-changed callback
 * later rebuilds each section, refreshing its adapter through diffCallback or removing its row
 * when it comes back empty. The builders overwrite the shared profileItems, systemItems and
 * infoItems fields on every call, and selectedItem, set by the selection listener, feeds the
 * callback's header update and getSelectedIndex. The static has*Items methods answer, without
 * building cards, whether a section has an item that passes their own, separately written
 * conditions.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Acts as the main fragment of a BrowseSupportFragmentCustom through getMainFragmentAdapter, while
 * its rows come from rowsAdapter through the RowsSupportFragmentCustom base.
 */
public class SettingsRowsFragment3 extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * The three section adapters are created empty here and replaced in onCreate with
     * presenter-bound ones; a later onCreate gives the ones the rows hold the new presenter.
     */
    public ArrayObjectAdapter
            rowsAdapter,
            profileAdapter = new ArrayObjectAdapter(),
            systemAdapter = new ArrayObjectAdapter(),
            infoAdapter = new ArrayObjectAdapter();
    /**
     * Created only on the first onCreate, when rowsAdapter is still null; it is the presenter for
     * every row and the target of updateHeader calls in the cards-changed callback.
     */
    public ProfileRowPresenter rowPresenter;
    /**
     * Recreated with the current activity on every onCreate, and each instance gets its own
     * onCardsChangedListener there.
     */
    public ContentPresenterSelector presenterSelector;
    /**
     * Each list holds whatever its builder last returned: a builder assigns a fresh list to its
     * field, and populateRows assigns the same list again. A later cards-changed callback replaces
     * them, so getSelectedIndex always searches the newest lists.
     */
    public ArrayList<ContentItem>
            profileItems, systemItems, infoItems;

    /**
     * Reassigned on every row bind, so it holds the grid of the most recently bound row, not of a
     * fixed section; it stays null until the first bind.
     */
    public HorizontalGridView gridView;
    /**
     * Pixel offset from a dimension resource, read in onCreate; setAlignment passes it to the base
     * class, so it is 0 if alignment is set before onCreate runs.
     */
    public int topPadding;


    /**
     * Created with the fragment; onCreate reports data ready to the host through it once the host
     * is attached.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter
            mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);


    /**
     * Returns false at once when the float section switch is off; otherwise tests ids 100007,
     * 100015 and 100006 in that order and returns true at the first that is allowed (or the device
     * is master), has its AppConfig2 flags on, and is both locked and set. These conditions are
     * written apart from buildPrimaryCards, which tests AppConfig switches instead, so a change in
     * one is not reflected in the other.
     */
    public static boolean hasFloatingItems(Context context) {
        if (!AppConfig.isFloatEnabled()) return false;

        // Example: a non-master device with 100007 allowed, profile flag A on, and the item locked
        // and set returns true here without checking the other two ids.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100007L))
                && AppConfig2.isProfileFlagA()
                && SettingsStore.isItemLocked(context, 100007L)
                && SettingsStore.isItemSet(context, 100007))
            return true;

        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100015L))
                && AppConfig2.isContactExtra() && AppConfig2.isContactFlagA()
                && SettingsStore.isItemLocked(context, 100015L)
                && SettingsStore.isItemSet(context, 100015))
            return true;

        // The last id's test is returned directly, so false means none of the three passed.
        return (DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100006L))
                && AppConfig2.isAccountExtra() && AppConfig2.isAccountFlagA()
                && SettingsStore.isItemLocked(context, 100006L)
                && SettingsStore.isItemSet(context, 100006);

    }

    /**
     * Returns false when the Android section switch is off, then tests six ids in order, returning
     * true at the first that passes. For 100035, 100034 and 100036 the test combines a device
     * check with flag A; the remaining ids need only their flag, except 100033, which uses the
     * default-launcher check.
     */
    public static boolean hasSystemItems(Context context) {
        if (!AppConfig.isAndroidEnabled()) return false;

        // Because && binds tighter than ||, this reads: set and locked, and either flag A with TV
        // settings present, or flag A with them missing on a master device, or flag A off with
        // them missing on a beta build. Example: a non-master beta build with the item allowed,
        // set and locked, flag A off and no TV settings returns true.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100035L))
                && ((AppConfig2.isSystemTvFlagA() && DeviceInfo.hasTvSettings(context)
                && SettingsStore.isItemLocked(context, 100035L)
                && SettingsStore.isItemSet(context, 100035))
                || (AppConfig2.isSystemTvFlagA() && !DeviceInfo.hasTvSettings(context)
                && DeviceInfo.isMaster()
                || (!AppConfig2.isSystemTvFlagA() && !DeviceInfo.hasTvSettings(context)
                && DeviceInfo.isBetaBuild()))
                && SettingsStore.isItemSet(context, 100035)
                && SettingsStore.isItemLocked(context, 100035L)))
            return true;

        // Same shape as the test above, with the installed-settings check in place of TV settings.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100034L))
                && ((AppConfig2.isSystemFlagA() && DeviceInfo.isSettingsInstalled(context)
                && SettingsStore.isItemLocked(context, 100034L)
                && SettingsStore.isItemSet(context, 100034))
                || (AppConfig2.isSystemFlagA() && !DeviceInfo.isSettingsInstalled(context)
                && DeviceInfo.isMaster()
                || (!AppConfig2.isSystemFlagA() && !DeviceInfo.isSettingsInstalled(context)
                && DeviceInfo.isBetaBuild()))
                && SettingsStore.isItemSet(context, 100034)
                && SettingsStore.isItemLocked(context, 100034L)))
            return true;

        // Same shape again, with the Android TV device check.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100036L))
                && ((AppConfig2.isHomeFlagA() && DeviceInfo.isAndroidTv(context)
                && SettingsStore.isItemLocked(context, 100036L)
                && SettingsStore.isItemSet(context, 100036))
                || (AppConfig2.isHomeFlagA() && !DeviceInfo.isAndroidTv(context)
                && DeviceInfo.isMaster()
                || (!AppConfig2.isHomeFlagA() && !DeviceInfo.isAndroidTv(context)
                && DeviceInfo.isBetaBuild()))
                && SettingsStore.isItemSet(context, 100036)
                && SettingsStore.isItemLocked(context, 100036L)))
            return true;

        // Reloading and power need only their flag A plus the allowed, locked and set state.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100037L))
                && AppConfig2.isReloadingFlagA()
                && SettingsStore.isItemLocked(context, 100037L)
                && SettingsStore.isItemSet(context, 100037))
            return true;

        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100038L))
                && AppConfig2.isPowerFlagA()
                && SettingsStore.isItemLocked(context, 100038L)
                && SettingsStore.isItemSet(context, 100038))
            return true;

        // Here the device test is inverted: the flag-A path needs the app not to be the default
        // launcher, while the master and beta fallbacks need it to be the default launcher.
        return (DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100033L))
                && ((AppConfig2.isExitFlagA() && !DeviceInfo.isLauncherDefault(context)
                && SettingsStore.isItemLocked(context, 100033L)
                && SettingsStore.isItemSet(context, 100033))
                || (AppConfig2.isExitFlagA() && DeviceInfo.isLauncherDefault(context)
                && DeviceInfo.isMaster()
                || (!AppConfig2.isExitFlagA() && DeviceInfo.isLauncherDefault(context)
                && DeviceInfo.isBetaBuild()))
                && SettingsStore.isItemSet(context, 100033)
                && SettingsStore.isItemLocked(context, 100033L));
    }

    /**
     * Returns false when the info section switch is off, otherwise true at the first of ids
     * 100008, 100004, 100009 and 100014 that is allowed (or master), has its flag A on, and is
     * locked and set.
     */
    public static boolean hasInfoItems(Context context) {
        if (!AppConfig.isInfoEnabled()) return false;

        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100008L))
                && AppConfig2.isDeviceFlagA()
                && SettingsStore.isItemLocked(context, 100008L)
                && SettingsStore.isItemSet(context, 100008))
            return true;

        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100004L))
                && AppConfig2.isReferenceFlagA()
                && SettingsStore.isItemLocked(context, 100004L)
                && SettingsStore.isItemSet(context, 100004))
            return true;

        if ((DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100009L))
                && AppConfig2.isApkFlagA()
                && SettingsStore.isItemLocked(context, 100009L)
                && SettingsStore.isItemSet(context, 100009))
            return true;

        return (DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100014L))
                && AppConfig2.isDebugFlagA()
                && SettingsStore.isItemLocked(context, 100014L)
                && SettingsStore.isItemSet(context, 100014);
    }

    /**
     * Checks the sections in the order float, system, info and stops at the first that reports
     * items; each section's switch is tested both here and in the early return of its has* method.
     */
    public static boolean hasAnyVisibleItems(Context context) {
        if (hasFloatingItems(context) && AppConfig.isFloatEnabled()) return true;
        if (hasSystemItems(context) && AppConfig.isAndroidEnabled()) return true;
        return hasInfoItems(context) && AppConfig.isInfoEnabled();
    }


    /**
     * Returns the adapter created at field initialisation, never null.
     */
    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, before any adapter or listener set here is installed.
        super.onCreate(savedInstanceState);

        // A fresh selector each time, so the callback below is attached to this selector only.
        presenterSelector = new ContentPresenterSelector(getActivity());

        // Runs when the selector reports changed cards. First it refreshes the header of the row
        // holding selectedItem, using the ids 121, 122 and 123 that populateRows gives the
        // service, system and information rows. Then it rebuilds all three sections with force
        // false.
        presenterSelector.onCardsChangedListener = value -> {
            // With no card selected yet, selectedItem is null and none of the three adapters
            // contains it, so no header is updated.
            if (profileAdapter.indexOf(selectedItem) != -1)
                rowPresenter.updateHeader(getActivity(), new HeaderItem2(121L, "", 0));
            else if (systemAdapter.indexOf(selectedItem) != -1)
                rowPresenter.updateHeader(getActivity(), new HeaderItem2(122L, "", 0));
            else if (infoAdapter.indexOf(selectedItem) != -1)
                rowPresenter.updateHeader(getActivity(), new HeaderItem2(123L, "", 0));

            //  UPDATE PROFILE ROW ADAPTER
            ArrayList<ContentItem> cardItemsPrimary = buildPrimaryCards(false, requireContext());
            // An empty section loses its row. Nothing here adds a row back, so a section that
            // fills up again only reappears after refresh or populateRows; until then setItems
            // updates an adapter that no row shows.
            if (cardItemsPrimary.isEmpty())
                removeRow(profileAdapter);
            else
                profileAdapter.setItems(cardItemsPrimary, diffCallback);

            //  UPDATE SYSTEM ROW ADAPTER
            ArrayList<ContentItem> cardItemsSystem = buildSystemCards(false, requireContext());
            if (cardItemsSystem.isEmpty())
                removeRow(systemAdapter);
            else
                systemAdapter.setItems(cardItemsSystem, diffCallback);

            //  UPDATE INFO ROW ADAPTER
            ArrayList<ContentItem> cardItemsInfo = buildInfoCards(false, requireContext());
            if (cardItemsInfo.isEmpty())
                removeRow(infoAdapter);
            else
                infoAdapter.setItems(cardItemsInfo, diffCallback);
        };

        //  CREATE LINK TO PRESENTER SELECTOR
        if (rowsAdapter == null) {
            // First creation: the empty adapters made at field initialisation are replaced with
            // ones that use the selector.
            profileAdapter = new ArrayObjectAdapter(presenterSelector);
            systemAdapter = new ArrayObjectAdapter(presenterSelector);
            infoAdapter = new ArrayObjectAdapter(presenterSelector);
        } else {
            // rowsAdapter already exists, so its rows still hold these adapters; they are pointed
            // at the new selector rather than replaced, which keeps the rows and adapters linked.
            profileAdapter.setPresenterSelector(presenterSelector);
            systemAdapter.setPresenterSelector(presenterSelector);
            infoAdapter.setPresenterSelector(presenterSelector);
        }

        // Read on every onCreate, before setAlignment can use it.
        topPadding = requireContext().getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // Rows are built only once per fragment instance; a later onCreate keeps the existing rows
        // instead of rebuilding them.
        if (rowsAdapter == null) {

            // Anonymous presenter that records each bound row's grid view, so selectPosition has a
            // grid to act on.
            rowPresenter = new ProfileRowPresenter(false, false, false) {
                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                    super.onBindRowViewHolder(holder, item);

                    gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
                }
            };

            // The adapter is attached before populateRows adds rows, so the rows reach the view
            // through adapter change notifications.
            rowsAdapter = new ArrayObjectAdapter(rowPresenter);
            setAdapter(rowsAdapter);

            populateRows();
        }
        // The host is told data is ready only when one is attached; without a host this is
        // skipped.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity()));

        // Only ActionCardItem selections are stored; selecting any other item leaves the previous
        // selectedItem in place.
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ActionCardItem)
                selectedItem = (ActionCardItem) item;
        });
    }

    @Override
    public void requestStartPosition() {
        // When hosted by ActivityMain in any viewMode other than 2 this does nothing; with any
        // other activity it continues.
        if (getActivity() instanceof ActivityMain && (((ActivityMain) getActivity()).viewMode != 2))
            return;
        // Selects the first row, then posts the requestStartPosition runnable on mHandler,
        // creating the handler on first use on the current thread's looper.
        setSelectedPosition(0);
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(requestStartPosition);
    }

    /**
     * Used by the cards-changed callback when refreshing section adapters.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Two cards are the same item only when both are ActionCardItem and their action ids
            // are equal; any other object never matches.
            return oldItem instanceof ActionCardItem && newItem instanceof ActionCardItem && ((ActionCardItem) oldItem).getAction().getId() == ((ActionCardItem) newItem).getAction().getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Always false, so every matched card is rebound. Example: old ids [100007, 100006],
            // new ids [100007, 100015, 100006] gives two matched and rebound cards plus one
            // inserted 100015 card.
            return false;
        }
    };


    /**
     * Last selected action card; read by the cards-changed callback and getSelectedIndex.
     */
    public ActionCardItem selectedItem;

    /**
     * Builds the service cards for ids 100007, 100015 and 100006 in that order. An id is
     * considered when force is true, the device is master, or the item is allowed; every call in
     * this class passes false. A normal card needs its feature enabled (and, for contact and
     * account, supported) plus master or locked state; otherwise a beta build gets a dimmed card
     * at alpha 51 of 255.
     */
    public ArrayList<ContentItem> buildPrimaryCards(boolean force, Context context) {
        profileItems = new ArrayList<>();

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100007L)) {
            if (AppConfig.isProfileEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100007L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_profile;
                // Because the branch needs master or locked, set-and-unlocked occurs only on a
                // master device, which then shows the alternate icon at alpha 51 instead of 255.
                if (SettingsStore.isItemSet(context, 100007) && !SettingsStore.isItemLocked(context, 100007L)) {
                    drawable = R.drawable.ic_card_setting_profile_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbProfile = AppCompatResources.getDrawable(context, drawable);
                // getDrawable may return null, in which case the card is created with no icon and
                // no alpha or tint is applied.
                if (orbProfile != null) {
                    orbProfile.setAlpha(alphaOrb);
                    // Tint -1 is the ARGB value 0xFFFFFFFF, opaque white; the dimmed fallback
                    // icons below are not tinted.
                    DrawableCompat.setTint(orbProfile, -1);
                }
                profileItems.add(new ActionCardItem(new Action(100007, TextUtil.devPrefix(AppConfig2.isProfileFlagA(), AppConfig2.isProfileFlagB(), context.getResources().getString(R.string.profile)), null, orbProfile)));
            } else if (!AppConfig.isProfileEnabled() && DeviceInfo.isBetaBuild()) {
                Drawable orbProfile = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_profile_hide_a);
                if (orbProfile != null) {
                    orbProfile.setAlpha(51);
                }
                profileItems.add(new ActionCardItem(new Action(100007, TextUtil.devPrefix(AppConfig2.isProfileFlagA(), AppConfig2.isProfileFlagB(), context.getResources().getString(R.string.profile)), null, orbProfile), false));
            }
        }
        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100015L)) {
            // Contact requires both enabled and supported; the fallback below runs on a beta build
            // when either is missing.
            if (AppConfig.isContactEnabled() && AppConfig.isContactSupported() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100015L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.orb_contact_def;
                if (SettingsStore.isItemSet(context, 100015) && !SettingsStore.isItemLocked(context, 100015L)) {
                    drawable = R.drawable.orb_contact_def_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbContacts = AppCompatResources.getDrawable(context, drawable);
                if (orbContacts != null) {
                    orbContacts.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbContacts, -1);
                }
                profileItems.add(new ActionCardItem(new Action(100015, TextUtil.devPrefix(AppConfig2.isContactFlagA(), AppConfig2.isContactFlagB(), context.getResources().getString(R.string.contact)), null, orbContacts)));
            } else if ((!AppConfig.isContactEnabled() || !AppConfig.isContactSupported()) && DeviceInfo.isBetaBuild()) {
                Drawable orbContacts = AppCompatResources.getDrawable(context, R.drawable.orb_contact_def_hide_donate);
                if (orbContacts != null) {
                    orbContacts.setAlpha(51);
                }
                // Unlike the profile fallback, this title uses devPrefix with both flags false,
                // and the card gets the extra arguments false and 16.
                profileItems.add(new ActionCardItem(new Action(100015, TextUtil.devPrefix(false, false, context.getResources().getString(R.string.contact)), null, orbContacts), false, 16));
            }
        }
        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100006L)) {
            // Account follows the same rules as contact: enabled and supported for the normal
            // card, a beta-only fallback otherwise.
            if (AppConfig.isAccountEnabled() && AppConfig.isAccountSupported() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100006L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_account;
                if (SettingsStore.isItemSet(context, 100006) && !SettingsStore.isItemLocked(context, 100006L)) {
                    drawable = R.drawable.ic_card_setting_account_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbAccount = AppCompatResources.getDrawable(context, drawable);
                if (orbAccount != null) {
                    orbAccount.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbAccount, -1);
                }
                profileItems.add(new ActionCardItem(new Action(100006, TextUtil.devPrefix(AppConfig2.isAccountFlagA(), AppConfig2.isAccountFlagB(), context.getResources().getString(R.string.account)), null, orbAccount)));
            } else if ((!AppConfig.isAccountEnabled() || !AppConfig.isAccountSupported()) && DeviceInfo.isBetaBuild()) {
                Drawable orbAccount = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_account_hide_donate);
                if (orbAccount != null) {
                    orbAccount.setAlpha(51);
                }
                // Same fallback form as contact: both devPrefix flags false, extra arguments false
                // and 16.
                profileItems.add(new ActionCardItem(new Action(100006, TextUtil.devPrefix(false, false, context.getResources().getString(R.string.account)), null, orbAccount), false, 16));
            }
        }
        return profileItems;
    }

    /**
     * The requested percent is ignored and topPadding, a pixel value, goes to the base class
     * instead, so alignment always follows the dimension resource.
     */
    @Override
    public void setAlignment(int windowAlignmentOffsetPercent) {
        super.setAlignment(topPadding);
    }

    /**
     * Appends up to three rows in the order service, system, information, each only when its card
     * list is non-empty and its section switch is on. It does not clear rowsAdapter, so a repeat
     * call must follow a clear, as refresh does, or the rows are added twice.
     */
    public final void populateRows() {

        profileItems = buildPrimaryCards(false, requireContext());
        if (!profileItems.isEmpty() && AppConfig.isFloatEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.isServiceFlagA(), AppConfig2.isServiceFlagB(), requireContext().getResources().getString(R.string.service));
            // The row's ListItem carries the built title and the card list, and its name becomes
            // the header text.
            ListItem item = new ListItem(ListItem.ItemType.TYPE_DEFAULT, title, false, profileItems);
            // A null DiffCallback replaces the adapter's contents outright, since there are no
            // earlier cards to match against.
            profileAdapter.setItems(profileItems, null);
            // Header id 121 marks this row; the cards-changed callback uses it when the selected
            // card is in profileAdapter.
            rowsAdapter.add(new SettingsRow(new HeaderItem2(121L, item.getName(), R.drawable.ic_profile_service), profileAdapter, item));
        }

        systemItems = buildSystemCards(false, requireContext());
        if (!systemItems.isEmpty() && AppConfig.isAndroidEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.isAndroidFlagA(), AppConfig2.isAndroidFlagB(), requireContext().getResources().getString(R.string.android));
            ListItem item = new ListItem(ListItem.ItemType.TYPE_DEFAULT, title, false, systemItems);
            systemAdapter.setItems(systemItems, null);
            // Header id 122 marks the system row for the cards-changed callback.
            rowsAdapter.add(new SettingsRow(new HeaderItem2(122L, item.getName(), R.drawable.ic_menu_settings_system), systemAdapter, item));
        }

        infoItems = buildInfoCards(false, requireContext());
        if (!infoItems.isEmpty() && AppConfig.isInfoEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.isInfoFlagA(), AppConfig2.isInfoFlagB(), requireContext().getResources().getString(R.string.information));
            ListItem item = new ListItem(ListItem.ItemType.TYPE_DEFAULT, title, false, infoItems);
            infoAdapter.setItems(infoItems, null);
            // Header id 123 marks the information row for the cards-changed callback.
            rowsAdapter.add(new SettingsRow(new HeaderItem2(123L, item.getName(), R.drawable.ic_profile_info), infoAdapter, item));
        }
    }

    /**
     * Builds the information cards for ids 100008, 100004, 100009 and 100014 in that order, with
     * the same gate as the other builders: force, master or allowed. A normal card needs its
     * feature enabled plus master or locked state; a disabled feature on a beta build gets a
     * dimmed alpha-51 card with an extra false argument. The title is built before the branch, so
     * both paths share the same text.
     */
    public ArrayList<ContentItem> buildInfoCards(boolean force, Context context) {
        infoItems = new ArrayList<>();

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100008L)) {
            if (AppConfig.isDeviceEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100008L))) {
                String title = TextUtil.devPrefix(AppConfig2.isDeviceFlagA(), AppConfig2.isDeviceFlagB(), context.getResources().getString(R.string.setting_device_title));
                int drawable = R.drawable.ic_card_setting_device;
                int alphaOrb = 255;
                // Reachable only on a master device, since the branch otherwise needs the item
                // locked; the icon switches and alpha drops to 51.
                if (SettingsStore.isItemSet(context, 100008) && !SettingsStore.isItemLocked(context, 100008L)) {
                    drawable = R.drawable.ic_card_setting_device_hide_m;
                    alphaOrb = 51;
                }
                Drawable orb = AppCompatResources.getDrawable(context, drawable);
                if (orb != null) {
                    orb.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orb, -1);
                }
                infoItems.add(new ActionCardItem(new Action(100008, title, null, orb)));
            } else if (!AppConfig.isDeviceEnabled() && DeviceInfo.isBetaBuild()) {
                String title = TextUtil.devPrefix(AppConfig2.isDeviceFlagA(), AppConfig2.isDeviceFlagB(), context.getResources().getString(R.string.setting_device_title));
                Drawable orb = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_device_hide_a);
                if (orb != null) {
                    orb.setAlpha(51);
                }
                infoItems.add(new ActionCardItem(new Action(100008, title, null, orb), false));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100004L)) {
            if (AppConfig.isReferenceEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100004L))) {
                String title = TextUtil.devPrefix(AppConfig2.isReferenceFlagA(), AppConfig2.isReferenceFlagB(), context.getResources().getString(R.string.reference));
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_info;
                if (SettingsStore.isItemSet(context, 100004) && !SettingsStore.isItemLocked(context, 100004L)) {
                    drawable = R.drawable.ic_card_setting_info_hide_m;
                    alphaOrb = 51;
                }
                Drawable orb = AppCompatResources.getDrawable(context, drawable);
                if (orb != null) {
                    orb.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orb, -1);
                }
                infoItems.add(new ActionCardItem(new Action(100004, title, null, orb)));
            } else if (!AppConfig.isReferenceEnabled() && DeviceInfo.isBetaBuild()) {
                String title = TextUtil.devPrefix(AppConfig2.isReferenceFlagA(), AppConfig2.isReferenceFlagB(), context.getResources().getString(R.string.reference));
                Drawable orb = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_info_hide_a);
                if (orb != null) {
                    orb.setAlpha(51);
                }
                infoItems.add(new ActionCardItem(new Action(100004, title, null, orb), false));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100009L)) {
            if (AppConfig.isApkEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100009L))) {
                String title = TextUtil.devPrefix(AppConfig2.isApkFlagA(), AppConfig2.isApkFlagB(), context.getResources().getString(R.string.setting_apk_title));
                int drawable = R.drawable.ic_card_setting_apk;
                int alphaOrb = 255;
                if (SettingsStore.isItemSet(context, 100009) && !SettingsStore.isItemLocked(context, 100009L)) {
                    drawable = R.drawable.ic_card_setting_apk_hide_m;
                    alphaOrb = 51;
                }
                Drawable orb = AppCompatResources.getDrawable(context, drawable);
                if (orb != null) {
                    orb.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orb, -1);
                }
                infoItems.add(new ActionCardItem(new Action(100009, title, null, orb)));
            } else if (!AppConfig.isApkEnabled() && DeviceInfo.isBetaBuild()) {
                String title = TextUtil.devPrefix(AppConfig2.isApkFlagA(), AppConfig2.isApkFlagB(), context.getResources().getString(R.string.setting_apk_title));
                Drawable orb = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_apk_hide_a);
                if (orb != null) {
                    orb.setAlpha(51);
                }
                infoItems.add(new ActionCardItem(new Action(100009, title, null, orb), false));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100014L)) {
            if (AppConfig.isDebugEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100014L))) {
                String title = TextUtil.devPrefix(AppConfig2.isDebugFlagA(), AppConfig2.isDebugFlagB(), context.getResources().getString(R.string.setting_debug_title));
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_debug;
                if (SettingsStore.isItemSet(context, 100014) && !SettingsStore.isItemLocked(context, 100014L)) {
                    drawable = R.drawable.ic_card_setting_debug_hide_m;
                    alphaOrb = 51;
                }
                Drawable orb = AppCompatResources.getDrawable(context, drawable);
                if (orb != null) {
                    orb.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orb, -1);
                }
                infoItems.add(new ActionCardItem(new Action(100014, title, null, orb)));
            } else if (!AppConfig.isDebugEnabled() && DeviceInfo.isBetaBuild()) {
                String title = TextUtil.devPrefix(AppConfig2.isDebugFlagA(), AppConfig2.isDebugFlagB(), context.getResources().getString(R.string.setting_debug_title));
                Drawable orb = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_debug_hide_a);
                if (orb != null) {
                    orb.setAlpha(51);
                }
                infoItems.add(new ActionCardItem(new Action(100014, title, null, orb), false));
            }
        }
        return infoItems;
    }

    /**
     * Builds the system cards for six ids in order: 100035, 100034, 100036, 100037, 100038,
     * 100033. The first three and 100033 also depend on a device check that takes getActivity()
     * rather than the context argument. Normal cards use item type SETTING_EXTENDED and, when set
     * but unlocked, the alternate icon at alpha 51. Fallback cards carry false plus a flag value
     * chosen from the item state.
     */
    public ArrayList<ContentItem> buildSystemCards(boolean force, Context context) {
        systemItems = new ArrayList<>();

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100035L)) {
            // Normal path: TV settings switch on, TV settings present, and master or locked state.
            if (AppConfig.isSystemTvEnabled() && DeviceInfo.hasTvSettings(getActivity()) && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100035L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_system_tv;
                if (SettingsStore.isItemSet(context, 100035) && !SettingsStore.isItemLocked(context, 100035L)) {
                    drawable = R.drawable.ic_card_setting_system_tv_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100035, TextUtil.devPrefix(AppConfig2.isSystemTvFlagA(), AppConfig2.isSystemTvFlagB(), context.getResources().getString(R.string.setting_system_settings_tv)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((AppConfig2.isSystemTvFlagA() && !DeviceInfo.hasTvSettings(getActivity()) && DeviceInfo.isMaster())
                    || ((!AppConfig2.isSystemTvFlagA() && !DeviceInfo.hasTvSettings(getActivity()) && DeviceInfo.isBetaBuild()))) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                // Fallback state: not set gives flag 16 and full alpha; set and locked gives flag
                // 0 with the plain hidden icon at 51; set and unlocked gives flag 0 with the
                // alternate icon at 51.
                if (!SettingsStore.isItemSet(context, 100035)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_setting_system_tv_hide_a;
                } else if (SettingsStore.isItemLocked(context, 100035L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_system_tv_hide_a;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_system_tv_hide_m;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    // Fallback icons get an alpha but no white tint.
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100035, TextUtil.devPrefix(AppConfig2.isSystemTvFlagA(), AppConfig2.isSystemTvFlagB(), context.getResources().getString(R.string.setting_system_settings_tv)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100034L)) {
            // Same pattern as the TV card, gated on the installed-settings check.
            if (AppConfig.isSystemEnabled() && DeviceInfo.isSettingsInstalled(getActivity()) && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100034L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_system;
                if (SettingsStore.isItemSet(context, 100034) && !SettingsStore.isItemLocked(context, 100034L)) {
                    drawable = R.drawable.ic_card_setting_system_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100034, TextUtil.devPrefix(AppConfig2.isSystemFlagA(), AppConfig2.isSystemFlagB(), context.getResources().getString(R.string.setting_system_settings)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((AppConfig2.isSystemFlagA() && !DeviceInfo.isSettingsInstalled(getActivity()) && DeviceInfo.isMaster())
                    || ((!AppConfig2.isSystemFlagA() && !DeviceInfo.isSettingsInstalled(getActivity()) && DeviceInfo.isBetaBuild()))) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                if (!SettingsStore.isItemSet(context, 100034)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_setting_system_hide_a;
                } else if (SettingsStore.isItemLocked(context, 100034L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_system_hide_a;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_system_hide_m;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100034, TextUtil.devPrefix(AppConfig2.isSystemFlagA(), AppConfig2.isSystemFlagB(), context.getResources().getString(R.string.setting_system_settings)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100036L)) {
            // Same pattern, gated on the Android TV device check.
            if (AppConfig.isHomeEnabled() && DeviceInfo.isAndroidTv(getActivity()) && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100036L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_home;
                if (SettingsStore.isItemSet(context, 100036) && !SettingsStore.isItemLocked(context, 100036L)) {
                    drawable = R.drawable.ic_card_setting_home_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100036, TextUtil.devPrefix(AppConfig2.isHomeFlagA(), AppConfig2.isHomeFlagB(), context.getResources().getString(R.string.setting_system_home)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((AppConfig2.isHomeFlagA() && !DeviceInfo.isAndroidTv(getActivity()) && DeviceInfo.isMaster())
                    || ((!AppConfig2.isHomeFlagA() && !DeviceInfo.isAndroidTv(getActivity()) && DeviceInfo.isBetaBuild()))) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                if (!SettingsStore.isItemSet(context, 100036)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_setting_home_hide_a;
                } else if (SettingsStore.isItemLocked(context, 100036L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_home_hide_a;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_home_hide_m;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100036, TextUtil.devPrefix(AppConfig2.isHomeFlagA(), AppConfig2.isHomeFlagB(), context.getResources().getString(R.string.setting_system_home)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100037L)) {
            // Reloading has no device check; its normal card needs only the switch plus master or
            // locked state.
            if (AppConfig.isReloadingEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100037L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_reloading;
                if (SettingsStore.isItemSet(context, 100037) && !SettingsStore.isItemLocked(context, 100037L)) {
                    drawable = R.drawable.ic_card_setting_reloading_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100037, TextUtil.devPrefix(AppConfig2.isReloadingFlagA(), AppConfig2.isReloadingFlagB(), context.getResources().getString(R.string.setting_system_reloading)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if (!AppConfig.isReloadingEnabled() && DeviceInfo.isBetaBuild()) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                if (!SettingsStore.isItemSet(context, 100037)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_setting_reloading_hide_a;
                } else if (SettingsStore.isItemLocked(context, 100037L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_reloading_hide_a;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_reloading_hide_m;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100037, TextUtil.devPrefix(AppConfig2.isReloadingFlagA(), AppConfig2.isReloadingFlagB(), context.getResources().getString(R.string.setting_system_reloading)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100038L)) {
            // Power has no device check either.
            if (AppConfig.isPowerEnabled() && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100038L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_system_power;
                if (SettingsStore.isItemSet(context, 100038) && !SettingsStore.isItemLocked(context, 100038L)) {
                    drawable = R.drawable.ic_card_system_power_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100038, TextUtil.devPrefix(AppConfig2.isPowerFlagA(), AppConfig2.isPowerFlagB(), context.getResources().getString(R.string.setting_system_power)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((AppConfig2.isPowerFlagA() && DeviceInfo.isMaster()) || (!AppConfig2.isPowerFlagA() && DeviceInfo.isBetaBuild())) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                // The state order differs from the other cards: set and unlocked shows the
                // alternate icon, while set and locked keeps the normal power icon, both at alpha
                // 51; not set gives flag 16 at full alpha.
                if (!SettingsStore.isItemSet(context, 100038)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_system_power;
                } else if (!SettingsStore.isItemLocked(context, 100038L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_system_power_hide_m;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_system_power;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100038, TextUtil.devPrefix(AppConfig2.isPowerFlagA(), AppConfig2.isPowerFlagB(), context.getResources().getString(R.string.setting_system_power)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }

        if (force || DeviceInfo.isMaster() || SettingsStore.isItemAllowed(context, 100033L)) {
            // The normal exit card needs the app not to be the default launcher.
            if (AppConfig.isExitEnabled() && !DeviceInfo.isLauncherDefault(getActivity()) && (DeviceInfo.isMaster() || SettingsStore.isItemLocked(context, 100033L))) {
                int alphaOrb = 255;
                int drawable = R.drawable.ic_card_setting_exit;
                if (SettingsStore.isItemSet(context, 100033) && !SettingsStore.isItemLocked(context, 100033L)) {
                    drawable = R.drawable.ic_card_setting_exit_hide_m;
                    alphaOrb = 51;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                    DrawableCompat.setTint(orbTv, -1);
                }
                systemItems.add(new ActionCardItem(new Action(100033, TextUtil.devPrefix(AppConfig2.isExitFlagA(), AppConfig2.isExitFlagB(), context.getResources().getString(R.string.setting_system_exit)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((AppConfig2.isExitFlagA() && DeviceInfo.isLauncherDefault(getActivity()) && DeviceInfo.isMaster())
                    || ((!AppConfig2.isExitFlagA() && DeviceInfo.isLauncherDefault(getActivity()) && DeviceInfo.isBetaBuild()))) {
                int cardFlags;
                int alphaOrb;
                int drawable;
                if (!SettingsStore.isItemSet(context, 100033)) {
                    cardFlags = 16;
                    alphaOrb = 255;
                    drawable = R.drawable.ic_card_setting_exit_hide_a;
                } else if (SettingsStore.isItemLocked(context, 100033L)) {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_exit_hide_a;
                } else {
                    cardFlags = 0;
                    alphaOrb = 51;
                    drawable = R.drawable.ic_card_setting_exit_hide_m;
                }
                Drawable orbTv = AppCompatResources.getDrawable(context, drawable);
                if (orbTv != null) {
                    orbTv.setAlpha(alphaOrb);
                }
                systemItems.add(new ActionCardItem(new Action(100033, TextUtil.devPrefix(AppConfig2.isExitFlagA(), AppConfig2.isExitFlagB(), context.getResources().getString(R.string.setting_system_exit)), null, orbTv), ContentItem.ItemType.SETTING_EXTENDED, false, cardFlags));
            }
        }
        // The returned list is also stored in systemItems.
        return systemItems;
    }

    /**
     * Rebuilds all rows from scratch; before onCreate has created rowsAdapter it does nothing. The
     * section adapters are reused, and populateRows refills them.
     */
    public void refresh() {
        if (rowsAdapter != null) {
            rowsAdapter.clear();
            populateRows();
        }
    }

    public int getSelectedIndex() {
        // Searches profileItems whenever it is non-empty, so a selected system card gives -1 in
        // that case; systemItems is searched only when profileItems is null or empty, and
        // information cards always give -1.
        if (selectedItem != null && profileItems != null && !profileItems.isEmpty())
            return profileItems.indexOf(selectedItem);
        else if (selectedItem != null && systemItems != null && !systemItems.isEmpty())
            return systemItems.indexOf(selectedItem);
        else return -1;
    }

    public void selectPosition(int position) {
        // Acts only after a row has been bound and when the grid is not already at that position;
        // it moves the grid of the last bound row.
        if (gridView != null && gridView.getSelectedPosition() != position)
            gridView.setSelectedPosition(position);
    }

    /**
     * Removes the first row whose adapter equals the given one; rows that are not ListRow are
     * skipped.
     */
    public final void removeRow(ArrayObjectAdapter adapterToDelete) {
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            Object objectToRemove = null;
            for (int i = 0; i < rowsAdapter.size(); i++)
                if (rowsAdapter.get(i) instanceof ListRow && ((ListRow) rowsAdapter.get(i)).getAdapter().equals(adapterToDelete)) {
                    objectToRemove = rowsAdapter.get(i);
                    break;
                }
            // When no row holds the adapter, for example one already removed or never added,
            // nothing changes.
            if (objectToRemove != null) {
                rowsAdapter.remove(objectToRemove);
            }
        }
    }
}
