/*
 * Drives booking from pickup to vehicle. Tapping a row records which end is being chosen and opens
 * the location screen, which calls back through the static weak reference with an airport, and
 * maybe a flight, or an address; that fills the row and marks a quote as needed. A quote goes out
 * only when both ends are known and the fragment is resumed. Its answer, delivered on the event
 * bus, opens the vehicle picker, whose choice names the vehicle row. Company info and profile are
 * fetched on creation and stored in the shared Data holder.
 */
package com.jalvator.laca.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.laca.R;
import com.jalvator.laca.activities.main.dialogs.VehiclePickerDialogFragment;
import com.jalvator.laca.customizer.CustomizerPipe;
import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.model.VehicleTypeWithRate;
import com.jalvator.laca.model.locator.Data;
import com.jalvator.laca.networking.GetCompanyInfo;
import com.jalvator.laca.networking.GetProfile;
import com.jalvator.laca.networking.RateLookup;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The booking screen: a pickup row, a dropoff row and a vehicle row. Once both ends are chosen it
 * asks for a quote and lets the passenger pick a vehicle type.
 */
public class MainFragment extends Fragment
		implements SelectLocationFragment.Delegate, VehiclePickerDialogFragment.Delegate {

	/**
	 * Static and weak so the location screen can reach this fragment without keeping it alive;
	 * every onCreate resets it, so it points at the most recently created instance.
	 */
	public static WeakReference<SelectLocationFragment.Delegate> WEAK_INSTANCE;

	private TextView pickupRow;
	private TextView dropoffRow;
	private TextView vehicleRow;

	// The row whose location screen is open.
	private boolean selectingPickup;
	/**
	 * For each end at most one of address and airport is non-null, because choosing one kind
	 * clears the other; pickupFlight is set only together with pickupAirport.
	 */
	private Address pickupAddress;
	private Airport pickupAirport;
	private ScheduledFlight pickupFlight;
	private Address dropoffAddress;
	private Airport dropoffAirport;
	/**
	 * Set by every location change and cleared when a request is sent, so one change yields at
	 * most one quote request.
	 */
	private boolean quoteNeeded;
	/**
	 * Starts empty so that vehicleTypeSelected matches nothing before the first quote.
	 */
	private VehicleTypeWithRate[] vehicleTypes = new VehicleTypeWithRate[0];

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WEAK_INSTANCE = new WeakReference<SelectLocationFragment.Delegate>(this);
		// Both are sent once per fragment creation; the Subscribe handlers below store the answers
		// only if they arrive while this fragment is registered.
		new GetCompanyInfo().execute();
		new GetProfile().execute();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		pickupRow = (TextView) view.findViewById(R.id.pickup_row);
		dropoffRow = (TextView) view.findViewById(R.id.dropoff_row);
		vehicleRow = (TextView) view.findViewById(R.id.vehicle_row);
		pickupRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLocation(true);
			}
		});
		dropoffRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLocation(false);
			}
		});
		CustomizerPipe.customize(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only from onResume to onPause, so events posted while another screen
		// is in front are not delivered here.
		EventBus.register(this);
		// Location callbacks arrive while the location screen covers this one, when isResumed is
		// false; this call sends the deferred quote on return.
		lookupRateIfReady();
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.unregister(this);
	}

	private void selectLocation(boolean pickup) {
		// Must be set before the location screen opens, since the delegate callbacks read it to
		// decide which row to fill.
		selectingPickup = pickup;
		startActivity(new Intent(getActivity(), SelectLocationActivity.class));
	}

	@Override
	public void airportSelected(Airport airport, ScheduledFlight flight) {
		String text = airport.name;
		// Row text is the airport name, then a new line with the carrier code and flight number
		// joined with no space (XY and 123 give XY123), then " · " and the arrival month, day,
		// hours and minutes when known.
		if (flight != null) {
			text += "\n" + flight.carrierFsCode + flight.flightNumber
					+ (flight.arrivalTime != null ? " · " + new SimpleDateFormat("MMM dd HH:mm").format(flight.arrivalTime) : "");
		}
		if (selectingPickup) {
			pickupAddress = null;
			pickupAirport = airport;
			pickupFlight = flight;
			pickupRow.setText(text);
		} else {
			// A dropoff keeps no flight; a flight passed here only shows in the row text.
			dropoffAddress = null;
			dropoffAirport = airport;
			dropoffRow.setText(text);
		}
		locationChanged();
	}

	@Override
	public void addressSelected(Address address) {
		String text = address.street + ", " + address.city;
		if (selectingPickup) {
			pickupAddress = address;
			pickupAirport = null;
			pickupFlight = null;
			pickupRow.setText(text);
		} else {
			dropoffAddress = address;
			dropoffAirport = null;
			dropoffRow.setText(text);
		}
		locationChanged();
	}

	private void locationChanged() {
		quoteNeeded = true;
		// An earlier vehicle choice no longer fits the new route, so the row returns to its
		// prompt.
		vehicleRow.setText(R.string.choose_vehicle);
		lookupRateIfReady();
	}

	/**
	 * Asks for a quote once both ends are known, and only while this screen is in front, so that
	 * the answer reaches it.
	 */
	private void lookupRateIfReady() {
		if (quoteNeeded && isResumed() && (pickupAddress != null || pickupAirport != null)
				&& (dropoffAddress != null || dropoffAirport != null)) {
			quoteNeeded = false;
			// The quote is timed at the pickup flight's arrival when one is known, otherwise at
			// the current time.
			Date from = pickupFlight != null && pickupFlight.arrivalTime != null ? pickupFlight.arrivalTime : new Date();
			new RateLookup(pickupAddress, pickupAirport, pickupFlight, dropoffAddress, dropoffAirport, from, null).execute();
		}
	}

	@Subscribe
	public void on(NetworkingEvents.CompanyInfoSuccess message) {
		Data.companyInfo = message.content;
	}

	@Subscribe
	public void on(NetworkingEvents.ProfileSuccess message) {
		Data.profile = message.content;
	}

	@Subscribe
	public void on(NetworkingEvents.RateLookupSuccess message) {
		// Kept so that vehicleTypeSelected can map the chosen id back to a name.
		vehicleTypes = message.content.vehicleTypes;
		VehiclePickerDialogFragment picker = new VehiclePickerDialogFragment();
		picker.setDelegate(this);
		picker.setVehicleTypes(vehicleTypes);
		picker.show(getFragmentManager(), picker.getClass().getName());
	}

	@Override
	public void vehicleTypeSelected(int vehicleTypeId) {
		// Linear scan by id: with no match the row keeps its text, and with duplicate ids the last
		// match's name shows.
		for (VehicleTypeWithRate vehicleType : vehicleTypes) {
			if (vehicleType.id == vehicleTypeId) {
				vehicleRow.setText(vehicleType.name);
			}
		}
	}
}
