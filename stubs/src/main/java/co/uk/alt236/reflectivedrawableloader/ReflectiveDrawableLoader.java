/*
 * Stand-in for co.uk.alt236.reflectivedrawableloader.ReflectiveDrawableLoader (no registry serves
 * it): finds a drawable resource by its name at run time. Holds the two members the app calls,
 * getInstance(Context) and getDrawableId(name, fallback). The name is cleaned as the library does
 * (file extension dropped, lower case, characters other than a-z, 0-9 and _ made _) and looked up
 * among the app's drawables; an unknown or empty name gives the fallback id.
 */
package co.uk.alt236.reflectivedrawableloader;

import android.content.Context;

import java.util.Locale;

public final class ReflectiveDrawableLoader {

    private static ReflectiveDrawableLoader instance;

    private final Context context;

    private ReflectiveDrawableLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ReflectiveDrawableLoader getInstance(Context context) {
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new ReflectiveDrawableLoader(context);
        }
        return instance;
    }

    public int getDrawableId(String imageName, int fallbackImageId) {
        if (imageName == null || imageName.trim().isEmpty()) {
            return fallbackImageId;
        }
        String name = imageName.trim();
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : fallbackImageId;
    }
}
