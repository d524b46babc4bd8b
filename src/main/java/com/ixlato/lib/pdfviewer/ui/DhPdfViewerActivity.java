/*
 * Displays a PDF whose path or URL arrives in the launching intent. On creation it looks in the
 * cache directory for a file named after the path. If none exists it asks the presenter to fetch
 * the bytes, which return through setPdf; otherwise it loads the cached file and opens the saved
 * page. A page-change listener keeps currentIndex and the page counter in step, and the result is
 * set to OK at start.
 */
package com.ixlato.lib.pdfviewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.lib.pdfviewer.R;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class DhPdfViewerActivity extends MvpDhBaseActivity<DhPdfViewerContract.View, DhPdfViewerContract.Presenter> implements DhPdfViewerContract.View {

    private static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_PAGE_COUNT = "extra_page_count";
    private static final String EXTRA_PAGE_NUM = "page_num";


    private static final String TAG = "DhPdfViewerActivity";

    private String path;

    private TextView pageCounter;
    private int currentIndex;
    private DhPdfViewerView pdfView;
    private int pageCount;
    private View rootView;
    private View loading;
    /**
     * The path with every "/" turned into "-", so "docs/a.pdf" becomes "docs-a.pdf", a single file
     * name inside the cache directory.
     */
    private String cacheName;

    public final static String EXTRA_ON_RESULT_DATA = "extra_on_result_data";

    private Parcelable onResultData;

    public static Intent fromUrl(Context context, String url) {
        return new Intent(context, DhPdfViewerActivity.class)
                .putExtra(EXTRA_PATH, url);
    }

    /**
     * The callback parcel is copied back into the result intent by setResult.
     */
    public static Intent fromUrl(Context context, String url, Parcelable callbackData) {
        return fromUrl(context, url).putExtra(EXTRA_ON_RESULT_DATA, callbackData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_pdf_viewer_activity);
        rootView = findViewById(R.id.dhPdfViewerActivityLayoutRoot);
        pageCounter = (TextView) findViewById(R.id.dhPdfViewerActivityTvPageCounter);
        loading = findViewById(R.id.dh_include_loading);
        pdfView = (DhPdfViewerView) findViewById(R.id.dhPdfViewerActivityPdfViewerView);

        Intent intent = getIntent();
        path = intent.getStringExtra(EXTRA_PATH);
        // EXTRA_PATH must be present, since path is dereferenced here without a null check.
        cacheName = path.replace("/", "-");
        onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);
        // Reuse the cached copy if the PDF was already downloaded
        File cacheFile = new File(getCacheDir(), cacheName);
        if (!cacheFile.exists()) {
            getPresenter().getPdf(path);
        } else {
            // Without saved state currentIndex stays 0, so a fresh open starts on the first page;
            // the saved index is used only on the cached path.
            if (savedInstanceState != null) {
                currentIndex = savedInstanceState.getInt(EXTRA_PAGE_NUM);
            }
            restorePdf(currentIndex, cacheName);
        }
        // Set during creation, so the caller gets RESULT_OK whenever the activity finishes unless
        // something later overrides it.
        setResult();
        pdfView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Converts the zero-based index for display: index 2 of a 10-page document is formatted with 3
     * and 10. pageCount must already be set, or the total reads 0.
     */
    public void setText(int currentIndex) {
        pageCounter.setText(String.format(Locale.getDefault(), getString(R.string.dh_pdf_page_format), (currentIndex + 1), pageCount));
        Timber.d("Moved to page %d", currentIndex + 1);
    }

    /**
     * Presenter callback after download; passes the cache name along with the bytes and starts the
     * counter on the first page.
     */
    @Override
    public void setPdf(final byte[] data) {
        pdfView.setPdfFromBytes(data, cacheName);
        pageCount = pdfView.getPageCount();
        setText(0);
    }

    /**
     * Page count is read before setText so the counter shows the real total, then the pager moves
     * to the requested page.
     */
    public void restorePdf(int currentIndex, String cacheName) {
        File file = new File(getCacheDir(), cacheName);
        pdfView.setPdf(file);
        pageCount = pdfView.getPageCount();
        setText(currentIndex);
        pdfView.setCurrentItem(currentIndex);
    }

    @Override
    public void showProgress(boolean show) {
        showProgressIndicator(show);
    }

    @Override
    public DhPdfViewerContract.Presenter createPresenter() {
        // The provider comes from a shared singleton and is used unchecked, so it must be
        // configured before this activity is created.
        DhPdfViewerProvider provider = DhPdfViewerSingleton.INSTANCE.getProvider();
        return new DhPdfViewerPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                provider.getErrorHandler(),
                provider.getInteractor());
    }

    @Override
    public void showProgressIndicator(boolean show) {
        DhUtils.setViewVisibility(loading, show);
    }

    /**
     * Hides the loading view first, so an empty description still clears the spinner but shows no
     * snackbar.
     */
    @Override
    public void displayError(String description) {
        showProgressIndicator(false);
        if (DhUtils.isEmpty(description)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(rootView, description, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    private void setResult() {
        Intent intent = new Intent();
        if(onResultData != null) {
            intent.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
        }
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Stores the index kept by the page listener so onCreate can reopen that page when the cached
     * file exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_PAGE_NUM, currentIndex);
        outState.putInt(EXTRA_PAGE_COUNT, pageCount);
    }
}
