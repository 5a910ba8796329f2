/*
 * Lets the user search airlines by typed text and pick one from a paged list. While the fragment
 * is resumed, a timer checks the search bar each second. When the text has changed and has at
 * least three characters, it starts a fresh GetAirlines request. Replies arrive through the event
 * bus and either replace or extend the shared airlines list that the adapter shows. Binding the
 * last row asks for the next page, and tapping a row passes its airline to the delegate and
 * finishes the hosting activity. The fields lastSearchText, pageIndex, hasMoreResults and
 * resetResults carry paging state between these paths.
 */
package com.jalvator.laca.activities.main;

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
import com.jalvator.laca.activities.BaseDrawerActivity;
import com.jalvator.laca.customizer.CustomizerPipe;
import com.jalvator.laca.model.Airline;
import com.jalvator.laca.networking.GetAirlines;
import com.jalvator.laca.networking.events.EventBus;
import com.jalvator.laca.networking.events.NetworkingEvents;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LookupAirlineFragment extends Fragment {

	// //////////////////////////////////////////////////////////
	// / region : delegate methods
	// /////////////////////////////////////////////

	public interface Delegate {
		/**
		 * Receives the airline of a tapped row, just before the hosting activity is finished.
		 */
		void airlineSelected(Airline airline);
	}

	/**
	 * Optional; when it is null, a tapped row only finishes the activity.
	 */
	private Delegate delegate;

	// / endregion
	// ////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////
	// / region : search bar auto trigger methods
	// /////////////////////////////

	private final long REQUEST_DELAY_MILLIS = 1000L;
	/**
	 * Created in onResume and cancelled and cleared in onPause, so no search check runs while the
	 * fragment is paused.
	 */
	private Timer requestTimer;

	// / endregion
	// ////////////////////////////////////////////////////////

	private final String TAG = "SEL_AIRLINE";

	private TextView searchBar;
	private RecyclerView resultsTable;
	/**
	 * Text seen by the last search check, compared on each tick so that an unchanged bar sends no
	 * request; it is also reused as the query for later pages.
	 */
	private String lastSearchText = "";
	/**
	 * One-based page number of the current search; a new search resets it to 1, and each bind of
	 * the last row raises it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Set to false when a reply page is empty, which stops the last-row bind from asking for more
	 * pages.
	 */
	private boolean hasMoreResults = true;
	/**
	 * True makes the next reply replace the list (a new search); false makes it append (the next
	 * page).
	 */
	private boolean resetResults = true;
	private List<Airline> airlines = new ArrayList<Airline>();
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
		view.findViewById(R.id.powered_by_google).setVisibility(View.GONE);

		view.findViewById(R.id.x_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		// Registered here and unregistered in onPause, so events posted while the fragment is
		// paused are not delivered to it.
		EventBus.register(this);
		// Cancels any leftover timer so two timers never run at the same time.
		if (this.requestTimer != null) {
			this.requestTimer.cancel();
			this.requestTimer = null;
		}
		this.requestTimer = new Timer();
		// The timer ticks once a second on a background thread and checks the search bar on the main
		// thread, so typing fires at most one request per second and only after the text changes.
		this.requestTimer.scheduleAtFixedRate(new TimerTask() {
			@Override public void run() {
				searchBar.post(new Runnable() {
					@Override public void run() {
						performSearch();
					}
				});
			}
		}, REQUEST_DELAY_MILLIS, REQUEST_DELAY_MILLIS);
		// Requests the list for an empty query each time the fragment resumes.
		new GetAirlines("").execute();
	}

	public void performSearch() {
		// Example: text going from "ab" to "abc" differs and has three characters, so page 1 of
		// "abc" is requested; going from "abc" back to "ab" only records "ab" and sends nothing,
		// leaving the shown list as it is.
		if (!searchBar.getText().toString().equals(lastSearchText)) {
			lastSearchText = searchBar.getText().toString();
			if (lastSearchText.length() >= 3) {
				pageIndex = 1;
				hasMoreResults = true;
				resetResults = true;
				new GetAirlines(lastSearchText).execute();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.unregister(this);
		this.requestTimer.cancel();
		this.requestTimer = null;
	}

	@Subscribe
	public void on(NetworkingEvents.AirlinesSuccess message) {
		// Each reply is one page; the flag set by whoever sent the request decides whether it
		// starts a new list or follows the rows already shown.
		if (resetResults) {
			airlines.clear();
			airlines.addAll(Arrays.asList(message.content));
		} else {
			airlines.addAll(Arrays.asList(message.content));
		}
		// An empty page marks the end, so the next bind of the last row sends no request.
		hasMoreResults = message.content.length > 0;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the progress bar if is inside a {@code BaseDrawerActivity}. Otherwise it does nothing.
	 */
	private void showProgressBar() {
		if (getActivity() instanceof BaseDrawerActivity) {
			((BaseDrawerActivity) getActivity()).showProgressBar();
		}
	}

	/**
	 * Hides the progress bar if is inside a {@code BaseDrawerActivity}. Otherwise it does nothing.
	 */
	private void hideProgressBar() {
		if (getActivity() instanceof BaseDrawerActivity) {
			((BaseDrawerActivity) getActivity()).hideProgressBar();
		}
	}

	public void rowWithAirlineSelected(Airline airline) {
		if (this.delegate != null) {
			this.delegate.airlineSelected(airline);
		}
		// The activity is finished whether or not a delegate is set.
		getActivity().finish();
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
			holder.setAirline(airlines.get(position));
			// Reaching the last row loads the next page
			if (position == airlines.size() - 1 && hasMoreResults) {
				// Each bind of the last row while more results are expected raises pageIndex, e.g.
				// from 1 to 2, and marks the reply to be appended.
				pageIndex += 1;
				resetResults = false;
				new GetAirlines(lastSearchText, pageIndex).execute();
			}
		}

		@Override
		public int getItemCount() {
			return airlines.size();
		}

	}

	public class ViewHolderImpl extends RecyclerView.ViewHolder {

		private View baseView;
		private TextView title;
		private TextView subtitle;
		private ImageView icon;
		private View separator;
		private Airline airline;

		public ViewHolderImpl(View itemView) {
			super(itemView);
			this.baseView = itemView;
			this.title = (TextView) itemView.findViewById(R.id.title);
			this.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
			this.icon = (ImageView) itemView.findViewById(R.id.icon_image);
			this.separator = itemView.findViewById(R.id.separator);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the airline stored by the latest setAirline, so a recycled row reports
					// the airline it currently shows.
					rowWithAirlineSelected(airline);
				}
			});
		}

		public void setAirline(Airline airline) {
			this.airline = airline;
			if (airline != null) {
				// Shows the IATA code and the name together in the title; the subtitle is not set
				// here and the icon is hidden.
				this.title.setText(airline.iata + " " + airline.name);
				this.icon.setVisibility(View.GONE);
			}
		}

		public void setLast(boolean last) {
			if (last) {
				this.separator.setVisibility(View.INVISIBLE);
			} else {
				this.separator.setVisibility(View.VISIBLE);
			}
		}
	}

	// / endregion
	// ////////////////////////////////////////////////////////

}
