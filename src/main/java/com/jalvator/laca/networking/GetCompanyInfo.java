/*
 * Loads the configured company's record from the app's API and fires it as companyInfoSuccess. The
 * company alias from the settings forms the last path segment.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.CompanyInfo;
import com.jalvator.laca.networking.base.BaseGetRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;

import java.util.HashMap;

public class GetCompanyInfo extends BaseGetRequest {

    @Override
    protected String url() {
        return "/companies/" + ConfigUtils.getInstance().getCompanyAlias();
    }

    @Override
    protected HashMap<String, Object> params() {
        // An empty map makes connect add no query string at all.
        return new HashMap<>();
    }

    @Override
    public void success(String response) {
        NetworkingEvents.companyInfoSuccess.fire(new CompanyInfo(response));
    }
}
