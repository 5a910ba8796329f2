/*
 * Searches the app's API for airports matching the query. The response is turned into an Airport
 * array and fired as airportsSuccess on the main thread.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.base.BaseEntity;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;

import java.util.HashMap;

/**
 * The airports whose code or name matches the query.
 */
public class GetAirports extends BaseGetRequest {

    private final String query;

    public GetAirports(String query) {
        this.query = query;
    }

    @Override
    protected String url() {
        return "/airports";
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        // The query is the only parameter, so the request is /airports?q=... with the text
        // URL-encoded.
        params.put("q", query);
        return params;
    }

    @Override
    public void success(String response) {
        // An unparseable body, or one without an airports array, fires an empty array.
        NetworkingEvents.airportsSuccess.fire(BaseEntity.extractArray(BaseEntity.parse(response), Airport.class, "airports"));
    }
}
