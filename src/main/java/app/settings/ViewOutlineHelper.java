package app.settings;

import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ViewOutlineHelper {

    /**
     * The outline covers the whole view at full opacity, so the shadow follows the view's
     * rectangle.
     */
    public static final ViewOutlineProvider OUTLINE_PROVIDER = new ViewOutlineProvider() {

        @Override
        public void getOutline(View view, Outline outline) {

            outline.setRect(0, 0, view.getWidth(), view.getHeight());

            outline.setAlpha(1.0f);
        }
    };

    /**
     * Pairs a view with the z that elevate gave it.
     */
    public static class ElevationState {

        public View view;

        public float z;
    }

    // Sets the view's z to the given elevation, clipping it to a rounded outline when radius > 0,
    // and returns an ElevationState holding the view and its z.
    public static Object elevate(View view, float elevation, float clipDepth, int radius) {

        if (radius > 0) {

            OutlineUtils.setRoundedClip(view, true, radius);

        } else {

            view.setOutlineProvider(OUTLINE_PROVIDER);
        }

        ElevationState state = new ElevationState();

        state.view = view;
        state.z = elevation;

        view.setZ(elevation);

        return state;
    }

    /**
     * Only sets z; the outline provider stays as it was.
     */
    public static void setElevation(View view, float z) {

        view.setZ(z);
    }
}
