/*
 * Shows a dialog listing vehicle types, each row with an image, name, description, passenger and
 * luggage capacity and a whole-unit price, and reports the tapped row's type id to a delegate
 * before closing. Vehicle types handed in before the view is built are queued in pendingOps and
 * replayed once initRecyclerView has attached the adapter and set inited. The inner adapter reads
 * the fragment's vehicleTypes array directly, so each accepted set replaces it and redraws every
 * row.
 */
package com.jalvator.laca.activities.main.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvator.laca.App;
import com.jalvator.laca.R;
import com.jalvator.laca.customizer.CustomizerPipe;
import com.jalvator.laca.model.VehicleTypeWithRate;
import com.jalvator.laca.model.locator.Data;
import com.jalvator.laca.views.NoTitleDialogFragment;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class VehiclePickerDialogFragment extends NoTitleDialogFragment {

    /**
     * Must be set before a row is tapped, because the click handler calls it directly.
     */
    public interface Delegate {
        void vehicleTypeSelected(int vehicleTypeId);
    }

    /**
     * Stays false until initRecyclerView has attached the adapter, and decides whether
     * setVehicleTypes applies its data now or queues it.
     */
    private boolean inited = false;

    private View container;
    private View overlay;
    private RecyclerView table;
    private VehicleTypeWithRate[] vehicleTypes;

    private boolean firstSetVisible;

    private Adapter recyclerViewAdapter;

    private Delegate delegate;

    // operations requested before the recycler view exists; run once it is set up
    private ArrayList<Runnable> pendingOps = new ArrayList<>();

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vehicle_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        table = (RecyclerView) view.findViewById(R.id.table);
        initRecyclerView();
        CustomizerPipe.customize(this);
    }

    /**
     * Before init, the call is wrapped in a Runnable that calls this method again. By the time
     * that Runnable is replayed, inited is true, so the else branch runs. Several early calls
     * replay in order, so the last array wins.
     */
    public void setVehicleTypes(final VehicleTypeWithRate[] vehicleTypes) {
        if (!inited) {
            pendingOps.add(new Runnable() {
                @Override
                public void run() {
                    setVehicleTypes(vehicleTypes);
                }
            });
        } else {
            this.vehicleTypes = vehicleTypes;
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * inited is set before the pending operations run. Otherwise each replayed setVehicleTypes
     * would add a new Runnable to the list being iterated, and the loop would fail. The list is
     * cleared afterwards so nothing runs twice.
     */
    public void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerViewAdapter = new Adapter();
        table.setLayoutManager(llm);
        table.setAdapter(recyclerViewAdapter);
        inited = true;
        for (Runnable r : pendingOps)
            r.run();
        pendingOps.clear();
    }

    class Adapter extends RecyclerView.Adapter<Adapter.ElementViewHolderImpl> {

        @Override
        public ElementViewHolderImpl onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_vehicle_type, viewGroup, false);
            return new ElementViewHolderImpl(v);
        }

        @Override
        public void onBindViewHolder(ElementViewHolderImpl viewHolder, int position) {
            // position stays below the array length, because getItemCount reports that length.
            VehicleTypeWithRate vehicleType = vehicleTypes[position];

            Picasso.with(getActivity()).load(vehicleType.image).into(viewHolder.carImageView);

            String strippedName = Html.fromHtml(vehicleType.name).toString(); // to strip possible unsecure HTML from the string
            String strippedDescription = Html.fromHtml(vehicleType.description).toString();

            viewHolder.nameLabel.setText(strippedName);
            viewHolder.descLabel.setText(strippedDescription);

            // Concatenating with an empty string turns the int into text. setText with a bare int
            // would treat it as a resource id.
            viewHolder.passengerCapacityLabel.setText("" + vehicleType.passengerCapacity);
            viewHolder.luggageCapacityLabel.setText("" + vehicleType.luggageCapacity);
            NumberFormat nf = Data.getCurrencyNumberFormatForCompany();
            // The price shows with no fractional part; for example, 12.6 formats as 13 under the
            // default rounding.
            nf.setMaximumFractionDigits(0);
            viewHolder.priceLabel.setText(nf.format(vehicleType.totalAmount));
            // Rebinding overwrites id, so a recycled holder always carries the type of the row it
            // currently shows.
            viewHolder.id = vehicleType.id;
        }

        @Override
        public int getItemCount() {
            // Until a first array is set, the list shows zero rows.
            return vehicleTypes != null ? vehicleTypes.length : 0;
        }

        class ElementViewHolderImpl extends RecyclerView.ViewHolder {

            public int id;
            public ImageView carImageView;
            public TextView priceLabel;
            public TextView nameLabel;
            public TextView descLabel;
            public TextView passengerCapacityLabel;
            public TextView luggageCapacityLabel;

            public ElementViewHolderImpl(View itemView) {
                super(itemView);
                carImageView = (ImageView) itemView.findViewById(R.id.car_image_view);
                priceLabel = (TextView) itemView.findViewById(R.id.price_label);
                nameLabel = (TextView) itemView.findViewById(R.id.name_label);
                descLabel = (TextView) itemView.findViewById(R.id.desc_label);
                passengerCapacityLabel = (TextView) itemView.findViewById(R.id.passenger_capacity_label);
                luggageCapacityLabel = (TextView) itemView.findViewById(R.id.luggage_capacity_label);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the holder's id at click time, not at construction,
                        // so recycled rows report their current type. The dialog is then
                        // dismissed.
                        delegate.vehicleTypeSelected(id);
                        dismiss();
                    }
                });

                // Customization is applied to each newly inflated row, once per holder rather than
                // on every bind.
                CustomizerPipe.customize(itemView);
            }
        }
    }

    @App.IBAction
    public void closePicker() {}
}
