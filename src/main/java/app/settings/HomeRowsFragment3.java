/*
 * Builds and keeps current the leanback row list of a TV home screen: an optional auto-advancing
 * banner row, rows of section, extra and interface action cards, and label rows keyed by
 * HeaderItem2 ids 140 to 143 (149 for a beta placeholder). onCreate binds every card adapter to
 * one ContentPresenterSelector, creates rowsAdapter and calls refreshRows, then observes banner
 * and label LiveData, which insert or replace rows while keeping the interface row (102) last.
 * Rows are found by header id through findRowIndex or by adapter through removeRow. Static has*,
 * isRow* and isId* checks answer the same visibility questions from settings and LiveData without
 * an instance.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Serves as a main fragment inside BrowseSupportFragmentCustom, handing it mainFragmentAdapter;
 * card adapters, presenters and context are all set up in onCreate, so refreshRows and the label
 * builders that read the context field depend on onCreate having run.
 */
public class HomeRowsFragment3 extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Read from the "player_activate" argument in onCreate, false when there are no arguments, and
     * passed only to the SettingsItemClickListener.
     */
    public boolean playerActivate = false;
    /**
     * Top-level list of rows; stays null until onCreate, and while it is null refreshRows and
     * removeRow do nothing and findRowIndex returns -1.
     */
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Set to the activity in onCreate; onAttach runs earlier and calls refreshRows, but on a first
     * attach rowsAdapter is still null, so refreshRows returns before reading this field.
     */
    public Context context = null;
    /**
     * These presenter-less instances only keep the fields non-null before onCreate, which replaces
     * all seven card adapters with ones bound to contentSelector; anything added to these first
     * instances is dropped.
     */
    public ArrayObjectAdapter sectionsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter interfaceAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter paramsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter buildLabelsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter cloudLabelsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter userAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter manualLabelsAdapter = new ArrayObjectAdapter();
    /**
     * One selector shared by every card adapter; its contentSelectorListener, set in onCreate,
     * updates the focused row's header and recomputes the contents of every card row.
     */
    public ContentPresenterSelector contentSelector;
    /**
     * Presenter for IndexedListRow rows (ids 100, 101, 102); header updates for those rows go
     * through it.
     */
    public ProfileRowPresenter headerPresenter;
    /**
     * Presenter for plain ListRow rows, here the label rows 140 to 143 and the beta row 149;
     * header updates for the label rows go through it.
     */
    public ProfileRowPresenter rowPresenter;
    /**
     * Last item reported by the selection listener; the selector listener looks it up in each card
     * adapter to pick which header to update, and onHeaderFocus checks whether it is a banner
     * item.
     */
    public Object selectedItem;
    /**
     * Grid of the banner row, reassigned every time the banner presenter binds, so it refers to
     * the latest bound banner; null until then, and bannerRotator, requestStartPosition and both
     * header methods check it before use.
     */
    public HorizontalGridView gridView;
    public int alignmentOffset;
    /**
     * Cards of the banner row; refreshRows and onResume assign a new contentSelector adapter here
     * before building a BannerRow from it, so the SharedLiveData observer's clear-and-refill acts
     * on the adapter the current banner row shows.
     */
    public ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment;
     * bannerRotator and the delayed banner slide run on it.
     */
    public Handler handler = new Handler();
    /**
     * Advances the banner by one card and reschedules itself after 5000 ms whether or not it
     * moved, so one post starts an endless chain; every other site that posts it calls
     * removeCallbacks first, which keeps at most one chain pending and restarts its wait.
     */
    public Runnable bannerRotator = new Runnable() {
        @Override
        public void run() {
            // Moves only while the banner grid is bound, has cards and the parent MainFragmentTv
            // reports isShowingHeaders(); in any other state the tick is skipped but the next one
            // is still scheduled.
            if (HomeRowsFragment3.this.gridView != null && bannerAdapter.size() > 0 && getParentFragment() instanceof MainFragmentTv && ((MainFragmentTv) getParentFragment()).isShowingHeaders()) {
                // Wraps past the last card: with 3 cards and position 2 selected, newIndex 3 is
                // not below 3, so the selection goes back to 0.
                int newIndex = HomeRowsFragment3.this.gridView.getSelectedPosition() + 1;
                if (newIndex >= bannerAdapter.size()) {
                    newIndex = 0;
                }
                HomeRowsFragment3.this.gridView.setSelectedPositionSmooth(newIndex);
            }
            handler.postDelayed(this, 5000);
        }
    };
    /**
     * Passed to setItems so card rows update per item instead of reloading: ActionCardItems match
     * by action id, ContentCards by getId, and a pair of any other or mixed types never matches,
     * so it counts as a removal plus an insertion.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionCardItem && newItem instanceof ActionCardItem) {
                return ((ActionCardItem) oldItem).getAction().getId() == ((ActionCardItem) newItem).getAction().getId();
            }
            if (oldItem instanceof ContentCard && newItem instanceof ContentCard) {
                return ((ContentCard) oldItem).getId() == ((ContentCard) newItem).getId();
            }
            return false;
        }

        // Returns false for every pair, so each item matched by areItemsTheSame is reported as
        // changed and rebound; a recomputed icon or alpha on the same id therefore reaches the
        // screen.
        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionCardItem && newItem instanceof ActionCardItem) {
                return false;
            }
            if (oldItem instanceof ContentCard && newItem instanceof ContentCard) {
                return false;
            }
            return false;
        }
    };
    /**
     * Host-facing adapter: BrowseSupportFragmentCustom gets it through getMainFragmentAdapter, and
     * onCreate calls notifyDataReady through its fragment host once rows exist.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<HomeRowsFragment3>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return this.mainFragmentAdapter;
    }

    @Override
    public void onAttach(Context context) {
        // On a first attach rowsAdapter is still null, so this call does nothing and onCreate
        // builds the rows; if the same instance attaches again with rowsAdapter set, all rows are
        // cleared and rebuilt.
        super.onAttach(context);
        refreshRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any card adapter so every adapter below can be bound to it, with the
        // listener installed first.
        contentSelector = new ContentPresenterSelector(getActivity());
        // Runs on the selector's callback: first refreshes the header of the row holding
        // selectedItem, then recomputes every card row. A list that comes back empty removes its
        // row, a non-empty one updates the existing adapter by diff. Only the manual label row is
        // re-inserted here; other removed rows come back through refreshRows or the labels
        // observer.
        contentSelector.contentSelectorListener = item -> {
            // The first adapter containing selectedItem wins; indexOf gives -1 when selectedItem
            // is null or a banner card, and if no adapter matches no header is updated. Rows 100
            // to 102 go through headerPresenter, label rows through rowPresenter.
            if (sectionsAdapter.indexOf(selectedItem) != -1) {
                headerPresenter.updateHeader(context, new HeaderItem2(100L, "", 0));
            } else if (interfaceAdapter.indexOf(selectedItem) != -1) {
                headerPresenter.updateHeader(context, new HeaderItem2(101L, "", 0));
            } else if (userAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(context, new HeaderItem2(142L, "", 0));
            } else if (manualLabelsAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(context, new HeaderItem2(143L, "", 0));
            } else if (buildLabelsAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(context, new HeaderItem2(140L, "", 0));
            } else if (cloudLabelsAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(context, new HeaderItem2(141L, "", 0));
            } else if (paramsAdapter.indexOf(selectedItem) != -1) {
                headerPresenter.updateHeader(context, new HeaderItem2(102L, "", 0));
            }
            // Master builds sections unfiltered, since null means the default set. Other devices
            // filter by the current MenuSectionsLiveData value.
            if (DeviceInfo.isMaster()) {
                ArrayList<ActionCardItem> items = HomeRowsFragment3.this.sectionItems(false, context, null);
                // An empty list drops the row instead of leaving an empty row on screen; removeRow
                // does nothing if the row is already gone.
                if (items.isEmpty()) {
                    HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.sectionsAdapter);
                } else {
                    HomeRowsFragment3.this.sectionsAdapter.setItems(items, diffCallback);
                }
            } else {
                ArrayList<ActionCardItem> items = HomeRowsFragment3.this.sectionItems(false, context, MenuSectionsLiveData.getLiveData().getValue());
                if (items.isEmpty()) {
                    HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.sectionsAdapter);
                } else {
                    HomeRowsFragment3.this.sectionsAdapter.setItems(items, diffCallback);
                }
            }
            // extraItems feed interfaceAdapter, which is the row with id 101.
            ArrayList<ActionCardItem> items = HomeRowsFragment3.this.extraItems(false, context);
            if (items.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.interfaceAdapter);
            } else {
                HomeRowsFragment3.this.interfaceAdapter.setItems(items, diffCallback);
            }
            ArrayList<ContentCard> manual = HomeRowsFragment3.this.manualLabelItems();
            if (manual.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.manualLabelsAdapter);
            } else {
                HomeRowsFragment3.this.manualLabelsAdapter.setItems(manual, diffCallback);
                // Puts the manual row (143) back directly after the build row (140) when it is
                // missing, the build row sits at an index above 0 and labels are enabled; with the
                // build row at index 3 the manual row goes in at 4.
                if (HomeRowsFragment3.this.findRowIndex(143) < 0 && HomeRowsFragment3.this.findRowIndex(140) > 0 && manualLabelsAdapter.size() > 0 && AppConfig.isLabelsEnabled()) {
                    rowsAdapter.add(HomeRowsFragment3.this.findRowIndex(140) + 1,
                            new ListRow(
                                    new HeaderItem2(143, getResources().getString(R.string.main_labels_manual), R.drawable.ic_menu_header_label),
                                    manualLabelsAdapter));
                }
            }
            // The labels LiveData may hold null; userLabelItems and cloudLabelItems then return
            // empty lists, which removes their rows.
            ArrayList<ContentCard> userLabels = HomeRowsFragment3.this.userLabelItems(LabelsLiveData.getLiveData(HomeRowsFragment3.this.requireActivity()).getValue());
            if (userLabels.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.userAdapter);
            } else {
                HomeRowsFragment3.this.userAdapter.setItems(userLabels, diffCallback);
            }
            // Build labels come from LabelRowsFragment, using the same label sources as the other
            // label rows.
            ArrayList<ContentCard> buildLabels = LabelRowsFragment.getChannelCards(context, LabelsLiveData.getLiveData(HomeRowsFragment3.this.requireActivity()).getValue());
            if (buildLabels.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.buildLabelsAdapter);
            } else {
                HomeRowsFragment3.this.buildLabelsAdapter.setItems(buildLabels, diffCallback);
            }
            ArrayList<ContentCard> cloudLabels = HomeRowsFragment3.this.cloudLabelItems(LabelsLiveData.getLiveData(HomeRowsFragment3.this.requireActivity()).getValue());
            if (cloudLabels.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.cloudLabelsAdapter);
            } else {
                HomeRowsFragment3.this.cloudLabelsAdapter.setItems(cloudLabels, diffCallback);
            }
            // interfaceItems feed paramsAdapter, which is the row with id 102.
            ArrayList<ActionCardItem> interfaceItems = HomeRowsFragment3.this.interfaceItems(false, context);
            if (interfaceItems.isEmpty()) {
                HomeRowsFragment3.this.removeRow(HomeRowsFragment3.this.paramsAdapter);
            } else {
                HomeRowsFragment3.this.paramsAdapter.setItems(interfaceItems, diffCallback);
            }
        };
        // The cast throws ClassCastException unless the host activity is an ActivityMain.
        ActivityMain activity = (ActivityMain) getActivity();
        // The selector gets the activity state from ActivityMain's static accessor before any card
        // is presented.
        contentSelector.activityState = ActivityMain.getActivityState();
        // These adapters must exist before refreshRows below, which builds rows around them; items
        // held by the earlier instances are not carried over.
        sectionsAdapter = new ArrayObjectAdapter(contentSelector);
        interfaceAdapter = new ArrayObjectAdapter(contentSelector);
        paramsAdapter = new ArrayObjectAdapter(contentSelector);
        buildLabelsAdapter = new ArrayObjectAdapter(contentSelector);
        cloudLabelsAdapter = new ArrayObjectAdapter(contentSelector);
        userAdapter = new ArrayObjectAdapter(contentSelector);
        manualLabelsAdapter = new ArrayObjectAdapter(contentSelector);
        // Must be set before refreshRows below, which reads it for settings and resources.
        context = getActivity();
        // ClassPresenterSelector looks up a row's exact class first and then its superclasses, so
        // the IndexedListRow and BannerRow entries take precedence over the ListRow entry for
        // those rows.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(IndexedListRow.class, headerPresenter = new ProfileRowPresenter(false, false, false));
        presenterSelector.addClassPresenter(ListRow.class, rowPresenter = new ProfileRowPresenter(true, false, false));
        // The banner presenter records its grid on every bind, giving the fragment the view it
        // scrolls, shifts and focuses.
        presenterSelector.addClassPresenter(BannerRow.class, new ProfileRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                HomeRowsFragment3.this.gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });
        if (getArguments() != null) {
            playerActivate = getArguments().getBoolean("player_activate");
        }
        // offsetPx is captured by the selection listener below: non-banner items align with this
        // top padding, banner items with 0.
        int offsetResId = R.dimen.row_fragment_top_padding_apps;
        final int offsetPx = getResources().getDimensionPixelOffset(offsetResId);
        alignmentOffset = 0;
        setAlignment(0);
        // Rows are built only once per instance; a second onCreate on the same instance keeps the
        // existing rows and adapter.
        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(presenterSelector);
            setAdapter(rowsAdapter);
            refreshRows();
        }
        // Tells the browse host the data is ready; skipped while the fragment has no host yet.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity(), playerActivate));
        // Records the selection and adjusts layout: the banner card at position 0 while the parent
        // hides headers is shifted right by banner_margin_start_first, any other banner card sits
        // at translation 0, and alignment switches between 0 for banner cards and offsetPx for
        // everything else.
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            selectedItem = item;
            if (item instanceof BannerItem) {
                if (gridView.getSelectedPosition() == 0 && ((MainFragmentTv) getParentFragment()).isShowingHeaders() == false) {
                    gridView.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                } else {
                    gridView.setTranslationX(0);
                }
                HomeRowsFragment3.this.setAlignment(0);
            } else {
                HomeRowsFragment3.this.setAlignment(offsetPx);
            }
        });
        // Refills the banner adapter in place whenever the shared banner source changes, for as
        // long as this fragment's lifecycle allows; a null source leaves the current cards
        // untouched, and entries whose getItem returns null are skipped.
        SharedLiveData.getInstance().observe(this, new Observer<BannerSource>() {
            @Override
            public void onChanged(@Nullable BannerSource source) {
                if (source != null) {
                    // Clearing before refilling means the banner row sees one removal followed by
                    // insertions rather than a diff.
                    bannerAdapter.clear();
                    List<ContentItem> list = new ArrayList<>();
                    for (BannerEntry item : source.items) {
                        if (item.getItem("") != null)
                            list.add(item.getItem(""));
                    }
                    for (ContentItem item : list) {
                        bannerAdapter.add(item);
                    }
                }
            }
        });
        // Rebuilds the label rows whenever label sources change. The beta placeholder row 149 is
        // removed first; then rows 140, 141, 142 and 143 are each removed, recomputed and, if
        // non-empty, inserted again in that order. When sources are null or labels are disabled,
        // beta builds get the placeholder row instead.
        LabelsLiveData.getLiveData(requireActivity()).observe(this, labelSources -> {
            int index = HomeRowsFragment3.this.findRowIndex(149);
            if (index > 0) {
                rowsAdapter.remove(rowsAdapter.get(index));
            }
            if (labelSources != null && AppConfig.isLabelsEnabled()) {
                String title = TextUtil.devPrefix(AppConfig.getBuildPrefix(), AppConfig2.getBuildName(), AppConfig2.getBuildSuffix(), getResources().getString(R.string.main_labels_build));
                int buildIndex = HomeRowsFragment3.this.findRowIndex(140);
                if (buildIndex > 0) {
                    rowsAdapter.remove(rowsAdapter.get(buildIndex));
                }
                // The insert position is the end of the list, or one before it when the interface
                // row (102) is present, because refreshRows adds that row last under the same
                // condition: with rows 100, 101, 102 the build row lands at index 2, keeping 102
                // last.
                int indexToAdd = rowsAdapter.size();
                // paramsAdapter is refreshed first so its size reflects the current interface
                // items before the position is chosen.
                HomeRowsFragment3.this.paramsAdapter.setItems(HomeRowsFragment3.this.interfaceItems(false, context), diffCallback);
                if (HomeRowsFragment3.this.paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                    indexToAdd = rowsAdapter.size() - 1;
                }
                // A null DiffCallback makes setItems clear and re-add every card instead of
                // diffing.
                HomeRowsFragment3.this.buildLabelsAdapter.setItems(LabelRowsFragment.getChannelCards(context, labelSources), null);
                // With no cards the row stays out, since the old one was already removed above.
                if (buildLabelsAdapter.size() > 0)
                    rowsAdapter.add(indexToAdd, new ListRow(new HeaderItem2(140, title, R.drawable.ic_menu_header_label_build), buildLabelsAdapter));
                String cloudTitle = TextUtil.devPrefix(AppConfig.isCloudEnabled(), AppConfig2.getCloudPrefix(), AppConfig2.getCloudSuffix(), getResources().getString(R.string.main_labels_cloud));
                int cloudIndex = HomeRowsFragment3.this.findRowIndex(141);
                if (cloudIndex > 0) {
                    rowsAdapter.remove(rowsAdapter.get(cloudIndex));
                }
                // Recomputed after the previous insert, so the cloud row goes after the build row
                // and still before row 102.
                indexToAdd = rowsAdapter.size();
                HomeRowsFragment3.this.paramsAdapter.setItems(HomeRowsFragment3.this.interfaceItems(false, context), diffCallback);
                if (HomeRowsFragment3.this.paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                    indexToAdd = rowsAdapter.size() - 1;
                }
                HomeRowsFragment3.this.cloudLabelsAdapter.setItems(HomeRowsFragment3.this.cloudLabelItems(labelSources), null);
                if (cloudLabelsAdapter.size() > 0)
                    rowsAdapter.add(indexToAdd, new ListRow(new HeaderItem2(141, cloudTitle, R.drawable.ic_menu_header_label_cloud), cloudLabelsAdapter));
                String userTitle = TextUtil.devPrefix(AppConfig.isUserEnabled(), AppConfig2.getUserPrefix(), AppConfig2.getUserSuffix(), getResources().getString(R.string.main_labels_user));
                int userIndex = HomeRowsFragment3.this.findRowIndex(142);
                if (userIndex > 0) {
                    rowsAdapter.remove(rowsAdapter.get(userIndex));
                }
                // Same position rule again, placing the user row after the cloud row.
                indexToAdd = rowsAdapter.size();
                HomeRowsFragment3.this.paramsAdapter.setItems(HomeRowsFragment3.this.interfaceItems(false, context), diffCallback);
                if (HomeRowsFragment3.this.paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                    indexToAdd = rowsAdapter.size() - 1;
                }
                HomeRowsFragment3.this.userAdapter.setItems(HomeRowsFragment3.this.userLabelItems(labelSources), null);
                if (userAdapter.size() > 0)
                    rowsAdapter.add(indexToAdd, new ListRow(new HeaderItem2(142, userTitle, R.drawable.ic_menu_header_label_manual), userAdapter));
                String manualTitle = getResources().getString(R.string.main_labels_manual);
                int manualIndex = HomeRowsFragment3.this.findRowIndex(143);
                if (manualIndex > 0) {
                    rowsAdapter.remove(rowsAdapter.get(manualIndex));
                }
                // The manual row comes last among label rows, giving the order 140, 141, 142, 143
                // ahead of row 102.
                indexToAdd = rowsAdapter.size();
                HomeRowsFragment3.this.paramsAdapter.setItems(HomeRowsFragment3.this.interfaceItems(false, context), diffCallback);
                if (HomeRowsFragment3.this.paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                    indexToAdd = rowsAdapter.size() - 1;
                }
                HomeRowsFragment3.this.manualLabelsAdapter.setItems(HomeRowsFragment3.this.manualLabelItems(), null);
                if (manualLabelsAdapter.size() > 0)
                    rowsAdapter.add(indexToAdd,
                            new ListRow(new HeaderItem2(143, manualTitle, R.drawable.ic_menu_header_label), manualLabelsAdapter));
            } else if (DeviceInfo.isBetaBuild()) {
                // Reached only on beta builds when sources are null or labels are disabled: one
                // placeholder card in an adapter of its own.
                ArrayObjectAdapter labelItems = new ArrayObjectAdapter(contentSelector);
                labelItems.add(new ContentCard("(DEV) " + context.getString(R.string.label), context.getString(R.string.label), 499, R.drawable.ic_donate, SettingsStore.isItemPurchased(context, 499L), 16));
                int indexToAdd = rowsAdapter.size();
                HomeRowsFragment3.this.paramsAdapter.setItems(HomeRowsFragment3.this.interfaceItems(false, context), diffCallback);
                if (HomeRowsFragment3.this.paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                    indexToAdd = rowsAdapter.size() - 1;
                }
                // The placeholder row (149) goes before row 102 by the same rule; the next labels
                // update removes it again first.
                rowsAdapter.add(indexToAdd,
                        new ListRow(new HeaderItem2(149, "(DEV) " + context.getString(R.string.main_labels), R.drawable.ic_menu_header_label), labelItems));
            }
        });
    }

    /**
     * On each resume, brings the banner at position 0 in line with the main-screen setting and
     * refreshes the cards of rows 100 and 101; when there are no rows at all nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            // First case: a banner row exists but the main screen is off and this is not a beta
            // build, so the banner row is removed.
            if (rowsAdapter.get(0) instanceof BannerRow && !SettingsStore.isMainScreenEnabled(context) && !DeviceInfo.isBetaBuild()) {
                rowsAdapter.remove(rowsAdapter.get(0));
            } else if (!(rowsAdapter.get(0) instanceof BannerRow) && SettingsStore.isMainScreenEnabled(context)) {
                // Second case: no banner row while the main screen is on, so cards come from the
                // current shared banner value, the row goes in at position 0 only if there are
                // cards, and the rotation timer restarts either way.
                bannerAdapter = new ArrayObjectAdapter(contentSelector);
                BannerSource source = SharedLiveData.getInstance().getValue();
                List<ContentItem> list = new ArrayList<>();
                if (source != null) {
                    for (BannerEntry item : source.items) {
                        if (item.getItem("") != null)
                            list.add(item.getItem(""));
                    }
                }
                for (ContentItem item : list) {
                    bannerAdapter.add(item);
                }
                if (bannerAdapter.size() > 0) {
                    rowsAdapter.add(0, new BannerRow(bannerAdapter));
                }
                handler.removeCallbacks(bannerRotator);
                handler.postDelayed(bannerRotator, 5000);
            } else if (!(rowsAdapter.get(0) instanceof BannerRow) && DeviceInfo.isBetaBuild()) {
                // Third case, reached only with the main screen off on a beta build: a single
                // placeholder banner card. Unlike the second case, this row is appended after the
                // existing rows.
                bannerAdapter = new ArrayObjectAdapter(contentSelector);
                List<ContentItem> list = new ArrayList<>();
                list.add(new BannerItem("(DEV) " + context.getString(R.string.banner), context.getString(R.string.banner), "", getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));
                for (ContentItem item : list) {
                    bannerAdapter.add(item);
                }
                rowsAdapter.add(new BannerRow(bannerAdapter));
                handler.removeCallbacks(bannerRotator);
                handler.postDelayed(bannerRotator, 5000);
            }
            // Only the cards of rows 100 and 101 are refreshed; no row is added or removed. Master
            // devices pass null, which selects sectionItems' default list.
            if (sectionsAdapter != null)
                sectionsAdapter.setItems(sectionItems(false, context, DeviceInfo.isMaster() ? null : MenuSectionsLiveData.getLiveData().getValue()), diffCallback);
            if (interfaceAdapter != null)
                interfaceAdapter.setItems(extraItems(false, context), diffCallback);
        }
    }

    /**
     * Selects the first row and focuses the first child of the banner grid; does nothing until a
     * banner grid has been bound or while the fragment is not added.
     */
    @Override
    public void requestStartPosition() {
        if (HomeRowsFragment3.this.gridView != null && HomeRowsFragment3.this.isAdded()) {
            HomeRowsFragment3.this.setSelectedPosition(0);
            if (HomeRowsFragment3.this.gridView.getChildAt(0) != null)
                HomeRowsFragment3.this.gridView.getChildAt(0).requestFocus();
        }
    }

    /**
     * Passes the value straight to the superclass; the callers here pass 0 or the pixel value
     * offsetPx.
     */
    @Override
    public void setAlignment(int windowAlignmentOffsetPercent) {
        super.setAlignment(windowAlignmentOffsetPercent);
    }

    /**
     * Clears every row and rebuilds the fixed part in order: banner (main screen on with cards, or
     * a beta placeholder), sections row 100, extra row 101, then interface row 102 last. Label
     * rows are not built here; this clear removes them and the labels observer inserts them again
     * before row 102.
     */
    public final void refreshRows() {
        if (rowsAdapter != null) {
            rowsAdapter.clear();
            // With the main screen on, the banner row appears only if the shared source yields
            // cards, but the rotator is restarted either way.
            if (SettingsStore.isMainScreenEnabled(context)) {
                bannerAdapter = new ArrayObjectAdapter(contentSelector);
                BannerSource source = SharedLiveData.getInstance().getValue();
                List<ContentItem> list = new ArrayList<>();
                if (source != null) {
                    for (BannerEntry item : source.items) {
                        if (item.getItem("") != null)
                            list.add(item.getItem(""));
                    }
                }
                for (ContentItem item : list) {
                    bannerAdapter.add(item);
                }
                if (bannerAdapter.size() > 0)
                    rowsAdapter.add(new BannerRow(bannerAdapter));
                handler.removeCallbacks(bannerRotator);
                handler.postDelayed(bannerRotator, 5000);
            } else if (DeviceInfo.isBetaBuild()) {
                bannerAdapter = new ArrayObjectAdapter(contentSelector);
                List<ContentItem> list = new ArrayList<>();
                list.add(new BannerItem("(DEV) " + context.getString(R.string.banner), context.getString(R.string.banner), "", getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));
                for (ContentItem item : list) {
                    bannerAdapter.add(item);
                }
                rowsAdapter.add(new BannerRow(bannerAdapter));
                handler.removeCallbacks(bannerRotator);
                handler.postDelayed(bannerRotator, 5000);
            }
            // Clearing first makes the following diff start from empty, so every section card is
            // inserted fresh.
            sectionsAdapter.clear();
            if (DeviceInfo.isMaster()) {
                sectionsAdapter.setItems(sectionItems(false, context, null), diffCallback);
            } else {
                sectionsAdapter.setItems(sectionItems(false, context, MenuSectionsLiveData.getLiveData().getValue()), diffCallback);
                // On non-master devices the sections follow MenuSectionsLiveData updates while this
                // fragment's lifecycle is active.
                MenuSectionsLiveData.getLiveData().observe(this, sections -> sectionsAdapter.setItems(sectionItems(false, context, sections), diffCallback));
            }
            // The row is shown only when some partition is shown, the list is non-empty and the
            // sections feature is on; the adapter is filled even when the row is left out.
            if (SettingsStore.isAnyPartitionShown(context) && sectionsAdapter.size() > 0 && AppConfig.isSectionsFeature()) {
                String title = TextUtil.devPrefix(AppConfig2.getPartitionPrefix(), AppConfig2.getPartitionSuffix(), getResources().getString(R.string.main_partitions));
                rowsAdapter.add(new IndexedListRow(new HeaderItem2(100, title, R.drawable.ic_menu_header_partition), sectionsAdapter, 2, Integer.MAX_VALUE));
            }
            interfaceAdapter.clear();
            interfaceAdapter.setItems(extraItems(false, context), diffCallback);
            // The extra row has its own gate: isAnyPartitionEnabled plus the extra feature flag.
            if (SettingsStore.isAnyPartitionEnabled(context) && interfaceAdapter.size() > 0 && AppConfig.isExtraFeature()) {
                String title = TextUtil.devPrefix(AppConfig2.getExtraPrefix(), AppConfig2.getExtraSuffix(), getResources().getString(R.string.main_extra));
                rowsAdapter.add(new IndexedListRow(new HeaderItem2(101, title, R.drawable.ic_menu_header_partition), interfaceAdapter, 2, Integer.MAX_VALUE));
            }
            paramsAdapter.setItems(interfaceItems(false, context), diffCallback);
            // Added last, which lets the labels observer insert its rows at size minus one,
            // directly above this row.
            if (paramsAdapter.size() > 0 && AppConfig.isRowsEnabled()) {
                String title = TextUtil.devPrefix(AppConfig2.getParamsPrefix(), AppConfig2.getParamsSuffix(), getResources().getString(R.string.params));
                rowsAdapter.add(new IndexedListRow(new HeaderItem2(102, title, R.drawable.ic_params_main), paramsAdapter, 2, Integer.MAX_VALUE));
            }
        }
    }

    /**
     * With the banner grid at position 0, restarts the rotation timer and, if the banner is still
     * shifted by banner_margin_start_first, slides it back to 0 over 400 ms after a 200 ms delay.
     * Returns false in every case.
     */
    public boolean onHeaderFocus() {
        if (gridView != null && gridView.getSelectedPosition() == 0) {
            handler.removeCallbacks(bannerRotator);
            handler.postDelayed(bannerRotator, 5000);
            // The float translation is compared with the integer pixel offset, so this matches
            // only when the selection listener or onHeaderBlur set exactly that offset.
            if (selectedItem instanceof BannerItem && gridView.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                handler.postDelayed(() -> {
                    // BannerAnimatorListener2 receives this fragment as the animation's listener.
                    gridView.animate().translationX(0).setDuration(400).setListener(new BannerAnimatorListener2(HomeRowsFragment3.this)).start();
                }, 200);
        }
        return false;
    }

    /**
     * With the banner grid at position 0 and no current shift, animates it over 200 ms to
     * banner_margin_start_first; start snaps to 0, while end and cancel both snap to the margin so
     * an interrupted animation still finishes shifted. Returns false.
     */
    public boolean onHeaderBlur() {
        if (gridView != null && gridView.getSelectedPosition() == 0 && gridView.getSelectedPosition() == 0 && gridView.getTranslationX() == 0)
            gridView.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    HomeRowsFragment3.this.gridView.setTranslationX(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    HomeRowsFragment3.this.gridView.setTranslationX(HomeRowsFragment3.this.context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    HomeRowsFragment3.this.gridView.setTranslationX(HomeRowsFragment3.this.context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        return false;
    }

    /**
     * Builds the cards of interface row 102: item 100018 and item 100039. fromSetting skips only
     * the visibility flag of 100018; on non-master devices its purchase is still required.
     */
    public ArrayList<ActionCardItem> interfaceItems(boolean fromSetting, Context context) {
        ArrayList<ActionCardItem> actionCardItems = new ArrayList<>();
        if ((fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100018)) && AppConfig.isInterfaceSectionEnabled()) {
            // A non-master device gets here only with 100018 purchased, so the dimmed icon (alpha
            // 51 of 255, 20 percent) can appear only on master devices where the item is locked
            // and unpurchased.
            if (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100018)) {
                int iconResId = R.drawable.ic_label_screens_main;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100018) && !SettingsStore.isItemPurchased(context, 100018)) {
                    iconResId = R.drawable.ic_label_screens_main_hide_m;
                    alpha = 51;
                }
                // AppCompatResources may return null for a missing drawable; the card is then
                // still added, just with no alpha change.
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                actionCardItems.add(new ActionCardItem(new Action(100018, context.getResources().getString(R.string.setting_interface_main_title),
                        null, drawable)));
            }
        }
        // Item 100039 appears on master devices or whenever hidden setting activities exist, so
        // its dimmed alternate icon for an empty list can show only on master devices.
        if (DeviceInfo.isMaster() || !SettingsStore.getHiddenSettingActivities(context).isEmpty()) {
            int iconResId = R.drawable.ic_menu_dots_hidden_inverse;
            int alpha = 255;
            if (SettingsStore.getHiddenSettingActivities(context).isEmpty()) {
                iconResId = R.drawable.ic_menu_dots_hidden_inverse_a;
                alpha = 51;
            }
            Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
            if (drawable != null)
                drawable.setAlpha(alpha);
            actionCardItems.add(new ActionCardItem(new Action(100039, context.getResources().getString(R.string.hidden_partitions),
                    null, drawable)));
        }
        return actionCardItems;
    }

    /**
     * Removes the first ListRow whose adapter equals the given one; each card row owns its own
     * adapter, so this targets one row. Nothing happens when no row matches or the list is null or
     * empty.
     */
    public final void removeRow(ArrayObjectAdapter adapter) {
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            Object item = null;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof ListRow && ((ListRow) rowsAdapter.get(i)).getAdapter().equals(adapter)) {
                    item = rowsAdapter.get(i);
                    break;
                }
            }
            if (item != null) {
                rowsAdapter.remove(item);
            }
        }
    }

    /**
     * position is compared with each ListRow's HeaderItem2 id; returns the index of the first
     * match or -1. With rows 100, 101, 102 in that order, findRowIndex(102) gives 2.
     */
    public final int findRowIndex(int position) {
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof ListRow) {
                    if ((ListRow) rowsAdapter.get(i) != null)
                        if (((ListRow) rowsAdapter.get(i)).getHeaderItem() instanceof HeaderItem2)
                            if (((HeaderItem2) ((ListRow) rowsAdapter.get(i)).getHeaderItem()).getId() == position)
                                return i;
                }
            }
        }
        return -1;
    }

    /**
     * Tells whether any row would have content, reading settings and current LiveData values
     * rather than adapters, so it works without an instance. Conditions are tried in row order and
     * the first true one returns; each content check runs before its feature flag.
     */
    public static boolean hasVisibleRows(Context context) {
        if (SettingsStore.isMainScreenEnabled(context) && AppConfig2.isMainScreenVisible())
            return true;
        // Master devices ignore the sections LiveData and let hasSectionContent use its default
        // list.
        if (HomeRowsFragment3.hasSectionContent(context, DeviceInfo.isMaster() ? null : MenuSectionsLiveData.getLiveData().getValue()) && AppConfig.isSectionsFeature())
            return true;
        if (hasSettingsItemsVisible(context) && AppConfig.isExtraFeature())
            return true;
        if (hasHomeLabels(context) && AppConfig.isHomeLabelsFeature())
            return true;
        if (hasCloudLabels(context) && AppConfig.isCloudSectionFeature())
            return true;
        if (hasUserLabels(context) && AppConfig.isUserSectionFeature())
            return true;
        if (hasInterfaceMain(context) && AppConfig.isRowsEnabled())
            return true;
        return false;
    }

    /**
     * Collects cards for label sources whose ids come from getIdAndNamesByType with "BS", in query
     * order then item order; sources missing from the map or mapped to null are skipped, as are
     * items without a card. Empty when the map is null, partitions are disabled or user labels are
     * off.
     */
    public final ArrayList<ContentCard> userLabelItems(HashMap<Long, LabelSource> labelSources) {
        ArrayList<ContentCard> labelItems = new ArrayList<>();
        if (labelSources != null && SettingsStore.isPartitionEnabled(context) && AppConfig.isUserEnabled()) {
            for (Pair partition : BaseDbHelper.getIdAndNamesByType(context, "BS")) {
                if (labelSources.containsKey(partition.first) && labelSources.get(partition.first) != null) {
                    for (LabelItem item : labelSources.get(partition.first).items) {
                        if (item.getCard(context) != null)
                            labelItems.add(item.getCard(context));
                    }
                }
            }
        }
        return labelItems;
    }

    /**
     * One card per stored partition id that passes the checks and has an action; the title is the
     * action title and the subtitle joins the info's primary and secondary text with " • ".
     */
    public final ArrayList<ContentCard> manualLabelItems() {
        ArrayList<ContentCard> labelItems = new ArrayList<>();
        if (SettingsStore.isPartitionEnabled(context) && !SettingsStore.getPartitionIds(context).isEmpty() && AppConfig.isUserEnabled()) {
            for (Integer id : SettingsStore.getPartitionIds(context)) {
                GuidedActionStore store = new GuidedActionStore(context);
                // The negated form reduces to store enabled and feature enabled and item enabled;
                // master devices skip all three but still need a non-null action.
                if (!(!store.isEnabled(id) || !SettingsStore.isFeatureEnabled(context, id) || !SettingsStore.isItemEnabled(context, id)) || DeviceInfo.isMaster()) {
                    GuidedAction action = store.getAction(id);
                    if (action != null) {
                        GuidedActionStore.ActionInfo info = store.getInfo(id);
                        labelItems.add(new ContentCard(action.getTitle().toString(),
                                TextUtil.joinWithSeparator(" \u2022 ", new String[]{info.getPrimary(), info.getSecondary()}), "",
                                "", id, action.getIcon()));
                    }
                }
            }
        }
        return labelItems;
    }

    /**
     * Reads the labels LiveData's current value, which may be null; hasCloudContent then returns
     * false.
     */
    public static boolean hasCloudLabels(Context context) {
        return HomeRowsFragment3.hasCloudContent(context, LabelsLiveData.getLiveData(context).getValue());
    }

    /**
     * Checks extra items 100030, 100029, 100031 and 100027 in that order and returns true at the
     * first one that is visible, configured, shown, locked and purchased; stricter than
     * extraItems, which shows purchased cards whatever their lock state.
     */
    public static boolean hasSettingsItemsVisible(Context context) {
        if (SettingsStore.isAnyPartitionEnabled(context) && AppConfig.isExtraFeature()) {
            if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100030)) && AppConfig2.getWizardPrefix() && SettingsStore.isShowPartitionWizard(context)
                    && SettingsStore.isItemLocked(context, 100030) && SettingsStore.isItemPurchased(context, 100030))
                return true;
            if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100029)) && AppConfig2.isBrowserAllowed() && AppConfig2.getBrowserPrefix()
                    && SettingsStore.isShowPartitionBrowser(context) && SettingsStore.isItemLocked(context, 100029) && SettingsStore.isItemPurchased(context, 100029))
                return true;
            if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100031)) && AppConfig2.isBrowserAllowed() && AppConfig2.getBrowserHelpPrefix()
                    && SettingsStore.isShowPartitionHelper(context) && SettingsStore.isItemLocked(context, 100031) && SettingsStore.isItemPurchased(context, 100031))
                return true;
            if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100027)) && AppConfig2.getSettingsPrefix()
                    && SettingsStore.isShowPartitionSettings(context) && SettingsStore.isItemLocked(context, 100027) && SettingsStore.isItemPurchased(context, 100027))
                return true;
        }
        return false;
    }

    /**
     * Same collection as userLabelItems, but over the "BSO" source query and gated by the cloud
     * flag.
     */
    public final ArrayList<ContentCard> cloudLabelItems(HashMap<Long, LabelSource> labelSources) {
        ArrayList<ContentCard> labelItems = new ArrayList<>();
        if (labelSources != null && SettingsStore.isPartitionEnabled(context) && AppConfig.isCloudEnabled()) {
            for (Pair partition : BaseDbHelper.getIdAndNamesByType(context, "BSO")) {
                if (labelSources.containsKey(partition.first) && labelSources.get(partition.first) != null) {
                    for (LabelItem item : labelSources.get(partition.first).items) {
                        if (item.getCard(context) != null)
                            labelItems.add(item.getCard(context));
                    }
                }
            }
        }
        return labelItems;
    }

    public static boolean hasHomeLabels(Context context) {
        return LabelRowsFragment.hasChannelLabels(context, LabelsLiveData.getLiveData(context).getValue());
    }

    /**
     * Stops at the first card across matching sources whose id is both purchased and locked; false
     * when the map is null, partitions or cloud are off, or nothing qualifies.
     */
    public static boolean hasCloudContent(Context context, HashMap<Long, LabelSource> map) {
        if (map != null && SettingsStore.isPartitionEnabled(context) && AppConfig.isCloudEnabled()) {
            for (Pair partition : BaseDbHelper.getIdAndNamesByType(context, "BSO")) {
                if (map.containsKey(partition.first) && map.get(partition.first) != null) {
                    for (LabelItem item : map.get(partition.first).items) {
                        ContentItem contentItem = item.getCard(context);
                        if (SettingsStore.isItemPurchased(context, contentItem.getId()) && SettingsStore.isItemLocked(context, (int) contentItem.getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the labels LiveData's current value, which may be null; hasUserContent then returns
     * false.
     */
    public static boolean hasUserLabels(Context context) {
        return HomeRowsFragment3.hasUserContent(context, LabelsLiveData.getLiveData(context).getValue());
    }

    /**
     * All four conditions must hold; no master shortcut applies here.
     */
    public static boolean hasInterfaceMain(Context context) {
        return AppConfig2.isTvInterface() && AppConfig.isRowsEnabled()
                && SettingsStore.isItemPurchased(context, 100018) && SettingsStore.isItemLocked(context, 100018);
    }

    /**
     * True at the first stored partition id whose feature, store and item are all enabled; on
     * master devices any stored id is enough, but an empty id list gives false even there.
     */
    public static boolean hasGuidedActions(Context context) {
        if (SettingsStore.isPartitionEnabled(context)) {
            if (!SettingsStore.getPartitionIds(context).isEmpty()) {
                for (int id : SettingsStore.getPartitionIds(context)) {
                    GuidedActionStore store = new GuidedActionStore(context);
                    if ((SettingsStore.isFeatureEnabled(context, id) && store.isEnabled(id) && SettingsStore.isItemEnabled(context, id)) || DeviceInfo.isMaster())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Static counterpart of sectionItems: true at the first section that passes its visibility,
     * configuration, source and lock-plus-purchase checks. A null list defaults to seven sections
     * here, two more than sectionItems' default.
     */
    public static boolean hasSectionContent(Context context, ArrayList<MenuSection> sections) {
        if (!SettingsStore.isAnyPartitionShown(context) || !AppConfig.isSectionsFeature())
            return false;
        if (sections == null)
            sections = new ArrayList<>(Arrays.asList(MenuSection.channels, MenuSection.movies, MenuSection.collections, MenuSection.app,
                    MenuSection.pages, MenuSection.webbrowser, MenuSection.settings));
        // Channels pass either with a single channel source, or on master devices with several
        // sources and the channels feature on.
        if (DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100021)) {
            if (SettingsStore.isShowPartitionChannels(context) && AppConfig2.getChannelsPrefix() && BaseDbHelper.isSingleChannelSource(context)
                    && SettingsStore.isItemLocked(context, 100021)
                    && SettingsStore.isItemPurchased(context, 100021))
                return true;
            if (AppConfig.isChannelsFeature() && !BaseDbHelper.isSingleChannelSource(context) && DeviceInfo.isMaster()
                    && SettingsStore.isItemLocked(context, 100021)
                    && SettingsStore.isItemPurchased(context, 100021))
                return true;
        }
        if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100026)) && AppConfig.isMoviesAllowed() && AppConfig2.getMoviesPrefix()
                && SettingsStore.isShowPartitionMovies(context) && BaseDbHelper.hasFileSources(context)
                && sections.contains(MenuSection.movies)
                && SettingsStore.isItemLocked(context, 100026)
                && SettingsStore.isItemPurchased(context, 100026))
            return true;
        // Collections are not filtered by the sections list.
        if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100032)) && AppConfig2.isCollectionsAllowed() && AppConfig2.getCollectionsPrefix()
                && SettingsStore.isShowPartitionCollections(context) && BaseDbHelper.isSingleChannelSource(context)
                && SettingsStore.isItemLocked(context, 100032)
                && SettingsStore.isItemPurchased(context, 100032))
            return true;
        if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100024)) && AppConfig.isAppsAllowed() && AppConfig2.getAppsPrefix()
                && SettingsStore.isShowPartitionApps(context) && sections.contains(MenuSection.app)
                && SettingsStore.isItemLocked(context, 100024)
                && SettingsStore.isItemPurchased(context, 100024))
            return true;
        if ((DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100025)) && AppConfig.isPagesAllowed() && AppConfig2.getPagesPrefix()
                && SettingsStore.isShowPartitionPages(context) && BaseDbHelper.hasDSources(context) && sections.contains(MenuSection.pages)
                && SettingsStore.isItemLocked(context, 100025)
                && SettingsStore.isItemPurchased(context, 100025))
            return true;
        return false;
    }

    public static boolean hasUserContent(Context context, HashMap<Long, LabelSource> map) {
        if (map != null && SettingsStore.isPartitionEnabled(context) && AppConfig.isUserEnabled()) {
            for (Pair partition : BaseDbHelper.getIdAndNamesByType(context, "BS")) {
                if (map.containsKey(partition.first) && map.get(partition.first) != null) {
                    for (LabelItem item : map.get(partition.first).items) {
                        ContentItem contentItem = item.getCard(context);
                        if (SettingsStore.isItemPurchased(context, contentItem.getId()) && SettingsStore.isItemLocked(context, (int) contentItem.getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds row 100's cards in fixed order: channels 100021, movies 100026, collections 100032,
     * apps 100024, pages 100025. Each card needs fromSetting, a master device or its visible flag,
     * then takes one branch: a normal card, a dimmed beta placeholder when the feature is off, or
     * for channels a master-only variant.
     */
    public ArrayList<ActionCardItem> sectionItems(boolean fromSetting, Context context, ArrayList<MenuSection> sections) {
        // A null list, which master devices pass, becomes these five sections.
        if (sections == null)
            sections = new ArrayList<>(Arrays.asList(MenuSection.channels, MenuSection.movies, MenuSection.collections, MenuSection.app,
                    MenuSection.pages));
        ArrayList<ActionCardItem> actionCardItems = new ArrayList<>();
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100021)) {
            // On non-master devices this branch requires the purchase, so the
            // locked-and-unpurchased dim icon below can occur only on master devices.
            if (SettingsStore.isShowPartitionChannels(context) && AppConfig.isChannelsFeature() && BaseDbHelper.isSingleChannelSource(context)
                    && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100021))) {
                int iconResId = R.drawable.ic_menu_dots_channels;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100021) && !SettingsStore.isItemPurchased(context, 100021)) {
                    iconResId = R.drawable.ic_menu_dots_channels_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String channels = TextUtil.devPrefix(AppConfig2.getChannelsPrefix(), AppConfig2.getChannelsSuffix(), context.getString(R.string.channels));
                actionCardItems.add(new ActionCardItem(new Action(100021, channels, MenuSection.channels.name(), drawable)));
            } else if (!AppConfig.isChannelsFeature() && DeviceInfo.isBetaBuild()) {
                // Feature off on a beta build: a placeholder card at alpha 51, built with the
                // extra ActionCardItem arguments.
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String channels = TextUtil.devPrefix(false, false, context.getString(R.string.channels));
                actionCardItems.add(new ActionCardItem(new Action(100021, channels, MenuSection.channels.name(), drawable), false, 16));
            } else if (AppConfig.isChannelsFeature() && !BaseDbHelper.isSingleChannelSource(context) && DeviceInfo.isMaster()) {
                // Master with several channel sources starts dimmed with hide_a: unlocked raises
                // alpha to 255, locked and unpurchased switches to hide_m at 51, locked and
                // purchased keeps hide_a at 51.
                int iconResId = R.drawable.ic_menu_dots_channels_hide_a;
                int alpha = 51;
                if (!SettingsStore.isItemLocked(context, 100021)) {
                    alpha = 255;
                } else if (!SettingsStore.isItemPurchased(context, 100021)) {
                    iconResId = R.drawable.ic_menu_dots_channels_hide_m;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String channels = TextUtil.devPrefix(AppConfig2.getChannelsPrefix(), AppConfig2.getChannelsSuffix(), context.getString(R.string.channels));
                actionCardItems.add(new ActionCardItem(new Action(100021, channels, MenuSection.channels.name(), drawable)));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100026)) {
            // && binds tighter than ||, so the source check reads master OR (file sources AND
            // movies listed); master devices skip both.
            if (AppConfig.isMoviesSection() && AppConfig.isMoviesFeature()
                    && SettingsStore.isShowPartitionMovies(context) && (DeviceInfo.isMaster() || BaseDbHelper.hasFileSources(context) && sections.contains(MenuSection.movies))
                    && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100026))) {
                int iconResId = R.drawable.ic_menu_dots_movie;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100026) && !SettingsStore.isItemPurchased(context, 100026)) {
                    iconResId = R.drawable.ic_menu_dots_movie_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String movies = TextUtil.devPrefix(AppConfig2.getMoviesPrefix(), AppConfig2.getMoviesSuffix(), context.getString(R.string.movies));
                actionCardItems.add(new ActionCardItem(new Action(100026, movies, MenuSection.movies.name(), drawable)));
            } else if ((!AppConfig.isMoviesSection() || !AppConfig.isMoviesFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_movie_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String channels = TextUtil.devPrefix(false, false, context.getString(R.string.movies));
                actionCardItems.add(new ActionCardItem(new Action(100026, channels, MenuSection.movies.name(), drawable), false, 16));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100032)) {
            // Collections need a single channel source unless on master; the sections list is not
            // consulted.
            if (AppConfig.isCollectionsSection() && AppConfig.isCollectionsFeature()
                    && SettingsStore.isShowPartitionCollections(context) && (DeviceInfo.isMaster() || BaseDbHelper.isSingleChannelSource(context))
                    && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100032))) {
                int iconResId = R.drawable.ic_menu_dots_collection;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100032) && !SettingsStore.isItemPurchased(context, 100032)) {
                    iconResId = R.drawable.ic_menu_dots_collection_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String collections = TextUtil.devPrefix(AppConfig2.getCollectionsPrefix(), AppConfig2.getCollectionsSuffix(), context.getString(R.string.collections));
                actionCardItems.add(new ActionCardItem(new Action(100032, collections, MenuSection.collections.name(), drawable)));
            } else if ((!AppConfig.isCollectionsSection() || !AppConfig.isCollectionsFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_collection_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String collections = TextUtil.devPrefix(false, false, context.getString(R.string.collections));
                actionCardItems.add(new ActionCardItem(new Action(100032, collections, MenuSection.collections.name(), drawable), false, 16));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100024)) {
            // Apps need the app section listed unless on master.
            if (AppConfig.isAppsSection() && AppConfig.isAppsFeature()
                    && SettingsStore.isShowPartitionApps(context) && (DeviceInfo.isMaster() || sections.contains(MenuSection.app))
                    && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100024))) {
                int iconResId = R.drawable.ic_menu_dots_apps;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100024) && !SettingsStore.isItemPurchased(context, 100024)) {
                    iconResId = R.drawable.ic_menu_dots_apps_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String apps = TextUtil.devPrefix(AppConfig2.getAppsPrefix(), AppConfig2.getAppsSuffix(), context.getString(R.string.apps));
                actionCardItems.add(new ActionCardItem(new Action(100024, apps, MenuSection.app.name(), drawable)));
            } else if ((!AppConfig.isAppsSection() || !AppConfig.isAppsFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_apps_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String apps = TextUtil.devPrefix(false, false, context.getString(R.string.apps));
                actionCardItems.add(new ActionCardItem(new Action(100024, apps, MenuSection.app.name(), drawable), false, 16));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100025)) {
            // Pages need hasDSources and the pages section listed, both waived on master.
            if (AppConfig.isPagesSection() && AppConfig.isPagesFeature()
                    && SettingsStore.isShowPartitionPages(context) && (DeviceInfo.isMaster() || BaseDbHelper.hasDSources(context) && sections.contains(MenuSection.pages))
                    && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100025))) {
                int iconResId = R.drawable.ic_menu_dots_page;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100025) && !SettingsStore.isItemPurchased(context, 100025)) {
                    iconResId = R.drawable.ic_menu_dots_page_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String pages = TextUtil.devPrefix(AppConfig2.getPagesPrefix(), AppConfig2.getPagesSuffix(), context.getString(R.string.pages));
                actionCardItems.add(new ActionCardItem(new Action(100025, pages, MenuSection.pages.name(), drawable)));
            } else if ((!AppConfig.isPagesSection() || !AppConfig.isPagesFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_page_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String pages = TextUtil.devPrefix(false, false, context.getString(R.string.pages));
                actionCardItems.add(new ActionCardItem(new Action(100025, pages, MenuSection.pages.name(), drawable), false, 16));
            }
        }
        return actionCardItems;
    }

    /**
     * Builds row 101's cards in order wizard 100030, browser 100029, browser helper 100031,
     * settings 100027, each typed SETTING_EXTENDED, using the same visible, normal and
     * beta-placeholder scheme as sectionItems.
     */
    public ArrayList<ActionCardItem> extraItems(boolean fromSetting, Context context) {
        ArrayList<ActionCardItem> actionCardItems = new ArrayList<>();
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100030)) {
            // Wizard and settings check only their section flag, while browser and helper also
            // need a feature flag.
            if (AppConfig.isWizardSection() && SettingsStore.isShowPartitionWizard(context) && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100030))) {
                int iconResId = R.drawable.ic_menu_dots_wizard;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100030) && !SettingsStore.isItemPurchased(context, 100030)) {
                    iconResId = R.drawable.ic_menu_dots_wizard_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String wizard = TextUtil.devPrefix(AppConfig2.getWizardPrefix(), AppConfig2.getWizardSuffix(), context.getString(R.string.wizard));
                // Extra cards carry an empty description; settings (100027) alone carries its
                // section name.
                actionCardItems.add(new ActionCardItem(new Action(100030, wizard, "", drawable), ContentItem.ItemType.SETTING_EXTENDED));
            } else if (!AppConfig.isWizardSection() && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_wizard_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String wizard = TextUtil.devPrefix(false, false, context.getString(R.string.wizard));
                actionCardItems.add(new ActionCardItem(new Action(100030, wizard, "", drawable), false, 16, ContentItem.ItemType.SETTING_EXTENDED));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100029)) {
            if (AppConfig.isBrowserSection() && AppConfig.isBrowserFeature()
                    && SettingsStore.isShowPartitionBrowser(context) && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100029))) {
                int iconResId = R.drawable.ic_menu_dots_browser;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100029) && !SettingsStore.isItemPurchased(context, 100029)) {
                    iconResId = R.drawable.ic_menu_dots_browser_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String browser = TextUtil.devPrefix(AppConfig2.getBrowserPrefix(), AppConfig2.getBrowserSuffix(), context.getString(R.string.setting_base_webbrowser_title));
                actionCardItems.add(new ActionCardItem(new Action(100029, browser, "", drawable), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((!AppConfig.isBrowserSection() || !AppConfig.isBrowserFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browser_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String browser = TextUtil.devPrefix(false, false, context.getString(R.string.setting_base_webbrowser_title));
                actionCardItems.add(new ActionCardItem(new Action(100029, browser, "", drawable), false, 16, ContentItem.ItemType.SETTING_EXTENDED));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100031)) {
            if (AppConfig.isBrowserSection() && AppConfig.isBrowserHelpFeature() && SettingsStore.isShowPartitionHelper(context) && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100031))) {
                int iconResId = R.drawable.ic_menu_dots_browserhelp;
                int alpha = 255;
                // Helper icon: locked and unpurchased uses hide_m, otherwise a non-empty helper
                // page uses hide_a, both at alpha 51. Unlocked with a page set gives hide_a at 51;
                // locked, purchased and no page keeps the full icon at 255.
                if (SettingsStore.isItemLocked(context, 100031)) {
                    if (!SettingsStore.isItemPurchased(context, 100031)) {
                        iconResId = R.drawable.ic_menu_dots_browserhelp_hide_m;
                        alpha = 51;
                    } else if (!TextUtils.isEmpty(SettingsStore.getWebBrowserHelperPage(context))) {
                        iconResId = R.drawable.ic_menu_dots_browserhelp_hide_a;
                        alpha = 51;
                    }
                } else if (!TextUtils.isEmpty(SettingsStore.getWebBrowserHelperPage(context))) {
                    iconResId = R.drawable.ic_menu_dots_browserhelp_hide_a;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String partition = TextUtil.devPrefix(AppConfig2.getBrowserHelpPrefix(), AppConfig2.getBrowserHelpSuffix(), context.getString(R.string.setting_base_webbrowserhelperpage_title));
                actionCardItems.add(new ActionCardItem(new Action(100031, partition, "", drawable), ContentItem.ItemType.SETTING_EXTENDED));
            } else if ((!AppConfig.isBrowserSection() || !AppConfig.isBrowserHelpFeature()) && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browserhelp_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String practice = TextUtil.devPrefix(false, false, context.getString(R.string.setting_base_webbrowserhelperpage_title));
                actionCardItems.add(new ActionCardItem(new Action(100031, practice, "", drawable), false, 16, ContentItem.ItemType.SETTING_EXTENDED));
            }
        }
        if (fromSetting || DeviceInfo.isMaster() || SettingsStore.isItemVisible(context, 100027)) {
            if (AppConfig.isSettingsSection() && SettingsStore.isShowPartitionSettings(context) && (DeviceInfo.isMaster() || SettingsStore.isItemPurchased(context, 100027))) {
                int iconResId = R.drawable.ic_menu_dots_settings_inverse;
                int alpha = 255;
                if (SettingsStore.isItemLocked(context, 100027) && !SettingsStore.isItemPurchased(context, 100027)) {
                    iconResId = R.drawable.ic_menu_dots_settings_inverse_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
                if (drawable != null)
                    drawable.setAlpha(alpha);
                String settings = TextUtil.devPrefix(AppConfig2.getSettingsPrefix(), AppConfig2.getSettingsSuffix(), context.getString(R.string.setting_title));
                actionCardItems.add(new ActionCardItem(new Action(100027, settings, MenuSection.settings.name(), drawable), ContentItem.ItemType.SETTING_EXTENDED));
            } else if (!AppConfig.isSettingsSection() && DeviceInfo.isBetaBuild()) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_settings_inverse_hide_donate);
                if (drawable != null)
                    drawable.setAlpha(51);
                String settings = TextUtil.devPrefix(false, false, context.getString(R.string.setting_title));
                actionCardItems.add(new ActionCardItem(new Action(100027, settings, MenuSection.settings.name(), drawable), false, 16, ContentItem.ItemType.SETTING_EXTENDED));
            }
        }
        return actionCardItems;
    }

    /** The main page has something to show: its header is listed. */
    public static boolean isHomeRowsShown(Context context) {
        return hasVisibleRows(context);
    }

    /*
     * Per-row checks by row id, as the header presenters ask them: 100 sections, 101 extra items,
     * 102 interface items, 140 build labels, 141 cloud labels, 142 user labels, 143 manual labels.
     */
    public static boolean isRow100Available(Context context, ArrayList sections) {
        return hasSectionContent(context, sections);
    }

    public static boolean isRow101Available(Context context) {
        return hasSettingsItemsVisible(context);
    }

    /**
     * Uses hasInterfaceMain, which needs purchase and lock together, unlike interfaceItems.
     */
    public static boolean isRow102Available(Context context) {
        return hasInterfaceMain(context);
    }

    /**
     * Relies on LabelRowsFragment's check over the current labels LiveData value.
     */
    public static boolean isRow140Available(Context context) {
        return hasHomeLabels(context);
    }

    public static boolean isRow141Available(Context context) {
        return hasCloudLabels(context);
    }

    public static boolean isRow142Available(Context context) {
        return hasUserLabels(context);
    }

    /**
     * The isId* methods forward to the matching isRow* checks; id 143 has no isRow counterpart and
     * goes straight to hasGuidedActions.
     */
    public static boolean isId100Allowed(Context context, ArrayList sections) {
        return isRow100Available(context, sections);
    }

    public static boolean isId101Allowed(Context context) {
        return isRow101Available(context);
    }

    public static boolean isId102Allowed(Context context) {
        return isRow102Available(context);
    }

    public static boolean isId140Allowed(Context context) {
        return isRow140Available(context);
    }

    public static boolean isId141Allowed(Context context) {
        return isRow141Available(context);
    }

    public static boolean isId142Allowed(Context context) {
        return isRow142Available(context);
    }

    /**
     * Manual label availability depends on stored guided actions, not on the labels LiveData.
     */
    public static boolean isId143Allowed(Context context) {
        return hasGuidedActions(context);
    }
}
