/*
 * Shows a panel with a channel's upcoming EPG entries below the focused row, plus a fading
 * back-arrow overlay. show inflates the panel, picks a reference startTime, fills the rows at once
 * through bindEpgList from programs built from startTime alone, then calls reloadPrograms.
 * reloadPrograms loads the channel's real programs on a single-thread executor and posts them to
 * the main handler, where bindProgramList updates the rows already laid out. The active flag,
 * infoView, channel, startTime and layoutMode are shared by these steps, and hide clears active so
 * late results are dropped.
 */
package app.settings;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class EpgInfoFragment extends Fragment {

    /**
     * Parent of the inflated info panel; positionFrame moves it vertically through its
     * translationY.
     */
    public FrameLayout containerLayout;
    /**
     * Holds the single back-arrow image; the showBackArrow variants replace its child and
     * reposition it.
     */
    public FrameLayout arrowLayout;
    public Activity activity;
    public Handler handler;
    /**
     * Reference time in the same units as program start times; only programs starting after it
     * fill rows 2 and 3.
     */
    public Long startTime;
    public Channel2 channel;
    public View infoView;
    /**
     * Last row position passed to show; -1 means positionFrame leaves the panel where it is.
     */
    public int layoutMode = -1;
    /**
     * Single-thread pool for program loads; reloadPrograms replaces it each time, and hide and
     * onDestroyView shut it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public MarqueeTextHelper epg2Marquee;
    public MarqueeTextHelper epg3Marquee;

    /**
     * Set by show and cleared by hide; the bind methods and loadPrograms do nothing while it is
     * false.
     */
    public boolean active = false;

    /**
     * Keeps the sync observer from being registered more than once per fragment instance.
     */
    private boolean syncObserved = false;

    public static EpgInfoFragment newInstance() {
        return new EpgInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        FrameLayout frameLayout = new FrameLayout(ctx);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        containerLayout = new FrameLayout(ctx);
        arrowLayout = new FrameLayout(ctx);
        handler = new Handler();

        frameLayout.addView(containerLayout);
        frameLayout.addView(arrowLayout);

        // show can run before the view exists, when containerLayout is still null and the inflated
        // panel is not attached; repeating it here attaches the panel to the new container.
        if (active) {
            show(this.activity, this.channel, this.layoutMode);
        }

        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        // Interrupts a running load so no result is posted for a view that is gone; the isAdded
        // check in the bind methods covers results already posted.
        executor.shutdownNow();
        super.onDestroyView();
    }

    /**
     * Clearing active first makes bindProgramList and bindEpgList ignore any result that still
     * arrives.
     */
    public void hide() {
        active = false;
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        executor.shutdownNow();
    }

    /**
     * The three arrow methods share these steps: build a tinted, 1.2x scaled arrow, size the
     * layout to the header icon size, then fade it in over 300 ms. They differ only in the
     * translation.
     */
    public void showBackArrow(Activity activity) {
        this.activity = activity;
        ImageView arrowView = new ImageView(activity);
        arrowView.setImageDrawable(AppCompatResources.getDrawable(this.activity, R.drawable.ic_arrow_left_menu));
        arrowView.setColorFilter(ThemeColors.getArrowColor(this.activity));

        arrowView.setScaleX(1.2f);
        arrowView.setScaleY(1.2f);

        if (arrowLayout != null) {
            // Alpha is reset to 0 only above API 26. On older versions the layout keeps its
            // current alpha, so the fade to 1 may show no change.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                arrowLayout.setAlpha(0f);
            }

            int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.header_item_icon_size);
            arrowLayout.getLayoutParams().height = iconSize;
            arrowLayout.getLayoutParams().width = iconSize;
            arrowLayout.removeAllViews();
            arrowLayout.addView(arrowView);

            // The vertical position is the sum of two dimensions, placing this arrow lower than
            // the arrow from the two-argument overload.
            int yBase = activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_y);
            yBase += activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_y2);
            arrowLayout.setTranslationY(yBase);
            arrowLayout.setTranslationX(activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_x_mini2));

            arrowLayout.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Each call cancels the previous load and starts a fresh one, so an earlier, slower load
     * cannot overwrite newer data; shutdownNow interrupts the running task and drops queued ones.
     */
    public final void reloadPrograms() {
        try {
            executor.shutdownNow();
            executor = Executors.newFixedThreadPool(1);
            // The task keeps a reference to its own pool so the finally block shuts down that
            // pool, not a newer one that a later call assigned to executor.
            final ExecutorService pool = executor;
            executor.execute(() -> {
                try {
                    ArrayList<EpgProgram> programs = loadPrograms(channel);
                    // A null or empty result posts nothing, so the rows keep what bindEpgList put
                    // there.
                    if (handler != null && programs != null && !programs.isEmpty()) {
                        handler.post(() -> bindProgramList(programs));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pool.shutdownNow();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the rows that bindEpgList already laid out, on the main thread. It leaves container
     * visibility, fonts and animation alone and rewrites a period or title only when the shown
     * text differs ignoring case. Index 0 is the current program; indexes 1 and 2 are the
     * following ones.
     */
    public final void bindProgramList(ArrayList<EpgProgram> programs) {
        if (!isAdded() || !active || (infoView == null)) {
            return;
        }

        // Nothing changes unless the second program starts after startTime; for example, with
        // startTime 1000 and a next start of 900 the rows stay as they are.
        if ((programs != null) && (programs.size() > 1) && (programs.get(1).getStartTime() > startTime)) {
            TextView epg2Period = infoView.findViewById(R.id.epg2_period);
            TextView epg2Program = infoView.findViewById(R.id.epg2_program);
            ImageView epg2Icon = infoView.findViewById(R.id.icon2_translate);
            TextView epg2Time = infoView.findViewById(R.id.epg2_time);
            TextView epg3Period = infoView.findViewById(R.id.epg3_period);
            TextView epg3Program = infoView.findViewById(R.id.epg3_program);
            ImageView epg3Icon = infoView.findViewById(R.id.icon3_translate);
            TextView epg3Time = infoView.findViewById(R.id.epg3_time);

            // Start and end are compared as int values. If the next program starts exactly when
            // the current one ends, row 2 shows it and row 3 shows the one after. Otherwise row 2
            // shows the gap and row 3 shows the next program.
            if (programs.get(1).getStartTime().intValue() == programs.get(0).getEndTime().intValue()) {
                EpgProgram program1 = programs.get(1);
                program1.load(infoView.getContext());
                if (!epg2Period.getText().toString().equalsIgnoreCase(program1.getTimeRange())) {
                    epg2Period.setText(program1.getTimeRange());
                }
                if (!epg2Program.getText().toString().equalsIgnoreCase(program1.getTitle())) {
                    epg2Program.setText(program1.getTitle());

                    // For encrypted channels, bracketed parts are stripped from the title, but
                    // only when the program has data. The plain title is set first and then
                    // overwritten.
                    if (!program1.isNoData()) {
                        if (channel.isEncrypted(requireContext())) {
                            epg2Program.setText(TextUtil.stripBrackets(program1.getTitle()));
                        }
                    }
                }

                // The translation icon appears only when the program lists more than one language
                // and has data.
                if (program1.getLanguages().size() > 1 && !program1.isNoData()) {
                    epg2Icon.setVisibility(View.VISIBLE);
                } else {
                    epg2Icon.setVisibility(View.GONE);
                }

                epg2Time.setVisibility(View.VISIBLE);
                // Times are in milliseconds, so the duration is passed in seconds; a 5,400,000 ms
                // span becomes 5400.
                epg2Time.setText(TimeFormat.formatDuration((program1.getEndTime().longValue() - program1.getStartTime().longValue()) / 1000));
                attachBadge(infoView.findViewById(R.id.epg_agelimit_container2), program1);

                // Row 3 changes only if a third program exists and starts after startTime;
                // otherwise it keeps its earlier content.
                if ((programs.size() > 2) && (programs.get(2).getStartTime() > startTime)) {
                    EpgProgram program2 = programs.get(2);
                    program2.load(infoView.getContext());
                    if (!epg3Period.getText().toString().equalsIgnoreCase(program2.getTimeRange())) {
                        epg3Period.setText(program2.getTimeRange());
                    }
                    if (!epg3Program.getText().toString().equalsIgnoreCase(program2.getTitle())) {
                        epg3Program.setText(program2.getTitle());
                        if (!program2.isNoData()) {
                            if (channel.isEncrypted(requireContext())) {
                                epg3Program.setText(TextUtil.stripBrackets(program2.getTitle()));
                            }
                        }
                    }
                    if (program2.getLanguages().size() > 1 && !program2.isNoData()) {
                        epg3Icon.setVisibility(View.VISIBLE);
                    } else {
                        epg3Icon.setVisibility(View.GONE);
                    }
                    epg3Time.setVisibility(View.VISIBLE);
                    epg3Time.setText(TimeFormat.formatDuration((program2.getEndTime().longValue() - program2.getStartTime().longValue()) / 1000));
                    attachBadge(infoView.findViewById(R.id.epg_agelimit_container3), program2);
                }
            } else {
                // Gap row: the period runs from the current program's end to the next program's
                // start, and the title and badge are cleared. For example, an end at 20:00 and a
                // start at 20:30 gives a row for 20:00 to 20:30.
                epg2Period.setText(TimeFormat.formatTimeRange(programs.get(0).getEndTime(), programs.get(1).getStartTime()));
                epg2Program.setText("");
                infoView.findViewById(R.id.epg_agelimit_container2).setVisibility(View.GONE);

                EpgProgram program1 = programs.get(1);
                program1.load(infoView.getContext());
                epg3Period.setText(program1.getTimeRange());
                epg3Program.setText(program1.getTitle());

                if (!program1.isNoData()) {
                    if (channel.isEncrypted(requireContext())) {
                        epg3Program.setText(TextUtil.stripBrackets(program1.getTitle()));
                    }
                }
                // In the gap case the row 3 translation icon is hidden whatever languages the
                // program has.
                epg3Icon.setVisibility(View.GONE);
                epg3Time.setVisibility(View.VISIBLE);
                epg3Time.setText(TimeFormat.formatDuration((program1.getEndTime().longValue() - program1.getStartTime().longValue()) / 1000));
                attachBadge(infoView.findViewById(R.id.epg_agelimit_container3), program1);
            }
        }
    }

    /**
     * Full initial layout: it shows and repositions the panel, hides the outer container and both
     * rows, resets their fonts, then fills and shows the rows. It uses prepare rather than load
     * and creates the marquee helpers. The outer container becomes visible again only through
     * animateIn.
     */
    public final void bindEpgList(ArrayList<EpgProgram> programs) {
        if (!isAdded() || !active || (infoView == null)) {
            return;
        }

        infoView.setVisibility(View.VISIBLE);

        positionFrame(layoutMode);

        View container = infoView.findViewById(R.id.container);
        container.setVisibility(View.GONE);

        View epg2Container = infoView.findViewById(R.id.epg2_container);
        epg2Container.setVisibility(View.GONE);
        View epg3Container = infoView.findViewById(R.id.epg3_container);
        epg3Container.setVisibility(View.GONE);

        FontUtils.resetLayout(epg2Container);
        FontUtils.resetLayout(epg3Container);

        FontUtils.applyFont(epg2Container.findViewById(R.id.epg2_day));
        FontUtils.applyFont(epg3Container.findViewById(R.id.epg3_day));

        // If this check fails, both rows and the outer container stay hidden.
        if ((programs != null) && (programs.size() > 1) && (programs.get(1).getStartTime() > startTime)) {
            TextView epg2Period = infoView.findViewById(R.id.epg2_period);
            TextView epg2Program = infoView.findViewById(R.id.epg2_program);
            TextView epg2Time = infoView.findViewById(R.id.epg2_time);
            TextView epg3Period = infoView.findViewById(R.id.epg3_period);
            TextView epg3Program = infoView.findViewById(R.id.epg3_program);
            TextView epg3Time = infoView.findViewById(R.id.epg3_time);

            if (programs.get(1).getStartTime().intValue() == programs.get(0).getEndTime().intValue()) {
                EpgProgram program1 = programs.get(1);
                program1.prepare(infoView.getContext());
                epg2Period.setText(program1.getTimeRange());
                epg2Program.setText(program1.getTitle());

                if (!program1.isNoData() && requireActivity() != null) {
                    if (channel.isEncrypted(requireActivity())) {
                        epg2Program.setText(TextUtil.stripBrackets(program1.getTitle()));
                    }
                }

                epg2Time.setVisibility(View.VISIBLE);
                epg2Time.setText(TimeFormat.formatDuration((program1.getEndTime() - program1.getStartTime()) / 1000));
                // The helper is created after the title text is final; animateIn calls stop on it
                // when its animation ends.
                epg2Marquee = new MarqueeTextHelper(epg2Program);
                attachBadge(infoView.findViewById(R.id.epg_agelimit_container2), program1);
                epg2Container.setVisibility(View.VISIBLE);

                if ((programs.size() > 2) && (programs.get(2).getStartTime() > startTime)) {
                    EpgProgram program2 = programs.get(2);
                    program2.prepare(infoView.getContext());
                    epg3Period.setText(program2.getTimeRange());
                    epg3Program.setText(program2.getTitle());

                    if (!program2.isNoData()) {
                        if (channel.isEncrypted(requireContext())) {
                            epg3Program.setText(TextUtil.stripBrackets(program2.getTitle()));
                        }
                    }

                    epg3Time.setVisibility(View.VISIBLE);
                    epg3Time.setText(TimeFormat.formatDuration((program2.getEndTime().longValue() - program2.getStartTime().longValue()) / 1000));
                    epg3Marquee = new MarqueeTextHelper(epg3Program);
                    attachBadge(infoView.findViewById(R.id.epg_agelimit_container3), program2);
                    epg3Container.setVisibility(View.VISIBLE);
                }
            } else {
                // Same gap layout as in bindProgramList: row 2 covers the time between the current
                // and next program, and row 3 shows the next program.
                epg2Period.setText(TimeFormat.formatTimeRange(programs.get(0).getEndTime(), programs.get(1).getStartTime()));
                epg2Program.setText("");
                infoView.findViewById(R.id.epg_agelimit_container2).setVisibility(View.GONE);

                EpgProgram program = programs.get(1);
                program.prepare(infoView.getContext());
                epg3Period.setText(program.getTimeRange());
                epg3Program.setText(program.getTitle());

                if (!program.isNoData()) {
                    if (channel.isEncrypted(requireContext())) {
                        epg3Program.setText(TextUtil.stripBrackets(program.getTitle()));
                    }
                }

                long dur = (program.getEndTime() - program.getStartTime()) / 1000;
                epg3Time.setVisibility(View.VISIBLE);
                epg3Time.setText(TimeFormat.formatDuration(dur));
                attachBadge(infoView.findViewById(R.id.epg_agelimit_container3), program);

                // Both rows become visible in the gap case, unlike the contiguous case, where row
                // 3 appears only if a third program qualifies.
                epg2Container.setVisibility(View.VISIBLE);
                epg3Container.setVisibility(View.VISIBLE);
            }
            animateIn(container);
        }
    }

    /**
     * True only when the panel is attached to the container and visible; bindEpgList is what makes
     * it visible.
     */
    public boolean isInfoVisible() {
        return (containerLayout != null) &&
                (infoView != null) && (containerLayout.getChildCount() > 0) && (infoView.getVisibility() == View.VISIBLE);
    }

    /**
     * pos is the focused row position passed on to positionFrame. The method returns early,
     * leaving active unchanged, when there is no activity or EPG details are turned off in
     * settings.
     */
    public void show(Activity activity, Channel2 channel, int pos) {
        if (activity == null) return;
        if (!SettingsStore.isEpgDetails(activity)) return;

        active = true;

        // Each call inflates a fresh panel and replaces any previous one in the container.
        infoView = LayoutInflater.from(activity).inflate(R.layout.info_channel_main, null);
        infoView.setVisibility(View.GONE);

        FontUtils.applyFont(infoView);

        if (containerLayout != null) {
            containerLayout.removeAllViews();
            containerLayout.addView(infoView);
        }

        // A channel counts as available only if it is visible, enabled and HD-enabled. Otherwise
        // both rows are drawn at 0.3 alpha on a black background.
        boolean isAvailable = channel.isVisible(activity) && channel.isEnabled(activity) && channel.isHdEnabled(activity);
        infoView.findViewById(R.id.epg2_container).setAlpha(isAvailable ? 1f : 0.3f);
        infoView.findViewById(R.id.epg3_container).setAlpha(isAvailable ? 1f : 0.3f);

        infoView.findViewById(R.id.container).setBackgroundColor(ContextCompat.getColor(
                activity, isAvailable ? android.R.color.transparent : R.color.black
        ));

        infoView.findViewById(R.id.epg2_container).setBackgroundColor(ThemeColors.getCardBackgroundColor(activity));
        infoView.findViewById(R.id.epg3_container).setBackgroundColor(ThemeColors.getCardBackgroundColor(activity));

        this.activity = activity;
        this.channel = channel;

        // Channels are matched by id string, ignoring case. For the channel now playing, the
        // reference time is the playback time rather than the current time.
        Channel2 currentAccount = ChannelListLiveData.getInstance().getCurrentChannel();
        if ((currentAccount != null) &&
                (channel.getId().toString().equalsIgnoreCase(currentAccount.getId().toString()))) {
            startTime = ChannelListLiveData.getInstance().getPlaybackTime();
        } else {
            startTime = ApplicationBase.getCurrentTime();
        }

        this.layoutMode = pos;
        positionFrame(pos);

        // The observer is tied to this fragment's lifecycle and registered only once.
        if (!syncObserved) {
            syncObserved = true;
            SyncIntervalLiveData.getInstance().observe(this, dummy -> {
                // On each emission while the panel is visible, it looks the channel up again by
                // group and number and reloads. If the lookup returns null, loadPrograms returns
                // an empty list and the rows stay unchanged.
                if ((infoView.getVisibility() == View.VISIBLE) && (this.channel != null)) {
                    this.channel = ChannelListLiveData.getInstance().findChannel(this.channel.getGroupId(), this.channel.getNumber());
                    reloadPrograms();
                }
            });
        }

        // Fills the rows at once from three programs built from startTime alone; reloadPrograms
        // then replaces them with the channel's own data.
        ArrayList<EpgProgram> programs = EpgBuilder2.buildPrograms(3, startTime);
        bindEpgList(programs);

        reloadPrograms();
    }

    /**
     * Variant with a caller-supplied horizontal offset and only the base vertical offset.
     */
    public void showBackArrow(Activity activity, int dx) {
        this.activity = activity;
        ImageView backView = new ImageView(activity);
        backView.setImageDrawable(AppCompatResources.getDrawable(this.activity, R.drawable.ic_arrow_left_menu));
        backView.setColorFilter(ThemeColors.getArrowColor(this.activity));

        backView.setScaleX(1.2f);
        backView.setScaleY(1.2f);

        if (arrowLayout != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                arrowLayout.setAlpha(0f);
            }

            int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.header_item_icon_size);
            arrowLayout.getLayoutParams().height = iconSize;
            arrowLayout.getLayoutParams().width = iconSize;
            arrowLayout.removeAllViews();
            arrowLayout.addView(backView);

            int yBase = activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_y);
            arrowLayout.setTranslationY(yBase);
            arrowLayout.setTranslationX(dx);

            arrowLayout.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Variant placed at the arrow_back_y0 offset instead of the summed offsets.
     */
    public void showBackArrowTop(Activity activity) {
        this.activity = activity;
        ImageView topArrowView = new ImageView(activity);
        topArrowView.setImageDrawable(AppCompatResources.getDrawable(this.activity, R.drawable.ic_arrow_left_menu));
        topArrowView.setColorFilter(ThemeColors.getArrowColor(this.activity));

        topArrowView.setScaleX(1.2f);
        topArrowView.setScaleY(1.2f);

        if (arrowLayout != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                arrowLayout.setAlpha(0f);
            }

            int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.header_item_icon_size);
            arrowLayout.getLayoutParams().height = iconSize;
            arrowLayout.getLayoutParams().width = iconSize;
            arrowLayout.removeAllViews();
            arrowLayout.addView(topArrowView);

            arrowLayout.setTranslationY(activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_y0));
            arrowLayout.setTranslationX(activity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_x_mini2));

            arrowLayout.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Removes only the image; the layout keeps its alpha, size and translation until the next show
     * call.
     */
    public void hideBackArrow() {
        if (arrowLayout != null) {
            arrowLayout.removeAllViews();
        }
    }

    // Moves the info panel below the focused row; -1 leaves it in place.
    public final void positionFrame(int pos) {
        // infoView must already be inflated, because its context supplies the dimensions; callers
        // run show before this.
        if (containerLayout == null) return;

        int addDiff = infoView.getContext().getResources().getDimensionPixelOffset(R.dimen.diff_additional_channel);
        int heightLogo = infoView.getContext().getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_height);
        int heightInfos = infoView.getContext().getResources().getDimensionPixelOffset(R.dimen.def_additional_height);

        int topOffset;
        // When the banners view is visible, its height is added to the offset, but only in the pos
        // 0 branch.
        if (activity.findViewById(R.id.banners).getVisibility() == View.VISIBLE) {
            topOffset = infoView.getContext().getResources().getDimensionPixelOffset(R.dimen.banners_fragment_height);
        } else {
            topOffset = 0;
        }

        // Example with infos 100, logo 80, addDiff 10 and no banners: pos 0 gives 100 + 80 - 11 =
        // 169, pos 1 gives 100 + 160 - 20 = 240, and any other position gives 100 + 240 - 29 =
        // 311.
        if (pos == 0) {
            if (addDiff != 0) {
                addDiff += 1;
            }
            containerLayout.setTranslationY(topOffset + heightInfos + heightLogo - addDiff);
        } else if (pos == 1 && topOffset == 0) {
            if (addDiff != 0) {
                addDiff = 2 * addDiff;
            }
            containerLayout.setTranslationY(heightInfos + heightLogo + heightLogo - addDiff);
        } else if (pos != -1) {
            if (addDiff != 0) {
                addDiff = (3 * addDiff) - 1;
            }
            containerLayout.setTranslationY(heightInfos + heightLogo + (2 * heightLogo) - addDiff);
        }
    }

    /**
     * Clears the container and asks the program for a badge sized by card_inc_subtitle. A null
     * badge hides the container. When the fragment is detached, the container is left untouched.
     */
    public final void attachBadge(ViewGroup container, EpgProgram program) {
        Context ctx = getActivity();
        if (ctx == null) return;

        container.removeAllViews();
        View badgeView = program.buildView(ctx, container, ctx.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
        if (badgeView != null) {
            container.setVisibility(View.VISIBLE);
            container.addView(badgeView);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the overload above, for EpgProgram2.
     */
    public final void attachBadge(ViewGroup container, EpgProgram2 program) {
        Context ctx = getActivity();
        if (ctx == null) return;

        container.removeAllViews();
        View badgeView = program.buildView(ctx, container, ctx.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
        if (badgeView != null) {
            container.setVisibility(View.VISIBLE);
            container.addView(badgeView);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the executor thread. It also rewrites startTime, which bindProgramList then compares
     * against on the main thread. It returns an empty list when inactive or when the channel or
     * its id is null.
     */
    public final ArrayList<EpgProgram> loadPrograms(Channel2 channel) {
        ArrayList<EpgProgram> programs = new ArrayList<>();

        // Used when no application context is available; otherwise the language comes from
        // settings.
        String lang = "ru";
        if (ApplicationBase.getAppContext() != null) {
            lang = SettingsStore.getLanguage(ApplicationBase.getAppContext());
        }

        if (active && (channel != null) && (channel.getId() != null)) {
            Channel2 currentAccount = ChannelListLiveData.getInstance().getCurrentChannel();
            if ((currentAccount != null) &&
                    (channel.getId().toString().equalsIgnoreCase(currentAccount.getId().toString()))) {
                startTime = ChannelListLiveData.getInstance().getPlaybackTime();
            } else {
                startTime = ApplicationBase.getCurrentTime();
            }

            // Asks for three programs, the current one and two following, matching the three
            // indexes the bind methods read.
            programs = EpgBuilder2.buildProgramsForChannel(startTime, channel, lang, 3);
        }

        return programs;
    }

    /**
     * Animates only when the activity is ActivityMain with layoutType 2; otherwise the container
     * that bindEpgList hid stays hidden.
     */
    public final void animateIn(View container) {
        if ((activity != null) && (activity instanceof ActivityMain) &&
                (((ActivityMain) activity).layoutType == 2)) {
            int offset = container.getContext().getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle);

            // The container starts collapsed and 2 * offset above its place, then grows over 400
            // ms while moving down by 2 * offset, ending at translation 0.
            container.setTranslationY(-2 * offset);
            container.setScaleY(0f);
            container.setVisibility(View.VISIBLE);

            container.animate().scaleY(1f).translationYBy(2 * offset).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls stop on the marquee helpers that bindEpgList created, skipping any
                    // that are still null.
                    if (epg2Marquee != null)
                        epg2Marquee.stop();

                    if (epg3Marquee != null)
                        epg3Marquee.stop();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }
}
