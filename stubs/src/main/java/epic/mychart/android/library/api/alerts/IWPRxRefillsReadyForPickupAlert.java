/* Stand-in for the patient-portal SDK's IWPRxRefillsReadyForPickupAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPRxRefillsReadyForPickupAlert extends IWPAlert {
}
