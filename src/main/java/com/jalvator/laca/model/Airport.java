/*
 * Holds an airport built from a JSON object or from JSON text. init fills each field from its key,
 * giving "" for missing text and 0 for missing coordinates.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class Airport extends BaseEntity {
    public String iata;
    public String name;
    public String countryCode;
    public double latitude;
    public double longitude;

    public Airport(JSONObject data) {
        super(data);
    }

    public Airport(String data) {
        super(data);
    }

    @Override
    protected void init() {
        iata = data.optString("iata", "");
        name = data.optString("name", "");
        // The JSON key is country_code.
        countryCode = data.optString("country_code", "");
        latitude = data.optDouble("latitude", 0);
        longitude = data.optDouble("longitude", 0);
    }
}
