/*
 * Deprecated contract for adapters that track several selected positions.
 */
package com.ixlato.lib.component.recycler;

import java.util.ArrayList;

/**
 * Multiple selection interface for {@link RecyclerView.Adapter}
 */
@Deprecated
public interface DhMultiSelectionListener<T> {
    void toggleSelection(int pos);

    void clearSelection();

    int getSelectedItemCount();

    ArrayList<T> getSelectedItems();
}
