/*
 * Loads the checklist for one child id through the view model, fills a screen of text fields and
 * checkboxes with it, and sends each user edit back to the view model with that same id. On
 * attach, data is requested first and then every widget is subscribed. Results come back through
 * onStateChange into applyState. Each subscription is added to the controller's disposables.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.adult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.ixlato.lib.component.di.viewModel
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.epilepsy_checklist_controller_adult.view.*
import timber.log.Timber

class ChecklistAdultController(args: Bundle) :
  MvvmDhBaseController<ChecklistAdultViewModel>(args) {

  /**
   * The bundle must carry the child id, which newInstance puts there; without it, construction
   * throws IllegalArgumentException.
   */
  private val childId: String = args.getString(EXTRA_CHILD_ID)
    ?: throw IllegalArgumentException("Error need the child id")

  override val viewModel: ChecklistAdultViewModel by viewModel()

  override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.epilepsy_checklist_controller_adult, container, false)
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    // The load is requested on every attach, and the widgets are re-bound each time with the
    // current view.
    viewModel.getData(childId)
    bindToViewModel(view)
  }

  companion object {

    private const val EXTRA_CHILD_ID = "extra_child_id"

    fun newInstance(childId: String): ChecklistAdultController {
      return ChecklistAdultController(Bundle().apply {
        putString(EXTRA_CHILD_ID, childId)
      })
    }
  }

  /**
   * Only Data states change the screen; other states are ignored here.
   */
  override fun onStateChange(state: Mvvm.State) {
    when (state) {
      is ChecklistAdultViewModel.State.Data -> applyState(state)
    }
  }

  private fun applyState(state: ChecklistAdultViewModel.State.Data) {
    // If no view exists, for example after detach, the update is dropped.
    with(view ?: return) {
      epilepsyChecklistAdultEtNeurologist.setText(state.appt.neurologist)
      // Setting check state in code fires no click, so the checkbox bindings do not echo these
      // values back to the view model.
      epilepsyChecklistAdultCbMedication.setCheckedInViewPager(state.appt.medication)
      epilepsyChecklistAdultCbPharmacy.setCheckedInViewPager(state.appt.pharmacyName)
      epilepsyChecklistAdultCbDrivers.setCheckedInViewPager(state.appt.driversLicense)
      epilepsyChecklistAdultCbInsurance.setCheckedInViewPager(state.appt.insuranceCard)
      epilepsyChecklistAdultCbEmergency.setCheckedInViewPager(state.appt.emergencyContacts)
      epilepsyChecklistAdultCbGuardian.setCheckedInViewPager(state.appt.guardianship)
      epilepsyChecklistAdultCbRecords.setCheckedInViewPager(state.appt.medicalRecords)
      epilepsyChecklistAdultEtPrimary.setText(state.appt.primaryCareDoctor)
    }
  }

  private fun bindToViewModel(view: View) {
    with(view) {
      bind(epilepsyChecklistAdultEtNeurologist) { viewModel.onNeurologistUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbMedication) { viewModel.onMedicationUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbPharmacy) { viewModel.onPharmacyUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbDrivers) { viewModel.onDriversLicenseUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbInsurance) { viewModel.onInsuranceUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbEmergency) { viewModel.onEmergencyContractsUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbGuardian) { viewModel.onGuardianshipUpdated(it, childId) }
      bind(epilepsyChecklistAdultCbRecords) { viewModel.onRecordsUpdated(it, childId) }
      bind(epilepsyChecklistAdultEtPrimary) { viewModel.onPrimaryCareUpdated(it, childId) }
    }
  }

  /**
   * CompoundButton toggles before its click listeners run, so isChecked already holds the new
   * value. An error is logged and ends that subscription.
   */
  private fun bind(checkBox: CheckBox, output: (Boolean) -> Unit) {
    addToDisposables(RxView.clicks(checkBox)
      .subscribe(
        { output(checkBox.isChecked) },
        { Timber.e(it, "Error observing CheckBox clicks") }
      ))
  }

  /**
   * After debouncing, distinctUntilChanged skips a value equal to the one before it. Typing and
   * then deleting back to the same text within the debounce window therefore sends nothing.
   */
  private fun bind(editText: EditText, output: (String) -> Unit) {
    addToDisposables(editText
      .observeInputWithDebounce()
      .distinctUntilChanged()
      .subscribe(
        { output(it) },
        { Timber.e(it, "Error observing EditText input") }
      ))
  }
}
