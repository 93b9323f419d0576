package app.settings;

import android.text.TextUtils;

import org.json.JSONObject;

import team.anterra.player.ApplicationBase;

/**
 * A device match rule read from config. An empty string, sdk 0 or a null androidTv means that
 * field matches any device.
 */
public class DeviceFilter {

	public String firmware = null;
	public String manufacturer = null;
	public String model = null;
	public Integer sdk = 0;
	public Boolean androidTv;

	public DeviceFilter(String firmware, String manufacturer, String model, Integer sdk, Boolean androidTv) {
		this.firmware = firmware;
		this.manufacturer = manufacturer;
		this.model = model;
		this.sdk = sdk;
		this.androidTv = androidTv;
	}

	public static final Boolean isAndroidTv() {
		return DeviceInfo.isAndroidTv(ApplicationBase.getContext());
	}

	/**
	 * Weights are powers of ten, so one more specific field outranks all less specific ones.
	 * Firmware alone (10000) beats the other four together (1111).
	 */
	public int specificity() {
		int points = 0;

		if (!TextUtils.isEmpty(firmware))
			points += 10000;

		if (!TextUtils.isEmpty(manufacturer))
			points += 1000;

		if (!TextUtils.isEmpty(model))
			points += 100;

		// sdk must be non-null because it is unboxed here and in matches().
		if (sdk > 0)
			points += 10;
		
		if (androidTv != null)
			points += 1;

		return points;
	}

	/**
	 * Set fields must equal the Build values exactly, with case counted.
	 */
	public boolean matches() {
		if (!TextUtils.isEmpty(firmware) && !firmware.equals(android.os.Build.DISPLAY))
			return false;

		if (!TextUtils.isEmpty(manufacturer) && !manufacturer.equals(android.os.Build.MANUFACTURER))
			return false;

		if (!TextUtils.isEmpty(model) && !model.equals(android.os.Build.MODEL))
			return false;

		if (sdk > 0 && sdk != android.os.Build.VERSION.SDK_INT)
			return false;

		return androidTv == null || androidTv == isAndroidTv();
	}

	/**
	 * A filter is valid for this device when it matches it.
	 */
	public boolean isValid() {
		return matches();
	}

	/**
	 * Returns null for a null object, for no set fields, or on any parse error such as a
	 * non-numeric sdk. The manufacturer key is read as spelled.
	 */
	public static DeviceFilter fromJson(JSONObject object) {

		if (object != null) {
			try {
				String firmware = null;
				String manufacturer = null;
				String model = null;
				Integer sdk = 0;
				Boolean androidTv = null;

				if (object.has("limit-filter_firmware"))
					firmware = object.getString("limit-filter_firmware");

				if (object.has("limit-filter_manufactured"))
					manufacturer = object.getString("limit-filter_manufactured");

				if (object.has("limit-filter_model"))
					model = object.getString("limit-filter_model");

				if (object.has("limit-filter_sdk"))
					sdk = object.getInt("limit-filter_sdk");

				if (object.has("limit-filter_androidtv"))
					androidTv = object.getBoolean("limit-filter_androidtv");

				if (!TextUtils.isEmpty(firmware) || !TextUtils.isEmpty(manufacturer) || !TextUtils.isEmpty(model)
						|| sdk > 0 || androidTv != null) {
					DeviceFilter deviceFilter = new DeviceFilter(firmware, manufacturer, model, sdk, androidTv);

					return deviceFilter;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

}
