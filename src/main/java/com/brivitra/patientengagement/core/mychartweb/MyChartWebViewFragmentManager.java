package com.brivitra.patientengagement.core.mychartweb;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;

/**
 * A MyChartWebViewFragmentManager is responsible for handling the business logic of the MyChartWebViewFragment.
 * The caller is responsible for providing the arguments via the getArgs() method.
 */
public class MyChartWebViewFragmentManager {

    private Bundle _args;

    /**
     * Returns the bundle of arguments for the fragment, creating it if it does not exist yet.
     * @return A Bundle of arguments to passed into this fragment.
     */
    public Bundle getArgs() {
        // Created lazily. After setArgs(null) the next call makes a new, empty bundle.
        if (_args == null) {
            _args = new Bundle();
        }
        return _args;
    }

    public void setArgs(Bundle args) {
        this._args = args;
    }

    /**
     * Fired when the MyChartWebViewFragment requests to be closed.
     * @param fragment This instance of the fragment.
     */
    public void onMyChartRequestsClose(final MyChartWebViewFragment fragment) {
        fragment.logoutAndClose();
    }

    /**
     * Fired when MyChartWebViewFragment catches an error from the server.
     * @param fragment This instance of the fragment.
     */
    public void onMyChartError(final MyChartWebViewFragment fragment) {
        // The error toast is shown before the fragment logs out and closes.
        Toast.makeText(fragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        fragment.logoutAndClose();
    }

    /**
     * Fired when the web view is about to load an allowed page.
     * @param fragment This instance of the fragment.
     * @param destination The destination being loaded.
     * @param appOwnsDestination True if the destination is on the MyChart host.
     * @return true if the load was handled here and should not continue in the web view.
     */
    public boolean shouldOverrideAllowedPageLoad(final MyChartWebViewFragment fragment, final Uri destination, final boolean appOwnsDestination) {
        // epichttp links go to the application's deep link component. If none is registered, the
        // link falls through to the workflow check and the web view is allowed to load it.
        if (destination.toString().startsWith("epichttp://")) {
            IDeepLinkComponentAPI deepLinkcomponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
            if(deepLinkcomponentAPI != null) {
                deepLinkcomponentAPI.launchActivity(fragment.getContext(), null, destination.toString(), null);
                return true;
            }
        }

        // Runs for both MyChart and other allowed hosts, since appOwnsDestination is not checked.
        checkTaskStatus(fragment, destination);

        //Let the web view load the page.
        return false;
    }

    /**
     * Fired when the MyChartWebViewFragment loads a page.
     * @param fragment This instance of the fragment.
     * @param url The page we loaded.
     */
    public void onPageStarted(final MyChartWebViewFragment fragment, final String url) {
        fragment.showLoadingView();
    }

    /**
     * Fired once the MyChartWebViewFragment finishes loading the page.
     * @param fragment This instance of the fragment.
     */
    public void onPageEnded(final MyChartWebViewFragment fragment) {
        fragment.resetButtonVisibility();
        fragment.hideLoadingView();
    }

    /**
     * Check for the special cases where the user has a behavior that requires action from the mobile application
     * such as the moworkflows.  If the 'moworkflow' parameter exists in the query string of the destination, then
     * those behaviors can be invoked.
     * @param fragment This instance of the fragment.
     * @param destination The destination that the user is attempting to navigate to.
     */
    private void checkTaskStatus(final MyChartWebViewFragment fragment, final Uri destination) {
        // Opaque URIs have no query parameters, and getQueryParameter would throw on them.
        if (destination.isOpaque()) {
            return;
        }
        String moworkflow = destination.getQueryParameter("moworkflow");
        // Matching is case-insensitive. A missing moworkflow parameter matches neither value.
        if ("complete".equalsIgnoreCase(moworkflow)) {
            onWorkflowComplete(fragment);
        }

        if ("completeandclose".equalsIgnoreCase(moworkflow)) {
            onWorkflowCompleteAndClose(fragment);
        }
    }

    /**
     * Fired when the destination's 'moworkflow' parameter is "completeandclose".
     * @param fragment This instance of the fragment.
     */
    protected void onWorkflowCompleteAndClose(final MyChartWebViewFragment fragment) {
        // Default behaviour; subclasses may override this and onWorkflowComplete, which does
        // nothing by default.
        fragment.logoutAndClose();
    }

    /**
     * Fired when the destination's 'moworkflow' parameter is "complete".
     * @param fragment This instance of the fragment.
     */
    protected void onWorkflowComplete(final MyChartWebViewFragment fragment) {
    }

    /**
     * Fired when a HttpError occurs.
     * @param fragment This instance of the fragment.
     */
    public void onHttpError(final MyChartWebViewFragment fragment) {}

    /**
     * Fired when this fragment resumes in its containing activity.
     * @param fragment This instance of the fragment.
     */
    public void onResume(final MyChartWebViewFragment fragment) {}

    /**
     * Fired when we should fallback to a jumptoken.
     * @param fragment This instance of the fragment.
     */
    public void onFallbackToJumpToken(MyChartWebViewFragment fragment) {
    }
}
