/*
 * Stand-in for the patient-portal SDK's ComponentAPIKey (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

/** The component APIs the SDK's host creates; the in-tree ones are named by their class. */
public enum ComponentAPIKey {
    Application("epic.mychart.android.library.utilities.MyChartRefComponentAPI"),
    HomePage("com.brivitra.patientengagement.homepage.HomePageComponentAPI"),
    InfectionControl("com.brivitra.patientengagement.infectioncontrol.InfectionControlComponentAPI"),
    Medications("com.brivitra.patientengagement.medications.MedicationsComponentAPI"),
    MyChartNow(null),
    DeepLinkManager("epic.mychart.android.library.utilities.MyChartRefComponentAPI"),
    HappyTogetherOrgPopup("epic.mychart.android.library.utilities.MyChartRefComponentAPI");

    final String implementation;

    ComponentAPIKey(String implementation) {
        this.implementation = implementation;
    }
}
