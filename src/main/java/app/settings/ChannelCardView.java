/*
 * Shows one channel as a Leanback card and keeps its program line and progress bar current. The
 * constructor reads theme colors and sizes, then initViews inflates the layout, caches the child
 * views and shows the program for the current time. bindChannel fills the logo, name and icons
 * from a ChannelItem2, hooks the item's refresh and update listeners, and subscribes
 * progressObserver to SyncIntervalLiveData. Each emission schedules loadPrograms, which fetches
 * programs on a single-thread executor and posts onProgramsLoaded back through the handler.
 * releaseCard removes the subscription, stops the executor and releases the logo slideshow.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Leanback card for one channel: logo, name, feature and state icons, and the current EPG program
 * with a time progress bar. Content comes from the ChannelItem2 passed to bindChannel. Call
 * releaseCard when the card is no longer used.
 */
public class ChannelCardView extends BaseCardView {

    public View rootView;
    /**
     * Program results fetched in the background are posted through this handler, and the logo
     * slideshow loads through it too.
     */
    public Handler handler;
    public Context context;

    public ImageView logoView;
    public ViewGroup detailContainer;
    public ProgressBar progressBar;
    public TextView channelNameView;
    public ImageView translateIcon;
    public TextView epgTimeView;
    public TextView epgLeftView;
    public View epgTimeContainer;
    public View epgProgramContainer;
    public FrameLayout agelimitContainer;
    public TextView programNameView;

    public View catchupView;
    public View audioTrackView;
    public View parentControlView;
    public ImageView subtitleIcon;
    public ImageView teletextIcon;
    public ImageView actionIcon;
    public ImageView adsIcon;
    public ImageView favorIcon;
    public ImageView enableIcon;
    public ImageView visibleIcon;
    public ImageView archiveIcon;
    public ImageView codeIcon;

    /**
     * Detail-area backgrounds: unfocusedColor is the default, and focusedColor is used while the
     * card has focus.
     */
    public int unfocusedColor;
    public int focusedColor;
    /**
     * Offset passed to createAgeLimitView when the age-limit badge is built.
     */
    public int subtitleOffset;
    public int logoWidth;
    public int logoHeight;

