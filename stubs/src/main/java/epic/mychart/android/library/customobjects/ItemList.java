/*
 * Stand-in for the patient-portal SDK's ItemList (the SDK is not in the tree and no registry serves it):
 * a list of items read from a response.
 */
package epic.mychart.android.library.customobjects;

import java.util.ArrayList;
import java.util.List;

public class ItemList<T> {

    protected final ArrayList<T> items;

    public ItemList(int capacity) {
        items = new ArrayList<>(capacity);
    }

    public List<T> getItems() {
        return items;
    }

    /** The same items, as the list readers hand them on. */
    public List<T> getList() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
