/*
 * Process-wide static holders for the signed-in profile, username, system preferences and company
 * info. The profile getters return empty strings instead of nulls when the profile or a field is
 * missing. A currency formatter combines the device language with the company's country.
 */
package com.jalvator.laca.model.locator;

import com.jalvator.laca.model.CompanyInfo;
import com.jalvator.laca.model.Profile;
import com.jalvator.laca.model.SystemPreferences;

import java.text.NumberFormat;
import java.util.Locale;

public class Data {
    public static Profile profile;
    public static String username;
    public static SystemPreferences systemPreferences;
    public static CompanyInfo companyInfo;

    /* Profile delegates for convenience and cleaner code. */
    public static String getProfileFirstName() {
        if (profile == null || profile.firstName == null) {
            return "";
        }
        return profile.firstName;
    }

    public static String getProfileLastName() {
        if (profile == null || profile.lastName == null) {
            return "";
        }
        return profile.lastName;
    }

    public static String getProfilePhone() {
        String phone = "";
        if (profile != null) {
            phone = profile.getPhone();
            if (phone == null) {
                phone = "";
            }
        }
        return phone;
    }

    public static String getEmail() {
        String email = "";
        if (profile != null && profile.email != null) {
            email = profile.email;
        }
        return email;
    }

    /* Currency formatter for the company's country. */
    public static NumberFormat getCurrencyNumberFormatForCompany() {
        // Needs companyInfo to be set, or this throws NullPointerException. The currency follows
        // the country: device language "en" with country "DE" gives an en_DE formatter that shows
        // euros.
        return NumberFormat.getCurrencyInstance(getLocaleFrom(companyInfo.countryCode));
    }

    private static Locale getLocaleFrom(String countryCode) {
        return new Locale(Locale.getDefault().getLanguage(), countryCode);
    }
}
