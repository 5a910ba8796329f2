/*
 * Tests the main screen. Startup loads the company and profile. Typing on the location screen
 * finds a Google place for pickup. An airport result opens the flight screen. Once both ends are
 * set, the vehicle picker lists priced types and the chosen one shows in the vehicle row.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvator.laca.activities.main.MainActivity;
import com.jalvator.laca.activities.main.MainFragment;
import com.jalvator.laca.activities.main.SelectFlightActivity;
import com.jalvator.laca.activities.main.SelectLocationActivity;
import com.jalvator.laca.activities.main.dialogs.VehiclePickerDialogFragment;
import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.locator.Data;

import org.junit.Test;

public class MainActivityTest extends StandInTest {

    @Test
    public void startLoadsCompanyAndProfile() {
        MainActivity main = startMain();
        // After startMain, the company and profile responses have been stored in Data.
        assertEquals("US", Data.companyInfo.countryCode);
        assertEquals(7, Data.profile.id);
        assertEquals("Ana", Data.getProfileFirstName());
        assertEquals("+1 555 0100", Data.getProfilePhone());
        System.out.println("MainActivity is up: " + text(main, R.id.pickup_row) + " / " + text(main, R.id.dropoff_row));
    }

    /** Taps the row and types the text on the location screen that opens. */
    private SelectLocationActivity search(MainActivity main, int row, String text) {
        main.findViewById(row).performClick();
        SelectLocationActivity location = startNext(SelectLocationActivity.class);
        ((TextView) location.findViewById(R.id.search_bar)).setText(text);
        return location;
    }

    @Test
    public void pickupFromGooglePlace() {
        MainActivity main = startMain();
        SelectLocationActivity location = search(main, R.id.pickup_row, "Am");
        RecyclerView results = (RecyclerView) location.findViewById(R.id.results_table);
        // After 2.5 seconds, the two-letter text "Am" still shows no rows.
        idle(2500);
        assertEquals(0, results.getAdapter().getItemCount());

        ((TextView) location.findViewById(R.id.search_bar)).setText("Amphi");
        waitFor("the place", () -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        // Picking the place closes the location screen and writes its address into the pickup row.
        waitFor("the pickup row", () -> location.isFinishing());
        assertEquals("1600 Amphitheatre Parkway, Mountain View", text(main, R.id.pickup_row));
    }

    @Test
    public void airportGoesOnToTheFlightScreen() {
        RecyclerView results = (RecyclerView) search(startMain(), R.id.dropoff_row, "los angeles").findViewById(R.id.results_table);
        waitFor("the airport", () -> results.getChildCount() == 1);
        assertEquals("LAX", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        results.getChildAt(0).performClick();
        SelectFlightActivity flight = startNext(SelectFlightActivity.class);
        // The flight screen receives the chosen airport as JSON in its intent, under
        // AIRPORT_JSON_KEY.
        assertTrue(flight.getIntent().getStringExtra(SelectFlightActivity.AIRPORT_JSON_KEY).contains("\"LAX\""));
    }

    @Test
    public void quoteAndChooseVehicle() {
        MainActivity main = startMain();
        // The main fragment is attached directly to the activity's content view.
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The pickup row is tapped first so the selections below are made in the pickup context,
        // then dropoff.
        main.findViewById(R.id.pickup_row).performClick();
        // The flight gives only a carrier and a number. Its other codes become empty strings, and
        // its arrivalTime is null because the missing time reads as "" and fails to parse.
        fragment.airportSelected(new Airport(LAX), new ScheduledFlight("{\"carrierFsCode\":\"AA\",\"flightNumber\":\"100\"}"));
        main.findViewById(R.id.dropoff_row).performClick();
        // The dropoff is a place-details style address whose single component is a route.
        fragment.addressSelected(new Address("{\"result\":{\"address_components\":[{\"long_name\":\"Ocean Avenue\",\"types\":[\"route\"]}]}}",
                Address.Type.GooglePlaceDetail));

        // The picker appears under its class name as the tag once both pickup and dropoff are set.
        waitFor("the picker", () -> main.getSupportFragmentManager().findFragmentByTag(VehiclePickerDialogFragment.class.getName()) != null);
        VehiclePickerDialogFragment picker = (VehiclePickerDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(VehiclePickerDialogFragment.class.getName());
        RecyclerView table = (RecyclerView) picker.getView().findViewById(R.id.table);
        waitFor("the vehicle types", () -> table.getChildCount() == 3);
        // The first vehicle type shows its description and a rounded price of $46; the second
        // seats 6.
        assertEquals("Three riders, two bags", ((TextView) table.getChildAt(0).findViewById(R.id.desc_label)).getText().toString());
        assertEquals("$46", ((TextView) table.getChildAt(0).findViewById(R.id.price_label)).getText().toString());
        assertEquals("6", ((TextView) table.getChildAt(1).findViewById(R.id.passenger_capacity_label)).getText().toString());

        table.getChildAt(1).performClick();
        // Choosing the second row closes the picker and names that type in the vehicle row.
        assertEquals("SUV", text(main, R.id.vehicle_row));
    }
}
