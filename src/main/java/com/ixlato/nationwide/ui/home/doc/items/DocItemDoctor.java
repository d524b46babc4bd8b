/*
 * Home item for one doctor, holding a display name and id, plus an optional Item reference. Its
 * launch intent opens the physicians screen for that id. Its ViewHolder builds a DoctorItemView in
 * code rather than inflating a layout.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.data.Item;
import com.ixlato.nationwide.ui.home.doc.views.DoctorItemView;
import com.ixlato.nationwide.ui.physicans.PhysiciansActivity;

public class DocItemDoctor implements IHomeDocItem {

    private String id;
    private String name;

    private Item item;

    /**
     * Both arguments should be non-null, because equals and hashCode call methods on them
     * directly.
     */
    public DocItemDoctor(String name, String id){
        this.id = id;
        this.name = name;
    }

    public void setItem(Item item){
        this.item = item;
    }

    public Item getItem(){
        return item;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return PhysiciansActivity.getLaunchIntent(context, id);
    }

    /**
     * Two doctors are equal when their name and id match; the attached Item is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DocItemDoctor)) {
            return false;
        }

        DocItemDoctor that = (DocItemDoctor) o;

        if (!name.equals(that.name)) {
            return false;
        }

        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Name and id are combined with the usual 31 multiplier, e.g. name hash 2 and id hash 5
        // give 31*2+5 = 67.
        int result = name.hashCode();

        result = 31 * result + id.hashCode();

        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(Context context){
            // The DoctorItemView still needs setDoctorItem before its presenter is created,
            // because createPresenter reads the item's id.
            super(new DoctorItemView(context));
        }
    }
}
