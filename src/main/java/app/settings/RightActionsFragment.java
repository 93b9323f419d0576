/*
 * Shows a leanback guided-step side panel of actions, optionally headed by a target item (a
 * channel, app, card, action, icon-and-title pair or plain text) drawn by the custom actions
 * stylist. Actions reach a new instance through the static pendingActions list set by the factory
 * methods and are read back in onCreateActions. Clicks on a few ids are handled here: creating a
 * playlist source in the database, removing a channel, opening a nested "save to" step, and saving
 * the target channel into a source. Any other click plays the exit animation and then passes the
 * action to the listener. Key presses come in through handleKey, and the enterArmed flag swallows
 * confirm presses for a short delay after the actions are created.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class RightActionsFragment extends GuidedStepSupportFragment   {
    /**
     * Screen beneath the panel; when it is still added, its onResume is called by hand once the
     * exit animation ends so it can refresh.
     */
    public Fragment fragment;
    /**
     * Shared by every instance, so the last factory call wins; onCreateActions copies it, so it
     * must be non-null by then or the copy throws a NullPointerException.
     */
    public static ArrayList<GuidedAction> pendingActions;
    /**
     * Gets the clicked action only after the exit animation ends and only while this fragment is
     * still attached to an activity.
     */
    public FragmentListener listener;
    /**
     * True while the exit animation runs; finishWith starts no second exit animation while it is
     * set.
     */
    public boolean exiting = false;
    /**
     * Assigned in onCreateView; animateIn fades it in and finishWith fades it out, so both need
     * the view to exist first.
     */
    public View backgroundView;
    public int backgroundColor;
    /**
     * The leanback action root found in onCreateView; it slides in and out and takes focus first
     * in requestListFocus.
     */
    public View rootView;
    /**
     * Starts true and is cleared by clearFlagRunnable 600 ms after the actions are built, or at
     * once by any key that is not a swallowed confirm press.
     */
    public boolean enterArmed = true;
    public GuidanceStylistImpl guidanceStylist;
    /**
     * Created on first use in onCreateActions, onCreateView or handleKey, whichever runs first.
     */
    public Handler handler;
    /**
     * Lets the header be drawn even when no target is set.
     */
    public boolean showHeader = false;
    /**
     * Picks the header content and is also the channel that ids 600, 610 and the negative source
     * ids act on.
     */
    public Object target = null;
    /**
     * Passed to refreshActions on every resume, which marks these two ids as dimmed in the
     * stylist.
     */
    public int[] refreshIds = new int[] { 640, 200006 };
    /**
     * Makes sure animateIn runs only for the first view this instance creates.
     */
    public boolean entranceStarted = false;
    /**
     * Set when a new playlist is created from id 123 and cleared when a channel is saved; while
     * set, leaving the panel shows an error toast.
     */
    public boolean unsavedChanges = false;
    /**
     * Only created for a channel target; onStart and onStop restart and stop it.
     */
    public ImageSlideshow slideshow = null;

    /**
     * Replaces the guidance layout with fragment_right_actions; view creation itself is left to
     * the base class.
     */
    public class GuidanceStylistImpl extends GuidanceStylist {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
            return super.onCreateView(inflater, container, guidance);
        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.fragment_right_actions;
        }
    }

    /**
     * Stores the actions in the static field before the fragment exists; without arguments the
     * back text keeps the stylist's default.
     */
    public static RightActionsFragment newInstance(ArrayList<GuidedAction> actions) {
        RightActionsFragment fragment = new RightActionsFragment();
        RightActionsFragment.pendingActions = actions;
        return fragment;
    }

    /**
     * Same as newInstance without a back label.
     */
    public static RightActionsFragment create(ArrayList<GuidedAction> actions) {
        return newInstance(actions);
    }

    /**
     * The label is kept in the arguments under "back", which survive recreation, and
     * onCreateActions hands it to the stylist.
     */
    public static RightActionsFragment newInstance(ArrayList<GuidedAction> actions, String backLabel) {
        RightActionsFragment fragment = new RightActionsFragment();
        RightActionsFragment.pendingActions = actions;
        Bundle args = new Bundle();
        args.putString("back", backLabel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stacks a header over the action list when a header was requested or a target is set;
     * otherwise the base view is returned unchanged.
     */
    public class ActionsStylist extends ActionStylist {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            final View textView = super.onCreateView(inflater, container);
            final View view = textView;

            final Context context = view.getContext();

            // A detached fragment or a missing target and header flag skips the header entirely.
            if (getActivity() != null && (showHeader || target != null)) {
                // Because attachToRoot is true, inflate returns the parent view itself, so the
                // lookups below search the whole stylist view, header included.
                final View actionsTitleView = getActivity().getLayoutInflater().inflate(R.layout.title_epgchannels_actions, (ViewGroup) view, true);
                actionsTitleView.findViewById(R.id.container).setBackgroundColor(ThemeColors.getInterfaceMain1Color(view.getContext()));
                final ImageView channelLogo = actionsTitleView.findViewById(androidx.leanback.app.R.id.logo);
                final TextView channelInfo = actionsTitleView.findViewById(R.id.channel_name);


                // Each channel badge shows or hides from its own flag; the enable, archive and
                // visible badges are shown when the flag is false.
                if (target instanceof Channel2) {
                    final Channel2 current = (Channel2) target;

                    actionsTitleView.findViewById(R.id.icons).setVisibility(View.VISIBLE);

                    actionsTitleView.findViewById(R.id.has_catchup).setVisibility(SettingsStore.isCropRegularEnabled(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_audiotrack).setVisibility(SettingsStore.hasAudioTrack(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_parentcontrol).setVisibility(SettingsStore.hasParentControl(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_subtitle).setVisibility(SettingsStore.hasSubtitle(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_teletext).setVisibility(SettingsStore.hasTeletext(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_action).setVisibility(SettingsStore.hasAction(view.getContext(), current)  ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_ads).setVisibility(SettingsStore.hasAds(view.getContext(), current)  ? View.VISIBLE : View.GONE);

                    actionsTitleView.findViewById(R.id.has_favor).setVisibility(PlaylistLiveData.getInstance().isFavorite(current) ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_enable).setVisibility(!current.isEnabled(context) ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_archive).setVisibility(!current.isArchived(context) ? View.VISIBLE : View.GONE);
                    actionsTitleView.findViewById(R.id.has_visible).setVisibility(!current.isVisible(context) ? View.VISIBLE : View.GONE);

                    actionsTitleView.findViewById(R.id.has_code).setVisibility(current.hasCode(view.getContext()) ? View.VISIBLE : View.GONE);

                    // The static logo is loaded first and the slideshow is then bound to the same
                    // ImageView to rotate images for the channel.
                    slideshow = new ImageSlideshow(view.getContext(), new Handler(), channelLogo, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

                    // getColorHex must return a string Color.parseColor accepts, such as
                    // "#RRGGBB", or this line throws IllegalArgumentException.
                    LogoImageHelper.loadLogo(view.getContext(), channelLogo, LogoImageHelper.LogoTemplateType.logo_complex_icon_channel_shadow, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width), current.getLogoUrl(view.getContext()), "", -1, current.getLogoMode(), Color.parseColor(current.getColorHex()));
                    slideshow.setChannel(current);
                    slideshow.start();

                    channelInfo.setText(current.getDisplayName(context));

                    // A disabled channel's name is struck through. For an enabled one only the
                    // strike-through flag is cleared, and the other paint flags are kept.
                    if (!current.isEnabled(context)) {
                        channelInfo.setPaintFlags(channelInfo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        channelInfo.setPaintFlags(channelInfo.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else if (target instanceof AppItem) {

                    // App targets show their package banner drawn through a logo view and turned
                    // into a bitmap.
                    channelInfo.setText(((AppItem) target).getAppLabel(view.getContext()));
                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_app_shadow, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(PackageUtils.getAppBannerForPackage(view.getContext(), ((AppItem) target).getPackageName())), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));

                } else if (target instanceof AppInfo) {
                    // A badge is built only when the app has a non-empty badge source; otherwise
                    // null is passed.
                    final String source = ((AppInfo)target).app.badge;
                    channelInfo.setText(((AppInfo) target).getLabel());
                    LogoImageHelper.loadLogo(view.getContext(), channelLogo, LogoImageHelper.LogoTemplateType.logo_complex_icon_app_shadow, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            "", ((AppInfo)target).app.iconUrl, -1, !TextUtils.isEmpty(source) ? new Badge(source) : null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));
                } else if (target instanceof ActionCardItem) {

                    channelInfo.setText(((ActionCardItem) target).getAction().getLabel1().toString());

                    // The icon is copied through its constant state before alpha and filter are
                    // changed, so the shared drawable of the action keeps its look; 255 / 5 gives
                    // alpha 51, about 20% opacity.
                    Drawable d = ((ActionCardItem) target).getAction().getIcon();
                    if (d != null && d.getConstantState() != null) {
                        d = d.getConstantState().newDrawable().mutate();
                        d.setAlpha(255 / 5);
                        d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_crop, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(d), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));
                } else if (target instanceof ContentCard) {

                    channelInfo.setText(((ContentCard) target).getTitle());

                    Drawable d;
                    // A drawable set on the card wins over its resource id.
                    if (((ContentCard) target).getIconDrawable() != null) {
                        d = ((ContentCard) target).getIconDrawable();
                    } else {
                        d = AppCompatResources.getDrawable(context, ((ContentCard) target).getIconRes());
                    }
                    if (d != null && d.getConstantState() != null) {
                        d = d.getConstantState().newDrawable().mutate();
                        d.setAlpha(255 / 5);
                        d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_fit, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(d), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));
                } else if (target instanceof String) {

                    // A plain string header still builds the logo image but hides the logo view
                    // with INVISIBLE, so it keeps its space in the layout.
                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_fit, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_empty)), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));

                    channelLogo.setVisibility(View.INVISIBLE);
                    channelInfo.setText((String) target);
                } else if (target instanceof Pair) {

                    // The pair must hold a Drawable first and a String second; other types make
                    // these casts throw ClassCastException.
                    Drawable d = (Drawable) ((Pair) target).first;
                    if (d != null && d.getConstantState() != null) {
                        d = d.getConstantState().newDrawable().mutate();
                        d.setAlpha(255 / 5);
                        d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_fit, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(d), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));

                    channelInfo.setText((String) ((Pair) target).second);
                } else if (target instanceof GuidedAction) {

                    // For an action target, its icon gets the same faded white copy treatment as
                    // cards.
                    Drawable d = ((GuidedAction) target).getIcon();
                    if (d != null && d.getConstantState() != null) {
                        d = d.getConstantState().newDrawable().mutate();
                        d.setAlpha(255 / 5);
                        d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }

                    channelInfo.setText(((GuidedAction) target).getTitle().toString());

                    View logoImage = LogoImageHelper.createLogoView(view.getContext(), LogoImageHelper.LogoTemplateType.logo_complex_icon_fit, view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            ImageUtils.toImage(d), "", null, (ThemeColors.getThemeColor(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)));

                    channelLogo.setImageBitmap(LogoImageHelper.viewToBitmap(logoImage));
                }
                // The badge row belongs only to channels, so it is hidden for every other target
                // type.
                if (!(target instanceof Channel2)) {
                    actionsTitleView.findViewById(R.id.icons).setVisibility(View.GONE);
                }

                //actionsList
                VerticalGridView actionsList = view.findViewById(androidx.leanback.app.R.id.guidedactions_list);
                // The top padding equals the header height, so the first action starts below the
                // header instead of under it.
                actionsList.setWindowAlignmentOffset(getResources().getDimensionPixelSize(R.dimen.epgchannel_action_vertical_selection_offset));
                actionsList.setPadding(actionsList.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.epgchannel_action_header_height), actionsList.getPaddingRight(), actionsList.getPaddingBottom());

                // Long names scroll rather than being cut off.
                MarqueeTextHelper marqueeTextHelper = new MarqueeTextHelper(channelInfo);
                marqueeTextHelper.start();

                FontUtils.applyFont(actionsTitleView.findViewById(androidx.work.R.id.time), FontUtils.FontStyle.wide_light);
                FontUtils.applyFont(actionsTitleView, FontUtils.FontStyle.light);
                FontUtils.applyDefaultFont(channelInfo);

            }
            // The same view comes back with or without a header added.
            return view;
        }
    }

    /**
     * The fragment manager needs a public no-argument constructor to recreate the fragment.
     */
    public RightActionsFragment() {
    }

    /**
     * Left empty so the base class sets no transitions; entry and exit are animated by animateIn
     * and finishWith.
     */
    @Override
    public void onProvideFragmentTransitions() {
    }

    /**
     * Routes clicks by id; the branches run in order, so fixed ids are matched before the
     * negative-id save branch.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // In television mode this id only shows a toast and the panel stays open.
        if (action.getId() == 100033L && DeviceInfo.isTelevisionMode(requireContext())) {
            ToastUtils.showToast(requireContext(), R.string.toast_action_disable);
        } else if (action.getId() == 666L) {
        } else if (action.getId() == 123) {
            // Runs the database work off the main thread; UI changes go back through
            // runOnUiThread.
            new Thread(() -> {
                final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                // The source insert and the picons update commit together; if anything throws
                // before setTransactionSuccessful, endTransaction rolls them back.
                db.beginTransactionNonExclusive();
                final long id;
                final String url;
                final String name;
                final int visual;
                try {
                    final ContentValues newSource = new ContentValues();
                    newSource.put("typeapi", "m3u");
                    newSource.put("enable", 1);
                    newSource.put("refreshDescription", 0);
                    newSource.put("isuse_logo", 1);
                    newSource.put("need_parse", 0);

                    id = BaseDbHelper.nextSourceId(requireContext());
                    url = FileStore.createPlaylistFile(id);
                    int num = 1;
                    // Numbers the new playlist after the existing manual ones: with two "PC"
                    // sources, num is 3 and the name ends in " #3".
                    final Cursor cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='PC'", null);
                    if (cursor.moveToFirst()) {
                        num = cursor.getInt(0) + 1;
                    }
                    cursor.close();
                    name = requireContext().getString(R.string.source_channels_saved).concat(" #").concat(Integer.toString(num));
                    newSource.put("name", name);
                    newSource.put("url", url);
                    visual = BaseDbHelper.nextVisualId(requireContext(), "PC");
                    newSource.put("id_visual", visual);
                    newSource.put("type", "PC");
                    newSource.put("id_source", id);
                    newSource.put("visible", 1);
                    newSource.put("last_modifed", ApplicationBase.getCurrentTime());
                    // Manual sources get a priority above 1000: source id 7 gives 1007.
                    newSource.put("priority", 1000 + id);
                    db.insert("sources", null, newSource);
                    // A failing picons update is only logged and does not cancel the source
                    // insert.
                    try {
                        final ContentValues picons = new ContentValues();
                        picons.put("enable", 1);
                        db.update("picons", picons, "id_source=?", new String[]{Long.toString(id)});
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // When the fragment has been detached, the new row stays in the database but no
                // action is added to the list.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // A playlist now exists that holds no saved channel yet, so leaving the
                        // panel from here warns the user.
                        unsavedChanges = true;
                        SourceLiveData.getInstance().refresh();
                        // The new action's id is the negated source id, so clicking it goes to the
                        // save branch below and stores the target in this source.
                        final GuidedAction newAction = new GuidedAction.Builder(requireContext()).id(-id).title(SourceSettingsFragment5.formatTitle(String.valueOf(visual), name)).description(url)
                                .inputType(R.drawable.ic_guideaction_source_channels_manual)
                                .icon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_guideaction_source_channels_manual))
                                .build();
                        // A new list is handed to setActions so the current one is not changed in
                        // place.
                        final ArrayList<GuidedAction> actions = new ArrayList<>(getActions());
                        actions.add(newAction);
                        setActions(actions);
                    });
                }
            }).start();
        } else if (action.getId() == 600) {
            // The target must be a Channel2 here or the cast throws; nothing happens unless a
            // stored copy of the channel is found.
            Channel2 channel = (Channel2)target;
                Channel2 saved = SourceLiveData.getInstance().findChannel(channel);
                if (saved != null) {
                    FileStore.removeFromPlaylist(saved.sourceId, channel);
                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                    // Stream rows for the channel are deleted before the channel row itself.
                    db.delete("streams", "uid_channel=?", new String[]{String.valueOf(saved.getId())});
                    db.delete("channels", "_id=?", new String[]{String.valueOf(saved.getId())});
                    ToastUtils.showToast(requireContext(), requireContext().getString(R.string.toast_debug_channel_removed));
                    // The stored channel is removed from the shared list and the list is posted
                    // again, so its observers see the change.
                    ArrayList<Channel2> unsaved = ChannelListLiveData.getInstance().getValue();
                    unsaved.remove(saved);
                    ChannelListLiveData.getInstance().postValue(unsaved);
                    // With a null action, finishWith pops the back stack if it has entries,
                    // otherwise it plays the exit animation without calling the listener.
                    finishWith(null);
                }
        } else if (action.getId() == 610 && getFragmentManager() != null) {
                // Builds the nested "save to" step: a title row whose id the stylist ignores, a
                // "create new playlist" row with id 123, then one row per manual source.
                final ArrayList<GuidedAction> sources = new ArrayList<>();
                sources.add(new GuidedAction.Builder(requireContext())
                        .id(-9223372036854775804L)
                        .title(requireContext().getString(R.string.save_to))
                        .build());

                sources.add(new GuidedAction.Builder(requireContext()).id(123).title(requireContext().getString(R.string.create_new_playlist))
                        .description(requireContext().getString(R.string.create_new_playlist))
                        .inputType(R.drawable.ic_guideaction_source_add)
                        .icon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_guideaction_source_add)).
                                        build()
                );
                // Manual-source rows are shown in every case but can be clicked only when the
                // config allows manual sources.
                boolean allowManual = AppConfig.isManualAllowed();

                for (final Channel source : SourceLiveData.getInstance().getValue()) {
                    if (source.getType().equals("PC")) {
                        // Source ids are negated so a click goes to the save branch; the URL is
                        // shown only when descriptions are turned on.
                        final GuidedAction sourceAction = new GuidedAction.Builder(requireContext()).id(-source.getId()).title(SourceSettingsFragment5.formatTitle(String.valueOf(source.getIdVis()), source.getName()))
                                .description(AppConfig.isDescriptionShown() ? source.getUrl() : null)
                                .icon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_guideaction_source_channels_manual))
                                .enabled(allowManual)
                                .build();
                        sources.add(sourceAction);
                    }
                }

                // This call replaces the static pendingActions with the source list before the
                // nested step is added.
                final RightActionsFragment actionsFragment = RightActionsFragment.newInstance(sources, requireActivity().getText(R.string.back).toString());
                // The nested step gets the channel as its target, so its header shows the channel
                // and its negative ids save that channel.
                if (target instanceof Channel2) {
                    actionsFragment.setTarget(target);
                }

                addStep(actionsFragment);
        } else if (action.getId() < 0 && target instanceof Channel2) {
            final long idSource = action.getId() * -1;
            new Thread(() -> {
                // A false result from addToPlaylist leads to the "already exists" error and the
                // panel stays open.
                if (FileStore.addToPlaylist(idSource, (Channel2) target)) {
                    try {
                        // The stored copy is a clone so the target's own source and category stay
                        // unchanged; the category falls back to "1" when the source is not found.
                        final Channel2 copy = (Channel2) ((Channel2) target).clone();
                        copy.sourceId = idSource;
                        String idCategory = "1";
                        Channel source = SourceLiveData.getInstance().findSource(idSource);
                        if (source != null) {
                            idCategory = source.getNumber();
                        }
                        copy.setCategoryId(idCategory);
                        ChannelWork.updateChannel(copy.buildStream(idSource, idCategory), idSource, requireContext());
                        ChannelListLiveData.getInstance().setChannelSaved(idSource, true);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // After a save the warning flag is cleared and the panel closes; a detached
                    // fragment skips this.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        ToastUtils.showToast(requireContext(), requireContext().getString(R.string.toast_debug_channel_saved));
                        unsavedChanges = false;
                        finishWith(null);
                    });
                } else {
                    ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_exist));
                }
            }).start();
        } else {
            // Every other id plays the exit animation and then goes to the listener.
            finishWith(action);
        }
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // Ids in the ignored list are the title rows; focus loop lets focus wrap from the last
        // action to the first.
        final ActionStylist stylist = new ActionsStylist();
        stylist.setIgnoredIds(new Long[] { (-9223372036854775806L), (-9223372036854775804L) });
        stylist.setDefaultType(3);
        stylist.setItemLayout(R.layout.title_right_actions);
        stylist.setFocusLoop(true);
        return stylist;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The list is rebuilt from pendingActions each time, so earlier entries are dropped.
        actions.clear();
        ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();

        if (getArguments() != null)
            stylist.setBackText(getArguments().getString("back", ""));

        // A copy is used so later changes to the static list during the loop do not affect it.
        ArrayList<Object> pending = new ArrayList<Object>(pendingActions);

        if (!pending.isEmpty()) {
            for (Object action : pending) {

                if (action instanceof GuidedAction) {
                    actions.add((GuidedAction) action);

                    // Every id except these four values is registered under item type 3; the cast
                    // keeps the low 32 bits, so an id of -7 stays -7.
                    if (((GuidedAction) action).getId() != -9223372036854775806L
                            && ((GuidedAction) action).getId() != -9223372036854775807L
                            && ((GuidedAction) action).getId() != -9223372036854775804L
                            && ((GuidedAction) action).getId() != -9223372036854775805L)
                        stylist.updateItems(3, new int[]{(int) ((GuidedAction) action).getId()});
                }
            }
        }

        if (handler == null) {
            handler = new Handler();
        }
        // Removing before posting keeps just one pending clear, so enterArmed drops 600 ms after
        // the latest call.
        handler.removeCallbacks(clearFlagRunnable);
        handler.postDelayed(clearFlagRunnable, 600L);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // Kept in a field as well as returned to the base class.
        guidanceStylist = new RightActionsFragment.GuidanceStylistImpl();
        return guidanceStylist;
    }

    /** The panel is headed by this channel. */
    public void setChannel(Channel2 channel) {
        this.target = channel;
    }

    /** The panel is headed by this item (a channel, app, card or action). */
    public void setItem(Object item) {
        this.target = item;
    }

    /** The panel is headed by an icon and a title. */
    public void addHeader(Pair<Drawable, String> header) {
        this.target = header;
    }

    /**
     * This setter and the three after it all forward to setListener.
     */
    public void setActionListener(FragmentListener listener) {
        setListener(listener);
    }

    public void setOnActionListener(FragmentListener listener) {
        setListener(listener);
    }

    public void setOnActionClickedListener(FragmentListener listener) {
        setListener(listener);
    }

    public void setActionClickHandler(FragmentListener listener) {
        setListener(listener);
    }

    public void setListener(final FragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public int onProvideTheme() {
        // Uses the theme named by the styleSettings attribute, falling back to the transparent
        // settings style.
        return ThemeColors.getThemeAttrResourceId(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guidance texts are empty and the icon is a blank drawable; the header is drawn by the
        // actions stylist instead.
        GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance("",
                "",
                "",
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty));
        return guidance;
    }

    @Override
    public void onResume() {
        // Each listed id that is present gets its item type set and its row rebound; ids that are
        // missing are skipped.
        super.onResume();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();

        if (findActionById(100033L) != null) {
            // This id uses type 13 in television mode and type 3 otherwise.
            actionStylist.updateItems(DeviceInfo.isTelevisionMode(requireContext()) ? 13 : 3, new int[]{100033} );
            notifyActionChanged(findActionPositionById(100033L));
        }

        if (findActionById(620L) != null) {
            actionStylist.updateItems(1, new int[]{620} );
            notifyActionChanged(findActionPositionById(620L));
        }

        if (findActionById(650L) != null) {
            actionStylist.updateItems(1, new int[]{650} );
            notifyActionChanged(findActionPositionById(650L));
        }

        if (findActionById(200007L) != null) {
            actionStylist.updateItems(1, new int[]{200007});
            notifyActionChanged(findActionPositionById(200007L));
        }

        // Dims the ids in refreshIds again on every resume.
        refreshActions(refreshIds);
    }

    public static Fragment getFragment(final RightActionsFragment actionsFragment) {
        return actionsFragment.fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A nested step, seen as back-stack entries, skips the entry animation and only takes focus.
     */
    public void animateIn() {

        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() != 0) {
            requestListFocus();
            return;
        }

        int length = getResources().getInteger(R.integer.duration_epgchannel_enter);

        final Animation transYendOn = AnimationUtils.loadAnimation(getActivity(),  R.anim.slide_enter_from_right);
        // Slide and fade both last the entry duration plus the extra duration, so they end
        // together.
        transYendOn.setDuration(length + getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional));

        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);

        fadeInAnimation.setDuration(length + getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional));
        // Focus is requested as the fade starts, so keys work during the animation.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                requestListFocus();
            }

            @Override
            public void onAnimationEnd(final Animation animation) {

            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });

        // The dimmed background fades in while the panel slides in from the right.
        backgroundView.startAnimation(fadeInAnimation);
        rootView.startAnimation(transYendOn);
    }

    /**
     * Clears enterArmed; onCreateActions and handleKey schedule it 600 ms ahead.
     */
    public Runnable clearFlagRunnable = new Runnable() {

        @Override
        public void run() {
            enterArmed = false;
        }};

    /**
     * A null action with back-stack entries just pops a step; otherwise the exit animation runs
     * once, only while attached and not already exiting.
     */
    public void finishWith(final GuidedAction action) {
        if (action == null && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else if (!exiting && isAdded() && getContext() != null) {
            int length = getContext().getResources().getInteger(R.integer.duration_epgchannel_enter);
            // The panel slides right by its own width: a 600 px panel ends at translation 600,
            // fully off screen.
            final ObjectAnimator transYendOff = ObjectAnimator
                    .ofFloat(rootView, View.TRANSLATION_X, 0, rootView.getWidth());

            final ObjectAnimator fadeOutAnimation = ObjectAnimator
                    .ofFloat(backgroundView, "alpha", 1.0f, 0.0f);

            final AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(transYendOff, fadeOutAnimation);

            animationSet.setDuration(length);

            animationSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Marks the exit as running so further calls start no second animation.
                    exiting = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    exiting = false;

                    // Warns that a playlist was created and no channel was saved to it.
                    if (unsavedChanges)
                        ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_not_saved));

                    if (getFragment(RightActionsFragment.this) != null && getFragment(RightActionsFragment.this).isAdded())
                        getFragment(RightActionsFragment.this).onResume();

                    // The listener is called only for a real action and only while the fragment is
                    // still attached.
                    if (action != null && isAdded() && getActivity() != null) {
                        if (listener != null) {
                            listener.onActionClicked(action);
                        }
                    }
                    // After the animation a nested step is popped; otherwise an ActivityRightMenu
                    // host finishes with result 2003, unlike the 2001 used by the back key.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() != 0) {
                        getFragmentManager().popBackStack();
                    } else if (getActivity() instanceof ActivityRightMenu) {
                        getActivity().setResult(2003);
                        getActivity().finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animationSet.start();
        }
    }

    /**
     * Adds the next step to the R.id.content container; a detached fragment adds nothing.
     */
    public void addStep(final GuidedStepSupportFragment next) {
        if (getFragmentManager() != null) {
            GuidedStepSupportFragment.add(getFragmentManager(), next, R.id.content);
        }
    }

    /**
     * Records the ids as dimmed in the stylist and rebinds each one that is present; null changes
     * nothing.
     */
    public void refreshActions(final int[] dimmedActions) {
        if (dimmedActions != null) {
            ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
            actionStylist.setDimmedIds(dimmedActions);

            for (int ids : dimmedActions) {
                if (findActionById(ids) != null) {
                    notifyActionChanged(findActionPositionById(ids));
                }
            }
        }
    }

    /**
     * The root is focused first and then the action grid, so the grid ends up holding focus once
     * it exists.
     */
    public void requestListFocus() {
        if (rootView != null) {
            rootView.requestFocus();
        }

        if (isAdded() && getActions() != null && getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
            getGuidedActionsStylist().getActionsGridView().requestFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts rotation for a channel header once the fragment is visible again.
        if (slideshow != null){
            slideshow.start();
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        // Stops rotation while the fragment is not visible.
        if (slideshow != null){
            slideshow.stop();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // rootView and backgroundView are found here, so the animations only work after this
        // method has run.
        rootView = view.findViewById(androidx.leanback.app.R.id.action_fragment_root);

        final View actionView = view.findViewById(androidx.leanback.app.R.id.action_fragment_background);
        actionView.setBackgroundColor(ThemeColors.getInterfaceMain2Color(getContext()));

        final float adapterElevation = getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height);
        // The action background and the action fragment both get the same shadow height as
        // elevation.
        ViewCompat.setElevation(actionView, adapterElevation);

        final float adapterElevation2 = getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height);
        ViewCompat.setElevation(view.findViewById(androidx.leanback.app.R.id.action_fragment), adapterElevation2);

        backgroundView = view.findViewById(androidx.leanback.R.id.background);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.base_setting_guidedstep_background_transparent);
        backgroundView.setBackgroundColor(backgroundColor);
        if (handler == null) {
            handler = new Handler();
        }
        // Focus is posted so it is requested after the current layout pass.
        handler.post(this::requestListFocus);

        // The entrance animation runs only once per instance, even when the view is created again.
        if (!entranceStarted) {
            entranceStarted = true;
            animateIn();
        }


        return view;
    }

    /**
     * Returns true when it consumes the event; only key-down presses trigger left and back
     * handling.
     */
    public boolean handleKey(KeyEvent event) {
        Log.w("ANT:FrRightActions", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction());

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left closes the panel the same way as a null action: pop a step or animate out.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                finishWith(null);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_B || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                if (getActivity() != null) {
                    if (unsavedChanges)
                        ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_not_saved));

                    final Activity activity = getActivity();
                    activity.setResult(2001);
                    activity.finish();
                }
                return true;
            }
        }

        // right after opening, confirm presses only refocus the list and restart the delay
        if (enterArmed && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(clearFlagRunnable);
            handler.postDelayed(clearFlagRunnable, 600L);
            requestListFocus();
            return true;
        }

        // Any other key disarms the confirm guard straight away.
        enterArmed = false;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // With fewer than two actions, up and down are consumed so focus does not move.
                if (getActions().size() < 2) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {

                if (getActions().size() < 2) {
                    return true;
                }

                // On key down the selected action is clicked directly; position -1 means nothing
                // is selected and the key is not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isAdded() && getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    int position = getSelectedActionPosition();

                    if (position < getActions().size() && position != -1) {
                        onGuidedActionClicked(getActions().get(position));
                        return true;
                    }
                }
            }
            // Key-up confirm presses reach this break and are reported as not consumed.
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (getActions().size() < 2) {
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_DOWN && isAdded() && getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    int position = getSelectedActionPosition();

                    if (position < getActions().size() && position != -1) {
                        GuidedAction action = getActions().get(position);
                        // Right opens an action only when it has a next step and is enabled;
                        // otherwise the key is not consumed.
                        if (action.hasNext() && action.isEnabled()) {
                            onGuidedActionClicked(action);
                            return true;
                        }
                    }
                }
                break;
            }
        }
        // Reports the event as not consumed.
        return false;
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        // The offset is reset to 0 and, when a header is shown, set to the onboarding navigation
        // height so the focused row stays clear of the header.
        super.onGuidedActionFocused(action);

        if (getGuidedActionsStylist().getActionsGridView() != null) {
            getGuidedActionsStylist().getActionsGridView().setWindowAlignmentOffset(0);
            if (target != null) {
                getGuidedActionsStylist().getActionsGridView().setWindowAlignmentOffset(getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_onboarding_navigation_height));
            }
        }
    }

    /**
     * Does the same as setItem; the value is read when the stylist builds its view.
     */
    public void setTarget(Object target) {
        this.target = target;
    }
}
