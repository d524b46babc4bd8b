/*
 * Shows ChildImage items in a grid and loads each cell's picture at the cell's measured width.
 * Taps are reported back through OnItemClickedListener. Each bound item view carries its
 * ChildImage as the view tag, which lets one shared click handler and one shared long-click
 * handler find the touched item. A tap on the add tile calls onImageAddClicked and a tap on any
 * other tile calls onImageClicked. Only file images get a long-click handler, and it calls
 * onImageLongClicked. The static handleChildImage chooses between a drawable resource, a Picasso
 * file load and the placeholder according to the image type, and can also be called from outside
 * the adapter.
 */
package com.ixlato.lib.nchmc.child.ui.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.child.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Adapter to supply the images for the user to pick from
 */
public class ChildImageAdapter extends DhBaseRecyclerAdapter<ChildImage, ChildImageAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private OnItemClickedListener listener;

    public interface OnItemClickedListener {
        void onImageClicked(final ChildImage image);

        void onImageAddClicked();

        void onImageLongClicked(final ChildImage image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        /**
         * The width is read in the constructor, before the view has been laid out, so it is
         * usually 0 at first; setup deals with that case.
         */
        private int imageSize;
        private Context context;

        public ViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.childAddImageIv);
            context = itemView.getContext();

            imageSize = imageView.getWidth();
        }

        public void setup(final ChildImage image) {

            // Once a width has been measured, it is cached on the holder, so later binds of the
            // same recycled holder load the image at once.
            if (imageSize == 0) {
                // Post it to the view to render before finding the size
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageSize = imageView.getWidth();

                        loadImage(image, imageSize);
                    }
                }, 0);

            } else {
                loadImage(image, imageSize);
            }
        }

        private void loadImage(final ChildImage image, final int imageWidth) {
            // The add tile gets the divider colour behind it and every other tile gets the
            // background colour.
            if (image.isAdd()) {
                imageView.setBackgroundResource(R.color.dh_color_divider);
            }
            else {
                imageView.setBackgroundResource(R.color.dh_color_background);
            }

            // The width is passed as both width and height, so a cell 300 px wide asks for a 300
            // by 300 load.
            handleChildImage(context, imageView, image, R.color.dh_color_background, imageWidth, imageWidth);
        }
    }

    public ChildImageAdapter(final Context context, final OnItemClickedListener onItemClickedListener) {
        super(context);

        this.listener = onItemClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.child_add_image_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ChildImage image = getItem(position);

        holder.setup(image);
        holder.itemView.setTag(image);
        holder.itemView.setOnClickListener(this);

        // Holders are recycled, so a non-file tile may still carry the listener from an earlier
        // file binding. Clearing it stops that tile from taking long presses.
        if (image.isFile()) {
            holder.itemView.setOnLongClickListener(this);
        }
        else {
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // The cast relies on onBindViewHolder having set the bound ChildImage as the tag.
        final ChildImage image = (ChildImage) v.getTag();
        if (image.isFile()) {
            listener.onImageLongClicked(image);
        }
        // Returning true consumes the long press, so the platform does not deliver a click when
        // the finger lifts.
        return true;
    }

    @Override
    public void onClick(final View v) {
        final ChildImage image = (ChildImage) v.getTag();
        if (image.isAdd()) {
            listener.onImageAddClicked();
        }
        else {
            listener.onImageClicked(image);
        }
    }

    /**
     * The branches are checked in order: drawable, file with a non-empty path, add, and finally
     * the placeholder. The placeholder covers a null image, an unknown type, and a file type with
     * an empty path. For example, type "file" with path "" shows placeholderId with FIT_CENTER.
     * Drawable paths are resolved by name, with placeholderId as the fallback, while add tiles
     * fall back to ic_profile_add.
     */
    public static void handleChildImage(final Context context,
                                        final ImageView imageView,
                                        final ChildImage image,
                                        final @ColorRes @DrawableRes int placeholderId,
                                        final int width, final int height) {
        if (image != null) {
            if (image.isDrawable()) {
                imageView.setImageResource(ReflectiveDrawableLoader.getInstance(context).getDrawableId(image.getPath(), placeholderId));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else if (image.isFile() && !DhUtils.isEmpty(image.getPath())) {
                // Picasso loads the file asynchronously and scales it to fit inside width by
                // height. If loading fails, it shows placeholderId.
                Picasso.get().load(new File(image.getPath())).error(placeholderId).resize(width, height).centerInside().into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else if (image.isAdd()) {
                imageView.setImageResource(ReflectiveDrawableLoader.getInstance(context).getDrawableId(image.getPath(), R.drawable.ic_profile_add));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            else {
                imageView.setImageResource(placeholderId);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        else {
            imageView.setImageResource(placeholderId);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
