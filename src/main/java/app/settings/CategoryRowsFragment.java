package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class CategoryRowsFragment extends DetailsBaseFragment {
    public TextView numberView;
    public int pageIndex = 1;
    public int rowIndex = 0;
    public ValueHolder card;
    public Runnable seriesLoader = new Runnable() {
        @Override
        public void run() {
            // Formats today's date and parses it back, which drops the time of day: 14:35 becomes
            // 00:00 of the same day. now stays null if the parse fails.
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date now = null;
            String todayString = formatter.format(new Date());
            try {
                now = parser.parse(todayString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ArrayList<EpgProgram> programs;
            // Only the for_today label passes the start of today to loadSeries. Any other label
            // loads the series without a time bound.
            if (getTodayLabel(CategoryRowsFragment.this).equalsIgnoreCase(getString(R.string.for_today))) {
                programs = EpgBuilder2.loadSeries(channel.getChannel(), AppPrefs.load(getContext()), now.getTime());
            } else {
                programs = EpgBuilder2.loadSeries(channel.getChannel(), AppPrefs.load(getContext()));
            }
            if (!programs.isEmpty()) {
                ArrayObjectAdapter categoryRowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
                List<ValueHolder> valuables = new ArrayList<>();
                List<String> uids = new ArrayList<>();
                for (EpgProgram epgProgram : programs) {
                    epgProgram.bindContext(CategoryRowsFragment.this.getContext());
                    // Tags are checked first. Directors are searched only when no tag matched the
                    // label. Both comparisons ignore case.
                    boolean added = false;
                    if (epgProgram.getTags() != null) {
                        Iterator it = epgProgram.getTags().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (((String) it.next()).equalsIgnoreCase(getTodayLabel(CategoryRowsFragment.this))) {
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added && epgProgram.getDirectors() != null) {
                        Iterator it2 = epgProgram.getDirectors().iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (((String) it2.next()).equalsIgnoreCase(getTodayLabel(CategoryRowsFragment.this))) {
                                added = true;
                                break;
                            }
                        }
                    }
                    // With the for_today label, every program is kept whether or not it matched.
                    // Otherwise only programs that matched the label are kept.
                    if (added || getTodayLabel(CategoryRowsFragment.this).equalsIgnoreCase(getString(R.string.for_today))) {
                        // Removes duplicate ids, keeping the first occurrence. Programs keep the
                        // order loadSeries returned them in.
                        if (!uids.contains(epgProgram.getId())) {
                            uids.add(epgProgram.getId());
                            valuables.add(new ValueHolder(epgProgram));
                        }
                    }
                }
                for (ContentItem shortVideo : valuables) {
                    categoryRowAdapter.add(shortVideo);
                }
                // The series row is added only when at least one program survived filtering, so no
                // empty row is ever shown.
                if (categoryRowAdapter.size() > 0) {
                    rowsAdapter.add(new SettingsRow3(new HeaderItem(getString(R.string.series)), categoryRowAdapter));
                }
            }
            // Runs even when nothing was loaded, so the rows are refreshed on every pass of the
            // loader.
            refreshRows(CategoryRowsFragment.this);
        }
    };
    public Handler handler;
    public int loadCount = 0;
    public String todayLabel;

    public static void refreshRows(CategoryRowsFragment fragment) {
        fragment.updateRows();
    }

    /**
     * The series loader reads this label at each check, so a change to todayLabel applies to the
     * next run.
     */
    public static String getTodayLabel(CategoryRowsFragment fragment) {
        return fragment.todayLabel;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time rather than at first use, giving an immediate error naming
        // the host activity.
        try {
            // Only verifies that the host activity implements the listener
            CardBinder binder = (CardBinder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Defaults the label to for_today, so by default the series loader keeps every program and
        // bounds it to today.
        todayLabel = getString(R.string.for_today);
        card = (ValueHolder) b.getSerializable("card");
        playerActivated = b.getBoolean("player_activate");
        headersVisible = true;
        handler = new Handler();
        // Channel cards start playback directly. Any other card value is only bound.
        if (card.getValue() instanceof Channel2) {
            playChannel();
        } else {
            bindChannel(card.getValue());
        }

        View headerView = null;
        // The header background lives in the activity layout. It is skipped when there is no
        // activity or no such view.
        if (getActivity() != null)
            headerView = getActivity().findViewById(R.id.header_bg);
        if (headerView != null)
            headerView.setVisibility(View.VISIBLE);

        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // Clicks on items of any type not listed here do nothing.
            if (item instanceof SeasonItem || item instanceof SportTeamItem || item instanceof CardData) {
                CardDetailFragment xCard = CardDetailFragment.newInstance(new ValueHolder(item), playerActivated);
                if (detailsHelper != null) {
                    detailsHelper.presenter();
                }
                getFragmentManager().beginTransaction().setTransition(4099).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content, xCard).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof EpisodeItem) {
                // Opens the details of this fragment's own card, not of the clicked episode.
                CardDetailsFragment xCard = CardDetailsFragment.newInstance(getActivity(), card, false);
                getFragmentManager().beginTransaction().setTransition(4099).setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.content, xCard).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ValueHolder) {
                final Fragment newFragment = CardDetailFragment.newInstance((ValueHolder) item, playerActivated);
                if (detailsHelper != null) {
                    detailsHelper.presenter();
                }
                if (AndroidUtils.isLollipopOrLater()) {
                    // Construct a shared element transition
                    ImageView articleImage = (ImageView) itemViewHolder.view.findViewById(R.id.details_overview_poster);
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    newFragment.setSharedElementEnterTransition(new FadeTransition());
                    newFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    // Add transition
                    String transitionName = "share";
                    // The view's transition name must equal the name passed to addSharedElement,
                    // or the shared element is not matched.
                    ViewCompat.setTransitionName(articleImage, transitionName);
                    FragmentManager fragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction ftx = fragmentManager.beginTransaction()
                            .addSharedElement(articleImage, transitionName)
                            .replace(R.id.content, newFragment)
                            .addToBackStack(null);
                    ftx.commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction().setTransition(4099).replace(R.id.content, newFragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is applied before super.onCreateView so the views it inflates use the
        // transparent theme.
        getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        final View view = (View) super.onCreateView(inflater, container, savedInstanceState);
        // The number layout is attached to the root view rather than returned, so it overlays the
        // details content.
        getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, ((ViewGroup) view.getRootView()), true);
        numberView = (TextView) view.findViewById(R.id.number);
        FontUtils.setFont(numberView, FontUtils.FontStyle.condenced_regular);
        return view;
    }

}
