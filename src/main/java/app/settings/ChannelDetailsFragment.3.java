package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.daily.R;

// Channel details screen: builds the rows and action buttons of the channel and
// handles clicks on the actions.
public class ChannelDetailsFragment extends DetailsBaseFragment {

    public ArrayObjectAdapter actionsAdapter;
    public TextView statusText;
    /**
     * Atomic so the reminder toggle reads and writes one shared flag.
     */
    public AtomicBoolean remindState = new AtomicBoolean(true);
    public Action watchAction;
    public CardBinder cardBinder;

    public void hideStatus() {
        statusText.setVisibility(View.GONE);
    }

    public final void addRows() {
        final ContentPresenterSelector presenterSelector = new ContentPresenterSelector(getActivity());
        // Sample episode rows are added only when both Plus and debug build are on, and always
        // ahead of the channel rows.
        if (AppConfig.isPlusEnabled() && AppConfig.isDebugBuild()) {
            testItems = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                EpisodeItem item = new EpisodeItem();
                item.setTitle("TEST " + i);
                item.setDescription("Description " + i);
                item.setTime((i+1)*2 + ":00");
                item.setIndex(i+1);
                if(i == 3){
                    item.setHighlighted(true);
                }
                testItems.add(item);
            }
            rowsAdapter.add(new DescriptionItem("Порядок просмотра", "Убрать эл.", "Добавить эл."));
            rowsAdapter.addAll(rowsAdapter.size(), testItems);
        }

        ArrayList<ListRow> listRows = DetailRowFactory
                .createListRows(getActivity(), channel, presenterSelector);
        // createListRows may return null; the detail rows are appended either way.
        if (listRows != null) {
            rowsAdapter.addAll(rowsAdapter.size(), listRows);
        }
        rowsAdapter.addAll(rowsAdapter.size(), DetailRowFactory
                .createDetailRows(getActivity(), channel, presenterSelector));

