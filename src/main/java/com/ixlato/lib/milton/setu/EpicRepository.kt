package com.ixlato.lib.milton.setu

import android.net.Uri

import com.ixlato.lib.milton.setu.deeplink.BridgeDeepLink
import com.ixlato.lib.milton.setu.user.BridgeAuthenticationStatus

import epic.mychart.android.library.api.accountsettings.WPAPIAccountSettings
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.patient.IWPPatient
import epic.mychart.android.library.api.user.IWPUser

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

/**
 * Entry point to the MyChart library calls, bound to EpicRepositoryImpl in epicSetuModule. Members
 * come in two kinds. Those returning Single, Completable or Observable are RxJava sources and
 * start their work only when subscribed. The ones marked CheckReturnValue must have their result
 * subscribed, or the request never runs. getCurrentPatient, getPatients, getUser, isUserLoggedIn,
 * getAuthenticationStatus and setCurrentPatient return directly on the calling thread, so callers
 * should not expect them to be scheduled elsewhere. The forceMainThread default of true is
 * declared only here. Kotlin applies an interface's default to every override, so changing it here
 * changes it for all callers.
 */
interface EpicRepository {

    /**
     * Retrieves the alerts for the provided [patient].
     *
     * @param patient The patient to load the alerts for.
     */
    fun getAlertsForPatient(patient: IWPPatient): Single<List<IWPAlert>>

    /**
     * Retrieves the alerts for all the [patients] provided.
     *
     * @param patients The patients to load the alerts for.
     */
    fun getAlertsForPatients(patients: List<IWPPatient>): Single<List<IWPAlert>>

    /**
     * Retrieve the FDI link url for the given patient and action key.
     *
     * @param patient The current patient.
     * @param fdiID FDI link action key.
     * @param contextDict A `String` to `String` dictionary, where the keys are the parameter names and the values are the parameter values.
     */
    @CheckReturnValue
    fun getFDILinkUrl(patient: IWPPatient, fdiID: String, contextDict: Map<String, String>): Single<String>

    /**
     * Retrieve the FDI link url for the given patient and action key.
     *
     * @param patient The current patient.
     * @param fdiID FDI link action key.
     */
    @CheckReturnValue
    fun getFDILinkUrl(patient: IWPPatient, fdiID: String): Single<String>

    /**
     * Get the list of the enabled features of MyChart Now.
     * @return list of features.
     */
    fun getMyChartNowFeatureList(): Single<List<String>>

    /**
     * Get the current patient.
     * @return The current patient.
     */
    fun getCurrentPatient(): IWPPatient?

    /**
     * Get the list of the connected patients.
     * @return list of the connected patients.
     */
    fun getPatients(): List<IWPPatient>

    /**
     * Sets the color you want associated with the patient.
     *
     * @param patient The patient for whom you want to set the color.
     * @param color An integer representing the color you want to be associated with the patient.
     * @return
     * Completes when the set is executed successfully.
     */
    @CheckReturnValue
    fun setPatientColor(patient: IWPPatient, color: Int): Completable

    /**
     * Sets the given patient as the current patient.
     * @param forceMainThread Whether to force the switch onto the main thread.
     * By default this is true.
     */
    fun setCurrentPatient(patient: IWPPatient, forceMainThread: Boolean = true)

    /**
     * Sets the nickname that you want associated with the patient.
     *
     * @param patient The patient for whom you want to set the nickname.
     * @param nickname The string you want used as the patient's nickname.
     * @return
     * Completes when the set is executed successfully.
     */
    @CheckReturnValue
    fun setPatientNickname(patient: IWPPatient, nickname: String): Completable

    /**
     * Sets the photo that you want associated with the patient.
     *
     * @param patient The patient for whom you want to set the photo.
     * @param photoUri The Uri pointing to the photo's location.
     *
     * @return
     * Completes when the set is executed successfully.
     */
    @CheckReturnValue
    fun setPatientPhoto(patient: IWPPatient, photoUri: Uri): Completable

    /**
     * @return [IWPUser] object containing additional information about the user or null if there is not a user.
     */
    fun getUser(): IWPUser?

    /**
     * Determine whether the user is currently logged in.
     * @return Whether the user is logged in.
     */
    fun isUserLoggedIn(): Boolean

    /**
     * Get the current authentication status.
     * @return The [BridgeAuthenticationStatus] value or null if there's no status.
     */
    fun getAuthenticationStatus(): BridgeAuthenticationStatus?

    /**
     * Fetch the status of push notifications.
     * @return [WPAPIAccountSettings.WPSetPushNotificationsStatusResult]
     */
    @CheckReturnValue
    fun getPushNotificationsStatus(): Single<WPAPIAccountSettings.WPSetPushNotificationsStatusResult>

    /**
     * Sets the push notification status.
     *
     * @param enable Whether to enable push notifications or not.
     * @return [WPAPIAccountSettings.WPPushNotificationsStatus]
     */
    @CheckReturnValue
    fun setPushNotificationStatus(enable: Boolean): Single<WPAPIAccountSettings.WPPushNotificationsStatus>

    /**
     * @return Observable<BridgeDeepLink>
     */
    @CheckReturnValue
    fun getDeepLinkClick(): Observable<BridgeDeepLink>
}
