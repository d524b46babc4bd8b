/*
 * Backs an expandable list in which each group row is a TimelineEventGroup and its child rows are
 * the TimelineData list at the same index of a parallel list, so both lists must be replaced
 * together, which addItems does. Group positions recorded through setSelected and removeSelected
 * decide the highlighted background of a group and its children and the caret state. Ticking a
 * group or child checkbox opens a date picker: a chosen date marks the events completed and
 * reports their ids and the date in seconds to the OnItemsCheckedListener, while dismissing
 * without a date unticks the box again. Unticking reports the ids at once, without a picker.
 */
package com.ixlato.lib.nchmc.timeline.timeline.main;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.OnDialogDismissListener;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.timeline.R;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventGroup;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimelineAdapter extends BaseExpandableListAdapter {

    public static final String TAG = "TimelineAdapter";

    private LayoutInflater mInflater;
    private FragmentManager mFragmentManager;

    /**
     * mGroups and mChildren are parallel: mChildren.get(i) holds the rows of mGroups.get(i), and a
     * shorter mChildren makes getChild and getChildrenCount throw for the extra group positions.
     */
    private List<TimelineEventGroup> mGroups;
    private List<List<TimelineData>> mChildren;
    /**
     * Holds group positions, not ids, and addItems does not clear it, so after a reload it applies
     * to whichever groups now sit at those positions.
     */
    private Set<Integer> mExpandedGroups;

    private OnItemsCheckedListener mItemsCheckedListener;
    private int mBackgroundResSelected;
    private int mBackgroundRes;
    private Context mContext;

    public TimelineAdapter(Context context, FragmentManager fragmentManager, OnItemsCheckedListener onItemsCheckedListener) {
        mFragmentManager = fragmentManager;
        mItemsCheckedListener = onItemsCheckedListener;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.mGroups = new ArrayList<>();
        this.mChildren = new ArrayList<>();
        this.mExpandedGroups = new HashSet<>();

        // setBackgroundResource accepts both a drawable and a color resource, so the selected
        // state can be a plain color.
        mBackgroundRes = R.drawable.dh_default_selector;
        mBackgroundResSelected = R.color.dh_selector_color_pressed;
    }


    /**
     * Starts from the current instant and overwrites only the date fields, so hours, minutes,
     * seconds and milliseconds stay those of the call. Month is zero-based as in Calendar.MONTH,
     * so month 11 is December.
     */
    public static Calendar buildCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /**
     * Copies the elements into the adapter's own outer lists, so later changes to the caller's
     * outer lists are not seen; the inner child lists are the same objects.
     */
    public void addItems(List<TimelineEventGroup> groups, List<List<TimelineData>> children) {
        mGroups.clear();
        mChildren.clear();
        mGroups.addAll(groups);
        mChildren.addAll(children);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are positions within the group, so the third child of any group gets id 2.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.timeline_row_child_item_view, parent, false);

            holder = new ChildViewHolder();
            holder.text = convertView.findViewById(R.id.timelineRowChildItemViewTvName);
            holder.box = convertView.findViewById(R.id.timelineRowChildItemViewCb);
            holder.typeImage = convertView.findViewById(R.id.timelineRowChildItemViewIvType);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final TimelineData event = mChildren.get(groupPosition).get(childPosition);
        holder.text.setText(event.getTitle());
        // reset listener
        holder.box.setOnCheckedChangeListener(null);
        // With the listener detached, this programmatic setChecked on a recycled row cannot fire
        // the previous row's listener and open a date picker.
        holder.box.setChecked(event.isCompleted());
        // The listener is attached only after the state is set, and it captures this row's event
        // and group position.
        setChildOnCheckedChangeListener(holder, event, groupPosition);
        // Children whose content type name equals "Seasonal" get no usable checkbox;
        // TextUtils.equals treats a null name as unequal instead of throwing.
        setChildCheck(holder, TextUtils.equals(event.getContentType().getName(), "Seasonal"));

        // Only a non-empty icon URL is loaded; with none, the image view is hidden below but keeps
        // whatever image it last showed.
        boolean imageVisible = !TextUtils.isEmpty(event.getContentType().getIcon());
        if (imageVisible) {
            Picasso.get()
                   .load(event.getContentType().getIcon())
                   .into(holder.typeImage);
        }

        DhUtils.setViewVisibility(holder.typeImage, imageVisible);
        // A child row takes its group's highlight, judged by mExpandedGroups rather than by the
        // list's own expansion state.
        convertView.setBackgroundResource(mExpandedGroups.contains(groupPosition) ? mBackgroundResSelected : mBackgroundRes);
        return convertView;
    }

    /**
     * Seasonal children get a disabled checkbox removed from the layout (GONE takes no space);
     * others get an enabled visible one. Both branches set both values because rows are recycled.
     */
    private void setChildCheck(ChildViewHolder holder, boolean isSeasonal) {
        holder.box.setEnabled(!isSeasonal);
        holder.box.setVisibility(isSeasonal ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public TimelineEventGroup getGroup(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.timeline_row_parent_item_view, parent, false);

            holder = new ParentViewHolder();
            holder.text = convertView.findViewById(R.id.timelineRowParentItemViewTvName);
            holder.box = convertView.findViewById(R.id.timelineRowParentItemViewCb);
            holder.caret = convertView.findViewById(R.id.timelineRowParentItemViewIvCaret);

            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        final TimelineEventGroup group = mGroups.get(groupPosition);

        holder.text.setText(group.getName());

        // The isExpanded argument from the list is replaced by the adapter's own record, so the
        // highlight and caret follow setSelected and removeSelected.
        isExpanded = mExpandedGroups.contains(groupPosition);
        // Groups are judged seasonal by their type, children by their content type name.
        boolean isSeasonal = TextUtils.equals(group.getType(), "Seasonal");

        convertView.setBackgroundResource(isExpanded ? mBackgroundResSelected : mBackgroundRes);

        setGroupCheck(holder, isSeasonal);

        holder.caret.setEnabled(isExpanded);

        // Detached first so the programmatic check cannot run the group listener, which would open
        // a picker or clear every event.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setChecked(group.isAllEventsCheckedLooping());

        setParentOnCheckedChangeListener(holder, group, groupPosition);


        return convertView;
    }


    /**
     * Seasonal groups keep a visible but disabled checkbox drawn with the seasonal drawable; all
     * others use the regular check selector.
     */
    private void setGroupCheck(ParentViewHolder holder, boolean isSeasonal) {
        holder.box.setEnabled(!isSeasonal);
        holder.box.setButtonDrawable(isSeasonal ? R.drawable.timeline_seasonal : R.drawable.timeline_btn_check_selector);
    }

    /**
     * Set semantics make repeated calls for the same position harmless; removeSelected on a
     * position not present changes nothing but still refreshes.
     */
    public void setSelected(int groupPosition) {
        mExpandedGroups.add(groupPosition);
        notifyDataSetChanged();
    }

    public void removeSelected(int groupPosition) {
        mExpandedGroups.remove(groupPosition);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setChildOnCheckedChangeListener(ChildViewHolder holder, final TimelineData event, final int groupPosition) {
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set around notifyDataSetChanged, and the event then ends not
                // completed. Only onDateSet marks it completed.
                event.setCompleted(isChecked);
                notifyDataSetChanged();
                event.setCompleted(false);
                // A one-element array lets the picker and the id list handle a single child the
                // same way as all of a group's events.
                showDatePicker(holder, isChecked, groupPosition, null, new TimelineData[]{event});
            }
        });
    }

    private void setParentOnCheckedChangeListener(ParentViewHolder holder, final TimelineEventGroup group, final int groupPosition) {
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the events at once. Checking leaves them as they are, since
                // only onDateSet marks them completed.
                if (!isChecked) {
                    setGroupChecked(group, false, true);
                }
                // Flattens every event of every event object in the group into one array, in
                // iteration order; the same array receives the picked date and supplies the
                // reported ids.
                List<TimelineEventObject> timelineEventObjects = group.getTimelineEventObjects();
                List<TimelineData> events = new ArrayList<>();
                for (TimelineEventObject eventsObject : timelineEventObjects) {
                    events.addAll(eventsObject.getData());
                }

                // For an uncheck, showDatePicker opens no picker and reports these ids as
                // unchecked right away.
                showDatePicker(holder, isChecked, groupPosition, group, events.toArray(new TimelineData[events.size()]));
            }
        });
    }

    /**
     * Sets the group flag and every contained event's completed flag to the same value; the list
     * is refreshed only when updateUi is true.
     */
    private void setGroupChecked(TimelineEventGroup group, boolean isChecked, boolean updateUi) {
        group.setAllEventsChecked(isChecked);
        for (TimelineEventObject eventObject : group.getTimelineEventObjects()) {
            for (TimelineData event : eventObject.getData()) {
                event.setCompleted(isChecked);
            }
        }

        if (updateUi) {
            notifyDataSetChanged();
        }
    }


    /**
     * With isChecked true, shows a picker preset to today and leaves every data change to its
     * callbacks; with false, reports the events unchecked straight away. holder is the row whose
     * checkbox started the call.
     */
    private void showDatePicker(final ViewHolder holder, boolean isChecked, final int groupPosition, final TimelineEventGroup group, final TimelineData... events) {
        if (isChecked) {
            Calendar now = Calendar.getInstance();
            // The picker reports a dismissal after a date is set too; only one without a date resets the row.
            final boolean[] dateSet = {false};

            CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment()
                    .setPreselectedDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                    .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                        @Override
                        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
                            dateSet[0] = true;
                            // Milliseconds at the picked day with the current time of day; integer
                            // division by 1000 below hands the listener whole seconds, so 86 400
                            // 123 ms becomes 86 400.
                            long date = buildCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis();

                            for (TimelineData event : events) {
                                // Each event builds its own calendar, so its stored time can
                                // differ by a few milliseconds from date.
                                event.setDate(buildCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis(), false);
                                event.setCompleted(true);
                            }

                            // The group id is looked up by position when the date is picked, not
                            // when the box was ticked.
                            mItemsCheckedListener.onEventsChecked(String.valueOf(getGroup(groupPosition).getId()), date / 1000, getEventIds(events));
                            notifyDataSetChanged();
                        }
                    });

            datePicker.setOnDismissListener(new OnDialogDismissListener() {
                @Override
                public void onDialogDismiss(DialogInterface dialog) {
                    // A dismissal that follows onDateSet leaves the box ticked.
                    if (dateSet[0]) return;
                    // reset state
                    holder.box.setOnCheckedChangeListener(null);
                    // Unticking while no listener is attached keeps the uncheck path from running
                    // and reporting the events as unchecked.
                    holder.box.setChecked(false);
                    if (holder instanceof ParentViewHolder) {
                        ParentViewHolder parentHolder = (ParentViewHolder) holder;
                        // A group row's listener is restored only when a group was passed; a child
                        // row re-attaches to its first event.
                        if (group != null) {
                            setParentOnCheckedChangeListener(parentHolder, group, groupPosition);
                            notifyDataSetChanged();
                        }
                    } else if (holder instanceof ChildViewHolder) {
                        ChildViewHolder childHolder = (ChildViewHolder) holder;
                        if (events != null && events.length > 0) {
                            setChildOnCheckedChangeListener(childHolder, events[0], groupPosition);
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            // The picker is shown through the FragmentManager given to the constructor, under a
            // fixed tag.
            datePicker.show(mFragmentManager, "TimelineAdapter_date_selector_check");
        } else {
            mItemsCheckedListener.onEventsUnchecked(String.valueOf(getGroup(groupPosition).getId()), getEventIds(events));
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the input order, one id string per event; an empty input gives an empty array.
     */
    private String[] getEventIds(TimelineData... events) {
        String[] ids = new String[events.length];
        for (int i = 0, eventsLength = events.length; i < eventsLength; i++) {
            TimelineData event = events[i];
            ids[i] = String.valueOf(event.getId());
        }
        return ids;
    }


    /**
     * checkedDate is in seconds since the epoch, as computed in onDateSet; groupId is the group's
     * id as text.
     */
    public interface OnItemsCheckedListener {
        void onEventsChecked(String groupId, long checkedDate, String... ids);

        void onEventsUnchecked(String groupId, String... ids);
    }

    /**
     * Shared base so showDatePicker can reset the checkbox of either row type.
     */
    static class ViewHolder {
        public CheckBox box;
    }


    static class ChildViewHolder extends ViewHolder {
        TextView text;
        ImageView typeImage;
    }

    static class ParentViewHolder extends ViewHolder {
        TextView text;
        ImageView caret;
    }
}
