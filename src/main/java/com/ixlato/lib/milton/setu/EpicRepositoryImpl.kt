/*
 * Implements EpicRepository by forwarding every call to a static Rx wrapper for one area of the
 * Epic library: alerts, extensibility, MyChart Now, patients, user, account settings or deep link
 * clicks. The class keeps no state apart from the Context, which it passes only to wrappers whose
 * signatures take one. Results come back unchanged except in getPatients, which swaps a null list
 * for an empty one. Calls that return a Single, Completable or Observable do no work until
 * subscribed, so the interface marks them @CheckReturnValue.
 */
package com.ixlato.lib.milton.setu

import android.content.Context
import android.net.Uri

import com.ixlato.lib.milton.setu.accountsettings.RxAccountSettings
import com.ixlato.lib.milton.setu.alerts.RxEpicAlerts
import com.ixlato.lib.milton.setu.deeplink.BridgeDeepLink
import com.ixlato.lib.milton.setu.deeplink.RxEpicDeepLinkClicks
import com.ixlato.lib.milton.setu.extensibility.RxEpicExtensibility
import com.ixlato.lib.milton.setu.mychartnow.RxEpicMyChartNow
import com.ixlato.lib.milton.setu.patient.RxEpicPatientManager
import com.ixlato.lib.milton.setu.user.BridgeAuthenticationStatus
import com.ixlato.lib.milton.setu.user.RxEpicUserManager

import epic.mychart.android.library.api.accountsettings.WPAPIAccountSettings
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.patient.IWPPatient
import epic.mychart.android.library.api.user.IWPUser

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The context is used only by the alert calls, setCurrentPatient, setPatientPhoto and
 * setPushNotificationStatus; every other member ignores it.
 */
internal class EpicRepositoryImpl(private val context: Context) : EpicRepository {
    override fun getAlertsForPatient(patient: IWPPatient): Single<List<IWPAlert>> {
        return RxEpicAlerts.getAlertsForPatient(context, patient)
    }

    override fun getAlertsForPatients(patients: List<IWPPatient>): Single<List<IWPAlert>> {
        return RxEpicAlerts.getAlertsForPatients(context, patients)
    }

    override fun getFDILinkUrl(
        patient: IWPPatient,
        fdiID: String,
        contextDict: Map<String, String>
    ): Single<String> {
        // Both getFDILinkUrl overloads map one-to-one onto the matching RxEpicExtensibility
        // overloads, so contextDict is forwarded only by this one.
        return RxEpicExtensibility.getFDILinkUrl(patient, fdiID, contextDict)
    }

    override fun getFDILinkUrl(patient: IWPPatient, fdiID: String): Single<String> {
        return RxEpicExtensibility.getFDILinkUrl(patient, fdiID)
    }

    override fun getMyChartNowFeatureList(): Single<List<String>> {
        return RxEpicMyChartNow.getMyChartNowFeatureList()
    }

    override fun getCurrentPatient(): IWPPatient? {
        return RxEpicPatientManager.getCurrentPatient()
    }

    override fun getPatients(): List<IWPPatient> {
        // orEmpty turns a null result from the patient manager into an empty list, which keeps the
        // non-null List return type the interface promises; with no connected patients callers get
        // size 0, not null.
        return RxEpicPatientManager.getPatients().orEmpty()
    }

    override fun setPatientColor(patient: IWPPatient, color: Int): Completable {
        return RxEpicPatientManager.setColor(patient, color)
    }

    /**
     * Kotlin overrides take their defaults from the interface, so a caller that omits
     * forceMainThread passes true here.
     */
    override fun setCurrentPatient(patient: IWPPatient, forceMainThread: Boolean) {
        RxEpicPatientManager.setCurrentPatient(context, patient, forceMainThread)
    }

    override fun setPatientNickname(patient: IWPPatient, nickname: String): Completable {
        return RxEpicPatientManager.setNickname(patient, nickname)
    }

    override fun setPatientPhoto(patient: IWPPatient, photoUri: Uri): Completable {
        return RxEpicPatientManager.setPhoto(context, patient, photoUri)
    }

    override fun getUser(): IWPUser? {
        return RxEpicUserManager.getUser()
    }

    override fun isUserLoggedIn(): Boolean {
        return RxEpicUserManager.isLoggedIn()
    }

    override fun getAuthenticationStatus(): BridgeAuthenticationStatus? {
        return RxEpicUserManager.getAuthenticationStatus()
    }

    override fun getPushNotificationsStatus(): Single<WPAPIAccountSettings.WPSetPushNotificationsStatusResult> {
        return RxAccountSettings.getPushNotificationsStatus()
    }

    override fun setPushNotificationStatus(enable: Boolean): Single<WPAPIAccountSettings.WPPushNotificationsStatus> {
        return RxAccountSettings.setPushNotificationStatus(context, enable)
    }

    override fun getDeepLinkClick(): Observable<BridgeDeepLink> {
        return RxEpicDeepLinkClicks.getDeepLinkClick()
    }
}
