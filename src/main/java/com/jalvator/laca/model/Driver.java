/*
 * Driver record read from JSON: init copies the first name, last name and portrait with
 * empty-string defaults and builds the Car from the nested "car" object.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class Driver extends BaseEntity {
    public String firstName;
    public String lastName;
    public String portrait;
    public Car car;

    public Driver(JSONObject data) {
        super(data);
    }

    public Driver(String data) {
        super(data);
    }

    @Override
    protected void init() {
        firstName = data.optString("first_name", "");
        lastName = data.optString("last_name", "");
        portrait = data.optString("portrait", "");
        car = new Car(data.optJSONObject("car"));
    }
}
