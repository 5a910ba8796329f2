/*
 * Fetches details for one place from the Google Places details endpoint and announces the result
 * as an Address. The constructor stores the place id, and params sends it with the client key as
 * request parameters. success turns the response body into an Address of type GooglePlaceDetail
 * and fires googlePlaceDetailsSuccess.
 */
package com.jalvator.laca.networking.nonapi;

import com.jalvator.laca.model.Address;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.config.GoogleKeys;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;

import java.util.HashMap;

public class GetGooglePlaceDetails extends BaseGetRequest {

    private final String placeId;

    public GetGooglePlaceDetails(String placeId) {
        this.placeId = placeId;
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", GoogleKeys.clientKey);
        params.put("placeid", this.placeId);
        return params;
    }

    @Override
    protected String url() {
        // The path is appended to the configured Places host, not to the app's own API base.
        return ConfigUtils.getInstance().getGooglePlacesUrl() + "/maps/api/place/details/json";
    }

    // no api config
    @Override protected String baseApiUrl() { return ""; }
    @Override protected boolean includeAuthHeaders() { return false; }

    @Override
    public void success(String response) {
        Address address = new Address(response, Address.Type.GooglePlaceDetail);
        NetworkingEvents.googlePlaceDetailsSuccess.fire(address);
    }
}
