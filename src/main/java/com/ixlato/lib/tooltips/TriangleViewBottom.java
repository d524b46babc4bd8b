/*
 * Draws a filled, downward-pointing triangle across the view's full width, which DhToolTipView
 * uses as a pointer under the tooltip body. init builds one Paint with the tooltip body color and
 * rounded corners, and setTriangleViewColor changes that color. onDraw rebuilds the path from the
 * current width and height on every draw, so the shape follows whatever size layout assigns.
 */
package com.ixlato.lib.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

class TriangleViewBottom extends View {

    private Path mPath;
    private Paint mColorBody;

    public TriangleViewBottom(Context context) {
        super(context);
        init();
    }

    public TriangleViewBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TriangleViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPath = new Path();
        mColorBody = new Paint();
        mColorBody.setColor(ContextCompat.getColor(getContext(), R.color.tooltips_body_main));
        // CornerPathEffect rounds every corner of the path by the tooltip radius dimension, in
        // pixels.
        CornerPathEffect effect = new CornerPathEffect(getResources().getDimensionPixelOffset(R.dimen.tooltips_radius_float));
        //noinspection ResourceType
        mColorBody.setPathEffect(effect);
    }

    public void setTriangleViewColor(@ColorRes int color){
        // This changes only the Paint and requests no invalidate, so the new color appears on the
        // next redraw.
        mColorBody.setColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        mPath.reset();
        // For a 20x10 view the points are (0,0), (20,0) and (10,10), giving a flat top edge with
        // the tip at bottom center. w / 2 is integer division, so an odd width puts the tip half a
        // pixel left of true center.
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w / 2, h);
        mPath.lineTo(0, 0);
        mPath.close();

        canvas.drawPath(mPath, mColorBody);
    }
}
