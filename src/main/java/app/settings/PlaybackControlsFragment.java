/*
 * A Leanback playback overlay used as a control panel: one controls row with primary actions
 * (back, home, refresh, edit, forward) and secondary actions (QR info, close, share), plus an
 * optional row of screenshot items. onCreate runs setupRows, which builds the presenters, fills
 * the actions through populateActions and sets the adapter. The listener, the restricted flag and
 * the screenshots must therefore all be set before onCreate. Clicks are routed by action id to the
 * PlaybackListener, and fade completion is forwarded to it too. The listener also serves as the
 * controls row item, from which DescriptionPresenter reads the title and subtitle.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.R;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
 * Fragment for playback ui.
 */
public class PlaybackControlsFragment extends PlaybackSupportFragment  {

    /**
     * Callbacks the host supplies. The two is*Enabled checks are read once, while the actions are
     * built, so later changes do not enable or disable back and forward.
     */
    public interface PlaybackListener {
        String getTitle();
        String getSubtitle();
        void onBack();
        void onHome(String channelId);
        void onRefresh();
        void onForward();
        void onEdit();
        void onFadeIn();
        void onFadeOut();
        void close();
        boolean isForwardEnabled();
        boolean isBackEnabled();
    }

    /**
     * A MultiAction whose constructor id is the value the click switch matches.
     */
    public class ControlAction extends PlaybackControlsRow.MultiAction {

        public ControlAction(int id) {
            super(id);
        }
    }

    /**
     * The hosting activity, captured in onCreate and used for icons and labels while the actions
     * are built.
     */
    public Context context;

    public ArrayObjectAdapter rowsAdapter;
    public DescriptionPresenter descriptionPresenter;
    public PlaybackControlsRowPresenter controlsPresenter;

    public PlaybackControlsRow controlsRow;

    public ArrayObjectAdapter primaryAdapter;
    public ArrayObjectAdapter secondaryAdapter;
    public ActionPresenter primaryPresenter;
    public ClearActionPresenter secondaryPresenter;

    public PlaybackListener listener;
    public ControlAction backAction;
    public ControlAction forwardAction;
    public ControlAction homeAction;
    public ControlAction refreshAction;
    public ControlAction editAction;

    public List<ContentItem> screenshots;

    public ViewGroup rootView;

    /**
     * When true, the home and edit actions are left out and focusControls targets the second
     * primary control.
     */
    public boolean restricted = false;

    /**
     * Set before the fragment starts: the controls then show as soon as it starts.
     */
    public boolean autoShow = false;


