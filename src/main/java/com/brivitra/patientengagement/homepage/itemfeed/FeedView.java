package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.FeedDataSource;
import com.brivitra.patientengagement.homepage.LoadableViewModel;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.ContentFeedViewHolder;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FastPassFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedLiveModel;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FastPassResponse;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.FeedSection;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.UpcomingVisitFeedItem;
import com.brivitra.patientengagement.homepage.menu.FeedAction;

import java.util.List;

/**
 * Creates and handles the feed view.
 */
public class FeedView extends FrameLayout implements H2GErrorBannerView.IH2GErrorBannerListener, FeedDataSource, FeedLiveModel.FeedChangeListener, FastPassFeedItem.IFeedCellPostResponseListener {

    /**
     * The difference expandedOffset - collapsedOffset is the scroll distance that maps collapse
     * from 0 to 1.
     */
    private int collapsedOffset; // Keeps track of the required scroll before the recyclerview snaps to collapse
    private int expandedOffset; // Keeps track of the required scroll before the recyclerview snaps to expand
    private FeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private UserContext userContext;
    private FeedViewListener listener; // The FeedViewListener binding this feed
    private FeedLiveModel liveModel;
    private H2GErrorBannerView h2gErrorBanner;

    //Keeps track of drag scroll direction for settling onto snap points when dragging has stopped
    private ScrollDirection scrollDirection;

    // Determines whether scrolling is programmatically done, or triggered by user.
    private boolean programmaticScroll;

    //Keeps track of whether feed is ready for layout
    private boolean readyForDisplay;

    //Keeps a fully expanded offset received before the feed was ready for display.
    private int pendingOffset;

    private enum ScrollDirection {
        UP,
        DOWN
    }

    /**
     * Gets the root view of the specified view
     *
     * @param view The view for which the root view will be found
     * @return The root view.
     */
    private View findRootView(View view) {
        // getRootView returns the view itself at the top of the hierarchy, which ends the
        // recursion.
        if (view.getRootView() == null || view.getRootView() == view) {
            return view;
        } else {
            return findRootView(view.getRootView());
        }
    }

    /**
     * Finds the content frame
     *
     * @param viewGroup A viewGroup for which the content frame will be found. This viewgroup is the child
     *                  of the content frame and is used as a method to find it
     * @return The desired content frame.
     */
    @Nullable
    private static FrameLayout findContentFrame(ViewGroup viewGroup) {
        // Walks up the parent chain and returns the FrameLayout whose parent has id
        // android.R.id.content. Returns null if the chain ends or a parent is not a ViewGroup.
        if (viewGroup == null || viewGroup.getParent() == null || !(viewGroup.getParent() instanceof ViewGroup)) {
            return null;
        } else if (((ViewGroup) viewGroup.getParent()).getId() == android.R.id.content && viewGroup instanceof FrameLayout) {
            return (FrameLayout) viewGroup;
        } else {
            return findContentFrame((ViewGroup) viewGroup.getParent());
        }
    }

