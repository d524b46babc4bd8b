package com.ixlato.lib.component.recycler;

import com.ixlato.lib.component.R;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView utility class to bind click listeners and refresh features.
 */

/**
 * @deprecated replace with {@link DhRecyclerExtensions}
 */
@Deprecated
public class DhRecyclerUtils {

    /**
     * Static helpers only; there are no instances.
     */
    private DhRecyclerUtils() {
    }

    /**
     * Binds with a vertical {@link DhDividerItemDecoration}.
     *
     * @deprecated replace with {@link DhRecyclerExtensions}
     */
    @Deprecated
    public static RecyclerView bindRecycler(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerItemClickSupport.OnItemClickListener onClickListener, RecyclerItemClickSupport.OnItemLongClickListener onLongClickListener) {
        // Defaults to a vertical divider built from the RecyclerView's own context.
        return DhRecyclerUtils.bindRecycler(recyclerView, adapter, onClickListener, onLongClickListener, new DhDividerItemDecoration(recyclerView.getContext(), LinearLayout.VERTICAL));
    }

    /**
     * Bind RecyclerView to an {@link RecyclerView.Adapter} and sets {@link RecyclerItemClickSupport} handlers.
     *
     * @param recyclerView    {@link RecyclerView}
     * @param adapter         {@link RecyclerView.Adapter}
     * @param itemDecoration {@link RecyclerView.ItemDecoration}
     */
    @Deprecated
    public static RecyclerView bindRecycler(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerItemClickSupport.OnItemClickListener onClickListener, RecyclerItemClickSupport.OnItemLongClickListener onLongClickListener, RecyclerView.ItemDecoration itemDecoration) {
        // Returns the same RecyclerView so calls can be chained.
        DhRecyclerExtensions.bind(recyclerView, adapter, onClickListener, onLongClickListener, itemDecoration);
        return recyclerView;
    }

    /**
     * @deprecated replace with {@link #bindRecycler(RecyclerView, RecyclerView.Adapter, RecyclerItemClickSupport.OnItemClickListener, RecyclerItemClickSupport.OnItemLongClickListener)}
     */
    @Deprecated
    public static RecyclerView bindRecycler(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, RecyclerItemClickSupport.OnItemClickListener onClickListener) {
        // No long-click listener is bound.
        return bindRecycler(recyclerView, adapter, onClickListener, null);
    }

    /**
     * Bind SwipeRefreshLayout listener and set same primary colors as the RecyclerView item progress bars.
     *
     * @param swipeRefreshLayout {@link SwipeRefreshLayout} RecyclerViewContainer
     * @param recyclerView       {@link RecyclerView}
     * @param listener           {@link SwipeRefreshLayout.OnRefreshListener}
     */
    @Deprecated
    public static SwipeRefreshLayout bindRefresh(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, SwipeRefreshLayout.OnRefreshListener listener) {
        Context context = swipeRefreshLayout.getContext();
        swipeRefreshLayout.setOnRefreshListener(listener);
        // The refresh spinner cycles through these three colors.
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.dh_color_primary),
                ContextCompat.getColor(context, R.color.dh_color_primary_accent),
                ContextCompat.getColor(context, R.color.dh_color_secondary)
        );

        // When the list draws into its top padding, the spinner is pushed below it. For example, a
        // paddingTop of 48 px plus a dh_padding_large of 24 px ends the spinner at 72 px. Zero top
        // padding keeps the default offset.
        if (!recyclerView.getClipToPadding() && recyclerView.getPaddingTop() != 0) {
            swipeRefreshLayout.setProgressViewOffset(false, 0, recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_large) + recyclerView.getPaddingTop());
        }

        return swipeRefreshLayout;
    }
}
