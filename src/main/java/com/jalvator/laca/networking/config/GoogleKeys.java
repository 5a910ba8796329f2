package com.jalvator.laca.networking.config;

import com.jalvator.laca.util.ConfigUtils;

/**
 * The key is read once, when this class is first used, and kept for the life of the process.
 */
public class GoogleKeys {
    /** The key this app sends to Google's web services, from the settings. */
    public static final String clientKey = ConfigUtils.getInstance().getGoogleKey();
}
