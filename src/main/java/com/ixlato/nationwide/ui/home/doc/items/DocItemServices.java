/*
 * Home entry that opens the full services screen through ServicesActivity's launch intent.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.nationwide.ui.services.ServicesActivity;

public class DocItemServices implements IHomeDocItem {

    @Override
    public Intent getLaunchIntent(Context context) {

        return ServicesActivity.getLaunchIntent(context);
    }
}
