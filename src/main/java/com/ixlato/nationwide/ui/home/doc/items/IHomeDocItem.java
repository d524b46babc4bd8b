/*
 * Contract shared by home doc items: each gives the Intent to start when chosen, which may be
 * null.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;

public interface IHomeDocItem {

    Intent getLaunchIntent(Context context);
}
