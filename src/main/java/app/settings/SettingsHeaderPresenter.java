/*
 * Styles media-list header rows for description items: it paints the brand background, sets the
 * title and header font, and appends optional left and right side texts built from arrow views.
 * Side views carry a shared tag, so each bind can strip the previous bind's additions from a
 * recycled view before adding its own.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.AbstractMediaListHeaderPresenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SettingsHeaderPresenter extends AbstractMediaListHeaderPresenter {

    /**
     * Identity marker compared with ==, not equals; only views this presenter added carry it, so
     * the removal loop leaves the layout's own children in place.
     */
    private static final Object SIDE_VIEW_TAG = new Object();

    @Override
    public void onBindMediaListHeaderViewHolder(AbstractMediaListHeaderPresenter.ViewHolder baseHolder, Object item) {
        Context context = baseHolder.view.getContext();

        // Items of any other type get no styling and no side-view cleanup, so a recycled view
        // keeps whatever the last description bind put there.
        if (item instanceof DescriptionItem) {
            DescriptionItem descriptionItem = (DescriptionItem) item;
            baseHolder.view.setBackgroundColor(ThemeColors.resolveColor(context, R.attr.colorTitleBackground, R.color.base_brand));
            baseHolder.getHeaderView().setText(descriptionItem.title);
            FontUtils.applyHeaderFont(baseHolder.getHeaderView());

            // Side views are appended as further children of the header view, which is why it is
            // cast to ViewGroup; a view that is not a ViewGroup makes this cast throw
            // ClassCastException.
            ViewGroup headerLayout = ((ViewGroup) baseHolder.view);
            // Side views from a previous bind are removed first, so rebinding a reused view shows
            // only the current item's texts. New ones are added while there are fewer than two children.
            for (int i = headerLayout.getChildCount() - 1; i >= 0; i--) {
                if (headerLayout.getChildAt(i).getTag() == SIDE_VIEW_TAG) {
                    headerLayout.removeViewAt(i);
                }
            }
            if (headerLayout.getChildCount() < 2) {
                // TextUtils.isEmpty is true for both null and empty text, so either one adds no
                // left view.
                if (!TextUtils.isEmpty(descriptionItem.leftText)) {
                    View leftView = UiHelper.createArrowBack(context);
                    // Padding goes on the outer side only: start padding here and end padding on
                    // the right view, both with the same dimension.
                    leftView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding),0,0,0);
                    TextView textView = (TextView) leftView.findViewById(R.id.back);
                    textView.setTextAppearance(context, androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
                    textView.setText(descriptionItem.leftText);
                    FontUtils.applyTitleFont(textView);
                    // This tag is what lets the next bind find and drop this view.
                    leftView.setTag(SIDE_VIEW_TAG);
                    headerLayout.addView(leftView);
                }
                if (!TextUtils.isEmpty(descriptionItem.rightText)) {
                    View rightView = UiHelper.createArrowRight(context);
                    rightView.setPadding(0,0,context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding),0);
                    TextView textView = (TextView) rightView.findViewById(R.id.arrow_text);
                    textView.setTextAppearance(context, androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
                    textView.setText(descriptionItem.rightText);
                    FontUtils.applyTitleFont(textView);
                    rightView.setTag(SIDE_VIEW_TAG);
                    headerLayout.addView(rightView);
                }
            }
        }
    }
}
