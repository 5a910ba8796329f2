/*
 * Holds a car read from a JSON object: make, model and license_plate, each "" when absent.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONObject;

public class Car extends BaseEntity {
    public String make;
    public String model;
    public String licensePlate;

    public Car(JSONObject data) {
        super(data);
    }

    @Override
    protected void init() {
        make = data.optString("make", "");
        model = data.optString("model", "");
        licensePlate = data.optString("license_plate", "");
    }
}
