/*
 * Shows a fixed expandable list of preparation, visitor and resource information for a hospital
 * stay, grouped into eight headed sections. setupData builds two parallel lists: group titles, and
 * for each group a list of rows that each have a name and an optional link. The inner adapter
 * reads both lists by group position. Tapping a row whose link is non-empty asks the host activity
 * to open that link in a web view. The host must implement ActionListener, which is also used to
 * set the toolbar subtitle on each resume.
 */
package com.ixlato.nationwide.ui.locations.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.nationwide.R;

import java.util.ArrayList;
import java.util.List;

public class WhatToBringFragment extends Fragment {
    public static final String TAG = "WhatToBringFragment";
    /**
     * Name of the analytics event sent once the host activity is created.
     */
    private static final String EVENT_WHAT_TO_BRING = "what_to_bring";
    /**
     * Parallel to mInfo: the title at index i heads the rows in mInfo.get(i). The adapter takes
     * the group count from this list and indexes mInfo with the same position, so both lists must
     * keep the same length and order.
     */
    private List<String> mTitles;
    private List<List<WhatToBring>> mInfo;
    /**
     * Set in onCreateView; the adapter falls back to the system inflater service if this is still
     * null.
     */
    private LayoutInflater mInflater;
    private ExpandableListView mList;
    private ExpandableListAdapter mAdapter;
    /**
     * Non-null only between onAttach and onDetach, and both child clicks and onResume call it.
     */
    private ActionListener mActionListener;

    /**
     * Link targets for individual rows; a row whose link is an empty string is shown as plain text
     * and does nothing when tapped.
     */
    private final String URL_INPATIENT =
            "https://www.hospital.example/Main-OR";
    private final String URL_OUTPATIENT =
            "https://www.hospital.example/Surgery-Locations";
    private final String URL_SAFETY_SECURITY =
            "https://www.hospital.example/safety-and-security";
    private final String URL_VISITOR_RESTRICTIONS =
            "https://www.hospital.example/hospital-visitor-guide";
    private final String URL_RONALD_MCDONALD =
            "https://www.hospital.example/ronald-mcdonald-house";
    private final String URL_WELCOME_CENTER =
            "https://www.hospital.example/welcome-center-services";
    private final String URL_ABOUT_COLUMBUS =
            "https://www.hospital.example/about-columbus";
    private final String URL_SIBLING_CLUBHOUSE =
            "https://www.hospital.example/sibling-support";
    private final String URL_PARKING_INFO =
            "https://www.hospital.example/hospital-parking";

