/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * one patient of a stand-in account, as the facade (IWPPatient) and the components (IPEPatient)
 * see it.
 */
package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.Arrays;
import java.util.List;

public class PortalPatient implements IWPPatient, IPEPatient, IPEPatientIndex {

    /** The patient's security points: lab details and medication review. */
    private static final List<String> SECURITY_POINTS = Arrays.asList("LABDETAILS", "MedsReview");


    private final String accountId;
    private final String name;
    private String nickname;
    private int color;
    private Bitmap photo;

    private final int index;
    private String nowContextId;

    public PortalPatient(int index, String accountId, String name, String nickname) {
        this.index = index;
        this.accountId = accountId;
        this.name = name;
        this.nickname = nickname;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getNickname(Context context, boolean fallBackToName) {
        return (nickname == null || nickname.isEmpty()) && fallBackToName ? name : nickname;
    }

    @Override
    public Bitmap getPhoto(Context context, boolean fallBackToInitials) {
        return photo;
    }

    @Override
    public String getFullname() {
        return name;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getColor(Context context) {
        return color == 0 ? Color.parseColor("#0D47A1") : color;
    }

    @Override
    public String getIdentifier() {
        return accountId;
    }

    @Override
    public boolean hasSecurityPoint(String securityPoint) {
        return SECURITY_POINTS.contains(securityPoint);
    }

    @Override
    public String getWebServiceUrl(UrlType urlType) {
        return ContextProvider.interconnectUrl();
    }

    @Override
    public int getPatientIndex() {
        return index;
    }

    @Override
    public void setNowContextId(String nowContextId) {
        this.nowContextId = nowContextId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return name;
    }
}
