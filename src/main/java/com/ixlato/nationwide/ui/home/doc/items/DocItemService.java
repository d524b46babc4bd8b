/*
 * Home item wrapping one NWService, whose launch intent opens WebViewActivity for that service.
 * Its ViewHolder shows the item's name in a text view that it looks up by id.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.R;
import com.ixlato.nationwide.data.NWService;
import com.ixlato.nationwide.ui.web.WebViewActivity;

public class DocItemService implements IHomeDocItem {

    private String name;
    private NWService service;

    /**
     * The name is read once here, so the label, equals and hashCode all use the value from
     * construction time; a null service throws here.
     */
    public DocItemService(NWService service){
        name = service.getName();
        this.service = service;
    }

    @Override
    public Intent getLaunchIntent(Context context) {

        return WebViewActivity.getLaunchIntentService(context, service);
    }

    public String getName() {

        return name;
    }

    /**
     * Equality needs both the cached name and the service to match, so it relies on NWService's
     * own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DocItemService)) {
            return false;
        }

        DocItemService that = (DocItemService) o;

        if (!name.equals(that.name)) {
            return false;
        }

        return service.equals(that.service);
    }

    @Override
    public int hashCode() {
        // Combined as 31 * name hash + service hash, matching the fields equals compares.
        int result = name.hashCode();

        result = 31 * result + service.hashCode();

        return result;
    }

    /**
     * The view passed in must contain homeServiceTvName; otherwise findViewById returns null and
     * setup throws.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ViewHolder(View view){
            super(view);
            this.tvName = view.findViewById(R.id.homeServiceTvName);
        }

        public void setup(DocItemService item){

            tvName.setText(item.getName());
        }
    }
}