    public static WhatToBringFragment newInstance() {
        return new WhatToBringFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must implement ActionListener; any other host fails fast here rather
        // than later on a click.
        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a "
                    + "WhatToBringFragment.ActionListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and filled by setupData, which appends one row list per group.
        mInfo = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.whattobring_fragment, container, false);
        mInflater = inflater;
        mList = (ExpandableListView) view.findViewById(
                R.id.whattobringExpandableListView);
        // The data must be built before the adapter, which keeps references to these same list
        // objects.
        setupData();
        mAdapter = new ExpandableListAdapter(getContext(), mTitles, mInfo);
        mList.setAdapter(mAdapter);

        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(final ExpandableListView parent, final View clickedView,
                                        final int groupPosition, final int currChildPosition, final long id) {

                // getChild returns the whole row list of the group, so the row itself is picked
                // out with the child position on the next line.
                List<WhatToBring> currChild =
                        ((List<WhatToBring>) mAdapter.getChild(groupPosition, currChildPosition));
                WhatToBring item = currChild.get(currChildPosition);

                String value = item.getUrl();
                // Rows with an empty link do nothing on tap.
                if (!TextUtils.isEmpty(value)) {
                    mActionListener.launchWebView(value);
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the event with no extra parameters.
        DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_WHAT_TO_BRING, null, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the subtitle is restored when returning to this screen.
        mActionListener.setSubtitle(getString(R.string.dashboard_list));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionListener = null;
    }

    /**
     * An inner class, so it can use the fragment's inflater and context directly.
     */
    private class ExpandableListAdapter extends BaseExpandableListAdapter {

        private List<String> groups;
        private List<List<WhatToBring>> children;

        public ExpandableListAdapter(final Context context, final List<String> groups,
                                     final List<List<WhatToBring>> children) {
            super();
            this.groups = groups;
            this.children = children;
        }

        @Override
        public Object getChild(final int groupPosition, final int currChildPosition) {
            // Returns the group's full row list rather than a single row; both getChildView and
            // the click listener depend on this.
            return children.get(groupPosition);
        }

        @Override
        public long getChildId(final int groupPosition, final int currChildPosition) {
            // A row's id is its position in its group; positions stay valid because the lists are
            // not changed after setupData.
            return currChildPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int currChildPosition,
                                 final boolean isLastChild, View view, final ViewGroup parent) {

            List<WhatToBring> currChild = (List<WhatToBring>) getChild(groupPosition, currChildPosition);

            // A recycled row view is reused and inflated only when none is supplied.
            if (view == null) {
                if (mInflater == null) {
                    mInflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                }
                view = mInflater.inflate(R.layout.whattobring_expandable_child_recycler_item,
                        parent, false);
            }
            TextView title = (TextView) view.findViewById(
                    R.id.whattobringExpandableChildTvTitle);
            ImageView caret = (ImageView) view.findViewById(
                    R.id.whattobringExpandableChildIvcaret);

            WhatToBring item = currChild.get(currChildPosition);
            title.setText(item.getName());

            // Both branches set the caret, color and typeface, because a recycled view may still
            // carry the other style. INVISIBLE keeps the caret's space, so plain rows line up with
            // link rows.
            if (TextUtils.isEmpty(item.getUrl())) {
                caret.setVisibility(View.INVISIBLE);
                title.setTextColor(ContextCompat.getColor(
                        getContext(), R.color.dh_text_color_primary));
                title.setTypeface(null, Typeface.NORMAL);
            } else {
                title.setTextColor(ContextCompat.getColor(
                        getContext(), R.color.link_text_color));
                title.setTypeface(null, Typeface.BOLD);
                caret.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(final int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                                 View view, final ViewGroup parent) {
            // getGroup returns the title string from mTitles.
            String title = (String) getGroup(groupPosition);
            if (view == null) {
                if (mInflater == null) {
                    mInflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                }
                view = mInflater.inflate(R.layout.whattobring_expandable_group_recycler_item,
                        parent, false);
            }
            TextView expandableText = (TextView) view.findViewById(
                    R.id.whattobringExpandableGroupTvTitle);
            expandableText.setText(title);

            ImageView imageView = (ImageView) view.findViewById(R.id.whattobringExpandableGroupIvImage);
            // Icons are chosen by position and follow the group order in setupData: 0 child
            // helpers, 1 parents, 2 not to bring, 3 surgery, 4 visitor policies, 5 resources, 6
            // support, 7 parking. A position above 7 sets no image, so the view keeps whatever
            // image it already had.
            if (groupPosition == 0) {
                imageView.setImageResource(R.drawable.btn_helpful);
            } else if (groupPosition == 1) {
                imageView.setImageResource(R.drawable.btn_bring);
            } else if (groupPosition == 2) {
                imageView.setImageResource(R.drawable.btn_not_to_bring);
            } else if (groupPosition == 3) {
                imageView.setImageResource(R.drawable.btn_surgery_info);
            } else if (groupPosition == 4) {
                imageView.setImageResource(R.drawable.btn_visitor_info);
            } else if (groupPosition == 5) {
                imageView.setImageResource(R.drawable.btn_resources);
            } else if (groupPosition == 6) {
                imageView.setImageResource(R.drawable.btn_sibling_support);
            } else if (groupPosition == 7) {
                imageView.setImageResource(R.drawable.btn_parking_info);
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Reports ids as stable because both group and child ids are plain positions in lists
            // that do not change.
            return true;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            // Every row can be selected, including plain rows with no link; those are ignored by
            // the click listener.
            return true;
        }
    }

    /**
     * Builds the eight titles and their rows in matching order. Row counts per group are 5, 8, 3,
     * 2, 5, 3, 1 and 1. An empty string as the link marks a row as plain text.
     */
    private void setupData() {
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.wtb_helpful_for_child));
        mTitles.add(getString(R.string.wtb_parents));
        mTitles.add(getString(R.string.wtb_not_bring));
        mTitles.add(getString(R.string.wtb_surgery_info));
        mTitles.add(getString(R.string.wtb_visitation_policies));
        mTitles.add(getString(R.string.wtb_resources));
        mTitles.add(getString(R.string.wtb_support));
        mTitles.add(getString(R.string.wtb_parking));

        List<WhatToBring> helpfulForChild = new ArrayList<>();

        helpfulForChild.add(new WhatToBring(getString(R.string.wtb_helpful_for_child_one), ""));
        helpfulForChild.add(new WhatToBring(getString(R.string.wtb_helpful_for_child_two), ""));
        helpfulForChild.add(new WhatToBring(getString(R.string.wtb_helpful_for_child_three), ""));
        helpfulForChild.add(new WhatToBring(getString(R.string.wtb_helpful_for_child_four), ""));
        // The last row of each of the first two groups links to the same page.
        helpfulForChild.add(new WhatToBring(getString(R.string.wtb_visit_website),
                "https://www.hospital.example/before-you-arrive"));

        mInfo.add(helpfulForChild);

        List<WhatToBring> parents = new ArrayList<>();
        parents.add(new WhatToBring(getString(R.string.wtb_parents_one), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_two), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_three), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_four), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_five), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_six), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_parents_seven), ""));
        parents.add(new WhatToBring(getString(R.string.wtb_visit_website),
                "https://www.hospital.example/before-you-arrive"));

        mInfo.add(parents);

        List<WhatToBring> notToBring = new ArrayList<>();
        notToBring.add(new WhatToBring(getString(R.string.wtb_not_bring_one), ""));
        notToBring.add(new WhatToBring(getString(R.string.wtb_not_bring_two), ""));
        notToBring.add(new WhatToBring(getString(R.string.wtb_not_bring_three), ""));

        mInfo.add(notToBring);

        List<WhatToBring> surgeryInfo = new ArrayList<>();
        surgeryInfo.add(new WhatToBring(getString(R.string.wtb_surgery_info_one), URL_INPATIENT));
        surgeryInfo.add(new WhatToBring(getString(R.string.wtb_surgery_info_two), URL_OUTPATIENT));
        mInfo.add(surgeryInfo);

        List<WhatToBring> visitorInfo = new ArrayList<>();
        visitorInfo.add(new WhatToBring(getString(R.string.wtb_visitation_policies_one), URL_SAFETY_SECURITY));
        visitorInfo.add(new WhatToBring(getString(R.string.wtb_visitation_policies_two), ""));
        visitorInfo.add(new WhatToBring(getString(R.string.wtb_visitation_policies_three), URL_VISITOR_RESTRICTIONS));
        visitorInfo.add(new WhatToBring(getString(R.string.wtb_visitation_policies_four), ""));
        visitorInfo.add(new WhatToBring(getString(R.string.wtb_visitation_policies_five), ""));
        mInfo.add(visitorInfo);

        List<WhatToBring> resources = new ArrayList<>();
        resources.add(new WhatToBring(getString(R.string.wtb_resources_one), URL_RONALD_MCDONALD));
        resources.add(new WhatToBring(getString(R.string.wtb_resources_two), URL_WELCOME_CENTER));
        resources.add(new WhatToBring(getString(R.string.wtb_resources_three), URL_ABOUT_COLUMBUS));
        mInfo.add(resources);

        List<WhatToBring> support = new ArrayList<>();
        support.add(new WhatToBring(getString(R.string.wtb_support_three), URL_SIBLING_CLUBHOUSE));
        mInfo.add(support);

        List<WhatToBring> parking = new ArrayList<>();
        parking.add(new WhatToBring(getString(R.string.wtb_visit_website), URL_PARKING_INFO));
        mInfo.add(parking);
    }

    /**
     * Pairs a row's display text with its link, which may be an empty string. Both values are
     * fixed at construction.
     */
    private class WhatToBring {

        private String name;
        private String url;

        public WhatToBring(final String name, final String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * Contract the host activity fulfills: open a link in a web view, and set the screen subtitle.
     */
    public interface ActionListener {

        void launchWebView(String url);

        void setSubtitle(String subtitle);
    }
}
