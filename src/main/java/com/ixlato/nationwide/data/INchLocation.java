/*
 * A Parcelable location that can give its name and build an Intent to open itself.
 */
package com.ixlato.nationwide.data;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public interface INchLocation extends Parcelable {
    public Intent locationLaunchIntent(Context context);
    public String getName();
}
