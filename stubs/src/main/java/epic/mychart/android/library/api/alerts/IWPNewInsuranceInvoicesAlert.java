/* Stand-in for the patient-portal SDK's IWPNewInsuranceInvoicesAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPNewInsuranceInvoicesAlert extends IWPAlert {
}
