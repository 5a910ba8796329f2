package com.jalvator.laca.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker that opens on the given date and reports the picked day to its listener.
 */
public class SimpleDatePickerDialog extends DialogFragment {

	/**
	 * Opens on today unless setDate is called first.
	 */
	private Date date = new Date();
	private DatePickerDialog.OnDateSetListener listener;

	public void setDate(Date date) {
		// Must not be null: onCreateDialog hands it to Calendar.setTime.
		this.date = date;
	}

	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Calendar months start at 0, as DatePickerDialog expects; March is 2. The listener also
		// receives a 0-based month.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return new DatePickerDialog(getActivity(), listener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}
}
