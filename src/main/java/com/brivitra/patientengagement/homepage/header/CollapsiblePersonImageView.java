/*
 * Person image view that resizes itself through its layout params between the maximum person image
 * size and the small patient image size, both taken from HomePageDimens.
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.homepage.HomePageDimens;

public class CollapsiblePersonImageView extends PersonImageView {

    public CollapsiblePersonImageView(Context context) {
        super(context);
    }

    public CollapsiblePersonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsiblePersonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCollapseProgress(float collapseProgress) {
        // Progress 0 gives the maximum size and 1 gives the small size, scaling linearly in
        // between. For example, max 136 and small 40 at progress 0.5 give 136 minus 48, which is
        // 88 px. Layout params must already exist, so call this only once the view has a parent.
        int sizeChangeBound =
                HomePageDimens.getPersonImageMaxSize(getContext()) -
                        HomePageDimens.getSmallPatientImageSize(getContext());
        int originalSize = HomePageDimens.getPersonImageMaxSize(getContext()) - (int) (sizeChangeBound * collapseProgress);

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = originalSize;
        params.height = originalSize;
        setLayoutParams(params);
    }

    public void setPerson(IPEPerson person) {
        // The image is requested at the maximum size, the largest this view reaches while
        // collapsing.
        setPerson(person, HomePageDimens.getPersonImageMaxSize(getContext()));
    }
}
