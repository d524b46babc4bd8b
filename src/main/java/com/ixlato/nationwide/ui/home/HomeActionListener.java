/*
 * Callbacks the home screen gives its pages: progress, errors, full-screen loading,
 * activity-for-result launches, and device-auth notice.
 */
package com.ixlato.nationwide.ui.home;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface HomeActionListener {
    void showProgressIndicator(boolean show);

    void displayError(String error);

    void handleIntent(Intent intent, Fragment fragment, int action);

    void showFullScreenLoading(boolean show);

    void onDeviceAuthed();
}