        // The catalog row holds a single collection item with the channel description.
        if (AppConfig.isCatalogEnabled()) {
            ArrayObjectAdapter itemsAdapter =
                new ArrayObjectAdapter(new ContentPresenterSelector(getActivity()));
            List<ContentItem> itemList = new ArrayList<>();
            itemList.add(new DossierItem(getString(R.string.screen_collection),
                    channel.getDescription(), ""));
            for (ContentItem item : itemList) {
                itemsAdapter.add(item);
            }
            rowsAdapter.add(new AdapterListRow(itemsAdapter));
        }
    }

    public void switchChannel() {
        // indexOf gives -1 when currentName is not in the list; that case and the last name both
        // wrap to the first name. An empty list makes get(0) throw.
        int pos = channel.getChannelNames().indexOf(channel.currentName);
        if (channel.getChannelNames().size() > pos + 1 && pos != -1) {
            channel.setCurrentName(channel.getChannelNames().get(pos + 1));
        } else {
            channel.setCurrentName(channel.getChannelNames().get(0));
        }

        // A missing badge is still passed to bindBadge, with only the live text.
        Badge badge = channel.getBadge();
        if (badge != null) {
            badge.state = 6;
        }
        bindBadge(channel.getLiveText(), badge);
        detailsPresenter.bindRow(selectedRow);

        detailsPresenter.bindChannel(channel);

        // Walks backward and stops before index 0, so the first row is kept and every later row is
        // removed before being rebuilt.
        for (int i = rowsAdapter.size() - 1; i > 0; i--) {
            rowsAdapter.remove(rowsAdapter.get(i));
        }
        refreshRows();
        setAdapter(rowsAdapter);
    }

    public final void buildActions() {
        final Context context = getActivity();

        actionsAdapter = new ArrayObjectAdapter();
        List<GuidedAction> list = new ArrayList<>();

        // Watch needs start <= server time and remind needs server time < start, so at most one of
        // the two is shown.
        if (channel.getStartTime() <= ApplicationBase.getServerTime()) {
            watchAction = new Action(
                    ACTION_WATCH,
                    context.getResources().getString(R.string.watch),
                    null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square));
            actionsAdapter.add(watchAction);
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_WATCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square))
                    .title(getString(R.string.watch))
                    .build());
        }

        if (AppConfig.isPlusEnabled()) {
            // Reminder only for programs that have not started yet
            if (ApplicationBase.getServerTime() < channel.getStartTime()) {
                actionsAdapter.add(new Action(ACTION_REMIND,
                        context.getResources().getString(R.string.remind), null,
                        AppCompatResources.getDrawable(context, R.drawable.ic_action_remind)));
                list.add(new GuidedAction.Builder(context)
                        .id(ACTION_REMIND)
                        .hasNext(false)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind))
                        .title(getString(R.string.remind))
                        .build());
            }
            actionsAdapter.add(new Action(ACTION_SEARCH,
                    context.getResources().getString(R.string.search), null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_search)));
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_SEARCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search))
                    .title(getString(R.string.search))
                    .build());
        }

        if (channel.getChannelNames().size() > 1) {
            actionsAdapter.add(new Action(
                    ACTION_SWITCH,
                    context.getResources().getString(R.string.translate),
                    null,
                    AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round)));
            list.add(new GuidedAction.Builder(context)
                    .id(ACTION_SWITCH)
                    .hasNext(false)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round))
                    .title(getString(R.string.translate))
                    .build());
        }

        // The "more" entry is put first only when there is at least one action and the first title
        // is not already "more". Extra actions are added after it.
        if (!list.isEmpty() &&
            !list.get(0).getTitle().toString().equalsIgnoreCase(getString(R.string.action_more))) {
            list.add(0, new GuidedAction.Builder(context)
                    .id(ACTION_MORE)
                    .title(getString(R.string.action_more))
                    .build());
        }
        list.addAll(ApplicationBase.getExtraActions(getActivity()));

        actionsPresenter.setActions(list);

        actionsPresenter.setOnActionClick(new ActionsPresenter.OnActionClick() {
            @Override
            public void onActionClick(GuidedAction action) {
                // The cast keeps only the low 32 bits of the id, so ACTION_MORE arrives as 4 and
                // matches no case below; ids from the extra actions are cut the same way.
                onActionClicked((int) action.getId(), null);
            }
        });
        // The flag is true only with three or more buttons, e.g. watch, search and switch.
        actionsAdapter.setPresenterSelector(new ActionPresenterSelector(actionsAdapter.size() > 2));

        if (overviewRow != null) {
            overviewRow.setActionsAdapter(actionsAdapter);
        }
    }

    private static final long ACTION_MORE = -9223372036854775804L;
    private static final int ACTION_WATCH = 200004;
    private static final int ACTION_SEARCH = 200002;
    private static final int ACTION_REMIND = 200003;
    private static final int ACTION_SWITCH = 200000;

    public final void onActionClicked(int actionId, Presenter.ViewHolder viewHolder) {

        switch (actionId) {
            case ACTION_SWITCH:
                switchChannel();
                break;
            case ACTION_REMIND:
                // Only a click on a button row passes a view holder; the GuidedAction path passes
                // null, so the icon and remindState do not change.
                if (viewHolder != null) {
                    ActionPresenterSelector.ActionViewHolder vh =
                            (ActionPresenterSelector.ActionViewHolder) viewHolder;
                    final Drawable drawableGreen =
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_reminded);
                    final Drawable drawableRed =
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind);
                    // remindState starts true, so the first click shows the reminded icon and sets
                    // it to false; each later click flips it back.
                    if (remindState.get()) {
                        remindState.set(false);
                        vh.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableGreen, null, null, null);
                    } else {
                        remindState.set(true);
                        vh.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRed, null, null, null);
                    }
                    vh.view.invalidate();
                }
                break;
            case ACTION_WATCH:
                long currentTime = ApplicationBase.getServerTime();
                if (selectedRow != null && channel != null) {
                    // Playback needs either an ended program or one strictly between start and
                    // end; at exactly the start or end time nothing is bound.
                    if (currentTime > channel.getEndTime() || (
                            currentTime > channel.getStartTime()
                                    && currentTime < channel.getEndTime())) {
                        SettingsStore.saveReminder(getContext(), ActivityPoster.posterFirst,
                                ActivityPoster.posterSecond, ActivityPoster.posterThird);
                        // The offset is server time minus end time, so it is negative while the
                        // program is still live.
                        if (selectedRow.canPlayAt(TimeFormat.parseOffset(currentTime - channel.getEndTime()))) {
                            cardBinder.bind(selectedRow, channel);
                        } else {
                            cardBinder.bind(selectedRow);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every id, including unknown ones and after a channel switch.
        ApplicationBase.handleAction(getActivity(), actionId);
    }
}
