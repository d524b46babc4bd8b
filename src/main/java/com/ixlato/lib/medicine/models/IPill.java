/*
 * Parcelable pill look with a shape type, a settable color value and a drawable for that shape.
 */
package com.ixlato.lib.medicine.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

public interface IPill extends Parcelable {
    String getShapeType();
    int getColor();
    void setColor(int id);

    Drawable getShape(Context context);

}
