/*
 * Applies styling from a JSON configuration to Android view trees. The configuration is loaded
 * from ConfigUtils on first use and cached. Each entry point picks a per-screen entry keyed by the
 * simple class name of the activity or fragment. A fragment with no entry of its own falls back to
 * its activity's entry. doCustomize then walks the view tree and applies three layers to every
 * tagged view, in order: the shared "classes" entry for its class tag, the per-screen entry for
 * that class tag, then the per-screen entry for its id tag.
 */
package com.jalvator.laca.customizer;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.laca.R;
import com.jalvator.laca.util.ConfigUtils;

import org.json.JSONObject;

/**
 * The customizer pipeline.
 */
public class CustomizerPipe {
    public static final boolean ACTIVE = true;

    private static String TAG = CustomizerPipe.class.getSimpleName();
    /**
     * Eager singleton created at class load, so getInstance never returns null and every static
     * customize call shares one cache.
     */
    private static CustomizerPipe instance = new CustomizerPipe();

    public static CustomizerPipe getInstance() {
        return instance;
    }

    public static void customize(Activity activity) {
        getInstance().process(activity);
    }

    public static void customize(Fragment fragment) {
        getInstance().process(fragment);
    }

    public static void customize(View rootView) {
        getInstance().process(rootView);
    }

    /**
     * Cached configuration. A null result from ConfigUtils is not stored as loaded, so later calls
     * ask ConfigUtils again.
     */
    private JSONObject customizationData;

    public JSONObject getCustomizationData() {
        if (customizationData == null) {
            customizationData = ConfigUtils.getInstance().getCustomizationData();
        }
        return customizationData;
    }

    /**
     * Every matching configuration entry runs through all five customizers in this array order.
     */
    private ViewCustomizer[] customizers = {
            new BorderCustomizer(),
            new BackgroundCustomizer(),
            new ColorCustomizer(),
            new TintCustomizer(),
            new SizeCustomizer()
    };

    /**
     * Keys are simple names without the package, so same-named classes in different packages share
     * one configuration entry.
     */
    private String getMapping(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private String getMapping(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    private void process(Activity activity) {
        // android.R.id.content is the frame that holds the layout set by setContentView, so the
        // window decor is not walked.
        View root = activity.findViewById(android.R.id.content);

        process(activity, root);
    }

    private void process(View rootView) {
        // Requires the view's context to be the Activity itself; any other Context makes this cast
        // throw ClassCastException.
        process((Activity) rootView.getContext(), rootView);
    }

    private void process(Activity activity, View root) {
        String mapping = getMapping(activity);
        process(mapping, root);
    }

    private void process(Fragment fragment) {
        String mapping;
        JSONObject config;

        mapping = getMapping(fragment);
        config = getCustomizationConfig(mapping);
        // With no entry under the fragment's class name, the entry of the hosting activity is used
        // instead. If both are missing, config stays null and only the shared class styles apply.
        if (config == null) {
            mapping = getMapping(fragment.getActivity());
            config = getCustomizationConfig(mapping);
        }

        // Needs the fragment's view to exist already, because getView() returns null before the
        // view is created.
        process(config, fragment.getView());
    }

    private void process(String name, View root) {
        JSONObject customizationData = getCustomizationData();
        // Without any configuration nothing is applied, not even the shared class styles.
        if (customizationData == null) {
            return;
        }

        JSONObject classesData = customizationData.optJSONObject("classes");
        // A null per-screen entry is allowed: doCustomize then applies only the "classes" layer.
        JSONObject config = configForActivity(name);

        doCustomize(root, config, classesData);
    }

    private void process(JSONObject config, View root) {
        JSONObject customizationData = getCustomizationData();
        if (customizationData == null) {
            return;
        }

        JSONObject classesData = customizationData.optJSONObject("classes");

        doCustomize(root, config, classesData);
    }


    private JSONObject getCustomizationConfig(String name) {
        JSONObject customizationData = getCustomizationData();
        if (customizationData != null) {
            return customizationData.optJSONObject(name);
        }
        return null;
    }

    private JSONObject configForActivity(String mapping) {
        JSONObject customizationsData = getCustomizationData();
        if (customizationsData != null) {
            return customizationsData.optJSONObject(mapping);
        }
        return null;
    }

    /**
     * Later layers run after earlier ones on the same view, so they win for any property both set.
     * Example: if "classes" gives navigationBar a red background and the screen entry gives it
     * blue, the view ends blue. Children are visited after their parent, depth first.
     */
    private void doCustomize(View view,
                             JSONObject activityConfig,
                             JSONObject classesConfig) {
        String cls;
        String id;
        JSONObject data;

        cls = customizationClassOf(view);
        if (cls != null && classesConfig != null) {
            data = classesConfig.optJSONObject(cls);
            // The navigation bar's own keys are applied before the generic customizers, so a
            // customizer that sets the same property overrides them.
            if ("navigationBar".equals(cls) && data != null) {
                prepareNavBar(view, data);
            }
            if (data != null) {
                for (ViewCustomizer customizer : customizers) {
                    customizer.process(view, data);
                }
            }
        }

        cls = customizationClassOf(view);
        if (cls != null && activityConfig != null) {
            data = activityConfig.optJSONObject(cls);
            if (data != null) {
                if ("navigationBar".equals(cls)) {
                    prepareNavBar(view, data);
                }
                for (ViewCustomizer customizer : customizers) {
                    customizer.process(view, data);
                }
            }
        }

        // Ids and class names are looked up in the same per-screen object, so a key equal to both
        // a class tag and an id tag is applied in both passes.
        id = customizationIdOf(view);
        if (id != null && activityConfig != null) {
            data = activityConfig.optJSONObject(id);
            if (data != null) {
                for (ViewCustomizer customizer : customizers) {
                    customizer.process(view, data);
                }
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            for (int i = 0; i < vg.getChildCount(); i++) {
                doCustomize(vg.getChildAt(i), activityConfig, classesConfig);
            }
        }
    }

    /**
     * Tags must hold Strings, or the cast throws ClassCastException. An unset tag gives null, and
     * that layer is skipped.
     */
    private static String customizationIdOf(View view) {
        return (String) view.getTag(R.id.customization_id);
    }

    private static String customizationClassOf(View view) {
        return (String) view.getTag(R.id.customization_class);
    }

    /**
     * Color strings go through Color.parseColor, which throws IllegalArgumentException on formats
     * it does not know. titleFontSize is parsed as a float in scaled pixels, so "18" becomes 18sp.
     * The view with id header must be a TextView, or the cast fails.
     */
    private void prepareNavBar(View view, JSONObject data) {
        String backgroundColor = data.optString("backgroundColor", null);
        String titleColor = data.optString("titleColor", null);
        String titleFontSize = data.optString("titleFontSize", null);

        if (backgroundColor != null) {
            view.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        TextView title = (TextView) view.findViewById(R.id.header);
        if (title != null) {
            if (titleColor != null) {
                title.setTextColor(Color.parseColor(titleColor));
            }
            if (titleFontSize != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(titleFontSize));
            }
        }

        // Changing the text size can change measured sizes, so a new layout pass is requested.
        view.requestLayout();
    }
}
