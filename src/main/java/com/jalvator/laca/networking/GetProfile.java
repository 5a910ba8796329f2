/*
 * Loads the signed-in passenger's profile from /profile and fires it as profileSuccess.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.Profile;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;

import java.util.HashMap;

/**
 * The signed-in passenger's profile.
 */
public class GetProfile extends BaseGetRequest {

    @Override
    protected String url() {
        return "/profile";
    }

    @Override
    protected HashMap<String, Object> params() {
        // The request sends no parameters, so the URL has no query string.
        return new HashMap<>();
    }

    @Override
    public void success(String response) {
        NetworkingEvents.profileSuccess.fire(new Profile(response));
    }
}
