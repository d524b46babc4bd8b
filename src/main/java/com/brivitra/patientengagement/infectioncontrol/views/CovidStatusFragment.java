/*
 * Shows a patient's COVID testing status card and a list of resource links. newInstance packs the
 * patient context, lab-detail permission and title into arguments that onCreate reads back.
 * onCreateView binds the views, shows the loading state and subscribes to the activity-scoped
 * CovidStatusViewModel, whose updates reach showCovidStatus through onChanged. showCovidStatus
 * fills in the patient details, calls bindTestResult only when lab details are allowed, and
 * refreshes the inner adapter, which reads the shared resources field directly. Tapping a link
 * starts a browser intent, and a long error toast appears if that fails.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.models.ResourceLink;
import com.brivitra.patientengagement.infectioncontrol.models.TestResult;

import java.util.List;

/**
 * Implements the raw Observer type, so onChanged receives Object and must cast it.
 */
public class CovidStatusFragment extends Fragment implements Observer {

    /**
     * False when the arguments lack the key. It decides whether the test-result section is filled
     * in or hidden.
     */
    private boolean hasLabDetailAccess;
    private String title;
    private PatientContext patientContext;

    /**
     * Shared with ResourceLinkAdapter, which reads its size and items directly. It is replaced on
     * each non-null status update.
     */
    private List<ResourceLink> resources;
    /**
     * Created along with the fragment rather than the view, so the same adapter instance is
     * attached again each time onCreateView runs.
     */
    private RecyclerView.Adapter adapter = new ResourceLinkAdapter();

    private CovidStatusViewModel viewModel;

    private View rootView;

    private View loadingView;
    private View errorView;
    private ViewGroup contentRoot;

    private PersonImageView patientPhoto;
    private TextView patientName;
    private TextView patientDob;
    private LinearLayout testResultRoot;
    private ImageView testResultIcon;
    private TextView testResultStatus;
    private TextView testResultSubtext;
    private TextView resourcesHeader;
    private RecyclerView resourcesList;

    /**
     * The keys written here must match the ones onCreate reads. Keeping the values in the
     * arguments Bundle lets the framework recreate the fragment with them.
     */
    public static CovidStatusFragment newInstance(
            PatientContext patientContext,
            boolean hasLabDetailAccess,
            String title
    ) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(
                ".infectioncontrol.CovidStatusFragment.KEY_PATIENT_CONTEXT",
                patientContext
        );
        arguments.putBoolean(
                ".infectioncontrol.CovidStatusFragment.KEY_HAS_LABDETAIL_SECURITY",
                hasLabDetailAccess
        );
        arguments.putString(".infectioncontrol.CovidStatusFragment.KEY_TITLE", title);
        CovidStatusFragment fragment = new CovidStatusFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Reads the theme from the global ContextProvider, not from patientContext. If there is no
     * organization or no theme, it returns and the layout's own colors stay. It needs rootView,
     * patientName and resourcesHeader, which onCreateView assigns before onViewCreated calls this
     * method.
     */
    private void applyTheme() {
        OrganizationContext context = ContextProvider.get().getContext();
        if (context == null || context.getOrganization() == null)
            return;

        IPETheme theme = context.getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        rootView.setBackgroundColor(theme.getBackgroundColor());
        patientName.setTextColor(theme.getTintColor());
        resourcesHeader.setTextColor(theme.getTintColor());
    }

