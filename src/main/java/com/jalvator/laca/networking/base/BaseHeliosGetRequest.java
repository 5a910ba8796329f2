package com.jalvator.laca.networking.base;

import com.jalvator.laca.util.ConfigUtils;

/**
 * A request to the flight-data service.
 */
public abstract class BaseHeliosGetRequest extends BaseGetRequest {

    /**
     * Only the root changes; the path, query and alias header follow the base rules.
     */
    @Override
    protected String baseApiUrl() {
        return ConfigUtils.getInstance().getFlightDataUrl();
    }
}
