package com.jalvator.laca.customizer;

import android.view.View;

import org.json.JSONObject;

/**
 * Applies the keys it knows from one customization entry to a view and ignores the rest.
 */
public interface ViewCustomizer {
    /**
     * May be handed any view; keys that don't apply to it must be left alone.
     */
    void process(View view, JSONObject data);
}
