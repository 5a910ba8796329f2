/*
 * Checks that customization from the settings reaches the views. On the flight screen, the shared
 * styles colour and size the header and the skip button. That screen's own entry for the confirm
 * button beats the shared button style. The vehicle picker has no entry of its own and takes its
 * activity's entry.
 */
package com.jalvator.laca;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalvator.laca.activities.main.MainActivity;
import com.jalvator.laca.activities.main.SelectFlightActivity;
import com.jalvator.laca.activities.main.dialogs.VehiclePickerDialogFragment;
import com.jalvator.laca.model.VehicleTypeWithRate;

import org.junit.Test;

public class CustomizerTest extends StandInTest {

    /**
     * Reads the solid fill of a view whose background is a GradientDrawable; any other background
     * type fails the cast.
     */
    private static int fill(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void screenTakesSharedClassesAndItsOwnEntries() {
        SelectFlightActivity flight = openFlightScreen(startMain(), true);
        TextView header = (TextView) flight.findViewById(R.id.header);
        // Text sizes are compared in pixels, so sp values are scaled first. For example, 22 sp at
        // scaledDensity 2 is 44 px.
        float sp = flight.getResources().getDisplayMetrics().scaledDensity;
        // The header's colour is checked on its parent's background, not on the text view.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) ((View) header.getParent()).getBackground()).getColor());
        assertEquals(Color.WHITE, header.getCurrentTextColor());
        assertEquals(22 * sp, header.getTextSize(), 0.01);

        TextView skip = (TextView) flight.findViewById(R.id.skip);
        assertEquals(Color.parseColor("#1565C0"), fill(skip));
        assertEquals(Color.WHITE, skip.getCurrentTextColor());
        assertEquals(18 * sp, skip.getTextSize(), 0.01);
        // The screen's id entry wins over the shared button style.
        assertEquals(Color.parseColor("#2E7D32"), fill(flight.findViewById(R.id.confirm_button)));
    }

    @Test
    public void fragmentWithoutAnEntryTakesItsActivitysEntry() {
        MainActivity main = startMain();
        VehiclePickerDialogFragment picker = new VehiclePickerDialogFragment();
        // An empty array leaves the table with no rows, so only its background is checked.
        picker.setVehicleTypes(new VehicleTypeWithRate[0]);
        picker.show(main.getSupportFragmentManager(), "picker");
        // Showing a dialog fragment commits a transaction asynchronously, so the view is read only
        // after the pending work runs.
        idle(0);
        View table = picker.getView().findViewById(R.id.table);
        assertEquals(Color.parseColor("#ECEFF1"), ((ColorDrawable) table.getBackground()).getColor());
    }
}
