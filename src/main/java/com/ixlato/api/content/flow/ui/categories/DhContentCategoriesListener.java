package com.ixlato.api.content.flow.ui.categories;

import android.view.View;

/**
 * Interface to handle item click listener events in each category fragment.
 */

public interface DhContentCategoriesListener {

  /**
   * Listener for when an item is clicked that is a content item
   * @param remoteId the id of the clicked content item
   * @param title title of the clicked content item
   * @param displayType type of content item
   * @param view view used for possible content/animation transitions
   */
  void onContentItemClicked(String remoteId, String title, String displayType, View view);

  /**
   * Listener when the content url clicked has a field that should be used and launched an intent
   * @param remoteId the id of the clicked content item
   * @param title title of the clicked content item
   * @param displayType type of content item
   * @param view view used for possible content/animation transitions
   */
  void onContentExternalUrlClicked(String remoteId, String title, String displayType,
      View view, String externalUrl);

  /**
   * Listener for when an item is clicked that is a category topic
   * @param remoteId the id of the clicked content item
   * @param title title of the clicked content item
   * @param displayType type of content item
   * @param view view used for possible content/animation transitions
   */
  void onContentCategoryClicked(String remoteId, String title, String displayType, View view);

  /**
   * Search Bar
   */
  void showProgressIndicatorSearch(boolean show);
}
