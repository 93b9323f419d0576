/*
 * Shows label cards as Leanback list rows inside a browse fragment, choosing which rows to show by
 * the header id passed in the arguments. onCreate reads the arguments, builds the row adapter once
 * and subscribes to the shared LabelsLiveData. Each delivery goes through updateRows, which clears
 * the rows and re-adds build, cloud and manual rows according to headerId. Label groups are keyed
 * by id: key 0 feeds the build row, while cloud and manual rows come from the group ids that
 * BaseDbHelper returns for types "BSO" and "BS". The observer is registered with observeForever in
 * onCreate and removed in onDestroy.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LabelRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static String ARG_HEADER_ID = "header_id";
    public static String ARG_HEADER_TITLE = "header_title";

    /**
     * Stays -1 when no arguments carry an id; updateRows only adds rows for 140, 141, 142 or 149,
     * so -1 shows no rows.
     */
    public int headerId = -1;
    /**
     * When empty or null, every non-empty cloud and manual group gets a row; otherwise only the
     * group whose name matches this title, ignoring case.
     */
    public String headerTitle = "";

    /**
     * Set from getActivity in onCreate; the row builders and onDestroy depend on it.
     */
    public Context context = null;
    public ArrayObjectAdapter rowsAdapter;
    public PresenterSelector presenterSelector;
    public ProfileRowPresenter profileRowPresenter;
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter;

    public LabelRowsFragment() {
        // Created in the constructor, so getMainFragmentAdapter is non-null before onCreate runs.
        this.mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter(this);
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Presenter

        presenterSelector = new ContentPresenterSelector(getActivity());

        // Adapter

        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();

        // This presenter draws every ListRow in the fragment; the cards inside the rows use
        // presenterSelector instead.
        profileRowPresenter = new ProfileRowPresenter(true, false, false);
        rowPresenterSelector.addClassPresenter(ListRow.class, profileRowPresenter);

        // context, headerId and headerTitle must be set before the observer is registered below:
        // observeForever delivers a value it already holds right away, and updateRows needs all
        // three.
        context = getActivity();
        if (getArguments() != null && getArguments().containsKey(ARG_HEADER_ID)) {
            headerId = getArguments().getInt(ARG_HEADER_ID);
            headerTitle = getArguments().getString(ARG_HEADER_TITLE);
        }

        // This guard keeps a single adapter and a single observer registration if onCreate runs
        // again on the same instance.
        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(rowPresenterSelector);
            setAdapter(rowsAdapter);
            LabelsLiveData.getInstance(context).observeForever(labelsObserver);
        }

        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setAlignment(context.getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps));

        setOnItemViewClickedListener(new SettingsItemClickListener(getActivity()));
    }

    public Observer<HashMap<Long, LabelSource>> labelsObserver = new Observer<HashMap<Long, LabelSource>>() {

        @Override public void onChanged(@Nullable HashMap<Long, LabelSource> labels) {
            // Each delivery replaces the existing rows with rows built from the new labels.
            updateRows(labels);
        }
    };

    /**
     * The title defaults to the main_labels_build string and is replaced by the name of label
     * group 0 when that name is non-empty; either title goes through TextUtil.devPrefix. The row
     * is added under header id 140 only when getChannelCards yields at least one card.
     */
    private void addBuildRows(HashMap<Long, LabelSource> labels) {

        String labelBuildTitle = TextUtil.devPrefix(
                AppConfig.isHomeRowsEnabled(),
                AppConfig2.getBuildType(),
                AppConfig2.getBuildVersion(),
                context.getResources().getString(R.string.main_labels_build));

        if (labels.containsKey((long) 0) && labels.get((long)0) != null && !TextUtils.isEmpty(labels.get((long) 0).name)) {

            labelBuildTitle = TextUtil.devPrefix(
                    AppConfig.isHomeRowsEnabled(),
                    AppConfig2.getBuildType(),
                    AppConfig2.getBuildVersion(),
                    labels.get((long)0).name);
        }

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
        listRowAdapter.setItems(getChannelCards(context, labels), null);
        if (listRowAdapter.size() > 0) {
            rowsAdapter.add(new ListRow(new HeaderItem2(140, labelBuildTitle, R.drawable.ic_menu_header_label_build), listRowAdapter));
        }
    }

    //список каналов
    public static boolean hasChannelLabels(Context context, HashMap<Long, LabelSource> labels) {

        // Uses the same gates as getChannelCards, but returns true at the first converted item
        // whose id passes both isEnableActivity and isFeatureEnabled; the id is cast to int for
        // the second check.
        if (labels != null &&
                SettingsStore.isLabelsEnabled(context) &&
                AppConfig.isMovieListEnabled() &&
                labels.containsKey((long) 0) && labels.get((long) 0) != null) {

            for (LabelItem label : labels.get((long) 0).items) {

                ContentItem item = label.toCard(context);

                if (item != null &&
                        SettingsStore.isEnableActivity(context, item.getId()) &&
                        SettingsStore.isFeatureEnabled(context, (int) item.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    //список каналов
    public static ArrayList<ContentCard> getChannelCards(Context context, HashMap<Long, LabelSource> labels) {

        // The list is empty when labels is null, when labels or the movie list are disabled, or
        // when group 0 is absent or null. Otherwise it holds one card per item of group 0 whose
        // toCard result is not null. toCard runs twice for each kept item, and the second result
        // is the one added.
        ArrayList<ContentCard> cards = new ArrayList<>();

        if (labels != null &&
                SettingsStore.isLabelsEnabled(context) &&
                AppConfig.isMovieListEnabled() &&
                labels.containsKey((long) 0) && labels.get((long) 0) != null) {

            for (LabelItem label : labels.get((long)0).items) {
                if (label.toCard(context) != null) {
                    cards.add(label.toCard(context));
                }
            }
        }

        return cards;
    }

    /**
     * Walks the groups of type "BS" in the order BaseDbHelper returns them. Groups absent from
     * labels or mapped to null are skipped, and so are groups that yield no cards.
     */
    private void addManualRows(HashMap<Long, LabelSource> labels) {

        for (Pair<Long, String> group : BaseDbHelper.getIdAndNamesByType(context, "BS")) {

            if (labels.containsKey(group.first) && labels.get(group.first) != null) {

                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
                ArrayList<ContentCard> cards = new ArrayList<>();

                for (LabelItem label : labels.get(group.first).items) {
                    if (label.toCard(context) != null) {
                        cards.add(label.toCard(context));
                    }
                }

                listRowAdapter.setItems(cards, null);

                // в домашних рядах отображаем все ряды i
                // в пунктах меню – только за пунктом меню
                boolean checkRows = (headerTitle == null || headerTitle.isEmpty()) || headerTitle.equalsIgnoreCase(labels.get(group.first).name);
                // Example: with headerTitle "Sport", only a group named "sport" or "SPORT" passes;
                // with an empty title, every group that has cards gets a row under header id 142.
                if (listRowAdapter.size() > 0 && checkRows) {
                    rowsAdapter.add(new ListRow(new HeaderItem2(142, labels.get(group.first).name, R.drawable.ic_menu_header_label_manual), listRowAdapter));
                }
            }
        }
    }

    /**
     * Works like addManualRows, but over groups of type "BSO", with header id 141 and the cloud
     * icon.
     */
    private void addCloudRows(HashMap<Long, LabelSource> labels) {

        for (Pair<Long, String> group : BaseDbHelper.getIdAndNamesByType(context, "BSO")) {

            if (labels.containsKey(group.first) && labels.get(group.first) != null) {

                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
                ArrayList<ContentCard> cards = new ArrayList<>();

                for (LabelItem label : labels.get(group.first).items) {
                    if (label.toCard(context) != null) {
                        cards.add(label.toCard(context));
                    }
                }

                listRowAdapter.setItems(cards, null);

                // в домашних рядах отображаем все ряды i
                // в пунктах меню – только за пунктом меню
                boolean checkRows = (headerTitle == null || headerTitle.isEmpty()) || headerTitle.equalsIgnoreCase(labels.get(group.first).name);
                if (listRowAdapter.size() > 0 && checkRows) {
                    rowsAdapter.add(new ListRow(new HeaderItem2(141, labels.get(group.first).name, R.drawable.ic_menu_header_label_cloud), listRowAdapter));
                }
            }
        }
    }

    /**
     * Rows are cleared before rebuilding, so each delivery replaces the rows rather than adding to
     * them. Id 149 combines all three kinds in the order build, cloud, manual, while 140, 141 and
     * 142 each show one kind. Nothing changes when home rows are disabled, or before onCreate has
     * set rowsAdapter and context.
     */
    private void updateRows(HashMap<Long, LabelSource> labels) {

        if (labels != null && rowsAdapter != null && context != null && AppConfig.isHomeRowsEnabled()) {

            rowsAdapter.clear();

            if (headerId == 149) {
                addBuildRows(labels);
                addCloudRows(labels);
                addManualRows(labels);
            }
            if (headerId == 140) {
                addBuildRows(labels);
            }
            if (headerId == 141) {
                addCloudRows(labels);
            }
            if (headerId == 142) {
                addManualRows(labels);
            }
        }
    }

    @Override
    public void setAlignment(int offset) {
        super.setAlignment(offset);
    }

    @Override
    public void onDestroy() {
        // Detaches from the same singleton that onCreate observed; an observeForever registration
        // otherwise stays attached after the fragment is gone.
        LabelsLiveData.getInstance(context).removeObserver(labelsObserver);
        super.onDestroy();
    }

    /**
     * Packs the header id, cast to int, and, when a title pair exists, its second element as text;
     * onCreate reads both back.
     */
    static public LabelRowsFragment newInstance(SettingHeaderItem settingHeaderItem) {

        LabelRowsFragment fragment = new LabelRowsFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_HEADER_ID, (int)settingHeaderItem.getId());

        if (settingHeaderItem.getTitlePair() != null) {
            args.putString(ARG_HEADER_TITLE, ((Pair) settingHeaderItem.getTitlePair()).second.toString());
        }
        fragment.setArguments(args);

        return fragment;
    }
}
