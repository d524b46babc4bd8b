/* Stand-in for the patient-portal SDK's IWPRxRefillsDeliveredAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsDeliveredAlert extends IWPAlert {
}
