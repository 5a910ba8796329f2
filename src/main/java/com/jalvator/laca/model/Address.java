/*
 * Holds an address read from a Google place details answer. The constructor lets the base class
 * take the JSON text and then reads the form matching the type. It walks address_components to
 * build the street and the locality, state, postal code and country fields, then reads geometry
 * for coordinates. Text fields not found stay null and coordinates stay 0.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address extends BaseEntity {

    /**
     * The form of the JSON that an address is read from.
     */
    public enum Type {
        /** Google's place details answer: {"result": {"address_components": [...], "geometry": ...}} */
        GooglePlaceDetail
    }

    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String country;
    public double latitude;
    public double longitude;

    public Address(String data, Type type) {
        super(data);
        // Only the GooglePlaceDetail form is read; any other type leaves every field at its
        // default.
        if (type == Type.GooglePlaceDetail) {
            readGooglePlaceDetail(this.data.optJSONObject("result"));
        }
    }

    @Override
    protected void init() {
        // Each form is read by the constructor once the type is known.
    }

    private void readGooglePlaceDetail(JSONObject result) {
        if (result == null) {
            return;
        }
        String number = null;
        String route = null;
        JSONArray components = result.optJSONArray("address_components");
        for (int i = 0; components != null && i < components.length(); ++i) {
            JSONObject component = components.optJSONObject(i);
            // A component may carry several types, and they are matched against its types array
            // rendered as JSON text.
            String types = component.optJSONArray("types") != null ? component.optJSONArray("types").toString() : "";
            String shortName = component.optString("short_name", null);
            // Types are matched with their quotes, so "locality" does not match "sublocality"; a
            // later component with the same type overwrites an earlier match.
            if (types.contains("\"street_number\"")) number = component.optString("long_name", null);
            if (types.contains("\"route\"")) route = component.optString("long_name", null);
            if (types.contains("\"locality\"")) city = component.optString("long_name", null);
            // State, postal code and country take short_name; the other parts take long_name.
            if (types.contains("\"administrative_area_level_1\"")) state = shortName;
            if (types.contains("\"postal_code\"")) postalCode = shortName;
            if (types.contains("\"country\"")) country = shortName;
        }
        // Example: number "12" and route "Main St" give "12 Main St"; a route alone gives the
        // route; a number without a route gives null.
        street = number != null && route != null ? number + " " + route : route;
        JSONObject location = result.optJSONObject("geometry") != null
                ? result.optJSONObject("geometry").optJSONObject("location") : null;
        if (location != null) {
            // A missing lat or lng leaves 0.
            latitude = location.optDouble("lat", 0);
            longitude = location.optDouble("lng", 0);
        }
    }
}
