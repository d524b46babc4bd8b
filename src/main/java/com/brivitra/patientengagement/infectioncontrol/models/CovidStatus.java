/*
 * Holds the COVID testing status response, filled by the JSON response processor through Gson
 * field annotations and read through getters. The static fetch builds the request through the
 * infection control provider, and the caller attaches listeners and runs it. Date fields stay as
 * server-format strings until a getter converts them.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.infectioncontrol.webservice.InfectionControlServiceProvider;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class CovidStatus {
    @SerializedName("ResourceLinks")
    private List<ResourceLink> resourceLinks;

    @SerializedName("PatientDOB")
    private String patientDob;

    @SerializedName("PatientDisplayName")
    private String patientDisplayName;

    /**
     * Gson matches the serialized value against the enum's SerializedName values 0 to 3 and leaves
     * this null for any other value.
     */
    @SerializedName("TestingStatus")
    private TestingStatus testingStatus;

    @SerializedName("TestingStatusTimeStamp")
    private String testingStatusTimeStamp;

    @SerializedName("SupportingTestResults")
    private List<TestResult> supportingTestResults;

    @SerializedName("OrganizationInfo")
    private CovidOrganizationInfo organizationInfo;

    /**
     * Inner class that maps the response's organization block onto IOrganizationInfo; Gson fills
     * its fields directly.
     */
    private class CovidOrganizationInfo implements IOrganizationInfo {
        @SerializedName("OrganizationID")
        private String organizationId;

        @SerializedName("LinkStatus")
        private int linkStatus;

        @SerializedName("IsExternal")
        private Boolean external;

        @SerializedName("LogoUrl")
        private String logoUrl;

        @SerializedName("OrganizationName")
        private String organizationName;

        @Override
        public Date getLastRefreshDate() {
            return null;
        }
        @Override
        public int getLinkStatus() {
            return linkStatus;
        }
        @Override
        public String getLogoUrl() {
            return logoUrl;
        }
        @Override
        public String getOrganizationID() {
            return organizationId;
        }
        @Override
        public int getOrganizationLinkType() {
            return 0;
        }
        @Override
        public String getOrganizationName() {
            return organizationName;
        }
        @Override
        public boolean isExternal() {
            return external;
        }
    }

    public static WebService<CovidStatus> fetch(PatientContext context) {
        // createService is declared to return IWebService, and the raw cast relies on the default
        // provider building a WebService. The platform argument is always the fixed string passed
        // here.
        return (WebService) InfectionControlServiceProvider.getService().createService(context, "Android");
    }

    public List<TestResult> getSupportingTestResults() {
        return supportingTestResults;
    }

    public TestingStatus getTestingStatus() {
        return testingStatus;
    }

    public List<ResourceLink> getResourceLinks() {
        return resourceLinks;
    }

    public String getPatientDisplayName() {
        return patientDisplayName;
    }

    public Date getPatientDateOfBirth() {
        // Converted from the stored string on every call, so each call parses again; DateUtil
        // decides what a missing value gives.
        return DateUtil.getDateFromServerDateFormat(patientDob);
    }

    public String getOrganizationName() {
        // Falls back to an empty string when the response has no organization block.
        return organizationInfo == null ? "" : organizationInfo.getOrganizationName();
    }
}
