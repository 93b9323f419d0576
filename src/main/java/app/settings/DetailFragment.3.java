package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class DetailFragment extends BaseDetailFragment {
    public AtomicBoolean reminded_ = new AtomicBoolean(true);

    public final void buildActions() {
        Context context = getActivity();
        ArrayObjectAdapter ar = new ArrayObjectAdapter();
        ArrayList<GuidedAction> arrayList = new ArrayList<>();

        // && binds tighter than ||, so Watch appears when there are play URLs but the card is not
        // playable, or when it is playable and isPro is non-empty.
        if (!card_.playUrls.isEmpty() && !card_.playable || card_.playable && !card_.isPro.isEmpty()) {
            Action action = new Action(200004L);
            action.setLabel1(context.getResources().getString(R.string.watch));
            action.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square));
            ar.add(action);
            arrayList.add(new GuidedAction.Builder(context).id(200004L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_play_square)).title(getString(R.string.watch)).build());
        }

        if (AppConfig.isExtended()) {
            Action ra;
            // Remind is offered only while the current time is before remindTime.
            if (ApplicationBase.getCurrentTime() < card_.remindTime) {
                ra = new Action(200003L);
                ra.setLabel1(context.getResources().getString(R.string.remind));
                ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind));

                ar.add(ra);
                arrayList.add(new GuidedAction.Builder(context).id(200003L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_remind)).title(getString(R.string.remind)).build());
            }

            ra = new Action(200002L);
            ra.setLabel1(context.getResources().getString(R.string.search));
            ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search));
            ar.add(ra);

            arrayList.add(new GuidedAction.Builder(context).id(200002L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_search)).title(getString(R.string.search)).build());
        }
        // Translate cycles through variants, so it is offered only when there are at least two.
        if (card_.getVariants().size() > 1) {
            Action ra = new Action(200000L);
            ra.setLabel1(context.getResources().getString(R.string.translate));
            ra.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round));
            ar.add(ra);

            arrayList.add(new GuidedAction.Builder(context).id(200000L).hasNext(false).icon(AppCompatResources.getDrawable(context, R.drawable.ic_action_translate_round)).title(getString(R.string.translate)).build());
        }

        if (!arrayList.isEmpty()) {
            GuidedAction selectedSubAction = arrayList.get(0);

            // Puts the "more" entry first whenever at least one of this card's own actions was
            // added.
            if (!selectedSubAction.getTitle().toString().equalsIgnoreCase(getString(R.string.action_more))) {
                arrayList.add(0, new GuidedAction.Builder(context).id(-9223372036854775804L).title(getString(R.string.action_more)).build());
            }
        }
        // Extra actions go after the "more" entry. With only extras, no "more" entry is added.
        arrayList.addAll(ApplicationBase.getExtraActions(getActivity()));

        actionsHelper.setActions(arrayList);
        actionsHelper.setOnActionClickedListener(guidedAction -> {
            // The long id is narrowed to int. The real action ids fit, but the "more" entry's id
            // keeps only its low 32 bits and lands in the default branch. No view holder is
            // passed, so the reminder icon is never toggled from this list.
            onActionClicked((int) guidedAction.getId(), null);
        });

        // ar holds only this card's own actions, not "more" or extras. More than two of them
        // selects the alternate presenter layout.
        ActionPresenterSelector pr = new ActionPresenterSelector(ar.size() > 2);
        ar.setPresenterSelector(pr);

        detailsPresenter.setActionsAdapter(ar);
    }

    public final void buildRows() {
        ContentPresenterSelector cps = new ContentPresenterSelector(getActivity());
        if (AppConfig.isExtended()) {
            // placeholder episodes for testing
            if (AppConfig.isEpisodesEnabled()) {
                int count = 6;

                episodes = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    MediaItem mi = new MediaItem();
                    mi.setTitle("TEST " + j);
                    mi.setDescription("Description " + j);
                    mi.setTime((j + 1) * 2 + ":00");
                    mi.setNumber(j + 1);
                    if (j == 3) {
                        mi.setNew(true);
                    }
                    episodes.add(mi);
                }
                String orderTitle = "Порядок просмотра";
                rowsAdapter.add(new ContentRow(orderTitle, "Убрать эл.", "Добавить эл."));
                // Episodes are appended at the current end, right after the order row.
                rowsAdapter.addAll(rowsAdapter.size(), episodes);
            }

        }
        // add tags
        ArrayList<ContentItem> tagsList = card_.getTags(getContext());

        // A tags row is built only for two or more tags.
        if (tagsList.size() > 1) {
            ArrayObjectAdapter tagsRowAdapter = new ArrayObjectAdapter(cps);
            for (ContentItem tag : tagsList) {
                tagsRowAdapter.add(tag);
            }
            HeaderItem tagsHeader = new HeaderItem(CapsText.format(getContext(), getContext().getString(R.string.tags)));
            rowsAdapter.add(new SettingsRow2(tagsHeader, tagsRowAdapter));
        }


        if (card_.urls != null && !card_.urls.isEmpty()) {
            List<ContentItem> urls = new ArrayList<>();

            for (MovieItem url : card_.urls) {
                urls.add(new UrlItem(url.title, url.url, url.icon));
            }

            ArrayObjectAdapter urlsRowAdapter = new ArrayObjectAdapter(cps);

            for (ContentItem urlItem : urls) {
                urlsRowAdapter.add(urlItem);
            }
            HeaderItem urlsHeader = new HeaderItem(CapsText.format(getContext(), getContext().getString(R.string.urls)));
            rowsAdapter.add(new ListRow(urlsHeader, urlsRowAdapter));
        }

        // add screenshots
        if (TextUtils.isEmpty(card_.getScreenshotUrls()) == false && card_.getScreenshotUrls().contains(",")) {
            List<ContentItem> screenshots = new ArrayList<>();
            String[] ssList = card_.getScreenshotUrls().split(",");
            for (String ss : ssList) {
                screenshots.add(new ScreenshotItem("", "", ss.trim()));
            }
            ArrayObjectAdapter ssRowAdapter = new ArrayObjectAdapter(cps);
            for (ContentItem ssItem : screenshots) {
                ssRowAdapter.add(ssItem);
            }
            HeaderItem ssHeader = new HeaderItem(CapsText.format(getContext(), getContext().getString(R.string.screenshots)));
            rowsAdapter.add(new ListRow(ssHeader, ssRowAdapter));
        }

        if (AppConfig.isExtended()) {
            rowsAdapter.addAll(rowsAdapter.size(), DetailRowFactory.createRows(getActivity(), null, cps));
        }

        if (AppConfig.isDossierEnabled()) {
            ArrayObjectAdapter dossierRowAdapter = new ArrayObjectAdapter(cps);
            List<ContentItem> dossiers = new ArrayList<>();


            dossiers.add(new DossierItem(getString(R.string.screen_collection), card_.getTitle(), ""));

            for (ContentItem dossier : dossiers) {
                dossierRowAdapter.add(dossier);
            }
            AdapterListRow dr = new AdapterListRow(dossierRowAdapter);
            rowsAdapter.add(dr);
        }

    }

    public void switchVariant() {
        int curPos = card_.getVariants().indexOf(card_.selectedVariant);
        int varCount = card_.getVariants().size();
        // Moves to the next variant and wraps to the first at the end, or when the current one is
        // not in the list (index -1). With 3 variants, index 2 goes to 0.
        if (varCount > (1 + curPos) && curPos != -1) {
            curPos++;
            card_.setSelectedVariant(card_.getVariants().get(curPos));
        } else {
            curPos = 0;
            card_.setSelectedVariant(card_.getVariants().get(curPos));
        }
        Badge b = card_.getBadge(getContext());
        if (b != null) {
            b.style = 6;
        }
        bindBadge(card_.getBadgeText(), b);
        cardBinder.bind(card_);

        int firstExtensionRow = 0;

        // Removes every row above index 0, from the end down so the remaining indices stay valid.
        // Row 0 survives, and updateRows then rebuilds the rest for the new variant.
        for (int count = rowsAdapter.size() - 1; count > firstExtensionRow; count--) {
            rowsAdapter.remove(rowsAdapter.get(count));
        }
        updateRows();
        setAdapter(rowsAdapter);
    }

    public final void onActionClicked(int actionId, Presenter.ViewHolder viewHolder) {
        switch (actionId) {
            case 200003:
                // The holder is null when the click comes from the guided list, so the icon and
                // reminded_ change only for clicks in the details row.
                if (viewHolder != null) {
                    ActionPresenterSelector.ActionViewHolder holder = (ActionPresenterSelector.ActionViewHolder) viewHolder;
                    Drawable checkedDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_reminded);
                    Drawable uncheckedDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind);
                    // reminded_ starts true. After each click, false goes with the reminded icon
                    // and true with the plain remind icon.
                    if (reminded_.get()) {
                        reminded_.set(false);
                        holder.actionText.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null);
                    } else {
                        reminded_.set(true);
                        holder.actionText.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null);
                    }
                    // invalidate old view
                    holder.view.invalidate();
                }
                break;
            case 200004:
                // Playback needs play URLs even when Watch was shown through the playable and
                // isPro branch.
                if (!card_.playUrls.isEmpty()) {
                    ((ActivityPoster) getActivity()).playMovie(card_);
                }
                break;
            case 200000:
                switchVariant();
                break;
            default:
                break;
        }
        // Every click is tracked, including ids that no case handles.
        ApplicationBase.trackAction(getActivity(), actionId);
    }
}
