/*
 * Stand-in for the patient-portal SDK's WPAPIDeepLinkManager (the SDK is not in the tree and no
 * registry serves it): holds the host's listener for deep links tapped inside portal screens.
 */
package epic.mychart.android.library.api.general;

import java.util.Map;

public final class WPAPIDeepLinkManager {

    public interface IWPDeepLinkActionListener {
        boolean onDeepLinkInvoked(Map<String, String> params);
    }

    private static IWPDeepLinkActionListener listener;

    private WPAPIDeepLinkManager() {
    }

    public static void setDeepLinkActionListener(IWPDeepLinkActionListener actionListener) {
        listener = actionListener;
    }

    public static void removeDeepLinkActionListener() {
        listener = null;
    }

    /** A portal screen hands a tapped link to the host; false when no listener takes it. */
    static boolean invoke(Map<String, String> params) {
        IWPDeepLinkActionListener current = listener;
        return current != null && current.onDeepLinkInvoked(params);
    }
}
