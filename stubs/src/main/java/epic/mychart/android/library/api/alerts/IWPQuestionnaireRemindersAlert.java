/* Stand-in for the patient-portal SDK's IWPQuestionnaireRemindersAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPQuestionnaireRemindersAlert extends IWPAlert {
}
