/*
 * Stand-in for the patient-portal SDK's WPAPIAppointments (the SDK is not in the tree and no registry serves it).
 * Only the members the app calls; a feature screen is the stand-in's FeatureActivity, allowed while signed in.
 */
package epic.mychart.android.library.api.appointments;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.FeatureActivity;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.IWPAppointment;

public final class WPAPIAppointments {

    private WPAPIAppointments() {
    }

    public static Intent makeAppointmentsListIntent(Context context) {
        return FeatureActivity.makeIntent(context, "AppointmentsList");
    }

    public static WPAccessResult accessResultForAppointmentsList() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeOnDemandVideoVisitIntent(Context context) {
        return FeatureActivity.makeIntent(context, "OnDemandVideoVisit");
    }

    public static WPAccessResult accessResultForOnDemandVideoVisit() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeSchedulingIntent(Context context) {
        return FeatureActivity.makeIntent(context, "Scheduling");
    }

    public static WPAccessResult accessResultForScheduling() {
        return WPAccessResult.forSignedInUser();
    }

    public static WPAccessResult accessResultForAppointmentCheckIn() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeAppointmentAVSIntent(Context context, String dat) {
        return FeatureActivity.makeIntent(context, "AppointmentAVS").putExtra(FeatureActivity.EXTRA_ID, dat);
    }

    public static WPAccessResult accessResultForAppointmentAVS() {
        return WPAccessResult.forSignedInUser();
    }

    /** @deprecated use {@link #makeECheckInIntent(Context, IWPAppointment)}. */
    @Deprecated
    public static Intent makeECheckInIntent(Context context, String csn, boolean fromNotification) {
        return FeatureActivity.makeIntent(context, "ECheckIn").putExtra(FeatureActivity.EXTRA_ID, csn);
    }

    public static Intent makeECheckInIntent(Context context, IWPAppointment appointment) {
        return FeatureActivity.makeIntent(context, "ECheckIn").putExtra(FeatureActivity.EXTRA_ID, appointment.getCsn());
    }

    public static WPAccessResult accessResultForECheckIn() {
        return WPAccessResult.forSignedInUser();
    }

    public static Intent makeFutureAppointmentDetailIntent(Context context, String csn) {
        return FeatureActivity.makeIntent(context, "FutureAppointment").putExtra(FeatureActivity.EXTRA_ID, csn);
    }

    public static WPAccessResult accessResultForFutureAppointment() {
        return WPAccessResult.forSignedInUser();
    }
}
