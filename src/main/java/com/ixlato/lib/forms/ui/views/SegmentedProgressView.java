/*
 * Draws a progress bar split into equal segments by vertical divider lines, and colors the
 * dividers that progress has reached differently from the rest. Each constructor calls init, which
 * takes the style's progress drawable and, when it is a LayerDrawable, rebuilds it with the
 * original layers followed by a segment layer and a border layer. The segment layer keeps its own
 * segment count and progress, so callers use setNumberOfSegments and setProgressSegmented for the
 * dividers to follow. When the progress drawable is not layered, no segment layer exists and those
 * setters leave the dividers untouched.
 */
package com.ixlato.lib.forms.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedProgressView extends ProgressBar {

    /**
     * Built lazily by getSegmentedDrawable and stays null when the progress drawable is not a
     * LayerDrawable, which makes both public setters skip it.
     */
    private SegmentedDrawable segmentedDrawable;
    private Drawable borderDrawable;

    public SegmentedProgressView(Context context) {
        super(context);
        init();
    }

    public SegmentedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs after the superclass constructor, so the progress drawable set from the style is
        // already there to be wrapped.
        Drawable progressDrawable = initProgressDrawable(getProgressDrawable());
        setProgressDrawable(progressDrawable);
    }

    /**
     * Created on first use with white for dividers reached by progress and the divider color for
     * the rest, and with stroke width and corner radius read from dimension resources.
     */
    private Drawable getSegmentedDrawable() {
        if (segmentedDrawable == null) {
            Resources resources = getResources();
            Context context = getContext();

            segmentedDrawable = new SegmentedDrawable(
                    ContextCompat.getColor(context, android.R.color.white),
                    ContextCompat.getColor(context, R.color.dh_color_divider),
                    resources.getDimensionPixelSize(R.dimen.dh_forms_slider_progress_divider_size),
                    resources.getDimensionPixelOffset(R.dimen.dh_forms_slider_gradient_radius));
        }

        return segmentedDrawable;
    }

    /**
     * Only records the count without invalidating, so the new dividers appear the next time the
     * bar is drawn.
     */
    public void setNumberOfSegments(int numberOfSegments) {
        if (segmentedDrawable != null) {
            segmentedDrawable.setNumberOfSegments(numberOfSegments);
        }
    }

    /**
     * The divider layer gets the value before setProgress, so the redraw that setProgress can
     * cause already colors dividers by the new progress.
     */
    public void setProgressSegmented(int progress) {
        if (segmentedDrawable != null) {
            segmentedDrawable.setProgress(progress);
        }

        setProgress(progress);
    }

    private Drawable initProgressDrawable(Drawable progressDrawable) {
        if (progressDrawable == null) {
            return null;
        }

        // Copies every existing layer in order and then appends the segment and border layers, so
        // they are drawn above the track and fill, with the border on top.
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            List<Drawable> drawableList = new ArrayList<>();

            int layerCount = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                drawableList.add(layerDrawable.getDrawable(i));
            }

            drawableList.add(getSegmentedDrawable());
            drawableList.add(getBoarderDrawable());

            progressDrawable = new LayerDrawable(
                    drawableList.toArray(new Drawable[drawableList.size()]));
        }

        // A drawable that is not layered is returned unchanged, with no segment or border layer.
        return progressDrawable;
    }

    /**
     * Loaded once from resources and reused afterwards.
     */
    private Drawable getBoarderDrawable() {
        if (borderDrawable == null) {
            borderDrawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.dh_forms_slider_progress_segment_drawable_border);
        }
        return borderDrawable;
    }

    /**
     * A rounded GradientDrawable that, after its own fill, draws one fewer divider than the
     * segment count across its bounds.
     */
    private static class SegmentedDrawable extends GradientDrawable {

        private Paint dividerPaintSelected;
        private Paint dividerPaintUnselected;
        private int numberOfSegments;
        private int progress;

        public SegmentedDrawable(int selectedColor, int unselectedColor, float dividerSize,
                int radius) {
            super();

            setCornerRadius(radius);

            dividerPaintSelected = new Paint();
            dividerPaintSelected.setColor(selectedColor);
            dividerPaintSelected.setStrokeWidth(dividerSize);
            dividerPaintUnselected = new Paint();
            dividerPaintUnselected.setColor(unselectedColor);
            dividerPaintUnselected.setStrokeWidth(dividerSize);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            Rect bounds = getBounds();

            drawDividers(canvas, bounds.width(), bounds.height(), numberOfSegments);
        }

        private void drawDividers(Canvas canvas, float width, float height, int numberOfDivisions) {
            // Adding half the stroke width puts the line's left edge, not its center, on the
            // segment boundary.
            float offset = dividerPaintSelected.getStrokeWidth() / 2;
            // With 4 segments, a 400 px wide layer and a 4 px stroke, dividers sit at x = 102, 202
            // and 302; with progress 2, the first two use the selected paint and the third uses
            // the unselected one. A count of 0 or 1 draws no dividers.
            for (float i=1.0f; i < numberOfDivisions; i++) {
                float x = (width / numberOfDivisions) * i + offset;
                if (progress >= i) {
                    canvas.drawLine(x, height, x, 0, dividerPaintSelected);
                } else {
                    canvas.drawLine(x, height, x, 0, dividerPaintUnselected);
                }
            }
        }

        public void setNumberOfSegments(int numberOfSegments) {
            this.numberOfSegments = numberOfSegments;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
