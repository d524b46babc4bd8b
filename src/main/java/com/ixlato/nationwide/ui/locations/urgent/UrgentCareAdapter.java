/*
 * Binds urgent care locations to list rows. Each row is inflated once, and its views are cached in
 * a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Each row shows the
 * location name. Its hours, wait time and open status are filled in by NwLocationTimeData only
 * when the location carries time data; otherwise the whole time block is hidden.
 */
package com.ixlato.nationwide.ui.locations.urgent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.NWLocation;
import com.ixlato.nationwide.data.NwLocationTimeData;

import java.util.List;

class UrgentCareAdapter extends DhBaseAdapter<NWLocation> {

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused on every later
     * bind of the same recycled view.
     */
    static class ViewHolder {
        TextView name;
        TextView openStatus;
        TextView waitTime;
        TextView open;
        TextView close;
        View timeDataContainer;
        View waitTimeContainer;
    }

    public UrgentCareAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            // mInflater and mContext are inherited from DhBaseAdapter, as they are not declared in
            // this class.
            convertView = mInflater.inflate(R.layout.urgent_care_recycler_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.urgentCareTvName);
            holder.openStatus = (TextView) convertView.findViewById(R.id.urgentCareTvOpenStatus);
            holder.waitTime = (TextView) convertView.findViewById(R.id.urgentCareTvWaitTime);
            holder.open = (TextView) convertView.findViewById(R.id.urgentCareTvOpen);
            holder.close = (TextView) convertView.findViewById(R.id.urgentCareTvClose);
            holder.timeDataContainer = convertView.findViewById(R.id.urgentCareLayoutTimeData);
            holder.waitTimeContainer = convertView.findViewById(R.id.urgentCareLayoutWaitTime);
            // Stored on the view so the else branch can recover it when the list hands this view
            // back for another position.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        NWLocation nwLocation = getItem(position);
        holder.name.setText(nwLocation.getName());

        NwLocationTimeData timeData = nwLocation.getTimeData();
        // Update time data or hide it if not available
        if(timeData != null){
           NwLocationTimeData.bindDataToViews(timeData,
                   mContext,
                   holder.open,
                   holder.close,
                   holder.waitTime,
                   holder.openStatus,
                   holder.waitTimeContainer,
                   true);
            // Set explicitly because a recycled row may have been hidden by the null branch for an
            // earlier location.
            holder.timeDataContainer.setVisibility(View.VISIBLE);
        } else{
            holder.timeDataContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Exposes the inherited item list so callers can read the locations currently bound.
     */
    public List<NWLocation> getItems() {
        return items;
    }
}
