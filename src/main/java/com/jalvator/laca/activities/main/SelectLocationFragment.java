/*
 * Searches two sources as the user types. While resumed, a timer polls the search bar once a
 * second. When the text has changed and has at least three characters, it starts an airport lookup
 * and a Google places lookup. Each answer arrives on the event bus, replaces its own list and
 * refreshes the adapter, which lists airports before places. Picking an airport opens the flight
 * screen with the airport's JSON and closes this one. Picking a place fetches its details, and
 * that answer goes to the delegate as an address before this screen closes.
 */
package com.jalvator.laca.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvator.laca.R;
import com.jalvator.laca.customizer.CustomizerPipe;
import com.jalvator.laca.model.Address;
import com.jalvator.laca.model.Airport;
import com.jalvator.laca.model.POI;
import com.jalvator.laca.model.ScheduledFlight;
import com.jalvator.laca.networking.GetAirports;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.networking.nonapi.GetGooglePOIs;
import com.jalvator.laca.networking.nonapi.GetGooglePlaceDetails;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Searches airports and Google places for a pickup or dropoff; an airport goes on to the flight
 * screen, a place is handed to the delegate as an address.
 */
public class SelectLocationFragment extends Fragment {

	// //////////////////////////////////////////////////////////
	// / region : delegate methods
	// /////////////////////////////////////////////

	public interface Delegate {
		/**
		 * The flight is null when none was chosen.
		 */
		void airportSelected(Airport airport, ScheduledFlight flight);

		void addressSelected(Address address);
	}

	/**
	 * Set by the hosting activity; when it is null, a chosen place still closes the screen without
	 * being reported.
	 */
	private Delegate delegate;

	// / endregion
	// ////////////////////////////////////////////////////////

	private final long REQUEST_DELAY_MILLIS = 1000L;
	/**
	 * A new timer is made on each onResume and cancelled in onPause, so no polling runs while the
	 * screen is hidden.
	 */
	private Timer requestTimer;

	private TextView searchBar;
	private RecyclerView resultsTable;
	/**
	 * Starts empty so an empty bar searches nothing; clearing the bar resets it to empty, so
	 * retyping earlier text searches again.
	 */
	private String lastSearchText = "";
	/**
	 * Empty arrays keep getItemCount and binding valid before any answer arrives.
	 */
	private Airport[] airports = new Airport[0];
	private POI[] pois = new POI[0];
	private Adapter adapter = new Adapter();

	// //////////////////////////////////////////////////////////
	// / region : life cycle methods
	// /////////////////////////////////////

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_location, container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		this.searchBar = (TextView) view.findViewById(R.id.search_bar);
		this.resultsTable = (RecyclerView) view.findViewById(R.id.results_table);
		resultsTable.setLayoutManager(new LinearLayoutManager(getActivity()));
		resultsTable.setAdapter(adapter);

		view.findViewById(R.id.x_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only clears the text; the next timer tick records the empty text without
				// searching.
				searchBar.setText("");
			}
		});

		view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		CustomizerPipe.customize(getActivity());
	}

	// / endregion
	// ////////////////////////////////////////////////////////

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.register(this);
		// Polls the search bar once a second, so typing fires at most one search per second.
		this.requestTimer = new Timer();
		this.requestTimer.scheduleAtFixedRate(new TimerTask() {
			@Override public void run() {
				performSearch();
			}
		}, REQUEST_DELAY_MILLIS, REQUEST_DELAY_MILLIS);
	}

	public void performSearch() {
		// Example: typing "LA" updates lastSearchText but sends nothing; "LAX" on a later tick
		// sends one airport request and one places request; an unchanged "LAX" sends nothing more.
		if (!searchBar.getText().toString().equals(lastSearchText)) {
			lastSearchText = searchBar.getText().toString();
			if (lastSearchText.length() >= 3) {
				new GetAirports(lastSearchText).execute();
				new GetGooglePOIs(lastSearchText).execute();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.unregister(this);
		this.requestTimer.cancel();
	}

	@Subscribe
	public void on(NetworkingEvents.AirportsSuccess message) {
		// Replaces only the airport part of the list; places stay as they were.
		airports = message.content;
		adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void on(NetworkingEvents.GooglePOIsSuccess message) {
		pois = message.content;
		adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void on(NetworkingEvents.GooglePlaceDetailsSuccess message) {
		if (this.delegate != null) {
			// The address is handed back before the activity finishes.
			this.delegate.addressSelected(message.content);
		}
		getActivity().finish();
	}

	public void rowWithAirportSelected(Airport airport) {
		Intent intent = new Intent(getActivity(), SelectFlightActivity.class);
		// The airport travels as its raw JSON text under the flight screen's key.
		intent.putExtra(SelectFlightActivity.AIRPORT_JSON_KEY, airport.data.toString());
		startActivity(intent);
		// Finishing here means going back from the flight screen skips this screen.
		getActivity().finish();
	}

	public void rowWithPOISelected(POI poi) {
		// Selection completes only when GooglePlaceDetailsSuccess arrives.
		new GetGooglePlaceDetails(poi.placeId).execute();
	}

	// //////////////////////////////////////////////////////////
	// / region : adapter methods
	// /////////////////////////////////////////////

	public class Adapter extends RecyclerView.Adapter<ViewHolderImpl> {

		@Override
		public ViewHolderImpl onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_default_location_view,
					parent, false);
			return new ViewHolderImpl(v);
		}

		@Override
		public void onBindViewHolder(ViewHolderImpl holder, int position) {
			// Airports first, then places.
			if (position < airports.length) {
				// Example: 2 airports and 3 places give 5 rows, and position 3 maps to pois[1].
				holder.set(airports[position], null);
			} else {
				holder.set(null, pois[position - airports.length]);
			}
		}

		@Override
		public int getItemCount() {
			return airports.length + pois.length;
		}
	}

	public class ViewHolderImpl extends RecyclerView.ViewHolder {

		private TextView title;
		private TextView subtitle;
		private ImageView icon;
		private Airport airport;
		private POI poi;

		public ViewHolderImpl(View itemView) {
			super(itemView);
			this.title = (TextView) itemView.findViewById(R.id.title);
			this.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
			this.icon = (ImageView) itemView.findViewById(R.id.icon_image);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A bound holder has exactly one of airport and poi set, so a null airport
					// means a place row.
					if (airport != null) {
						rowWithAirportSelected(airport);
					} else {
						rowWithPOISelected(poi);
					}
				}
			});
		}

		public void set(Airport airport, POI poi) {
			this.airport = airport;
			this.poi = poi;
			// Airports show their IATA code over their name; places show only their description,
			// with the subtitle hidden.
			this.title.setText(airport != null ? airport.iata : poi.description);
			this.subtitle.setText(airport != null ? airport.name : "");
			this.subtitle.setVisibility(airport != null ? View.VISIBLE : View.GONE);
			this.icon.setImageResource(airport != null ? R.drawable.ic_airport : R.drawable.ic_place);
		}
	}

	// / endregion
	// ////////////////////////////////////////////////////////

}
