/* Stand-in for the patient-portal SDK's IWPNewMessagesAlert (the SDK is not in the tree and no registry serves it). */
package epic.mychart.android.library.api.alerts;

public interface IWPNewMessagesAlert extends IWPAlert {
    int getCount();

    String getMessageId();

    String getMessageSubject();

    String getProviderName();
}
