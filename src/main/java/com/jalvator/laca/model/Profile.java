/*
 * Holds a user profile built from JSON text; names and email are null when absent.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

public class Profile extends BaseEntity {
    public int id;
    public String firstName;
    public String lastName;
    public String email;

    public Profile(String data) {
        super(data);
    }

    @Override
    protected void init() {
        // optInt gives 0 when id is missing or not a number.
        id = data.optInt("id");
        firstName = data.optString("first_name", null);
        lastName = data.optString("last_name", null);
        email = data.optString("email", null);
    }

    public String getPhone() {
        // Read from the raw JSON on each call rather than kept in a field.
        return data.optString("phone", null);
    }
}
