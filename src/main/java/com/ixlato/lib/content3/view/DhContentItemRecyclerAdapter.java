/*
 * Shows a list of content parts in a RecyclerView and lets each part create and fill its own view
 * holder. View types come from the parts themselves. Holder creation finds a part of the requested
 * type and asks it for a holder, passing it the shared WebViewClient and activity launcher.
 * Binding sets vertical padding by position and then lets the part bind its data, and attach and
 * detach events are forwarded to the holders.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.content3.view.holder.ContentBaseViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPart;

public class DhContentItemRecyclerAdapter extends DhBaseRecyclerAdapter<DhContentPart, ContentBaseViewHolder> {

    private DhContentActivityLauncher activityLauncher;
    private final ViewGroup.MarginLayoutParams layoutParams;
    private WebViewClient webViewClient;
    private final int internalVerticalMargin;
    private final int verticalMargin;

    public DhContentItemRecyclerAdapter(Context context, WebViewClient webViewClient, DhContentActivityLauncher launcher,
                                        int horizontalMargin, int verticalMargin, int internalVerticalMargin) {
        super(context);
        this.webViewClient = webViewClient;
        activityLauncher = launcher;
        this.internalVerticalMargin = internalVerticalMargin;
        this.verticalMargin = verticalMargin;
        // One layout params object is built once and set on every created holder, so all rows
        // share the same full width, wrap-content height and horizontal margins. Top and bottom
        // margins stay zero because vertical spacing comes from padding set during binding.
        layoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getContentViewType();
    }

    @Override
    public ContentBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder is built by the first part whose type matches viewType and is then reused for
        // every part of that type. Parts that share a view type must therefore build
        // interchangeable holders.
        int count = getItemCount();
        for (int i = 0; i < count; ++i) {
            DhContentPart item = getItem(i);
            if (item.getContentViewType() == viewType) {
                ContentBaseViewHolder viewHolder = item.getContentViewHolder(context, inflater, viewGroup, webViewClient, activityLauncher);
                viewHolder.itemView.setPadding(0, 0, 0, 0);
                //set the horizontal margin
                viewHolder.itemView.setLayoutParams(layoutParams);
                return viewHolder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ContentBaseViewHolder viewHolder, int index) {
        // Padding is set on every bind because holders are recycled across positions. With
        // verticalMargin 16 and internalVerticalMargin 8, the first row gets 16 above and 8 below,
        // the last row gets 16 below, and every other row gets 8 below. A one-item list matches
        // index 0 first, so its bottom padding is 8.
        if (index == 0) {
            viewHolder.itemView.setPadding(0, verticalMargin, 0, internalVerticalMargin);
        } else if (index == getItemCount() - 1) {
            viewHolder.itemView.setPadding(0, 0, 0, verticalMargin);
        } else {
            viewHolder.itemView.setPadding(0, 0, 0, internalVerticalMargin);
        }
        getItem(index).setupContentViewHolder(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(ContentBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The holder hooks run after the base adapter's own handling of the attach or detach.
        holder.onDetachFromWindow();
    }

    @Override
    public void onViewAttachedToWindow(ContentBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachToWindow();
    }
}
