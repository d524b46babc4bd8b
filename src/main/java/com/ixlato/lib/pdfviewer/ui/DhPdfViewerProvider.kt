/*
 * Supplies the PDF viewer with its interactor and error handler.
 */
package com.ixlato.lib.pdfviewer.ui

import com.ixlato.lib.mvp2.Mvp

interface DhPdfViewerProvider {
    val interactor: DhPdfViewerContract.Interactor

    val errorHandler: Mvp.ErrorHandler
}
