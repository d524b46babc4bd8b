/*
 * Stand-in for the patient-portal SDK's WPAPIMyChartNow (the SDK is not in the tree and no registry
 * serves it): the features the portal's 'Now' screen shows, from mychart/now-features on the
 * stand-in server.
 */
package epic.mychart.android.library.api.mychartnow;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.api.general.PortalServer;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;

public final class WPAPIMyChartNow {

    public interface IWPAPIMyChartNowFeatureListListener {
        void onGetMyChartNowFeatures(List<String> features);

        void onNotGetMyChartNowFeaturesWithError(WPError error);
    }

    private WPAPIMyChartNow() {
    }

    public static WPAccessResult accessResultForMyChartNow() {
        return WPAccessResult.forSignedInUser();
    }

    public static void getMyChartNowFeatureList(final IWPAPIMyChartNowFeatureListListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<String> features = new ArrayList<>();
                    for (JsonElement feature : JsonParser.parseString(PortalServer.get("mychart/now-features")).getAsJsonArray()) {
                        features.add(feature.getAsString());
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetMyChartNowFeatures(features);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNotGetMyChartNowFeaturesWithError(
                                    new WPError(WPError.WPErrorType.GENERIC_FAILURE, e.getMessage(), e));
                        }
                    });
                }
            }
        }, "portal-now").start();
    }
}
