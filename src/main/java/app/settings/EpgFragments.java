package app.settings;

import android.os.Bundle;

import androidx.leanback.widget.GuidedAction;

/**
 * The EPG source edit steps the settings activities open. Both edit one row of the sources table
 * through BaseChannelSourcesStep.EpgSourceEditStep.
 */
public class EpgFragments {

    /**
     * EPG source edit step that records whether one of its button actions holds the focus, so the
     * hosting activity can keep the left key from leaving the step meanwhile.
     */
    public static class EpgSourceFragment extends BaseChannelSourcesStep.EpgSourceEditStep {
        public boolean buttonFocused;

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            buttonFocused = getButtonActions().contains(action);
        }
    }

    /**
     * Step for an EPG source the user enters by hand. Id 0 stands for a new source.
     */
    public static class EpgManualFragment extends EpgSourceFragment {

        /**
         * Same arguments as EpgSourceEditStep.newInstance: the source id, the name, the url, the
         * logo address and the fallback logo resource.
         */
        public static EpgManualFragment newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            EpgManualFragment step = new EpgManualFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", logoRes);
            step.setArguments(bundle);
            return step;
        }
    }
}
