/*
 * Asks Google's place autocomplete for suggestions matching the typed text and fires them as a POI
 * array. The request bypasses the app's API, and because baseApiUrl is empty, url() supplies the
 * whole address.
 */
package com.jalvator.laca.networking.nonapi;

import com.jalvator.laca.model.POI;
import com.jalvator.laca.model.base.BaseEntity;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.config.GoogleKeys;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;

import java.util.HashMap;

/**
 * Google's place autocomplete for the typed text, reported as googlePOIsSuccess.
 */
public class GetGooglePOIs extends BaseGetRequest {

    private final String input;

    public GetGooglePOIs(String input) {
        this.input = input;
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        // The key is read once from the settings when GoogleKeys is first loaded.
        params.put("key", GoogleKeys.clientKey);
        params.put("input", this.input);
        return params;
    }

    @Override
    protected String url() {
        // With the empty base, open uses this string plus the query as the full URL.
        return ConfigUtils.getInstance().getGooglePlacesUrl() + "/maps/api/place/autocomplete/json";
    }

    // no api config
    @Override protected String baseApiUrl() { return ""; }
    /**
     * The company alias header is meant for the app's API, so it is left off this request.
     */
    @Override protected boolean includeAuthHeaders() { return false; }

    @Override
    public void success(String response) {
        // Each object in predictions becomes a POI. A body without that array gives an empty
        // array.
        NetworkingEvents.googlePOIsSuccess.fire(BaseEntity.extractArray(BaseEntity.parse(response), POI.class, "predictions"));
    }
}
