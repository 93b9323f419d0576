package app.settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A model that reads its fields from a JSON object and writes them into an open JSON object.
 */
public interface JsonModel {

    void fromJson(JSONObject json) throws JSONException;

    void toJson(JSONStringer writer) throws JSONException;
}
