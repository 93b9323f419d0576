/*
 * Keeps a model's fields in one JSONObject: fromJson copies each top-level key of the source into
 * it, and toJson writes baseType and baseData first, then every remaining key. Equality and
 * hashing both use the object's serialized text, so they stay consistent with each other.
 */
package app.settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonBaseModel implements JsonModel {

	public final JSONObject data;

	public JsonBaseModel() {
		this.data = new JSONObject();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || JsonBaseModel.class != o.getClass()) {
			return false;
		}
		JsonBaseModel that = (JsonBaseModel) o;
		return this.data.toString().equals(that.data.toString());
	}

	@Override
	public int hashCode() {
		return this.data.toString().hashCode();
	}

	public JSONObject getData() {
		return this.data;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Merges rather than replaces: keys already present but absent from json are kept, and
		// shared keys take json's value.
		JSONArray names = json.names();
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				this.data.put(name, json.get(name));
			}
		}
	}

	@Override
	public void toJson(JSONStringer writer) throws JSONException {
		String typeValue = this.data.optString("baseType", null);
		JsonUtils2.put(writer, "baseType", typeValue);
		JSONObject dataObject = this.data.optJSONObject("baseData");
		JsonUtils2.put(writer, "baseData", dataObject);
		JSONArray names = this.data.names();
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				// Skipped because both were written above; writing them again would repeat keys.
				if (name.equals("baseType") || name.equals("baseData")) {
					continue;
				}
				writer.key(name).value(this.data.get(name));
			}
		}
	}
}
