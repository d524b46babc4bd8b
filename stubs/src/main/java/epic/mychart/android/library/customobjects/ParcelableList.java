/*
 * Stand-in for the patient-portal SDK's ParcelableList (the SDK is not in the tree and no registry serves it):
 * a list of parcelable items that travels in a Bundle.
 */
package epic.mychart.android.library.customobjects;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParcelableList<T extends Parcelable> extends ItemList<T> {

    private static final String ITEMS = "items";

    public ParcelableList(int capacity) {
        super(capacity);
    }

    /** The items toBundle wrote; the bundle must carry the items' class loader. */
    public ParcelableList(Bundle bundle) {
        super(0);
        ArrayList<T> read = bundle == null ? null : bundle.<T>getParcelableArrayList(ITEMS);
        if (read != null) {
            items.addAll(read);
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ITEMS, items);
        return bundle;
    }
}
