/*
 * Lets the user enter a flight number and date, looks the flight up, and reports the chosen
 * airport and flight to a delegate taken from MainFragment before closing. Confirm splits the
 * typed text into a carrier code and a number and sends GetFlightsByNumber. When the filter is on,
 * the reply is filtered by the current airport's IATA code, and the result leads to a not-found
 * alert, a pick-one dialog or a direct choice. When a chosen flight arrives at an airport other
 * than the current one, GetAirports is sent; its reply sets the airport before flightSelected runs
 * again and closes the screen. The activity also publishes itself through WEAK_INSTANCE, so an
 * airline picked in the lookup screen fills the flight number field.
 */
package com.jalvator.laca.activities.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvator.laca.App;
import com.jalvator.laca.R;
import com.jalvator.laca.activities.BaseDrawerActivity;
import com.jalvator.laca.activities.main.dialogs.ConfirmFlightDetailsDialogFragment;
import com.jalvator.laca.customizer.CustomizerPipe;
import com.jalvator.laca.model.Airline;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.networking.GetAirports;
import com.jalvator.laca.networking.GetFlightsByNumber;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;
import com.jalvator.laca.util.SimpleDatePickerDialog;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectFlightActivity extends BaseDrawerActivity
		implements LookupAirlineFragment.Delegate,
				   DatePickerDialog.OnDateSetListener,
				   ConfirmFlightDetailsDialogFragment.Delegate {

	// //////////////////////////////////////////////////////////
	// / region : tag
	// /////////////////////////////////////////////////

	private static final String TAG = "SEL_FLIGHT";

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : keys
	// /////////////////////////////////////////////////

	public static final String AIRPORT_JSON_KEY = "airport json key";
	/**
	 * Extras read in onCreate: the airport and a preselected flight as JSON strings, and whether
	 * replies are filtered by the airport.
	 */
	public static final String FLIGHT_JSON_KEY = "flight json key";
	public static final String AIRPORT_FILTER_ENABLED_BOOL_KEY = "airport filter enabled bool key";

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : delegate methods
	// /////////////////////////////////////////////

	public static WeakReference<LookupAirlineFragment.Delegate> WEAK_INSTANCE;
	/**
	 * Taken from MainFragment in onCreate and may be null; when it is null, choosing a flight or
	 * skipping closes the screen without reporting anything.
	 */
	SelectLocationFragment.Delegate delegate;

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : properties
	// /////////////////////////////////////////

	private Airport airport;
	/**
	 * Holds the flight from the intent, or the flight waiting for its arrival airport to be
	 * fetched.
	 */
	private ScheduledFlight selectedFlight;
	private boolean airportFilterEnabled = true;

	private int counter;
	/**
	 * Null until the first onResume fills it; that method relies on this to run its setup only
	 * once.
	 */
	private Date date;
	private SimpleDatePickerDialog datePicker = new SimpleDatePickerDialog();
	private EditText flightNumberField;
	private TextView dateField;
	private List<ScheduledFlight> flights = new ArrayList<>();

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : lifecycle methods
	// ///////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_flight);

		// Default result, replaced by RESULT_OK only when the delegate is told of a choice.
		setResult(Activity.RESULT_CANCELED);

		Intent intent = getIntent();
		if (intent.hasExtra(AIRPORT_JSON_KEY))
			this.airport = new Airport(intent.getStringExtra(AIRPORT_JSON_KEY));
		if (intent.hasExtra(FLIGHT_JSON_KEY))
			this.selectedFlight = new ScheduledFlight(intent.getStringExtra(FLIGHT_JSON_KEY));
		if (intent.hasExtra(AIRPORT_FILTER_ENABLED_BOOL_KEY))
			this.airportFilterEnabled = intent.getBooleanExtra(AIRPORT_FILTER_ENABLED_BOOL_KEY, true);

		// Reads whatever MainFragment has published; the referent may be gone, which leaves
		// delegate null.
		this.delegate = MainFragment.WEAK_INSTANCE.get();
		// A weak reference lets the airline lookup screen call back here without keeping this
		// activity alive after it closes.
		WEAK_INSTANCE = new WeakReference<LookupAirlineFragment.Delegate>(this);

		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		findViewById(R.id.lookup_airline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookupAirline();
			}
		});

		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skip();
			}
		});

		findViewById(R.id.time_label).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current date so the picker opens on it.
				datePicker.setDate(date);
				datePicker.show(getSupportFragmentManager(), datePicker.getClass().getName());
			}
		});
		this.datePicker.setListener(this);

		this.flightNumberField = (EditText) findViewById(R.id.flight_code);
		this.dateField = (TextView) findViewById(R.id.time_label);
		App.showSoftKeyboardBySimulatingTouchEvent(flightNumberField);

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		CustomizerPipe.customize(this);
	}

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : delegate methods
	// /////////////////////////////////////////

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Starts from the current moment, so the picked day keeps the current time of day; the
		// month is zero-based, as DatePicker supplies it.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		datePicked(cal.getTime());
	}

	@App.IBAction
	private void lookupAirline() {
		Intent intent = new Intent(this, LookupAirlineActivity.class);
		startActivity(intent);
	}

	@App.IBAction
	private void confirm() {

		String flightNumberString = flightNumberField.getText().toString().trim();

		// Fewer than three characters leaves no room for a two-character carrier code plus at
		// least one character of number.
		if (flightNumberString.length() < 3) {
			App.showAlertDialog(this, -1, R.string.flight_info_please_enter_flight_number, R.string.ok);
		} else {
			// The first two characters are the carrier code, the rest the flight number
			String code = flightNumberString.substring(0, 2);
			// Example: "AA100" gives code "AA" and number "100".
			String number = flightNumberString.substring(2);
			showProgressBar();
			// The reply arrives in the ScheduledFlightsSuccess handler, which hides the progress
			// bar.
			new GetFlightsByNumber(code, number, this.date).execute();
		}
	}

	@App.IBAction
	private void skip() {
		if (this.delegate != null) {
			// Reports the airport with no flight.
			this.delegate.airportSelected(this.airport, null);
			this.setResult(Activity.RESULT_OK);
		}
		this.onBackPressed();
	}

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : networking methods
	// ////////////////////////////////////////

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.register(this);

		// Runs on the first resume only, so a date picked earlier stays when the airline lookup
		// closes.
		if (this.date != null) {
			return;
		}
		if (this.selectedFlight != null) {
			// The carrier code and flight number are joined so that confirm can split them again
			// after the first two characters; the cursor is then moved to the end.
			this.flightNumberField.setText(this.selectedFlight.carrierFsCode + selectedFlight.flightNumber);
			this.flightNumberField.setSelection(this.flightNumberField.getText().length());
			// The flight's arrival time becomes the search date.
			this.date = this.selectedFlight.arrivalTime;
		} else {
			this.date = new Date();
		}
		dateField.setText(formatDate(this.date));
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.unregister(this);
	}

	@Subscribe
	public void on(NetworkingEvents.ScheduledFlightsSuccess message) {
		hideProgressBar();

		// Filtering only the flights that arrive at the airport
		List<ScheduledFlight> filtered = new ArrayList<ScheduledFlight>();
		if (this.airportFilterEnabled) {
			for (ScheduledFlight flight : message.content) {
				// Flights with no arrival code are dropped; only flights whose arrival code equals
				// the current airport's IATA code remain.
				if (flight.arrivalAirportIata != null && flight.arrivalAirportIata.equals(this.airport.iata)) {
					filtered.add(flight);
				}
			}
		} else {
			filtered.clear();
			filtered.addAll(Arrays.asList(message.content));
		}

		// Several matches go to a dialog, and its choice reaches
		// flightSelectedFromConfirmFlightDetailsDialog.
		if (filtered.size() > 1) {
			ConfirmFlightDetailsDialogFragment cfddf = new ConfirmFlightDetailsDialogFragment();
			cfddf.init(new ConfirmFlightDetailsDialogFragment.Delegate() {
				@Override
				public void flightSelected(ScheduledFlight flight) {
					flightSelectedFromConfirmFlightDetailsDialog(flight);
				}
			}, this.airport, filtered);
			cfddf.show(getSupportFragmentManager(), cfddf.getClass().getName());
			Log.d(TAG, "filtered size is: " + filtered.size());
		} else {
			if (filtered.size() == 1) {
				// With the filter on, a single result always matches the current airport; with it
				// off, the flight may land elsewhere, so its arrival airport is fetched first and
				// handled in the AirportsSuccess handler.
				if (this.airport.iata.equals(filtered.get(0).arrivalAirportIata)) {
					if (this.delegate != null) {
						this.delegate.airportSelected(this.airport, filtered.get(0));
						this.setResult(Activity.RESULT_OK);
					}
					this.onBackPressed();
				} else {
					showProgressBar();
					this.selectedFlight = filtered.get(0);
					new GetAirports(filtered.get(0).arrivalAirportIata).execute();
				}
			}
			// No matches show an alert that offers to dismiss it or to skip, which closes the
			// screen with the airport and no flight.
			if (filtered.size() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(App.getSpannedWithColor(getString(R.string.flight_info_flight_not_found), ConfigUtils.getInstance().getThemeColor()));
				builder.setMessage(R.string.flight_info_flight_not_found_message);
				builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.flight_info_skip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						skip();
						dialog.dismiss();
					}
				});

				App.showCustomizedAlertDialog(this, builder.create());
			}
		}
	}

	@Subscribe
	public void on(NetworkingEvents.AirportsSuccess message) {
		hideProgressBar();
		// Only an airport whose IATA code equals the pending flight's arrival code is taken; if
		// none matches, the progress bar is hidden and nothing else happens.
		if (this.selectedFlight != null) {
			for (Airport a : message.content) {
				if (a.iata.equals(this.selectedFlight.arrivalAirportIata)) {
					this.airport = a;
					// The airport now matches the flight, so flightSelected takes its closing
					// branch.
					flightSelected(selectedFlight);
					break;
				}
			}
		}
	}

	public void flightSelectedFromConfirmFlightDetailsDialog(ScheduledFlight flight) {
		// flightSelected either hides the bar again when closing or leaves it showing while the
		// arrival airport is fetched.
		showProgressBar();
		flightSelected(flight);
	}

	@Override
	public void flightSelected(ScheduledFlight flight) {
		// A null airport or a different arrival code first fetches the arrival airport; the
		// AirportsSuccess handler then calls back here with a matching airport.
		if (this.airport == null || !this.airport.iata.equals(flight.arrivalAirportIata)) {
			showProgressBar();
			this.selectedFlight = flight;
			new GetAirports(flight.arrivalAirportIata).execute();
		} else {
			// With no delegate the screen only closes.
			if (this.delegate != null) {
				this.delegate.airportSelected(this.airport, flight);
				this.setResult(Activity.RESULT_OK);
			}
			hideProgressBar();
			this.onBackPressed();
		}
	}

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : util methods
	// /////////////////////////////////////////

	private void datePicked(Date date) {
		this.date = date;
		this.dateField.setText(formatDate(this.date));
	}

	@Override
	protected DrawerLayout findDrawerLayout() {
		// Both methods return null, so this activity gives BaseDrawerActivity no drawer layout or
		// drawer view.
		return null;
	}

	@Override
	protected View findDrawer() {
		return null;
	}

	@Override
	public void airlineSelected(Airline airline) {
		// Prefills the field with the airline code alone and puts the cursor at its end so the
		// user can type the flight number next.
		flightNumberField.setText(airline.iata);
		this.flightNumberField.setSelection(flightNumberField.getText().length());
		flightNumberField.requestFocus();
	}

	private String formatDate(Date date) {
		// The pattern gives a short month name followed by a two-digit day, e.g. day 5 shows as
		// "05", using the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
		return sdf.format(date);
	}

	// / endregion
	// ////////////////////////////////////////////////////////

}
