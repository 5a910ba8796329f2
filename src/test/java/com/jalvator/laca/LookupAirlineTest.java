/*
 * Tests the airline lookup screen. Picking a search result fills the flight code field with the
 * airline's code. Scrolling loads further pages until one comes back empty, then stops. A paused
 * screen starts no new searches. The Pages subscriber counts the airlinesSuccess events on the
 * shared bus.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvator.laca.activities.main.LookupAirlineActivity;
import com.jalvator.laca.activities.main.SelectFlightActivity;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.squareup.otto.Subscribe;

import org.junit.Test;

public class LookupAirlineTest extends StandInTest {

    /**
     * The lookup screen opens from the flight screen's lookup button.
     */
    private LookupAirlineActivity openLookup(SelectFlightActivity flight) {
        flight.findViewById(R.id.lookup_airline).performClick();
        return startNext(LookupAirlineActivity.class);
    }

    @Test
    public void airlineCodeGoesIntoTheFlightField() {
        SelectFlightActivity flight = openFlightScreen(startMain(), true);
        LookupAirlineActivity lookup = openLookup(flight);
        RecyclerView results = (RecyclerView) lookup.findViewById(R.id.results_table);
        ((TextView) lookup.findViewById(R.id.search_bar)).setText("united");
        // Both the item count and the laid-out child count are awaited, so getChildAt(0) is safe
        // to read.
        waitFor("the search", () -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals("UA United Airlines", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());

        results.getChildAt(0).performClick();
        // Picking a row closes the lookup screen and writes the code back to the flight screen.
        assertTrue(lookup.isFinishing());
        EditText code = (EditText) flight.findViewById(R.id.flight_code);
        assertEquals("UA", code.getText().toString());
        // The cursor sits after the two-letter code, so the user can go on typing the number.
        assertEquals(2, code.getSelectionStart());
    }

    /** Counts the pages that come back. */
    public static class Pages {
        int count;

        @Subscribe
        public void on(NetworkingEvents.AirlinesSuccess message) {
            count++;
        }
    }

    @Test
    public void pagesStopAfterAnEmptyOne() {
        Pages pages = new Pages();
        // The subscriber is registered before the screen opens so the first page is counted too.
        EventBus.register(pages);
        try {
            LookupAirlineActivity lookup = openLookup(openFlightScreen(startMain(), true));
            RecyclerView results = (RecyclerView) lookup.findViewById(R.id.results_table);
            // The first page holds 10 airlines. Scrolling to the last one asks for page 2, which
            // adds 3 to make 13.
            waitFor("page 1", () -> results.getAdapter().getItemCount() == 10);
            results.scrollToPosition(9);
            waitFor("page 2", () -> results.getAdapter().getItemCount() == 13);
            results.scrollToPosition(12);
            // Scrolling to row 12 asks for page 3, which comes back empty.
            waitFor("the empty page 3", () -> pages.count >= 3);
            idle(500);
            int count = pages.count;

            // Rebinding every row, the last one included, would ask for another page if paging had
            // not stopped. The count staying the same shows it has.
            results.getAdapter().notifyDataSetChanged();
            idle(1000);
            assertEquals(count, pages.count);
            assertEquals(13, results.getAdapter().getItemCount());
        } finally {
            // Unregistering in finally keeps this subscriber off the static bus for later tests,
            // even when an assertion fails.
            EventBus.unregister(pages);
        }
    }

    @Test
    public void pausedLookupStopsSearching() {
        Pages pages = new Pages();
        EventBus.register(pages);
        try {
            LookupAirlineActivity lookup = openLookup(openFlightScreen(startMain(), true));
            waitFor("page 1", () -> pages.count >= 1);
            // The wait lets late pages arrive before the baseline count is taken.
            idle(500);
            int count = pages.count;

            pause(lookup);
            ((TextView) lookup.findViewById(R.id.search_bar)).setText("united");
            // The wait runs past any delayed search the typing could schedule. The idle(0) that
            // follows runs whatever is still queued before the count is compared.
            idle(1500);
            idle(0);
            assertEquals(count, pages.count);
        } finally {
            EventBus.unregister(pages);
        }
    }
}
