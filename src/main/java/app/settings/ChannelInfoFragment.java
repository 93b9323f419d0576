/*
 * Builds a channel info card. onCreateView fills the name, number, logo, player label and a row of
 * feature icons from the Channel2 in the arguments. It then draws placeholder EPG rows and starts
 * a one-thread background load of up to three programs for the channel. When that load returns a
 * non-empty list, the handler posts updateEpg back to the thread that created the view, which
 * redraws the current-program block with its progress bar and, when the settings allow it, the
 * next two slots. currentTime is shared by these steps and is replaced by the channel list's clock
 * when the channel id matches the account id; onStop and onDestroy stop the logo slideshow, and
 * onDestroy also interrupts a load that is still running.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelInfoFragment extends Fragment {
    /**
     * Static, so every instance shares it; onCreateView resets it to a program built from 0, and
     * updateEpg replaces it only with a program that has data.
     */
    public static EpgProgram currentProgram;
    public View rootView;
    public Handler handler;
    public ImageSlideshow imageSlideshow;
    public Channel2 channel;
    /**
     * Single-thread pool for the EPG load; onCreateView shuts it down and replaces it, so an
     * earlier load is interrupted before a new one is queued.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Reference time in milliseconds, used to choose the current program and compute its progress;
     * loadPrograms may overwrite it from the worker thread.
     */
    public Long currentTime;

    /**
     * Channel2 must be Serializable to go into the Bundle, and onCreateView reads it back under
     * the same "virtual_channel" key, so the two keys must stay equal.
     */
    public static ChannelInfoFragment newInstance(Channel2 channel) {
        ChannelInfoFragment channelInfoFragment = new ChannelInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("virtual_channel", channel);
        channelInfoFragment.setArguments(bundle);
        return channelInfoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The activity is the context for every channel and settings lookup below; getActivity()
        // returns null before the fragment is attached.
        Context requireContext = getActivity();

        channel = (Channel2) getArguments().getSerializable("virtual_channel");
        // Starts from the application clock; further down it is replaced by the channel list's
        // clock when the channel belongs to the current account.
        currentTime = ApplicationBase.getCurrentTime();
        // The no-argument Handler binds to the looper of the thread running onCreateView, the main
        // thread, so runnables posted from the loader run updateEpg there.
        handler = new Handler();
        // Inflated with no parent, so the layout root's layout_ attributes are not resolved
        // against a container here.
        rootView = layoutInflater.inflate(R.layout.info_channel, null);
        ImageView logo = rootView.findViewById(R.id.channel_logo);
        CardView card = rootView.findViewById(R.id.card);
        TextView name = rootView.findViewById(R.id.channel_name);
        TextView tvChannelNumber = rootView.findViewById(R.id.channel_number);
        TextView playerLabel = rootView.findViewById(R.id.player_name);
        Drawable selectableBackgroundDrawable = UiHelper.createRoundedRectDrawable(ContextCompat.getColor(getContext(), R.color.inverseinfo_background), 2);

        playerLabel.setBackground(selectableBackgroundDrawable);
        View iconCatchup = rootView.findViewById(R.id.has_catchup);
        View iconAudiotrack = rootView.findViewById(R.id.has_audiotrack);
        View iconParentcontrol = rootView.findViewById(R.id.has_parentcontrol);
        // The player label is 60% of card_inc_title in raw pixels.
        playerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.card_inc_title) * 0.6f);
        tvChannelNumber.setText(channel.getNumberText(requireContext));
        name.setText(channel.getName(requireContext));
        // disabled channels are shown struck through
        if (!channel.isEnabled(requireContext)) {
            // The else branch clears only the strike-through flag.
            name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Number text is sized from the logo height, e.g. a 52 px logo gives 52 / 2.6 = 20 px
        // text.
        tvChannelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext.getResources().getDimensionPixelSize(R.dimen.card_inc_logo_height) / 2.6f);
        // The player label appears only when the channel action setting is on; GONE otherwise
        // removes its space from the row.
        if (SettingsStore.isShowChannelAction(requireContext)) {
            playerLabel.setText(channel.getMediaPlayer(requireContext).getShortNameMediaPlayer(requireContext));
            playerLabel.setVisibility(View.VISIBLE);
        } else {
            playerLabel.setVisibility(View.GONE);
        }
        // getColorHex() must return a string Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB, or parseColor throws IllegalArgumentException.
        tvChannelNumber.setTextColor(Color.parseColor(channel.getColorHex()));
        // From here through the favorite check, each icon is VISIBLE when its query returns true
        // and GONE when it returns false.
        if (!SettingsStore.hasCatchup(requireContext, channel)) {
            iconCatchup.setVisibility(View.GONE);
        } else {
            iconCatchup.setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasAudioTrack(requireContext, channel)) {
            iconAudiotrack.setVisibility(View.GONE);
        } else {
            iconAudiotrack.setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasParentControl(requireContext, channel)) {
            iconParentcontrol.setVisibility(View.GONE);
        } else {
            iconParentcontrol.setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasSubtitle(requireContext, channel)) {
            rootView.findViewById(R.id.has_subtitle).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_subtitle).setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasTeletext(requireContext, channel)) {
            rootView.findViewById(R.id.has_teletext).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_teletext).setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasAction(requireContext, channel)) {
            rootView.findViewById(R.id.has_action).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_action).setVisibility(View.VISIBLE);
        }
        if (!SettingsStore.hasAds(requireContext, channel)) {
            rootView.findViewById(R.id.has_ads).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_ads).setVisibility(View.VISIBLE);
        }
        if (!PlaylistLiveData.getInstance().isFavorite(channel)) {
            rootView.findViewById(R.id.has_favor).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_favor).setVisibility(View.VISIBLE);
        }
        // The next three icons mark a negative state: has_enable shows when the channel is
        // disabled, has_archive when archive is not enabled, and has_visible when the channel is
        // not visible.
        if (channel.isEnabled(requireContext)) {
            rootView.findViewById(R.id.has_enable).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_enable).setVisibility(View.VISIBLE);
        }
        if (channel.isArchiveEnabled(requireContext)) {
            rootView.findViewById(R.id.has_archive).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_archive).setVisibility(View.VISIBLE);
        }
        if (channel.isVisible(requireContext)) {
            rootView.findViewById(R.id.has_visible).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_visible).setVisibility(View.VISIBLE);
        }
        // The code icon shows only for channels that are code protected.
        if (!channel.isCodeProtected(requireContext)) {
            rootView.findViewById(R.id.has_code).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.has_code).setVisibility(View.VISIBLE);
        }
        // The regular font goes on the whole tree first and bold on the name second, so the name
        // ends up bold; swapping the calls would overwrite the bold.
        FontUtils.applyRegularFont(rootView);
        FontUtils.applyBold(name);
        // The logo is loaded at the card_inc_logo_width pixel width; only the completion callback
        // acts, and the other three callbacks do nothing.
        LogoImageHelper.loadChannelLogo(requireContext, logo, LogoImageHelper.LogoTemplateType.logo_icon, getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width), channel, 0, new ImageLoader.ImageLoadListener() {

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                // Hides the logo_fake view once a bitmap arrives; after a failed or cancelled load
                // it stays visible.
                rootView.findViewById(R.id.logo_fake).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String url, View view) {
            }

            @Override
            public void onLoadingFailed(String url, View view) {
            }

            @Override
            public void onLoadingCancelled(String url, View view) {
            }
        });
        // The slideshow drives the same logo ImageView through the fragment's handler, which is
        // why onStop and onDestroy both stop it.
        imageSlideshow = new ImageSlideshow(getContext(), handler, logo, LogoImageHelper.LogoTemplateType.logo_icon, getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
        imageSlideshow.show(channel);
        ProgressBar progressBar = rootView.findViewById(R.id.progress);
        LinearLayout epg0 = rootView.findViewById(R.id.epg_container);
        LinearLayout epg0time = rootView.findViewById(R.id.epg_time_container);

        // The progress bar and the remaining-time text are shown before any EPG arrives, with
        // their colors taken from the theme.
        progressBar.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.epg_left_text).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.epg_left_text)).setTextColor(ThemeColors.getSelectTextColor(requireContext));
        ((TextView) rootView.findViewById(R.id.epg_left)).setTextColor(ThemeColors.getSelectTextColor(requireContext));

        LinearLayout epg2 = rootView.findViewById(R.id.epg2_container);
        LinearLayout epg3 = rootView.findViewById(R.id.epg3_container);
        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(requireContext));
        rootView.findViewById(R.id.container).setBackgroundColor(ThemeColors.getBackgroundColor(requireContext));
        tvChannelNumber.setBackgroundColor(ThemeColors.getCardMain2Color(requireContext));
        epg2.setBackgroundColor(ThemeColors.getCardMain3Color(requireContext));
        epg3.setBackgroundColor(ThemeColors.getCardMain3Color(requireContext));
        // updateEpg repeats this font setup on every call.
        FontUtils.applyBold(epg0);
        FontUtils.applyBold(epg2);
        FontUtils.applyBold(epg3);
        FontUtils.applyRegularFont(epg0.findViewById(R.id.epg_day));
        FontUtils.applyRegularFont(epg2.findViewById(R.id.epg2_day));
        FontUtils.applyRegularFont(epg3.findViewById(R.id.epg3_day));
        FontUtils.applyNumberFont(epg0time);
        // Resets the shared currentProgram for this card before any EPG is drawn.
        currentProgram = new EpgProgram(Long.valueOf(0L));
        // With next-program info off, the two extra rows stay hidden; updateEpg hides them again
        // in that case.
        if (!SettingsStore.isShowChannelNextEpgInfo(requireContext)) {
            epg2.setVisibility(View.GONE);
            epg3.setVisibility(View.GONE);
        }
        ChannelListLiveData dataInstance = ChannelListLiveData.getInstance();
        Account2 account = dataInstance.getAccount();
        // Equivalent to account != null && channel != null && channel id equals account id; only
        // then is the channel list's clock used instead of the application clock.
        if (!(account == null || channel == null || !channel.getId().equals(account.getId()))) {
            currentTime = dataInstance.getTimeMillis();
        }
        // placeholder programs until the real EPG is loaded in the background
        updateEpg(EpgBuilder2.buildPrograms(3, currentTime));
        try {
            // Interrupts any load left from an earlier view creation before a fresh pool is made.
            executor.shutdownNow();
            executor = Executors.newFixedThreadPool(1);
            // Captured copy, so the finally block shuts down the pool this task ran on even if a
            // later onCreateView has already replaced the field.
            final ExecutorService taskExecutor = executor;
            executor.execute(() -> {
                try {
                    ArrayList<EpgProgram> loadPrograms = loadPrograms(channel);
                    // A null or empty result posts nothing, so the placeholder rows stay on
                    // screen.
                    if (handler != null && loadPrograms != null && !loadPrograms.isEmpty()) {
                        // updateEpg touches views and must run on the main thread; it checks
                        // isAdded itself, so a post that arrives after detach does nothing.
                        handler.post(() -> updateEpg(loadPrograms));
                    }
                } catch (Exception e) {
                    // Exceptions from the load are only logged; the card keeps its placeholder
                    // rows.
                    e.printStackTrace();
                } finally {
                    // Each pool runs a single task and is shut down once that task ends.
                    taskExecutor.shutdownNow();
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return rootView;
    }

    /**
     * Called first with placeholders and again with the loaded list. It draws the current program
     * into the main block and, when next-program info is on, fills slots 2 and 3 from the
     * following entries. It returns early when the view is gone or the fragment is detached, so
     * late handler posts have no effect.
     */
    public final void updateEpg(ArrayList<EpgProgram> programs) {
        if (rootView == null || !isAdded()) {
            return;
        }
        LinearLayout epg0 = rootView.findViewById(R.id.epg_container);
        LinearLayout epg0time = rootView.findViewById(R.id.epg_time_container);
        rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.epg_left_text).setVisibility(View.VISIBLE);
        Context context = rootView.getContext();
        LinearLayout epg2 = rootView.findViewById(R.id.epg2_container);
        LinearLayout epg3 = rootView.findViewById(R.id.epg3_container);
        FontUtils.applyBold(epg0);
        FontUtils.applyBold(epg2);
        FontUtils.applyBold(epg3);
        FontUtils.applyRegularFont(epg0.findViewById(R.id.epg_day));
        FontUtils.applyRegularFont(epg2.findViewById(R.id.epg2_day));
        FontUtils.applyRegularFont(epg3.findViewById(R.id.epg3_day));
        FontUtils.applyNumberFont(epg0time);
        epg0.setVisibility(View.VISIBLE);
        epg0time.setVisibility(View.VISIBLE);
        // The first entry is used only if it is active at currentTime; a null, empty or stale
        // list, such as one whose first program ended before currentTime, gets a single built
        // program instead.
        EpgProgram program = (programs == null || programs.size() <= 0 || !programs.get(0).isActiveAt(this.currentTime)) ? EpgBuilder2.buildPrograms(1, this.currentTime).get(0) : programs.get(0);
        program.prepare(context);
        TextView title = rootView.findViewById(R.id.epg_title);
        ProgressBar progressBar = rootView.findViewById(R.id.progress);
        TextView stime = rootView.findViewById(R.id.epg_start);
        TextView etime = rootView.findViewById(R.id.epg_end);
        TextView epgleft = rootView.findViewById(R.id.epg_left);
        title.setText(program.getTitle());
        // Strike-through marks a disabled channel only for programs with data; a no-data program
        // always has the flag cleared, because the title view may still carry it from an earlier
        // real program.
        if (!program.isNoData()) {
            if (channel.shouldFormatTitle(context)) {
                title.setText(TextUtil.capitalize(program.getTitle()));
            }
            if (!channel.isEnabled(context)) {
                title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        stime.setText(TimeFormat.formatTime(program.getStart()));
        etime.setText(TimeFormat.formatTime(program.getEnd()));
        ((TextView) rootView.findViewById(R.id.epg_day)).setText(TimeFormat.formatDate(program.getStart()) + " •");
        // A no-data program shows the nodata string and leaves the shared currentProgram
        // untouched.
        if (program.isNoData()) {
            title.setText(getString(R.string.nodata));
        } else {
            currentProgram = program;
        }
        // Spans are milliseconds cast to int, which holds up to about 24.8 days. Example: start 0,
        // end 3,600,000 and currentTime 900,000 give max 3,600,000, progress 900,000 and
        // (3,600,000 - 900,000) / 1000 = 2,700 seconds left.
        int duration = (int) (program.getEnd() - program.getStart());
        int elapsed = (int) (this.currentTime - program.getStart());
        long secondsLeft = (duration - elapsed) / 1000L;
        progressBar.setMax(duration);
        progressBar.setProgress(elapsed);
        epgleft.setText(TimeFormat.formatDuration(Long.valueOf(secondsLeft)));
        // The translate icon appears only for a program with data and two or more audio tracks.
        ImageView ivEpgTranslate = rootView.findViewById(R.id.icon_translate);
        if (program.getAudioTracks().size() <= 1 || program.isNoData()) {
            ivEpgTranslate.setVisibility(View.GONE);
        } else {
            ivEpgTranslate.setVisibility(View.VISIBLE);
        }
        // Replaces the age badge of the current block, hiding its container when the program
        // yields no badge view.
        fillAgeLimit(rootView.findViewById(R.id.epg_agelimit_container), program);
        // requireContext() is reached only after the isAdded check at the top, so the fragment is
        // attached at this point.
        if (SettingsStore.isShowChannelNextEpgInfo(requireContext())) {
            if (programs != null && programs.size() > 1) {
                EpgProgram nextProgram = programs.get(1);
                // The extra slots are filled only when the second program starts after
                // currentTime; otherwise they keep whatever they showed before.
                if (nextProgram.getStart() > this.currentTime) {
                    TextView epgtime2 = rootView.findViewById(R.id.epg2_period);
                    TextView etitle2 = rootView.findViewById(R.id.epg2_program);
                    ImageView etrack2 = rootView.findViewById(R.id.icon2_translate);
                    TextView eduration2 = rootView.findViewById(R.id.epg2_time);
                    TextView epgtime3 = rootView.findViewById(R.id.epg3_period);
                    TextView etitle3 = rootView.findViewById(R.id.epg3_program);
                    ImageView etrack3 = rootView.findViewById(R.id.icon3_translate);
                    TextView eduration3 = rootView.findViewById(R.id.epg3_time);
                    // the next program follows the current one without a gap
                    if (programs.get(1).getStart().intValue() == programs.get(0).getEnd().intValue()) {
                        // Back-to-back case: slot 2 shows the second program, and slot 3 shows the
                        // third one when it exists.
                        nextProgram.prepare(rootView.getContext());
                        epg2.setVisibility(View.VISIBLE);
                        epgtime2.setText(nextProgram.getTimeRange());
                        etitle2.setText(nextProgram.getTitle());
                        if (!nextProgram.isNoData()) {
                            if (channel.shouldFormatTitle(context)) {
                                etitle2.setText(TextUtil.capitalize(nextProgram.getTitle()));
                            }
                            if (!channel.isEnabled(context)) {
                                etitle2.setPaintFlags(etitle2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                etitle2.setPaintFlags(etitle2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        } else {
                            etitle2.setPaintFlags(etitle2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        fillAgeLimit(rootView.findViewById(R.id.epg_agelimit_container2), nextProgram);
                        if (nextProgram.isNoData()) {
                            etitle2.setText(getString(R.string.nodata));
                        }
                        if (nextProgram.getAudioTracks().size() <= 1 || nextProgram.isNoData()) {
                            etrack2.setVisibility(View.GONE);
                        } else {
                            etrack2.setVisibility(View.VISIBLE);
                        }
                        eduration2.setVisibility(View.VISIBLE);
                        // Length is passed in seconds, e.g. a 30-minute program gives 1,800,000 /
                        // 1000 = 1,800.
                        eduration2.setText(TimeFormat.formatLength(Long.valueOf((nextProgram.getEnd() - nextProgram.getStart()) / 1000)));
                        // Slot 3 also needs a third program that starts after currentTime.
                        if (programs.size() > 2) {
                            EpgProgram thirdProgram = programs.get(2);
                            if (thirdProgram.getStart() > this.currentTime) {
                                thirdProgram.prepare(rootView.getContext());
                                epg3.setVisibility(View.VISIBLE);
                                epgtime3.setText(thirdProgram.getTimeRange());
                                etitle3.setText(thirdProgram.getTitle());
                                if (!thirdProgram.isNoData()) {
                                    if (channel.shouldFormatTitle(context)) {
                                        etitle3.setText(TextUtil.capitalize(thirdProgram.getTitle()));
                                    }
                                    if (!channel.isEnabled(context)) {
                                        etitle3.setPaintFlags(etitle3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        etitle3.setPaintFlags(etitle3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                } else {
                                    etitle3.setPaintFlags(etitle3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                fillAgeLimit(rootView.findViewById(R.id.epg_agelimit_container3), thirdProgram);
                                if (thirdProgram.isNoData()) {
                                    etitle3.setText(getString(R.string.nodata));
                                }
                                if (thirdProgram.getAudioTracks().size() <= 1 || thirdProgram.isNoData()) {
                                    etrack3.setVisibility(View.GONE);
                                } else {
                                    etrack3.setVisibility(View.VISIBLE);
                                }
                                eduration3.setVisibility(View.VISIBLE);
                                eduration3.setText(TimeFormat.formatLength(Long.valueOf((thirdProgram.getEnd() - thirdProgram.getStart()) / 1000)));
                            }
                        }
                    } else {
                        // Gap case: slot 2 becomes a no-data row built from the current program's
                        // times, slot 3 shows the second program, and the third program is not
                        // shown.
                        EpgProgram firstProgram = programs.get(0);
                        epgtime2.setText(TimeFormat.formatTimeRange(firstProgram.getEnd(), firstProgram.getStart()));
                        etitle2.setText(getString(R.string.nodata));
                        etrack2.setVisibility(View.GONE);
                        rootView.findViewById(R.id.epg_agelimit_container2).setVisibility(View.GONE);
                        eduration2.setVisibility(View.VISIBLE);
                        eduration2.setText(TimeFormat.formatLength(Long.valueOf((firstProgram.getEnd() - firstProgram.getStart()) / 1000)));
                        nextProgram.prepare(rootView.getContext());
                        epgtime3.setText(nextProgram.getTimeRange());
                        etitle3.setText(nextProgram.getTitle());
                        if (!nextProgram.isNoData()) {
                            if (channel.shouldFormatTitle(context)) {
                                etitle3.setText(TextUtil.capitalize(nextProgram.getTitle()));
                            }
                            if (!channel.isEnabled(context)) {
                                etitle3.setPaintFlags(etitle3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                etitle3.setPaintFlags(etitle3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        } else {
                            etitle3.setPaintFlags(etitle3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        fillAgeLimit(rootView.findViewById(R.id.epg_agelimit_container3), nextProgram);
                        if (nextProgram.isNoData()) {
                            etitle3.setText(getString(R.string.nodata));
                        }
                        // In this branch slot 3 never shows the translate icon, whatever the
                        // program's tracks.
                        etrack3.setVisibility(View.GONE);
                        eduration3.setVisibility(View.VISIBLE);
                        eduration3.setText(TimeFormat.formatLength(Long.valueOf((nextProgram.getEnd() - nextProgram.getStart()) / 1000)));
                    }
                }
            }
        } else {
            // Next-program info is off, so both extra rows are hidden on every redraw.
            epg2.setVisibility(View.GONE);
            epg3.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the age badge inside viewGroup. Old children are removed first, so repeated redraws
     * do not stack badges. The container is hidden when the program yields no view, and nothing
     * changes while the fragment has no activity.
     */
    public final void fillAgeLimit(ViewGroup viewGroup, EpgProgram epgProgram) {
        Context activity = getActivity();
        if (activity != null) {
            viewGroup.removeAllViews();
            // The badge is sized from the card_inc_subtitle dimension in pixels.
            View buildAgeLimitView = epgProgram.buildAgeLimitView(activity, viewGroup, activity.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));

            if (buildAgeLimitView != null) {
                viewGroup.setVisibility(View.VISIBLE);
                viewGroup.addView(buildAgeLimitView);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the worker thread. It picks the EPG language and the reference time, then asks
     * EpgBuilder2 for three programs starting from that time. It returns an empty list when the
     * channel or the application context is null, which the caller treats the same as no data.
     */
    public final ArrayList<EpgProgram> loadPrograms(Channel2 channel2) {
        ArrayList<EpgProgram> empty = new ArrayList<>();
        // Falls back to "ru" without an application context; in that case the method returns the
        // empty list anyway.
        String languageCode = ApplicationBase.getAppContext() != null ? SettingsStore.getLocalEpgLangOrDefault(ApplicationBase.getAppContext()) : "ru";
        ChannelListLiveData dataInstance = ChannelListLiveData.getInstance();
        Account2 account = dataInstance.getAccount();
        // Same account check as onCreateView, so both steps use the channel list's clock for the
        // account's own channel.
        if (!(account == null || channel2 == null || !channel2.getId().equals(account.getId()))) {
            this.currentTime = dataInstance.getTimeMillis();
        }
        // Covers a call made while currentTime is still null; onCreateView normally sets it before
        // the load starts.
        if (this.currentTime == null) {
            this.currentTime = ApplicationBase.getCurrentTime();
        }
        return (channel2 == null || ApplicationBase.getAppContext() == null) ? empty : EpgBuilder2.buildPrograms(this.currentTime.longValue(), channel2, languageCode, 3);
    }

    @Override
    public void onDestroy() {
        // Interrupts a load that is still running; a result posted anyway is dropped by the
        // isAdded check in updateEpg.
        executor.shutdownNow();
        ImageSlideshow imageSlideshow = this.imageSlideshow;
        if (imageSlideshow != null) {
            imageSlideshow.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Only the slideshow stops here; an EPG load keeps running until it finishes or onDestroy
        // shuts the pool down.
        super.onStop();
        ImageSlideshow imageSlideshow = this.imageSlideshow;
        if (imageSlideshow != null) {
            imageSlideshow.stop();
        }
    }
}
