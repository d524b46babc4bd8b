/*
 * Sends clicks and long clicks on the root views of a RecyclerView's items to position-based
 * listeners. One instance is stored in a tag on the RecyclerView, so addTo hands back that shared
 * instance, removeFrom detaches it, and from only looks it up. The view listeners are set on each
 * child when it is attached to the window, and every click looks up the child's adapter position
 * before calling the matching item listener.
 */
package com.ixlato.lib.component.recycler;

import com.ixlato.lib.component.R;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.ui.DebouncingLongClickListener;
import com.ixlato.lib.component.ui.DebouncingOnClickListener;

/**
 * Support click listeners on root view of RecyclerView.Adapter.
 */
public class RecyclerItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private View.OnClickListener mOnClickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            // The item listener is checked on every click, so clearing it stops callbacks even
            // though the view keeps this click listener.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                // getAdapterPosition returns NO_POSITION (-1) while an update is pending or after
                // the item is removed, and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    // The id argument is always passed as 0.
                    mOnItemClickListener.onItemClick(mRecyclerView, v, position, 0);
                }
            }
        }
    };
    private View.OnLongClickListener mOnLongClickListener = new DebouncingLongClickListener() {
        @Override
        public boolean doLongClick(View v) {
            if (mOnItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                if (holder.getAdapterPosition() >= 0) {
                    return mOnItemLongClickListener.onItemLongClick(mRecyclerView, v, holder.getAdapterPosition(), 0);
                }
            }

            // With no listener or no valid position the long click is not consumed.
            return false;
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners are set only if present at attach time, so a listener set later reaches a
            // child only when that child is attached again.
            if (mOnItemClickListener != null) {
                view.setOnClickListener(mOnClickListener);
            }
            if (mOnItemLongClickListener != null) {
                view.setOnLongClickListener(mOnLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private RecyclerItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Storing this instance in the tag is what lets addTo and from find it later.
        mRecyclerView.setTag(R.id.dh_recyclerview_item_click_support, this);
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    public static RecyclerItemClickSupport addTo(RecyclerView recyclerView) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.dh_recyclerview_item_click_support);
        // A new instance is created only when the RecyclerView has none, so repeated calls share
        // one set of listeners.
        if (support == null) {
            support = new RecyclerItemClickSupport(recyclerView);
        }
        return support;
    }

    public static RecyclerItemClickSupport removeFrom(RecyclerView recyclerView) {
        RecyclerItemClickSupport support = (RecyclerItemClickSupport) recyclerView.getTag(R.id.dh_recyclerview_item_click_support);
        if (support != null) {
            // After detach the tag is cleared, so the next addTo builds a new instance. Child
            // views keep the click listeners already set on them.
            support.detach(recyclerView);
        }

        // Returns null if no support was attached.
        return support;
    }

    public static RecyclerItemClickSupport from(RecyclerView view) {
        // A null view gives null, and a view with no support attached gives null without creating
        // one.
        return view == null ?
                null :
                (RecyclerItemClickSupport) view.getTag(R.id.dh_recyclerview_item_click_support);
    }

    public RecyclerItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public RecyclerItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        return this;
    }

    private void detach(RecyclerView view) {
        view.removeOnChildAttachStateChangeListener(mAttachListener);
        view.setTag(R.id.dh_recyclerview_item_click_support, null);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }
}
