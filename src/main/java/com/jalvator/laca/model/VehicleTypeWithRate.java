/*
 * Vehicle type with its quoted price, read from JSON. init chooses one image from two possible
 * image arrays, builds a Charge for each element of "charges", and reads the capacities and the
 * total amount.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleTypeWithRate extends BaseEntity {

    public int id;
    public int vehicleTypeId;
    public String name;
    public String image;
    public String description;
    public int luggageCapacity;
    public int passengerCapacity;
    public double totalAmount;
    public Charge[] charges;

    public VehicleTypeWithRate(JSONObject data) {
        super(data);
    }

    public VehicleTypeWithRate(String data) {
        super(data);
    }

    @Override
    protected void init() {
        id = data.optInt("id");
        vehicleTypeId = data.optInt("vehicle_type_id");
        name = data.optString("vehicle_type_name", "");
        description = data.optString("vehicle_type_description", null);

        JSONArray imagesData = data.optJSONArray("images");
        if (imagesData != null) {
            int imagesDataLength = imagesData.length();
            for (int i = 0; i < imagesDataLength; ++i) {
                // Null and empty entries are skipped, and the first usable one wins: ["", "a.png",
                // "b.png"] gives "a.png".
                String s = imagesData.optString(i, null);
                if (s != null && s.length() > 0) {
                    image = s;
                    break;
                }
            }
        }

        // Images may also come as "vehicle_type_images"; these take precedence
        imagesData = data.optJSONArray("vehicle_type_images");
        // If neither array yields a non-empty string, image stays null.
        if (imagesData != null) {
            int imagesDataLength = imagesData.length();
            for (int i = 0; i < imagesDataLength; ++i) {
                String s = imagesData.optString(i, null);
                if (s != null && s.length() > 0) {
                    image = s;
                    break;
                }
            }
        }

        JSONArray chargesData = data.optJSONArray("charges");
        // A missing "charges" array gives a zero-length array, so charges is never null.
        charges = new Charge[chargesData != null ? chargesData.length() : 0];
        // Elements that are not objects come back from optJSONObject as null and are passed to
        // Charge unchanged.
        for (int ii = 0; ii < charges.length; ++ii)
            charges[ii] = new Charge(chargesData.optJSONObject(ii));

        // This read replaces the earlier one. optString without a fallback returns an empty string
        // for a missing key, so description ends as "" rather than null.
        description = data.optString("vehicle_type_description");

        passengerCapacity = data.optInt("passenger_capacity");
        luggageCapacity = data.optInt("luggage_capacity");

        // A missing or non-numeric total becomes 0.
        totalAmount = data.optDouble("total_amount", 0);
    }
}
