/*
 * Stand-in for the patient-portal SDK's IPEOrganization (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

import com.brivitra.patientengagement.core.images.IImageLoaderListener;

public interface IPEOrganization {
    boolean isFeatureAvailable(SupportedFeature feature);

    IPETheme getTheme();

    /** The theme's tint. */
    default int getTintColor() {
        return getTheme().getTintColor();
    }

    String getWebsiteName();

    String getIdentifier();

    /** The home page's calls. */
    String getMyChartBrandName();

    /** Where the organization's images are, for "~/" image names. */
    String getBaseImageUrlPath();

    void getBrandHeader(Context context, IImageLoaderListener listener);

    void getBrandLogo(Context context, IImageLoaderListener listener);
}
