/*
 * Stand-in for the patient-portal SDK's IWPProvider (the SDK is not in the tree and no registry
 * serves it): a care provider a message can be addressed to.
 */
package epic.mychart.android.library.api.general;

public interface IWPProvider {
}
