/* Stand-in for the patient-portal SDK's IWPInpatientLabsAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPInpatientLabsAlert extends IWPAlert {
}
