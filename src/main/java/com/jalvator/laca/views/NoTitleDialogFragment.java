package com.jalvator.laca.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A dialog fragment whose dialog has no title bar.
 */
public class NoTitleDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the dialog is built, and onCreate runs before onCreateDialog. Theme 0
		// keeps the default theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
}
