/*
 * Home entry that opens the physicians screen through PhysiciansActivity's launch intent that
 * takes no doctor id.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;

import com.ixlato.nationwide.ui.physicans.PhysiciansActivity;

public class DocItemDoctors implements IHomeDocItem {

    @Override
    public Intent getLaunchIntent(Context context) {

        return PhysiciansActivity.getLaunchIntent(context);
    }
}
