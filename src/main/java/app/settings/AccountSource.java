/*
 * Builds an AccountSource from JSON that holds a "block_technical" and a "block_main" object,
 * taking the source location and a filtered list of account items. load tries the stored
 * accounts_source.json file first when remote or manual sources are on, and falls back to the
 * bundled raw resource only if that gave nothing. loadFromBuild reads only the bundled resource.
 * Whenever the bundled JSON is read, it is copied to SOURCE_FILE if that file is absent, and any
 * non-null result is posted to StatusLiveData.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class AccountSource {
  /**
   * Name under which the bundled JSON is saved; it differs from the accounts_source.json file that
   * load reads.
   */
  final static String SOURCE_FILE = "rawaccounts_source.json";
  public String location;
  public ArrayList<AccountItem> items;

  public static AccountSource loadFromBuild(final Context context) {
    AccountSource accountSource = null;

    if (AppConfig.isBuildAccountSourceEnabled()) {
      String json = AndroidUtils.readRawResource(context, R.raw.build_account_source);
      if (!TextUtils.isEmpty(json)) {
        accountSource = parse(context, json, "BRB");
      }
      // Saving happens even when parse failed, as long as the text is non-empty, and never
      // overwrites an existing copy.
      if (!TextUtils.isEmpty(json) && !FileStore.fileExists(SOURCE_FILE)) {
        FileStore.saveSource(SOURCE_FILE, json);
      }
    }

    if (accountSource != null) {
      StatusLiveData.getInstance().postValue(accountSource);
    }

    return accountSource;
  }

  public static AccountSource load(final Context context) {
    AccountSource accountSource = null;
    String json = null;
    // Manual accounts count only when the app allows an account source, the user enabled manual
    // mode and gave a non-empty URL; this flag also picks mode "C" over "CO" below.
    boolean hasAccounts = AppConfig.hasAccountSource() && SettingsStore.isAccountManualEnable(context) && !SettingsStore.getAccountManualUrl(context).isEmpty();

    if (AppConfig.isRemoteAccountSourceEnabled() || hasAccounts) {
      json = FileStore.loadSource("accounts_source.json");
      if (!TextUtils.isEmpty(json)) {
        accountSource = parse(context, json, hasAccounts ? "C" : "CO");
      }
    }

    if (AppConfig.isBuildAccountSourceEnabled()) {
      // The bundled resource is a fallback: it is read only when the stored file was disabled,
      // empty or unparseable.
      if (accountSource == null) {
        json = AndroidUtils.readRawResource(context, R.raw.build_account_source);
        if (!TextUtils.isEmpty(json)) {
          accountSource = parse(context, json, "CB");
        }
        if (!TextUtils.isEmpty(json) && !FileStore.fileExists(SOURCE_FILE)) {
          FileStore.saveSource(SOURCE_FILE, json);
        }
      }
    }

    if (accountSource != null) {
      StatusLiveData.getInstance().postValue(accountSource);
    }

    return accountSource;
  }

  /**
   * Returns null on any JSON error, including a missing "block_technical" or "block_main", and
   * shows a toast. A missing or empty items array leaves items null rather than empty.
   */
  public static AccountSource parse(final Context context, final String json, final String mode) {
    AccountSource accountSource = new AccountSource();

    try {
      JSONObject rootObject = new JSONObject(json);
      JSONObject technicalBlockObject = rootObject.getJSONObject("block_technical");
      JSONObject mainBlockObject = rootObject.getJSONObject("block_main");

      accountSource.location = JsonUtils.getString(technicalBlockObject, "account-source_location", null);

      JsonUtils.getInt(technicalBlockObject, "account-source_period_update", 0);

      if (mainBlockObject.has("account-source_items")) {
        JSONArray array = mainBlockObject.getJSONArray("account-source_items");

        if (array != null && array.length() > 0) {
          accountSource.items = new ArrayList<>();

          // A non-object entry throws and discards the whole source; entries that parse to null or
          // fail isValid are skipped, so items can end up empty but not null here.
          for (int i = 0; i < array.length(); i++) {
            AccountItem account = AccountItem.parse(context, array.getJSONObject(i));

            if (account != null && account.isValid()) {
              accountSource.items.add(account);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.showToast(context, context.getString(R.string.toast_account_error_processing));

      accountSource = null;
    }

    return accountSource;
  }

  /**
   * Loads the accounts at start-up; see load.
   */
  public static AccountSource init(final Context context) {
    return load(context);
  }
}
