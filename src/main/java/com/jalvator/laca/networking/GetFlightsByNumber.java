/*
 * GET request for the scheduled flights matching an airline, a flight number and a day. params
 * sends the date as yyyy-MM-dd. success parses the body and extracts the ScheduledFlight array
 * from "scheduledFlights". It then fills in carrier names and airport names and IATA codes by
 * matching "fs" codes against the response's "appendix", and fires scheduledFlightsSuccess. A body
 * that is not valid JSON fires apiFailure instead.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.base.BaseEntity;
import com.jalvator.laca.networking.base.BaseHeliosGetRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFlightsByNumber extends BaseHeliosGetRequest {

    private final String airline;
    private final String flightNumber;
    private final Date date;

    public GetFlightsByNumber(String airline, String flightNumber, Date date) {
        this.airline = airline;
        this.flightNumber = flightNumber;
        this.date = date;
    }

    @Override
    protected String url() {
        return "/flights/by_number";
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("airline", airline);
        map.put("flight_number", flightNumber);
        map.put("date", formatDate());
        return map;
    }

    private String formatDate() {
        // Formats in the device's default time zone, so the day sent is the local calendar day of
        // the given Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void success(String response) {
        JSONObject json;
        try {
            // Unparseable responses are logged and reported as an API failure.
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            NetworkingEvents.apiFailure.fire(response);
            return;
        }

        ScheduledFlight[] sfs = BaseEntity.extractArray(json, ScheduledFlight.class, "scheduledFlights");

        JSONObject appendix = json.optJSONObject("appendix");

        // apply airline appendix
        JSONArray airlinesData = appendix != null ? appendix.optJSONArray("airlines") : null;
        if (airlinesData != null) {
            // Each airline is checked against every flight, so work grows with airlines times
            // flights. A missing "name" sets an empty carrier name.
            for (int i=0; i<airlinesData.length(); ++i) {
                JSONObject airline = airlinesData.optJSONObject(i);
                String fs = airline.optString("fs");
                for (ScheduledFlight flight : sfs) {
                    if (flight.carrierFsCode.equals(fs)) {
                        flight.carrierName = airline.optString("name", "");
                    }
                }
            }
        }

        // apply airport appendix
        JSONArray airportsData = appendix != null ? appendix.optJSONArray("airports") : null;
        if (airportsData != null) {
            for (int ii=0; ii<airportsData.length(); ++ii) {
                JSONObject airport = airportsData.optJSONObject(ii);
                String fs = airport.optString("fs");
                for (ScheduledFlight flight : sfs) {
                    // The departure and arrival checks are independent, so one airport entry can
                    // fill both ends of a flight. optString without a fallback gives "" for a
                    // missing name or iata.
                    if (flight.departureAirportFsCode.equals(fs)) {
                        flight.departureAirportName = airport.optString("name");
                        flight.departureAirportIata = airport.optString("iata");
                    }
                    if (flight.arrivalAirportFsCode.equals(fs)) {
                        flight.arrivalAirportName = airport.optString("name");
                        flight.arrivalAirportIata = airport.optString("iata");
                    }
                }
            }
        }

        // Fired even without an appendix; the flights are then delivered without names or IATA
        // codes.
        NetworkingEvents.scheduledFlightsSuccess.fire(sfs);
    }
}
