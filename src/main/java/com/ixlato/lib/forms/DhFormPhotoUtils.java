package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class DhFormPhotoUtils {

    public static final String TAG = "DhFormPhotoUtils";

    /* Non-empty paths that are not valid URLs are treated as local files and get this prefix. */
    public static final String FILE_PREFIX = "file://";

    public static String getImagePath(final String URI) {
        if (!DhUtils.isEmpty(URI) && !isValidURL(URI))
            return FILE_PREFIX + URI;

        return URI;
    }

    /**
     * A string counts as valid only if it parses both as a URL and as a URI.
     */
    public static boolean isValidURL(String stringURL) {
        URL url;

        try {
            url = new URL(stringURL);
        } catch (MalformedURLException e) {
            return false;
        }

        try {
            url.toURI();
        } catch (URISyntaxException e) {
            return false;
        }

        return true;
    }
}
