/*
 * Callbacks the hosting activity must implement to handle item and category clicks from the
 * sickday fragment.
 */
package com.ixlato.api.content.flow.ui.sickday;

import android.view.View;

public interface DhContentSickdayListener {

    void onSickdayItemClicked(String id, String title, String type, View sharedElement);

    void onSickdayCategoryClicked(String id, String type, View sharedElement);
}
