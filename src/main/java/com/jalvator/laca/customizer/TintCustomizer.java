/*
 * Tints an image view with the entry's tintColor through a colour filter; other views and entries
 * without the key are skipped.
 */
package com.jalvator.laca.customizer;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * tintColor, on image views.
 */
public class TintCustomizer implements ViewCustomizer {
    @Override
    public void process(View view, JSONObject data) {
        String tintColor = data.optString("tintColor", null);
        // A single-colour setColorFilter uses SRC_ATOP mode, so opaque pixels take the colour and
        // transparent areas stay clear.
        if (tintColor != null && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(Color.parseColor(tintColor));
        }
    }
}
