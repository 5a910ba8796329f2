package com.jalvator.laca.customizer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.json.JSONObject;

/**
 * borderColor, borderWidth (dp) and cornerRadius (dp), drawn as the view's background; a plain
 * background colour the view had stays as the fill.
 */
public class BorderCustomizer implements ViewCustomizer {
    @Override
    public void process(View view, JSONObject data) {
        // Any one of the three keys is enough; the rest take the defaults below.
        if (!data.has("borderColor") && !data.has("borderWidth") && !data.has("cornerRadius")) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        // Only a plain colour carries over as the fill; any other background is dropped.
        if (view.getBackground() instanceof ColorDrawable) {
            border.setColor(((ColorDrawable) view.getBackground()).getColor());
        }
        // Width defaults to 1 dp and colour to black; 2 dp at density 3 gives a 6 px stroke, 1.5
        // dp at density 1.5 rounds 2.25 to 2.
        border.setStroke(Math.round((float) data.optDouble("borderWidth", 1) * density),
                Color.parseColor(data.optString("borderColor", "#000000")));
        // The default 0 leaves square corners.
        border.setCornerRadius((float) data.optDouble("cornerRadius", 0) * density);
        view.setBackground(border);
    }
}
