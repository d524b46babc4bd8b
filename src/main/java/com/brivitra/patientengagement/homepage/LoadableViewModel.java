package com.brivitra.patientengagement.homepage;

import androidx.lifecycle.ViewModel;

/**
 * This is a generic pattern used to tie in data loading to a ViewModel.
 */
public abstract class LoadableViewModel extends ViewModel {

    public enum LoadState {
        UNSPECIFIED,
        LOADING,
        SUCCESS,
        FAILURE,
        CANCELED
    }

    /**
     * Starts as UNSPECIFIED. Subclasses write this field directly as loading progresses.
     */
    protected LoadState loadState = LoadState.UNSPECIFIED;

    /**
     * Returns the current LoadState of the ViewModel.
     */
    public LoadState getLoadState() {
        return this.loadState;
    }
}
