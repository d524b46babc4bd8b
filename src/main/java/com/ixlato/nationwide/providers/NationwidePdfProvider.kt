/*
 * Holds the error handler and PDF interactor given by the caller, exposing them as the provider
 * the PDF viewer reads.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerProvider

class NationwidePdfProvider(
    override val errorHandler: Mvp.ErrorHandler,
    override val interactor: DhPdfViewerContract.Interactor
) : DhPdfViewerProvider
