/*
 * Builds a channel info overlay and runs its row of round buttons ("orbs"). createView inflates
 * the layout, builds the orb row through createOrbs, starts a logo slideshow and fills the channel
 * name and flag icons from the given channel. An orb click either finishes the host activity with
 * a result code or opens a right-side action menu (More or Screens) through ActivityRightMenu.
 * show, hide, hideNow and setHidden change rootView's alpha, offset and visibility, and the short
 * methods at the end only delegate. The flags overtitle, hidden, showTitle, showMoreButton and
 * showScreensButton are read during createView, so they must be set before it runs, and every
 * method that touches rootView or orbGroup needs createView to have run first.
 */
package app.settings;

import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ChannelOverlay {
    public boolean pending;
    /**
     * When true, show() does nothing and createView starts the root at alpha 0, so the overlay
     * stays invisible until this flag is cleared and show() is called.
     */
    public boolean hidden = false;
    public Object tag;
    /**
     * When true, createView gives the root a negative top padding, which pulls its content upward.
     */
    public boolean overtitle = false;
    public FragmentActivity hostActivity;
    /**
     * These are the actions for the More menu, supplied through setActions. If both this and
     * listener are still null at click time, both are filled with defaults that stay for later
     * clicks.
     */
    public ArrayList<GuidedAction> actions;
    /**
     * Receives picks from the More menu. If only one of actions and listener was set from outside,
     * no defaults are built and the missing one is passed to the menu as null.
     */
    public FragmentListener listener;
    public View rootView;
    public View arrowBack;
    public ImageSlideshow slideshow;
    /**
     * Read only inside createOrbs, so a change takes effect at the next createView or createOrbs
     * call.
     */
    public boolean showMoreButton = true;
    /**
     * Replaced on each createOrbs call, and it stays null until the first call.
     */
    public ViewGroup orbGroup;
    public boolean showScreensButton = true;

    /** Set by the hosting fragment before the view is built. */
    public boolean showBadge = true;
    public boolean showTitle = true;
    public boolean showSubtitle = true;
    public boolean superView;

    /**
     * The constructor only stores the activity and flag. rootView, orbGroup and slideshow stay
     * null until createView.
     */
    public ChannelOverlay(FragmentActivity hostActivity, boolean overtitle) {
        this.hostActivity = hostActivity;
        this.overtitle = overtitle;
    }

    public void setSuperView(boolean superView) {
        this.superView = superView;
    }

    @SuppressWarnings("unchecked")
    public void createOrbs() {
        // Each orb gets the same theme color in both of its color slots, because each pair comes
        // from the same getter.
        int colorPrimary = ThemeColors.getInterfaceMain2Color(hostActivity);
        int colorOne = ThemeColors.getInterfaceMain2Color(hostActivity);
        int colorSearchPrimary = ThemeColors.getButtonSearchColor(hostActivity);
        int colorSearchOne = ThemeColors.getButtonSearchColor(hostActivity);
        ArrayList<OrbRow.OrbItem> orbs = new ArrayList<>();
        // The search orb is always first. The ids 100, 500 and 200 are what onItemClick dispatches
        // on, and the order search, screens, more sets the indexes getFocusedIndex returns.
        orbs.add(new OrbRow.OrbItem(100, colorSearchPrimary, colorSearchOne, AppCompatResources.getDrawable(hostActivity, R.drawable.orb_search)));
        if (showScreensButton) {
            orbs.add(new OrbRow.OrbItem(500, colorPrimary, colorOne, AppCompatResources.getDrawable(hostActivity, R.drawable.orb_screens)));
        }
        if (showMoreButton) {
            orbs.add(new OrbRow.OrbItem(200, colorPrimary, colorOne, AppCompatResources.getDrawable(hostActivity, R.drawable.orb_more_horiz)));
        }
        // On the first call orbGroup is null and this is skipped. On later calls the old row's
        // children are removed before a new row is built.
        if (orbGroup != null) {
            orbGroup.removeAllViews();
        }
        // The row is built inside R.id.orb_complex of rootView, so rootView must already be
        // inflated.
        orbGroup = OrbRow.createOrbRow(hostActivity, (ViewGroup)rootView.findViewById(R.id.orb_complex), orbs.toArray(new OrbRow.OrbItem[]{}),
                new OrbRow.RowCallbacks() {
                    @Override
                    public void onItemFocusChanged(int orbId, boolean hasFocus) {

                    }

                    @Override
                    public void onItemClick(int orbId) {
                        hostActivity.getSupportFragmentManager().findFragmentById(R.id.content);
                        if (orbId == 100) {
                            // The search orb closes the host activity with result code 1008 for
                            // the caller to act on.
                            hostActivity.setResult(1008);
                            hostActivity.finish();
                        } else if (orbId == 200) { // Action more
                            // build the default actions only when none were set from outside
                            if (actions == null && listener == null) {
                                // The defaults are stored in the fields, not in locals, so the
                                // next More click reuses them without rebuilding.
                                actions = new ArrayList<>();
                                actions.addAll(ApplicationBase.buildSystemActions(hostActivity));
                                listener = action -> {
                                    ApplicationBase.performAction(hostActivity, (int)action.getId());
                                };
                            }
                            // The More menu shows the shared action list under a header with the
                            // More icon and label, and hands each pick to the current listener.
                            RightActionsFragment menu = RightActionsFragment.create(actions);
                            menu.addHeader(Pair.create(AppCompatResources.getDrawable(hostActivity, R.drawable.orb_more_horiz), hostActivity.getString(R.string.action_more)));
                            menu.setActionListener(listener);
                            ActivityRightMenu.open(hostActivity, menu);
                        } else if (orbId == 500) {
                            // SCREENS MENU
                            Channel2 channel = ChannelListLiveData.isPro().getCurrentChannel();
                            EpgProgram program = EpgBuilder2.createProgram(channel, SettingsStore.getLocalEpgLangOrDefault(hostActivity));
                            // This local list hides the field of the same name, so building the
                            // Screens menu never changes the More menu's actions.
                            ArrayList<GuidedAction> actions = new ArrayList<>();
                            // The first entry is titled with the actions string and carries a
                            // fixed id that matches none of the ids 1, 2 or 3 checked in the
                            // listener below.
                            actions.add(new GuidedAction.Builder(hostActivity).id(-9223372036854775804L).title(hostActivity.getString(R.string.actions)).build());
                            // The Player entry (id 1) is always present. Poster card (id 2) and
                            // Details (id 3) depend on the checks below.
                            actions.add(new GuidedAction.Builder(hostActivity).id(1).title(hostActivity.getString(R.string.screen_player))
                                    .icon(AppCompatResources.getDrawable(hostActivity, R.drawable.orb_playercontrols)).build());
                            if (AppConfig.isPosterCardEnabled(hostActivity)) {
                                actions.add(new GuidedAction.Builder(hostActivity).id(2).title(hostActivity.getString(R.string.screen_poster_card))
                                        .icon(AppCompatResources.getDrawable(hostActivity, R.drawable.orb_epg_list)).build());
                            }
                            // Details is added only when it is enabled, a program exists and,
                            // right after load(), isLoading() is false and the director list is
                            // not empty. A program that is still loading at this moment gets no
                            // Details entry in this menu.
                            if (AppConfig.isDetailsEnabled(hostActivity) && program != null) {
                                program.load(hostActivity);
                                if (!program.isLoading() && !program.getDirectors().isEmpty()) {
                                    actions.add(new GuidedAction.Builder(hostActivity).id(3).title(hostActivity.getString(R.string.screen_details))
                                            .icon(AppCompatResources.getDrawable(hostActivity, R.drawable.orb_details)).build());
                                }
                            }
                            // The system actions follow the screen entries, the same list the More
                            // menu uses by default.
                            actions.addAll(ApplicationBase.buildSystemActions(hostActivity));
                            RightActionsFragment menu = RightActionsFragment.create(actions);
                            menu.addHeader(Pair.create(AppCompatResources.getDrawable(hostActivity, R.drawable.orb_screens), hostActivity.getString(R.string.screens_select)));
                            menu.setActionListener(action -> {
                                // Inside ActivityMain the player controls are shown in place. Any
                                // other host finishes with result code 1006 instead.
                                if (action.getId() == 1) {
                                    if (hostActivity instanceof ActivityMain) {
                                        ((ActivityMain)hostActivity).showPlayerControls();
                                    } else {
                                        hostActivity.setResult(1006);
                                        hostActivity.finish();
                                    }
                                } else if (action.getId() == 2) {
                                    // poster card
                                    if (hostActivity instanceof ActivityMain) {
                                        ((ActivityMain)hostActivity).hideOverlay();
                                        ((ActivityMain)hostActivity).showPlayerControls();
                                    } else {
                                        // finish() only schedules closing, so the code after it
                                        // still runs and starts ActivityPoster from the finishing
                                        // host.
                                        hostActivity.finish();
                                        ActivityPoster.start(hostActivity, channel, true, 100, 1006);
                                    }
                                } else if (action.getId() == 3) {
                                    // epg poster details
                                    if (program != null) {
                                        if (hostActivity instanceof ActivityMain) {
                                            ((ActivityMain)hostActivity).hideOverlay();
                                            ((ActivityMain)hostActivity).showPlayerControls();
                                        } else {
                                            hostActivity.finish();
                                            // The Details branch opens the poster screen in its
                                            // EPG detail mode, while the poster-card branch passes
                                            // the numbers 100 and 1006.
                                            ActivityPoster.start(hostActivity, channel, true, ActivityPoster.PosterType.EPGDETAIL);
                                        }
                                    }
                                }
                                // This runs after the branches above for every pick, including ids
                                // 1 to 3 and the first entry, so each choice also goes through the
                                // shared action handler.
                                ApplicationBase.performAction(hostActivity, (int) action.getId());
                            });
                            ActivityRightMenu.open(hostActivity,menu);
                        }
                    }

                    @Override
                    public void onLeftEdge() {

                    }

                    @Override
                    public void onRightEdge() {

                    }

                    @Override
                    public void onDown() {

                    }

                    @Override
                    public void onUp() {

                    }
                });
        // The row container itself is made focusable, including in touch mode, so requestOrbFocus
        // has a target.
        orbGroup.setFocusable(true);
        orbGroup.setFocusableInTouchMode(true);
    }

    public void stopSlideshow() {
        if (slideshow != null) {
            slideshow.stop();
        }
    }

    /**
     * orbGroup is null until createOrbs has run, so this call needs createView first.
     */
    public void requestOrbFocus() {
        orbGroup.requestFocus();
    }

    public void startSlideshow() {
        if (slideshow != null) {
            slideshow.start();
        }
    }

    /**
     * The root fades to alpha 0 and slides up by its own height over 200 ms. Visibility stays
     * VISIBLE, so the view keeps its layout space; only hideNow removes it.
     */
    public void hide() {
        if (rootView != null && rootView.animate() != null) {
            rootView.animate()
                    .alpha(0.0f)
                    .translationY(-rootView.getHeight())
                    .setStartDelay(0)
                    .setDuration(200)
                    .start();
            new Handler().postDelayed(() -> {

            }, 200);
        }
    }

    public void hideNow() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is set before the animation so a root left GONE by hideNow or setHidden can fade
     * back in. The animation reverses hide by returning to alpha 1 and zero offset.
     */
    public void show() {
        if (rootView != null && !hidden && rootView.animate() != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.animate()
                    .alpha(1.0f)
                    .translationY(0)
                    .setStartDelay(0)
                    .setDuration(200)
                    .start();
            new Handler().postDelayed(() -> {

            }, 200);
        }
    }

    public void setActions(ArrayList<GuidedAction> actions) {
        this.actions = actions;
    }
    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false only clears the flag. It does not restore alpha or visibility, so a later
     * show() is needed to bring the overlay back.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (rootView != null && this.hidden) {
            rootView.setAlpha(0);
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * hasFocus() is true when the child or any of its descendants has focus, and the first such
     * child wins. For example, with screens off the row is search then more, so focus on more
     * returns 1. With no row or no focus the result is -1.
     */
    public int getFocusedIndex() {
        if (orbGroup != null) {
            for (int i = 0; i < orbGroup.getChildCount(); i++) {
                if (orbGroup.getChildAt(i).hasFocus()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A null or empty title is ignored and the title view keeps its previous text. rootView must
     * already exist.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView logo = rootView.findViewById(androidx.work.R.id.title);
            logo.setVisibility(View.VISIBLE);
            logo.setText(title);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public View createView(LayoutInflater inflater, Channel2 channel) {
        // With a null parent the inflater returns the layout's own root and the attach flag has no
        // effect, so no parent layout params are applied.
        rootView = inflater.inflate(R.layout.title_poster_description, null, true);
        arrowBack = rootView.findViewById(R.id.arrow_back);
        AppCompatImageView logo = rootView.findViewById(R.id.logo);
        AppCompatImageView arrowPoster = rootView.findViewById(R.id.arrow_left);
        arrowPoster.setBackgroundColor(ContextCompat.getColor(hostActivity, android.R.color.transparent));
        arrowBack.setBackgroundColor(ContextCompat.getColor(hostActivity, android.R.color.transparent));
        FontUtils.setFontStyle(arrowBack, FontUtils.FontStyle.light);
        if (overtitle) {
            // For example, a dimension of 24 px gives an offset of -24, and the root's top padding
            // of -24 draws its content 24 px higher.
            int offset = hostActivity.getResources().getDimensionPixelOffset(R.dimen.content_text_overtitle) * -1;
            rootView.setPadding(0, offset, 0, 0);
        }
        // Unlike setHidden, only alpha is cleared here and visibility is left unchanged.
        if (hidden) {
            rootView.setAlpha(0.0f);
        }
        // createOrbs has to run after rootView is assigned, because it looks up the orb container
        // inside it.
        createOrbs();
        // The Handler is bound to the current thread's looper. It is shared by the slideshow and
        // by the posted setChannel call below.
        Handler handler = new Handler();
        slideshow = new ImageSlideshow(hostActivity,
                handler,
                logo,
                LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow,
                hostActivity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
        if (channel != null) {
            TextView name = rootView.findViewById(R.id.channel_name);
            name.setText(channel.getName(hostActivity));
            // showTitle must be set before this call. Changing it later does not update the name
            // view.
            name.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            if (!channel.isEnabled(hostActivity)) {
                name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Clearing the strike-through flag removes one left over from a previously
                // shown disabled channel.
                name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            new MarqueeTextHelper(name).start();
            // Each flag icon is VISIBLE or GONE by its own test. Several tests are negated, so
            // has_enable, for example, appears for a channel that is not enabled.
            rootView.findViewById(R.id.has_favor).setVisibility(PlaylistLiveData.getInstance().isFavorite(channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_enable).setVisibility(!channel.isEnabled(hostActivity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_archive).setVisibility(!channel.isArchive(hostActivity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_visible).setVisibility(!channel.isVisible(hostActivity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_code).setVisibility(channel.hasCode(hostActivity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_catchup).setVisibility(SettingsStore.hasCatchup(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_audiotrack).setVisibility(SettingsStore.hasAudioTrack(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_parentcontrol).setVisibility(SettingsStore.hasParentControl(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_subtitle).setVisibility(SettingsStore.hasSubtitle(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_teletext).setVisibility(SettingsStore.hasTeletext(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_action).setVisibility(SettingsStore.hasAction(hostActivity, channel) ? View.VISIBLE: View.GONE);
            rootView.findViewById(R.id.has_ads).setVisibility(SettingsStore.hasAds(hostActivity, channel) ? View.VISIBLE: View.GONE);
            // The logo is drawn right away with the same template and width as the slideshow, so a
            // logo is shown before the slideshow gets the channel.
            logo.setImageBitmap(LogoImageHelper.createBitmap(hostActivity,
                    LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow,
                    hostActivity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                    channel.getLogoUrl(),
                    channel.getLogoPath(),
                    ThemeColors.getThemeColor(hostActivity, R.attr.colorNotSplittedText, R.color.white_soft)));
            // The call is posted, so setChannel runs on a later pass of the looper, after
            // createView has returned.
            handler.post(() -> slideshow.setChannel(channel));
        }
        // Even with a zero delay this runs only after the current message finishes, so
        // channel_view, the time view and the logo become visible after the caller has the root.
        new Handler().postDelayed(() -> {
            if (channel != null) {
                rootView.findViewById(R.id.channel_view).setVisibility(View.VISIBLE);
            }
            rootView.findViewById(androidx.work.R.id.time).setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
        }, 0);
        // The two specific views are styled after the whole root, so their settings are applied
        // last.
        FontUtils.setFontStyle(rootView, FontUtils.FontStyle.light);
        FontUtils.applyDefaultFont(rootView.findViewById(R.id.channel_name));
        FontUtils.setFontStyle(rootView.findViewById(androidx.work.R.id.time), FontUtils.FontStyle.wide_light);
        return rootView;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The overlay's channel, kept as its tag. */
    public void setChannel(Channel2 channel) {
        // Only the tag changes. The name, logo and flags shown are still the ones createView
        // filled in.
        setTag(channel);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** The position of the focused orb, -1 when none has focus. */
    public int getState() {
        return getFocusedIndex();
    }

    public void focus() {
        // This needs orbGroup, so it works only after createView has built the orb row.
        requestOrbFocus();
    }

    public void expand() {
        // Does nothing while hidden is true, like show().
        show();
    }

    public void collapse() {
        // Leaves the root VISIBLE but faded and offset, like hide().
        hide();
    }

    public void pause() {
        // Stops the slideshow if one exists, and startSlideshow restarts it.
        stopSlideshow();
    }
}
