package app.settings;

import java.net.URL;
import java.util.Map;

/**
 * Sends one HTTP call and reports its outcome to a Callback.
 */
public interface Client {

    Cancellable execute(String url, String body, Map<String, String> headers, HttpInterceptor interceptor, Callback callback);

    /**
     * Sees the url and headers of a request before it is sent.
     */
    interface HttpInterceptor {
        void onRequest(URL url, Map<String, String> headers);
    }
}
