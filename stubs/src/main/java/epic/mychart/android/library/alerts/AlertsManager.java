/*
 * Stand-in for the patient-portal SDK's AlertsManager (the SDK is not in the tree and no registry serves it):
 * the stand-in keeps no alert cache (WPAPIAlerts asks the portal each time), so there is nothing to drop.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;

public final class AlertsManager {

    private static final AlertsManager INSTANCE = new AlertsManager();

    private AlertsManager() {
    }

    public static AlertsManager getInstance() {
        return INSTANCE;
    }

    public void invalidateAlerts(Context context, Object patient) {
        // No cache: the next request reads the portal's alerts afresh.
    }
}