    /**
     * Created in initViews; bindChannel either stops and reloads it, or creates a new one if this
     * field is null.
     */
    public ImageSlideshow logoSlideshow;
    /**
     * One worker thread for program fetches. loadPrograms replaces it on each call, and
     * releaseCard sets it to null, so every user checks for null first.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public MarqueeTextHelper channelNameMarquee;
    public MarqueeTextHelper programNameMarquee;

    /**
     * The marquees run only while the card is focused, and the detail background switches between
     * the two theme colors at the same time.
     */
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                channelNameMarquee.start();
                programNameMarquee.start();
                detailContainer.setBackgroundColor(focusedColor);
            } else {
                channelNameMarquee.stop();
                programNameMarquee.stop();
                detailContainer.setBackgroundColor(unfocusedColor);
            }
        }
    };

    /**
     * Colors and dimensions must be read before initViews, because initViews sizes the logo from
     * logoWidth and logoHeight and paints with unfocusedColor.
     */
    public ChannelCardView(Context context, Handler handler) {
        super(context);

        this.setFocusable(true);
        this.handler = handler;
        this.context = context;

        unfocusedColor = ThemeColors.getCardMain1Color(context);
        focusedColor = ThemeColors.getSelectCardColor(context);
        ThemeColors.getThemeAttrColor(context, R.attr.colorSplittedText, R.color.base_highlight);
        ThemeColors.getThemeAttrColor(context, R.attr.colorNotSplittedText, R.color.white_soft);
        subtitleOffset = context.getResources().getDimensionPixelOffset(R.dimen.card_base_subtitle);
        logoWidth = context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width);
        // For example, a base_logo_width of 320 px gives 320 / 1.7391304 = 184 px after the int
        // cast.
        logoHeight = (int) (logoWidth / 1.7391304f); // 1.7391304 = 160 / 92

        // The marquee helpers must exist before initViews calls setTarget on them.
        channelNameMarquee = new MarqueeTextHelper();
        programNameMarquee = new MarqueeTextHelper();

        initViews();
    }

    public void releaseCard() {
        releaseCard(this);
    }

    /**
     * The layout is inflated into this card first; every findViewById below depends on it.
     */
    public void initViews() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        LayoutInflater.from(getContext()).inflate(R.layout.card_virtual_channel_short, this);

        setOnFocusChangeListener(focusListener);

        rootView = findViewById(R.id.root);

        // logo
        logoView = findViewById(R.id.logo);
        // The logo view is wider than logoWidth by logoHeight: with a width of 320 px, the view is
        // 504 x 184 px.
        logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth + logoHeight, logoHeight));

        detailContainer = findViewById(R.id.detail_container);
        progressBar = findViewById(R.id.progress);
        channelNameView = findViewById(R.id.channel_name);
        translateIcon = findViewById(R.id.icon_translate);
        epgTimeContainer = findViewById(R.id.epg_time_container);
        epgTimeView = findViewById(R.id.epg_time);
        epgLeftView = findViewById(R.id.epg_left);
        epgProgramContainer = findViewById(R.id.epg_program_container);
        agelimitContainer = findViewById(R.id.epg_agelimit_container);
        programNameView = findViewById(R.id.channel_program);

        // detail view
        catchupView = findViewById(R.id.has_catchup);
        audioTrackView = findViewById(R.id.has_audiotrack);
        parentControlView = findViewById(R.id.has_parentcontrol);
        subtitleIcon = findViewById(R.id.has_subtitle);
        teletextIcon = findViewById(R.id.has_teletext);
        actionIcon = findViewById(R.id.has_action);
        adsIcon = findViewById(R.id.has_ads);
        favorIcon = findViewById(R.id.has_favor);
        enableIcon = findViewById(R.id.has_enable);
        visibleIcon = findViewById(R.id.has_visible);
        archiveIcon = findViewById(R.id.has_archive);
        codeIcon = findViewById(R.id.has_code);

        //marquee
        channelNameMarquee.setTarget(channelNameView);
        programNameMarquee.setTarget(programNameView);

        // image slideshow
        logoSlideshow = new ImageSlideshow(getContext(), handler, logoView, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel, logoWidth);
        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(progressBar.getContext()));

        //default values
        detailContainer.setBackgroundColor(unfocusedColor);
        rootView.setBackgroundColor(ThemeColors.getCardMain2Color(logoView.getContext()));
        logoView.setBackgroundColor(ThemeColors.getCardMain2Color(logoView.getContext()));
        logoView.setTag("unknown");

        // set font
        FontUtils.applyCardFont(this);
        FontUtils.applyTextFont(channelNameView);
        FontUtils.applyTextFont(programNameView);
        FontUtils.applyContainerFont(epgTimeContainer);

        // Before any channel is bound, the card already shows a program and a progress bar. Both
        // come from EpgProgram.getCurrent at the cached current time.
        long currentMillis = new CacheTimestamp(ApplicationBase.getCurrentTime()).getTimestamp();
        bindProgram(EpgProgram.getCurrent(currentMillis));
        bindProgress(EpgProgram.getCurrent(currentMillis), currentMillis);

    }

    /**
     * The bound item. It is null until bindChannel runs and again after the item's refresh
     * callback, and the program methods check for null before using it.
     */
    public ChannelItem2 pinDialog = null;

    /**
     * Three outcomes: a channel fills the whole card, a missing channel with fallback text shows
     * that text on a generic icon, and anything else leaves the views as they were. Each call
     * overwrites the item's listeners, so the most recent card bound to an item gets its
     * callbacks.
     */
    public void bindChannel(ChannelItem2 pinDialog) {
        final Context context = getContext();
        this.pinDialog = pinDialog;

        // On refresh the card releases its resources and drops the item, so a later update
        // callback returns early.
        pinDialog.refreshListener = new ContentItem.RefreshListener() {
            @Override
            public void onRefresh() {
                releaseCard();
                ChannelCardView.this.pinDialog = null;
            }
        };

        // On update the card rebinds the same item and reloads its programs.
        pinDialog.updateListener = new ContentItem.UpdateListener() {
            @Override
            public void onUpdate() {
                if (ChannelCardView.this.pinDialog == null) {
                    return;
                }
                bindChannel(ChannelCardView.this.pinDialog);
                refreshPrograms(ChannelCardView.this);
            }
        };

        logoView.setTag("unknown");

        Channel2 channel = pinDialog.getChannel();

        if(channel!=null) {
            // start logo loading
            logoView.setImageBitmap(LogoImageHelper.toDisplayBitmap(LogoImageHelper.createLogoBitmap(
                    getContext(),
                    LogoImageHelper.LogoTemplateType.logo_complex_icon_channel,
                    logoWidth,
                    null,
                    pinDialog.channel.getLogoUrl(context),
                    pinDialog.channel.getLogoTag(),
                    Color.parseColor(pinDialog.channel.getBackgroundColorHex()))
            ));
            logoView.setTag("unknown");

            logoView.setAlpha(1.0f);

            final Channel2 channelCopy = pinDialog.channel;

            // Encrypted channels get a single logo load that passes the ic_encrypt_on resource id
            // as a string. Other channels go through the slideshow.
            if (this.context != null && channelCopy != null && channelCopy.isEncrypted(this.context)) {
                String url = String.valueOf(R.drawable.ic_encrypt_on);
                LogoImageHelper.loadLogo(this.context, logoView, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel, logoWidth, channelCopy.getLogoUrl(this.context), url, 1, channelCopy.getLogoTag(), Color.parseColor(channelCopy.getBackgroundColorHex()));
            } else if (logoSlideshow != null) {
                // The running slideshow is stopped, and the new load is posted, so it runs after
                // the current handler message finishes.
                logoSlideshow.stop();
                handler.post(() -> logoSlideshow.load(pinDialog.channel));
            } else {
                logoSlideshow = new ImageSlideshow(context, handler, logoView, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel, logoWidth);
                handler.post(() -> logoSlideshow.load(channelCopy));
            }

            // update channel info
            channelNameView.setText(channelCopy.getDisplayName(context));
            // Each feature icon is shown only when SettingsStore reports that feature for this
            // channel.
            catchupView.setVisibility(SettingsStore.hasCatchup(context, channelCopy) ? View.VISIBLE : View.GONE);
            audioTrackView.setVisibility(SettingsStore.hasAudioTrack(context, channelCopy) ? View.VISIBLE : View.GONE);
            parentControlView.setVisibility(SettingsStore.hasParentControl(context, channelCopy) ? View.VISIBLE : View.GONE);
            subtitleIcon.setVisibility(SettingsStore.hasSubtitle(context, channelCopy) ? View.VISIBLE : View.GONE);
            teletextIcon.setVisibility(SettingsStore.hasTeletext(context, channelCopy) ? View.VISIBLE : View.GONE);
            actionIcon.setVisibility(SettingsStore.hasAction(context, channelCopy) ? View.VISIBLE : View.GONE);
            adsIcon.setVisibility(SettingsStore.hasAds(context, channelCopy) ? View.VISIBLE : View.GONE);
            Log.e("wtf", "isFavor start");
            favorIcon.setVisibility(PlaylistLiveData.getInstance().isFavorite(channelCopy) ? View.VISIBLE : View.GONE);
            Log.e("wtf", "isFavor end");

            // reload programs whenever the live data emits
            SyncIntervalLiveData.getInstance().observeForever(progressObserver);

            // channel state icons
            Channel2 channelState = pinDialog.channel;
            // The enable, archive and visible icons appear when their flag is false, and the code
            // icon appears when its flag is true.
            enableIcon.setVisibility(!channelState.isEnabled(context) ? View.VISIBLE : View.GONE);
            archiveIcon.setVisibility(!channelState.isArchived(context) ? View.VISIBLE : View.GONE);
            visibleIcon.setVisibility(!channelState.isVisible(context) ? View.VISIBLE : View.GONE);
            codeIcon.setVisibility(channelState.isCodeProtected(context) ? View.VISIBLE : View.GONE);
            // The card is fully opaque only when the channel is archived, visible and enabled. A
            // channel that is enabled and visible but not archived is drawn at 0.3 and shows the
            // archive icon.
            rootView.setAlpha(channelState.isArchived(context) && channelState.isVisible(context) && channelState.isEnabled(context) ? 1.0f : 0.3f);
        } else if(!TextUtils.isEmpty(pinDialog.getFallbackText())){
            channelNameView.setText(pinDialog.getFallbackText());
            logoView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_epg_live));
            logoView.setAlpha(0.7f);
            catchupView.setVisibility(View.GONE);
            audioTrackView.setVisibility(View.GONE);
            parentControlView.setVisibility(View.GONE);
            subtitleIcon.setVisibility(View.GONE);
            teletextIcon.setVisibility(View.GONE);
            actionIcon.setVisibility(View.GONE);
            adsIcon.setVisibility(View.GONE);
            favorIcon.setVisibility(View.GONE);
            enableIcon.setVisibility(View.GONE);
            archiveIcon.setVisibility(View.GONE);
            visibleIcon.setVisibility(View.GONE);
            codeIcon.setVisibility(View.GONE);
            hideProgress();
        }
    }

    public static void refreshPrograms(ChannelCardView card) {
        card.loadPrograms();
    }

    /**
     * The previous executor is shut down first, which interrupts a fetch still in progress, and
     * then a fresh single-thread executor runs the new fetch. Nothing is started when no channel
     * is bound.
     */
    public final void loadPrograms() {
        try {
            if (executor != null) {
                executor.shutdownNow();
            }

            final Channel2 channel = pinDialog != null && pinDialog.channel != null ? pinDialog.channel : null;

            if (channel != null) {
                executor = Executors.newFixedThreadPool(1);
                // The task keeps its own executor reference, so the finally block shuts down the
                // executor that ran it and not a newer one stored in the field.
                final ExecutorService taskExecutor = executor;
                final Channel2 threadChannel = channel;

                executor.execute(() -> {
                    try {
                        final ArrayList<EpgProgram> programs = fetchPrograms(threadChannel);

                        // If the handler is null or the list is empty, nothing is posted and the
                        // card keeps the program it already shows.
                        if (handler != null && programs != null && !programs.isEmpty()) {
                            handler.post(() -> onProgramsLoaded(programs));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        taskExecutor.shutdownNow();
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception while scheduling is printed, and the current executor is stopped.
            ex.printStackTrace();
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Picks a reference time and builds the channel's programs around it. When the channel id
     * equals the account id, the playback position is used; otherwise, or if that position is
     * null, the current time is used. If the channel or the app context is null, an empty list is
     * returned.
     */
    public final ArrayList<EpgProgram> fetchPrograms(Channel2 channel) {
        final ArrayList<EpgProgram> programs = new ArrayList<>();
        final ChannelListLiveData liveData = ChannelListLiveData.getInstance();

        Account2 account = liveData.getAccount();
        Long timeMillis = null;

        if (account != null && channel != null && channel.getId().equals(account.getId())) {
            timeMillis = liveData.getPlaybackPosition();
        }

        if (timeMillis == null) {
            timeMillis = ApplicationBase.getCurrentTime();
        }

        final Long millis = timeMillis;

        if (channel != null && ApplicationBase.getAppContext() != null) {
            return EpgBuilder2.buildPrograms(
                    millis,
                    channel,
                    SettingsStore.getLocalEpgLangOrDefault(ApplicationBase.getAppContext()),
                    1
            );
        }
        return programs;
    }

    /**
     * Runs on the handler's thread. Channel-only items collapse the EPG area. Otherwise the first
     * program is stored on the item and prepared, and it is drawn only if it is not a placeholder,
     * so the previous program stays visible.
     */
    public final void onProgramsLoaded(ArrayList<EpgProgram> programs) {
        if (pinDialog != null) {
            if (pinDialog.isChannelOnly()) {
                hideProgress();
                return;
            }

            if (pinDialog.channel != null && programs != null && !programs.isEmpty()) {
                EpgProgram program = programs.get(0);
                pinDialog.program = program;
                program.prepare(context);

                if (!program.isPlaceholder()) {
                    bindProgram(program);
                    bindProgress(program, ApplicationBase.getCurrentTime());
                }
            }
        }
    }

    /**
     * prepare runs first, because the language count and title checks below read the prepared
     * program.
     */
    public final void bindProgram(EpgProgram program) {
        program.prepare(epgTimeContainer.getContext());

        // The translate icon marks programs offered in more than one language. Placeholders never
        // show it.
        if (program.getLanguages().size() > 1 && !program.isPlaceholder()) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }

        epgProgramContainer.setVisibility(View.VISIBLE);

        String programName = program.getTitle();
        // On encrypted channels, real program titles are masked by TextUtil.maskAfterFirst.
        if (pinDialog != null && pinDialog.channel != null && pinDialog.channel.isEncrypted(context) && !program.isPlaceholder()) {
            programName = TextUtil.maskAfterFirst(programName);
        }

        // The title and age badge are rebuilt only for placeholders or when the title changes,
        // ignoring case. A reload from "News" to "NEWS" leaves the views untouched.
        if (program.isPlaceholder() || !programNameView.getText().toString().equalsIgnoreCase(programName)) {
            programNameView.setText(programName);
            program.isPlaceholder();

            // The badge is created with the container as its parent argument, but it is added only
            // after the old children are removed.
            View view = program.createAgeLimitView(getContext(), agelimitContainer, subtitleOffset);
            agelimitContainer.removeAllViews();

            if (view != null) {
                agelimitContainer.setVisibility(View.VISIBLE);
                agelimitContainer.addView(view);
            } else {
                agelimitContainer.setVisibility(View.GONE);
            }

            agelimitContainer.requestLayout();
        }
    }

    /**
     * The emitted value is ignored. Each emission schedules loadPrograms on the handler 800 ms
     * later.
     */
    public Observer<Long> progressObserver = l -> handler.postDelayed(this::loadPrograms, 800);

    /**
     * The bar works in milliseconds. For a program from 10:00 to 11:00 and a time of 10:15, the
     * max is 3,600,000 and the progress is 900,000, which is 25%. Both differences are cast to
     * int.
     */
    public final void bindProgress(EpgProgram program, Long ms) {
        // The time row is shown only when a channel is bound, so the call from initViews leaves it
        // as the layout defines it.
        if (pinDialog != null && pinDialog.channel != null) {
            epgTimeContainer.setVisibility(View.VISIBLE);
        }

        epgTimeView.setText(TimeFormat.formatTime(program.getStartTime()));
        epgLeftView.setText(TimeFormat.formatTimeRange(program.getStartTime(), program.getEndTime()));

        progressBar.setVisibility(View.VISIBLE);

        // A time past the program's end is replaced by the playback position from
        // ChannelListLiveData.
        if (ms > program.getEndTime()) {
            ms = ChannelListLiveData.getInstance().getPlaybackPosition();
        }

        int epgTotal = (int) (program.getEndTime() - program.getStartTime());
        int epgPosition = (int) (ms - program.getStartTime());

        progressBar.setMax(epgTotal);
        progressBar.setProgress(epgPosition);
    }

    /**
     * Collapses the whole EPG area: bar, time row and program row.
     */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        epgTimeContainer.setVisibility(View.GONE);
        epgProgramContainer.setVisibility(View.GONE);
    }

    /**
     * First this card's executor and observer are stopped, then the given card's logo, slideshow
     * and executor are released. With executor null and the observer removed, SyncIntervalLiveData
     * no longer triggers loads.
     */
    public void releaseCard(ChannelCardView card) {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
        SyncIntervalLiveData.getInstance().removeObserver(progressObserver);
        if (card != null) {
            card.logoView.clearAnimation();
            if (card.logoSlideshow != null) {
                card.logoSlideshow.release();
            }
            card.logoView.setImageDrawable(null);
            if (card.executor != null) {
                card.executor.shutdownNow();
            }
            card.executor = null;
        }
    }
}
