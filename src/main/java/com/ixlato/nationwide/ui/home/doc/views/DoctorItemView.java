/*
 * Row view for one doctor on the home screen. It owns its own presenter, built from the doctor
 * item's id. Each time the view attaches to a window it asks the presenter for the doctor, then
 * shows the name, photo and first membership, or falls back to the item's name on error.
 */
package com.ixlato.nationwide.ui.home.doc.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Membership;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.ui.home.doc.items.DocItemDoctor;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DoctorItemView extends MvpFrameLayout<DoctorContract.View, DoctorContract.Presenter> implements DoctorContract.View {
    public static final String TAG = "DoctorItemView";

    private ImageView mIvProfile;
    private TextView mTvName;
    private TextView mTvTitles;

    /**
     * Must be set through setDoctorItem before createPresenter or displayError runs, since both
     * dereference it.
     */
    public DocItemDoctor mItemDoctor;

    public DoctorItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context){
        // With attachToRoot set to true, the layout's views become children of this frame, so the
        // findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.home_doctor_recycler_item, this, true);

        // Full width and wrap height, so the row fills the list's width.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mTvName = findViewById(R.id.homeDoctorTvName);
        mTvTitles = findViewById(R.id.homeDoctorTvTitles);
        mIvProfile = findViewById(R.id.homeDoctorIvProfile);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach; the presenter reuses its cached doctor when the id matches, so
        // rebinding does not always refetch.
        getPresenter().getDoctor();
    }


    // MVP

    @Override
    public DoctorContract.Presenter createPresenter() {
        return DoctorPresenter.newInstance(mItemDoctor.getId());
    }

    /**
     * Left empty, so the row shows no loading state.
     */
    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void setDoctor(Physician doctor) {

        mTvName.setText(doctor.getFullDisplayName());
        // Made visible again because displayError may have hidden it earlier.
        DhUtils.setViewVisibility(mIvProfile, true);

        // A failed download falls back to the same empty-doctor drawable used when there is no
        // photo URL.
        if (!DhUtils.isEmpty(doctor.getPhoto())){
            Picasso.get().load(doctor.getPhoto()).error(R.drawable.ic_find_a_doc_empty).into(mIvProfile);
        } else {
            mIvProfile.setImageResource(R.drawable.ic_find_a_doc_empty);
        }

        List<Membership> memberships = doctor.getMemberships();

        boolean showTitles = false;
        String titles = "";

        // Only the first membership is shown, e.g. name "A" with type "B" gives "A" then "B" on
        // the next line; a blank type leaves just "A".
        if (memberships != null && !memberships.isEmpty()){
            showTitles = true;

            Membership m = memberships.get(0);

            titles = m.getName();

            String type = m.getType();

            if (!DhUtils.isEmpty(type)){
                titles += "\n" + type;
            }
        }

        DhUtils.setViewVisibility(mTvTitles, showTitles);
        mTvTitles.setText(titles);
    }

    @Override
    public void displayError(String error) {
        // The fetch failed, so the row shows the name stored on the item and hides the title and
        // photo views.
        mTvName.setText(mItemDoctor.getName());
        DhUtils.setViewVisibility(mTvTitles, false);
        DhUtils.setViewVisibility(mIvProfile, false);
    }

    //View

    public void setDoctorItem(DocItemDoctor doctor){
        this.mItemDoctor = doctor;
    }
}
