/*
 * A list row whose only duty is to build the Intent that opens when the row is clicked.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;

public interface IChildItem {
    Intent getLaunchIntent(Context context);
}
