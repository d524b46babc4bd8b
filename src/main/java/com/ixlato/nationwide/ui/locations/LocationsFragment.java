/*
 * Shows a searchable list of locations passed in through arguments and reports clicks to its host
 * Activity, which must implement ActionListener. Each text change filters the list by
 * case-insensitive substring match on each NWLocation's text, and empty text restores the full
 * list. When sort-by-location is on, a sort entry goes first in the list. Clicking it asks
 * DhLocationHelper for the last coarse location; every NWLocation then gets its distance set, and
 * the host receives them sorted nearest first.
 */
package com.ixlato.nationwide.ui.locations;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.locationhelper.DhLocationHelper;
import com.ixlato.lib.locationhelper.DhLocationHelperUtils;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.INchLocation;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.NwLocationGroup;
import com.ixlato.nationwide.ui.locations.main.ItemListAdapter;
import com.ixlato.nationwide.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * First level of navigation for choosing a location view.
 */
public class LocationsFragment extends Fragment implements AdapterView.OnItemClickListener,
  DhLocationHelper.LastLocationListener {

  public static final String TAG = "LocationsFragment";

  private static final String EXTRA_LOCATIONS = "locations";
  private static final String EXTRA_GROUP_NAME = "group_name";
  private static final String EXTRA_SORT_BY_LOCATION = "extra_sort_by_location";

  /**
   * Set in onAttach and cleared in onDetach. onResume, onItemClick and onLastLocationFetched use
   * it without a null check, so they rely on running while the fragment is attached.
   */
  private ActionListener mActionListener;
  private LocationsAdapter mAdapter;
  private ListView mListView;
  private EditText mSearchField;
  private String mSearchText;
  private TextView mTvEmpty;

  /**
   * Holds the full list from the arguments. onActivityCreated may insert the sort entry at index
   * 0, and search always filters from this list rather than from the items currently shown.
   */
  private ArrayList<INchLocation> mLocations;
  private String mGroupName;
  private boolean mShowSortByLocation;
  /**
   * Created anew on each sort click after the previous helper's updates are stopped. It also
   * receives permission results and is stopped in onDestroy.
   */
  private DhLocationHelper mLocationHelper;
  private NwLocationGroup mSortGroup;

  public LocationsFragment() {
    super();
  }

  public static LocationsFragment newInstance(
    ArrayList<INchLocation> locations, String groupName, boolean showSortByLocation) {
    LocationsFragment fragment = new LocationsFragment();
    Bundle extras = new Bundle();
    extras.putParcelableArrayList(EXTRA_LOCATIONS, locations);
    extras.putString(EXTRA_GROUP_NAME, groupName);
    extras.putBoolean(EXTRA_SORT_BY_LOCATION, showSortByLocation);
    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getArguments();
    if (extras != null) {
      mLocations = extras.getParcelableArrayList(EXTRA_LOCATIONS);
      mGroupName = extras.getString(EXTRA_GROUP_NAME);
      // Defaults to true only when arguments exist but lack the key. With no arguments at all, the
      // field stays false.
      mShowSortByLocation = extras.getBoolean(EXTRA_SORT_BY_LOCATION, true);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Failing fast here lets every later listener call assume the host implements ActionListener.
    if (context instanceof ActionListener) {
      mActionListener = (ActionListener) context;
    } else {
      throw new IllegalStateException("Error context: " + context +
        " is not a LocationsFragment.ActionListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.locations_fragment, container, false);

    mListView = view.findViewById(R.id.locationsListView);
    mSearchField = view.findViewById(R.id.searchFieldEt);
    ImageView clearTextBtn = view.findViewById(R.id.searchFieldIvBtn);
    mTvEmpty = view.findViewById(R.id.locationsTvEmpty);

    mSearchField.setHint(R.string.hint_search_locations);

    mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        search(mSearchText);
        DhUtils.closeKeyboard(mSearchField, getActivity());
        return true;
      }
    });

    mSearchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lowercased once here so that search compares against lowercased names. The editor action
        // and the clear button reuse this value.
        mSearchText = s.toString().toLowerCase();
        // Do the 'search' for each letter instead of only when the user presses
        // 'search' or 'clear'!
        search(mSearchText);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    clearTextBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mSearchText has already been set.
        search(mSearchText);
        DhUtils.closeKeyboard(mSearchField, getActivity());
      }
    });

    // Only create the adapter if necessary.
    if (mAdapter == null) {
      mAdapter = new LocationsAdapter(getContext());
    }
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(this);

    if (mShowSortByLocation) {
      // Built only when sorting is offered. onActivityCreated puts it at the top of the list, and
      // onItemClick recognises it through isSort.
      mSortGroup = NwLocationGroup.createSort(getContext());
    }

    return view;
  }

  private void search(String searchText) {
    // With a null or empty list there is nothing to filter, so the shown items stay as they are.
    if (mLocations == null || mLocations.size() == 0) {
      return;
    }
    if (searchText == null || searchText.length() == 0) {
      // Set main list to adapter.
      setEmptyViewVisibility(false, "");
      mAdapter.addAll(mLocations, true, true);
      return;
    }
    // Only NWLocation entries are matched, so the sort entry drops out of filtered results. For
    // example, typing "park" keeps each NWLocation whose lowercased toString contains "park".
    ArrayList<INchLocation> tmp = new ArrayList<>();
    for (INchLocation location : mLocations) {
      if (location instanceof NWLocation) {
        NWLocation nwLoc = (NWLocation) location;
        String name = nwLoc.toString().toLowerCase();
        if (name.contains(searchText)) {
          tmp.add(location);
        }
      }
    }
    // No matches swaps the list for the no-results message; any match hides the message again.
    if (tmp.size() == 0) {
      setEmptyViewVisibility(true, getString(R.string.location_no_results));
    } else {
      setEmptyViewVisibility(false, "");
    }
    mAdapter.addAll(tmp, true, true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // mLocations must be non-null whenever a sort group exists. The contains check stops a second
    // run from adding another sort entry.
    if (mSortGroup != null) {
      if (!mLocations.contains(mSortGroup)) {
        // Only create this once.
        mLocations.add(0, mSortGroup);
      }
    }
    mAdapter.addAll(mLocations, true, true);
  }

  @Override
  public void onResume() {
    super.onResume();
    mActionListener.setSubtitle(mGroupName);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mActionListener = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards results to the helper so a permission request started by a sort click can continue.
    // If no helper exists yet, nothing happens.
    if (mLocationHelper != null) {
      mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stop any running location updates.
    if (mLocationHelper != null) {
      mLocationHelper.stopLocationUpdates();
    }
  }

  private void setEmptyViewVisibility(boolean show, String message) {
    // The list and the message view are always shown as opposites, and the message text is
    // replaced even when the view is hidden.
    DhUtils.setViewVisibility(mListView, !show);
    DhUtils.setViewVisibility(mTvEmpty, show);
    mTvEmpty.setText(message);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    final INchLocation location = mAdapter.getItem(position);
    // A click on the sort entry does nothing when sorting is turned off. Any other entry is passed
    // to the host.
    if (isSort(location, getContext())) {
      if (mShowSortByLocation) {
        if (mLocationHelper != null) {
          // The earlier helper is stopped before it is replaced, so repeated sort clicks leave
          // only one request running.
          mLocationHelper.stopLocationUpdates();
        }
        String sortedBy = DhLocationHelperUtils.getRationalSortedBy(requireContext());
        DhLocationHelper.Type type =
          new DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.COARSE, this);
        mLocationHelper = new DhLocationHelper(this, sortedBy, type);
        mLocationHelper.startLocationRequest();
      }
    } else {
      mActionListener.onClickLocation(location);
    }
  }

  private boolean isSort(INchLocation location, Context context) {
    return location instanceof NwLocationGroup && ((NwLocationGroup) location).isSort(context);
  }

  @Override
  public void onLastLocationFetched(@Nullable Location lastLocation) {
    if (mLocations == null) {
      return;
    }
    // Each NWLocation gets its distance from lastLocation, which may be null and is passed on
    // unchanged. Entries that are not NWLocation, such as the sort entry, are left out of the
    // result.
    List<NWLocation> nearestNWLocations = new ArrayList<>();
    for (INchLocation location : mLocations) {
      if (location instanceof NWLocation) {
        ((NWLocation) location)
          .setDistanceToLocation(LocationUtils.distance((NWLocation) location, lastLocation));
        nearestNWLocations.add(((NWLocation) location));
      }
    }
    // Sort by distance to users current location.
    Collections.sort(nearestNWLocations, new LocationUtils.NwLocationDistanceComparator());
    // The sorted list is copied into an ArrayList of INchLocation to match the host callback's
    // type. The list shown in this fragment is not changed.
    ArrayList<INchLocation> nearestINchLocations = new ArrayList<>(nearestNWLocations);
    mActionListener.showSortByLocationResults(nearestINchLocations, mGroupName);
  }

  public interface ActionListener {
    void onClickLocation(INchLocation location);

    void setSubtitle(String subtitle);

    void showSortByLocationResults(ArrayList<INchLocation> location, String groupName);
  }

  /**
   * Simple list adapter over INchLocation that reuses rows through a ViewHolder stored in each
   * row's tag.
   */
  private static class LocationsAdapter extends DhBaseAdapter<INchLocation> {

    LocationsAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final ItemListAdapter.ViewHolder viewHolder;
      View view;

      if (convertView == null) {
        view = mInflater.inflate(R.layout.general_recycler_item, parent, false);
        viewHolder = new ItemListAdapter.ViewHolder(view);
        view.setTag(viewHolder);
      } else {
        view = convertView;
        // Recycled rows come from this method, which tags every inflated row with its ViewHolder.
        viewHolder = (ItemListAdapter.ViewHolder) view.getTag();
      }

      ImageView ivIcon = view.findViewById(R.id.generalRecyclerItemIvIcon);

      String title = getItem(position).getName();
      // Fallback title for items without a name.
      if (title == null || title.length() == 0 || title.trim().equals(">")) {
        title = "No name given for this item";
      }

      // Only the entry whose title equals the user-location string shows the icon. Visibility is
      // set in both branches because rows are reused.
      if (title.equals(mContext.getString(R.string.location_user_location))) {
        ivIcon.setVisibility(View.VISIBLE);
      } else {
        ivIcon.setVisibility(View.GONE);
      }

      viewHolder.textView.setText(title);
      return view;
    }
  }

}
