/*
 * Runs blocking OkHttp calls and packs each outcome into an HttpResponseState instead of throwing.
 * Overloads without a timeout read one, in seconds, from SettingsStore and pass it down. The
 * credential client adds a ProxyAuthenticator built from the URL and credentials. Every request
 * forces the network over the cache and carries the DeviceInfo headers unless custom ones are
 * given. parseCredentials pulls a user and password from a URL's user-info part, for callers to
 * hand back in.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import team.anterra.player.ApplicationBase;

/**
 * Static OkHttp helpers. Failures are reported through HttpResponseState.statusCode: a non-2xx status
 * keeps the HTTP code, -11 means unknown host, -10 means timeout, -12 means socket error (download
 * only) and -1 means anything else.
 */
public class HttpRequests {

    /**
     * Same as the three-argument overload, using the timeout from settings.
     */
    public static OkHttpClient createClient(String url, Pair<String, String> credentials) {
        int timeout = SettingsStore.getHttpTimeout(ApplicationBase.getAppContext());
        return createClient(url,credentials,timeout);
    }

    /**
     * Has no authenticator; one timeout serves connect, write and read, and redirects are
     * followed, including ones that switch between http and https.
     */
    public static OkHttpClient createClient() {
        int timeout = SettingsStore.getHttpTimeout(ApplicationBase.getAppContext());
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        return clientBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    public static Pair<String, String> parseCredentials(String url) {
        Pair<String, String> res = null;
        try {
            URI uri = new URI(url);
            String userInfo = uri.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                // Limit 2 splits at the first colon only, so user info a:b:c yields user a and
                // password b:c.
                String[] credentials = userInfo.split(":", 2);
                if (credentials != null && credentials.length > 0) {
                    String userName = credentials.length > 0 ? credentials[0] : "";
                    String password = credentials.length > 1 ? credentials[1] : "";
                    if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
                        res = Pair.create(userName, password);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same result as parseCredentials; parseAuth below is another alias.
     */
    public static Pair<String, String> extractCredentials(String url) {
        return parseCredentials(url);
    }

    public static Pair<String, String> parseAuth(String url) {
        return parseCredentials(url);
    }

    public static HttpResponseState request(String url) {
        return request(url, null, null);
    }

    /**
     * A new client is built on every call. OkHttp asks the authenticator for credentials when a
     * server answers 401.
     */
    public static OkHttpClient createClient(String url, Pair<String, String> credentials, int timeout) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        OkHttpClient client = clientBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .authenticator(new ProxyAuthenticator(url, credentials))
                .build();
        return client;
    }

    public static HttpResponseState request(String url, Pair<String, String> creds) {
        return request(url, creds, null);
    }

    public static HttpResponseState request(String url, Pair<String, String> creds, ArrayList<Pair<String, String>> customHeaders) {
        int timeout = SettingsStore.getHttpTimeout(ApplicationBase.getAppContext());
        return request(url, creds, customHeaders, timeout);
    }

    /**
     * On a 2xx response, headers and the whole body text are stored and statusCode is left
     * untouched. On any other response only the code is kept.
     */
    public static HttpResponseState request(String url, Pair<String, String> creds, ArrayList<Pair<String, String>> customHeaders, int timeout) {
        HttpResponseState res = new HttpResponseState();
        // The client is built before the try, so an exception while building it is not turned into
        // a status code.
        OkHttpClient client =  createClient(url, creds, timeout);

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

            // Custom headers replace the device headers rather than adding to them; an empty list
            // sends no extra headers.
            List<Pair<String, String>> headers = customHeaders != null ? customHeaders : DeviceInfo.getAllInfo(ApplicationBase.getAppContext());
            for (Pair<String, String> header : headers) {
                requestBuilder.addHeader(header.first, header.second);
            }

            Request request = requestBuilder.build();
            // execute blocks the calling thread until the response or a failure arrives.
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                res.headers = response.headers();
                // The body is read fully into memory as a string.
                res.message = response.body().string();
            } else {
                res.statusCode = response.code();
                // Closing the unread body releases the connection.
                response.body().close();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            res.statusCode = -11;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            res.statusCode = -10;
        } catch (Exception e) {
            e.printStackTrace();
            res.statusCode = -1;
        }
        return res;
    }

    public static HttpResponseState download(File file, String url) {
        return download(file, url, null);
    }

    /**
     * Uses the default timeout. The request is built before the try, so an exception from url()
     * reaches the caller rather than becoming a status code.
     */
    public static HttpResponseState download(File file, String url, Pair<String, String> creds) {
        HttpResponseState res = new HttpResponseState();
        OkHttpClient client = createClient(url, creds);

        Request.Builder requestBuilder = new Request.Builder();
        List<Pair<String, String>> headers = DeviceInfo.getAllInfo(ApplicationBase.getAppContext());
        for (Pair<String, String> header : headers) {
            requestBuilder.addHeader(header.first, header.second);
        }
        requestBuilder.url(url);
        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        Request request = requestBuilder.build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The old file is removed before writing, so a failed download leaves no file, not
                // the previous copy.
                if (file.exists()) {
                    file.delete();
                }
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                boolean written = false;
                try {
                    sink.writeAll(response.body().source());
                    // Closing inside the try means a failed final flush also counts as not
                    // written.
                    sink.close();
                    written = true;
                } finally {
                    response.body().close();
                    // After a failed copy or close, the sink is closed quietly and the partial
                    // file deleted. The exception still reaches the catches below, e.g. a
                    // connection dropped mid-stream gives -12.
                    if (!written) {
                        try {
                            sink.close();
                        } catch (IOException ignored) {
                        }
                        file.delete();
                    }
                }
            } else {
                res.statusCode = response.code();
                response.body().close();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            res.statusCode = -11;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            res.statusCode = -10;
        } catch (SocketException e) {
            e.printStackTrace();
            res.statusCode = -12;
        } catch (Exception e) {
            e.printStackTrace();
            res.statusCode = -1;
        }
        return res;
    }

    public static HttpResponseState fetchHeaders(String url) {
        int timeout = SettingsStore.getHttpTimeout(ApplicationBase.getAppContext());
        return fetchHeaders(url, timeout);
    }

    /**
     * Has no authenticator, and retryOnConnectionFailure is off so a failed connection is not
     * retried. statusCode is set only when both HEAD and GET fail.
     */
    public static HttpResponseState fetchHeaders(String url, int timeout) {
        HttpResponseState res = new HttpResponseState();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();

        try {
            Request.Builder requestBuilder = new Request.Builder();
            List<Pair<String, String>> headers = DeviceInfo.getAllInfo(ApplicationBase.getAppContext());
            for (Pair<String, String> header : headers) {
                requestBuilder.addHeader(header.first, header.second);
            }
            requestBuilder.url(url);
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

            // HEAD first, GET if that fails
            Request request = requestBuilder.head().build();
            Response response = client.newCall(request).execute();
            // Kept even from a failed HEAD, but replaced below by the GET's headers.
            res.headers = response.headers();
            if (!response.isSuccessful()) {
                // The same builder keeps the URL and headers, and get() switches the method back.
                // E.g. HEAD 405 then GET 200 gives the GET's headers and an untouched statusCode.
                request = requestBuilder.get().build();
                Response getResponse = client.newCall(request).execute();
                res.headers = getResponse.headers();
                // The body is closed unread, since only headers are wanted.
                getResponse.body().close();
                if (!getResponse.isSuccessful()) {
                    res.statusCode = getResponse.code();
                }
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
            res.statusCode = -11;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            res.statusCode = -10;
        } catch (Exception e) {
            e.printStackTrace();
            res.statusCode = -1;
        }
        return res;
    }
}
