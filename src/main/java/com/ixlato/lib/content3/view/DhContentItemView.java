package com.ixlato.lib.content3.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;

import java.util.List;

/**
 * Hosts a vertical list of content parts and a loading view used while HTML parts load. Margins
 * are fixed once the adapter is created by the first setContentParts().
 */
public class DhContentItemView extends FrameLayout {

    private RecyclerView recycler;
    private DhContentItemRecyclerAdapter adapter;
    private Context context;
    private View loading;
    private DhContentWebViewClient webViewClient;
    /**
     * Field initializers run after the FrameLayout constructor and before build(), so resources
     * are already available here.
     */
    private int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_large);
    private int internalVerticalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
    private int verticalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);

    public DhContentItemView(@NonNull Context context) {
        super(context);
        build(context);
    }

    public DhContentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public DhContentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }

    private void build(Context context) {
        this.context = context;
        inflate(context, R.layout.content_view_detail_view, this);
        recycler = findViewById(R.id.contentDetailRecycler);
        loading = findViewById(R.id.dh_include_loading);
        recycler.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setContentParts(List<DhContentPart> list, DhContentActivityLauncher activityLauncher) {
        // The adapter and web client are created only once. Later calls reuse them and pass the
        // new list to addItems.
        if (adapter == null) {
            webViewClient = new DhContentWebViewClient(loading, activityLauncher);
            adapter = new DhContentItemRecyclerAdapter(context, webViewClient, activityLauncher, horizontalMargin, verticalMargin, internalVerticalMargin);
            recycler.setAdapter(adapter);
        }
        // The loader shows only if the list holds an HTML part and the web client has not shown it
        // yet. A later call never brings it back.
        DhUtils.setViewVisibility(loading, hasHtmlItems(list) && !webViewClient.hasShown());
        adapter.addItems(list);
    }

    private boolean hasHtmlItems(List<DhContentPart> list) {
        // A null list counts as having no HTML parts.
        if (list == null)
            return false;
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            if (list.get(i) instanceof DhContentPartHtml) {
                return true;
            }
        }
        return false;
    }

    private void internalMarginChecker() {
        // Margins are copied into the adapter when it is built, so later changes would have no
        // effect. Throwing makes that ordering mistake visible.
        if (adapter != null)
            throw new IllegalStateException("Error setContentParts() has already been called, need to set the margins before calling it");
    }

    /***
     * This is the internal margin padding that is between two adjacent items, can be adjusted for special cases
     * @param internalVerticalMarginDimen other than dh_padding_large, dh_padding, dh_small here, you can also set whatever value
     */
    public void setInternalVerticalMarginDimen(@Dimension int internalVerticalMarginDimen) {
        internalMarginChecker();
        // Takes a pixel value directly. The ResId variants resolve a dimension resource to pixels
        // instead.
        this.internalVerticalMargin = internalVerticalMarginDimen;
    }

    /***
     * This sets the horizontal margin on the left and the right
     * @param horizontalMarginDimen other than dh_padding_large, dh_padding, dh_small here, you can also set whatever value
     */
    public void setHorizontalMarginDimen(@Dimension int horizontalMarginDimen) {
        internalMarginChecker();
        this.horizontalMargin = horizontalMarginDimen;
    }

    /***
     * This is the internal padding between two adjacent items
     * @param internalVerticalMargin this for example would be R.dimen.dh_padding_large etc..
     */
    public void setInternalVerticalMarginResId(@DimenRes int internalVerticalMargin) {
        internalMarginChecker();
        this.internalVerticalMargin = getResources().getDimensionPixelOffset(internalVerticalMargin);
    }

    /**
     * @param horizontalMargin this is the left and right margin for all items, this for example would be R.dimen.dh_padding_large
     */
    public void setHorizontalMarginResId(@DimenRes int horizontalMargin) {
        internalMarginChecker();
        this.horizontalMargin = getResources().getDimensionPixelOffset(horizontalMargin);
    }

    /**
     * @param verticalMargin this is the margin above the first item and below the last item, defaults to R.dimen.dh_padding_default
     */
    public void setVerticalMarginResId(@DimenRes int verticalMargin) {
        internalMarginChecker();
        this.verticalMargin = getResources().getDimensionPixelOffset(verticalMargin);
    }

    /***
     * This sets the margin above the first item and below the last item, you can pass what ever value you want
     */
    public void setVerticalMarginDimen(@Dimension int marginDimen) {
        internalMarginChecker();
        this.verticalMargin = marginDimen;
    }

    /**
     * Handles the results forwarded from {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     * @return true if the result belonged to a content part and was reported to the listener
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, DhContentViewAnalyticsListener listener) {
        // Only RESULT_OK with data is handled. Anything else returns false so the caller can
        // process it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The request code selects which callback receives the part stored under
            // "extra_on_result_data". Two codes take the same video path.
            if (requestCode == ContentVideoViewHolder.REQUEST_CODE_VIDEO) {
                // A missing watch time is reported as -1.
                int timeWatched = data.getIntExtra("extra_time_watched", -1);
                // The parcelable is cast to the type tied to the request code. Any other type
                // there throws ClassCastException.
                listener.onContentVideoViewed((DhContentPartVideo) data.getParcelableExtra("extra_on_result_data"), timeWatched);
                return true;
            } else if (requestCode == ContentVideoViewHolder.REQUEST_CODE_YOUTUBE) {
                int timeWatched = data.getIntExtra("extra_time_watched", -1);
                listener.onContentVideoViewed((DhContentPartVideo) data.getParcelableExtra("extra_on_result_data"), timeWatched);
                return true;
            } else if (requestCode == ContentImageViewHolder.REQUEST_CODE) {
                listener.onContentImageViewed((DhContentPartImage) data.getParcelableExtra("extra_on_result_data"));
                return true;
            } else if (requestCode == ContentPdfViewHolder.REQUEST_CODE) {
                listener.onContentPdfViewed((DhContentPartPdf) data.getParcelableExtra("extra_on_result_data"));
                return true;
            }
        }
        return false;
    }
}
