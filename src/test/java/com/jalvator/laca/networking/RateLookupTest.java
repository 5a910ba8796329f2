package com.jalvator.laca.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.Profile;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.locator.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RateLookupTest {

    @Test
    public void bodyNamesAirportWithFlightAddressOrNeither() {
        Data.profile = new Profile("{\"id\":7}");
        Airport lax = new Airport("{\"iata\":\"LAX\",\"name\":\"Los Angeles\",\"country_code\":\"US\",\"latitude\":33.9}");
        ScheduledFlight flight = new ScheduledFlight("{\"carrierFsCode\":\"AA\",\"flightNumber\":\"100\",\"arrivalTerminal\":\"4\"}");
        flight.carrierName = "American Airlines";
        Address address = new Address("{\"result\":{\"address_components\":[{\"long_name\":\"Santa Monica\",\"types\":[\"locality\"]}]}}",
                Address.Type.GooglePlaceDetail);

        Map<String, Object> body = new RateLookup(null, lax, flight, address, null, new Date(0), null).params();
        assertEquals(7, body.get("passenger_id"));
        assertFalse(body.containsKey("duration"));
        assertEquals("{address={country_code=US, latitude=33.9, longitude=0.0, name=Los Angeles}, flight={airline_code=AA, "
                        + "airline_name=American Airlines, airport_code=LAX, airport_terminal=4, flight_number=100}, type=airport}",
                sorted(body.get("pickup")));
        assertEquals("{address={address_line1=, city=Santa Monica, country_code=, latitude=0.0, longitude=0.0, name=, "
                        + "postal_code=, state_code=}, type=poi}",
                sorted(body.get("dropoff")));

        body = new RateLookup(null, null, null, null, null, new Date(0), new Date(5400000)).params();
        assertEquals("{address={}, type=poi}", sorted(body.get("dropoff")));
        assertEquals(5400L, body.get("duration"));
    }

    /** The map as text, keys in order at every level. */
    private static String sorted(Object value) {
        TreeMap<Object, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(entry.getKey(), entry.getValue() instanceof Map ? sorted(entry.getValue()) : entry.getValue());
        }
        return map.toString();
    }
}
