/*
 * Stand-in for the patient-portal SDK's LoginStatus (the SDK is not in the tree and no registry serves it):
 * the outcome of a sign-in as the server names it; only the one the tree names is here.
 */
package epic.mychart.android.library.prelogin.auth;

public enum LoginStatus {
    LoginServerError
}
