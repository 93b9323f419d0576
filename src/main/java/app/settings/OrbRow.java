/*
 * Builds a horizontal row of SearchOrbView buttons from OrbItem descriptions, attaches it to a
 * parent view group and reports focus, click and D-pad events to a RowCallbacks. Each orb carries
 * its item's tag, and the shared listeners read that tag to say which orb was involved;
 * findOrbView later searches the row by the same tag. Left and right move focus between
 * neighbouring orbs and report the row's edges, while up and down are always passed to the
 * callbacks. When the row itself gains focus, it passes focus on to its first orb.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.leanback.app.R;
import androidx.leanback.widget.SearchOrbView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@SuppressWarnings("ALL")
public class OrbRow {
    

    /**
     * The three listeners are created once and shared by every orb, so the tag is the only way
     * they can tell orbs apart. Returns the row layout, already added to parent.
     */
    public static ViewGroup createOrbRow(final Context c, ViewGroup parent, OrbItem items[], final RowCallbacks callbacks) {
        final LinearLayout layout = new LinearLayout(c);

        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // With FOCUS_AFTER_DESCENDANTS the row takes focus itself only when no orb takes it, and
        // the listener below then hands that focus to the first orb.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Clipping is turned off here and on parent so that orb drawing outside the row's bounds
        // is not cut off.
        layout.setClipToPadding(false);
        layout.setClipChildren(false);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        View.OnFocusChangeListener focusChangedListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                SearchOrbView orbView = (SearchOrbView) view;

                // Recolours the inner search_orb view directly: brightColor while focused, color
                // otherwise. A GradientDrawable background keeps its shape; any other background
                // is replaced by a flat colour.
                View background = view.findViewById(R.id.search_orb);
                if (background.getBackground() instanceof GradientDrawable) {
                    GradientDrawable drawable = (GradientDrawable) background.getBackground();
                    SearchOrbView.Colors colors = orbView .getOrbColors();
                    drawable.setColor(focus ? colors.brightColor : colors.color);
                } else {
                    SearchOrbView.Colors colors = orbView .getOrbColors();
                    background.setBackgroundColor(focus ? colors.brightColor : colors.color);
                }
                // Turns off the orb's own colour animation, so the colour set above is the one
                // shown.
                orbView .enableOrbColorAnimation(false);

                // Unboxes the Integer tag set in the loop below. A null item tag would throw a
                // NullPointerException here.
                callbacks.onItemFocusChanged((int) view.getTag(), focus);

            }
        };


        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callbacks.onItemClick((int) view.getTag());
            }
        };


        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Only key-down events are handled. Key-up events and unlisted keys return false,
                // so the view's normal key handling still runs for them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ViewGroup orbLayout = (ViewGroup) view.getParent();
                    int orbCurrentIndex = orbLayout.indexOfChild(view);
                    int orbCount = orbLayout.getChildCount();

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Example with three orbs: LEFT on index 0 calls onLeftEdge, and RIGHT
                            // on index 2 calls onRightEdge. From index 1, LEFT focuses index 0 and
                            // RIGHT focuses index 2. Returning true consumes the key, so the
                            // framework's own focus search does not move focus a second time.
                            if (orbCurrentIndex > 0) {
                                orbLayout.getChildAt(orbCurrentIndex - 1).requestFocus();
                            } else {
                                callbacks.onLeftEdge();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (orbCurrentIndex < orbCount - 1) {
                                orbLayout.getChildAt(orbCurrentIndex + 1).requestFocus();
                            } else {
                                callbacks.onRightEdge();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            callbacks.onUp();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            callbacks.onDown();
                            return true;
                    }
                }

                return false;
            }
        };


        for (int i = 0; i < items.length; i++) {

            final SearchOrbView orbView = new SearchOrbView(c);

            orbView.setId(View.generateViewId());
            orbView.setFocusable(true);
            orbView.setFocusableInTouchMode(true);

            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orbView.setLayoutParams(lp);
            // The params object is already attached, so setting the scaled margin afterwards still
            // applies. The last orb gets the margin as well.
            lp.setMarginEnd(AndroidUtils.scaleDimension(c, 15.0F));

            // The third Colors argument is set to Color.TRANSPARENT.
            orbView.setOrbColors(new SearchOrbView.Colors(items[i].color, items[i].brightColor, Color.TRANSPARENT));
            orbView.setOrbIcon(items[i].icon);

            orbView.setTag(items[i].tag);
            layout.addView(orbView);

            orbView.setOnFocusChangeListener(focusChangedListener);
            orbView.setOnOrbClickedListener(buttonClickListener);
            orbView.setOnKeyListener(keyListener);
        }

        // When focus lands on the row container, it is forwarded to the first orb. With an empty
        // items array there is no child, and focus stays on the layout.
        layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                if (focus) {
                    if (view.getId() == layout.getId()) {
                        if (layout.getChildAt(0) != null) {
                            layout.getChildAt(0).requestFocus();
                        }
                    }
                }
            }
        });

        // Changes parent's clipping and descendant focusability as a side effect, so the orbs are
        // not clipped by parent either.
        parent.setClipToPadding(false);
        parent.setClipChildren(false);
        parent.addView(layout);
        parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return layout;
    }


    /**
     * Linear scan of the row's children. It casts every child to SearchOrbView, so the layout must
     * contain only orbs, as createOrbRow builds it. Returns null when no tag matches.
     */
    public static SearchOrbView findOrbView(ViewGroup layout, int tag) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            SearchOrbView button = (SearchOrbView) layout.getChildAt(i);
            if (tag == (int) button.getTag()) {
                return button;
            }
        }

        return null;
    }


    /**
     * Describes one orb. color is shown when the orb is unfocused and brightColor when it is
     * focused; the int tag is boxed into the Integer field.
     */
    public static class OrbItem {

        public Integer tag;
        public int color;
        public int brightColor;
        public Drawable icon;

        public OrbItem(int t, int c, int bc, Drawable i) {
            tag = t;
            color = c;
            brightColor = bc;
            icon = i;
        }
    }


    /**
     * The edge callbacks fire only when LEFT is pressed on the first orb or RIGHT on the last one.
     * onUp and onDown fire from any orb.
     */
    public interface RowCallbacks {

        void onLeftEdge();

        void onRightEdge();

        void onDown();

        void onUp();

        void onItemFocusChanged(int tag, boolean focus);

        void onItemClick(int tag);
    }
}
