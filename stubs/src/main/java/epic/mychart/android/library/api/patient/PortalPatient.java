/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * one patient of a stand-in account.
 */
package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.graphics.Bitmap;

public class PortalPatient implements IWPPatient {

    private final String accountId;
    private final String name;
    private String nickname;
    private int color;
    private Bitmap photo;

    public PortalPatient(String accountId, String name, String nickname) {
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
    public String getAccountId() {
        return accountId;
    }

    public int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color;
    }

    void setNickname(String nickname) {
        this.nickname = nickname;
    }

    void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        return name;
    }
}
