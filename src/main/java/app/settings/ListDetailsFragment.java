/*
 * Shows a list of items on a Leanback details screen, one row per item, and scrolls to a chosen
 * starting row. newInstance packs the list and position into the fragment arguments, and onCreate
 * reads them back, fills the row adapter and schedules the selection. onCreateView lays a
 * brand-colored header strip with a back label over the standard details layout. While the
 * fragment is resumed the window background is the guided-step theme color, and onPause sets it
 * back to transparent.
 */
package app.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.R;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Details fragment that lists the given items and selects the item at the given position.
 */
public class ListDetailsFragment extends DetailsSupportFragment {
    /**
     * Built in onCreate; only ReviewItem rows have a presenter registered, so items of other
     * classes get no presenter from the selector.
     */
    public ArrayObjectAdapter rowAdapter;
    public ArrayList items;
    public int selectedPosition = 0;

    /**
     * The list is stored as a Serializable, so its elements must be serializable for the arguments
     * to be saved; the position is stored as given and clamped in onCreate.
     */
    public static ListDetailsFragment newInstance(ArrayList itemList, int position) {
        ListDetailsFragment f = new ListDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", itemList);
        args.putInt("pos", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contrastThemeColor = ThemeColors.resolveColor(getActivity(),
                R.attr.guidedStepBackground,
                team.halvatv.android.stb.home.atvcenter.daily.R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(contrastThemeColor));
        // The entrance transition is prepared before the adapter is set and started once the rows
        // exist at the end of onCreate.
        prepareEntranceTransition();
        Bundle b = getArguments();
        selectedPosition = b.getInt("pos");
        // A negative position, for example -1 from a failed lookup, becomes 0; a position past the
        // end is not clamped here.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }

        items = (ArrayList) b.getSerializable("list");
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(ReviewItem.class, new ItemPresenter());
        rowAdapter = new ArrayObjectAdapter(presenterSelector);
        // A null list leaves the adapter empty rather than failing on addAll.
        if (items != null) rowAdapter.addAll(0, items);
        setAdapter(rowAdapter);
        // Handler() binds to the calling thread's looper, so the selection runs 50 ms after
        // onCreate returns, not during creation.
        new Handler().postDelayed(() -> {
            setSelectedPosition(selectedPosition, true);
        }, 50);
        startEntranceTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View w = super.onCreateView(inflater, container, savedInstanceState);
        // The cast relies on the Leanback details root being a FrameLayout; the header strip is
        // added to it as its last child.
        FrameLayout root = (FrameLayout) w.findViewById(R.id.details_fragment_root);
        FrameLayout backRoot = new FrameLayout(w.getContext());
        // The strip is full width and as tall as the content_title_height dimension.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                w.getResources().getDimensionPixelOffset(
                        team.halvatv.android.stb.home.atvcenter.daily.R.dimen.content_title_height));
        backRoot.setLayoutParams(lp);
        backRoot.setBackgroundColor(ContextCompat.getColor(w.getContext(),
                team.halvatv.android.stb.home.atvcenter.daily.R.color.base_brand));
        View headerBack = UiHelper.createArrowBack(w.getContext());
        headerBack.setPadding(w.getResources().getDimensionPixelOffset(
                team.halvatv.android.stb.home.atvcenter.daily.R.dimen.base_internal_padding_big), 0, 0, 0);
        TextView txtView = (TextView) headerBack.findViewById(team.halvatv.android.stb.home.atvcenter.daily.R.id.back);
        // The back label is upper-cased with the device's default locale.
        txtView.setText(getText(team.halvatv.android.stb.home.atvcenter.daily.R.string.back).toString().toUpperCase());
        backRoot.addView(headerBack);
        root.addView(backRoot);
        FontUtils.applyStyle(txtView, FontUtils.FontStyle.light);
        FontUtils.applyStyle(backRoot, FontUtils.FontStyle.light);
        FontUtils.applyStyle(root, FontUtils.FontStyle.light);
        return w;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting to transparent here means the theme color only shows while this fragment is
        // resumed; onResume sets it again.
        getActivity().getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    @Override
    public void onResume() {
        super.onResume();
        int contrastThemeColor = ThemeColors.resolveColor(getActivity(),
                R.attr.guidedStepBackground,
                team.halvatv.android.stb.home.atvcenter.daily.R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(contrastThemeColor));
    }

}
