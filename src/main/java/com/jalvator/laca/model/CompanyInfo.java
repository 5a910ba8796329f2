/*
 * Company info built from JSON text, of which only country_code is read, as "" when absent.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

public class CompanyInfo extends BaseEntity {
    public String countryCode;

    public CompanyInfo(String data) {
        super(data);
    }

    @Override
    protected void init() {
        countryCode = data.optString("country_code", "");
    }
}
