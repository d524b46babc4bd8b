/*
 * Maps an image string to an image data source according to its form. A string starting with http
 * becomes a cacheable URL source. A string starting with ~/ is resolved against the organization's
 * base image path. Anything else is looked up as a drawable resource name in the app package.
 * Null, blank or unresolvable input yields null.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

public class HomePageImageSources {

    public static IImageDataSource resolveImageSource(Context context, String imageString) {
        if (StringUtils.isNullOrWhiteSpace(imageString)) {
            return null;
        }
        // A URL without a .png ending gets one appended, so a string ending in /logo becomes one
        // ending in /logo.png, while one already ending in .PNG is kept as is because the
        // comparison ignores case.
        if (imageString.length() > 4 && imageString.substring(0, 4).equalsIgnoreCase("http")) {
            final String imageUrl;
            int imageStringLength = imageString.length();
            if (!imageString.substring(imageStringLength - 4, imageStringLength).equalsIgnoreCase(".png")) {
                imageUrl = imageString + ".png";
            } else {
                imageUrl = imageString;
            }
            return new ICacheableImageDataSource() {
                @Override
                public String getImageURL() {
                    return imageUrl;
                }
            };
        } else if (imageString.length() > 2 && imageString.substring(0, 2).equalsIgnoreCase("~/")) {
            // Relative paths need the organization from the session context, and without it, or
            // without a base path, the method returns null.
            if (ContextProvider.get().getContext() == null || ContextProvider.get().getContext().getOrganization() == null) {
                return null;
            }
            String baseImageUrl = ContextProvider.get().getContext().getOrganization().getBaseImageUrlPath();
            if (baseImageUrl == null) {
                return null;
            }
            final String imageUrl;
            int imageStringLength = imageString.length();
            if (!imageString.regionMatches(true, imageStringLength - 4, ".png", 0, 4)) {
                // The ~/ prefix is dropped and the base path is prepended with no separator added,
                // so base img/ with ~/a/b gives img/a/b.png.
                imageUrl = baseImageUrl + imageString.substring(2) + ".png";
            } else {
                imageUrl = baseImageUrl + imageString.substring(2);
            }
            return new ICacheableImageDataSource() {
                @Override
                public String getImageURL() {
                    return imageUrl;
                }
            };
        } else {
            BitmapDrawable drawable = findDrawableByName(context, imageString);
            return drawable != null ? new LocalImageDataSource(drawable) : null;
        }
    }

    public static BitmapDrawable findDrawableByName(Context context, String name) {
        BitmapDrawable drawable = null;
        if (!StringUtils.isNullOrWhiteSpace(name) && context != null) {
            // getIdentifier returns 0 when this package has no drawable of that name, which the
            // next check turns into a null result.
            int drawableId = context.getResources()
                    .getIdentifier(name, "drawable", context.getPackageName());
            if (drawableId != 0) {
                drawable = UiUtil.drawableToBitmapDrawable(context, drawableId);
            }
        }
        return drawable;
    }
}
