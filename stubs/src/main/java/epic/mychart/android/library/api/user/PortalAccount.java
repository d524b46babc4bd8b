/*
 * Part of the patient-portal SDK stand-in (the SDK is not in the tree and no registry serves it):
 * an account the stand-in keeps, with its password and the patients it may see.
 */
package epic.mychart.android.library.api.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import epic.mychart.android.library.api.patient.PortalPatient;

public class PortalAccount implements IWPUser {

    /** Wrong passwords in a row before the account locks. */
    public static final int MAX_ATTEMPTS = 5;

    private final String username;
    private final String password;
    private final String name;
    private final List<PortalPatient> patients;
    private PortalPatient currentPatient;
    private int failedAttempts;
    private String token;

    public PortalAccount(String username, String password, String name, PortalPatient... patients) {
        this.username = username;
        this.password = password;
        this.name = name;
        this.patients = new ArrayList<>(Arrays.asList(patients));
        this.currentPatient = patients[0];
    }

    /** The accounts of the stand-in portal: a parent who is proxy for two children, and a teen. */
    public static List<PortalAccount> seed() {
        return new ArrayList<>(Arrays.asList(
                new PortalAccount("jordanparent", "Sunrise#2024", "Jordan Parent",
                        new PortalPatient(0, "wpr-1001", "Jordan Parent", "Jordan"),
                        new PortalPatient(1, "wpr-1002", "Avery Parent", "Avery"),
                        new PortalPatient(2, "wpr-1003", "Milo Parent", "Milo")),
                new PortalAccount("caseyteen", "Harbor!77", "Casey Teen",
                        new PortalPatient(0, "wpr-2001", "Casey Teen", "Casey"))));
    }

    public String getUsername() {
        return username;
    }

    public boolean checkPassword(String candidate) {
        return password.equals(candidate);
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    /** The session token set after sign-in; null until one is. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<PortalPatient> getPatients() {
        return patients;
    }

    public PortalPatient getCurrentPatient() {
        return currentPatient;
    }

    public void setCurrentPatient(PortalPatient patient) {
        currentPatient = patient;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAccountId() {
        return patients.get(0).getAccountId();
    }
}
