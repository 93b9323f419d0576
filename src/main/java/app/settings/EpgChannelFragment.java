/*
 * Shows one channel's program guide as a leanback guided-step list beside a program detail panel.
 * In the list, a program row's action id is its index in programs and id -1 marks a date row.
 * onCreate posts loadListener, which builds the first rows from EpgRepository.loadInitial and then
 * observes SyncIntervalLiveData. On each sync tick, while needsRefresh is set and diffEnabled is
 * off, a single-thread executor loads a range off the UI thread, and buildActions and
 * setActionsList rebuild the rows on the UI thread. EpgActionsStylist styles each row and turns
 * focus into showProgram, which runs bindProgram to fill poster, titles and details, with parts
 * delayed 700 ms. handleKey maps the D-pad to jumps between date rows, leaving for the channel
 * list, or opening ChannelDetailsFragment.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Builds on PosterGuidanceFragment, whose inherited views and helpers (descriptionView,
 * contentView, subtitleView, buildViews, setPosterImage and others) are filled here from the
 * selected EpgProgram.
 */
public class EpgChannelFragment extends PosterGuidanceFragment {

    /**
     * When true, setActionsList installs a DiffCallback that matches rows by title and
     * description, and the sync tick neither marks the list stale nor reloads it. A rebuild with
     * fromInit sets it back to false.
     */
    public boolean diffEnabled = false;
    /**
     * Host activity, cast in onAttach; row keys and the watch action call it to open the live
     * channel or a catchup program.
     */
    public CardBinder binder;
    /**
     * Taken from the "virtchannel" argument when null, and looked up again by id in
     * ChannelListLiveData on every sync tick.
     */
    public Channel2 channel;
    /**
     * Stored by buildActions; program row ids index into it, and getProgram reads it with a bounds
     * check.
     */
    public ArrayList<EpgProgram> programs;
    /**
     * Digit overlay inflated in onCreateView from activity_epgchannel_number; setNumberText shows
     * it and hideNumber removes it.
     */
    public TextView numberView;

    /**
     * Colors resolved from theme attributes in onCreate; onBindViewHolder applies them to every
     * row it binds.
     */
    public int defaultTextColor;
    /**
     * Used for the title, icons, time text and language button of the current row (the one that
     * matches focusIndex).
     */
    public int focusColor;
    public int titleColor;
    public int descriptionColor;
    public int delimiterColor;
    /**
     * True right after a row gains focus; resetFocusRunnable clears it 200 ms later.
     * openSelectedProgram opens details only while it is false, and the left key uses it to decide
     * between binding the program before leaving and leaving at once.
     */
    public boolean actionFocused = true;
    /**
     * Row position of the program at play time, set by buildActions with date rows counted.
     * onBindViewHolder styles the matching row as current, and setActionsList selects it on
     * rebuilds without fromInit.
     */
    public int focusIndex = 1;
    /**
     * Cleared in onCreateActions and set to fromInit at the end of setActionsList, so details open
     * only after a background-loaded list is in place.
     */
    public boolean pendingSelection;
    /**
     * Starts true so the first sync tick loads a range. A ChannelListLiveData change sets it, and
     * so does a tick that finds the program before focusIndex ended; it is cleared once a load is
     * submitted.
     */
    public boolean needsRefresh = true;
    /**
     * Program found at play time by buildActions; on a fromInit rebuild setActionsList selects the
     * row whose program contains its start time.
     */
    public EpgProgram liveProgram = null;
    public Handler handler;
    /**
     * One worker for range loads. Each refresh shuts it down and makes a new one, so a load still
     * running is interrupted and only the newest result is applied.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public EpgProgram focusedProgram = null;
    /**
     * Posted 700 ms after moveToAction jumps to a date row, and cancelled before each new jump, so
     * quick repeated jumps bind the panel only once.
     */
    public Runnable delayedSelectRunnable = () -> showProgram( focusedProgram );
    /**
     * Program currently bound to the detail panel; set in bindProgram and read by the delayed
     * runnables, cycleLanguage and the poster setters.
     */
    public EpgProgram displayedProgram = null;
    /**
     * Fills the first subtitle line with the live text 700 ms after a bind; until then bindProgram
     * leaves that line empty.
     */
    public Runnable infoRunnable = () -> setTitles(displayedProgram.getLiveText(), displayedProgram.getSubtitle());
    /**
     * Adds the tag row for displayedProgram and then resizes the description, 700 ms after a bind.
     */
    public Runnable detailRunnable = () -> { ;
        setTags(DetailRowFactory.tagItems(getContext(), displayedProgram)); refreshDetails(); };

    /**
     * Loaded once in onCreate and compared by identity (==) in onBindViewHolder and the sync tick,
     * so a row only gets the live, catchup or dimmed styling while its action holds one of these
     * same Drawable objects.
     */
    public Drawable liveIcon;
    public Drawable alertIcon;
    public Drawable catchupIcon;
    public Drawable catchupOffIcon;

    /**
     * Language picked through cycleLanguage; empty means the next cycle starts from the program's
     * own language. It is cleared when the view is destroyed and when the selection moves to
     * another row.
     */
    public String currentLanguage = "";

