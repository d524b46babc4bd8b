package com.ixlato.lib.content3.view;

import android.content.Intent;
import android.view.View;

/**
 * Starts content activities, passing along the view that triggered the launch.
 */
public interface DhContentActivityLauncher {
    /**
     * originalView is the view whose action triggered the launch, such as the WebView for a tapped
     * link.
     */
    void startContentActivity(View originalView, Intent intent);
    void startContentActivityForResult(View originalView, Intent intent, int requestCode);
}
