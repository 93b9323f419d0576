/*
 * Shows device and system details as rows of a leanback guided-step settings screen and lets the
 * user run NTP-time and link-reachability checks from it. buildActions adds each row only when its
 * config flag is on, so every later update looks rows up by id and skips ids that are absent.
 * Descriptions arrive at different times: some when built, local IP and auth id in
 * refreshDescriptions on each resume, network rows on every connection-state event, and external
 * IP and NTP time from async tasks started in onCreate. The NTP and link tasks live in fields so a
 * new run, or onDestroyView, can cancel the running one.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class SystemInfoFragment extends BaseGuidedFragment {

  /**
   * Holds the current NTP task so syncNtpTime can cancel it before starting another and
   * onDestroyView can cancel it when the views go away.
   */
  public ConnectivityCheckTask ntpTask;

  public SystemInfoFragment()
  {
    Runnable r = new Runnable() {
      @Override
      public void run() {
        Log.w("wtf", "checkMSAppUpdate");
      }
    };
  }

  public static SystemInfoFragment newInstance() {
    return new SystemInfoFragment();
  }

  @Override public void onResume() {

    super.onResume();
    // Runs on every resume, so values that change while the screen is hidden, such as the local
    // IP, are re-read when it returns.
    refreshDescriptions();

  }
  @Override public void onPause() {super.onPause();}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Ties the observer to this fragment, so each connection-state event refreshes only the
    // adapter and status rows.
    ConnectionStateHolder.getInstance().observe(this, (event) -> updateNetworkStatus());
    // Starts the external IP lookup, and the non-forced NTP sync inside it, once per creation
    // rather than on each resume.
    loadExternalIp();

  }

  @Override public void onStart() {

    super.onStart();
    setDescription(R.string.setting_reference_content_description);
  }

  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    return new GuidanceStylist.Guidance(
        getResources().getString(R.string.setting_reference_title),
        getResources().getString(R.string.setting_reference_title_description),
        getResources().getString(R.string.system),
        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_info)
    );
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cancels both background checks so their callbacks do not keep updating rows of a view that
    // is gone.
    AndroidUtils.cancelTask(ntpTask);
    AndroidUtils.cancelTask(linkCheckTask);

  }
  @Override
  public void onGuidedActionClicked(GuidedAction action) {

    // The base class gets the click first; when it consumes the action, none of the handling below
    // runs.
    if (super.handleBaseAction(action)) {
      return;

    }

    final Context context = getActivity();
    switch ((int) action.getId()) {
      case 10119:
      case 10228:
      case 10229:
      case 10230:
      case 10231:
      case 10236:
        // These rows are read-only, so a click only repeats the row's title and current
        // description in a dialog.
        DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
        break;

      case 10233:
      case 10234:
        DialogUtils.showInfoDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
        break;

      case 10235:
        // A click forces the sync, unlike the non-forced call from loadExternalIp.
        syncNtpTime(true);
        break;

      case 10232:
        // Opens the debug screen on top of this one and passes the current guidance title text to
        // it.
        FragmentNavigator.add(getFragmentManager(), DebugSettingsFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString()));
        break;

      case 10237:
        // Each click restarts the check chain at the first link; startLinkCheck cancels any chain
        // already running.
        startLinkCheck(0);
        break;

      default:
        break;
    }

  }
  @Override public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

    final ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
    // Gives the NTP and link-check rows, the two that start work when clicked, action type 3 in
    // the custom stylist.
    stylist.setActionType(
        3,
        new int[]{10235, 10237}
    );
    stylist.setDefaultChevronIndex(2);

    // Rows are added before the super call so they are already in the list when the base class
    // receives it.
    actions.addAll(buildActions());
    super.onCreateActions(actions, savedInstanceState);
  }

  //Collecting context info
  //region Init
  public final List<GuidedAction> buildActions() {

    Context context = getActivity();
    ActionStylist stylist = (ActionStylist) getGuidedActionsStylist();
    final Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_info);
    final List<GuidedAction> list = new ArrayList<>();
    GuidedAction.Builder actionBuilder;

    // The version and blank rows are always present; every row after them depends on its own
    // config flag.
    list.add(ApplicationBase.buildVersionAction(context));
    list.add(ApplicationBase.buildBlankAction(context));

    if (AppConfig.isAuthIdEnabled()) {
      String key = AppConfig2.authIdKey();
      String value = AppConfig2.authIdValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_authid_title));
      actionBuilder = new GuidedAction.Builder(context).id(10228).icon(icon).title(title);
      list.add(actionBuilder.build());
      // Registers the row's key with the stylist under the same id used for the row, so both can
      // be found from that id.
      stylist.bindActionKey(10228,key);
      // description add later see refreshDescriptions()
    }

    if (AppConfig.isAndroidIdEnabled()) {
      String key = AppConfig2.androidIdKey();
      String value = AppConfig2.androidIdValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_androidid_title));
      // The Android id and serial rows share id 10119, so findActionById cannot tell them apart;
      // both only open the info dialog.
      actionBuilder = new GuidedAction.Builder(context).id(10119).icon(icon).title(title).description(DeviceInfo.getAndroidId(getActivity()));
      list.add(actionBuilder.build());
    }

    if (AppConfig.isSerialEnabled()) {
      String key = AppConfig2.serialKey();
      String value = AppConfig2.serialValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_serial_title));
      actionBuilder = new GuidedAction.Builder(context).id(10119).icon(icon).title(title).description(Build.SERIAL);
      list.add(actionBuilder.build());
    }

    if (AppConfig.isIpEnabled()) {
      String key = AppConfig2.ipKey();
      String value = AppConfig2.ipValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_ip_title));
      actionBuilder = new GuidedAction.Builder(context)
          .id(10229)
          .icon(icon)
          .title(title);
      list.add(actionBuilder.build());
      stylist.bindActionKey(10229,key);
      // description add later see refreshDescriptions()
    }

    if (AppConfig.isExternalIpEnabled()) {
      String key = AppConfig2.externalIpKey();
      String value = AppConfig2.externalIpValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_ipexternal_title));
      // Starts with no description; if disableEmptyActions runs before the lookup returns it
      // disables this row, and the success callback enables it again.
      actionBuilder = new GuidedAction.Builder(context).id(10230).icon(icon).title(title);
      list.add(actionBuilder.build());
      stylist.bindActionKey(10230,key);
      // description add later see loadExternalIp()
    }

    if (AppConfig.isNetworkAdapterEnabled()) {
      String key = AppConfig2.adapterKey();
      String value = AppConfig2.adapterValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_networkadapter_title));
      actionBuilder = new GuidedAction.Builder(context)
              .id(10233)
              .icon(icon)
              .title(title)
              .description("...");
      list.add(actionBuilder.build());
      stylist.bindActionKey(10233,key);
    }

    if (AppConfig.isNetworkStatusEnabled()) {
      String key = AppConfig2.netStatusKey();
      String value = AppConfig2.netStatusValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_networkstatus_title));
      actionBuilder = new GuidedAction.Builder(context)
              .id(10234)
              .icon(icon)
              .title(title)
              .description("...");
      list.add(actionBuilder.build());
      stylist.bindActionKey(10234,key);
    }

    if (AppConfig.isConnectionCheckEnabled())
    {
      String key = AppConfig2.connCheckKey();
      String value = AppConfig2.connCheckValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.checkconnection_con_title));
      actionBuilder = new GuidedAction.Builder(context)
              .id(10237)
              .icon(icon)
              .title(title)
              .description(R.string.checkconnection_con_title_description);
      list.add(actionBuilder.build());
      stylist.bindActionKey(10237,key);
    }

    if (AppConfig.isNtpEnabled()) {
      String key = AppConfig2.ntpKey();
      String value = AppConfig2.ntpValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_ntptime_title));
      actionBuilder = new GuidedAction.Builder(context)
              .id(10235)
              .icon(icon)
              .title(title)
              .description(R.string.nodata);
      // Shows the nodata text until syncNtpTime's callbacks replace it with a loading, time or
      // error text.
      list.add(actionBuilder.build());
      stylist.bindActionKey(10235,key);
    }

    if (AppConfig.isSystemTimeEnabled())
    {
      String key = AppConfig2.timeKey();
      String value = AppConfig2.timeValue();
      String title = TextUtil.devPrefix(key,value,getResources().getString(R.string.setting_info_systemtime_title));
      actionBuilder = new GuidedAction.Builder(context)
          .id(10236)
          .icon(icon)
          .title(title)
          .description(TimeFormat.format(System.currentTimeMillis()));

      list.add(actionBuilder.build());
      stylist.bindActionKey(10236,key);
    }

    return list;
  }
  //endregion

  //Update info
  //region Update
  public void refreshDescriptions() {

    Context context = getActivity();

    final GuidedAction authAction = findActionById(10228);
    if (null != authAction) {
      authAction.setDescription(DeviceInfo.getAuthId(context));
      notifyActionChanged(findActionPositionById(10228));
    }

    final GuidedAction ipAction = findActionById(10229);
    if (null != ipAction) {
      ipAction.setDescription(DeviceInfo.getLocalIp());
      notifyActionChanged(findActionPositionById(10229));
    }

    final GuidedAction linkAction = findActionById(10237);
    if (null != linkAction) {

      // Picks the link the check would start with: the first non-empty test key, else the fallback
      // pass when it is enabled and non-empty, else "".
      String default_url = "";
      if (AppConfig.isLinkListEnabled()) {
        for (String link : AppConfig.getTestKeys()) {
          if (!link.isEmpty()) {
            default_url = link;
            break;
          }
        }
      }
      if (default_url.isEmpty()) {
        if (AppConfig.isFallbackLinkEnabled() && !SettingsStore.getAppMappingPass(context).isEmpty()) {
          default_url = SettingsStore.getAppMappingPass(context);
        }
      }

      // Outside master mode, any link other than the fallback pass is shown as a counter. For test
      // keys {"", "a", "b"} this gives "build_link 1/3", because the count includes empty keys.
      if ((!default_url.equalsIgnoreCase(SettingsStore.getAppMappingPass(context)) && !DeviceInfo.isMaster())) {
        default_url = "build_link " + 1 + "/" + AppConfig.getTestKeys().length;
      }

      linkAction.setDescription(default_url);

      notifyActionChanged(findActionPositionById(10237));
    }

    // Runs after the descriptions above are set, so rows that got a value are not disabled.
    disableEmptyActions();
    updateNetworkStatus();

  }

  public final void disableEmptyActions() {
    for (GuidedAction ga : getActions()) {
      // In leanback, label2 is the description text. A row is disabled only when it has no next
      // step and its description is empty.
      if (!(ga.hasNext() || !TextUtils.isEmpty(ga.getLabel2()))) {
        ga.setEnabled(false);
      }
    }
  }

  public void updateNetworkStatus()
  {
    // Connection events can arrive after the fragment is detached, when getActivity and the action
    // list cannot be used.
    if (!isAdded()) {return;}

    Context context = getActivity();

    GuidedAction adapterAction = findActionById(10233);
    if (null != adapterAction) {
      adapterAction.setDescription(DeviceInfo.getNetworkAdapterName(context));
      notifyActionChanged(findActionPositionById(10233));
    }

    GuidedAction statusAction = findActionById(10234);
    if (null != statusAction) {
      statusAction.setDescription(ConnectionStateHolder.getStateName(context));
      notifyActionChanged(findActionPositionById(10234));
    }

    // Sets the state flags of the link-check and NTP rows through the base class on every network
    // change.
    setActionState(10237,true, false);
    setActionState(10235,true, false);

    setActionValue(10233,"No connect");
    setActionValue(10234,context.getString(R.string.off));
  }
  //endregion

  //Network and other
  //region Network
  public void loadExternalIp()
  {
    Context context = getActivity();
    // Offline, neither the NTP sync nor the IP lookup starts, so the external IP row keeps no
    // description.
    if (NetworkChecker.isOnline())
    {

      // Uses the same online condition as the IP lookup below, but without force.
      syncNtpTime(false);

      // Runs on the serial executor, so it queues behind the NTP task just submitted instead of
      // running alongside it.
      new IpCountryTask(context, new IpCountryTask.IpCountryListener() {
        @Override
        public void onSuccess(ProviderInfo info)
        {
          // The lookup returns on the main thread, possibly after the fragment is detached or
          // without the row, so both are checked first.
          if (isAdded() && null != findActionById(10230))
          {
            findActionById(10230).setDescription(info.getDescription());
            findActionById(10230).setEnabled(true);
            notifyActionChanged(findActionPositionById(10230));
          }
        }
        @Override
        public void onError()
        {
          if (isAdded() && null != findActionById(10230))
          {
            findActionById(10230).setDescription("unknow");
            notifyActionChanged(findActionPositionById(10230));
          }
        }
      }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
  }

  /**
   * The running link check; it is replaced at each step of the chain so only the newest one can be
   * cancelled.
   */
  public LinkCheckTask linkCheckTask;
  public final void startLinkCheck(int index) {

    // Cancelling first keeps one chain at a time: a new click stops an older check before it can
    // start its next step.
    AndroidUtils.cancelTask(linkCheckTask);

    if (NetworkChecker.isOnline()) {
      linkCheckTask = new LinkCheckTask(index);
      linkCheckTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

  }
  //endregion

  public final void syncNtpTime(boolean force) {

    // force is passed on to NetworkChecker.isOnline; the click handler passes true and
    // loadExternalIp passes false.
    if (NetworkChecker.isOnline(force)) {

      AndroidUtils.cancelTask(ntpTask);
      ntpTask = new ConnectivityCheckTask(new ConnectivityCheckTask.TaskCallback()  {
        @Override
        public void onStart() {

          if (isAdded() && null != findActionById(10235)) {
            // Shows the app title with a loading line while the request runs.
            findActionById(10235).setDescription(SettingsStore.getAppTitle(getActivity()).concat("\nLoading"));
            notifyActionChanged(findActionPositionById(10235));
          }

        }

        @Override
        public void onResult(Long ntpTime)
        {
          if (null == findActionById(10235)) {
            return;
          }
          if (null != ntpTime) {

            // ntpTime is epoch milliseconds, formatted in UTC with the zone name in parentheses
            // after the time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm (z)");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            findActionById(10235).setDescription(SettingsStore.getAppTitle(getActivity()).concat("\n").concat(sdf.format(ntpTime)));

          } else {

            // A null result means no time was obtained and is shown as an error after the app
            // title.
            findActionById(10235).setDescription(SettingsStore.getAppTitle(getActivity()).concat(", Error"));

          }

          notifyActionChanged(findActionPositionById(10235));

        }
      });
      ntpTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

  }

   /**
    * Checks one link by index. The list is rebuilt on the main thread, the request runs in the
    * background, and a failure starts the check of the next index.
    */
   public class LinkCheckTask extends AsyncTask<Void, Void, Void> {

    /**
     * Stays empty when the index is past the end of the list, and onPostExecute then changes
     * nothing, which ends the chain.
     */
    public String result = "";
    public int index;
    public ArrayList<String> links;

    public LinkCheckTask(int index) {
      this.index = index;
    }

    @Override public void onPreExecute() {

      super.onPreExecute();
      // Rebuilt for each task, so config or pass changes between steps are picked up, and the
      // indexes stay in line with refreshDescriptions.
      links = new ArrayList<>();

      if (AppConfig.isLinkListEnabled()) {

        for (String link : AppConfig.getTestKeys()) {

          if (!link.isEmpty()) {
            links.add(link);
          }

        }

      }

      if (AppConfig.isFallbackLinkEnabled() && !SettingsStore.getAppMappingPass(getActivity()).isEmpty()) {
          links.add(SettingsStore.getAppMappingPass(getActivity()));
      }

      // For keys {"", "a", "b"} plus fallback pass "p", the list is [a, b, p]. Index 2 shows "p"
      // as it is, and index 0 shows "build_link 1/3" outside master mode.
      if (links.size() > index) {

        String default_url = links.get(index);
        if (!default_url.equalsIgnoreCase(SettingsStore.getAppMappingPass(getActivity())) && !DeviceInfo.isMaster()) {
          default_url = "build_link " + (index+1) + "/" + AppConfig.getTestKeys().length;
        }

        default_url = default_url + "\nLoading";
        findActionById(10237).setDescription(default_url);
        notifyActionChanged(findActionPositionById(10237));
      }

    }

    @Override public Void doInBackground(Void... params) {

      if (links.size() > index) {

        // The blocking request runs here, off the main thread.
        HttpResponseState state = HttpRequests.request(links.get(index));

        // Called after each request, whatever the request's outcome.
        ConnectionLinkCheckerWork.check();

        if (state.isSuccessful()) {
          result = "Ok";
        }
        else {

          result = state.getErrorText();
        }
      }
      return null;
    }

    @Override public void onPostExecute(Void v) {

      super.onPostExecute(v);

      // Runs on the main thread. An empty result means no request was made, so the row keeps its
      // last text.
      if (!TextUtils.isEmpty(result)) {

        String default_url = links.get(index);
        if (!default_url.equalsIgnoreCase(SettingsStore.getAppMappingPass(getActivity())) && !DeviceInfo.isMaster()) {
          default_url = "build_link " + (index+1) + "/" + AppConfig.getTestKeys().length;
        }

        default_url = default_url + "\n" + result;

        findActionById(10237).setDescription(default_url);

        notifyActionChanged(findActionPositionById(10237));

        // on failure, try the next link in the list
        if (!result.equals("Ok") && (links.size() > index + 1)) {
          // Only on failure and while links remain. Starting through startLinkCheck puts the new
          // task in linkCheckTask, so cancellation still reaches it.
          startLinkCheck(index+1);
        }

      }
    }
  }

}
