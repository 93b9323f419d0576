package app.settings;

import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CategoryRowsFragment extends DetailsBaseFragment {

    public ValueHolder valueHolder;

    public Handler handler;

    public int selectedSeason = 1;
    public String selectedCategory;

    public TextView emptyView;

    // index of the last row that is kept when the category rows are rebuilt
    public int lastFixedRow = 0;


    public static CategoryRowsFragment newInstance(ValueHolder holder, boolean playOnPlayerActivation) {

        CategoryRowsFragment fragment = new CategoryRowsFragment();
        Bundle args = new Bundle();
        // The holder must be Serializable to be stored in the arguments.
        args.putSerializable("card", holder);
        args.putBoolean("player_activate", playOnPlayerActivation);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemSelected(Object item, Presenter.ViewHolder viewHolder) {
        if (item instanceof SeasonItem) {
            // selectedSeason starts at 1, so landing on season 1 first does not reload it.
            if (selectedSeason != ((SeasonItem) item).getSeasonNumber()) {
                selectedSeason = ((SeasonItem) item).getSeasonNumber();
                selectSeason(selectedSeason);
            }
        } else if (item instanceof CategoryItem) {
            // Compared case-insensitively, so a name differing only in case triggers no rebuild.
            if (!((CategoryItem) item).getName().equalsIgnoreCase(selectedCategory)) {
                selectedCategory = ((CategoryItem) item).getName();
                refreshCategoryRows();
            }
        }
        if (item instanceof TypeItem) {
            // The extra offset applies only while the grid's first row is selected and the item is
            // a TypeItem; every other case resets it to 0.
            if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0)
                getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big));
            else
                getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(0);
        } else getRowsSupportFragment().getVerticalGridView().setWindowAlignmentOffset(0);
    }


    public final void buildCategoryRows() {
        final ArrayList<EpgProgram> epgPrograms = EpgBuilder2.buildPrograms(channel.getId(), SettingsStore.getSettings(getContext()));

        if (!epgPrograms.isEmpty()) {
            final ArrayObjectAdapter categoryRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            final List<String> categories = new ArrayList<>();
            List<ContentItem> contents = new ArrayList<>();

            for (EpgProgram epgProgram : epgPrograms) {
                epgProgram.loadDetails(getContext());
                if (epgProgram.getActors() != null)
                    for (String genre : epgProgram.getActors()) {
                        if (!categories.contains(genre)) {
                            contents.add(new CategoryItem(genre, ImageUtils.getImageUrl(genre, true)));
                            categories.add(genre);
                        }
                    }
                if (epgProgram.getDirectors() != null)
                    for (String genre : epgProgram.getDirectors()) {
                        // A name already seen among actors keeps its actor image; duplicates are
                        // skipped in first-seen order.
                        if (!categories.contains(genre)) {
                            contents.add(new CategoryItem(genre, ImageUtils.getImageUrl(genre, false)));
                            categories.add(genre);
                        }
                    }
                // Once any category exists, the for-today item goes to the front, once only;
                // categories doubles as the duplicate check.
                if (!categories.contains(getString(R.string.for_today)) && !categories.isEmpty()) {
                    contents.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                    categories.add(getString(R.string.for_today));
                }
            }
            for (ContentItem item : contents)
                categoryRowAdapter.add(item);

            if (categoryRowAdapter.size() > 0) {
                HeaderItem headerItem = new HeaderItem(getString(R.string.categories));
                rowsAdapter.add(new ListRow(headerItem, categoryRowAdapter));
                // Stays unchanged when no category row is added, so a later refresh keeps the same
                // leading rows as before.
                lastFixedRow = rowsAdapter.size() - 1;
            }
        }
        // Dropping any pending run before posting means bursts of calls within 300 ms end in a
        // single refreshRunnable run.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 300);
    }


    public final void refreshCategoryRows() {
        if (valueHolder.getValue() instanceof Channel2) {
            // Walks from the end down so removing a row never shifts the index of a row still to
            // be visited; rows 0..lastFixedRow stay. With a types row at 0 and categories at 1,
            // rows 2 and up are dropped.
            for (int i = rowsAdapter.size() - 1; i > lastFixedRow; i--) {
                rowsAdapter.remove(rowsAdapter.get(i));
            }
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 300);
        }
    }

    public final void initContent() {
        // Throws ClassCastException unless the holder's value is a Channel2.
        channel = (Channel2) valueHolder.getValue();
        resetRows();
        setTitle(getString(R.string.collection));
        currentTab = collectionTab;
        final ArrayList<EpgProgram> epgPrograms = EpgBuilder2.buildPrograms(channel.getId(), SettingsStore.getSettings(getContext()));
        if (!epgPrograms.isEmpty()) {
            final ArrayObjectAdapter typeRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            List<ContentItem> contents = new ArrayList<>();
            contents.add(new TypeItem("Фильм", ImageUtils.getImageUrl("Фильм", false)));
            contents.add(new TypeItem("Сериал", ImageUtils.getImageUrl("Сериал", false)));
            contents.add(new TypeItem("Телепередача", ImageUtils.getImageUrl("Телепередача", false)));
            contents.add(new TypeItem("Спорт", ImageUtils.getImageUrl("Спорт", false)));
            // All-types is always first, ahead of the four fixed types.
            contents.add(0, new TypeItem(getString(R.string.all_types), R.drawable.ic_tag));

            for (ContentItem item : contents)
                typeRowAdapter.add(item);

            if (typeRowAdapter.size() > 0) {
                HeaderItem headerItem = new HeaderItem(getString(R.string.types));
                rowsAdapter.add(new ListRow(headerItem, typeRowAdapter));
                rowsAdapter.size();
            }
        }
        buildCategoryRows();
        setBackground((String) null, null);
        setAdapter(rowsAdapter);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
}
