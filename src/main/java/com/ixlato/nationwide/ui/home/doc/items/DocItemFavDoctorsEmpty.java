/*
 * Item with no destination: getLaunchIntent returns null, so callers must check before launching.
 */
package com.ixlato.nationwide.ui.home.doc.items;

import android.content.Context;
import android.content.Intent;

public class DocItemFavDoctorsEmpty implements IHomeDocItem {

    @Override
    public Intent getLaunchIntent(Context context) {

        return null;
    }
}
