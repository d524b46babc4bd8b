/*
 * Contract for holding the selected patient: callers read, set or clear it directly, list patients
 * with an optional family entry and default selection, and observe selection changes as
 * EpicOptional values.
 */
package com.ixlato.lib.milton.setu.patient

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.patient.dropdown.BridgePatient

import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

interface PatientRepository {

  fun getSelectedPatient(): BridgePatient?

  fun getPatients(showFamily: Boolean = true, makeDefaultPatientSelection: Boolean = true): List<BridgePatient>

  fun setSelectedPatient(patient: BridgePatient?)

  fun clearSelectedPatient()

  @CheckReturnValue
  fun getSelectedPatientObservable(): Observable<EpicOptional<BridgePatient>>

}
