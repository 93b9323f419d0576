/*
 * Holds the outcome of an HTTP exchange, a status code with an optional message and headers, and
 * turns that code into a success flag or a short error label. Negative codes map to fixed labels
 * such as timeout or unknown host, and any other failing code is reported as an HTTP error.
 */
package app.settings;

import android.text.TextUtils;

import okhttp3.Headers;

public class HttpResponseState {
    /**
     * 0 also counts as success, so a state whose code was never set reads as successful.
     */
    public int statusCode = 0;
    public String message = null;
    public Headers headers;

    public boolean isFailed() {
        return !isSuccessful();
    }
    public boolean isMessageEmpty() {
       // A null or whitespace-only message counts as empty.
       return message != null ? message.trim().equals("") : true;
    }

    public boolean isSuccessful() {

        boolean successful = statusCode == 0
        || statusCode == 200
        || statusCode == 204;

        if(!successful) {
            return false;
        }

        return true;
    }

    public String getErrorText() {
        String errorMessage;
        switch (statusCode) {
            case -10:
                errorMessage  = buildErrorText("Timeout error",null);
                break;

            case -11:
                errorMessage  = buildErrorText("Host unknow error",null);
                break;

            case -12:
                errorMessage  = buildErrorText("Socket closed error",null);
                break;

            case -999:
                errorMessage  = buildErrorText("File no found",null);
                break;


            case -1:
                errorMessage  = buildErrorText("Internal error",null);
                break;

            default:
                errorMessage  = buildErrorText("Http Error",null);
                break;
        }

        return errorMessage;
    }


    /**
     * With code 404 and no desc this gives "(Http Error: 404) ", trailing space included.
     */
    public final String buildErrorText(String text,String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(text).append(": ").append(String.valueOf(statusCode));
        if(!TextUtils.isEmpty(desc)) {
            sb.append(" ").append(desc);
        }
        sb.append(") ");
        return sb.toString();
    }

}
