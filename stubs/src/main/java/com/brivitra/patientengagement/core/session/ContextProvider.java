/*
 * Stand-in for the patient-portal SDK's ContextProvider (the SDK is not in the tree and no registry
 * serves it): the contexts of the signed-in session (the stand-in portal's one organization, the
 * signed-in user and their patients).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.Locale;

import epic.mychart.android.library.api.general.PortalServer;
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary;
import epic.mychart.android.library.api.patient.PortalPatient;
import epic.mychart.android.library.api.user.PortalAccount;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.BrandingColors;
import epic.mychart.android.library.session.SessionTimeoutChecker;

public final class ContextProvider {

    private static final ContextProvider INSTANCE = new ContextProvider();

    /** The portal's organization and its theme. */
    static final class Organization implements IPEOrganization, IPETheme {
        @Override
        public boolean isFeatureAvailable(SupportedFeature feature) {
            return true;
        }

        @Override
        public IPETheme getTheme() {
            return this;
        }

        @Override
        public String getWebsiteName() {
            return "MyChart";
        }

        @Override
        public String getIdentifier() {
            return "NCH";
        }

        @Override
        public int getTintColor() {
            return Color.parseColor("#0D47A1");
        }

        @Override
        public int getBackgroundColor() {
            return Color.WHITE;
        }

        @Override
        public int getPositiveButtonColor() {
            return Color.parseColor("#2E7D32");
        }

        @Override
        public int getPrimaryHeaderTextColor() {
            return Color.WHITE;
        }

        @Override
        public String getMyChartBrandName() {
            return "MyChart";
        }

        @Override
        public String getBaseImageUrlPath() {
            return PortalServer.baseUrl() + "mychart/images/";
        }

        /** The stand-in organization has no brand images: the header keeps its brand colour. */
        @Override
        public void getBrandHeader(Context context, IImageLoaderListener listener) {
            listener.onImageLoadFailed(null);
        }

        @Override
        public void getBrandLogo(Context context, IImageLoaderListener listener) {
            listener.onImageLoadFailed(null);
        }
    }

    /** The signed-in user as the components see them. */
    static final class User implements IPEUser {
        private final PortalAccount account;

        User(PortalAccount account) {
            this.account = account;
        }

        @Override
        public String getLocaleString() {
            return Locale.getDefault().toLanguageTag();
        }

        @Override
        public String getWebServiceUrl(UrlType urlType) {
            return interconnectUrl();
        }

        @Override
        public String getToken(TokenType tokenType) {
            return account.getToken() == null ? "token-" + account.getAccountId() : account.getToken();
        }

        @Override
        public String getDeviceID() {
            return "robolectric-device";
        }

        @Override
        public String getIdentifier() {
            return account.getAccountId();
        }

        @Override
        public String getNickname(Context context, boolean fallBackToName) {
            return account.getName();
        }

        @Override
        public int getColor(Context context) {
            return Color.parseColor("#0D47A1");
        }

        /** The account's own record is its first patient. */
        @Override
        public PortalPatient getPatient() {
            return account.getPatients().get(0);
        }

        @Override
        public String getFullname() {
            return account.getName();
        }

        @Override
        public String getNickname() {
            return getNickname(null, false);
        }

        @Override
        public Bitmap getPhoto(Context context) {
            return getPhoto(context, true);
        }

        @Override
        public Bitmap getPhoto(Context context, boolean defaultIfNull) {
            return getPatient().getPhoto(context, defaultIfNull);
        }

        @Override
        public void updateNickname(String nickname) {
            getPatient().setNickname(nickname);
        }

        @Override
        public void updateColorIndex(int colorIndex) {
            getPatient().setColor(BrandingColors.getPersonColor(WPAPIMyChartLibrary.getMyChartLibrary().getApplication(), colorIndex));
        }

        @Override
        public void updatePhoto(Bitmap photo) {
            getPatient().setPhoto(photo);
        }

        @Override
        public boolean hasSecurityPoint(String securityPoint) {
            return getPatient().hasSecurityPoint(securityPoint);
        }

        @Override
        public void setToken(String token, TokenType tokenType) {
            account.setToken(token);
        }

        @Override
        public String getAppID() {
            return MyChartManager.getAppId();
        }

        @Override
        public boolean isTimeout() {
            return SessionTimeoutChecker.isTimedOut();
        }
    }

    private final Organization organization = new Organization();

    private ContextProvider() {
    }

    public static ContextProvider get() {
        return INSTANCE;
    }

    /** The portal's web services ("Interconnect") on the stand-in server. */
    public static String interconnectUrl() {
        return PortalServer.baseUrl() + "mychart/api";
    }

    /** The signed-in organization; null when nobody is signed in. */
    public OrganizationContext getContext() {
        return WPAPIUserManager.isLoggedIn() ? new OrganizationContext(organization) : null;
    }

    public UserContext getContext(IPEOrganization organization, IPEUser user) {
        return new UserContext(organization, user);
    }

    /** The patient's context with the signed-in user (for BrandingColors). */
    public PatientContext getContext(IPEOrganization organization, IPEPatient patient) {
        PortalAccount account = WPAPIUserManager.getAccount();
        return new PatientContext(organization, account == null ? null : new User(account), patient);
    }

    public PatientContext getContext(IPEOrganization organization, IPEUser user, IPEPatient patient) {
        return new PatientContext(organization, user, patient);
    }

    /** The current patient's context in the signed-in session; null when signed out. */
    public PatientContext getCurrentPatientContext() {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : new PatientContext(organization, new User(account), account.getCurrentPatient());
    }

    /** A visit of the current patient. */
    public EncounterContext getEncounterContext(String csn) {
        PortalAccount account = WPAPIUserManager.getAccount();
        return account == null ? null : new EncounterContext(organization, new User(account), account.getCurrentPatient(), csn);
    }

    OrganizationContext restore(String type, String personId) {
        PortalAccount account = WPAPIUserManager.getAccount();
        if (account == null) {
            return null;
        }
        User user = new User(account);
        PortalPatient patient = account.getCurrentPatient();
        for (PortalPatient candidate : account.getPatients()) {
            if (candidate.getAccountId().equals(personId)) {
                patient = candidate;
            }
        }
        if (type.equals(PatientContext.class.getName())) {
            return new PatientContext(organization, user, patient);
        } else if (type.equals(UserContext.class.getName())) {
            return new UserContext(organization, user);
        }
        return new OrganizationContext(organization);
    }
}
