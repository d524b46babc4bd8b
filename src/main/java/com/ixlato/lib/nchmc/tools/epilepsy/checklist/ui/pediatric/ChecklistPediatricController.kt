/*
 * Drives the pediatric epilepsy checklist screen for one child, whose id travels in the argument
 * bundle. Attaching the view first asks the view model to load that child's data, then subscribes
 * every input widget so that each edit is sent back together with the same child id. The view
 * model answers through onStateChange: a Data state is copied onto the widgets, and a
 * GoToLocationDetail state starts the activity behind the location details button. Widget lookups
 * happen again on each state, so they rely on the view still being attached.
 */
package com.ixlato.lib.nchmc.tools.epilepsy.checklist.ui.pediatric

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.di.getViewModel
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.ui.startActivity
import com.ixlato.lib.mvvm.Mvvm
import com.ixlato.lib.mvvm.MvvmDhBaseController
import com.ixlato.lib.nchmc.tools.epilepsy.checklist.R
import com.jakewharton.rxbinding2.view.RxView
import timber.log.Timber

class ChecklistPediatricController(args: Bundle) :
    MvvmDhBaseController<ChecklistPediatricViewModel>(args), View.OnClickListener {

    companion object {
        private const val EXTRA_CHILD_ID = "extra_child_id"
        /**
         * The only shown way to build this controller; it puts the child id under the key that the
         * constructor reads back.
         */
        fun newInstance(childId: String): ChecklistPediatricController {
            val args = Bundle()
            args.putString(EXTRA_CHILD_ID, childId)
            return ChecklistPediatricController(args)
        }
    }

    /**
     * Read once at construction, so a bundle without the id makes construction throw instead of
     * failing later during a load or update call.
     */
    private val childId = args.getString(EXTRA_CHILD_ID)
        ?: throw IllegalArgumentException("Error need the child id")

    override val viewModel: ChecklistPediatricViewModel by lazy {
        getViewModel<ChecklistPediatricViewModel>()
    }
    /**
     * Created on first access without locking, which fits use from the UI thread only; that first
     * access is in inflateView, when a context exists.
     */
    private val spinnerAdapter: DhSpinnerObjectAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        DhSpinnerObjectAdapter<String>(context)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.epilepsy_checklist_controller_pediatric,
            container,
            false
        )

        // The adapter starts empty and is filled only when a Data state arrives.
        view.findViewById<Spinner>(R.id.epilepsyChecklistPediatricSpinnerLocation)
            .adapter = spinnerAdapter
        view.findViewById<Button>(R.id.epilepsyChecklistPediatricBtnLocationDetails)
            .setOnClickListener(this)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The data request goes out before the bindings exist, so the first state can be applied
        // before any widget is observed.
        viewModel.getData(childId)
        // Bind events
        bindToViewModel(view)
    }

    /**
     * The location details button is the only view registered with this listener; any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.epilepsyChecklistPediatricBtnLocationDetails -> {
                viewModel.onLocationClicked()
            }
        }
    }

    override fun onStateChange(state: Mvvm.State) {
        when (state) {
            is ChecklistPediatricViewModel.State.Data -> {
                applyState(state)
            }
            is ChecklistPediatricViewModel.State.GoToLocationDetail -> {
                // A null view means the controller is not attached, and the navigation request is
                // then dropped without logging.
                view?.let {
                    if (state.activityIntent != null) {
                        val button =
                            it.findViewById<View>(R.id.epilepsyChecklistPediatricBtnLocationDetails)
                        state.activityIntent.startActivity(button)
                    } else {
                        Timber.e("Error launching the location activity, the intent is null")
                    }
                }
            }
        }
    }

    /**
     * Checked states are set through isChecked, which does not fire click listeners, so the
     * checkbox streams below do not echo these values back to the view model.
     */
    private fun applyState(state: ChecklistPediatricViewModel.State.Data) {
        view?.let { view ->
            view.findViewById<EditText>(R.id.epilepsyChecklistPediatricEtNeurologist)
                .setText(state.appt.neurologist)
            spinnerAdapter.addAll(state.locations, true, true)
            // Passing false selects the row without animating it.
            view.findViewById<Spinner>(R.id.epilepsyChecklistPediatricSpinnerLocation)
                .setSelection(state.selectedLocationPosition, false)
            view.findViewById<Button>(R.id.epilepsyChecklistPediatricBtnLocationDetails)
                .isEnabled = state.enableLocationButton
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbMedication)
                .isChecked = state.appt.medication
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbPharmacy)
                .isChecked = state.appt.pharmacyName
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbInsurance)
                .isChecked = state.appt.insuranceCard
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbGuardian)
                .isChecked = state.appt.guardianship
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbMedicalRecords)
                .isChecked = state.appt.medicalRecords
            view.findViewById<EditText>(R.id.epilepsyChecklistPediatricEtPrimary)
                .setText(state.appt.primaryCareDoctor)
        }
    }

    /**
     * Each widget gets one subscription, and each handler forwards the new value together with
     * childId.
     */
    private fun bindToViewModel(view: View) {
        // Bind ui inputs and outputs
        val neurologist = view.findViewById<EditText>(R.id.epilepsyChecklistPediatricEtNeurologist)
        bind(neurologist) {
            viewModel.onNeurologistUpdated(it, childId)
        }

        val location = view.findViewById<Spinner>(R.id.epilepsyChecklistPediatricSpinnerLocation)
        bind(location, spinnerAdapter) {
            viewModel.onLocationUpdate(it, childId)
        }

        val medication = view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbMedication)
        bind(medication) {
            viewModel.onMedicationUpdated(it, childId)
        }

        val pharmacy = view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbPharmacy)
        bind(pharmacy) {
            viewModel.onPharmacyUpdated(it, childId)
        }

        val insurance = view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbInsurance)
        bind(insurance) {
            viewModel.onInsuranceUpdated(it, childId)
        }

        val guardian = view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbGuardian)
        bind(guardian) {
            viewModel.onGuardianshipUpdated(it, childId)
        }

        val medicalRecords =
            view.findViewById<CheckBox>(R.id.epilepsyChecklistPediatricCbMedicalRecords)
        bind(medicalRecords) {
            viewModel.onSecondOptionUpdated(it, childId)
        }

        val primary = view.findViewById<EditText>(R.id.epilepsyChecklistPediatricEtPrimary)
        bind(primary) {
            viewModel.onPrimaryCareUpdated(it, childId)
        }
    }

    /**
     * Emits the checked state read after each user click, so a click that checks the box sends
     * true and one that clears it sends false.
     */
    private fun bind(checkBox: CheckBox, output: (Boolean) -> Unit) {
        RxView.clicks(checkBox)
            .subscribe(
                {
                    output(checkBox.isChecked)
                },
                {
                    Timber.e(it, "Error observing CheckBox clicks")
                }
            ).addDisposable()
    }

    /**
     * The debounced text drops a value equal to the previous emission, so an unchanged result
     * after a pause is not sent twice.
     */
    private fun bind(editText: EditText, output: (String) -> Unit) {
        editText.observeInputWithDebounce()
            .distinctUntilChanged()
            .subscribe(
                {
                    output(it)
                },
                {
                    Timber.e(it, "Error observing EditText input")
                }
            ).addDisposable()
    }

    private fun bind(
        spinner: Spinner,
        adapter: DhSpinnerObjectAdapter<String>,
        output: (Pair<String, String>) -> Unit
    ) {
        spinner.observeInput()
            .subscribe(
                {
                    // The emitted value is used as the adapter position, and the item there is
                    // read as a pair of strings before it is passed to onLocationUpdate.
                    output(adapter.getItem(it) as Pair<String, String>)
                },
                {
                    Timber.e(it, "Error observing Spinner input")
                }
            ).addDisposable()
    }
}
