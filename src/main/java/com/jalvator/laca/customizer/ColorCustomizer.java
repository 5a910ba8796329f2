/*
 * Sets a text view's text colour from the entry's textColor; other views, and entries without the
 * key, are left alone.
 */
package com.jalvator.laca.customizer;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * textColor, on text views (buttons included).
 */
public class ColorCustomizer implements ViewCustomizer {
    @Override
    public void process(View view, JSONObject data) {
        String textColor = data.optString("textColor", null);
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name and throws
        // IllegalArgumentException otherwise.
        if (textColor != null && view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(textColor));
        }
    }
}