    private void handleFastPassResponse(FastPassFeedItem item, FastPassResponse response) {
        // skip handling this response if the item is no longer in the feed.
        if (adapter.getItemPosition(item) == -1) {
            return;
        }

        // if the request was successful...
        if (response.getStatus() == FastPassResponse.ResponseStatus.SUCCESS) {
            // if the request was to decline FastPass, remove the FastPass cell on success.
            if (response.getRequestType() == FastPassFeedItem.RequestType.DECLINE) {
                liveModel.removeFeedItem(item, null);
                // if the request was to accept FastPass, unhide the cell on success.
            } else if (response.getRequestType() == FastPassFeedItem.RequestType.ACCEPT) {
                item.setHidden(false);
                // The position is read again after unhiding. It is only used if the item is still
                // present.
                int position = adapter.getItemPosition(item);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }

                // remove the existing appointment that this offer replaces
                if (response.getStatus() == FastPassResponse.ResponseStatus.SUCCESS && !StringUtils.isNullOrWhiteSpace(item.getExistingAppointmentCsn())) {
                    // search for the existing appointment and remove it
                    FeedItem feedItemToRemove = null;
                    LiveData<List<FeedSection>> feedSections = liveModel.getFeedSections(getContext(), userContext);
                    if (feedSections.getValue() != null) {
                        for (FeedSection section : feedSections.getValue()) {
                            List<FeedItem> feedItems = section.getItems();
                            for (FeedItem otherItem : feedItems) {
                                if (otherItem instanceof UpcomingVisitFeedItem) {
                                    UpcomingVisitFeedItem upcomingVisitFeedItem = (UpcomingVisitFeedItem) otherItem;
                                    // Visits without a CSN never match.
                                    if (upcomingVisitFeedItem.getCsn() != null && upcomingVisitFeedItem.getCsn().equals(item.getExistingAppointmentCsn())) {
                                        feedItemToRemove = otherItem;
                                        break;
                                    }
                                }
                            }
                            if (feedItemToRemove != null) {
                                break;
                            }
                        }
                    }
                    if (feedItemToRemove != null) {
                        liveModel.removeFeedItem(feedItemToRemove, null);
                    }
                }
            }
        } else {
            // if the request failed, but the cell is still active...
            if (item.getOfferStatus() == FastPassFeedItem.OfferStatus.ACTIVE) {
                item.setHidden(false);
                int position = adapter.getItemPosition(item);
                if (position != -1) {
                    adapter.notifyItemChanged(position);
                }
            } else {
                // otherwise refresh the feed
                onFeedAction(getContext(), null, new FeedActionButtonsControl.RefreshFeedAction());
            }
        }

