/*
 * Holds one optional string id that is read from and written to JSON under the key localId, and
 * two instances are compared by that id alone.
 */
package app.settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LocalIdModel implements JsonModel {
    public String localId;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a LocalIdModel, even
        // with the same id.
        if (LocalIdModel.class != obj.getClass()) {
            return false;
        }
        LocalIdModel other = (LocalIdModel) obj;
        // Two null ids count as equal, which matches hashCode returning 0 for null.
        if (this.localId == null) {
            if (other.localId != null) {
                return false;
            }
        } else if (!this.localId.equals(other.localId)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.localId != null ? this.localId.hashCode() : 0;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getLocalId() {
        return this.localId;
    }

    @Override
    public void fromJson(JSONObject object) {
        // When the key is absent, the fallback null is stored, so localId stays null.
        setLocalId(object.optString("localId", null));
    }

    @Override
    public void toJson(JSONStringer writer) throws JSONException {
        JsonUtils2.put(writer, "localId", getLocalId());
    }
}
