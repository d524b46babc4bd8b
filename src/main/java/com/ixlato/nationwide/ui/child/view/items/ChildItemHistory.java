/*
 * A header row for a child that shows the name, the profile image and the update and share
 * buttons, and opens the child profile editor when launched. The item holds the display data. Its
 * ViewHolder looks up the views once in the constructor, and setup binds an item, sending clicks
 * on the image, update and share views to one listener the caller supplies.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.nchmc.child.ui.image.ChildImage;
import com.ixlato.lib.nchmc.child.ui.image.ChildImageAdapter;
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileActivity;
import com.ixlato.nationwide.R;

public class ChildItemHistory implements IChildItem {
    private String id;
    private ChildImage image;
    private String name;
    private boolean showSharing;

    @Override
    public Intent getLaunchIntent(Context context) {
        return ChildProfileActivity.getLaunchIntentEdit(context, id);
    }

    public ChildItemHistory(String id, String name, ChildImage image, boolean showSharing) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.showSharing = showSharing;
    }

    public String getName() {
        return name;
    }

    public ChildImage getImage() {
        return image;
    }

    public boolean isShowSharing() {
        return showSharing;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView ivProfileImage;
        private View btnProfileImage;
        private Button btnUpdate;
        private Button btnShare;
        private int imageSize;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.childHistoryTvName);
            ivProfileImage = itemView.findViewById(R.id.childHistoryIvProfileImage);
            btnProfileImage = itemView.findViewById(R.id.childHistoryLayoutProfileImage);
            btnUpdate = itemView.findViewById(R.id.childHistoryBtnUpdateChild);
            btnShare = itemView.findViewById(R.id.childHistoryBtnShareChild);
            // The pixel size is read once per holder and used as both the width and the height of
            // the image request.
            imageSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.child_view_item_history_profile_image_size);
        }

        /**
         * The image, update and share views all receive the same listener, so telling them apart
         * is left to that listener.
         */
        public void setup(ChildItemHistory item, View.OnClickListener listener) {
            tvName.setText(item.getName());
            // R.drawable.ic_add_photo is handed to the image helper along with the child's image,
            // sized to imageSize on both sides.
            ChildImageAdapter.handleChildImage(itemView.getContext(), ivProfileImage, item.getImage(), R.drawable.ic_add_photo, imageSize, imageSize);
            btnProfileImage.setOnClickListener(listener);
            btnUpdate.setOnClickListener(listener);
            // Holders are recycled, so both branches set the visibility explicitly, so that a
            // share button shown for one child does not stay visible for the next.
            if (item.isShowSharing()) {
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(listener);
            } else {
                btnShare.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemHistory)) return false;

        ChildItemHistory that = (ChildItemHistory) o;

        // All four fields must match. id and name must not be null, while image may be null, and
        // two null images count as equal.
        if (showSharing != that.showSharing) return false;
        if (!id.equals(that.id)) return false;
        if (!name.equals(that.name)) return false;
        return image != null ? image.equals(that.image) : that.image == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiplier of 31, counting a null
        // image as 0 and the flag as 1 or 0.
        int result = id.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (showSharing ? 1 : 0);
        return result;
    }
}
