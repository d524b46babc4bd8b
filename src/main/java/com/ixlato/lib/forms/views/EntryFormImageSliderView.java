/*
 * Extends the slider question with an image that follows the slider value. onPostCreateView finds
 * the ImageView after the base setup, and bindProperties keeps the list of drawable names from the
 * image slider properties. On every makeHintText call, the current progress is used as an index
 * into that list, and the named drawable is shown if it resolves to a resource. The properties
 * must be DhImageSliderProperties, or the cast in bindProperties throws.
 */
package com.ixlato.lib.forms.views;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBaseSliderProperties;
import com.ixlato.lib.forms.properties.DhImageSliderProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

/**
 * Extension of EntryFormSliderView which also contains an ImageView,
 * updated to the image for the value the user chose on the slider.
 */
public final class EntryFormImageSliderView extends EntryFormSliderView {

    private ImageView mImage;
    /**
     * Drawable resource names, one per slider position; stays null until bindProperties sets it.
     */
    private List<String> mImageList;

    public EntryFormImageSliderView(final AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answer) {
        super(activity, answer);
    }

    @Override
    protected int getViewLayoutId() {
        // This layout must contain dh_form_entry_slider_image, or mImage stays null.
        return R.layout.dh_form_entry_slider_image_view;
    }

    @Override
    protected void onPostCreateView() {
        super.onPostCreateView();
        mImage = findViewById(R.id.dh_form_entry_slider_image);
    }

    @Override
    public void bindProperties(DhBaseSliderProperties properties) {
        super.bindProperties(properties);
        // The cast throws ClassCastException if this view is bound with any other slider
        // properties type.
        final DhImageSliderProperties mProperties = (DhImageSliderProperties) properties;
        mImageList = mProperties.getImages();
    }

    @Override
    protected void makeHintText(int progress) {
        super.makeHintText(progress);

        // makeHintText can run before bindProperties has set the list, and in that case only the
        // base hint updates.
        if(mImageList == null) {
            return;
        }

        // Progress is used directly as a list index, so the list needs an entry for every position
        // the slider can reach; progress 3 reads the fourth name.
        final String source = mImageList.get(progress);
        // Resolves the drawable by resource name, with -1 as the fallback. Only positive ids are
        // applied, so an unknown name leaves the previous image in place.
        final int resId = ReflectiveDrawableLoader.getInstance(mActivity).getDrawableId(source, -1);

        if(resId > 0) {
            mImage.setImageResource(resId);
        }
    }
}
