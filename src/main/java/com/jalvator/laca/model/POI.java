/*
 * Holds a place suggestion read from a JSON object; its description is shown in search results.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class POI extends BaseEntity {
    public String description;
    public String placeId;

    public POI(JSONObject data) {
        super(data);
    }

    @Override
    protected void init() {
        // The fields of a Google place autocomplete prediction.
        description = data.optString("description", "");
        // This id is what GetGooglePlaceDetails is asked about when the row is picked.
        placeId = data.optString("place_id", "");
    }
}
