/*
 * Shows a fixed, non-collapsible info panel about urgent care: one expandable group titled from a
 * string resource, whose children are nine condition strings followed by a website row. The host
 * activity must implement ActionListener, which onAttach enforces. onResume uses it to set the
 * subtitle, and the adapter uses it to open a web page when the website row is tapped. The list
 * view found in onCreateView is filled in onActivityCreated, so that order of calls is required.
 */
package com.ixlato.nationwide.ui.locations.urgent;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixlato.nationwide.R;

import java.util.ArrayList;
import java.util.List;

public class UrgentCareInfoFragment extends Fragment {

    /**
     * Callbacks the host activity provides: one sets the screen subtitle and the other opens a web
     * page.
     */
    public interface ActionListener {
        void setSubtitle(String text);
        void launchWebView(String url);
    }

    public static final String TAG = "UrgentCareInfoFragment";

    /**
     * Page opened when the website row in the list is tapped.
     */
    public static final String URL = "https://www.pediatric-care.example/ed-urgent-care";

    private ActionListener mActionListener;
    private ExpandableListView list;

    public static UrgentCareInfoFragment newInstance(){
        return new UrgentCareInfoFragment();
    }

    public UrgentCareInfoFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast, so a host without the callbacks is caught at attach time rather than at the
        // first subtitle or link call.
        if(!(context instanceof ActionListener)){
            throw new IllegalStateException("Error context " + context + " is not a UrgentCareInfoFragment.ActionListener.");
        }
        mActionListener = (ActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.urgent_care_info_fragment, container, false);
        list = (ExpandableListView) v.findViewById(R.id.urgentCareInfoExpandableListView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.urgent_care_condition_one));
        items.add(getString(R.string.urgent_care_condition_two));
        items.add(getString(R.string.urgent_care_condition_three));
        items.add(getString(R.string.urgent_care_condition_four));
        items.add(getString(R.string.urgent_care_condition_five));
        items.add(getString(R.string.urgent_care_condition_six));
        items.add(getString(R.string.urgent_care_condition_seven));
        items.add(getString(R.string.urgent_care_condition_eight));
        items.add(getString(R.string.urgent_care_condition_nine));
        // Added last. The adapter recognizes this row by comparing its text to this same resource
        // string and styles it as a link.
        items.add(getString(R.string.wtb_visit_website));

        // The adapter keeps its own reference to the listener passed here.
        ExpandableListAdapter adapter = new ExpandableListAdapter(getContext(),
                getString(R.string.urgent_care_info_title), items, mActionListener);
        list.setAdapter(adapter);
        // Group 0 is the only group, so expanding it shows all ten rows at once.
        list.expandGroup(0);

        // Every group click is consumed without toggling, so once expanded above, the group stays
        // expanded for the fragment's lifetime.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Prevent the group from being collapsed
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the subtitle is restored when the user returns to this
        // fragment.
        mActionListener.setSubtitle(getString(R.string.dashboard_urgent_care));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a host it has left; onResume only runs
        // again after a new attach.
        mActionListener = null;
    }

    /**
     * Adapter for exactly one group. Group positions are ignored: every group query returns the
     * single title, and every child query indexes the shared children list.
     */
    private static class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private String groups;
        private List<String> children;
        private ActionListener actionListener;
        private LayoutInflater mInflater;

        public ExpandableListAdapter(Context context, String groups, List<String> children, ActionListener actionListener) {
            this.actionListener = actionListener;

            this.context = context;
            this.groups = groups;
            this.children = children;

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // groupPosition is ignored since there is one group; childPosition must lie between 0
            // and children.size() - 1.
            return children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Positions serve as ids. hasStableIds returns true, which fits because this code
            // never changes the children list after construction.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View contentView, ViewGroup parent) {
            final String item = (String) getChild(groupPosition, childPosition);
            // A recycled row may be passed in, which is why both branches below set color,
            // typeface and click handling, so no styling from a previous item carries over.
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.whattobring_expandable_child_recycler_item, parent, false);
            }
            TextView title = (TextView) contentView.findViewById(R.id.whattobringExpandableChildTvTitle);
            ImageView caret = (ImageView) contentView.findViewById(R.id.whattobringExpandableChildIvcaret);
            // The caret image is always hidden for these rows.
            caret.setVisibility(View.INVISIBLE);

            if(item.equals(context.getString(R.string.wtb_visit_website))){
                title.setTextColor(ContextCompat.getColor(context, R.color.link_text_color));
                title.setTypeface(null, Typeface.BOLD);

                // The click is attached to the title TextView rather than handled by the list,
                // since isChildSelectable returns false.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.launchWebView(URL);
                    }
                });
            } else {
                title.setTextColor(ContextCompat.getColor(context, R.color.dh_text_color_primary));
                title.setTypeface(null, Typeface.NORMAL);
                // Removing the listener and clickability undoes the link setup when a recycled
                // website row is reused for a plain condition.
                title.setOnClickListener(null);
                title.setClickable(false);
            }

            title.setText(item);

            return contentView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.groups;
        }

        @Override
        public int getGroupCount() {
            // Fixed at one group, whose title is the string passed in as groups.
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View contentView, ViewGroup parent) {
            String group = (String) getGroup(groupPosition);
            if (contentView == null) {
                contentView = mInflater.inflate(R.layout.whattobring_expandable_group_recycler_item, parent, false);
            }

            TextView title = (TextView) contentView.findViewById(R.id.whattobringExpandableGroupTvTitle);
            title.setText(group);

            return contentView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable in the list; only the website row reacts, through its
            // own title listener.
            return false;
        }
    }
}
