/*
 * Stand-in for the patient-portal SDK's IPEUser (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public interface IPEUser extends IPEPerson {
    String getLocaleString();

    String getWebServiceUrl(UrlType urlType);

    String getToken(TokenType tokenType);

    String getDeviceID();

    /** The user's own patient record; null when the user is not a patient. */
    IPEPatient getPatient();

    /** For AuthenticateResponse: the user's own nickname, photo and colour, their access and session. */
    String getNickname();

    Bitmap getPhoto(Context context);

    void updateNickname(String nickname);

    /** colorIndex: 1-based, into the person colours. */
    void updateColorIndex(int colorIndex);

    void updatePhoto(Bitmap photo);

    boolean hasSecurityPoint(String securityPoint);

    void setToken(String token, TokenType tokenType);

    String getAppID();

    boolean isTimeout();
}
