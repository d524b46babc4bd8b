/*
 * Callback that lets the detail fragment hand loaded content to its host activity.
 */
package com.ixlato.api.content.flow.ui.detail;

import com.ixlato.api.content.flow.model.DhContent;

public interface DhContentDetailListener {
  void onContentItemLoaded(DhContent item);
}
