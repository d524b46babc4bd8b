package com.ixlato.lib.forms.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    /**
     * Creates the gson which should only expose what we really need.
     */
    public static Gson create() {
        // Fields without @Expose are neither read nor written. A new serialized field needs the
        // annotation.
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

}
