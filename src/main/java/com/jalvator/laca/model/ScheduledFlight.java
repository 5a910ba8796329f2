/*
 * Holds one scheduled flight read from a JSON schedule entry. Both constructors pass the JSON to
 * BaseEntity, which stores it and calls init. init copies the carrier code, flight number, both
 * airport codes, the terminal and the arrival time into the public fields. init does not set the
 * carrier name or the airport name and IATA fields.
 */
package com.jalvator.laca.model;

import com.jalvator.laca.model.base.BaseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ScheduledFlight extends BaseEntity {
    /**
     * No field here has an initializer because init runs inside the superclass constructor, and a
     * Java field initializer runs after that and would overwrite what init set.
     */
    public String carrierFsCode;
    public String carrierName;
    public String flightNumber;
    public String departureAirportFsCode;
    public String departureAirportIata;
    public String departureAirportName;
    public String arrivalAirportFsCode;
    public String arrivalAirportIata;
    public String arrivalAirportName;
    public String arrivalTerminal;
    public Date arrivalTime;

    public ScheduledFlight(JSONObject data) {
        super(data);
    }

    public ScheduledFlight(String data) {
        super(data);
    }

    @Override
    protected void init() {
        // The flight-data service's schedule entry; names and IATA codes come from its appendix.
        carrierFsCode = data.optString("carrierFsCode", "");
        flightNumber = data.optString("flightNumber", "");
        departureAirportFsCode = data.optString("departureAirportFsCode", "");
        arrivalAirportFsCode = data.optString("arrivalAirportFsCode", "");
        // The null fallback keeps a missing terminal apart from an empty one; the other strings
        // fall back to an empty string.
        arrivalTerminal = data.optString("arrivalTerminal", null);
        // No time zone is set on the format, so the text is read in the device's default zone.
        try {
            // Local time at the arrival airport, e.g. 2026-03-05T14:30:00.000
            arrivalTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(data.optString("arrivalTime"));
        } catch (ParseException e) {
            // optString gives an empty string for a missing key, and parse rejects it, so an
            // absent time ends here as null just like a malformed one.
            arrivalTime = null;
        }
    }
}