    private void bindTestResult(CovidStatus status) {
        // Results count as present only when the list is non-null and non-empty. The code takes
        // the first element as the most recent result.
        boolean testResultsPresent = status.getSupportingTestResults() != null
                && !status.getSupportingTestResults().isEmpty();

        TestResult mostRecentResult = null;
        if (testResultsPresent)
            mostRecentResult = status.getSupportingTestResults().get(0);

        // With no results, the provider name and date become empty strings, and these are still
        // substituted into the subtext formats below.
        String orderingProviderName = testResultsPresent ? mostRecentResult.getOrderingProviderName() : "";
        String dateString = testResultsPresent
                ? DateUtil.getDateString(mostRecentResult.getResultDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR)
                : "";

        // The day count is clamped at zero, so a result dated two days ahead (-2) reads as 0 days
        // ago. The same value also picks the plural form.
        int numDays = testResultsPresent ? DateUtil.getDaysSinceDate(mostRecentResult.getResultDate()) : 0;
        if (numDays < 0)
            numDays = 0;

        String organizationName = status.getOrganizationName();

        // Only Detected returns early, which skips the black tint after the switch. The other
        // branches fall through to that tint.
        switch (status.getTestingStatus()) {
            case Detected:
                // Two lines joined by a newline: the label, then the pluralized days-ago text.
                // numDays is both the quantity and the format argument, so 3 selects the plural
                // form and fills it with 3.
                testResultStatus.setText(
                        TextUtils.join(
                                "\n",
                                new String[]{
                                        getResources().getString(R.string.wp_infection_control_covid_test_status_detected),
                                        getResources().getQuantityString(
                                                R.plurals.wp_infection_control_covid_test_status_daysago,
                                                numDays,
                                                numDays)
                                })
                );

                testResultSubtext.setText(
                        getString(
                                R.string.wp_infection_control_covid_test_status_detected_subtext,
                                organizationName,
                                dateString
                        )
                );

                testResultIcon.setColorFilter(Color.RED);
                testResultStatus.setTextColor(Color.RED);

                // Returning keeps the red tint on the icon and text, instead of reaching the black
                // icon tint below.
                return;
            case NotDetected:
                testResultStatus.setText(
                        TextUtils.join(
                                "\n",
                                new String[]{
                                        getResources().getString(R.string.wp_infection_control_covid_test_status_not_detected),
                                        getResources().getQuantityString(
                                                R.plurals.wp_infection_control_covid_test_status_daysago,
                                                numDays,
                                                numDays)
                                })
                );

                testResultSubtext.setText(
                        getString(
                                R.string.wp_infection_control_covid_test_status_not_detected_subtext,
                                organizationName,
                                dateString
                        )
                );
                break;
            // The pending subtext takes three arguments, ordering provider first. Without results,
            // only the organization name is non-empty.
            case Pending:
                testResultStatus.setText(getString(R.string.wp_infection_control_covid_test_status_pending));
                testResultSubtext.setText(getString(
                        R.string.wp_infection_control_covid_test_status_pending_subtext,
                        orderingProviderName,
                        organizationName,
                        dateString));
                break;
            // Any other testing status shows generic text with no format arguments.
            default:
                testResultStatus.setText(getString(R.string.wp_infection_control_covid_test_status_unknown));
                testResultSubtext.setText(getString(R.string.wp_infection_control_covid_test_status_unknown_subtext));
        }
        // Reached by every case except Detected. It resets the icon tint, which matters when these
        // views were tinted red by an earlier update.
        testResultIcon.setColorFilter(Color.BLACK);
    }

    /**
     * Called through onChanged on each view model emission. A null status is treated as a failure:
     * the error view is shown and the content is hidden. The loading, error and content views are
     * null-checked here, while the card views are used directly.
     */
    public void showCovidStatus(CovidStatus covidStatus) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (covidStatus == null) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (contentRoot != null) {
                contentRoot.setVisibility(View.GONE);
            }

