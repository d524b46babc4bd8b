/*
 * Stand-in for the patient-portal SDK's IComponentHost (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.component;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/** The activity that shows component fragments. */
public interface IComponentHost {
    void setComponentTitle(CharSequence title);

    void launchComponentFragment(Fragment fragment, NavigationType navigationType);

    void setAllowPopUpInterruptions(boolean allow);

    /** Tells the user a component's web service failed and closes it; true when handled. */
    boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception);

    /** Closes the component fragment shown in the container with this id. */
    void closeComponentFragment(int containerId);

    /** Launches with a shared-element transition from the view; the stand-in host launches plainly. */
    default void launchComponentFragment(Fragment fragment, NavigationType navigationType, View transitionView) {
        launchComponentFragment(fragment, navigationType);
    }
}
