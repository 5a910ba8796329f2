/*
 * Lets the user pick one flight from a list shown in a dialog without a title. The caller passes
 * the delegate, the arrival airport and the flights through init before the view is built.
 * onCreateView turns each flight into a two-line row. A tap hands back the flight at the same
 * position and then dismisses.
 */
package com.jalvator.laca.activities.main.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.views.NoTitleDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the flights that land at the airport under one flight number, to pick one.
 */
public class ConfirmFlightDetailsDialogFragment extends NoTitleDialogFragment {

    public interface Delegate {
        void flightSelected(ScheduledFlight flight);
    }

    private Delegate delegate;
    private Airport airport;
    private List<ScheduledFlight> flights = new ArrayList<>();

    /**
     * Must run before onCreateView, since rows read airport.iata and taps call the delegate.
     */
    public void init(Delegate delegate, Airport airport, List<ScheduledFlight> flights) {
        this.delegate = delegate;
        this.airport = airport;
        this.flights = flights;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        List<String> rows = new ArrayList<>();
        // Rows are built in list order, so a row's position maps back to the same flight; example
        // row: "XY 123 CarrierName" then "ABC → DEF 14:30", with the time left off when unknown.
        for (ScheduledFlight flight : flights) {
            rows.add(flight.carrierFsCode + " " + flight.flightNumber + " " + flight.carrierName + "\n"
                    + flight.departureAirportIata + " → " + airport.iata
                    + (flight.arrivalTime != null ? " " + sdf.format(flight.arrivalTime) : ""));
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The delegate is told first, then the dialog closes.
                delegate.flightSelected(flights.get(position));
                dismiss();
            }
        });
        return list;
    }
}