            return;
        }
        if (contentRoot != null) {
            contentRoot.setVisibility(View.VISIBLE);
        }


        patientName.setText(covidStatus.getPatientDisplayName());
        // The date of birth is formatted once and then used in both the visible label and a
        // separate accessibility description.
        String dateString = DateUtil.getDateString(
                covidStatus.getPatientDateOfBirth(),
                DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR
        );
        patientDob.setText(getString(R.string.wp_infection_control_dateofbirth_label, dateString));
        patientDob.setContentDescription(getString(R.string.wp_infection_control_dateofbirth_accessibility_label, dateString));
        // Without lab-detail access, the whole result section is hidden rather than filled in.
        if (hasLabDetailAccess) {
            bindTestResult(covidStatus);
        } else {
            testResultRoot.setVisibility(View.GONE);
        }

        // Notifying after replacing the list makes the adapter reread resources. The header is
        // only ever hidden here, never made visible again, so a later non-empty update leaves it
        // hidden.
        resources = covidStatus.getResourceLinks();
        adapter.notifyDataSetChanged();
        if (resources.isEmpty()) {
            resourcesHeader.setVisibility(View.GONE);
        }

    }

    /**
     * The cast assumes the view model emits CovidStatus values or null.
     */
    @Override
    public void onChanged(Object status) {
        showCovidStatus((CovidStatus) status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when the patient context key is present. Otherwise all three
        // fields keep their defaults: null, false and null.
        if (getArguments() != null
                && getArguments().containsKey(".infectioncontrol.CovidStatusFragment.KEY_PATIENT_CONTEXT")) {
            patientContext = getArguments().getParcelable(".infectioncontrol.CovidStatusFragment.KEY_PATIENT_CONTEXT");
            hasLabDetailAccess = getArguments().getBoolean(".infectioncontrol.CovidStatusFragment.KEY_HAS_LABDETAIL_SECURITY", false);
            title = getArguments().getString(".infectioncontrol.CovidStatusFragment.KEY_TITLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covid_status_fragment, container, false);
        this.rootView = view;

        // The title is pushed to the host activity only when it has non-whitespace text.
        if (getActivity() != null && !StringUtils.isNullOrWhiteSpace(title)) {
            getActivity().setTitle(title);
        }

        loadingView = view.findViewById(R.id.wp_covid_status_loadingview);
        errorView = view.findViewById(R.id.wp_covid_status_errortext);
        contentRoot = view.findViewById(R.id.wp_covid_status_content_root);

        patientPhoto = view.findViewById(R.id.wp_covid_status_card_patient_photo);
        patientName = view.findViewById(R.id.wp_covid_status_card_patient_name);
        patientDob = view.findViewById(R.id.wp_covid_status_card_patient_dob);
        testResultRoot = view.findViewById(R.id.wp_covid_status_card_test_result_root);
        testResultIcon = view.findViewById(R.id.wp_covid_status_card_test_result_icon);
        testResultStatus = view.findViewById(R.id.wp_covid_status_card_test_result_status_text);
        testResultSubtext = view.findViewById(R.id.wp_covid_status_card_test_result_status_subtext);
        resourcesHeader = view.findViewById(R.id.wp_covid_status_resources_list_header);
        resourcesList = view.findViewById(R.id.wp_covid_status_resources_list);

        // The photo is set only when a patient is known. Otherwise the view keeps its layout
        // default.
        if (patientContext != null && patientContext.getPatient() != null) {
            patientPhoto.setPerson(patientContext.getPatient(), 64);
        }

        resourcesList.setAdapter(adapter);
        resourcesList.setLayoutManager(new LinearLayoutManager(getContext()));


        // Starts in the loading state with the content hidden. showCovidStatus later hides the
        // loader and shows either the content or the error view.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (contentRoot != null) {
            contentRoot.setVisibility(View.GONE);
        }

        // The view model is scoped to the host activity through getActivity(), so fragments in
        // that activity share one instance. Observing with the fragment itself as lifecycle owner
        // ties the subscription to the fragment, not to its view.
        viewModel = ViewModelProviders.of(getActivity()).get(CovidStatusViewModel.class);
        viewModel.getCovidStatus(patientContext).observe(this, this);
        return view;
    }

    /**
     * The theme is applied here because applyTheme writes into views that onCreateView has just
     * bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedinstanceState) {
        super.onViewCreated(view, savedinstanceState);

        applyTheme();
    }

    /**
     * An inner, non-static class, so it can read the fragment's resources field and call
     * getContext. onCreateViewHolder passes the view type through as pos, which
     * createResourceViewHolder does not use.
     */
    private class ResourceLinkAdapter extends RecyclerView.Adapter {

        public ResourceLinkViewHolder createResourceViewHolder(ViewGroup parent, int pos) {
            LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.covid_resource_link, parent, false
            );
            ResourceLinkViewHolder rhvh = new ResourceLinkViewHolder(root);
            return rhvh;
        }

        public void bindResourceViewHolder(ResourceLinkViewHolder rhvh, int pos) {
            final ResourceLink resourceLink = resources.get(pos);
            rhvh.linkText.setText(resourceLink.getName());
            // Each bind installs a new listener that captures that row's link, so a recycled row
            // opens the link it now shows, not an earlier one.
            rhvh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = getContext();
                    Intent intent = IntentUtil.getBrowserIntent(resourceLink.getUrl());
                    // Any exception from startActivity, such as no app able to handle the browser
                    // intent, is caught and shown as a long error toast instead of crashing.
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        ToastUtil.makeErrorText(context, getString(R.string.wp_infection_control_covid_link_failed), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's current resources list, so the count follows whatever
            // showCovidStatus last assigned.
            return resources.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
            bindResourceViewHolder((ResourceLinkViewHolder) viewHolder, pos);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createResourceViewHolder(viewGroup, viewType);
        }
    }

    /**
     * Static holder that keeps the row's root layout, which receives clicks, and its text view, so
     * binding needs no repeated view lookups.
     */
    public static class ResourceLinkViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView linkText;

        public ResourceLinkViewHolder(@NonNull LinearLayout itemView) {
            super(itemView);
            root = itemView;
            linkText = root.findViewById(R.id.wp_covid_resource_link_textview);
        }
    }
}
