/*
 * Stand-in for the patient-portal SDK's IMyChartRefComponentAPI (the SDK is not in the tree and no registry serves it):
 * what the portal library offers the components: locale, dates, alerts, provider cards, secondary logins, the default person, and the app-level actions.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public interface IMyChartRefComponentAPI {
    /** A second way to sign in that the user can set up. */
    enum SecondaryLoginMethod {
        PASSCODE,
        FINGERPRINT
    }

    boolean isArabicLocale();

    Locale getFormatterLocale();

    boolean isOrderMonthWeekday();

    Date getDateFromServerDateFormat(String dateString);

    void invalidateAlertsForPatient(Context ctx);

    View getProviderDetailedView(Context ctx, String name, String title, String location, String specialty, String address,
                                 boolean allowsMessaging, boolean allowsOnlineScheduling, boolean allowsFutureAppointmentScheduling,
                                 boolean allowsPreadmissioning, String dataKey, boolean isProviderHidden,
                                 String phoneNumbersString, String faxNumbersString);

    List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(Context context);

    void setPreventSecondaryLoginAlert();

    String getDefaultPersonWprId(String keyConstant);

    void setDefaultPersonWprId(String keyConstant, String wprId);

    boolean shouldDisableOutpatientMeds();

    boolean isInternalBuild();

    boolean isSelfSubmittedApp();

    void logout(Context context);

    UserContext getCurrentUserContext();

    String getApplicationKey();

    void switchOrg(Context context);

    void switchCurrentPerson(Context context, IPEPerson newPerson);

    boolean isFullyAuthenticated();

    String constructEpicHttpDeepLinkUrl(String key, HashMap<String, String> args);

    Intent makeIntentForActivity(String key, IPEPerson userPerson, Context ctx);
}
