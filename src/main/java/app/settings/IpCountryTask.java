/*
 * Finds the device's public IP address and country in the background. It tries three lookups in
 * order and stops at the first that yields a non-empty IP and country: the geo server, then
 * ip-api, then ipify followed by ipstack. A result then gets an AS number from a further request
 * before onPostExecute calls the listener's onSuccess, or onError when every lookup failed. Each
 * address is read from SettingsStore under its key, falling back to the static default. Any
 * exception makes that lookup return null.
 */
package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Looks up the public IP address and country, trying several services in turn.
 */
public class IpCountryTask extends AsyncTask<Void, Void, ProviderInfo>
{
  public static long TIMEOUT_SECONDS = 5L;
  // The lookup addresses are settings read under these keys; each defaults to none, and a lookup
  // without an address fails like an unreachable one.
  public static String IP_API_URL = "";
  public static String GEO_SERVER_URL = "";
  public static String IPSTACK_URL = "";
  public static String APNIC_URL = "";
  public static String IPIFY_URL = "";
  public IpCountryListener listener;
  public static String TAG = "ExportDB";
  public Context context;
  
  public IpCountryTask(Context context, IpCountryListener listener)
  {
    this.context = context;
    this.listener = listener;
  }
  
  public void onPreExecute()
  {
    super.onPreExecute();
    
    new OkHttpClient.Builder()
            .connectTimeout(IpCountryTask.TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(IpCountryTask.TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(IpCountryTask.TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
  }
  
  public ProviderInfo queryIpStack()
  {
    ProviderInfo info = null;
    try
    {
      // This takes two requests: the IP comes from ipify, then {IP} in the ipstack address is
      // replaced by it. Failure of either returns null.
      HttpResponseState response = HttpRequests.request(SettingsStore.getString(context, "ipify_url", IPIFY_URL));
      if (!response.isSuccessful()) return info;
      JSONObject jo = new JSONObject(response.message);
      // getString throws when a key is missing, and the catch turns that into a null result.
      String ip = jo.getString("ip");
      HttpResponseState responseCountry = HttpRequests.request(SettingsStore.getString(context, "ipstack_url", IPSTACK_URL).replace("{IP}", ip));
      if (!responseCountry.isSuccessful()) return info;
      JSONObject joCountry = new JSONObject(responseCountry.message);
      String country = joCountry.getString("country_name");
      if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(country))) {
        info = new ProviderInfo(ip, country);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return info;
  }
  
  public ProviderInfo queryIpApi()
  {
    ProviderInfo info = null;
    String ip = "";
    String country = "";
    try
    {
        HttpResponseState response = HttpRequests.request(SettingsStore.getString(context, "ip_api_url", IP_API_URL));
        if (response.isSuccessful()) {
            JSONObject jo = new JSONObject(response.message);
            // This service returns the IP under "query" rather than "ip".
            ip = jo.getString("query");
            country = jo.getString("country");
            if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(country))) {
                info = new ProviderInfo(ip, country);
            }
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return info;
  }
  
  public ProviderInfo doInBackground(Void... params)
  {
    // The lookups run in this order, and each is tried only when the one before gave no result.
    ProviderInfo data = queryIpify();
    if (data == null)
    {
      data = queryIpApi();
      if (data == null) {
          data = queryIpStack();
      }
    }
    if (data != null)
    {
      // A failed AS lookup leaves asNumber unset, but the result still counts as a success.
      lookupAsn(data);
      String msg = "IP: " + data.name + " Country: " + data.isp;
      Log.w(TAG, msg);
    }
    else
    {
      Log.w(TAG, "Empty IP/Country data");
    }
    return data;
  }
  
  public void onPostExecute(ProviderInfo data)
  {
    super.onPostExecute(data);
    // With no listener set, the result is dropped in both branches.
    if (data != null)
    {
      if (this.listener != null) {
        this.listener.onSuccess(data);
      }
    }
    else if (this.listener != null) {
        this.listener.onError();
    }
  }
  
  public void lookupAsn(ProviderInfo data)
  {
    try
    {
      // The IP kept in data.name replaces {s} in the address.
      HttpResponseState response = HttpRequests.request(SettingsStore.getString(context, "apnic_url", APNIC_URL).replace("{s}", data.name));
      if (response.isSuccessful())
      {
        // The number is cut out by text rather than parsed. The first cut takes the part after the
        // origin name entry up to a closing brace, and the second takes the text after "AS" up to
        // a quote.
        String body = TextUtil.substringBetween(response.message, "{\"name\":\"origin", "}");
        data.asNumber = TextUtil.substringBetween(body, "\"AS", "\"");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public ProviderInfo queryIpify()
  {
    ProviderInfo data = null;
    try
    {
        // Unlike the other lookups, this request passes DeviceInfo.getAllInfo(context) as a third
        // argument.
        HttpResponseState response = HttpRequests.request(SettingsStore.getString(context, "geo_server_url", GEO_SERVER_URL), null, DeviceInfo.getAllInfo(this.context));
        String ip;
        JSONObject jo;
        if (response.isSuccessful())
        {
            jo = new JSONObject(response.message);
            ip = jo.getString("ip");
            String country = jo.getString("country");
            if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(country))) {
                data = new ProviderInfo(ip, country);
            }
        }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return data;
  }
  
  /**
   * Both callbacks run from onPostExecute, so they are called on the main thread.
   */
  public static abstract interface IpCountryListener
  {
    public abstract void onSuccess(ProviderInfo data);
    
    public abstract void onError();
  }
}
