package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IDocumentHubWebViewComponentAPI;
import com.brivitra.patientengagement.core.component.IEducationWebViewComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHealthSummaryBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMedicationsBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.ISharingHubWebViewComponentAPI;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.component.ITrackMyHealthComponentAPI;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GDataSourceFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsHelper;
import epic.mychart.android.library.alerts.AlertsManager;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.appointments.AppointmentDetailLauncher;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.community.CommunityStatusManager;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.NavigationHelper;
import epic.mychart.android.library.healthadvisories.HealthAdvisoryMarkCompleteActivity;
import epic.mychart.android.library.healthsummary.HealthIssuesFragment;
import epic.mychart.android.library.medications.MedicationsFragment;
import epic.mychart.android.library.medications.MedicationsWebViewHandler;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.springboard.ProviderDetailViewBuilder;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.session.SessionTimeoutChecker;
import epic.mychart.android.library.todo.EducationWebViewActivity;
import epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Patient Engagement Core's application based component APIs defined in the core SDK.
 */
public class MyChartRefComponentAPI implements IApplicationComponentAPI, IAppointmentComponentAPI, IDeepLinkComponentAPI,
        IDocumentHubWebViewComponentAPI, IEducationWebViewComponentAPI, IH2GManageMyAccountComponentAPI,
        IH2GOrgPopupComponentAPI, IHealthSummaryBridgingComponentAPI, IMedicationsBridgingComponentAPI, IMessageComponentAPI,
        IMyChartRefComponentAPI, IQuestionnairesBridgingComponentAPI, ISharingHubWebViewComponentAPI,
        ITestResultDetailComponentAPI, ITrackMyHealthComponentAPI {
    /**
     * Returns true if the current locale is Arabic
     */
    @Override
    public boolean isArabicLocale() {
        // Every method delegates to static helpers or shared singletons. The class has no fields,
        // so instances are interchangeable.
        return LocaleUtil.isArabicLocale();
    }

    /**
     * Gets the locale which should be used for displaying formatted dates, times, and numbers.
     *
     * @return The formatter locale.
     */
    @Override
    public Locale getFormatterLocale() {
        return LocaleUtil.getFormatterLocale();
    }

    /**
     * Returns true if should order month, weekday over weekday, month.
     */
    @Override
    public boolean isOrderMonthWeekday() {
        return LocaleUtil.isOrderMonthWeekday();
    }

    /**
     * Returns date from provided date-string in server format
     *
     * @param dateString
     * @return Date
     */
    @Override
    public Date getDateFromServerDateFormat(String dateString) {
        // Only the server date format is tried. Strings in any other format get whatever result
        // DateParser gives for them.
        return DateParser.parseDate(dateString, DateParser.DateFormatType.SERVER_DATE);
    }

    /**
     * Invalidates the alerts for the current patient
     *
     * @param ctx
     */
    @Override
    public void invalidateAlertsForPatient(Context ctx) {
        // The patient comes from BrandingUtils, not from ctx, so alerts are invalidated for
        // whichever patient is current at the time of the call.
        AlertsManager.getInstance().invalidateAlerts(ctx, BrandingUtils.getCurrentPatient());
    }

    /**
     * Creates an instance of the provider detail view.
     * @param ctx The context to use.
     * @param name The name of the provider.
     * @param title The title of the provider.
     * @param location The location of the provider.
     * @param specialty The specialty description for the provider.
     * @param address The address of the provider.
     * @param allowsMessaging Boolean indicating if the provider allows messaging.
     * @param allowsOnlineScheduling Boolean indicating if the provider allows online scheduling.
     * @param allowsFutureAppointmentScheduling Boolean indicating if the provider allows future appointment scheduling.
     * @param allowsPreadmissioning Boolean indicating if the provider allows pre-admissions.
     * @param dataKey The key to use for looking up provider data.
     * @param isProviderHidden Whether or not the provider is hidden.
     * @param phoneNumbersString The phone number(s) used to contact the provider.
     * @param faxNumbersString The fax nunber(s) used to contact the provider.
     * @return The newly created provider detailed view.
     */
    @Override
    public View getProviderDetailedView(@NonNull Context ctx, String name, String title, String location, String specialty, String address, boolean allowsMessaging,
                                        boolean allowsOnlineScheduling, boolean allowsFutureAppointmentScheduling, boolean allowsPreadmissioning, String dataKey,
                                        boolean isProviderHidden, String phoneNumbersString, String faxNumbersString) {
        // Arguments follow the parameter order exactly. Several neighbours share the String or
        // boolean type, so a reordering such as swapping phone and fax would still compile and
        // silently mix the values.
        Provider provider = new Provider(name, title, location, specialty, address, allowsMessaging, allowsOnlineScheduling, allowsFutureAppointmentScheduling, allowsPreadmissioning, dataKey, isProviderHidden, phoneNumbersString, faxNumbersString);
        // The builder receives false for both flags on every call; only the provider data varies.
        return new ProviderDetailViewBuilder(ctx, provider, false, false).build();
    }

    /**
     * Checks whether or not we have access to show the HealthAdvisoryMarkCompleteActivity
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the HealthAdvisoryMarkCompleteActivity.
     *         NOT_AUTHENTICATED if we aren't authenticated/linked.
     *         MISSING_SERVER_UPDATE if the system doesn't support HealthAdvisories.
     *         MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessForHealthAdvisoryActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Check for permissions
        if (!patientContext.getPatient().hasSecurityPoint("HEALTHREMINDERS")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        // Check whether or not we have a server update
        if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.MARK_HMTOPIC_COMPLETE)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Gets a list of secondary login methods that can be requested for the user currently logged in.
     * @return A List of SecondaryLoginMethod objects.
     */
    @Override
    public List<SecondaryLoginMethod> getAvailableSecondaryLoginMethodsToSetUp(Context context) {
        List<SecondaryLoginMethod> secondaryLoginMethods = new ArrayList<>();
        // Passcode and fingerprint are offered only when the app passcode is available.
        boolean hasAppPasscode = AccountSettingsHelper.canUseAppPasscode();
        // Without an app passcode the list is empty, never null. Fingerprint is never offered on
        // its own, and when present it always follows PASSCODE. The list is newly created on each
        // call.
        if (hasAppPasscode) {
            secondaryLoginMethods.add(SecondaryLoginMethod.PASSCODE);
            if (BiometricUtil.isFingerprintAvailable(context)) {
                secondaryLoginMethods.add(SecondaryLoginMethod.FINGERPRINT);
            }
        }
        return secondaryLoginMethods;
    }

    /**
     * Marks that the user does not want to be prompted for set up of a secondary login method.
     */
    @Override
    public void setPreventSecondaryLoginAlert() {
        // The flag is stored against the current user account only.
        DeviceUtil.setPreventSecondaryLoginAlert(BrandingUtils.getCurrentUserAccount());
    }

    /**
     * Gets the WPR ID of the default person stored by the application.
     *
     * @param keyConstant A constant defining the key to use for storing and retrieving the default person.
     * @return The WPR ID of the default person.
     */
    @Override
    public String getDefaultPersonWprId(String keyConstant) {
        // The value is stored under keyConstant, so the get and set calls must use the same
        // constant to see each other's value.
        return DeviceUtil.getDefaultPersonWprId(keyConstant);
    }

    /**
     * Sets the WPR ID of the default person stored by the application.
     *
     * @param keyConstant A constant defining the key to use for storing and retrieving the default person.
     * @param wprId       The WPR ID of the person to be set as default.
     */
    @Override
    public void setDefaultPersonWprId(String keyConstant, String wprId) {
        DeviceUtil.setDefaultPersonWprId(keyConstant, wprId);
    }

    ///////////////////////////////////////////////////////////////////////////
    // HEALTH ADVISORIES ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns an intent for the HealthAdvisoryMarkCompleteActivity or null if we don't have access.
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx The context to use for creating the activity.
     * @param advisoryName Advisory name.
     * @param advisoryDescription Advisory description.
     * @param detailWebViewUrl The url for the detail view of the health advisory topic.
     * @param response The response to send when completing the activity.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getHealthAdvisoryActivityIntent(@Nullable PatientContext currentPatientContext,
                                                  @NonNull Context ctx,
                                                  String advisoryName, String advisoryDescription,
                                                  String detailWebViewUrl, String response) {
        // Check that we have access to view this activity
        if (this.hasAccessForHealthAdvisoryActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return HealthAdvisoryMarkCompleteActivity.makeIntent(ctx, advisoryName, advisoryDescription, detailWebViewUrl, response);
    }

    ///////////////////////////////////////////////////////////////////////////
    // SCHEDULE HEALTH ADVISORY APPOINTMENT ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns an intent for the scheduling WebSchedulingActivity associated with the given appointment type or null if we don't have access.
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx The context to use for creating the activity.
     * @param orgId The org id for the organization that the health advisory and appointment type are in.
     * @param apptTypeId The id for the appointment type, required to start the scheduling flow.
     * @param refreshWebResources True to reload web resources on start, false to allow resources to be reused.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getHealthAdvisoryScheduleAppointmentActivityIntent(@Nullable PatientContext currentPatientContext,
                                                                     @NonNull Context ctx,
                                                                     String orgId,
                                                                     String apptTypeId,
                                                                     boolean refreshWebResources) {
        // Check that we have access to view this activity
        if (this.hasAccessForHealthAdvisoryActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return WebSchedulingActivity.makeAppointmentTypeIntent(ctx, orgId, apptTypeId, refreshWebResources);
    }

    ///////////////////////////////////////////////////////////////////////////
    // TRACK MY HEALTH ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the TrackMyHealthActivity.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the TrackMyHealthActivity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked,
     * MISSING_SERVER_UPDATE if the system doesn't support Track My Health, or
     * MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessForTrackMyHealthActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Check for permissions
        if (!patientContext.getPatient().hasSecurityPoint("PTENTDFLSH")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        // Check whether or not we have a server update
        if (!patientContext.getOrganization().isFeatureAvailable(SupportedFeature.PATIENT_ENTERED_FLOWSHEETS)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the TrackMyHealthActivity or null if we don't have access.
     *
     * @param patientContext The PatientContext for which we are getting the activity.
     * @param ctx            The context to use for creating the activity.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getTrackMyHealthActivityIntent(@Nullable PatientContext patientContext,
                                                 @NonNull Context ctx) {
        // Check that we have access to view this activity
        if (this.hasAccessForTrackMyHealthActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Null covers every denied outcome; call hasAccessForTrackMyHealthActivity to learn
            // the reason.
            return null;
        }
        return TrackMyHealthActivity.makeIntent(ctx);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ECHECKIN ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the WebCheckInOnlineActivity
     *
     * @param patientContext The patient context
     * @return ACCESS_ALLOWED if we have access to show the WebCheckInOnlineActivity,
     * NOT_AUTHENTICATED if we don't have a valid patient context
     * MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessForEcheckinActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Check for permissions.
        if (!patientContext.getPatient().hasSecurityPoint("ECHECKIN")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the WebCheckInOnlineActivity or null if we don't have access.
     *
     * @param patientContext The PatientContext for which we are getting the activity.
     * @param ctx            The context to use for creating the activity.
     * @param apptId         The appointment ID to show in the activity.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getEcheckinActivityIntent(@Nullable PatientContext patientContext, @NonNull Context ctx, String apptId) {
        // Check that we have access to view this activity
        if (this.hasAccessForEcheckinActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The intent gets a new OrganizationInfo rather than the organization held by
        // patientContext, plus null for two further arguments. The patient context itself is not
        // passed to the activity.
        OrganizationInfo orgInfo = new OrganizationInfo(false);
        return WebCheckInOnlineActivity.makeIntent(ctx, apptId, orgInfo, null, false, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // FUTURE APPOINMENTS ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the future appointment details.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the activity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked,
     * MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessForFutureAppointmentActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Check for permissions
        if (!patientContext.getPatient().hasSecurityPoint("APPTDETAILS") && !patientContext.getPatient().hasSecurityPoint("PREADMISSION")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the future appointment details or null if we don't have access.
     * @param patientContext The PatientContext for which we are getting the activity.
     * @param ctx The context to use for creating the activity.
     * @param csn The appointment identifier (csn)
     * @param organizationId The id of the organization the appointment belongs to
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getFutureAppointmentActivityIntent(@Nullable PatientContext patientContext,
                                               @NonNull Context ctx,
                                               String csn,
                                               String organizationId) {
        // Check that we have access to view this activity
        if (this.hasAccessForFutureAppointmentActivity(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Access passes with either APPTDETAILS or PREADMISSION, so this intent is also
            // returned to patients who hold only one of them.
            return null;
        }
        // Only the id and the external flag are set here. All other OrganizationInfo fields keep
        // whatever the no-argument constructor gives them.
        OrganizationInfo orgInfo = new OrganizationInfo();
        orgInfo.setOrganizationId(organizationId);
        orgInfo.setExternal(false);
        return AppointmentDetailLauncher.makeIntent(ctx, csn, false, orgInfo, null, false);
    }

    /**
     * Checks whether or not we have access to show the WebSchedulingActivity
     *
     * @return ACCESS_ALLOWED if we have access to show the WebSchedulingActivity,
     * MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessForWebScheduling() {
        // Check for user permissions
        if (!epic.mychart.android.library.appointments.Services.WebSchedulingService.hasWebSchedulingSecurity()) {
            return ComponentAccessResult.MISSING_SECURITY;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the WebSchedulingActivity associated with the given appointment provider
     * @param ctx The context to use for creating the activity.
     * @param appointmentProvider The care team provider
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getCareTeamSchedulingIntent(Context ctx,
                                              IAppointmentProvider appointmentProvider) {
        // Check that we have access to view this activity
        if (this.hasAccessForWebScheduling() != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return WebSchedulingActivity.makeProviderIntent(ctx, appointmentProvider);
    }

    ///////////////////////////////////////////////////////////////////////////
    // QUESTIONNAIRE ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the PatientAssignedQuestionnaireWebViewActivity.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the activity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked.
     */
    @Override
    public ComponentAccessResult hasAccessForQuestionnaireActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            // A linked patient and organization are all that is required. No security point or
            // server feature is checked for questionnaires.
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the PatientAssignedQuestionnaireWebViewActivity for the given patient context.
     *
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx                   The context to use for creating the activity.
     * @param organizationId        The org id for the organization the questionnaire is in.
     * @param providerId            The provider id that the questionnaire was ordered.
     * @param csn                   The csn for the encounter that the questionnare was ordered.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getPatientAssignedQuestionnaireActivityIntent(@Nullable PatientContext currentPatientContext,
                                                                @NonNull Context ctx,
                                                                String organizationId,
                                                                String providerId,
                                                                String csn) {
        // Check that we have access to view this activity
        if (this.hasAccessForQuestionnaireActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Beyond the linked-context check, organizationId, providerId and csn are passed
            // through without validation.
            return null;
        }
        return PatientAssignedQuestionnaireWebViewActivity.makeIntent(ctx, organizationId, providerId, csn);
    }

    ///////////////////////////////////////////////////////////////////////////
    // EDUCATION ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the EducationWebViewActivity.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the activity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked.
     */
    @Override
    public ComponentAccessResult hasAccessForEducationActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            // As with questionnaires, education needs only a linked patient and organization. No
            // security point or feature flag is consulted.
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the EducationWebViewActivity for the given patient context and education information.
     *
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx                   The context to use for creating the activity.
     * @param itemId                The item id for the email item.
     * @param keyId                 The key id of the associated item.
     * @param provId                The provider id for the associated item.
     * @param titleText             The item's title text.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getEducationActivityIntent(@Nullable PatientContext currentPatientContext,
                                             @NonNull Context ctx,
                                             String itemId,
                                             String keyId,
                                             String provId,
                                             String titleText) {
        // Check that we have access to view this activity
        if (this.hasAccessForEducationActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // The item, key and provider ids reach the activity unchecked; only the linked-context
            // rule can make this return null.
            return null;
        }
        return EducationWebViewActivity.makeIntent(ctx, itemId, keyId, provId, titleText);
    }

    ///////////////////////////////////////////////////////////////////////////
    // MESSAGE ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the ComposeActivity.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @return ACCESS_ALLOWED if we have access to show the activity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked.
     */
    @Override
    public ComponentAccessResult hasAccessForMessageActivity(@Nullable PatientContext patientContext) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            // Composing a message needs only a linked context here. Both getMessageActivityIntent
            // overloads depend on this single rule.
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the ComposeActivity built from the given provider data.
     *
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx                   The context to use for creating the activity.
     * @param ipmId                 IPM Identifier
     * @param recipName             Name of message recipient
     * @param sliceCstId            Slice customer Id.
     * @param bmId                  BmId
     * @param isCareTeamMsg         Whether message is care team msg
     * @param isCareTeamMsgWithSlice Whether message is care team msg with slice
     * @param isPatient             Whether message is patient msg
     * @param isSpeciality          Whether message is by speciality
     * @param organizationIdForTeam The organization id for the care team
     * @param recipDesc             The description of the message recipient
     * @param recipType             The type of the message recipient
     * @param lastTimeSent          Last time the recipient recieved a message
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getMessageActivityIntent(@Nullable PatientContext currentPatientContext,
                                           @NonNull Context ctx,
                                           String ipmId,
                                           String recipName,
                                           String sliceCstId,
                                           String bmId,
                                           String recipDesc,
                                           boolean isCareTeamMsg,
                                           boolean isCareTeamMsgWithSlice,
                                           boolean isPatient,
                                           boolean isSpeciality,
                                           String organizationIdForTeam,
                                           boolean isOrgShown,
                                           String recipType,
                                           String lastTimeSent) {
        // Check that we have access to view this activity
        if (this.hasAccessForMessageActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Both message overloads share the same access rule, so they return null in exactly
            // the same cases.
            return null;
        }
        // Many adjacent String and boolean arguments go to the Provider constructor. Their order
        // must match it, because swapping same-typed values compiles without error.
        return ComposeActivity.makeIntentForProvider(ctx, new Provider(ipmId, recipName, sliceCstId, bmId, recipDesc, isCareTeamMsg, isCareTeamMsgWithSlice, isPatient, isSpeciality, organizationIdForTeam, isOrgShown, recipType, lastTimeSent));
    }

    /**
     * Returns an intent for the ComposeActivity on the given patient context and message provider data.
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx The context to use for creating the activity.
     * @param msgProvider the subclass of message provider
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getMessageActivityIntent(@Nullable PatientContext currentPatientContext,
                                           @NonNull Context ctx,
                                           IMessageProvider msgProvider) {
        // Check that we have access to view this activity
        if (this.hasAccessForMessageActivity(currentPatientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return ComposeActivity.makeIntentForMessageProvider(ctx, msgProvider);
    }

    ///////////////////////////////////////////////////////////////////////////
    // TEST RESULT DETAIL ACTIVITY
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether or not we have access to show the TestResultDetailActivity.
     *
     * @param patientContext The PatientContext for which we are checking access.
     * @param fromOrganization the organization to verify
     * @return ACCESS_ALLOWED if we have access to show the activity,
     * NOT_AUTHENTICATED if we aren't authenticated/linked,
     * MISSING_SECURITY if we don't have the appropriate security.
     */
    @Override
    public ComponentAccessResult hasAccessToTestResultDetails(@Nullable PatientContext patientContext, @Nullable IOrganizationInfo fromOrganization) {
        // Verify that we have a valid link to MyChart
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // Check for permissions
        if (!patientContext.getPatient().hasSecurityPoint("LABDETAILS") && (fromOrganization == null || fromOrganization.getOrganizationLinkType() != PEOrganizationInfo.OrganizationLinkType.Dxr.getValue())) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent for the TestResultDetailActivity on the given patient context and test details.
     *
     * @param currentPatientContext The PatientContext for which we are getting the activity.
     * @param ctx                   The context to use for creating the activity.
     * @param iId                   The id field for the test result.
     * @param testName              The test name.
     * @param fromOrganization      The organization associated with the test result message.
     * @param activityTitle         The title for the detail activity.
     * @return The created Intent or null if we don't have access.
     */
    @Override
    public Intent getTestResultDetailIntent(@Nullable PatientContext currentPatientContext,
                                            @NonNull Context ctx,
                                            String iId,
                                            String testName,
                                            IOrganizationInfo fromOrganization,
                                            String patientId,
                                            String activityTitle) {
        // Check that we have access to view this activity
        if (this.hasAccessToTestResultDetails(currentPatientContext, fromOrganization) != ComponentAccessResult.ACCESS_ALLOWED) {
            // Null here means access was denied. The organization given to the access check is the
            // same one used below to compute fromDxr.
            return null;
        }

        // Check test result source
        boolean fromDxr = fromOrganization != null && fromOrganization.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue();

        // Verify that we have a patient context
        if (currentPatientContext == null || currentPatientContext.getPatient() == null) {
            return null;
        }

        // Get the intent
        Intent i = TestResultDetailActivity.makeIntent(ctx, ((IPEPatientIndex)currentPatientContext.getPatient()).getPatientIndex(), iId, patientId, fromDxr);

        // Add the extras (only if we're not null)
        if (i != null) {
            i.putExtra("patientContext", currentPatientContext);
            // The id goes into makeIntent and into this extra as well, so both carry the same
            // value for the receiving activity.
            i.putExtra("id", iId);
            // This extra is never null: a missing organization is replaced by an empty
            // OrganizationInfo, so the activity always finds an OrganizationInfo under this key.
            i.putExtra("fromOrganization", fromOrganization != null ? new OrganizationInfo(fromOrganization) : new OrganizationInfo());
            i.putExtra("testResultName", testName);
            i.putExtra("activityTitle", activityTitle);
        }

        return i;
    }

    ///////////////////////////////////////////////////////////////////////////
    // HEALTH ISSUES FRAGMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns a Fragment instance which provides a view containing the patient's health issues. Add this fragment to your activity to use it.
     * @param ctx The context used for instantiating the fragment.
     */
    @Override
    public Fragment getHealthIssuesFragment(Context ctx) {
        // Fragment.instantiate creates the fragment by class name through its public no-argument
        // constructor, so HealthIssuesFragment must keep one.
        return HealthIssuesFragment.instantiate(ctx, HealthIssuesFragment.class.getName());
    }

    ///////////////////////////////////////////////////////////////////////////
    // MEDICATION FRAGMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns a Fragment instance which provides a view containing the patient's medications. Add this fragment to your activity to use it.
     * @param activity The activity for the fragment.
     */
    @Override
    public Fragment getMedicationsFragment(Activity activity) {

            // All three conditions must hold for the web view. An activity that is not a
            // MyChartActivity always gets the native fragment, even when web medications are
            // enabled and MyChart web is available.
            if (BrandingUtils.isWebMedicationsEnabled() && activity instanceof MyChartActivity && BrandingUtils.isMyChartWebAvailable()) {

                UserContext userContext = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentUser());
                // The patient context may be null here. Only the user context is checked before
                // the web arguments are built, so the web fragment can be created without a
                // patient context.
                PatientContext patientContext = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentUser(), BrandingUtils.getPatientAt(BrandingUtils.getCurrentPatientIndex()));
                // A null user context falls through to the native fragment instead of making this
                // method return null.
                if (userContext != null) {
                    MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "medslist", null);
                    return MyChartWebViewFragment.newInstance(args, new MedicationsWebViewHandler(), null, MyChartWebViewFragment.ButtonStyle.NONE);
                }
            }

        return MedicationsFragment.newInstance();
    }

    ///////////////////////////////////////////////////////////////////////////
    // DOCUMENT HUB WEB VIEW FRAGMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Method to get the document hub web view fragment.
     * @param context The context.
     * @param patientContext The patient context
     */
    @Override
    public MyChartWebViewFragment getDocumentHubWebViewFragment(Context context, PatientContext patientContext) {

        // Check if MyChart web views are available
        if (!BrandingUtils.isMyChartWebAvailable()) {
            return  null;
        }

        // User context to create the url
        UserContext userContext = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentUser());
        if (userContext == null) {
            return null;
        }

        // The patientContext parameter is used as given and is never checked for null, while the
        // user context always comes from the current branding state.
        MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "documents", null);
        // The title comes from a string resource, so it follows the context's current locale
        // configuration.
        String title = context.getString(R.string.wp_document_hub_title);
        return MyChartWebViewFragment.newInstance(args, null, title, MyChartWebViewFragment.ButtonStyle.NONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // SHARING HUB WEB VIEW FRAGMENT
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Method to get the sharing hub web view fragment.
     * @param context The context.
     * @param patientContext The patient context
     */
    @Override
    public MyChartWebViewFragment getSharingHubWebViewFragment(Context context, PatientContext patientContext) {

        // Check if MyChart web views are available
        if (!BrandingUtils.isMyChartWebAvailable()) {
            return  null;
        }

        // User context to create the url
        UserContext userContext = ContextProvider.get().getContext(BrandingUtils.getCurrentOrganization(), BrandingUtils.getCurrentUser());
        if (userContext == null) {
            return null;
        }

        // This is built the same way as the document hub fragment; only the page key and the title
        // resource differ.
        MyChartWebArgs args = new MyChartWebArgs(userContext, patientContext, "sharemyrecord", null);
        String title = context.getString(R.string.wp_sharing_hub_title);
        return MyChartWebViewFragment.newInstance(args, null, title, MyChartWebViewFragment.ButtonStyle.NONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // COMMUNITY (H2G) COMPONENTS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns an intent for the ConsentStatusHolder or null if we don't have a valid patient context.
     * @param patientContext The PatientContext for which we are getting the activity.
     * @param ctx The context to use for creating the activity.
     * @param refreshContext The context in which the request is being made. Necessary to know how to refresh the data.
     * @return The created Intent or null if we don't have a valid patient context.
     */
    @Override
    public Intent getCommunityRefreshActivityIntent(@Nullable PatientContext patientContext, @NonNull Context ctx, @Nullable CommunityUpdateContext refreshContext) {
        // Returns null without saying which part of the context is missing. This is the same
        // condition the access checks map to NOT_AUTHENTICATED.
        if (patientContext == null || patientContext.getPatient() == null || patientContext.getOrganization() == null) {
            return null;
        }
        // Default the CommunityUpdate Context to ManageMyAccount if the caller passed in null
        if (refreshContext == null) {
            refreshContext = CommunityUpdateContext.MANAGEMYACCOUNT;
        }
        return ConsentStatusHolder.makeCommunityRefreshIntent(ctx, refreshContext);
    }

    /**
     * Sets the feature which is currently verifying its status.
     * @param feature The feature which is currently verifying its status.
     */
    @Override
    public void setFeatureIsCurrentlyCheckingStatus(String feature) {
        // The feature name is stored in the CommunityStatusManager singleton, so it is shared
        // across all callers.
        CommunityStatusManager.getInstance().setFeatureIsCurrentlyCheckingStatus(feature);
    }

    /**
     * Launches the request to update the community entitlement statuses.
     * @param context Current context of the app/activity
     */
    @Override
    public void launchCommunityLoadingStatusRequest(Context context) {
        CommunityStatusManager.launchLoadingStatusRequest(context);
    }

    /**
     * Returns true if all of the information needed to asynchronously load the external data is available.
     * @return True if external data can be added asynchronously, false otherwise.
     */
    @Override
    public boolean canAsynLoadingExternalData() {
        return ConsentStatusHolder.canAsyncLoadExternalData();
    }

    /**
     * Returns whether this app is self-submitted.
     */
    @Override
    public boolean isSelfSubmittedApp() {
        return MyChartManager.isSelfSubmittedApp();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // CORE APP LEVEL COMPONENTS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Performs a logout.
     *
     * @param context The context of the activity that's currently running on the UI.
     */
    @Override
    public void logout(Context context) {
        // Shares ByteUtil.logout with switchOrg. The two calls differ only in the third argument,
        // which is false here and true there.
        epic.mychart.android.library.utilities.ByteUtil.logout(context, false, false);
    }

    /**
     * Gets the UserContext for the currently active user.
     * @return The currently active UserContext.
     */
    @Override
    public UserContext getCurrentUserContext() {
        return BrandingUtils.getCurrentUserContext();
    }

    /**
     * Gets the PatientContext for the current patient.
     * @return The PatientContext of the current patient.
     */
    @Override
    public PatientContext getCurrentPatientContext() {
        return BrandingUtils.getCurrentPatientContext();
    }

    /**
     * The key associated with this application.
     * @return The String representing this application.
     */
    @Override
    public String getApplicationKey() {
        return MyChartManager.getApplicationKey();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // CORE SERVICE LEVEL COMPONENTS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Logs out so that another organization can be chosen.
     *
     * @param context The context of the activity that's currently running on the UI.
     */
    @Override
    public void switchOrg(Context context) {
        // Same call as logout except that the third argument is true. Changing either method's
        // flags changes which of the two behaviours callers get.
        ByteUtil.logout(context, false, true);
    }

    /**
     * Switches from one patient to another at the user's request.
     *
     * @param newPerson The patient to switch to.
     */
    @Override
    public void switchCurrentPerson(Context context, IPEPerson newPerson) {
        // The person switch runs first, so the MyChartNow reset below applies once the new person
        // is current.
        NavigationHelper.switchCurrentPerson(context, newPerson);

        // Null when no MyChartNow component is registered. The reset is then skipped and the
        // switch above still stands.
        IMyChartNowComponentAPI myChartNowComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        if(myChartNowComponent != null){
            // Reset MyChartNow so that it can be shown on the new patient.
            myChartNowComponent.setMyChartNowHasShownForCurrPatient(false);
        }
    }

    /**
     * Returns true if the user has logged in and is fully authenticated, false otherwise.
     *
     * @return True if the user is fully authenticated, false otherwise.
     */
    @Override
    public boolean isFullyAuthenticated() {
        // Any authentication status other than FULLY_AUTHENTICATED yields false.
        return WPAPIUserManager.getAuthenticationStatus() == WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // OTHER CORE MODULES
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Starts over the idle-timer.
     */
    @Override
    public void resetIdleTimer() {
        SessionTimeoutChecker.resetIdleTimer();
    }

    /**
     * Starts an activity specified by the deep link arguments.
     *
     * @param ctx The context.
     * @param userPerson The currently logged in user.
     * @param deepLink The custom URI defining the deep link.
     * @param acctId An identifier of the account.
     */
    @Override
    public void launchActivity(Context ctx, IPEPerson userPerson, String deepLink, String acctId) {
        NavigationHelper.launchActivity(ctx, userPerson, deepLink, acctId);
    }

    /**
     * Builds a deep link URL from the provided arguments.
     *
     * @param key The constant identifying which kind of deeplink to build.
     * @param args The arguments to include in the deep link.
     * @return A custom URI defining the deep link, as a string.
     */
    @Override
    public String constructEpicHttpDeepLinkUrl(String key, HashMap<String, String> args) {
        return NavigationHelper.constructEpicHttpDeepLinkUrl(key, args);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // ACTIVITY CREATION FACTORY METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates an intent to start an activity represented by the provided key, to be used with the provided user's data.
     *
     * @param key The constant identifying which activity to start.
     * @param userPerson The currently logged in user
     * @param ctx The context.
     * @return An Intent that can be used to create and navigate to the activity identified by the key.
     */
    @Override
    public Intent makeIntentForActivity(String key, IPEPerson userPerson, Context ctx) {
        return NavigationHelper.makeIntentForActivity(key, userPerson, ctx);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // H2G ERROR POPUP
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets an error popup to inform the user there was an error while trying to get external data
     * from an organization.
     *
     * @param failedOrgs A list of organizations which failed to retrieve configuration details.
     * @param H2GError The error response from trying to get data source configuration details.
     */
    @Override
    public DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> failedOrgs, String H2GError) {
        // This overload always passes true for isEditorOnly.
        return getH2gErrorPopup(failedOrgs, H2GError, true);
    }

    /**
     * Gets an error popup to inform the user there was an error while trying to get external data
     * from an organization.
     *
     * @param failedOrgs A list of organizations which failed to retrieve configuration details.
     * @param H2GError The error response from trying to get data source configuration details.
     * @param isEditorOnly Determines whether or not this is only at an editor level, or on the
     *                     launching of the app in general.
     */
    @Override
    public DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> failedOrgs, String H2GError, boolean isEditorOnly) {
        // The two middle flags are always false and true for popups made through this class; only
        // isEditorOnly varies between callers.
        return H2GDataSourceFragment.newInstance(failedOrgs, H2GError, false, true, isEditorOnly);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Disable outpatient meds
    /////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean shouldDisableOutpatientMeds() {
        return BrandingUtils.shouldDisableOutpatientMeds();
    }

    /**
     * This is never an internal build.
     */
    @Override
    public boolean isInternalBuild(){
        // The value is a constant false, so any behaviour gated on this method is never enabled by
        // this class.
        return false;
    }
}