        // show toast messages when a toast message is available
        if (!StringUtils.isNullOrWhiteSpace(response.getMessage())) {
            Toast toast;
            if (response.getStatus() == FastPassResponse.ResponseStatus.SUCCESS) {
                toast = ToastUtil.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG);
            } else {
                toast = ToastUtil.makeErrorText(getContext(), response.getMessage(), Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    public FeedView(Context context) {
        super(context);
        initView();
    }

    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public FeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Scrolls to a snap position.
     * If collapseValue is not high (where it would hide the header), scrolls up (the header is still showing)
     * There are no snap points between exactly 0 and 1. If not at 0 or 1, the onscroll listener will scroll to 0 or 1.
     */
    private void scrollToSnapPosition(boolean smooth) {
        int position;
        float collapseValue = getCalculatedCollapseValue();
        // At exactly 1 the header is already out of view, so no snap is started.
        if (collapseValue < 1) {
            // Asymmetric thresholds: a drag UP collapses once past 0.2, but a drag DOWN collapses
            // only when still above 0.8. Anything else settles back to position 0.
            if ((scrollDirection == ScrollDirection.UP && collapseValue > .2f) ||
                    (scrollDirection == ScrollDirection.DOWN && collapseValue > .8f)) {
                position = 1;
                if (smooth) {
                    // calculateSpeedPerPixel is milliseconds per pixel, so doubling it makes the
                    // snap animation take twice as long.
                    final float scrollMultiplier = 2f;
                    RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return (super.calculateSpeedPerPixel(displayMetrics) * scrollMultiplier);
                        }

                        @Override
                        protected int getVerticalSnapPreference() {
                            return SNAP_TO_START;
                        }
                    };

                    scroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(scroller);
                } else {
                    layoutManager.scrollToPosition(position);
                }
            } else {
                position = 0;
                if (smooth) {
                    final float scrollMultiplier = 2f;
                    RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return (super.calculateSpeedPerPixel(displayMetrics) * scrollMultiplier);
                        }

                        @Override
                        protected int getVerticalSnapPreference() {
                            return SNAP_TO_START;
                        }
                    };

                    scroller.setTargetPosition(position);
                    layoutManager.startSmoothScroll(scroller);
                } else {
                    layoutManager.scrollToPosition(position);
                }
            }
        }
    }


    /***
     * Initializes the feed view.
     */
    private void initView() {
        // Inflated without a parent, so the layout's root params are not applied. MATCH_PARENT
        // params are supplied when adding.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_feed, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        h2gErrorBanner = (H2GErrorBannerView) view.findViewById(R.id.wp_hmp_h2g_banner);
        // The tag lets the banner be located with findViewWithTag.
        h2gErrorBanner.setTag("ACCESSIBILITY_H2G_ERROR_BANNER");
        h2gErrorBanner.setBannerText(getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error, 1));
        h2gErrorBanner.setListener(this);
        // The banner starts hidden and with no traversal ordering until errors are present.
        setH2GErrorBannerVisibility(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.wp_home_recycler_view);
        // This view serves as the adapter's data source and as its post-response listener.
        adapter = new FeedAdapter(this, this, this);    //Pass in FeedView as the listener for feed actions
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //If we stopped dragging, use our scroll threshold to determine the next snap position
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !programmaticScroll) {
                    scrollToSnapPosition(true);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //If we've started dragging, we can stop programmatic scrolling.
                    programmaticScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                //Check direction of drag scroll for use when settling onto snap points when dragging stops
                scrollDirection = dy > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
                // Posted rather than called inline, so the offset is recomputed after this scroll
                // callback has returned instead of during it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateScrollOffset();
                    }
                });
                notifyCollapseChanged();
            }
        });
    }

    /**
     * Updates the adapter with the current scroll offset, computed from the remaining space
     * below the feed items when the header is in view and the last items are visible.
     */
    private void updateScrollOffset() {
        int newOffset = 0;

        int feedHeight = getMeasuredHeight();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // We only want to update the section offset when the section header is the first item
        // and the last item is a feed item.
        if ((firstVisibleItem == 0 || firstVisibleItem == 1) && lastVisibleItem >= adapter.getItemCount() - 2) {
            // calculate the overflow amount (the amount the feed item is longer than the remaining space)
            for (int i = 2; i < adapter.getItemCount() - 1; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof ContentFeedViewHolder) {
                    ContentFeedViewHolder contentViewHolder = (ContentFeedViewHolder) viewHolder;
                    if (contentViewHolder.getContentView() != null) {
                        newOffset += contentViewHolder.getContentView().getMeasuredHeight();
                    }
                }
            }
            // Space left below the content cells once the header offset is taken out. For example,
            // with a feed height of 1200, a collapsedOffset of 200 and content cells of 300 and
            // 400, the offset is 1200 - 200 - 700 = 300. The result goes negative when the content
            // is taller than the space.
            newOffset = feedHeight - collapsedOffset - newOffset;
        }

        adapter.setScrollOffset(newOffset, recyclerView);
    }


    /***
     * Gets the calculated collapse value of the feed page.
     * <br/><br/>
     * The value is the vertical scroll offset relative to the difference between the expanded and
     * collapsed offsets, limited to the range 0 to 1. It is 1 when the header is out of view.
     *
     * @return The collapse value of the feed.
     */
    private float getCalculatedCollapseValue() {
        float collapseValue;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Any first position other than 0 counts as fully collapsed. This includes NO_POSITION
        // (-1) when no item is laid out.
        if (firstVisibleItem != 0) { //If we're out of the header take the easy method to see if we're scrolling
            collapseValue = 1;
        } else if (getOffsetDelta() != 0) {
            // Scroll position as a fraction of the expanded-to-collapsed distance. For example,
            // expanded 600, collapsed 200 and scrolled 100 gives 100 / 400 = 0.25.
            collapseValue = recyclerView.computeVerticalScrollOffset() / (float) getOffsetDelta();
        } else {
            collapseValue = 0;
        }
        // Clamped to 0..1, because the scroll offset can exceed the delta or the delta can be
        // negative.
        collapseValue = collapseValue < 0F ? 0F : collapseValue > 1F ? 1F : collapseValue;
        return collapseValue;
    }

    /**
     * Gets the offset value that is the difference between the expanded and collapsed offsets.
     *
     * @return The offset value.
     */
    private int getOffsetDelta() {
        return expandedOffset - collapsedOffset;
    }

    /**
     * Sets the visibility of the H2G error banner.
     *
     * @param visible Whether or not the banner is visible.
     */
    private void setH2GErrorBannerVisibility(boolean visible) {
        if (visible) {
            h2gErrorBanner.setVisibility(VISIBLE);
            // Each visibility change installs a new delegate, replacing the previous traversal
            // rule.
            ViewCompat.setAccessibilityDelegate(h2gErrorBanner, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    View rootView = findRootView((View) h2gErrorBanner);
                    // Places the banner after the view tagged as the last quick link in TalkBack
                    // order. If no such view exists under the root, the argument is null.
                    info.setTraversalAfter(rootView.findViewWithTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM"));
                }
            });
        } else {
            h2gErrorBanner.setVisibility(GONE);
            ViewCompat.setAccessibilityDelegate(h2gErrorBanner, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Clear the accessibility traversal order.
                    info.setTraversalAfter(null);
                }
            });
        }
    }

    /**
     * Scrolls the feed to show all header items so that accessibility control focus can move to the
     * correct place.
     */
    public void scrollPastHeader() {
        // Only acts while part of the header is still visible.
        if (getCalculatedCollapseValue() < 1) {

            RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            scroller.setTargetPosition(1);
            // Set before the scroll starts so the idle event at its end does not trigger a snap.
            programmaticScroll = true;

            // Recompute adapter to be large enough to scroll past to view item at position 2
            adapter.setScrollOffset((int) UiUtil.convertDPtoPX(getContext(), 3000), recyclerView);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    @Override
    public void onFeedAction(Context context, IPEPerson person, FeedAction action) {
        if (listener != null) {
            listener.onFeedAction(context, person, action);
        }
    }

    @Override
    public void launchDeepLink(Context context, IPEPerson person, String deepLink, String preferredBrowserName) {
        if (listener != null) {
            listener.launchDeepLink(context, person, deepLink, preferredBrowserName);
        }
    }

    /**
     * The offsets reach the adapter before any sections are set. Another call observes the model's
     * LiveData again with this view.
     */
    public void bind(LifecycleOwner lifecycleOwner, UserContext currentUserContext, int currentCollapsedOffset, int currentExpandedOffset, FeedLiveModel model, FeedViewListener feedViewListener) {
        collapsedOffset = currentCollapsedOffset;
        expandedOffset = currentExpandedOffset;
        adapter.setOffsets(expandedOffset, collapsedOffset);
        userContext = currentUserContext;
        listener = feedViewListener;
        adapter.setUserContext(currentUserContext);
        adapter.setFeedDataSource(this);
        adapter.setPostResponseListener(this);
        liveModel = model;

        LiveData<List<FeedSection>> feedSections = liveModel.getFeedSections(getContext(), userContext);
        // LiveData delivers its current value to a new observer once the owner is active, so
        // updateFeed may also run from the explicit call below.
        feedSections.observe(lifecycleOwner, this);

        if (feedSections.getValue() != null && feedSections.getValue().size() > 0) {
            updateFeed(feedSections.getValue());
        }
    }

    public void onFeedItemAction(final FeedItem feedItem, final String reason) {
        liveModel.removeFeedItem(feedItem, reason);
    }

    @Override
    public void onFocusRequested(Object sender, Object args) {
        //Pass up the hierarchy the feed view that is requesting focus
        focusFeedItem((List<FeedSection>) sender, (FeedItem) args);
    }

    /***
     * Adds the specified list of sections to this feed.
     *
     * @param sections The sections to add.
     */
    public void updateFeed(List<FeedSection> sections) {
        // While loading, only the loading state is shown. The sections and banner are left
        // untouched until a later update.
        if (liveModel.getLoadState() == LoadableViewModel.LoadState.LOADING) {
            adapter.setLoading(true);
            return;
        }
        // Updates before readyForDisplay are dropped; setReadyForDisplay replays the current
        // sections once the flag becomes true.
        if (!readyForDisplay) {
            return;
        }
        // Null sections keep the adapter's current content, but the banner state is still
        // refreshed and the feed scrolls to top.
        if (sections != null) {
            adapter.setSections(getContext(), sections, liveModel.getFeedSettings());
        }

        if (liveModel.getH2GErrorOrganizations() != null && liveModel.getH2GErrorOrganizations().size() > 0 && !liveModel.isH2GErrorBannerDismissed()) {
            setH2GErrorBannerVisibility(true);

            // if this view has been added to the content frame, then ensure that the H2G banner has been added so we can get correct sibling traversal
            // order in TalkBack (banner will be after this view in the order).
            // in some cases, this view has not yet been added to the content frame.
            FrameLayout containerView = findContentFrame(this);
            // Null when this view is not yet under the content frame. The banner then stays inside
            // this view's layout.
            if (containerView != null) {
                // The layout params are read before removal, and removal must come before addView
                // because a view may have only one parent.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) h2gErrorBanner.getLayoutParams();
                ((ViewGroup) h2gErrorBanner.getParent()).removeView(h2gErrorBanner);
                containerView.addView(h2gErrorBanner, layoutParams);
            }

            String orgName = "";
            if(liveModel.getH2GErrorOrganizations().size() > 0){
                orgName = liveModel.getH2GErrorOrganizations().get(0).getOrganizationName();
            }
            // The count selects the plural form, and the first organization's name fills the text.
            h2gErrorBanner.setBannerText(getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error, liveModel.getH2GErrorOrganizations().size(), orgName));
        } else {
            setH2GErrorBannerVisibility(false);
        }
        scrollToTop();
    }

    /**
     * Passes the item needing focus to the adapter and, when TalkBack is on, scrolls to the top
     * and notifies the listener.
     *
     * @param sections The list of feed sections given to the adapter
     * @param item     The feed item that needs focus
     */
    public void focusFeedItem(List<FeedSection> sections, final FeedItem item) {
        if (adapter.prepareItemFocus(sections, item)) {
            // Without TalkBack the adapter keeps the prepared focus but nothing scrolls. The
            // listener must be bound here.
            if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
                scrollToTop();
                //Let the listener handle requesting focus
                listener.onFocusRequested(this);
            }
        }
    }

    /***
     * Scrolls to the top of this feed view.
     */
    public void scrollToTop() {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(0);
        programmaticScroll = true;
        layoutManager.startSmoothScroll(scroller);//Start our scrolling animation so it isn't instant and disorienting
    }

    /***
     * Notifies the listener that the collapse amount has changed.
     */
    public void notifyCollapseChanged() {
        if (listener != null) {
            listener.onCollapseProgress(getCalculatedCollapseValue());
        }
    }

    /***
     * Reloads all the sections in the feed.
     */
    public void refresh() {
        // The adapter is created in initView, so it is non-null after construction.
        if (adapter != null) {
            adapter.reloadSections();
        }
    }

    public FeedLiveModel getLiveModel() {
        return liveModel;
    }

    /**
     * Gets the value of the readyForDisplay flag
     *
     * @return The value of the readyForDisplay flag
     */
    public boolean getReadyForDisplay() {
        return readyForDisplay;
    }

    @Override
    public void handlePostFailure(AbstractFeedItem item) {
        // if the post message fails to reach the server, show an error and unhide the cell
        if (item instanceof FastPassFeedItem) {
            ToastUtil.makeErrorText(getContext(), R.string.wp_home_feed_unspecified_error, Toast.LENGTH_LONG).show();
            // A position of -1 or an off-screen item finds no view, so there is no cell state to
            // reset.
            int position = adapter.getItemPosition(item);
            View baseCellView = layoutManager.findViewByPosition(position);
            if (baseCellView != null) {
                ViewGroup contentView = baseCellView.findViewById(R.id.wp_feed_item_content);
                if (contentView.getChildCount() > 0) {
                    View cellView = contentView.getChildAt(0);
                    // Only a FastPass cell at child 0 of the content container is reset.
                    if (cellView instanceof FastPassFeedCell) {
                        FastPassFeedCell fastPassFeedCell = (FastPassFeedCell) cellView;
                        fastPassFeedCell.resetState();
                    }
                }
            }
            ((FastPassFeedItem) item).setHidden(false);
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void handlePostResponse(Object response, AbstractFeedItem item) {
        if (item instanceof FastPassFeedItem && response instanceof FastPassResponse) {
            handleFastPassResponse((FastPassFeedItem) item, (FastPassResponse) response);
        }
    }

    @Override
    public void onChanged(Object sections) {
        // LiveData from getFeedSections holds a List of FeedSection, which the cast relies on.
        updateFeed((List<FeedSection>) sections);
    }

    @Override
    public void onDismissH2GErrorBanner() {
        setH2GErrorBannerVisibility(false);
        liveModel.setH2GErrorBannerDismissed(true);

        // when TalkBack is on, scroll to the top of the feed and request focus.
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            scrollToTop();
            listener.onFocusRequested(this);
        }
    }

    @Override
    public void onSelectedH2GErrorBanner() {
        // The title's plural form follows the number of organizations with errors.
        String popupTitle = getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error_title, liveModel.getH2GErrorOrganizations().size());
        DialogFragment fragment = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class).getH2gErrorPopup(liveModel.getH2GErrorOrganizations(), popupTitle, false);
        FragmentManager supportFragManager = null;
        // The popup is shown only when the context is an AppCompatActivity; otherwise nothing
        // appears.
        if(getContext() instanceof AppCompatActivity) {
            supportFragManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        }
        if (supportFragManager != null) {
            fragment.show(supportFragManager, "h2g_error");
        }
    }

    /**
     * Sets the offset that this feed considers fully expanded.
     * This is used as the factor to determine how much this feed view has collapsed and snaps the feed
     * to the matching position.
     *
     * @param offset The offset that this feed should consider fully expanded.
     */
    public void setFullyExpandedOffset(int offset) {
        // Only the latest offset is kept while not ready. setReadyForDisplay replays it only if it
        // is greater than 0.
        if (!readyForDisplay) {
            pendingOffset = offset;
            return;
        }
        if (expandedOffset != offset && adapter != null) {
            // A larger expanded offset is treated as a DOWN drag and a smaller one as UP, so the
            // snap thresholds apply the same way as for a user drag.
            ScrollDirection scrollDirection = offset > expandedOffset ? ScrollDirection.DOWN : ScrollDirection.UP;
            expandedOffset = offset;
            adapter.setOffsets(expandedOffset, collapsedOffset);
            this.scrollDirection = scrollDirection;
            // Jumps without animation, since the offset change itself moves the snap point.
            scrollToSnapPosition(false);
        }
    }

    /**
     * Sets the value of the readyForDisplay flag and updates the feed as needed
     *
     * @param readyForDisplay The value to set readyForDisplay to
     */
    public void setReadyForDisplay(boolean readyForDisplay) {
        // A no-op when the value is unchanged or before bind has set liveModel, so the flag cannot
        // become true before binding.
        if (this.readyForDisplay == readyForDisplay || liveModel == null) {
            return;
        }
        this.readyForDisplay = readyForDisplay;
        // pendingOffset is not cleared, so toggling readiness off and on applies it again.
        if (pendingOffset > 0) {
            setFullyExpandedOffset(pendingOffset);
        }
        // We need to update the feed when readyForDisplay is set to true
        if (liveModel != null && liveModel.getFeedSections(getContext(), userContext) != null && liveModel.getFeedSections(getContext(), userContext).getValue() != null && liveModel.getFeedSections(getContext(), userContext).getValue().size() > 0) {
            updateFeed( liveModel.getFeedSections(getContext(), userContext).getValue());
        }
    }

    /**
     * Listener for scrolling the FeedView.
     */
    public interface FeedViewListener extends FeedDataSource {
        /**
         * Called each time the recyclerview is scrolled.
         *
         * @param value The ratio applied to the view on how much the header has collapsed.
         */
        void onCollapseProgress(float value);

        /**
         * Handles settling on the correct header when focus moves to a lower item in the view
         * hierarchy.
         *
         * @param feedView The source feed view which requested focus
         */
        void onFocusRequested(FeedView feedView);
    }

    public static class DefaultFeedListener implements FeedView.FeedViewListener {
        @Override
        public void onCollapseProgress(float value) {
            // No action for default
        }

        @Override
        public void onFeedAction(Context context, IPEPerson person, FeedAction feedAction) {
            if (feedAction instanceof FeedActionButtonsControl.RefreshFeedAction) {
                refreshHomePage(context);
            } else {
                launchDeepLink(context, person, feedAction.getDeepLink(), null);
            }
        }

        @Override
        public void launchDeepLink(Context context, IPEPerson person, String deepLink, String preferredBrowserName) {
            // Without a person, no deep link is launched.
            if (person == null) {
                return;
            }
            IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
            deepLinkComponentAPI.launchActivity(context, person, deepLink, preferredBrowserName);
        }

        @Override
        public void onFocusRequested(FeedView feedView) {
            // Announces the feed view as focused so accessibility services move to it.
            feedView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        private void refreshHomePage(Context context) {
            IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // The home page component may not be registered, in which case the refresh is skipped.
            if (componentAPI != null) {
                componentAPI.notifyFeedInvalidated(context);
            }
        }
    }

}
