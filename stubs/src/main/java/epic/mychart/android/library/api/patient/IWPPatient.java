/*
 * Stand-in for the patient-portal SDK's IWPPatient (the SDK is not in the tree and no registry
 * serves it): a patient the signed-in user can see (self or a proxy subject).
 */
package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;

public interface IWPPatient {
    String getName();

    String getNickname();

    String getNickname(Context context, boolean fallBackToName);

    Bitmap getPhoto(Context context, boolean fallBackToInitials);

    String getAccountId();
}
