/*
 * Stand-in for the patient-portal SDK's IWPUser (the SDK is not in the tree and no registry serves
 * it): the signed-in portal user.
 */
package epic.mychart.android.library.api.user;

public interface IWPUser {
    String getName();

    String getAccountId();
}
