/*
 * Sets a text view's size from the entry's fontSize, in scaled pixels so the user's font-size
 * setting still applies.
 */
package com.jalvator.laca.customizer;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * fontSize in sp, on text views (buttons included).
 */
public class SizeCustomizer implements ViewCustomizer {
    @Override
    public void process(View view, JSONObject data) {
        // Example: a fontSize of 16 gives 16sp.
        if (data.has("fontSize") && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) data.optDouble("fontSize"));
        }
    }
}
