/*
 * Keeps the selected patient in a field and mirrors each setSelectedPatient call into a
 * BehaviorRelay, so a new subscriber first receives the latest selection. getPatients converts the
 * patients from EpicRepository into BridgePatient items and may prepend a family entry. When
 * nothing is selected yet, it also picks a default selection as a side effect.
 */
package com.ixlato.lib.milton.setu.patient

import android.content.Context

import com.ixlato.lib.milton.setu.EpicOptional
import com.ixlato.lib.milton.setu.EpicRepository
import com.ixlato.lib.milton.setu.patient.dropdown.BridgePatient
import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable

class PatientRepositoryImpl(val context: Context, val epicRepository: EpicRepository): PatientRepository {

  private var currentPatient: BridgePatient? = null

  private val relay: BehaviorRelay<EpicOptional<BridgePatient>> = BehaviorRelay.create()

  override fun getSelectedPatient(): BridgePatient? = currentPatient

  override fun getPatients(showFamily: Boolean, makeDefaultPatientSelection: Boolean): List<BridgePatient> {
    val bridgePatientList = mutableListOf<BridgePatient>()
    // A null result from EpicRepository leaves the list empty, so no default selection is made.
    epicRepository.getPatients()?.forEach { bridgePatientList.add(BridgePatient(context, it)) }

    // The family entry is added only when there are at least two real patients; for example, three
    // patients give a list of four, with FamilyObject at index 0.
    if (showFamily && bridgePatientList.size > 1) {
      bridgePatientList.add(0, BridgePatient.FamilyObject)
    }

    if (currentPatient == null && bridgePatientList.isNotEmpty() && makeDefaultPatientSelection) {
      if (bridgePatientList.size == 1) {
        setSelectedPatient(bridgePatientList.first())
      } else if (showFamily) {
        // With several patients, the family entry is the default selection
        val familyPatient = bridgePatientList.firstOrNull { it.id == BridgePatient.FamilyObject.id }
        setSelectedPatient(familyPatient)

      } else {
        setSelectedPatient(bridgePatientList.first())
      }
    }

    return bridgePatientList
  }

  override fun setSelectedPatient(patient: BridgePatient?) {
    currentPatient = patient
    relay.accept(EpicOptional(patient))
  }

  override fun clearSelectedPatient() {
    // Only the field is reset; nothing is pushed to the relay, so subscribers keep the last value
    // they received.
    currentPatient = null
  }

  override fun getSelectedPatientObservable(): Observable<EpicOptional<BridgePatient>> = relay

}
