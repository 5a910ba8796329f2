/*
 * Holds a quote built from JSON text; its vehicle_types array becomes VehicleTypeWithRate objects
 * through the base class's extractArray.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

public class Rate extends BaseEntity {
    public VehicleTypeWithRate[] vehicleTypes;

    public Rate(String data) {
        super(data);
    }

    @Override
    protected void init() {
        vehicleTypes = extractArray(data, VehicleTypeWithRate.class, "vehicle_types");
    }
}
