/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * the SDK's component host, one of its own screens (a MyChartActivity). It creates the in-tree
 * component API named by its intent through ComponentAPIProvider and shows that component's
 * fragment for the current patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.book.BookFragment;
import com.brivitra.patientengagement.education.models.BookSummary;
import com.brivitra.patientengagement.education.viewmodels.SummaryViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.timer.WPAPIIdleTimer;
import epic.mychart.android.library.customactivities.MyChartActivity;

public class ComponentHostActivity extends MyChartActivity implements IComponentHost {

    public static final String EXTRA_COMPONENT = "com.brivitra.patientengagement.COMPONENT";
    public static final String EXTRA_CSN = "com.brivitra.patientengagement.CSN";

    /** The components the host can show. */
    public static final String COVID_STATUS = "covid_status";
    public static final String ENCOUNTER_MEDICATIONS = "encounter_medications";
    /** The portal's document center and Share Everywhere pages, as the application's component gives them. */
    public static final String DOCUMENT_HUB = "document_hub";
    public static final String SHARING_HUB = "sharing_hub";
    /** An education book assigned to the patient (EXTRA_TITLE_ID, else the first one). */
    public static final String EDUCATION_BOOK = "education_book";
    public static final String EXTRA_TITLE_ID = "com.brivitra.patientengagement.TITLE_ID";
    /** The portal's home page: menu, shortcuts and item feed of the signed-in user's people. */
    public static final String HOME_PAGE = "home_page";
    /** The patient's medications list, as the application's bridge gives it. */
    public static final String MEDICATIONS = "medications";

    private FrameLayout container;

    public static Intent makeIntent(Context context, String component) {
        return new Intent(context, ComponentHostActivity.class).putExtra(EXTRA_COMPONENT, component);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        if (EDUCATION_BOOK.equals(getIntent().getStringExtra(EXTRA_COMPONENT))) {
            showBook();
            return;
        }
        Fragment fragment = makeFragment(getIntent().getStringExtra(EXTRA_COMPONENT));
        if (fragment == null) {
            Toast.makeText(this, R.string.wp_component_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    /** Loads the patient's books (shared with the book through the activity's view model), then shows the book under its title; a failed load closes. */
    private void showBook() {
        final PatientContext patient = ContextProvider.get().getCurrentPatientContext();
        if (patient == null) {
            finish();
            return;
        }
        final String titleId = getIntent().getStringExtra(EXTRA_TITLE_ID);
        SummaryViewModel model = new ViewModelProvider(this).get(SummaryViewModel.class);
        model.addErrorListener(exception -> {
            Toast.makeText(this, R.string.wp_component_not_available, Toast.LENGTH_LONG).show();
            finish();
        });
        model.getSummaryForPatient(patient).observe(this, summaries -> {
            BookSummary summary = titleId != null ? summaries.getSummary(titleId)
                    : summaries.getSummaries().isEmpty() ? null : summaries.getSummaries().get(0);
            if (summary == null) {
                Toast.makeText(this, R.string.wp_component_not_available, Toast.LENGTH_LONG).show();
                finish();
            } else if (getSupportFragmentManager().findFragmentById(container.getId()) == null) {
                setComponentTitle(summary.getTitle());
                getSupportFragmentManager().beginTransaction()
                        .replace(container.getId(), BookFragment.newInstanceForPatient(summary, patient)).commit();
            }
        });
    }

    private Fragment makeFragment(String component) {
        PatientContext patient = ContextProvider.get().getCurrentPatientContext();
        if (patient == null) {
            return null;
        }
        ComponentAPIProvider provider = ComponentAPIProvider.getComponentAPIProvider();
        if (COVID_STATUS.equals(component)) {
            IInfectionControlComponentAPI api = provider.get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
            return api == null ? null : api.makeCovidStatusFragment(patient, getString(R.string.wp_component_covid_status_title));
        } else if (ENCOUNTER_MEDICATIONS.equals(component)) {
            IMedicationsComponentAPI api = provider.get(ComponentAPIKey.Medications, IMedicationsComponentAPI.class);
            String csn = getIntent().getStringExtra(EXTRA_CSN);
            return api == null ? null : api.getEncounterSpecificMedicationsParentFragment(ContextProvider.get().getEncounterContext(csn), null);
        } else if (HOME_PAGE.equals(component)) {
            IHomePageComponentAPI api = provider.get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            return api == null ? null : api.getHomePageFragment(ContextProvider.get().getContext(patient.getOrganization(), patient.getUser()),
                    IHomePageComponentAPI.HomepageOverlayType.NONE, null);
        } else if (MEDICATIONS.equals(component)) {
            IMedicationsBridgingComponentAPI api = provider.get(ComponentAPIKey.Application, IMedicationsBridgingComponentAPI.class);
            return api == null ? null : api.getMedicationsFragment(this);
        } else if (DOCUMENT_HUB.equals(component)) {
            IDocumentHubWebViewComponentAPI api = provider.get(ComponentAPIKey.Application, IDocumentHubWebViewComponentAPI.class);
            return api == null ? null : api.getDocumentHubWebViewFragment(this, patient);
        } else if (SHARING_HUB.equals(component)) {
            ISharingHubWebViewComponentAPI api = provider.get(ComponentAPIKey.Application, ISharingHubWebViewComponentAPI.class);
            return api == null ? null : api.getSharingHubWebViewFragment(this, patient);
        }
        return null;
    }

    /** Back goes to the shown component first. */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(container.getId());
        if (!(shown instanceof IComponentFragment) || !((IComponentFragment) shown).handleBackNavigation()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        WPAPIIdleTimer.resetTimer();
    }

    @Override
    public void setComponentTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {
        if (navigationType == NavigationType.NEW_WORKFLOW) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void setAllowPopUpInterruptions(boolean allow) {
        // The stand-in shows no pop-ups over components.
    }

    @Override
    public void closeComponentFragment(int containerId) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception) {
        Toast.makeText(this, R.string.wp_component_load_failed, Toast.LENGTH_LONG).show();
        finish();
        return true;
    }
}
