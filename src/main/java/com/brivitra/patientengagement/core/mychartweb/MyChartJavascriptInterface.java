/*
 * Bridges a WebView page and native code in both directions. The annotated methods are callable
 * from page JavaScript and forward close and activity signals to the Listener. The package-private
 * methods inject small scripts that query or click page elements. Every script goes through
 * runJavascript, and query results are turned into booleans before they reach the caller's
 * callback.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Contains methods that can be called in the JavaScript content of a MyChartWebView.
 */
class MyChartJavascriptInterface {
    interface Listener {
        /**
         * Used for notifying that JavaScript requested the &quot;host&quot; to close the view interacting with it.
         */
        void onJavascriptRequestsClose();
        /**
         * This is called by MyChart when the javascript online arrangement app deems
         * that user is active on MyChart page. It should be used to track user idle timmer to check
         * when to logout the user.
         */
        void resetIdleTimer();
    }
    private final Listener _listener;
    private final Activity _activity;
    private final WebView _webView;

    MyChartJavascriptInterface(final Activity activity, final WebView webView, final Listener listener) {
        _activity = activity;
        _webView = webView;
        _listener = listener;
    }

    /**
     * The no-argument overload passes null, so no toast is shown before the listener is told to
     * close.
     */
    @JavascriptInterface
    public void closeWindow() {
        closeWindow(null);
    }

    @JavascriptInterface
    public void webViewIsActive() {
        _listener.resetIdleTimer();
    }

    /**
     * A null, empty or whitespace-only message skips the toast; the listener is notified in every
     * case.
     */
    @JavascriptInterface
    public void closeWindow(final String message) {
        if (!StringUtils.isNullOrWhiteSpace(message)) {
            Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
        }
        _listener.onJavascriptRequestsClose();
    }

    /**
     * Always reports downloads as enabled to the page.
     */
    @JavascriptInterface
    public boolean webViewDownloadEnabled() {
        return true;
    }

    /**
     * Falls back to an empty string when the page's link helper throws; the callback gets the
     * value as evaluateJavascript reports it, JSON-encoded.
     */
    private final String _jsGetLogoutPath = "try { return makeLink('Home/Logout'); } catch(err) { return ''; }";
    void getLogoutPath(final ValueCallback<String> callback) {
        runJavascript(_jsGetLogoutPath, callback);
    }

    /**
     * Checks whether a handler is bound to the window's mobile_back event, which tryCallMobileBack
     * triggers.
     */
    private final String _jsCheckIfMobileBackImplemented = "if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return true;}return false;";
    void checkIfMobileBackImplemented(final ValueCallback<Boolean> resultCallback) {
        runJavascript(_jsCheckIfMobileBackImplemented, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    private final String _jsTryNavigateBack = "$afe.jq(window).trigger(\"mobile_back\");";
    void tryCallMobileBack() {
        runJavascript(_jsTryNavigateBack, null);
    }

    /**
     * Yields 1 if a visible previous-step button is not display:none, else 0; an error also yields
     * 0, which the boolean conversion reads as false.
     */
    private final String _jsExistPreviousStep = "try {var n=0;$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')!=='none') {n=1;return;}});return n;} catch(err) {return 0;}";
    void checkIfPreviousStepExists(final ValueCallback<Boolean> resultCallback) {
        runJavascript(_jsExistPreviousStep, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    /**
     * Clicks only the first visible, displayed previous-step button, since returning false from
     * the each callback stops the loop.
     */
    private final String _jsGoPreviousStep = "try {$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')==='none') {return;}$(this).click();return false;});} catch(err) {return false;}return true;";
    void goToPreviousStep() {
        runJavascript(_jsGoPreviousStep, null);
    }

    /**
     * Returns a count, so 0 maps to false and any other number, for example 2, maps to true.
     */
    private final String _jsExistPopup = "return document.getElementsByClassName('Popup').length;";
    void checkIfPopupExists(final ValueCallback<Boolean> resultCallback) {
        runJavascript(_jsExistPopup, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    private final String _jsClosePopup = "try {$('.lightbox_overlay:visible').each(function(index) {$(this).click();});} catch(err) { return false;}return true;";
    void closePopup() {
        runJavascript(_jsClosePopup, null);
    }

    private final String _jsExistCancelWorkflow = "return document.getElementsByClassName('button cancelworkflow').length;";
    void checkIfCancelExists(final ValueCallback<Boolean> resultCallback) {
        runJavascript(_jsExistCancelWorkflow, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    /**
     * Clicks the first cancel button only; when none exists the script catches the error, so the
     * page is left unchanged.
     */
    private final String _jsDoCancelWorkflow = "try {document.getElementsByClassName('button cancelworkflow')[0].click();} catch(err) {return false;}return true;";
    void cancelWorkflow() {
        runJavascript(_jsDoCancelWorkflow, null);
    }

    private final String _jsExistContinueLater = "return document.getElementsByClassName('button continuelater').length;";
    void checkIfContinueLaterExists(final ValueCallback<Boolean> resultCallback) {
        runJavascript(_jsExistContinueLater, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    private final String _jsDoContinueLater = "try {document.getElementsByClassName('button continuelater')[0].click();} catch(err) {return false;}return true;";
    void continueLater() {
        runJavascript(_jsDoContinueLater, null);
    }

    /**
     * Wrapping the script in an immediately called function makes its top-level return statements
     * legal. resultCallback may be null when the caller ignores the result. WebView calls must run
     * on the UI thread, hence runOnUiThread.
     */
    private void runJavascript(final String javascript, final ValueCallback<String> resultCallback) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String anonymousFunction = "(function(){" + javascript + "})();";
                _webView.evaluateJavascript(anonymousFunction, resultCallback);
            }
        });
    }
    /**
     * Treats null and the literal results false, 0, null and empty as false and anything else as
     * true; for example "1" gives true and "0" gives false.
     */
    private boolean javascriptStringToBoolean(final String s){
        return (null != s && !s.equals("false") && !s.equals("0") && !s.equals("null") && !s.equals(""));
    }
}