    @Override
    @SuppressLint("RestrictedApi")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fade callbacks reach the listener only while the fragment is attached and a listener
        // exists, so a fade that finishes after removal is ignored.
        setFadeCompleteListener(new OnFadeCompleteListener() {
            @Override
            public void onFadeInComplete() {
                if(isAdded() && listener != null) {
                    listener.onFadeIn();
                }

            }

            @Override
            public void onFadeOutComplete() {
                if(isAdded() && listener != null) {
                    listener.onFadeOut();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        new Handler();
        setupRows();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (autoShow) {
            showControlsOverlay(true);
        }
    }

    public final void setupRows() {

        ClassPresenterSelector ps = new ClassPresenterSelector();

        descriptionPresenter = new DescriptionPresenter(getActivity());
        // Adjusts each new row view: the current-time text is hidden and the controls container
        // takes the theme's search-button color.
        controlsPresenter = new PlaybackControlsRowPresenter(descriptionPresenter) {
            @Override
            public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
                final Context context = parent.getContext();
                RowPresenter.ViewHolder container = super.createRowViewHolder(parent);
                View root = container.view;

                root.getRootView().findViewById(R.id.current_time).setVisibility(View.GONE);

                ((ViewGroup)root.findViewById(R.id.controls_container)).setBackgroundColor(ThemeColors.getButtonSearchColor(context));

                return container;
            }
        };
        controlsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // The id is cast to int and matched against the ids given in populateActions. Back
                // and forward carry Action.NO_ID when disabled; that matches no case, so clicking
                // them does nothing.
                switch((int)action.getId()) {

                    case 110:
                        if(isAdded() && listener != null) {
                            listener.onBack();
                        }
                        break;
                    case 120:
                        if(isAdded() && listener != null) {
                            listener.onForward();
                        }
                        break;
                    case 130:
                        if(isAdded() && listener != null) {
                            listener.onRefresh();
                        }
                        break;
                    case 140:
                        if(isAdded() && listener != null) {
                            listener.onEdit();
                        }
                        break;
                    // Home passes the last channel saved in SettingsStore to the listener.
                    case 150:
                        if(getActivity() != null && isAdded() && listener != null) {
                            listener.onHome(SettingsStore.getLastChannel(getActivity()));
                        }
                        break;

                    // The info action opens an info dialog built from the listener's title and
                    // subtitle.
                    case 200:
                            if(getActivity() != null && isAdded() && listener != null) {
                                DialogUtils.showInfoDialog(getActivity(), listener.getTitle(), listener.getSubtitle(), listener.getSubtitle(), true);
                            }

                        break;

                    case 201:
                        if(isAdded() && listener != null) {
                            listener.close();
                        }
                        break;

                    // Share sends the listener's title and subtitle as text through AndroidUtils.
                    case 202:
                        if(getActivity() != null && isAdded() && listener != null) {
                            AndroidUtils.shareText(getActivity(), listener.getTitle(), listener.getSubtitle());
                        }
                        break;

                default:
                    break;
                }
            }
        });

        // Rows are routed by class: the controls row to controlsPresenter, the screenshot ListRow
        // to a ProfileRowPresenter that shows the row header.
        ps.addClassPresenter(PlaybackControlsRow.class, controlsPresenter);
        ps.addClassPresenter(ListRow.class, new ProfileRowPresenter(false, false));

