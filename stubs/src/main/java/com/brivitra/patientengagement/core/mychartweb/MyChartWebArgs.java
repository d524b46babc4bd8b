/*
 * Stand-in for the patient-portal SDK's MyChartWebArgs (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/** What a portal web page is opened for: the user (and patient), the page's mode and its parameters. */
public class MyChartWebArgs implements Parcelable {

    private final UserContext userContext;
    private final PatientContext patientContext;
    private final String mode;
    private final List<Parameter> parameters;

    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, String mode, List<Parameter> parameters) {
        this.userContext = userContext;
        this.patientContext = patientContext;
        this.mode = mode;
        this.parameters = parameters == null ? new ArrayList<Parameter>() : new ArrayList<>(parameters);
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public String getMode() {
        return mode;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    /** The user's own organization. */
    public PEOrganizationInfo getOrganization() {
        IPEOrganization organization = userContext == null ? null : userContext.getOrganization();
        return organization == null ? null
                : new PEOrganizationInfo(organization.getIdentifier(), organization.getWebsiteName(), "", 0, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContext, flags);
        dest.writeParcelable(patientContext, flags);
        dest.writeString(mode);
        dest.writeTypedList(parameters);
    }

    public static final Creator<MyChartWebArgs> CREATOR = new Creator<MyChartWebArgs>() {
        @Override
        public MyChartWebArgs createFromParcel(Parcel in) {
            ClassLoader loader = OrganizationContext.class.getClassLoader();
            UserContext user = in.readParcelable(loader);
            PatientContext patient = in.readParcelable(loader);
            String mode = in.readString();
            return new MyChartWebArgs(user, patient, mode, in.createTypedArrayList(Parameter.CREATOR));
        }

        @Override
        public MyChartWebArgs[] newArray(int size) {
            return new MyChartWebArgs[size];
        }
    };
}
