/*
 * Tests the flight screen. A confirmed flight code hands the airport and flight back to the main
 * screen's pickup row. A short code brings an alert. An unknown flight offers to skip it. Several
 * legs are listed to choose from. A flight landing at another airport brings that airport. A
 * picked date survives a pause and is part of what comes back.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvator.laca.activities.main.MainActivity;
import com.jalvator.laca.activities.main.SelectFlightActivity;
import com.jalvator.laca.activities.main.dialogs.ConfirmFlightDetailsDialogFragment;
import com.jalvator.laca.util.SimpleDatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelectFlightActivityTest extends StandInTest {

    /**
     * The main screen is kept so pickupAfterClosing can read its pickup row after the flight
     * screen closes.
     */
    private MainActivity main;

    /**
     * Opens the flight screen from a fresh main screen, then types and confirms the code;
     * airportFilter is passed to openFlightScreen.
     */
    private SelectFlightActivity confirm(boolean airportFilter, String code) {
        main = startMain();
        SelectFlightActivity flight = openFlightScreen(main, airportFilter);
        return confirm(flight, code);
    }

    private SelectFlightActivity confirm(SelectFlightActivity flight, String code) {
        ((TextView) flight.findViewById(R.id.flight_code)).setText(code);
        flight.findViewById(R.id.confirm_button).performClick();
        return flight;
    }

    /**
     * The pickup row is read only once the flight screen is finishing, because that is when its
     * result reaches the main screen.
     */
    private String pickupAfterClosing(SelectFlightActivity flight) {
        waitFor("the flight screen to close", flight::isFinishing);
        return text(main, R.id.pickup_row);
    }

    private AlertDialog waitForAlert() {
        // Robolectric records the last dialog shown, so an alert counts as soon as it is the
        // latest dialog.
        waitFor("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void flightHandsBackAirportAndFlight() {
        SelectFlightActivity flight = confirm(true, "AA100");
        // The pickup row gets the airport name, a newline, then the flight code and a time after
        // the "·".
        assertTrue(pickupAfterClosing(flight).startsWith("Los Angeles International Airport\nAA100 · "));
    }

    @Test
    public void shortCodeShowsTheAlert() {
        // "AA" has no flight number, so the screen asks for one instead of searching.
        confirm(true, "AA");
        TextView message = (TextView) waitForAlert().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.flight_info_please_enter_flight_number), message.getText().toString());
    }

    @Test
    public void unknownFlightOffersToSkip() {
        SelectFlightActivity flight = confirm(true, "UA999");
        // The negative button skips the unknown flight, leaving only the airport name in the
        // pickup row.
        waitForAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Los Angeles International Airport", pickupAfterClosing(flight));
    }

    @Test
    public void severalLegsAreListedWithTheirCarrier() {
        // UA200 has two legs into LAX, from SFO and from ORD, and each is listed with its carrier.
        SelectFlightActivity flight = confirm(true, "UA200");
        waitFor("the legs", () -> flight.getSupportFragmentManager()
                .findFragmentByTag(ConfirmFlightDetailsDialogFragment.class.getName()) != null);
        ListView legs = (ListView) ((DialogFragment) flight.getSupportFragmentManager()
                .findFragmentByTag(ConfirmFlightDetailsDialogFragment.class.getName())).getView();
        assertEquals(2, legs.getCount());
        assertTrue(legs.getItemAtPosition(0).toString().startsWith("UA 200 United Airlines\nSFO → LAX"));
        assertTrue(legs.getItemAtPosition(1).toString().startsWith("UA 200 United Airlines\nORD → LAX"));
        // Clicking position 1 picks the ORD leg, whose 16:50 arrival goes into the pickup row.
        legs.performItemClick(null, 1, 1);
        assertTrue(pickupAfterClosing(flight).endsWith(" 16:50"));
    }

    @Test
    public void flightLandingElsewhereBringsItsAirport() {
        // With the airport filter off, DL300 brings its own arrival airport, SFO.
        SelectFlightActivity flight = confirm(false, "DL300");
        assertTrue(pickupAfterClosing(flight).startsWith("San Francisco International Airport\nDL300"));
    }

    @Test
    public void pickedDateStaysAndIsSent() {
        main = startMain();
        SelectFlightActivity flight = openFlightScreen(main, true);
        flight.findViewById(R.id.time_label).performClick();
        waitFor("the date picker", () -> flight.getSupportFragmentManager()
                .findFragmentByTag(SimpleDatePickerDialog.class.getName()) != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) flight.getSupportFragmentManager()
                .findFragmentByTag(SimpleDatePickerDialog.class.getName())).getDialog();
        // DatePicker months start at 0, so (2027, 0, 20) is January 20, shown as "Jan 20".
        picker.updateDate(2027, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Jan 20", text(flight, R.id.time_label));

        // The date must survive a pause and resume, not only the first display.
        pauseAndResume(flight);
        assertEquals("Jan 20", text(flight, R.id.time_label));
        // The confirmed AA100 carries the picked date, so the pickup row ends with that day and an
        // 11:30 arrival.
        assertTrue(pickupAfterClosing(confirm(flight, "AA100")).endsWith("Jan 20 11:30"));
    }
}
