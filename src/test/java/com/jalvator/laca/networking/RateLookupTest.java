/*
 * Tests RateLookup against the StandIn server. One test inspects the request body that params()
 * builds without sending it, and the other executes a lookup and counts the failure events the
 * EventBus delivers to a Failures subscriber. Each test sets the static Data.profile first,
 * because the body's passenger_id is taken from it, as the first test's id 7 shows. sorted()
 * prints nested maps with their keys in order, so the expected strings don't depend on map
 * ordering.
 */
package com.jalvator.laca.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalvator.laca.StandInTest;
import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.Profile;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.locator.Data;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class RateLookupTest extends StandInTest {

    @Test
    public void bodyNamesAirportWithFlightAddressOrNeither() {
        Data.profile = new Profile("{\"id\":7}");
        Airport lax = new Airport("{\"iata\":\"LAX\",\"name\":\"Los Angeles\",\"country_code\":\"US\",\"latitude\":33.9}");
        ScheduledFlight flight = new ScheduledFlight("{\"carrierFsCode\":\"AA\",\"flightNumber\":\"100\",\"arrivalTerminal\":\"4\"}");
        flight.carrierName = "American Airlines";
        Address address = new Address("{\"result\":{\"address_components\":[{\"long_name\":\"Santa Monica\",\"types\":[\"locality\"]}]}}",
                Address.Type.GooglePlaceDetail);

        // Date(0) with no end time: the airport and flight become an airport-type pickup, and the
        // address becomes a poi-type dropoff.
        Map<String, Object> body = new RateLookup(null, lax, flight, address, null, new Date(0), null).params();
        assertEquals(7, body.get("passenger_id"));
        assertFalse(body.containsKey("duration"));
        assertEquals("{address={country_code=US, latitude=33.9, longitude=0.0, name=Los Angeles}, flight={airline_code=AA, "
                        + "airline_name=American Airlines, airport_code=LAX, airport_terminal=4, flight_number=100}, type=airport}",
                sorted(body.get("pickup")));
        // The address has only a locality, so every other field comes out as an empty string and
        // the coordinates as 0.0.
        assertEquals("{address={address_line1=, city=Santa Monica, country_code=, latitude=0.0, longitude=0.0, name=, "
                        + "postal_code=, state_code=}, type=poi}",
                sorted(body.get("dropoff")));

        body = new RateLookup(null, null, null, null, null, new Date(0), new Date(5400000)).params();
        assertEquals("{address={}, type=poi}", sorted(body.get("dropoff")));
        // The two dates are 5,400,000 ms apart, which params() turns into 5400 seconds as a Long.
        assertEquals(5400L, body.get("duration"));
    }

    /** Counts the failures that come back. */
    public static class Failures {
        int network;
        int api;

        @Subscribe
        public void on(NetworkingEvents.NetworkFailure message) {
            network++;
        }

        @Subscribe
        public void on(NetworkingEvents.ApiFailure message) {
            api++;
        }
    }

    @Test
    public void refusedLookupIsAnApiFailure() {
        Data.profile = new Profile("{\"id\":8}");
        Failures failures = new Failures();
        EventBus.register(failures);
        try {
            new RateLookup(null, null, null, null, null, new Date(), null).execute();
            // Waits for either kind of failure. Checking that network is 0 then separates a
            // refused request from one that never reached the server.
            waitFor("the answer", () -> failures.network + failures.api > 0);
            assertEquals(0, failures.network);
            assertEquals(1, failures.api);
        } finally {
            // Unregistering in finally keeps the counter off the bus for later tests, even when an
            // assertion fails.
            EventBus.unregister(failures);
        }
    }

    /** The map as text, keys in order at every level. */
    private static String sorted(Object value) {
        // Nested maps are replaced by their own sorted text, while other values, lists included,
        // print through toString.
        TreeMap<Object, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(entry.getKey(), entry.getValue() instanceof Map ? sorted(entry.getValue()) : entry.getValue());
        }
        return map.toString();
    }
}
