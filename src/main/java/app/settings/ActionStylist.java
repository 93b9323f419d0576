/*
 * Styles the rows of a Leanback guided-step settings list from per-action-id state the screens
 * fill in: id sets for caps, font, strike-through and dimming, a type map that picks chevron
 * icons, and per-action settings read from SettingsStore. onCreateView must run before rows are
 * used, since it creates the Handler and arms the 700 ms click guards; onCreateViewHolder appends
 * a hidden divider that onBindViewHolder toggles for reserved ids. Key and long-press listeners
 * share the skipClick and keyBusy flags, and rows with a stored code ask for it in a dialog before
 * clicking. The short methods at the end forward to a few setters.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActionStylist extends GuidedActionsStylist {
    /**
     * Drawable table indexed both by an action's type from actionTypes and by defaultChevronIndex,
     * so those values must stay within 0 to 15; index 15 is read directly for type-15 rows and
     * holds the same drawable as index 13.
     */
    public static int[] chevronIcons = new int[]{
            R.drawable.ic_chevron_nextlevel,
            R.drawable.ic_chevron_edit,
            R.drawable.ic_chevron_info,
            R.drawable.ic_chevron_action,
            R.drawable.ic_chevron_url,
            R.drawable.ic_chevron_rightdown,
            R.drawable.ic_chevron_rightup,
            R.drawable.ic_chevron_expand,
            R.drawable.ic_chevron_action3row,

            R.drawable.ic_chevron_sort,
            R.drawable.ic_chevron_sort_active,
            R.drawable.ic_action_player_qrcode,
            R.drawable.ic_action_lock,
            R.drawable.ic_action_block,

            R.drawable.ic_empty,
            R.drawable.ic_action_block,
    };

    /**
     * Supplies a view that onCreateView adds to the guided-actions root and slides in from above.
     */
    public interface HeaderFactory {
        View createHeaderView(LayoutInflater inflater, ViewGroup parent);
    }

    /**
     * Static, so changing either value affects every stylist instance and every row bound after
     * the change; editChevron is the icon shown on rows that have a stored code.
     */
    public static int nextLevelChevron = R.drawable.ic_chevron_nextlevel;
    public static int editChevron = R.drawable.ic_action_lock;

    /**
     * When set before onCreateView, its view is created there and kept in headerView.
     */
    public HeaderFactory headerFactory = null;
    public View headerView;
    /**
     * Layout inflated by onCreateView, where 0 means none; inflateAtBottom picks the bottom
     * container instead of the root, and backText replaces the close label in the
     * title_right_actions layout when it is not empty.
     */
    public int extraLayoutRes = 0;
    public boolean inflateAtBottom = false;
    public String backText = "";

    /**
     * Read from SettingsStore in onCreateView and passed to CapsText for every title not in
     * noCapsIds and not shaped like an email address.
     */
    public boolean capsEnabled;
    /**
     * Ids are Long keys; the int setters widen with a cast, so 7 and 7L name the same row.
     * addWideIds fills noCapsIds and wideIds together.
     */
    public HashSet<Long> noCapsIds = new HashSet<>();
    public HashSet<Long> wideIds = new HashSet<>();
    public HashSet<Long> strikeIds = new HashSet<>();
    /**
     * dimmedIds rows are faded unless their description equals the on string; offStateIds rows are
     * faded exactly when their description equals the off string, and that check runs second, so
     * it decides for an id in both sets.
     */
    public HashSet<Long> dimmedIds = new HashSet<>();
    public HashSet<Long> offStateIds = new HashSet<>();
    /**
     * Action id to type; the type indexes chevronIcons, and types 13 and 15 also mark a row as
     * flagged, as isFlagged reports.
     */
    public HashMap<Long, Integer> actionTypes = new HashMap<>();
    /**
     * Per-action strings set by the screens: the setting key a row is bound to, the subtitle shown
     * as its description, and its color; and the group of a row.
     */
    public HashMap<Long, String> actionKeys = new HashMap<>();
    public HashMap<Long, String> actionSubtitles = new HashMap<>();
    public HashMap<Long, String> actionColors = new HashMap<>();
    public HashMap<Long, Integer> actionGroups = new HashMap<>();
    /**
     * Index into chevronIcons used when nothing else picks a chevron; null leaves such rows
     * without one, and reserved ids never get it.
     */
    public Integer defaultChevronIndex;
    /**
     * Null until setSelectedAction runs; until then onBindViewHolder leaves text colors unchanged.
     */
    public Long selectedActionId;

    /**
     * Text colors for unselected and selected rows, read once in the constructor.
     */
    public int normalColor, highlightColor;
    public int chevronSize;

    /**
     * Created in onCreateView; the key and long-press listeners call it, so they must not fire
     * before onCreateView has run.
     */
    public Handler handler;
    /**
     * Both guards start true, so no key click is accepted until their reset runnables run, 700 ms
     * after onCreateView or after the last key event.
     */
    public boolean skipClick = true;
    public Runnable resetSkipClick = () -> skipClick = false;
    public boolean keyBusy = true;
    public Runnable resetKeyTimer = () -> keyBusy = false;

    /**
     * One helper shared by all rows; each focus animation re-attaches it to that row's title_real
     * view before starting or stopping it.
     */
    public MarqueeTextHelper marquee = new MarqueeTextHelper();

    public ActionStylist() {
        super();
        // Uses the application context; size and colors are read once here and not recomputed per
        // row.
        Context context = ApplicationBase.getContext();
        chevronSize = AndroidUtils.scaleDimension(context, 18f);
        normalColor = context.getResources().getColor(R.color.guideaction_normal);
        highlightColor = context.getResources().getColor(R.color.guideaction_highlight);
    }

    /**
     * Turns the title into a single-line marquee that scrolls only while the row is focused, since
     * setSelected drives the platform marquee, limited to 3 repeats, and starts or stops the
     * shared helper to match.
     */
    @Override
    public void onAnimateItemFocused(ViewHolder viewHolder, boolean focused) {
        super.onAnimateItemFocused(viewHolder, focused);
        // The field starts non-null, so this rebuild runs only after something has set it to null.
        if (marquee == null)
            marquee = new MarqueeTextHelper(viewHolder.getTitleView());
        TextView titleView = viewHolder.getTitleView();
        titleView.setMarqueeRepeatLimit(3);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSelected(focused);
        titleView.setSingleLine();
        titleView.setMaxLines(1);

        marquee.attach((TextView)viewHolder.itemView.findViewById(R.id.title_real));
        if (focused) {
            marquee.start();
        } else {
            marquee.stop();
        }
    }

    /**
     * Runs for every bind, including recycled holders, so each property changed for one kind of
     * row is set back for the others; the order matters, because later steps overwrite alphas that
     * earlier ones set.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final GuidedAction action) {
        super.onBindViewHolder(viewHolder, action);
        final ViewGroup parent = (ViewGroup)viewHolder.getTitleView().getParent();
        final Context context = parent.getContext();

        // An email-shaped title or description keeps its case in every uppercase step below; empty
        // text counts as not an email.
        boolean isEmailTitle = false, isEmailDescription = false;
        final Pattern pattern = Patterns.EMAIL_ADDRESS;
        if(!TextUtils.isEmpty(viewHolder.getTitleView().getText()))
            isEmailTitle = pattern.matcher(viewHolder.getTitleView().getText()).matches();
        if (!TextUtils.isEmpty(viewHolder.getDescriptionView().getText()))
            isEmailDescription =pattern.matcher(viewHolder.getDescriptionView().getText()).matches();

        // On Lollipop and later the checkmark uses the app's guidestep_action_selector drawable;
        // earlier versions keep the base one.
        if (AndroidUtils.isLollipopOrLater())
            viewHolder.getCheckmarkView().setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.guidestep_action_selector));

        // Wide rows are always in noCapsIds too, so their titles keep their case.
        if (!noCapsIds.contains(action.getId()) &&
                !isEmailTitle)
            CapsText.uppercaseText(viewHolder.getTitleView(), capsEnabled);
        if (!wideIds.contains(action.getId()))
            FontUtils.applyFont(viewHolder.getTitleView(), FontUtils.FontStyle.regular, true);
        else
            FontUtils.applyFont(viewHolder.getTitleView(), FontUtils.FontStyle.wide_regular, true);
        // Actions with this input type skip the stored per-action settings lookups.
        boolean isSubscriptionTitle = (action.getInputType() == -2147483643);
        // Those rows use an empty value, which makes needCheckCode true, and are treated below as
        // enabled, archived and visible without reading SettingsStore.
        String actionValue = isSubscriptionTitle ? "" : SettingsStore.getPassActivity(context, action.getId());

        // True when no code is stored for the row; a non-empty value instead routes Center/Enter
        // to showCodeDialog and selects editChevron.
        final boolean needCheckCode = actionValue.isEmpty();
        boolean actionEnabled = true;
        // A row disabled in SettingsStore is also disabled on the action itself, which hides its
        // chevron and blocks plain clicks; nothing here enables it again, so it stays disabled on
        // later binds.
        if (!isSubscriptionTitle && !SettingsStore.isActionEnabled(context, action.getId())) {
            actionEnabled = false;
        }

        if (!actionEnabled) {
            action.setEnabled(false);
        }

        // For a dimmed id, an off description keeps it dimmed and an on description clears it; any
        // other text keeps it dimmed. Example: a description equal to R.string.on gives dimmed
        // false.
        boolean dimmed = dimmedIds.contains(action.getId());

        if (viewHolder.getDescriptionView() != null && viewHolder.getDescriptionView().getText() != null &&
                dimmedIds.contains(action.getId())) {
            if (viewHolder.getDescriptionView().getText().toString().equals(context.getString(R.string.off)))
                dimmed = true;
            else if (viewHolder.getDescriptionView().getText().toString().equals(context.getString(R.string.on)))
                dimmed = false;
        }

        // Checked after the dimmedIds rule, so it decides alone for ids in offStateIds: only the
        // exact off string dims the row, and any other text, such as on or a number, undims it.
        if (viewHolder.getDescriptionView() != null && viewHolder.getDescriptionView().getText() != null &&
                offStateIds.contains(action.getId())) {
            if (viewHolder.getDescriptionView().getText().toString().equals(context.getString(R.string.off)))
                dimmed = true;
            else
                dimmed = false;
        }

        // Fades icon, title and description to 0.2 for dimmed or disabled rows; otherwise the
        // title keeps the alpha it already has and the description is set to 0.5.
        viewHolder.getIconView().setAlpha(dimmed || !action.isEnabled() ? 0.2f : 1f);
        viewHolder.getTitleView().setAlpha(dimmed || !action.isEnabled() ? 0.2f : viewHolder.getTitleView().getAlpha());
        viewHolder.getDescriptionView().setAlpha(dimmed || !action.isEnabled() ? 0.2f : 0.5f);

        FontUtils.applyFont(viewHolder.getDescriptionView(), FontUtils.FontStyle.wide_regular, true);

        // A subtitle set for the row replaces its description.
        String subtitle = actionSubtitles.get(action.getId());
        // Runs after the on/off checks above, so those compare the description the action carried,
        // not this subtitle; an empty or missing subtitle leaves the description as it is, and the
        // reserved-id branches below may uppercase the subtitle.
        if (!TextUtils.isEmpty(subtitle)) {
            viewHolder.getDescriptionView().setText(subtitle);
        }

        // Resets the height because the spacer branch below sets a fixed one and holders are
        // recycled; without it a reused holder would keep the spacer height.
        viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The 1 px divider appended by onCreateViewHolder, found as the last child of the title's
        // parent; any child added to that parent after it would make these branches toggle the
        // wrong view.
        final View lastView = parent.getChildAt(parent.getChildCount() - 1);

        // Reserved ids just above Long.MIN_VALUE mark non-focusable header and spacer rows.
        if (action.getId() == -9223372036854775807L) {
            // Greyed row: whole item at 0.5, not focusable, divider shown; title and description
            // are uppercased by the store's caps settings rather than capsEnabled, and both get
            // the default font.
            viewHolder.itemView.setAlpha(0.5f);
            viewHolder.itemView.setFocusable(false);
            lastView.setAlpha(0.5f);
            lastView.setVisibility(View.VISIBLE);
            if (viewHolder.getTitleView().getText() != null &&
                    SettingsStore.isCapsEnabled(viewHolder.getTitleView().getContext()) && !isEmailTitle) {
                viewHolder.getTitleView().setText(viewHolder.getTitleView().getText().toString().toUpperCase());
            }

            if (viewHolder.getDescriptionView().getText() != null &&
                    SettingsStore.isDescriptionCapsEnabled(viewHolder.getDescriptionView().getContext()) && !isEmailDescription) {
                viewHolder.getDescriptionView().setText(viewHolder.getDescriptionView().getText().toString().toUpperCase());
            }

            FontUtils.applyDefaultFont(viewHolder.getTitleView());
            FontUtils.applyDefaultFont(viewHolder.getDescriptionView());
        } else if (action.getId() == -9223372036854775805L) {
            // Spacer row: no divider, no chevron and a fixed height from
            // guidance_action_empty_height.
            viewHolder.itemView.setFocusable(false);
            lastView.setVisibility(View.GONE);
            viewHolder.getChevronView().setVisibility(View.GONE);
            viewHolder.itemView.getLayoutParams().height = viewHolder.itemView
                    .getContext().getResources().getDimensionPixelOffset(R.dimen.guidance_action_empty_height);
        } else if (action.getId() == -9223372036854775804L) {
            // Like the greyed row, but fades title and description instead of the whole item and
            // hides the chevron.
            viewHolder.getTitleView().setAlpha(0.5f);
            viewHolder.getDescriptionView().setAlpha(0.5f);
            lastView.setAlpha(0.5f);
            viewHolder.itemView.setFocusable(false);
            lastView.setVisibility(View.VISIBLE);
            viewHolder.getChevronView().setVisibility(View.GONE);

            if (viewHolder.getTitleView().getText() != null &&
                    SettingsStore.isCapsEnabled(viewHolder.getTitleView().getContext()) && !isEmailTitle) {
                viewHolder.getTitleView().setText(viewHolder.getTitleView().getText().toString().toUpperCase());
            }

            if (viewHolder.getDescriptionView().getText() != null &&
                    SettingsStore.isDescriptionCapsEnabled(viewHolder.getDescriptionView().getContext()) && !isEmailDescription) {
                viewHolder.getDescriptionView().setText(viewHolder.getDescriptionView().getText().toString().toUpperCase());
            }

            FontUtils.applyDefaultFont(viewHolder.getTitleView());
            FontUtils.applyDefaultFont(viewHolder.getDescriptionView());
        } else if (action.getId() == -9223372036854775806L) {
            // Like the row above, but keeps the chevron, hides an empty title and gives only the
            // description the default font.
            viewHolder.getTitleView().setAlpha(0.5f);
            viewHolder.getDescriptionView().setAlpha(0.5f);
            lastView.setAlpha(0.5f);
            viewHolder.itemView.setFocusable(false);
            lastView.setVisibility(View.VISIBLE);

            if (viewHolder.getTitleView().getText() != null &&
                    viewHolder.getTitleView().getText().toString().isEmpty() && !isEmailTitle) {
                viewHolder.getTitleView().setVisibility(View.GONE);
            }

            if (viewHolder.getTitleView().getText() != null &&
                    SettingsStore.isCapsEnabled(viewHolder.getTitleView().getContext()) && !isEmailTitle) {
                viewHolder.getTitleView().setText(viewHolder.getTitleView().getText().toString().toUpperCase());
            }

            if (viewHolder.getDescriptionView().getText() != null &&
                    SettingsStore.isDescriptionCapsEnabled(viewHolder.getDescriptionView().getContext()) && !isEmailDescription) {
                viewHolder.getDescriptionView().setText(viewHolder.getDescriptionView().getText().toString().toUpperCase());
            }

            FontUtils.applyDefaultFont(viewHolder.getDescriptionView());
        } else {
            // Ordinary rows: types 13 and 15 without sub-actions get a half-faded title and
            // description, and the rest of the block restores what the reserved-id branches
            // change, since the holder may have shown one of them before.
            Integer type = actionTypes.get(action.getId());
            if (!action.hasNext() && type != null &&
                    (type == 13 || type == 15)) {
                viewHolder.getTitleView().setAlpha(0.5f);
                viewHolder.getDescriptionView().setAlpha(0.5f);
            }
            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setFocusable(true);
            viewHolder.getTitleView().setVisibility(View.VISIBLE);
            lastView.setAlpha(1.0f);
            lastView.setVisibility(View.GONE);
        }

        // Chevron choice, first match wins: editChevron for a stored code, then chevronIcons[15]
        // for type 15, then nextLevelChevron for rows with sub-actions, then chevronIcons[type],
        // then chevronIcons[defaultChevronIndex] for non-reserved ids. Example: a type-15 row with
        // sub-actions gets chevronIcons[15], while a type-3 row with sub-actions gets
        // nextLevelChevron.
        Integer chevron = needCheckCode ? null : editChevron;

        if (chevron == null &&
                actionTypes != null &&
                actionTypes.get(action.getId()) != null &&
                actionTypes.get(action.getId()) == 15) {
            chevron = chevronIcons[15];
        }

        if (chevron == null) {
            chevron = action.hasNext() ? nextLevelChevron : null;

            Integer type = actionTypes.get(action.getId());
            if (chevron == null && type != null) {
                // The type must lie in 0 to 15, or the array lookup throws
                // ArrayIndexOutOfBoundsException.
                chevron = chevronIcons[type];
            }

            if (chevron == null &&
                    defaultChevronIndex != null &&
                    action.getId() != -9223372036854775807L &&
                    action.getId() != -9223372036854775806L &&
                    action.getId() != -9223372036854775804L &&
                    action.getId() != -9223372036854775805L) {
                chevron = chevronIcons[defaultChevronIndex];
            }
        }

        // Disabled rows, including those disabled from SettingsStore above, show no chevron even
        // when one was chosen.
        if (action.isEnabled() && chevron != null) {
            viewHolder.getChevronView().setVisibility(View.VISIBLE);
            viewHolder.getChevronView()
                    .setImageDrawable(AppCompatResources.getDrawable(viewHolder.itemView.getContext(), chevron));
        } else {
            viewHolder.getChevronView().setVisibility(View.GONE);
        }

        // Recolors the selected row with highlightColor and every other row with normalColor;
        // setSelectedAction rebinds the old and new rows so both pick up the change.
        if (selectedActionId != null) {
            if (action.getId() == selectedActionId) {
                viewHolder.getTitleView().setTextColor(highlightColor);
                viewHolder.getDescriptionView().setTextColor(highlightColor);
            } else {
                viewHolder.getTitleView().setTextColor(normalColor);
                viewHolder.getDescriptionView().setTextColor(normalColor);
            }
        }

        viewHolder.getDescriptionView().setMaxLines(3);

        // The flag is cleared as well as set, because a recycled holder may carry the strike from
        // an earlier row.
        if (strikeIds.contains(action.getId()) ||
                action.infoOnly())
            viewHolder.getTitleView().setPaintFlags(viewHolder.getTitleView().getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
        else
            viewHolder.getTitleView().setPaintFlags(viewHolder.getTitleView().getPaintFlags() &
                    ~Paint.STRIKE_THRU_TEXT_FLAG);

        // The has_archive and has_visible markers appear when the store reports false, each at 0.2
        // alpha; has_enable appears when the row is disabled in the store.
        boolean isArchived = isSubscriptionTitle || SettingsStore.isShowSettingAct(context, action.getId());
        viewHolder.itemView.findViewById(R.id.has_archive).setVisibility(isArchived ? View.GONE : View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.has_archive).setAlpha(0.2f);

        boolean isVisible = isSubscriptionTitle || SettingsStore.isVisibleSettingAct(context, action.getId());
        viewHolder.itemView.findViewById(R.id.has_visible).setVisibility(isVisible ? View.GONE : View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.has_visible).setAlpha(0.2f);

        viewHolder.itemView.findViewById(R.id.has_enable).setVisibility(actionEnabled ? View.GONE : View.VISIBLE);
        viewHolder.itemView.findViewById(R.id.has_enable).setAlpha(dimmed || !action.isEnabled() ? 0.2f : 1f);

        // Last of the alpha steps, so a row missing either store flag ends fully faded at 0.2
        // whatever the branches above set.
        if (!isVisible || !isArchived) {
            viewHolder.getIconView().setAlpha(0.2f);
            viewHolder.getTitleView().setAlpha(0.2f);
            viewHolder.getDescriptionView().setAlpha(0.2f);
        }

        if (context.getResources().getDisplayMetrics().density == 1.3312501f) {
            viewHolder.getTitleView().setTextSize(context.getResources().getDimension(R.dimen.guideaction_text_size));
        }

        // Only rows bound while a listener is set get a long-press handler; it raises skipClick so
        // a Center/Enter release within 700 ms of the long press is not taken as a click.
        if (itemLongClickListener != null)
            viewHolder.itemView.setOnLongClickListener(v -> {
                skipClick = true;
                handler.removeCallbacks(resetSkipClick);
                itemLongClickListener.onItemLongClick(v, action);
                handler.postDelayed(resetSkipClick, 700);
                return true;
            });

        final boolean clickEnabled = actionEnabled;
        // Every key event restarts the pending resets; a click is accepted only on key release of
        // Center or Enter, when both flags are clear and the row has focus.
        viewHolder.itemView.setOnKeyListener((v, keyCode, event) -> {
            // Cancels and reposts the pending resets, so while keys keep arriving, for example
            // auto-repeat every 50 ms, a raised flag stays raised until 700 ms after the last
            // event.
            handler.removeCallbacks(resetSkipClick);
            handler.removeCallbacks(resetKeyTimer);
            if (skipClick)
                handler.postDelayed(resetSkipClick, 700);
            if (keyBusy)
                handler.postDelayed(resetKeyTimer, 700);
            if ((event.getAction() == KeyEvent.ACTION_UP)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    && !skipClick
                    && !keyBusy
                    && v.isFocused()
                    ) {
                // Raises keyBusy at once so another release within 700 ms is ignored; its reset is
                // posted again after the dialog or click starts.
                keyBusy = true;
                handler.removeCallbacks(resetKeyTimer);
                // Rows with a stored code go through showCodeDialog; other rows click only when
                // enabled both in the store and on the action.
                if (!needCheckCode) {
                    showCodeDialog(context, action, actionValue, v);
                } else if (clickEnabled && action.isEnabled()) {
                    viewHolder.itemView.callOnClick();
                }

                handler.postDelayed(resetKeyTimer, 700);
                // Consumes the accepted release; every other event returns false and goes on to
                // normal handling.
                return true;
            }
            return false;
        });
    }

    /**
     * Asks for the row's code in an input dialog titled with the action's title. validate accepts
     * only input equal to actionValue, showing toast_notvalid_code on a mismatch, and accepts
     * anything when actionValue is empty; onSubmit clicks v when the input is not empty. Example:
     * with 1234 stored, entering 1243 fails validate with the toast, while 1234 passes.
     */
    public final void showCodeDialog(Context context, GuidedAction action, String actionValue, View v) {
        DialogUtils.showInputDialog(
                context,
                context.getString(R.string.input_code),
                action.getTitle().toString(), "",
                context.getResources().getString(R.string.ok),
                context.getResources().getString(R.string.cancel),
                "", 2,
                new DialogUtils.InputValidatorCallback() {
                    @Override
                    public void onSubmit(String input) {
                        // callOnClick invokes the click listener directly without going through
                        // the key listener, so it cannot reopen this dialog.
                        if (!input.isEmpty()) {
                            v.callOnClick();
                        }
                    }

                    @Override
                    public boolean validate(String input) {
                        if (!actionValue.isEmpty()) {
                            if (!input.equals(actionValue))
                                ToastUtils.showToast(context, R.string.toast_notvalid_code);
                            return input.equals(actionValue);
                        }
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * Builds the actions container and per-view state; it must run before rows are bound, because
     * the listeners set in onBindViewHolder use the Handler made here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup view = (ViewGroup)super.onCreateView(inflater, container);
        // Captured once, so a caps change reaches rows only after the view is created again.
        capsEnabled = SettingsStore.isCapsEnabled(view.getContext());

        // Both guards are armed here and fall 700 ms later, so keys during the first 700 ms cannot
        // click a row.
        handler = new Handler();
        handler.postDelayed(resetSkipClick, 700);

        handler.postDelayed(resetKeyTimer, 700);

        if (headerFactory != null) {
            headerView = headerFactory.createHeaderView(inflater, container);
            // Starts 400 px above its place and slides down after a 700 ms delay, the same span as
            // the click guards.
            headerView.setTranslationY(-400);
            ViewGroup root = view.findViewById(androidx.leanback.app.R.id.guidedactions_root);
            root.addView(headerView);
            headerView.animate().translationY(0f).setStartDelay(700).start();
        }

        if (extraLayoutRes != 0) {
            // With inflateAtBottom the layout goes into guidedactions_bottom, otherwise into the
            // root itself; with attachToRoot true, contentView is that parent, not the inflated
            // layout's root, and lookups search inside it.
            ViewGroup rootView = inflateAtBottom ? (ViewGroup) view.findViewById(R.id.guidedactions_bottom) : view;
            View contentView = inflater.inflate(extraLayoutRes, rootView, true);

            // Only this layout gets extra setup: shadows swapped when at the bottom, line colored
            // from the theme, and the back label from backText, or R.string.close when backText is
            // empty.
            if (extraLayoutRes == R.layout.title_right_actions) {
                if (inflateAtBottom) {
                    contentView.findViewById(R.id.shadow_top).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.shadow_bottom).setVisibility(View.GONE);
                }
                TextView backTextView = contentView.findViewById(R.id.back);
                View line = contentView.findViewById(R.id.line);
                line.setBackgroundColor(ThemeColors.getInterfaceMain3Color(line.getContext()));
                backTextView.setText(!TextUtils.isEmpty(backText)? backText : contentView.getContext().getText(R.string.close));
                FontUtils.applyDefaultFont(backTextView);
            }
        }
        return view;
    }

    /**
     * Appends to each row a hidden 1 px white divider as the last child of the title's parent,
     * which onBindViewHolder finds by that position, and makes the chevron a square of chevronSize
     * pixels.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder vh = super.onCreateViewHolder(parent);
        View lastDivider = new View(parent.getContext());
        lastDivider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        lastDivider.setBackgroundColor(0xFFFFFFFF);
        lastDivider.setVisibility(View.GONE);
        ((ViewGroup)vh.getTitleView().getParent()).addView(lastDivider);

        ViewGroup.LayoutParams layoutParams = vh.getChevronView().getLayoutParams();

        layoutParams.width = chevronSize;
        layoutParams.height = chevronSize;

        return vh;
    }

    /**
     * After the base mode switch, moves the caret to the end of the editable title 100 ms later;
     * does nothing when the row has no editable title.
     */
    @Override
    public void onEditingModeChange(ViewHolder vh, boolean editMode, boolean withTransition) {
        super.onEditingModeChange(vh, editMode, withTransition);
        final EditText titleEdit = vh.getEditableTitleView();

        if(null != titleEdit) {
            titleEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleEdit.setSelection(titleEdit.getText().length());
                }
            }, 100);
        }

    }

    /**
     * Clears the caps, font and strike sets only; dimmed and off-state ids and types are kept.
     */
    public void clearIds() {
        noCapsIds.clear();
        wideIds.clear();
        strikeIds.clear();
    }

    public boolean isDimmed(long id) {
        return dimmedIds.contains(id);
    }

    /**
     * Widens each int to a Long key; a duplicate id is ignored by the set.
     */
    public void addDimmedIds(int... ids) {
        for (int id: ids)
            dimmedIds.add((long)id);
    }

    public void addOffStateIds(int... ids) {
        for (int id: ids)
            offStateIds.add((long)id);
    }

    /**
     * Takes ids as Long values, including any outside the int range.
     */
    public void addDimmedIds(Long... ids) {
        dimmedIds.addAll(Arrays.asList(ids));
    }

    public void setDefaultChevronIndex(int value) {
        defaultChevronIndex = value;
    }

    /**
     * Removes only from dimmedIds; an id in offStateIds is still faded by that rule.
     */
    public void removeDimmedId(Long id) {
        dimmedIds.remove(id);
    }

    /**
     * Clears offStateIds as well; no other method here empties that set.
     */
    public void clearDimmedIds() {
        dimmedIds.clear();
        offStateIds.clear();
    }

    public void setInflateAtBottom(boolean value) {
        inflateAtBottom = value;
    }

    public void setExtraLayoutRes(int extraLayoutRes) {
        this.extraLayoutRes = extraLayoutRes;
    }

    /**
     * A later call for the same id replaces its type.
     */
    public void setActionType(int type, int... actionIds) {
        for (int actionId : actionIds) {
            actionTypes.put((long)actionId, type);
        }
    }

    /**
     * Each id joins both sets, so wide rows also skip uppercasing; clearIds empties both.
     */
    public void addWideIds(Long... ids) {
        for (Long id: ids) {
            noCapsIds.add(id);
            wideIds.add(id);
        }
    }

    /**
     * True for types 13 and 15, the same test onBindViewHolder uses to half-fade rows without
     * sub-actions; false for ids with no type.
     */
    public boolean isFlagged(long actionId) {
        Integer type = actionTypes.get(actionId);
        return type != null &&
                (type == 13 || type == 15);
    }

    /**
     * Rebinds the previous selection first, then the new one, so the old row returns to
     * normalColor and the new one takes highlightColor; selecting the same id twice rebinds it
     * twice.
     */
    public void setSelectedAction(long actionId, GuidedStepSupportFragment fragment) {
        if (selectedActionId != null) {
            refreshAction(selectedActionId, fragment);
        }
        selectedActionId = actionId;
        refreshAction(selectedActionId, fragment);
    }

    public void clearActionTypes() {
        actionTypes.clear();
    }

    public void removeActionTypes(Integer... actionIds) {
        for (Integer actionId : actionIds) {
            actionTypes.remove((long) actionId);
        }
    }

    /**
     * A true flag adds nothing, and ids are removed only by clearIds. Each Integer is unboxed, so
     * a null element throws NullPointerException.
     */
    public void setStrikeThrough(boolean strikeThroughDisabled, Integer... ids) {
        for (int id: ids) {
            if (strikeThroughDisabled) continue;
            strikeIds.add((long)id);
        }
    }

    public void setStrikeThrough(int actionId, boolean strikeThroughDisabled) {
        if (strikeThroughDisabled) return;
        strikeIds.add((long)actionId);
    }

    public void setStrikeThrough(Long actionId, boolean strikeThroughDisabled) {
        if (strikeThroughDisabled) return;
        strikeIds.add((long)actionId);
    }

    public void setBackText(String value) {
        backText = value;
    }

    /**
     * Read during binding, so rows bound while it is null get no long-press handler until they are
     * bound again.
     */
    public BasePresenter.OnItemLongClickListener itemLongClickListener;

    public void setItemLongClickListener(BasePresenter.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Rebinds one row through the fragment; an id not in the list, with position below 0, does
     * nothing.
     */
    public void refreshAction(long actionId, GuidedStepSupportFragment fragment) {
        int position = fragment.findActionPositionById(actionId);

        if (position >= 0) {
            fragment.notifyActionChanged(position);
        }
    }

    /**
     * Clears every id set and map, before the rows are built again.
     */
    public void reset() {
        // Clears noCapsIds, wideIds, strikeIds, dimmedIds, offStateIds and actionTypes;
        // actionKeys, actionSubtitles, actionColors, actionGroups, defaultChevronIndex and the
        // selection keep their values.
        clearIds();
        clearDimmedIds();
        clearActionTypes();
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setActionIds(int type, int... actionIds) {
        // An int first argument picks this overload and a boolean picks the strike-through one, so
        // setActionIds(3, 7) gives id 7 type 3 while setActionIds(false, 7) strikes id 7.
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setDependencies(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void applyActionIds(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setSubActions(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void updateItems(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void applyStyle(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setViewTypeFor(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setActionDependencies(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setChildActions(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setActionStyle(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setViewType(int type, int... actionIds) {
        // A one-argument call such as setViewType(5) resolves to the single-int overload and sets
        // defaultChevronIndex; only calls with ids, such as setViewType(5, 2), reach this one.
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setState(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setSubGroup(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setActionGroups(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setItemStyle(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void markAction(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void dimActions(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setActionType(type, actionIds), as the callers' screens call it.
     */
    public void setActionEnabled(int type, int... actionIds) {
        // setActionEnabled(2, 9) sets type 2 on id 9 here; setActionEnabled(9, true) resolves to
        // the long, boolean overload, which adds nothing when the flag is true.
        setActionType(type, actionIds);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void markDonateActions(int... ids) {
        // Picks the int overload of addDimmedIds, which widens each id to long.
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void setDimmedIds(int... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void disableActions(Long... ids) {
        // The Long ids go to the Long overload unchanged.
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void addDisabledIds(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void markDisabled(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void setDimmedIds(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void hideActions(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void setHidden(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void setHiddenActionIds(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addDimmedIds(ids).
     */
    public void markActions(Long... ids) {
        addDimmedIds(ids);
    }

    /**
     * Another name for addWideIds(ids).
     */
    public void addSkipClick(Long... ids) {
        addWideIds(ids);
    }

    /**
     * Another name for addWideIds(ids).
     */
    public void setIgnoredIds(Long... ids) {
        addWideIds(ids);
    }

    /**
     * Another name for addWideIds(ids).
     */
    public void setSkipIds(Long... ids) {
        addWideIds(ids);
    }

    /**
     * Another name for addDimmedIds(id).
     */
    public void setItemsHidden(long id) {
        // The long is boxed and passed as a one-element array to addDimmedIds(Long...), since the
        // int overload cannot take a long.
        addDimmedIds(id);
    }

    /**
     * Another name for addWideIds(id).
     */
    public void setSkipClick(long id) {
        // The long is boxed into a one-element Long array, so the id joins both noCapsIds and
        // wideIds.
        addWideIds(id);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionEnabled(long actionId, boolean strikeThroughDisabled) {
        // A long id resolves to setStrikeThrough(Long, boolean) by boxing.
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setSourceAllowed(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setItemEnabled(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setItemEnabledFor(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionFlag(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setEnabledFor(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionAllowed(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionDescription(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionsMode(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setEnabledForIds(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionsAllowed(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setGroupSubActions(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionGroup(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionIds(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setChildActions(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for removeActionTypes(actionIds).
     */
    public void markActions(Integer... actionIds) {
        // Unlike markActions(Long...), which dims, this removes types: markActions(5) with an int
        // literal lands here, while markActions(5L) dims id 5.
        removeActionTypes(actionIds);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setLayoutMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setPanelMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setGroupCount(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setColumnCount(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setCheckSet(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setDefaultState(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setDefaultType(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setDefaultViewType(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setDisplayMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setExpandMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setInitialFocus(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setLayout(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setLayoutType(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setSkipMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setStyleMode(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setViewType(int value) {
        // setViewType(4) lands here rather than on the int, int... overload, because a fixed-arity
        // match is chosen before varargs.
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setExtraLayoutRes(extraLayoutRes).
     */
    public void setItemLayout(int extraLayoutRes) {
        setExtraLayoutRes(extraLayoutRes);
    }

    /**
     * Another name for setInflateAtBottom(value).
     */
    public void setFocusLoop(boolean value) {
        setInflateAtBottom(value);
    }

    /**
     * Clears every id set and map, before the rows are built again.
     */
    public void clearActions() {
        reset();
    }

    /**
     * Clears every id set and map, before the rows are built again.
     */
    public void refresh() {
        reset();
    }

    /**
     * Clears every id set and map, before the rows are built again.
     */
    public void clearStates() {
        reset();
    }

    /**
     * Another name for clearActionTypes().
     */
    public void clearGroups() {
        // Clears types only; actionGroups, filled by setGroupId, keeps its entries.
        clearActionTypes();
    }

    /**
     * Another name for clearIds().
     */
    public void clearSkipClick() {
        clearIds();
    }

    /**
     * Another name for isFlagged(actionId).
     */
    public boolean isModuleDisabled(long actionId) {
        return isFlagged(actionId);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionAccess(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionEditable(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionLocked(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionVisible(long actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionGroupIds(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionsAccess(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionsFlag(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setActionsLocked(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setItemsEnabled(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setSubmenuIds(boolean strikeThroughDisabled, Integer... ids) {
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setDefaultPosition(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setRowCount(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setStyle(int value) {
        setDefaultChevronIndex(value);
    }

    /**
     * Binds a row to the setting key it changes.
     */
    public void bindActionKey(int actionId, String key) {
        // Replaces any earlier key stored for the id.
        actionKeys.put((long) actionId, key);
    }

    /**
     * Another name for bindActionKey(actionId, key).
     */
    public void setValue(int actionId, String key) {
        bindActionKey(actionId, key);
    }

    /**
     * Another name for bindActionKey(actionId, key).
     */
    public void setActionKey(int actionId, String key) {
        bindActionKey(actionId, key);
    }

    /**
     * Another name for bindActionKey(actionId, key).
     */
    public void setActionValue(int actionId, String key) {
        bindActionKey(actionId, key);
    }

    /**
     * Another name for bindActionKey(actionId, key).
     */
    public void setVisibility(int actionId, String key) {
        // A String second argument picks this overload; setVisibility(3, 7) sets type 3 on id 7
        // instead, and setVisibility(3, true) goes to setStrikeThrough.
        bindActionKey(actionId, key);
    }

    /**
     * Read at bind time, so a change shows only after the row is bound again, for example through
     * refreshAction; an empty string leaves the description unchanged.
     */
    public void setActionSubtitle(int actionId, String subtitle) {
        actionSubtitles.put((long) actionId, subtitle);
    }

    /**
     * Another name for setActionSubtitle(actionId, description).
     */
    public void setActionDescription(int actionId, String description) {
        setActionSubtitle(actionId, description);
    }

    /**
     * Another name for setActionType(type, actionIds).
     */
    public void setActionGroup(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    public void setActionColor(int actionId, String color) {
        actionColors.put((long) actionId, color);
    }

    public void setGroupId(int actionId, int group) {
        actionGroups.put((long) actionId, group);
    }

    /**
     * Another name for setActionType(type, actionIds).
     */
    public void setVisibility(int type, int... actionIds) {
        setActionType(type, actionIds);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionSummary(int actionId, boolean strikeThroughDisabled) {
        // An int id matches setStrikeThrough(int, boolean) directly.
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setActionMarked(int actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setChecked(int actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(actionId, strikeThroughDisabled).
     */
    public void setVisibility(int actionId, boolean strikeThroughDisabled) {
        setStrikeThrough(actionId, strikeThroughDisabled);
    }

    /**
     * Another name for setStrikeThrough(strikeThroughDisabled, ids).
     */
    public void setVisibility(boolean strikeThroughDisabled, Integer... ids) {
        // setVisibility(false, 4, 5) strikes ids 4 and 5; a true flag adds nothing.
        setStrikeThrough(strikeThroughDisabled, ids);
    }

    /**
     * Another name for setDefaultChevronIndex(value).
     */
    public void setIconType(int value) {
        setDefaultChevronIndex(value);
    }
}
