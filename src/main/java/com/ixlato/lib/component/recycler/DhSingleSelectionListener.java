package com.ixlato.lib.component.recycler;

/**
 * Single selection interface for {@link RecyclerView.Adapter}
 */
@Deprecated
public interface DhSingleSelectionListener<T> {
    /**
     * Selection contract for adapters that allow one selected item.
     */
    void toggleSelection(int pos);

    void clearSelection();

    T getSelectedItem();
}
