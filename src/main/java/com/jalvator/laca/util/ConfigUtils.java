/*
 * Holds the app's settings from res/raw/settings.json. getInstance builds the single instance on
 * first use by reading the whole resource into one JSONObject. The getters then read keys from
 * that object.
 */
package com.jalvator.laca.util;

import android.graphics.Color;

import com.jalvator.laca.App;
import com.jalvator.laca.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * The app's settings, read once from res/raw/settings.json.
 */
public class ConfigUtils {

	private static ConfigUtils instance;

	private final JSONObject settings;

	public static ConfigUtils getInstance() {
		// The instance is built on first use, so App.getInstance must already return the
		// application by then.
		if (instance == null) {
			instance = new ConfigUtils();
		}
		return instance;
	}

	private ConfigUtils() {
		Scanner scanner = new Scanner(App.getInstance().getResources().openRawResource(R.raw.settings), "UTF-8");
		try {
			// Invalid JSON stops the app with IllegalStateException. An empty file makes next
			// throw NoSuchElementException instead.
			settings = new JSONObject(scanner.useDelimiter("\\A").next());
		} catch (JSONException e) {
			throw new IllegalStateException("res/raw/settings.json is not valid JSON", e);
		} finally {
			scanner.close();
		}
	}

	public int getThemeColor() {
		return Color.parseColor(settings.optString("theme_color"));
	}

	public JSONObject getCustomizationData() {
		// Null when the settings have no customization object.
		return settings.optJSONObject("customization");
	}

	public String getCompanyAlias() {
		// This getter and the other string getters return an empty string for a missing key.
		return settings.optString("company_alias");
	}

	public String getApiUrl() {
		return settings.optString("api_url");
	}

	public String getFlightDataUrl() {
		return settings.optString("flight_data_url");
	}

	public String getGooglePlacesUrl() {
		return settings.optString("google_places_url");
	}

	public String getGoogleKey() {
		return settings.optString("google_key");
	}
}
