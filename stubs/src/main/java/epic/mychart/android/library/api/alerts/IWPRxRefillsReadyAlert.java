/* Stand-in for the patient-portal SDK's IWPRxRefillsReadyAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyAlert extends IWPAlert {
}