    /**
     * Logo slideshow built in the stylist's onCreateView on the header logo; onStart and onResume
     * start it, onStop and onDestroy stop it.
     */
    public ImageSlideshow slideshow;
    /**
     * Posted one second after onCreateActions to hand the channel to the slideshow once the header
     * exists.
     */
    public Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The fragment may have left, or the header may not be built yet, when the post runs.
            if ( !isAdded() || slideshow == null || channel == null )
                return;
            slideshow.setChannel( channel );
        }
    };

    /**
     * Ends the short window in which a newly focused row counts as just focused.
     */
    public Runnable resetFocusRunnable = () -> {
        actionFocused = false;
    };
    /**
     * True for 300 ms after showActions; the row key listener ignores center and enter key-up
     * meanwhile, so the key-up ending a long press does not also start playback.
     */
    public boolean actionsOpening = false;
    /**
     * Loads the first rows and starts the sync-tick refresh. Set and run once in onCreate.
     */
    public Observer<Object> loadListener;
    /**
     * Width the title may take: the content part beside the actions panel.
     */
    public int titleWidth;

    /**
     * Static entry used from the stylist's listeners to bind a program on this fragment.
     */
    public static void selectProgram(EpgChannelFragment fragment, EpgProgram program) {
        fragment.showProgram( program );
    }

    /**
     * Static entry used by the row long-press listener to open the side action panel.
     */
    public static void showProgramActions(EpgChannelFragment fragment, EpgProgram program, String name) {
        fragment.showActions( program, name );
    }

    /**
     * Row stylist for the program list: it picks each row's look from its action id and the
     * programs list, builds the channel header above the list, and turns row focus into program
     * selection.
     */
    public class EpgActionsStylist extends GuidedActionsStylist
    {
        /**
         * Position seen at the previous focus event; a focus loss at a different position reloads
         * the focused program's details.
         */
        public int lastSelected = 0;
        public int titleTextSize;
        /**
         * The first focus event only sets this; each later focus event also records the focused
         * program as liveProgram.
         */
        public boolean firstFocus = false;
        /**
         * One helper, re-attached to the title of each row whose focus changes, so at most that
         * title scrolls.
         */
        public MarqueeTextHelper marquee = new MarqueeTextHelper();
        /**
         * Chevron edge length, 18 scaled by AndroidUtils, applied when holders are created and
         * bound.
         */
        public int chevronSize = AndroidUtils.scaleDimension( ApplicationBase.getAppContext(), 18.0F );

        /**
         * Handles both focus gain and loss of a row. A new program row gains focus and becomes
         * focusedProgram, and selectProgram binds it. On every focus gain, long-press and key
         * listeners are attached that open the action panel or start playback.
         */
        @Override
        public void onAnimateItemFocused( ViewHolder vh, boolean focused )
        {
            // Read before lastSelected is updated, so the loss test below compares the previous
            // position with the current one.
            int currentSel = getSelectedActionPosition();
            if ( focused )
            {
                // Marks a fresh focus and restarts the 200 ms reset, so each new focus gets its
                // full window.
                actionFocused = true;
                handler.removeCallbacks( resetFocusRunnable );
                handler.postDelayed( resetFocusRunnable, 200);
            }
            else
            {
                // On focus loss, if the selection moved to another row, the chosen language is
                // dropped and the focused program reloads its details.
                if ( focusedProgram != null && lastSelected != currentSel )
                {
                    currentLanguage = "";
                    focusedProgram.loadDetails(getContext());
                }
            }
            lastSelected = getSelectedActionPosition();

            // The selection can be -1 or past the end while the list is being replaced.
            if ( currentSel < 0 || currentSel >= getActions().size() )
                return;

            GuidedAction action = getActions().get( currentSel );
            int index = (int)action.getId();
            // Null for date rows and for ids outside programs.
            EpgProgram p = getProgram( index );

            // id -1 marks a date delimiter row
            if ( index == -1 )
                p = new EpgProgram();

            // Date rows use an empty EpgProgram, so they also pass here and clear the detail
            // panel.
            if ( p != null )
            {

                if ( focused )
                {
                    if ( firstFocus )
                        liveProgram = p;

                    firstFocus = true;
                }

                // A focus event for a program with the same start time as focusedProgram is
                // ignored, so repeated callbacks on one row do not rebind it or restart its
                // marquee.
                boolean skipIteration = false;

                if ( focusedProgram != null )
                    skipIteration = focusedProgram.getStartTime().equals( p.getStartTime() );

                // Only a focus gain on a different program rebinds the panel; a loss just stops
                // the marquee below.
                if ( focused && !skipIteration )
                {
                    focusedProgram = p;
                    focusedProgram.loadDetails(requireContext());
                    selectProgram(EpgChannelFragment.this, focusedProgram );
                }
                if ( !skipIteration )
                {
                    marquee.attach(vh.itemView.findViewById(R.id.title_real));
                    if (focused)
                        marquee.start();
                    else
                        marquee.stop();
                }
            }

            // Listeners are set again on every focus gain so the lambdas capture this row's action
            // and index.
            if ( focused && vh.itemView != null )
            {

                // Opens the side panel for the focused program, titled with the row's title.
                vh.itemView.setOnLongClickListener( view -> {
                    showProgramActions(EpgChannelFragment.this, focusedProgram, action.getTitle().toString() );
                    return true;
                } );

                // Always returns false, so the key event still reaches the normal handling after
                // playback is started.
                vh.itemView.setOnKeyListener( ( view, keyCode, event ) -> {
                    if ( !action.isEnabled() )
                        return false;

                    if ( event.getAction() == KeyEvent.ACTION_UP
                            && ( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER )
                            && !actionsOpening )
                    {
                        // Only program rows start playback; date rows have index -1.
                        if ( view.isFocused() && index > -1 )
                        {
                            long serverTime = ApplicationBase.getCurrentTime();
                            EpgProgram pp = getProgram( index );

                            // A program running now plays, and so does one that already ended
                            // (given a channel); a program that has not started does nothing. With
                            // now 10:30, a 10:00–11:00 program plays and an 08:00–09:00 program
                            // goes to the catchup check.
                            if ( pp != null
                                    && ( ( channel != null && serverTime > pp.getEndTime() ) || ( serverTime > pp.getStartTime() && serverTime < pp.getEndTime() ) ) )
                            {
                                // The mapping fields from ActivityPoster are saved before playback
                                // opens.
                                SettingsStore
                                        .saveMapping( getContext(), ActivityPoster.mappingType, ActivityPoster.mappingLogin, ActivityPoster.mappingPassword );

                                // The time since pp ended, converted with TimeFormat.toSeconds, is
                                // checked against the channel's catchup window: inside it pp plays
                                // as catchup, otherwise the live channel opens.
                                if ( channel.isWithinCatchup( TimeFormat.toSeconds( serverTime - pp.getEndTime() ) ) )
                                    binder.openChannelProgram( channel, pp );
                                else
                                    binder.openChannel( channel );
                            }
                        }
                    }
                    return false;
                } );
            }
        }

        /**
         * Styles one row by its id. Id -2 gets a non-focusable centered line, and id -1 an
         * underlined, centered date row with side arrows. Any other id is a program row with
         * badges, age-limit view and time text. Then the row is colored by whether it matches the
         * action at focusIndex.
         */
        @Override
        public void onBindViewHolder( ViewHolder vh, GuidedAction action )
        {
            super.onBindViewHolder( vh, action );

            FrameLayout container = vh.itemView.findViewById( R.id.agelimit_container );
            TextView live = vh.itemView.findViewById(R.id.guidedactions_live);
            TextView premiere = vh.itemView.findViewById(R.id.guidedactions_premiere);
            TextView serial = vh.itemView.findViewById(R.id.guidedactions_serial);
            View regular = vh.itemView.findViewById(R.id.guidedactions_regular);
            View moreAction = vh.itemView.findViewById(R.id.epg_more);
            ImageView languageButton = vh.itemView.findViewById( R.id.epg_lang );

            ImageView icon = vh.getIconView();
            TextView title = vh.itemView.findViewById(R.id.title_real);
            TextView description = vh.itemView.findViewById(androidx.leanback.app.R.id.guidedactions_item_description);
            TextView timeLeft = vh.itemView.findViewById(R.id.left_time);
            // Single line so the marquee can scroll a long title instead of wrapping it.
            title.setSingleLine();
            title.setMaxLines( 1 );
            ImageView btnArrow = vh.getChevronView();
            btnArrow.setImageDrawable( AppCompatResources.getDrawable(getActivity(), R.drawable.ic_rigth_action ) );
            btnArrow.getLayoutParams().height = chevronSize;
            btnArrow.getLayoutParams().width = chevronSize;

            // Holders are reused, and the dimmed branch lowers alpha, so every bind starts from
            // full opacity.
            title.setAlpha(1);
            description.setAlpha(1);
            timeLeft.setAlpha(1);
            icon.setAlpha(1);

            // Input type 555 is set by buildActions for programs with several languages.
            if ( action.getInputType() == 555 )
            {
                languageButton.setVisibility(View.VISIBLE);
                languageButton.setAlpha(0.7f);
            }
            else
                languageButton.setVisibility(View.GONE);

            // All badge flags start false, so date and delimiter rows hide every badge below.
            boolean isLive = false;
            boolean isSerial = false;
            boolean isPremiere = false;
            boolean isRegular = false;
            EpgProgram program = null;
            View ageLimitView = null;

            // Id -2 rows cannot take focus and use the delimiter color.
            if ( action.getId() == -2 )
            {
                title.setPaintFlags( title.getPaintFlags() & ( ~Paint.UNDERLINE_TEXT_FLAG ) );
                title.setTextAlignment( TextView.TEXT_ALIGNMENT_CENTER );
                vh.itemView.setFocusable( false );
                title.setTextColor( delimiterColor );
                description.setTextColor( delimiterColor );
            }
            else if ( action.getId() == -1 )
            {
                ImageView img = vh.itemView.findViewById( androidx.leanback.app.R.id.guidedactions_item_icon );
                ImageView chevron = vh.itemView.findViewById( androidx.leanback.app.R.id.guidedactions_item_chevron );

                // Date rows are shifted: the icon right by the leanback search-bar start margin,
                // the chevron left by that margin minus base_internal_padding_big, and the more
                // view left by the full margin. The program branch resets all three to 0 because
                // holders are reused.
                img.setTranslationX( requireContext().getResources()
                        .getDimensionPixelSize( androidx.leanback.R.dimen.lb_search_bar_items_margin_start ) );
                chevron.setTranslationX( -( requireContext().getResources()
                        .getDimensionPixelSize( androidx.leanback.R.dimen.lb_search_bar_items_margin_start ) - requireContext().getResources()
                        .getDimensionPixelSize( R.dimen.base_internal_padding_big ) ) );
                moreAction.setTranslationX( -requireContext().getResources().getDimensionPixelSize( androidx.leanback.R.dimen.lb_search_bar_items_margin_start ) );

                // The right chevron shows only if another date row follows. The scan stops before
                // the last action, so a date row in the final position does not count.
                boolean hasValidAction = false;

                for ( int i = getActions().indexOf( action ) + 1; i < getActions().size() - 1; i++ )
                {
                    if ( getActions().get(i).getId() == -1 )
                    {
                        hasValidAction = true;
                        break;
                    }
                }

                chevron.setVisibility( hasValidAction ? View.VISIBLE : View.INVISIBLE );

                // An icon view that is GONE becomes INVISIBLE so it still takes its space; any
                // other state becomes VISIBLE.
                img.setVisibility( img.getVisibility() == View.GONE ? View.INVISIBLE : View.VISIBLE );
                title.setPaintFlags( title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
                title.setTextAlignment( TextView.TEXT_ALIGNMENT_CENTER );
                title.setGravity( Gravity.CENTER );
                description.setVisibility( View.GONE );
                timeLeft.setVisibility( View.GONE );
                vh.itemView.setFocusable( true );
                title.setTextColor( delimiterColor );
                description.setTextColor( delimiterColor );
            }
            else
            {
                ImageView img = vh.itemView.findViewById( androidx.leanback.app.R.id.guidedactions_item_icon );
                ImageView chevron = vh.itemView.findViewById( androidx.leanback.app.R.id.guidedactions_item_chevron );

                img.setTranslationX( 0 );
                chevron.setTranslationX( 0 );
                moreAction.setTranslationX( 0 );

                title.setPaintFlags( title.getPaintFlags() & ( ~Paint.UNDERLINE_TEXT_FLAG ) );
                title.setTextAlignment( TextView.TEXT_ALIGNMENT_VIEW_START );
                description.setGravity( Gravity.LEFT );
                vh.itemView.setFocusable( true );
                title.setTextColor( titleColor );
                description.setTextColor( descriptionColor );
                timeLeft.setTextColor( descriptionColor );

                // Only ids inside programs get a program; its flags drive the badges and it builds
                // the age-limit view at titleTextSize.
                if ( action.getId() != -1 && programs.size() > (int)action.getId() )
                {

                    int index = (int)action.getId();
                    program = programs.get(index);
                    ageLimitView = program.createDetailView(getActivity(), container, titleTextSize);

                    isLive = program.isLive();
                    isSerial = false;
                    isPremiere = program.hasPremiere();
                    isRegular = program.isRegular();

                }
            }

            live.setVisibility( isLive ? View.VISIBLE : View.GONE );
            serial.setVisibility( isSerial ? View.VISIBLE : View.GONE );
            premiere.setVisibility( isPremiere ? View.VISIBLE : View.GONE );
            regular.setVisibility( isRegular ? View.VISIBLE : View.GONE );

            // The container is emptied on every bind, so a reused holder never keeps the previous
            // row's age-limit view.
            container.removeAllViews();

            if ( ageLimitView != null )
            {
                container.addView( ageLimitView );
                container.setVisibility( View.VISIBLE );
            }
            else
            {
                container.setVisibility( View.GONE );
            }

            // A copy, so the focus lookup does not read the live list while it changes.
            List<GuidedAction> currentActions = getActions() != null ? new ArrayList<>( getActions() ) : new ArrayList<>();

            // Matching is by id, not position: every row whose id equals that of the action at
            // position focusIndex gets the current-row style.
            if ( focusIndex != -1 && focusIndex < currentActions.size() && action.getId() == currentActions.get( focusIndex ).getId() )
            {
                title.setTextColor( focusColor );

                // Catchup and live icons are swapped for their focus variants and tinted with
                // focusColor; other icons keep their drawable.
                if ( action.getIcon() == catchupOffIcon || action.getIcon() == catchupIcon )
                {
                    icon.setImageDrawable( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_catchup_focus ) );
                    icon.setColorFilter( focusColor, android.graphics.PorterDuff.Mode.SRC_IN );
                }
                else if ( action.getIcon() == liveIcon )
                {
                    icon.setImageDrawable( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_live_focus ) );
                    icon.setColorFilter( focusColor, android.graphics.PorterDuff.Mode.SRC_IN );
                }

                description.setTextColor( titleColor );
                timeLeft.setTextColor( focusColor );
                languageButton.setColorFilter( focusColor );
                languageButton.setAlpha( 1 );

                if ( program != null )
                {
                    // The current row shows the time remaining: length minus time elapsed. If now
                    // is past the end, the elapsed time is measured from ChannelListLiveData's
                    // playback time instead. For a 60-minute program that started 20 minutes ago:
                    // max 3,600,000, elapsed 1,200,000, left 2,400,000 ms, formatted from 2400
                    // seconds.
                    int max = (int)( program.getEndTime() - program.getStartTime() );
                    long now = ApplicationBase.getCurrentTime();
                    long serverTime = now > program.getEndTime() ? ChannelListLiveData.getInstance().getPlaybackTime() : now;
                    int left = max - (int)( serverTime - program.getStartTime() );

                    timeLeft.setText( TimeFormat.formatHourMinuteOffset( Long.valueOf( left / 1000L ) ) );

                    // The time shows only when it has text and the description line is visible.
                    if ( !timeLeft.getText().toString().isEmpty() && description.getVisibility() == View.VISIBLE )
                        timeLeft.setVisibility( View.VISIBLE );

                }
            }
            else
            {
                icon.setColorFilter( defaultTextColor, android.graphics.PorterDuff.Mode.SRC_IN );
                languageButton.setColorFilter( descriptionColor );
                timeLeft.setTextColor( descriptionColor );
                description.setTextColor( descriptionColor );
                languageButton.setAlpha( 0.7f );

                // Future programs (alertIcon) and disabled past programs (catchupOffIcon) are
                // drawn at 0.45 alpha.
                if ( action.getIcon() == alertIcon || ( action.getIcon() == catchupOffIcon && !action.isEnabled() ) )
                {
                    title.setAlpha(0.45f);
                    description.setAlpha(0.45f);
                    timeLeft.setAlpha(0.45f);
                    icon.setAlpha(0.45f);

                    if ( action.hasNext() )
                        btnArrow.setAlpha( 1 );
                }

                // Other rows show the full length instead; a 45-minute program is formatted from
                // 2700 seconds.
                if ( program != null )
                {
                    long left = ( program.getEndTime() - program.getStartTime() ) / 1000L;
                    timeLeft.setText( TimeFormat.formatDuration( Long.valueOf( left ) ) );

                    if ( !timeLeft.getText().toString().isEmpty() && description.getVisibility() == View.VISIBLE )
                        timeLeft.setVisibility( View.VISIBLE );
                }
            }

            FontUtils.setFont( premiere, FontUtils.FontStyle.condenced_regular );
            FontUtils.setFont( serial, FontUtils.FontStyle.condenced_regular );
            FontUtils.setFont( regular, FontUtils.FontStyle.condenced_regular );
            FontUtils.applyTitleStyle( title );
            FontUtils.applyDescriptionStyle( description );
            FontUtils.applyDescriptionStyle( timeLeft );

            title.setText( action.getTitle() );

            // Upper case is a user setting read from SettingsStore on each bind.
            if ( action.getDescription() != null )
            {
                description.setText( SettingsStore.isDescUpperCase( getContext() ) ? action.getDescription().toString().toUpperCase() : action.getDescription() );

                // With a time shown, a separator is appended to the description set above.
                if ( !timeLeft.getText().toString().isEmpty() )
                    description.setText( description.getText() + " • " );
            }

            // setLetterSpacing exists from API 21.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                description.setLetterSpacing( 0.1f );
                timeLeft.setLetterSpacing( 0.1f );
            }
        }

        /**
         * Builds the action panel with a channel header on top: logo, name and feature icons. It
         * also sets the list offset and top padding so the rows start below that header, and
         * creates the logo slideshow.
         */
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container )
        {
            // Stored for onBindViewHolder, which sizes the age-limit views with it.
            titleTextSize = getResources().getDimensionPixelOffset( R.dimen.epgchannel_action_title_text );
            ViewGroup vg = (ViewGroup)super.onCreateView( inflater, container );
            Context context = vg.getContext();

            // With attachToRoot true, inflate returns vg itself, so the header lookups below
            // search the whole actions panel.
            View header = getActivity().getLayoutInflater().inflate( R.layout.title_epgchannels_actions, vg, true );
            header.findViewById( R.id.container ).setBackgroundColor( ThemeColors.getInterfaceMain2Color( vg.getContext() ) );
            ImageView logo = header.findViewById( androidx.leanback.app.R.id.logo );
            TextView channelName = header.findViewById( R.id.channel_name );
            // Each feature icon follows one flag. The disabled, archive-off and visible icons
            // follow the negated channel checks, so they show when the channel is disabled, when
            // its archive is off and when it is not hidden.
            header.findViewById( R.id.has_catchup ).setVisibility( SettingsStore.hasCatchup( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_audiotrack ).setVisibility( SettingsStore.hasAudioTrack( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_parentcontrol ).setVisibility( SettingsStore.hasParentControl( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_subtitle ).setVisibility( SettingsStore.hasSubtitle( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_teletext ).setVisibility( SettingsStore.hasTeletext( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_action ).setVisibility( SettingsStore.hasAction( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_ads ).setVisibility( SettingsStore.hasAds( vg.getContext(), channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_favor ).setVisibility( PlaylistLiveData.getInstance().isFavorite( channel ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_enable ).setVisibility( !channel.isEnabled( context ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_archive ).setVisibility( !channel.isArchiveEnabled( context ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_code ).setVisibility( channel.hasChannelCode( vg.getContext() ) ? View.VISIBLE : View.GONE );
            header.findViewById( R.id.has_visible ).setVisibility( !channel.isHidden( context ) ? View.VISIBLE : View.GONE );

            VerticalGridView recyclerView = vg.findViewById( androidx.leanback.app.R.id.guidedactions_list );
            // Top padding equal to the header height keeps the first rows clear of the header; the
            // alignment offset sets where the selected row rests.
            recyclerView.setWindowAlignmentOffset( getResources().getDimensionPixelSize( R.dimen.epgchannel_action_vertical_selection_offset ) );
            recyclerView.setPadding( recyclerView.getPaddingLeft(), getResources().getDimensionPixelSize( R.dimen.epgchannel_action_header_height ), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() );

            // Built with its own main-thread Handler; refreshRunnable and onResume later give it
            // the channel.
            slideshow = new ImageSlideshow( context, new Handler(), logo, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow,
                    context.getResources().getDimensionPixelOffset( R.dimen.base_logo_width ) );

            if (channel != null) {
                // The logo border and tint come from the channel; Color.parseColor throws if
                // getColorHex is not a valid color string.
                LogoImageHelper.loadLogo( context, logo, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow,
                        context.getResources().getDimensionPixelOffset( R.dimen.base_logo_width ), channel.getLogoUrl( context ), "", -1, channel.getLogoBorder(),
                        Color.parseColor( channel.getColorHex() ) );

                channelName.setText( channel.getChannelName( context ) );

                // Strikethrough is applied when isEnabled returns false.
                if ( !channel.isEnabled( context ) )
                    channelName.setPaintFlags( channelName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );
                else
                    channelName.setPaintFlags( channelName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );
            }

            // The channel name scrolls when it does not fit.
            MarqueeTextHelper marquee = new MarqueeTextHelper( channelName );
            marquee.init();

            View time = header.findViewById( androidx.work.R.id.time );

            FontUtils.setFont( time, FontUtils.FontStyle.wide_light );
            FontUtils.setFont( header, FontUtils.FontStyle.light );
            FontUtils.applyTitleStyle(channelName);

            return vg;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            // Chevron size is set when a holder is created, as well as on each bind.
            ViewHolder vg = super.onCreateViewHolder( viewGroup );
            ViewGroup.LayoutParams params = vg.getChevronView().getLayoutParams();
            params.width = params.height = chevronSize;
            return vg;
        }

        @Override
        public int onProvideItemLayoutId()
        {
            // Row layout that holds the badge, language, more and time-left views looked up in
            // onBindViewHolder.
            return R.layout.epg_channel_actionitem;
        }
    }

    /**
     * The host must implement CardBinder; any other activity fails at once with a
     * ClassCastException.
     */
    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        try
        {
            binder = (CardBinder)activity;
        }
        catch ( ClassCastException e)
        {
            throw new ClassCastException( activity.toString() + " must implement OnFragmentChannelControlActionListener" );
        }
    }

    /**
     * Resolves theme colors and row icons, creates the handler, and posts the first load so it
     * runs after the view exists. Any channel list change marks the list stale for the next sync
     * tick.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        Activity ctx = getActivity();
        // Each theme attribute falls back to R.color.white_soft when the theme does not define it.
        delimiterColor = ThemeColors.resolveColor( ctx, R.attr.colorEpgChoiceActionDateDelimeter, R.color.white_soft );
        titleColor = ThemeColors.resolveColor( ctx, R.attr.colorEpgChoiceActionTitle, R.color.white_soft );
        descriptionColor = ThemeColors.resolveColor( ctx, R.attr.colorEpgChoiceActionDescription, R.color.white_soft );
        focusColor = ThemeColors.getSelectMainColor( ctx );
        defaultTextColor = ContextCompat.getColor(ctx, R.color.white_soft);

        liveIcon = AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_live );
        alertIcon = AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_alert );
        catchupIcon = AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_catchup );
        catchupOffIcon = AppCompatResources.getDrawable( getActivity(), R.drawable.ic_epg_catchup_noactive );

        getActivity().getResources().getDimensionPixelSize( R.dimen.epgchannel_chevron_size);
        // Created on the main thread, so all runnables posted here run on it.
        handler = new Handler();

        if ( getContext() != null && getActivity() != null )
        {
            loadListener = val -> {
                // The argument is read here too, because the posted load may run before
                // onCreateActions has set the channel.
                if ( channel == null && getArguments() != null )
                    channel = (Channel2) getArguments().getSerializable("virtchannel");

                long serverTime = ApplicationBase.getCurrentTime();
                // The first rows come from loadInitial; fromInit false selects the row at
                // focusIndex.
                ArrayList<EpgProgram> programs = EpgRepository.loadInitial( channel, serverTime );
                setActionsList( buildActions( false, serverTime, programs ), false, programs );

                // Tied to the fragment's lifecycle, so ticks stop when it is destroyed.
                SyncIntervalLiveData.getInstance().observe( this, timeleft -> {
                    if ( getContext() == null || getActivity() == null )
                        return;

                    if ( channel != null )
                    {
                        // Re-resolves the channel by id on every tick so its catchup
                        // settings stay current. If it is not found, the one passed in the
                        // arguments is used.
                        channel = ChannelListLiveData.getInstance().findById( String.valueOf( channel.getId() ) );

                    }

                    if ( channel == null )
                        channel = (Channel2)getArguments().getSerializable("virtchannel");

                    // focusIndex - 1 is read as a program index; that matches row positions while
                    // one date row precedes the program. When that program has ended, the list is
                    // marked stale.
                    EpgProgram p = getProgram( focusIndex - 1 );

                    if ( p != null && !needsRefresh && !diffEnabled )
                    {
                        if ( p.getEndTime() < ApplicationBase.getCurrentTime() )
                            needsRefresh = true;
                    }

                    // A reload runs only when the list is stale and diffEnabled is off.
                    if ( !diffEnabled && needsRefresh && channel != null )
                    {
                        // Shutting down the old executor interrupts a load still running, so at
                        // most one load is active; worker keeps this executor so the finally block
                        // shuts down its own pool, not a newer one.
                        executor.shutdownNow();
                        executor = Executors.newFixedThreadPool(1);
                        final ExecutorService worker = executor;

                        executor.execute( () -> {
                            try
                            {
                                long now = ApplicationBase.getCurrentTime();
                                // The range uses the local EPG language setting, or its default.
                                ArrayList<EpgProgram> loadedPrograms = EpgRepository.loadRange( now, channel, SettingsStore.getLocalEpgLangOrDefault( getContext() ) );

                                // The list is built and the rows are set on the UI thread.
                                requireActivity().runOnUiThread( () -> {
                                    // The fragment may have been removed while the load ran.
                                    if ( !isAdded() )
                                        return;
                                    // fromInit true selects the live program's row and allows
                                    // details to open.
                                    setActionsList( buildActions( true, now, loadedPrograms ), true, loadedPrograms );
                                } );
                            }
                            catch ( Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                worker.shutdownNow();
                            }
                        });

                        // Cleared as soon as the load is submitted, not when it finishes, so the
                        // next tick does not start a second load.
                        needsRefresh = false;
                    }

                    // No rows yet means there is nothing to redraw.
                    if ( getActions() == null || getActions().isEmpty() )
                        return;

                    // Only the first row with the live icon is rebound, so its remaining time is
                    // redrawn on each tick.
                    for ( GuidedAction a : getActions() )
                    {
                        if ( a.getIcon() == liveIcon )
                        {
                            notifyActionChanged(findActionPositionById(a.getId()));
                            return;
                        }
                    }
                } );
            };
            // Run once the view is made: leanback builds its action adapter in onCreateView.
            handler.post( () -> loadListener.onChanged( null ) );
        }

        // Any change in the channel list marks the program list stale.
        ChannelListLiveData.getInstance().observe( this, epg -> {
            needsRefresh = true;
        } );
    }

    /**
     * Adds no actions: rows arrive later through setActions. It clears pendingSelection, resolves
     * the channel from the arguments and schedules refreshRunnable one second later. The null
     * check covers a call before onCreate assigns handler.
     */
    @Override
    public void onCreateActions( @NonNull List<GuidedAction> actions, Bundle savedInstanceState )
    {
        pendingSelection = false;

        if ( channel == null && getArguments() != null)
            channel = (Channel2)getArguments().getSerializable("virtchannel");

        if ( handler == null )
            handler = new Handler();

        handler.removeCallbacks( refreshRunnable );
        handler.postDelayed( refreshRunnable, 1000 );
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist()
    {
        // Every row of this list is styled by EpgActionsStylist.
        return new EpgActionsStylist();
    }

    /**
     * Colors the background from the theme and inflates the number overlay into the background
     * root, so typed digits show over the screen.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View vg = super.onCreateView( inflater, container, savedInstanceState );

        FrameLayout content = vg.findViewById( androidx.leanback.app.R.id.guidedstep_background_view_root );
        content.findViewById( androidx.leanback.app.R.id.action_fragment_background ).setBackgroundColor( ThemeColors.getBackgroundColor( getContext() ) );
        getActivity().getLayoutInflater().inflate( R.layout.activity_epgchannel_number, content, true );

        numberView = content.findViewById( R.id.number );
        FontUtils.setFont( numberView, FontUtils.FontStyle.condenced_regular );
        getResources().getInteger( R.integer.duration_epgchannel_enter );

        if ( getArguments() != null && getArguments().getBoolean("id_playing") )
        {
            getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);
            getResources().getInteger(R.integer.duration_epgchannel_enter);
        }

        return vg;
    }

    /**
     * Stops the slideshow and interrupts any range load still running.
     */
    @Override
    public void onDestroy()
    {
        if ( slideshow != null )
            slideshow.stop();

        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The next view starts from each program's own language.
        currentLanguage = "";
    }

    /**
     * Restarts the slideshow when a program is shown, then rebinds the panel for the selected row.
     * A program row shows its program. A date row shows the last displayed program, or an empty
     * one when none is displayed.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if ( isAdded() && slideshow != null && displayedProgram != null && channel != null )
        {
            slideshow.setChannel( channel );
            slideshow.start();
        }

        if ( !isAdded() || getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null )
            return;

        if ( getSelectedActionPosition() != -1 && getActions() != null && getActions().size() > getSelectedActionPosition() )
        {
            int index = (int)getActions().get( getSelectedActionPosition() ).getId();
            focusActionRoot();

            if ( index >= 0 )
            {
                EpgProgram p = getProgram( index );
                if ( p != null )
                {
                    p.loadDetails(getContext());
                    showProgram( p );
                }
            }
            else if ( displayedProgram != null )
            {
                displayedProgram.loadDetails(getContext());
                // haveFocus false skips bindProgram's same-program shortcut, so the panel is
                // always redrawn on resume.
                bindProgram( displayedProgram, false );
            }
            else
                bindProgram( new EpgProgram(), false );
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The slideshow runs only while the fragment is started.
        if ( slideshow != null )
            slideshow.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if ( slideshow != null )
            slideshow.stop();
    }

    /**
     * Hides the digit overlay shown by setNumberText.
     */
    public void hideNumber()
    {
        numberView.setVisibility( View.GONE );
    }

    /**
     * Opens details for the selected program only when the background-loaded list is in place
     * (pendingSelection), the row did not just gain focus (actionFocused false), details are
     * enabled, and the row is a program with the next arrow. Returns true only when details were
     * opened.
     */
    public boolean openSelectedProgram()
    {
        if ( !actionFocused )
        {
            handler.removeCallbacks( resetFocusRunnable );
            handler.postDelayed( resetFocusRunnable, 200 );
        }

        if ( pendingSelection && !actionFocused && AppConfig.isDetailsEnabled( getActivity() ) )
        {
            int position = getSelectedActionPosition();

            if ( position >= 0 && position < getActions().size() )
            {
                GuidedAction action = getActions().get( position );
                int index = (int) action.getId();
                // Rows without hasNext, date rows and ids outside programs do not open details.
                if ( index >= 0 && action.hasNext() && programs.size() > index )
                {
                    openDetails( programs.get( index ) );
                    return true;
                }
            }
        }

        return false;
    }

    public void setNumberText( String number )
    {
        // The overlay is shown before the text is set, so the first digit appears at once.
        numberView.setVisibility( View.VISIBLE );
        numberView.setText( number );
    }

    /**
     * Moves the selection to the next or previous date row (id -1). An empty program is bound 700
     * ms later through delayedSelectRunnable. Returns false when nothing is selected or no date
     * row lies in that direction.
     */
    public final boolean moveToAction( boolean forward )
    {
        if ( getActions() == null || getSelectedActionPosition() == -1  )
            return false;

        if ( forward )
        {
            for ( int i = getSelectedActionPosition() + 1; i < getActions().size(); i++ )
            {
                GuidedAction action = getActions().get( i );
                if ( action.getId() == -1 )
                {
                    setSelectedActionPosition( i );
                    // The panel goes blank for a date row; the delay means fast repeated jumps
                    // bind only once.
                    focusedProgram = new EpgProgram();
                    handler.removeCallbacks( delayedSelectRunnable );
                    handler.postDelayed( delayedSelectRunnable, 700 );
                    return true;
                }
            }
        }
        else
        {
            for ( int i = getSelectedActionPosition() - 1; i >= 0; i-- )
            {
                GuidedAction action = getActions().get( i );
                if ( action.getId() == -1 )
                {
                    setSelectedActionPosition( i );
                    focusedProgram = new EpgProgram();
                    handler.removeCallbacks( delayedSelectRunnable );
                    handler.postDelayed( delayedSelectRunnable, 700 );
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves to the next language of displayedProgram, wrapping to the first, and redraws the
     * panel. With languages A, B, C: from B the next is C; from C the index is 2, 3 > 3 fails, so
     * it wraps to A; a language not in the list (index -1) also gives A.
     */
    public final void cycleLanguage()
    {
        if ( currentLanguage.isEmpty() )
            currentLanguage = displayedProgram.language;

        int index = displayedProgram.getLanguages().indexOf( currentLanguage );
        boolean showNext = displayedProgram.getLanguages().size() > index + 1 && index != -1;

        currentLanguage = showNext ? displayedProgram.getLanguages().get( index + 1 ) : displayedProgram.getLanguages().get( 0 );
        displayedProgram.setLanguage( currentLanguage );

        bindProgram( displayedProgram, false );
    }

    /**
     * Binds the selected row's program at once, cancelling any pending delayed select and clearing
     * the just-focused flag. A date row binds an empty program; ids outside programs bind nothing.
     */
    public final void selectFocusedProgram()
    {
        if ( getActions().size() > getSelectedActionPosition() && getSelectedActionPosition() > -1 )
        {
            GuidedAction action = getActions().get( getSelectedActionPosition() );
            int index = (int)action.getId();

            EpgProgram p = getProgram( index );

            if ( index == -1 )
                p = new EpgProgram();

            if ( p != null )
            {
                actionFocused = false;
                focusedProgram = p;
                handler.removeCallbacks( delayedSelectRunnable );
                showProgram( focusedProgram );
            }
        }
    }

    /**
     * Builds and shows the side action panel for p. Header rows come first: the name, plus an
     * "actions" header and watch when the selected row is enabled, is not a date row and p has
     * started. Remind (for future programs) and search follow when reminders are on, then
     * translate for a multi-language program, an action_more header and the system actions.
     * actionsOpening blocks row key-up for 300 ms.
     */
    public final void showActions( EpgProgram p, String name )
    {
        actionsOpening = true;
        ArrayList<GuidedAction> rActions = new ArrayList<>();
        rActions.add( new GuidedAction.Builder( getActivity() ).id( -9223372036854775804L ).title( name ).build() );

        // Watch depends on the selected row's enabled state, not on p, so a disabled catchup row
        // offers no watch.
        GuidedAction selected = getActions().get( getSelectedActionPosition() );

        if ( selected.isEnabled() && selected.getId() != -1 && p.getStartTime() <= ApplicationBase.getCurrentTime() )
        {
            rActions.add( new GuidedAction.Builder( getActivity() ).id( -9223372036854775804L ).title( getString( R.string.actions ) ).build() );
            rActions.add( new GuidedAction.Builder( getActivity() ).id( 200004 ).hasNext( false ).icon( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_action_play_square ) ).title(
                    getString( R.string.watch ) ).build() );
        }

        if ( AppConfig.isRemindersEnabled() )
        {
            if ( ApplicationBase.getCurrentTime() < p.getStartTime() )
                rActions.add( new GuidedAction.Builder( getActivity() ).id( 200003 ).hasNext( false ).icon( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_action_remind ) ).title(
                        getString( R.string.remind ) ).build() );

            if ( !p.isNoData() )
            {
                rActions.add( new GuidedAction.Builder( getActivity() ).id( 200002 ).hasNext( false ).icon( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_action_search ) ).title(
                        getString( R.string.search ) ).build() );
            }
        }

        if ( p.getLanguages().size() > 1 && !p.isNoData() )
            rActions.add( new GuidedAction.Builder( getActivity() ).id( 200000 ).hasNext( false ).icon( AppCompatResources.getDrawable( getActivity(), R.drawable.ic_action_translate_round ) ).title(
                    getString( R.string.translate ) ).build() );

        // Trace: with name "News" and watch added, the list is [News, Actions, Watch]; its first
        // title is not "actions", so action_more is inserted at 0, giving [More, News, Actions,
        // Watch]. With only [News] neither branch runs.
        if ( rActions.size() > 1 && !rActions.get( 0 ).getTitle().toString().equalsIgnoreCase( getString( R.string.actions ) ) )
            rActions.add( 0, new GuidedAction.Builder( getActivity() ).id( -9223372036854775804L ).title(
                    getString( R.string.action_more ) ).build() );
        else if ( rActions.size() > 2 && !rActions.get( 2 ).getTitle().toString().equalsIgnoreCase( getString( R.string.action_more ) ) )
            rActions.add( 2, new GuidedAction.Builder( getActivity() ).id( -9223372036854775804L ).title(
                    getString( R.string.action_more ) ).build() );

        // System actions come from ApplicationBase and close the list.
        rActions.addAll( ApplicationBase.buildSystemActions( getActivity() ) );

        RightActionsFragment panel = RightActionsFragment.create( rActions );
        panel.setChannel(channel);
        // 200000 cycles the language and 200004 starts playback. After the switch every id, these
        // two included, is passed on to ApplicationBase.performAction.
        panel.setOnActionListener( action -> {
            switch ( (int)action.getId() )
            {
                case 200000:
                {
                    cycleLanguage();
                }
                break;
                case 200004:
                {
                    long serverTime = ApplicationBase.getCurrentTime();

                    // Same play rule as the row key handler, except that catchup here also needs
                    // channel.hasCatchup.
                    if ( channel != null && ( serverTime > p.getEndTime() || ( serverTime > p.getStartTime() && serverTime < p.getEndTime() ) ) )
                    {
                        SettingsStore
                                .saveMapping( getContext(), ActivityPoster.mappingType, ActivityPoster.mappingLogin, ActivityPoster.mappingPassword );

                        if ( channel.hasCatchup() && channel.isWithinCatchup( TimeFormat.toSeconds( serverTime - p.getEndTime() ) ) )
                            binder.openChannelProgram( channel, p );
                        else
                            binder.openChannel( channel );
                    }
                }
                break;
            }
            ApplicationBase.performAction(getActivity(), (int)action.getId());
        } );

        // Only an ActivityPoster host can show the panel; on any other host the list is built and
        // not shown.
        if ( getActivity() instanceof ActivityPoster )
            ((ActivityPoster)getActivity()).showRightActions( panel );
        handler.postDelayed( () -> actionsOpening = false, 300 );

    }

    public final void showProgram( EpgProgram program )
    {
        // Always binds with haveFocus true, so a program already on screen with a filled
        // description is not redrawn.
        bindProgram( program, true );
    }

    /**
     * Packs the channel under "virtchannel" and keepSurface under "id_playing"; openDetails passes
     * "id_playing" on to the details screen. Fade transitions are set on API 21 and later.
     */
    public static EpgChannelFragment newInstance( Activity activity, Channel2 channel, boolean keepSurface )
    {
        EpgChannelFragment fr = new EpgChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable( "virtchannel", channel );
        args.putBoolean( "id_playing", keepSurface );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            fr.setSharedElementEnterTransition( new FadeTransition() );
            fr.setEnterTransition( TransitionInflater.from( activity ).inflateTransition( android.R.transition.fade ) );
        }
        fr.setArguments( args );
        return fr;
    }

    /**
     * Fills the detail panel for program. It rebuilds the views, sets poster, description, badges,
     * title, rating, summary and category at once, and schedules subtitles and tags 700 ms later.
     * Returns early when the fragment is not attached or the program is null.
     */
    public final void bindProgram( EpgProgram program, boolean haveFocus )
    {
        if ( !isAdded() || isDetached() || isRemoving() || getContext() == null || getGuidedActionsStylist() == null )
            return;

        if ( program == null )
            return;

        if ( displayedProgram != null && haveFocus )
        {
            // Equal start time, title and live text (ignoring case) count as the same program; the
            // bind is skipped only if the description already has text, so a first bind that left
            // it empty is redone.
            boolean skipIteration = displayedProgram.getStartTime().equals( program.getStartTime() )
                    && displayedProgram.getTitle().equalsIgnoreCase( program.getTitle() )
                    && displayedProgram.getLiveText().equalsIgnoreCase( program.getLiveText() );
            if ( skipIteration && !TextUtils.isEmpty( descriptionView.getText() ) )
                return;
        }

        displayedProgram = program;
        // The views are rebuilt first, so none of the setters below write into the previous
        // program's views.
        resetDetails();
        setTitles( "", program.getSubtitle() );
        // Earlier posts are cancelled, so only the last of several quick binds fills subtitles and
        // tags.
        handler.removeCallbacks( infoRunnable );
        handler.postDelayed( infoRunnable, 700 );
        handler.removeCallbacks( detailRunnable );
        handler.postDelayed( detailRunnable, 700 );
        setPoster( program.getPosterUrl( getContext() ) );
        // The scaled poster uses titleWidth from resetDetails and the title's text size;
        // setScaledPoster applies it only when its URL differs from the plain one.
        setScaledPoster( program.getScaledPosterUrl( getContext(), titleWidth, (int)getTitleView().getTextSize() ) );
        descriptionView.setText( program.getDetailText() );

        List<GuidedAction> actions = getActions();
        // When a date row is selected, the description shows the date instead, and the row counts
        // as just focused.
        if ( actions != null && getGuidedActionsStylist().getActionsGridView() != null && getSelectedActionPosition() != -1 )
        {
            GuidedAction action = getActions().get( getSelectedActionPosition() );
            if ( action.getId() == -1 )
            {
                actionFocused = true;
                descriptionView.setText( action.getTitle() );
            }
        }

        setLiveTypeVisible( program.isLive() );
        setNewTypeVisible( program.hasPremiere() );
        setPeriodVisible( program.isRegular() );

        String title = program.getTitleText();
        String rating = program.getRating( getActivity() );
        String sumary = program.getSummary();
        String category = program.getCategory();

        // On encrypted channels (isEncrypted), visible programs get their name, rating,
        // summary and category masked.
        if ( channel != null && channel.isEncrypted( getActivity() ) && !program.isNoData() )
        {
            title = TextUtil.maskAfterFirst( title );
            rating = TextUtil.maskAfterFirst( rating );
            sumary = TextUtil.maskAfterFirst( sumary );
            category = TextUtil.maskAfterFirst( category );
        }

        setTitle( title );
        // The translate icon follows the same rule as the translate action in showActions.
        setTranslateIconVisible( program.getLanguages().size() > 1 && !program.isNoData() );

        // No-data programs get neither the more view nor the long-press action panel.
        if ( !program.isNoData() )
        {
            getMoreView().setVisibility( View.VISIBLE );

            getContentScroller().setOnLongClickListener( view -> {
                showActions( program, program.getTitleText() );
                return true;
            } );

        }

        // The check uses the unmasked rating, while the masked value is what gets shown.
        if ( !program.getRating( getActivity() ).isEmpty() )
            setRating( rating );

        setSummary( sumary );
        setCategory( category );
        // Line count and detail sizing run after all texts are set, and the content view is
        // attached last.
        updateDescriptionLines();
        refreshDetails();
        setRootContent( contentView );
    }

    /**
     * Turns programs, in the order given, into rows: a date row before the first program of each
     * new date, then one row per program whose id is its index. Days d1, d1, d2 give [date d1, 0,
     * 1, date d2, 2]. Also sets liveProgram and focusIndex and stores programs in the field.
     */
    public final List<GuidedAction> buildActions( boolean showNowLabel, Long now, ArrayList<EpgProgram> programs )
    {
        Activity context = getActivity();
        List<GuidedAction> array = new ArrayList<>();
        String lastTime = "";
        int timeCount = 0;
        long playTime = now;
        int index = 0;

        // When this channel is the one playing, the play time is ChannelListLiveData's playback
        // time; otherwise it is now.
        Account2 account = ChannelListLiveData.getInstance().getCurrentChannel();

        if ( account != null && channel.getChannelKey().equals( account.getChannelKey() ) )
            playTime = ChannelListLiveData.getInstance().getPlaybackTime();

        // Next arrows for details appear only on background-loaded rebuilds with the EPG details
        // setting on.
        boolean useDetails = SettingsStore.isEpgDetails( context ) && showNowLabel;

        for ( int i = 0; i < programs.size(); i++ )
        {
            EpgProgram item = programs.get( i );
            // Details are loaded for every program while building, before its title and languages
            // are read.
            item.loadDetails(getContext());
            String timeString = TimeFormat.formatDate( item.getStartTime().longValue() );

            // a delimiter row with id -1 starts every new date
            if ( !lastTime.equals( timeString ) && context != null )
            {
                // The first date row has no icon; later ones carry a left arrow.
                if ( array.isEmpty() )
                    array.add( new GuidedAction.Builder( context ).id( -1 ).title( timeString ).hasNext( true ).build() );
                else
                    array.add(
                            new GuidedAction.Builder( context ).id( -1 ).title( timeString ).icon( AppCompatResources.getDrawable( context, R.drawable.ic_arrow_left ) ).hasNext(
                                    true ).build() );

                // timeCount counts every row added, date rows included, so it equals the position
                // of the next row.
                timeCount++;
                lastTime = timeString;
            }

            // Rows start as future (alertIcon, enabled). A started program that has not ended is
            // live. An ended program is catchup only if the channel has catchup days and the
            // program passes the window check; otherwise it is disabled with catchupOffIcon.
            Drawable icon = alertIcon;
            boolean enabled = true;

            if ( now >= item.getStartTime() )
            {
                if ( now <= item.getEndTime() )
                    icon = liveIcon;
                else
                {
                    // The window check keeps a program when its end time is no earlier than the
                    // current time minus getCatchupDays() * 1000.
                    boolean canCatchup = channel.hasCatchup() && channel.getCatchupDays() > 0 && ( item.getEndTime() >= ApplicationBase.getCurrentTime() - ( channel.getCatchupDays() * 1000 ) );
                    enabled = canCatchup;

                    if ( enabled )
                        icon = catchupIcon;
                    else
                        icon = catchupOffIcon;
                }
            }

            // The program containing the play time becomes liveProgram, with focusIndex at its
            // row. Failing that, a program that contains the previous liveProgram takes its place,
            // so focus follows it through a reload.
            if ( playTime >= item.getStartTime() && playTime <= item.getEndTime() )
            {
                liveProgram = item;
                focusIndex = timeCount;
            }
            else if ( liveProgram != null && liveProgram.getStartTime() >= item.getStartTime() && liveProgram.getEndTime() <= item.getEndTime() )
            {
                liveProgram = item;
                focusIndex = timeCount;
            }

            String name = item.getTitle();
            // Row titles are masked on encrypted channels, like the panel title in bindProgram.
            if ( channel.isEncrypted( context ) && !item.isNoData() )
                name = TextUtil.maskAfterFirst( name );

            // Named programs get a time-range description, input type 555 for several languages,
            // and the next arrow only when details are enabled, details are on for this build, the
            // program has data and a non-blank category. Unnamed programs show the time range as
            // the title.
            if ( !TextUtils.isEmpty( name ) )
            {
                // input type 555 marks programs with several languages
                array.add(
                        new GuidedAction.Builder( context ).id( index ).icon( icon ).title( name ).description( TimeFormat.formatTimeRange( item.getStartTime(), item.getEndTime() ) ).editable( false ).enabled( enabled ).inputType( item.getLanguages().size() > 1 && !item.isNoData() ? 555 : -1 ).hasNext( AppConfig
                                .isDetailsEnabled( getActivity() ) && useDetails && !item.isNoData() && !item.getCategory().trim().isEmpty() ).build() );
            }
            else
            {
                array.add(
                        new GuidedAction.Builder( context ).id( index ).icon( icon ).enabled( enabled ).title( TimeFormat.formatTimeRange( item.getStartTime(), item.getEndTime() ) ).editable( false ).build() );
            }
            timeCount++;
            index++;
        }

        // Stored last, so getProgram ids match the rows just built.
        this.programs = programs;
        return array;
    }

    /**
     * Replaces the rows, selects one, and binds its program. With fromInit it selects the row of
     * liveProgram; otherwise it selects the row at focusIndex, stepping past a date row. Then it
     * rebinds nearby rows and arms details. Null or empty lists are ignored.
     */
    public final void setActionsList( List<GuidedAction> actions, final boolean fromInit, ArrayList<EpgProgram> programs )
    {
        if ( actions == null || actions.isEmpty() )
            return;

        try
        {
            // Without diffEnabled there is no DiffCallback, so setActions replaces every row.
            if ( !diffEnabled )
                setActionsDiffCallback( null );
            else
            {
                setActionsDiffCallback( new DiffCallback<GuidedAction>()
                {
                    @Override
                    public boolean areItemsTheSame( @NonNull GuidedAction oldItem, @NonNull GuidedAction newItem )
                    {
                        // When a title or description is missing, the rows match on whichever
                        // field both have; if neither field is present in both, they differ.
                        if ( oldItem.getDescription() == null || newItem.getDescription() == null || oldItem.getTitle() == null || newItem.getTitle() == null )
                        {
                            if ( oldItem.getTitle() != null && newItem.getTitle() != null )
                                return oldItem.getTitle().toString().equalsIgnoreCase( newItem.getTitle().toString() );
                            else if ( oldItem.getDescription() != null && newItem.getDescription() != null )
                                return oldItem.getDescription().toString().equalsIgnoreCase( newItem.getDescription().toString() );

                            return false;
                        }

                        return oldItem.getDescription().toString().equalsIgnoreCase( newItem.getDescription().toString() ) && oldItem.getTitle().toString().equalsIgnoreCase( newItem.getTitle().toString() );
                    }

                    @Override
                    public boolean areContentsTheSame( @NonNull GuidedAction oldItem, @NonNull GuidedAction newItem )
                    {
                        // Contents are never equal, so every matched row is bound again.
                        return false;
                    }
                } );
            }

            setActions( actions );

            // Every row is scanned, and the last program row whose span holds liveProgram's start
            // time wins; if the result is a date row, the row after it is selected.
            if ( fromInit && liveProgram != null )
            {
                int index = focusIndex;
                for ( int i = 0; i < actions.size(); i++ )
                {
                    int actionIndex = (int)actions.get( i ).getId();

                    if ( actionIndex >= 0 )
                    {
                        EpgProgram program = programs.get( actionIndex );

                        if ( liveProgram.getStartTime() >= program.getStartTime() && liveProgram.getStartTime() <= program.getEndTime() )
                            index = i;
                    }
                }
                setSelectedActionPosition( getActions().get( index ).getId() == -1 ? index + 1 : index );
            }
            else
            {
                // A date row at focusIndex moves focusIndex one down, to its first program.
                if ( getActions().get( focusIndex ).getId() == -1 )
                    focusIndex += 1;

                setSelectedActionPosition( focusIndex );
            }

            // A selected date row gives getProgram(-1), which is null, so bindProgram returns
            // early.
            EpgProgram p = getProgram( (int)getActions().get( getSelectedActionPosition() ).getId() );
            showProgram( p );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Rows from three above to five below the selection are rebound, skipping position
                // 0, so the current-row style moves to the new focusIndex.
                for ( int i = -3; i < 6; i++ )
                {
                    int positionIndex = getSelectedActionPosition() + i;

                    if ( positionIndex > 0 && positionIndex < getActions().size() )
                        notifyActionChanged( positionIndex );
                }

                // The selected program is bound at once, without waiting for a focus event.
                selectFocusedProgram();

                if ( !actionFocused )
                {
                    handler.removeCallbacks( resetFocusRunnable );
                    handler.postDelayed( resetFocusRunnable, 200 );
                }
            }
            catch ( Exception ignored )
            { }
        }

        System.gc();
        // Only a background rebuild (fromInit) allows openSelectedProgram to open details.
        pendingSelection = fromInit;

        if ( fromInit )
            diffEnabled = false;
    }

    /**
     * Returns null for a null list, for negative ids such as date rows, and for ids past the end.
     */
    public EpgProgram getProgram( int index )
    {
        if ( programs != null && index >= 0 && index < programs.size() )
            return programs.get( index );

        return null;
    }

    /**
     * Replaces R.id.content with ChannelDetailsFragment on the back stack, passing this channel,
     * the program and "id_playing". On API 21 and later the icon view is shared with fade
     * transitions. State loss is allowed, so a commit after onSaveInstanceState does not throw.
     */
    public void openDetails( EpgProgram program )
    {
        Fragment newFragment = ChannelDetailsFragment.newInstance( channel, program, getArguments().getBoolean( "id_playing" ) );
        if ( getFragmentManager() != null && isAdded() )
        {
            if ( AndroidUtils.isLollipopOrLater() && getIconView() != null )
            {
                setSharedElementReturnTransition( new FadeTransition() );
                setExitTransition( TransitionInflater.from( getActivity() ).inflateTransition( android.R.transition.fade ) );
                newFragment.setSharedElementEnterTransition( new FadeTransition() );
                getFragmentManager().beginTransaction().addSharedElement(getIconView(), "share").replace( R.id.content, newFragment ).addToBackStack( null ).commitAllowingStateLoss();
            }
            else
            {
                getFragmentManager().beginTransaction().setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE ).replace( R.id.content, newFragment ).addToBackStack( null ).commitAllowingStateLoss();
            }
        }
    }

    public boolean handleKey( KeyEvent event )
    {
        // True when a date row is selected; left and right then jump between date rows.
        boolean isFallback = getActions() != null && getSelectedActionPosition() != -1 && getActions().get( getSelectedActionPosition() ).getId() == -1;

        switch ( event.getKeyCode() )
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                return handleScrollUp();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return handleScrollDown();
            // Left from a row that just gained focus binds its program at once and leaves 100 ms
            // later; otherwise it leaves for the channel list now.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                if ( isFallback )
                    return moveToAction( false );
                else if ( actionFocused )
                {
                    selectFocusedProgram();
                    actionFocused = false;
                    handler.postDelayed( this::focusChannelList, 100 );
                    return true;
                }
                else
                    return focusChannelList();
            }
            // Right on the first or last row, or on a row without the next arrow, goes to
            // handleRightKey; otherwise it tries to open details.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                if ( isFallback )
                    return moveToAction( true );

                if ( isAtStart() || isAtEnd() || !canOpenDetails() )
                    return handleRightKey();

                return openSelectedProgram();
            }
            default:
                return false;
        }
    }

    /**
     * Rebuilds the content views (see buildViews), so every text, badge and poster of the previous
     * program is gone before the next one is bound.
     */
    public void resetDetails()
    {
        buildViews();
        // The title width is the content shift that buildViews leaves.
        titleWidth = contentShift;
    }

    /**
     * The two lines under the title; an empty text hides its line.
     */
    public void setTitles( String subtitle, String subtitle2 )
    {
        if ( contentView == null )
            return;

        subtitleView.setText( subtitle );
        subtitleView.setVisibility( TextUtils.isEmpty( subtitle ) ? View.GONE : View.VISIBLE );
        // The marquee restarts only when the first line has text.
        if ( !TextUtils.isEmpty( subtitle ) )
            subtitleMarquee.restart();
        subtitleView2.setText( subtitle2 );
        subtitleView2.setVisibility( TextUtils.isEmpty( subtitle2 ) ? View.GONE : View.VISIBLE );
    }

    /**
     * The poster with the badge of the program shown.
     */
    public void setPoster( String url )
    {
        // The poster carries the badge of displayedProgram, or no badge when none is displayed.
        setPosterImage( url, displayedProgram != null ? displayedProgram.getBadge() : null );
    }

    /**
     * The poster fitted to the title width; only a non-empty url other than the one already set
     * replaces it.
     */
    public void setScaledPoster( String url )
    {
        if ( !TextUtils.isEmpty( url ) && displayedProgram != null && !url.equals( displayedProgram.getPosterUrl( getContext() ) ) )
            setPosterImage( url, displayedProgram.getBadge() );
    }

    /**
     * Puts the rating in a new light-font TextView each call; an empty rating leaves the ratings
     * view untouched.
     */
    public void setRating( String rating )
    {
        if ( contentView == null || getContext() == null || TextUtils.isEmpty( rating ) )
            return;

        TextView ratingView = new TextView( getContext() );
        ratingView.setText( rating );
        FontUtils.applyLightFont( ratingView );
        setRatingsView( ratingView );
    }

    public void setSummary( String summary )
    {
        // The summary is trimmed; a null summary leaves the info text as it is.
        if ( contentView != null && summary != null )
            setInfoText( summary.trim() );
    }

    public void setCategory( String category )
    {
        // Null-safe: nothing happens when no section view exists.
        if ( getSectionView() != null )
            getSectionView().setText( category );
    }

    /**
     * Shows the description only when it has text and sizes it once it is laid out.
     */
    public void refreshDetails()
    {
        if ( contentView == null )
            return;

        boolean hasText = !TextUtils.isEmpty( descriptionView.getText() );
        descriptionView.setVisibility( hasText ? View.VISIBLE : View.GONE );
        if ( hasText )
            contentScroller.setVisibility( View.VISIBLE );
        // Posted so the ellipsis is measured after the description is laid out.
        descriptionView.post( this::updateDescriptionEllipsis );
    }

    /**
     * Leaves the program list for the channel list: the screen slides out with the result the
     * poster screen was opened with.
     */
    public boolean focusChannelList()
    {
        // While an animation runs the key is still consumed, so a repeated press does not restart
        // it.
        if ( getActivity() == null || isAnimating() )
            return true;

        // The activity result is the "result_code" intent extra, 1001 when it is missing.
        getActivity().setResult( getActivity().getIntent().getIntExtra( "result_code", 1001 ) );
        animateOut( true );
        return true;
    }

    public boolean isAtStart()
    {
        // Also true when nothing is selected (-1).
        return getSelectedActionPosition() <= 0;
    }

    public boolean isAtEnd()
    {
        // Also true when there are no actions.
        return getActions() == null || getSelectedActionPosition() >= getActions().size() - 1;
    }

    /**
     * Details open from a program row that carries the next arrow.
     */
    public boolean canOpenDetails()
    {
        int position = getSelectedActionPosition();
        // Same hasNext rule as openSelectedProgram, checked before the right key tries to open
        // details.
        return getActions() != null && position >= 0 && position < getActions().size() && getActions().get( position ).hasNext();
    }

    /** Same as setNumberText: shows the digits typed so far. */
    public void setDigits( String number )
    {
        setNumberText( number );
    }

    /** Shows the program given in place of the focused one. */
    public void applyProgram( EpgProgram program )
    {
        showProgram( program );
    }

    /** True while the list is stale and a reload is due on the next sync tick. */
    public boolean hasPendingUpdate()
    {
        return needsRefresh;
    }
}
