/* Stand-in for the patient-portal SDK's IWPTodoTasksAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPTodoTasksAlert extends IWPAlert {
}
