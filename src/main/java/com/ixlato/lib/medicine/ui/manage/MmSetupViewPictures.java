/*
 * A clickable frame that shows either a no-picture layout or the medication's picture, and reports
 * clicks to a Listener. setup supplies the medicine and listener, and clicks before that call are
 * ignored. Pictures load through Picasso, scaled to the height from mm_setup_max_image_height. A
 * click opens the current picture, as a file or URL, or asks for a new one when there is none.
 */
package com.ixlato.lib.medicine.ui.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IMedicine;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MmSetupViewPictures extends FrameLayout implements View.OnClickListener {
    private View mLayoutNoPictureSelected;
    private View mLayoutPictureSelected;
    private ImageView mMedicineImageView;
    private IMedicine mMedicine;
    private Listener mListener;

    public MmSetupViewPictures(Context context) {
        super(context);
        build();
    }

    public MmSetupViewPictures(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public MmSetupViewPictures(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    /**
     * Every constructor runs this method. Inflating with attachToRoot true makes the layout a
     * child of this frame, so the findViewById calls below search inside it.
     */
    private void build() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mm_medications_pictures_view, this, true);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The whole frame is the click target, so it gets a touch-target minimum height and a
        // selectable foreground.
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.dh_default_touch_target));
        setForeground(DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground));
        setOnClickListener(this);

        mLayoutNoPictureSelected = findViewById(R.id.mmMedicationsPicturesViewLayoutNoSelection);
        mLayoutPictureSelected = findViewById(R.id.mmMedicationsPicturesViewLayoutSelected);
        mMedicineImageView = findViewById(R.id.mmMedicationsPicturesViewIvSelection);
    }

    public void setup(boolean isVisible, IMedicine medicine, Listener listener) {
        mMedicine = medicine;
        mListener = listener;

        DhUtils.setViewVisibility(this, isVisible);

        // hasImage alone decides which layout is visible, independent of which source is loaded
        // below.
        boolean hasImage = medicine.hasImage();
        // resize with width 0 lets Picasso keep the aspect ratio, so only the height is fixed to
        // requestSize.
        int requestSize = getResources().getDimensionPixelOffset(R.dimen.mm_setup_max_image_height);
        if (hasImage) {
            // For display, a local file takes precedence over a remote image.
            if (medicine.getImageFile() != null) {
                Picasso.get().load(medicine.getImageFile()).resize(0, requestSize).into(mMedicineImageView);
            } else if (!DhUtils.isEmpty(medicine.getImage())) {
                Picasso.get().load(medicine.getImage()).resize(0, requestSize).into(mMedicineImageView);
            }

        }
        DhUtils.setViewVisibility(mLayoutNoPictureSelected, !hasImage);
        DhUtils.setViewVisibility(mLayoutPictureSelected, hasImage);
    }

    @Override
    public void onClick(View v) {
        // Before setup has run, both fields are null, so a click does nothing.
        if (mListener == null || mMedicine == null) {
            return;
        }

        // For clicks, the local file is checked first, the same as the display order in setup.
        if (mMedicine.hasImage()) {
            if (mMedicine.getImageFile() != null) {
                mListener.onPictureClicked(v, mMedicine.getImageFile());
            } else if (!DhUtils.isEmpty(mMedicine.getImage())) {
                mListener.onPictureClicked(v, mMedicine.getImage());
            }
        } else {
            // With no picture, a click asks the listener to take one rather than open a viewer.
            mListener.onTakePictureClicked(v);
        }
    }

    public interface Listener {
        void onPictureClicked(View view, String uri);

        void onPictureClicked(View view, File file);

        void onTakePictureClicked(View view);
    }
}
