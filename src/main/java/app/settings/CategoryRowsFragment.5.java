package app.settings;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CategoryRowsFragment extends DetailsBaseFragment {


    /**
     * Set to the index of the categories row, which is the last row added at that point.
     */
    public int selectedRow = 0;
    /**
     * Index of the last row resetRows keeps.
     */
    public int keepRows = 0;
    public TextView titleView;

    /**
     * titleView must be assigned before this is called.
     */
    public void setTitle(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }


    // категории и заголовки
    public final void showDetails(Object object) {
        // If object is neither type, channel and card keep their earlier values.
        if (object instanceof ChannelInfo) {
            channel = (ChannelInfo) object;
            channel.prepare(getContext());
        }
        if (object instanceof Card) {
            card = (Card) object;
        }
        initRows();

        setHeading(getString(R.string.collection));

        // подборки  //////////////////
        ArrayObjectAdapter arrayShortPosterObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<Card2> iList = new ArrayList();
        iList.add(new BannerItem("Marvel", "Подборка фильмов о супергероях", "https://i.pinimg.com/originals/c1/84/3a/c1843a7c085a2d5a5802f9cb20127655.png"));

        for (Card2 item : iList) {
            arrayShortPosterObjectAdapter.add(item);
        }
        rowsAdapter.add(new PosterItem(arrayShortPosterObjectAdapter));

        // типы
        ArrayObjectAdapter arrayTypeObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<Card2> pList = new ArrayList();
        pList.add(new TypeItem("Фильм", ImageUtils.getImage("Фильм", false)));
        pList.add(new TypeItem("Сериал", ImageUtils.getImage("Сериал", false)));
        pList.add(new TypeItem("Телепередача", ImageUtils.getImage("Телепередача", false)));
        pList.add(new TypeItem("Спорт", ImageUtils.getImage("Спорт", false)));
        // Inserted at index 0 after the four types, so "all types" shows first.
        pList.add(0, new TypeItem(getString(R.string.all_types), R.drawable.ic_tag));

        for (Card2 item : pList) {
            arrayTypeObjectAdapter.add(item);
        }
        if (arrayTypeObjectAdapter.size() > 0) {
            rowsAdapter.add(new ListRow(new HeaderItem(getString(R.string.types)), arrayTypeObjectAdapter));
            rowsAdapter.size();
        }

        ArrayObjectAdapter arrayShortCardObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<Card2> sList = new ArrayList();
        sList.add(new ValueHolder(object));
        sList.add(new ValueHolder(object));

        for (Card2 item : sList) {
            arrayShortCardObjectAdapter.add(item);
        }
        if (!sList.isEmpty()) {

        // категории ///////
        ArrayObjectAdapter arrayCategoryObjectAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
        List<Card2> rList = new ArrayList();
        List<String> rkList = new ArrayList();
        for (Card2 item : sList) {
            ValueHolder iva = null;
            if (item instanceof ValueHolder) {
                iva = (ValueHolder) item;
            }
            if (iva != null) {
                if (iva.getValue() instanceof ChannelInfo) {
                    ChannelInfo ci = (ChannelInfo) iva.getValue();
                    ci.prepare(getContext());
                    if (ci.getGenres() != null) {
                        for (String genre : ci.getGenres()) {
                            // rkList holds every name already added, so a genre or director seen
                            // in an earlier holder is not added twice. Both holders wrap the same
                            // object, so the second pass adds nothing new.
                            if (!rkList.contains(genre)) {
                                rList.add(new CategoryItem(genre, ImageUtils.getImage(genre, true)));
                                rkList.add(genre);
                            }
                        }
                    }
                    if (ci.getDirectors() != null) {
                        for (String key : ci.getDirectors()) {
                            if (!rkList.contains(key)) {
                                // Directors use false for the image lookup, genres use true.
                                rList.add(new CategoryItem(key, ImageUtils.getImage(key, false)));
                                rkList.add(key);
                            }
                        }
                    }
                    // "For today" is put first only once, and only when at least one genre or
                    // director was added.
                    if (!rkList.contains(getString(R.string.for_today)) && !rkList.isEmpty()) {
                        rList.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                        rkList.add(getString(R.string.for_today));
                    }
                } else if (iva.getValue() instanceof Card) {
                    Card ci = (Card) iva.getValue();
                    if (ci.getGenres() != null) {
                        for (String genre : ci.getGenres()) {
                            if (!rkList.contains(genre)) {
                                rList.add(new CategoryItem(genre, ImageUtils.getImage(genre, true)));
                                rkList.add(genre);
                            }
                        }
                    }
                    if (!rkList.contains(getString(R.string.for_today)) && !rkList.isEmpty()) {
                        rList.add(0, new CategoryItem(getString(R.string.for_today), R.drawable.ic_menu_genre_new));
                        rkList.add(getString(R.string.for_today));
                    }
                }
            }
        }
        for (Card2 item : rList) {
            arrayCategoryObjectAdapter.add(item);
        }
            if (arrayCategoryObjectAdapter.size() > 0) {
                rowsAdapter.add(new ListRow(new HeaderItem(getString(R.string.categories)), arrayCategoryObjectAdapter));
                selectedRow = rowsAdapter.size()-1;
            }
        }
        // / категории /////////

        rowsAdapter.add(new ShortDescItem(new HeaderItem(getString(R.string.series)), arrayShortCardObjectAdapter));

        setHeading((String) null, (ImageTransform) null);
        setTitle();
        // Attached only after all rows are added.
        setAdapter(rowsAdapter);
    }


    // удаление строк после keepRows
    public final void resetRows(int categoryPosition) {
        int max = keepRows;
        int min = rowsAdapter.size() - 1;
        // Walks from the last row down to index keepRows + 1, so the row at keepRows stays. With 6
        // rows and keepRows 2, rows 5, 4 and 3 go and 3 remain; with no more than keepRows + 1
        // rows nothing is removed.
        for (int i = min; i > max; i--) {

            // Removing from the end keeps the lower indices valid while the loop runs.
            rowsAdapter.remove(rowsAdapter.get(i));
        }
        updateSelection(categoryPosition);
        setTitle(categoryPosition);
    }


    @Override
    public void onItemSelected(Object item, RowPresenter.ViewHolder rowViewHolder) {
    }

}
