/*
 * Stand-in for the patient-portal SDK's BrandingConfig (the SDK is not in the tree and no registry serves it):
 * an organization's branding colours, read from its JSON chart
 * {"id": "...", "colorTheme": {"colors": {"WPColor-...": "rgba(r, g, b, a)", ...}}}.
 */
package epic.mychart.android.library.general;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BrandingConfig {

    /** The colours by their key. */
    public static class ColorTheme {
        private final Map<String, Object> colors = new HashMap<>();

        public Map<String, Object> getColors() {
            return colors;
        }
    }

    private String id;
    private final ColorTheme colorTheme = new ColorTheme();

    public String getId() {
        return id;
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    /**
     * Throws when the chart is not JSON or has no id. The stand-in organization has no well-known
     * organization colours, so their ids change nothing.
     */
    public static BrandingConfig parse(String rawChartColors, String rawChartWellKnownOrgColorIds) throws JSONException {
        JSONObject chart = new JSONObject(rawChartColors);
        BrandingConfig config = new BrandingConfig();
        config.id = chart.getString("id");
        JSONObject theme = chart.optJSONObject("colorTheme");
        JSONObject colors = theme == null ? null : theme.optJSONObject("colors");
        if (colors != null) {
            for (Iterator<String> keys = colors.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.colorTheme.colors.put(key, colors.getString(key));
            }
        }
        return config;
    }
}
