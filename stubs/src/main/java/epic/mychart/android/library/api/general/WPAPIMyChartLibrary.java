/*
 * Stand-in for the patient-portal SDK's WPAPIMyChartLibrary (the SDK is not in the tree and no
 * registry serves it): the library instance the host starts with the application.
 */
package epic.mychart.android.library.api.general;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;

public final class WPAPIMyChartLibrary {

    private static WPAPIMyChartLibrary instance;

    private final Application application;
    private Class<? extends Activity> idleTimeoutActivityClass;
    private WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback arrivalCallback;

    private WPAPIMyChartLibrary(Application application) {
        this.application = application;
    }

    public static synchronized void initializeMyChartLibrary(Application application) {
        instance = new WPAPIMyChartLibrary(application);
    }

    /** Null until initializeMyChartLibrary runs. */
    public static WPAPIMyChartLibrary getMyChartLibrary() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setIdleTimeoutActivityClass(Class<? extends Activity> activityClass) {
        idleTimeoutActivityClass = activityClass;
    }

    public Class<? extends Activity> getIdleTimeoutActivityClass() {
        return idleTimeoutActivityClass;
    }

    /** Portal screens show health records, so the library keeps screenshots off. */
    public boolean isScreenshotEnabledInternal() {
        return false;
    }

    public void setScreenshotEnabledInternal(Activity activity, boolean enabled) {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void setAppointmentArrivalCallback(WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback callback) {
        arrivalCallback = callback;
    }

    public WPAPIAppointmentLocationManager.IWPAppointmentArrivalCallback getAppointmentArrivalCallback() {
        return arrivalCallback;
    }
}
