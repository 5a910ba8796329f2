/*
 * Holds a named charge read from JSON; a missing name becomes "" and a missing amount 0.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class Charge extends BaseEntity {
    public String name;
    public double amount;

    public Charge(JSONObject data) {
        super(data);
    }

    @Override
    protected void init() {
        name = data.optString("name", "");
        amount = data.optDouble("amount", 0);
    }
}
