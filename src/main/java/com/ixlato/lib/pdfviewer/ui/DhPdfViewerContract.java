package com.ixlato.lib.pdfviewer.ui;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

/**
 * Contract for the Pdf Viewer screen.
 */
public class DhPdfViewerContract {

    public interface View extends Mvp.View {

        void setPdf(byte[] data);

    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getPdf(String url);
    }

    /**
     * Supplies the raw PDF bytes; the presenter decides which threads the work runs on.
     */
    public interface Interactor {
        /**
         * Get PDF bytes.
         *
         * @param url The URL of the requested PDF
         * @return Observable of bytes response.
         */
        Observable<byte[]> getPdf(String url);
    }
}
