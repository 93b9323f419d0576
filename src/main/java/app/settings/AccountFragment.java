/*
 * Builds a leanback guided settings screen for account and contact details. onCreateActions puts
 * together fixed rows: version, blank, optional email and Telegram setting rows, and optional
 * phone and email contact rows. When live status is enabled, it also adds one row per item of the
 * shared StatusLiveData source, and statusObserver keeps those item rows in step with later
 * sources until onDestroy unregisters it. Clicking a setting row opens an input dialog whose
 * submit writes SettingsStore and refreshes that row. Contact rows open a two-field dialog, and
 * item rows, whose ids are their list indices, open the item's info.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AccountFragment extends BaseGuidedFragment {
    /**
     * Fixed row ids sit far above the item rows, whose ids are their indices starting at 0, so
     * click dispatch and statusObserver's removal can tell the two kinds apart.
     */
    private static final int ID_ACTION_BYEMAIL_SETMYEMAIL = 10115;
    private static final int ID_ACTION_BYPHONE = 10116;
    private static final int ID_ACTION_BYEMAIL = 10117;
    private static final int ID_ACTION_BYTELEGRAM = 10118;

    /**
     * Argument key read by onCreateGuidance; newInstance sets it, while create leaves the fragment
     * without arguments so the breadcrumb falls back to the system string.
     */
    private static final String EXTRA_BREADCRUMB = "breadcrumb";
    /**
     * SettingsStore keys for the user's own email and Telegram values, read for row descriptions
     * and dialog prefill and written on submit.
     */
    private static final String ACFC_EMAIL = "email";
    private static final String ACFC_TELEGRAM = "telegram";

    /**
     * Latest source delivered to statusObserver; null until the first delivery, and the default
     * click branch looks items up in it by row id.
     */
    public AccountSource accountSource;
    /**
     * Passed to refreshActions on every resume; stays empty unless set from outside this class.
     */
    public int[] selectedIds = new int[0];

    public static AccountFragment create() {
        return new AccountFragment();
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the stylist in use is an ActionStylist.
        final ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        actionStylist.setLayoutType(4);
        // The four fixed ids share view type 1; populateActions later gives item rows type 2 or 4.
        actionStylist.setViewType(1, new int[]{
                ID_ACTION_BYPHONE, ID_ACTION_BYEMAIL, ID_ACTION_BYEMAIL_SETMYEMAIL, ID_ACTION_BYTELEGRAM});
        Context context = getActivity();
        actions.add(ApplicationBase.buildVersionAction(context));
        actions.add(ApplicationBase.buildBlankAction(context));

        if (AppConfig.isEmailEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getEmailValue(), AppConfig2.getEmailSuffix(), getResources().getString(R.string.setting_debug_emaillogcat_email_title));
            GuidedAction email = new GuidedAction.Builder(context).id(ID_ACTION_BYEMAIL_SETMYEMAIL)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_account_email)).title(title).description(getEmailDescription()).build();
            actions.add(email);
            // The stylist's description for this id comes from config, separate from the row's own
            // description, which shows the stored address or the not-defined text.
            actionStylist.setActionDescription(ID_ACTION_BYEMAIL_SETMYEMAIL, AppConfig2.getEmailValue());
        }

        if (AppConfig.isTelegramEnabled()) {
            String title = TextUtil.devPrefix(AppConfig2.getTelegramValue(), AppConfig2.getTelegramSuffix(), getResources().getString(R.string.setting_debug_emaillogcat_telega_title));
            GuidedAction telegram = new GuidedAction.Builder(context).id(ID_ACTION_BYTELEGRAM)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_account_telegram)).title(title).description(getTelegramDescription()).build();
            actions.add(telegram);
            actionStylist.setActionDescription(ID_ACTION_BYTELEGRAM, AppConfig2.getTelegramValue());
        }

        if (AppConfig.isContactEnabled()) {
            // Each contact row appears only when its configured target is non-empty, so an unset
            // phone number hides the phone row while the email row can still show.
            if (!TextUtils.isEmpty(AppConfig.getPhoneNumber())) {
                addContactAction(actions, ID_ACTION_BYPHONE, R.drawable.ic_guideaction_account_byphone, R.string.contact_byphone_title, context.getString(R.string.contact_byphone_title_description));
                actionStylist.setActionDescription(ID_ACTION_BYPHONE,
                        AppConfig2.getContactSuffix());
            }
            if (!TextUtils.isEmpty(AppConfig.getEmailAddress())) {
                addContactAction(actions, ID_ACTION_BYEMAIL, R.drawable.ic_guideaction_account_byemail, R.string.contact_byemail_title, context.getString(R.string.contact_byemail_title_description));
                actionStylist.setActionDescription(ID_ACTION_BYEMAIL,
                        AppConfig2.getContactSuffix());
            }
        }

        if (AppConfig.isLiveStatusEnabled()) {
            // An account source loaded before this screen opened is delivered at once below, to a
            // list that onCreate then replaces by this one, so its rows are added here.
            populateActions(actions, StatusLiveData.getInstance().getValue());
            // observeForever is not tied to a lifecycle, so onDestroy has to remove this observer
            // or it keeps receiving sources after the screen is gone.
            StatusLiveData.getInstance().observeForever(statusObserver);
        }
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    /**
     * Adds a contact row with its icon, title and description.
     */
    public void addContactAction(List<GuidedAction> actions, int id, int iconRes, int titleRes, String description) {
        Context context = getActivity();
        actions.add(new GuidedAction.Builder(context).id(id)
                .icon(AppCompatResources.getDrawable(context, iconRes))
                .title(titleRes).description(description).build());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Falls back to the system string when there are no arguments, as with create, or when the
        // breadcrumb key is absent.
        String breadcrumb = getArguments() != null && getArguments().containsKey(EXTRA_BREADCRUMB) ? getArguments().getString(EXTRA_BREADCRUMB) : getString(R.string.system);
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_account_title),
                getResources().getString(R.string.setting_account_title_description),
                breadcrumb, AppCompatResources.getDrawable(activity, R.drawable.ic_settings_account));
    }


    public static AccountFragment newInstance(String breadcrumb) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BREADCRUMB, breadcrumb);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by the same config check as the registration in onCreateActions, so removal
        // matches registration.
        if (AppConfig.isLiveStatusEnabled()) {
            StatusLiveData.getInstance().removeObserver(statusObserver);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Rows the base class handles stop here, before any id is matched below.
        if (super.handleBaseAction(action)) {
            return;
        }
        final Context context = getActivity();
        // Fixed ids and item indices all fit in an int, so the narrowing cast leaves them
        // unchanged.
        int id = (int) action.getId();
        switch (id) {
            case ID_ACTION_BYEMAIL_SETMYEMAIL: //set email
                // The dialog opens prefilled with whatever is stored under the email key, or empty
                // when nothing is.
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_debug_emaillogcat_email_title),
                        context.getString(R.string.setting_emaillogcat_email_description), "",
                        context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.cancel), SettingsStore.get(getActivity(), ACFC_EMAIL, ""),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String message) {
                                boolean isValid = !TextUtils.isEmpty(message) && Patterns.EMAIL_ADDRESS.matcher(message).matches();
                                if (!isValid) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_email);
                                }
                                return isValid;
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit(String message) {
                                // Stores first, then rebuilds the description from the store, so
                                // the row shows exactly what was saved; notifyActionChanged
                                // redraws only that row's position.
                                SettingsStore.setString(getActivity(), ACFC_EMAIL, message);
                                findActionById(ID_ACTION_BYEMAIL_SETMYEMAIL).setDescription(getEmailDescription());
                                notifyActionChanged(findActionPositionById(ID_ACTION_BYEMAIL_SETMYEMAIL));
                            }
                        });
                break;
            case ID_ACTION_BYTELEGRAM: //set telegram
                DialogUtils.showInputDialog(context, context.getString(R.string.setting_debug_emaillogcat_telega_title),
                        context.getString(R.string.setting_emaillogcat_telega_description), "",
                        context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.cancel), SettingsStore.get(getActivity(), ACFC_TELEGRAM, ""),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogUtils.InputValidatorCallback() {
                            @Override
                            public boolean validate(String message) {
                                // Any non-empty text is accepted for Telegram; unlike the email
                                // row there is no format check.
                                boolean isValid = !TextUtils.isEmpty(message);
                                if (!isValid) {
                                    ToastUtils.showToast(context, R.string.cannot_empty);
                                }
                                return isValid;
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSubmit(String message) {
                                SettingsStore.setString(getActivity(), ACFC_TELEGRAM, message);
                                findActionById(ID_ACTION_BYTELEGRAM).setDescription(getTelegramDescription());
                                notifyActionChanged(findActionPositionById(ID_ACTION_BYTELEGRAM));
                            }
                        });
                break;
            case ID_ACTION_BYPHONE: {
                NetworkChecker.isOnline();
                // Title and description come from the clicked row, so the dialog repeats the
                // contact row's text; both input fields start empty.
                DialogUtils.show(getActivity(), action.getTitle().toString(), action.getDescription().toString(),
                        getString(R.string.your_phone), getString(R.string.message),
                        context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.cancel), "", "",
                        InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT,
                        new DialogUtils.TwoFieldCallback() {
                            @Override
                            public void onSave(String first, String second) {
                            }

                            @Override
                            public boolean validate(String first, String second) {
                                boolean isValid = true;
                                // Only the phone field is required; the message field may stay
                                // empty.
                                if (TextUtils.isEmpty(first)) {
                                    isValid = false;
                                    ToastUtils.showToast(getActivity(), R.string.toast_notvalid_phone);
                                }
                                return isValid;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            }
            case ID_ACTION_BYEMAIL: {
                NetworkChecker.isOnline();
                DialogUtils.show(getActivity(), action.getTitle().toString(), action.getDescription().toString(),
                        getString(R.string.your_email), getString(R.string.message),
                        context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.cancel), "", "",
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        InputType.TYPE_CLASS_TEXT,
                        new DialogUtils.TwoFieldCallback() {
                            @Override
                            public boolean validate(String first, String second) {
                                // Same rule as the email setting row, applied to the first field
                                // only.
                                boolean isValid = !TextUtils.isEmpty(first) && Patterns.EMAIL_ADDRESS.matcher(first).matches();
                                if (!isValid) {
                                    ToastUtils.showToast(getActivity(), R.string.toast_notvalid_email);
                                }
                                return isValid;
                            }

                            @Override
                            public void onSave(String first, String second) {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            }
            default:
                // The bound check keeps get from throwing for an id past the end of the current
                // source; with 2 items, a row with id 5 or any fixed row does nothing here.
                if (accountSource != null && id < accountSource.items.size()) {
                    String actionTitle = action.getTitle().toString();
                    AccountItem item = accountSource.items.get(id);
                    // The clicked row's title is shown together with the item's url, target and
                    // payload.
                    ApplicationBase.showInfo(getActivity(), actionTitle, item.url, item.target, item.payload);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity();
        // These rows exist only when their feature flag was on in onCreateActions, hence the null
        // checks; rereading the store picks up changes made since the rows were built.
        if (findActionById(ID_ACTION_BYEMAIL_SETMYEMAIL) != null) {
            findActionById(ID_ACTION_BYEMAIL_SETMYEMAIL).setDescription(getEmailDescription());
            notifyActionChanged(findActionPositionById(ID_ACTION_BYEMAIL_SETMYEMAIL));
        }
        if (findActionById(ID_ACTION_BYTELEGRAM) != null) {
            findActionById(ID_ACTION_BYTELEGRAM).setDescription(getTelegramDescription());
            notifyActionChanged(findActionPositionById(ID_ACTION_BYTELEGRAM));
        }
        refreshActions(selectedIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, so it is set again each time the screen becomes visible.
        setDescription(R.string.setting_account_content_description);
    }

    public String getEmailDescription() {
        // Returns "" when detached; otherwise the stored value, or the localized not-defined text
        // when it is empty, with a literal fallback when resources are null. Shared by
        // onCreateActions, onSubmit and onResume.
        if (getActivity() != null) {
            String val = SettingsStore.get(getActivity(), ACFC_EMAIL, "");
            if (getActivity().getResources() != null) {
                return TextUtils.isEmpty(val) ? getActivity().getResources().getString(R.string.not_define) : val;
            } else {
                return TextUtils.isEmpty(val) ? "Not define" : val;
            }
        }
        return "";
    }

    public String getTelegramDescription() {
        if (getActivity() != null) {
            // Same rules as getEmailDescription, applied to the Telegram key.
            String val = SettingsStore.get(getActivity(), ACFC_TELEGRAM, "");
            if (getActivity().getResources() != null) {
                return TextUtils.isEmpty(val) ? getActivity().getResources().getString(R.string.not_define) : val;
            } else {
                return TextUtils.isEmpty(val) ? "Not define" : val;
            }
        }
        return "";
    }

    /**
     * Item actions are appended to the list currently on screen and then the whole list is set
     * again. Rows of the previous source are removed first; other rows stay in place.
     */
    public Observer statusObserver = new Observer<AccountSource>() {
        @Override
        public void onChanged(@Nullable AccountSource localizer) {
            // The previous source tells how many item rows to strip; on the first delivery it is
            // null and nothing is removed.
            AccountSource previous = accountSource;
            accountSource = localizer;
            List<GuidedAction> actions = getActions();
            if (previous != null && previous.items != null) {
                // Walking backwards keeps the unvisited indices valid as rows are removed. For
                // example, if the previous source had 3 items, rows with ids 0, 1 and 2 are
                // dropped wherever they sit, and fixed rows with large ids stay.
                for (int i = actions.size() - 1; i >= 0; i--) {
                    long actionId = actions.get(i).getId();
                    if (actionId >= 0 && actionId < previous.items.size()) {
                        actions.remove(i);
                    }
                }
            }
            // New item rows are appended after the remaining rows, with ids restarting at 0; a
            // null source leaves only the non-item rows.
            populateActions(actions, accountSource);
            // The modified list is set again as a whole, so the displayed rows match it.
            setActions(actions);
        }
    };


    public final List<GuidedAction> populateActions(List<GuidedAction> actions, AccountSource accountSource) {
        FragmentActivity activity = getActivity();
        ActionStylist actionStylist = (ActionStylist) getGuidedActionsStylist();
        // A null source or null item list adds nothing and returns the list unchanged.
        if (accountSource != null && accountSource.items != null) {
            for (int i = 0; i < accountSource.items.size(); i++) {
                AccountItem item = accountSource.items.get(i);
                String description = item.getDescription();
                // Each row's id is its index in items, which the default click branch and
                // statusObserver depend on.
                actions.add(new GuidedAction.Builder(activity).
                        id(i).
                        title(item.title).
                        description(description).
                        build());
                // Only rows with a non-empty link get an icon loaded through registerLink; the
                // rest are built without one.
                if (!TextUtils.isEmpty(item.link)) registerLink(Long.valueOf(i), item.link, true);
                // phone numbers get their own view type
                if (!TextUtils.isEmpty(description) && Patterns.PHONE.matcher(description).matches()) {
                    // The whole description has to match Patterns.PHONE; a description with a
                    // number among other words gets type 2 instead.
                    actionStylist.setViewType(4, new int[]{i});
                } else {
                    actionStylist.setViewType(2, new int[]{i});
                }
            }
        }
        return actions;
    }

    /**
     * Loads the image at link and sets it as the icon of the row with this id once it arrives,
     * grey unless enabled. The row may be added after this call.
     */
    public void registerLink(final Long id, String link, final boolean enabled) {
        // The enabled flag is passed straight through to loadActionLogo; populateActions always
        // passes true.
        loadActionLogo(id, link, enabled);
    }
}
