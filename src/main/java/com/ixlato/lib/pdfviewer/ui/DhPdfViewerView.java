/*
 * Opening a document goes through setPdf, which closes any open renderer, keeps the file in
 * pdfFile, opens a read-only descriptor and a PdfRenderer on it, and installs a fresh PageAdapter
 * whose count comes from getPageCount. Detaching from the window closes the renderer and
 * descriptor but keeps pdfFile, and attaching again reopens that file and refreshes the adapter.
 * Page bitmaps are made in instantiateItem through renderPage, so only pages the pager creates are
 * rendered.
 */
package com.ixlato.lib.pdfviewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Shows a PDF one page per pager page, each rendered with {@link PdfRenderer} when it is shown.
 * The bytes handed in are written to the cache directory under the given name first, so the
 * activity finds them there again after a restart.
 */
public class DhPdfViewerView extends ViewPager {

    /**
     * Null when no PDF is open, after a failed open, or while detached; the adapter reads it to
     * decide the page count and whether to render.
     */
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    /**
     * Kept across close so onAttachedToWindow can reopen the same file.
     */
    private File pdfFile;

    public DhPdfViewerView(@NonNull Context context) {
        super(context);
    }

    public DhPdfViewerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Saves the PDF as cacheDir/cacheName and shows it.
     */
    public void setPdfFromBytes(byte[] data, String cacheName) {
        File file = new File(getContext().getCacheDir(), cacheName);
        // An existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Timber.e(e, "Error saving the pdf %s", cacheName);
            return;
        }
        setPdf(file);
    }

    /**
     * Shows the PDF file from its first page.
     */
    public void setPdf(File file) {
        // The previous document's renderer and descriptor are released before the fields are
        // overwritten.
        close();
        pdfFile = file;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | SecurityException e) {
            Timber.e(e, "Error opening the pdf %s", file);
            // A failed open leaves renderer null, so the adapter set below reports 0 pages and the
            // pager shows nothing.
            close();
        }
        setAdapter(new PageAdapter());
    }

    /**
     * The number of pages of the PDF shown, 0 when none could be opened.
     */
    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only reopens after a detach closed the renderer; a first attach right after setPdf finds
        // it still open and does nothing here.
        if (renderer == null && pdfFile != null) {
            try {
                descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (IOException | SecurityException e) {
                Timber.e(e, "Error opening the pdf %s", pdfFile);
                close();
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                // The renderer may be open again or still null, so the pager must recount its
                // pages.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // pdfFile stays set so the next attach can reopen it.
        close();
    }

    private void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    private Bitmap renderPage(int index) {
        // PdfRenderer allows only one open page at a time, hence the close in finally, which also
        // runs when bitmap creation throws.
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            // Before layout getWidth is 0, so the screen width is used instead; max keeps the
            // width at least 1 pixel.
            int width = Math.max(1, getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            // Height keeps the page's aspect ratio: a 612 by 792 page at width 1080 gives 1080 *
            // 792 / 612 = 1397 in integer division.
            int height = Math.max(1, page.getWidth() > 0 ? width * page.getHeight() / page.getWidth() : width);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Painted white first so areas the renderer leaves unpainted don't show as
            // transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's object is its ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            if (renderer != null) {
                imageView.setImageBitmap(renderPage(position));
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
