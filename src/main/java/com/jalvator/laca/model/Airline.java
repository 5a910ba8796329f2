/*
 * Holds an airline read from a JSON object; iata and name become "" when absent.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class Airline extends BaseEntity {
    public String iata;
    public String name;

    public Airline(JSONObject data) {
        super(data);
    }

    @Override
    protected void init() {
        iata = data.optString("iata", "");
        name = data.optString("name", "");
    }
}
