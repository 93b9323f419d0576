/*
 * Leanback card that shows a channel's number, name, logo and feature icons, and its current EPG
 * program with start, end and remaining time. setChannel resets the views, stores the item in
 * channelHolder and posts that holder to the handler, which then runs bindChannel. bindChannel
 * subscribes timeObserver to SyncIntervalLiveData; each tick updates progress and schedules
 * loadEpg. loadEpg fetches on a single-thread executor and posts applyEpgList back to the handler,
 * which calls bindEpg and updateProgress. channelHolder.channel is the shared state each step
 * checks; release cancels the executor, the pending reload and the subscription, then clears it,
 * and placeholder programs fill the EPG area when no real program is known.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.AnyThread;
import androidx.leanback.widget.BaseCardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

public class VirtualChannelCardView extends BaseCardView  {

    public String tag = VirtualChannelCardView.class.getSimpleName();
    public View rootView;
    public View rightPanel;
    public ImageView channelLogo;
    public TextView channelNumber, channelName;
    public LinearLayout epgTimeContainer, epgContainer;
    public ImageView catchupIcon, favorIcon, subtitleIcon, parentControlIcon, audioTrackIcon, enableIcon, teletextIcon,
            translateIcon, actionIcon, adsIcon, visibleIcon, archiveIcon, codeIcon;
    public TextView epgStart, epgEnd, epgLeft, epgDay, epgTitle;
    public ProgressBar epgProgress;
    public FrameLayout ageLimitContainer;
    public View epgList;
    /**
     * Pixel sizes read once in the constructor: channelNameSize sets the channel number text size,
     * and subtitleOffset is passed to EpgProgram.buildDetailView.
     */
    public int channelNameSize,subtitleOffset;
    public MarqueeTextHelper channelNameMarquee = new MarqueeTextHelper(), epgTitleMarquee = new MarqueeTextHelper();
    public ImageSlideshow logoLoader;
    /**
     * Single-thread executor for EPG fetches; loadEpg shuts it down and replaces it on every call,
     * and release shuts it down and sets it to null.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public Context context;

    /**
     * Currently bound item, read by bindChannel, the time observer, EPG loading and binding;
     * release sets its channel to null, after which late EPG results and ticks skip this card.
     */
    public ChannelHolder channelHolder = new ChannelHolder();

    /**
     * Both marquees are reset first; on focus gain they scroll, and on focus loss they stop and,
     * with the EPG list setting on, epg_more returns to the 0.9 scale, elevation and background
     * that initViews gives it.
     */
    public View.OnFocusChangeListener focusListener = (view, focused) -> {
        FontUtils.resetMarquee(channelName);
        FontUtils.resetMarquee(epgTitle);
                    if (focused) {
                        channelNameMarquee.start();
                        epgTitleMarquee.start();
                    } else {
                        View epgMore = view.findViewById(R.id.epg_more);
                        if (SettingsStore.isEpgList(epgMore.getContext())) {
                            epgMore.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).start();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ViewOutlineHelper.setElevation(epgMore, getResources().getInteger(R.integer.rounded_corner_unfocused));
                            }
                            epgMore.setBackground(UiHelper.createRoundedRectDrawable(ThemeColors.getCardBackgroundColor(view.getContext()), 0));
                        }
                        channelNameMarquee.stop();
                        epgTitleMarquee.stop();
                    }
                };

    public Handler handler;
    /**
     * Posted by timeObserver and removed by release, so a pending reload does not run after the
     * card is released.
     */
    public Runnable epgRunnable = this::loadEpg;

    /**
     * Runs on each SyncIntervalLiveData emission from bindChannel until release: it refreshes
     * progress for the stored program, or stores a placeholder first when none exists, then
     * schedules an EPG reload, 600 ms later while the banner is shown and at once otherwise.
     */
    public Observer<Long> timeObserver = l -> {
        long now = ApplicationBase.getCurrentTime();
        if (channelHolder.channel != null && channelHolder.channel.program != null) {
            updateProgress(channelHolder.channel.program, now);
        } else if (channelHolder.channel != null) {
            EpgProgram program = EpgProgram.placeholder(now);
            program.prepare(context);
            channelHolder.channel.program = program;
            updateProgress(program, now);
        }

        //reload epgList while a channel is bound
        if(channelHolder.channel != null && channelHolder.channel.channel != null) {
            //delay for banner
            handler.postDelayed(epgRunnable,MainFragmentTv.isBannerShown() ? 600:0);
        }
    };


    /**
     * The handler is assigned before initViews because initViews hands it to the ImageSlideshow
     * logo loader; ChannelHolder, EPG results and logo loads are all posted to it.
     */
    public VirtualChannelCardView(Context context, Handler handler) {
        super(context);
        this.setFocusable(true);
        this.handler = handler;
        this.context = context;
        initViews();
        ThemeColors.getThemeAttrColor(context, R.attr.colorSplittedText, R.color.base_highlight);
        ThemeColors.getThemeAttrColor(context, R.attr.colorNotSplittedText, R.color.white_soft);

        subtitleOffset = context.getResources().getDimensionPixelOffset(R.dimen.card_base_subtitle);
        // Logo height divided by 2.6, e.g. a 130 px logo gives a 50 px channel number.
        channelNameSize = (int) (context.getResources().getDimensionPixelSize(R.dimen.card_base_logo_height) / 2.6f);
    }

    /**
     * On attach, a real stored program is rebound; otherwise a fresh placeholder supplies title
     * and times and the age-limit container is emptied and hidden.
     */
    @Override
    public void onAttachedToWindow() {
        if (channelHolder != null && channelHolder.channel != null && channelHolder.channel.program != null && !channelHolder.channel.program.isPlaceholder()) {
            bindEpg(channelHolder.channel.program);
        } else {
            long now = ApplicationBase.getCurrentTime();
            EpgProgram program = EpgProgram.placeholder(now);
            program.prepare(context);
            updateProgress(program, now);
            epgTitle.setText(program.getTitle());
            ageLimitContainer.removeAllViews();
            ageLimitContainer.setVisibility(GONE);
        }
        super.onAttachedToWindow();
    }

    /**
     * Runs on the handler through ChannelHolder.run and also from the item's update listener; a
     * null item leaves the card unchanged.
     */
    public final void bindChannel(ChannelItem item) {
        if(item != null) {
            channelHolder.channel = item;
            Channel2 channel = item.getChannel();

            Context context = catchupIcon.getContext();
            channelNumber.setText(item.channel.getNumberText(this.context));

            // For a channel whose isAvailable is true, the logo is drawn from a template using the
            // ic_encrypt_on drawable id as a string, the number text, border width and color;
            // otherwise the slideshow loader shows the channel, recreated here if release cleared
            // it.
            if (this.context != null && channel != null && channel.isAvailable(this.context)) {
                String imageUrl = String.valueOf(R.drawable.ic_encrypt_on);
                LogoImageHelper.loadLogo(this.context, channelLogo, LogoImageHelper.LogoTemplateType.logo_icon,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                        channel.getNumberText(this.context),
                        imageUrl, 1, channel.getBorderWidth(), Color.parseColor(channel.getColorHex()));
            } else {
                if(logoLoader == null) {
                    logoLoader = new ImageSlideshow(
                            getContext(),
                            handler,
                            channelLogo,
                            LogoImageHelper.LogoTemplateType.logo_icon,
                            getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
                    logoLoader.show(channel);
                } else {
                    logoLoader.show(channel);
                }
            }
            channelNumber.setTextColor(Color.parseColor(item.channel.getColorHex()));
            channelName.setText(channel.getName(context));


            channelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, channelNameSize);

            // LiveData ignores a repeated observeForever with the same observer instance, so
            // rebinding does not stack subscriptions.
            SyncIntervalLiveData.getInstance().observeForever(timeObserver);
            epgList.setVisibility((item.hasEpg()) ? VISIBLE : GONE);
            catchupIcon.setVisibility((SettingsStore.hasCatchup(context, channel)) ? VISIBLE : GONE);
            audioTrackIcon.setVisibility((SettingsStore.hasAudioTrack(context, channel)) ? VISIBLE : GONE);
            parentControlIcon.setVisibility((SettingsStore.hasParentControl(context, channel)) ? VISIBLE : GONE);
            subtitleIcon.setVisibility((SettingsStore.hasSubtitle(context, channel)) ? VISIBLE : GONE);
            teletextIcon.setVisibility((SettingsStore.hasTeletext(context, channel)) ? VISIBLE : GONE);
            actionIcon.setVisibility((SettingsStore.hasAction(context, channel)) ? VISIBLE : GONE);
            adsIcon.setVisibility((SettingsStore.hasAds(context, channel)) ? VISIBLE : GONE);
            favorIcon.setVisibility(PlaylistLiveData.getInstance().isFavorite(channel) ? VISIBLE : GONE);
            // The enable, archive and visible icons appear when their check is false, unlike the
            // other icons, which appear when theirs is true.
            enableIcon.setVisibility(item.channel.isEnabled(context) ? GONE : VISIBLE);
            archiveIcon.setVisibility(item.channel.isArchived(context) ? GONE : VISIBLE);
            visibleIcon.setVisibility(item.channel.isHidden(context) ? GONE : VISIBLE);
            codeIcon.setVisibility(item.channel.hasCode(context) ? VISIBLE : GONE);

            // Full opacity only when isArchived, isHidden and isEnabled are all true; any false
            // one dims the card to 0.3.
            rootView.setAlpha(item.channel.isArchived(context) && item.channel.isHidden(context) && item.channel.isEnabled(ApplicationBase.getAppContext()) ? 1f : 0.3f);
        }
    }

    /**
     * Inflates the layout into this card, caches child views, styles them from the theme and shows
     * a placeholder program; called from the constructor.
     */
    public void initViews() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.card_virtual_channel, this);

        Context context = view.getContext();

        setOnFocusChangeListener(focusListener);
        rootView = findViewById(R.id.root);
        rightPanel = findViewById(androidx.legacy.coreui.R.id.right);
        channelNumber = findViewById(R.id.channel_number);
        channelName = findViewById(R.id.channel_name);
        channelLogo = findViewById(R.id.channel_logo);
        translateIcon = findViewById(R.id.icon_translate);
        catchupIcon = findViewById(R.id.has_catchup);
        audioTrackIcon = findViewById(R.id.has_audiotrack);
        parentControlIcon = findViewById(R.id.has_parentcontrol);
        subtitleIcon = findViewById(R.id.has_subtitle);
        teletextIcon = findViewById(R.id.has_teletext);
        actionIcon = findViewById(R.id.has_action);
        adsIcon = findViewById(R.id.has_ads);
        favorIcon = findViewById(R.id.has_favor);
        enableIcon = findViewById(R.id.has_enable);
        visibleIcon = findViewById(R.id.has_visible);
        archiveIcon = findViewById(R.id.has_archive);
        codeIcon = findViewById(R.id.has_code);
        epgContainer = findViewById(R.id.epg_container);
        epgTimeContainer = findViewById(R.id.epg_time_container);

        epgTitle = findViewById(R.id.epg_title);
        epgStart = findViewById(R.id.epg_start);
        epgEnd = findViewById(R.id.epg_end);
        epgLeft = findViewById(R.id.epg_left);

        epgProgress = findViewById(R.id.progress);
        epgDay = findViewById(R.id.epg_day);
        epgList = findViewById(R.id.epg_list);

        // epg_more is shown only with the EPG list setting on, starting at 0.9 scale with the
        // unfocused elevation that focusListener restores on focus loss.
        View epgMore = view.findViewById(R.id.epg_more);
        if (SettingsStore.isEpgList(epgMore.getContext())) {
            epgMore.setVisibility(View.VISIBLE);

            epgMore.setScaleY(0.9f);
            epgMore.setScaleX(0.9f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewOutlineHelper.setElevation(epgMore, getResources().getInteger(R.integer.rounded_corner_unfocused));
            }

            epgMore.setBackground(UiHelper.createRoundedRectDrawable(ThemeColors.getCardBackgroundColor(context), 0));
        } else {
            epgMore.setVisibility(View.GONE);
        }

        ageLimitContainer = findViewById(R.id.epg_agelimit_container);

        // Replaces the helpers from the field initializers with ones bound to the inflated text
        // views.
        channelNameMarquee = new MarqueeTextHelper(channelName);
        epgTitleMarquee = new MarqueeTextHelper(epgTitle);
        channelLogo.setTag("unknown");
        logoLoader = new ImageSlideshow(
                getContext(),
                handler,
                channelLogo,
                LogoImageHelper.LogoTemplateType.logo_icon,
                getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

        epgContainer.setVisibility(View.VISIBLE);
        epgTimeContainer.setVisibility(View.VISIBLE);
        epgProgress.setVisibility(View.GONE);
        epgLeft.setVisibility(View.GONE);

        epgProgress.setProgressDrawable(ThemeColors.getProgressDrawable(context));
        rootView.setBackgroundColor(ThemeColors.getCardMain1Color(context));
        channelNumber.setBackgroundColor(ThemeColors.getCardMain2Color(context));
        rightPanel.setBackgroundColor(ThemeColors.getCardMain2Color(context));
        epgLeft.setTextColor(ThemeColors.getSelectTextColor(context));

        FontUtils.applyFonts(view);
        FontUtils.resetMarquee(channelName);
        FontUtils.resetMarquee(epgTitle);
        FontUtils.applyLayout(epgTimeContainer);
        // channelHolder.channel is still null here, so bindEpg only prepares the placeholder, and
        // updateProgress fills times and progress.
        long now = ApplicationBase.getCurrentTime();
        EpgProgram program = EpgProgram.placeholder(now);
        bindEpg(program);
        updateProgress(program, now);
    }

    /**
     * The UI reset happens right away, while bindChannel runs later when the handler processes the
     * posted ChannelHolder.
     */
    public void setChannel(ChannelItem channel) {
        prepareChannel(channel);

        try {
            // The slideshow is reset only when no channel was bound or the new channel is not the
            // same as the old; an exception from this check is printed and binding continues.
            if (channelHolder == null || channelHolder.channel == null || !channelHolder.channel.channel.isSameChannel(channel.channel)) {
                logoLoader.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(channelHolder != null) {
            channelHolder.setChannel(channel);
        }
        // The same holder instance is reposted on each call, so bindChannel sees whichever item
        // was set last when it runs.
        handler.post(channelHolder);
    }

    /**
     * Runnable carrying the item to bind, together with the listeners tying item events to this
     * card.
     */
    public class ChannelHolder implements Runnable {
        public ChannelItem channel;

        @Override
        public void run() {
            bindChannel(channel);
        }

        public synchronized void setChannel(ChannelItem channel) {
            this.channel = channel;
            // A refresh of the item releases the whole card, while an update rebinds the channel
            // and, if present, its stored program.
            this.channel.refreshListener = new ContentItem.RefreshListener() {
                @Override
                public void onRefresh() {
                    release();
                }
            };
            this.channel.updateListener = new ContentItem.UpdateListener() {
                @Override
                public void onUpdate() {
                    bindChannel(ChannelHolder.this.channel);
                    EpgProgram program = ChannelHolder.this.channel.program;
                    if (program != null) {
                        bindEpg(program);
                    }
                }
            };
        }
    }

    /**
     * Replaces any running fetch with a new one for the bound channel. Results are applied on the
     * handler only when non-empty and while the holder still references the same Channel2
     * instance, so fetches for a replaced or released channel are dropped.
     */
    public final void loadEpg() {
        try {
            Channel2 channel = null;
            if(channelHolder != null && channelHolder.channel != null) {
                if(channelHolder.channel.channel != null) {
                    channel = channelHolder.channel.channel;
                }
            }

            // shutdownNow interrupts an in-flight fetch, so overlapping ticks do not leave several
            // fetches running.
            if (executor != null) {
                executor.shutdownNow();
            }

            if(channel != null) {
                final Channel2 finalChannel = channel;
                executor = Executors.newFixedThreadPool(1);
                // The task keeps its own executor reference because the field may point to a newer
                // executor by the time the finally block runs.
                final ExecutorService taskExecutor = executor;
                executor.execute(() -> {
                    try {
                        ArrayList<EpgProgram> epgList = fetchEpg(finalChannel);
                        if (handler != null) {
                            if (epgList != null && !epgList.isEmpty()) {
                                handler.post(() -> {
                                    if (channelHolder.channel != null && channelHolder.channel.channel == finalChannel) {
                                        applyEpgList(epgList);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        taskExecutor.shutdownNow();
                    }
                });
            }
        } catch (Exception e) {
            // On failure the executor is stopped and, only in debug mode, the channel id is
            // logged, empty when none is bound.
            if (executor != null) {
                executor.shutdownNow();
            }
            String chId = channelHolder != null && channelHolder.channel != null && channelHolder.channel.channel != null ? channelHolder.channel.channel.getChannelId() : "";
            if (DeviceInfo.isDebugMode()) {
                Log.e(tag, "cant load task doRequesEpg " + chId);
            }
        }
    }

    /**
     * Requests one program, anchored at the channel list's last time when the channel id equals
     * the account id and at the current time otherwise, e.g. no account means current time;
     * returns an empty list when the channel or the application context is null.
     */
    @AnyThread
    public final ArrayList<EpgProgram> fetchEpg(Channel2 channel) {
        ArrayList<EpgProgram> epgList = new ArrayList<>();

        ChannelListLiveData data = ChannelListLiveData.getInstance();
        Account2 account = data.getAccount();
        Long lastTime = account == null ? null : channel != null && channel.getId().equals(account.getId()) ? data.getLastTime() : null;

        Long time = lastTime == null ? ApplicationBase.getCurrentTime() : lastTime;

        int count = 1;

        if(channel != null && ApplicationBase.getAppContext() != null) {
            epgList = EpgBuilder2.loadPrograms(time, channel, SettingsStore.getLocalEpgLangOrDefault(ApplicationBase.getAppContext()), count);
        }
        return epgList;
    }

    public void release() {
        release(this);
    }

    /**
     * Stops EPG work, cancels the pending reload, unsubscribes from ticks, stops and clears card's
     * logo loader and image, and unbinds the item; prepareChannel recreates the logo loader on the
     * next setChannel.
     */
    public void release (VirtualChannelCardView card) {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (handler != null) {
            handler.removeCallbacks(epgRunnable);
        }
        SyncIntervalLiveData.getInstance().removeObserver(timeObserver);

        if (card != null) {
            card.channelLogo.clearAnimation();
            if(card.logoLoader != null) {
                card.logoLoader.stop();
                card.logoLoader = null;
            }
            card.channelLogo.setImageDrawable(null);

            // When card is this card, its executor was already shut down and nulled above.
            if (card.executor != null) {
                card.executor.shutdownNow();
            }
            card.executor = null;
        }
        channelHolder.channel = null;
    }

    /**
     * Updates the EPG views only while an item is bound; otherwise it just prepares the program.
     */
    public final void bindEpg(EpgProgram program) {
        Context context = epgContainer.getContext();
        program.prepare(context);

        if (channelHolder.channel != null) {
            if (context != null) {
                epgContainer.setVisibility(View.VISIBLE);
                epgTimeContainer.setVisibility(View.VISIBLE);
                epgProgress.setVisibility(View.VISIBLE);
                epgLeft.setVisibility(View.VISIBLE);

                // The translate icon appears only for real programs offering more than one
                // language.
                if(program.getLanguages().size() > 1 && !program.isPlaceholder()) {
                    translateIcon.setVisibility(View.VISIBLE);
                } else {
                    translateIcon.setVisibility(View.GONE);
                }

                String programTitle =  program.getTitle();

                // Real programs on channels whose isAvailable is true get a title masked by
                // TextUtil.maskAfterFirst; placeholders and other channels keep the plain title.
                if((!program.isPlaceholder() && channelHolder.channel.channel.isAvailable(context))) {
                    programTitle = TextUtil.maskAfterFirst(programTitle);
                }

                // Title and detail view are rebuilt only for placeholders or when the shown text
                // differs, ignoring case, from the title to show, so repeated binds of one program
                // leave the views alone.
                if(program.isPlaceholder() || !epgTitle.getText().toString().equalsIgnoreCase(programTitle)) {
                    epgTitle.setText(program.getTitle());
                    if((!program.isPlaceholder() && channelHolder.channel.channel.isAvailable(context))) {
                        epgTitle.setText(programTitle);
                    }

                    // The detail view is built before the old one is removed; a null result hides
                    // the container.
                    View view = program.buildDetailView(context, ageLimitContainer, subtitleOffset);
                    ageLimitContainer.removeAllViews();
                    if(view != null) {
                        ageLimitContainer.setVisibility(VISIBLE);
                        ageLimitContainer.addView(view);
                    } else {
                        ageLimitContainer.setVisibility(GONE);
                    }
                    ageLimitContainer.requestLayout();
                }
            }
        }
    }

    /**
     * Only the first fetched program is used, and only when an item with a channel is bound and
     * that program is not a placeholder.
     */
    public final void applyEpgList(ArrayList<EpgProgram> epgList) {
        if (channelHolder != null && channelHolder.channel != null && channelHolder.channel.channel != null) {
            if (epgList != null && !epgList.isEmpty()) {
                EpgProgram program = epgList.get(0);
                if (!program.isPlaceholder()) {
                    program.prepare(context);

                    EpgProgram p = channelHolder.channel.program;
                    // Rebinds when nothing is stored, the stored program is a placeholder, or both
                    // event name and title differ ignoring case; a match on either keeps the
                    // current views.
                    if (p == null || p.isPlaceholder()
                            || (!p.getEventName().equalsIgnoreCase(program.getEventName())
                            && !p.getTitle().equalsIgnoreCase(program.getTitle()))) {
                        bindEpg(program);
                    }

                    // Progress is refreshed and the program stored as active even when the views
                    // were not rebound.
                    updateProgress(program, ApplicationBase.getCurrentTime());

                    channelHolder.channel.program = program;// active program
                }
            }
        }
    }

    /**
     * Fills start, end, day and remaining time; once now is past the program end, elapsed time
     * runs to the channel list's last time instead of now.
     */
    public final void updateProgress(EpgProgram program, Long currentTime) {
        epgStart.setText(TimeFormat.formatTime(program.getStartTime()));
        epgEnd.setText(TimeFormat.formatTime(program.getEndTime()));
        epgDay.setText(TimeFormat.formatDate(program.getStartTime()) + " \u2022");

        // Process all/end of epg
        Long time = (currentTime > program.getEndTime()) ? ChannelListLiveData.getInstance().getLastTime() : currentTime;

        // Millisecond spans cast to int; e.g. a 10:00 to 11:00 program at 10:15 gives max
        // 3,600,000, progress 900,000 and 2,700 seconds left.
        int max = (int) (program.getEndTime() - program.getStartTime());
        int progress = (int) (time - program.getStartTime());
        long left = max - progress;
        left = left / 1000;

        epgProgress.setMax(max);
        epgProgress.setProgress(progress);
        epgLeft.setText(TimeFormat.formatHourMinuteOffset(left));
    }

    /**
     * Resets the card before a new item binds: EPG rows visible, logo tag reset, a logo loader
     * present even after release, and the logo load posted to the handler.
     */
    public final void prepareChannel(ChannelItem channel) {
        epgContainer.setVisibility(View.VISIBLE);
        epgTimeContainer.setVisibility(View.VISIBLE);
        epgProgress.setVisibility(View.VISIBLE);
        epgLeft.setVisibility(View.VISIBLE);

        channelLogo.setTag("unknown");

        if(logoLoader == null) {
            logoLoader = new ImageSlideshow(getContext(), handler, channelLogo, LogoImageHelper.LogoTemplateType.logo_icon, getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
        }

        if(channel != null && handler != null) {
            handler.post(() -> {
                if (logoLoader != null && channel != null) {
                    logoLoader.show(channel.channel);
                }
            });
        }

        // setChannel calls this before storing the new item, so a real program here belongs to the
        // previous item; otherwise a placeholder fills the EPG area.
        if (channelHolder != null && channelHolder.channel != null && channelHolder.channel.program != null && !channelHolder.channel.program.isPlaceholder()) {
            bindEpg(channelHolder.channel.program);
        } else {
            long now = ApplicationBase.getCurrentTime();
            EpgProgram program = EpgProgram.placeholder(now);
            program.prepare(context);
            updateProgress(program, now);
            epgTitle.setText(program.getTitle());
            ageLimitContainer.removeAllViews();
            ageLimitContainer.setVisibility(GONE);
        }

    }
}
