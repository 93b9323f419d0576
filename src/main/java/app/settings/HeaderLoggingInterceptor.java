package app.settings;

import android.util.Log;

import com.microsoft.appcenter.http.HttpUtils;
import com.microsoft.appcenter.utils.AppCenterLog;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Interceptor to log headers when an HTTP request is made.
 */
public abstract class HeaderLoggingInterceptor implements Client.HttpInterceptor {

    /**
     * Log command headers.
     *
     * @param url     URL.
     * @param headers current headers.
     */
    @Override
    public void onRequest(URL url, Map<String, String> headers) {
        // Headers are logged only at VERBOSE level or lower.
        if (AppCenterLog.getLogLevel() <= Log.VERBOSE) {
            AppCenterLog.verbose("AppCenter", "Calling " + url + "...");
            // Masks a copy, so the headers actually sent keep the real secret.
            Map<String, String> loggedHeaders = new HashMap<>(headers);
            String appSecret = loggedHeaders.get("App-Secret");
            if (appSecret != null) {
                loggedHeaders.put("App-Secret", HttpUtils.hideSecret(appSecret));
            }
            AppCenterLog.verbose("AppCenter", "Headers: " + loggedHeaders);
        }
    }
}
