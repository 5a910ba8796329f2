package com.jalvator.laca.customizer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.json.JSONObject;

/**
 * backgroundColor; a border drawn before keeps its stroke and takes the colour as its fill.
 */
public class BackgroundCustomizer implements ViewCustomizer {
    @Override
    public void process(View view, JSONObject data) {
        // With no backgroundColor key nothing changes.
        String backgroundColor = data.optString("backgroundColor", null);
        if (backgroundColor == null) {
            return;
        }
        // Fills an existing border instead of replacing it; a value Color.parseColor can't read
        // throws.
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(backgroundColor));
        } else {
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }
    }
}
