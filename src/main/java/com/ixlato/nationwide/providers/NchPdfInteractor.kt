/*
 * Downloads a PDF through the API service and reads each response body fully into memory as a byte
 * array for the viewer.
 */
package com.ixlato.nationwide.providers

import com.ixlato.lib.pdfviewer.ui.DhPdfViewerContract
import com.ixlato.nationwide.api.rest.NationwideApiService

import io.reactivex.Observable

class NchPdfInteractor(
    private val service: NationwideApiService
) : DhPdfViewerContract.Interactor {
    override fun getPdf(url: String): Observable<ByteArray> {
        return service.getPdfFromUrl(url).map { it.bytes() }
    }
}
