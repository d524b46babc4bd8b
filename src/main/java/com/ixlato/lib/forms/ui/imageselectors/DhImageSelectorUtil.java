/*
 * Converts image selector values between comma-separated strings and lists.
 * getCommaSeparatedValueFromCollection joins a collection into a compact "a,b" string. The two
 * getListFromString methods split such a string back into strings or integers. getMappedName
 * splits a value, looks each token up in a JSON object and joins the names it finds.
 */
package com.ixlato.lib.forms.ui.imageselectors;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DhImageSelectorUtil {

    public static String getCommaSeparatedValueFromCollection(Collection<?> collection) {

        if (collection != null) {

            // Built from the collection's toString, so [1, 2] gives "1,2"; brackets or ", " inside
            // an element are stripped or compacted too.
            String ret = collection.toString();

            return ret.replace("[", "")  //remove the left bracket
                    .replace("]", "")  //remove the right bracket
                    .replace(", ", ",");
        }

        // A null collection yields a single space, not an empty string.
        return " ";
    }

    public static List<String> getListFromString(String value) {

        List<String> list = null;

        if (!DhUtils.isEmpty(value)) {
            // The pattern swallows whitespace around each comma, so "a , b" gives [a, b];
            // String.split drops trailing empty tokens.
            String[] splits = value.split("\\s*,\\s*");;
            list = new ArrayList<>();
            for (String split : Arrays.asList(splits)) {
                list.add(split);
            }
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static List<Integer> getListFromStringInt(String value) {

        List<Integer> list = null;

        if (!DhUtils.isEmpty(value)) {
            String[] splits = value.split("\\s*,\\s*");;
            list = new ArrayList<>();
            for (String split : Arrays.asList(splits)) {
                try {
                    // Tokens that are not integers are skipped, so "1, x, 3" gives [1, 3].
                    list.add(Integer.parseInt(split));
                } catch (NumberFormatException e) {
                    /* no-op */
                }
            }
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static String getMappedName(String value, JsonObject jsonObject) {

        List<String> list = getListFromString(value);
        List<String> mapped = new ArrayList<>();

        for (String s : list) {
            try {
                JsonElement e = jsonObject.get(s);
                if (e != null) {
                    mapped.add(e.getAsString());
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }

        // For example, "1,6" with a map holding "1":"top" and "6":"rectum" gives "top,rectum".
        // Tokens with no entry are dropped, and if none match, the input comes back unchanged.
        if (mapped.size() > 0) {
            return getCommaSeparatedValueFromCollection(mapped);
        }

        return value;
    }

}
