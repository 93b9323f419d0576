package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.net.URI;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * OkHttp authenticator. Credentials in the URL's user info take precedence over the credentials
 * pair.
 */
public class ProxyAuthenticator implements Authenticator {
    public String url;
    public Pair<String, String> credentials;

    public ProxyAuthenticator(String url, Pair<String, String> credentials) {
        this.url = url;
        this.credentials = credentials;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        String credential = null;
        try {
            URI uri = new URI(url);
            String userInfo = uri.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                // Examples: "user:pass" gives login "user" and password "pass". "user" or "user:"
                // gives password "". In "a:b:c", the password is "b:c". ":" splits to an empty
                // array and is skipped.
                String[] split = userInfo.split(":");
                if (split.length > 0) {
                    String login = split.length > 0 ? split[0] : "";
                    String password = split.length > 1 ? userInfo.substring(split[0].length() + 1) : "";
                    credential = Credentials.basic(login, password);
                    return response.request().newBuilder().header("Authorization", credential).build();
                }
            }
            // The pair is used only when both login and password are non-empty.
            if (credentials != null && !TextUtils.isEmpty(credentials.first) && !TextUtils.isEmpty(credentials.second)) {
                credential = Credentials.basic(credentials.first, credentials.second);
                return response.request().newBuilder().header("Authorization", credential).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without credentials from either source, null is returned so the challenge is not
        // retried.
        return null;
    }
}
