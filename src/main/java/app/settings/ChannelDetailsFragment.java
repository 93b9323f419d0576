package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelDetailsFragment extends DetailsBaseFragment {

    public ChannelControlActionListener actionListener;
    public ArrayObjectAdapter actionsAdapter;
    public Action tuneAction;
    public AtomicBoolean firstBind = new AtomicBoolean(true);

    public TextView numberView;

    public int displayMode = 1;
    public int focusIndex = 0;


    /**
     * Arguments go into the Bundle so they survive fragment recreation; the keys "card",
     * "epg_program" and "player_activate" must match the ones read in onCreate.
     */
    public static ChannelDetailsFragment newInstance(Channel2 channel, EpgProgram program, boolean player) {

        ChannelDetailsFragment f = new ChannelDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("card", channel);
        args.putSerializable("epg_program", program);
        args.putBoolean("player_activate", player);

        f.setArguments(args);

        return f;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ChannelControlActionListener; otherwise attaching
            // fails with a ClassCastException that names the activity.
            actionListener = (ChannelControlActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        channel = (Channel2) args.getSerializable("card");
        playerActivate = args.getBoolean("player_activate");
        epgProgram = (EpgProgram) args.getSerializable("epg_program");

        if (getActivity() != null && epgProgram != null) {
            epgProgram.bindActivity(getActivity());
        }

        setupDetails();

        setTitle(getString(R.string.details));
        String liveText = epgProgram.getLiveText();
        BadgeInfo badge = epgProgram.getBadge();
        if (badge != null) {
            badge.displayType = 6;
        }
        setBadgeDrawable(liveText, badge);

        // An existing overlay is kept; a new one is only created when none exists yet.
        if (overlay == null) {
            overlay = new ChannelOverlay(getActivity(), playerActivate);
        }
        setupPlayer();

        // Drop the tune action once the program has not started yet
        SyncIntervalLiveData.getInstance().observe(this, value -> {

            // The sync tick can arrive before rows are built or after they are emptied, so removal
            // only runs on a non-empty adapter.
            if (actionsAdapter != null && actionsAdapter.size() > 0) {
                if (epgProgram.getStartTime() >= ApplicationBase.getCurrentTime()) {
                    actionsAdapter.remove(tuneAction);
                }
            }
        });

        setupRows();

        ChannelDescriptionPresenter presenter = descriptionPresenter;
        if (presenter != null) {
            // This must run after setupRows so the size reflects the built rows; exactly one row
            // selects the compact layout.
            presenter.setCompact(contentAdapter.size() == 1);
        }

        setAdapter(contentAdapter);

        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {

            if (item instanceof Action) {
                // Action ids are longs, so they are narrowed to int; ids outside the int range
                // would not survive the cast.
                onActionClicked((int) ((Action) item).getId(), itemViewHolder);
                return;
            } else if (item instanceof DossierItem) {
                FragmentTransaction fragmentTransaction;
                Fragment fragment = CategoryRowsFragment.newInstance(new ValueHolder(epgProgram), playerActivate);
                if (AndroidUtils.isLollipopOrLater()) {
                    setSharedElementReturnTransition(new FadeTransition());
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    fragment.setSharedElementEnterTransition(new FadeTransition());

                    fragmentTransaction = getFragmentManager().beginTransaction();
                    // The back stack entry lets Back return here; commitAllowingStateLoss still
                    // commits after state is saved, and that transaction can be lost on restore.
                    fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();

                } else {
                    fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
                return;
            } else if (item instanceof ValueHolder) {
                Fragment fragment = CardDetailFragment.newInstance((ValueHolder) item, playerActivate);
                if (overlay != null) {
                    overlay.hide();
                }

                if (AndroidUtils.isLollipopOrLater()) {
                    ImageView posterView = (ImageView) itemViewHolder.view.findViewById(R.id.details_overview_poster);
                    setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                    fragment.setSharedElementEnterTransition(new FadeTransition());
                    fragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));

                    // The transition name and the addSharedElement name must both be "share", and
                    // they must match what the entering fragment uses.
                    ViewCompat.setTransitionName(posterView, "share");
                    getFragmentManager().beginTransaction()
                            .addSharedElement(posterView, "share")
                            .replace(R.id.content, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    getFragmentManager().beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.content, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }

                return;
            } else if (item instanceof SeasonItem || item instanceof SportTeamItem || item instanceof CardData) {
                FragmentTransaction fragmentTransaction;
                CardDetailFragment fragment = CardDetailFragment.newInstance(new ValueHolder(item), playerActivate);
                if (overlay != null) {
                    overlay.hide();
                }

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
                return;
            } else if (item instanceof EpisodeItem) {
                FragmentTransaction fragmentTransaction;

                // This opens the current program, not the clicked episode, with the player flag
                // off.
                CardDetailsFragment fragment = CardDetailsFragment.newInstance(getActivity(), new ValueHolder(epgProgram), false);

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ReviewItem) {
                FragmentTransaction fragmentTransaction;

                // If no key matches, the list opens at index 0; with duplicate keys, the first
                // match wins.
                int cursor = 0;
                ArrayList<ReviewItem> values = DetailRowFactory.createList();
                for (int i = 0; i < values.size(); i++) {
                    if (((ReviewItem) item).getKey().equals(values.get(i).getKey())) {
                        cursor = i;
                        break;
                    }
                }

                ListDetailsFragment fragment = ListDetailsFragment.newInstance(values, cursor);

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof ScreenshotItem) {
                FragmentTransaction fragmentTransaction;

                ArrayList values = new ArrayList<>(epgProgram.getEpisodes());

                // indexOf returns -1 when the screenshot is not in the list, and that -1 is passed
                // on as the start index.
                ImageViewerFragment fragment = ImageViewerFragment.newInstance(values, values.indexOf(((ScreenshotItem) item).getScreenshot()));

                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.content, fragment).addToBackStack(null).commitAllowingStateLoss();
            } else if (item instanceof UrlItem) {
                UrlItem urlItem = (UrlItem) item;
                PackageUtils.openWebUrl(getActivity(), urlItem.getUrl(), urlItem.getTitle(), ApplicationBase.getAppName());
            } else if (row instanceof MediaItem) {
                // Replace the current media rows with a new batch of placeholder items
                int indexOf = contentAdapter.indexOf(mediaItems.get(0));
                // Here mediaItems must be non-empty, because element 0 locates the block in the
                // adapter.
                int size = mediaItems.size();
                // The batch size alternates: more than 5 current items gives 2 new ones, and 5 or
                // fewer gives 8. For example, 8 becomes 2 and 2 becomes 8.
                int count = size > 5 ? 2 : 8;
                mediaItems = new ArrayList<>();
                // The old block is removed before the insert at the same index, so the new batch
                // takes its place.
                contentAdapter.removeItems(indexOf, size);
                for (int i = 0; i < count; i++) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.setTitle("Replaced " + i);
                    mediaItem.setDescription("Desc " + i);
                    int number = i + 1;
                    // The time is twice the 1-based number, so i=0 gives "2:00" and i=3 gives
                    // "8:00".
                    mediaItem.setTime(number * 2 + ":00");
                    mediaItem.setNumber(number);
                    // With integer division, (i - 1) / 2 equals i only for i=0, where (-1)/2 is 0,
                    // so only the first item is marked selected.
                    if (i == (i - 1) / 2) {
                        mediaItem.setSelected(true);
                    }
                    mediaItems.add(mediaItem);
                }
                contentAdapter.addAll(indexOf, mediaItems);
                // Selection is delayed 100 ms so the adapter change is applied first; it targets
                // the first item of the new batch.
                new Handler().postDelayed(() -> setSelectedPosition(indexOf, true), 100L);
            }


        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This style is applied to the container context's theme before super inflates, so the
        // inflated views use it. Passing true overrides attributes that are already set, and other
        // users of that theme see the change.
        container.getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The lookup below only searches view's subtree, so the number layout must end up inside
        // view.
        getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, (ViewGroup) view.getRootView(), true);

        numberView = (TextView) view.findViewById(R.id.number);
        FontUtils.applyFont(numberView, FontUtils.FontStyle.condenced_regular);

        return view;
    }
}
