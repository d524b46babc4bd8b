/*
 * Draws the home page header backdrop: the organization's brand color inside an oval clip,
 * overlaid with the brand header image cropped to fill the header height. The image loads
 * asynchronously from the constructor and triggers a redraw when it arrives, so until then, or if
 * loading fails, only the color shows. The view registers itself as its own touch listener and
 * consumes every touch it receives.
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.homepage.HomePageDimens;

public class HeaderBackgroundView extends View implements View.OnTouchListener {

    private Bitmap backgroundBitmap;
    private RectF clipBounds;
    private Path clipPath;
    private int brandColor;
    private RectF bitmapDestRect;
    private Rect bitmapSrcRect;

    public HeaderBackgroundView(Context context) {
        super(context);
        initViews();
    }

    public HeaderBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeaderBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Construction reads the organization from the session context, so this view can only be
        // created while that context and its organization are set.
        ContextProvider.get().getContext().getOrganization().getBrandHeader(getContext(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable image, IImageDataSource dataSource) {
                // Only the bitmap is kept here, and cropping is worked out in onDraw from the
                // view's size at draw time.
                backgroundBitmap = image.getBitmap();
                invalidate();
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) { }
        });

        brandColor = ContextProvider.get().getContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_BACKGROUND);
        clipBounds = new RectF();
        bitmapDestRect = new RectF();
        bitmapSrcRect = new Rect();
        clipPath = new Path();
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float imageOverflow = HomePageDimens.getHeaderImageOverflowWidth(getContext());
        float overflowTop = HomePageDimens.getHeaderHeight(getContext()) / 2;
        // The oval reaches past the view by the overflow width on both sides and by half the
        // header height above the top, so only its lower curve falls inside the view and the
        // bottom edge looks rounded.
        clipBounds.left = -imageOverflow;
        clipBounds.top = -overflowTop;
        clipBounds.right = getWidth() + imageOverflow;
        clipBounds.bottom = getHeight();

        clipPath.reset();
        clipPath.addOval(clipBounds, Path.Direction.CW);
        clipPath.close();

        canvas.clipPath(clipPath);
        canvas.drawColor(brandColor);

        if (backgroundBitmap != null) {
            // The image fills the header height from HomePageDimens rather than the view height,
            // so if the view is taller, the area below shows only the brand color.
            bitmapDestRect.set(0, 0, getWidth(), HomePageDimens.getHeaderHeight(getContext()));
            float bitmapRatio = ((float) backgroundBitmap.getWidth()) / backgroundBitmap.getHeight();
            float viewRatio = bitmapDestRect.width() / bitmapDestRect.height();
            // Cropping keeps the destination aspect ratio. For example, a 1000x500 bitmap (ratio
            // 2) drawn into a 1080x360 rect (ratio 3) keeps the full width with a slice height of
            // 500 times 2/3, which is 333.
            if (viewRatio > bitmapRatio) {
                //View is too short. Use a shorter slice of the image.
                bitmapSrcRect.left = 0;
                bitmapSrcRect.right = backgroundBitmap.getWidth();
                int bitmapSliceHeight = (int) (backgroundBitmap.getHeight() * (bitmapRatio / viewRatio));
                // The slice is anchored to the bottom of the bitmap, so the cut comes off the top,
                // rows 167 to 500 in the example above.
                bitmapSrcRect.top = backgroundBitmap.getHeight() - bitmapSliceHeight;
            } else {
                //View is too narrow. Use a slimmer slice of the image.
                int bitmapSliceWidth = (int) (backgroundBitmap.getWidth() * (viewRatio / bitmapRatio));
                // The narrow case centres the slice: a 1000-wide bitmap of ratio 2 in a view of
                // ratio 1 uses a 500-wide slice from x 250 to 750.
                int bitmapXOffset = (backgroundBitmap.getWidth() - bitmapSliceWidth) / 2;
                bitmapSrcRect.left = bitmapXOffset;
                bitmapSrcRect.right = backgroundBitmap.getWidth() - bitmapXOffset;
                bitmapSrcRect.top = 0;
            }
            bitmapSrcRect.bottom = backgroundBitmap.getHeight();

            canvas.drawBitmap(backgroundBitmap, bitmapSrcRect, bitmapDestRect, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
