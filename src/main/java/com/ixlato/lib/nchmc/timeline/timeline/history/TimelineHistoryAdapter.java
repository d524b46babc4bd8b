/*
 * Feeds an ExpandableListView with one header row per name in mGroups and one row per TimelineData
 * in the matching inner list of mChildren. Both lists are read by the same group index, so they
 * must stay the same length and order. Row views are recycled through holder objects stored in
 * each view's tag. The fragment reports expand and collapse through setSelected and
 * removeSelected, which record the group positions that both row builders use to pick the
 * highlighted background. getAllItems flattens every group for the history email.
 */
package com.ixlato.lib.nchmc.timeline.timeline.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventContentType;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TimelineHistoryAdapter extends BaseExpandableListAdapter {

  public static final String TAG = "TimelineHistoryAdapter";
  private static final String DATE_TIME_FORMAT = "MM/dd/yyyy";

  /**
   * Caches the three child-row subviews so that a recycled row skips findViewById; getChildView
   * stores it in the row's tag.
   */
  static class ViewHolder {
    TextView text;
    TextView date;
    ImageView image;
  }

  /**
   * Same caching for group header rows; getGroupView and getChildView cast the tag without
   * checking, so each holder type must stay with its own layout.
   */
  static class ParentViewHolder {
    TextView text;
    ImageView image;
    ImageView caret;
  }

  private LayoutInflater mInflater;
  private Context mContext;
  /**
   * Positions of the currently expanded groups, matching getGroupId, which also returns the
   * position.
   */
  private Set<Integer> mExpandedGroups;
  private int mBackgroundRes;
  private int mBackgroundResSelected;
  private SimpleDateFormat mDateFormatter;
  private List<String> mGroups;
  private List<List<TimelineData>> mChildren;
  private Map<String,String> mContentTypeUrlMap;
  private Map<String,String> mPluralNameMap;


  public TimelineHistoryAdapter(Context context,
                                List<String> groups,
                                List<List<TimelineData>> children,
                                Map<String, String> contentTypeUrlMap,
                                Map<String, String> pluralNameMap) {
    mContext = context;
    mGroups = groups;
    mChildren = children;
    mContentTypeUrlMap = contentTypeUrlMap;
    mPluralNameMap = pluralNameMap;
    mInflater = LayoutInflater.from(context);
    mExpandedGroups = new HashSet<>();
    // Default rows use a selector drawable, while rows of expanded groups get a plain pressed
    // colour; both are applied with setBackgroundResource.
    mBackgroundRes = R.drawable.dh_default_selector;
    mBackgroundResSelected = R.color.dh_selector_color_pressed;
    // One formatter is reused for every child row, with a fixed month/day/year pattern in the
    // device locale.
    mDateFormatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return mChildren.get(groupPosition).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Child ids are only unique within their group; because hasStableIds returns false, the list
    // does not rely on them across data changes.
    return childPosition;
  }

  @Override
  public View getChildView(final int groupPosition,
                           final int childPosition,
                           boolean isLastChild,
                           View convertView,
                           final ViewGroup parent) {

    ViewHolder holder;

    if (convertView == null) {
      convertView = mInflater.inflate(
          R.layout.timeline_history_item_view,
          parent,
          false
      );

      holder = new ViewHolder();
      holder.date = convertView.findViewById(R.id.timelineHistoryItemViewTvDate);
      holder.text = convertView.findViewById(R.id.timelineHistoryItemViewTvEventName);
      holder.image = convertView.findViewById(R.id.timelineHistoryItemViewIvType);
      convertView.setTag(holder);
    } else {
      // For a recycled row, the cached subviews are reused instead of being looked up again.
      holder = (ViewHolder) convertView.getTag();
    }

    TimelineData event = mChildren.get(groupPosition).get(childPosition);
    holder.text.setText(event.getTitle());
    // The icon comes from the event's own content type, unlike the group row, which looks it up by
    // title in mContentTypeUrlMap. A null or empty URL skips loading and passes false to
    // setViewVisibility.
    String contentTypeUrl = event.getContentType().getIcon();
    boolean hasImage = !TextUtils.isEmpty(contentTypeUrl);

    if (hasImage) {
      Picasso.get()
        .load(contentTypeUrl)
        .into(holder.image);
    }

    DhUtils.setViewVisibility(holder.image, hasImage);
    long date = event.getDateMillis();
    // A timestamp of zero or less hides the date; the text is still set, but not shown.
    holder.date.setVisibility(date <= 0 ? View.GONE : View.VISIBLE);
    holder.date.setText(mDateFormatter.format(date));
    // Children of an expanded group share the highlighted background of their header.
    boolean isSelected = mExpandedGroups.contains(groupPosition);
    convertView.setBackgroundResource(isSelected ? mBackgroundResSelected : mBackgroundRes);
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return mChildren.get(groupPosition).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mGroups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return mGroups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(final int groupPosition,
                           boolean isExpanded,
                           View convertView,
                           final ViewGroup parent) {

    ParentViewHolder holder;

    if (convertView == null) {
      convertView = mInflater.inflate(
          R.layout.timeline_history_parent_item_view,
          parent,
          false
      );

      holder = new ParentViewHolder();
      holder.text = convertView.findViewById(R.id.timelineHistoryParentItemViewTvGroupName);
      holder.image = convertView.findViewById(R.id.timelineHistoryParentItemViewIvType);
      holder.caret = convertView.findViewById(R.id.timelineHistoryParentItemViewIvCaret);
      convertView.setTag(holder);
    } else {
      holder = (ParentViewHolder) convertView.getTag();
    }

    List<TimelineData> children = mChildren.get(groupPosition);
    String title = null;

    // Title rule: use the first child's content type name when it exists, otherwise the group
    // string. A group "Vaccine" whose first event has no content type keeps the title "Vaccine".
    if(children != null && children.size() > 0) {
      TimelineEventContentType contentType = children.get(0).getContentType();
      title = (contentType != null) ? contentType.getName() : mGroups.get(groupPosition);
    } else {
      title = mGroups.get(groupPosition);
    }

    mChildren.get(groupPosition).get(0);
    // The title is the key for both the icon URL and the plural name, so it has to match the keys
    // the maps were built with.
    String contentTypeUrl = mContentTypeUrlMap.get(title);
    boolean hasImage = !TextUtils.isEmpty(contentTypeUrl);

    if (hasImage) {
      Picasso.get()
        .load(contentTypeUrl)
        .into(holder.image);
    }

    DhUtils.setViewVisibility(holder.image, hasImage);
    // More than one child switches to the plural label. With three events under "Vaccine" the text
    // is pluralNameMap.get("Vaccine"); with one event it is "Vaccine".
    String displayTitle = (mChildren.get(groupPosition).size() > 1) ? mPluralNameMap.get(title) : title;
    holder.text.setText(displayTitle);

    boolean isSelected = mExpandedGroups.contains(groupPosition);
    convertView.setBackgroundResource(isSelected ? mBackgroundResSelected : mBackgroundRes);
    // The caret's enabled state mirrors whether the group is expanded.
    holder.caret.setEnabled(isSelected);
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Called on group expand. notifyDataSetChanged redraws the rows so the header and its children
   * pick up the highlighted background.
   */
  void setSelected(int groupPosition) {
    mExpandedGroups.add(groupPosition);
    notifyDataSetChanged();
  }

  /**
   * Called on group collapse; removing a position that is not in the set changes nothing, but the
   * redraw still runs.
   */
  void removeSelected(int groupPosition) {
    mExpandedGroups.remove(groupPosition);
    notifyDataSetChanged();
  }

  /**
   * Concatenates the groups in group order, with each group's events in their stored order; the
   * fragment builds the email body from this list.
   */
  List<TimelineData> getAllItems(){

    List<TimelineData> itemslist = new ArrayList<>();

    for (List<TimelineData> item : mChildren) {
      itemslist.addAll(item);
    }

    return itemslist;
  }
}
