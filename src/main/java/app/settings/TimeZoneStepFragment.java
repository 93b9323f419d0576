/*
 * Shows a Leanback guided step for picking a time zone from the timezones XML resource and reports
 * the choice to a listener. onCreateActions loads the zone list into a field, then builds a
 * version action, a blank action, a default action and one action per zone. Each zone action's ID
 * equals its list index, so a click maps back into that list. onStart focuses the stored zone, and
 * a click sends the zone ID, or an empty string for the default, to the listener. It then pops the
 * back stack unless the arguments carry an over-title.
 */
package app.settings;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class TimeZoneStepFragment extends BaseGuidedFragment {


    private static final String TAG = "FragmentWizardTimeZone";
    public ArrayList<TimeZoneEntry> timeZones;
    public OnTimeZoneSelectedListener listener;


    public static TimeZoneStepFragment newInstance() {

        return new TimeZoneStepFragment();
    }

    /**
     * Stores only non-null values in the arguments, so onCreateGuidance falls back to string and
     * icon resources for each value left out.
     */
    public static TimeZoneStepFragment newInstance(String overTitle, String title, String titleDescription, String contentDescription, Integer icon) {

        TimeZoneStepFragment fragment = new TimeZoneStepFragment();

        Bundle bundle = new Bundle();

        if (overTitle != null) {
            bundle.putString("overtitle", overTitle);
        }

        if (title != null) {
            bundle.putString("title", title);
        }

        if (titleDescription != null) {
            bundle.putString("title_desc", titleDescription);
        }

        if (contentDescription != null) {
            bundle.putString("content_desc", contentDescription);
        }

        if (icon != null) {
            bundle.putInt("icon", icon);
        }

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

        Context context = getActivity();

        timeZones = getTimeZones(context);

        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

        actionStylist.setDefaultChevronIndex(9);

        String currentTimeZoneID = SettingsStore.getTimeTimezone(context);

        actions.add(ApplicationBase.buildVersionAction(context));

        actions.add(ApplicationBase.buildBlankAction(context));

        // The default entry uses the fixed ID 10284 and is checked when the stored zone ID is null
        // or empty; the click handler turns it into an empty string.
        actions.add(new GuidedAction.Builder(getActivity())
                .id(10284L)
                .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                .title(getString(R.string.def))
                .description(getString(R.string.system_value))
                .checked(TextUtils.isEmpty(currentTimeZoneID))
                .build()
        );

        // Zone action IDs count up from 0 in list order, so each ID equals its entry's position in
        // timeZones, which onGuidedActionClicked relies on.
        int index = 0;

        for (int i = 0; i < timeZones.size(); i++) {

            String timeZoneID = timeZones.get(i).id;

            String title = timeZones.get(i).label;
            String displayName = timeZones.get(i).displayName;
            long timeZoneOffset = timeZones.get(i).offset;
            String timeZoneMinutes = TimeFormat.formatOffset(timeZoneOffset);

            // Uses the same check set as the default entry, so the default and every zone act as
            // one radio group.
            GuidedAction action = new GuidedAction.Builder(getActivity())
                    .id(index++)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .title(title)
                    .description(displayName + ", " + timeZoneMinutes)
                    .checked(currentTimeZoneID.equals(timeZoneID))
                    .build();

            actions.add(action);
        }

        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        Bundle arguments = getArguments();

        Drawable icon;
        String overTitle;
        String title;
        String description;

        // Each guidance value uses the argument when it is present and otherwise reads the
        // matching string or icon resource.
        if (arguments.containsKey("icon")) {
            icon = AppCompatResources.getDrawable(getActivity(), arguments.getInt("icon", R.drawable.ic_guideaction_timezone));
        } else {
            icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_timezone);
        }

        if (arguments.containsKey("overtitle")) {
            overTitle = arguments.getString("overtitle");
        } else {
            overTitle = getResources().getString(R.string.setting_region_title);
        }

        if (arguments.containsKey("title")) {
            title = arguments.getString("title");
        } else {
            title = getResources().getString(R.string.setting_region_timezone_title);
        }

        if (arguments.containsKey("title_desc")) {
            description = arguments.getString("title_desc");
        } else {
            description = getResources().getString(R.string.setting_region_timezone_title_description);
        }

        return new GuidanceStylist.Guidance(title, description, overTitle, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Actions that the base class handles get no listener call and no back-stack pop.
        if (super.handleBaseAction(action)) {
            return;
        }

        if (listener != null) {

            if (action.getId() == 10284L) {

                listener.onTimeZoneSelected("");

            } else {

                // Zone action IDs are list positions, so the ID indexes timeZones directly; for
                // example, ID 2 reports the third loaded zone.
                int position = (int) action.getId();

                String timeZoneId = timeZones.get(position).id;

                listener.onTimeZoneSelected(timeZoneId);
            }
        }

        Bundle arguments = getArguments();

        // Without an over-title argument, for example when built with the no-argument newInstance,
        // the step closes itself after a choice; with one it stays on screen.
        if (arguments == null || !arguments.containsKey("overtitle")) {

            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setDescription(R.string.setting_region_timezone_content_description);

        //Default focus
        int index = findSelectedIndex(timeZones, SettingsStore.getTimeTimezone(getActivity()));

        // The +2 skips the version and blank actions at positions 0 and 1. Example: a stored zone
        // at list index 2 gives findSelectedIndex 3 and position 5, the third zone action; no
        // match gives 0 and focuses the default at 2.
        setSelectedActionPosition(index + 2);
    }

    public void setOnTimeZoneSelectedListener(OnTimeZoneSelectedListener listener) {

        this.listener = listener;
    }

    /**
     * @return index == 0 for system default TimeZoneEntry
     */
    public int findSelectedIndex(ArrayList<TimeZoneEntry> timeZones, String timeZoneID) {

        // Returns the position plus one of the first entry whose ID equals timeZoneID, or 0 when
        // none match, which includes a null timeZoneID.
        int index = 0;

        for (int i = 0; i < timeZones.size(); i++) {

            if (timeZones.get(i).id.equals(timeZoneID)) {
                //index for the default action is 0
                index = i + 1;
                break;
            }
        }

        return index;
    }

    public final ArrayList<TimeZoneEntry> getTimeZones(Context context) {

        ArrayList<TimeZoneEntry> allTimeZones = new ArrayList<>();

        // Every offset is taken at this same moment, so a zone observing daylight saving shows its
        // present offset, not its standard one.
        long when = Calendar.getInstance().getTimeInMillis();

        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);

            // Skips to the root start tag; the next call moves past it, so the loop reads the
            // root's children until the root's end tag.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }

            xrp.next();

            while (xrp.getEventType() != XmlResourceParser.END_TAG) {

                // Advances to the next element start or to the end of the document; reaching the
                // end of the document stops the loop.
                while (xrp.getEventType() != XmlResourceParser.START_TAG && xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    xrp.next();
                }

                if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                    break;
                }

                if (xrp.getName().equals("timezone")) {

                    // Takes the first attribute as the ID whatever its name; nextText reads the
                    // element's text as the label and leaves the parser on that element's end tag.
                    String id = xrp.getAttributeValue(0);
                    String label = xrp.nextText();
                    // For an ID that Java does not know, getTimeZone returns GMT.
                    TimeZone timeZone = TimeZone.getTimeZone(id);

                    if (timeZone == null) continue;

                    long offset = timeZone.getOffset(when);
                    String displayName = timeZone.getDisplayName();

                    TimeZoneEntry timeZoneEntry = new TimeZoneEntry(id, label, displayName, offset);

                    allTimeZones.add(timeZoneEntry);
                }

                // Moves to the current element's end tag and then past it; for an element other
                // than timezone, this stops at the first end tag reached.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }

                xrp.next();
            }

            xrp.close();

        } catch (XmlPullParserException e) {
            Log.e(TAG, "Ill-formatted timezones.xml file");

        } catch (IOException e) {
            Log.e(TAG, "Unable to read timezones.xml file");
        }

        return allTimeZones;
    }


    public interface OnTimeZoneSelectedListener {

        void onTimeZoneSelected(String id);
    }


    public class TimeZoneEntry implements Comparable<TimeZoneEntry> {

        public String id;
        public String label;
        public String displayName;
        public long offset;

        public TimeZoneEntry(String id, String label, String timeZoneDisplayName, long timeZoneOffset) {
            this.id = id;
            this.label = label;
            this.displayName = timeZoneDisplayName;
            this.offset = timeZoneOffset;
        }

        @Override
        public int compareTo(TimeZoneEntry another) {

            // Orders entries by offset, ascending, using the millisecond difference cast to int.
            // Real offsets differ by at most about 26 hours, roughly 94 million ms, which fits in
            // an int. Example: +3h against +1h gives 7,200,000, a positive result.
            return (int) (this.offset - another.offset);
        }
    }
}
