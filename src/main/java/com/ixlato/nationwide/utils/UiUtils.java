/*
 * Forms a possessive subtitle by choosing a plural or singular possessive string resource from the
 * name's last letter and then appending the suffix after a space.
 */
package com.ixlato.nationwide.utils;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.nationwide.R;

public class UiUtils {

    public static String getPossessiveSubtitle(Context context, String name, String suffix) {
        // The name must not be empty; substring on an empty string throws
        // StringIndexOutOfBoundsException.
        String last_letter = name.substring(name.length() - 1);
        String possessiveInsert;
        // A name ending in s or z, such as "James", takes the plural format, while "Anna" takes
        // the singular one.
        if (DhUtils.equals(last_letter, "s") || DhUtils.equals(last_letter, "z")) {
            possessiveInsert = String.format(context.getString(R.string.epilepsy_possessive_plural),
                    name);
        } else {
            possessiveInsert = String.format(context.getString(R.string.epilepsy_possessive_singular),
                    name);
        }
        return possessiveInsert + " " + suffix;
    }
}
