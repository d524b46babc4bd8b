/*
 * Shows one physician's details: photo, name, first address, up to two tappable phone numbers and
 * a list of memberships, plus bottom buttons driven by BottomButtonBinder. The fragment is the
 * view side of a DoctorContract presenter built from the id in its arguments. onActivityCreated
 * asks the presenter for the doctor, and the presenter reports back through setDoctor,
 * showProgress and displayError. Taps on the profile button or a membership row go to the host
 * activity through ActionListener, which onAttach requires.
 */
package com.ixlato.nationwide.ui.physicans;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.Address;
import com.ixlato.nationwide.data.Membership;
import com.ixlato.nationwide.data.Physician;
import com.ixlato.nationwide.ui.home.doc.views.DoctorContract;
import com.ixlato.nationwide.ui.home.doc.views.DoctorPresenter;
import com.ixlato.nationwide.widget.BottomButtonBinder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhysicianInfoFragment extends MvpFragment<DoctorContract.View, DoctorContract.Presenter> implements View.OnClickListener,
        DoctorContract.View {

    /**
     * Host callbacks for the subtitle, the physician profile page and a membership page.
     */
    public interface ActionListener {
        void setSubtitle(String title);
        void launchPhysicianWebView(Physician physician);
        void launchMembershipWebView(String title);
    }

    public static final String TAG = "PhysicianInfoFragment";

    /**
     * Key under which newInstance stores the physician id that onCreate reads back.
     */
    private static final String EXTRA_ID = "extra_id";

    private ActionListener mActionListener;
    private String mId;
    private View mLoading;
    private ImageView mIvImage;
    private TextView mTvNameTitle;
    private TextView mTvAddressTitle;
    private TextView mTvAddress;
    private TextView mTvPhone;
    private TextView mTvPhone2;
    private View mBtnProfile;
    private LinearLayout mMembershipContainer;
    /**
     * Last physician passed to setDoctor. It stays null until the presenter delivers one, which
     * onClick checks.
     */
    private Physician mPhysician;
    private LayoutInflater mInflater;
    private BottomButtonBinder mBinder;

    public static PhysicianInfoFragment newInstance(String id){
        PhysicianInfoFragment frag = new PhysicianInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID,id);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(context instanceof ActionListener)){
            throw new IllegalStateException("Error context: " + context + " is not a PhysicianInfoFragment.ActionListener");
        }
        mActionListener = (ActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mId is already set in case the base class builds the
        // presenter there through createPresenter. Without arguments, mId stays null.
        Bundle args = getArguments();
        if(args != null){
            mId = args.getString(EXTRA_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.physician_info_fragment, container, false);
        // Kept for setupMemberships, which inflates one row per membership later, once the doctor
        // arrives.
        mInflater = inflater;
        mTvNameTitle = (TextView) v.findViewById(R.id.physicianInfoTvTitle);
        mTvAddressTitle = (TextView) v.findViewById(R.id.physicianInfoTvAddressTitle);
        mTvAddress = (TextView) v.findViewById(R.id.physicianInfoTvAddress);
        mTvPhone = (TextView) v.findViewById(R.id.physicianInfoTvPhone);
        mTvPhone2 = (TextView) v.findViewById(R.id.physicianInfoTvPhone2);
        mIvImage = (ImageView) v.findViewById(R.id.physicianInfoIvImage);
        mMembershipContainer = (LinearLayout) v.findViewById(R.id.physicianInfoLayoutMemberships);
        mLoading = v.findViewById(R.id.dh_include_loading);

        mBtnProfile = v.findViewById(R.id.physicianInfoLayoutProfile);
        mBtnProfile.setOnClickListener(this);

        // Created here and released in onDestroy; it receives the physician when setDoctor runs.
        mBinder = new BottomButtonBinder(v, getActivity(), BottomButtonBinder.Type.PHYSICIANS);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requested here so the views bound in onCreateView already exist when the presenter's
        // callbacks fill them.
        getPresenter().getDoctor();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionListener.setSubtitle(getString(R.string.subtitle_physicians));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBinder.onDestroy();
    }

    @Override
    public DoctorContract.Presenter createPresenter() {
        // Builds the presenter for the physician id read from the arguments in onCreate.
        return DoctorPresenter.newInstance(mId);
    }

    @Override
    public void setDoctor(Physician physician) {
        mPhysician = physician;

        // A null or empty photo skips loading and shows the placeholder directly; a failed load
        // falls back to the same placeholder through error().
        if(!TextUtils.isEmpty(physician.getPhoto())) {
            Picasso.get().load(physician.getPhoto())
                    .error(R.drawable.ic_find_a_doc_empty)
                    .into(mIvImage);
        }else{
            mIvImage.setImageResource(R.drawable.ic_find_a_doc_empty);
        }

        mTvNameTitle.setText(physician.getFullDisplayName());

        List<Address> addressList = physician.getAddressList();
        // Only the first address is shown, with its street as the heading and the full address
        // below it.
        if(addressList != null && !addressList.isEmpty()){
            Address address = addressList.get(0);
            mTvAddressTitle.setText(address.getStreet());
            mTvAddress.setText(address.getFullAddress());
        }

        List<String> phoneList = physician.getPhonesList();
        if(phoneList != null){
            // Fills at most two phone views. For a list of three numbers, index 0 goes to
            // mTvPhone, index 1 goes to mTvPhone2, and index 2 reaches the break.
            for (int i = 0; i < phoneList.size(); i++){
                String phone = phoneList.get(i);
                // Wraps the number in a tel: anchor. For example, 555-0100 becomes "PH: " followed
                // by a link whose target is tel:555-0100.
                Spanned formattedPhone = Html.fromHtml("PH: <a href=\"tel:" + phone +"\">" + phone + "</a>");
                if(i==0){
                    mTvPhone.setText(formattedPhone);
                } else if(i==1){
                    mTvPhone2.setText(formattedPhone);
                } else { break; }
            }
        }

        setupMemberships(physician.getMemberships());

        // Hands the stored physician to the bottom buttons after the on-screen fields are set.
        mBinder.setPhysician(mPhysician);
    }

    @Override
    public void showProgress(boolean show) {
        // Shows or hides the loading view included in the layout.
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.physicianInfoLayoutProfile){
            // Ignores taps that arrive before the presenter has delivered a physician.
            if(mPhysician != null) {
                mActionListener.launchPhysicianWebView(mPhysician);
            }
        }
    }

    private void setupMemberships(List<Membership> memberships){
        // Clearing first means each setDoctor call rebuilds the rows instead of appending to
        // earlier ones. A null list leaves the container empty.
        mMembershipContainer.removeAllViews();
        if(memberships == null) { return; }

        int size = memberships.size();
        for (int i = 0; i < size; i++){
            final Membership membership = memberships.get(i);
            // The container is passed for layout parameters only; addView below attaches the row.
            View item = mInflater.inflate(R.layout.membership_view, mMembershipContainer, false);
            TextView name = (TextView) item.findViewById(R.id.membershipTvLocation);
            TextView title = (TextView) item.findViewById(R.id.membershipTvTitle);

            // Rows without a group item id get no listener, so tapping them does nothing.
            if(!TextUtils.isEmpty(membership.getGroupItemId())){
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the group item id, which the host uses to open the membership
                        // page.
                        mActionListener.launchMembershipWebView(membership.getGroupItemId());
                    }
                });
            }

            name.setText(membership.getName());
            // The type line is hidden when empty, so the row shows only the name.
            boolean showTitle = !TextUtils.isEmpty(membership.getType());
            title.setText(membership.getType());
            DhUtils.setViewVisibility(title, showTitle);

            mMembershipContainer.addView(item);
        }
    }
}
