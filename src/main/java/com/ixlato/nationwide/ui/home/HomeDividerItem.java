/*
 * A title-only row that serves as a section divider in the family, locations, find-a-doc and child
 * lists, and can be passed in a Parcel. Its ViewHolder styles a plain TextView differently per
 * list, with an urgent-care variant in the family list. It has no launch intent, and equality and
 * hashing use the title alone.
 */
package com.ixlato.nationwide.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.INchLocation;
import com.ixlato.nationwide.ui.child.view.items.IChildItem;
import com.ixlato.nationwide.ui.home.doc.items.IHomeDocItem;
import com.ixlato.nationwide.ui.home.family.items.IHomeFamilyItem;

public class HomeDividerItem implements IHomeFamilyItem, INchLocation, IHomeDocItem, IChildItem, Parcelable {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private final int defaultGravity;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item view must itself be a TextView. Its starting gravity is saved so a recycled
            // view can get it back after the centered urgent-care style.
            tv = (TextView) itemView;
            defaultGravity = tv.getGravity();
        }

        public void setupFamily(HomeDividerItem item) {
            Context context = itemView.getContext();

            tv.setText(item.getTitle());

            // Both branches set background, gravity and text color, because a recycled view can
            // carry the other style from a previous item.
            if(item.isUrgentCare(context)) {
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.home_urgent_care_divider_color));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(ContextCompat.getColor(context, R.color.dh_color_background));
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.dh_color_background));
                tv.setGravity(defaultGravity);
                tv.setTextColor(ContextCompat.getColor(context, R.color.home_family_tab));
            }
        }

        public void setupLocations(HomeDividerItem item) {
            tv.setText(item.getTitle());
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.home_locations_tab));
        }

        public void setupFindADoc(HomeDividerItem item) {
            tv.setText(item.getTitle());
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.home_find_a_doc_tab));
        }
    }

    /**
     * Rebuilds an item from the single string written by writeToParcel.
     */
    public static final Parcelable.Creator<HomeDividerItem> CREATOR = new Parcelable.Creator<HomeDividerItem>() {
        public HomeDividerItem createFromParcel(Parcel in) {
            return new HomeDividerItem(in);
        }

        public HomeDividerItem[] newArray(int size) {
            return new HomeDividerItem[size];
        }
    };

    private String title;

    public HomeDividerItem(String title) {
        this.title = title;
    }

    protected HomeDividerItem(Parcel in) {
        this.title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public Intent locationLaunchIntent(Context context) {
        // Returns null, as does getLaunchIntent: a divider opens nothing.
        return null;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
    }

    private boolean isUrgentCare(Context context) {
        // Exact match against the localized urgent-care string; a null title throws here.
        return title.equals(context.getString(R.string.home_family_divider_urgent_care));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeDividerItem that = (HomeDividerItem) o;

        // Only the title is compared, so two dividers with the same text are equal; a null title
        // would throw here and in hashCode.
        return title.equals(that.title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
