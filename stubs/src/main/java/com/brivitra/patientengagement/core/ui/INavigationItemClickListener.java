/*
 * Stand-in for the patient-portal SDK's INavigationItemClickListener (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.ui;

public interface INavigationItemClickListener {
    void onNavItemClicked(int navItemIndex);
}
