/*
 * Builds the child's screen as a RecyclerView of mixed IChildItem rows. getItemViewType maps each
 * item class to a ViewTypes constant, onCreateViewHolder maps that constant to a holder, and
 * onBindViewHolder binds by checking the item and holder classes together. The adapter is the
 * click listener for every row, and the history row also gets it for the views inside it. Clicks
 * become Intents handed to OnItemClickListener, with analytics events for some item types. childId
 * is fixed at construction and childName can change; both feed the growth view and the image,
 * profile and share intents.
 */
package com.ixlato.nationwide.ui.child.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.medicine.ui.search.MmSearchAdapter;
import com.ixlato.lib.nchmc.child.ui.image.ChildImageActivity;
import com.ixlato.lib.nchmc.child.ui.profile.ChildProfileActivity;
import com.ixlato.lib.nchmc.child.ui.share.ChildShareActivity;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.analytics.child.ChildAddMedicationsClicked;
import com.ixlato.nationwide.analytics.child.ChildMedicationsClicked;
import com.ixlato.nationwide.analytics.child.ChildNextAppointmentClicked;
import com.ixlato.nationwide.analytics.child.ChildProfileImageClicked;
import com.ixlato.nationwide.analytics.child.ChildTimelineHistoryClicked;
import com.ixlato.nationwide.ui.child.view.items.ChildItemAddMedication;
import com.ixlato.nationwide.ui.child.view.items.ChildItemGrowth;
import com.ixlato.nationwide.ui.child.view.items.ChildItemHistory;
import com.ixlato.nationwide.ui.child.view.items.ChildItemMedication;
import com.ixlato.nationwide.ui.child.view.items.ChildItemTimeline;
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKit;
import com.ixlato.nationwide.ui.child.view.items.ChildItemToolKitAdd;
import com.ixlato.nationwide.ui.child.view.items.IChildItem;
import com.ixlato.nationwide.ui.child.view.views.growth.ChildGrowthView;
import com.ixlato.nationwide.ui.child.view.views.timeline.ChildTimelineView;
import com.ixlato.nationwide.ui.home.HomeDividerItem;

public class ChildViewAdapter extends DhBaseRecyclerAdapter<IChildItem, RecyclerView.ViewHolder> implements View.OnClickListener {
  /**
   * getItemViewType and onCreateViewHolder must agree on these ids; a type with no branch in
   * onCreateViewHolder throws.
   */
  public interface ViewTypes {
    int TIMELINE_HISTORY = 1;
    int TIMELINE_VIEW = 2;
    int GROWTH_CHART = 3;
    int MEDICATIONS = 4;
    int ADD_MEDICATION = 5;
    int TOOLS_KIT = 6;
    int TOOLS_ADD = 7;
    int DIVIDER = 8;
  }

  public interface OnItemClickListener {
    void onItemClicked(Intent intent);
  }

  private String childId;
  private String childName;
  private OnItemClickListener listener;

