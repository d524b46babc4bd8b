/*
 * Shows a text view's text running bottom to top. onMeasure swaps the measured width and height
 * into fields, and onDraw uses them to rotate the canvas and paint the text itself, never calling
 * the superclass draw.
 */
package com.ixlato.lib.component.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

    private final Rect _bounds = new Rect();
    private int _width;
    private int _height;

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Swapping the sides turns a 200 by 40 horizontal measurement into 40 wide by 200 tall.
        _height = getMeasuredWidth();
        _width = getMeasuredHeight();
        setMeasuredDimension(_width, _height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(_width, _height);
        canvas.rotate(-90);
        final TextPaint textPaint = getPaint();
        textPaint.setColor(getTextColors().getDefaultColor());
        final String text = text();
        textPaint.getTextBounds(text, 0, text.length(), _bounds);
        // After the rotation the baseline offset (bounds height minus width) / 2 centres the
        // glyphs across the view: a width of 40 and a text height of 20 put the baseline 10 px in
        // from the right edge.
        canvas.drawText(text, getCompoundPaddingLeft(), (_bounds.height() - _width) / 2,
                textPaint);
        canvas.restore();
    }

    private String text() {
        return super.getText().toString();
    }
}
