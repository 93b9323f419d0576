package androidx.leanback.app;

import android.os.Handler;

/**
 * The rows fragment shown inside {@link BrowseSupportFragmentCustom}: leanback's rows list, with
 * a start position the subclasses move to when their page opens.
 */
public class RowsSupportFragmentCustom extends RowsSupportFragment {
    public Handler mHandler;

    /** Posted after the selection moved to the start: gives the rows list the focus. */
    public final Runnable requestStartPosition = new Runnable() {
        @Override
        public void run() {
            if (getVerticalGridView() != null) {
                getVerticalGridView().requestFocus();
            }
        }
    };

    /** Moves the selection to the first row. */
    public void requestStartPosition() {
        setSelectedPosition(0);
    }
}