  public ChildViewAdapter(Context context, String childId, String childName, OnItemClickListener listener) {
    super(context);
    this.listener = listener;
    this.childId = childId;
    this.childName = childName;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // The timeline and growth rows are views built in code, not inflated. The growth view receives
    // childId when its holder is created.
    if (viewType == ViewTypes.TIMELINE_HISTORY) {
      viewHolder = new ChildItemHistory.ViewHolder(getInflatedView(R.layout.child_view_history_recycler_item, parent));
    } else if (viewType == ViewTypes.MEDICATIONS) {
      viewHolder = new MmSearchAdapter.AddedHolder(getInflatedView(R.layout.mm_recycler_item_search_added, parent));
    } else if (viewType == ViewTypes.ADD_MEDICATION) {
      viewHolder = new ChildItemAddMedication.ViewHolder(getInflatedView(R.layout.child_view_add_medication_recycler_item, parent));
    } else if (viewType == ViewTypes.TIMELINE_VIEW) {
      viewHolder = new ChildItemTimeline.ViewHolder(new ChildTimelineView(getContext()));
    } else if (viewType == ViewTypes.GROWTH_CHART) {
      viewHolder = new ChildItemGrowth.ViewHolder(new ChildGrowthView(getContext(), childId));
    } else if (viewType == ViewTypes.TOOLS_KIT) {
      viewHolder = new ChildItemToolKit.ViewHolder(getInflatedView(R.layout.child_view_toolkit_recycler_item, parent));
    } else if (viewType == ViewTypes.TOOLS_ADD) {
      viewHolder = new ChildItemToolKitAdd.ViewHolder(getInflatedView(R.layout.child_view_toolkit_add_recycler_item, parent));
    } else if (viewType == ViewTypes.DIVIDER) {
      viewHolder = new HomeDividerItem.ViewHolder(getInflatedView(R.layout.home_item_divider, parent));
    } else {
      // Thrown for any view type without a branch above.
      throw new IllegalStateException("Error no view holder for ChildViewAdapter for the viewType: " + viewType);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    IChildItem item = getItem(position);
    // The item is stored as the tag so onClick can tell which row was tapped, since one listener
    // serves every row.
    viewHolder.itemView.setTag(item);
    viewHolder.itemView.setOnClickListener(this);
    // Growth, add-medication and tool-add rows get no per-item setup here. The history holder
    // receives this adapter so its inner views report to onClick.
    if (item instanceof ChildItemHistory && viewHolder instanceof ChildItemHistory.ViewHolder) {
      ((ChildItemHistory.ViewHolder) viewHolder).setup((ChildItemHistory) item, this);
    } else if (item instanceof ChildItemToolKit && viewHolder instanceof ChildItemToolKit.ViewHolder) {
      ((ChildItemToolKit.ViewHolder) viewHolder).setup((ChildItemToolKit) item);
    } else if (item instanceof HomeDividerItem && viewHolder instanceof HomeDividerItem.ViewHolder) {
      ((HomeDividerItem.ViewHolder) viewHolder).setupFamily((HomeDividerItem) item);
    } else if (item instanceof ChildItemMedication && viewHolder instanceof MmSearchAdapter.AddedHolder) {
      ((MmSearchAdapter.AddedHolder) viewHolder).setup(((ChildItemMedication) item).getMedication());
    } else if (item instanceof ChildItemTimeline && viewHolder instanceof ChildItemTimeline.ViewHolder) {
      // The holder wraps a ChildTimelineView directly, so itemView is that view and can be cast.
      ChildTimelineView timelineView = (ChildTimelineView) viewHolder.itemView;
      ChildItemTimeline childTimeline = (ChildItemTimeline) item;
      timelineView.setChild(childTimeline.getChild());
    }
  }

  @Override
  public int getItemViewType(int position) {
    IChildItem item = getItem(position);
    // The first matching class wins.
    if (item instanceof ChildItemHistory) {
      return ViewTypes.TIMELINE_HISTORY;
    }
    if (item instanceof ChildItemTimeline) {
      return ViewTypes.TIMELINE_VIEW;
    }
    if (item instanceof ChildItemGrowth) {
      return ViewTypes.GROWTH_CHART;
    }
    if (item instanceof ChildItemToolKit) {
      return ViewTypes.TOOLS_KIT;
    }
    if (item instanceof ChildItemToolKitAdd) {
      return ViewTypes.TOOLS_ADD;
    }
    if (item instanceof ChildItemAddMedication) {
      return ViewTypes.ADD_MEDICATION;
    }
    if (item instanceof ChildItemMedication) {
      return ViewTypes.MEDICATIONS;
    }
    if (item instanceof HomeDividerItem) {
      return ViewTypes.DIVIDER;
    }
    return super.getItemViewType(position);
  }

  @Override
  public void onClick(View v) {
    // Rows carry their IChildItem tag. Views without one fall through to the id checks for the
    // profile image and the update and share buttons. For example, tapping a history row sends
    // ChildNextAppointmentClicked, then passes that item's intent to the listener.
    Object object = v.getTag();
    if (object instanceof IChildItem) {
      IChildItem item = (IChildItem) object;
      if (item instanceof ChildItemHistory) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ChildNextAppointmentClicked());
      } else if (item instanceof ChildItemTimeline) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ChildTimelineHistoryClicked());
      } else if (item instanceof ChildItemAddMedication) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ChildAddMedicationsClicked());
      } else if (item instanceof ChildItemMedication) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ChildMedicationsClicked());
      }
      // Each IChildItem row launches its own intent, including rows that send no event, such as
      // growth or tool kit rows.
      Intent intent = item.getLaunchIntent(context.getApplicationContext());
      listener.onItemClicked(intent);
    } else if (v.getId() == R.id.childHistoryLayoutProfileImage) {
      listener.onItemClicked(ChildImageActivity.getLaunchIntent(getContext(), childId));
      DhTrackerSingleton.INSTANCE.sendEvent(new ChildProfileImageClicked());
    } else if (v.getId() == R.id.childHistoryBtnUpdateChild) {
      listener.onItemClicked(ChildProfileActivity.getLaunchIntentEdit(getContext(), childId));
    } else if (v.getId() == R.id.childHistoryBtnShareChild) {
      // The share intent uses the current childName, which setChildName may have changed since
      // construction.
      listener.onItemClicked(ChildShareActivity.getLaunchIntent(getContext(), childId, childName));
    }
  }

  private View getInflatedView(int layoutRes, ViewGroup parent) {
    return inflater.inflate(layoutRes, parent, false);
  }

  /**
   * The new name only affects later share clicks; no rows are rebound.
   */
  public void setChildName(String childName) {
    this.childName = childName;
  }
}