        rowsAdapter = new ArrayObjectAdapter(ps);
        populateActions();
        setAdapter(rowsAdapter);
    }


    /**
     * Moves focus into the primary actions by child position in the presenter's container. When
     * restricted, or with two children or fewer, it focuses index 1 if that exists; otherwise it
     * focuses index 2. For example, three children while restricted gives index 1, five
     * unrestricted gives index 2, and a single child leaves focus unchanged.
     */
    public void focusControls() {
        if(primaryPresenter != null && primaryPresenter.container != null) {
            if(restricted || primaryPresenter.container.getChildCount() <= 2) {
                if (primaryPresenter.container.getChildCount() > 1) {
                    primaryPresenter.container.getChildAt(1).requestFocus();
                }
            } else {
                primaryPresenter.container.getChildAt(2).requestFocus();
            }
        }
    }

    /**
     * Click and fade callbacks use the new listener at once, but back, forward and the description
     * keep the listener that was set when onCreate ran.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Builds both action adapters and the controls row, then appends that row to rowsAdapter,
     * followed by the screenshot row when screenshots were set. It reads context, listener and
     * restricted, so onCreate must have set context and the setters must have run beforehand.
     */
    public final void populateActions() {
        primaryPresenter = new ActionPresenter(R.layout.lb_control_button_primary);
        primaryAdapter = new ArrayObjectAdapter(primaryPresenter);
        secondaryPresenter = new ClearActionPresenter(team.halvatv.android.stb.home.atvcenter.daily.R.layout.lb_control_button_secondary_custom);
        secondaryAdapter = new ArrayObjectAdapter(secondaryPresenter);

        // The listener becomes the row's item, which DescriptionPresenter casts back to
        // PlaybackListener to bind the title and subtitle.
        controlsRow = new PlaybackControlsRow(listener);
        controlsRow.setPrimaryActionsAdapter(primaryAdapter);
        controlsRow.setSecondaryActionsAdapter(secondaryAdapter);

        backAction = new ControlAction(110);
        backAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_back));

        // back and forward get no id (not clickable) unless the listener allows them
        backAction.setId(listener != null && listener.isBackEnabled() ? 110L : Action.NO_ID);
        primaryAdapter.add(backAction);

        // Home needs both an unrestricted panel and the shortcut enabled in AppConfig.
        if(!restricted && AppConfig.isHomeShortcutEnabled()) {
            homeAction = new ControlAction(150);
            homeAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_chevron_home));

            homeAction.setId(150L);
            primaryAdapter.add(homeAction);
        }
        // Refresh keeps id 130 from its constructor and is added even when the panel is
        // restricted.
        refreshAction = new ControlAction(130);
        refreshAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_refresh));
        primaryAdapter.add(refreshAction);

        if(!restricted) {
            editAction = new ControlAction(140);
            editAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_chevron_edit));

            editAction.setId(140L);
            primaryAdapter.add(editAction);
        }

        forwardAction = new ControlAction(120);
        forwardAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_forward));
        forwardAction.setId(listener != null && listener.isForwardEnabled() ? 120L : Action.NO_ID);

        primaryAdapter.add(forwardAction);

        // Secondary actions carry a text label as well as an icon, and keep their constructor ids
        // 200, 201 and 202.
        Action infoAction = new ControlAction(200);
        infoAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_qrcode));
        ((ControlAction)infoAction).setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.qrcode));
        secondaryAdapter.add(infoAction);

        Action closeAction = new ControlAction(201);
        closeAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_close));
        ((ControlAction)closeAction).setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.close));
        secondaryAdapter.add(closeAction);

        Action shareAction = new ControlAction(202);
        shareAction.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.daily.R.drawable.ic_action_player_share));
        ((ControlAction)shareAction).setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.share));
        secondaryAdapter.add(shareAction);

        rowsAdapter.add(controlsRow);

        // A null list adds no screenshot row; an empty list still adds the row, with its header
        // and no items.
        if(screenshots != null) {

            ArrayObjectAdapter screenshotsAdapter = new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            for (ContentItem screenshot : screenshots) {
                screenshotsAdapter.add(screenshot);
            }


            ListRow screenshotRow = new ListRow(new HeaderItem(CapsText.capsIfEnabled(getContext(), getContext().getString(team.halvatv.android.stb.home.atvcenter.daily.R.string.screenshots))), screenshotsAdapter);
            rowsAdapter.add(screenshotRow);
        }

    }

    /**
     * The list is only stored here, so it shows only if this is called before onCreate builds the
     * rows.
     */
    public void setScreenshots(List<ContentItem> screenshots) {
        this.screenshots = screenshots;
    }

    /**
     * setItems, setPlaybackListener and editAction simply forward to setScreenshots and
     * setListener.
     */
    public void setItems(List<ContentItem> items) {
        setScreenshots(items);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        setListener(listener);
    }

    public void editAction(PlaybackListener listener) {
        setListener(listener);
    }

    /**
     * Hides the controls with their fade, as the auto-hide timer does.
     */
    public void autoHide() {
        hideControlsOverlay(true);
    }

    /**
     * Ends the showing of the controls at once, without the fade.
     */
    public void stopPlayback() {
        hideControlsOverlay(false);
    }


    /**
     * Binds the title and subtitle from the PlaybackListener held as the row item. The title is
     * forced onto one line and starts marquee scrolling straight away, and the app's title and
     * subtitle fonts are applied.
     */
    public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

        public DescriptionPresenter(Context context) {

        }

        @Override
        public void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder vh,
                                         Object object) {

            PlaybackListener data = (PlaybackListener)object;
            if(vh != null) {
                vh.getTitle().setText(data.getTitle());
                vh.getSubtitle().setText(data.getSubtitle());
                vh.getTitle().setSingleLine();
                new MarqueeTextHelper(vh.getTitle()).startMarquee();

                FontUtils.applyTitleFont(vh.getTitle());
                FontUtils.setSubtitleFont(vh.getSubtitle(), true);
            }
        }
    }
}
