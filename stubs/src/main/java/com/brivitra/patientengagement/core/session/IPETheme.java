/*
 * Stand-in for the patient-portal SDK's IPETheme (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;

public interface IPETheme {
    int getTintColor();

    int getBackgroundColor();

    /** BrandingColors' defaults. */
    int getPositiveButtonColor();

    int getPrimaryHeaderTextColor();

    /** The theme's named colours: brand ones are the tint, the rest the background. */
    enum BrandedColor {
        BRAND_BACKGROUND, BRAND_PRIMARY, ACTION_BUTTON_DEFAULT_BACK, BANNER_POSITIVE_BACKGROUND_COLOR,
        BANNER_WARNING_BACKGROUND_COLOR, POSITIVE_BRIGHT, THEMED_FADED_CONTAINER_BACK, THEMED_HEADER, THEMED_LINK, UNKNOWN,
        // the people's colours and the colours of text over them
        PERSON_COLOR_1, PERSON_COLOR_2, PERSON_COLOR_3, PERSON_COLOR_4, PERSON_COLOR_5, PERSON_COLOR_6, PERSON_COLOR_7,
        PERSON_TEXT_COLOR_1, PERSON_TEXT_COLOR_2, PERSON_TEXT_COLOR_3, PERSON_TEXT_COLOR_4, PERSON_TEXT_COLOR_5,
        PERSON_TEXT_COLOR_6, PERSON_TEXT_COLOR_7
    }

    default int getBrandedColor(Context context, BrandedColor color) {
        switch (color) {
            case BRAND_BACKGROUND:
            case BRAND_PRIMARY:
            case ACTION_BUTTON_DEFAULT_BACK:
            case THEMED_HEADER:
            case THEMED_LINK:
                return getTintColor();
            default:
                return getBackgroundColor();
        }
    }
}
