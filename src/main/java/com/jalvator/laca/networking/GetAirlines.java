/*
 * Fetches one page of airlines for a search text from the app's API and publishes the results.
 * BaseGetRequest.execute builds the URL from url and params off the main thread. It then calls
 * success on the main thread, where the body becomes an Airline array fired as airlinesSuccess.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.Airline;
import com.jalvator.laca.model.base.BaseEntity;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;

import java.util.HashMap;

/**
 * One page of the airlines whose name or code matches the query; an empty query matches all.
 */
public class GetAirlines extends BaseGetRequest {

    private final String query;
    private final int page;

    public GetAirlines(String query) {
        // The first page is page 1.
        this(query, 1);
    }

    public GetAirlines(String query, int page) {
        this.query = query;
        this.page = page;
    }

    @Override
    protected String url() {
        return "/airlines";
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", query);
        params.put("page", page);
        return params;
    }

    @Override
    public void success(String response) {
        // A body that is not a JSON object, or that has no airlines array, gives an empty array
        // rather than a failure.
        NetworkingEvents.airlinesSuccess.fire(BaseEntity.extractArray(BaseEntity.parse(response), Airline.class, "airlines"));
    }
}
