package com.ixlato.lib.milton.setu.alerts

import epic.mychart.android.library.api.patient.IWPPatient

import io.reactivex.Single

/** Abstracts the complexity of the API for other layers of business logic */
interface AlertsRepository {
    fun getAlertsForPatient(patient: IWPPatient): Single<Map<String, List<BridgeAlert>>>
    /**
     * Both return alerts grouped under each alert's display type name.
     */
    fun getAlertsForPatients(patients: List<IWPPatient>): Single<Map<String, List<BridgeAlert>>>
}
