/*
 * POST rate lookup on a company-scoped endpoint. params builds pickup and dropoff sections, each
 * with a type ("airport" or "poi"), an address map and an optional flight map. It adds the
 * passenger id from Data.profile, the pickup time, a passenger count of one and an optional
 * duration in seconds. success wraps the body in a Rate and fires rateLookupSuccess.
 */
package com.jalvator.laca.networking;

import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.Rate;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.locator.Data;
import com.jalvator.laca.networking.base.BasePostRequest;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RateLookup extends BasePostRequest {
    private final Address pickupAddress;
    private final Address dropoffAddress;
    private final Airport pickupAirport;
    private final ScheduledFlight pickupFlight;
    private final Airport dropoffAirport;
    private final Date from;
    private final Date to;

    public RateLookup(Address pickupAddress, Airport pickupAirport, ScheduledFlight pickupFlight,
                      Address dropoffAddress, Airport dropoffAirport,
                      Date from, Date to) {
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
        this.pickupAirport = pickupAirport;
        this.pickupFlight = pickupFlight;
        this.dropoffAirport = dropoffAirport;
        this.from = from;
        this.to = to;
    }

    @Override
    protected String url() {
        // The company alias from ConfigUtils is placed in the path.
        return "/companies/" + ConfigUtils.getInstance().getCompanyAlias() + "/rate_lookup";
    }

    @Override
    protected HashMap<String, Object> params() {
        HashMap<String, Object> params;
        HashMap<String, Object> pickup;
        HashMap<String, Object> dropoff;
        String fromStr;

        params = new HashMap<>();

        // format dates
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm':00'");
        // The quoted ':00' is literal text, so seconds are always sent as zero: 14:35:27 local
        // time becomes "T14:35:00". No time zone offset is written.
        fromStr = sdf.format(from);

        pickup = new HashMap<>();
        dropoff = new HashMap<>();

        // pickup section
        pickup.put("type", resolvePickupType());
        pickup.put("address", resolveAddress(pickupAddress, pickupAirport));
        HashMap<String, Object> flight = resolveFlight(pickupAirport, pickupFlight);
        // The flight key is left out when there is no pickup airport.
        if (flight != null) pickup.put("flight", flight);

        // dropoff section; only the airport code, no flight details
        dropoff.put("type", resolveDropoffType());
        dropoff.put("address", resolveAddress(dropoffAddress, dropoffAirport));
        // Dropoff never has flight details, so its flight map carries only airport_code, and only
        // when a dropoff airport is set.
        flight = resolveFlight(dropoffAirport, null);
        if (flight != null) dropoff.put("flight", flight);

        // toplevel
        long duration = resolveDuration();
        // Requires Data.profile to be set, or this throws NullPointerException.
        params.put("passenger_id", Data.profile.id);
        params.put("scheduled_pickup_at", fromStr);
        params.put("passenger_count", 1);
        params.put("pickup", pickup);
        params.put("dropoff", dropoff);
        // -1 from resolveDuration means no end time, so the key is omitted.
        if (duration != -1) params.put("duration", duration);

        return params;
    }

    private String resolvePickupType() {
        return pickupAirport == null ? "poi" : "airport";
    }

    private String resolveDropoffType() {
        return dropoffAirport == null ? "poi" : "airport";
    }

    /**
     * Returns null without an airport, only airport_code without a flight, and the full flight
     * details with both.
     */
    private HashMap<String, Object> resolveFlight(Airport airport, ScheduledFlight flight) {
        HashMap<String, Object> map = null;
        if (airport != null) {
            if (flight != null) {
                map = new HashMap<>();
                map.put("airport_code", airport.iata);
                map.put("airport_terminal", getEmptyIfNull(flight.arrivalTerminal));
                map.put("airline_name", getEmptyIfNull(flight.carrierName));
                map.put("airline_code", flight.carrierFsCode);
                map.put("flight_number", flight.flightNumber);
            } else {
                map = new HashMap<>();
                map.put("airport_code", airport.iata);
            }
        }
        return map;
    }

    public HashMap<String, String> resolveAddress(Address address, Airport airport) {
        HashMap<String, String> map;

        // An airport takes precedence over an address. With neither, an empty map is still sent.
        // For addresses, the street fills both "name" and "address_line1", and coordinates become
        // strings by concatenation, so 40.5 becomes "40.5".
        if (airport != null) {
            map = new HashMap<>();
            map.put("name", getEmptyIfNull(airport.name));
            map.put("country_code", getEmptyIfNull(airport.countryCode));
            map.put("latitude", "" + airport.latitude);
            map.put("longitude", "" + airport.longitude);
        } else if (address != null) {
            map = new HashMap<>();
            map.put("name", getEmptyIfNull(address.street));
            map.put("country_code", getEmptyIfNull(address.country));
            map.put("state_code", getEmptyIfNull(address.state));
            map.put("postal_code", getEmptyIfNull(address.postalCode));
            map.put("city", getEmptyIfNull(address.city));
            map.put("address_line1", getEmptyIfNull(address.street));
            map.put("latitude", "" + address.latitude);
            map.put("longitude", "" + address.longitude);
        } else {
            map = new HashMap<>();
        }

        return map;
    }

    private long resolveDuration() {
        // Milliseconds are turned into whole seconds by integer division: 90 minutes is 5,400,000
        // ms, which gives 5400. Needs from to be non-null when to is set.
        return to != null ? (to.getTime() - from.getTime()) / 1000 : -1;
    }

    private String getEmptyIfNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void success(String response) {
        NetworkingEvents.rateLookupSuccess.fire(new Rate(response));
    }

    /**
     * A code of 0 is reported as a network failure; any other code is reported as an API failure.
     */
    @Override
    public void failure(int code, String response) {
        (code == 0 ? NetworkingEvents.networkFailure : NetworkingEvents.apiFailure).fire(response);
    }
}
